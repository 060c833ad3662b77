/*
 * Shows two ListViews side by side at a fixed 300dp height. A tap on a left row marks it in the
 * parent adapter, gives that parent's children to the child adapter, resets the option index and
 * scrolls the right list to its top. A tap on a right row marks it and passes the item and its
 * position to the listener. setAdapters must be called before any tap, because both click handlers
 * use the adapters without a null check.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.ChildNodeAdapter;
import unnamed.ParentNodeAdapter;

/**
 * A two-level filter: parent rows on the left (e.g. the service types), their options on the right. Tapping a
 * parent shows its options; tapping an option reports it to the RelationSelectListener.
 */
public class RelationFilterView extends LinearLayout {

    public interface RelationSelectListener {
        void onRelationSelected(Object relationTag, int position);

        /** A tap on the dimmed area around the lists. */
        void onCoverClick();
    }

    private final ListView leftList;

    private final ListView rightList;

    private ParentNodeAdapter parentAdapter;

    private ChildNodeAdapter childAdapter;

    private RelationSelectListener listener;

    public RelationFilterView(Context context) {
        this(context, null);
    }

    public RelationFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // 300dp is converted to pixels and used as the fixed height of both lists.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        leftList = new ListView(context);
        leftList.setBackgroundColor(Color.parseColor("#f5f5f5"));
        rightList = new ListView(context);
        // Width 0 with weights 1 and 2 gives the left list a third of the width and the right list
        // two thirds.
        addView(leftList, new LayoutParams(0, height, 1f));
        addView(rightList, new LayoutParams(0, height, 2f));
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentAdapter.setData(position);
                childAdapter.setNodes(parentAdapter.getChildren(position));
                // -1 is not a row index, so no option index from the previous list carries over to
                // the new one.
                childAdapter.setData(-1);
                rightList.setSelection(0);
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The option is marked before the listener is told, and the mark is still set when
                // no listener is registered.
                childAdapter.setData(position);
                if (listener != null)
                    listener.onRelationSelected(childAdapter.getItem(position), position);
            }
        });
    }

    /**
     * Both click handlers dereference these adapters, so they must be set before the first tap.
     */
    public void setAdapters(ParentNodeAdapter parentAdapter, ChildNodeAdapter childAdapter) {
        this.parentAdapter = parentAdapter;
        this.childAdapter = childAdapter;
        leftList.setAdapter(parentAdapter);
        rightList.setAdapter(childAdapter);
    }

    public void setRelationSelectListener(RelationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * GONE frees the left list's space. The right list is then the only weighted child and takes
     * the whole width.
     */
    public void showLeftListview(boolean show) {
        leftList.setVisibility(show ? VISIBLE : GONE);
    }
}
