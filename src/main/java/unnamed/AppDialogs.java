/*
 * Builds and shows the app's custom dialogs: each method inflates its own layout into a Dialog
 * styled with R.style.dialog, fills text views from the arguments, wires buttons so a click
 * dismisses the dialog and forwards to an optional caller listener, then applies cancelability and
 * shows it. The two-button variants all pass through showGravityDialog, while the gift and order
 * dialogs also size their window from the screen width. Apart from the lazily created shared
 * instance, no state is kept between calls, so every call builds a fresh dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppDialogs {

    /**
     * Shared instance created on the first getInstance call; the class has no instance fields, so
     * the object only gives access to the non-static methods.
     */
    private static AppDialogs instance;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static AppDialogs getInstance() {
        if (instance == null) {
            instance = new AppDialogs();
        }
        return instance;
    }

    /**
     * Same as showGravityDialog with the message centred horizontally and the close icon always
     * hidden, because showClose is fixed to false.
     */
    public void showTwoButtonDialog(Activity activity, String title,
                                    String message, String okTxt, String cancelTxt,
                                    final OnClickListener okListener, final OnClickListener cancelListener,
                                    boolean canCancel) {
        showGravityDialog(activity, title, message, Gravity.CENTER_HORIZONTAL, okTxt, cancelTxt,
                okListener, cancelListener, false, canCancel);
    }

    /**
     * Like showTwoButtonDialog, but the caller chooses whether the close icon is shown.
     */
    public void showTwoButtonDialogCancelable(Activity activity, String title,
                                              String message, String okTxt, String cancelTxt,
                                              final OnClickListener okListener, final OnClickListener cancelListener, boolean showClose,
                                              boolean canCancel) {
        showGravityDialog(activity, title, message, Gravity.CENTER_HORIZONTAL, okTxt, cancelTxt,
                okListener, cancelListener, showClose, canCancel);
    }

    /**
     * General builder behind the two-button dialogs: gravity applies only to the message text, an
     * empty or null okTxt or cancelTxt hides that button, and canCancel decides whether the back
     * key may close the dialog. Each button dismisses the dialog before invoking its listener.
     */
    public void showGravityDialog(Activity activity, String title,
                                  String message, int gravity, String okTxt, String cancelTxt,
                                  final OnClickListener okListener, final OnClickListener cancelListener,
                                  boolean showClose, boolean canCancel) {

        // A new Dialog is made per call and nothing is cached, so repeated calls show separate
        // dialogs.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.alert_dialog_view, null);

        dialog.setContentView(convertView);
        TextView titleView = (TextView) convertView.findViewById(R.id.title);

        Button leftBtn = (Button) convertView.findViewById(R.id.leftBtn);
        Button rightBtn = (Button) convertView.findViewById(R.id.rightBtn);
        ImageButton closeView = (ImageButton) convertView.findViewById(R.id.btn_close);

        TextView messageView = (TextView) convertView
                .findViewById(R.id.message);
        titleView.setText(title);
        messageView.setGravity(gravity);

        // GONE takes the button out of the layout; the text and listener set below are still
        // applied to it but have no visible effect.
        if (TextUtils.isEmpty(okTxt)) {
            leftBtn.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(cancelTxt)) {
            rightBtn.setVisibility(View.GONE);
        }

        // The close icon is hidden unless requested; when shown, it dismisses without calling
        // either listener.
        if (!showClose) {
            closeView.setVisibility(View.GONE);
        }

        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so a null listener simply closes the dialog
                // and a non-null one runs with the dialog already closing.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // Closing through the icon notifies neither caller listener, unlike the two buttons.
        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        leftBtn.setText(okTxt);
        rightBtn.setText(cancelTxt);

        messageView.setText(message);
        // With canCancel false the back key does not close the dialog, leaving the buttons or the
        // close icon as the only way out.
        dialog.setCancelable(canCancel);
        dialog.show();
    }

    /**
     * Shows a confirmation of account details with a locally stored image and returns the dialog
     * so the caller can close it later; the ok button's listener is attached as given and does not
     * dismiss the dialog by itself. imgPath must not be null, since its prefix is checked
     * directly.
     */
    public Dialog showAlipayInfoDialog(Activity activity, boolean canCancel, String imgPath, View.OnClickListener okListener,
                                       View.OnClickListener backListener,
                                       String account, String user_name, String bankName) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);

        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.alert_alipay_info_dialog_view, null);

        dialog.setContentView(convertView);
        // When a bank name is given it is shown with a fixed suffix appended; otherwise the
        // layout's default text stays.
        if (!TextUtils.isEmpty(bankName)) {
            ((TextView) convertView.findViewById(R.id.bank_name)).setText(bankName + "卡号");
        }
        convertView.findViewById(R.id.btn_ok).setOnClickListener(okListener);
        String url = imgPath;
        // Paths lacking the file: scheme get "file:/" prefixed before being handed to the image
        // loader; a path already starting with file: is used unchanged.
        if (!imgPath.startsWith("file:")) {
            url = "file:/" + imgPath;
        }
        ImageLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(R.id.chose_img));
        ((TextView) convertView.findViewById(R.id.alipay_account)).setText(account);
        ((TextView) convertView.findViewById(R.id.alipay_user_name)).setText(user_name);
        // The back control runs the caller's listener first and then cancels the dialog, so any
        // cancel listener later set on the returned dialog also fires.
        convertView.findViewById(R.id.back_last).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onClick(v);
                }
                dialog.cancel();
            }
        });
        convertView.findViewById(R.id.btn_ok).setOnClickListener(okListener);
        dialog.setCancelable(canCancel);
        dialog.show();
        return dialog;
    }

    /**
     * Variant with its own layout where every text is optional: an empty title, message or button
     * text keeps whatever the layout defines, and both buttons always stay visible.
     */
    public void showNewDialog(Activity activity, String title,
                              String message, String okTxt, String cancelTxt,
                              final OnClickListener okListener, final OnClickListener cancelListener,
                              boolean canCancel) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.alert_dialog_new_view, null);
        dialog.setContentView(convertView);

        if (!TextUtils.isEmpty(title)) {
            ((TextView) convertView.findViewById(R.id.title)).setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            ((TextView) convertView.findViewById(R.id.message)).setText(message);
        }

        if (!TextUtils.isEmpty(okTxt)) {
            ((TextView) convertView.findViewById(R.id.okBtn)).setText(okTxt);
        }

        if (!TextUtils.isEmpty(cancelTxt)) {
            ((TextView) convertView.findViewById(R.id.cancelBtn)).setText(cancelTxt);
        }

        // Both buttons dismiss before invoking their listener, matching showGravityDialog.
        convertView.findViewById(R.id.okBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        convertView.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        dialog.setCancelable(canCancel);
        dialog.show();

    }

    /**
     * Shows a gift prompt. Tapping the gift image or the ok button runs the same listener and then
     * dismisses, while cancel only dismisses. The window width is derived from the screen width,
     * and the height is copied from the gift image's layout height.
     */
    public void showGiftDialog(Activity activity, String content, boolean canCancel, final android.view.View.OnClickListener clickListener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.register_gift_dialog_view, null);
        dialog.setContentView(convertView);
        ((TextView) convertView.findViewById(R.id.dialog_content)).setText(content);
        // The image's layout params are read here so their height can size the window below; the
        // cast requires the image to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((ImageView) convertView.findViewById(R.id.gift_container)).getLayoutParams();
        convertView.findViewById(R.id.gift_container).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener runs before dismissal, the reverse of the order in
                // showGravityDialog.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        convertView.findViewById(R.id.okBtn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        convertView.findViewById(R.id.cancelBtn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(canCancel);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Example: if getScreenWidth returns 1080 and dip2px returns 240, the width is 840; with
        // 1800 and 160 the width is 1640, over 1500, so it becomes a fixed 1000.
        lp.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 80); // 宽度

        if (lp.width > 1500) {
            lp.width = 1000;
        }
        // Copies the image's declared height as is, so a MATCH_PARENT or WRAP_CONTENT constant
        // there becomes the window's height setting too.
        lp.height = layoutParams.height;
        // The changed attributes only take effect once they are set back on the window.
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Static, so it can be called without the shared instance. The dialog is always cancelable,
     * and its single button records an analytics event before dismissing.
     */
    public static void showGiftInfoDialog(final Activity activity, String giftProduct, String giftCondition, String giftDate) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.alert_gift_info_dialog_view, null);
        dialog.setContentView(convertView);
        ((TextView) convertView.findViewById(R.id.gift_product)).setText(giftProduct);
        ((TextView) convertView.findViewById(R.id.gift_condition)).setText(giftCondition);
        ((TextView) convertView.findViewById(R.id.gift_date)).setText(giftDate);
        convertView.findViewById(R.id.okBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when this button closes the dialog, not when the back
                // key cancels it.
                Analytics.onEvent(activity, "礼券说明", "B_LiQuan_Info_Cancel", "关闭");
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses a narrower inset than the gift dialog, and a width over 1500 is capped at 1300; for
        // example, 1700 becomes 1300.
        lp.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 30); // 宽度
        if (lp.width > 1500) {
            lp.width = 1300;
        }

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Two-button dialog where okTxt and okListener belong to rightBtn and cancelTxt to leftBtn,
     * the opposite sides from showGravityDialog. Empty text keeps the layout's default, and both
     * buttons stay visible.
     */
    public void showInvitationDialog(Activity activity,
                                     String message, String okTxt, String cancelTxt,
                                     final OnClickListener okListener,
                                     final OnClickListener cancelListener, boolean canCancel) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.alert_dialog_invitation_view, null);
        dialog.setContentView(convertView);

        if (!TextUtils.isEmpty(message)) {
            ((TextView) convertView.findViewById(R.id.message)).setText(message);
        }

        if (!TextUtils.isEmpty(okTxt)) {
            ((TextView) convertView.findViewById(R.id.rightBtn)).setText(okTxt);
        }

        if (!TextUtils.isEmpty(cancelTxt)) {
            ((TextView) convertView.findViewById(R.id.leftBtn)).setText(cancelTxt);
        }

        convertView.findViewById(R.id.rightBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        convertView.findViewById(R.id.leftBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        dialog.setCancelable(canCancel);
        dialog.show();

    }

    /**
     * Dialog with up to two buttons. An empty label hides its button and leaves it without a
     * listener; otherwise a click runs the listener and then dismisses. setCancelable is never
     * called, so the dialog keeps Dialog's default back-key behaviour.
     */
    public void showOrderGiftDialog(Activity activity, String title,
                                    String content, String button1Text,
                                    final OnClickListener button1Listener,
                                    String button2Text,
                                    final OnClickListener button2Listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.ordergift_dialog_view, null);

        ((TextView)(convertView.findViewById(R.id.title))).setText(title);

        ((TextView)(convertView.findViewById(R.id.content))).setText(content);

        Button button1 = (Button) (convertView.findViewById(R.id.btn1));
        Button button2 = (Button) (convertView.findViewById(R.id.btn2));

        button1.setText(button1Text);
        button2.setText(button2Text);

        // Visibility is set explicitly in both branches, so the layout's default does not decide
        // it.
        if(TextUtils.isEmpty(button1Text)){
            button1.setVisibility(View.GONE);
        }else{
            button1.setVisibility(View.VISIBLE);
            button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(button1Listener != null){
                        button1Listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        if(TextUtils.isEmpty(button2Text)){
            button2.setVisibility(View.GONE);
        }else{
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(button2Listener != null){
                        button2Listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        // Content can be set after the wiring because every lookup above goes through convertView
        // directly, not through the dialog.
        dialog.setContentView(convertView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Same width rule as showGiftDialog, but no height is set, so the window keeps its default
        // height.
        lp.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 80); // 宽度

        if (lp.width > 1500) {
            lp.width = 1000;
        }

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Uses the stock AlertDialog, so its message and title views are found by framework and
     * AppCompat ids. The positive button has no listener and only closes the dialog.
     */
    public static void showOrderSuccessDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog mAlertDialog = builder.setTitle("恭喜您订制成功").setMessage("稍后示例客服将会联系您，请留意电话：400-000-0000").setPositiveButton("确定", null).create();

        // Showing must come before the styling below, because the dialog's button and text views
        // are only created once it is shown and the lookups would return null earlier.
        mAlertDialog.show();
        //设置字体为粗体
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //设置提示内容字体大小
        ((TextView)mAlertDialog.findViewById(android.R.id.message)).setTextSize(14);
        //修改内容字体颜色
        ((TextView)mAlertDialog.findViewById(android.R.id.message)).setTextColor(context.getResources().getColor(R.color.lighter_gray));
        //修改行间距
        ((TextView)mAlertDialog.findViewById(android.R.id.message)).setLineSpacing(DensityUtil.dip2pxExact(context, 7), 1.0f);
        //修改标题大小
        ((TextView)mAlertDialog.findViewById(R.id.alertTitle)).setTextSize(16);
    }
}
