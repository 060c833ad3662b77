package com.torvara.android.view.wedding;

import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RegSceneType;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * Pages through one merchant's works (photo albums), 10 at a time. Each page lands in the works
 * state (key "84") through the album list parser; the newest listener is told after every page.
 */
public class AlbumController {

    private static AlbumController instance;
    private ArrayList<AlbumListener> listeners = new ArrayList<>();
    private DxlLoadingLayout loadingLayout;
    private String bizId = "";
    /**
     * Offset of the page last delivered; 0 while the first page is shown.
     */
    private int count;
    private int nextOffset;

    public static AlbumController getInstance() {
        if (instance == null) {
            instance = new AlbumController();
        }
        return instance;
    }

    /**
     * Starts the paging over.
     */
    public void clear() {
        count = 0;
        nextOffset = 0;
    }

    public void setLoadingLayout(DxlLoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void load() {
        final int offset = nextOffset;
        WeddingPhotoApi api = loadingLayout != null
                ? new WeddingPhotoApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}))
                : new WeddingPhotoApi();
        api.getPhotoAlbumList(new BusinessHandler(null) {
            @Override
            public void onDataReceived(Object data) {
                count = offset;
                if (data instanceof ArrayList) {
                    nextOffset = offset + ((ArrayList) data).size();
                    // The works album opened from a row pages through WorksDataManager's works.
                    if (offset == 0) WorksDataManager.getInstance().clear();
                    WorksDataManager.getInstance().getWorks().addAll((ArrayList) data);
                }
                // Only the newest merchant detail (the top one, which asked) takes the page.
                if (!listeners.isEmpty()) {
                    listeners.get(listeners.size() - 1).onLoaded(data);
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                if (!listeners.isEmpty()) {
                    listeners.get(listeners.size() - 1).onFailed();
                }
            }
        }, bizId, RegSceneType.GUANZHAO.getLabel(), String.valueOf(offset), "");
    }

    public int getCount() {
        return count;
    }

    public void addListener(AlbumListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AlbumListener listener) {
        listeners.remove(listener);
    }

    public interface AlbumListener {
        void onLoaded(Object data);

        void onFailed();
    }
}
