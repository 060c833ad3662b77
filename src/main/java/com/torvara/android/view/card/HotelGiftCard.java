/*
 * Claims a hotel gift. It reads leads from the "giftLeads" bundle entry, takes the HotelDetail
 * cached under key "22", then runs login and submits a booking. handleGift fills the fields, and
 * createOrder stores the activity, starts LoginManager.login and, in the login callback, submits
 * leads.getOrder_from(), getService_type() and getDetail() through HomeApi. If the returned
 * OrderModel code matches OrderResult.success, the user is flagged in the "user_order_flag"
 * preference store. Any received data then shows the success toast and closes the dialog. An error
 * shows the failure message and leaves the dialog open.
 */
package com.torvara.android.view.card;

import android.os.Bundle;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.DataCache;
import unnamed.HomeApi;
import unnamed.HotelDetail;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.OrderResult;
import unnamed.PreferenceStore;
import unnamed.ResultCode;

public class HotelGiftCard extends GiftCardHelper implements GiftHandler {

	private GiftDialogActivity dialogActivity;

	private LeadsModel leads;

	private HotelDetail businessModel;

	private String orderNo;

	@Override
	public void handleGift(final GiftDialogActivity activity, Bundle bundle) {

		// Without a "giftLeads" entry nothing happens: no login, no order and no analytics event.
		if (bundle.getSerializable("giftLeads") != null) {
			leads = (LeadsModel) bundle.getSerializable("giftLeads");
			businessModel = (HotelDetail) DataCache.getByKey("22");
			createOrder(activity);
			// createOrder only starts the login flow, and this event is logged as soon as that
			// call returns.
			Analytics.onEvent(activity, "酒店详情", "HotelDetail_Gift_Ok_Order", "酒店详情_礼包_领取");
		}
	}

	private void createOrder(final GiftDialogActivity activity) {
		dialogActivity = activity;
		LoginManager.login(activity, new LoginStatusListener() {
			@Override
			public void onResult(boolean isLoginSuccess) {
				// onResult submits the booking whatever value isLoginSuccess has.
				orderNo = LoginManager.getEncryptedAccount();
				// LoadingDialogController is the start listener, so a loading dialog covers the
				// request.
				new HomeApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity)).build()).submitBooking(new BusinessHandler(activity) {
					
					@Override
					public void onDataReceived(Object data) {
						// Marks this user in the "user_order_flag" store before the success toast
						// closes the dialog, when the order was accepted.
						OrderModel orderModel = (OrderModel) data;
						if (orderModel != null && OrderResult.success.getCode().equals(orderModel.getCode())) {
							PreferenceStore.forName("user_order_flag").put(LoginManager.getUserId(), true);
						}
						// This runs even when the code does not match success, so only the
						// preference flag depends on the result code.
						showFetchSuccess(activity);
					}
					
					@Override
					public void onErrorReceived(ResultCode error) {
						// The error path never calls showFetchSuccess, so the gift dialog stays
						// open.
						showToast(activity, activity.getResources().getString(R.string.create_gift_order_fail));
						showCreateOrderFail(activity);
					}
				}, leads.getOrder_from(), leads.getService_type(), leads.getDetail());
			}
			
			// If login fails, no booking is sent and the dialog is left as it is.
			@Override
			public void onFailure() {
				
			}
		});
	}
}
