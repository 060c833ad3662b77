package com.torvara.android.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A sideways list inside vertical scrolling screens: while it is dragged, the parents don't take the touch. */
public class DxlHorizontalListView extends HorizontalListView {

    public DxlHorizontalListView(Context context) {
        super(context);
    }

    public DxlHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
