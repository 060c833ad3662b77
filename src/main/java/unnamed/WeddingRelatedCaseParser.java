/*
 * Parses a paged related-case reply into a pair of the server-reported total and the cases on this
 * page. parse only delegates to parseRelatedList, so both give the same result.
 */
package unnamed;

import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationRelatedModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 有关相关案例列表解析器
 */
public class WeddingRelatedCaseParser extends BaseParser {

    @Override
    public Object parse(String content) throws Exception {
        return parseRelatedList(content);
    }

    /**
     * 解析相关案例列表
     */
    public KeyValuePair<Integer, ArrayList<WeddingCelebrationRelatedModel>> parseRelatedList(String content)
            throws Exception {
        JSONObject jSonObject = new JSONObject(content);
        ArrayList<WeddingCelebrationRelatedModel> relatedList = new ArrayList<WeddingCelebrationRelatedModel>();
        int totalNum = 0;

        // Without "data" the result is total 0 with an empty list; a "data" object lacking "list"
        // still yields its total with an empty list.
        if (jSonObject.has("data")) {
            JSONObject datObject = jSonObject.optJSONObject("data");
            JSONArray caseArray = datObject.optJSONArray("list");
            // optInt gives 0 when "total" is absent or not convertible to a number.
            totalNum = datObject.optInt("total");

            if (caseArray != null) {
                for (int i = 0; i < caseArray.length(); i++) {
                    JSONObject object = caseArray.optJSONObject(i);

                    WeddingCelebrationRelatedModel relatedModel = new WeddingCelebrationRelatedModel();
                    // optString yields an empty string for any field missing from an entry, so
                    // each model field is non-null.
                    relatedModel.setCase_id(object.optString("id"));
                    relatedModel.setCase_image_url(object.optString("cover"));
                    relatedModel.setCase_name(object.optString("name"));
                    relatedModel.setCase_price(object.optString("priceDxl"));
                    relatedModel.setMarketPrice(object.optString("priceOpen"));// 市场价
                    relatedModel.setSaleNum(object.optString("salesNum"));
                    relatedModel.setRecommendFlag(object.optString("recommendFlag"));// 推荐标签

                    relatedList.add(relatedModel);
                }
            }
        }

        // The key is the total and the value the page list; with total 25 and 10 entries the pair
        // is (25, list of 10), not the list size.
        return new KeyValuePair<Integer, ArrayList<WeddingCelebrationRelatedModel>>(totalNum, relatedList);
    }
}
