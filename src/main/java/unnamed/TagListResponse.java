package unnamed;

import com.torvara.android.model.discovery.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tags of one wedding-goods category (/new/hunpin/tagList): {"code":"1","data":[{"id","name"}]}.
 * Gives the list of Tag (in the order of the array) for code "1", and null for any other code.
 */
public class TagListResponse extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        if (!"1".equals(jsonObject.optString("code"))) {
            return null;
        }
        List<Tag> tags = new ArrayList<Tag>();
        JSONArray data = jsonObject.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    tags.add(new Tag(item.optString("id"), item.optString("name")));
                }
            }
        }
        return tags;
    }
}
