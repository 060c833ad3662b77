/*
 * Turns a JSON array of ad entries into AdModel objects and puts the list into the
 * getAdsByPosition map of the UserSessionState fetched from ModelRegistry for key "51", under the
 * key given at construction. The same UserSessionState is then returned, so one parse replaces the
 * list for one position.
 */
package unnamed;

import com.torvara.android.model.more.AdModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 解析广告轮播图
 */
public class AdListParser extends ResponseParser {
    /**
     * Key into the ads-by-position map; a later parse with the same key overwrites the earlier
     * list.
     */
    private String key = "";

    @Override
    public Object parse(String data) throws Exception {
        return parseAds(data);
    }


    public AdListParser( String key) {
        this.key = key;
    }

    public CacheBean parseAds(String response) throws Exception {
        UserSessionState ads = (UserSessionState) ModelRegistry.getByKey("51");
        JSONArray jsonArray = new JSONArray(response);
        int len = jsonArray.length();
        ArrayList<AdModel> list = new ArrayList<AdModel>();
        for (int i = 0; i < len; i++) {
            // An empty array yields an empty list, and that empty list still replaces any earlier
            // entry for the key.
            JSONObject node = jsonArray.optJSONObject(i);
            String id = node.optString("ad_id");
            String image = node.optString("ad_image");
            String type = node.optString("class");
            String target = node.optString("target");
            String title = node.optString("title");

            AdModel AdModel = new AdModel();
            AdModel.setId(id);
            AdModel.setImageUrl(image);
            AdModel.setType(type);
            AdModel.setTarget(target);
            AdModel.setTitle(title);
            // 设置广告列表
            list.add(AdModel);
        }

        ads.getAdsByPosition().put(key, list);

        return ads;
    }

}
