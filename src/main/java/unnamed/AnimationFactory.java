/*
 * Builds property animations for sliding views vertically and scaling them in, returning each
 * unstarted so the caller attaches listeners and starts it. Every animation runs for 500 ms.
 * Slides animate translationY between 0 and an offset, so the view's layout position never
 * changes. transitionBetween composes the default slide-out of one view with the scale-in of
 * another so both play at once.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationFactory {

	/**
	 * 向上滑动显示
	 */
	public Animator slideInFrom(View view, int animDis) {
		// The view starts animDis pixels off its resting place and moves back to 0; with animDis
		// 300 it begins 300 px lower (negative values start it higher).
		ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { animDis, 0f });
		AnimatorSet animatorSet = new AnimatorSet();
		// An interpolator set on an AnimatorSet is applied to every child, so the single
		// translation decelerates.
		animatorSet.setInterpolator(new DecelerateInterpolator());
		translationYAnimator.setDuration(500);
		animatorSet.playTogether(translationYAnimator);

		return animatorSet;
	}

	/**
	 * 向下滑动消失
	 * 
	 * @param view
	 *            需要滑动的控件
	 * @return 返回动画
	 */
	public Animator slideOutToBottom(View view) {
		// The measured height is 0 until the view has been measured, and then the view does not
		// move.
		ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { 0f, view.getMeasuredHeight() });
		translationYAnimator.setDuration(500);
		return translationYAnimator;
	}

	/**
	 * 从 getTop() 的偏移位置滑回原位
	 */
	public Animator slideInFromTop(View view) {
		// Starts the view offset down by its current top coordinate in its parent, then returns it
		// to 0.
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { view.getTop(), 0f });
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		translationAnimator.setDuration(500);
		animatorSet.playTogether(translationAnimator);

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
	public Animator slideOutBy(View view, int animDis) {
		ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { 0f, animDis });
		translationYAnimator.setDuration(500);
		return translationYAnimator;
	}

	public Animator slideOutDefault(View view) {
		return slideOutToBottom(view);
	}

	/**
	 * 从 0.7 倍缩放到原始大小
	 */
	public Animator scaleIn(View view) {
		ObjectAnimator scaleInAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", new float[] {
				0.7f, 1.0f });
		ObjectAnimator scaleInAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", new float[] {
				0.7f, 1.0f });
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		scaleInAnimatorY.setDuration(500);
		scaleInAnimatorX.setDuration(500);
		// The set's duration overrides each child's, so changing only the two lines above would
		// have no effect.
		animatorSet.setDuration(500);
		animatorSet.playTogether(scaleInAnimatorY, scaleInAnimatorX);
		return animatorSet;
	}

	/**
	 * step_view 向下滑出，animated_view 缩放进入
	 */
	public Animator transitionBetween(View animated_view, View step_view) {
		Animator first = slideOutDefault(step_view);
		Animator second = scaleIn(animated_view);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(500);
		// This interpolator also replaces the slide-out's own, so both halves of the transition
		// decelerate together.
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.playTogether(first, second);

		return animatorSet;
	}

}
