/*
 * Collects a delivery address for an order gift and sends it to the server. The region comes from
 * a picker over a fixed list of districts, and the city is always set to "上海市". Text watchers cap
 * remarks at 100 characters and strip name input that is not a Chinese character or an English
 * letter. On submit, validateForm checks the fields. If a serialized OrderGift was passed in, it
 * is updated; otherwise a new one is created from the apply id. A reply with code 0 shows a
 * success toast and closes the screen after two seconds.
 */
package com.torvara.android.view.ordergift;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.ordergift.OrderGift;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.OptionPicker;
import unnamed.OrderGiftRequest;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * 收货地址填写
 */
public class OrderGiftAddressSubmitActivity extends BaseActivity {
	private DxlTitleView titleView;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private EditText remarksEdit;
	private TextView regionView;
	private TextView serviceDescView;
	private Button submitButton;

	/**
	 * Its options are the regions list; the selected index comes back as options1.
	 */
	private OptionPicker<String> regionPicker;

	@Override
	public Object initAnalyticsScreenName() {
		return "P_Gift_DingDanLi_Address";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ordergift_address_submit);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		submitButton = (Button) findViewById(R.id.btn_submit);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		addressEdit = (EditText) findViewById(R.id.edit_address);
		remarksEdit = (EditText) findViewById(R.id.edit_remarks);
		regionView = (TextView) findViewById(R.id.text_region);
		serviceDescView = (TextView) findViewById(R.id.text_service_desc);
		setupViews();
	}

	/**
	 * 初始化界面
	 */
	private void setupViews() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("key_title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setTitle(title);
		}

		final List<String> regions = new ArrayList<String>();
		regions.add("黄浦区");
		regions.add("徐汇区");
		regions.add("长宁区");
		regions.add("静安区");
		regions.add("普陀区");
		regions.add("虹口区");
		regions.add("杨浦区");
		regions.add("闵行区");
		regions.add("宝山区");
		regions.add("嘉定区");
		regions.add("浦东新区");
		regions.add("金山区");
		regions.add("松江区");
		regions.add("青浦区");
		regions.add("奉贤区");
		regions.add("崇明区");
		// The first district is shown by default, so the region is never empty when the form is
		// submitted.
		regionView.setText(regions.get(0));

		regionPicker = new OptionPicker<String>(new OptionPicker.Builder(this, new OptionPicker.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes straight into regions, e.g. 2 selects the third entry.
				regionView.setText(regions.get(options1));
			}
		}).setTextColor(Color.BLACK).setAccentColor(Color.parseColor("#ff3366")));
		regionPicker.setOptions(regions);

		// 选择地区
		regionView.setOnClickListener(clickListener);
		// 服务
		serviceDescView.setOnClickListener(clickListener);
		remarksEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A paste that goes past 100 characters keeps only the first 100. The setText call
				// fires this watcher again, but the length is then 100, so it does not loop.
				if (s.length() > 100) {
					remarksEdit.setText(s.subSequence(0, 100));
					showToast("您输入的字数已达到上限100字");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s))
					return;
				// Only the newly inserted text is checked. On a deletion count is 0, so input is
				// empty and the loop below does nothing.
				String input = s.subSequence(start, start + count).toString();
				char[] chars = input.toCharArray();
				for (char c : chars) {
					if (!isChineseChar(c) && !((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
						// replace removes every occurrence of the inserted text, not just the new
						// one. For example, typing "1" into "a1b" gives "ab".
						nameEdit.setText(s.toString().replace(input, ""));
						// setText moves the cursor to the start, so it is put back at the end.
						nameEdit.setSelection(nameEdit.length());
						showToast("请勿填写汉字/英文以外的字符");
						return;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		submitButton.setOnClickListener(clickListener);
	}

	private boolean isChineseChar(char c) {
		// Matches one character in the CJK range U+4E00 to U+9FA5. The pattern is recompiled on
		// every call.
		String regex = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(c + "");
		return matcher.matches();
	}

	/**
	 * 提交结果
	 * 
	 * @param success 是否提交成功
	 */
	private void showSubmitResult(boolean success) {
		if (success) {
			showToast("恭喜您提交成功\n婚礼帮会尽快为您审核");
			// Posted on the button's handler, so the screen closes 2000 ms after the toast
			// appears.
			submitButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					finishActivity();
				}
			}, 2000);

		} else {
			showToast("提交失败，请重试");
		}
	}

	/**
	 * 验证表单数据
	 */
	private boolean validateForm() {
		// Checks run in order and stop at the first failure, showing one toast. The phone check
		// only tests for a leading "1", so "123" passes.
		if (TextUtils.isEmpty(nameEdit.getText())) {
			showToast("请选择您的真实姓名");
			return false;
		}
		if (TextUtils.isEmpty(phoneEdit.getText()) || !phoneEdit.getText().toString().startsWith("1")) {
			showToast("请填写正确的手机号");
			return false;
		}
		if (TextUtils.isEmpty(addressEdit.getText())) {
			showToast("请填写详细地址");
			return false;
		}
		return true;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the region view, the service link and the submit button, told
			// apart by reference.
			if (v == regionView) {
				regionPicker.show();
			} else if (v == serviceDescView) {
				Intent intent = new Intent(OrderGiftAddressSubmitActivity.this, BaseWebViewActivity.class);
				intent.putExtra("url", "http://m.wedding.example/CuXiao/1226");
				intent.putExtra("titleRightIconShow", false);
				jumpActivity(intent);
			} else if (v == submitButton) {
				// Logged before validation, so every tap is counted, even one that fails the
				// checks.
				Analytics.onEvent(OrderGiftAddressSubmitActivity.this,"申请订单礼_收货地址", "B_DingDanLi_Input", "提交");
				if (validateForm()) {
					// A passed-in OrderGift means update; otherwise a new one is built from
					// "key_apply_id". If neither is present, the tap silently does nothing.
					OrderGift orderGift = (OrderGift) getIntent().getSerializableExtra("key_confirm_order");
					if (orderGift == null) {
						String applyId = getIntent().getStringExtra("key_apply_id");
						if (TextUtils.isEmpty(applyId)) {
							return;
						}
						OrderGift newOrderGift = new OrderGift();
						newOrderGift.setApplyId(applyId);
						newOrderGift.setCity("上海市");
						newOrderGift.setConsigneeRegion(regionView.getText().toString());
						newOrderGift.setConsigneeAddress(addressEdit.getText().toString());
						newOrderGift.setConsigneeName(nameEdit.getText().toString());
						newOrderGift.setConsigneePhone(phoneEdit.getText().toString());
						if (TextUtils.isEmpty(remarksEdit.getText().toString())) {
							// Empty remarks are sent as a single space, not an empty string.
							newOrderGift.setConsigneeRemarks(" ");
						} else {
							newOrderGift.setConsigneeRemarks(remarksEdit.getText().toString());
						}
						OrderGiftRequest orderGiftRequest = new OrderGiftRequest(
								new RequestOptions.Builder().withStartListener(new LoadingDialogController(OrderGiftAddressSubmitActivity.this)).build());
						orderGiftRequest.createOrderGift(new BusinessHandler(OrderGiftAddressSubmitActivity.this) {
							@Override
							public void onDataReceived(Object obj) {
								try {
									JSONObject resultJSON = new JSONObject(obj.toString());
									// A missing code defaults to -1 and counts as failure; the
									// server's "error" text is shown, or an empty toast if that is
									// absent.
									if (resultJSON.optInt("code", -1) == 0) {
										showSubmitResult(true);
									} else {
										showToast(resultJSON.optString("error"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									showSubmitResult(false);
								}
							}

							@Override
							public void onErrorReceived(ResultCode code) {
								showSubmitResult(false);
							}
						}, newOrderGift);

					} else {
						// Updates the deserialized copy from the intent with the form fields
						// before sending it.
						orderGift.setCity("上海市");
						orderGift.setConsigneeRegion(regionView.getText().toString());
						orderGift.setConsigneeAddress(addressEdit.getText().toString());
						orderGift.setConsigneeName(nameEdit.getText().toString());
						orderGift.setConsigneePhone(phoneEdit.getText().toString());
						if (TextUtils.isEmpty(remarksEdit.getText().toString())) {
							orderGift.setConsigneeRemarks(" ");
						} else {
							orderGift.setConsigneeRemarks(remarksEdit.getText().toString());
						}
						OrderGiftRequest orderGiftRequest = new OrderGiftRequest(new RequestOptions.Builder().withStartListener(new LoadingDialogController(OrderGiftAddressSubmitActivity.this)).build());
						orderGiftRequest.updateOrderGift(new BusinessHandler(OrderGiftAddressSubmitActivity.this) {
							@Override
							public void onDataReceived(Object obj) {
								try {
									JSONObject resultJSON = new JSONObject(obj.toString());
									if (resultJSON.optInt("code", -1) == 0) {
										showSubmitResult(true);
									} else {
										showToast(resultJSON.optString("error"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									showSubmitResult(false);
								}
							}

							@Override
							public void onErrorReceived(ResultCode code) {
								showSubmitResult(false);
							}
						}, orderGift);
					}
				}
			}
		}
	};
}
