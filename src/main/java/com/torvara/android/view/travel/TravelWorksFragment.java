/*
 * Lists travel photo works for the GUANZHAO scene type, page by page. A TravelWorksListLoader
 * configured with a WorksParamModel fetches each page, and its listener appends the rows to works
 * before showWorks refreshes the list. A loading flag lets only one load-more request start until
 * a later page has been shown. After each page, the param model records the page index and all
 * rows so far, and every tapped row passes it with its position to TravelWorksDetailActivity.
 * setWorksFeature must be called before the view is created, since the feature is copied into the
 * params there.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.travel.TravelWorksModel;
import com.torvara.android.model.travel.WorksParamModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;

import java.util.ArrayList;

import unnamed.RegSceneType;

public class TravelWorksFragment extends BaseFragment {

	private DxlLoadingLayout loadingLayout;
	private TravelWorksListLoader loader;
	private ArrayList<TravelWorksModel> works = new ArrayList<>();
	private DxlLoadMoreListView listView = null;
	private WorksAdapter adapter;
	/**
	 * True when a load-more may start; onLoadMore clears it, and showWorks sets it again once a
	 * later page has been displayed.
	 */
	private boolean loading = true;
	private WorksParamModel worksParam;
	/**
	 * Copied into worksParam only in requestWorkParams, so later setWorksFeature calls don't
	 * affect the current list.
	 */
	private String worksFeature = "";
	private boolean showDest = true;
	
	@Override
	public Object getAnalyticsScreenName() {
		return getFragmentName();
	}

	public String getFragmentName() {
		return "TravelWorksFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wedding_works_layout_new, null);
		loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
		listView = (DxlLoadMoreListView) view.findViewById(R.id.listView);
		
		listView.setLoadMoreViewBackgroundColor(Color.WHITE);
		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setSelector(new ColorDrawable(0));
		
		loader = new TravelWorksListLoader(activity, true, loadingLayout);
		
		requestWorkParams();
		
		// The first page is requested with showLoading true; later pages from onLoadMore pass
		// false.
		loadWorks(true);

		return view;
	}

	private void requestWorkParams(){
		worksParam = new WorksParamModel();
		worksParam.setWorksType(RegSceneType.GUANZHAO.getLabel());
		worksParam.setWorksFeature(worksFeature);
		loader.setParamModel(worksParam);
		loader.setListener(new TravelWorksListLoader.WorksListener() {
			
			@Override
			public void onWorksLoaded(Object object) {
				listView.onLoadMoreComplete();
				// Each result is appended, so works holds every page fetched so far. The cast
				// expects the loader to deliver an ArrayList of TravelWorksModel.
				works.addAll((ArrayList<TravelWorksModel>)object);
				showWorks();
			}
		});
	}
	
	// Only one page request at a time; the flag is reset once the next page is shown.
	private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// While a request is running, further load-more callbacks are ignored.
			if(loading){
				loading = !loading;
				loadWorks(false);
			}
		}
	};

	private void showWorks() {
		if (works != null && works.size() > 0) {
			// The first non-empty page creates and attaches the adapter; later pages only notify
			// it and re-enable load-more.
			if (adapter == null) {
				adapter = new WorksAdapter();
				listView.setAdapter(adapter);
			} else {
				loading = true;
				adapter.notifyDataSetChanged();
			}
			// When the loader's total count is reached (for example, 40 total and 40 rows held),
			// the list stops offering more.
			if (loader.getTotalCount() <= works.size()) {
				listView.onAllLoaded();
			}
			// The shared params carry the current page and all loaded rows, which the detail
			// activity receives along with each tapped position.
			worksParam.setCurrentPage(loader.getPageIndex());
			worksParam.setDatas(works);
		}else{
			// Reached only when no works have been loaded at all.
			loadingLayout.showNoPhotoData("商家还没有上传照片哦");
		}
	}

	private void loadWorks(boolean showLoading) {
		loader.setShowLoading(showLoading);
		loader.loadWorks();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(loader != null){
			loader.reset();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled, without any action.
		return true;
	}
	
	public void setWorksFeature(String worksFeature){
		this.worksFeature = worksFeature; 
	}
	
	class WorksAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return works.size();
		}

		@Override
		public Object getItem(int position) {
			return works.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(activity).inflate(
						R.layout.travel_works_list_item_layout, null);
				holder.coverImage = (DxlImageLayout) contentView.findViewById(R.id.coverImage);
				holder.viewLayout = contentView.findViewById(R.id.view_layout);
				holder.destLayout = contentView.findViewById(R.id.dest_layout);
				holder.viewNum = (TextView) contentView.findViewById(R.id.view_num);
				holder.destText = (TextView) contentView.findViewById(R.id.tv_dest);
				holder.coverView = contentView.findViewById(R.id.cover);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			
			final TravelWorksModel model = works.get(position);
			if(model != null){
				holder.coverImage.displayImage(model.getImage());
				// The view count is hidden when it is empty or "0". The destination is hidden when
				// it is empty or when setShowDest(false) was called.
				if(model.getVisitCount().isEmpty() || model.getVisitCount().equals("0")){
					holder.viewLayout.setVisibility(View.GONE);
				}else{
					holder.viewLayout.setVisibility(View.VISIBLE);
				}
				
				if(TextUtils.isEmpty(model.getTravelDest()) || !showDest){
					holder.destLayout.setVisibility(View.GONE);
				}else{
					holder.destLayout.setVisibility(View.VISIBLE);
				}
				
				holder.viewNum.setText(model.getVisitCount());
				holder.destText.setText(model.getTravelDest());
				// The click listener is replaced on each bind. It carries the row's model and
				// position, plus the shared worksParam, to TravelWorksDetailActivity.
				contentView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(activity, TravelWorksDetailActivity.class);
						intent.putExtra("album_id", model.getAlbumId());
						intent.putExtra("biz_id", model.getBizId());
						intent.putExtra("album_name", model.getName());
						intent.putExtra("biz_name", model.getBizName());
						intent.putExtra("position", position);
						intent.putExtra("param", worksParam);
						intent.putExtra("cover", model.getImage());
						jumpActivity(intent);
					}
				});
			}
			return contentView;
		}

		class ViewHolder {
			DxlImageLayout coverImage;
			View viewLayout;
			View destLayout;
			TextView viewNum;
			TextView destText;
			View coverView;
		}
	}

	/**
	 * Read in getView, so it takes effect on rows bound after the call.
	 */
	public void setShowDest(boolean showDest) {
		this.showDest = showDest;
	}
}
