/*
 * Offers a static reset for a ViewGroup, and its body does nothing.
 */
package unnamed;

import android.view.ViewGroup;

public class ViewGroupHelper {
    public static void reset(ViewGroup viewGroup) {}
}
