/*
 * Parses the discounts available for a payment into one UsableDiscount. When code is "1", it
 * copies the first-payment fields from data, then the optional optimum and balance discount
 * objects, then two coupon arrays that share parseCouponList. Any other code returns null. Each
 * optional part that is missing is left unset or null on the model.
 */
package unnamed;

import com.torvara.android.model.pay.UsableDiscount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsableDiscountParser extends BaseParser {
    @Override
    public Object parse(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        UsableDiscount usableDiscount = null;
        if ("1".equals(object.getString("code"))) {
            JSONObject data = object.getJSONObject("data");
            usableDiscount = new UsableDiscount();
            usableDiscount.setFirst(data.optString("first"));
            // optInt yields 0 for an absent or non-numeric rate.
            usableDiscount.setFirst_pay_rate(data.optInt("first_pay_rate"));
            usableDiscount.setCashback_rule(data.optInt("cashback_rule"));
            JSONObject optimumJson = data.optJSONObject("optimum");
            if (optimumJson != null) {
                UsableDiscount.Optimum optimum = new UsableDiscount.Optimum();
                // Balance and coupon default to 0 when they are absent.
                optimum.setBalance(optimumJson.optDouble("balance", 0));
                optimum.setCoupon(optimumJson.optDouble("coupon", 0));
                usableDiscount.setOptimum(optimum);
            }
            JSONObject balanceDiscountJson = data.optJSONObject("balanceDiscount");
            if (balanceDiscountJson != null) {
                UsableDiscount.BalanceDiscount balanceDiscount = new UsableDiscount.BalanceDiscount();
                balanceDiscount.setUserAmount(balanceDiscountJson.optString("userAmount"));
                balanceDiscount.setDiscountRule(balanceDiscountJson.optString("discountRule"));
                balanceDiscount.setDiscountMoney(balanceDiscountJson.optString("discountMoney"));
                usableDiscount.setBalanceDiscount(balanceDiscount);
            }
            JSONArray couponDiscountArr = data.optJSONArray("couponDiscount");
            // Both arrays go through the same helper, so each list is null when its key is missing
            // and empty when its array is empty.
            usableDiscount.setCouponDiscountList(parseCouponList(couponDiscountArr));
            JSONArray couponsWithBalanceArr = data.optJSONArray("couponsWithBalance");
            usableDiscount.setCouponWithBalanceList(parseCouponList(couponsWithBalanceArr));
        }
        return usableDiscount;
    }

    /**
     * Builds CouponDiscount beans from one array and skips non-object entries, so [ {...}, "x" ]
     * gives one coupon. A null array returns null rather than an empty list.
     */
    private ArrayList<UsableDiscount.CouponDiscount> parseCouponList(JSONArray array) {
        ArrayList<UsableDiscount.CouponDiscount> list = null;
        if (array != null) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject couponDiscountJson = array.optJSONObject(i);
                if (couponDiscountJson != null) {
                    UsableDiscount.CouponDiscount couponDiscount = new UsableDiscount.CouponDiscount();
                    couponDiscount.setReceiveId(couponDiscountJson.optString("receiveId"));
                    couponDiscount.setCouponId(couponDiscountJson.optString("couponId"));
                    couponDiscount.setActivityName(couponDiscountJson.optString("activityName"));
                    couponDiscount.setServiceLimit(couponDiscountJson.optString("serviceLimit"));
                    couponDiscount.setCityLimit(couponDiscountJson.optString("cityLimit"));
                    couponDiscount.setUsableEnd(couponDiscountJson.optString("usableEnd"));
                    couponDiscount.setCouponValue(couponDiscountJson.optString("couponValue"));
                    couponDiscount.setAmount(couponDiscountJson.optString("amount"));
                    couponDiscount.setCouponType(couponDiscountJson.optString("couponType"));
                    couponDiscount.setStatus(couponDiscountJson.optString("status"));
                    // flag is the only boolean read here and is false when absent.
                    couponDiscount.setFlag(couponDiscountJson.optBoolean("flag"));
                    list.add(couponDiscount);
                }
            }
        }
        return list;
    }
}
