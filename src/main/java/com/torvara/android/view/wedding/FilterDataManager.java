/*
 * Keeps one filter-tag model for the current city and passes each result to the registered
 * listeners. load either replays the cached model or sends a tag request, which can be bound to a
 * loading layout. The response replaces the cache and is passed on, and an error goes to every
 * listener. A listener must be added before load to see that call's result, because nothing is
 * replayed to a listener added later.
 */
package com.torvara.android.view.wedding;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.wedding.WeddingFilterModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * Process-wide holder of the wedding photography filter tags (merchants, series, works). The tags
 * are fetched once per city and handed to every registered listener.
 */
public class FilterDataManager {

    private static FilterDataManager instance;
    private WeddingFilterModel filterModel;
    private String cityId;
    private ArrayList<FilterDataListener> listeners = new ArrayList<>();
    /**
     * Held weakly so the process-wide instance does not keep the layout reachable. It can read as
     * null once the layout is gone.
     */
    private WeakReference<DxlLoadingLayout> loadingLayout;

    public static FilterDataManager getInstance() {
        if (instance == null) {
            instance = new FilterDataManager();
        }
        return instance;
    }

    public void setLoadingLayout(DxlLoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout != null ? new WeakReference<>(loadingLayout) : null;
    }

    public void addListener(FilterDataListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is called once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FilterDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * A cached model of the current city is handed out at once; otherwise the tags are requested.
     */
    public void load(boolean showLoading, BaseActivity activity) {
        DxlLoadingLayout loadingLayout = this.loadingLayout != null ? this.loadingLayout.get() : null;
        String currentCity = AppConfig.getCurrentCity().getId();
        // The cache is used only when a model exists and the current city id is non-null and equal
        // to the id recorded with it. A city change or a null id forces a request.
        if (filterModel != null && currentCity != null && currentCity.equals(cityId)) {
            if (showLoading && loadingLayout != null) {
                loadingLayout.loadSuccess();
            }
            notifyData(filterModel);
            return;
        }
        WeddingPhotoApi api;
        if (showLoading && loadingLayout != null) {
            api = new WeddingPhotoApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}));
        } else {
            api = new WeddingPhotoApi();
        }
        api.getWeddingTags(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object data) {
                if (data instanceof WeddingFilterModel) {
                    filterModel = (WeddingFilterModel) data;
                    // The city is read when the response arrives, not when the request was sent.
                    cityId = AppConfig.getCurrentCity().getId();
                }
                // Data that is not a model is still passed on, but it leaves the cache and the
                // city untouched.
                notifyData(data);
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                // Listeners may remove themselves while being called, so a copy is walked.
                for (FilterDataListener listener : new ArrayList<>(listeners)) {
                    listener.onErrorReceived(error);
                }
            }
        });
    }

    private void notifyData(Object data) {
        for (FilterDataListener listener : new ArrayList<>(listeners)) {
            listener.onDataReceived(data);
        }
    }

    public interface FilterDataListener {
        void onDataReceived(Object data);

        void onErrorReceived(ResultCode err);
    }
}
