/*
 * A ListView with a footer that drives paged loading. Scrolling down near the end calls
 * onLoadStart and then the OnLoadMoreListener. The owner reports back through onLoadMoreComplete,
 * onLoadFail or onAllLoaded, each of which restyles the footer. bIsLoadingMore blocks a second
 * request while one runs, and bIsAllLoaded stops further requests. The list is registered as its
 * own scroll listener and forwards each callback to any listener set from outside. A downward drag
 * that starts at the top is passed to the parent.
 */
package com.torvara.android.widget.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.library.widget.LoadMoreCallback;

import unnamed.Logger;

/** 自定义listview
 */
public class DxlDragLoadMoreListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener, LoadMoreCallback{
	private final static String TAG = "LoadMoreListView";
	
	private LayoutInflater mInflater;
	private LinearLayout mLoadMoreView;
	private ProgressBar mLoadMoreProgress;
	private TextView mLoadMoreText;
	private LinearLayout mPullTextLayout;
	private View leftLine;
	private View rightLine;

	private OnLoadMoreListener onLoadMoreListener;
	
	private OnScrollListener mOnScrollListener;
	/**
	 * Last state from onScrollStateChanged. onScroll starts a load only when this is not
	 * SCROLL_STATE_IDLE, so onScroll calls that arrive while the list is at rest never request
	 * data.
	 */
	private int mCurrentScrollState;
	
	//是否处于加载状态
	private boolean bIsLoadingMore = false;

	//是否已加载完
	private boolean bIsAllLoaded = false;



	boolean allowDragTop = true;  //是否允许下拉
	float downY = 0;
	float downX = 0;

	boolean needConsumeTouch = true;
	
	public DxlDragLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the list as root with attachToRoot false gives the footer layout params from the
		// list; addFooterView then adds it.
		mLoadMoreView = (LinearLayout) mInflater.inflate(
                R.layout.pull_to_load_footer_new, this, false);

		mLoadMoreProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pull_to_load_progress);
		mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.pull_to_load_text);
		mPullTextLayout = (LinearLayout) mLoadMoreView.findViewById(R.id.pull_txt_layout);
		leftLine = mLoadMoreView.findViewById(R.id.line_left);
		rightLine = mLoadMoreView.findViewById(R.id.line_right);

		View reloadPath = mLoadMoreView.findViewById(R.id.reload_path);//重新加载提示
		// Nothing in this class shows the reload hint again.
		reloadPath.setVisibility(View.GONE);

		addFooterView(mLoadMoreView);
        measureView(mLoadMoreView);
		
		// A cache color hint of 0 is transparent.
		setCacheColorHint(0);
		
		// 默认为隐藏,除非手机滑到底部,否则不显示
		mLoadMoreText.setVisibility(View.GONE);
		// 默认不可点击
		mLoadMoreView.setOnClickListener(null);
		
		// setOnScrollListener is overridden to only store an outside listener, so super is called
		// to register this instance as the real one.
		super.setOnScrollListener(this);
	}

	/**
	 * Builds specs from the footer's own layout params. For example, a height of 120 is measured
	 * EXACTLY at 120, while WRAP_CONTENT (a negative value) is measured UNSPECIFIED and takes its
	 * content height.
	 */
	private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Params that are not set are treated as match-parent width and wrap-content height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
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
		Logger.log(TAG, "onLoadMore");
		// The flag is set even with no listener, but the footer only changes when a listener is
		// present.
		bIsLoadingMore = true;
		if (null != onLoadMoreListener) {
			mLoadMoreView.setVisibility(View.VISIBLE);
			mLoadMoreProgress.setVisibility(View.VISIBLE);
			mLoadMoreText.setVisibility(View.VISIBLE);
			leftLine.setVisibility(View.GONE);
			rightLine.setVisibility(View.GONE);
			mPullTextLayout.setVisibility(View.VISIBLE);

			mLoadMoreText.setText("正在载入...");
		}
	}

	@Override
	public void onLoadMoreComplete() {
		Logger.log(TAG, "onLoadMoreComplete");

		bIsLoadingMore = false;
		mLoadMoreProgress.setVisibility(View.GONE);
		leftLine.setVisibility(View.GONE);
		rightLine.setVisibility(View.GONE);
		mLoadMoreText.setText("加载更多");
		// After a completed or failed load, tapping the text reaches onClick. The all-loaded state
		// removes that tap.
		mLoadMoreText.setOnClickListener(this);
	}
	
	@Override
	public void onLoadFail() {
		Logger.log(TAG, "loadFail");
		bIsLoadingMore = false;
		// Same reset as on completion, with failure text. The tap then retries through onClick.
		mLoadMoreProgress.setVisibility(View.GONE);
		leftLine.setVisibility(View.GONE);
		rightLine.setVisibility(View.GONE);
		mLoadMoreText.setText("加载失败，请重试");
		mLoadMoreText.setOnClickListener(this);
	}

	/**
	 * Called by the owner, and again from onScroll on each later downward scroll near the end. It
	 * shows the side lines and removes the tap.
	 */
	public void onAllLoaded() {
		Logger.log(TAG, "onAllLoaded");
		bIsLoadingMore = false;
		bIsAllLoaded = true;
		
		mLoadMoreView.setVisibility(View.VISIBLE);
		mLoadMoreProgress.setVisibility(View.GONE);
		mLoadMoreText.setVisibility(View.VISIBLE);
		mPullTextLayout.setVisibility(View.VISIBLE);
		leftLine.setVisibility(View.VISIBLE);
		rightLine.setVisibility(View.VISIBLE);

		mLoadMoreText.setText("没有更多了");
		mLoadMoreText.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pull_to_load_text:
			// A tap while a load runs is ignored, so no duplicate request starts.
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
	
	public void setIsAllLoaded(boolean bIsAllLoaded) {
		// Only the flag changes; the footer keeps its current look until a state method runs.
		this.bIsAllLoaded = bIsAllLoaded;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.mOnScrollListener = l;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
		
		if(null != mOnScrollListener){
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	/**
	 * First visible index from the previous onScroll call. Load checks run only when the index
	 * grows, which means the list moved down.
	 */
	private int lastTimeFirstVisibleItem = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem > lastTimeFirstVisibleItem){

			if(!bIsLoadingMore && !bIsAllLoaded){
				// Fires within 4 items of the end. For example, with 50 items, first 40 and 6
				// visible, 46 >= 46 triggers.
				if(firstVisibleItem + visibleItemCount >= totalItemCount -4){

					if (mCurrentScrollState != SCROLL_STATE_IDLE) {

						// 进入加载状态
						onLoadStart();
						// 执行外部回调的监听
						if (null != onLoadMoreListener) {
							onLoadMoreListener.onLoadMore();
						}
					}
				}


			}
			if(bIsAllLoaded){
				if(firstVisibleItem + visibleItemCount >= totalItemCount -4){
					if(mCurrentScrollState != SCROLL_STATE_IDLE){
						onAllLoaded();
					}
				}
			}
		}

		// Updated on every call, so scrolling back up lowers the baseline.
		lastTimeFirstVisibleItem = firstVisibleItem;

		if(null != mOnScrollListener){
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downY = ev.getRawY();
			downX = ev.getRawX();
			needConsumeTouch = true;
			allowDragTop = isAtTop();
		} else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			if(!needConsumeTouch){
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			if(allowDragTop){
				if(ev.getRawY() - downY > 2){
					needConsumeTouch = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			}
		}
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Counts an empty list as top. Otherwise position 0 must sit less than 2 px from the top
	 * padding.
	 */
	private boolean isAtTop(){
		if(getChildCount() == 0){
			return true;
		}
		if(getFirstVisiblePosition() == 0 && Math.abs(getChildAt(0).getTop() - getPaddingTop()) < 2){
			return true;
		}
		return false;
	}
}
