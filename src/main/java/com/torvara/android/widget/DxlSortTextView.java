/*
 * Draws a single-line sort label: a horizontal, centered LinearLayout on a white background that
 * holds one TextView built in code, with an arrow drawable to the right of the text. The label
 * comes from the first styled attribute at construction. setSelected then switches the text
 * between a red bold style and a black regular one, and swaps the arrow between its two icons.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.AppAttrs;
import com.torvara.android.hoteljingxuan.R;

public class DxlSortTextView extends LinearLayout {

	private String mText;
	private Context mContext;
	private TextView mTextView;

	/**
	 * Resource ids of the arrow shown while unselected and while selected; both are loaded into
	 * Drawables once in initFromAttributes and reused on every toggle.
	 */
	private int drawable_SORT_STATUS_COMMON = R.drawable.icon_arrow_minidown;
	private int drawable_SORT_STATUS_HIGHLIGHT = R.drawable.icon_arrow_miniup;

	private Drawable mDrawableCommon;
	private Drawable mDrawableHighLight;

	public DxlSortTextView(Context context) {
		this(context, null);
	}

	public DxlSortTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {

		// Without XML attributes, as with the one-argument constructor, mText stays null and the
		// TextView starts empty.
		if (attrs != null) {
			TypedArray attributeArray = context.obtainStyledAttributes(attrs,
					AppAttrs.StyleableAttrs.DxlSortTextView);
			mText = attributeArray.getString(0);
			attributeArray.recycle();
		}
		mDrawableCommon = context.getResources().getDrawable(
				drawable_SORT_STATUS_COMMON);
		mDrawableHighLight = context.getResources().getDrawable(
				drawable_SORT_STATUS_HIGHLIGHT);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mTextView = new TextView(context);
		mTextView.setText(mText);
		mTextView.setTextAppearance(mContext, R.style.text_14_000000);
		// The view starts unselected, so it gets the common arrow before it is added.
		refreshCompoundDrawables(false);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.parseColor("#ffffff"));
		mTextView.setEllipsize(TruncateAt.END);
		mTextView.setTextSize(14);
		mTextView.setMaxLines(1);
		addView(mTextView);
	}

	/**
	 * Changes only the text that is shown; mText keeps the value read from the attributes.
	 */
	public void setText(String text) {
		mTextView.setText(text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			mTextView.setTextAppearance(mContext, R.style.text_14_e83123);
			mTextView.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			mTextView.setTextAppearance(mContext, R.style.text_14_000000);
			mTextView.setTypeface(Typeface.DEFAULT);
		}
		refreshCompoundDrawables(selected);
	}

	/**
	 * setCompoundDrawables needs bounds already set on each drawable, so each branch first sizes
	 * the icon to its intrinsic width and height; the 15 px gap between text and arrow is the same
	 * in both states.
	 */
	private void refreshCompoundDrawables(boolean selected) {
		if (!selected) {
			mDrawableCommon.setBounds(0, 0,
					mDrawableCommon.getIntrinsicWidth(),
					mDrawableCommon.getIntrinsicHeight());
			mTextView.setCompoundDrawables(null, null, mDrawableCommon, null);
			mTextView.setCompoundDrawablePadding(15);
		} else {
			mDrawableHighLight.setBounds(0, 0,
					mDrawableHighLight.getIntrinsicWidth(),
					mDrawableHighLight.getIntrinsicHeight());
			mTextView.setCompoundDrawables(null, null, mDrawableHighLight, null);
			mTextView.setCompoundDrawablePadding(15);
		}
	}
}
