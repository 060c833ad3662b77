/*
 * Stacks two full-size children vertically and shows one at a time by scrolling the layout's own
 * content by one height. onInterceptTouchEvent takes a vertical drag only when the shown page
 * can't scroll any further that way; onTouchEvent then follows the finger with scrollTo, and on
 * release scrollToPage animates to the page the threshold picks. onSecond is shared by layout,
 * touch handling and the animation; it changes when an animation starts, and the listener is told
 * at that moment.
 */
package com.torvara.android.widget.draglayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages one above the other (its first and second child), like a product detail and its intro below.
 * Dragging up past the end of the first page brings the second one in, dragging down at the top of the
 * second brings the first back; a drag shorter than the threshold springs back. The NextPageListener is told
 * which page shows.
 */
public class DxlDragLayout extends ViewGroup {

    public interface NextPageListener {
        void onFirstPage();

        void onSecondPage();
    }

    /**
     * How far in pixels a finger must move before it counts as a drag, taken from the system view
     * configuration.
     */
    private final int touchSlop;

    /**
     * 80 dp in pixels, e.g. 160 px at density 2: on release, a drag longer than this switches
     * pages.
     */
    private final int threshold;

    private NextPageListener nextPageListener;

    /**
     * True when the second page is shown or is being animated to.
     */
    private boolean onSecond;

    /**
     * Where the gesture began: set on ACTION_DOWN in onInterceptTouchEvent and used as the origin
     * of dy in onTouchEvent.
     */
    private float downX;

    private float downY;

    /**
     * True only from the moment onInterceptTouchEvent takes the gesture until it is released.
     */
    private boolean dragging;

    /**
     * The running page animation; it is cancelled when a new one starts, and onLayout checks it.
     */
    private ValueAnimator animator;

    public DxlDragLayout(Context context) {
        this(context, null);
    }

    public DxlDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setNextPageListener(NextPageListener listener) {
        nextPageListener = listener;
    }

    /**
     * Moves away from the page panel: a negative offset goes on to the second page, a positive one back to the
     * first.
     */
    public void animTopOrBottom(View panel, float offset) {
        // Only the sign of offset picks the page; an offset of zero goes to the first page.
        scrollToPage(offset < 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Each child is measured at exactly the layout's own size, so each page fills the whole
        // layout.
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Only the first two children are placed, the second directly below the first: with height
        // 1000 the second page spans 1000 to 2000.
        for (int i = 0; i < getChildCount() && i < 2; i++)
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        // While an animation runs, the scroll isn't snapped to the current page, so a layout pass
        // mid-animation doesn't make it jump to the end.
        if (animator == null || !animator.isRunning())
            scrollTo(0, onSecond ? height : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The move must pass the touch slop and be more vertical than horizontal.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    boolean up = dy < 0;
                    // On the first page only an upward drag counts, on the second only a downward
                    // one; unless there are exactly two children, nothing is intercepted.
                    if (getChildCount() == 2 && up != onSecond) {
                        View page = getChildAt(onSecond ? 1 : 0);
                        // Direction 1 asks whether the content can still scroll toward its end
                        // (finger moving up); the layout takes over only once the page is at that
                        // edge.
                        if (!canScroll(page, up ? 1 : -1)) {
                            dragging = true;
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging)
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        // Scroll offset of the current page: 0 for the first, one height for the second.
        int base = onSecond ? getHeight() : 0;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The scroll follows the finger, clamped between the two pages: on the first page
                // with height 1000, dy of -300 gives 300 and dy of +50 gives 0.
                scrollTo(0, (int) Math.max(0, Math.min(getHeight(), base - dy)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release farther than the threshold switches page; a shorter one animates back
                // to the current page.
                scrollToPage(Math.abs(dy) > threshold ? !onSecond : onSecond);
                break;
        }
        return true;
    }

    private void scrollToPage(final boolean second) {
        // Cancels any running animation so two animators don't both set the scroll.
        if (animator != null)
            animator.cancel();
        boolean changed = second != onSecond;
        onSecond = second;
        // Animates from the current scroll, which may be part way through a drag, to 0 or one
        // height, over 300 ms.
        animator = ValueAnimator.ofInt(getScrollY(), second ? getHeight() : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        // The listener is called as the animation starts and only when the page really changes;
        // springing back calls nothing.
        if (changed && nextPageListener != null) {
            if (second)
                nextPageListener.onSecondPage();
            else
                nextPageListener.onFirstPage();
        }
    }

    /** Whether the page, or a visible view in it, can still scroll in that direction. */
    private static boolean canScroll(View view, int direction) {
        // Views that aren't visible count as unable to scroll.
        if (view.getVisibility() != VISIBLE)
            return false;
        if (view.canScrollVertically(direction))
            return true;
        // Searches the descendants depth first; one scrollable descendant is enough, so a nested
        // list keeps the page from switching until that list reaches its end.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (canScroll(group.getChildAt(i), direction))
                    return true;
        }
        return false;
    }
}
