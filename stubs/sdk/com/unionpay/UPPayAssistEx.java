package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvara.stubs.StandIn;

import java.lang.reflect.Method;

/**
 * Stand-in for UnionPay's payment plug-in (com.unionpay.UPPayAssistEx). Billing: no payment is
 * ever made. startPay answers, on the main thread, as the plug-in does when the user cancels: the
 * calling activity's onActivityResult gets request code 10, RESULT_OK and an Intent with
 * pay_result = "cancel".
 */
public final class UPPayAssistEx {

    static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static int startPay(final Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        final Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                deliver((Activity) context, result);
            }
        }, 0);
        return 0;
    }

    /** Calls the activity's onActivityResult as the plug-in's screen would on closing. */
    private static void deliver(Activity activity, Intent result) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, result);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
