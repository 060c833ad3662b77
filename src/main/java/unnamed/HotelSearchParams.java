/*
 * Holds hotel search state: the result list and total, filter tag lists, price bounds, a tag map,
 * and public text fields for destination, keyword, sort, date range and filter value. reset clears
 * a different group of fields depending on the key path string, then always clears hotels, total
 * and tagMap. saveKeyword copies keyword into two other search-state objects fetched from
 * ModelRegistry.
 */
package unnamed;

import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.HashMap;

public class HotelSearchParams implements ParseResult {
    private ArrayList<Hotel> hotels = new ArrayList<Hotel>();
    /**
     * total and pageSize start at 0. Price bounds also start at 0, but resets set them to -1.
     */
    private int total = 0;
    private int pageSize = 0;
    private ArrayList<SearchTag> areaTags = new ArrayList<SearchTag>();
    private ArrayList<SearchTag> styleTags = new ArrayList<SearchTag>();
    private int priceMin;
    private int priceMax;
    private ArrayList<SearchTag> priceTags = new ArrayList<SearchTag>();
    private HashMap<String, ArrayList<SearchTag>> tagMap = new HashMap<String, ArrayList<SearchTag>>();
    /**
     * Public and mutable. saveKeyword reads keyword directly, and reset touches only some of these
     * fields for each key path.
     */
    public String destination = "";
    public String keyword = "";
    public ArrayList<SearchTag> smartTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> brandTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> selectedTags = new ArrayList<SearchTag>();
    public String sortBy = "";
    public String dateRange = "";
    public String filterValue = "";
    /** Sort bar (SortBarFragment): the desk-count label. */
    public String deskCountName = "";

    @Override
    public void reset(String keyPath) {
        // The constant is the receiver of equals, so a null keyPath matches no branch instead of
        // throwing. "clean_params" keeps the price bounds, the area, style and price tag lists,
        // and keyword.
        if ("clean_params".equals(keyPath)) {
            destination = "";
            brandTags = new ArrayList<SearchTag>();
            smartTags = new ArrayList<SearchTag>();
            selectedTags = new ArrayList<SearchTag>();
            sortBy = "";
            dateRange = "";
            filterValue = "";
        } else if ("clear_smart".equals(keyPath)) {
            destination = "";
            sortBy = "";
            dateRange = "";
            filterValue = "";
            priceMin = -1;
            priceMax = -1;
            selectedTags = new ArrayList<SearchTag>();
        } else if ("clean_search_params".equals(keyPath)) {
            areaTags = new ArrayList<SearchTag>();
            styleTags = new ArrayList<SearchTag>();
            priceTags = new ArrayList<SearchTag>();
            priceMin = -1;
            priceMax = -1;
        }

        // Every reset, whatever the key path, even null or unknown, clears the hotel list, sets
        // total to 0 and empties the tag map. pageSize and keyword are never reset.
        hotels = new ArrayList<Hotel>();
        total = 0;
        tagMap = new HashMap<String, ArrayList<SearchTag>>();
    }

    /**
     * Acts only for the exact key path "save_keword"; any other value does nothing. The objects
     * stored under keys "81" and "88" are cast, so a ClassCastException follows if those keys hold
     * other types, and a NullPointerException if a lookup returns null.
     */
    public void saveKeyword(String keyPath) {
        if ("save_keword".equals(keyPath)) {
            BizSearchState biz = (BizSearchState) ModelRegistry.getByKey("81");
            // Copies the current String reference; a later change to keyword here reassigns the
            // field and does not reach the copies.
            biz.keyword = keyword;
            CelebrationSearchState celebration = (CelebrationSearchState) ModelRegistry.getByKey("88");
            celebration.keyword = keyword;
        }
    }

    public ArrayList<Hotel> getHotels() {
        return hotels;
    }

    public void setHotels(ArrayList<Hotel> hotels) {
        this.hotels = hotels;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SearchTag> getAreaTags() {
        return areaTags;
    }

    public void setAreaTags(ArrayList<SearchTag> areaTags) {
        this.areaTags = areaTags;
    }

    public ArrayList<SearchTag> getStyleTags() {
        return styleTags;
    }

    public void setStyleTags(ArrayList<SearchTag> styleTags) {
        this.styleTags = styleTags;
    }

    public int getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(int priceMin) {
        this.priceMin = priceMin;
    }

    public int getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(int priceMax) {
        this.priceMax = priceMax;
    }

    public ArrayList<SearchTag> getPriceTags() {
        return priceTags;
    }

    public void setPriceTags(ArrayList<SearchTag> priceTags) {
        this.priceTags = priceTags;
    }

}
