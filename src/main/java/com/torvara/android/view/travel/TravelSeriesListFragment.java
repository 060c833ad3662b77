/*
 * Shows a paged list of travel series for one business and destination, with pull-to-refresh and
 * load-more. Each request rebuilds its parameters from bizId and destAll, which setBizId and
 * setDestAll must set before the view is created, and sends pageOffset as the start position.
 * Responses are appended to travelModels. bindList then moves pageOffset to the list size, tells
 * the list view whether everything is loaded, and creates or refreshes the adapter. A refresh or
 * filter change resets the offset to zero, and the old items are cleared only when the new page
 * arrives.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.travel.TravelModel;
import com.torvara.android.view.common.SortBarFragment;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.Analytics;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.TravelSeriesListAdapter;
import unnamed.WeddingApi;

public class TravelSeriesListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SortBarFragment.FilterChangeListener {

	/**
	 * Grows by one page with each successful response and is cleared only in a reset response;
	 * bindList derives pageOffset from its size.
	 */
	private ArrayList<TravelModel> travelModels = new ArrayList<TravelModel>();
	private TravelSeriesListAdapter adapter;
	private DxlLoadMoreListView listView;
	/**
	 * This is the start position for the next request and equals the number of items held; for
	 * example, after two pages of 10 it is 20.
	 */
	private int pageOffset = 0;
	private View rootView;

	/**
	 * The total reported by the last response; bindList compares it with pageOffset to decide
	 * whether more pages exist.
	 */
	private int totalCount = 0;

	private String destAll;

	private String bizId;

	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	private DxlLoadingLayout loadingLayout;

	private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public Object getAnalyticsScreenName() {
		return "TravelSeriesListFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.travel_series_list_layout, null);

		loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
		listView = (DxlLoadMoreListView) rootView.findViewById(R.id.listView);
		listView.setLoadMoreViewBackgroundColor(Color.WHITE);
		// 下拉刷新控制类
		swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		listView.setOnItemClickListener(this);
		setupListeners();
		initEmptyState();
		// The first load shows the loading layout and does not reset, since nothing has been
		// loaded yet.
		loadData(true, false);
		return rootView;
	}

	private void initEmptyState() {
	}

	/**
	 * 列表监听
	 */
	private void setupListeners() {
		listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(false, false);
			}
		});
		// 下拉刷新回调类
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
	}

	/**
	 * 数据加载
	 */
	private void loadData(boolean showLoading, boolean reset) {
		// The parameters are rebuilt on every call, so values set later through setBizId or
		// setDestAll take effect on the next request.
		params = buildParams();
		requestList(params, showLoading, reset);
	}

	/**
	 * A reset sets only the offset to zero here; the items are cleared in onDataReceived, so a
	 * failed refresh keeps the previous list visible.
	 */
	private void requestList(ArrayList<NameValuePair> params, boolean showLoading, final boolean reset) {
		if (reset) {
			pageOffset = 0;
		}

		WeddingApi api;
		if (showLoading) {
			// Only calls with showLoading use the loading layout and cache. Load-more, refresh and
			// filter changes all pass false and use a plain WeddingApi.
			api = new WeddingApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build());
		} else {
			api = new WeddingApi();
		}
		api.getPhotoGoods(new BusinessHandler(this) {
			@Override
			public void onErrorReceived(ResultCode result) {
				swipeRefreshLayout.setRefreshing(false);
				// An error stops both the refresh spinner and the load-more footer, so the user
				// can try either gesture again.
				listView.onLoadMoreComplete();
			}

			@Override
			public void onDataReceived(Object data) {
				if (reset) {
					clearModels();
				}
				swipeRefreshLayout.setRefreshing(false);
				KeyValuePair result = (KeyValuePair) data;
				// The response must be a KeyValuePair with the page of TravelModel in second and
				// the Integer total in first; any other shape throws ClassCastException.
				travelModels.addAll((Collection<TravelModel>) result.second);
				totalCount = (Integer) result.first;
				bindList();
			}
		}, pageOffset, params);

	}

	public ArrayList<NameValuePair> buildParams() {
		ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		arrayList.add(new BasicNameValuePair("bizId", bizId));
		arrayList.add(new BasicNameValuePair("travelDestAll", destAll));
		// The hotel and ticket flags are always sent as "false", and the page size is fixed at 10
		// per request.
		arrayList.add(new BasicNameValuePair("travelHotelFlag", "false"));
		arrayList.add(new BasicNameValuePair("travelTicketFlag", "false"));
		arrayList.add(new BasicNameValuePair("limit", "10"));
		return arrayList;
	}

	private void bindList() {
		if (travelModels != null && travelModels.size() > 0) {
			// Example: with a total of 25, after three pages the size is 25, so the offset becomes
			// 25, totalCount <= pageOffset holds, and onAllLoaded stops further load-more.
			pageOffset = travelModels.size();

			if (totalCount <= pageOffset) {
				listView.onAllLoaded();
			} else {
				listView.onLoadMoreComplete();
				listView.setIsAllLoaded(false);
			}
			// The adapter is created on the first non-empty result and only notified after that,
			// so the list view keeps the same adapter.
			if (adapter == null) {
				adapter = new TravelSeriesListAdapter(travelModels, "", activity);
				adapter.setDisplayMode(TravelSeriesListAdapter.DisplayMode.LIST);
				listView.setAdapter(adapter);

			} else {
				adapter.notifyDataSetChanged();
			}

		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// An empty result, including a refresh that returns nothing, shows the no-data state
			// of the loading layout.
			loadingLayout.showErrorNoData();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Analytics.onEvent(activity, "婚纱摄影_列表", "SheYingList_Item_All", "列表_item");
		// The position indexes travelModels directly, so each list row must match one item at the
		// same index.
		TravelModel travelModel = travelModels.get(position);
		if (travelModel != null) {
			Intent intent = new Intent(activity, TravelDetailActivity.class);
			intent.putExtra("biz_id", travelModel.getmBizId());
			intent.putExtra("series_id", travelModel.getTid());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.jumpActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFilterChanged() {
		params = buildParams();
		// A filter change reloads from offset 0 without the loading layout; the old items stay
		// until the new page arrives.
		requestList(params, false, true);
	}

	/**
	 * 清空原list
	 */
	private void clearModels() {
		travelModels.clear();
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		/**
		 * Called when a swipe gesture triggers a refresh.
		 */
		@Override
		public void onRefresh() {
			// Pull-to-refresh skips the loading layout and resets to the first page.
			loadData(false, true);
		}
	};

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public void setDestAll(String destAll) {
		this.destAll = destAll;
	}
}
