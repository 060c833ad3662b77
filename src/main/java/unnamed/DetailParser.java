/*
 * Gives detail parsers a protected step that copies the optional extras of a response's data
 * object into a BaseDetailModel: coupon text, lijian, coupons, activities, pay info, back text and
 * live_800. Each extra is set only when its key is present, so fields absent from the response
 * keep whatever the model already holds. The response is parsed on its own here, separately from
 * any other parsing the subclass does.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.wedding.BaseDetailModel;
import com.torvara.android.model.wedding.WeddingActivitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract  class DetailParser<T> extends ResponseParser<T> {
    protected void parseDetailExtras(String response, BaseDetailModel baseDetailModel) throws Exception {
        // Nothing to read or nowhere to write: the method returns without touching the model.
        if (TextUtils.isEmpty(response) || baseDetailModel == null) {
            return;
        }

        JSONObject jo = new JSONObject(response);
        // Without a data object no field is set.
        if (jo.optJSONObject("data") != null) {
            JSONObject joData = jo.optJSONObject("data");
            if (joData.has("getcoupon_text")) {
                baseDetailModel.setGetCouponText(joData.optString("getcoupon_text"));
            }
            if (joData.has("lijian")) {
                baseDetailModel.setLijian(joData.optString("lijian"));
            }
            // A present coupon_list replaces the whole coupon list. Entries are read with
            // getJSONObject, so an entry that is not an object throws, and the extras set before
            // it stay set.
            if (joData.has("coupon_list")) {
                JSONArray jsonArray = joData.optJSONArray("coupon_list");
                ArrayList<CouponModel> couponModels = new ArrayList<CouponModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String couponId = jsonObject.optString("couponId");
                    String activityName = jsonObject.optString("activityName");
                    String couponName = jsonObject.optString("couponName");
                    String cityLimit = jsonObject.optString("cityLimit");
                    String usableEnd = jsonObject.optString("useEnd");
                    // The server's useEnd is stored as usableEnd.
                    String couponValue = jsonObject.optString("couponValue");
                    String status = jsonObject.optString("status");
                    String remark = jsonObject.optString("remark");

                    CouponModel couponModel = new CouponModel();
                    couponModel.setCouponId(couponId);
                    couponModel.setActivityName(activityName);
                    couponModel.setCouponName(couponName);
                    couponModel.setCityLimit(cityLimit);
                    couponModel.setUsableEnd(usableEnd);
                    couponModel.setCouponValue(couponValue);
                    couponModel.setStatus(status);
                    couponModel.setRemark(remark);
                    couponModels.add(couponModel);
                }

                baseDetailModel.setCouponList(couponModels);
            }

            // Each activity gets name and icon, a title only if the key is present, and a list of
            // text lines.
            if (joData.has("activitys")) {
                JSONArray jsonArray = joData.optJSONArray("activitys");
                ArrayList<WeddingActivitys> weddingActivitys = new ArrayList<WeddingActivitys>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    WeddingActivitys weddingActivity = new WeddingActivitys();
                    weddingActivity.setName(jsonObject.optString("name"));
                    weddingActivity.setIcon(jsonObject.optString("icon"));
                    if (jsonObject.has("title")) {
                        weddingActivity.setTitle(jsonObject.optString("title"));
                    }

                    // An activity without a "text" array gets an empty list.
                    JSONArray jsonArrayText = jsonObject.optJSONArray("text");
                    ArrayList<String> texts = new ArrayList<String>();
                    for (int j = 0; jsonArrayText != null && j < jsonArrayText.length(); j++) {
                        texts.add(jsonArrayText.getString(j));
                    }
                    weddingActivity.setTexts(texts);
                    weddingActivitys.add(weddingActivity);
                }

                baseDetailModel.setActivityses(weddingActivitys);
            }

            // The extra null check skips pay when the key holds something other than an object,
            // such as JSON null or a string.
            if (joData.has("pay") && joData.optJSONObject("pay")!=null) {
                JSONObject payObj = joData.optJSONObject("pay");
                // Pay info reuses WeddingActivitys, with one text value rather than a list of
                // lines.
                WeddingActivitys payinfo = new WeddingActivitys();
                payinfo.setIcon(payObj.optString("icon"));
                payinfo.setText(payObj.optString("text"));
                baseDetailModel.setPayInfos(payinfo);
            }

            if (joData.has("back_text")) {
                baseDetailModel.setBackText(joData.optString("back_text"));
            }

            if (joData.has("live_800")) {
                baseDetailModel.setLive800(joData.optString("live_800"));
            }
        }
    }
}
