package unnamed;

import com.torvara.android.model.hotel.Hotel;

import java.util.ArrayList;

/**
 * Hotel search result: the unfavourited hotel id, the matching hotels and a status with code and message.
 */
public class HotelSearchResult implements ParseResult {
    private String unfavoritedHotelId = "";
    private ArrayList<Hotel> hotels = new ArrayList<Hotel>();
    private SearchStatus status = new SearchStatus();

    /**
     * The unfavourited hotel id survives a reset. Only the hotel list and status are replaced with new objects.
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

    public String getUnfavoritedHotelId() {
        return unfavoritedHotelId;
    }

    public void setUnfavoritedHotelId(String unfavoritedHotelId) {
        this.unfavoritedHotelId = unfavoritedHotelId;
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
