/*
 * Parses one page of travel albums into a KeyValuePair of data.total and the TravelWorksModel
 * built from each object in data.list, in array order. A missing data object or list gives total 0
 * and an empty list.
 */
package unnamed;

import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.travel.TravelWorksModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Travel works (albums) page of /new/wedding/photoalbum: the total paired with this page's
 * albums. The loader keeps the accumulated list, so the parser needs no page flag.
 */
public class PhotoAlbumParser extends ResponseParser {

    /**
     * The flag is not stored, so every page is parsed the same way.
     */
    public PhotoAlbumParser(boolean firstPage) {
    }

    @Override
    public Object parse(String response) throws Exception {
        // Throws when the text is not a JSON object.
        JSONObject object = new JSONObject(response);
        ArrayList<TravelWorksModel> list = new ArrayList<TravelWorksModel>();
        int total = 0;
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            total = data.optInt("total");
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (item == null) {
                        continue;
                    }
                    TravelWorksModel model = new TravelWorksModel();
                    // optString gives an empty string for a missing key, so no model field is left
                    // null.
                    model.setAlbumId(item.optString("albumId"));
                    model.setName(item.optString("name"));
                    model.setImage(item.optString("image"));
                    model.setVisitCount(item.optString("visitCount"));
                    model.setTravelDest(item.optString("travelDest"));
                    model.setBizId(item.optString("bizId"));
                    model.setBizName(item.optString("bizName"));
                    list.add(model);
                }
            }
        }
        // The total is the server's count, not list.size(); the two differ whenever more pages
        // remain.
        return new KeyValuePair<Integer, ArrayList<TravelWorksModel>>(total, list);
    }
}
