package com.torvara.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;

/** The dots under the banners and galleries: the served viewpagerindicator's, under the name the screens import. */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
