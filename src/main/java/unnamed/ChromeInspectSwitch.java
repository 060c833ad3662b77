package unnamed;

import android.webkit.WebView;

/**
 * The developer setting open_chrome_inspect (AppSettingFragment): lets Chrome's inspector debug
 * the app's web views while it is on.
 */
public class ChromeInspectSwitch {

    public static void apply() {
        WebView.setWebContentsDebuggingEnabled(
                PreferenceStore.getInstance().getBoolean("open_chrome_inspect", false));
    }
}
