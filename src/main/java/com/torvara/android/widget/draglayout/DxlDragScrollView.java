/*
 * A ScrollView that stretches a separate damp view as the finger moves. On each move, the finger's
 * vertical travel divided by 2.5 is added to the damp view's bottom as recorded at touch-down. The
 * result becomes the view's height while it stays within LEN of that bottom. On release, a
 * Scroller animates the bottom back to the height recorded at down, and computeScroll lays the
 * view out each frame. Size changes go to the layout listener. When a touch starts with the
 * content scrolled to its end, an upward drag of more than 2 px goes to the parent.
 */
package com.torvara.android.widget.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 带有下拉的Scrooview
 */
public class DxlDragScrollView extends ScrollView {

	/**
	 * Length of the release animation in milliseconds.
	 */
	private static final int DURATION = 500;
	/**
	 * Maximum stretch above the starting bottom. computeScroll also uses it as the height above
	 * which params are synced.
	 */
	private static final int LEN = 200;
	private static final int MAX_DY = 200;
	private Scroller mScroller;
	/**
	 * Until setDampView replaces it, this is a detached View, so isShown is false and no
	 * stretching happens.
	 */
	View mDampView;
	float currentX , currentY;
	float startX,startY;
	DampCalculator tool;
	/**
	 * top holds the damp view's bottom edge at touch-down, and mDampViewH holds its height then.
	 */
	int left,top,mDampViewH;
	/**
	 * False while dragging and true after release. It lets computeScroll write the animated height
	 * into the layout params only during a release.
	 */
	boolean scrollerType;
	
	private OnLayoutChangedListener mOnLayoutChangedListener;

	public DxlDragScrollView(Context context) {
		this(context, null);
		init(context);
	}

	public DxlDragScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	public DxlDragScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mDampView = new View(context);
	}

	boolean allowDragBottom = true;  // 是否允许上拉加载
	float downY = 0;
	boolean needConsumeTouch = true;
	/**
	 * Stays -1 until the first onScrollChanged, which stores computeVerticalScrollRange once.
	 */
	int maxScroll = -1;		//最大滑动距离
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		currentX = ev.getX();
        currentY = ev.getY();
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        	mDampViewH = mDampView.getHeight();
        	left = mDampView.getLeft();
            top = mDampView.getBottom();
            startX = currentX;
            startY = currentY;
            tool = new DampCalculator(mDampView.getLeft(), mDampView.getBottom(), 
            		mDampView.getLeft(), mDampView.getBottom() + MAX_DY);  
            
			downY = ev.getRawY();
			needConsumeTouch = true;
			// For example, a range of 2000, a height of 800 and scrollY 1198 give 1998 >= 1998, so
			// a bottom drag is allowed.
			if(maxScroll > 0 && getScrollY() + getMeasuredHeight() >= maxScroll - 2){
				allowDragBottom = true;
			} else {
				allowDragBottom = false;
			}
			
			// Listeners that implement OnDragTouchListener get the down with true, and each move
			// with false.
			if(mOnLayoutChangedListener instanceof OnDragTouchListener){
				((OnDragTouchListener)mOnLayoutChangedListener).onDragTouch(true,ev.getY());
			}
		} else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			if(mDampView.isShown() && mDampView.getTop() >= 0) {	
				//计算缩放高度
                if (tool != null) {
                	// For example, a starting bottom of 300 and a move of 100 px down give 340,
                	// which is inside [300, 500], so the height becomes 340. An upward move gives
                	// less than 300 and is ignored.
                	int height = tool.getDampedHeight(currentY - startY); 
                    
                    if (height >= top
                            && height <= top + DxlDragScrollView.LEN) {  // [top, top + LEN]								    	            
                        ViewGroup.LayoutParams lp = mDampView.getLayoutParams();
                        lp.height = height; 
                        mDampView.setLayoutParams(lp);	//刷新布局
                        
                        if (null != mOnLayoutChangedListener) {
                        	mOnLayoutChangedListener.onLayoutChanged(lp.width, lp.height);
                        }                      
                    }
                }
                scrollerType = false;
			}			
			
			if(mOnLayoutChangedListener instanceof OnDragTouchListener){
				((OnDragTouchListener)mOnLayoutChangedListener).onDragTouch(false,ev.getY());
			}
			
			if(!needConsumeTouch){
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			if(allowDragBottom){
				if(downY - ev.getRawY() > 2){
					needConsumeTouch = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}				
			}
		} else if(ev.getAction() == MotionEvent.ACTION_UP){
			scrollerType = true;
			//手指抬起，平滑回弹
			if(mDampViewH - mDampView.getBottom() != 0){
				 mScroller.startScroll(mDampView.getLeft(), 
	                		mDampView.getBottom(), 
	                		0 - mDampView.getLeft(), 
	                		mDampViewH - mDampView.getBottom(),DURATION);
				 // Invalidating starts the computeScroll frames.
				 invalidate();
			}			
		}
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(maxScroll < 0){
			maxScroll = computeVerticalScrollRange();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setmOnLayoutChangedListener(
			OnLayoutChangedListener mOnLayoutChangedListener) {
		this.mOnLayoutChangedListener = mOnLayoutChangedListener;
	}

	@Override
	public void computeScroll() {
		 if (mScroller.computeScrollOffset()) {
	            int x = mScroller.getCurrX();
	            int y = mScroller.getCurrY(); 
	            
	            // Sets bounds directly from (0,0), so the drawn height follows the animated y
	            // before the layout params do.
	            mDampView.layout(0,
	            		0,
	            		x + mDampView.getWidth(),
	            		y);
	            
	            if (null != mOnLayoutChangedListener) {
	            	mOnLayoutChangedListener.onLayoutChanged(x + mDampView.getWidth(), y);
	            }
	            
	            invalidate();
	            
	            if(!mScroller.isFinished()){   
	            	// 回弹过程中，高度大于LEN时才同步布局高度
	            	if(scrollerType && y > LEN  ){
		                ViewGroup.LayoutParams lp = mDampView.getLayoutParams();
		                lp.height = y; 
		                mDampView.setLayoutParams(lp);	              
	            	}
	            } else if(scrollerType){
	            	ViewGroup.LayoutParams lp = mDampView.getLayoutParams();
	            	lp.height = y;
	            	mDampView.setLayoutParams(lp);
	            }
	        } 
		super.computeScroll();
	}
	
	/**
	 * getDampedHeight returns startBottom plus the distance divided by 2.5, cut to an int. For
	 * example, 300 + 75 / 2.5 = 330.
	 */
	public static class DampCalculator {

		private int startLeft;
		private int startBottom;

		public DampCalculator(int startLeft, int startBottom, int endLeft,
				int endBottom) {
			this.startLeft = startLeft;
			this.startBottom = startBottom;
		}

		public int getDampedHeight(float distanceY) {
			return (int) (this.startBottom + distanceY / 2.5F);
		}
	}
	
	public interface OnLayoutChangedListener {
		void onLayoutChanged(int width, int height);

	}
	
	public interface OnDragTouchListener extends OnLayoutChangedListener{
		void onDragTouch(boolean isDown,float y);
	}

	public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
		this.mOnLayoutChangedListener = listener;
	}

	/**
	 * Must be set before touches, because touch-down reads its position and size.
	 */
	public void setDampView(View view) {
		mDampView = view;
	}
}
