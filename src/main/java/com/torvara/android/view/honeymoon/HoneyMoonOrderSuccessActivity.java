/*
 * Last step of a honeymoon booking: the user picks a travel month, confirms, and the screen posts
 * a booking request. Intent extras supply the selected package's price model, a phone number and
 * an order-source value, and the trip name comes from the ModelRegistry entry "b1". The month
 * label starts at the current month, can be changed through a year-month picker dialog, and its
 * text is sent as the travel date. On confirm, submitOrder packs the name, package name, display
 * price and month into a JSON string and submits it; the activity closes only when the response
 * code is "1", and otherwise shows the response message or a failure toast.
 */
package com.torvara.android.view.honeymoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.ItemPriceModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.timepicker.TimePicker;
import com.torvara.android.widget.timepicker.TimePickerBuilder;
import com.torvara.android.widget.timepicker.TimeUtils;
import com.torvara.library.controller.BusinessHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.HomeApi;
import unnamed.HoneymoonItem;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ResultCode;

public class HoneyMoonOrderSuccessActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout calendarLayout;
	private TextView orderTimeView;
	private Button finishButton;
	private ItemPriceModel priceModel;// 套餐项目价格模型
	private HoneymoonItem homeData;
	private String mobile;
	private int orderFrom;
	
	@Override
	public void initView(Bundle bundle) {
		setContentView(R.layout.honey_moon_order_success_layout);
		priceModel = (ItemPriceModel) getIntent().getSerializableExtra("model");
		mobile=getIntent().getStringExtra("mobile");
		// Falls back to 0x16 when the extra is missing; the value goes unchanged to submitBooking.
		orderFrom = getIntent().getIntExtra("order_from", 0x16);
		homeData = (HoneymoonItem) ModelRegistry.getByKey("b1");
		calendarLayout = (LinearLayout) findViewById(R.id.calendar_linearLayout);
		orderTimeView = (TextView) findViewById(R.id.order_time_textView);
		finishButton = (Button) findViewById(R.id.finish_btn);
		setOrderTime(Calendar.getInstance());
		calendarLayout.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	/**
	 * Calendar.MONTH counts from 0, so the code adds 1 (month index 2 shows as 3); the month is
	 * not zero-padded, unlike the picker's "yyyy-MM" pattern.
	 */
	public void setOrderTime(Calendar calendar) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1);
		orderTimeView.setText(buffer.toString());
	}

	private void showTimePicker(final TextView viewTime) {
		// Formatting now as "yyyy-MM" and parsing it back leaves the calendar on day 1 of the
		// current month; if the validity check fails, the calendar keeps the current moment.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String format="yyyy-MM";
		final String dateTime = sdf.format(new Date());
		View timepickerview = LayoutInflater.from(HoneyMoonOrderSuccessActivity.this).inflate(R.layout.timepicker, null);
		TimePickerBuilder builder = new TimePickerBuilder(HoneyMoonOrderSuccessActivity.this);
		final TimePicker timePicker = new TimePicker(timepickerview);
		timePicker.screenHeight = builder.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (TimeUtils.isValidDate(dateTime, format)) {
			try {
				calendar.setTime(sdf.parse(dateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 时间选择器
		TimePicker.setStartYear(year);
		timePicker.setShowYear(true);
		timePicker.setShowMonth(true);
		// 设置当前时间
		timePicker.setTime(year, month, day);
		AlertDialog.Builder alert = new AlertDialog.Builder(HoneyMoonOrderSuccessActivity.this);
		alert.setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The label changes only on confirm; cancel leaves it as it was.
						viewTime.setText(timePicker.getTime());
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_MiYue_Success);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_linearLayout:
			// 此处弹出日期控件
			showTimePicker(orderTimeView);
			break;
		case R.id.finish_btn://确定
			submitOrder();
			break;
		}
	}

	private void submitOrder() {
		// Caching is on for this request too; the progress shown next is dismissed in both
		// callbacks.
		HomeApi homeApi=new HomeApi(new ApiClient.RequestOptions().enableCache().build());
		showProgress("");
		// If building the JSON throws, the finally block still submits, with json left as the
		// empty string.
		String json="";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("_name", homeData.getName());
			jsonObject.put("_skuname", priceModel.getName());
			jsonObject.put("_skudisplayprice", priceModel.getDisplayPrice());
			// The travel date is the label's current text, whether it came from setOrderTime or
			// from the picker.
			jsonObject.put("_traveldate",orderTimeView.getText().toString());
			json=jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			homeApi.submitBooking(new BusinessHandler(this) {
				
				@Override
				public void onErrorReceived(ResultCode resultCode) {
					dismissProgress();
					showToast("下单失败");
				}
				
				@Override
				public void onDataReceived(Object data) {
					dismissProgress();
					OrderModel order=(OrderModel) data;
					// Only code "1" counts as success and closes the screen; any other code shows
					// the server's msg, while a transport error shows a fixed toast.
					if("1".equals(order.getCode())){//下单成功(下单失败时msg是错误信息)
						finish();
					}else{//客户端提示错误消息
						showToast(order.getMsg());
					}
				}
			}, orderFrom, "9", json);
		}
	}
}
