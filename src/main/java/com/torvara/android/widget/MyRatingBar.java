/*
 * Wraps RatingBar so a listener hears the current rating after every touch event the bar receives,
 * not only when the value changes, and logs that rating each time.
 */
package com.torvara.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RatingBar;

@SuppressLint("Instantiatable")
class MyRatingBar extends RatingBar {

	public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRatingBar(Context context) {
		super(context);
	}

	private String logTag = "DxlRatingBar";

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class handles the touch first, so getRating already holds the value the touch
		// set.
		final boolean ret = super.onTouchEvent(event);
		Log.e(logTag, String.valueOf(getRating()));

		// 触摸事件通知回调
		if (listener != null) {
			listener.onRatingChanged(getRating());
		}
		return ret;
	}

	/**
	 * Receives the rating after each touch, even if unchanged.
	 */
	public interface OnRatingChangedListener {
		void onRatingChanged(float rating);
	}

	private OnRatingChangedListener listener;

	public void setOnRatingChangedListener(OnRatingChangedListener listener) {
		this.listener = listener;
	}
}
