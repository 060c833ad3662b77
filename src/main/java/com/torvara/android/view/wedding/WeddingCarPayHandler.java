/*
 * Runs login, then creates an order for a merchant and series. When the reply is a CodeMsgModel,
 * it opens a success page built from WeddingFavoriteFragment. The request shows a loading dialog
 * when it starts. It carries a source id built from the current city and the orderFrom code, plus
 * the campaign source and channel. Errors and a failed login end quietly here. placeOrder is a
 * plain alias of startPay.
 */
package com.torvara.android.view.wedding;

import android.os.Bundle;
import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.WeddingFavoriteFragment;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.CampaignHelper;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberUtils;
import unnamed.OrderItemFormatter;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * The "抢订" button of the special-offer screens: after login, a wedding photography order for the
 * series is created (POST /order/wedding/create) and the success page shows the merchant's number.
 */
public class WeddingCarPayHandler {

    public static void startPay(final BaseActivity activity, final String bizId, final String seriesId, final String bizCall,
                                final int orderFrom) {
        LoginManager.login(activity, new LoginStatusListener() {
            @Override
            public void onResult(boolean isSuccess) {
                WeddingPhotoApi api = new WeddingPhotoApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity)));
                // The source id combines the current city's short name with orderFrom, so the same
                // orderFrom gives different ids in different cities.
                String sourceId = OrderItemFormatter.formatOrderItem(AppConfig.getCurrentCity().getShortName(), orderFrom);
                api.createOrder(new BusinessHandler(activity) {
                    @Override
                    public void onDataReceived(Object data) {
                        // Any CodeMsgModel counts as success, and its code is not inspected.
                        if (data instanceof CodeMsgModel) {
                            BaseSubmitSuccessFragment contentFragment = new WeddingFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
                            bundle.putString("successTitle", "抢订成功");
                            // An empty or null bizCall falls back to the service phone number in
                            // the contact line.
                            bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + (TextUtils.isEmpty(bizCall) ? NumberUtils.getServicePhone() : bizCall));
                            // The favourite button is turned off on this success page, and bizId
                            // travels along in the arguments.
                            bundle.putBoolean("is_show_fav_btn", false);
                            bundle.putString("bizId", bizId);
                            contentFragment.setArguments(bundle);
                            // The fragment is handed over through a static field, so it is
                            // assigned before jumpActivity starts the container.
                            FragmentContainerActivity.contentFragment = contentFragment;
                            activity.jumpActivity(FragmentContainerActivity.class);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                    }
                }, bizId, seriesId, sourceId, CampaignHelper.getSource(), CampaignHelper.getChannel(), "");
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public static void placeOrder(BaseActivity activity, String bizId, String seriesId, String bizCall, int orderFrom) {
        startPay(activity, bizId, seriesId, bizCall, orderFrom);
    }
}
