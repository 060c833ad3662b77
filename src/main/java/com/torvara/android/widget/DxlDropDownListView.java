/*
 * Extends a ListView with a footer that loads further pages as the user scrolls near the end, and
 * hands a downward drag that starts at the top to the parent view. onScroll calls onLoadStart and
 * the OnLoadMoreListener. The page owner then reports back through onLoadMoreComplete, onLoadFail
 * or onAllLoaded, which clear bIsLoadingMore and update the footer. bIsLoadingMore blocks a second
 * request while one runs, and bIsAllLoaded stops further requests. Scroll events are handled here
 * first, then forwarded to any listener given to setOnScrollListener.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * 在滑到列表底部进行加载更多
 */
public class DxlDropDownListView extends ListView implements View.OnClickListener,
        AbsListView.OnScrollListener, LoadMoreCallback {

    private static final String TAG = "LoadMoreListView";

    private LayoutInflater mInflater;
    private LinearLayout mLoadMoreView;
    private ProgressBar mLoadMoreProgress;
    private TextView mLoadMoreText;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * First visible position from the previous onScroll call, compared against the next one to
     * detect downward scrolling.
     */
    private int lastTimeFirstVisibleItem = 0;
    private boolean bIsLoadingMore = false;
    /**
     * Set by onAllLoaded or setIsAllLoaded. While true, reaching the end refreshes the end-of-list
     * footer instead of requesting a page.
     */
    private boolean bIsAllLoaded = false;
    
    /**
     * Latest state from onScrollStateChanged. Loading only starts while this is not idle, so
     * onScroll calls that arrive while the list is idle never start a load.
     */
    private int mCurrentScrollState;
    /**
     * The caller's listener. setOnScrollListener stores it here, so it never replaces this view as
     * the real scroll listener.
     */
    private OnScrollListener mOnScrollListener;
    private RelativeLayout mTextLayout;

    public static interface OnLoadMoreListener {
        public abstract void onLoadMore();
    }

    public DxlDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as parent gives correct layout params, while attachToRoot false leaves
        // attaching to addFooterView.
        mLoadMoreView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, this, false);
        mLoadMoreView.setBackgroundColor(Color.parseColor("#f6f6f6"));

        mLoadMoreProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pull_to_load_progress);
        mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.pull_to_load_text);

        mLoadMoreView.findViewById(R.id.reload_path).setVisibility(View.GONE);
        mTextLayout = (RelativeLayout) mLoadMoreView.findViewById(R.id.tv_layout);
        addFooterView(mLoadMoreView);

        // Measures the footer ahead of layout: width comes from an unspecified spec built from its
        // layout width. Height is exact when the layout gives a positive one, otherwise
        // unspecified so the content decides.
        measureView(mLoadMoreView);

        // A cache colour hint of 0 is transparent, so the list's background shows through while
        // scrolling.
        setCacheColorHint(0);

        mLoadMoreText.setVisibility(View.GONE);
        mLoadMoreView.setOnClickListener(null);
        // Calls super because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int childHeightSpec;
        if (lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 开始加载更多
     */
    @Override
    public void onLoadStart() {
        Logger.d(TAG, "onLoadMore");
        // The flag is set before the listener check, so further triggers are blocked even with no
        // listener. The progress and text only appear when a listener exists.
        bIsLoadingMore = true;
        
        if (null != onLoadMoreListener) {
            mLoadMoreProgress.setVisibility(View.VISIBLE);
            mLoadMoreText.setVisibility(View.VISIBLE);
            mLoadMoreText.setText("正在载入...");
        }

    }

    /**
     * 加载完毕
     */
    @Override
    public void onLoadMoreComplete() {
        Logger.d(TAG, "onLoadMoreComplete");
        // Clearing the flag lets the next scroll near the end request another page.
        bIsLoadingMore = false;

        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText("加载更多");

        // After a page completes, tapping the text loads the next page, as scrolling does.
        mLoadMoreText.setOnClickListener(this);
    }

    @Override
    public void onLoadFail() {
        Logger.d(TAG, "loadFail");
        // Same reset as onLoadMoreComplete, but with retry text. A tap on it goes through onClick
        // and starts the load again.
        bIsLoadingMore = false;

        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText("加载失败，请重试");
        mLoadMoreText.setOnClickListener(this);
    }

    public void onAllLoaded() {
        Logger.d(TAG, "onAllLoaded");
        bIsLoadingMore = false;
        // bIsAllLoaded keeps onScroll from requesting more, and removing the click handler stops
        // the text from starting a load.
        bIsAllLoaded = true;

        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setVisibility(View.VISIBLE);
        mLoadMoreText.setText("没有更多了");
        mLoadMoreText.setOnClickListener(null);
    }

    /**
     * 加载更多点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pull_to_load_text:
                // Only the footer text is registered here. Taps while a load is running are
                // dropped, for example a second tap before onLoadMoreComplete.
                if (bIsLoadingMore) break;
                onLoadStart();
                if (null != onLoadMoreListener) onLoadMoreListener.onLoadMore();
                break;
            default:
                break;
        }
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    public boolean isAllLoaded() {
        return bIsAllLoaded;
    }

    public void setIsAllLoaded(boolean allloaded) {
        // Setting false re-enables scroll loading. The footer text is left unchanged here.
        this.bIsAllLoaded = allloaded;
    }
    
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Doesn't call super. The caller's listener receives each event after this view has
		// handled it.
		mOnScrollListener = onScrollListener;
	}

	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
	 *      int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
		
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	/**
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
	 *      int, int, int)
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only when the first visible position grew since the last call. Scrolling up, or a
		// repeat callback at the same position, does nothing here.
		if (firstVisibleItem > lastTimeFirstVisibleItem) {
			// Loads when within 4 items of the end during a scroll. Example: 30 items, first
			// visible 20, 7 visible gives 27 >= 26, so a load starts if none is running.
			if (!bIsLoadingMore && !bIsAllLoaded && firstVisibleItem + visibleItemCount >= totalItemCount - 4 && mCurrentScrollState != SCROLL_STATE_IDLE) {
				onLoadStart();

				if (null != onLoadMoreListener) {
					onLoadMoreListener.onLoadMore();
				}
			}

			if (bIsAllLoaded && firstVisibleItem + visibleItemCount >= totalItemCount - 4 && mCurrentScrollState != SCROLL_STATE_IDLE) {
				onAllLoaded();
			}
		}
		
		// Updated on every call, including upward scrolls, so the next comparison uses the latest
		// position.
		this.lastTimeFirstVisibleItem = firstVisibleItem;

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	float downY = 0;

    /**
     * Whether the gesture began with the list at the top. Only then can a downward drag go to the
     * parent.
     */
    boolean allowDragTop = true;
    /**
     * Stays true while this list keeps the gesture. Once false, every later move goes to the
     * parent until the next ACTION_DOWN.
     */
    boolean needConsumeTouch = true;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getRawY();
			needConsumeTouch = true;
			allowDragTop = isAtTop();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (needConsumeTouch) {
				// A downward move of more than 2 px from a top start hands the gesture over.
				// Example: down at 500 and move to 503 gives 3 > 2.
				if (allowDragTop && event.getRawY() - downY > 2) {
					needConsumeTouch = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					// Returning false skips super, so the list neither scrolls nor sees this move.
					return false;
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}

		// While consuming, the parent is told not to intercept. ACTION_UP and other actions also
		// reach this line with the current flag.
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(event);
	}
	
	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise position 0 must be first visible and its
		// top within 2 px of the top padding.
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && Math.abs(getChildAt(0).getTop() - getPaddingTop()) < 2;
	}
    /**
     * Shows or hides the whole footer and its text layout together.
     */
    public void setLoadMoreTextVisible(boolean visible) {
    	if (visible) {
    		mLoadMoreView.setVisibility(View.VISIBLE);
    		 mTextLayout.setVisibility(View.VISIBLE);
		} else {
			mLoadMoreView.setVisibility(View.GONE);
			 mTextLayout.setVisibility(View.GONE);
		}
	}
}
