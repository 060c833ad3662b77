/*
 * Shows a paged list of wedding-celebration case albums, filtered by the style given to
 * newInstance, with pull-to-refresh and load-more. createContentView builds a
 * WeddingCelebrationWorksParamModel, hands it to a WeddingCelebrationCaseListLoader and requests
 * the first page. Each page arrives through loaderCallback, which appends it to caseList and calls
 * refreshCases to update the adapter. The loadingMore flag lets only one load-more request run at
 * a time: onLoadMore clears it before requesting, and a failure or a later page arriving into an
 * existing adapter sets it again. Tapping an item opens the works detail screen with the shared
 * paramModel.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.draglayout.DxlDragLoadMoreListView;
import com.torvara.android.widget.swiperefresh.VerticalSwipeRefreshLayout;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WorksAdapter;

public class WeddingCelebrationCaseListFragment extends BaseFragment {

    private DxlDragLoadMoreListView listView = null;
    private WorksAdapter caseAdapter;
    private WeddingCelebrationCaseListLoader caseLoader;
    private WeddingCelebrationWorksParamModel paramModel;
    private ArrayList<WeddingCelebrationCaseListModel> caseList = new ArrayList<>();
    /**
     * Starts true so the first load-more scroll is allowed; from then on it is false while a page
     * request is in flight.
     */
    private boolean loadingMore = true;
    /**
     * Must be set before createContentView runs, because the value is copied into paramModel only
     * there.
     */
    private String style = "";
    private String bizId = "";
    private DxlLoadingLayout loadingLayout;
    private VerticalSwipeRefreshLayout refreshLayout;

    /**
     * Receives each page the loader fetches. Results are appended, not replaced, so a full reload
     * must clear caseList first, as the swipe listener does.
     */
    WeddingCelebrationCaseListLoader.Callback loaderCallback = new WeddingCelebrationCaseListLoader.Callback() {

        @SuppressWarnings("rawtypes")
        @Override
        public void onResult(Object data) {
            refreshLayout.setRefreshing(false);
            if (data instanceof ArrayList) {
                ArrayList list = (ArrayList) data;
                listView.onLoadMoreComplete();
                // Earlier pages are kept: with 20 items shown and a 10-item page arriving,
                // caseList holds 30 before refreshCases compares it with the total.
                caseList.addAll(list);
                refreshCases();
            }
        }

        @Override
        public void onFailure(ResultCode error) {
            // A failed page resets the spinner, the load-more footer and flag, so load-more can
            // be tried again.
            refreshLayout.setRefreshing(false);
            listView.onLoadMoreComplete();
            loadingMore = true;
        }
    };

    /**
     * Brings the view in line with caseList after a page arrives. The adapter is built once, on
     * the first non-empty result, and later pages only notify it. paramModel's page and data are
     * copied from the loader each time, so the detail screen gets the current paging state. An
     * empty caseList shows the no-photo placeholder instead.
     */
    private void refreshCases() {

        if (caseList.size() > 0) {
            // Stops offering load-more once the loader's total is reached: a total of 30 with 30
            // items loaded calls onAllLoaded, while 30 with 20 loaded does not.
            if (caseLoader.getTotalCount() <= caseList.size()) {
                listView.onAllLoaded();
            }

            if (caseAdapter == null) {
                caseAdapter = new WorksAdapter(activity, caseList);
                caseAdapter.setParamModel(paramModel);
                listView.setAdapter(caseAdapter);
                listView.setOnItemClickListener(itemClickListener);
            } else {
                // Re-arms load-more for the next scroll now that this page is shown.
                loadingMore = true;
                caseAdapter.notifyDataSetChanged();
            }

            paramModel.setCurrentPage(caseLoader.getCurrentPage());
            paramModel.setDatas(caseLoader.getCaseList());
        } else {
            loadingLayout.showNoPhotoData("商家还没有上传照片哦");
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Analytics.onEvent(activity, "婚庆列表页", "B_HunQing_List_ItemZP", "item_作品");

            // The position indexes caseList directly, which matches the rows because the adapter
            // was built on this same list instance.
            WeddingCelebrationCaseListModel model = caseList.get(position);
            Intent intent = new Intent(activity, WeddingCelebrationWorksDetailActivity.class);
            intent.putExtra("album_id", model.getId());
            intent.putExtra("biz_id", model.getBiz_id());
            intent.putExtra("album_name", model.getName());
            intent.putExtra("biz_name", model.getBiz());
            intent.putExtra("position", position);
            // Carries the filters along with the current page and data that refreshCases copied
            // in.
            intent.putExtra("param", paramModel);
            intent.putExtra("cover", model.getCover());
            jumpActivity(intent);
        }
    };

    private DxlDragLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlDragLoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            if (loadingMore) {
                // Cleared before the request starts, so further scroll events during the request
                // are ignored.
                loadingMore = !loadingMore;
                loadCases(false);
            }
        }

    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.wedding_celebration_cases_layout, container, false);

        Analytics.onEvent(activity, "婚庆案例列表", "HunQingList_AnLiTab_AnLi", "案例");
        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        listView = (DxlDragLoadMoreListView) view.findViewById(R.id.listView);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setSelector(new ColorDrawable(0));
        refreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        caseLoader = new WeddingCelebrationCaseListLoader(activity, true, loadingLayout);
        caseLoader.setListener(loaderCallback);
        paramModel = new WeddingCelebrationWorksParamModel();
        paramModel.setStyle(style);
        paramModel.setBizId(bizId);
        caseLoader.setWorksParam(paramModel);
        // The first page uses the loader's initial settings. Later requests go through loadCases,
        // which both refresh and load-more call with the loading layout turned off.
        caseLoader.requestPage();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before reset keeps stale rows off screen while page one
                // reloads. Because the callback appends, skipping the clear would duplicate the
                // list.
                caseList.clear();
                if (caseAdapter != null) {
                    caseAdapter.notifyDataSetChanged();
                }
                caseLoader.reset();
                loadCases(false);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the callback keeps late results from reaching the views of a destroyed
        // fragment.
        caseLoader.removeListener(loaderCallback);
    }

    public void loadCases(boolean showLoadingLayout) {
        caseLoader.setUseLoadingLayout(showLoadingLayout);
        caseLoader.requestPage();
    }

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_HunQing_AnLi_List);
    }

    public static WeddingCelebrationCaseListFragment newInstance(String style) {
        WeddingCelebrationCaseListFragment fragment = new WeddingCelebrationCaseListFragment();
        // Stored straight on the field rather than in arguments; createContentView later copies it
        // into paramModel.
        fragment.style = style;
        return fragment;
    }
}
