package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvara.library.BaseLibraryApplication;

import java.util.HashMap;

/**
 * The app's preferences: one SharedPreferences file per name, the default file when no name is
 * given. getInstance()/getDefault()/getPreferences() give the default file (it holds the developer
 * settings force_http, proxy_ip, proxy_port that AppSettingFragment writes and BaseRequest reads);
 * the one-argument factories give the named file. Writes are applied at once (apply()).
 * LocationStore and SharedPrefsHolder are this store under other names.
 */
public class PreferenceStore {

    public static final String DEFAULT_NAME = "torvara_preferences";

    private static final HashMap<String, PreferenceStore> stores = new HashMap<String, PreferenceStore>();

    private final String name;

    protected PreferenceStore(String name) {
        this.name = name;
    }

    public static synchronized PreferenceStore getInstance(String name) {
        PreferenceStore store = stores.get(name);
        if (store == null) {
            store = new PreferenceStore(name);
            stores.put(name, store);
        }
        return store;
    }

    public static PreferenceStore getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static PreferenceStore getDefault() {
        return getInstance();
    }

    public static PreferenceStore getPreferences() {
        return getInstance();
    }

    public static PreferenceStore getPreferences(String name) {
        return getInstance(name);
    }

    public static PreferenceStore of(String name) {
        return getInstance(name);
    }

    public static PreferenceStore open(String name) {
        return getInstance(name);
    }

    public static PreferenceStore forName(String name) {
        return getInstance(name);
    }

    public static PreferenceStore edit(String name) {
        return getInstance(name);
    }

    public static PreferenceStore get(String name) {
        return getInstance(name);
    }

    /**
     * The id of the card being edited (key invitation_id of the default file), written by
     * EditInvitationActivity as it opens the cover screen.
     */
    public static int getInvitationId() {
        return getInstance().getInt("invitation_id", 0);
    }

    private SharedPreferences prefs() {
        return BaseLibraryApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** Stores a String, Boolean, Integer, Long or Float by its type; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else {
            putString(key, String.valueOf(value));
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
