/*
 * Makes the inherited mNewLabel visible in both constructors and adds calls that later show it or
 * remove it from the layout.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DxlExpandInforbar extends DxlInfoBar {
	public DxlExpandInforbar(Context context) {
		super(context);
		mNewLabel.setVisibility(View.VISIBLE);
	}

	public DxlExpandInforbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNewLabel.setVisibility(View.VISIBLE);
	}

	public void showNewIcon() {
		if (mNewLabel != null) {
			mNewLabel.setVisibility(VISIBLE);
		}
	}

	public void hideNewIcon() {
		if (mNewLabel != null) {
			mNewLabel.setVisibility(GONE);
		}
	}

}
