package com.torvara.android.widget.viewflow;

import android.support.v4.view.ViewPager;

/**
 * ViewFlow页面监听器，继承自ViewPager.OnPageChangeListener
 */
public interface ViewFlowPageListener extends ViewPager.OnPageChangeListener {

}
