/*
 * Filters touches before its children see them: once a one-finger drag proves mostly vertical,
 * later moves are withheld and the lift returns false, while mostly horizontal drags pass through.
 * A second finger passes through unless a vertical drag has already risen above the press.
 * setLayoutLocked withholds everything but the lift.
 */
package com.torvara.android.widget.slidingLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutIgnoreSlidingUp extends FrameLayout {
	public FrameLayoutIgnoreSlidingUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float touchX, touchY, moveX, moveY;
	private boolean isHorizontalLocked, isVerticalLocked, shouldDispatch = true;
	private boolean isDoublePointerLocked;
	private boolean isForceDispatch;
	private boolean isDoublePointerActivated;
	private boolean isLayoutLocked;

	public void setLayoutLocked(boolean isLayoutLocked) {
		this.isLayoutLocked = isLayoutLocked;
	}

	public void setForceDispatch(boolean isForceDispatch) {
		this.isForceDispatch = isForceDispatch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (isLayoutLocked) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				super.dispatchTouchEvent(ev);
			}
			return false;
		}

		// double touch
		if (!isDoublePointerActivated && !isForceDispatch) {
			if (ev.getPointerCount() == 2) {
				if (isDoublePointerLocked) {
					return false;
				}
				isDoublePointerActivated = true;
				return super.dispatchTouchEvent(ev);
			}
		} else {
			super.dispatchTouchEvent(ev);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				isDoublePointerActivated = false;
			}
			return true;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchY = ev.getY();
			isHorizontalLocked = false;
			isVerticalLocked = false;
			shouldDispatch = true;
			isDoublePointerLocked = false;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX();
			moveY = ev.getY();
			if (!isVerticalLocked) {
				if (isHorizontalLocked) {
					if (touchY - moveY > 1) {
						isDoublePointerLocked = true;
					}
					return false;
				} else {
					// The first move with unequal offsets decides, e.g. press at (100,500), move
					// to (103,440): 3 < 60, so the drag counts as vertical.
					if (Math.abs(touchX - moveX) > Math.abs(touchY - moveY)) {
						isVerticalLocked = true;
					} else if (Math.abs(touchX - moveX) < Math.abs(touchY
							- moveY)) {
						isHorizontalLocked = true;
						shouldDispatch = false;
						return false;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			super.dispatchTouchEvent(ev);
			return shouldDispatch;
		}
		return super.dispatchTouchEvent(ev);
	}

}
