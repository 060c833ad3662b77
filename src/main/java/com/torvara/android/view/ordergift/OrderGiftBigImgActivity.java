/*
 * Shows one image full screen from the URL in extra "key_url", with pinch-zoom through PhotoView.
 * A click on the layout or a tap on the image closes the screen.
 */
package com.torvara.android.view.ordergift;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.photoview.PhotoView;
import com.torvara.android.widget.photoview.PhotoViewAttacher;

/**
 * 大图显示
 */
public class OrderGiftBigImgActivity extends BaseActivity {
	private DxlImageLayout imageLayout;

	@Override
	public Object initAnalyticsScreenName() {
		return "OrderGiftBigImgActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_gift_big_img);

		PhotoView imageView = new PhotoView(this);
		imageLayout = new DxlImageLayout(this,imageView);
		imageLayout.setLoadStyle(DxlImageLayout.LoadSize.BIG);
		imageLayout.setLoadingBackground(null);
		// The image layout is added on top of the inflated layout and fills the parent.
		this.addContentView(imageLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		Bundle bundle = getIntent().getExtras();
		// With no extras, no image is loaded, but taps still close the screen.
		if (bundle != null) {
			String url = bundle.getString("key_url");
			imageLayout.displayImage(url);
		}
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		// Both the layout's click and a tap on the PhotoView close the screen.
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				finishActivity();
			}
		});
	}

}
