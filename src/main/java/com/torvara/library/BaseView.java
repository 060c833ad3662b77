/*
 * Acts as a stack of child views: the bottom child stays as the base page, and addChildView pushes
 * a new top child after hiding the soft keyboard. goBack pops the top child or, when only the base
 * is left, removes this view from its parent.
 */
package com.torvara.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout{
	
	private Context mContext;
	
	public BaseView(Context context) {
		super(context);
		mContext = context;
	}
	
	public BaseView(Context context , AttributeSet attrs){
		super(context , attrs);
		mContext = context;
	}

	public void addChildView(View view, ViewGroup.LayoutParams lp) {
		addChildView(view, lp, -1);
	}

	public void addChildView(View view, ViewGroup.LayoutParams lp, int index) {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

		view.setClickable(true);
		view.requestFocus();
		super.addView(view, -1 , lp);
	}

	public boolean hasMultiChild(){
		return getChildCount() > 1;
	}

	public void removeAllChild() {
		// Stops at one child, so the base child at index 0 stays; with zero or one child nothing
		// is removed.
		while (getChildCount() > 1)
			removeView(getChildAt(getChildCount() - 1));
	}

	public void goBack() {
		goBack(-1);
	}

	public void goBack(int anim) {
		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		
		if (getChildCount() > 1) {
			removeView(getChildAt(getChildCount() - 1), anim);
		}else{
			((ViewGroup)getParent()).removeView(this);
		}		
		
	}
	
	/**
	 * Routes the one-argument removeView through the two-argument form, which calls FrameLayout's
	 * removeView, so goBack and removeAllChild share one removal path.
	 */
	@Override
	public void removeView(View view){
		removeView(view , -1);
	}
	
	public void removeView(View view, int anim){
		super.removeView(view);
	}

}
