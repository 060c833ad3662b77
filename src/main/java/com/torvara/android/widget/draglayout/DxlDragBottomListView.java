/*
 * A ListView that gives a downward drag to its parent when the gesture starts with the list at its
 * top. After a move of more than 2 raw pixels downward, it lets the parent intercept and returns
 * false for the rest of that gesture; in all other cases it asks the parent not to intercept.
 */
package com.torvara.android.widget.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DxlDragBottomListView extends ListView {

	boolean allowDragTop = true;  //是否允许下拉
	float downY = 0;
	float downX = 0;
	
	boolean needConsumeTouch = true;
	
	public DxlDragBottomListView(Context context) {
		this(context, null);
	}

	public DxlDragBottomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DxlDragBottomListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downY = ev.getRawY();
			downX = ev.getRawX();
			needConsumeTouch = true;
			// Decided once per gesture: a first row 1 px off the top padding counts as top, while
			// 2 px does not.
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
