/*
 * A FrameLayout used as a stack of child views. New children go on top and goBack pops the top
 * one; when only the base child is left, goBack removes the whole view from its parent.
 */
package com.torvara.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {

	private Context mContext;

	public BaseView(Context context) {
		super(context);
		mContext = context;
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void addChildView(View child, ViewGroup.LayoutParams params) {
		addChildView(child, params, -1);
	}
	
	/**
	 * Hides the soft keyboard, then adds the child on top. Making the child clickable lets it take
	 * touches, so they do not reach the children underneath.
	 */
	public void addChildView(View child, ViewGroup.LayoutParams params, int animType) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		
		child.setClickable(true);
		child.requestFocus();
		super.addView(child, -1, params);
	}

	public boolean hasMultiChild() {
		return getChildCount() > 1;
	}

	/**
	 * Removes children from the top down and keeps the first one as the base.
	 */
	public void removeAllChild() {
		while (getChildCount() > 1) {
			View lastChild = getChildAt(getChildCount() - 1);
			removeView(lastChild);
		}
	}

	public void goBack() {
		goBack(-1);
	}
	
	/**
	 * Hides the keyboard first. With more than one child, only the top child is removed.
	 */
	public void goBack(int animType) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		
		if (getChildCount() > 1) {
			View lastChild = getChildAt(getChildCount() - 1);
			removeView(lastChild, animType);
		} else {
			// 去掉这个view
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void removeView(View view) {
		removeView(view, -1);
	}

	public void removeView(View view, int animType) {
		super.removeView(view);
	}
}
