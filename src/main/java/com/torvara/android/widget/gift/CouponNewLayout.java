/*
 * Rebuilds its rows from a card model on each loadCoupon call: a gift row when the model has
 * gifts, a coupon row when it has coupons, and the strip hides itself when neither is added. Each
 * row's click reads the activity, the card model and the leads model from fields at tap time, so
 * the leads setters can be called before or after loadCoupon. open then builds an Intent for the
 * dialog activity, carrying the card model and, when set, the matching leads.
 */
package com.torvara.android.widget.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.view.card.CouponDialogActivity;
import com.torvara.android.view.card.GiftDialogActivity;

/**
 * The offers strip of a business or series detail: a gift-pack row (the business's gifts) and a coupon row.
 * Tapping the gift row opens GiftDialogActivity, the coupon row CouponDialogActivity, each with the card
 * model as "data" and its leads ("giftLeads" / "couponLeads"). The strip is hidden when there is nothing to offer.
 */
public class CouponNewLayout extends LinearLayout {

    /**
     * Activity that starts the dialogs; it is null until loadCoupon, and open does nothing while
     * it is null.
     */
    private Activity activity;

    private CommCardModel cardModel;

    private LeadsModel giftLeadsModel;

    private LeadsModel couponLeadsModel;

    public CouponNewLayout(Context context) {
        this(context, null);
    }

    public CouponNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void loadCoupon(Activity activity, CommCardModel cardModel) {
        this.activity = activity;
        this.cardModel = cardModel;
        // Clears earlier rows so repeated calls don't stack them.
        removeAllViews();
        if (cardModel == null) {
            // A null model hides the whole strip.
            setVisibility(GONE);
            return;
        }
        if (cardModel.getGifts() != null && !cardModel.getGifts().isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (WeddingActivitys gift : cardModel.getGifts()) {
                // Gift labels are joined with a full-width semicolon, so two gifts give "A；B"; a
                // gift with an empty title uses its name instead.
                if (names.length() > 0)
                    names.append("；");
                names.append(TextUtils.isEmpty(gift.getTitle()) ? gift.getName() : gift.getTitle());
            }
            // "礼" is the row's one-character tag text.
            addRow("礼", names.toString(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(GiftDialogActivity.class, "giftLeads", giftLeadsModel);
                }
            });
        }
        if (cardModel.getCoupons() != null && !cardModel.getCoupons().isEmpty()) {
            // Shows the card's coupon text, or fixed text when that is empty.
            String text = TextUtils.isEmpty(cardModel.getCouponText()) ? "领取优惠券" : cardModel.getCouponText();
            addRow("券", text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(CouponDialogActivity.class, "couponLeads", couponLeadsModel);
                }
            });
        }
        // Hidden when no row was added, e.g. gifts and coupons both empty.
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    public void setGiftLeadsModel(LeadsModel giftLeadsModel) {
        this.giftLeadsModel = giftLeadsModel;
    }

    public void setCouponLeadsModel(LeadsModel couponLeadsModel) {
        this.couponLeadsModel = couponLeadsModel;
    }

    /**
     * leadsKey is "giftLeads" or "couponLeads"; the card model always goes under "data", and a
     * null leads model is left out rather than put in as null.
     */
    private void open(Class<?> target, String leadsKey, LeadsModel leads) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, target);
        intent.putExtra("data", cardModel);
        if (leads != null)
            intent.putExtra(leadsKey, leads);
        activity.startActivity(intent);
    }

    /**
     * Builds one row: an 18 dp square coloured tag, then the content on a single line, cut with an
     * ellipsis at the end.
     */
    private void addRow(String tag, String content, OnClickListener listener) {
        Context context = getContext();
        int pad = dp(10);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), pad, dp(15), pad);
        row.setBackgroundColor(Color.WHITE);
        TextView tagView = new TextView(context);
        tagView.setText(tag);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setGravity(Gravity.CENTER);
        tagView.setBackgroundColor(Color.parseColor("#ff5c7c"));
        row.addView(tagView, new LayoutParams(dp(18), dp(18)));
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setPadding(dp(8), 0, 0, 0);
        // Width 0 with weight 1 gives the content all the width left after the tag.
        row.addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.setOnClickListener(listener);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels with the display density, e.g. 10 dp is 30 px at density 3; the
     * fraction is dropped.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
