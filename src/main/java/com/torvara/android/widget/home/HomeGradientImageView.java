/*
 * Stacks two images inflated from a layout, a background and a foreground, so the foreground can
 * fade over the background by changing only its alpha. Images come from the two styled attributes
 * read at construction or from the setters, and the getters expose both ImageViews.
 */
package com.torvara.android.widget.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvara.android.AppAttrs;
import com.torvara.android.hoteljingxuan.R;

public class HomeGradientImageView extends LinearLayout {

	private ImageView foreground;
	private ImageView background;
	private Context mContext;
	private int  alphaValueMax = 0xff;
	private int foregroundResId = 0;
	private int backgroundResId = 0;

	public HomeGradientImageView(Context context) {
		super(context);
		init(context, null);
	}

	public HomeGradientImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HomeGradientImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context mContext, AttributeSet attrs) {
		this.mContext = mContext;
		LayoutInflater.from(mContext).inflate(R.layout.home_city_arrow_layout, this);

		foreground = (ImageView) findViewById(R.id.foreground_img);
		background = (ImageView) findViewById(R.id.background_img);
		
		if (attrs != null) {
			// In this styleable array, index 0 is the foreground and index 1 the background; an
			// attribute that is not set yields 0.
			TypedArray a = mContext.obtainStyledAttributes(attrs, AppAttrs.StyleableAttrs.HomeGradientImageView);
			foregroundResId = a.getResourceId(0, 0);
			backgroundResId = a.getResourceId(1, 0);
			a.recycle();
		}
		
		// A zero id means none was given, so whatever image the layout sets stays in place.
		if (foregroundResId != 0) {
			foreground.setImageResource(foregroundResId);
		}
		if (backgroundResId != 0) {
			background.setImageResource(backgroundResId);
		}
		
	}
	
	/**
	 * Affects only the foreground: 0 shows just the background, and 1 covers it fully.
	 */
	public void setImageAlpha(float alpha) {
		foreground.setAlpha(alpha);
	}
	
	public void setForegroundResId(int foregroundResId) {
		this.foregroundResId = foregroundResId;
		foreground.setImageResource(this.foregroundResId);
	}
	
	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
		background.setImageResource(this.backgroundResId);
	}
	
	public ImageView getForegroundView() { return foreground; }
	public ImageView getBackgroundView() { return background; }
	
}
