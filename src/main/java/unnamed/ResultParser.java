/*
 * Records a response's status on the HotelSearchResult held under registry key "23". parseResult
 * copies the required "code" and "msg" into a new SearchStatus, stores it on that holder and
 * returns it.
 */
package unnamed;

import org.json.JSONObject;

public class ResultParser extends BaseParser{
	
	private HotelSearchResult resultHolder = (HotelSearchResult) ModelRegistry.getByKey("23");
	
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseResult(jsonReturn);
	}
	
	public ParseResult parseResult(String jsonReturn) throws Exception{
		JSONObject jsonObject = new JSONObject(jsonReturn);
		String resultCode = jsonObject.getString("code");
		String resultMsg = jsonObject.getString("msg");
		// SearchStatus is an inner class, so an enclosing HotelSearchResult instance is created
		// just to construct it.
		HotelSearchResult.SearchStatus searchStatus = (new HotelSearchResult()).new SearchStatus();
		searchStatus.setCode(resultCode);
		searchStatus.setMessage(resultMsg);
		resultHolder.setStatus(searchStatus);
		return resultHolder;
	}

}
