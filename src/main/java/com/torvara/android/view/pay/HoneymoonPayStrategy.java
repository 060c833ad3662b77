/*
 * Runs payment for honeymoon orders. If the model already has a trade number, it asks the server
 * to repay that order; otherwise it creates the order from the model cast to HoneymoonPayModel.
 * Both paths parse the JSON string result, and on code "1" they pass the trade number, the cashier
 * URL read from data.cashier_url.cashier_url and the pay channel to PayActivity.startPay. A code
 * other than "1" passes the server message to handlePayResult with true; network errors and parse
 * failures pass an empty message with false. A null model does nothing.
 */
package com.torvara.android.view.pay;

import android.text.TextUtils;

import com.torvara.android.model.profile.order.BasePayModel;
import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.HoneymoonRequest;
import unnamed.ObserverHub;
import unnamed.ResultCode;

/**
 * 旅行支付策略
 */
public class HoneymoonPayStrategy implements PayStrategy{
    @Override
    public void pay(final PayActivity activity, final BasePayModel payModel) {

        if (payModel != null) {
            final String trade_no = payModel.getTrade_no();
            // A non-empty trade_no selects repayOrder with the model's trade number, order source
            // and channel. An empty or null trade_no creates a new order instead.
            if (!TextUtils.isEmpty(trade_no)) {
                new HoneymoonRequest(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity))).repayOrder(new BusinessHandler(activity) {

                    @Override
                    public void onDataReceived(Object result) {
                        // Any exception here, including a missing data or cashier_url object,
                        // falls to the catch, which reports failure with false.
                        try {
                            JSONObject jsonObject = new JSONObject((String) result);
                            if ("1".equals(jsonObject.getString("code"))) {
                                jsonObject = jsonObject.getJSONObject("data");
                                JSONObject cashier_url = jsonObject.optJSONObject("cashier_url");
                                activity.startPay(trade_no,cashier_url.getString("cashier_url"),payModel.getPayChannel());
                            } else {
                                activity.handlePayResult(jsonObject.optString("msg"), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.handlePayResult("", false);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        activity.handlePayResult("", false);
                    }
                }, payModel.getTrade_no(),payModel.getOrderFrom(),payModel.getPayChannel());
            } else {
                // Creating an order requires the model to be a HoneymoonPayModel; any other
                // subtype makes the cast throw before the request is sent.
                new HoneymoonRequest(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity))).createOrder(new BusinessHandler(activity) {

                    @Override
                    public void onDataReceived(Object result) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) result);
                            if ("1".equals(jsonObject.getString("code"))) {
                                jsonObject = jsonObject.optJSONObject("data");
                                // Observers of this key are told the order was created before the
                                // cashier page opens, even when data is missing.
                                ObserverHub.getInstance("honeymoon_order_success_finish_activity").notifyObservers((Object) null);
                                // Skips startPay when data is absent. A missing cashier_url object
                                // inside data throws and falls to the catch, and a missing
                                // trade_no becomes an empty string through optString.
                                if (jsonObject instanceof JSONObject) {
                                    JSONObject cashier_url = jsonObject.optJSONObject("cashier_url");
                                    activity.startPay(jsonObject.optString("trade_no"),cashier_url.optString("cashier_url"),payModel.getPayChannel());
                                }
                            } else {
                                activity.handlePayResult(jsonObject.optString("msg"), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.handlePayResult("", false);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        activity.handlePayResult("", false);
                    }
                }, (HoneymoonPayModel) payModel);
            }
        }
    }
}
