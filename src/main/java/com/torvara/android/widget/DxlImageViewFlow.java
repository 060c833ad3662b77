package com.torvara.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A sideways flow of image pages. Only its listener type is in use (ImageFlowListener extends it);
 * no screen shows the flow itself.
 */
public class DxlImageViewFlow extends ViewPager {

    public interface OnFlowChangeListener {
        void onFlowChanged(int position);
    }

    public DxlImageViewFlow(Context context) {
        this(context, null);
    }

    public DxlImageViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
