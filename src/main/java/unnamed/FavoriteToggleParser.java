package unnamed;

import org.json.JSONObject;

/**
 * Reads the answer of A/hotel/app/favorites (add or remove) into the status of the shared hotel
 * search result (key "23"): "status" ("1" done, "-1" failed, "-2" already a favourite) and "msg".
 */
public class FavoriteToggleParser extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        HotelSearchResult result = (HotelSearchResult) ModelRegistry.getByKey("23");
        JSONObject json = new JSONObject(response);
        HotelSearchResult.SearchStatus status = result.new SearchStatus();
        status.setCode(json.optString("status"));
        status.setMessage(json.optString("msg"));
        result.setStatus(status);
        return status;
    }
}
