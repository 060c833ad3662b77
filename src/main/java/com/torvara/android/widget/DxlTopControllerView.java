/*
 * Builds a title bar from the widget_title_view_02 layout with a back button and two right-hand
 * icon buttons, and switches it between two looks: a transparent bar with the normal icon set and
 * no divider, and a white bar with the trans icon set and a bottom divider. Every constructor runs
 * initView, which inflates the layout, binds the images, fills the six drawable ids and draws the
 * transparent look once. The flag setter and the id setters only store values, so
 * notifyViewBackground must be called afterwards for a change to show. Clicks go to a
 * TitleListener when one is set; without one, the back button sends a back key press to the
 * hosting BaseActivity.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

public class DxlTopControllerView extends RelativeLayout implements View.OnClickListener{

	private View mBottomDivider;
	
	private ImageView leftBackView;
	private ImageView right01View;
	private ImageView right02View;
	
	private TitleListener onTitleControllerListener;
	
	/**
	 * Chooses the look notifyViewBackground draws: false (the start value) gives the transparent
	 * bar, true the white bar.
	 */
	private boolean bIsNormalRes = false;
	
	private int normalLeftViewResId;
	private int normalRight01ViewResId;
	private int normalRight02ViewResId;
	
	private int transLeftViewResId;
	private int transRight01ViewResId;
	private int transRight02ViewResId;
	
	public DxlTopControllerView(Context context) {
		super(context);
		initView(context, null, -1);
	}

	public DxlTopControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, -1);
	}

	public DxlTopControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}
	
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		// Inflated with no parent, so layout_ attributes on the layout's root are not applied and
		// addView gives it this RelativeLayout's default params.
		View view = LayoutInflater.from(context).inflate(R.layout.widget_title_view_02, null);
		
		addView(view);
		
		// findViewById searches this view's children, so these lookups only succeed after the
		// addView above.
		mBottomDivider = findViewById(R.id.v_bottom_divider);
		
		leftBackView = (ImageView) findViewById(R.id.iv_back_view);
		right01View = (ImageView) findViewById(R.id.iv_right01_view);
		right02View = (ImageView) findViewById(R.id.iv_right02_view);
		
		// The ids must be filled before notifyViewBackground runs below; otherwise it would read 0
		// for every id.
		initResId();
		
		leftBackView.setOnClickListener(this);
		right01View.setOnClickListener(this);
		right02View.setOnClickListener(this);
		
		notifyViewBackground();
	}
	
	private void initResId() {
		normalLeftViewResId = R.drawable.icon_back_btn_white;
		normalRight01ViewResId = R.drawable.icon_detail_fav_up;
		normalRight02ViewResId = R.drawable.icon_detail_share;
		
		transLeftViewResId = R.drawable.icon_hotel_back_btn;
		transRight01ViewResId = R.drawable.icon_hotel_detail_fav_up;
		transRight02ViewResId = R.drawable.icon_hotel_share;
	}
	
	/**
	 * Redraws all three images, the background and the divider from the flag and the stored ids.
	 * In the white state (flag true) the images come from the trans ids, and a right slot is
	 * hidden when the normal id for that slot is negative. In the transparent state the images
	 * come from the normal ids, and the hiding test reads the trans id. Example: after
	 * setNormalRight02ViewResId(-1), setNormalRes(true) and a call here, right02View is GONE.
	 */
	public void notifyViewBackground() {
		
		if (bIsNormalRes) {
			leftBackView.setImageResource(transLeftViewResId);
			if (normalRight01ViewResId < 0) {
				right01View.setVisibility(View.GONE);
			} else {
				right01View.setVisibility(View.VISIBLE);
				right01View.setImageResource(getTransRight01ViewResId());
			}
			if (normalRight02ViewResId < 0) {
				right02View.setVisibility(View.GONE);
			} else {
				right02View.setVisibility(View.VISIBLE);
				right02View.setImageResource(transRight02ViewResId);
			}
			setBackgroundColor(Color.WHITE);
			mBottomDivider.setVisibility(View.VISIBLE);
		} else {
			leftBackView.setImageResource(normalLeftViewResId);
			if (transRight01ViewResId < 0) {
				right01View.setVisibility(View.GONE);
			} else {
				right01View.setVisibility(View.VISIBLE);
				right01View.setImageResource(getNormalRight01ViewResId());
			}
			if (transRight02ViewResId < 0) {
				right02View.setVisibility(View.GONE);
			} else {
				right02View.setVisibility(View.VISIBLE);
				right02View.setImageResource(normalRight02ViewResId);
			}
			setBackgroundColor(Color.TRANSPARENT);
			mBottomDivider.setVisibility(View.GONE);
		}
		
		// Requests a new layout pass once the images and visibilities have changed.
		requestLayout();
	}
	
	public boolean isNormalRes() {
		return bIsNormalRes;
	}

	/**
	 * Only stores the flag; nothing is redrawn until notifyViewBackground is called.
	 */
	public void setNormalRes(boolean bIsNormalRes) {
		this.bIsNormalRes = bIsNormalRes;
	}

	public TitleListener getOnTitleControllerListener() {
		return onTitleControllerListener;
	}

	public void setOnTitleControllerListener(TitleListener onTitleControllerListener) {
		this.onTitleControllerListener = onTitleControllerListener;
	}

	
	public int getNormalLeftViewResId() {
		return normalLeftViewResId;
	}

	/**
	 * Like the other five id setters, this only stores the value; notifyViewBackground reads it on
	 * its next call, and for the right slots a negative value hides a slot as described there.
	 */
	public void setNormalLeftViewResId(int normalLeftViewResId) {
		this.normalLeftViewResId = normalLeftViewResId;
	}

	public int getNormalRight01ViewResId() {
		return normalRight01ViewResId;
	}

	public void setNormalRight01ViewResId(int normalRight01ViewResId) {
		this.normalRight01ViewResId = normalRight01ViewResId;
	}

	public int getNormalRight02ViewResId() {
		return normalRight02ViewResId;
	}

	public void setNormalRight02ViewResId(int normalRight02ViewResId) {
		this.normalRight02ViewResId = normalRight02ViewResId;
	}

	public int getTransLeftViewResId() {
		return transLeftViewResId;
	}

	public void setTransLeftViewResId(int transLeftViewResId) {
		this.transLeftViewResId = transLeftViewResId;
	}

	public int getTransRight01ViewResId() {
		return transRight01ViewResId;
	}

	public void setTransRight01ViewResId(int transRight01ViewResId) {
		this.transRight01ViewResId = transRight01ViewResId;
	}

	public int getTransRight02ViewResId() {
		return transRight02ViewResId;
	}

	public void setTransRight02ViewResId(int transRight02ViewResId) {
		this.transRight02ViewResId = transRight02ViewResId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_view:
			if (onTitleControllerListener != null) {
				onTitleControllerListener.onBackClick();
			} else {
				sendKeyBackEvent();
			}
			break;
		case R.id.iv_right01_view:
			if (onTitleControllerListener != null) {
				onTitleControllerListener.onRight01Click();
			}
			break;
		case R.id.iv_right02_view:
			if (onTitleControllerListener != null) {
				onTitleControllerListener.onRight02Click();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes a synthetic back key-down straight to the host activity's onKeyDown; no key-up
	 * follows. If the context is not a BaseActivity, the click has no effect.
	 */
	private void sendKeyBackEvent() {
		Context context = getContext();
		if (context instanceof BaseActivity) {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((BaseActivity)context).onKeyDown(KeyEvent.KEYCODE_BACK, event);
		}
	}
	
	/**
	 * Callbacks for the three buttons; once one is set, the back button no longer sends the key
	 * event itself.
	 */
	public interface TitleListener {
		public void onBackClick();
		public void onRight01Click();
		public void onRight02Click();
	}
}
