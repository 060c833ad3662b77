/*
 * Process-wide cache of the wedding-planning filter tags, reached through getInstance. Callers
 * register a FilterCallback and then call loadFilter. A cached model less than twelve hours old
 * goes to every callback at once; otherwise getPlanTags is requested and its result or error goes
 * to all registered callbacks. A change_city notification drops the cached model, so the next
 * loadFilter fetches again.
 */
package com.torvara.android.view.weddingCelebration;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.travel.WeddingCelebrationFilterModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.BaseModel;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationFilterCache extends BaseModel {

    private static WeddingCelebrationFilterCache instance;
    private WeddingCelebrationFilterModel filterModel;
    private ArrayList<FilterCallback> callbacks = new ArrayList<>();
    /**
     * Time of the last successful fetch in milliseconds; it stays 0 until the first one.
     */
    private long lastLoadTime = 0;
    /**
     * Only one layout is held, so the layout most recently passed to setLoadingLayout is the one
     * used.
     */
    private DxlLoadingLayout loadingLayout;
    private WeddingCelebrationFilterCache() {
        ObserverHub.getInstance("change_city").addObserver(changeCityListener);
    }

    public static WeddingCelebrationFilterCache getInstance() {
        if (instance == null) {
            instance = new WeddingCelebrationFilterCache();
        }
        return instance;
    }

    public void loadFilter(boolean loadLayout, BaseActivity activity) {
        long nowTime = System.currentTimeMillis();
        // With lastLoadTime at 1,000 ms, a call at 43,201,000 ms (12 hours later) fetches again,
        // while a call 1 ms earlier serves the cache.
        if (filterModel == null) {
            requestFilter(loadLayout, activity);
        } else {
            // cached filter expires after 12 hours
            if ((nowTime - lastLoadTime) >= (1L * 12 * 60 * 60 * 1000)) {
                requestFilter(loadLayout,activity);
            } else {
                // The layout is marked as loaded only when the caller asked for the layout to be
                // used.
                if (loadLayout && loadingLayout != null) {
                    loadingLayout.loadSuccess();
                }
                // Iterates over a copy, so a callback that adds or removes callbacks does not
                // break the loop.
                for (FilterCallback callback : new ArrayList<>(callbacks)) {
                    if (callback != null) {
                        callback.onSuccess(filterModel);
                    }
                }
            }
        }
    }

    private void requestFilter(boolean loadLayout, final BaseActivity activity) {
        WeddingPlanApi api;
        // The loading layout is attached to the request only when the caller asked for it and one
        // has been set.
        if (loadLayout && loadingLayout != null) {
            api = new WeddingPlanApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}));
        } else {
            api = new WeddingPlanApi();
        }

        api.getPlanTags(new BusinessHandler(activity) {

            @Override
            public void onDataReceived(Object data) {
                if (data instanceof WeddingCelebrationFilterModel) {
                    filterModel = (WeddingCelebrationFilterModel) data;
                    for (FilterCallback callback : new ArrayList<>(callbacks)) {
                        if (callback != null) {
                            callback.onSuccess(filterModel);
                        }
                    }
                    // Stamped only after a valid model arrives. Errors leave lastLoadTime
                    // unchanged, so an expired cache is requested again on the next call.
                    lastLoadTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                for (FilterCallback callback : new ArrayList<>(callbacks)) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }
        });
    }

    public void setLoadingLayout(DxlLoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void removeCallback(FilterCallback callback) {
        callbacks.remove(callback);
    }

    public void addCallback(FilterCallback callback) {
        // Duplicates are skipped, so each callback is notified once per result.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public interface FilterCallback {
        public void onSuccess(Object data);
        public void onError(ResultCode error);
    }

    DataObserver changeCityListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Clearing the model forces a fetch on the next loadFilter, whatever lastLoadTime
            // says.
            filterModel = null;
        }
    };
}
