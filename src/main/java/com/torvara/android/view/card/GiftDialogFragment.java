/*
 * Claims a gift coupon for a lead passed in the dialog's arguments. handleGift reads the lead,
 * logs an analytics event for some order sources and reads a confirm setting from cached page
 * data. Once the login flow reports a result, it either asks the user to confirm or submits
 * straight away. submitOrder then sends the lead's order source, service type and detail as a
 * booking request and shows a success or failure message. The lead is kept in a field so the later
 * callbacks can read it.
 */
package com.torvara.android.view.card;

import android.os.Bundle;
import android.view.View;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.DataCache;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ResultCode;
import unnamed.TipKey;
import unnamed.WeddingPageData;

public class GiftDialogFragment extends GiftCardHelper implements GiftHandler {

    /**
     * Set in handleGift before login starts; submitOrder reads it later from inside callbacks.
     */
    private LeadsModel leads;

    @Override
    public void handleGift(final GiftDialogActivity dialogActivity, Bundle params) {
        // Without a giftLeads entry nothing happens: no event, no login, no request.
        if (params.getSerializable("giftLeads") != null) {
            leads = (LeadsModel) params.getSerializable("giftLeads");

            // Only order sources 15 and 16 log the event; any other value still goes on to the
            // login step.
            if (leads.getOrder_from() == 15 || leads.getOrder_from() == 16) {
                Analytics.onEvent(dialogActivity, "婚纱摄影商家底板页", "SheYingDetailSJ_YouHui_Order", "领取优惠券_确定");
            }

            WeddingPageData giftPage = (WeddingPageData) DataCache.getByKey("61");
            final String confirmStatus = giftPage.getTip(TipKey.SheYing_Order_Confirm).getContent();
            LoginManager.login(dialogActivity, new LoginStatusListener() {

                @Override
                public void onResult(boolean isLogin) {

                    // A null setting submits without asking; "1" shows a confirm dialog whose
                    // button submits; "2" submits at once; any other value submits nothing.
                    if (confirmStatus != null) {
                        if (confirmStatus.equals("1")) {
                            showConfirmDialog(
                                    dialogActivity,
                                    "",
                                    "立刻领取优惠券，领取成功后，商家会联系您告知具体优惠使用。",
                                    17,
                                    null,
                                    "确认", null, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            submitOrder(dialogActivity);
                                        }
                                    }, true, true);
                        } else if (confirmStatus.equals("2")) {
                            submitOrder(dialogActivity);
                        }
                    } else {
                        submitOrder(dialogActivity);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * This relies on leads having been set by handleGift. Request errors show a short failure message.
     */
    private void submitOrder(final GiftDialogActivity dialogActivity) {
        new HomeApi(
                new ApiClient.RequestOptions()
                        .withStartListener(new LoadingDialogController(dialogActivity))
                        .build())
                .submitBooking(
                        new BusinessHandler(dialogActivity) {
                            @Override
                            public void onDataReceived(Object obj) {
                                showFetchSuccess((BaseActivity) dialogActivity);
                            }


                            @Override
                            public void onErrorReceived(ResultCode resultCode) {
                                showCreateOrderFail((BaseActivity) dialogActivity);
                            }
                        }, leads.getOrder_from(), leads.getService_type(), leads.getDetail());
    }

}
