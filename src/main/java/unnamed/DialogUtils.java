package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Menu dialogs: a list of items, the listener told the index of the one tapped. The WithCancel
 * and WithStyles forms add a cancel button (its text, or 取消 when none is given), which tells the
 * listener items.length. An empty title shows no title.
 */
public class DialogUtils {

    public interface OnMenuItemClickListener {
        void onSelected(int which);
    }

    public static Dialog showMenuDialog(Context context, String title, String[] items, String cancelText,
                                        OnMenuItemClickListener listener) {
        return show(context, title, items, null, listener);
    }

    public static Dialog showMenuDialogWithCancel(Context context, String title, String[] items, String cancelText,
                                                  OnMenuItemClickListener listener) {
        return show(context, title, items, TextUtils.isEmpty(cancelText) ? "取消" : cancelText, listener);
    }

    public static Dialog showMenuDialogWithStyles(Context context, String title, String[] items, String cancelText,
                                                  OnMenuItemClickListener listener) {
        return showMenuDialogWithCancel(context, title, items, cancelText, listener);
    }

    /**
     * The cancel listener runs when the dialog is cancelled; cancelable says whether back and
     * outside taps cancel it.
     */
    public static Dialog showMenuDialogWithCancel(Context context, String title, String[] items, String cancelText,
                                                  OnMenuItemClickListener listener,
                                                  DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        Dialog dialog = showMenuDialogWithCancel(context, title, items, cancelText, listener);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * styles are text appearances for the items in order; the plain dialog list ignores them.
     */
    public static Dialog showMenuDialogWithStyles(Context context, String title, String[] items, String cancelText,
                                                  OnMenuItemClickListener listener, int[] styles) {
        return showMenuDialogWithStyles(context, title, items, cancelText, listener);
    }

    private static Dialog show(Context context, String title, final String[] items, String cancelText,
                               final OnMenuItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) listener.onSelected(which);
            }
        });
        if (cancelText != null) builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onSelected(items.length);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
