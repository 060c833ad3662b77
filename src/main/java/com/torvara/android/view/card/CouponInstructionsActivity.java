/*
 * Shows coupon usage instructions, using the layout resource id passed as the "layout_view_id" int
 * extra, or the default instructions layout when there is no intent or no such extra.
 */
package com.torvara.android.view.card;

import android.content.Intent;
import android.os.Bundle;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

/**
 * 
 * 优惠券使用说明
 */
public class CouponInstructionsActivity extends BaseActivity {
	
	@Override
	public Object initAnalyticsScreenName() {
		return "mCouponInstructionActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		int initview=R.layout.view_coupon_instructions_layout;
		Intent inti=getIntent();
		if(inti!=null){
			//需要自定义布局，布局所在资源通过intent传递进来，只能传递R.layout.xxx
			initview=inti.getIntExtra("layout_view_id", R.layout.view_coupon_instructions_layout);
		}
		setContentView(initview);
	}
}
