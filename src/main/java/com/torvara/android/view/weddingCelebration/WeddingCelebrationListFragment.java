/*
 * Shows a paged, pull-to-refresh list of wedding celebration businesses, with an optional ad
 * banner on top. createContentView inflates the views, binds the load-more, click and refresh
 * listeners, reads the keyword from the shared CelebrationSearchState and calls loadData. loadData
 * sets up the banner and starts requestList. pageIndex sets the request offset, results pile up in
 * celebrationModels, and showList decides whether more pages remain. onDestroy resets the shared
 * search state.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.view.common.SortBarFragment;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AdBannerController;
import unnamed.ApiClient;
import unnamed.BizSearchState;
import unnamed.CelebrationSearchState;
import unnamed.Analytics;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingCelebrationAdapter;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SortBarFragment.FilterChangeListener {

	private CelebrationSearchState searchState;

	private View rootView;
	private DxlLoadingLayout loadingLayout;
	private DxlLoadMoreListView listView;
	private WeddingCelebrationAdapter adapter;
	private DxlImageRollView adsRollView;
	/**
	 * Page index; the offset is pageIndex*10. Load-more increments it before the request, and a
	 * failed load-more rolls it back.
	 */
	private int pageIndex = 0;
	private View emptyView;
	/**
	 * Accumulated results shared with the adapter; onItemClick indexes straight into it by
	 * position.
	 */
	private ArrayList<WeddingCelebrationModel> celebrationModels;
	private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefresh;
	/**
	 * Chooses which search-state reset onDestroy runs.
	 */
	private boolean hasKeyword = false;
	private String adType = "9";

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.P_HunQing_List);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Analytics.onEvent(getActivity(), "婚庆列表",
				"P_HunQing_List", "HunQing");
		rootView = inflater.inflate(R.layout.wedding_celebration_list_layout,
				null);
		emptyView = inflater.inflate(
				R.layout.wedding_biz_list_error_no_message_result, null);

		// The shared search state, under registry key "88", supplies the keyword sent with every
		// request.
		searchState = (CelebrationSearchState) ModelRegistry
				.getByKey("88");
		loadingLayout = (DxlLoadingLayout) rootView
				.findViewById(R.id.loadingLayout);
		listView = (DxlLoadMoreListView) rootView.findViewById(R.id.listView);
		adsRollView = (DxlImageRollView) rootView.findViewById(R.id.list_ads);
		swipeRefresh = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		bindListeners();
		initSearchState();
		loadData();
		return rootView;
	}

	private void initSearchState() {
		if (TextUtils.isEmpty(searchState.keyword)) {
			hasKeyword = false;
		} else {
			hasKeyword = true;
		}
	}

	private void bindListeners() {

		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnItemClickListener(this);
		swipeRefresh.setOnRefreshListener(refreshListener);
	}

	private void loadData() {
		// The static flag becomes true once a banner is closed, so later loads hide the banner
		// instead of binding ads again.
		if (BizSearchState.isCommonLoading) {
			adsRollView.setVisibility(View.GONE);
		} else {
			AdBannerController adController = new AdBannerController.Builder()
					.setRandomSingle(true).setShowWhenEmpty(false).build();
			adController.bindAdsByPosition(this, adsRollView, adType);
		}
		adsRollView.setOnCloseListener(new DxlImageRollView.OnCloseListener() {

			@Override
			public void onClose() {
				BizSearchState.isCommonLoading = true;
			}
		});

		requestList(buildParams());
	}

	private void requestList(ArrayList<NameValuePair> params) {
		WeddingPlanApi planApi = null;
		// 第一次请求使用缓存
		if (pageIndex == 0) {
			planApi = new WeddingPlanApi(new ApiClient.RequestOptions()
					.withLoadingLayouts(loadingLayout).enableCache().build());
		} else {
			planApi = new WeddingPlanApi();
		}
		planApi.getPlanList(new BusinessHandler(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onDataReceived(Object data) {
				swipeRefresh.setRefreshing(false);
				if (data instanceof KeyValuePair) {
					@SuppressWarnings("rawtypes")
					KeyValuePair<Integer, ArrayList> pairData = (KeyValuePair<Integer, ArrayList>) data;

					int total = pairData.first;
					// An empty or cleared list takes the response list itself; later pages are
					// appended to it.
					if (celebrationModels == null || celebrationModels.isEmpty()) {
						celebrationModels = pairData.second;
					} else {
						celebrationModels.addAll(pairData.second);
					}
					showList(total, celebrationModels);
				}
			}

			@Override
			public void onErrorReceived(ResultCode error) {
				swipeRefresh.setRefreshing(false);
				// A failed load-more steps pageIndex back so the next attempt asks for the same
				// offset. A failed first page has nothing to roll back.
				if (pageIndex > 0) {
					pageIndex--;
					listView.onLoadMoreComplete();
				}
			}
		}, params, searchState.keyword, pageIndex * 10);
	}

	public ArrayList<NameValuePair> buildParams() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// This limit must stay in step with the pageIndex*10 offset.
		params.add(new BasicNameValuePair("limit", "10"));
		return params;
	}

	private void showList(int total,
			ArrayList<WeddingCelebrationModel> models) {
		if (models != null && models.size() > 0) {

			// Marks the list as fully loaded once the server total is no more than the items held.
			// A total of 23 with 20 loaded keeps load-more enabled.
			if (total <= models.size()) {
				listView.onAllLoaded();
			} else {
				listView.setIsAllLoaded(false);
				listView.onLoadMoreComplete();
			}
			if (adapter == null) {
				adapter = new WeddingCelebrationAdapter(models, activity);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(models);
				adapter.notifyDataSetChanged();
			}
		} else {
			// With no items, the loading layout shows the empty-result view.
			loadingLayout.showNoDataCustomView(emptyView);
		}
	}

	private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			pageIndex++;
			requestList(buildParams());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,
				WeddingCelebrationDetailActivity.class);
		intent.putExtra("biz_id", celebrationModels.get(position)
				.getBiz_id());
		jumpActivity(intent);
	}

	@Override
	public void onDestroy() {
		adsRollView.shutDown();
		// Resets the search state by mode (keyword search or plain browsing), then clears it all.
		if (hasKeyword) {
			searchState.reset("search");
		} else {
			searchState.reset("common");
		}
		searchState.reset("clearAll");
		super.onDestroy();
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Restarting at page 0 with an emptied list makes the next response replace the list;
			// loadData also rebinds the banner.
			pageIndex = 0;
			if (celebrationModels != null) {
				celebrationModels.clear();
			}
			loadData();
		}
	};

	@Override
	public void onFilterChanged() {
		// A filter change restarts the request at the first page.
		pageIndex = 0;
		requestList(buildParams());
	}
}
