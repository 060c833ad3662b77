/*
 * Parses a merchant-detail JSON response into one WeddingCelebrationModel. It copies scalar fields
 * from the data object, then builds the events map, branches, selling points, comments, cases,
 * plans and related merchants. parseDetailExtras from the parent class runs on the raw response
 * first, and the data block is then written over the same model. When data is present, the
 * finished model is also handed to the shared search state under "88". The model is returned
 * either way, so a response without data yields only what parseDetailExtras set.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingBizBranch;
import com.torvara.android.model.weddingCelebration.SeriesPriceModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationRelatedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 婚庆商家详情的解析Task
 */
public class CelebrationDetailParser extends DetailParser {

	@Override
	public Object parse(String result) throws Exception {
		return parseCelebrationDetail(result);
	}
	
	public WeddingCelebrationModel parseCelebrationDetail(String result) throws Exception{
		WeddingCelebrationModel model = new WeddingCelebrationModel();
		JSONObject object = new JSONObject(result);
		
		// Runs before the data fields are copied, so for any field both of them set, the data
		// block's value wins.
		parseDetailExtras(result, model);
		
		if (object.optJSONObject("data") != null) {
			object = object.optJSONObject("data");
			model.setBiz_id(object.optString("id"));
			model.setName(object.optString("name"));
			model.setCityId(object.optString("cityId"));
			model.setReviewMain(object.optString("reviewMain"));
			model.setShortName(object.optString("shortName"));
			model.setAddress(object.optString("address"));
			model.setLatitude(object.optString("latitude"));
			model.setLongitude(object.optString("longitude"));
			model.setCover(object.optString("cover"));
			model.setBizLogo(object.optString("logo"));
			model.setLayer(object.optString("layer"));
			model.setIs_favorite(object.optString("is_favorite"));
			model.setWap_url(object.optString("wapUrl"));
			model.setRegion(object.optString("region"));
			model.setPrice_max(object.optString("priceMax"));
			model.setPrice_min(object.optString("priceMin"));
			// optBoolean treats only a JSON true or the string "true" (any case) as true, so a
			// numeric 1 gives false.
			model.setCouponLi(object.optBoolean("couponLi"));
			model.setCouponHui(object.optBoolean("couponHui"));
			model.setCaseCount(object.optString("caseCount"));
			model.setCooperationFlag(object.optString("cooperationFlag"));
			model.setTollMode(object.optString("tollMode"));
			model.setFu_flag(object.optString("fu_flag"));
			model.setBizUrl(object.optString("url"));
			model.setLiveChat(object.optString("live_800"));
			model.setBack_text(object.optString("back"));
			model.setThird_call(object.optString("third_call"));
			// has only checks that the key exists. If pay is present but is not an object,
			// optJSONObject returns null and optString throws a NullPointerException.
			model.setPayTxt(object.has("pay") ? object.optJSONObject("pay").optString("text") : "");
			
			// Each event's name maps to its msg strings, and a missing msg gives an empty list. A
			// repeated name keeps only the last list, because HashMap.put replaces it:
			// [{name:"a",msg:["x"]},{name:"a"}] leaves "a" mapped to an empty list.
			JSONArray events = object.optJSONArray("events");
			if(events != null){
				JSONObject eventObj;
				Map<String, ArrayList<String>> eventMap = new HashMap<String, ArrayList<String>>();
				for(int i = 0; i < events.length(); i ++){
					eventObj = events.optJSONObject(i);
					JSONArray messageJsonArray = eventObj.optJSONArray("msg");
					ArrayList<String> messageList = new ArrayList<String>();
					int messageLength = messageJsonArray == null ? 0 : messageJsonArray.length();
					for(int j = 0; j < messageLength; j ++){
						messageList.add(messageJsonArray.optString(j));
					}
					eventMap.put(eventObj.optString("name"), messageList);
				}
				model.setEvents(eventMap);
			}

			// 分店
			JSONArray branches = object.optJSONArray("branches");
			// The branch list is always set, so the model holds an empty list rather than null
			// when branches is absent.
			ArrayList<WeddingBizBranch> list = new ArrayList<WeddingBizBranch>();
			if (branches != null) {
				for (int i = 1; i < branches.length(); i++) {
					JSONObject ob = branches.optJSONObject(i);
					WeddingBizBranch branch = new WeddingBizBranch();
					branch.setAddress(ob.optString("address"));
					branch.setName(ob.optString("name"));
					list.add(branch);
				}
			}
			model.setBizBranchs(list);

			// 卖点
			JSONArray m_selling = object.optJSONArray("bizSellingPoint");
			if (m_selling != null) {
				ArrayList<String> ms = new ArrayList<String>();
				for (int i = 0; i < m_selling.length(); i++) {
					// String.valueOf turns non-string entries into text, so 5 becomes "5" and a
					// JSON null becomes "null".
					ms.add(String.valueOf(m_selling.get(i)));
				}
				model.setSellingPoints(ms);
			}
			

			JSONArray m_comment = object.optJSONArray("comment");
			if (m_comment != null) {
				ArrayList<String> ms = new ArrayList<String>();
				for (int i = 0; i < m_comment.length(); i++) {
					ms.add(String.valueOf(m_comment.get(i)));
				}
				model.setComment(ms);
			}
			JSONArray m_cases = object.optJSONArray("cases");
			// cases is always set, even when empty. plans and relate below are set only when their
			// arrays exist.
			ArrayList<WeddingCelebrationRelatedModel> cases = new ArrayList<WeddingCelebrationRelatedModel>();
			if (m_cases != null) {
				for (int i = 0; i < m_cases.length(); i++) {
					JSONObject json = m_cases.optJSONObject(i);
					WeddingCelebrationRelatedModel related = new WeddingCelebrationRelatedModel();
					related.setCase_id(json.optString("id"));
					related.setCase_image_url(json.optString("cover"));
					related.setCase_price(json.optString("price"));
					related.setCase_name(json.optString("name"));
					cases.add(related);
				}
			}
			model.setCases(cases);
			JSONArray m_plan = object.optJSONArray("plans");
			if (m_plan != null) {
				ArrayList<SeriesPriceModel> seriesModels = new ArrayList<SeriesPriceModel>();
				for (int i = 0; i < m_plan.length(); i++) {
					JSONObject arr = m_plan.optJSONObject(i);
					SeriesPriceModel item = new SeriesPriceModel();
					item.setName(arr.optString("name"));
					item.setPrice(arr.optString("price"));
					item.setId(arr.optString("id"));
					seriesModels.add(item);
				}
				model.setList_plans(seriesModels);
			}
			JSONArray m_relate = object.optJSONArray("relate");
			if (m_relate != null) {
				ArrayList<WeddingCelebrationModel> r_item = new ArrayList<WeddingCelebrationModel>();
				for (int i = 0; i < m_relate.length(); i++) {
					JSONObject obj = m_relate.optJSONObject(i);
					WeddingCelebrationModel item = new WeddingCelebrationModel();
					item.setBiz_id(obj.optString("id"));
					item.setName(obj.optString("name"));
					item.setCover(obj.optString("cover"));
					item.setRegion(obj.optString("region"));
					item.setPrice_min(obj.optString("priceMin"));
					item.setPrice_max(obj.optString("priceMax"));
					item.setStyles(obj.optString("style"));
					item.setCouponLi(obj.optBoolean("couponLi"));
					item.setCouponHui(obj.optBoolean("couponHui"));
					// optInt also accepts numeric strings such as "1". Missing keys read as 0 and
					// so give false.
					item.setIsPay(obj.optInt("fu_flag") == 1);
					item.setIsFan(obj.optInt("couponFan") == 1);
					r_item.add(item);
				}
				model.setList_relates(r_item);
			}
			// Publishing happens inside the data branch, after every list is built, so the shared
			// state receives the filled model.
			CelebrationSearchState store = (CelebrationSearchState) ModelRegistry.getByKey("88");
			store.setDetail(model);
		}
		return model;
		
	}
}
