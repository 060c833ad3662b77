package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder that DragDropManager can drag; the drag state flags tell the adapter how to draw it.
 */
public abstract class DraggableViewHolder extends RecyclerView.ViewHolder {
    public static final int STATE_FLAG_DRAGGING = 1;
    public static final int STATE_FLAG_IS_ACTIVE = 1 << 1;
    public static final int STATE_FLAG_IS_IN_RANGE = 1 << 2;
    public static final int STATE_FLAG_IS_UPDATED = 1 << 31;

    private int dragStateFlags;

    public DraggableViewHolder(View itemView) {
        super(itemView);
    }

    public int getDragStateFlags() {
        return dragStateFlags;
    }

    public void setDragStateFlags(int flags) {
        dragStateFlags = flags;
    }
}
