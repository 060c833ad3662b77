/*
 * Shows one bitmap drawn through its own Matrix and lets the user move it with one finger and
 * scale and rotate it with two. setBitmap reads a stored position string from DatabaseManager and
 * either restores a saved nine-value matrix or computes a starting offset. onTouchEvent builds
 * each candidate transform in workMatrix from the snapshot taken at gesture start, and keeps it
 * only if isOutOfRange accepts it. When the finger lifts, the accepted matrix is written back to
 * posValue as nine comma-separated floats, the same format setBitmap parses. Callers read the
 * result through getPosValue.
 */
package com.torvara.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.DatabaseManager;
import unnamed.DensityUtil;

@SuppressLint("DrawAllocation")
public class DxlTouchImageView extends ImageView {

	private String posValue;
	/**
	 * Taken from the display metrics in setBitmap, so isOutOfRange uses 0 until setBitmap has run.
	 */
	int screenWidth;// 屏幕长宽
	int screenHeight;

	Bitmap bitmap;// 图片
	float startX = 0;// 起始座标
	float startY = 0;

	PointF midPoint = new PointF();
	float oldDist = 1f;
	float oldRotation = 0;

	Matrix matrix = new Matrix();// 图片变换的matrix
	Matrix workMatrix = new Matrix();
	/**
	 * Copy of matrix at the start of a gesture; each move rebuilds workMatrix from it, so scale
	 * and rotation stay relative to where the gesture began.
	 */
	Matrix savedMatrix = new Matrix();

	/**
	 * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger scale and rotate.
	 */
	int mode = 0;// 初始状态
	boolean outOfRange = false;// 图片是否超出显示范围
	float rotation = 0;
	float newDist = 0;

	float scale = 0;

	public DxlTouchImageView(Context context) {
		super(context);
	}

	public DxlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getPosValue() {
		return posValue;
	}

	public void setPosValue(String posValue) {
		this.posValue = posValue;
	}

	/**
	 * 设置要显示的图片
	 * 
	 * @param bitmap
	 */
	public void setBitmap(boolean isDefault, Context context, Bitmap bitmap) {
		// Sets the bitmap, the screen size and posValue, then picks an initial matrix in one of
		// four ways described below.
		this.bitmap = bitmap;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 获取屏幕长宽
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// A string containing commas is a saved position; any other value takes the centring
		// branch at the end.
		String matrixStr = DatabaseManager.getInstance().getInvitation().getCover_location();

		setPosValue(matrixStr);

		if (matrixStr.contains(",")) {

			// Default placement: shift 10 dp right and lift by lastY, then store that matrix as
			// posValue so the next read gets nine values.
			if (isDefault) {
				matrix = new Matrix();
				
				int lastY = 0;// 初始高度

				if (bitmap.getHeight() < DensityUtil.getScreenHeight()) {
					lastY = ((DensityUtil.getScreenHeight() - bitmap
							.getHeight()) / 2)
							- DensityUtil.dipToPx(
									context.getResources().getDisplayMetrics(),
									100);
				}
				matrix.postTranslate(
						DensityUtil.dipToPx(context.getResources()
								.getDisplayMetrics(), 10), lastY);

				float[] values = new float[9];
				matrix.getValues(values);

				StringBuilder sb = new StringBuilder();

				// Serialises the nine values, e.g. a pure translation by (30, 360) gives
				// "1.0,0.0,30.0,0.0,1.0,360.0,0.0,0.0,1.0" once the trailing comma is removed.
				for (float s : values) {
					sb.append(s).append(",");
				}

				sb.deleteCharAt(sb.length() - 1);

				setPosValue(sb.toString());

			} else {
				float[] values = new float[9];
				String[] strings = matrixStr.split(",");
				// Only a string with exactly nine parts is restored; any other count falls back to
				// centring.
				if (strings.length == 9) {
					for (int i = 0; i < strings.length; i++) {
						values[i] = Float.valueOf(strings[i]);

					}
					matrix = new Matrix();
					matrix.setValues(values);

				} else {
					matrix = new Matrix();

					// Centres horizontally when the bitmap fits, and places it vertically at half
					// the spare height minus the px value of 100 dp. Example: screen 1080x1920,
					// bitmap 800x600 and 300 px for 100 dp give lastX 140 and lastY 660 - 300 =
					// 360.
					int lastX = 0;// 初始宽度
					int lastY = 0;// 初始高度

					if (bitmap.getWidth() <= DensityUtil.getScreenWidth()) {
						lastX = Math.abs((DensityUtil.getScreenWidth() - bitmap
								.getWidth()) / 2);
					}

					if (bitmap.getHeight() < DensityUtil.getScreenHeight()) {
						lastY = ((DensityUtil.getScreenHeight() - bitmap
								.getHeight()) / 2)
								- DensityUtil.dipToPx(
										context.getResources()
												.getDisplayMetrics(), 100);
					}

					matrix.postTranslate(lastX, lastY);
				}

			}
		} else {
			matrix = new Matrix();

			int lastX = 0;// 初始宽度
			int lastY = 0;// 初始高度

			if (bitmap.getWidth() <= DensityUtil.getScreenWidth()) {
				lastX = Math.abs((DensityUtil.getScreenWidth() - bitmap
						.getWidth()) / 2);
			}

			// Here a bitmap exactly as tall as the screen also takes the offset, giving lastY = 0
			// minus the 100 dp value, which moves the image up.
			if (bitmap.getHeight() <= DensityUtil.getScreenHeight()) {
				lastY = ((DensityUtil.getScreenHeight() - bitmap.getHeight()) / 2)
						- DensityUtil.dipToPx(context.getResources()
								.getDisplayMetrics(), 100);
			}

			matrix.postTranslate(lastX, lastY);
			setImageBitmap(bitmap);
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && canvas != null) {
			canvas.save();
			canvas.drawBitmap(bitmap, matrix, null);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index so secondary-finger down and up events match the
		// cases below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			startX = event.getX();
			startY = event.getY();
			savedMatrix.set(matrix);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = 2;
			// Distance, angle, midpoint and snapshot are recorded once here and are the reference
			// for every later move of this pinch.
			oldDist = spacing(event);// 算长度
			oldRotation = rotation(event);// 算角度
			savedMatrix.set(matrix);
			midPoint(midPoint, event);// 算中心点
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 2) {
				workMatrix.set(savedMatrix);
				rotation = rotation(event) - oldRotation;// 得到转动了多少度
				newDist = spacing(event);
				// Ratio of current to starting finger distance, e.g. 200 px growing to 300 px
				// gives 1.5, applied about the starting midpoint.
				scale = newDist / oldDist;
				workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				workMatrix.postRotate(rotation, midPoint.x, midPoint.y);

				// 图片是否超出屏幕
				outOfRange = isOutOfRange();
				// A rejected candidate leaves matrix at the last accepted transform, so the image
				// stops at the limit instead of jumping back.
				if (!outOfRange) {
					matrix.set(workMatrix);
					invalidate();
				}
			} else if (mode == 1) {
				workMatrix.set(savedMatrix);
				workMatrix.postTranslate(event.getX() - startX, event.getY()
						- startY);

				// 图片是否超出屏幕
				outOfRange = isOutOfRange();
				outOfRange = isOutOfRange();
				if (!outOfRange) {
					matrix.set(workMatrix);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			float[] values = new float[9];
			matrix.getValues(values);

			StringBuilder sb = new StringBuilder();

			for (float s : values) {
				sb.append(s).append(",");
			}

			sb.deleteCharAt(sb.length() - 1);

			setPosValue(sb.toString());

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After a second finger lifts, moves are ignored until a new ACTION_DOWN starts a
			// drag.
			mode = 0;
			break;
		default:
			break;
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Maps the four bitmap corners through the affine part of workMatrix (x' = v0*x + v1*y + v2,
	 * y' = v3*x + v4*y + v5) and rejects the transform when the mapped top edge is shorter than a
	 * third or longer than three times the screen width, or when all four corners lie past the
	 * same third-line of the screen. For a 1080-wide screen, widths 360 to 3240 pass, and the side
	 * lines sit at 360 and 720 after integer division.
	 */
	private boolean isOutOfRange() {
		if (bitmap == null)
			return false;

		float[] newposition = new float[9];

		workMatrix.getValues(newposition);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float x1 = newposition[0] * 0 + newposition[1] * 0 + newposition[2];
		float y1 = newposition[3] * 0 + newposition[4] * 0 + newposition[5];

		float x2 = newposition[0] * width + newposition[1] * 0 + newposition[2];
		float y2 = newposition[3] * width + newposition[4] * 0 + newposition[5];

		float x3 = newposition[0] * 0 + newposition[1] * height + newposition[2];
		float y3 = newposition[3] * 0 + newposition[4] * height + newposition[5];

		float x4 = newposition[0] * width + newposition[1] * height
				+ newposition[2];
		float y4 = newposition[3] * width + newposition[4] * height
				+ newposition[5];

		// 缩小出屏幕
		double imageWidth = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));
		if (imageWidth < screenWidth / 3.0
				|| imageWidth > 3 * screenWidth) {
			return true;
		}

		if ((x1 < screenWidth / 3 && x2 < screenWidth / 3
				&& x3 < screenWidth / 3 && x4 < screenWidth / 3)
				|| (x1 > screenWidth * 2 / 3 && x2 > screenWidth * 2 / 3
						&& x3 > screenWidth * 2 / 3 && x4 > screenWidth * 2 / 3)
				|| (y1 < screenHeight / 3 && y2 < screenHeight / 3
						&& y3 < screenHeight / 3 && y4 < screenHeight / 3)
				|| (y1 > screenHeight * 2 / 3 && y2 > screenHeight * 2 / 3
						&& y3 > screenHeight * 2 / 3 && y4 > screenHeight * 2 / 3)) {
			return true;
		}
		return false;
	}

	// 计算两点间距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 计算两点间的中心点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// 算方向
	private float rotation(MotionEvent event) {
		// atan2 gives the angle of the line from pointer 1 to pointer 0 in -180..180 degrees;
		// callers subtract the starting angle to get the turn.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
}
