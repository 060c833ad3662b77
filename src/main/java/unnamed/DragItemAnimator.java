package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator for lists reordered by DragDropManager: moves and removals animate, changes
 * don't cross-fade (a dragged item is rebound in place).
 */
public class DragItemAnimator extends DefaultItemAnimator {

    public DragItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
