/*
 * Sends statistics along two paths. The event methods all funnel into onEventWithParams, which
 * merges the caller's params with the page and label and hands them to MobclickAgent.onEvent; the
 * page lifecycle methods all funnel into logPage, which only writes a debug log line. Neither path
 * does anything until init has stored an application context.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.torvara.android.model.more.StatModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Page and event statistics of the app. Events go to Umeng's MobclickAgent with the page name and
 * the label as extra values; page calls are only logged. Nothing is sent before init.
 */
public class Analytics {

    /**
     * Held as the application context so that keeping it in a static field does not keep an
     * activity alive; it is only checked against null.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void onEvent(Context context, String page, String eventId, String label) {
        onEventWithParams(context, page, eventId, label, null);
    }

    public static void onEvent(Context context, String page, String eventId, String label,
                               Map<String, String> params) {
        onEventWithParams(context, page, eventId, label, params);
    }

    public static void onEventWithExtra(Context context, String page, String eventId, String label,
                                        Map<String, String> params) {
        onEventWithParams(context, page, eventId, label, params);
    }

    public static void onEventWithParams(Context context, String page, String eventId, String label,
                                         Map<String, String> params) {
        // Events sent before init, or without a context or event id, are dropped silently.
        if (appContext == null || context == null || eventId == null) {
            return;
        }
        // A fresh map, so the caller's params are never modified.
        HashMap<String, String> map = new HashMap<String, String>();
        if (params != null) {
            map.putAll(params);
        }
        // Written after putAll, so these two keys override any the caller passed; a null page or
        // label is sent as the text "null".
        map.put("page", String.valueOf(page));
        map.put("label", String.valueOf(label));
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static void onPageAppear(Context context, StatModel model) {
        logPage("appear", model);
    }

    public static void onPageStartCompat(Context context, StatModel model) {
        logPage("start", model);
    }

    public static void onResumePage(Context context, StatModel model) {
        logPage("resume", model);
    }

    public static void onMainPause(Context context, StatModel model) {
        logPage("pause", model);
    }

    public static void trackCreate(Context context, StatModel model) {
        logPage("create", model);
    }

    public static void trackStart(Context context, StatModel model) {
        logPage("start", model);
    }

    public static void trackResume(Context context, StatModel model) {
        logPage("resume", model);
    }

    public static void trackPause(Context context, StatModel model) {
        logPage("pause", model);
    }

    private static void logPage(String what, StatModel model) {
        // Logs under the tag Analytics, such as "resume Home" for a model whose pageName is Home;
        // a null model is ignored.
        if (appContext != null && model != null) {
            Log.d("Analytics", what + " " + model.pageName);
        }
    }
}
