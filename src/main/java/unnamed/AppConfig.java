/*
 * Holds process-wide static switches for logging, network and debug features, and resets some of
 * them when the class loads. It keeps the chosen city in memory and reloads it from the database
 * setting selected_city_id when it has no short name. Setting a city saves that id and rewrites
 * the city entries of the stored login cookie on a pool thread. It also creates the app's external
 * storage folders on demand and gives the utm content.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.torvara.android.model.more.City;
import com.torvara.android.widget.webview.BaseWebView;
import com.torvara.library.controller.PathConfig;

import java.io.File;

public class AppConfig extends PathConfig {
    public static boolean isLogEnabled = true;
    public static boolean isNetworkEnabled = true;
    public static boolean isDebugMode = false;
    /** JPush debug logging; when on, HTTP logging follows the "httplog" setting. */
    public static boolean jpushDebugMode = false;
    public static boolean httpLogEnabled = false;
    /** Developer entries (long press on the title or the enter button opens AppSettingFragment). */
    public static boolean debugEnabled = true;
    /** Debug mode toggled in AboutUsFragment; template (stand-in) data toggled in DxlTitleView. */
    public static boolean debugMode = false;
    public static boolean templateDataEnabled = false;
    public static int retryCount = 5;
    public static long lastSyncTime = 0;
    public static long lastUpdateTime = 0;
    public static String utmSource = "";

    static {
        // clearInitFlag runs first and sets cacheEnabled to false, so the branch that turns debug
        // logging off is the one taken at class load.
        clearInitFlag();
        if (!cacheEnabled) {
            // 默认是关闭调试日志打印的
            isDebugMode = false;
            isNetworkEnabled = true;
            debugLogEnabled = false;
            isLogEnabled = true;
        } else {
            isNetworkEnabled = true;
        }
    }

    private static City currentCity = new City();
    public static City getCurrentCity() {
        // An empty short name marks a city not yet loaded, such as the blank City the field starts
        // with.
        if (TextUtils.isEmpty(currentCity.getShortName())) {
            String cityId = DatabaseManager.getInstance().getSetting("selected_city_id");
            currentCity = DatabaseManager.getInstance().getCityById(cityId);
        }
        return currentCity;
    }

    public static void setCurrentCity(final City city) {
        if (city != null) {
            DatabaseManager.getInstance().putSetting("selected_city_id", city.getId());
            currentCity = city;
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    String cookie = PreferenceStore.getInstance().getString("login_cookie", "");
                    String[] cookies = cookie.split(";");
                    // "".split(";") yields one empty item, so the isEmpty check is what ends the
                    // task when no cookie is stored.
                    if (TextUtils.isEmpty(cookie) || cookies == null || cookies.length == 0) {
                        return;
                    }

                    StringBuffer sb = new StringBuffer();
                    for (String cookieitem : cookies) {
                        // Drops any old city entries. For example, "a=1;city=bj;city_id=2" with
                        // city sh and id 5 becomes "a=1;city=sh;city_id=5".
                        if (!(cookieitem.startsWith("city=") || cookieitem.startsWith("city_id="))) {
                            sb.append(cookieitem).append(";");
                        }
                    }

                    sb.append("city=" + city.getShortName()).append(";").append("city_id=" + city.getId());

                    PreferenceStore.getInstance().putString("login_cookie", sb.toString());
                    Log.e("xiaoming", "setCurrentCity里面保存在sp中的cookie已更新");
                    BaseWebView.syncLoginCookie();

                }
            });

        }
    }

    public static void clearInitFlag() {
        cacheEnabled = false;
    }

    public static String getRootDir() {
        // The root path has no trailing separator; the crash and image paths below add one.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "torvara";
        File f = new File(path);
        if (f != null && !f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static String getCrashDir() {
        String path = getRootDir() + File.separator + "crash" + File.separator;
        File f = new File(path);
        if (f != null && !f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static String getImageDir() {
        String path = getRootDir() + File.separator + "image" + File.separator;
        File f = new File(path);
        if (f != null && !f.exists()) {
            f.mkdirs();
        }
        return path;
    }


    // 获取utm_content信息
    public static String getUtmContent() {
        String utmContent = DatabaseManager.getInstance().getSetting(
                "utm_content");
        // A missing or empty utm_content setting falls back to the distribution channel.
        if (TextUtils.isEmpty(utmContent)) {
            utmContent = DistributionChannel.getChannel();
        }
        return utmContent;
    }
}
