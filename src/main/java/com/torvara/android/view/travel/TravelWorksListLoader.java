/*
 * Loads pages of works for one business through WeddingApi, adds them to works, and passes each
 * page to one WorksListener. setParamModel must be called first; it supplies the business, works
 * type and feature, and sets the starting page. Each loadWorks call requests from offset pageIndex
 * * 10, advances pageIndex only when the page is not empty, and stores the server total so hasMore
 * can stop further requests. reset clears the paging state for a new first load.
 */
package com.torvara.android.view.travel;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.travel.TravelWorksModel;
import com.torvara.android.model.travel.WorksParamModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.BaseModel;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingApi;

public class TravelWorksListLoader extends BaseModel {

	private int totalCount;
	private ArrayList<TravelWorksModel> works = new ArrayList<TravelWorksModel>();

	/**
	 * The request offset is pageIndex * 10, so page 2 starts at item 20.
	 */
	private int pageIndex = 0;

	private int pageSize = 0;

	private BaseActivity activity;

	private WorksParamModel paramModel;

	private DxlLoadingLayout loadingLayout;

	private boolean showLoading;

	private WorksListener listener;

	public TravelWorksListLoader(BaseActivity activity) {
		this.activity = activity;
		init();
	}

	public TravelWorksListLoader(BaseActivity activity, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
		init();
	}

	public TravelWorksListLoader(BaseActivity activity, boolean showLoading, DxlLoadingLayout loadingLayout) {
		this.activity = activity;
		this.showLoading = showLoading;
		this.loadingLayout = loadingLayout;
		init();
	}

	private void init() {
	}

	public void loadWorks() {
		// No request is sent before setParamModel, and none once the number of works held reaches
		// the total.
		if (!hasMore() || paramModel == null) {
			return;
		}
		WeddingApi weddingApi;
		// The loading layout and cache are used only when showLoading is set and a layout was
		// given; otherwise default request options apply.
		if (showLoading && loadingLayout != null) {
			weddingApi = new WeddingApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build());
		} else {
			weddingApi = new WeddingApi(new RequestOptions.Builder().build());
		}
		weddingApi.getPhotoAlbum(new BusinessHandler(activity) {
			@Override
			public void onErrorReceived(ResultCode result) {

			}

			@Override
			public void onDataReceived(Object data) {
				KeyValuePair result = (KeyValuePair) data;
				// An empty page leaves pageIndex unchanged, so the next call asks for the same
				// offset again.
				if (!((ArrayList<TravelWorksModel>) result.second).isEmpty()) {
					pageIndex++;
				}
				works.addAll((Collection<TravelWorksModel>) result.second);
				totalCount = (Integer)result.first;
				if (listener != null) {
					// The listener receives only this page's list, not the accumulated works.
					listener.onWorksLoaded(result.second);
				}

			}
		}, paramModel.getBizId(), paramModel.getWorksType(), pageIndex * 10,
				paramModel.getWorksFeature());
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public boolean hasMore() {
		// With no works held, this returns true even when the total is 0, so the first load always
		// proceeds. For example, 10 held of 25 gives true and 25 of 25 gives false.
		if (works.size() < totalCount || works.size() <= 0) {
			return true;
		} else {
			return false;
		}

	}

	public void setListener(WorksListener listener) {
		this.listener = listener;
	}

	public void removeListener(WorksListener listener) {
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public void reset() {
		pageIndex = 0;
		// This also clears the loading layout. The activity, which only the constructors set, and
		// the listener stay, since callers reset and then load the first page again.
		showLoading = false;
		loadingLayout = null;
		works.clear();
		totalCount = 0;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setParamModel(WorksParamModel paramModel) {
		this.paramModel = paramModel;
		// paramModel must not be null; the starting page is copied from it, so loading continues
		// from that page.
		this.pageIndex = paramModel.getCurrentPage();
	}

	public void setWorks(ArrayList<TravelWorksModel> works) {
		// Replaces the accumulated list with the caller's list; hasMore and later appends then
		// work on this list.
		this.works = works;
	}


	public interface WorksListener {
		public void onWorksLoaded(Object data);
	}

}
