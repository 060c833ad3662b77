package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface). There is no push server: every call
 * is accepted and nothing is kept (the app passes null as the alias and tags callback, so none is
 * answered); no message ever arrives unless a test sends one to the app's receiver
 * (broadcast.DxlPushReceiver).
 */
public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public static void reportNotificationOpened(Context context, String messageId) {
    }

    public static void setAlias(Context context, String alias, Object callback) {
    }

    public static void setTags(Context context, Set<String> tags, Object callback) {
    }
}
