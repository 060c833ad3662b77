/*
 * Claims a gift from leads stored under "giftLeads". First it logs an analytics event chosen by
 * order_from. It then reads a confirmation setting from the WeddingPageData cached under key "61",
 * before login starts. After LoginManager.login calls back, that setting decides whether a confirm
 * dialog comes before fetchGift or fetchGift runs at once. fetchGift submits the booking and, on
 * any received data, shows the success toast, which closes the gift dialog.
 */
package com.torvara.android.view.card;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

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

public class LeadsGiftCard extends GiftCardHelper implements GiftHandler {

	private LeadsModel leads;

	@Override
	public void handleGift(final GiftDialogActivity activity, Bundle bundle) {
		if (bundle.getSerializable("giftLeads") != null) {
			leads = (LeadsModel) bundle.getSerializable("giftLeads");
			// order_from 17, 18 or 20 logs the SJ event, and 19 or 21 logs the TX event. Any other
			// value logs nothing but still goes on to login.
			if (leads.getOrder_from() == 20 ||
					leads.getOrder_from() == 18 ||
					leads.getOrder_from() == 17) {
				Analytics.onEvent(activity, "领取优惠券", "HunQingDetailSJ_YouHui_Order",
						"确定");
			} else if (leads.getOrder_from() == 21 ||
					leads.getOrder_from() == 19) {
				Analytics.onEvent(activity, "领取优惠券", "HunQingDetailTX_YouHui_Order",
						"确定");
			}
			final WeddingPageData page = (WeddingPageData) DataCache.getByKey("61");
			// The tip content is read before login, so the value checked in the callback is fixed
			// at this point.
			final String confirmType = page.getTip(TipKey.SheYing_Order_Confirm).getContent();
			LoginManager.login(activity, new LoginStatusListener() {
				@Override
				public void onResult(boolean isLoginSuccess) {
					// null or "2" fetches at once, and "1" asks first. Any other string does
					// nothing.
					if (confirmType != null) {
						if (confirmType.equals("1")) {
							// The button labelled 确认 fills the cancel-button slot, so the cancel
							// listener runs fetchGift. The confirm text and confirm listener are
							// null. Both flags are true, so the cancel button is shown and the
							// dialog can be cancelled.
							showConfirmDialog(activity, "", "立刻领取优惠券，领取成功后，商家会联系您告知具体优惠使用。", Gravity.CENTER, null,
									"确认", null, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											fetchGift(activity);
										}
									}, true, true);

						} else if (confirmType.equals("2")) {
							fetchGift(activity);
						}
					} else {
						fetchGift(activity);
					}
				}
				
				// A failed login sends no request and shows nothing.
				@Override
				public void onFailure() {
					
				}
			});
		}
	}

	/**
	 * Reads the leads stored by handleGift. A loading dialog covers the request, and errors leave
	 * the dialog open and show a short message.
	 */
	private void fetchGift(final GiftDialogActivity activity) {

		new HomeApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity)).build())
				.submitBooking(new BusinessHandler(activity) {

					@Override
					public void onDataReceived(Object data) {
						// The response is not inspected, so any received data counts as success.
						showFetchSuccess(activity);
					}

					@Override
					public void onErrorReceived(ResultCode error) {
						showCreateOrderFail(activity);
					}
				}, leads.getOrder_from(), leads.getService_type(), leads.getDetail());
	}

}
