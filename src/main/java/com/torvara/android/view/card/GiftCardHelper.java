/*
 * Gives gift handlers shared UI helpers. It can show a confirm dialog through AppDialogs and short
 * toasts drawn from a custom layout. showFetchSuccess also closes the gift dialog when the
 * activity is a GiftDialogActivity and that dialog is showing.
 */
package com.torvara.android.view.card;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

import unnamed.AppDialogs;

public class GiftCardHelper {

	protected void showConfirmDialog(final BaseActivity activity, String title,
			String confirmText, int textGravity, String confirmButtonText, String cancelButtonText,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean isShowCancelButton,boolean isCancelable) {
		// Passes every argument through unchanged.
		AppDialogs.getInstance().showGravityDialog(activity, title, confirmText, textGravity, confirmButtonText,
				cancelButtonText, confirmListener, cancelListener, isShowCancelButton, isCancelable);
	}

	protected void showFetchSuccess(BaseActivity activity) {
		showToast(activity, activity.getString(R.string.detail_gift_fecht_success));
		// Only a GiftDialogActivity has a dialog to dismiss here. Other activities get the toast
		// alone.
		if (activity instanceof GiftDialogActivity) {
			if (((GiftDialogActivity) activity).getDialog().isShowing()) {
				((GiftDialogActivity) activity).getDialog().dismiss();
			}
		}
	}
	
	protected void showCreateOrderFail(BaseActivity activity) {
		showToast(activity, activity.getString(R.string.create_gift_order_fail));
	}

    protected void showToast(BaseActivity activity, String content) {
		// This is a short toast whose default view is replaced by the custom layout below. The
		// text is set on that layout's msg view.
		Toast toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
		// 加载自定义布局
		View view = LayoutInflater.from(activity).inflate(R.layout.toast_common_layout,
				null);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		msg.setText(content);
		toast.setView(view);
		// Gravity.FILL with zero offsets asks the toast view to fill the window in both
		// directions.
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.show();
	}
}
