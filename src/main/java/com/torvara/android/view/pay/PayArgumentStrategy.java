/*
 * Pays for standard orders in two steps that share a trade number held by OrderTabFragment. If
 * that shared value is set, it calls createPay for that trade number and channel. Otherwise it
 * submits the order from the model as a PayArgumentModel, stores the returned trade_no back into
 * the shared value, announces PayStatus.CREATED_ORDER and saves the creator name as real_name.
 * Both paths then open the cashier through PayActivity.startPay. A server message is reported
 * through handlePayResult(msg, true); errors and unparsable replies go through handlePayResult("",
 * false).
 */
package com.torvara.android.view.pay;

import android.text.TextUtils;

import com.torvara.android.model.profile.order.BasePayModel;
import com.torvara.android.model.profile.order.PayArgumentModel;
import com.torvara.android.view.profile.order.OrderTabFragment;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DatabaseManager;
import unnamed.HomeApi;
import unnamed.ObserverHub;
import unnamed.ResultCode;

public class PayArgumentStrategy implements PayStrategy {

    @Override
    public void pay(final PayActivity activity, final BasePayModel payModel) {
        // A non-blank shared trade number, such as one stored by an earlier submit below, skips
        // order creation and requests only the payment.
        final String sharedValue = OrderTabFragment.getSharedValue();
        if (sharedValue != null && sharedValue.trim().length() > 0) {
            new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity))).createPay(new BusinessHandler(activity) {
                @Override
                public void onDataReceived(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        if ("1".equals(jsonObject.getString("code"))) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // Here cashier_url is read directly from data, not from a nested
                            // object as in the honeymoon flow.
                            activity.startPay(sharedValue, jsonObject.getString("cashier_url"),payModel.getPayChannel());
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
            }, sharedValue, payModel.getPayChannel());
        } else {
            // A null model with no shared trade number does nothing.
            if (payModel != null) {
                // Requires the model to be a PayArgumentModel; otherwise the cast throws before
                // the request is sent.
                new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity))).submitPayOrder(new BusinessHandler(activity) {
                    @Override
                    public void onDataReceived(Object result) {

                        try {
                            JSONObject jsonObject = new JSONObject((String) result);
                            if ("1".equals(jsonObject.getString("code"))) {
                                jsonObject = jsonObject.getJSONObject("data");

                                String trade_no = jsonObject.optString("trade_no");
                                // The shared value and the status broadcast are updated only for a
                                // non-blank trade_no. After that, the next pay call takes the
                                // createPay path for this order.
                                if (trade_no != null && trade_no.trim().length() >0 ) {
                                    OrderTabFragment.setSharedValue(trade_no);
                                    ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.CREATED_ORDER);

                                }

                                // Saves the creator name under real_name, but only when it is
                                // non-empty.
                                if (payModel != null && !TextUtils.isEmpty(payModel.getCreator_name())) {
                                    DatabaseManager.getInstance().putSetting("real_name", payModel.getCreator_name());
                                }
                                // startPay runs even when the reply had no trade_no, passing an
                                // empty one. A missing cashier_url throws and reports failure.
                                activity.startPay(trade_no, jsonObject.getString("cashier_url"), payModel.getPayChannel());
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
                }, (PayArgumentModel) payModel);
            }
        }
    }
}
