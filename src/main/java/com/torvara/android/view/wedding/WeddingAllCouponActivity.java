/*
 * Shows every benefit of a wedding coupon series on one screen and lets the user order it.
 * initView loads the inflated layout, reads the series id from the launching intent and takes the
 * coupon state from ModelRegistry; bindViews then caches the views, and bindData fills them.
 * setTextOrHide shows each optional text row only when its text is non-empty. Tapping the order
 * button logs an analytics event and hands the business id, series id and call value to
 * WeddingCarPayHandler.placeOrder.
 */
package com.torvara.android.view.wedding;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingCouponDetailModel;

import unnamed.Analytics;
import unnamed.CouponState;
import unnamed.ModelRegistry;

public class WeddingAllCouponActivity extends BaseActivity implements View.OnClickListener{
    private TextView seriesNameText;
    private LinearLayout tehuiLayout;
    private TextView tehuiText;
    private LinearLayout payLayout;
    private TextView payText;
    private LinearLayout daoDianLiLayout;
    private TextView daoDianLiText;
    private LinearLayout youHuiLayout;
    private TextView youHuiText;
    private View chuLayout;
    private TextView chuText;
    private TextView realPriceText,originPriceText;

    /**
     * Read by bindData and onClick with no null check, so the registry entry must be present
     * before initView binds data.
     */
    private CouponState couponDetail;
    /**
     * Taken from the intent's "series_id" extra and only forwarded to placeOrder when ordering.
     */
    private String seriesId;

    @Override
    public Object initAnalyticsScreenName() {
        return "WeddingAllCouponActivity";
    }

    @Override
    public void initView(Bundle bundle) {
        // Must run before bindViews, because findViewById finds nothing until the layout is
        // inflated.
        setContentView(R.layout.wedding_all_coupon_layout);
        seriesId = getIntent().getStringExtra("series_id");
        couponDetail = (CouponState)ModelRegistry.getByKey("89");
        // bindViews must come before bindData, which writes into the fields it fills.
        bindViews();
        bindData();
    }

    /**
     * The order button is the only view given this activity as its click listener, so onClick
     * never needs to check which view fired.
     */
    private void bindViews() {
        seriesNameText = (TextView)findViewById(R.id.allCouponSeriesName);
        tehuiLayout = (LinearLayout)findViewById(R.id.allCouponTehuiLayout);
        tehuiText = (TextView)findViewById(R.id.allCouponTehui);
        payLayout = (LinearLayout)findViewById(R.id.allCouponPayLayout);
        payText = (TextView)findViewById(R.id.allCouponPay);
        daoDianLiLayout = (LinearLayout)findViewById(R.id.allCouponDaoDianLiLayout);
        daoDianLiText= (TextView)findViewById(R.id.allCouponDaoDianLi);
        youHuiLayout = (LinearLayout)findViewById(R.id.allCouponYouHuiLayout);
        youHuiText = (TextView)findViewById(R.id.allCouponYouHui);
        chuLayout=findViewById(R.id.allCouponChuLayout);
        chuText = (TextView)findViewById(R.id.allCouponChu);
        realPriceText = (TextView) findViewById(R.id.include_coupon_order_realPrice);
        originPriceText = (TextView) findViewById(R.id.include_coupon_order_originPrice);
        ((Button) findViewById(R.id.include_coupon_order_btn)).setOnClickListener(this);
    }
    /**
     * Fills the series name, the discount, pay and in-store gift rows, the benefit list and the
     * price bar from the same coupon detail.
     */
    private void bindData() {
        seriesNameText.setText(couponDetail.getCouponDetail().getSeriesName());

        WeddingCouponDetailModel.CouponMessage msg = couponDetail.getCouponDetail().getCouponMessage();
        setTextOrHide(tehuiLayout, tehuiText, msg.getBottomDiscountContent());
        setTextOrHide(payLayout, payText, msg.getBackValue());
        setTextOrHide(daoDianLiLayout, daoDianLiText, msg.getLiValue());

        int i;

        // A null or empty benefit list hides the whole benefit section, and no extra rows are
        // added.
        if (msg.getBenefitValue() != null) {
            if (msg.getBenefitValue().size() > 0) {

                LinearLayout couponLayout = (LinearLayout) this
                        .findViewById(R.id.wedding_coupon_layout);
                for (i = 0; i < msg.getBenefitValue().size(); i++) {
                    // The first entry reuses the row already in the layout; each later entry gets
                    // a new TextView added to wedding_coupon_layout.
                    if (i == 0) {
                        youHuiText.setPadding(0, -5, 0, 0);
                        // For the list ["", "A"], this hides the section, and the second pass
                        // makes it visible again with "A" in a new row.
                        setTextOrHide(youHuiLayout, youHuiText, msg
                                .getBenefitValue().get(0));
                    } else {
                        TextView text = new TextView(this);
                        text.setPadding(27, 20, 0, 0);
                        text.setTextSize(15f);

                        // Later entries pass youHuiLayout only when non-empty, so a non-empty entry
                        // shows the section and an empty entry hides only its own TextView.
                        setTextOrHide(TextUtils.isEmpty(msg.getBenefitValue().get(i)) ? text : youHuiLayout,
                                text, msg.getBenefitValue().get(i));

                        couponLayout.addView(text);
                    }
                }
            } else {
                youHuiLayout.setVisibility(View.GONE);
            }
        } else {
            youHuiLayout.setVisibility(View.GONE);
        }

        // A price of 1999 is shown as "￥1999"; %s accepts whatever type getPrice returns.
        realPriceText.setText(String.format("￥%s", couponDetail.getCouponDetail().getPrice()));
        originPriceText.setText(String.format("原价:￥%s", couponDetail.getCouponDetail().getMarketPrice()));
        // OR-ing in the strike-through flag keeps the paint's existing flags, so the original
        // price is crossed out without losing its other styling.
        originPriceText.getPaint().setFlags(originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    /**
     * TextUtils.isEmpty treats null and "" alike, so either one hides the row. Visibility is set
     * on both paths so the same view can be hidden and shown again.
     */
    private void setTextOrHide(View layout, TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(this, "婚纱摄影特惠套系底板页_优惠详情", "SheYingDetailTHTX_YouHui_Order", "抢订");

        String bizCall = couponDetail.getCouponDetail().getBiz_call();
        // Orders with the coupon's business id, the series id from the intent and the call value
        // from the coupon detail.
        WeddingCarPayHandler.placeOrder(this, couponDetail.getCouponDetail().getBizId(), seriesId, bizCall,
                34);
    }
}
