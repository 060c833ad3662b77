/*
 * Scroll view that stops intercepting a gesture once its first scroll step is more horizontal than
 * vertical, leaving such drags to its children.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DxlScrollView extends ScrollView {
	/**
	 * 滑动判断监听器
	 */
	private GestureDetector mGestureDetector = new GestureDetector(
			new ScrollGestureListener());
	/**
	 * 是否允许滑动
	 */
	private boolean scrollable = true;

	public DxlScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each finger lift rearms the direction check for the next gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			scrollable = true;
		}
		// Because of the &&, the gesture detector sees only events the ScrollView itself would
		// intercept, and interception needs both to agree.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (scrollable) { // 必须是第一次滑动时才生效
				// With distanceX 10 and distanceY 3 this sets false, which holds until ACTION_UP;
				// a tie counts as vertical.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					scrollable = true;
				} else {
					scrollable = false;
				}
			}
			return scrollable;
		}

	}

}
