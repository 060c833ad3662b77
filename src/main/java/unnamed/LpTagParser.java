/*
 * Turns the lptag response text into one TravelFilterModel by reading data, then each of its three
 * groups, then each group's arrays. A missing level becomes an empty object or list, so a
 * well-formed response with parts missing still gives a model whose lists are empty. Text that is
 * not a JSON object makes parse throw.
 */
package unnamed;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.travel.TravelFilterModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Travel filter tags of /new/wedding/lptag: the "sj" (merchants), "zp" (works) and "tx" (series)
 * groups of TravelFilterModel. An entry is either an object with "name" and "url" or a bare
 * string used as both. A missing array gives an empty list.
 */
public class LpTagParser extends ResponseParser {

    @Override
    public Object parse(String content) throws Exception {
        // A data value that is absent or not an object counts as empty.
        JSONObject data = new JSONObject(content).optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        TravelFilterModel model = new TravelFilterModel();
        JSONObject sj = group(data, "sj");
        model.setSjPriceList(tags(sj, "price"));
        model.setSjServiceList(tags(sj, "service"));
        model.setSjDestList(tags(sj, "dest"));
        model.setSjSortList(tags(sj, "sort"));
        JSONObject zp = group(data, "zp");
        model.setZpPageTypeList(tags(zp, "pageType"));
        model.setZpDestList(tags(zp, "dest"));
        JSONObject tx = group(data, "tx");
        model.setTxSortList(tags(tx, "sort"));
        model.setTxPriceList(tags(tx, "price"));
        model.setTxTypeList(tags(tx, "type"));
        model.setTxDestList(tags(tx, "dest"));
        return model;
    }

    private JSONObject group(JSONObject data, String key) {
        JSONObject group = data.optJSONObject(key);
        return group == null ? new JSONObject() : group;
    }

    private ArrayList<SearchTag> tags(JSONObject group, String key) {
        ArrayList<SearchTag> list = new ArrayList<SearchTag>();
        JSONArray array = group.optJSONArray(key);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            SearchTag tag = new SearchTag();
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // The id falls back to the url when the entry has no id, e.g.
                // {"name":"海边","url":"b"} gives id "b". A missing name or url becomes the empty
                // string.
                tag.setId(item.optString("id", item.optString("url")));
                tag.setName(item.optString("name"));
                tag.setUrl(item.optString("url"));
            } else {
                // A non-object entry, a number included, is read as its string form, so [5] gives
                // a tag whose id, name and url are all "5".
                String str = array.optString(i);
                tag.setId(str);
                tag.setName(str);
                tag.setUrl(str);
            }
            list.add(tag);
        }
        return list;
    }
}
