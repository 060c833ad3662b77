/*
 * Displays a title-less loading dialog with a transparent window and an optional message line.
 * setMessage and setCancelListener must be called before the view is created, because onCreateView
 * reads both once. Cancelling forwards to cancelListener through onCancel, and the message line is
 * hidden when there is no text.
 */
package com.torvara.android.widget;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;

public class ProgressDialogFragment extends DialogFragment {
    private DialogInterface.OnCancelListener cancelListener;
    private String message;
    private RotateAnimation spinAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A window feature must be requested before content is set. DialogFragment sets the
        // dialog's content only after onCreateView returns, so this call comes early enough.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnCancelListener(cancelListener);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        TextView progress_dialog_msg = (TextView) view.findViewById(R.id.progress_dialog_msg);
        progress_dialog_msg.setText(message);
        // A null or empty message hides the line, so no blank gap remains.
        if (TextUtils.isEmpty(message)) {
            progress_dialog_msg.setVisibility(View.GONE);
        }
        return view;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // DialogFragment makes itself the dialog's cancel listener after onCreateView, replacing
        // the one set there, so cancelListener is called from here.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if(spinAnimation!=null) {
            spinAnimation.cancel();
        }
    }
}
