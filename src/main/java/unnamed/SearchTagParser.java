/*
 * Builds three maps of filter tags from a search-tag response, each tag holding a name, a url and
 * a type label, and stores them in the SearchFilterState from ModelRegistry. It returns that
 * holder. The region names under "hotel" are also passed to
 * WeddingCarCreateOrderActivity.setAreaOptions.
 */
package unnamed;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.view.weddingCar.WeddingCarCreateOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索标签解析器
 * 
 *
 */
public class SearchTagParser extends ResponseParser {
	private SearchFilterState searchTagHolder = (SearchFilterState) ModelRegistry.getByKey("12");
	
	@Override
	public Object parse(String input) throws Exception {
		return parseSearchTags(input);
	}

	public CacheBean parseSearchTags(String input) throws Exception {
		
		JSONObject data = new JSONObject(input).optJSONObject("data");
		
		// The "hotel" object's tags go to setWeddingTags and the "wedding" object's tags go to
		// setHotelTags. Each tag's type label matches the object it came from.
		JSONObject wedding = data.optJSONObject("hotel");
		HashMap<String, ArrayList<SearchTag>> hotelTags = new HashMap<String, ArrayList<SearchTag>>();
		// The "hotel" and "wedding" objects are required: if either is absent, optJSONObject
		// returns null and the call throws.
		hotelTags.put("class", parseTagArray(wedding.optJSONArray("class"), "hotel"));
		ArrayList<String> areanNameList = new ArrayList<String>();;
		ArrayList<SearchTag> areaList = parseTagArray(wedding.optJSONArray("regions"), "hotel");
		for (SearchTag item : areaList) {
			areanNameList.add(item.getName());
		}
		WeddingCarCreateOrderActivity.setAreaOptions(areanNameList);
		hotelTags.put("regions", areaList);
		hotelTags.put("desks", parseTagArray(wedding.optJSONArray("desks"), "hotel"));
		hotelTags.put("circles", parseTagArray(wedding.optJSONArray("circles"), "hotel"));
		hotelTags.put("prices", parseTagArray(wedding.optJSONArray("prices"), "hotel"));
		
		searchTagHolder.setWeddingTags(hotelTags);
		
		JSONObject hotel = data.optJSONObject("wedding");
		HashMap<String, ArrayList<SearchTag>> weddingTags = new HashMap<String, ArrayList<SearchTag>>();
		weddingTags.put("region",
				parseTagArray(hotel.optJSONArray("region"), "wedding"));
		weddingTags.put("price", parseTagArray(hotel.optJSONArray("price"), "wedding"));
		weddingTags.put("feature", parseTagArray(hotel.optJSONArray("feature"), "wedding"));
		
		searchTagHolder.setHotelTags(weddingTags);
		
		/**
		 * 婚庆解析
		 */
		if(data.has("hunqing")) {
			// Reached only when "hunqing" exists; otherwise the holder's price tags keep whatever
			// an earlier call set.
			JSONObject hunqing = data.optJSONObject("hunqing");
			HashMap<String, ArrayList<SearchTag>> hunqingTags = new HashMap<String, ArrayList<SearchTag>>();
			hunqingTags.put("region", parseTagArray(hunqing.optJSONArray("region"), "hunqing"));
			hunqingTags.put("price", parseTagArray(hunqing.optJSONArray("price"),"hunqing"));
			hunqingTags.put("style", parseTagArray(hunqing.optJSONArray("style"),"hunqing"));
			hunqingTags.put("sort", parseTagArray(hunqing.optJSONArray("sort"),"hunqing"));
	
			searchTagHolder.setPriceTags(hunqingTags);
		}
		
		return searchTagHolder;
	}

	/**
	 * 将json数组解析成列表
	 */
	private ArrayList<SearchTag> parseTagArray(JSONArray tags, String type) {
		// Any exception, including one from a null array or a non-object element, stops the loop,
		// and the return in finally discards it. The tags parsed so far are returned. Example:
		// with three elements where the third is not an object, the result holds two tags.
		ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
		try {
			for (int i = 0; i < tags.length(); i++) {
				JSONObject hotelTag = tags.optJSONObject(i);
				String url = hotelTag.optString("url");
				String name = hotelTag.optString("name");

				SearchTag total = new SearchTag();
				total.setName(name);
				total.setUrl(url);
				total.setType(type);
				tagList.add(total);
			}
		} catch (Exception e) {

		} finally {
			return tagList;
		}
	}

}
