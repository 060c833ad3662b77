/*
 * Shows the order confirmation screen for one overseas-wedding package and hands the order off to
 * payment. It reads city, product name, person count and the package price model from the fragment
 * arguments. It computes the undiscounted total, then asks the discount layout for offers. Each
 * discount result sets the amount to pay and reveals the order details and the settlement bar.
 * Pressing settle needs a departure date chosen first. It then runs login, a pay-methods request
 * and `goToPay`, which fires a booking request and opens `PayActivity`. An observer on a named
 * `ObserverHub` channel closes the activity; it is added in `createContentView` and removed in
 * `onDestroy`.
 */
package com.torvara.android.view.overseaswedding;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.overseaswedding.WeddingPriceModel;
import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.DatePickerHelper;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.materialcalendarview.CalendarDay;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.BizJsonBuilder;
import unnamed.DataObserver;
import unnamed.DateUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.ResultCode;

public class HoneymoonCreateOrderFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Package chosen before this screen, taken from the "key_package_model" argument; it supplies
	 * the per-person display price, the package name and the sku id.
	 */
	private WeddingPriceModel priceModel;

	private String cityName;
	private String productName;
	
	/**
	 * Number of people; it multiplies the per-person price and defaults to 2 when the "key_num"
	 * argument is absent.
	 */
	private int count;

	private EditText remarksEdit;

	private TextView cityText, titleText, packageText, displayPriceText, countText, realPriceText;

	private DiscountLayout discountLayout;

	private DxlImageLayout imageLayout;

	private LinearLayout settlementLayout;

	private Button settlementButton;

	private View settlementLine;

	private DxlLoadingLayout loadingLayout;

	private DxlInfoBar dateInfoBar;

	/**
	 * Undiscounted amount, count times the display price; it stays 0 when no price model was
	 * passed.
	 */
	private double totalPrice;

	/**
	 * Amount actually charged, set only in the discount callback; it feeds the pay-methods request
	 * and both money fields of the pay model.
	 */
	private double payPrice;

	/**
	 * Latest result from the discount layout; its coupon type goes to the pay-methods request and
	 * the whole object goes into the pay model.
	 */
	private DiscountLayout.DiscountResult discountInfo;

	/**
	 * Departure date as year-month-day joined by "-", with month and day not zero-padded; it is
	 * null until the picker returns a day.
	 */
	private String departDate;

	private ScrollView scrollView;

	@Override
	public Object getAnalyticsScreenName() {
		return "OverseasWeddingCreateOrderFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens and pans the window rather than resizing
		// it when the remarks field takes focus.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View rootView = inflater.inflate(R.layout.activity_honeymoon_create_order, null);

		loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loading_layout);
		dateInfoBar = (DxlInfoBar) rootView.findViewById(R.id.select_date_btn);
		remarksEdit = (EditText) rootView.findViewById(R.id.remarks_edit);
		cityText = (TextView) rootView.findViewById(R.id.city_name);
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		packageText = (TextView) rootView.findViewById(R.id.package_name);
		displayPriceText = (TextView) rootView.findViewById(R.id.display_price);
		displayPriceText.setVisibility(View.VISIBLE);
		countText = (TextView) rootView.findViewById(R.id.count_text);
		realPriceText = (TextView) rootView.findViewById(R.id.real_price_text);
		discountLayout = (DiscountLayout) rootView.findViewById(R.id.discount_layout);
		discountLayout.setDiscountCallback(discountCallback);
		imageLayout = (DxlImageLayout) rootView.findViewById(R.id.image_layout);
		settlementLayout = (LinearLayout) rootView.findViewById(R.id.settlement_layout);
		settlementButton = (Button) rootView.findViewById(R.id.settlement_btn);
		settlementLine = rootView.findViewById(R.id.settlement_line);
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

		bindClicks();

		// Registration that lets a successful honeymoon order close this screen; `onDestroy`
		// removes the same listener from the same channel, so both names must stay in step.
		ObserverHub.getInstance("honeymoon_order_success_finish_activity").addObserver(finishListener);

		cityName = getArguments().getString("key_city");
		productName = getArguments().getString("key_name");
		count = getArguments().getInt("key_num", 2);
		
		priceModel = (WeddingPriceModel) getArguments().getSerializable("key_package_model");
		// Must follow the argument reads above because the total uses `count` and `priceModel`.
		loadDiscountPrice();

		return rootView;
	}

	@Override
	public void onDestroy() {
		ObserverHub.getInstance("honeymoon_order_success_finish_activity").removeObserver(finishListener);
		super.onDestroy();
	}

	private void bindClicks() {
		dateInfoBar.setOnClickListener(this);
		settlementButton.setOnClickListener(this);
	}

	private DataObserver finishListener = new DataObserver() {

		@Override
		public void onNotify(Object data) {
			finishActivity();
		}
	};

	private void loadDiscountPrice() {
		totalPrice = 0;
		if (null != priceModel) {
			// For example, count 2 and display price "1999" give 3998.0; a display price that is
			// not numeric makes `parseDouble` throw `NumberFormatException`.
			totalPrice = count * Double.parseDouble(priceModel.getDisplayPrice());
		}
		// The total is passed as a string built from the double, so 3998.0 travels as "3998.0";
		// the loading layout is handed over for the discount request.
		discountLayout.loadDiscount(this, "" + totalPrice, DiscountLayout.ProductType.HONEYMOON, "7809", "", loadingLayout);
	}

	private DiscountLayout.DiscountCallback discountCallback = new DiscountLayout.DiscountCallback() {

		@Override
		public void onDiscountChanged(DiscountLayout.DiscountResult discountResult) {
			discountInfo = discountResult;
			
			double discountPrice = NumberParser.toDouble(discountResult.getAmount());
			// A negative discount is treated as none, so the pay price never exceeds the total.
			if (discountPrice < 0) {
				discountPrice = 0;
			}
			// For example, total 3998.0 minus discount 200 gives 3798.0, shown after the yen sign
			// in Java's default double format.
			payPrice = totalPrice - discountPrice;
			realPriceText.setText(Html.fromHtml("<font color='#333333'>实付金额:</font><font color='#ff3366'>"
					+ "\u00A5" + payPrice + "</font>"));

			// Order details and the settlement bar appear only once a discount result has arrived,
			// so the user cannot settle before `payPrice` is set.
			showOrderInfo();
		}
	};

	private void showOrderInfo() {
		String imageUrl = getArguments().getString("key_image");
		imageLayout.displayImage(imageUrl);
		cityText.setText(cityName);
		titleText.setText(productName);
		packageText.setText("套餐: " + priceModel.getName());
		displayPriceText.setText("\u00A5" + priceModel.getDisplayPrice() + "/人");
		countText.setText("x" + count);
		settlementLayout.setVisibility(View.VISIBLE);
		settlementLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_date_btn:
			DatePickerHelper.showDatePicker(getContext(), new DatePickerHelper.OnDateSelectedListener() {
				@Override
				public void onDateSelected(CalendarDay day) {
					if (day == null) {
						showToast("请选择一个日期");
					} else {
						int year = day.getYear();
						// `CalendarDay` months are treated as zero-based here, so 1 is added
						// before the month is shown and stored.
						int month = day.getMonth() + 1;
						int date = day.getDay();
						departDate = year + "-" + month + "-" + date;
						dateInfoBar.setValueName(year + "年" + month + "月" + date + "日");
					}
				}
			});
			break;
		case R.id.settlement_btn:
			// The date bar still holds the literal "请选择" value when no date has been picked, so
			// settlement stops with a toast.
			if ("请选择".equals(dateInfoBar.getValueName())) {
				showToast("请输入出发日期");
				return;
			}
			submitOrder();
			break;
		default:
			break;
		}
	}

	private void submitOrder() {
		// Runs the login flow first; the pay-methods request starts only from the result callback.
		LoginManager.login(activity, new LoginStatusListener() {

			@Override
			public void onResult(boolean isLogin) {
				// pay method api
				HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(
						new LoadingDialogController(activity)));
				homeApi.getPayMethods(new BusinessHandler(activity) {

					@Override
					public void onDataReceived(Object data) {
						// Only an `OrderPayMethodsModel` result moves on to payment; any other
						// data is ignored silently.
						if (data instanceof OrderPayMethodsModel) {
							OrderPayMethodsModel methodsModel = (OrderPayMethodsModel) data;
							goToPay(methodsModel);
						}
					}

					@Override
					public void onErrorReceived(ResultCode errorType) {
						showToast("获取支付方式失败，请重试");
					}
				}, payPrice + "", discountInfo.getCouponType());
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * Fires a booking request whose remark holds the current time, then builds the pay model and
	 * opens `PayActivity` in the same call. The pay screen does not wait for the booking callback.
	 */
	private void goToPay(OrderPayMethodsModel methodsModel) {
		JSONObject shareObj = new JSONObject();
		try {
			shareObj.put("name", productName);
			shareObj.put("skuname", priceModel.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> bInfo = new HashMap<String, String>();
		// The current time is formatted with `DateUtils` pattern 7 and appended to the fixed
		// remark prefix.
		bInfo.put("remark", "海外婚礼-档期" + DateUtils.formatDate(DateUtils.currentTime(), 7));
		String biData = BizJsonBuilder.mapToJson(bInfo);
		HomeApi homeApi = new HomeApi();
		homeApi.submitBooking(new BusinessHandler(activity) {

			@Override
			public void onDataReceived(Object data) {
				dismissProgress();
				OrderModel orderModel = (OrderModel) data;
				if ("1".equals(orderModel.getCode())) {

				}
			}

			@Override
			public void onErrorReceived(ResultCode errorType) {
			}
		}, 64, "9", biData);

		HoneymoonPayModel mPayModel = new HoneymoonPayModel();
		mPayModel.setPayBusiness(PayStrategy.PayType.HONEYMOON);
		mPayModel.setCommon_name(getArguments().getString("key_bizname"));
		mPayModel.setOrderFrom("ANDROID");
		// Display money and order amount are both the discounted `payPrice`; the count is sent as
		// a string.
		mPayModel.setDisplay_money(payPrice + "");
		mPayModel.setCount(count + "");
		mPayModel.setOrderAmount(payPrice + "");
		mPayModel.setOrderRemark(remarksEdit.getText().toString());

		mPayModel.setDepart_date(departDate);
		mPayModel.setDepart_city(cityName);
		mPayModel.setDiscountInfo(discountInfo);

		JSONObject payExtraObj = new JSONObject();
		try {
			// The extra JSON carries the package sku id and the person count for the pay screen.
			payExtraObj.put("sku_id", priceModel.getId());
			payExtraObj.put("num", count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPayModel.setExtra(payExtraObj.toString());

		Intent intent = new Intent(activity, PayActivity.class);
		// `PayActivity` reads the pay model and the pay methods under these two extra keys.
		intent.putExtra("pay_model", mPayModel);
		intent.putExtra("pay_methods_model", methodsModel);
		jumpActivity(intent);
	}
}
