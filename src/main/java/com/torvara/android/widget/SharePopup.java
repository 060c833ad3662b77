/*
 * Full-screen share sheet. show() builds one grid cell for each entry in the share list, uses a
 * blurred screenshot of the activity as the popup background and shows the popup at the bottom of
 * the screen. Each entry is an Object[] in which index 0 is the label, index 1 is a drawable
 * resource id in string form and index 2 is the cell tag. The title, the close button and the
 * cells slide or fade in with staggered delays and an overshoot evaluator. A tap on the
 * background, on the close button or on a cell (when a listener is set) runs animateOut, which
 * reverses the stagger, fades the content and then dismisses; one Handler schedules every delayed
 * step.
 */
package com.torvara.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;

import java.util.List;

import unnamed.BitmapUtils;
import unnamed.DensityUtils;
import unnamed.NumberUtils;
import unnamed.ShareHelper;

public class SharePopup extends PopupWindow {
	/**
	 * Filled by show() and walked by both animations, so animateIn and animateOut only see cells
	 * after show() has added them.
	 */
	private GridLayout itemGrid;
	Activity activity;
	private int screenWidth;
	private int screenHeight;
	private LinearLayout contentLayout;
	private LinearLayout titleLayout;
	private ImageView closeButton;
	private String logTag = SharePopup.class.getSimpleName();
	/**
	 * Holds the view's drawing cache only while buildBlurredBackground runs, and is set back to
	 * null afterwards.
	 */
	private Bitmap screenshot = null;
	/**
	 * A one-eighth-size blurred copy of the window, reused by later show() calls instead of taking
	 * a new capture.
	 */
	private Bitmap blurredBackground = null;

	/**
	 * Created with the constructing thread's looper, so every delayed runnable runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private ShareHelper.ItemClickListener itemClickListener;
	/**
	 * Each Object[] needs at least three elements; show() reads indexes 0, 1 and 2.
	 */
	private List<Object[]> shareItems;

	public SharePopup(Activity activity, List<Object[]> data, ShareHelper.ItemClickListener listener) {
		this.activity = activity;
		this.shareItems = data;
		this.itemClickListener = listener;
		initScreenSize();
	}

	/**
	 * Sizes the popup to the full pixel size of the default display, so the blurred background
	 * covers the whole screen.
	 */
	private void initScreenSize() {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setWidth(screenWidth);
		setHeight(screenHeight);
	}

	private Bitmap buildBlurredBackground() {
		Bitmap overlay = null;
		Log.e("devtester", "overlay = " + blurredBackground);
		// Reuses the cached blur. A fallback drawable from an earlier failed capture is not
		// cached, so the capture is tried again next time.
		if (blurredBackground != null) {
			overlay = blurredBackground;
		} else {
			Log.e("devtester", "需要doBlur ");
			View decorRoot = activity.getWindow().getDecorView();
			// The drawing cache is turned on only for this capture and turned off again below, so
			// the decor view does not keep the full-size bitmap.
			decorRoot.setDrawingCacheEnabled(true);
			decorRoot.buildDrawingCache(true);
			screenshot = decorRoot.getDrawingCache();
			Log.e("devtester", " mBitmap=" + screenshot);
			if (screenshot != null) {
				// Shrinks by eight before blurring: a 1080x1920 capture becomes 135x240, so the
				// blur handles 64 times fewer pixels.
				blurredBackground = Bitmap.createBitmap((int) (screenshot.getWidth() / 8f), (int) (screenshot.getHeight() / 8f),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(blurredBackground);
				// Scaling the canvas by 1/8 lets the full-size screenshot be drawn at 0,0 and fit
				// exactly into the small bitmap; FILTER_BITMAP_FLAG smooths the reduction.
				canvas.scale(1f / 8f, 1f / 8f);

				Paint paint = new Paint();
				paint.setFlags(Paint.FILTER_BITMAP_FLAG);
				canvas.drawBitmap(screenshot, 0, 0, paint);

				// Blurs the small bitmap with radius 7, and the returned bitmap replaces the
				// cached one.
				blurredBackground = BitmapUtils.blur(blurredBackground, (int) 7f, true);
				overlay = blurredBackground;
			} else {
				// Used when the decor view gives no drawing cache.
				overlay = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_default_share_window);
			}
			// The screenshot reference is dropped before the cache is destroyed, because that
			// bitmap belongs to the view's cache.
			screenshot = null;
			decorRoot.destroyDrawingCache();
			decorRoot.setDrawingCacheEnabled(false);
		}
		return overlay;
	}

	public void show() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentLayout = (LinearLayout) inflater.inflate(R.layout.share_popup_view, null);
		setContentView(contentLayout);
		itemGrid = (GridLayout) contentLayout.findViewById(R.id.gl_share_items);
		// A new layout is inflated on every show(), so the grid starts empty and cells are never
		// doubled across calls.
		for (int i = 0; i < shareItems.size(); i++) {
			LinearLayout layout = new LinearLayout(activity);

			// Each cell is one third of the width left after 40dp is taken from DensityUtils'
			// screen width; at density 3, 1080px minus 120px gives 320px per cell.
			layout.setLayoutParams(new ViewGroup.LayoutParams((DensityUtils.getScreenWidth() - DensityUtils.dpToPx(activity.getResources()
					.getDisplayMetrics(), 40f)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setPadding(0, 0, 0, DensityUtils.dpToPx(activity.getResources().getDisplayMetrics(), 20f));
			// ImageView
			ImageView bg = new ImageView(activity);

			bg.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dipToPx(activity, 55), DensityUtils.dipToPx(activity, 55)));
			// Index 1 becomes a resource id by turning it into a string and parsing that string as
			// an int.
			bg.setBackgroundResource(NumberUtils.toInt(String.valueOf(shareItems.get(i)[1])));

			layout.addView(bg);
			// TextView

			TextView tv = new TextView(activity);
			tv.setGravity(Gravity.CENTER);
			tv.setText(String.valueOf(shareItems.get(i)[0]));
			tv.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, unlike the dp-converted sizes above.
			textParams.setMargins(0, 20, 0, 0);
			layout.addView(tv, textParams);

			// Index 2 is stored on the cell as a string tag.
			layout.setTag(String.valueOf(shareItems.get(i)[2]));

			// The listener keeps the cell and its list index and passes both on when the cell is
			// tapped.
			layout.setOnClickListener(new SharePlatformClickListener(layout, i));
			itemGrid.addView(layout);
		}

		// Taps on the content area that no child consumes start the closing animation.
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					animateOut();
				}
			}
		});
		titleLayout = (LinearLayout) contentLayout.findViewById(R.id.ll_share_title);
		closeButton = (ImageView) contentLayout.findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					animateOut();
				}
			}
		});

		// Must come after the lookups above and after the grid is filled, because it animates
		// titleLayout, closeButton and every cell.
		animateIn();
		// A background is set on every show, but the screen is captured only once for each popup
		// instance.
		setBackgroundDrawable(new BitmapDrawable(activity.getResources(), buildBlurredBackground()));
		setOutsideTouchable(true);
		setFocusable(true);
		// Because the popup is focusable and outside-touchable, the back key or an outside touch
		// dismisses it at once, without animateOut.
		showAtLocation(contentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * The title fades in over 1000ms while the close button rises 600px in 300ms with overshoot.
	 */
	private void animateIn() {

		ValueAnimator animator = ObjectAnimator.ofFloat(titleLayout, "alpha", 0f, 1f);

		animator.setDuration(1000);
		animator.start();

		ValueAnimator closeButtonAnimator = ObjectAnimator.ofFloat(closeButton, "translationY", 600f, 0f);
		closeButtonAnimator.setDuration(300);
		OvershootEvaluator evaluator = new OvershootEvaluator();
		evaluator.setScale(150);
		closeButtonAnimator.setEvaluator(evaluator);
		closeButtonAnimator.start();
		// Cells are hidden now and then shown one at a time, 50ms apart; with six cells the last
		// one starts rising at 250ms.
		for (int i = 0; i < itemGrid.getChildCount(); i++) {

			final View child = itemGrid.getChildAt(i);
			child.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 600f, 0f);
					animator.setDuration(300);
					OvershootEvaluator evaluator = new OvershootEvaluator();
					evaluator.setScale(150);
					animator.setEvaluator(evaluator);
					animator.start();
				}
			}, 50 * i);
		}

	}

	/**
	 * Mirrors animateIn, but moves each view 600px down in 200ms with a smaller evaluator scale.
	 */
	private void animateOut() {
		ValueAnimator closeButtonAnimator = ObjectAnimator.ofFloat(closeButton, "translationY", 0f, 600f);
		closeButtonAnimator.setDuration(200);
		OvershootEvaluator evaluator = new OvershootEvaluator();
		evaluator.setScale(100);
		closeButtonAnimator.setEvaluator(evaluator);
		closeButtonAnimator.start();
		for (int i = 0; i < itemGrid.getChildCount(); i++) {

			final View child = itemGrid.getChildAt(i);
			// Delays run in reverse order, 30ms apart: with six cells the last cell leaves at 0ms
			// and the first at 150ms.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0f, 600f);
					animator.setDuration(200);
					OvershootEvaluator evaluator = new OvershootEvaluator();
					evaluator.setScale(100);
					animator.setEvaluator(evaluator);
					animator.start();
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Each cell is hidden once it has slid out.
							child.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
				}
			}, 30 * (itemGrid.getChildCount() - i - 1));
		}

		ValueAnimator animator = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f);

		// The fade lasts 30ms for each cell plus 100ms, so six cells give 280ms.
		animator.setDuration(itemGrid.getChildCount() * 30 + 100);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// The popup is dismissed 200ms after the fade ends, so with six cells it closes
				// about 480ms after the tap.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismiss();
					}
				}, 200);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

	}

	/**
	 * Click handler for one share cell, created in show().
	 */
	private class SharePlatformClickListener implements android.view.View.OnClickListener {

		private LinearLayout layout;
		private int position;

		public SharePlatformClickListener(LinearLayout layout, int i) {
			this.layout = layout;
			this.position = i;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, a tap on a cell neither reports anything nor closes the sheet.
			if (itemClickListener != null) {
				// Passes no parent view, the cell, its list index and its id; the cells are built
				// in code without setId, so the id is View.NO_ID.
				itemClickListener.onItemClick(null, layout, position, layout.getId());

				if (isShowing()) {
					animateOut();
				}
			}
		}

	}

	/**
	 * Float evaluator for the sliding animations; values go past the end value and then settle
	 * back onto it.
	 */
	class OvershootEvaluator implements TypeEvaluator {

		/**
		 * The amount of overshoot. A value of 0 will just give Linear
		 * interpolation, a value of 1 will give normal back.easeOut
		 * interpolation; greater values will give higher degrees of overshoot.
		 */
		private final float overshoot = 1.70158f;

		/**
		 * The scale factor to apply to the overshoot value, which depends on
		 * the range of values being interpolated over.
		 */
		float scale = 0;

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {

			// Start and end must be Float values, which ObjectAnimator.ofFloat supplies.
			return interpolate(fraction, (Float) startValue, (Float) endValue);

		}

		/**
		 * @param scale
		 *            the scale to set
		 */
		public void setScale(float scale) {
			// Must be non-zero before use: easeOutBack divides by it, and with the default 0 the
			// result is NaN.
			this.scale = scale;
		}

		public Float interpolate(float input, Float start, Float end) {

			// The scale multiplies the input and is also passed as the duration, so it cancels out
			// and the curve depends only on the fraction.
			return easeOutBack(input * scale, start, end - start, scale);

		}

		public Float easeOutBack(float input, float start, float change, float duration) {
			// Example for 600 to 0: fraction 0 gives t = -1 and returns 600, fraction 0.8 gives t
			// = -0.2 and about -28 (past the target), and fraction 1 gives t = 0 and returns 0.
			float t = (input / duration) - 1;
			return change * (t * t * ((overshoot + 1) * t + overshoot) + 1) + start;
		}

	}

}
