/*
 * Each item becomes a title-only TextView, unlike the library's menu view, which also adds an
 * ImageView when an item has an icon.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the small working replacement of com.baoyz.swipemenulistview: one row of a
 * SwipeMenuListView, the adapter's view with the menu's buttons laid out to its right. The row
 * slides left by up to the menu's width to show them.
 */
class SwipeMenuRow extends ViewGroup {

    final SwipeMenu menu;
    final LinearLayout menuView;
    View content;
    int position;
    private int offset;

    SwipeMenuRow(Context context, View content, SwipeMenu menu, final SwipeMenuListView list) {
        super(context);
        this.content = content;
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.onMenuItemClicked(SwipeMenuRow.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(content);
        addView(menuView);
    }

    void setContent(View newContent) {
        if (newContent != content) {
            removeView(content);
            content = newContent;
            addView(content, 0);
        }
    }

    int menuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.items) {
            width += item.width;
        }
        return width;
    }

    int getOffset() {
        return offset;
    }

    /** Slides the row: 0 = closed, -menuWidth() = open. */
    void setOffset(int newOffset) {
        offset = Math.max(-menuWidth(), Math.min(0, newOffset));
        placeChildren();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = content.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        content.measure(widthMeasureSpec, heightSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = content.getMeasuredWidth();
        }
        int height = content.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren();
    }

    private void placeChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        content.layout(offset, 0, offset + width, height);
        menuView.layout(width + offset, 0, width + offset + menuView.getMeasuredWidth(), height);
    }
}
