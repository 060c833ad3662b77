/*
 * Reads the honeymoon index response, using org.json for the envelope and fastjson to map the
 * home2 and home1 strings into HoneyMoonIndexModel lists. home2 becomes the packages and home1 the
 * recommendations on the shared HoneymoonItem under registry key "b1". The response code is not
 * checked.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.torvara.android.model.honeymoon.HoneyMoonIndexModel;

import java.util.List;

import org.json.JSONObject;

public class HoneymoonIndexParser extends ResponseParser {

    public HoneymoonIndexParser(){
    }

    @Override
    public Object parse(String s) throws Exception {
        return parseHoneymoonIndex(s);
    }

    public HoneymoonItem parseHoneymoonIndex(String s) throws Exception{
        JSONObject jsonObject = new JSONObject(s);
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");

        // optString returns the array's JSON text, which parseArray then parses again.
        String home2 = jsonObject1.optString("home2");
        List<HoneyMoonIndexModel> homeIndexModels = JSONArray.parseArray(home2, HoneyMoonIndexModel.class);

        String home1 = jsonObject1.optString("home1");
        List<HoneyMoonIndexModel> homeIndexModels2 = JSONArray.parseArray(home1, HoneyMoonIndexModel.class);

        HoneymoonItem honeymoonItem = (HoneymoonItem)ModelRegistry.getByKey("b1");

        honeymoonItem.setPackages(homeIndexModels);
        honeymoonItem.setRecommendations(homeIndexModels2);
        return honeymoonItem;
    }

}
