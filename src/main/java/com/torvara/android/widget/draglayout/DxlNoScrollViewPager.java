/*
 * A ViewPager whose swiping can be switched off. While noScroll is true, it neither intercepts nor
 * handles touches, so drags reach the child views and never change the page. setCurrentItem still
 * moves pages from code.
 */
package com.torvara.android.widget.draglayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DxlNoScrollViewPager extends ViewPager {
	private boolean noScroll = false;
	
	public DxlNoScrollViewPager(Context context) {
		super(context);
	}

	public DxlNoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false means the pager does not consume the touch, so the event goes back up
		// the view tree.
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
