package unnamed;

import com.torvara.android.model.hotel.Hotel;

import java.util.HashMap;
import java.util.Map;

public class HotelMapCache implements ParseResult {
    private Map<String, Hotel> hotelMap = new HashMap<String, Hotel>();

    /**
     * A reset drops every cached hotel by swapping in a new empty map.
     */
    @Override
    public void reset(String keyPath) {
        hotelMap = new HashMap<String, Hotel>();
    }

}
