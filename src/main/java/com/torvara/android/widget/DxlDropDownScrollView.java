/*
 * A ScrollView that gives a downward drag to its parent once it is scrolled to the top, and
 * otherwise stops the parent from intercepting touches.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DxlDropDownScrollView extends ScrollView {

    float downY = 0;
    boolean needConsumeTouch = true;
	boolean isScrollTop = false;
	public DxlDropDownScrollView(Context context) {
		super(context);
	}

	public DxlDropDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DxlDropDownScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getRawY();
			needConsumeTouch = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Any downward move at scroll position 0 hands the move off, with no threshold.
			// needConsumeTouch is never cleared here, so each move is checked again.
			if (getScrollY() == 0 && event.getRawY() - downY > 0) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		} 

		// Outside that case the parent is kept from intercepting, and the event goes through
		// normal dispatch.
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(event);
	}

}
