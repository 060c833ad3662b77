/*
 * Composite star-rating control that inflates a MyRatingBar, a mask view and a row of label
 * TextViews, then applies star count, step size and drawables from XML attributes. Labels are
 * restyled to match the rating, both in the MyRatingBar callback and in setRating. Changes reach
 * the outer listener two ways: the MyRatingBar callback reports onStarsSelected after restyling,
 * and the standard RatingBar callback reports onRatingChanged.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.AppAttrs.StyleableAttrs;
import com.torvara.android.hoteljingxuan.R;

public class DxlRatingBar extends RelativeLayout {
	/** 星星的数量 */
	private int numStars;
	/** 评分的档位 ie: 半星级 , 1级 */
	private float nStepSize;
	/** 评分星星的资源文件 */
	private int nProgressDrawable;
	/** 评分完成后中间Bar所改变的资源文件 */
	private int nRatingBarMask;
	private String TAG = "DxlRatingBar";
	/** 星级前方的指示文字 */
	private String[] indicators = { "1", "2", "3", "4", "5" };
	private Context mContext;
	private MyRatingBar mRatingBar;
	private LinearLayout numsLayout;
	private View mMaskView;

	private OnRatingChangeListener ratingChangeListener;

	/**
	 * These starting values apply only when no attributes are given; otherwise initFromAttributes
	 * replaces them with the attribute defaults of 5 stars, no drawables and a step size of 1.
	 */
	public DxlRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		numStars = 5;
		nProgressDrawable = -1;
		nRatingBarMask = -1;
		nStepSize = 0.04f;
		mContext = context;
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.widget_rating_bar_layout,
				this);
		mRatingBar = (MyRatingBar) rootView.findViewById(R.id.bar);
		numsLayout = (LinearLayout) rootView.findViewById(R.id.nums_layout);
		mMaskView = rootView.findViewById(R.id.mask_view);
		// Indices follow the StyleableAttrs.DxlRatingBar array: 0 star count, 1 progress drawable,
		// 2 mask drawable, 3 step size, with -1 marking an absent resource.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					StyleableAttrs.DxlRatingBar);
			numStars = ta.getInteger(0, 5);
			nRatingBarMask = ta.getResourceId(2, -1);
			nProgressDrawable = ta.getResourceId(1, -1);
			nStepSize = ta.getFloat(3, 1);
			ta.recycle();
			// A white background is set only when none came from the layout, and only on this
			// attribute path.
			if(this.getBackground() == null){
				this.setBackgroundColor(Color.WHITE);
			}
		}
		// initView uses both the inflated child views and the resolved attribute values, so it
		// must run after both are ready.
		initView();
	}

	/**
	 * Clears the background of labels 0 through start-2; a start of 1 or less touches nothing.
	 */
	private void unSelect(int start) {
		for (int i = 1; i < start; i++) {
			TextView textView = (TextView) numsLayout.getChildAt(i - 1);
			textView.setBackgroundResource(-1);
		}
	}

	private void initView() {
		mRatingBar.setNumStars(numStars);
		mRatingBar.setStepSize(nStepSize);
		// If loading the drawable throws, the stack trace is printed and the bar keeps the
		// drawable it was inflated with.
		if (nProgressDrawable != -1) {
			try {
				Drawable drawable = getResources().getDrawable(nProgressDrawable);
				mRatingBar.setProgressDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (nRatingBarMask != -1) {
			mMaskView.setBackgroundResource(nRatingBarMask);
		}
		// One equally weighted label is added per indicator entry. Labels are built only here, so
		// the label count stays at the length of indicators when the view was created.
		for (String lab : indicators) {
			TextView textClick = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.weight = 1;
			textClick.setLayoutParams(params);
			textClick.setText(lab);
			textClick.setTextAppearance(mContext, R.style.text_14_c1c1c1);
			textClick.setGravity(Gravity.CENTER);
			numsLayout.addView(textClick);
		}
		mRatingBar.setOnRatingChangedListener(new MyRatingBar.OnRatingChangedListener() {
			@Override
			public void onRatingChanged(float ratingChanged) {
				Log.e(TAG, String.valueOf(ratingChanged));
				// Every label is first reset to grey text with no background, so a lowered rating
				// leaves no old highlight behind.
				for (int i = 0; i < numsLayout.getChildCount(); i++) {
					((TextView) numsLayout.getChildAt(i))
							.setTextAppearance(mContext,
									R.style.text_14_c1c1c1);
					((TextView) numsLayout.getChildAt(i))
							.setBackgroundResource(0);
				}
				// Labels 1 through the whole part of the rating turn white. For rating 3 with five
				// labels, label 0 ends left, label 1 center, and label 2 right, because 3 equals
				// the rating. At 3.5 label 2 stays center, and at 5 the last label takes the right
				// background.
				for (int i = 1; i <= ratingChanged; i++) {
					((TextView) numsLayout.getChildAt(i - 1))
							.setTextAppearance(mContext, R.style.text_14_ffffff);
					if (i - 1 == 0) {
						((TextView) numsLayout.getChildAt(0))
								.setBackgroundResource(R.drawable.rating_round_bg);
					} else if (i == numsLayout.getChildCount() || i == 1) {
						if (i == numsLayout.getChildCount()) {
							((TextView) numsLayout.getChildAt(i - 1))
									.setBackgroundResource(R.drawable.rating_right_bg);
						} else {
							((TextView) numsLayout.getChildAt(i - 1))
									.setBackgroundResource(0);
						}
					} else {
						((TextView) numsLayout.getChildAt(0))
								.setBackgroundResource(R.drawable.rating_left_bg);
						((TextView) numsLayout.getChildAt(i - 1))
								.setBackgroundResource(R.drawable.rating_center_bg);
						if (i == ratingChanged) {
							((TextView) numsLayout.getChildAt(i - 1))
									.setBackgroundResource(R.drawable.rating_right_bg);
						}
					}
				}
				if (ratingChangeListener != null) {
					ratingChangeListener.onStarsSelected(
							DxlRatingBar.this, ratingChanged);
				}
			}
		});
		// fromUser is ignored, so onRatingChanged does not tell user changes from program
		// changes.
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (ratingChangeListener != null) {
					ratingChangeListener.onRatingChanged(
							DxlRatingBar.this, rating);
				}
			}
		});
	}

	public float getRating() {
		return mRatingBar.getRating();
	}

	/**
	 * Sets the inner bar's rating, then repeats the label styling used by the MyRatingBar callback
	 * so the labels match the given value.
	 */
	public void setRating(float nums) {
		mRatingBar.setRating(nums);
		for (int i = 0; i < numsLayout.getChildCount(); i++) {
			((TextView) numsLayout.getChildAt(i)).setTextAppearance(mContext,
					R.style.text_14_c1c1c1);
			((TextView) numsLayout.getChildAt(i)).setBackgroundResource(0);
		}
		// Only whole steps up to nums are highlighted, and nums must not exceed the label count
		// because each step reads the label at that index. For 2.5, labels 0 and 1 turn white,
		// with backgrounds left and center.
		for (int i = 1; i <= nums; i++) {
			((TextView) numsLayout.getChildAt(i - 1)).setTextAppearance(
					mContext, R.style.text_14_ffffff);
			if (i - 1 == 0) {
				((TextView) numsLayout.getChildAt(0))
						.setBackgroundResource(R.drawable.rating_round_bg);
			} else if (i == numsLayout.getChildCount() || i == 1) {
				if (i == numsLayout.getChildCount()) {
					((TextView) numsLayout.getChildAt(i - 1))
							.setBackgroundResource(R.drawable.rating_right_bg);
				} else {
					((TextView) numsLayout.getChildAt(i - 1))
							.setBackgroundResource(0);
				}
			} else {
				((TextView) numsLayout.getChildAt(0))
						.setBackgroundResource(R.drawable.rating_left_bg);
				((TextView) numsLayout.getChildAt(i - 1))
						.setBackgroundResource(R.drawable.rating_center_bg);
				if (i == nums) {
					((TextView) numsLayout.getChildAt(i - 1))
							.setBackgroundResource(R.drawable.rating_right_bg);
				}
			}
		}
	}

	public int getNumStars() {
		return mRatingBar.getNumStars();
	}

	/**
	 * Changes only the inner bar; the label row keeps the labels created in initView.
	 */
	public void setNumStars(int numStars) {
		mRatingBar.setNumStars(numStars);
	}

	public String[] getIndicators() {
		return indicators;
	}

	/**
	 * 设置每个星级前指示文字
	 */
	public void setIndicators(String[] indicators) {
		// Only existing labels are relabeled. A shorter array blanks the remaining labels, and
		// entries beyond the label count are ignored.
		this.indicators = indicators;
		for (int i = 0; i < numsLayout.getChildCount(); i++) {
			((TextView) numsLayout.getChildAt(i))
					.setText(i < indicators.length ? indicators[i] : "");
		}
	}

	/**
	 * 得到当前档次
	 */
	public float getStepSize() {
		// Reads the step size from the inner bar, not from the nStepSize field.
		return mRatingBar.getStepSize();
	}

	/**
	 * 设置档次
	 */
	public void setStepSize(float nStepSize) {
		this.nStepSize = nStepSize;
		mRatingBar.setStepSize(nStepSize);
	}

	/**
	 * Only one listener is held; a new one replaces the old, and null stops notifications.
	 */
	public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
		this.ratingChangeListener = ratingChangeListener;
	}

	public static interface OnRatingChangeListener {
		public void onStarsSelected(DxlRatingBar ratingBar, float rating);
		/**
		 * 描述：手动点击星星或滑动改变星星数量后通知监听器
		 */
		public void onRatingChanged(DxlRatingBar ratingBar, float rating);
	}

}
