/*
 * Lays a ListAdapter's items into two vertical columns inside a ScrollView, below a header area
 * and above a footer text. populate rebuilds both columns from scratch on setAdapter and on every
 * change the adapter reports, putting each item into the column measured shorter so far. The
 * footer shows only while pull-load is enabled and there are items. Scrolling to the footer or
 * tapping it calls startLoadMore, which sets loading until stopLoadMore or loadCompleted, so only
 * one load runs at a time and none runs after completion.
 */
package com.torvara.android.widget.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A two-column waterfall: header views on top, then the adapter's items, each put into the shorter column,
 * then a footer. Scrolling to the bottom with pull-load enabled asks the XListViewListener for more
 * (stopLoadMore ends that load, loadCompleted says there is no more).
 */
public class DxlStaggeredGrid extends ScrollView {

    public interface XListViewListener {
        void onLoadMore();
    }

    /**
     * Holds the views from addHeaderView, above the columns.
     */
    private final LinearLayout headerLayout;

    /**
     * The two columns, each given half the width by equal weights.
     */
    private final LinearLayout[] columns = new LinearLayout[2];

    private final TextView footerView;

    private ListAdapter adapter;

    private XListViewListener listener;

    private AdapterView.OnItemClickListener itemClickListener;

    private boolean pullLoadEnable;

    /**
     * True from startLoadMore until stopLoadMore or loadCompleted; repeated scroll events ask
     * nothing while it is set.
     */
    private boolean loading;

    /**
     * Set by loadCompleted and cleared by stopLoadMore; while set, no load is asked for.
     */
    private boolean completed;

    /**
     * Any change or invalidation the adapter reports rebuilds every item view.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public DxlStaggeredGrid(Context context) {
        this(context, null);
    }

    public DxlStaggeredGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout columnRow = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            columnRow.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(columnRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#999999"));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerView.setPadding(0, pad, 0, pad);
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        content.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Leaves the old adapter first so its changes stop rebuilding this view, then rebuilds at
     * once; a null adapter empties the columns.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void addHeaderView(View header) {
        // A view that already has a parent is skipped, since ViewGroup.addView throws for it.
        if (header.getParent() == null)
            headerLayout.addView(header);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Items show no pressed colour of their own; the selector given is the background of the item views. */
    public void setSelector(int resId) {
    }

    /** The load asked for has ended; another may start. */
    public void stopLoadMore() {
        loading = false;
        completed = false;
        updateFooter();
    }

    /** Everything is loaded: no more loads are asked for. */
    public void loadCompleted() {
        loading = false;
        completed = true;
        updateFooter();
    }

    protected void onItemClick(View view, int position, long id) {
        // The parent is passed as null because this view is not an AdapterView.
        if (itemClickListener != null)
            itemClickListener.onItemClick(null, view, position, id);
    }

    private void populate() {
        // All old item views are dropped; none are reused, as getView below is given null.
        for (LinearLayout column : columns)
            column.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int[] heights = new int[columns.length];
        // Column width for measuring; before the first layout it is 0, and items are then counted
        // instead of measured.
        int width = getWidth() > 0 ? getWidth() / columns.length : 0;
        for (int i = 0; i < count; i++) {
            // With a null convertView the adapter builds a new view for every item; columns[0] is
            // only the parent it may inflate against.
            View item = adapter.getView(i, null, columns[0]);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position, adapter.getItemId(position));
                }
            });
            // Ties go left: heights 300 and 300 put the item left, 300 and 200 put it right.
            int target = heights[0] <= heights[1] ? 0 : 1;
            columns[target].addView(item);
            if (width > 0) {
                // Measured at the exact column width with unlimited height, to learn its height
                // before layout.
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heights[target] += item.getMeasuredHeight();
            } else {
                // Without a width each item counts 1, so items alternate left, right, left.
                heights[target]++;
            }
        }
        updateFooter();
    }

    private void updateFooter() {
        boolean hasItems = adapter != null && adapter.getCount() > 0;
        footerView.setVisibility(pullLoadEnable && hasItems ? VISIBLE : GONE);
        // The completed text wins over the loading text.
        footerView.setText(completed ? "没有更多了" : (loading ? "正在加载..." : "查看更多"));
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || completed || listener == null)
            return;
        // Set before the listener runs, so a scroll during the callback does not ask again.
        loading = true;
        updateFooter();
        listener.onLoadMore();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Only downward scrolls count, once the viewport's bottom reaches the footer's top:
        // content 2000 px with a 40 px footer in an 800 px view triggers at scroll 1160.
        if (content != null && t > oldt && t + getHeight() >= content.getHeight() - footerView.getHeight())
            startLoadMore();
    }
}
