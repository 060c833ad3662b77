/*
 * Claims each touch for the pager on finger down, so an enclosing scroll view cannot intercept it.
 * The touch is given back as soon as the finger has moved farther vertically than sideways.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager inside a vertical scroll view: while it is swiped sideways, the scroll view doesn't take the touch. */
public class DxlViewPager extends ViewPager {

    private float mDownX;

    private float mDownY;

    public DxlViewPager(Context context) {
        super(context);
    }

    public DxlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point: moving 30 down and 10 sideways hands the gesture
                // back to the parent.
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX))
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
