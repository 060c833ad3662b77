package com.torvara.android.view.travel;

import android.app.Activity;

import com.torvara.android.model.travel.TravelFilterModel;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ResultCode;
import unnamed.WeddingApi;

/**
 * Shared loader of the travel filter tags (the sj, zp and tx lists of TravelFilterModel). The
 * model is loaded once per city and kept; later loads in that city hand the kept model to the
 * callbacks at once and, when asked to show loading, clear the loading layout as a finished
 * request does.
 * Callbacks may remove themselves while being called.
 */
public class TravelDataLoader {

    public interface TravelDataCallback {
        void onDataLoaded(Object data);

        void onDataFailed(ResultCode error);
    }

    private static TravelDataLoader instance;

    private final ArrayList<TravelDataCallback> callbacks = new ArrayList<TravelDataCallback>();
    private DxlBaseLoadingLayout loadingLayout;
    private TravelFilterModel filterModel;
    private String cityId;
    private boolean loading;

    public static synchronized TravelDataLoader getInstance() {
        if (instance == null) {
            instance = new TravelDataLoader();
        }
        return instance;
    }

    public void setLoadingLayout(DxlBaseLoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void addCallback(TravelDataCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(TravelDataCallback callback) {
        callbacks.remove(callback);
    }

    public void load(boolean showLoading, Activity activity) {
        if (filterModel != null && cityId != null && cityId.equals(AppConfig.getCurrentCity().getId())) {
            if (showLoading && loadingLayout != null) {
                loadingLayout.loadSuccess();
            }
            notifyLoaded(filterModel);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.RequestOptions options = new ApiClient.RequestOptions().enableCache();
        if (showLoading) {
            options.withLoadingLayouts(loadingLayout);
        }
        new WeddingApi(options.build()).getLpTags(new BusinessHandler((PageController) activity) {

            @Override
            public void onDataReceived(Object data) {
                loading = false;
                if (data instanceof TravelFilterModel) {
                    filterModel = (TravelFilterModel) data;
                    cityId = AppConfig.getCurrentCity().getId();
                }
                notifyLoaded(data);
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                loading = false;
                for (TravelDataCallback callback : new ArrayList<TravelDataCallback>(callbacks)) {
                    callback.onDataFailed(error);
                }
            }
        });
    }

    private void notifyLoaded(Object data) {
        // A copy, since a callback usually removes itself when called.
        for (TravelDataCallback callback : new ArrayList<TravelDataCallback>(callbacks)) {
            callback.onDataLoaded(data);
        }
    }
}
