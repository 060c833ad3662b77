package unnamed;

import com.torvara.android.model.wedding.WeddingBizWorksModel;

import java.util.ArrayList;

/**
 * Registered under key "84".
 */
public class BizWorksState implements CacheBean {

    private ArrayList<WeddingBizWorksModel> worksList = new ArrayList<WeddingBizWorksModel>();
    private ArrayList<WeddingBizWorksModel> pagedWorks = new ArrayList<WeddingBizWorksModel>();
    /**
     * Default sort order is "0". reset leaves sortOrder and filter unchanged.
     */
    private String sortOrder = "0";
    private String filter = "";


    public ArrayList<WeddingBizWorksModel> getWorksList() {
        return worksList;
    }

    public void setWorksList(ArrayList<WeddingBizWorksModel> worksList) {
        this.worksList = worksList;
    }

    public ArrayList<WeddingBizWorksModel> getPagedWorks() {
        return pagedWorks;
    }

    public void setPagedWorks(ArrayList<WeddingBizWorksModel> pagedWorks) {
        this.pagedWorks = pagedWorks;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Any tag replaces both lists with new empty ones.
     */
    @Override
    public void reset(String tag) {
        worksList = new ArrayList<WeddingBizWorksModel>();
        pagedWorks = new ArrayList<WeddingBizWorksModel>();
    }
}
