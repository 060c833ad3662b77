/*
 * Shows an app-update prompt as a dialog fragment and then shows download progress inside it.
 * setUpdateInfo fills the title, message, force flag and listeners, and onCreateDialog reads them
 * once to build the view. The confirm button fades the button panel out, fades the progress layer
 * in, and calls confirmListener. The fragment registers with the "app_update" ObserverHub from
 * onCreate until onDismiss, so percentages published there reach onUpdate. In force-update mode
 * the cancel button is gone, and the back key needs two presses within three seconds, which ends
 * the app through the activity's quitApp.
 */
package com.torvara.android.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

import unnamed.DataObserver;
import unnamed.ObserverHub;

public class AppUpdateDialog extends DialogFragment implements DataObserver {

    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private Button leftButton;
    private Button rightButton;
    public String title;
    public String message;
    public Dialog dialog;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;
    private TextView progressText;
    /**
     * Read in onCreateDialog to choose the layout and by the key listener on every back press.
     */
    public boolean forceUpdate;
    private LinearLayout buttonPanel;
    private RelativeLayout progressLayer;
    private LinearLayout forceUpdateLayout;
    private View contentView;
    /**
     * Time of the last back press that only showed the toast, in milliseconds. A second press is
     * measured against it.
     */
    private long lastBackTime;
    private BaseActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hub registration must stay paired with the removal in onDismiss. While registered, every
        // value published under this key reaches onUpdate.
        ObserverHub.getInstance("app_update").addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Zeroed so the first back press after the view is built always takes the toast branch,
        // because the current time minus zero is far above 3000.
        lastBackTime = 0l;
        activity = (BaseActivity) getActivity();
        // getDialog() is not null here, since DialogFragment builds the dialog in onCreateDialog
        // before it asks for a view.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean b = false;
                // Back is consumed only in force-update mode. Otherwise false is returned, and the
                // dialog handles back itself as a normal cancel.
                if (forceUpdate) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        long currentTime = System.currentTimeMillis();
                        // Example: presses at 10000 and 12500 ms differ by 2500, below 3000, so
                        // the app quits. Had the second press come at 14000, the toast would show
                        // again and the window would restart from 14000.
                        if (currentTime - lastBackTime < 3 * 1000) {
                            activity.quitApp();
                        } else {
                            activity.showToast("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
                            lastBackTime = currentTime;
                        }
                        b = true;
                    }
                }
                return b;
            }
        });
        // The base result leaves layout to the dialog, which already holds contentView from
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog reads these fields once
     * and nothing re-reads them later.
     */
    public void setUpdateInfo(String title, String message, boolean forceUpdate, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        this.title = title;
        this.message = message;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.app_update_dialog_new, null);
        dialog.setContentView(contentView);
        // Runs after the dialog is assigned, because setupWindow reads dialog.getWindow().
        setupWindow();
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        leftButton = (Button) contentView.findViewById(R.id.leftBtn);
        rightButton = (Button) contentView.findViewById(R.id.rightBtn);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        buttonPanel = (LinearLayout) contentView.findViewById(R.id.ll_button_panel);
        progressLayer = (RelativeLayout) contentView.findViewById(R.id.rl_progress_layer);
        forceUpdateLayout = (LinearLayout) contentView.findViewById(R.id.ll_force_update);
        titleView.setText(title + "\u65b0\u7248\u4e0a\u7ebf");
        messageView.setText(message);
        // A maximum of 100 lets onUpdate pass its percentage straight to setProgress.
        progressBar.setMax(100);
        if (forceUpdate) {
            forceUpdateLayout.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two 300 ms fades play one after the other, 600 ms in all, so the progress
                // layer appears only once the button panel has fully faded. Only alpha changes.
                // confirmListener is called at once and does not wait for the animation.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator o1 = ObjectAnimator.ofFloat(buttonPanel, "alpha", 1, 0);
                ObjectAnimator o2 = ObjectAnimator.ofFloat(progressLayer, "alpha", 0, 1);
                o1.setDuration(300);
                o2.setDuration(300);
                set.playSequentially(o1, o2);
                set.start();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        // With forceUpdate the left button is hidden and never gets a listener, so no button
        // dismisses the dialog.
        if (!forceUpdate) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before it notifies, so cancelListener runs while the dialog is
                    // already closing.
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * 设置弹出框样式：宽度与屏幕相同，居中显示
     */
    private void setupWindow() {
        // Display.getWidth() gives the width in pixels, and that value is written into the window
        // attributes.
        Display d = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        p.width = d.getWidth();
        window.setAttributes(p);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the hub from sending progress to a dialog that has been dismissed.
        ObserverHub.getInstance("app_update").removeObserver(this);
    }

    @Override
    public void onUpdate(Object object) {
        // The payload must be an Integer percentage, or the cast throws ClassCastException. A
        // value of -1 closes the dialog, and the allowing-state-loss variant avoids an exception
        // if state was already saved.
        int progress = (Integer) object;
        if (progress == -1) {
            this.dismissAllowingStateLoss();
        }
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
    }
}
