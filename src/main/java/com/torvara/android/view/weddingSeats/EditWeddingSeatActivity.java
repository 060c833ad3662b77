/*
 * Edits the wedding's groom name, bride name and total table count. On start it requests the
 * totals through getSeatTagList and fills the fields from the shared SeatState's total seat. The
 * save button checks that all fields are filled and that the count is in 1–199. A lower count than
 * the stored one needs confirmation first. saveSeatBatch then sends the values, and the total-seat
 * data in the store is cleared when the screen is destroyed.
 */
package com.torvara.android.view.weddingSeats;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.AppDialogs;
import unnamed.CodeMsgParser;
import unnamed.DataCache;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SeatApi;
import unnamed.SeatState;

public class EditWeddingSeatActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText groomNameEdit, brideNameEdit, seatCountEdit;
	private SeatState seatStore;

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.Seating_Information);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.set_wedding_seat_layout);
		// Shared store under key "53". Both loadSeatInfo and the save check read its total seat.
		seatStore = (SeatState) DataCache.getByKey("53");
		initViews();
		loadSeatInfo();
	}

	private void initViews() {
		groomNameEdit = (EditText) findViewById(R.id.setWeddingSeatGroomName);
		brideNameEdit = (EditText) findViewById(R.id.setWeddingSeatBrideName);
		seatCountEdit = (EditText) findViewById(R.id.setWeddingSeatNum);
		Button saveBtn = (Button) findViewById(R.id.setWeddingSeatSaveBtn);
		// Shows the keyboard for the groom field after 800 ms, once the window is up.
		groomNameEdit.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) groomNameEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(groomNameEdit, 0);
			}
		}, 800);
		// Warns while the user types but blocks nothing. For example, "0" or "250" shows the
		// toast, while "12" shows none. The real range check runs again in onClick.
		seatCountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					if ("0".equals(s.toString())
							|| Integer.parseInt(s.toString()) > 199) {
						showToast("输入有误，婚宴桌数只能在1-199之间!");
					}
				}
			}
		});

		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(groomNameEdit.getText())
				&& !TextUtils.isEmpty(brideNameEdit.getText())
				&& !TextUtils.isEmpty(seatCountEdit.getText())) {
			if (Integer.parseInt(seatCountEdit.getText().toString()) != 0
					&& Integer.parseInt(seatCountEdit.getText().toString()) <= 199) {
				WeddingSeatModel seatModel = seatStore.getTotalSeat();
				if (seatModel != null) {
					int oldSeat = Integer.parseInt(seatModel.getTotal_desks());
					int newSeat = Integer.parseInt(seatCountEdit.getText()
							.toString());
					// For example, a stored total of 20 and a new count of 15 show "您的婚宴将删除5桌 ,
					// 确定吗？" before saving. A count equal to or above 20 saves at once.
					if (newSeat < oldSeat) {
						String contentString = "您的婚宴将删除"
								+ (oldSeat - newSeat) + "桌 , 确定吗？";
						// The cancel button has no listener, so it only closes the dialog. Confirm
						// reads the fields again at click time, so edits made while the dialog is
						// open are the ones saved.
						AppDialogs.getInstance().showTwoButtonDialog(this, "",
								contentString, "取消", "确定", null,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										saveSeat(groomNameEdit.getText()
												.toString(), brideNameEdit
												.getText().toString(),
												seatCountEdit.getText()
														.toString());

									}
								}, true);
					} else {
						saveSeat(groomNameEdit.getText().toString(),
								brideNameEdit.getText().toString(), seatCountEdit
										.getText().toString());
					}
				}
			} else {
				showToast("输入有误，婚宴桌数只能在1-199之间!");
			}
		} else {
			showToast("请填写完整名单信息");
		}
	}

	/**
	 * Fills the fields from the store's total seat rather than from the callback's data. A null
	 * total or an error leaves the fields empty.
	 */
	private void loadSeatInfo() {
		LoadingDialogController loadingDialogController = new LoadingDialogController(
				this, "加载中");
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(loadingDialogController).build();
		SeatApi orderApi = new SeatApi(options);

		orderApi.getSeatTagList(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object data) {
				WeddingSeatModel seatModel = seatStore.getTotalSeat();
				if (seatModel != null) {
					groomNameEdit.setText(seatModel.getGroom_name());
					brideNameEdit.setText(seatModel.getBride_name());
					seatCountEdit.setText(seatModel.getTotal_desks());
				}
			}

			@Override
			public void onErrorReceived(ResultCode errorCode) {
			}
		});
	}

	/**
	 * Sends groom name, bride name and table count as strings, with a "保存中" loading dialog as the
	 * start listener.
	 */
	private void saveSeat(String groomName, String brideName, String deskNum) {
		LoadingDialogController loadingDialogController = new LoadingDialogController(
				this, "保存中");
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(loadingDialogController).build();
		SeatApi orderApi = new SeatApi(options);

		orderApi.saveSeatBatch(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				if (data instanceof CodeMsgModel) {
					// Only code "1" closes the form and refreshes the seat list. Other codes leave
					// the form open without a message.
					if ("1".equals(((CodeMsgModel) data).getCode())) {
						finishActivity();
						ObserverHub.getInstance("refresh_wedding_seat_list")
								.notifyObservers("refresh");
					}
				}
			}

			@Override
			public void onErrorReceived(ResultCode errorCode) {
				showToast("保存失败，请重试！");
			}

		}, new CodeMsgParser(), groomName, brideName, deskNum);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the total-seat part of the shared store when this screen closes.
		seatStore.reset("clean_total_seatinfo");
	}
}
