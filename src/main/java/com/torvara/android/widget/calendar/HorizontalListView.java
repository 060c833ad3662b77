/*
 * Fills a horizontal LinearLayout inside the scroll view with one view per adapter item. The
 * adapter's observer rebuilds the row on every change. Each item view gets its own click handler
 * that knows its position. More items are requested either by tapping an item whose adapter item
 * is null or by scrolling to the right edge. mEndReported limits the edge request to once per
 * arrival and is reset on rebuild or when the view scrolls away from the edge.
 */
package com.torvara.android.widget.calendar;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of adapter items that scrolls sideways. Taps on an item go to the OnItemClickListener (with a null
 * parent); scrolling to the end of the row, or a tap on the "more" footer (a null item), asks the
 * onLoadMoreCallback for more.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface onLoadMoreCallback {
        void onLoadMore();
    }

    private final LinearLayout mItemLayout;

    private ListAdapter mAdapter;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private onLoadMoreCallback mLoadMoreCallback;

    /**
     * Set once the edge request has fired. It is cleared by populate or by leaving the edge.
     */
    private boolean mEndReported;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this row.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        populate();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadMoreCallback(onLoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at this index is offered as the view to reuse.
            View old = i < mItemLayout.getChildCount() ? mItemLayout.getChildAt(i) : null;
            View item = mAdapter.getView(i, old, mItemLayout);
            // The child is swapped only when the adapter returns a different view.
            if (item != old) {
                if (old != null)
                    mItemLayout.removeViewAt(i);
                mItemLayout.addView(item, i);
            }
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null item asks for more only when a callback is set. Otherwise the tap
                    // falls through to the item listener, which gets a null parent.
                    if (mAdapter.getItem(position) == null && mLoadMoreCallback != null)
                        mLoadMoreCallback.onLoadMore();
                    else if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                }
            });
        }
        // Trims leftover children when the count shrinks. Example: 5 children and a count of 3
        // remove index 3 twice.
        while (mItemLayout.getChildCount() > count)
            mItemLayout.removeViewAt(count);
        // New content may be scrolled to its end again, so the edge request is re-armed.
        mEndReported = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l > 0 keeps a row that doesn't scroll, or one sitting at its start, from counting as the
        // end. Example: width 400 and content 1000 reach the end at l = 600.
        boolean atEnd = l > 0 && l + getWidth() >= mItemLayout.getWidth();
        if (atEnd && !mEndReported && mLoadMoreCallback != null) {
            mEndReported = true;
            mLoadMoreCallback.onLoadMore();
        } else if (!atEnd) {
            mEndReported = false;
        }
    }
}
