/*
 * Shows a grid of a hotel's pictures. initView takes the hotel detail registered under key 22,
 * puts its name in the title and calls loadImages. loadImages requests the hotel's images by its
 * url, with the loading layout attached to the request. On success, the image list is read again
 * from the registered hotel detail and passed to a DxlGridPicView, which is added to the
 * container.
 */
package com.torvara.android.view.hotel;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Image;
import com.torvara.android.widget.DxlGridPicView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.ModelRegistry;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * @title 酒店图片列表
 */
public class HotelImageGridActivity extends BaseActivity {

	private DxlLoadingLayout loadingLayout;
	private FrameLayout imageContainer;
	private ArrayList<Image> images;
	private HotelDetail hotelInfo = null;

	@Override
	public Object initAnalyticsScreenName() {
		return getScreenName();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.image_grid_layout);

		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		imageContainer = (FrameLayout) findViewById(R.id.image_framelayout);
		// The hotel detail must already be registered under this key. Its name becomes the title,
		// and its hotel url is sent with the image request.
		hotelInfo = (HotelDetail) ModelRegistry.getByKey("22");
		final DxlTitleView titleView = (DxlTitleView) findViewById(R.id.titleView);
		titleView.setTitle(hotelInfo.getName());

		loadImages();
	}

	/**
	 * 加载图片
	 */
	private void loadImages() {
		try {
			// Progress is shown before the request starts; any exception while building or sending
			// the request is only printed.
			loadingLayout.showProgress();
			new HotelRequest(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build())
					.loadImagesByHotel(new BusinessHandler(this) {

						@Override
						public void onDataReceived(Object obj) {
							// Reads the registry again rather than the field, so the images come
							// from whichever detail object is registered when the response
							// arrives.
							HotelDetail hotelInfo = (HotelDetail) ModelRegistry
									.getByKey("22");
							images = new ArrayList<Image>();
							images = hotelInfo.getImages();

							ArrayList<String> picArrayList = new ArrayList<>();
							for (Image img : images) {
								picArrayList.add(img.getPath());
							}

							DxlGridPicView gridPicView = new DxlGridPicView(HotelImageGridActivity.this, images);
							// Each successful response adds another grid view to the container
							// without removing earlier ones.
							imageContainer.addView(gridPicView);
						}

						@Override
						public void onErrorReceived(ResultCode status) {
						}
					}, hotelInfo.getHotelUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String getScreenName() {
		return "HotelImageGridActivity";
	}
}
