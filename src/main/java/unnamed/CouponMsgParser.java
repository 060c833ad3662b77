/*
 * Reads only the top-level code of a coupon message response into a model and ignores every other
 * field.
 */
package unnamed;

import com.torvara.android.model.pay.CouponMsgModel;

import org.json.JSONObject;

public class CouponMsgParser extends BaseParser {

    @Override
    public Object parse(String result) throws Exception {
        return parseCouponMsg(result);
    }

    public CouponMsgModel parseCouponMsg(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        CouponMsgModel couponMsgModel = new CouponMsgModel();
        // getString throws when code is absent, so parsing fails instead of returning an empty
        // model.
        couponMsgModel.setCode(object.getString("code"));
        return couponMsgModel;
    }
}
