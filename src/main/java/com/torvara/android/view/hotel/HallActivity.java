/*
 * Shows a pull-to-refresh list of the halls held by the shared HotelDetail model, and opens a
 * detail screen for a tapped row. initView binds the views, reads the model from ModelRegistry
 * under key "22", takes the hotel id from it and starts loadHalls. On success the list is rebuilt
 * from hallModel.getHalls() rather than from the callback data. On failure the loading layout
 * shows its error state. A swipe reruns the same request, and a tap passes the row position to
 * HallDetailActivity, which reads the same registry entry.
 */
package com.torvara.android.view.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hall;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.ApiClient;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.ImageUrlBuilder;
import unnamed.ModelRegistry;
import unnamed.ResultCode;

/**
 * A activity for business the hall data
 * @description HallActivity
 */
public class HallActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Shown in progress state when a load starts and handed to the request options. On failure it
	 * switches to its error state.
	 */
	private DxlLoadingLayout loadingLayout;
	private ListView hallListView;
	private String hallId = "";
	private HotelDetail hallModel;
	private HallAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isFirstLoad = true;
    /**
     * The project's own refresh widget; its spinner is stopped in both the success and the error
     * callback of loadHalls.
     */
    com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout = null;
	
    /**
     * 初始化统计名称
     */
    @Override
    public Object initAnalyticsScreenName() {
    return getPageName();
    }

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.hall_listview);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		// Keeps the loading overlay drawn above the refresh container and list declared in the
		// same layout.
		loadingLayout.bringToFront();
		swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		hallListView = (ListView) findViewById(R.id.hallListView);
		hallListView.setOnItemClickListener(onItemClickListener);
		DxlTitleView titleView = (DxlTitleView) findViewById(R.id.titleView);
		titleView.setTitle(R.string.wedding_hall);
		// The model must be fetched before loadHallId reads from it, and hallId must be set before
		// loadHalls sends it.
		hallModel = (HotelDetail)ModelRegistry.getByKey("22");
		loadHallId();
		loadHalls();
	}
	
	/**
	 * The model's getHotelId() value is sent as the request argument for loadHalls.
	 */
	private void loadHallId(){
		hallId = hallModel.getHotelId();
	}
	
	private void loadHalls(){
		// Exceptions from building or starting the request are caught here and only printed.
		try {
			loadingLayout.showProgress();
			HotelRequest request = new HotelRequest(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
			request.loadHalls(new BusinessHandler(this){
			    
				@Override
				public void onDataReceived(Object data) {
				    // The data argument is not used; showHalls reads the halls from the registry
				    // model instead.
				    isFirstLoad = false;
				    swipeRefreshLayout.setRefreshing(false);
					showHalls();
				}

				@Override
				public void onErrorReceived(ResultCode error) { 
					// Stopping the spinner here as well as on success means a failed
					// pull-to-refresh does not leave it spinning.
					swipeRefreshLayout.setRefreshing(false);
					loadingLayout.showErrorLoadFail();
				}
				
			}, hallId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showHalls(){
		// A new adapter is built on every successful load, so a refresh replaces the old rows
		// rather than appending to them.
		adapter = new HallAdapter(hallModel.getHalls(), this);
		hallListView.setAdapter(adapter);
	}
	
	class HallAdapter extends BaseAdapter{
		private List<Hall> halls;
		private Context context;

		public HallAdapter(List<Hall> items, Context context){
			this.halls = items;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// The list passed in must be non-null, because size() is called on it directly.
			return this.halls.size();
		}

		@Override
		public Object getItem(int position) {
			return this.halls.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id. The click listener uses the position, not this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HallViewHolder viewHolder = null;
			// Inflates the row and caches its child views in the tag only when there is no view to
			// recycle. Recycled rows reuse the cached holder.
			if(convertView == null){
				viewHolder = new HallViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.hall_list_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.hall_image);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.hallName);
				viewHolder.deskCountView = (TextView) convertView.findViewById(R.id.deskCount);
				viewHolder.heightView = (TextView) convertView.findViewById(R.id.height);
				viewHolder.introductionView = (TextView) convertView.findViewById(R.id.introduction);
				viewHolder.minConsumptionView = (TextView) convertView.findViewById(R.id.min_consumption);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (HallViewHolder) convertView.getTag();
			}
			Hall hall = halls.get(position);
			if(hall != null){
				viewHolder.nameView.setText(hall.getName());
				// An empty height falls back to the placeholder text. A height of "3.5" is shown
				// as "3.5m".
				String height = "暂无数据";
				if(!TextUtils.isEmpty(hall.getHeight()))
					height = hall.getHeight() + "m";
				viewHolder.heightView.setText("层高:"+ height); 
				String maxDeskCount = "暂无数据";
				// The desk count is treated the same way as the height: "20" becomes "20桌", and an
				// empty value falls back to the placeholder.
				if(!TextUtils.isEmpty(hall.getMaxDeskCount()))
					maxDeskCount = hall.getMaxDeskCount() + "桌";
				viewHolder.deskCountView.setText("桌数:"+ maxDeskCount); 
				//判断最低消费，形状，温面积是否为空或者0，若都为空就显示简介，否则显示面积和形状
				String minPay = hall.getMinPay(); 
				String shape = hall.getShape(); 
				String area = hall.getArea();
				// The getters must not return null, because equals is called on each result. For
				// example, minPay "0", shape "" and area "" show the introduction, while area
				// "120" with the same other values shows "面积:120㎡" plus the minimum-spend line.
				if((minPay.equals("0") || minPay.equals("")) && shape.equals("") && (area.equals("0") || area.equals(""))){
					String introduction = hall.getnIntroduction();
					// Commas become two tabs, so "a,b" is shown as "a\t\tb".
					introduction = introduction.replace(",", "\t\t");
					// Both views are cleared first, because a recycled row may still carry text
					// written by the other branch.
					viewHolder.introductionView.setText("");
					viewHolder.minConsumptionView.setText("");
					if(!TextUtils.isEmpty(introduction))
						viewHolder.introductionView.setText(introduction);
				}else{
					String showStr = "面积:"+ area + "㎡\t\t形状:" + shape;
					viewHolder.introductionView.setText(showStr);
					viewHolder.minConsumptionView.setText("最低消费:"+ minPay + "元/席"); 
				}
				// Uses the medium image size for list rows; the detail screen asks for medium2.
				String showUrl = ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.ImageSize.medium, hall.getImageUrl());
				imageLoader.displayImage(showUrl, viewHolder.image, options);
			}
			return convertView;
		}
	}
	
	class HallViewHolder{
		ImageView image;
		/** 婚宴厅名称*/
		TextView nameView;
		/** 婚宴厅介绍*/
		TextView introductionView;
		/** 桌数*/
		TextView deskCountView;
		/** 层高*/
		TextView heightView;
		/** 最低消费*/
		TextView minConsumptionView;
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(HallActivity.this, HallDetailActivity.class);
			// The extra key is spelled "postion". HallDetailActivity reads that same key, so both
			// sides must change together.
			intent.putExtra("postion", position);
			jumpActivity(intent);
		}
	};

	@Override
	public void onRefresh() {
        isFirstLoad = false;
        loadHalls();
    }



	public String getPageName() {
		return "HallActivity";
	}
	
	
}
