/*
 * Holds a string-keyed map of hotel services with package access; reset replaces it with a new
 * empty HashMap.
 */
package unnamed;

import com.torvara.android.model.hotel.HotelService;

import java.util.HashMap;
import java.util.Map;

public class HotelServiceCache implements ParseResult {
    Map<String, HotelService> serviceMap = new HashMap<String, HotelService>();

    @Override
    public void reset(String keyPath) {
        serviceMap = new HashMap<String, HotelService>();
    }

}
