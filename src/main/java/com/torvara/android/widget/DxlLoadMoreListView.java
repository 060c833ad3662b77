/*
 * Extends ListView with a footer that loads the next page when the user scrolls near the end or
 * taps the footer text. The view registers itself as its own scroll listener, so onScroll decides
 * when to start a load and forwards events to any listener given through setOnScrollListener. A
 * load is signalled outward through OnLoadMoreListener.onLoadMore. The owner reports the outcome
 * by calling onLoadMoreComplete, onLoadFail or onAllLoaded, which clear bIsLoadingMore and update
 * the footer. bIsLoadingMore and bIsAllLoaded keep a new scroll load from starting while one runs
 * or after everything has loaded.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.widget.LoadMoreCallback;

import unnamed.Logger;

/**
 * 上拉加载更多。
 */
public class DxlLoadMoreListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener,
        LoadMoreCallback {
    private static final String TAG = "LoadMoreListView";

    /**
     * First visible position from the previous onScroll call, compared against the next call to
     * detect downward scrolling.
     */
    private int lastTimeFirstVisibleItem = 0;

    private LinearLayout mLoadMoreView;
    private OnScrollListener mOnScrollListener;
    private TextView mLoadMoreText;
    private RelativeLayout mTextLayout;
    private ProgressBar mLoadMoreProgress;

    /**
     * ListView是否正在加载更多
     */
    private boolean bIsLoadingMore;

    private LayoutInflater mInflater;
    /**
     * ListView是否所有条目都加载完成
     */
    private boolean bIsAllLoaded;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so no scroll-triggered load happens before the
     * first state change.
     */
    private int mCurrentScrollState;

    public DxlLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bIsLoadingMore = false;
        bIsAllLoaded = false;

        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false so the layout's params are kept; the footer is attached
        // through addFooterView instead.
        mLoadMoreView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, this, false);
        mLoadMoreProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pull_to_load_progress);
        mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.pull_to_load_text);
        mLoadMoreView.findViewById(R.id.reload_path).setVisibility(View.GONE);
        mTextLayout = (RelativeLayout) mLoadMoreView.findViewById(R.id.tv_layout);
        addFooterView(mLoadMoreView);
        measureView(mLoadMoreView);

        setCacheColorHint(Color.TRANSPARENT);

        mLoadMoreText.setVisibility(View.GONE);
        
        // The footer itself gets no click handler. Only the text gets one, after a load completes
        // or fails. Right after init, super.setOnScrollListener(this) routes scroll events to this
        // class.
        mLoadMoreView.setOnClickListener(null);

        // 覆盖，以获得滚动事件
        super.setOnScrollListener(this);
    }

    /**
     * 测量view
     * 
     * @param child
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A zero parent spec means the width has no parent bound. The height is exact when the
        // params give a positive height, otherwise unbounded so the footer reports its natural
        // height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;

        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onLoadStart() {
        Logger.debug(TAG, "onLoadMore");
        // The flag is set even without a listener. In that case scroll loads stay blocked until
        // onLoadMoreComplete or onLoadFail is called.
        bIsLoadingMore = true;
        if (onLoadMoreListener != null) {
            mLoadMoreView.setVisibility(View.VISIBLE);
            mLoadMoreProgress.setVisibility(View.VISIBLE);
            mLoadMoreText.setVisibility(View.VISIBLE);
            mLoadMoreText.setText("正在载入...");
        }
    }

    @Override
    public void onLoadMoreComplete() {
        Logger.debug(TAG, "onLoadMoreComplete");
        bIsLoadingMore = false;
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText("加载更多");
        // After a completed load, tapping the text loads the next page, as scrolling does.
        mLoadMoreText.setOnClickListener(this);
    }

    @Override
    public void onLoadFail() {
        Logger.debug(TAG, "loadFail");
        bIsLoadingMore = false;
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText("加载失败，请重试");
        // Like completion, a failure makes the text tappable, so the user can retry.
        mLoadMoreText.setOnClickListener(this);
    }

    public void onAllLoaded() {
        Logger.debug(TAG, "onAllLoaded");
        bIsLoadingMore = false;
        bIsAllLoaded = true;
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setVisibility(View.VISIBLE);
        mLoadMoreText.setText("没有更多了");
        // Unlike the complete and fail paths, this removes the text's click handler, so tapping no
        // longer starts a load.
        mLoadMoreText.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.pull_to_load_text:
            // Ignores taps while a load runs, then starts the load the same way onScroll does.
            if (bIsLoadingMore) break;
            onLoadStart();
            if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
            break;

        default:
            break;
        }
    }

    /**
     * 更改mLoadMoreView背景颜色
     * 
     * @param color
     */
    public void setLoadMoreViewBackgroundColor(int color) {
        mLoadMoreView.setBackgroundColor(color);
    }

    public void setLoadMoreTextVisible(boolean pShow) {
        if (pShow) {
            mLoadMoreView.setVisibility(View.VISIBLE);
            mTextLayout.setVisibility(View.VISIBLE);
        } else {
            // Hides the whole footer, not just the text area.
            mLoadMoreView.setVisibility(View.GONE);
            mTextLayout.setVisibility(View.GONE);
        }
    }

    private OnLoadMoreListener onLoadMoreListener;

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener pLoadMoreListener) {
        this.onLoadMoreListener = pLoadMoreListener;
    }

    public boolean isAllLoaded() {
        return bIsAllLoaded;
    }

    public void setIsAllLoaded(boolean bIsAllLoaded) {
        // Setting false allows scroll loads again but leaves the footer text as onAllLoaded set
        // it.
        this.bIsAllLoaded = bIsAllLoaded;
    }

    /**
     * 保存外部滚动监听，滚动事件由本类转发给它
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super: the ListView keeps this class as its listener, and l only receives
        // events that onScroll and onScrollStateChanged forward.
        mOnScrollListener = l;
    }

    /**
     * 滑动状态监听事件
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 滑动事件
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 只在向下滚动时检查
        if (firstVisibleItem > lastTimeFirstVisibleItem) {

            // 滚动中（mCurrentScrollState != SCROLL_STATE_IDLE）且接近底部时加载更多
            if (!bIsLoadingMore && !bIsAllLoaded) {
                // Triggers within four rows of the end while the list is moving. For example,
                // total 30, first 20, visible 6 gives 26 >= 26, so a load starts; at first 19 (25)
                // it does not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 4 && mCurrentScrollState != SCROLL_STATE_IDLE) {
                    onLoadStart();
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }

            // Reapplies the no-more footer each time the user scrolls down near the end after
            // everything has loaded.
            if (bIsAllLoaded && firstVisibleItem + visibleItemCount >= totalItemCount - 4 && mCurrentScrollState != SCROLL_STATE_IDLE) {
                onAllLoaded();
            }
        }

        // Updated on every call, including upward scrolls, so the next comparison uses the latest
        // position.
        lastTimeFirstVisibleItem = firstVisibleItem;

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 加载更多回调
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
