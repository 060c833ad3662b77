/*
 * Shows the related series in a list that is filled once, each time the content view is created,
 * from a request keyed by the bizId and seriesId set beforehand. Tapping a row opens the detail
 * activity for that series. The adapter is built over this fragment's own seriesList, so the load
 * callback refills that list in place and notifies the adapter rather than swapping it. Scroll
 * positions are forwarded to an optional ScrollListener.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.ResultCode;
import unnamed.SeriesListAdapter;
import unnamed.WeddingPhotoApi;

/**
 * The "相关套系" page of the series detail: the merchant's other series. Scrolling past the first
 * rows asks the host to show its back-to-top button.
 */
public class WeddingSeriesRelatedFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    private String bizId;
    private String seriesId;
    private ScrollListener scrollListener;
    /**
     * Shared with the adapter and never reassigned; the adapter only sees new data when this same
     * list is mutated and notifyDataSetChanged is called.
     */
    private ArrayList<WeddingSeriesModel> seriesList = new ArrayList<>();
    private SeriesListAdapter adapter;

    @Override
    public Object getAnalyticsScreenName() {
        return "WeddingSeriesRelatedFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wedding_series_related_layout, null);
        listView = (ListView) root.findViewById(R.id.listView);
        adapter = new SeriesListAdapter(seriesList, "", activity);
        adapter.setViewType(SeriesListAdapter.ListViewType.LIST);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without a listener, scrolling has no side effect.
                if (scrollListener != null) {
                    // Rows 0 to 2 at the top call onHide; once index 3 or later is the first
                    // visible row, onShow fires. Either call repeats on every scroll callback, not
                    // only when the state changes.
                    if (firstVisibleItem > 2) {
                        scrollListener.onShow();
                    } else {
                        scrollListener.onHide();
                    }
                }
            }
        });
        // Reads bizId and seriesId at this point, so setBizId and setSeriesId must be called
        // before the view is created.
        loadSeries();
        return root;
    }

    private void loadSeries() {
        new WeddingPhotoApi().getGoodsListSimple(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object data) {
                // Only a KeyValuePair is used, with its second value holding the series; any other
                // data leaves the list unchanged.
                if (data instanceof KeyValuePair) {
                    // Clearing first keeps a repeated load from duplicating rows.
                    seriesList.clear();
                    seriesList.addAll((Collection<WeddingSeriesModel>) ((KeyValuePair) data).second);
                    adapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void onErrorReceived(ResultCode resultCode) {
            }
        }, bizId, seriesId, "0");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added here, so the click position indexes seriesList directly.
        WeddingSeriesModel series = seriesList.get(position);
        Intent intent = new Intent(activity, WeddingSeriesDetailActivity.class);
        intent.putExtra("biz_id", series.getBizId());
        intent.putExtra("series_id", series.getCid());
        jumpActivity(intent);
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onShow();

        void onHide();
    }
}
