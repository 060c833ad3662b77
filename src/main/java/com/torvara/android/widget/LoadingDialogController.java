/*
 * Shows and hides a loading dialog for a request-start callback. show adds a new
 * ProgressDialogFragment carrying the message, or a fixed default when the message is empty, plus
 * the cancel settings. dismiss closes the fragment from the latest show, in each case only while
 * the activity is not finishing.
 */
package com.torvara.android.widget;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.library.widget.RequestStartListener;

public class LoadingDialogController implements RequestStartListener {
    private ProgressDialogFragment progressDialog;
    private BaseActivity activity;
    private String message;
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;

    public LoadingDialogController(BaseActivity activity) {
        this.activity = activity;
    }

    public LoadingDialogController(BaseActivity activity,String message) {
        this.activity=activity;
        this.message = message;
    }

    public LoadingDialogController(BaseActivity activity, String message, boolean cancelable) {
        this.activity=activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void show() {
        // A new fragment is made on every call, and the field keeps only the newest one for
        // dismiss.
        progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(TextUtils.isEmpty(message)?"\u52a0\u8f7d\u4e2d...":message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCancelListener(cancelListener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(progressDialog, "loadingDialogFragment");
        // commitAllowingStateLoss commits even after the activity has saved state, where a plain
        // commit throws IllegalStateException.
        if(transaction!=null && !activity.isFinishing()) {
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void dismiss() {
        if(progressDialog!=null && !activity.isFinishing()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
