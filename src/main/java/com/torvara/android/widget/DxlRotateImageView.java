/*
 * Image view that shows its drawable scaled to half size and rotated by an angle from XML or
 * setRotateAngle. rotateImage renders the drawable at view size into sourceBitmap and builds each
 * rotated image from that cached copy. Repeated rotations therefore start from the unrotated
 * picture rather than compounding.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvara.android.AppAttrs.StyleableAttrs;

public class DxlRotateImageView extends ImageView {
	/** 旋转的角度 */
	private float rotateAngle = 0;
	/** Unrotated rendering of the drawable at view size. */
	private Bitmap sourceBitmap;
	/** Last bitmap produced by rotateImage. */
	private Bitmap rotatedBitmap;

	public DxlRotateImageView(Context context) {
		super(context);
	}

	public DxlRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public DxlRotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					StyleableAttrs.DxlRotateImageView);
			// Attribute 0 holds the angle in degrees as an integer, default 0.
			rotateAngle = ta.getInteger(0, 0);
			ta.recycle();
		}
		// Posted so the first rotation runs after layout, once getWidth and getHeight are no
		// longer zero. The one-argument constructor skips this, so such a view is not rotated
		// until setRotateAngle.
		post(new Runnable() {
			@Override
			public void run() {
				rotateImage();
			}
		});
	}
	
	public float getRotateAngle() {
		return rotateAngle;
	}
	
	public void setRotateAngle(float nAngle){
		this.rotateAngle = nAngle;
		rotateImage();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 旋转图片
	 */
	private void rotateImage() {
		Matrix matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		int iWidth = getWidth();
		int iHeight = getHeight();
		Drawable drawable = getDrawable();
		// The drawable is re-rendered only when nothing is cached or it is no longer the bitmap
		// this method last set, meaning a new image was supplied.
		if (sourceBitmap == null || !(drawable instanceof BitmapDrawable)
				|| ((BitmapDrawable) drawable).getBitmap() != rotatedBitmap) {
			Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, iWidth, iHeight);
			drawable.draw(canvas);
			sourceBitmap = bitmap;
		}
		// Halving happens before rotating: a 200×100 source at 90 degrees yields a 50×100 bitmap.
		matrix.setScale(0.5f, 0.5f);
		matrix.postRotate(rotateAngle);
		Bitmap rotateBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		rotatedBitmap = rotateBitmap;
		setImageBitmap(rotateBitmap);
	}

}
