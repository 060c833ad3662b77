/*
 * Lays out at most nine child views from a NineGridAdapter as square cells with a 4dp gap.
 * setAdapter reuses existing children where the adapter hands them back, replaces the rest and
 * trims any extra. Every cell gets a click handler that reports its index. Measuring sizes cells
 * from the width without padding: two thirds of it for a single child, otherwise a third after two
 * gaps. A single child gets one column, four get two, and any other count gets three.
 */
package com.torvara.android.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.w4lle.library.NineGridAdapter;

/**
 * Up to nine pictures of a post in a grid: one picture alone at two thirds of the width, four in two rows of
 * two, any other count in rows of three; cells are square with a small gap.
 */
public class DxlNineGridLayout extends ViewGroup {

    /** Told which picture of the grid was tapped. */
    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    private static final int MAX = 9;

    /**
     * The 4dp gap in pixels, used both between columns and between rows.
     */
    private final int mGap;

    private NineGridAdapter mAdapter;

    private OnItemClickListener mItemClickListener;

    public DxlNineGridLayout(Context context) {
        this(context, null);
    }

    public DxlNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    public void setAdapter(NineGridAdapter adapter) {
        mAdapter = adapter;
        // A null adapter gives a count of 0, so every child is removed below; larger adapters are
        // cut to nine.
        int count = adapter == null ? 0 : Math.min(MAX, adapter.getCount());
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The current child is offered back to the adapter; only when a different view comes
            // back is it swapped in at the same index.
            View cell = adapter.getView(i, old);
            if (cell != old) {
                if (old != null)
                    removeViewAt(i);
                addView(cell, i, generateDefaultLayoutParams());
            }
        }
        // Removes children left over from a longer earlier list.
        while (getChildCount() > count)
            removeViewAt(count);
        // Rebinding covers newly added children, which have no click handler yet.
        bindItemClicks();
        requestLayout();
    }

    public void setOnItemClickListerner(OnItemClickListener listener) {
        mItemClickListener = listener;
        bindItemClicks();
    }

    /**
     * Does nothing until a listener is set. Each handler keeps its own final index and checks the
     * listener again on each click.
     */
    private void bindItemClicks() {
        if (mItemClickListener == null)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null)
                        mItemClickListener.onItemClick(v, index);
                }
            });
        }
    }

    private int columns() {
        int count = getChildCount();
        // 1 child gives 1 column, 4 give 2 (a 2 × 2 block), and any other count gives 3.
        return count == 1 ? 1 : (count == 4 ? 2 : 3);
    }

    private int cellSize(int width) {
        if (getChildCount() == 1)
            return width * 2 / 3;
        // The two-column case uses the same third-width size, so a 2 × 2 grid fills only two of
        // three widths. With a width of 300 and a gap of 12, cells are 92; a single child would be
        // 200.
        return (width - 2 * mGap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++)
            getChildAt(i).measure(spec, spec);
        // Rows round up: 5 children in 3 columns give (5 + 2) / 3 = 2 rows, and 4 in 2 columns
        // give 2.
        int rows = count == 0 ? 0 : (count + columns() - 1) / columns();
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        // Width is always the full given size, while height is just the rows plus gaps plus
        // padding, and 0 content when empty.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            // Each cell moves by cell + gap per column and per row, starting inside the left and
            // top padding.
            int left = getPaddingLeft() + (i % columns) * (cell + mGap);
            int top = getPaddingTop() + (i / columns) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
