package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng share's single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler). The
 * stand-in starts no sign-in screen, so no result ever comes back to it.
 */
public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
