/*
 * Turns the album index response into the shared album list kept in ModelRegistry under "h1" and
 * returns that same object. parse delegates to parseAlbumIndex. On code "1", that method builds
 * one AlbumModel from the first element of the data array, with a PhotoModel for each entry of its
 * nested data array, and stores it at the head of the list.
 */
package unnamed;

import com.torvara.android.model.happytime.AlbumModel;
import com.torvara.android.model.happytime.PhotoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumIndexParser extends ResponseParser {

    public AlbumIndexParser(){
    }

    @Override
    public Object parse(String s) throws Exception {
        return parseAlbumIndex(s);
    }

    public AlbumList parseAlbumIndex(String s) throws Exception{
        Logger.log("ddd", "幸福时光首页接口:" +s);
        // The list is fetched from the registry, not created here, so every holder of it sees
        // these changes. Any code other than "1" returns it untouched.
        AlbumList albums = (AlbumList)ModelRegistry.getByKey("h1");
        JSONObject jsonObject = new JSONObject(s);
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        JSONObject dataObject = jsonArray.optJSONObject(0);
        if ("1".equals(code)){
            AlbumModel album = new AlbumModel();
            ArrayList<PhotoModel> photoModels = new ArrayList<>();
            //图集ID
            String h_id = dataObject.optString("h_id");
            String title = dataObject.optString("title");
            JSONArray photoJsonArray = dataObject.optJSONArray("data");
            // An empty or absent photo array leaves the album's data unset instead of setting an
            // empty list.
            if (photoJsonArray != null && photoJsonArray.length()>0){
                for (int i=0; i <photoJsonArray.length(); i++){
                    JSONObject photoJsonObject = photoJsonArray.optJSONObject(i);
                    String p_id = photoJsonObject.optString("p_id");
                    String path = photoJsonObject.optString("path");
                    String sign = photoJsonObject.optString("sign");
                    String sort = photoJsonObject.optString("sort");
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setP_id(p_id);
                    photoModel.setPath(path);
                    photoModel.setSign(sign);
                    photoModel.setSort(sort);
                    photoModels.add(photoModel);
                }
                album.setData(photoModels);
            }
            album.setH_id(h_id);
            album.setTitle(title);
            albums.setAlbumId(h_id);
            // When the list has entries, index 0 is overwritten, so repeated loads replace the
            // head album instead of adding another. An empty list gets the album appended.
            if (albums.getAlbums() != null && albums.getAlbums().size()>0){
                albums.getAlbums().set(0,album);
            }else {
                albums.getAlbums().add(album);
            }
        }
        return albums;
    }
}
