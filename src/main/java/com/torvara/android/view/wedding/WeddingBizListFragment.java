/*
 * Shows a paged, refreshable list of wedding photography businesses, read from the shared
 * BizSearchState that the list API fills. createContentView finds the views, binds the listeners,
 * decides search mode from the shared keyword and loads page 1. refreshData reloads the ad banner
 * and rebuilds the request parameters before each page-1 request. Load-more reuses those stored
 * parameters with a higher pageIndex. Every response ends in showBizList, which reads the list
 * back from the shared state rather than from the response. onDestroy resets the shared state for
 * the mode in use.
 */
package com.torvara.android.view.wedding;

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
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.view.common.SortBarFragment;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AdBannerController;
import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.BizSearchState;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.SearchFilterState;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingBizAdapter;

public class WeddingBizListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SortBarFragment.FilterChangeListener {

    private DxlLoadingLayout loadingLayout;
    private DxlImageRollView adsView;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout; //下拉刷新控件

    private BizSearchState dataModel;
    private ArrayList<WeddingBizModel> bizList;
    private WeddingBizAdapter adapter;
    private View rootView;
    private DxlLoadMoreListView listView;
    private View emptyView; //空页面
    /**
     * Pull-to-refresh and filter changes set this back to 1, load-more raises it before its
     * request, and a failed later page lowers it again.
     */
    private int pageIndex = 1; // 加载更多页码
    /**
     * Set once per view creation from the shared keyword; it decides whether showBizList reads the
     * search list or the common list.
     */
    private boolean isSearching = false; //是否是搜索
    private String adsPosition = "5"; //广告位的位置，默认为5

    /**
     * Holds the parameters of the last page-1 request, so load-more pages are fetched with the
     * same tags, sort and event as the first page.
     */
    private ArrayList<NameValuePair> requestParams = new ArrayList<>();


    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_List);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.business_list_layout, null);
        emptyView = inflater.inflate(R.layout.wedding_biz_list_error_no_message_result, null);

        // The same registry entry is fetched by the search and works fragments, which write the
        // keyword this fragment reads.
        dataModel = (BizSearchState) ModelRegistry.getByKey("81");

        //控件初始化
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
        listView = (DxlLoadMoreListView) rootView.findViewById(R.id.listView);
        adsView = (DxlImageRollView) rootView.findViewById(R.id.wedding_list_ads);
        swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        bindListeners();
        // Must run before the first request, because the response handler calls showBizList, which
        // branches on isSearching.
        updateSearchState();

        refreshData(true);
        return rootView;
    }


    /**
     * 判断当前的模式
     */
    private void updateSearchState() {
        if (TextUtils.isEmpty(dataModel.keyword)) {
            isSearching = false;
        } else {
            isSearching = true;
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }


    /**
     * 刷新数据
     */
    private void refreshData(boolean showLoading) {
        // Static flag, so once the banner is closed it stays hidden for every later refresh and
        // every instance of this list in the process.
        if (BizSearchState.isCommonLoading) {
            adsView.setVisibility(View.GONE);
        } else {
            new AdBannerController.Builder()
                    .setRandomSingle(true)
                    .setShowWhenEmpty(false)
                    .build()
                    .bindAdsByPosition(this, adsView, adsPosition);
        }

        // Closing the banner only sets the flag; the banner is hidden on the next refresh, when
        // the check above sees it.
        adsView.setOnCloseListener(new DxlImageRollView.OnCloseListener() {
            @Override
            public void onClose() {
                BizSearchState.isCommonLoading = true;
            }
        });

        // The parameters are rebuilt here because tags or sort may have changed since the last
        // page-1 request.
        requestParams = buildRequestParams();
        requestBizList(requestParams, showLoading);
    }

    /**
     * 请求商家列表数据
     */
    private void requestBizList(ArrayList<NameValuePair> pairs, boolean showLoading) {
        // With showLoading, the request drives loadingLayout and has caching enabled;
        // pull-to-refresh, load-more and filter changes use a plain client, because their own
        // spinner or footer already shows progress.
        WeddingPhotoApi weddingApi = showLoading ? new WeddingPhotoApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build()) : new WeddingPhotoApi();
        loadingLayout.cancleProgress();
        weddingApi.getNewList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                swipeRefreshLayout.setRefreshing(false);
                listView.onLoadMoreComplete();
                showBizList();
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                // On error the spinner and the load-more footer stop, a failed later page is asked
                // for again next time, and the items already shown stay as they are.
                swipeRefreshLayout.setRefreshing(false);
                listView.onLoadMoreComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        }, pageIndex, dataModel.keyword, pairs);
    }

    /**
     * 构建请求参数
     */
    public ArrayList<NameValuePair> buildRequestParams() {
        // If the first history tag has no URL, it is given the URL of the same-named tag in the
        // "feature" list of the filter state. The tag is changed in place, so later builds skip
        // this lookup.
        if (dataModel.historyTags != null && !dataModel.historyTags.isEmpty()) {
            SearchTag searchTag = dataModel.historyTags.get(0);
            if (TextUtils.isEmpty(searchTag.getUrl())) {
                SearchFilterState filterModel = (SearchFilterState) ModelRegistry.getByKey("12");
                List<SearchTag> tags = filterModel.getHotelTags().get("feature");
                if (tags != null) {
                    for (SearchTag newSearchTag : tags) {
                        if (searchTag.getName().equals(newSearchTag.getName())) {
                            searchTag.setUrl(newSearchTag.getUrl());
                            break;
                        }
                    }
                }
            }
        }

        List<SearchTag> tagList = new ArrayList<>();
        tagList.addAll(dataModel.historyTags);
        tagList.addAll(dataModel.filterTags);
        tagList.addAll(dataModel.smartTags);

        // Joins the tag URLs with "-": URLs "a" and "b" give "a-b-", and the trailing dash is cut
        // to give "a-b". With no tags the loop never runs and the tag is an empty string.
        String trade = "";
        for (SearchTag tag : tagList) {
            trade += tag.getUrl() + "-";
        }
        if (trade.endsWith("-") && trade.length() >= 1) {
            trade = trade.substring(0, trade.lastIndexOf("-"));
        }

        ArrayList<NameValuePair> pairs = new ArrayList<>();
        // The page number and keyword are not in these pairs; requestBizList passes them to
        // getNewList as separate arguments.
        pairs.add(new BasicNameValuePair("city_name", AppConfig.getCurrentCity().getShortName()));
        pairs.add(new BasicNameValuePair("tag", trade));
        pairs.add(new BasicNameValuePair("sort", dataModel.smartSubtype));
        pairs.add(new BasicNameValuePair("page_size", "15"));
        pairs.add(new BasicNameValuePair("event", dataModel.smartKey));

        return pairs;
    }

    /**
     * 拿到数据之后在此方法中进行页面数据展示
     */
    private void showBizList() {
        // count is the server total, compared with the number of items held. With a total of 30,
        // 15 items leave load-more enabled, and 30 items mark the list fully loaded.
        int count = 0;
        if (!isSearching) {
            bizList = dataModel.getCommonList();
            count = dataModel.getCommonTotal();
        } else {
            bizList = dataModel.getSearchList();
            count = dataModel.getCommonTotal();
        }
        if (bizList != null && bizList.size() > 0) {
            if (count <= bizList.size()) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }
            // 初始化适配器
            if (adapter == null) {
                adapter = new WeddingBizAdapter(bizList, activity);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(bizList);
                adapter.notifyDataSetChanged();
            }
            // Only a page-1 result scrolls back to the top; appended pages keep the user's
            // position.
            if (pageIndex == 1) {
                listView.setSelection(0);
            }
        } else {
            // An empty or null list replaces the content with the no-result view inside the
            // loading layout.
            loadingLayout.showNoDataCustomView(emptyView);
        }
    }


    /**
     * 加载更多的Listener
     */
    private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // The page number goes up before the request, so the error handler can step it back
            // and the same page is asked for again.
            pageIndex++;
            requestBizList(requestParams, false);
        }
    };


    /**
     * 下拉刷新的监听
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Starts over from page 1 and also reloads the banner and parameters; the swipe
            // spinner shows progress instead of the loading overlay.
            pageIndex = 1;
            refreshData(false);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Analytics.onEvent(activity, "婚纱摄影_列表", "SheYingList_Item_All", "列表_item");
        Intent intent = new Intent(activity, WeddingBizDetailActivity.class);
        // position indexes the list last passed to the adapter, which is the same list held in
        // bizList.
        intent.putExtra("biz_id", bizList.get(position).getBiz_id());
        jumpActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Resets the list of the current mode, then clears the search and filter state (clearAll
        // keeps the common list, which the merchants pager may still show), before the base class
        // is destroyed.
        adsView.shutDown();
        if (isSearching) {
            dataModel.reset("search");
        } else {
            dataModel.reset("common");
        }
        dataModel.reset("clearAll");
        super.onDestroy();
    }

    @Override
    public void onFilterChanged() {
        // Unlike pull-to-refresh, this does not reload the ad banner; it only rebuilds the
        // parameters and fetches page 1 without the loading overlay.
        pageIndex = 1;
        requestParams = buildRequestParams();
        requestBizList(requestParams, false);
    }
}
