/*
 * Starts payment for a wedding-car order through one of two server calls, then hands the cashier
 * URL to the PayActivity. If the model already has a trade number, it asks the server to repay
 * that order. If not, it first creates the order, and the reply supplies a new trade number. Both
 * paths parse the reply as a JSON string and start payment when code is "1"; any other outcome is
 * reported through handlePayResult.
 */
package com.torvara.android.view.pay;

import android.text.TextUtils;

import com.torvara.android.model.profile.order.BasePayModel;
import com.torvara.android.model.profile.order.PayCarArgumentModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.ResultCode;
import unnamed.ObserverHub;
import unnamed.WeddingCarApi;
import unnamed.ApiClient;

public class PayLauncherImpl implements PayStrategy {
    @Override
    public void pay(final PayActivity activity, final BasePayModel model) {
        // A null model does nothing: no request is sent, no loading dialog appears and no result
        // callback runs.
        if (model == null) return;
        final String out_trade_no = model.getTrade_no();

        // A non-empty trade number means the order already exists, so only a repay is needed; an
        // empty or null trade number takes the create-order path below.
        if (!TextUtils.isEmpty(out_trade_no)) {
            // The request skips the cache, and the LoadingDialogController tied to the activity is
            // notified when the request starts.
            new WeddingCarApi(new ApiClient.RequestOptions()
                    .withCacheOverride(true)
                    .withStartListener(new LoadingDialogController(activity))
            ).repayCarOrder(new BusinessHandler(activity) {
                                @Override
                                public void onDataReceived(Object data) {
                                    try {
                                        JSONObject obj = new JSONObject((String) data);
                                        // Only code "1" leads to payment; any other code passes
                                        // the server's msg with true, while local failures below
                                        // pass an empty message with false.
                                        if ("1".equals(obj.getString("code"))) {
                                            JSONObject dataObj = obj.getJSONObject("data");
                                            // The URL is nested as data.cashier_url.cashier_url;
                                            // if the inner object is absent, the resulting
                                            // exception lands in the catch below and is reported
                                            // as a failure.
                                            JSONObject cashierUrl = dataObj.optJSONObject("cashier_url");
                                            activity.startPay(out_trade_no, cashierUrl.getString("cashier_url"), model.getPayChannel());
                                        } else {
                                            activity.handlePayResult(obj.optString("msg"), true);
                                        }
                                    } catch (Exception e) {
                                        // Any parse or cast failure, including data that is not a
                                        // String, ends as handlePayResult with an empty message
                                        // and false.
                                        e.printStackTrace();
                                        activity.handlePayResult("", false);

                                    }
                                }

                                @Override
                                public void onErrorReceived(ResultCode error) {
                                    activity.handlePayResult("", false);
                                }
                            }, model.getTrade_no(),
                    model.getOrderFrom(),
                    model.getPayChannel());
        } else {
            // Creating an order needs the full argument model; the cast at the end throws
            // ClassCastException in pay itself if the model is another BasePayModel type.
            new WeddingCarApi(new ApiClient.RequestOptions()
                    .withCacheOverride(true)
                    .withStartListener(new LoadingDialogController(activity))
            ).createCarOrder(new BusinessHandler(activity) {
                @Override
                public void onDataReceived(Object data) {

                    try {

                        JSONObject obj = new JSONObject((String) data);

                        if ("1".equals(obj.getString("code"))) {
                            JSONObject dataObj = obj.optJSONObject("data");
                            // Observers under this key are notified on every code "1" reply,
                            // before payment starts and even when the reply carries no data
                            // object.
                            ObserverHub.getInstance("wedding_car_order_success_finish_activity").notifyObservers((Object) null);
                            if (dataObj instanceof JSONObject) {
                                // The trade number comes from the reply here because the model had
                                // none; optString yields an empty string for missing keys.
                                activity.startPay(dataObj.optString("trade_no"),dataObj.optJSONObject("cashier_url").optString("cashier_url"), model.getPayChannel());
                            }
                        } else {
                            activity.handlePayResult(obj.optString("msg"), true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.handlePayResult("", false);

                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                    activity.handlePayResult("", false);

                }
            }, (PayCarArgumentModel) model);
        }
    }
}
