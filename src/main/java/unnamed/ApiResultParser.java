package unnamed;

import org.json.JSONObject;

public class ApiResultParser extends ResponseParser {
    private EventTicketState result = (EventTicketState) ModelRegistry.getByKey("32");

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseApiResult(jsonString);
    }

    /**
     * code and msg go to code and message on shared state "32"; both keys are required.
     * itemId is set only when item_id exists, so otherwise an earlier value stays.
     */
    public CacheBean parseApiResult(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        result.setCode(code);
        result.setMessage(msg);
        if (jsonObject.has("item_id")) {
            String itemId = jsonObject.getString("item_id");
            result.setItemId(itemId);
        }
        return result;
    }

}
