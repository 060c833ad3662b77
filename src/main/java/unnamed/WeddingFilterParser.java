/*
 * Turns a JSON reply into a WeddingCelebrationFilterModel holding the filter options of two
 * sections, "sj" and "al". Each option becomes a SearchTag: sort entries are objects whose "name"
 * and "url" are copied, while price, style and color entries are plain strings used as both name
 * and url. The "sj" section is read without null checks, while "al" and every array inside both
 * sections are optional and skipped when absent.
 */
package unnamed;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.travel.WeddingCelebrationFilterModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 婚礼筛选列表解析器
 */
public class WeddingFilterParser extends BaseParser {

    @Override
    public Object parse(String content) throws Exception {
        // The reply must contain a "data" object holding an "sj" object, since neither is
        // null-checked before use.
        JSONObject jSonObject = new JSONObject(content);
        JSONObject data = jSonObject.optJSONObject("data");
        WeddingCelebrationFilterModel filterModel = new WeddingCelebrationFilterModel();

        JSONObject sjObject = data.optJSONObject("sj");
        JSONArray sortArray = sjObject.optJSONArray("sort");
        if (sortArray != null) {
            ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
            for (int j = 0; j < sortArray.length(); j++) {
                JSONObject object = sortArray.optJSONObject(j);
                SearchTag tag = new SearchTag();
                tag.setName(object.optString("name"));
                tag.setUrl(object.optString("url"));

                tagList.add(tag);
            }

            filterModel.setSjSortList(tagList);
        }

        JSONArray priceArray = sjObject.optJSONArray("price");
        if (priceArray != null) {
            ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
            for (int j = 0; j < priceArray.length(); j++) {
                // Price entries are plain strings, so one value serves as both display name and
                // url.
                String str = priceArray.getString(j);
                SearchTag tag = new SearchTag();
                tag.setName(str);
                tag.setUrl(str);

                tagList.add(tag);
            }

            filterModel.setSjPriceList(tagList);
        }

        JSONObject alObject = data.optJSONObject("al");
        if (alObject != null) {
            JSONArray styleArray = alObject.optJSONArray("styleTags");
            if (styleArray != null) {
                ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
                // The "不限" entry always comes first; for styleTags ["a","b"] the list becomes 不限,
                // a, b, three tags in all.
                tagList.add(new SearchTag("", "不限", "", ""));//增加一项"不限"
                for (int j = 0; j < styleArray.length(); j++) {
                    String str = styleArray.getString(j);
                    SearchTag tag = new SearchTag();
                    tag.setName(str);
                    tag.setUrl(str);

                    tagList.add(tag);
                }

                filterModel.setZpStyleList(tagList);
            }

            JSONArray colorArray = alObject.optJSONArray("colorTags");
            if (colorArray != null) {
                ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
                // Same layout as the style list: the "不限" tag at index 0, then one tag per color
                // string.
                tagList.add(new SearchTag("", "不限", "", ""));//增加一项"不限"
                for (int j = 0; j < colorArray.length(); j++) {
                    String str = colorArray.getString(j);
                    SearchTag tag = new SearchTag();
                    tag.setName(str);
                    tag.setUrl(str);

                    tagList.add(tag);
                }

                filterModel.setZpColorList(tagList);
            }

            JSONArray alSortArray = alObject.optJSONArray("sort");
            // Unlike the other lists, setZpSortList is always called, with an empty list when
            // "sort" is missing.
            ArrayList<SearchTag> sortList = new ArrayList<SearchTag>();
            if (alSortArray != null) {
                for (int j = 0; j < alSortArray.length(); j++) {
                    JSONObject object = alSortArray.optJSONObject(j);
                    SearchTag tag = new SearchTag();
                    tag.setName(object.optString("name"));
                    tag.setUrl(object.optString("url"));

                    sortList.add(tag);
                }
            }
            filterModel.setZpSortList(sortList);

            JSONArray alPriceArray = alObject.optJSONArray("price");
            if (alPriceArray != null) {
                ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
                for (int j = 0; j < alPriceArray.length(); j++) {
                    String str = alPriceArray.getString(j);
                    SearchTag tag = new SearchTag();
                    tag.setName(str);
                    tag.setUrl(str);

                    tagList.add(tag);
                }

                filterModel.setZpPriceList(tagList);
            }
        }
        return filterModel;
    }
}
