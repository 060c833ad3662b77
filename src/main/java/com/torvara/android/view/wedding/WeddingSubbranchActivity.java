/*
 * Lists a merchant's branches from the serialized "bizBranchs" extra. Each branch gets a bulleted
 * name row followed by an indented address row. The rows are appended after the children inflated
 * from the layout and are rebuilt on every onResume.
 */
package com.torvara.android.view.wedding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingBizBranch;

import java.util.ArrayList;

import unnamed.DensityUtils;

public class WeddingSubbranchActivity extends BaseActivity {

    private LinearLayout branchContainer;

    private int paddingPx;

    /**
     * Number of children inflated from XML, recorded in initView before any rows are added.
     * onResume removes only the views after this index, so the layout's own views stay. For
     * example, with one inflated child and two branches the container holds five children, and the
     * next resume removes four.
     */
    private int inflatedChildCount;

    @Override
    public Object initAnalyticsScreenName() {
        return getPageName();
    }

    public String getPageName() {
        return "WeddingSubbranchActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_subbranch_layout);
        branchContainer = (LinearLayout) findViewById(R.id.wedding_branch_container);
        inflatedChildCount = branchContainer.getChildCount();

        // Computed in initView; onResume relies on it for row padding and bullet size.
        paddingPx = DensityUtils.dpToPx(getResources().getDisplayMetrics(), 8.0F);
    }

    @Override
    public void onResume() {
        super.onResume();
        @SuppressWarnings("unchecked")
        ArrayList<WeddingBizBranch> bizBranchs = (ArrayList<WeddingBizBranch>) getIntent().getSerializableExtra("bizBranchs");
        // On the first resume the count is zero, so nothing is removed.
        branchContainer.removeViews(inflatedChildCount, branchContainer.getChildCount() - inflatedChildCount);
        if (null != bizBranchs) {
            for (WeddingBizBranch bizBranch : bizBranchs) {
                LayoutParams lp2 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView branchTextView = new TextView(this);
                branchTextView.setText(bizBranch.getName());
                branchTextView.setTextAppearance(this, R.style.text_16_666666);
                styleBullet(branchTextView);

                branchContainer.addView(branchTextView);
                LayoutParams lp3 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView branchDescTextView = new TextView(this);
                branchDescTextView.setText(bizBranch.getAddress());
                // The left inset of twice paddingPx equals the bullet width plus its gap, so each
                // address aligns with its name's text. The bottom padding separates consecutive
                // branches.
                branchDescTextView.setPadding(2 * paddingPx, paddingPx, 0, paddingPx);
                branchDescTextView.setTextAppearance(this, R.style.text_16_999999);
                branchContainer.addView(branchDescTextView);
            }
        }
    }

    /**
     * Sets the bullet's bounds first because setCompoundDrawables draws at the drawable's current
     * bounds.
     */
    private void styleBullet(TextView tTextView) {
        Drawable bullet = getResources().getDrawable(R.drawable.bg_cicle_shape);
        bullet.setBounds(0, 0, paddingPx, paddingPx);
        tTextView.setCompoundDrawables(bullet, null, null, null);
        tTextView.setCompoundDrawablePadding(paddingPx);
    }
}
