/*
 * Parses one page of travel series into a KeyValuePair of data.total and the TravelModel built
 * from each object in data.list, in array order. A missing data object or list gives total 0 and
 * an empty list, and non-object entries are skipped.
 */
package unnamed;

import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.travel.TravelModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Travel series page of /new/wedding/photogoods: the total paired with this page's series. The
 * callers keep the accumulated list, so the parser needs no page flag.
 */
public class PhotoGoodsParser extends ResponseParser {

    /**
     * The flag is not stored; first and later pages are parsed alike.
     */
    public PhotoGoodsParser(boolean firstPage) {
    }

    @Override
    public Object parse(String response) throws Exception {
        JSONObject object = new JSONObject(response);
        ArrayList<TravelModel> list = new ArrayList<TravelModel>();
        int total = 0;
        JSONObject data = object.optJSONObject("data");
        if (data != null) {
            // optInt gives 0 when total is missing or not a number.
            total = data.optInt("total");
            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    TravelModel model = new TravelModel();
                    // The JSON key goodsId becomes the model's tid.
                    model.setTid(item.optString("goodsId"));
                    model.setName(item.optString("name"));
                    model.setImage(item.optString("image"));
                    model.setPrice(item.optString("price"));
                    model.setMarketPrice(item.optString("marketPrice"));
                    model.setSalesNum(item.optString("salesNum"));
                    // The travelTicketFlag, travelHotelFlag and travelDestAll keys feed the ticket
                    // flag, the hotel flag and the destination.
                    model.setTicketFlag(item.optString("travelTicketFlag"));
                    model.setHotelFlag(item.optString("travelHotelFlag"));
                    model.setDest(item.optString("travelDestAll"));
                    model.setmBizId(item.optString("bizId"));
                    model.setBizName(item.optString("bizName"));
                    model.setRecommendFlag(item.optString("recommendFlag"));
                    // Every value is read with optString, so a missing key leaves an empty string
                    // rather than null.
                    model.setSole(item.optString("sole"));
                    list.add(model);
                }
            }
        }
        // The total is the server's count of all series, not list.size(), so a caller can compare
        // it with its accumulated list to tell whether more pages remain.
        return new KeyValuePair<Integer, ArrayList<TravelModel>>(total, list);
    }
}
