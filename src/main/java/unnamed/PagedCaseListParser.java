/*
 * Parses a paged case-list response into a pair of the server total and this page's
 * WeddingCelebrationCaseListModel items. It also records the total in the shared case state under
 * "87". The helper methods turn each item's styleTags and colors arrays into string lists.
 */
package unnamed;

import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 案例列表的解析Task
 * 
 */
public class PagedCaseListParser extends ResponseParser {

	/**
	 * Resolved once, when the parser is constructed.
	 */
	private CelebrationCaseState caseListStore = (CelebrationCaseState) ModelRegistry.getByKey("87");
	private boolean isRefreshing = false;

	@Override
	public Object parse(String result) throws Exception {
		return parseCaseList(result);
	}

	/**
	 * 解析婚庆案例列表结果
	 * 
	 * @param result
	 * @return 总数与解析出的案例列表
	 * @throws Exception
	 */
	public KeyValuePair<Integer, ArrayList<WeddingCelebrationCaseListModel>> parseCaseList(String result) throws Exception {
		ArrayList<WeddingCelebrationCaseListModel> models = new ArrayList<WeddingCelebrationCaseListModel>();

		JSONObject object = new JSONObject(result);
		String code = object.optString("code");
		object = object.optJSONObject("data");
		
		// The total is stored before code is checked, so a failure code still updates the shared
		// total. data must be present, or this call throws a NullPointerException.
		caseListStore.setCaseTotal(object.optString("total"));
		
		KeyValuePair<Integer, ArrayList<WeddingCelebrationCaseListModel>> pair = 
				new KeyValuePair<Integer, ArrayList<WeddingCelebrationCaseListModel>>(); 
		pair.first = object.optInt("total");
		// A non-"1" code returns the total with an empty list, not null, so callers can always
		// iterate pair.second.
		if (!"1".equals(code)) {
			pair.second = models;
			return pair;
		}
		JSONArray jsonArray = object.optJSONArray("list");
		JSONObject json;
		// On success, list is required: an absent array makes length() throw, and getJSONObject
		// throws JSONException for a non-object element.
		for (int i = 0; i < jsonArray.length(); i++) {
			json = jsonArray.getJSONObject(i);
			WeddingCelebrationCaseListModel model = new WeddingCelebrationCaseListModel();
			model.setBiz_id(json.optString("bizId"));
			model.setId(json.optString("id"));
			model.setBiz(json.optString("bizName"));
			model.setPhoto_count(json.optString("imagesCount"));
			model.setName(json.optString("name"));
			model.setLikeCount(json.optString("likeCount"));
			model.setHasLiked(json.optBoolean("hasLike"));
			model.setRelatedName(json.optString("related_name"));
			model.setCover(json.optString("cover"));
			model.setStyles(parseStyleTags(json.optJSONArray("styleTags")));
			model.setPrice(json.optString("price"));
			model.setPrice(json.optString("priceMin"));
			model.setVisitCount(json.optString("likeCount"));
			model.setColors(parseColorMetas(json.optJSONArray("colors")));
			models.add(model);
		}
		pair.second = models;
		return pair;

	}

	private List<String> parseStyleTags(JSONArray jsonArray) {
		List<String> list = new ArrayList<String>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
		}
		return list;
	}

	/**
	 * Each colors element must be an object, and its meta string is kept: [{meta:"red"}] yields
	 * ["red"]. An absent array yields an empty list.
	 */
	private List<String> parseColorMetas(JSONArray jsonArray) {
		List<String> list = new ArrayList<String>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optJSONObject(i).optString("meta"));
			}
		}
		return list;
	}
}
