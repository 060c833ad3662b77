/*
 * Holds the state of a business search screen: a common list with its total, a search result list
 * with a page counter, and the keyword with history, filter and smart tags. Screens fill the lists
 * through setters and clear groups of fields through reset, choosing the group by tag. saveKeyword
 * copies the keyword into the hotel search and celebration search states fetched from
 * ModelRegistry, so those screens start from the same keyword.
 */
package unnamed;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.wedding.WeddingBizModel;

import java.util.ArrayList;

public class BizSearchState implements CacheBean {
    /**
     * Static, so these flags are shared by every instance and survive reset.
     */
    public static boolean isCommonLoading = false;
    public static boolean isSearchLoading = false;

    private int commonTotal;
    private int searchPage;

    private ArrayList<WeddingBizModel> commonList = new ArrayList<WeddingBizModel>();
    private ArrayList<WeddingBizModel> searchList = new ArrayList<WeddingBizModel>();

    /**
     * Public fields are written directly by callers; reset replaces the tag lists with new empty
     * lists rather than clearing them, so a list a caller still holds keeps its old contents.
     */
    public String keyword = "";
    public ArrayList<SearchTag> historyTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> filterTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> smartTags = new ArrayList<SearchTag>();
    public String smartType = "";
    public String smartSubtype = "";
    public String smartKey = "";

    public int getCommonTotal() {
        return commonTotal;
    }

    public void setCommonTotal(int commonTotal) {
        this.commonTotal = commonTotal;
    }

    public ArrayList<WeddingBizModel> getCommonList() {
        return commonList;
    }

    public void setCommonList(ArrayList<WeddingBizModel> commonList) {
        this.commonList = commonList;
    }

    public int getSearchPage() {
        return searchPage;
    }

    public ArrayList<WeddingBizModel> getSearchList() {
        return searchList;
    }

    public void setSearchList(ArrayList<WeddingBizModel> searchList) {
        this.searchList = searchList;
    }

    /**
     * Accepted tags are "common", "search", "clear_smart" and "clearAll"; any other tag does
     * nothing. "clearAll" keeps keyword, commonTotal and the common list. "search" leaves the smart
     * fields intact.
     */
    @Override
    public void reset(String tag) {
        if ("common".equals(tag)) {
            commonTotal = 0;
            commonList = new ArrayList<WeddingBizModel>();
        } else if ("search".equals(tag)) {
            searchPage = 0;
            searchList = new ArrayList<WeddingBizModel>();
            filterTags = new ArrayList<SearchTag>();
            historyTags = new ArrayList<SearchTag>();
        } else if ("clear_smart".equals(tag)) {
            smartKey = "";
            smartType = "";
            smartSubtype = "";
            smartTags = new ArrayList<SearchTag>();
        } else if ("clearAll".equals(tag)) {
            searchList = new ArrayList<WeddingBizModel>();
            filterTags = new ArrayList<SearchTag>();
            smartTags = new ArrayList<SearchTag>();
            historyTags = new ArrayList<SearchTag>();
            smartType = "";
            smartSubtype = "";
            smartKey = "";
            searchPage = 0;
        }
    }


    /**
     * Does nothing unless the tag is exactly "save_keword", e.g. "save_keyword" is ignored.
     */
    public void saveKeyword(String tag) {
        if ("save_keword".equals(tag)) {
            // Registry key "21" maps to HotelSearchParams and "88" to CelebrationSearchState;
            // getByKey creates each on first use and returns the same cached instance afterwards.
            HotelSearchParams hsp = (HotelSearchParams) ModelRegistry.getByKey("21");
            hsp.keyword = keyword;
            CelebrationSearchState css = (CelebrationSearchState) ModelRegistry.getByKey("88");
            css.keyword = keyword;
        }
    }
}
