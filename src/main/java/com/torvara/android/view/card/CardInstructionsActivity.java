/*
 * Builds a fixed help screen in code, with no layout resource: a vertical LinearLayout holding a
 * title bar with a back button and four TextViews. These alternate a heading and a body text on
 * what cards are and how to use them. The last body ends with the service hotline from
 * NumberParser.getServiceHotline().
 */
package com.torvara.android.view.card;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.widget.DxlTitleView;

import unnamed.DensityUtil;
import unnamed.NumberParser;

public class CardInstructionsActivity extends BaseActivity {

    @Override
    public Object initAnalyticsScreenName() {
        // Reports a plain class-name string as the screen name.
        return getScreenName();
    }

    public String getScreenName() {
        return "CardInstructionsActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Converts dp to pixels with the display metrics so spacing scales with density. Side
        // padding is 15dp, and headings get 20dp above them where body texts get 15dp.
        int padding = DensityUtil.dipToPx(getResources().getDisplayMetrics(), 15.0F);
        int headingTopPadding = DensityUtil.dipToPx(getResources().getDisplayMetrics(), 20.0F);
        
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        
        // Created without XML attributes, so its look comes only from the title and back-button
        // calls.
        DxlTitleView title = new DxlTitleView(this, null);
        title.setTitle("卡券说明");
        title.showLeftBackBtn(true);
        main.addView(title);
        
        TextView text1 = new TextView(this);
        text1.setPadding(padding, headingTopPadding, padding, 0);
        // No extra spacing is added; lines are spaced at 1.3 times the font height.
        text1.setLineSpacing(0f, 1.3f);
        text1.setTextSize(15f);
        // Headings use 15sp in a darker grey than the 13sp body texts.
        text1.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        text1.setText("什么是卡券？");
        main.addView(text1);
        
        TextView text2 = new TextView(this);
        text2.setPadding(padding, padding, padding, 0);
        text2.setLineSpacing(0f, 1.3f);
        text2.setTextSize(13f);
        text2.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        text2.setText("卡券是良缘汇发给用户的，用于在成功下单后领取现金奖励的一种优惠活动资格。用户通过良缘汇预订酒店或其他服务成功后，就可以在良缘汇网上申请领取一定金额的现金奖励。");
        main.addView(text2);
        
        TextView text3 = new TextView(this);
        text3.setPadding(padding, headingTopPadding, padding, 0);
        text3.setLineSpacing(0f, 1.3f);
        text3.setTextSize(15f);
        text3.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        text3.setText("如何使用卡券？");
        main.addView(text3);
        
        TextView text4 = new TextView(this);
        text4.setPadding(padding, padding, padding, 0);
        text4.setLineSpacing(0f, 1.3f);
        text4.setTextSize(13f);
        text4.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        text4.setText(" 用户领取卡券，并通过良缘汇预订酒店或者其他业务成功，就可以在我的卡券中申请返现，通过审核后即可获得相应的现金奖励。每个有效订单只能使用一张返现卡券。 详情可咨询客服热线："+ NumberParser.getServiceHotline());
        main.addView(text4);
        
        // The content view is set only after the whole tree has been built.
        setContentView(main);
    }
}
