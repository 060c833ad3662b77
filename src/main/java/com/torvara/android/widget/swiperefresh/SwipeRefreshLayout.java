package com.torvara.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

/** The app's pull-to-refresh container: the support library's, under the name the screens import. */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
