package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torvara.stubs.StandIn;

/**
 * Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent): createInstance(appId,
 * context) makes it; loginWithOEM(activity, scope, listener, ...) signs in, shareToQQ(activity,
 * bundle, listener) shares to QQ, shareToQzone(activity, bundle, listener) shares to Qzone. QQ is
 * not on this phone, so each reports back on the main thread as the SDK does when nothing was
 * signed in or shared: the listener's onCancel().
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Sign in. */
    public void loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel, String installChannel, String businessId) {
        cancelled(listener);
    }

    /** Share to QQ. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
    }

    /** Share to Qzone. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
    }

    private static void cancelled(final IUiListener listener) {
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        }, 0);
    }
}
