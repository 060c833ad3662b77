/*
 * A RecyclerView that keeps its own header and footer view lists, hands them to a
 * HeaderFooterAdapter, and starts paging when the user scrolls near the end. The constructor
 * inflates a load-more row (progress bar plus status text), appends it as the first footer, and
 * registers its own scroll listener through super, forwarding scroll events to any listener given
 * to setOnScrollListener. On each scroll, if no load is running, not everything is loaded and
 * shouldLoadMore is true, onLoadStart marks loading and calls the OnLoadMoreListener. The caller
 * must then call onLoadMoreComplete, onLoadFail or setIsAllLoaded(true) to clear the loading
 * state. The end-of-list footer appears on the next scroll after setIsAllLoaded(true).
 */
package com.torvara.android.widget.loadmorerecycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.widget.LoadMoreCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class DxlLoadMoreRecycleView extends RecyclerView implements View.OnClickListener, LoadMoreCallback {
    private final static String TAG = "DxlRecycleView";

    private LayoutInflater mInflater;

    /**
     * Holds the load-more row from construction on; after setAdapter the adapter holds this same
     * list, so later additions change its item count directly.
     */
    private List<View> footerViews = new ArrayList<>();
    private List<View> headerViews = new ArrayList<>();
    /**
     * Set by onLoadStart and cleared by onLoadMoreComplete, onLoadFail and onAllLoaded; while set,
     * neither scrolling nor tapping the text starts another load.
     */
    private boolean bIsLoadingMore = false;
    /**
     * The caller-controlled "no more pages" flag; it blocks scroll-triggered loading.
     */
    private boolean bIsAllLoaded = false;
    /**
     * Records that the end-of-list footer state has been applied, so onScrolled calls onAllLoaded
     * only once per setIsAllLoaded(true); onLoadStart clears it.
     */
    private boolean isAllLoaded = false;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Stored rather than registered, because the view's internal listener occupies the real
     * RecyclerView slot and forwards to this one.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    private HeaderFooterAdapter mAdapter;

    private LinearLayout mLoadMoreView;
    private TextView mLoadMoreText;
    private ProgressBar mLoadMoreProgress;

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    public boolean isAllLoaded() {
        return bIsAllLoaded;
    }

    /**
     * Only sets the flag; the footer switches to the end-of-list text on the next onScrolled.
     */
    public void setIsAllLoaded(boolean isAllLoaded) {
        this.bIsAllLoaded = isAllLoaded;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * Overridden so callers cannot replace the internal paging listener; their listener only
     * receives forwarded events.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public DxlLoadMoreRecycleView(Context context) {
        this(context, null);
    }

    public DxlLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadMoreView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, null);
        mLoadMoreProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pull_to_load_progress);
        mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.pull_to_load_text);
        (mLoadMoreView.findViewById(R.id.reload_path)).setVisibility(GONE);
        // Added before any adapter exists; setAdapter later gives this list to the adapter.
        addFooterView(mLoadMoreView);
        mLoadMoreText.setVisibility(VISIBLE);
        // The row itself takes no taps; manual retries come through the text view's listener set
        // in onLoadMoreComplete and onLoadFail.
        mLoadMoreView.setOnClickListener(null);

        /**
         * 自定义OnScrollListener负责加载更多
         */
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int scrollState) {
                super.onScrollStateChanged(v, scrollState);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(v, scrollState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                /**
                 * 未在加载且未全部加载时,执行分页
                 */
                if (!bIsLoadingMore && !bIsAllLoaded && shouldLoadMore()) {
                    onLoadStart();
                }
                // Applies the end-of-list state once after setIsAllLoaded(true), because
                // onAllLoaded sets isAllLoaded.
                if (bIsAllLoaded && !isAllLoaded) {
                    onAllLoaded();
                }
            }
        });
    }

    /**
     * 判断是否已经滑到底部
     */
    public boolean shouldLoadMore() {
        // Item counts here include header and footer rows. In the linear case with 20 rows, the
        // result is true once the last visible position is more than 16.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() > getAdapter().getItemCount() - 4;
        } else if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the layout manager allocate an array with one entry per span.
            int[] lastPositionOnScreen = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            int columnsCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            for (int i = 0; i < columnsCount; i++) {
                // With 2 spans and 30 items, the result is true once any span's last visible
                // position reaches 26.
                if (lastPositionOnScreen[i] >= getAdapter().getItemCount() - columnsCount * 2) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Passes the view's own header and footer lists by reference, so the view and the adapter
     * share them.
     */
    public void setAdapter(final HeaderFooterAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
        mAdapter.setFooterViews(footerViews);
        mAdapter.setHeaderViews(headerViews);
    }

    /**
     * 增加footer view
     */
    public void addFooterView(View v) {
        addFooterView(v, footerViews.size());
    }

    /**
     * The index is clamped to 0..size; with 2 footers, index 5 becomes 2 and the view is appended.
     * Footers added by the one-argument overload come after the load-more row.
     */
    public void addFooterView(View v, int index) {
        if (index < 0) {
            index = 0;
        } else if (index > footerViews.size()) {
            index = footerViews.size();
        }
        footerViews.add(index, v);
    }

    /**
     * 增加header view
     */
    public void addHeaderView(View v) {
        addHeaderView(v, headerViews.size());
    }

    /**
     * 增加HeaderView
     */
    public void addHeaderView(View v, int index) {
        if (index < 0) {
            index = 0;
        } else if (index > headerViews.size()) {
            index = headerViews.size();
        }
        headerViews.add(index, v);
    }

    /********************
     * LoadMore 加载更多
     ***********************************************/
    @Override
    public void onLoadStart() {
        Logger.log(TAG, "onLoadMore");
        bIsLoadingMore = true;
        // Clearing this lets a later setIsAllLoaded(true) show the end-of-list state again.
        isAllLoaded = false;
        // With no listener, the loading flag stays set and scrolling starts no further loads until
        // a completion, failure or all-loaded call.
        if (onLoadMoreListener != null) {
            mLoadMoreView.setVisibility(VISIBLE);
            mLoadMoreProgress.setVisibility(VISIBLE);
            mLoadMoreText.setVisibility(VISIBLE);
            mLoadMoreText.setText("正在载入...");
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onLoadMoreComplete() {
        Logger.log(TAG, "onLoadMoreComplete");
        // Re-enables scroll-triggered paging and makes the text tappable for a manual load.
        bIsLoadingMore = false;
        mLoadMoreProgress.setVisibility(GONE);
        mLoadMoreText.setText("加载更多");
        mLoadMoreText.setOnClickListener(this);
    }

    @Override
    public void onLoadFail() {
        Logger.log(TAG, "loadFail");
        // Same reset as completion; the tappable text lets the user retry.
        bIsLoadingMore = false;
        mLoadMoreProgress.setVisibility(GONE);
        mLoadMoreText.setText("加载失败，请重试");
        mLoadMoreText.setOnClickListener(this);
    }

    public void onAllLoaded() {
        Logger.log(TAG, "onAllLoaded");
        bIsLoadingMore = false;
        bIsAllLoaded = true;
        isAllLoaded = true;
        mLoadMoreView.setVisibility(VISIBLE);
        mLoadMoreProgress.setVisibility(GONE);
        mLoadMoreText.setVisibility(VISIBLE);
        mLoadMoreText.setText("没有更多了");
        // Removes the tap handler so the end-of-list text cannot start a load.
        mLoadMoreText.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Only the load-more text registers this view as its click listener; taps during a running
        // load are ignored.
        switch (v.getId()) {
            case R.id.pull_to_load_text:
                if (bIsLoadingMore) break;
                onLoadStart();
                break;
        }
    }

    /**
     * Called from onLoadStart; the implementer must report back through onLoadMoreComplete,
     * onLoadFail or setIsAllLoaded.
     */
    public interface OnLoadMoreListener {
        /**
         * 分页加载
         */
        void onLoadMore();
    }
}
