/*
 * Starts slide animations on views, either from XML animation resources through static helpers or
 * from translate animations built in code. The instance fields hold preconfigured 400 ms
 * TimedTranslateAnimation objects, which are reused for every view passed to slideInLeft or
 * slideInUp on the same instance.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.torvara.android.hoteljingxuan.R;

public class SlideAnimations {

  private static SlideAnimations instance;

  public static synchronized SlideAnimations getInstance() {
    if (instance == null) {
      instance = new SlideAnimations();
    }

    return instance;
  }

  public static Animation slideInRight(Context context, View view) {
      // A fresh Animation is loaded on each call and also returned, so callers can attach
      // listeners or reuse it.
      Animation a = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.right_in);
      view.startAnimation(a);
      return a;
  }

  public static Animation slideOutLeft(Context context, View view) {
      Animation a = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.left_out);
      view.startAnimation(a);
      return a;
  }

  /**
   * Unlike the other XML helpers, this one accepts a null view: the animation is still loaded and
   * returned but never started.
   */
  public static Animation slideOutRight(Context context, View view) {
      Animation a = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.right_out);

      if(view!=null){
          view.startAnimation(a);
      }

      return a;
  }
    public static Animation slideInFromBottom(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // Y runs from half the view's own height below to its resting place while X stays put; 100
        // ms with fill-after keeps the final position.
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f ,
                Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.0f);
        animationSet.addAnimation(a);

        animationSet.setFillAfter(true);
        animationSet.setDuration(100);
        view.startAnimation(animationSet);
        // Returns the inner translate rather than the set that is actually running.
        return a;
    }

  /**
   * Built with the two-argument constructor, so it moves vertically, from one own-height below to
   * rest.
   */
  TimedTranslateAnimation inRight = new TimedTranslateAnimation(1f, 0f);
  /**
   * Horizontal entry from one own-width to the left.
   */
  TimedTranslateAnimation inLeft = new TimedTranslateAnimation(-1f, 0f, 0f, 0f);
  /**
   * Moves from rest to one own-height upward.
   */
  TimedTranslateAnimation inUp = new TimedTranslateAnimation(0f, -1f);

  public void slideInLeft(View view) {
    view.startAnimation(inLeft);
  }

  public void slideInUp(View view) {
    view.startAnimation(inUp);
  }

  static class TimedTranslateAnimation extends TranslateAnimation {

    /**
     * Vertical only: X is fixed at 0 px, and Y is given in multiples of the view's own height.
     */
    public TimedTranslateAnimation(float fromY, float toY) {
      super(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
          Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
      setDuration(400);
    }

    /**
     * Both axes are given in multiples of the view's own size.
     */
    public TimedTranslateAnimation(float fromX, float toX, float fromY, float toY) {
      super(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
          Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
      setDuration(400);
    }
  }

  /**
   * start and end are absolute X offsets in pixels; the overshoot interpolator carries the view
   * past end before settling, and fill-after keeps it there. Example: 0 to 200 moves the view 200
   * px right.
   */
  public static void overshootSlide(View view, float start, float end) {
    TranslateAnimation anim = new TranslateAnimation(start, end, 0, 0);
    OvershootInterpolator interpolator = new OvershootInterpolator();
    anim.setInterpolator(interpolator);
    anim.setDuration(500);
    anim.setFillAfter(true);
    anim.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }
    });
    view.startAnimation(anim);
  }
}
