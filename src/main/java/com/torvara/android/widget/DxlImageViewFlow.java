package com.torvara.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A sideways flow of image pages. The OnFlowChangeListener is told the page that settles; an ImageFlowListener
 * is also told each scroll step and the flow on selection.
 */
public class DxlImageViewFlow extends ViewPager {

    public interface OnFlowChangeListener {
        void onFlowChanged(int position);
    }

    private OnFlowChangeListener mListener;

    public DxlImageViewFlow(Context context) {
        this(context, null);
    }

    public DxlImageViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener instanceof ImageFlowListener)
                    ((ImageFlowListener) mListener).onFlowScrolled(position * getWidth() + positionOffsetPixels,
                            0, position, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener == null)
                    return;
                mListener.onFlowChanged(position);
                if (mListener instanceof ImageFlowListener)
                    ((ImageFlowListener) mListener).onFlowSelected(DxlImageViewFlow.this);
            }
        });
    }

    public void setOnFlowChangeListener(OnFlowChangeListener listener) {
        mListener = listener;
    }
}
