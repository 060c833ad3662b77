/*
 * Wraps an activity's content so ViewDragHelper can drag it right from the left edge, and finishes
 * the activity once it is out. attachToActivity must run after the content is set;
 * SwipeBackActivity calls it from onPostCreate to move the decor view's first child in here. On
 * release the content settles off-screen or back at 0, computeScroll drives that animation, and
 * onViewPositionChanged finishes the activity when the content's left reaches the width.
 */
package com.torvara.android.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and lets the user drag it away from the left edge; a drag past a third of the
 * width (or a fling to the right) slides the content out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * On release the content goes out beyond this share of the width: beyond 324 px when 1080 px
     * wide.
     */
    private static final float FINISH_FRACTION = 0.3f;

    private final ViewDragHelper mDragHelper;

    private Activity mActivity;

    private View mContentView;

    private boolean mEnable = true;

    /**
     * Last left offset reported by the helper, kept so a relayout does not snap the dragged
     * content back to 0.
     */
    private int mContentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags starting at the left edge are tracked; tryCaptureView checks the same edge.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Moves the decor view's content into this layout, which takes its place. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // No child, or this layout already in place, means nothing is moved, so a second call
        // changes nothing.
        if (decorChild == null || decorChild == this)
            return;
        // Gives a child without a background a solid colour to draw while it slides.
        if (decorChild.getBackground() == null)
            decorChild.setBackgroundColor(0xfff5f5f5);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null)
            return false;
        // An IllegalArgumentException or ArrayIndexOutOfBoundsException from the helper leaves the
        // event to the children.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null)
            return false;
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout layout puts the content back at its left edge, so the drag offset is applied
        // again.
        if (mContentView != null && mContentLeft != 0)
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames while the helper's settle animation runs.
        if (mDragHelper.continueSettling(true))
            postInvalidateOnAnimation();
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its own place and fully out, never left of 0 or beyond the
            // width.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Fully out finishes the activity; isFinishing stops repeat calls, and the zero
            // transition drops the exit animation.
            if (left >= getWidth() && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling velocity, or a left beyond 30% of the width, sends it out;
            // anything else settles back at 0.
            boolean out = xvel > 0 || releasedChild.getLeft() > getWidth() * FINISH_FRACTION;
            mDragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
