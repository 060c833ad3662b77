/*
 * Reads the active network from ConnectivityManager and maps its type, and for mobile data its
 * subtype, to one of the fixed labels.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the current connection: "WIFI", "2G", "3G", "4G", "NOCONNECTION" or "UNKNOW".
 */
public class NetworkUtils {

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service is handled the same as having no active network.
        if (info == null || !info.isConnected()) {
            return "NOCONNECTION";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Types other than Wi-Fi and mobile, Ethernet for example, stop here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOW";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Every mobile subtype not listed above, such as UMTS or HSPA, is reported as 3G.
            default:
                return "3G";
        }
    }
}
