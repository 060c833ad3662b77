/*
 * Search screen for wedding businesses, built on the hotel search base class. Each text input
 * fetches page 1 of the business list for the typed text and shows up to gravity names as
 * suggestion rows. Tapping a suggestion opens that business's detail. Submitting saves the key to
 * history and stores it as the keyword in the shared BizSearchState. It then opens the result
 * activity, where the list fragment sees the keyword and switches to search mode. onDestroy
 * empties the keyword so the other screens leave search mode.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.view.common.HotelWeddingActivity;
import com.torvara.android.view.common.SortBarFragment;
import com.torvara.android.view.hotel.HotelSearchBase;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.BizSearchState;
import unnamed.DatabaseManager;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

public class WeddingBizSearchResultFragment extends HotelSearchBase {

    private ArrayList<WeddingBizModel> searchResults; // 搜索结果列表
    private BizSearchState dataModel;
    private boolean isTravel; //确定是哪里跳转过来的


    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_Search);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments without a null check, so callers must set a bundle. The works
        // fragment passes an empty one, which gives isTravel false.
        isTravel = getArguments().getBoolean("isTravel");
        dataModel = (BizSearchState) ModelRegistry.getByKey("81");
        return super.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onSearchSubmit(String searchKey) {
        // The old search list is reset first, and the new keyword is set afterwards, before the
        // activity opens and reads it.
        dataModel.reset("search");
        DatabaseManager.getInstance().saveSearchKey(searchKey, weddingKey);

        Intent intent = new Intent(activity, HotelWeddingActivity.class);
        intent.putExtra("fromIn", "wedding_container");
        dataModel.keyword = searchKey;
        jumpActivity(intent);
    }

    @Override
    protected void clearHistory() {
        DatabaseManager.getInstance().deleteSearchByModule(weddingKey);
    }

    @Override
    protected void onSuggestionClick(String bizid) {
        // searchResults holds the last suggestion response; a matching id opens the detail page
        // for that business.
        for (WeddingBizModel bizModel : searchResults) {
            if (bizModel != null && bizModel.getBiz_id().equals(bizid)) {
                Intent intent = new Intent(activity, WeddingBizDetailActivity.class);
                intent.putExtra("biz_id", bizModel.getBiz_id());
                jumpActivity(intent);
            }
        }
    }

    @Override
    protected void onTextInput(String text) {
        SortBarFragment sortBarFragment = new SortBarFragment();

        // 获得搜索结果数据
        WeddingPhotoApi weddingApi2 = new WeddingPhotoApi();
        weddingApi2.getNewList(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object data) {
                // The type check guards the unchecked cast; each element is treated as a
                // WeddingBizModel when it is read.
                if (data instanceof ArrayList<?>) {
                    searchResults = (ArrayList<WeddingBizModel>) data;

                    if (searchResults != null) {
                        // Both the history and suggestion rows are cleared first, so rows from
                        // earlier keystrokes do not pile up.
                        searchHistoryLayout.removeAllViews();
                        searchThinkLayout.removeAllViews();
                        // Shows at most gravity rows; with 3 results and gravity 5 the loop stops
                        // after 3.
                        for (int i = 0; i < Math.min(gravity, searchResults.size()); i++) {
                            WeddingBizModel model = searchResults.get(i);
                            if (model != null) {
                                addHistoryItem(model.getName(), model.getBiz_id(), 16);
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, 1, text, buildRequestParams());
    }

    /**
     * 搜索时发送参数的构建
     *
     * @return
     */
    public ArrayList<NameValuePair> buildRequestParams() {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("page_size", "20"));

        // travelFlag is sent only when the caller set isTravel; otherwise just the page size of 20
        // goes out.
        if (isTravel) {
            pairs.add(new BasicNameValuePair("travelFlag", "1"));
        }
        return pairs;
    }


    @Override
    protected ArrayList<String> loadHistory() {
        return DatabaseManager.getInstance().getSearchHistory(weddingKey);
    }

    @Override
    public void onDestroy() {
        /**
         * 清除关键字
         */
        dataModel.keyword = "";
        super.onDestroy();
    }
}
