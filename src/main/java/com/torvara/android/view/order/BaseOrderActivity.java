/*
 * Implements order submission for activities. The shorter submitOrder overloads fill defaults and
 * funnel into the full one, which first runs LoginManager.login and only then sends the order
 * through HotelRequest. The result goes either to a caller-supplied OrderSubmitCallback or, when
 * none is given, to handleSubmitResult, which shows the supplied success fragment inside
 * FragmentContainerActivity. A successful code also records a per-user flag in the
 * "user_order_flag" preference store. orderToken is refreshed from LoginManager at view setup and
 * again on every submit.
 */
package com.torvara.android.view.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.Analytics;
import unnamed.DistributionChannel;
import unnamed.AppConfig;
import unnamed.HotelRequest;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.Logger;
import unnamed.OrderItemFormatter;
import unnamed.OrderResult;
import unnamed.PreferenceStore;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * 实现默认的OrderSubmitter
 * 
 */
public abstract class BaseOrderActivity extends BaseActivity implements OrderSubmitter {
    /**
     * Sent with every order; empty until initView or the first submit fills it.
     */
    protected String orderToken = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        orderToken = LoginManager.getEncryptedAccount();
    }

    /**
     * 统一处理提交订单的结果
     */
    private void handleSubmitResult(BaseSubmitSuccessFragment successFragment, OrderModel orderModel) {
        // The loading dialog is dismissed before either outcome is shown.
        dismissProgress();
        if (OrderResult.success.getCode().equals(orderModel.getCode())) {
            // The container receives the fragment through its static field, so the field is set
            // before the activity is started.
            FragmentContainerActivity.contentFragment = successFragment;
            jumpActivity(FragmentContainerActivity.class);
        } else {
            // Any non-success code shows the server's message instead.
            showToast(orderModel.getMsg());
        }

    }

    /**
     * 订单提交失败处理统一界面
     */
    private void showSubmitFailure() {
        showToast("预约失败，请重试！");
    }

    /**
     * Short form: extra travels in the price slot, and the time, table and number fields are
     * empty. The call goes through the twelve-argument overload, which adds the default loading
     * text.
     */
    public void submitOrder(String phoneNumber, String city, String userName, String extra, String category,
        int channelAnnotation, OrderSubmitCallback orderSubmitCallback, BaseSubmitSuccessFragment successFragment) {
        submitOrder(phoneNumber, city, userName, "", "", "", extra, "", category, channelAnnotation,
                orderSubmitCallback, successFragment);
    }

    /**
     * Like the short form but with a caller-chosen tipMsg; an empty tipMsg means no loading
     * dialog.
     */
    public void submitOrder(String phoneNumber, String city, String userName, String extra, String category,
        String tipMsg, int channelAnnotation, OrderSubmitCallback orderSubmitCallback,
        BaseSubmitSuccessFragment successFragment) {
        submitOrder(phoneNumber, city, userName, "", "", "", extra, "", category, tipMsg, channelAnnotation,
                orderSubmitCallback, successFragment);
    }

    public void submitOrder(String phoneNumber, String city, String userName, String hotelTime, String tableCount,
        String conferenceTime, String price, String tableNumber, String category, int channelAnnotation,
        OrderSubmitCallback orderSubmitCallback, BaseSubmitSuccessFragment successFragment) {
        // Supplies the default loading text as tipMsg.
        submitOrder(phoneNumber, city, userName, "", "", "", price, "", category, "正在提交，请稍后...",
                channelAnnotation, orderSubmitCallback, successFragment);
    }

    @Override
    public void submitOrder(final String phoneNumber, final String city, final String userName,
        final String hotelTime, final String tableCount, final String conferenceTime, final String price,
        final String tableNumber, final String category, final String tipMsg, final int channelAnnotation,
        final OrderSubmitCallback orderSubmitCallback, final BaseSubmitSuccessFragment successFragment) {
        // The order is sent from the login result callback, so nothing is submitted until
        // LoginManager reports back; onFailure sends nothing.
        LoginManager.login(BaseOrderActivity.this, new LoginStatusListener() {
            @Override
            public void onResult(boolean loggedIn) {
                // Read again here because a login that just completed may have changed the
                // account.
                orderToken = LoginManager.getEncryptedAccount();
                String cityName = AppConfig.getCurrentCity().getShortName();
                Logger.debug(OrderItemFormatter.format(cityName, channelAnnotation));
                HotelRequest hotelRequest = null;
                // tipMsg decides whether a loading dialog shows: empty or null gives a plain
                // request, otherwise a LoadingDialogController with that text.
                if (TextUtils.isEmpty(tipMsg)) {
                    hotelRequest = new HotelRequest();
                } else {
                    RequestOptions.Builder opt = new RequestOptions.Builder().withStartListener(
                            new LoadingDialogController(BaseOrderActivity.this, tipMsg)).build();
                    hotelRequest = new HotelRequest(opt);
                }

                hotelRequest.submitHotelOrder(new BusinessHandler(BaseOrderActivity.this) {
                    @Override
                    public void onDataReceived(Object obj) {
                        Analytics.onEvent(BaseOrderActivity.this, "", "Submit_Success", "提交成功");
                        OrderModel orderModel = (OrderModel) obj;
                        // A callback takes full charge of the result; without one, the default
                        // page path runs. instanceof BaseFragment is true for any non-null
                        // successFragment, so a null fragment means nothing is shown.
                        if (orderSubmitCallback == null) {
                            if (successFragment instanceof BaseFragment) {
                                handleSubmitResult(successFragment, orderModel);
                            }
                        } else {
                            orderSubmitCallback.onSuccess(obj);
                        }

                        // 保存提交成功flag
                        if (orderModel != null && OrderResult.success.getCode().equals(orderModel.getCode())) {
                            // Reached on both result paths; the code is checked here because with
                            // a callback nothing above has inspected orderModel.
                            PreferenceStore.getInstance("user_order_flag").putBoolean(LoginManager.getUserId(), true);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        // The generic failure toast shows even when a callback is also notified.
                        showSubmitFailure();
                        if (orderSubmitCallback != null) {
                            orderSubmitCallback.onFailure(resultCode);
                        }
                    }
                }, orderToken, cityName, "", city, userName, hotelTime, tableCount, conferenceTime, price,
                        tableNumber, OrderItemFormatter.format(cityName, channelAnnotation),
                        DistributionChannel.getChannel(), DistributionChannel.getSubChannel(), category);
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
