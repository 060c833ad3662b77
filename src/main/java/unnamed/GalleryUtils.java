package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * Property animations of the galleries and intro screens: ofFloat/animate make an ObjectAnimator
 * (android.animation) and remember it while it runs; release (and its other names, called when a
 * screen goes away) ends those still running.
 */
public class GalleryUtils {

    private static final ArrayList<Animator> running = new ArrayList<Animator>();

    public static ObjectAnimator ofFloat(Object target, String property, float... values) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, values);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                running.add(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
            }
        });
        return animator;
    }

    public static ObjectAnimator animate(Object target, String property, float... values) {
        return ofFloat(target, property, values);
    }

    public static void release() {
        for (Animator animator : new ArrayList<Animator>(running)) {
            animator.end();
        }
        running.clear();
    }

    public static void clear() {
        release();
    }

    public static void clearAnimations() {
        release();
    }

    public static void clearAllAnimations() {
        release();
    }
}
