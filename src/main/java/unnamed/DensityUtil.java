/*
 * Every dp conversion funnels through toPxFloat, which scales by the display density; the int
 * forms round that result and the many alternative names only delegate, so a change to rounding in
 * dpToPx reaches all of them. Methods without a Context read the application's resources through
 * app(), so they work only once BaseLibraryApplication.getInstance() returns the running
 * application. The device facts each wrap one platform query and turn failures or nulls into a
 * default value ("", false, or a 25dp fallback) instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torvara.library.BaseLibraryApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Screen and device helpers: dp to pixel conversions (all names round to the nearest pixel, the
 * *Float ones don't round), the screen size, and a few device facts. The no-argument methods use
 * the application's resources. DensityUtils is the same helper under another name.
 */
public class DensityUtil {

    /**
     * Shared by every method that takes no Context; its result is never null-checked here.
     */
    private static Context app() {
        return BaseLibraryApplication.getInstance();
    }

    /**
     * applyDimension multiplies dp by metrics.density, e.g. 10dp at density 2.625 gives 26.25f.
     */
    public static float toPxFloat(DisplayMetrics metrics, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Math.round rounds halves up: 26.25 gives 26, 26.5 gives 27, and -26.5 gives -26.
     */
    public static int dpToPx(DisplayMetrics metrics, float dp) {
        return Math.round(toPxFloat(metrics, dp));
    }

    /**
     * Uses the given context's metrics, not the application's, so a context with its own
     * configuration can give a different result.
     */
    public static int dpToPx(Context context, float dp) {
        return dpToPx(context.getResources().getDisplayMetrics(), dp);
    }

    /**
     * This and the next overloads down to dip2pxExact are plain aliases of dpToPx; dip2pxExact
     * rounds too, like the rest.
     */
    public static int dipToPx(DisplayMetrics metrics, float dp) {
        return dpToPx(metrics, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(DisplayMetrics metrics, float dp) {
        return dpToPx(metrics, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(DisplayMetrics metrics, float dp) {
        return dpToPx(metrics, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxByMetrics(DisplayMetrics metrics, float dp) {
        return dpToPx(metrics, dp);
    }

    public static int dpToPxWithMetrics(DisplayMetrics metrics, float dp) {
        return dpToPx(metrics, dp);
    }

    public static int toPixels(DisplayMetrics metrics, float dp) {
        return dpToPx(metrics, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2pxExact(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * No rounding: 10dp at density 2.625 stays 26.25f.
     */
    public static float dip2pxFloat(Context context, float dp) {
        return toPxFloat(context.getResources().getDisplayMetrics(), dp);
    }

    public static float dipToPxFloat(Context context, float dp) {
        return dip2pxFloat(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dip2pxFloat(context, dp);
    }

    /**
     * Width in the current orientation, so rotating the device swaps it with getScreenHeight.
     */
    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        // Does not use app(); the caller chooses whose metrics are measured.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight() {
        // getIdentifier gives 0 when the platform has no such dimen; the fallback is 25dp rounded,
        // e.g. 75px at density 3.
        int id = app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : dpToPx(app(), 25);
    }

    /** Whether some activity on the device handles the action (e.g. ACTION_DIAL). */
    public static boolean isIntentAvailable(Context context, String action) {
        // The intent carries only the action, with no data or type, and MATCH_DEFAULT_ONLY keeps
        // activities an implicit startActivity could pick.
        return !context.getPackageManager().queryIntentActivities(new Intent(action),
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean canHandleIntent(Context context, String action) {
        return isIntentAvailable(context, action);
    }

    public static boolean canHandleAction(Context context, String action) {
        return isIntentAvailable(context, action);
    }

    public static boolean canResolveAction(Context context, String action) {
        return isIntentAvailable(context, action);
    }

    public static boolean isActionAllowed(Context context, String action) {
        return isIntentAvailable(context, action);
    }

    public static String getAppVersion() {
        try {
            // Any failure gives "", so callers cannot tell an error from an empty version name.
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasSdCard() {
        // A card mounted read-only has a different state and counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageMounted() {
        return hasSdCard();
    }

    /** Animations are off when the device's animator duration scale is 0. */
    public static boolean isAnimationEnabled() {
        // When the setting is missing the default 1f applies, so animations count as enabled.
        return Settings.Global.getFloat(app().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Mapped to "" so callers never receive null.
        return id == null ? "" : id;
    }

    /** The device's first non-loopback IPv4 address, or "" when there is none. */
    public static String getIpAddress() {
        try {
            // The first match in enumeration order wins, so with several connected interfaces the
            // result depends on that order; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A null interface list makes Collections.list throw, which lands here, and the method
            // then returns "".
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives false; connected does not prove the
        // internet is reachable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
