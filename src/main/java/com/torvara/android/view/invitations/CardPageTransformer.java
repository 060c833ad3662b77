/*
 * Turns ViewPager pages into tilted cards. The centred page is drawn at full size and upright.
 * Pages move toward scale 0.8 and a 15-degree turn as they slide aside. Each page is turned about
 * a pivot on the side facing the centre and shifted by its width margin less half its height
 * margin.
 */
package com.torvara.android.view.invitations;

import android.support.v4.view.ViewPager;
import android.view.View;

import unnamed.ViewTransformHelper;

/**
 * 卡片翻页动画
 */
public class CardPageTransformer implements ViewPager.PageTransformer {
	/**
	 * Both limits are 0.8, and the middle branch also reaches 0.8 at positions -1 and 1, so the
	 * scale doesn't jump at the branch borders.
	 */
	private static float minScale = 0.8f;
	private static float sideScale = 0.8f;
	
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setScaleX( sideScale );
			view.setScaleY( sideScale );
			// With |position| above 1, 1 - |position| is negative, so scaleFactor is always 0.8
			// and the shift is 0.1 * width - 0.05 * height.
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
			view.setTranslationX((1 - scaleFactor) * pageWidth / 2.f
					- pageHeight * (1 - scaleFactor) / 2.f / 2.f);
			
			ViewTransformHelper.setPivotX( view, pageWidth * 0.7f );
			ViewTransformHelper.setPivotY(view, 0.5f * pageHeight);
			ViewTransformHelper.rotate(view, -15 * position);
			
		} else if (position <= 1) { // [-1,1]

			// Example at position 0.1: scaleFactor is 0.9, so the shift is -0.05 * width + 0.025 *
			// height. At 0.5, scaleFactor is clamped to 0.8.
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
				ViewTransformHelper.setPivotX( view, pageWidth * 0.7f );
			} else {
				
				view.setTranslationX(-horzMargin + vertMargin / 2);
				ViewTransformHelper.setPivotX( view, pageWidth * 0.3f );
			}
			
			ViewTransformHelper.setPivotY( view, 0.5f * pageHeight);
			ViewTransformHelper.rotate( view, -15*position);
			
			// Scale runs linearly from 1.0 at position 0 to 0.8 at position ±1. For example, 0.1
			// gives 0.98.
			view.setScaleX(minScale + 0.2f * (1 - Math.abs(position)) );
			view.setScaleY(minScale + 0.2f * (1 - Math.abs(position)) );
			
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setScaleX(sideScale);
			view.setScaleY(sideScale);
	
			float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
			view.setTranslationX( -((1 - scaleFactor) * pageWidth / 2.f)
					+ (pageHeight * (1 - scaleFactor) / 2.f) / 2.f);
			
			ViewTransformHelper.setPivotX( view , pageWidth * 0.3f );
			ViewTransformHelper.setPivotY(view, 0.5f * pageHeight);
			// The angle is fixed at -15, which equals the middle branch's value at position 1.
			ViewTransformHelper.rotate(view, -15);
		}
	}

}
