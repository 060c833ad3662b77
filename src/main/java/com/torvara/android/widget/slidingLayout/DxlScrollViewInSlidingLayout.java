/*
 * A ScrollView that scrolls normally but, for a touch that begins with the content at its top,
 * reports each downward finger movement to an OnDragDownListener and reports the lift. With no
 * listener set, such a drag instead blocks the view's own touch handling until the next press.
 */
package com.torvara.android.widget.slidingLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DxlScrollViewInSlidingLayout extends ScrollView {
    private OnDragDownListener mOnDragDownListener;

    public void addOnDragDownListener(OnDragDownListener listener) {
        this.mOnDragDownListener = listener;
    }

    private boolean isLocked;
    private boolean canScrollUp;
    private float down_x;
    private float down_y;
    private float current_x;
    private float current_y;

    public DxlScrollViewInSlidingLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// The scroll view always handles the event first; the switch below only observes it and picks
	// the return value.
	super.dispatchTouchEvent(ev);

	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    // 是否可以向上滑动
	    canScrollUp = this.computeVerticalScrollOffset() != 0;
	    down_x = ev.getRawX();
	    down_y = ev.getRawY();
	    isLocked = false;
	    break;
	case MotionEvent.ACTION_MOVE:
	    current_x = ev.getRawX();
	    current_y = ev.getRawY();
	    // Distance is measured in raw screen coordinates from the press, e.g. pressed at y 100 and
	    // now at 160 gives onDrag(60).
	    if (!canScrollUp && (current_y - down_y) > 0) {
		if (mOnDragDownListener != null) {
		    mOnDragDownListener.onDrag(current_y - down_y);
		} else {
		    isLocked = true;
		}
	    }
	    break;
	case MotionEvent.ACTION_UP:
	    if (mOnDragDownListener != null) {
		mOnDragDownListener.onRelease();
	    }
	    break;
	default:
	    break;
	}

	return !isLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	if (!isLocked) {
	    return super.onTouchEvent(ev);
	} else {
	    return false;
	}
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
	return super.onInterceptTouchEvent(event);
    }

    public interface OnDragDownListener {
	public void onRelease();

	public void onDrag(float distance);
    }
}
