/*
 * Implements every Animator.AnimatorListener callback as a no-op, so subclasses override only the
 * callbacks they need.
 */
package unnamed;

import android.animation.Animator;

public class EmptyAnimatorListener   implements Animator.AnimatorListener{

	@Override
	public void onAnimationStart(Animator animation) {
		
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		
	}

}
