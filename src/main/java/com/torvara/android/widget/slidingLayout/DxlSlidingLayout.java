/*
 * Stacks two children, a main view and a panel that slides up from the bottom edge, and drives
 * both from one open fraction, percent. Drags set the fraction through moveTo, flings only choose
 * a direction, and lifting the finger runs anim to settle fully open or closed. Both paths shrink
 * the main view through its layout params and request layout, and onLayout then places both
 * children from percent. An OpenStateListener hears opening or closing start, every fraction, and
 * full opening.
 */
package com.torvara.android.widget.slidingLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class DxlSlidingLayout extends FrameLayout {

    private View master;
    private View slave;

    /** 0.0到1.0f */
    private float percent = 0;
    private int width, height, slave_hei, slave_wid, master_hei, master_wid;
    private float touchedX, touchedY, currentX, currentY;
    private boolean toOpen;
    private boolean shouldRemeasure;
    public boolean isOpened;
    private boolean isLocked;
    private boolean isAnimating;
    private boolean shouldInterrupt;
    private boolean isClosed = true;

    private OpenStateListener mOnSlaveOpenStateChangedListener;

    private GestureDetector mGestureDetector;

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	// Needs two inflated children: index 0 is the main view and index 1 the panel, and measuring
	// and layout use both directly.
	master = getChildAt(0);
	slave = getChildAt(1);
    }

    public class FlingListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	    super.onFling(e1, e2, velocityX, velocityY);
	    if (!isLocked && !shouldInterrupt) {
		// Velocity is in pixels per second and negative upward, so a fast upward fling opens, a
		// fast downward one closes, and slower ones leave the choice to the drag position. The
		// detector runs before the switch in onTouchEvent, so anim on the same ACTION_UP sees this
		// flag.
		if (velocityY < -2000) {
		    toOpen = true;
		} else if (velocityY > 2000) {
		    toOpen = false;
		} else {
		    return false;
		}
		return true;
	    }
	    return false;
	}
    }

    public void setOnSlaveOpenStateChangedListener(
	    OpenStateListener onSlaveOpenStateChangedListener) {
	mOnSlaveOpenStateChangedListener = onSlaveOpenStateChangedListener;
    }

    public DxlSlidingLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	mGestureDetector = new GestureDetector(context, new FlingListener());
    }

    public float getPercent() {
	return percent;
    }

    public void setPercent(float percent) {
	this.percent = percent;
    }

    public void setRemeasure(boolean shouldRemeasure) {
	this.shouldRemeasure = shouldRemeasure;
    }

    public void setLocked(boolean isLocked) {
	this.isLocked = isLocked;
    }

    public void setInterrupt(boolean shouldInterrupt) {
	this.shouldInterrupt = shouldInterrupt;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
	    int bottom) {
	super.onLayout(changed, left, top, right, bottom);

	// The panel's top sits percent of its height above the bottom edge, e.g. height 1000 and
	// slave_hei 300: 0 gives 1000..1300 (hidden), 0.5 gives 850..1150, 1 gives 700..1000.
	slave.layout(0, (int) (height - slave_hei * percent), slave_wid,
		(int) (height + (1 - percent) * slave_hei));
	if (!shouldRemeasure) {
	    // Unless remeasuring is requested, the main view is inset by up to 50 px on the left, top
	    // and right, and its bottom rises by up to 250 px.
	    master.layout((int) (percent * 50), (int) (percent * 50),
		    (int) (master_wid - percent * 50),
		    (int) (master_hei - 250 * percent));
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	if (!isLocked && !shouldInterrupt && !isAnimating) {

	    if (event.getPointerCount() <= 1) {
		mGestureDetector.onTouchEvent(event);
	    }

	    switch (event.getActionMasked()) {
	    case MotionEvent.ACTION_DOWN:
		touchedY = event.getY();
		touchedX = event.getX();
		// Pressing above the open panel closes it by animation and declines the rest of the
		// gesture.
		if (isOpened && touchedY < height - slave_hei) {
		    toOpen = false;
		    anim();
		    return false;
		}
		break;
	    case MotionEvent.ACTION_POINTER_UP:
		// When the first pointer of a multi-touch gesture lifts, the drag is settled as if
		// released.
		if (event.getActionIndex() == 0) {
		    anim();
		    return false;
		}
		break;
	    case MotionEvent.ACTION_MOVE:
		currentY = event.getY();
		currentX = event.getX();
		// Every 1000 px of drag moves one full fraction; upward drags are positive.
		float distance = (touchedY - currentY) / 1000f;
		moveTo(distance);
		break;
	    case MotionEvent.ACTION_UP:
		anim();
		break;
	    default:
		break;
	    }
	    return true;
	} else {
	    return false;
	}
    }

    /** Moves by the given drag fraction, relative to the open or closed state; the result is clamped to 0..1. */
    public void moveTo(float distance) {

	// Measured from the resting state, e.g. closed and dragged up 300 px gives 0.3; opened and
	// dragged down 300 px gives 0.7. Past 0.5 a release animates open.
	percent = isOpened ? 1.0f + distance : distance;

	if (percent > 1f) {
	    percent = 1f;
	}
	if (percent < 0) {
	    percent = 0;
	}

	toOpen = percent > 0.5 ? true : false;

	LayoutParams layoutParams = (LayoutParams) master.getLayoutParams();
	layoutParams.height = (int) (master_hei - 500 * percent);
	layoutParams.width = (int) (master_wid - 100 * percent);

	// At zero the main view fills the parent again, and isClosed makes onCloseStart and
	// onOpenStart fire once per crossing of zero, not on every move.
	if (percent == 0) {
	    layoutParams.width = LayoutParams.MATCH_PARENT;
	    layoutParams.height = LayoutParams.MATCH_PARENT;
	    if (!isClosed) {
		if (mOnSlaveOpenStateChangedListener != null) {
		    mOnSlaveOpenStateChangedListener.onCloseStart();
		}
		isClosed = true;
	    }
	} else {
	    if (isClosed) {
		if (mOnSlaveOpenStateChangedListener != null) {
		    mOnSlaveOpenStateChangedListener.onOpenStart();
		}
	    }
	    isClosed = false;
	}

	if (mOnSlaveOpenStateChangedListener != null) {
	    mOnSlaveOpenStateChangedListener.onSlide(percent);
	    if (percent == 1f) {
		mOnSlaveOpenStateChangedListener.onFullyOpened();
	    }
	}

	master.setLayoutParams(layoutParams);

	requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	width = MeasureSpec.getSize(widthMeasureSpec);
	height = MeasureSpec.getSize(heightMeasureSpec);

	// Kept from the first measure with a non-zero size; later measures do not update it.
	master_hei = master_hei == 0 ? height : master_hei;
	master_wid = master_wid == 0 ? width : master_wid;

	slave_hei = slave.getMeasuredHeight();
	slave_wid = slave.getMeasuredWidth();
    }

    public void anim() {
	if (!isAnimating) {
	    // Runs from the current fraction to 1 or 0 per toOpen over 300 ms; calls made while one
	    // runs do nothing.
	    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(percent, toOpen ? 1f : 0f);
	    valueAnimator.setDuration(300L);
	    valueAnimator.addListener(new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {

		    // Only here does isOpened change, so moveTo measures drags from the state the last
		    // animation ended in.
		    isOpened = percent == 1F;
		    toOpen = false;
		    isAnimating = false;

		    if (percent == 0) {
			if (mOnSlaveOpenStateChangedListener != null) {
			    mOnSlaveOpenStateChangedListener.onCloseStart();
			    isClosed = true;
			}
		    }

		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	    });

	    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {

		    // Each frame repeats moveTo's sizing of the main view, without its start-of-open or
		    // start-of-close checks.
		    percent = Float.valueOf(valueAnimator.getAnimatedValue().toString());

		    if (mOnSlaveOpenStateChangedListener != null) {
			mOnSlaveOpenStateChangedListener.onSlide(percent);
			if (percent == 1f) {
			    mOnSlaveOpenStateChangedListener.onFullyOpened();
			}
		    }

		    LayoutParams layoutParams = (LayoutParams) master
			    .getLayoutParams();
		    layoutParams.height = (int) (master_hei - 500 * percent);
		    layoutParams.width = (int) (master_wid - 100 * percent);
		    if (percent == 0f) {
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
		    }
		    master.setLayoutParams(layoutParams);

		    requestLayout();
		}
	    });

	    valueAnimator.start();
	    isAnimating = true;
	}
    }

    public void openUp() {
	if (!isOpened) {
	    toOpen = true;
	    anim();
	    if (mOnSlaveOpenStateChangedListener != null)
		mOnSlaveOpenStateChangedListener.onOpenStart();

	}
    }

    public void close() {
	if (isOpened) {
	    toOpen = false;
	    anim();
	    if (mOnSlaveOpenStateChangedListener != null)
		mOnSlaveOpenStateChangedListener.onCloseStart();
	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	boolean returnValue = false;
	returnValue = super.dispatchTouchEvent(ev);

	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    touchedX = ev.getX();
	    touchedY = ev.getY();
	    break;

	default:
	    break;
	}
	// When super.dispatchTouchEvent returns false, the event goes to onTouchEvent and its result
	// is returned.
	if (!returnValue) {
	    return onTouchEvent(ev);
	} else {
	    return returnValue;
	}
    }

    public interface OpenStateListener {
	public void onOpenStart();

	public void onSlide(float percent);

	public void onCloseStart();

	public void onFullyOpened();
    }
}
