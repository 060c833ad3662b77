package unnamed;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.res.ConfigurationHelper;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;

/**
 * Derives action bar sizing and behaviour from the current screen configuration and theme of the
 * given context.
 */
public class ActionBarPolicy {

    private Context context;

    /**
     * A factory method to get a new instance of {@link ActionBarPolicy}.
     * 
     * @param context Context to use for configuration values.
     * @return A new instance of ActionBarPolicy configured using the given
     *         context.
     */
    public static ActionBarPolicy create(Context context) {
        return new ActionBarPolicy(context);
    }

    private ActionBarPolicy(Context context) {
        this.context = context;
    }

    /**
     * @return The maximum number of action buttons that should be permanently
     *         displayed in an Action Bar.
     */
    public int getMaxActionButtons() {
        // All sizes are in dp from the current configuration, so results change with rotation.
        Resources res = context.getResources();
        int widthDp = res.getConfiguration().screenWidthDp;
        int heightDp = res.getConfiguration().screenHeightDp;
        int smallest = res.getConfiguration().smallestScreenWidthDp;

        // A smallest width or current width over 600 dp alone gives 5. For example, a 640x360
        // landscape phone gets 5, while the same device upright at 360 dp wide gets 3.
        if (smallest > 600 || widthDp > 600 || (widthDp > 960 && heightDp > 720)
                || (widthDp > 720 && heightDp > 960)) {
            // Large screens show up to 5 items.
            return 5;
        } else if (widthDp >= 500 || ((widthDp > 640 && heightDp > 480)
                || (widthDp > 480 && heightDp > 640))) {
            // Reached for widths from 500 to 600 dp, for example 540 dp gives 4.
            return 4;
        }

        // For example, 411 dp gives 3 and 320 dp gives 2.
        return widthDp >= 360 ? 3 : 2;
    }

    /**
     * @return true if the overflow menu button should be shown.
     */
    public boolean showsOverflowMenuButton() {
        // From API 19 the overflow button always shows. Earlier it shows only on devices without a
        // hardware menu key.
        return Build.VERSION.SDK_INT >= 19 || !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));
    }

    /**
     * @return half of the screen width in pixels.
     */
    public int getEmbeddedMenuWidthLimit() {
        // Integer division rounds down: 1081 px gives 540.
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * @return true if tabs should be embedded in the action bar.
     */
    public boolean embedsTabs() {
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    /**
     * @return the desired height for the action bar in pixels
     */
    public int getActionBarHeight() {
        final TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        // Falls back to 0 when the style sets no height.
        int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources res = context.getResources();

        if (!embedsTabs()) {
            // Stacked mode: cap the height.
            height = Math.min(height, res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }

        // The TypedArray must not be read after recycle, so this comes after the last lookup.
        a.recycle();
        return height;
    }

    /**
     * @return true if the app targets an SDK older than Ice Cream Sandwich.
     */
    @SuppressWarnings("deprecation")
    public boolean targetsLegacySdk() {
        // True only for targetSdkVersion below 14.
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return In a stacked tab mode, returns the absolute maximum width each
     *         tab can be before it should become a collapsed overflow popup
     *         menu item.
     */
    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(
                R.dimen.abc_action_bar_stacked_tab_max_width);
    }

}
