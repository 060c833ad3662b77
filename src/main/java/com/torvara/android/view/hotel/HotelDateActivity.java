/*
 * Reuses the date screen from LuckyDaysActivity as a hotel schedule query. initView reads the
 * hotel id and a tracking flag from the intent, relabels the title and button, and wires the
 * button to log an event and submit a schedule order for the hotel registered under key 22. A tip
 * flag in the page data decides whether a confirmation dialog comes first; on the path without the
 * dialog, a logged-in user's date is also saved as an interest. onResume changes the button text
 * again after a short delay.
 */
package com.torvara.android.view.hotel;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.more.LuckyDaysActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.HotelSubmitSuccessFragment;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppDialogs;
import unnamed.DateUtils;
import unnamed.HotelDetail;
import unnamed.InfoSection;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ResultCode;
import unnamed.TipKey;
import unnamed.UserApi;
import unnamed.WeddingPageData;

/**
 * @title 档期查询
 */
public class HotelDateActivity extends LuckyDaysActivity {
	private String hotelId;// 酒店Id

	@Override
	public Object initAnalyticsScreenName() {
		// The screen name is the plain string returned by showSubmitFailure.
		return showSubmitFailure();
	}

	public String showSubmitFailure() {
		return "HotelDateActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		if (getIntent() != null) {

			hotelId = getIntent().getStringExtra("hotel_id");
			// Stored in the inherited trackingEnabled field; the value is false when the extra is
			// missing.
			trackingEnabled = getIntent().getBooleanExtra("isFromHotelDetail", false);
		}

		this.titleView.setTitle("档 期");
		scanHotelButton.setText("查 询");
		scanHotelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				if (!TextUtils.isEmpty(hotelId)) {
					map.put("itemId", hotelId);
				}
				Analytics.onEventWithParams(HotelDateActivity.this, "酒店详情",
						"HotelDetail_Schedule_Ok_Order", "酒店详情_档期查询_确定", map);

				// 实例化成功页Fragment
				BaseSubmitSuccessFragment successFragment = new HotelSubmitSuccessFragment();
				// 传参
				Bundle bundle = new Bundle();
				bundle.putInt("resourceId", R.drawable.ic_submit_success_1);
				bundle.putString("successTitle", "我们正在为您查询该商家档期");
				bundle.putString("successDes", "请您留意专业婚礼顾问的来电回复：\n" + NumberParser.getConsultPhone());
				bundle.putInt("enter_place", 9);
				successFragment.setArguments(bundle);

				// This value, derived from selectedDate and 7, goes into the order. On the path
				// without the dialog it is also saved as the interest date for logged-in users.
				String openid = DateUtils.formatAfterDays(selectedDate, 7);
				final HotelDetail hotel = (HotelDetail) ModelRegistry.getByKey("22");
				WeddingPageData pageInfo = (WeddingPageData) ModelRegistry
						.getByKey("61");
				String tip = pageInfo.getTip(TipKey.jiehunjiri_xiadan_agree).getContent();

				// The dialog appears only when the tip content is exactly 1. The order is then
				// submitted only from the 好 button, because that is the only listener given.
				if (!TextUtils.isEmpty(tip) && "1".equals(tip)) {
					AppDialogs.getInstance().showNewDialog(
							HotelDateActivity.this,
							"提示",
							"由于酒店档期随时变动\n所以我们会安排婚礼顾问为您跟进档期\n请留意我们给您的去电 400-555-0100",
							"好",
							"取消",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									submitOrder(HotelDetailActivity.class.getSimpleName() + "_dangqi", hotel.getName(),
											hotel.getHotelId(), "", "", "", openid, "", "", 9,
											null, successFragment);
								}
							}, null, true);

				} else {
					// The interest save ignores its result, and the order below is submitted
					// whether or not the user is logged in.
					if (LoginManager.isLoggedIn() ) {
						String interestDate = DateUtils.formatAfterDays(selectedDate, 7);
						Map<String, String> params = new HashMap<String, String>();
						params.put("date", interestDate);
						new UserApi().saveInterests(new BusinessHandler(HotelDateActivity.this) {

							@Override
							public void onDataReceived(Object obj) {

							}

							@Override
							public void onErrorReceived(ResultCode status) {

							}
						}, params, InfoSection.WEDDING_INFO);
					}
					
					submitOrder(HotelDetailActivity.class.getSimpleName() + "_dangqi", hotel.getName(), hotel.getHotelId(),
							"", "", "", openid, "", "", 9, null, successFragment);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				scanHotelButton.setText("查询档期");
			}
		};

		// On every resume, after 90 ms, the button text becomes 查询档期, replacing the 查 询 label set
		// in initView.
		handler.postDelayed(runnable, 90);
	}
}
