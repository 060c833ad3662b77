/*
 * Stretches an externally supplied header view as the user pulls this ScrollView down, then
 * animates it back to its recorded height on release. dispatchTouchEvent records the header's
 * geometry on down, resizes it through layout params on move, and starts a Scroller on up.
 * computeScroll then lays the header out frame by frame from that Scroller, while a Handler polls
 * the same Scroller to report when movement stops. Listeners get size updates, and those
 * implementing TouchLayoutChangedListener also get touch start and stop notices.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 具有布局改变监听接口回调的ScrollView，需要外部指定产生改变效果的View
 */
public class DxlDampScrollView extends ScrollView {
	private static final int LEN = 200;
	private static final int DURATION = 500;
	
	private static final int MAX_DY = 200;
	/**
	 * True from release until the next stretching move. It tells computeScroll to also write the
	 * animated height into layout params.
	 */
	boolean scrollerType;
	View mDampView;
	int left,top,rootW,rootH,mDampViewH;
	float currentX,currentY,startX,startY;
	DampCalculator tool;
	
	private LayoutChangedListener mOnLayoutChangedListener;
	private Scroller mScroller;
	private int lastY = 0;
	
	public DxlDampScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public DxlDampScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DxlDampScrollView(Context context) {
		this(context, null);
	}

	private void init(Context context){
		mScroller = new Scroller(context);
		mDampView = new View(context);
	}
	
	public void setDampView(View view){
		mDampView = view;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// While the return animation runs, touches skip the stretch logic and go straight to the
		// ScrollView's own touch handling.
		if(!mScroller.isFinished()){
			return super.onTouchEvent(ev);
		}
		
		currentX = ev.getX();
		currentY = ev.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			left = mDampView.getLeft();
			top  = mDampView.getBottom();
			rootW = getWidth();
			rootH = getHeight();
			mDampViewH = mDampView.getHeight();
			// The calculator keeps the header's bottom at down as its base. Each move is measured
			// from startY, not from the previous move.
			tool = new DampCalculator(mDampView.getLeft(),mDampView.getBottom(), mDampView.getLeft(), mDampView.getBottom() + MAX_DY);
			
			startX = currentX;
			startY = currentY;
			
			if(mOnLayoutChangedListener instanceof TouchLayoutChangedListener){
				TouchLayoutChangedListener listener = (TouchLayoutChangedListener) mOnLayoutChangedListener;
				listener.onTouchLayoutChanged(true, ev.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(mDampView.isShown() && mDampView.getTop() >= 0){
				if(tool != null){
					float dityY = currentY - startY;
					// A 100px drag from bottom 300 gives 300 + 40 = 340, which is accepted. A
					// 600px drag gives 540 and is skipped, leaving the last accepted height.
					int top = tool.computeDampedTop(dityY);
					// Upward drags below the start value are ignored, and growth stops at the
					// bottom recorded on down plus MAX_DY.
					if(top >= this.top && top <= this.top + MAX_DY){
						ViewGroup.LayoutParams params = mDampView.getLayoutParams();
						params.height = top;
						mDampView.setLayoutParams(params);
						if(mOnLayoutChangedListener != null)
						mOnLayoutChangedListener.onLayoutChanged(params.width, params.height);
					}
				}
				scrollerType = false;
			}
			
			if(mOnLayoutChangedListener instanceof TouchLayoutChangedListener){
				TouchLayoutChangedListener listener = (TouchLayoutChangedListener) mOnLayoutChangedListener;
				listener.onTouchLayoutChanged(false, ev.getY());
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if(mOnLayoutChangedListener instanceof TouchLayoutChangedListener){
				TouchLayoutChangedListener listener = (TouchLayoutChangedListener) mOnLayoutChangedListener;
				listener.onTouchLayoutChanged(false, ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			scrollerType = true;
			if(mDampViewH - mDampView.getBottom() != 0){
				// Animates y from the current bottom back to the height recorded on down, and x
				// from left to 0. For example, bottom 380 with a recorded height of 300 scrolls y
				// by -80 over DURATION.
				mScroller.startScroll(mDampView.getLeft(), mDampView.getBottom(), 0 - mDampView.getLeft() , mDampViewH - mDampView.getBottom(), DURATION);
				invalidate();
			}
			// The poll starts even when no animation was started. It reports a stop once two
			// checks see the same Scroller y.
			handler.sendMessageDelayed(handler.obtainMessage(touchEventId, mScroller), 2);
			break;
		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	private int touchEventId = -9983761;
    private Handler handler = new Handler(){
		// Re-posts itself every millisecond while the Scroller's y changes. getCurrY only advances
		// when computeScroll calls computeScrollOffset, so this check follows the drawn animation.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Scroller scroller = (Scroller) msg.obj;
			if (msg.what == touchEventId) {
				if (lastY == scroller.getCurrY()) {
					// 停止滚动
					if(mOnLayoutChangedListener instanceof TouchLayoutChangedListener){
						TouchLayoutChangedListener touchLayoutChangedListener = (TouchLayoutChangedListener) mOnLayoutChangedListener;
						touchLayoutChangedListener.onTouchLayoutChanged(false, lastY);
					}
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, scroller), 1);
					lastY = scroller.getCurrY();
				}
			}
		};
	};
	
	@Override
	public void computeScroll() {
		if(mScroller.computeScrollOffset()){
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			int w = mDampView.getWidth();
			// Layout is set directly on each frame, so the header follows the animation without
			// waiting for a layout pass. Its right edge is its width plus the animated x.
			mDampView.layout(0, 0, x + w, y);
			if(mOnLayoutChangedListener != null)
				mOnLayoutChangedListener.onLayoutChanged(w + x , y);
			invalidate();
			
			if(scrollerType){
				// The layout params follow the animation only after release (scrollerType) and
				// only above LEN, except on the final frame.
				if(y > LEN || mScroller.isFinished()){
					ViewGroup.LayoutParams params = mDampView.getLayoutParams();
					params.height = y;
						mDampView.setLayoutParams(params);
				}
			}
			
		}
		super.computeScroll();
	}
	
	public static class DampCalculator{
		private int top,left;
		public DampCalculator(int l, int t, int r, int b){
			left = l;
			top = t;
		}
		
		public int computeDampedTop(float dy){
			// The drag distance is divided by 2.5 and truncated toward zero. For example, base 300
			// and dy 7 give 302.
			return (int) (top + dy/2.5f);
		}
	}

	public LayoutChangedListener getOnLayoutChangedListener() {
		return mOnLayoutChangedListener;
	}

	public void setOnLayoutChangedListener(LayoutChangedListener mOnLayoutChangedListener) {
		this.mOnLayoutChangedListener = mOnLayoutChangedListener;
	}

	public static interface LayoutChangedListener{
		public void onLayoutChanged(int w,int h);
	}
	
	public static interface TouchLayoutChangedListener extends LayoutChangedListener{
		/**
		 * isOn is true only on touch down. False is sent on move, on pointer up, and when the
		 * release poll sees the Scroller stop.
		 */
		public void onTouchLayoutChanged(boolean isOn, float y);
	}
	
}
