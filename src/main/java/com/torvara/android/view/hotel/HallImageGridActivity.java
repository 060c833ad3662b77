/*
 * Shows a photo grid for one hall, which is passed in as the intent extra "hall". initView sets
 * the title from that hall and starts loadImages. The request is sent with the hotel id from the
 * shared registry model and the hall's own id. On success the images are read back from the same
 * registry entry and a DxlGridPicView built from them is added to the frame.
 */
package com.torvara.android.view.hotel;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hall;
import com.torvara.android.model.hotel.Image;
import com.torvara.android.widget.DxlGridPicView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.ModelRegistry;
import unnamed.ResultCode;

/**
 * 酒店婚宴厅照片墙
 */
public class HallImageGridActivity extends BaseActivity {
	private DxlLoadingLayout loadingLayout;
	/**
	 * Refilled from the registry model on each successful load.
	 */
	private ArrayList<Image> images;
	private FrameLayout imageFrame;
	private HotelDetail hallModel;
	private Hall hall;
	/**
     * 初始化统计名称
     */
    @Override
    public Object initAnalyticsScreenName() {
    return getPageName();
    }
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.image_grid_layout);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		imageFrame = (FrameLayout) findViewById(R.id.image_framelayout);
		// Shares registry key "22" with the other hall screens. Its getHotelId() value is the first
		// request argument.
		hallModel = (HotelDetail)ModelRegistry.getByKey("22");
		DxlTitleView titleView = (DxlTitleView) findViewById(R.id.titleView);
		Bundle extras = getIntent().getExtras();
		// Without extras, no title is set and no images are requested. With extras, the "hall"
		// entry is cast directly to Hall.
		if(extras != null){
			hall = (Hall) extras.get("hall");
			titleView.setTitle(hall.getName());
			loadImages();			
		}
	}
	
	private void loadImages() {
		try {
			HotelRequest request = new HotelRequest(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
			request.loadImages(new BusinessHandler(this) {
				
				@Override
				public void onDataReceived(Object data) {
					// The callback's data argument is not used; the result is read from the
					// registry entry again.
					HotelDetail hotelDetail = (HotelDetail)ModelRegistry.getByKey("22");
					images = new ArrayList<Image>();
					// The list created on the line above is replaced by the model's own list.
					images = hotelDetail.getImages();
					ArrayList<String> imagePaths = new ArrayList<String>();
					for(Image image : images){
						imagePaths.add(image.getPath());
					}
					// Each successful load adds one more grid view to the frame; nothing is
					// removed first.
					DxlGridPicView gridPicView = new DxlGridPicView(HallImageGridActivity.this, images);
					imageFrame.addView(gridPicView);
				}
				
				@Override
				public void onErrorReceived(ResultCode error) { 
					
				}
			}, hallModel.getHotelId(), hall.getHallId()); 
		}  catch (Exception e) { 
			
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

	public String getPageName() {
		return "HallImageGridActivity";
	}
}
