/*
 * Combines a support ItemTouchHelper, driven by DragCallback, with a touch listener of its own
 * that decides when a drag starts. The expected order is createWrappedAdapter, then
 * attachRecyclerView; release undoes both and clears every reference. The listener records the
 * down point and either starts a drag at once or after longPressTimeout, cancelling on slop, up or
 * cancel. DragCallback consults the adapter through canDrag, getDraggableRange and canDrop,
 * applies moves through moveItem, and tracks the held holder in dragging from onSelectedChanged to
 * clearView.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drag-and-drop reordering for a RecyclerView whose adapter is a DraggableAdapter: a long press
 * (or a touch, with setInitiateOnTouch) picks an item up, moving it over others reorders the data
 * through the adapter's moveItem, within the adapter's DraggableRange. Built on the support
 * library's ItemTouchHelper.
 */
public class DragDropManager {
    /**
     * Lets forget(adapter) find the manager that createWrappedAdapter registered; release removes
     * the entry.
     */
    private static final Map<RecyclerView.Adapter, DragDropManager> MANAGERS = new WeakHashMap<>();

    private boolean initiateOnTouch = false;
    private boolean initiateOnLongPress = true;
    /**
     * Milliseconds a touch must be held before a drag starts; read at each ACTION_DOWN, so a
     * change affects only later presses.
     */
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private RecyclerView.ViewHolder dragging;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongPress;
    private float downX;
    private float downY;

    /**
     * When true this wins over long press: the down itself starts the drag and nothing is
     * scheduled.
     */
    public void setInitiateOnTouch(boolean initiateOnTouch) {
        this.initiateOnTouch = initiateOnTouch;
    }

    public void setInitiateOnLongPress(boolean initiateOnLongPress) {
        this.initiateOnLongPress = initiateOnLongPress;
    }

    public void setLongPressTimeout(int longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    /** The adapter to set on the RecyclerView; it must implement DraggableAdapter. */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        // This check is what makes the casts in canDrag, canDropOver and onMove hold; the adapter
        // is returned unchanged.
        if (!(adapter instanceof DraggableAdapter)) {
            throw new IllegalArgumentException("adapter must implement DraggableAdapter");
        }
        this.adapter = adapter;
        MANAGERS.put(adapter, this);
        return adapter;
    }

    public void attachRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        // Needs the adapter already set: until then canDrag is false and every holder gets zero
        // movement flags.
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(rv);
        // The listener always returns false, so it only observes and never takes events from
        // ItemTouchHelper or the children.
        rv.addOnItemTouchListener(touchListener);
    }

    /** Ends a drag in progress (the item stays where it was moved to). */
    public void cancelDrag() {
        cancelLongPress();
        if (dragging != null && recyclerView != null) {
            // ItemTouchHelper drops the item when the gesture ends
            long now = android.os.SystemClock.uptimeMillis();
            // A synthetic ACTION_CANCEL makes ItemTouchHelper end the gesture and call clearView,
            // which resets dragging.
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            recyclerView.dispatchTouchEvent(cancel);
            // Returns the event obtained above to the pool; it must not be used afterwards.
            cancel.recycle();
        }
    }

    public void release() {
        cancelLongPress();
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        if (adapter != null) {
            MANAGERS.remove(adapter);
        }
        // With every field null, canDrag is false until the manager is set up again.
        touchHelper = null;
        recyclerView = null;
        adapter = null;
        dragging = null;
    }

    static void forget(RecyclerView.Adapter adapter) {
        // Removed before release, so release's own remove finds nothing.
        DragDropManager manager = MANAGERS.remove(adapter);
        if (manager != null) {
            manager.release();
        }
    }

    @SuppressWarnings("unchecked")
    private boolean canDrag(RecyclerView.ViewHolder holder, int x, int y) {
        // A holder being removed or awaiting layout has NO_POSITION and is never draggable.
        int position = holder.getAdapterPosition();
        return adapter != null && position != RecyclerView.NO_POSITION
                && ((DraggableAdapter<RecyclerView.ViewHolder>) adapter).canDrag(holder, position, x, y);
    }

    private void startDrag(RecyclerView.ViewHolder holder) {
        // Converts the down point to item-local coordinates: a down at (300, 420) on an item at
        // left 0, top 400 gives (300, 20). The dragging check stops a second drag starting.
        if (touchHelper != null && dragging == null && canDrag(holder, (int) (downX - holder.itemView.getLeft()),
                (int) (downY - holder.itemView.getTop()))) {
            touchHelper.startDrag(holder);
        }
    }

    private void cancelLongPress() {
        if (pendingLongPress != null) {
            handler.removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Kept for the slop test and for the coordinates passed when a delayed drag
                    // starts later.
                    downX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) {
                        break;
                    }
                    final RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    if (initiateOnTouch) {
                        startDrag(holder);
                    } else if (initiateOnLongPress) {
                        // Only one long-press runnable is ever pending.
                        cancelLongPress();
                        pendingLongPress = new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first so a later cancelLongPress has nothing to remove.
                                pendingLongPress = null;
                                startDrag(holder);
                            }
                        };
                        handler.postDelayed(pendingLongPress, longPressTimeout);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With a slop of 24px and a down at x=100, moving to 130 (30 > 24) cancels the
                    // long press, while moving to 120 keeps it.
                    int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
                        cancelLongPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting before the timeout means no drag starts.
                    cancelLongPress();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
            int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // The helper supplies no touch point here, so the adapter sees (0, 0); zero drag flags
            // keep the item still, and swipe flags are always 0.
            return makeMovementFlags(canDrag(holder, 0, 0) ? flags : 0, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // drags are started by this manager's own touch listener (its long-press timeout)
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean canDropOver(RecyclerView rv, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            DraggableAdapter<RecyclerView.ViewHolder> draggable = (DraggableAdapter<RecyclerView.ViewHolder>) adapter;
            int from = current.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (draggable == null || from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                return false;
            }
            DraggableRange range = draggable.getDraggableRange(current, from);
            // A null range allows any target; otherwise the target must lie in range and the
            // adapter's canDrop must agree.
            return (range == null || range.checkInRange(to)) && draggable.canDrop(from, to);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            if (adapter == null) {
                return false;
            }
            ((DraggableAdapter<RecyclerView.ViewHolder>) adapter).moveItem(holder.getAdapterPosition(), target.getAdapterPosition());
            // True tells the helper the move happened; moveItem is where the adapter changes its
            // data.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            // Only the start of a drag sets the flags; a null holder signals that the selection
            // ended.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                dragging = holder;
                setFlags(holder, DraggableViewHolder.STATE_FLAG_IS_UPDATED | DraggableViewHolder.STATE_FLAG_IS_ACTIVE
                        | DraggableViewHolder.STATE_FLAG_DRAGGING | DraggableViewHolder.STATE_FLAG_IS_IN_RANGE);
            }
        }

        @Override
        public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
            // Also reached after cancelDrag; flags fall back to just updated and dragging is
            // cleared so a new drag can start.
            super.clearView(rv, holder);
            setFlags(holder, DraggableViewHolder.STATE_FLAG_IS_UPDATED);
            dragging = null;
        }

        private void setFlags(RecyclerView.ViewHolder holder, int flags) {
            // Holders that are not DraggableViewHolder simply get no state flags.
            if (holder instanceof DraggableViewHolder) {
                ((DraggableViewHolder) holder).setDragStateFlags(flags);
            }
        }
    }
}
