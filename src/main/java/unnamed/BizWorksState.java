/*
 * Caches a business's works in two lists, a full list and a paged one, each paired with a total
 * kept as a string. Callers read and write all four through accessors, and reset empties only the
 * lists.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingBizWorksModel;

import java.util.ArrayList;

public class BizWorksState implements CacheBean {

    private ArrayList<WeddingBizWorksModel> worksList = new ArrayList<WeddingBizWorksModel>();
    private ArrayList<WeddingBizWorksModel> pagedWorks = new ArrayList<WeddingBizWorksModel>();
    /**
     * Default works total is "0". reset leaves worksTotal and pagedWorksTotal unchanged.
     */
    private String worksTotal = "0";
    /**
     * Starts as an empty string, while worksTotal starts as "0", so code reading the two totals
     * must handle both forms.
     */
    private String pagedWorksTotal = "";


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

    public String getWorksTotal() {
        return worksTotal;
    }

    public void setWorksTotal(String worksTotal) {
        this.worksTotal = worksTotal;
    }

    public String getPagedWorksTotal() {
        return pagedWorksTotal;
    }

    public void setPagedWorksTotal(String pagedWorksTotal) {
        this.pagedWorksTotal = pagedWorksTotal;
    }

    @Override
    public void reset(String tag) {
        // The tag is ignored; both lists are replaced by new empty lists, so references taken
        // earlier by callers still hold the old entries.
        worksList = new ArrayList<WeddingBizWorksModel>();
        pagedWorks = new ArrayList<WeddingBizWorksModel>();
    }
}
