/*
 * Parses the event_statistics.json asset once into a shared JSON object, then turns the entry
 * under a key into an EventStatistics object on each lookup. preload lets callers parse early;
 * getStatistics loads lazily if that never ran.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.EventStatistics;
import com.torvara.library.BaseLibraryApplication;

/**
 * Loads the event_statistics.json asset into memory and provides
 * quick lookup of {@link EventStatistics} entries by key.
 */
public class EventStatisticsStore {

    /**
     * Volatile so the null check in getStatistics sees an object published by loadConfig on
     * another thread; the synchronized method's own check stops a second parse.
     */
    private static volatile JSONObject eventConfig;

    public static void preload() {
        loadConfig();
    }

    private static synchronized void loadConfig() {
        if (eventConfig == null) {
            String jsonText = AssetReader.readAsset(BaseLibraryApplication.getInstance(), "event_statistics.json");
            eventConfig = JSON.parseObject(jsonText);
        }
    }

    public static EventStatistics getStatistics(String key) {
        if (eventConfig == null) {
            loadConfig();
        }
        if (!TextUtils.isEmpty(key)) {
            // Each call parses the entry again and returns a new object; a blank key or missing
            // entry returns null.
            String rawJson = eventConfig.getString(key);
            if (!TextUtils.isEmpty(rawJson)) {
                return JSON.parseObject(rawJson, EventStatistics.class);
            }
        }
        return null;
    }
}
