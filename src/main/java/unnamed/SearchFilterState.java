/*
 * Keeps search filter state: tag maps keyed by string for hotel, wedding and price, the selected
 * tags in each category and region, a sort order, price and region indexes, and a count. Two
 * static helpers cut a range out of a tag list. One returns a comma-joined string of tag URLs and
 * the other a new list, and both treat an end equal to the last index as the list's size. reset
 * takes a key string that chooses which groups to clear; a null or empty key leaves everything
 * unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFilterState implements CacheBean {

    private HashMap<String, ArrayList<SearchTag>> hotelTags;
    private HashMap<String, ArrayList<SearchTag>> weddingTags;
    private HashMap<String, ArrayList<SearchTag>> priceTags;
    private ArrayList<SearchTag> selectedHotel;
    private ArrayList<SearchTag> selectedWedding;
    private ArrayList<SearchTag> selectedPrice;
    private ArrayList<SearchTag> selectedRegion;
    private String sortOrder;
    /**
     * priceIndex and regionIndex start at 0. The clearing keys of reset set them to -1 instead.
     */
    private int priceIndex;
    private int regionIndex;
    private int count;
    // the home page's selected search tab; the home page sets it back to the first tab on resume
    private int selectedIndex;

    public SearchFilterState() {
        super();
        hotelTags = new HashMap<String, ArrayList<SearchTag>>();
        weddingTags = new HashMap<String, ArrayList<SearchTag>>();
        priceTags = new HashMap<String, ArrayList<SearchTag>>();
        selectedHotel = new ArrayList<SearchTag>();
        selectedWedding = new ArrayList<SearchTag>();
        selectedPrice = new ArrayList<SearchTag>();
        selectedRegion = new ArrayList<SearchTag>();
        count = 0;
    }

    /**
     * Joins getUrl of the tags from start up to end, exclusive, with commas. An end equal to
     * size-1 is widened to size so the last tag is included: with 4 tags, start 1 and end 3 covers
     * indexes 1 to 3, while end 2 covers 1 and 2. Any exception, such as an index out of range or
     * a null list, is printed and the text built so far is lost, so the result is "".
     */
    public static String joinUrls(int start, int end,
            ArrayList<SearchTag> selected) {
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            end = end == (selected.size() - 1) ? selected.size() : end;
            for (int i = start; i < end; i++) {
                builder.append(selected.get(i).getUrl()).append(",");
            }
            result = builder.toString();
            // Drops the trailing comma the loop leaves; an empty range gives "".
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same range rule as joinUrls but returns the tags themselves in a new list. On an
     * exception the tags already added stay: with 3 tags, start 1 and end 5 give indexes 1 and 2,
     * then the read at index 3 fails and is printed.
     */
    public static ArrayList<SearchTag> copyRange(int start, int end,
            ArrayList<SearchTag> tags) {
        ArrayList<SearchTag> result = new ArrayList<SearchTag>();
        try {
            end = end == (tags.size() - 1) ? tags.size() : end;
            for (int i = start; i < end; i++) {
                result.add(tags.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<SearchTag> getSelectedHotel() {
        return selectedHotel;
    }

    public void setSelectedHotel(ArrayList<SearchTag> selectedHotel) {
        this.selectedHotel = selectedHotel;
    }

    public ArrayList<SearchTag> getSelectedWedding() {
        return selectedWedding;
    }

    public void setSelectedWedding(ArrayList<SearchTag> selectedWedding) {
        this.selectedWedding = selectedWedding;
    }

    public void setSelectedPrice(ArrayList<SearchTag> selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public int getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public int getRegionIndex() {
        return regionIndex;
    }

    public void setRegionIndex(int regionIndex) {
        this.regionIndex = regionIndex;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public HashMap<String, ArrayList<SearchTag>> getHotelTags() {
        return hotelTags;
    }

    public void setHotelTags(HashMap<String, ArrayList<SearchTag>> hotelTags) {
        this.hotelTags = hotelTags;
    }

    public HashMap<String, ArrayList<SearchTag>> getWeddingTags() {
        return weddingTags;
    }

    public void setWeddingTags(
            HashMap<String, ArrayList<SearchTag>> weddingTags) {
        this.weddingTags = weddingTags;
    }

    public HashMap<String, ArrayList<SearchTag>> getPriceTags() {
        return priceTags;
    }

    public void setPriceTags(HashMap<String, ArrayList<SearchTag>> priceTags) {
        this.priceTags = priceTags;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<SearchTag> getSelectedRegion() {
        return selectedRegion;
    }

    public void setSelectedRegion(ArrayList<SearchTag> selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    @Override
    public void reset(String merchantInfoKey) {
        // Each recognised key clears its own group. The hotel and wedding keys clear the same
        // fields. clean_price_region keeps selectedWedding. clean_hashMap clears only the three
        // tag maps and keeps every selection.
        if (!TextUtils.isEmpty(merchantInfoKey)) {
            if ("clean_hotel_allparams".equals(merchantInfoKey)) {
                regionIndex = -1;
                priceIndex = -1;
                selectedHotel = new ArrayList<SearchTag>();
                selectedWedding = new ArrayList<SearchTag>();
                selectedPrice = new ArrayList<SearchTag>();
                selectedRegion = new ArrayList<SearchTag>();
                sortOrder = "";
            } else if ("clean_wedding_allparams".equals(merchantInfoKey)) {
                regionIndex = -1;
                priceIndex = -1;
                selectedHotel = new ArrayList<SearchTag>();
                selectedWedding = new ArrayList<SearchTag>();
                selectedPrice = new ArrayList<SearchTag>();
                sortOrder = "";
                selectedRegion = new ArrayList<SearchTag>();
            } else if ("clean_price_region".equals(merchantInfoKey)) {
                regionIndex = -1;
                priceIndex = -1;
                selectedHotel = new ArrayList<SearchTag>();
                selectedPrice = new ArrayList<SearchTag>();
                sortOrder = "";
                selectedRegion = new ArrayList<SearchTag>();
            } else if ("clean_hashMap".equals(merchantInfoKey)) {
                hotelTags = new HashMap<String, ArrayList<SearchTag>>();
                weddingTags = new HashMap<String, ArrayList<SearchTag>>();
                priceTags = new HashMap<String, ArrayList<SearchTag>>();
            } else {
                // Any other non-empty key clears the hotel, wedding and price selections and keeps
                // selectedRegion, the indexes, sortOrder and the maps.
                selectedHotel = new ArrayList<SearchTag>();
                selectedWedding = new ArrayList<SearchTag>();
                selectedPrice = new ArrayList<SearchTag>();
            }
        }
    }
}
