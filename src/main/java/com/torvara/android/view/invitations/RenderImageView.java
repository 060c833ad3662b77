/*
 * Shows one bitmap drawn through a matrix and lets the user drag it with one finger or pinch-zoom
 * it with two. setupImage fits the bitmap so it covers the view and centres it, then applies a
 * saved scale and centre position. onTouchEvent changes the matrix from gestures, and onDraw
 * paints the bitmap with that matrix. When a finger lifts, the matrix is turned back into the same
 * scale-and-position form that setupImage accepts and exposed through the getSubmit getters, so a
 * placement can be stored and replayed. setupImage reads getWidth and getHeight, so it needs to
 * run after layout.
 */
package com.torvara.android.view.invitations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("DrawAllocation")
public class RenderImageView extends ImageView {

	/**
	 * Touch-down position; a drag translates by the finger's offset from this point.
	 */
	float downX = 0;
	float downY = 0;
	/**
	 * Pivot for pinch scaling, set when the second finger lands.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at the start of a pinch; each move scales by the current spacing divided by
	 * this.
	 */
	float oldDist = 1f;
	float oldAngle = 0;
	Matrix imageMatrix = new Matrix();
	/**
	 * Gestures are applied to tempMatrix, a copy of savedMatrix (the matrix at gesture start), and
	 * copied into imageMatrix only when isOutOfBounds allows it, so each move works from the start
	 * state instead of compounding deltas.
	 */
	Matrix tempMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int touchMode = 0; // 0 none; 1 translate; 2 pinch zoom
	boolean outOfBounds = false;

	private Bitmap bitmap;

	/**
	 * Scale that makes the bitmap cover the view; submitScale is measured relative to it.
	 */
	private float baseScale;
	private int bitmapWidth;
	private int bitmapHeight;
	private int viewWidth;
	private int viewHeight;

	private boolean touchable = true;

	public interface RenderImageTouchListener {
		void onTouch(MotionEvent e);
	}

	/**
	 * Receives every touch event, even when touch is disabled or no bitmap is set.
	 */
	private RenderImageTouchListener touchListener;

	public RenderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RenderImageView(Context context) {
		super(context);
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public Bitmap getRenderBitmap() {
		return bitmap;
	}

	public void setupImage(Context context, Bitmap bitmap, String scale,
			String[] location) {
		// A null or empty bitmap returns without changes, leaving any earlier image and submit
		// values in place.
		if (bitmap == null || bitmap.getWidth() <= 0
				|| bitmap.getHeight() <= 0)
			return;
		this.bitmap = bitmap;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		imageMatrix = new Matrix();
		float translateX = 0;
		float translateY = 0;
		// Compares aspect ratios by cross-multiplying instead of dividing: a bitmap wider than the
		// view is fitted to the view height and centred horizontally, otherwise it is fitted to
		// the width and centred vertically. Example: a 200x100 bitmap in a 100x100 view gives
		// baseScale 1.0 and translateX (100 - 200) * 0.5 = -50, so 50 pixels are cut off on each
		// side.
		if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
			baseScale = viewHeight / (float) bitmapHeight;
			translateX = (viewWidth - baseScale * bitmapWidth) * 0.5F;
		} else {
			baseScale = viewWidth / (float) bitmapWidth;
			translateY = (viewHeight - baseScale * bitmapHeight) * 0.5F;
		}
		imageMatrix.setScale(baseScale, baseScale);

		imageMatrix.postTranslate(Math.round(translateX), Math.round(translateY));

		// Defaults come first, so a missing or unparsable scale or location leaves the neutral 1.0
		// scale and centre position.
		resetSubmitValues();
		try {
			if (!TextUtils.isEmpty(scale)) {
				float xy = Float.parseFloat(scale);
				// Scales about the origin; the centre position is then set absolutely in the
				// location step below.
				imageMatrix.postScale(xy, xy);
				submitScale = xy;
			}
			if (location != null && location.length == 2) {
				float lX = Float.parseFloat(location[0]);
				float lY = Float.parseFloat(location[1]);

				float m[] = new float[9];
				imageMatrix.getValues(m);
				float scaleX = m[0];
				float transX = m[2];
				float transY = m[5];

				// Current bitmap centre in view pixels; scaleX serves both axes because only
				// uniform scales are applied.
				float midX = transX + bitmapWidth * scaleX * 0.5F;
				float midY = transY + bitmapHeight * scaleX * 0.5F;

				// Location values are fractions of the view size, e.g. 0.5, 0.5 moves the bitmap
				// centre to the middle of the view.
				float targetMidX = viewWidth * lX;
				float targetMidY = viewHeight * lY;
				float dx = targetMidX - midX;
				float dy = targetMidY - midY;
				imageMatrix.postTranslate(dx, dy);
				submitLocationX = lX;
				submitLocationY = lY;
			}
		} catch (Exception e) {
			// A parse error skips the remaining steps, but a scale already applied stays.
			e.printStackTrace();
		}
		this.invalidate();
	}

	private void resetSubmitValues() {
		submitScale = 1.0f;
		submitLocationX = 0.5f;
		submitLocationY = 0.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || canvas == null) {
			return;
		}
		canvas.save();
		canvas.drawBitmap(bitmap, imageMatrix, null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		// Returning false here means the view receives none of the rest of this gesture.
		if (!touchable || bitmap == null) {
			return false;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Drag baseline: the matrix and the finger position at touch-down.
			touchMode = 1;
			downX = event.getX();
			downY = event.getY();
			savedMatrix.set(imageMatrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lift ends the gesture mode, so later moves are ignored until a new
			// touch-down.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_UP:
			// Converts the matrix back into the form setupImage takes. submitScale reduces to
			// scaleX / baseScale, e.g. baseScale 0.5 and scaleX 1.0 give 2.0. A bitmap centre at x
			// 150 in a 300-wide view gives submitLocationX 0.5.
			float m[] = new float[9];
			imageMatrix.getValues(m);
			float scaleX = m[0];
			float baseWidth = baseScale * bitmap.getWidth();
			submitScale = scaleX * bitmap.getWidth() / baseWidth;
			float transX = m[2];
			float transY = m[5];
			float midX = transX + bitmapWidth * scaleX * 0.5F;
			float midY = transY + bitmapHeight * scaleX * 0.5F;
			submitLocationX = midX / (float) viewWidth;
			submitLocationY = midY / (float) viewHeight;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pinch start: records spacing, angle and the midpoint pivot, and saves the matrix.
			touchMode = 2;
			oldDist = spacing(event);
			oldAngle = rotation(event);
			savedMatrix.set(imageMatrix);
			midPoint(midPoint, event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 2) {
				tempMatrix.set(savedMatrix);
				deltaAngle = rotation(event) - oldAngle;
				currentDist = spacing(event);
				// Ratio to the starting spacing, e.g. 200 / 100 gives 2x, applied to the saved
				// matrix so the zoom stays relative to the pinch start rather than accumulating.
				scaleFactor = currentDist / oldDist;
				tempMatrix.postScale(scaleFactor, scaleFactor, midPoint.x,
						midPoint.y);
				outOfBounds = isOutOfBounds();
				if (!outOfBounds) {
					imageMatrix.set(tempMatrix);
					this.invalidate();
				}
			} else if (touchMode == 1) {
				// Translates the saved matrix by the total finger offset since touch-down.
				tempMatrix.set(savedMatrix);
				tempMatrix.postTranslate(event.getX() - downX, event.getY()
						- downY);
				outOfBounds = isOutOfBounds();
				outOfBounds = isOutOfBounds();
				if (!outOfBounds) {
					imageMatrix.set(tempMatrix);
					this.invalidate();
				}
			}
			break;

		}
		return true;
	}

	float deltaAngle = 0f;
	float currentDist = 0;
	float scaleFactor = 0;

	private float submitScale = 1.0F;
	private float submitLocationX = 0.5F;
	private float submitLocationY = 0.5F;

	public float getSubmitScale() {
		return submitScale;
	}

	public float getSubmitLocationX() {
		return submitLocationX;
	}

	public float getSubmitLocationY() {
		return submitLocationY;
	}

	private boolean isOutOfBounds() {
		if (bitmap != null) {
			float m[] = new float[9];
			tempMatrix.getValues(m);
			float matrixDownX = m[0] * 0 + m[1] * 0 + m[2];
			float matrixDownY = m[3] * 0 + m[4] * 0 + m[5];

			float matrixRightX = m[0] * (bitmap.getWidth()) + m[1] * 0 + m[2];
			float matrixRightY = m[3] * (bitmap.getWidth()) + m[4] * 0 + m[5];

			float matrixBottomX = m[0] * 0 + m[1] * (bitmap.getHeight()) + m[2];
			float matrixBottomY = m[3] * 0 + m[4] * (bitmap.getHeight()) + m[5];

			float matrixRightBottomX = m[0] * (bitmap.getWidth()) + m[1]
					* (bitmap.getHeight()) + m[2];
			float matrixRightBottomY = m[3] * (bitmap.getWidth()) + m[4]
					* (bitmap.getHeight()) + m[5];

			double width = Math.sqrt((matrixDownX - matrixRightX)
					* (matrixDownX - matrixRightX)
					+ (matrixDownY - matrixRightY)
					* (matrixDownY - matrixRightY));

		}

		return false;

	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Reads pointer indices 0 and 1, so the event needs at least two pointers, which holds at
		// pointer-down and while touchMode is 2.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** Angle in degrees of the line through the first two fingers. */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 gives the direction from finger 1 to finger 0 in radians between -pi and pi, so
		// the result lies between -180 and 180 degrees.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public void setRenderImageTouchListener(
			RenderImageTouchListener touchListener) {
		this.touchListener = touchListener;
	}
}
