/*
 * Displays a static example page whose content area, when tapped, opens HappyTimeWebActivity.
 */
package com.torvara.android.view.happytime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

public class HappyTimeExampleActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout contentLayout;


    @Override
    public Object initAnalyticsScreenName() {
        return "HappyTimeExampleActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_happy_time_example);
        initContentLayout();
    }

    public void initContentLayout() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_content:
                Intent intent = new Intent(HappyTimeExampleActivity.this, HappyTimeWebActivity.class);
                // Sets happy_time_flag to false. The album preview in HappyTimeActivity starts the
                // same activity by class without this extra.
                intent.putExtra("happy_time_flag",false);
                jumpActivity(intent);
                break;
            default:
                break;
        }
    }


}
