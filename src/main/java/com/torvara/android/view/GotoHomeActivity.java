/*
 * Translucent pass-through screen that starts HomeTabsActivity with any extras it received, then
 * finishes at once.
 */
package com.torvara.android.view;

import android.content.Intent;
import android.os.Bundle;

import com.torvara.android.BaseActivity;

public class GotoHomeActivity extends BaseActivity {

    @Override
    public Object initAnalyticsScreenName() {
        return "GotoHomeActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        Intent intent = new Intent(this, HomeTabsActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        jumpActivity(intent);
        finish();
    }
}
