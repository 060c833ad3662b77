/*
 * Lets the user choose a year-month for the booking and submits it as the remark of a booking
 * request. selectedDate starts as the current year-month from showOrderTime, is replaced when the
 * picker dialog is confirmed, and is read by submitOrder. The order_from intent extra (default 64)
 * is passed to submitBooking, and a "1" result code closes the screen.
 */
package com.torvara.android.view.overseaswedding;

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
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.overseaswedding.OverseasWeddingModel;
import com.torvara.android.model.overseaswedding.WeddingPriceModel;
import com.torvara.android.widget.timepicker.TimePickerBuilder;
import com.torvara.android.widget.timepicker.TimeUtils;
import com.torvara.android.widget.timepicker.TimePicker;
import com.torvara.library.controller.BusinessHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.BizJsonBuilder;
import unnamed.HomeApi;
import unnamed.ResultCode;
import unnamed.ApiClient;

public class OverseasWeddingOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout calendarLayout;
	private TextView orderTimeView;
	private Button finishButton;
	private String selectedDate;
	private OverseasWeddingModel model;
	private String mobile;
	private WeddingPriceModel priceModel;
	private int orderFrom;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.overseas_wedding_order_success_layout);
		model = (OverseasWeddingModel) getIntent().getSerializableExtra("model");
		priceModel = (WeddingPriceModel) getIntent().getSerializableExtra("model_price");
		mobile = getIntent().getStringExtra("mobile");
		orderFrom = getIntent().getIntExtra("order_from", 64);
		calendarLayout = (LinearLayout) findViewById(R.id.calendar_linearLayout);
		orderTimeView =  (TextView) findViewById(R.id.order_time_textView);
		finishButton = (Button) findViewById(R.id.finish_btn);

		showOrderTime(Calendar.getInstance());
		calendarLayout.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1; the month is not zero-padded, so the third month
	 * shows as year followed by "-3". The same text is shown and kept in selectedDate.
	 */
	public void showOrderTime(Calendar when) {
		StringBuffer sb = new StringBuffer();
		sb.append(when.get(Calendar.YEAR)).append("-").append(when.get(Calendar.MONTH) + 1);
		orderTimeView.setText(sb.toString());
		selectedDate = sb.toString();
	}
	
	/**
	 * Seeds the picker from the current date formatted and parsed back through "yyyy-MM", which
	 * sets the day to the first of the month; if the check or parse fails, the calendar keeps the
	 * current date and day.
	 */
	private void showTimePicker(final TextView tv) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		View timepickerView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        TimePickerBuilder mTimePickerHelper = new TimePickerBuilder(this);
        final TimePicker pvTime = new TimePicker(timepickerView);
        pvTime.screenHeight = mTimePickerHelper.getHeight();

		Calendar calendardate = Calendar.getInstance();
		String showTime = format.format(new Date());
		if (TimeUtils.isValidDate(showTime, "yyyy-MM")) {
            try {
				calendardate.setTime(format.parse(showTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

		int startYear = calendardate.get(Calendar.YEAR);
		int startMonth = calendardate.get(Calendar.MONTH);
		int startDay = calendardate.get(Calendar.DATE);
		// The start year is set statically on TimePicker before the picker's time is set, so the
		// selectable range begins at the current year.
		TimePicker.setStartYear(startYear);

        pvTime.setCyclic(true);
        pvTime.setShowLabel(true);
        pvTime.setTime(startYear, startMonth, startDay);
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming replaces selectedDate with the picker's own time text, which may be
                // formatted differently from showOrderTime; cancelling leaves both the date and
                // the label unchanged.
                selectedDate = pvTime.getTime();
                tv.setText(pvTime.getTime());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

	@Override
	public Object initAnalyticsScreenName() {
		return OverseasWeddingOrderSuccessActivity.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_linearLayout:
			showTimePicker(orderTimeView);
			break;
		case R.id.finish_btn:
			submitOrder();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a JSON body with a single "remark" key made of a fixed prefix plus selectedDate; the
	 * progress dialog shown here is dismissed in both callbacks.
	 */
	private void submitOrder() {
		HomeApi request = new HomeApi(new ApiClient.RequestOptions().enableCache().build());
		showProgress("");
		Map<String,String> bizParams = new HashMap<>();
		bizParams.put("remark", "海外婚礼-档期"+selectedDate);
		String biz = BizJsonBuilder.mapToJson(bizParams);
		request.submitBooking(new BusinessHandler(this) {

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("预订失败，请稍后重试");
			}

			@Override
			public void onDataReceived(Object obj) {
				dismissProgress();
				OrderModel resultModel = (OrderModel) obj;
				String code = resultModel.getCode();
				// Only result code "1" counts as success and finishes the activity; any other code
				// shows the server's message and keeps the screen open.
				if("1".equals(code)){
					showVerifyToast("恭喜您，您已预订成功",3000L);
					finish();
				}else {
					showToast(resultModel.getMsg());
				}
			}

		}, orderFrom,"9",biz);
	}
}
