/*
 * Lists the user's favourited wedding-planning businesses and lets each one be unfavourited by
 * long press. loadFavBiz fetches the whole favourites list, which replaces bizList and totalCount,
 * and refreshList binds it to the list view or shows an empty view. A long press asks for
 * confirmation and calls removePlanFavorite; on success it removes the row and lowers the local
 * count and two session counters. The fragment also observes the celebration_favorite_status hub,
 * so an unfavourite made elsewhere removes the matching row here. The observer is removed again in
 * onDestroy.
 */
package com.torvara.android.view.weddingCelebration;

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
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.CelebrationSearchState;
import unnamed.DataObserver;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.WeddingCelebrationAdapter;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationFavBizFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private DxlLoadMoreListView listView;
    private WeddingCelebrationAdapter bizAdapter;
    private CelebrationSearchState controller;
    private ArrayList<WeddingCelebrationModel> bizList = new ArrayList<WeddingCelebrationModel>();
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private DxlLoadingLayout loadingLayout;

    private UserSessionState sessionState;
    /**
     * Total reported by the server. It is lowered locally on each removal so that it keeps
     * matching bizList's size for refreshList's all-loaded check.
     */
    private int totalCount;
    /**
     * Set by the favourite-status observer just before removeCancelledBiz runs; that method reads
     * these fields instead of taking parameters.
     */
    private String bizId = "";
    private String favState = "";

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh fetches the whole list again; the result replaces bizList rather
            // than appending to it.
            loadFavBiz();
        }
    };

    DataObserver favStatusListener = new DataObserver() {

        @Override
        public void onDataChanged(Object data) {
            // Expects a map with biz_id and fav_state string entries; null notifications are
            // ignored.
            if (data != null) {
                Map<String,String> result = (Map<String, String>) data;
                bizId = result.get("biz_id");
                favState = result.get("fav_state");
                removeCancelledBiz();
            }
        }

    };

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    public String getFragmentName() {
        return "WeddingCelebrationFavBizListFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        controller = (CelebrationSearchState) ModelRegistry.getByKey("88");
        View view = inflater.inflate(R.layout.fav_business_list_layout, null);

        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        listView = (DxlLoadMoreListView) view.findViewById(R.id.fav_biz_listView);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        bindListeners();

        // The long-press handler parses allCount and weddingCount of this model as integers and
        // lowers each by one.
        sessionState = (UserSessionState) ModelRegistry.getByKey("51");
        loadFavBiz();

        // Paired with the removeObserver call in onDestroy.
        observeFavStatus();

        return view;
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(longClickListener);
    }

    private void observeFavStatus() {
        ObserverHub.getInstance("celebration_favorite_status").addObserver(favStatusListener);
    }

    private void loadFavBiz() {
        // Builds a new API object for each call, with loadingLayout in its request options.
        WeddingPlanApi api = new WeddingPlanApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        api.getPlanFavorites(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                refreshLayout.setRefreshing(false);
                if (data instanceof KeyValuePair) {
                    KeyValuePair result = (KeyValuePair) data;
                    // The KeyValuePair holds the count first and the list second. The new list
                    // replaces bizList, so the existing adapter has to be handed it again through
                    // setItems in refreshList.
                    bizList = (ArrayList<WeddingCelebrationModel>) result.second;
                    totalCount = (Integer) result.first;
                    refreshList();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void refreshList() {
        if (bizList != null && bizList.size() > 0) {
            listView.onLoadMoreComplete();
            // Uses exact equality: 12 favourites with 12 received marks the list fully loaded.
            // Removals keep totalCount in step, so the check still holds after deletions.
            if (totalCount == bizList.size()) {
                listView.onAllLoaded();
            }
            // The adapter is created only on the first non-empty result; later results swap its
            // items and notify it.
            if (bizAdapter == null) {
                bizAdapter = new WeddingCelebrationAdapter(bizList, activity);
                listView.setAdapter(bizAdapter);
            } else {
                bizAdapter.setItems(bizList);
                bizAdapter.notifyDataSetChanged();
            }

        } else {
            // Null or empty data shows the no-data view and leaves any existing adapter untouched.
            loadingLayout.showNoDataView3();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, WeddingCelebrationDetailActivity.class);
        // The position indexes bizList, the list the adapter was last given.
        intent.putExtra("biz_id", bizList.get(position).getBiz_id());
        jumpActivity(intent);
    }

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final WeddingCelebrationModel model = bizList.get(position);
            // Built before the dialog opens; the confirm handler captures it together with model.
            final WeddingPlanApi api = new WeddingPlanApi(new ApiClient.RequestOptions().withCacheOverride(true).build());
            // Only the confirm button gets a handler; the other button is passed null.
            showExcutePopbox("", "是否取消收藏婚礼策划", "不，谢谢", "是的", null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoadingMessage("正在取消收藏...");
                    api.removePlanFavorite(new BusinessHandler(WeddingCelebrationFavBizFragment.this) {

                        @Override
                        public void onDataReceived(Object data) {
                            dismissProgress();
                            if (data instanceof CodeMsgModel) {
                                CodeMsgModel result = (CodeMsgModel) data;
                                // A code of "1" means success; any other code shows the server's
                                // message as a toast.
                                if ("1".equals(result.getCode())) {
                                    showToast("取消收藏成功");
                                    // Removes by object rather than by position, so the right row
                                    // goes even if the list changed while the dialog was open.
                                    bizList.remove(model);
                                    totalCount--;
                                    String contactCount = sessionState.getAllCount();
                                    String cityCount = sessionState.getWeddingCount();
                                    sessionState.setAllCount(String.valueOf(Integer.parseInt(contactCount) - 1));
                                    sessionState.setWeddingCount(String.valueOf(Integer.parseInt(cityCount) - 1));
                                    // Notifying first removes the last row from the screen;
                                    // refreshList then swaps in the no-data view once nothing is
                                    // left.
                                    bizAdapter.notifyDataSetChanged();
                                    if (bizList.size() <= 0) {
                                        refreshList();
                                    }
                                } else {
                                    showToast(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onErrorReceived(ResultCode error) {
                            showToast("取消收藏失败");
                            dismissProgress();
                        }
                    }, model.getBiz_id());
                }
            });
            // Returning true consumes the long press, so no item click fires on top of it.
            return true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        bizList.clear();
        ObserverHub.getInstance("celebration_favorite_status").removeObserver(favStatusListener);
    }

    private void removeCancelledBiz() {
        // Acts only once the adapter exists and only when fav_state is "0"; any other state leaves
        // the list alone.
        if (bizAdapter != null && favState.equals("0")) {
            for (int i = 0; i < bizList.size(); i++) {
                // Matches rows by biz id. Each match lowers totalCount by one, notifies the
                // adapter and shows the empty view if the list is now empty.
                if (bizList.get(i).getBiz_id().equals(bizId)) {
                    bizList.remove(i);
                    totalCount--;
                    bizAdapter.notifyDataSetChanged();
                    if (bizList.size() <= 0) {
                        refreshList();
                    }
                }
            }
        }
    }

}
