/*
 * Shows the details of one hall, taken from the HotelDetail model stored in ModelRegistry under
 * key "22". The hall is picked by the position that the list screen puts in the intent extra.
 * initView binds the title and field views first, then fillData picks the hall and fills every
 * field and the image. Empty or "0" values are blanked or replaced with placeholder text.
 */
package com.torvara.android.view.hotel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hall;
import com.torvara.android.widget.DxlTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.HotelDetail;
import unnamed.ImageUrlBuilder;
import unnamed.ModelRegistry;

/**
 * A activity to show the hall detail data
 * @description HallDetailActivity
 */
public class HallDetailActivity extends BaseActivity {
	private DxlTitleView titleView;
	private HotelDetail hallModel;
	private TextView deskCountView;
	private TextView heightView;
	private TextView minConsumptionView;
	private TextView shapeView;
	private TextView areaView;
	private TextView introductionView;
	private TextView remarkView;
	private ImageView hallImage;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	 /**
     * 初始化统计名称
     */
    @Override
    public Object initAnalyticsScreenName() {
    return getPageName();
    }
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.halldetail_layout);
		titleView = (DxlTitleView) findViewById(R.id.titleView);
		// Same registry key as HallActivity, so the passed position indexes the same hall list the
		// user tapped.
		hallModel = (HotelDetail)ModelRegistry.getByKey("22");
		bindViews();
		fillData();
	}

	private void bindViews() {
		hallImage = (ImageView) findViewById(R.id.hall_image);
		deskCountView = (TextView) findViewById(R.id.deskCount);
		heightView = (TextView) findViewById(R.id.height);
		introductionView = (TextView) findViewById(R.id.introduction);
		remarkView = (TextView) findViewById(R.id.remark);
		shapeView = (TextView) findViewById(R.id.shape);
		areaView = (TextView) findViewById(R.id.area);
		minConsumptionView = (TextView) findViewById(R.id.min_consumption);
	}
	
	private void fillData() {
		// Defaults to 0 when the extra is absent. The key matches the spelling used by
		// HallActivity.
		int position = getIntent().getIntExtra("postion", 0);
		List<Hall> halls = hallModel.getHalls();
		Hall hall = null;
		// With a null or empty hall list, hall stays null and no field is filled.
		if(halls != null && halls.size() > 0)
			hall = halls.get(position);
		
		if(hall != null){
			titleView.setTitle(hall.getName());
			String height = "暂无数据";
			if(!TextUtils.isEmpty(hall.getHeight()))
				height = hall.getHeight() + "m";
			heightView.setText("层高:"+ height); 
			String maxDeskCount = "暂无数据";
			if(!TextUtils.isEmpty(hall.getMaxDeskCount()))
				maxDeskCount = hall.getMaxDeskCount() + "桌";
			deskCountView.setText("桌数:"+ maxDeskCount); 
			
			String minPay = hall.getMinPay(); 
			String shape = hall.getShape(); 
			String area = hall.getArea();
			// An area of "0" is blanked, so it shows "面积: ㎡", while "120" shows "面积: 120㎡". Unlike
			// the list screen, the shape and area are shown here even when they are empty.
			areaView.setText("面积: "+ (area.equals("0") ? "" : area) + "㎡"); 
			shapeView.setText("形状: "+ (shape.equals("") ? "" : shape)); 
			// The introduction text is shown in remarkView instead, so this view is only hidden.
			introductionView.setVisibility(View.INVISIBLE); 
			minConsumptionView.setText("最低消费:" + (minPay.equals("0") ? "" : minPay) + "元/席"); 
			String introduction = hall.getnIntroduction();
			// A null or empty introduction is replaced with a fixed placeholder text.
			if(TextUtils.isEmpty(introduction))
				introduction = "暂无简介";
			remarkView.setText(introduction);
	
			// Requests the medium2 image size here, while the list rows use medium.
			String showUrl = ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.ImageSize.medium2, hall.getImageUrl());
			imageLoader.displayImage(showUrl, hallImage, options);
		}
	}

	public String getPageName() {
		return "HallDetailActivity";
	}
}
