package unnamed;

import android.view.View;

/**
 * Sets a view's transform (pivot, rotation) for the card pager's page transformer.
 */
public class ViewTransformHelper {

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void rotate(View view, float degrees) {
        view.setRotation(degrees);
    }
}
