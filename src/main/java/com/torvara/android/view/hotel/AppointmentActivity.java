/*
 * Books a free visit to a hotel venue: the user picks this week, next week or within a month, and
 * submits an order for the hotel held in ModelRegistry. initView builds a bulleted guide from a
 * tip text, shows a masked contact number taken from the account string, and wires the three
 * period tabs and the submit button to one debounced listener. Submit is refused until a tab sets
 * selectedWeek; otherwise showSubmitFailure turns the choice into a date, writes it onto the hotel
 * item, and submitOrder sends it with a progress dialog that either callback dismisses. Success
 * opens a success fragment in FragmentContainerActivity and closes this screen; two ObserverHub
 * channels can also close it.
 */
package com.torvara.android.view.hotel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.HotelSubmitSuccessFragment;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DistributionChannel;
import unnamed.DataObserver;
import unnamed.DateUtils;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.OrderItemFormatter;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.TipKey;
import unnamed.WeddingPageData;

/**
 * 预约酒店
 */
public class AppointmentActivity extends BaseOrderActivity {

	protected TextView phoneText,thisWeekText,nextWeekText,thisMonthText;
	protected LinearLayout hotelLayout;
	protected Button submitButton;
	protected EditText callInput;
	protected DxlTitleView titleView;
	private HotelDetail hotelItem;
	protected boolean enabled = true;
	/**
	 * 1 本周 2 下周 3 一个月内
	 */
	private int selectedWeek = 0;

	protected TextView selectedTextView;


	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.appointment_activity);
		// The same hotel object is read and updated by ChoseAppointmentDateActivity through its
		// recommend-reason text.
		hotelItem = (HotelDetail) ModelRegistry.getByKey("22");
		titleView = (DxlTitleView)findViewById(R.id.titleView);
		callInput = (EditText)findViewById(R.id.appointment_call);
		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(clickListener);
		hotelLayout = (LinearLayout)findViewById(R.id.appointment_hotel);
		WeddingPageData weddingPageData = (WeddingPageData) ModelRegistry.getByKey("61");
		String proview = weddingPageData.getTip(TipKey.Reserve_page_guide).getContent();
		String proviewStrings[] = null;
		// Each line of the tip becomes one bullet; an empty tip shows a single default sentence.
		if(!TextUtils.isEmpty(proview)) {
			if(proview.contains("\n")) {
				proviewStrings = proview.split("\n");
			} else {
				proviewStrings = new String[]{proview};
			}
		} else {
			proviewStrings = new String[]{"我们会安排酒店经理接待您"};
		}
		// A tip made only of newlines splits to an empty array, because split drops trailing empty
		// strings, and only then does the else branch run.
		if(proviewStrings.length>0){
			for (int i = 0; i < proviewStrings.length; i++) {
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.shape_circle);
				// Spacing is given in dp and converted to pixels for the current screen density.
				int paddingTop = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 21f);
				int paddingRight = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 5f);
				imageView.setPadding(0, paddingTop, paddingRight, 0);
				linearLayout.addView(imageView);
				TextView textView = new TextView(this);
				textView.setTextSize(14f);
				textView.setTextColor(Color.rgb(102, 102, 102));
				textView.setText(proviewStrings[i]);
				int paddingTop_textview = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 15f);
				int paddingBottom_textview = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 5f);
				textView.setPadding(0, paddingTop_textview, 0, paddingBottom_textview);
				linearLayout.addView(textView);
				hotelLayout.addView(linearLayout);
			}
		}else{
			String titles[] = {"aaa","bbb","ccc"};
			for (int i = 0; i < titles.length; i++) {
				TextView tv = new TextView(this);
				tv.setText(titles[i]);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_address_2);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv.setCompoundDrawables(drawable, null, null, null);
				hotelLayout.addView(tv);
			}
		}

		phoneText = (TextView)findViewById(R.id.appointment_num);
		// The account string is also kept as orderToken and sent with the order.
		String u = LoginManager.getEncryptedAccount();
		orderToken = u;
		String mobile = "";
		// Shows the first three and characters 7 to 10, e.g. "13812345678" becomes "138****5678";
		// a shorter or empty string leaves the number blank.
		if(!TextUtils.isEmpty(u) && u.length() >= 11) {
			mobile = u.subSequence(0, 3) + "****" + u.subSequence(7, 11);
		}
		phoneText.setText("您的联系手机是：" + mobile);
		thisMonthText = (TextView)findViewById(R.id.this_month);
		thisWeekText = (TextView)findViewById(R.id.this_week);
		nextWeekText = (TextView)findViewById(R.id.next_week);
		thisMonthText.setOnClickListener(clickListener);
		thisWeekText.setOnClickListener(clickListener);
		nextWeekText.setOnClickListener(clickListener);

		// Both registrations are undone in onDestroy.
		ObserverHub.getInstance("activity_exorder").addObserver(finishListener);
		ObserverHub.getInstance("activity").addObserver(finishListener);
	}

	@SuppressLint("SimpleDateFormat")
	private String showSubmitFailure() {
		Calendar calenda = Calendar.getInstance();
		System.out.println(calenda.get(Calendar.DAY_OF_WEEK));
		calenda.add(Calendar.DATE,  7*selectedWeek - calenda.get(Calendar.DAY_OF_WEEK) + 1);
		String date = DateUtils.format(calenda, 9);
		// Storing the date on the shared hotel item is how the chosen time reaches the
		// date-picking screen, which reads it back by splitting on whitespace.
		hotelItem.setRecommendReason(date);

		return date;
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_Hotel_Reserve);
	}

	private void submitOrder() {
		Map<String, String> map = new HashMap<String, String>();
		if(hotelItem != null) {
			map.put("itemId", hotelItem.getHotelId());
		}
		// The analytics map only gets itemId when a hotel item is present.
		Analytics.onEventWithParams(this, "酒店详情", "HotelDetail_Reserve_Ok_Order", "酒店详情_预约场地_确定（已登录", map);
		showProgress("正在提交，请稍等...", false, null);

		String shortName = hotelItem.getCity().getShortName();
		// The text typed into the call field is used as the visitor's name in the message sent
		// with the order.
		final String nickName = callInput.getText().toString();

		// Only reached with selectedWeek between 1 and 3, since the submit click refuses zero.
		String time = showSubmitFailure();

		// The request takes positional arguments, so their order must match submitHotelOrder's
		// parameters; the last one is a readable sentence combining name, date and hotel name.
		new HotelRequest().submitHotelOrder(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				// Both callbacks dismiss the progress dialog shown above, so it never stays up
				// after a reply.
				dismissProgress();
				BaseSubmitSuccessFragment fragment = new HotelSubmitSuccessFragment();
		        Bundle args = new Bundle();
		        args.putInt("resourceId",
		                        R.drawable.ic_submit_success_1);
		        args.putString("successTitle", "我们正在为您预约");
		        args.putString("successDes", "请您留意专业婚礼顾问的来电回复：\n" + NumberParser.getServicePhone());
		        args.putInt("enter_place", 3);
		        fragment.setArguments(args);
		        // The success fragment is handed over through the static field before the
		        // container activity starts, and this screen then finishes.
		        FragmentContainerActivity.contentFragment = fragment;
		        jumpActivity(FragmentContainerActivity.class);
		        finish();

			}

			@Override
			public void onErrorReceived(ResultCode response) {
				dismissProgress();
				showToast("预约失败，请重试！");
			}

		}
		, orderToken
		, shortName
		, ""
		, hotelItem.getName()
		, hotelItem.getHotelId()
		, ""
		, ""
		, ""
		, time
		, ""
		, OrderItemFormatter.format(shortName, 3)
		, DistributionChannel.getChannel()
		, DistributionChannel.getSubChannel()
		, nickName + "先生/女士，希望在" + time + ",看" + hotelItem.getName() );

	}


	/**
	 * Handles the three period tabs and the submit button; each tab sets selectedWeek to 1, 2 or 3
	 * and highlights itself.
	 */
	private DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onViewClick(View v) {
			Map<String, String> map = new HashMap<String, String>();
			if(hotelItem != null) {
				map.put("itemId", hotelItem.getHotelId());
			}
			switch(v.getId()) {
			case R.id.this_week:
				selectedWeek = 1;
				Analytics.onEventWithParams(AppointmentActivity.this, "免费预约看场地", "Reserve_ThisWeek_But", "本周", map);
				highlightTab(thisWeekText);
				break;
			case R.id.next_week:
				selectedWeek = 2;
				Analytics.onEventWithParams(AppointmentActivity.this, "免费预约看场地", "Reserve_NextWeek_But", "下周", map);
				highlightTab(nextWeekText);
				break;
			case R.id.this_month:
				selectedWeek = 3;
				Analytics.onEventWithParams(AppointmentActivity.this, "免费预约看场地", "Reserve_ThisMonth_But", "一个月内", map);
				highlightTab(thisMonthText);
				break;
			case R.id.submit:
				Analytics.onEvent(AppointmentActivity.this, "免费预约看场地", "HotelReservation_ImSubmit", "立即提交");
				// Zero is the initial value and means no period has been chosen yet.
				if(selectedWeek == 0) {
					showToast("请选择日期");
				} else {
					submitOrder();
				}
				break;
			}
		}
	};




	@Override
	protected void onDestroy() {
		ObserverHub.getInstance("activity_exorder").removeObserver(finishListener);
		ObserverHub.getInstance("activity").removeObserver(finishListener);
		super.onDestroy();
	}

	/**
	 * Either registered channel closes this activity when notified.
	 */
	private DataObserver finishListener = new DataObserver() {
		@Override
		public void update(Object arg) {
			finishActivity();
		}
	};

	/**
	 * Keeps a single tab highlighted: the new one turns pink, the previous one goes back to grey,
	 * and re-tapping the same tab leaves it pink.
	 */
	protected void highlightTab(TextView v) {
		v.setTextColor(Color.rgb(253, 97, 140));
		if (selectedTextView != null && selectedTextView != v) {
			selectedTextView.setTextColor(Color.rgb(102, 102, 102));
		}

		selectedTextView = v;
	}
}
