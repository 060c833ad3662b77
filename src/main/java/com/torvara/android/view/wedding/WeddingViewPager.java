/*
 * A ViewPager that, on each move event, checks how far its top edge is from the top of the screen
 * and then either keeps its parent from intercepting the gesture or lets it through.
 */
package com.torvara.android.view.wedding;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import unnamed.DensityUtil;

public class WeddingViewPager extends ViewPager {

    private Context context;

    public WeddingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WeddingViewPager(Context context) {
        super(context);
        initData(context);
    }

    private void initData(Context context) {
        this.context = context;
    }

    // While the pager sits near the top of the screen, move events are kept from the parent.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen y minus view-local y gives the screen position of the view's top edge; a
        // touch at raw 500 and local 200 means top 300 px.
        int top = (int) (ev.getRawY() - ev.getY());
        Log.e("customview", "top:" + top + ", " + DensityUtil.dip2px(context, 48));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (top <= DensityUtil.dip2px(context, 300)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Beyond 300dp the parent may intercept again, and this move is reported as
                    // unhandled, so the pager does not process it.
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
