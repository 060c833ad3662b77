/*
 * Parses a list of copywriter tips into a map keyed by tip name and, on success, stores that map
 * on the registry model under "61". When caching is on, the raw JSON is written to the settings
 * store under "copywriter_tips" before any parsing, so a response that later fails to parse is
 * still cached.
 */
package unnamed;

import com.torvara.android.model.more.CopywriterTips;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CopywriterTipsParser extends ResponseParser<Object> {
    private boolean useCache = true;

    @Override
    public Object parse(String response) throws Exception {
        return parseCopywriterTips(response);
    }

    public CopywriterTipsParser() {
        useCache = true;
    }

    /**
     * Passing false skips the settings write, so the call only parses.
     */
    public CopywriterTipsParser(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * 解析文案提示
     */
    public HashMap<String, CopywriterTips> parseCopywriterTips(String json) throws Exception {
        if (useCache) {
            // 缓存json
            DatabaseManager.getInstance().putSetting("copywriter_tips", json);
        }

        WeddingPageData data = (WeddingPageData) ModelRegistry.getByKey("61");
        JSONObject jsonObject = new JSONObject(json);
        final String code = jsonObject.getString("code");
        // Stays null unless code is "0"; in that case the method returns null and the model keeps
        // its earlier tips.
        HashMap<String, CopywriterTips> tipsHashMap = null;
        if ("0".equals(code)) {
            tipsHashMap = new HashMap<String, CopywriterTips>();
            JSONArray arr = jsonObject.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonErr = arr.getJSONObject(i);
                CopywriterTips tips = new CopywriterTips();
                tips.setContent(jsonErr.getString("content"));
                tips.setName(jsonErr.getString("name"));
                tips.setUrl(jsonErr.getString("url"));
                tips.setType(jsonErr.getString("type"));
                // Entries are keyed by name, so a later entry with the same name replaces an
                // earlier one. All four keys are required, and one missing throws before the model
                // is touched.
                tipsHashMap.put(tips.getName(), tips);
            }
            data.setTips(tipsHashMap);
        }
        return tipsHashMap;
    }
}
