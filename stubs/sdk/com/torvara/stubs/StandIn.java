package com.torvara.stubs;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Stand-in plumbing shared by the stand-ins of stubs/sdk; it stands in for no SDK. It reads the
 * app's developer settings (the store AppSettingFragment writes, unnamed.PreferenceStore.getInstance(),
 * found by name so the stand-ins build without the app), falling back to system properties
 * "standin.KEY", and sends the stand-ins' own HTTP calls to the stand-in server through the
 * proxy those settings name (proxy_ip, proxy_port).
 */
public final class StandIn {

    private StandIn() {
    }

    /** The string setting under key, "" when unset. */
    public static String setting(String key) {
        Object value = fromStore("getString", key, "");
        return value instanceof String && ((String) value).length() > 0 ? (String) value
                : System.getProperty("standin." + key, "");
    }

    /** The int setting under key, 0 when unset. */
    public static int intSetting(String key) {
        Object value = fromStore("getInt", key, 0);
        if (value instanceof Integer && (Integer) value != 0) {
            return (Integer) value;
        }
        try {
            return Integer.parseInt(System.getProperty("standin." + key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object fromStore(String getter, String key, Object fallback) {
        try {
            Class<?> type = Class.forName("unnamed.PreferenceStore");
            Object store = type.getMethod("getInstance").invoke(null);
            Class<?> valueType = fallback instanceof Integer ? int.class : String.class;
            Method method = store.getClass().getMethod(getter, String.class, valueType);
            return method.invoke(store, key, fallback);
        } catch (Throwable e) {
            return fallback;
        }
    }

    /** GET through the proxy the settings name; IOException when none is set or the call fails. */
    public static String httpGet(String url) throws IOException {
        String host = setting("proxy_ip");
        int port = intSetting("proxy_port");
        if (host.length() == 0 || port <= 0) {
            throw new IOException("no stand-in server set (proxy_ip, proxy_port)");
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Runs r on the main thread after delayMs, as the SDKs answer their callers. */
    public static void onMain(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
