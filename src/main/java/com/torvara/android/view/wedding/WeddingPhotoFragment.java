/*
 * Lists the user's favourite merchants in one request and opens a detail screen for the tapped
 * one. createContentView wires the list, the pull-to-refresh and the first load. Each load,
 * whether the first one or a refresh, replaces bizList and then creates the adapter, updates it,
 * or shows the empty view. Subclasses change the request flag and the detail screen through two
 * overridable methods.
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
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingBizAdapter;

/**
 * 我的收藏：婚纱摄影商家 (the second tab of MyFavoriteFragment). Loads the user's favourite merchants
 * (/new/wedding/favoriteslist with this tab's travelFlag) in one request; a tap opens the merchant.
 */
public class WeddingPhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private DxlLoadMoreListView listView;
    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private ArrayList<WeddingBizModel> bizList = new ArrayList<WeddingBizModel>();
    private WeddingBizAdapter adapter;

    @Override
    public Object getAnalyticsScreenName() {
        return "WeddingFavBizListFragment";
    }

    /** "0": wedding photography merchants; the travel tab sends "1". */
    protected String getTravelFlag() {
        return "0";
    }

    /**
     * Subclasses return their own detail activity, which receives the tapped merchant's id as the
     * biz_id extra.
     */
    protected Class<?> getDetailActivity() {
        return WeddingBizDetailActivity.class;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_business_list_layout, null);
        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        listView = (DxlLoadMoreListView) view.findViewById(R.id.fav_biz_listView);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });
        loadFavorites();
        return view;
    }

    private void loadFavorites() {
        WeddingPhotoApi api = new WeddingPhotoApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        api.getFavoritesList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // The refresh spinner is stopped first on both success and error, so a pull always
                // ends even when nothing changes.
                refreshLayout.setRefreshing(false);
                // A reply that is not a list keeps the previous bizList.
                if (data instanceof ArrayList) {
                    bizList = (ArrayList<WeddingBizModel>) data;
                }
                // An empty list shows the no-data view and leaves the adapter as it was. The
                // adapter is created once and is afterwards given each new list.
                if (bizList.isEmpty()) {
                    loadingLayout.showNoDataView3();
                } else if (adapter == null) {
                    adapter = new WeddingBizAdapter(bizList, activity);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setItems(bizList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                // On error the list keeps its previous contents.
                refreshLayout.setRefreshing(false);
            }
        }, getTravelFlag());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the size of bizList are ignored, so after an empty reply no tap
        // opens a detail.
        if (position < bizList.size()) {
            Intent intent = new Intent(activity, getDetailActivity());
            intent.putExtra("biz_id", bizList.get(position).getBiz_id());
            jumpActivity(intent);
        }
    }
}
