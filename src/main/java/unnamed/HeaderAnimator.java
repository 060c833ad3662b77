package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * The title bar's show/hide animation on scrolling lists: the view's own ViewPropertyAnimator.
 */
public class HeaderAnimator {

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
