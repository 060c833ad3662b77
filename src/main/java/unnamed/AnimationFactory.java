package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationFactory {

	/**
	 * 向上滑动显示
	 */
	public agh slideInFrom(View view, int animDis) {
		// Starts animDis pixels down and ends at the view's normal position.
		agp translationYAnimator = agp.a(view, "translationY",
				new float[] { animDis, 0f });
		agj animatorSet = new agj();
		animatorSet.a(new DecelerateInterpolator());
		translationYAnimator.b(500);
		animatorSet.a(translationYAnimator);

		return animatorSet;
	}

	/**
	 * 向下滑动消失
	 * 
	 * @param view
	 *            需要滑动的控件
	 * @return 返回动画
	 */
	public agh slideOutToBottom(View view) {
		// Uses the measured height, so the view must already be measured; a height of 0 means it
		// does not move.
		agp translationYAnimator = agp.a(view, "translationY",
				new float[] { 0f, view.getMeasuredHeight() });
		translationYAnimator.b(500);
		return translationYAnimator;
	}

	/**
	 * 从 getTop() 的偏移位置滑回原位
	 */
	public agh slideInFromTop(View view) {
		// Starts at the view's current top, so it is only meaningful after layout.
		agp translationAnimator = agp.a(view, "translationY",
				new float[] { view.getTop(), 0f });
		agj animatorSet = new agj();
		animatorSet.a(new DecelerateInterpolator());
		translationAnimator.b(500);
		animatorSet.a(translationAnimator);

		return animatorSet;
	}

	/**
	 * 滑动
	 * 
	 * @param view
	 *            需要滑动的控件
	 * @param animDis
	 *            移动的距离
	 * @return 返回动画
	 */
	public agh slideOutBy(View view, int animDis) {
		agp translationYAnimator = agp.a(view, "translationY",
				new float[] { 0f, animDis });
		translationYAnimator.b(500);
		return translationYAnimator;
	}

	public agh slideOutDefault(View view) {
		return slideOutToBottom(view);
	}

	/**
	 * 从 0.7 倍缩放到原始大小
	 */
	public agh scaleIn(View view) {
		// Both axes scale from 0.7 to 1.0 with the same value, 500.
		agp scaleInAnimatorY = agp.a(view, "scaleY", new float[] {
				0.7f, 1.0f });
		agp scaleInAnimatorX = agp.a(view, "scaleX", new float[] {
				0.7f, 1.0f });
		agj animatorSet = new agj();
		animatorSet.a(new DecelerateInterpolator());
		scaleInAnimatorY.b(500);
		scaleInAnimatorX.b(500);
		animatorSet.b(500);
		animatorSet.a(scaleInAnimatorY, scaleInAnimatorX);
		return animatorSet;
	}

	/**
	 * step_view 向下滑出，animated_view 缩放进入
	 */
	public agh transitionBetween(View animated_view, View step_view) {
		// step_view slides out and animated_view scales in; both animations are combined in one
		// set.
		agh first = slideOutDefault(step_view);
		agh second = scaleIn(animated_view);

		agj animatorSet = new agj();
		animatorSet.b(500);
		animatorSet.a(new DecelerateInterpolator());
		animatorSet.a(first, second);

		return animatorSet;
	}

}
