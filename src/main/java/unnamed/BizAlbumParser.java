/*
 * Parses a business album response into a WeddingBizDetailAlbumModel and stores it on the shared
 * AlbumState that ModelRegistry holds under key "85". parse only delegates to parseBizAlbum. Every
 * scalar field is read with optString, so a missing key becomes an empty string rather than an
 * error.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingBizDetailAlbumModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizAlbumParser extends ResponseParser {

    @Override
    public Object parse(String str) throws Exception {
        return parseBizAlbum(str);
    }

    public WeddingBizDetailAlbumModel parseBizAlbum(String str) throws Exception {
        // The state object is fetched before any parsing, so a failed cast throws
        // ClassCastException even for a valid response.
        AlbumState album = (AlbumState) ModelRegistry.getByKey("85");
        JSONObject jsonobj = new JSONObject(str);
        WeddingBizDetailAlbumModel albumModel = new WeddingBizDetailAlbumModel();
        List<String> photo = new ArrayList<String>();
        if (jsonobj.has("data")) {
            JSONObject subjosn = new JSONObject(jsonobj.getString("data"));
            albumModel.setBiz_id(subjosn.optString("biz_id"));
            albumModel.setBiz(subjosn.optString("biz_name"));
            albumModel.setBizLogo(subjosn.optString("image"));
            albumModel.setLayer(subjosn.optString("layer"));
            albumModel.setAlbum_name(subjosn.optString("album_name"));
            albumModel.setTotal_main_score(subjosn.optString("total_main_score"));
            //wap
            albumModel.setWap_url(subjosn.optString("wap_url"));
            albumModel.setCooperating_flag(subjosn.optString("cooperating_flag"));
            //content
            if (subjosn.has("img_pahts")) {
                JSONArray content = subjosn.optJSONArray("img_pahts");
                if (content != null) {
                    for (int i = 0; i < content.length(); i++) {
                        String url = content.getString(i);
                        photo.add(url);
                    }
                }
                // Set whenever the "img_pahts" key exists, so a value that is not an array still
                // gives an empty list; with no such key the model's image list is left untouched.
                albumModel.setImg_paths(photo);
            }
            if (subjosn.has("biz_call")) {
                albumModel.setThirdCall(subjosn.optString("biz_call"));
            }
        }
        // Runs even when "data" is absent, in which case the state receives a model with no fields
        // set.
        album.setAlbum(albumModel);
        return albumModel;
    }

}
