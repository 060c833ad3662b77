/*
 * Gift center menu that maps each of five tapped icons to an analytics event and, for most of
 * them, a screen to open. onClick logs the event and prepares an intent, and one shared
 * jumpActivity call at the end starts it; the web-page entry starts its own intent and returns
 * early.
 */
package com.torvara.android.view.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.ordergift.OrderGiftMainActivity;

import unnamed.Analytics;
import unnamed.AppConfig;

public class GiftCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView  orderGiftIcon,arrivalGiftIcon,registerGiftIcon,referralGiftIcon;
    private TextView couponCenterIcon;

    @Override
    public Object initAnalyticsScreenName() {
        return "P_Gift_Home";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.gift_center_layout);

        couponCenterIcon = (TextView) findViewById(R.id.gift_center_icon);
        orderGiftIcon = (ImageView) findViewById(R.id.gift_center_icon1);
        arrivalGiftIcon = (ImageView) findViewById(R.id.gift_center_icon2);
        registerGiftIcon = (ImageView) findViewById(R.id.gift_center_icon3);
        referralGiftIcon = (ImageView) findViewById(R.id.gift_center_icon4);

        setListeners();

    }

    private void setListeners() {
        couponCenterIcon.setOnClickListener(this);
        orderGiftIcon.setOnClickListener(this);
        arrivalGiftIcon.setOnClickListener(this);
        registerGiftIcon.setOnClickListener(this);
        referralGiftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The order gift opens its own activity.
            case R.id.gift_center_icon1:
                Analytics.onEvent(this, "领取礼包", "B_Gift_DingDanLi", "订单礼");
                intent = new Intent(this, OrderGiftMainActivity.class);
                break;
            // Only the event is logged here; intent stays null, so the check at the end skips
            // navigation.
            case R.id.gift_center_icon2:
                Analytics.onEvent(this, "领取礼包", "B_Gift_DaoDianLi", "到店礼");
                break;
            case R.id.gift_center_icon3:
                Analytics.onEvent(this, "领取礼包", "B_Gift_ZhuCeLi", "注册礼");
                // The register gift and the coupon center below open the same list activity, and
                // the "position" extra tells it which tab to show first: 0 here, 1 there.
                intent = new Intent(this, GiftZhuCeListActivity.class);
                intent.putExtra("position", 0);
                break;
            case R.id.gift_center_icon4:
                Analytics.onEvent(this, "领取礼包", "B_Gift_TuiJianLi", "推荐礼");

                Intent startIntent = new Intent(this, BaseWebViewActivity.class);
                startIntent.putExtra("title", "推荐礼");
                // The current city's short name is added as a query parameter, so the page follows
                // the city selected in the app.
                startIntent.putExtra("url", "http://event.marketing.example/M-Marketing/TuiJianYouLi?city="
                        + AppConfig.getCurrentCity().getShortName());
                startIntent.putExtra("titleRightIconShow", false);
                startIntent.putExtra("statString", "P_Gift_TuiJianLi");
                jumpActivity(startIntent);
                // Returns instead of breaking, because this case has already launched its screen.
                return;
            case R.id.gift_center_icon:
                Analytics.onEvent(this, "领取礼包", "B_Gift_LiQuanCenter", "礼券中心");
                intent = new Intent(this, GiftZhuCeListActivity.class);
                intent.putExtra("position", 1);
                break;
        }

        // Null for any click without a target, including ids not handled by the switch.
        if (intent != null){
            jumpActivity(intent);
        }
    }
}
