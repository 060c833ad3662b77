/*
 * Edits one table's name and guest list. The table comes from the "seatInfoKey" extra, or is
 * fetched again by desk id when "page_from" is set. The activity joins one of two static activity
 * lists, chosen by whether "page_from" is present, and leaves that list in onDestroy. A successful
 * save finishes every activity in that list and tells "refresh_wedding_seat_list" observers to
 * reload. Leaving with the title's left button or the back key asks for confirmation when the
 * guest text differs from the loaded table.
 */
package com.torvara.android.view.weddingSeats;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;
import com.torvara.android.widget.DxlClearEditText;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.CodeMsgParser;
import unnamed.DataCache;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SeatApi;
import unnamed.SeatState;

public class EditSingleWeddingSeatActivity extends BaseActivity implements DxlTitleView.OnTitleClickListener {

	private DxlClearEditText seatNameInput;
	private EditText peopleInput;
	/**
	 * The table being edited. It starts from the intent extra and is replaced by the shared
	 * store's single seat after reloadSeatInfo succeeds.
	 */
	private WeddingSeatModel seatInfo;
	private SeatState seatStore;
	/**
	 * Chooses between two flows. Without it the activity belongs to
	 * ShowSingleWeddingSeatActivty.activities; with it, to
	 * WeddingSeatResearchActivity.activityStack.
	 */
	private String pageFrom;

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.Seating_Text);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.edit_single_wedding_seat_layout);
		// The same SeatState instance is read under key "53" by every seat screen here, so data
		// one screen loads is visible to the others.
		seatStore = (SeatState) DataCache.getByKey("53");

		// seatInfo stays null when the extra is absent, and fillForm then leaves both fields
		// empty.
		seatInfo = getIntent().getSerializableExtra("seatInfoKey") == null ? null
				: (WeddingSeatModel) getIntent().getSerializableExtra(
						"seatInfoKey");
		pageFrom = getIntent().getStringExtra("page_from");

		// Registering here is what lets a successful save close this screen together with the
		// screens that opened it.
		if (pageFrom == null) {
			ShowSingleWeddingSeatActivty.activities.add(this);
		} else {
			WeddingSeatResearchActivity.activityStack.add(this);
		}
		bindViews();
		fillForm();

	}

	private void bindViews() {
		DxlTitleView titleView = (DxlTitleView) findViewById(R.id.editSingleSeatTitleView);
		seatNameInput = (DxlClearEditText) findViewById(R.id.editSingleSeatName);
		peopleInput = (EditText) findViewById(R.id.editSingleSeatPeople);
		// Waits 800 ms before asking the input method to show the keyboard for the name field,
		// giving the window time to come up first.
		seatNameInput.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) seatNameInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(seatNameInput, 0);
			}
		}, 800);
		titleView.setOnTitleClickListener(this);
	}

	private void fillForm() {
		if (seatInfo != null) {
			// Opened from the single-seat view, the passed model is used as is. From the other
			// entry point, only its desk id is used and the table is reloaded.
			if (TextUtils.isEmpty(pageFrom)) {
				seatNameInput.setText(seatInfo.getDesk_name());
				peopleInput.setText(seatInfo.getCustoms());
			} else {
				reloadSeatInfo();
			}
		}
	}

	/**
	 * Only checks that both fields are non-empty. The guest text is sent to the server as typed.
	 */
	private boolean validateInput() {
		boolean result = true;
		if (TextUtils.isEmpty(seatNameInput.getText())
				|| TextUtils.isEmpty(peopleInput.getText())) {
			result = false;
			showToast("请填写完整名单信息!");
		}
		return result;
	}

	@Override
	public boolean onLeftClick() {
		boolean result = false;
		if (!TextUtils.isEmpty(peopleInput.getText()) && seatInfo != null) {
			if (!seatInfo.getCustoms().equals(
					peopleInput.getText().toString())) {
				showLeaveDialog();
			} else {
				finishActivity();
			}
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!seatInfo.getCustoms().equals(
					peopleInput.getText().toString())) {
				showLeaveDialog();
			} else {
				finishActivity();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showLeaveDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("名单还未保存，确定返回？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishActivity();
					}
				}).setNegativeButton("取消", null).create();
		// The positive button is styled only after show(), because the dialog's buttons are only
		// set up once it is shown.
		alertDialog.show();
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(
				Typeface.defaultFromStyle(Typeface.BOLD));

	}

	@Override
	public void onRightClick1() {
		if (validateInput()) {
			saveSeat();
		}
	}

	@Override
	public void onRightClick2() {

	}

	/**
	 * Sends the guest text, the desk id of seatInfo and the table name, in that order, with a
	 * "保存中" loading dialog as the request's start listener.
	 */
	private void saveSeat() {
		LoadingDialogController loadingDialogController = new LoadingDialogController(
				this, "保存中");
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(loadingDialogController).build();

		SeatApi orderApi = new SeatApi(options);

		// On code "1" every activity in the chosen list, this one included, is finished, and then
		// "refresh_wedding_seat_list" observers are told to reload. Other codes and errors show a
		// toast and leave the screen open.
		orderApi.saveSeatDesk(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				// Data that is not a CodeMsgModel is ignored without any message.
				if (data instanceof CodeMsgModel) {
					if ("1".equals(((CodeMsgModel) data).getCode())) {
						if (TextUtils.isEmpty(pageFrom)) {
							for (Activity act : ShowSingleWeddingSeatActivty.activities) {
								if (act != null) {
									act.finish();
								}
							}
						} else {
							for (Activity act : WeddingSeatResearchActivity.activityStack) {
								if (act != null) {
									act.finish();
								}
							}
						}
						ObserverHub.getInstance("refresh_wedding_seat_list")
								.notifyObservers("refresh");

					} else {
						showToast("保存失败");
					}
				}

			}

			@Override
			public void onErrorReceived(ResultCode errorCode) {
				showToast("保存失败");
			}

		}, new CodeMsgParser(), peopleInput.getText().toString(),
				seatInfo.getDesk_id(), seatNameInput.getText().toString());

	}

	/**
	 * The callback does not read its data argument. It fills the form from
	 * seatStore.getSingleSeat(), so the form changes only if that seat is set when the response
	 * arrives. Errors leave the form as it was.
	 */
	private void reloadSeatInfo() {
		LoadingDialogController loadingDialogController = new LoadingDialogController(
				this, "加载中");
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(loadingDialogController).build();

		SeatApi orderApi = new SeatApi(options);

		orderApi.getSeatListByDesk(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				if (seatStore.getSingleSeat() != null) {
					seatInfo = seatStore.getSingleSeat();
					seatNameInput.setText(seatInfo.getDesk_name());
					peopleInput.setText(seatInfo.getCustoms());
				}

			}

			@Override
			public void onErrorReceived(ResultCode errorCode) {

			}

		}, seatInfo.getDesk_id());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the "page_from" flow clears the single-seat entry in the store. The other flow
		// leaves it for ShowSingleWeddingSeatActivty, which clears it in its own onDestroy.
		if (TextUtils.isEmpty(pageFrom)) {
			ShowSingleWeddingSeatActivty.activities.remove(this);
		} else {
			WeddingSeatResearchActivity.activityStack.remove(this);
			seatStore.reset("clean_singleinfo");
		}
	}
}
