/*
 * Lists the branches passed in the bizBranchs intent extra: for each branch, a name row with a
 * small circle drawable, followed by an indented address row.
 */
package com.torvara.android.view.weddingCelebration;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationBranchesModel;

import java.util.ArrayList;

import unnamed.DensityUtil;

public class WeddingCelebrationSubbranchActivity extends BaseActivity {

	private LinearLayout branchContainer;
	
	private int spacing;
	@Override
	public Object initAnalyticsScreenName() {
		return getPageName();
	}
	
	public String getPageName() {
		return "WeddingCelebrationSubbranchActivity";
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.wedding_subbranch_layout);
		branchContainer = (LinearLayout) findViewById(R.id.wedding_branch_container);
		// 8dp in pixels, used for the marker size, the marker gap and the address padding.
		spacing = DensityUtil.dipToPx(getResources().getDisplayMetrics(), 8);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rows are rebuilt on every resume, so the old ones are removed first to avoid duplicates;
		// a missing extra leaves the list empty.
		branchContainer.removeAllViews();
		ArrayList<WeddingCelebrationBranchesModel> branchList = (ArrayList<WeddingCelebrationBranchesModel>) getIntent().getSerializableExtra("bizBranchs");
		if (branchList != null) {
			for(WeddingCelebrationBranchesModel branch : branchList) {
				TextView tv = new TextView(this);
				tv.setText(branch.getName());
				tv.setTextAppearance(this, R.style.text_16_666666);
				decorateTitle(tv);
				branchContainer.addView(tv);
				
				TextView address = new TextView(this);
				address.setText(branch.getAddress());
				// Indents the address by 16dp with 8dp above and below; at density 2 that is 32px
				// and 16px.
				address.setPadding(spacing * 2, spacing, 0, spacing);
				address.setTextAppearance(this, R.style.text_16_999999);
				branchContainer.addView(address);
			}
		}
	}
	
	private void decorateTitle(TextView titleTV) {
		Drawable drawableLeft = getResources().getDrawable(R.drawable.bg_cicle_shape);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
		// spacing by spacing first.
		drawableLeft.setBounds(0, 0, spacing, spacing);
		titleTV.setCompoundDrawables(drawableLeft, null, null, null);
		titleTV.setCompoundDrawablePadding(spacing);
	}
}
