/*
 * Turns a filter-tag JSON reply into a WeddingFilterModel. parse walks the optional sj, tx and zp
 * sections of the data object and passes each named array to toTags, which builds one SearchTag
 * per entry.
 */
package unnamed;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.wedding.WeddingFilterModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the wedding photography filter tags (/new/wedding/tag) into a WeddingFilterModel:
 * "sj" (merchants: feature, price, region), "tx" (series: price, sort) and "zp" (works: feature,
 * pageType). Entries are objects with "name" and "url", or bare strings used as both.
 */
public class WeddingTagTask extends ResponseParser {

    @Override
    public Object parse(String content) throws Exception {
        // The reply must carry a data object, because the lookups below are called on it directly.
        JSONObject data = new JSONObject(content).optJSONObject("data");
        WeddingFilterModel filterModel = new WeddingFilterModel();
        JSONObject sj = data.optJSONObject("sj");
        // A missing section skips its setters, so those lists stay as the new model starts them.
        if (sj != null) {
            filterModel.setSjFeatureList(toTags(sj.optJSONArray("feature")));
            filterModel.setSjPriceList(toTags(sj.optJSONArray("price")));
            filterModel.setSjRegionList(toTags(sj.optJSONArray("region")));
        }
        JSONObject tx = data.optJSONObject("tx");
        if (tx != null) {
            filterModel.setTxPriceList(toTags(tx.optJSONArray("price")));
            filterModel.setTxSortList(toTags(tx.optJSONArray("sort")));
        }
        JSONObject zp = data.optJSONObject("zp");
        if (zp != null) {
            filterModel.setZpFeatureList(toTags(zp.optJSONArray("feature")));
            filterModel.setZpPageTypeList(toTags(zp.optJSONArray("pageType")));
        }
        return filterModel;
    }

    private ArrayList<SearchTag> toTags(JSONArray array) {
        ArrayList<SearchTag> tags = new ArrayList<SearchTag>();
        // A missing array yields an empty list, never null.
        if (array == null) {
            return tags;
        }
        for (int i = 0; i < array.length(); i++) {
            SearchTag tag = new SearchTag();
            JSONObject object = array.optJSONObject(i);
            // Object entries read name and url, each an empty string when absent. Any other entry,
            // such as a bare string, is read with optString and used as both name and url.
            if (object != null) {
                tag.setName(object.optString("name"));
                tag.setUrl(object.optString("url"));
            } else {
                tag.setName(array.optString(i));
                tag.setUrl(array.optString(i));
            }
            tags.add(tag);
        }
        return tags;
    }
}
