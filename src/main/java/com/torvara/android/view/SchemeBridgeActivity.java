/*
 * Hands the intent's data uri to DeepLinkRouter, opens SplashActivity when the router returns -1,
 * and always finishes immediately.
 */
package com.torvara.android.view;

import android.os.Bundle;

import com.torvara.android.BaseActivity;

import unnamed.DeepLinkRouter;

/**
 * 解析Uri的中转Activity
 */
public class SchemeBridgeActivity extends BaseActivity {

    @Override
    public Object initAnalyticsScreenName() {
        return SchemeBridgeActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A translucent theme, so this pass-through screen has no visible window.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        int result = DeepLinkRouter.openUri(this, this, getIntent().getData());
        if (-1 == result) {
            jumpActivity(SplashActivity.class);
        }

        finish();
    }
}
