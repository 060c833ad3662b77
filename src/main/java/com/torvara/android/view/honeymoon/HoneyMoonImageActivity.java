/*
 * Shows a swipeable full-screen gallery of images whose URLs and per-image models arrive as intent
 * extras, opening at a given index. initView inflates a title bar and a bottom bar, hands both to
 * the gallery view, wires the page listeners and then calls loadImages, which pushes the URLs and
 * moves to the start page. Each page change updates the bottom caption from the model at that
 * position and the title-bar counter as "current/total". Rotation toggles the title-bar texts and
 * tells the gallery which orientation it is in, and destruction calls GalleryUtils.release()
 * before the base teardown.
 */
package com.torvara.android.view.honeymoon;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.ItemImageModel;
import com.torvara.android.widget.DxlImageGalleryView;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryHelper;
import unnamed.GalleryUtils;

/**
 * 蜜月大图
 * 
 *
 */
public class HoneyMoonImageActivity extends BaseActivity {

	protected LinearLayout titleBar;
	protected LinearLayout infoArea;
	protected LinearLayout bottomBar;
	protected DxlImageGalleryView galleryView;
	/**
	 * Never null once initView has run; an empty list stands in when the "urls" extra is absent.
	 */
	protected ArrayList<String> imageUrls;
	private TextView nameView;
	/**
	 * Read by page position, the same index the gallery uses for imageUrls, so the two lists must
	 * line up element for element.
	 */
	private List<ItemImageModel> imgModels;
	protected TextView pageIndicator;
	protected TextView hintTv;
	private ImageButton close;
	private int startIndex;
	private GalleryHelper helper = new GalleryHelper();
	private boolean firstLoad = true;
	public int currentPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base activity's swipe-back, so horizontal drags are left to the gallery
		// pager.
		setSwipeBackEnable(false);
	}
	
	@Override
	public Object initAnalyticsScreenName() {
		return "HoneyMoonImageActivity";
	}

	@Override
	public void initView(Bundle bundle) {
		setContentView(R.layout.base_image_activity);

		// The bars are inflated with no parent because the gallery attaches them later, so their
		// child views are looked up on these roots rather than through the activity.
		titleBar = (LinearLayout) getLayoutInflater().inflate(R.layout.titlebar, null);
		infoArea = (LinearLayout) getLayoutInflater().inflate(R.layout.info_area, null);
		bottomBar = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_bar, null);
		nameView = (TextView) bottomBar.findViewById(R.id.tv);

		pageIndicator = (TextView) titleBar.findViewById(R.id.page);
		close = (ImageButton) titleBar.findViewById(R.id.close);
		hintTv = (TextView) titleBar.findViewById(R.id.hint);

		imageUrls = getIntent().getStringArrayListExtra("urls");
		imgModels = (List<ItemImageModel>) getIntent().getSerializableExtra("imgModel");
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}
		startIndex = getIntent().getIntExtra("startIndex", 0);
	
		// The page listener only changes the caption when a page gets selected, so the caption for
		// the opening page is set here directly.
		nameView.setText(imgModels.get(startIndex).getName());

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		galleryView = (DxlImageGalleryView) findViewById(R.id.imageGallery);
		galleryView.addCustomTitleBar(titleBar);
		galleryView.addCustomBottomBar(bottomBar);
		galleryView.setReSizable(true);
		galleryView.setInfinite(false);
		galleryView.setAutoPlay(false);
		// The pager listener keeps the caption in step: moving to position 2 shows
		// imgModels.get(2).getName().
		galleryView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageSelected(int position) {
				ItemImageModel itemImage = imgModels.get(position);
				nameView.setText(itemImage.getName());
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {}
		});

		// The gallery's own callback supplies the counter values, e.g. current 3 and total 10 give
		// "3/10".
		galleryView.setOnPageSelectedListener(new DxlImageGalleryView.PageSelectedListener() {
			@Override
			public void onPageSelected(int current, int total) {
				pageIndicator.setText(current + "/" + total);
			}
		});

		// Runs after both listeners are registered, so a page change made while loading reaches
		// them.
		loadImages();
	}
	
	/**
	 * With at least one URL, moves to startIndex; an empty list gets no setCurrentItem call.
	 */
	private void loadImages() {
		galleryView.setImageUrls(imageUrls);

		if (imageUrls.size() > 0) {
			galleryView.setCurrentItem(startIndex);
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the counter and hint and passes false to the gallery; portrait shows
		// them and passes true; any other orientation value changes nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			pageIndicator.setVisibility(View.GONE);
			hintTv.setVisibility(View.GONE);
			galleryView.onScreenOrientationChange(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖排
			pageIndicator.setVisibility(View.VISIBLE);
			hintTv.setVisibility(View.VISIBLE);
			galleryView.onScreenOrientationChange(true);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Lets the screen turn with the device sensor once the window exists.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void onDestroy() {
		GalleryUtils.release();
		super.onDestroy();
	}
}
