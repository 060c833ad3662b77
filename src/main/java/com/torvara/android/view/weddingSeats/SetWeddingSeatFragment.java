/*
 * Collects the groom's name, the bride's name and a wedding table count, checks them, and sends
 * them through SeatApi.saveSeatBatch. The hosting activity must implement OnSaveSeatListener,
 * because onAttach casts it and fails at attach time otherwise. The views are bound in
 * createContentView. The table count is checked as the user types and again when the save button
 * is clicked. Only a CodeMsgModel response with code "1" reaches onSaveSuccess.
 */
package com.torvara.android.view.weddingSeats;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.CodeMsgParser;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.SeatApi;
import unnamed.ResultCode;

public class SetWeddingSeatFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText groomNameEdit;
	private EditText brideNameEdit;
	private EditText seatNumEdit;
	/**
	 * Set in onAttach to the host activity; it is called only after a save whose response code is
	 * "1".
	 */
	private OnSaveSeatListener saveListener;

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.Seating_home);
	}

	/**
	 * Contract the hosting activity must implement to learn that a save went through.
	 */
	public interface OnSaveSeatListener {
		public void onSaveSuccess();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity lacks the interface, the cast's ClassCastException is rethrown with
			// the activity's text, so the fragment cannot attach to such an activity.
			saveListener = (OnSaveSeatListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement onSaveSeatListener");
		}
	}

	@Override
	public View createContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.set_wedding_seat_layout,
				null);
		groomNameEdit = (EditText) view.findViewById(R.id.setWeddingSeatGroomName);
		groomNameEdit.requestFocus();
		brideNameEdit = (EditText) view.findViewById(R.id.setWeddingSeatBrideName);
		seatNumEdit = (EditText) view.findViewById(R.id.setWeddingSeatNum);
		Button saveBtn = (Button) view.findViewById(R.id.setWeddingSeatSaveBtn);
		// Focus is taken at once, but showSoftInput is posted on the name field with an 800 ms
		// delay rather than called while the view is being built.
		groomNameEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) groomNameEdit
						.getContext()
						.getSystemService(
								SetWeddingSeatFragment.this.activity.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(groomNameEdit, 0);
			}
		}, 800);
		seatNumEdit.addTextChangedListener(new TextWatcher() {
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
				// This only warns with a toast and leaves the text as typed, which is why onClick
				// checks the range again. For example, "250" fails the > 199 test and "0" matches
				// the literal check; empty text is skipped, so deleting the text gives no warning.
				if (!TextUtils.isEmpty(s)) {
					if ("0".equals(s.toString())
							|| Integer.parseInt(s.toString()) > 199) {
						showToast("输入有误，婚宴桌数只能在1-199之间!");
					}
				}
			}
		});
		saveBtn.setOnClickListener(this);
		return view;
	}

	/**
	 * 保存座位表
	 */
	private void saveSeat(String groomName, String brideName, String seatNum) {
		// The loading dialog is attached as the start listener, and the response is parsed by
		// CodeMsgParser. A failed request shows the retry toast.
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(
						new LoadingDialogController(activity, "保存中"))
				.build();
		SeatApi api = new SeatApi(options);
		api.saveSeatBatch(new BusinessHandler(activity) {
			@Override
			public void onErrorReceived(ResultCode error) {
				SetWeddingSeatFragment.this.showToast("保存失败，请重试！");
			}

			@Override
			public void onDataReceived(Object object) {
				if (object instanceof CodeMsgModel) {
					CodeMsgModel codeMsg = (CodeMsgModel) object;
					// Any code other than "1", or a response that is not a CodeMsgModel, gives no
					// feedback.
					if ("1".equals(codeMsg.getCode())) {
						if (saveListener != null) {
							saveListener.onSaveSuccess();
						}
					}
				}
			}
		}, new CodeMsgParser(), groomName, brideName, seatNum);
	}

	@Override
	public void onClick(View v) {
		// The completeness check runs first, so parseInt below only sees non-empty text. The range
		// is inclusive: "1" and "199" are saved, "200" shows the toast.
		if (TextUtils.isEmpty(groomNameEdit.getText())
				|| TextUtils.isEmpty(brideNameEdit.getText())
				|| TextUtils.isEmpty(seatNumEdit.getText())) {
			showToast("请填写完整名单信息！");
		} else if (Integer.parseInt(seatNumEdit.getText().toString()) < 1
				|| Integer.parseInt(seatNumEdit.getText().toString()) > 199) {
			showToast("输入有误，婚宴桌数只能在1-199之间!");
		} else {
			saveSeat(groomNameEdit.getText().toString(), brideNameEdit.getText()
					.toString(), seatNumEdit.getText().toString());
		}
	}
}
