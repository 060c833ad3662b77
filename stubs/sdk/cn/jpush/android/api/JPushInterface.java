package cn.jpush.android.api;

import android.content.Context;

import com.torvara.stubs.StandIn;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface). There is no push server: init, the
 * alias and tags, stop and resume and the silence time are kept here and answered at once (alias
 * and tags with code 0 on the main thread); no message ever arrives unless a test sends one to the
 * app's receiver (broadcast.DxlPushReceiver).
 */
public final class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();
    private static int[] silenceTime = {0, 0, 0, 0};

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** No pushes between startHour:startMinute and endHour:endMinute; all zero = never silent. */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[] {startHour, startMinute, endHour, endMinute};
    }

    public static void reportNotificationOpened(Context context, String messageId) {
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        setAliasAndTags(context, newAlias, null, callback);
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        setAliasAndTags(context, null, newTags, callback);
    }

    /** A null alias or null tags leave the kept ones as they are. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
            final TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
        }
        if (callback != null) {
            final String a = alias;
            final Set<String> t = tags;
            StandIn.onMain(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, a, t);
                }
            }, 0);
        }
    }
}
