/*
 * Forwards each scroll change to the listener, calls onScrolling, then restarts a 100 ms check.
 * When no further scroll change arrives within that time, onScrollStopped fires once. With no
 * listener set, no callbacks run and no check is posted.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that tells its listener each scroll step and when the scrolling has stopped. */
public class ScrollViewX extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onScrollStopped();

        void onScrolling();
    }

    /**
     * Delay in milliseconds before a quiet scroll counts as stopped.
     */
    private static final int STOP_DELAY = 100;

    private OnScrollListener mListener;

    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            if (mListener != null)
                mListener.onScrollStopped();
        }
    };

    public ScrollViewX(Context context) {
        super(context);
    }

    public ScrollViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mListener == null)
            return;
        mListener.onScrollChanged(x, y, oldX, oldY);
        mListener.onScrolling();
        // The pending check is removed before it is posted again, so every scroll step pushes the
        // stop notice back.
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, STOP_DELAY);
    }
}
