package com.torvara.android.widget.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered: a long press picks an item up (its cell is hidden), moving the finger
 * over another item moves it there, lifting the finger drops it. Only items the adapter gives (getItem not
 * null: not the add cell) are dragged, and only while draggable.
 */
public class DragGridView extends GridView {

    private boolean mDraggable = true;

    private int mDragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
        if (!draggable)
            stopDrag();
    }

    private boolean startDrag(int position) {
        ListAdapter adapter = getAdapter();
        if (!mDraggable || !(adapter instanceof DragGridAdapter) || adapter.getItem(position) == null)
            return false;
        mDragPosition = position;
        ((DragGridAdapter) adapter).setHideItem(position);
        return true;
    }

    private void stopDrag() {
        if (mDragPosition != INVALID_POSITION && getAdapter() instanceof DragGridAdapter)
            ((DragGridAdapter) getAdapter()).setHideItem(-1);
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != mDragPosition && getAdapter().getItem(target) != null) {
                    DragGridAdapter adapter = (DragGridAdapter) getAdapter();
                    adapter.reorderItems(mDragPosition, target);
                    mDragPosition = target;
                    adapter.setHideItem(target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
        }
        return true;
    }
}
