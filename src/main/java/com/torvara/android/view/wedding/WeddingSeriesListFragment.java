/*
 * Lists wedding photo series for one category in a paged list that loads more as the user reaches
 * the bottom, and opens the detail screen for a tapped series. loadData asks WeddingPhotoApi for a
 * page that starts at the current list size, or at 0 while refreshing. Its handler appends the
 * returned page and stores the total, and refreshList then decides whether more pages remain and
 * creates or updates the adapter. category, and keyword for the adapter, must be set before the
 * view is created, because the first load starts in createContentView.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.widget.draglayout.DxlDragLoadMoreListView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.SeriesListAdapter;
import unnamed.WeddingPhotoApi;

public class WeddingSeriesListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ArrayList<WeddingSeriesModel> seriesList = new ArrayList<WeddingSeriesModel>();
    private DxlDragLoadMoreListView listView;
    private String keyword = "";
    private SeriesListAdapter adapter;
    protected String category;
    private String sortField;
    private String filterField;
    private String filterValue;
    private int pageIndex = 0;
    /**
     * Total reported by the server with each page, compared with seriesList.size() to tell when
     * every page has arrived.
     */
    private int totalCount;
    /**
     * Set by refresh and cleared in either callback. While it is true the request starts at offset
     * 0 and the reply replaces the list instead of being appended.
     */
    private boolean refreshing;
    
    
    private DxlDragLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlDragLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_TaoXi_List);
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(activity).inflate(R.layout.wedding_series_list_layout, null);
        listView = (DxlDragLoadMoreListView) root.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(loadMoreListener);
        loadData(true);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent seriesIntent = new Intent(activity, WeddingSeriesDetailActivity.class);
            seriesIntent.putExtra("biz_id", category);
            // List positions map straight to seriesList indexes, and the list's category is passed
            // on as biz_id.
            seriesIntent.putExtra("series_id", seriesList.get(position).getCid());

            jumpActivity(seriesIntent);

    }

    private void loadData(boolean isFirstPage) {
        WeddingPhotoApi api2 = new WeddingPhotoApi();
        api2.getGoodsList(new BusinessHandler(activity) {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataReceived(Object data) {
                // The payload is a pair of the total count and the page's series. Any other type
                // is ignored.
                if (data instanceof KeyValuePair) {
                    listView.onLoadMoreComplete();
                    if(refreshing) {
                        refreshing = false;
                        // The old rows are cleared only after the new first page has arrived, so a
                        // refresh that fails leaves the current list in place.
                        clearList();
                    }
                    KeyValuePair pair = (KeyValuePair) data;
                    seriesList.addAll((Collection<WeddingSeriesModel>) pair.second);
                    totalCount = (Integer) pair.first;
                    refreshList();
                }

            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                listView.onLoadMoreComplete();
                if(refreshing) {
                    refreshing = false;
                }
            }
        }, category, "", refreshing ? "0" : seriesList.size() + "", sortField, filterField, filterValue);
    }

    /**
     * An empty result marks the list fully loaded and sets no adapter. Otherwise, totalCount 35
     * with 20 rows keeps load-more enabled, and 35 rows with totalCount 35 marks it all loaded.
     * The adapter is built on the first non-empty page and afterwards only notified.
     */
    void refreshList() {
        if (seriesList.isEmpty()) {
            listView.onAllLoaded();
        } else {
            if (totalCount <= seriesList.size()) {
                listView.onAllLoaded();
            } else {
                listView.onLoadMoreComplete();
                listView.setIsAllLoaded(false);
            }

            if (null == adapter) {
                adapter = new SeriesListAdapter(seriesList, keyword, activity);
                adapter.setViewType(SeriesListAdapter.ListViewType.LIST);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            if (totalCount <= seriesList.size()) {
                listView.onAllLoaded();
            }
        }

    }
    
    private void clearList() {
        seriesList.clear();
    }
    
    /**
     * Reuses the load-more path. The refreshing flag alone switches it to offset 0 and to
     * replacing the list.
     */
    private void refresh() {
        refreshing = true;
        loadData(false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
