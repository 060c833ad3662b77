/*
 * Stacks one fixed-height TextView per item in a vertical LinearLayout, with mOffset blank rows at
 * each end, and sizes the scroll view to exactly 2 × mOffset + 1 rows. Because of the blank rows,
 * scrolling to index × mItemHeight puts that item in the middle row, so scroll position and
 * selection convert by dividing by mItemHeight. Scroll changes update the highlighted item live
 * and schedule snap after 100 ms of rest. snap aligns to the nearest item and calls the listener
 * only once the scroll is already aligned.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: offset items show above and below the selected one in the middle. Scrolling stops on an
 * item, which becomes the selected one (dark text) and is reported to the OnWheelViewListener.
 */
public class DxlWheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout mItemLayout;

    private final int mItemHeight;

    private List<String> mItems = new ArrayList<String>();

    private int mOffset = 1;

    private int mSelectedIndex;

    private OnWheelViewListener mListener;

    /**
     * Posted and re-posted with a 100 ms delay, so snap only runs after scrolling has paused.
     */
    private final Runnable mSnapTask = new Runnable() {
        @Override
        public void run() {
            snap();
        }
    };

    public DxlWheelView(Context context) {
        this(context, null);
    }

    public DxlWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemLayout);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    /** How many items show above (and below) the selected one. */
    public void setOffset(int offset) {
        mOffset = Math.max(0, offset);
        rebuild();
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not show until setItems or
        // notifyItems is called again.
        mItems = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        mSelectedIndex = 0;
        rebuild();
        scrollTo(0, 0);
    }

    /** New items; the selection stays at the same index when it still exists. */
    public void notifyItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
        if (mSelectedIndex >= mItems.size())
            mSelectedIndex = Math.max(0, mItems.size() - 1);
        rebuild();
        scrollTo(0, mSelectedIndex * mItemHeight);
    }

    public String getSelectedItem() {
        return mSelectedIndex < mItems.size() ? mItems.get(mSelectedIndex) : null;
    }

    public void setSelection(int index) {
        if (index < 0 || index >= mItems.size())
            return;
        mSelectedIndex = index;
        scrollTo(0, index * mItemHeight);
        refreshColors();
    }

    private void rebuild() {
        mItemLayout.removeAllViews();
        // Blank rows before and after the items let the first and last items reach the middle row.
        for (int i = 0; i < mOffset; i++)
            mItemLayout.addView(newItem(""));
        for (String item : mItems)
            mItemLayout.addView(newItem(item));
        for (int i = 0; i < mOffset; i++)
            mItemLayout.addView(newItem(""));
        refreshColors();
        requestLayout();
    }

    private TextView newItem(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        return view;
    }

    private void refreshColors() {
        for (int i = 0; i < mItemLayout.getChildCount(); i++) {
            TextView view = (TextView) mItemLayout.getChildAt(i);
            // Child i shows item i - mOffset, so the leading blank rows are skipped when matching
            // the selection.
            view.setTextColor(i - mOffset == mSelectedIndex ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the visible rows; for example, offset 1 and 40 dp rows give 120
        // dp. The width follows the spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: rows of 120 px and scrollY 250 give round(2.08) = 2, so item 2 turns dark
        // before the scroll stops.
        int index = Math.round((float) t / mItemHeight);
        if (index != mSelectedIndex && index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            refreshColors();
        }
        removeCallbacks(mSnapTask);
        postDelayed(mSnapTask, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A release followed by no further scroll still gets a snap, so stopping exactly on a
            // row is reported.
            removeCallbacks(mSnapTask);
            postDelayed(mSnapTask, 100);
        }
        return super.onTouchEvent(ev);
    }

    private void snap() {
        if (mItems.isEmpty())
            return;
        int index = Math.max(0, Math.min(mItems.size() - 1, Math.round((float) getScrollY() / mItemHeight)));
        int target = index * mItemHeight;
        mSelectedIndex = index;
        refreshColors();
        // When the scroll is not aligned, the smooth scroll triggers onScrollChanged again, which
        // schedules a new snap; that snap finds the scroll aligned and calls the listener.
        if (getScrollY() != target) {
            smoothScrollTo(0, target);
            return;
        }
        if (mListener != null)
            mListener.onSelected(index, mItems.get(index));
    }
}
