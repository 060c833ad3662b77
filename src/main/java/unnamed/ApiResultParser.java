package unnamed;

import org.json.JSONObject;

public class ApiResultParser extends ResponseParser {
    private EventTicketState result = (EventTicketState) ModelRegistry.getByKey("32");

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseApiResult(jsonString);
    }

    /**
     * code goes to remark and msg to contact info on shared state "32"; both keys are required.
     * extraInfo is set only when item_id exists, so otherwise an earlier value stays.
     */
    public CacheBean parseApiResult(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        result.setRemark(code);
        result.setContactInfo(msg);
        if (jsonObject.has("item_id")) {
            String itemId = jsonObject.getString("item_id");
            result.setExtraInfo(itemId);
        }
        return result;
    }

}
