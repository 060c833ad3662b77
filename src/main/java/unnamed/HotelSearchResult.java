package unnamed;

import com.torvara.android.model.hotel.Hotel;

import java.util.ArrayList;

/**
 * Hotel search result: the keyword, the matching hotels and a status with code and message.
 */
public class HotelSearchResult implements ParseResult {
    private String keyword = "";
    private ArrayList<Hotel> hotels = new ArrayList<Hotel>();
    private SearchStatus status = new SearchStatus();

    /**
     * The keyword survives a reset. Only the hotel list and status are replaced with new objects.
     */
    @Override
    public void reset(String keyPath) {
        hotels = new ArrayList<Hotel>();
        status = new SearchStatus();
    }

    public ArrayList<Hotel> getHotels() {
        return hotels;
    }

    public void setHotels(ArrayList<Hotel> hotels) {
        this.hotels = hotels;
    }

    public SearchStatus getStatus() {
        return status;
    }

    public void setStatus(SearchStatus status) {
        this.status = status;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * HotelSearchResult. Outside this class it can only be created through an outer instance.
     */
    public class SearchStatus {
        String code = "";
        String message = "";

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
