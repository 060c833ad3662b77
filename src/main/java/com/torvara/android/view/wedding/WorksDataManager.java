package com.torvara.android.view.wedding;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import unnamed.BizWorksState;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.RegSceneType;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * Process-wide list of wedding works (photo albums) for the works tab, paged 10 at a time. The
 * list tab and the album pager share it: the main listener gets each new page, the added data
 * listeners get the whole list after every change.
 */
public class WorksDataManager {

    private static WorksDataManager instance;

    private ArrayList<WeddingBizWorksModel> works = new ArrayList<>();
    private ArrayList<DataListener> dataListeners = new ArrayList<>();
    private DataListener dataListener;
    private BaseActivity context;
    private String category = "";
    private RegSceneType pageType = RegSceneType.GUANZHAO;
    private int totalCount;
    private int currentIndex;
    private boolean loading;

    public static WorksDataManager getInstance() {
        if (instance == null) {
            instance = new WorksDataManager();
        }
        return instance;
    }

    /**
     * Starts the list over and forgets the page that asked for it.
     */
    public void reset() {
        clear();
        context = null;
        dataListener = null;
    }

    public void clear() {
        works = new ArrayList<>();
        totalCount = 0;
        currentIndex = 0;
        loading = false;
    }

    public void setCategory(String category) {
        this.category = category == null ? "" : category;
    }

    public void setPageType(RegSceneType pageType) {
        this.pageType = pageType;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void addDataListener(DataListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    /**
     * Requests the page after the works already held.
     */
    public void load() {
        loading = true;
        final ArrayList<WeddingBizWorksModel> target = works;
        new WeddingPhotoApi().getPhotoAlbumList(new BusinessHandler(context) {
            @Override
            public void onDataReceived(Object data) {
                if (target != works) {
                    return;
                }
                loading = false;
                if (data instanceof ArrayList) {
                    ArrayList<WeddingBizWorksModel> page = (ArrayList<WeddingBizWorksModel>) data;
                    works.addAll(page);
                    BizWorksState state = (BizWorksState) ModelRegistry.getByKey("84");
                    // The parser stores the total as the works total for ZhaoPianJi and as the
                    // paged works total for other types.
                    totalCount = NumberParser.toInt(pageType == RegSceneType.GUANZHAO ? state.getWorksTotal() : state.getPagedWorksTotal());
                    if (dataListener != null) {
                        dataListener.onDataReceived(page);
                    }
                    for (DataListener listener : new ArrayList<>(dataListeners)) {
                        listener.onDataChanged(works);
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                if (target != works) {
                    return;
                }
                loading = false;
                if (dataListener != null) {
                    dataListener.onErrorReceived(resultCode);
                }
            }
        }, "", pageType.getLabel(), String.valueOf(works.size()), category);
    }

    /**
     * Loads the next page unless one is on its way or all works are held.
     */
    public void loadMore() {
        if (!loading && works.size() < totalCount) {
            load();
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<WeddingBizWorksModel> getWorks() {
        return works;
    }

    public void setWorks(ArrayList<WeddingBizWorksModel> works) {
        this.works = works;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * onDataReceived gets each new page and onErrorReceived a failed one (the main listener);
     * onDataChanged gets the whole list (added listeners).
     */
    public static abstract class DataListener {
        public void onDataReceived(Object data) {
        }

        public void onErrorReceived(ResultCode resultCode) {
        }

        public void onDataChanged(Object data) {
        }
    }
}
