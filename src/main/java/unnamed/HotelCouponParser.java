/*
 * Builds a new HotelCouponModel from a coupon response instead of writing to the registry, so each
 * call returns an independent result. Each list entry becomes a title plus its content lines.
 */
package unnamed;

import com.torvara.android.model.hotel.HotelCouponBean;
import com.torvara.android.model.hotel.HotelCouponModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelCouponParser extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        return parseHotelCoupons(response);
    }

    public HotelCouponModel parseHotelCoupons(String json) throws Exception {
        HotelCouponModel model = new HotelCouponModel();
        JSONObject joData = new JSONObject(json).optJSONObject("data");
        // data is required; when it lacks list, the model is returned without coupon beans set.
        if (joData.has("list")) {
            JSONArray jaList = joData.optJSONArray("list");
            ArrayList<HotelCouponBean> couponBeans = new ArrayList<HotelCouponBean>();
            for (int i = 0; i < jaList.length(); i++) {
                JSONObject coupon = jaList.optJSONObject(i);
                HotelCouponBean hotelCouponBean = new HotelCouponBean();
                String title = coupon.optString("title");
                // contents must be present as an array on every entry, and each of its items is
                // read as a string.
                JSONArray contents = coupon.optJSONArray("contents");
                ArrayList<String> contentList = new ArrayList<String>();
                for (int j = 0; j < contents.length(); j++) {
                    contentList.add(contents.optString(j));
                }
                hotelCouponBean.setTitle(title);
                hotelCouponBean.setContents(contentList);
                couponBeans.add(hotelCouponBean);
            }
            model.setCouponBeans(couponBeans);
        }
        return model;
    }
}
