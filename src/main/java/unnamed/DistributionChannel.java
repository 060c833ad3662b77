/*
 * Reads this app's manifest meta-data through the package manager. Every getter funnels through
 * meta(), which returns the given default when the bundle, the key or its text is missing or
 * empty, or when the lookup throws.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvara.library.BaseLibraryApplication;

/**
 * The distribution channel of this build: the manifest meta-data UMENG_CHANNEL (and
 * UMENG_SUB_CHANNEL, CHANNEL_ID), "torvara" when there is none. It is sent as utm_campaign and
 * channel_name, and with AppChannel.APP_JDJX as the app type.
 */
public class DistributionChannel {

    private static String meta(String key, String defValue) {
        try {
            BaseLibraryApplication app = BaseLibraryApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // Values go through toString, so an integer meta-data value such as 1001 comes back as
            // "1001".
            return value == null || TextUtils.isEmpty(value.toString()) ? defValue : value.toString();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getChannel() {
        return meta("UMENG_CHANNEL", "torvara");
    }

    public static String getChannelName() {
        return getChannel();
    }

    public static String getCapitalizedChannel() {
        String channel = getChannel();
        // meta() never returns an empty channel, so substring(0, 1) is always valid here; "abc"
        // gives "Abc".
        return channel.substring(0, 1).toUpperCase() + channel.substring(1);
    }

    public static String getSubChannel() {
        return meta("UMENG_SUB_CHANNEL", "");
    }

    public static String getChannelId() {
        // "0" stands in when no channel id is declared.
        return meta("CHANNEL_ID", "0");
    }

    public static String getUtmCampaign() {
        return getChannel();
    }

    public static String getAppType() {
        return AppChannel.APP_JDJX.getValue();
    }

    public static String getVersionName() {
        return DensityUtil.getAppVersion();
    }
}
