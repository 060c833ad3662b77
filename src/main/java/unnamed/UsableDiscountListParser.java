/*
 * Parses a list of usable coupon discounts into CouponDiscount beans, one per object in data.list.
 * Only a code of "1" produces a list. Any other code returns null, letting callers tell failure
 * apart from an empty result. Every field is copied as text, so numeric values such as price and
 * counts stay strings for the caller to convert.
 */
package unnamed;

import com.torvara.android.model.pay.UsableDiscount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsableDiscountListParser extends BaseParser {
    @Override
    public Object parse(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        ArrayList<UsableDiscount.CouponDiscount> list = null;
        // getString throws when code is absent, and getJSONObject throws when code is "1" but data
        // is missing or not an object.
        if ("1".equals(object.getString("code"))) {
            JSONObject data = object.getJSONObject("data");
            list = new ArrayList<>();
            JSONArray couponDiscountArr = data.optJSONArray("list");
            // A missing list array gives an empty list rather than null.
            if (couponDiscountArr != null) {
                for (int i = 0; i < couponDiscountArr.length(); i++) {
                    JSONObject couponDiscountJson = couponDiscountArr.optJSONObject(i);
                    // Non-object entries are skipped, so [null, {...}] yields one coupon.
                    if (couponDiscountJson != null) {
                        UsableDiscount.CouponDiscount couponDiscount = new UsableDiscount.CouponDiscount();
                        // This parser fills a wider field set than the coupon lists in
                        // UsableDiscountParser. Those lists read amount and flag instead of the
                        // catalogue fields such as id, name, price and counts read below.
                        couponDiscount.setReceiveId(couponDiscountJson.optString("receiveId"));
                        couponDiscount.setCouponId(couponDiscountJson.optString("couponId"));
                        couponDiscount.setActivityName(couponDiscountJson.optString("activityName"));
                        couponDiscount.setServiceLimit(couponDiscountJson.optString("serviceLimit"));
                        couponDiscount.setCityLimit(couponDiscountJson.optString("cityLimit"));
                        couponDiscount.setUsableEnd(couponDiscountJson.optString("usableEnd"));
                        couponDiscount.setCouponValue(couponDiscountJson.optString("couponValue"));
                        couponDiscount.setCouponType(couponDiscountJson.optString("couponType"));
                        couponDiscount.setStatus(couponDiscountJson.optString("status"));
                        couponDiscount.setId(couponDiscountJson.optString("id"));
                        couponDiscount.setName(couponDiscountJson.optString("name"));
                        couponDiscount.setPrice(couponDiscountJson.optString("price"));
                        couponDiscount.setCoupon_biz(couponDiscountJson.optString("coupon_biz"));
                        couponDiscount.setPic(couponDiscountJson.optString("pic"));
                        couponDiscount.setDate_from(couponDiscountJson.optString("date_from"));
                        couponDiscount.setDate_to(couponDiscountJson.optString("date_to"));
                        couponDiscount.setComment(couponDiscountJson.optString("comment"));
                        couponDiscount.setSort(couponDiscountJson.optString("sort"));
                        couponDiscount.setCreated(couponDiscountJson.optString("created"));
                        couponDiscount.setCoupon_biz_name(couponDiscountJson.optString("coupon_biz_name"));
                        couponDiscount.setCounts(couponDiscountJson.optString("counts"));
                        couponDiscount.setHasget(couponDiscountJson.optString("hasget"));
                        couponDiscount.setCoupon_code(couponDiscountJson.optString("coupon_code"));
                        couponDiscount.setCoupon_pwd(couponDiscountJson.optString("coupon_pwd"));
                        couponDiscount.setSum(couponDiscountJson.optString("sum"));
                        couponDiscount.setExpired(couponDiscountJson.optString("expired"));
                        // The is_outtime key is stored through setIsOuttime, and optString gives
                        // "" for any absent key.
                        couponDiscount.setIsOuttime(couponDiscountJson.optString("is_outtime"));
                        list.add(couponDiscount);
                    }
                }
            }
        }
        return list;
    }
}
