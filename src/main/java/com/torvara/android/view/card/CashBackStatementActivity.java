/*
 * Shows a fixed cash-back disclaimer screen built entirely in code: a vertical LinearLayout
 * holding a title bar with a back button, followed by a padded TextView with four numbered
 * clauses. The same screen-name string is returned for analytics.
 */
package com.torvara.android.view.card;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.widget.DxlTitleView;

import unnamed.DensityUtil;

/**
 * 现金返还声明界面
 */
public class CashBackStatementActivity extends BaseActivity {

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    public String getScreenName() {
        return "CashBackStatementActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        LinearLayout r = new LinearLayout(this);
        r.setOrientation(LinearLayout.VERTICAL);
        DxlTitleView titleView = new DxlTitleView(this, null);
        titleView.setTitle("返现免责声明");
        titleView.showLeftBackBtn(true);
        r.addView(titleView);
        TextView tv = new TextView(this);
        // The padding is 16dp on the left and right and 20dp on top, with none at the bottom.
        int padding = DensityUtil.dip2px(getResources().getDisplayMetrics(), 16f);

        tv.setPadding(padding, DensityUtil.dip2px(getResources().getDisplayMetrics(), 20f), padding, 0);
        // Adds no extra spacing and uses a 1.3 line-height multiplier to space out the long
        // clauses.
        tv.setLineSpacing(0, 1.3f);
        tv.setTextSize(13f);
        tv.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        tv.setText("1、 本人认可并同意参与乐缘网“红包免费送”活动领取现金，汇至本人提供的支付宝/银行卡账户中。因错误填写支付宝/银行卡账户、收款人姓名、手机号码等必备要素，导致无法领取现金，或乐缘网根据填写信息发放至其他人账户的，损失由本人（填写人个人）自行承担，与乐缘网无关。\n\n2、 在“红包免费送”领取过程中，可能遇到不可抗力、同时人数过多等风险因素，使领取发生障碍或中断。出现上述情形时，乐缘网将努力在第一时间及时进行修复，但是由此给用户或第三方造成的损失，乐缘网在法律范围内免责。\n\n3、  乐缘网不会在“红包免费送”活动中嵌入他人信息，或为第三方做推荐，用户基于错误判断而使用其他界面致损害的，乐缘网不承担任何责任。\n\n4、  用户因手机遗失、被盗，（支付宝/银行卡）账户被盗、被冻结，导致无法领取现金、无法使用现金，被他人窃取现金的，乐缘网不承担任何责任，由用户本人自行负责承担。");

        r.addView(tv);

        // Set as the content only after both children are added.
        setContentView(r);
    }

}
