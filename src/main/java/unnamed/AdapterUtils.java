package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Releases adapters returned by DragDropManager.createWrappedAdapter.
 */
public class AdapterUtils {

    /** Lets go of the manager that wrapped this adapter (nothing else holds on to it). */
    public static void release(RecyclerView.Adapter adapter) {
        DragDropManager.forget(adapter);
    }
}
