package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose items DragDropManager may drag and reorder.
 */
public interface DraggableAdapter<VH extends RecyclerView.ViewHolder> {

    /** Whether a drag may start on this item (x, y: the touch point within the item). */
    boolean canDrag(VH holder, int position, int x, int y);

    /** The positions the item may be dropped on, or null for anywhere. */
    DraggableRange getDraggableRange(VH holder, int position);

    /** Whether the item at start may move to end. */
    boolean canDrop(int start, int end);

    /** Moves the item at start to end in the data (and notifies the move). */
    void moveItem(int start, int end);
}
