/*
 * Lets a horizontal scroller share gestures with a vertically scrolling parent. It records where a
 * touch went down and blocks parent interception by default. Once a move covers more vertical than
 * horizontal distance, it hands the gesture back to the parent.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 
 * 自定义水平滚动视图
 */
public class DxlCustomHorizontalScrollView extends HorizontalScrollView {

	boolean needConsumeTouch = true;
	float downX = 0;
	float downY = 0;
	
	public DxlCustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public DxlCustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DxlCustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DxlCustomHorizontalScrollView(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			// Raw screen coordinates keep the start point independent of this view's own
			// scrolling. On a later move, dx 10 and dy 25 give 15 > 0 and hand the gesture to the
			// parent, while equal distances stay here.
			downX = ev.getRawX();
			downY = ev.getRawY();
			//按下时默认由自身处理滑动，不让父视图拦截
			needConsumeTouch = true;
			
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			//点击之后移动，判断y轴移动距离是否比x轴大
			if(Math.abs(ev.getRawY() - downY) - Math.abs(ev.getRawX() - downX) >0){
				//竖直方向移动更多，允许父视图重新拦截
				getParent().requestDisallowInterceptTouchEvent(false);
				//不处理此次事件，提前返回.
				return false;
			}
		}
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(ev);
	}
}
