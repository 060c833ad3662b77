/*
 * Builds the grouped results of a combined search. The "data" object maps a type name to an array
 * of items, and each recognised item becomes a model appended to that type's list in the
 * LinkedMapState registry entry. The groups map is emptied first and then refilled in response key
 * order, keeping at most four items across all types.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索后解析综合列表的解析器
 * 
 *
 */
public class MixedSearchParser extends ResponseParser {
	@Override
	public Object parse(String input) throws Exception {
		CacheBean parseMixedList = parseMixedList(input);
		return parseMixedList;
	}

	public CacheBean parseMixedList(String input) throws Exception {
		LinkedMapState group = (LinkedMapState) ModelRegistry.getByKey("42");
		LinkedHashMap<String, List> groups = group.getGroups();
		groups.clear();
		
		// OrderedField keeps the response's key order, so the groups come out in the order the
		// server listed the types.
		JSONObject jsonObj = JSONObject.parseObject(input, Feature.OrderedField).getJSONObject("data");
		int count = 0;
		
		// 所有类型合计最多取 4 条
		for (String type : jsonObj.keySet()) {
			JSONArray hotelsJsonArray = jsonObj.getJSONArray(type);
			
			// A type gets its list before any of its items is read, so a type reached after the
			// cap still appears, with an empty list. Example: hotel has 3 items and wedding has 2.
			// Hotel keeps 3 and wedding keeps 1, then the check before wedding's second item
			// returns.
			if(null == groups.get(type)) groups.put(type, new ArrayList<BaseModel>());
			
			for (int i = 0; i < hotelsJsonArray.size(); i++) {
				if(count >= 4) return group;
				Object object = parseItem(type, hotelsJsonArray.getJSONObject(i));
				// Unrecognised types yield null and do not count toward the cap.
				if(null != object) {
					groups.get(type).add(object);
					count++;
				}
			}
		}
		
		return group;
	}

	/**
	 * Maps one item by its type name: "hotel", "wedding" and "hunqing" each read their own keys,
	 * and any other type returns null.
	 */
	private Object parseItem(String type, JSONObject jsonObj) throws Exception {
		
		BaseModel model = null;
		
		if("hotel".equals(type)) {
			model = new Hotel();
			((Hotel)model).setHotelId(jsonObj.getString("id"));
			((Hotel)model).setHotelName(jsonObj.getString("name"));
			((Hotel)model).setMinPrice(jsonObj.getString("pay_min_num"));
			((Hotel)model).setMaxPrice(jsonObj.getString("pay_max_num"));
			((Hotel)model).setImageUrl(jsonObj.getString("image"));
			((Hotel)model).setType(jsonObj.getString("type"));
		} else if("wedding".equals(type)) {
			model = new WeddingBizModel();
			((WeddingBizModel)model).setBiz_id(jsonObj.getString("biz_id"));
			((WeddingBizModel)model).setName(jsonObj.getString("name"));
		   	((WeddingBizModel)model).setPrice_min(jsonObj.getString("price_min"));
		   	((WeddingBizModel)model).setPrice_max(jsonObj.getString("price_max"));
		   	((WeddingBizModel)model).setGoods_cover(jsonObj.getString("goods_cover"));
		   	((WeddingBizModel)model).setFeatures(jsonObj.getString("type"));
		} else if("hunqing".equals(type)) {
			model = new WeddingCelebrationModel();
			((WeddingCelebrationModel)model).setBiz_id(jsonObj.getString("id"));
			((WeddingCelebrationModel)model).setName(jsonObj.getString("name"));
			((WeddingCelebrationModel)model).setPrice_min(jsonObj.getString("price_min"));
			((WeddingCelebrationModel)model).setPrice_max(jsonObj.getString("price_max"));
			((WeddingCelebrationModel)model).setCover(jsonObj.getString("goods_cover"));
			((WeddingCelebrationModel)model).setRegion(jsonObj.getString("type"));
			
		} 
		
		return model;
	}

}
