/*
 * Lets the user drag a list view vertically inside a FrameLayout, with a header and a button that
 * pull it back up. A ViewDragHelper drives the drag: moves are clamped and eased, and on release
 * the list settles either at the top or a full layout height down. At the same time the header
 * slides out of view or back in. Each position change becomes a fraction of the layout height,
 * which is passed to a DragChangeListener along with open and close events. That listener must be
 * set before touches arrive, because interception and sliding down call it without a null check.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.torvara.android.hoteljingxuan.R;

import unnamed.DensityUtil;
import android.animation.Animator;

/**
 * 下拉上拉拖动单个视图控件，适用于列表类悬停效果
 */
public class DxlDropDownDragLayout extends FrameLayout{

	/**
	 * 拖动的状态
	 * Close:完全关闭-Open：完全打开
	 *
	 */
	public enum DragStatus{
		Close,Open,Draging,
	}
	
	private DragStatus status = DragStatus.Close;// 默认是关闭状态
	private DxlDropDownListView foreground;
	private int mRange;
	private int mWidth;
	private int mHeight;
	private int foregroundMeasuredHeight;
	
	private float offsetX;
	private float offsetY;
	
	ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback(){
		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) { // 帮助类判断当前触控的视图是否为目标视图
			// Only the list can be captured; touches on the header or the button are not dragged.
			return child == foreground;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int result = top;
			
			if(child == foreground){
				result = fixTop(top);
			}
			// Each step moves a third of the way toward the target, e.g. top 0 with target 90
			// gives 30. A nonzero step always moves at least one pixel.
			int delta = result - child.getTop();
			int step = delta / 3;
			if(step == 0){
				step = Integer.signum(delta);
			}
			return child.getTop() + step;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A nonzero range lets ViewDragHelper start vertical drags. It equals the layout
			// height cached in onSizeChanged.
			return mRange;
		}
		
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// More than 80dp down opens fully. Anything less, including any upward position, snaps
			// back to top 0.
			if(foreground.getTop() > DensityUtil.dp2px(getContext(), 80))
				down();
			else up();
		}
		
		@Override
		public void onViewPositionChanged(View changedView, int l, int t, int dl, int dt) {
			// Runs for every position change, including ViewDragHelper's settling frames, so
			// listeners see the slide animation too.
			dispathDragEvent();
			invalidate(); // 拖动时重绘
		}
		
	};
	
	
	private ViewDragHelper mDragHelper;
	private float lastX,lastY,mInitialMotionX,mInitialMotionY;
	private View v_top;
	private ImageButton ib;
	private boolean mIsUnableToDrag;
	
	public DxlDropDownDragLayout(final Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, 1f,mCallback);
	}

	public DxlDropDownDragLayout(Context context) {
		this(context, null);
	}

	public DxlDropDownDragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		foreground = (DxlDropDownListView) findViewById(R.id.foreground);
		v_top = findViewById(R.id.v_top);
		ib = (ImageButton) findViewById(R.id.ib);
		
		// Returns false so the button's click still fires. An upward swipe that ends on the button
		// calls upWithAnimation here.
		ib.setOnTouchListener(new OnTouchListener() {
			float downX;
			float downY;
			float deltaX;
			float deltaY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = x;downY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					deltaX = x - downX;deltaY = y - downY;
					if(deltaY < 0){ // 向上拖
						upWithAnimation();
					}
					break;
				default: 
					break;
				}
				return false;
			}
		});
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					upWithAnimation();
			}
		});
	}

	private void upWithAnimation() {
		up();
		v_top.setVisibility(View.VISIBLE);
		// Brings the header back from the offset set in down. Visibility is forced on at the start
		// because down hides the header.
		v_top.animate().translationY(0.0F).setDuration(500L).alpha(1.0F).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				v_top.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				v_top.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		}).start();
	}
	
	/**
	 * 判断列表的top是否已经到了头
	 * @return
	 */
	private boolean isForegroundTopNegative(){
		return foreground.getTop() <= 0;
	}

	
	/**
	 * 限制向上拖动的最小top值，让列表不全部滑出屏幕，底部至少留出50dp
	 * @param top
	 * @return int
	 */
	private int fixTop(int top){
		int h = foregroundMeasuredHeight;
		// Keeps at least 50dp of the list on screen. For example, a 2000px list, a 1600px layout
		// and 50dp as 150px give a minimum top of -550.
		int min_top = -(h - mHeight + DensityUtil.dp2px(getContext(), 50));  
		if(top < min_top){
			top = min_top;
		}
		return top;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Exceptions from the helper are printed and swallowed, so the touch bookkeeping below
			// still runs.
			mDragHelper.processTouchEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
		switch (action) {
        case MotionEvent.ACTION_DOWN: {
            lastX = x;
            lastY = y;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
        	// Offsets are measured from the down point, not the previous move, so
        	// isForegroundScrollUp reflects the whole gesture.
        	offsetX = x-lastX;
			offsetY = y-lastY;
        	break;
        }}
		// The touch is consumed only when the point is over the list by both the helper's bounds
		// check and the screen-location check.
		boolean b = mDragHelper.isViewUnder(foreground, (int) x, (int) y);
		boolean hit = isViewHit(foreground, (int) x, (int) y);
		return b && hit;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A locked listener keeps the helper from intercepting, so child views keep their touches.
		if(onDragChangeListener.isLocked())
			return false;
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Keeps stepping the settle started by smoothSlideViewTo, one animation frame at a time,
		// until it reports done.
		if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
	}
	
	protected void up(){
		up(true);
	}
	
	protected void up(boolean anim){
		if (mDragHelper.smoothSlideViewTo(foreground, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(DxlDropDownDragLayout.this);
        }
	}
	
	private void down(){
		down(true);
	}
	
	private void down(boolean anim){
		onDragChangeListener.onDownStart();
		// Settling at mHeight makes the drag fraction exactly 1, which dispatchDragEvent treats as
		// Open.
		int h = mHeight;
		// The list slides down by the full layout height while
		// the header moves up by its own height.
		if (mDragHelper.smoothSlideViewTo(foreground, 0, h)) {
            ViewCompat.postInvalidateOnAnimation(DxlDropDownDragLayout.this);
        }
		
		final int topHeight = v_top.getHeight();
		// The header is hidden at the start of the animation rather than the end, so it disappears
		// at once while it slides up by its own height.
		v_top.animate().translationY((float) -topHeight).setDuration(500L).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				v_top.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationEnd(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
		}).start();
	}

	/** 初始化，计算等结果 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Sizes are cached here for fixTop, the drag range and the drag fraction. Before the first
		// size change they are 0.
		mHeight = getMeasuredHeight();
		mWidth = getMeasuredWidth();
		mRange = mHeight;
		foregroundMeasuredHeight = foreground.getMeasuredHeight();
	}
	
	/**
	 * 判断相对本控件的坐标(x, y)是否落在sourceView范围内
	 * 
	 * @param sourceView
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isViewHit(View sourceView, int x, int y) {
		int[] sourceViewLocation = new int[2];
		// Both views are compared in screen coordinates, so the test holds whatever the list's
		// offset from this layout. The right and bottom edges are excluded.
		sourceView.getLocationOnScreen(sourceViewLocation);
		int[] viewLocation = new int[2];
		getLocationOnScreen(viewLocation);

		return viewLocation[0] + x >= sourceViewLocation[0]
				&& viewLocation[0] + x < sourceViewLocation[0]
						+ sourceView.getWidth()
				&& viewLocation[1] + y >= sourceViewLocation[1]
				&& viewLocation[1] + y < sourceViewLocation[1]
						+ sourceView.getHeight();
	}

	
	public boolean isForegroundScrollUp(){
		return offsetY < 0;
	}
	
	protected void dispathDragEvent(){
		// For example, top 800 in a 1600px layout gives 0.5, which is Draging. Only exactly 0 or 1
		// count as Close or Open.
		float p = foreground.getTop() * 1f / mRange;
		if(onDragChangeListener != null){
			onDragChangeListener.onDragChanged(p);
		}
		
		DragStatus originSt = status;
		status = updateStatus(p);
		
		// Open and close callbacks fire only when the status changes, not on every frame at that
		// position.
		if(originSt != status && onDragChangeListener != null){
			if(status == DragStatus.Close){
				onDragChangeListener.onClosed();
			}else if(status == DragStatus.Open){
				onDragChangeListener.onOpened();
			}
		}
		
	}
	
	private DragStatus updateStatus(float p){
		if(p == 0f){
			return DragStatus.Close;
		}else if(p == 1f){
			return DragStatus.Open;
		}
		return DragStatus.Draging;
	}

	public DragStatus getStatus() {
		return status;
	}

	public void setStatus(DragStatus status) {
		// Sets the status without firing callbacks. The next position change recomputes it from
		// the list's top.
		this.status = status;
	}
	
	private DragChangeListener onDragChangeListener;

	public void setOnDragChangeListener(DragChangeListener onDragChangeListener) {
		this.onDragChangeListener = onDragChangeListener;
	}

	public DragChangeListener getOnDragChangeListener() {
		return onDragChangeListener;
	}

	public static interface DragChangeListener{
		
		void onClosed();
		
		void onOpened();
		
		void onDragChanged(float p);

		void onDownStart();
		
		boolean isLocked();
	}
	
}
