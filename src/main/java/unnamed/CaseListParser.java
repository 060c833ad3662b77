/*
 * Reads a wedding celebration case list with fastjson into WeddingCelebrationCaseListModel entries
 * and puts them on the CelebrationCaseState that ModelRegistry holds under key "87". The whole
 * state object is returned, not the list. When "code" is not "0", the state is returned unchanged.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;

import java.util.ArrayList;
import java.util.List;

public class CaseListParser extends ResponseParser {

    /**
     * Resolved once when the parser is constructed, so every call writes into the same state
     * object.
     */
    private CelebrationCaseState caseStore = (CelebrationCaseState) ModelRegistry
            .getByKey("87");

    @Override
    public Object parse(String jsonText) throws Exception {
        return parseCaseList(jsonText);
    }

    public CelebrationCaseState parseCaseList(String jsonText) throws Exception {

        List<WeddingCelebrationCaseListModel> cases = new ArrayList<WeddingCelebrationCaseListModel>();
        JSONObject json = JSON.parseObject(jsonText);

        if ("0".equals(json.getString("code"))) {
            JSONArray dataList = json.getJSONArray("data");
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject dataObj = dataList.getJSONObject(i);
                WeddingCelebrationCaseListModel model = new WeddingCelebrationCaseListModel();
                model.setBiz_id(dataObj.getString("biz_id"));
                model.setId(dataObj.getString("id"));
                model.setBiz(dataObj.getString("bizName"));
                model.setPhoto_count(dataObj.getString("imagesCount"));
                model.setName(dataObj.getString("name"));
                model.setLikeCount(dataObj.getString("likeCount"));
                model.setHasLiked(dataObj.getBoolean("hasLike"));
                model.setCover(dataObj.getString("cover"));

                // A missing "price" key gives "0", a present but null or empty price gives "暂无",
                // and any other value is kept as is.
                model.setPrice(dataObj.containsKey("price") ? (dataObj
                        .getString("price") == null || dataObj
                        .getString("price").isEmpty()) ? "暂无" : dataObj
                        .getString("price") : "0");
                cases.add(model);
            }

            // Replaces the stored cases instead of appending, so each successful response holds
            // only its own entries.
            caseStore.setAllCases(cases);
        }

        return caseStore;
    }

}
