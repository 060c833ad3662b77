package com.torvara.android.widget.draggridview;

/** What a DragGridView asks of its adapter while an item is dragged. */
public interface DragGridAdapter {

    /** Moves the item at oldPosition to newPosition. */
    void reorderItems(int oldPosition, int newPosition);

    /** Hides the cell being dragged (-1: none). */
    void setHideItem(int position);

    void removeItem(int position);
}
