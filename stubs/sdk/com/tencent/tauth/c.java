package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torvara.stubs.StandIn;

/**
 * Stand-in for the QQ SDK's entry point (com.tencent.tauth.c; the callers use the obfuscated
 * names): a(appId, context) makes it; a(activity, scope, listener, ...) signs in, b(activity,
 * bundle, listener) shares to QQ, a(activity, bundle, listener) shares to Qzone. QQ is not on
 * this phone, so each reports back on the main thread as the SDK does when nothing was signed in
 * or shared: the listener's a() (cancelled).
 */
public class c {

    private c() {
    }

    public static c a(String appId, Context context) {
        return new c();
    }

    /** Sign in. */
    public void a(Activity activity, String scope, b listener, String s1, String s2, String s3) {
        cancelled(listener);
    }

    /** Share to QQ. */
    public void b(Activity activity, Bundle params, b listener) {
        cancelled(listener);
    }

    /** Share to Qzone. */
    public void a(Activity activity, Bundle params, b listener) {
        cancelled(listener);
    }

    private static void cancelled(final b listener) {
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        }, 0);
    }
}
