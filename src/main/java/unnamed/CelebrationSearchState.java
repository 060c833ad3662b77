/*
 * Holds the state of a celebration search screen: keyword, search page, filter, search and smart
 * tags, a sort key, a detail model and a full and a paged list of celebrations. reset clears
 * groups of fields by tag, and saveKeyword copies the keyword into the hotel search and business
 * search states fetched from ModelRegistry. Tag lists and the keyword are public fields that
 * screens write directly.
 */
package unnamed;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;

import java.util.ArrayList;

public class CelebrationSearchState implements CacheBean {

    private int commonTotal;
    private int searchPage;
    public String keyword = "";

    public ArrayList<SearchTag> filterTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> searchTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> smartTags = new ArrayList<SearchTag>();

    /**
     * Default sort key; both "clear_smart" and "clearAll" restore it, so any change must be made
     * in all three places.
     */
    public String sortKey = "ORDER_AI";
    public String smartKeyword ="";

    /**
     * Starts as an empty model and no reset branch touches it, so it keeps the last detail set
     * until setDetail replaces it.
     */
    private WeddingCelebrationModel detail = new WeddingCelebrationModel();


    private ArrayList<WeddingCelebrationModel> celebrations = new ArrayList<WeddingCelebrationModel>();
    private  ArrayList<WeddingCelebrationModel> pagedCelebrations = new ArrayList<WeddingCelebrationModel>();

    public void setCommonTotal(int commonTotal) {
        this.commonTotal = commonTotal;
    }

    public ArrayList<WeddingCelebrationModel> getCelebrations() {
        return celebrations;
    }

    public void setCelebrations(ArrayList<WeddingCelebrationModel> celebrations) {
        this.celebrations = celebrations;
    }

    public ArrayList<WeddingCelebrationModel> getPagedCelebrations() {
        return pagedCelebrations;
    }

    public void setPagedCelebrations(ArrayList<WeddingCelebrationModel> pagedCelebrations) {
        this.pagedCelebrations = pagedCelebrations;
    }

    public void setDetail(WeddingCelebrationModel detail) {
        this.detail = detail;
    }

    /**
     * "common" resets only the total and keeps the lists. "clearAll" keeps keyword, commonTotal,
     * both celebration lists and detail. Unknown tags do nothing.
     */
    @Override
    public void reset(String tag) {
        if ("common".equals(tag)) {
            commonTotal = 0;
        } else if ("search".equals(tag)) {
            // Leaves the smart keyword, smart tags and sort key as they are; only "clear_smart" or
            // "clearAll" reset those.
            searchPage = 0;
            searchTags = new ArrayList<SearchTag>();
            filterTags = new ArrayList<SearchTag>();
        } else if ("clear_smart".equals(tag)) {
            smartKeyword = "";
            sortKey = "ORDER_AI";
            smartTags = new ArrayList<SearchTag>();
        } else if ("clearAll".equals(tag)) {
            searchTags = new ArrayList<SearchTag>();
            smartTags = new ArrayList<SearchTag>();
            filterTags = new ArrayList<SearchTag>();
            sortKey = "ORDER_AI";
            smartKeyword = "";
            searchPage = 0;
        }
    }


    /**
     * Ignores its tag and always copies, unlike the business search version, which copies only for
     * one tag. Key "21" maps to HotelSearchParams and "81" to BizSearchState.
     */
    public void saveKeyword(String tag) {
        HotelSearchParams hsp = (HotelSearchParams) ModelRegistry.getByKey("21");
        hsp.keyword = keyword;
        BizSearchState css = (BizSearchState)ModelRegistry.getByKey("81");
        css.keyword = keyword;
    }
}
