/*
 * Shows adapter pages one at a time in a single PullToNextView and turns vertical pulls at a
 * page's scroll limits into page changes. onInterceptTouchEvent takes over a mostly vertical move
 * only when nothing under the finger can scroll further that way. onTouchEvent then shows the pull
 * or release prompt, and a release past the threshold calls release, which moves through showPage
 * or reports the ends to the callback. showPage and detachCurrent keep mCurrent and mPosition
 * paired and tell the adapter of each attach and detach. The adapter calls onDataChanged and
 * onDataReplaced after its list changes.
 */
package com.torvara.android.widget.pulltonextlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time. Pulling down when the page is scrolled to its top goes to the
 * previous page, pulling up when it is scrolled to its bottom goes to the next one; a pull further than the
 * threshold shows the "release" prompt and changes page on release. Pulling past the last page asks the
 * callback to load more.
 */
public class PullToNextLayout extends FrameLayout {

    private final int mTouchSlop;

    /**
     * Pull distance in pixels beyond which a release changes page: 80 dp, so 160 px at a density
     * of 2.
     */
    private final int mThreshold;

    private PullToNextAdapter<?> mAdapter;

    /**
     * The one page slot, reused for every page; each PullToNextEntity made by showPage points at
     * it.
     */
    private PullToNextView mPageView;

    private PullToNextEntity mCurrent;

    /**
     * -1 while no page is shown, otherwise the adapter index of mCurrent.
     */
    private int mPosition = -1;

    private PromptEntity mPrompt = new PromptEntity();

    private PullToNextCallback mCallback;

    private float mDownY;

    private float mDownX;

    /**
     * 0 while no pull is taken over, -1 for a downward pull toward the previous page, 1 for an
     * upward pull toward the next.
     */
    private int mDragDirection;

    public PullToNextLayout(Context context) {
        this(context, null);
    }

    public PullToNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (80 * context.getResources().getDisplayMetrics().density);
        mPageView = new PullToNextView(context);
        addView(mPageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Clamps position into range: with 5 pages, 9 shows page 4 and -3 shows page 0. An empty
     * adapter shows nothing until addPages reaches onDataChanged.
     */
    public void setAdapter(PullToNextAdapter<?> adapter, int position) {
        detachCurrent();
        mAdapter = adapter;
        // showPage ignores the position already shown, so clearing it makes the new adapter's page
        // attach even at the same index.
        mPosition = -1;
        if (adapter == null)
            return;
        adapter.setLayout(this);
        if (adapter.getCount() > 0)
            showPage(Math.max(0, Math.min(position, adapter.getCount() - 1)));
    }

    public void setPrompEntity(PromptEntity prompt) {
        mPrompt = prompt == null ? new PromptEntity() : prompt;
    }

    public void setPullToNextCallback(PullToNextCallback callback) {
        mCallback = callback;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    /** Shows the page at position, taking the one on screen out first. */
    public void showPage(int position) {
        // Out-of-range positions and the page already on screen are ignored, so the same page is
        // never attached twice in a row.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position == mPosition)
            return;
        detachCurrent();
        mPosition = position;
        mCurrent = new PullToNextEntity(position, mPageView);
        mAdapter.attachPage(mCurrent);
        // The adapter gets the attach before the state change, and the callback hears of the new
        // position last.
        mAdapter.onPageStateChanged(position, true, mCurrent);
        if (mCallback != null)
            mCallback.onPositionChanged(position);
    }

    void detachCurrent() {
        // The adapter calls are skipped when the held position is no longer below the adapter's
        // count; mCurrent is cleared either way.
        if (mAdapter != null && mCurrent != null && mCurrent.getPosition() < mAdapter.getCount()) {
            mAdapter.onPageStateChanged(mCurrent.getPosition(), false, mCurrent);
            mAdapter.detachPage(mCurrent);
        }
        mCurrent = null;
    }

    void onDataChanged() {
        // Only starts showing when nothing is shown yet; pages appended after the current one are
        // reached by pulling.
        if (mPosition < 0 && mAdapter.getCount() > 0)
            showPage(0);
    }

    void onDataReplaced() {
        // The old position is shown again, clamped to the new list: page 7 with a new list of 3
        // pages shows page 2, and -1 shows page 0.
        int position = mPosition;
        mPosition = -1;
        if (mAdapter.getCount() > 0)
            showPage(Math.max(0, Math.min(position, mAdapter.getCount() - 1)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    // A finger moving down (dy > 0) pulls toward the previous page, so the check
                    // is whether anything can still scroll up.
                    int direction = dy > 0 ? -1 : 1;
                    if (!canScroll(mPageView.getContainer(), direction, (int) ev.getX(), (int) ev.getY())) {
                        mDragDirection = direction;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture no child took reaches here without interception, so moves run the same check
        // here and can still become a pull.
        if (mDragDirection == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE)
            onInterceptTouchEvent(ev);
        if (mDragDirection == 0)
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        float distance = Math.abs(ev.getY() - mDownY);
        boolean previous = mDragDirection < 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With a 160 px threshold, pulling down 50 px shows the pull-down text and 200 px
                // the release-previous text.
                boolean past = distance > mThreshold;
                String text = previous ? (past ? mPrompt.getReleasePreviousText() : mPrompt.getPullDownText())
                        : (past ? mPrompt.getReleaseNextText() : mPrompt.getPullUpText());
                mPageView.showPrompt(previous, text);
                break;
            case MotionEvent.ACTION_UP:
                mPageView.hidePrompts();
                if (distance > mThreshold)
                    release(previous);
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPageView.hidePrompts();
                mDragDirection = 0;
                break;
        }
        return true;
    }

    private void release(boolean previous) {
        if (mAdapter == null)
            return;
        if (previous) {
            if (mPosition <= 0) {
                if (mCallback != null)
                    mCallback.onReachStart();
            } else {
                showPage(mPosition - 1);
            }
        } else {
            // On the last page an upward release asks for more pages instead of moving.
            if (mPosition >= mAdapter.getCount() - 1) {
                if (mCallback != null)
                    mCallback.onLoadMore();
            } else {
                showPage(mPosition + 1);
                // Landing on the last page also asks for more at once.
                if (mPosition == mAdapter.getCount() - 1 && mCallback != null)
                    mCallback.onLoadMore();
            }
        }
    }

    /** Whether a view under the point (x, y of this layout) can still scroll in that direction. */
    private boolean canScroll(View view, int direction, int x, int y) {
        if (view.getVisibility() != VISIBLE)
            return false;
        // The page container itself is not asked, only the views inside it.
        if (view != mPageView.getContainer() && view.canScrollVertically(direction))
            return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int[] loc = new int[2];
            int[] self = new int[2];
            getLocationInWindow(self);
            // Children are tried topmost first, in reverse drawing order.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                child.getLocationInWindow(loc);
                // Converts the point from this layout to the child through window positions:
                // layout at window y 100, child at 300, touch y 250 gives cy 50. The unconverted x
                // and y go down because each level converts again from this layout.
                int cx = x + self[0] - loc[0], cy = y + self[1] - loc[1];
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, x, y))
                    return true;
            }
        }
        return false;
    }
}
