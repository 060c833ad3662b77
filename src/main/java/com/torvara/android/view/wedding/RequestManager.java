/*
 * Adapts callback objects to FilterDataManager listeners. Each callback gets one wrapping
 * listener, kept in a map so that removal can find and unregister that same wrapper. Loading goes
 * through FilterDataManager without a loading layout.
 */
package com.torvara.android.view.wedding;

import com.torvara.android.BaseActivity;

import java.util.HashMap;

import unnamed.ResultCode;

/**
 * Callback-style access to the filter tags that FilterDataManager holds, for the three-step order
 * screens.
 */
public class RequestManager {

    private static RequestManager instance;
    private HashMap<RequestCallback, FilterDataManager.FilterDataListener> listeners = new HashMap<>();

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void addCallback(final RequestCallback callback) {
        // Null and already-registered callbacks are ignored, so a callback never gets two
        // wrappers.
        if (callback == null || listeners.containsKey(callback)) {
            return;
        }
        FilterDataManager.FilterDataListener listener = new FilterDataManager.FilterDataListener() {
            @Override
            public void onDataReceived(Object data) {
                callback.onDataLoaded(data);
            }

            @Override
            public void onErrorReceived(ResultCode err) {
                callback.onLoadFailed(err);
            }
        };
        listeners.put(callback, listener);
        FilterDataManager.getInstance().addListener(listener);
    }

    public void removeCallback(RequestCallback callback) {
        // Removing an unknown callback finds no wrapper and does nothing.
        FilterDataManager.FilterDataListener listener = listeners.remove(callback);
        if (listener != null) {
            FilterDataManager.getInstance().removeListener(listener);
        }
    }

    public void loadFilterData(BaseActivity activity) {
        // false means no loading layout is bound, even if one was set on FilterDataManager. A
        // cached model for the current city reaches the callbacks at once.
        FilterDataManager.getInstance().load(false, activity);
    }

    public interface RequestCallback {
        void onDataLoaded(Object model);

        void onLoadFailed(ResultCode error);
    }
}
