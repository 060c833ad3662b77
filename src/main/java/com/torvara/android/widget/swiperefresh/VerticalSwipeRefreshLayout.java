/*
 * Filters touch interception for the support SwipeRefreshLayout. It records the down point, and
 * once a gesture has moved more than the slop sideways and further sideways than vertically, it
 * refuses interception for the rest of that gesture. Every other event goes to the superclass's
 * own pull detection.
 */
package com.torvara.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh container that leaves horizontal drags to its children (banners, pagers): once a gesture
 * moves further sideways than down, it is not taken as a pull.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;

    private float mDownX;

    private float mDownY;

    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once marked horizontal, the gesture stays with the children until the next down.
                if (mHorizontal)
                    return false;
                float dx = Math.abs(ev.getX() - mDownX);
                // With a 16 px slop, 20 px sideways and 10 px down counts as horizontal; 20 px
                // sideways and 30 px down does not.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared at the end so the next gesture starts fresh even without a down seen
                // here.
                mHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
