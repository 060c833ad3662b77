/*
 * Turns a case-detail JSON response into a WeddingCelebrationCaseDetailModel. On success it also
 * hands the model to the shared case state registered under "87" before returning it, and parse
 * delegates straight here, so both entry points give the same result and side effect.
 */
package unnamed;

import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseDetailParser extends ResponseParser {

	@Override
	public Object parse(String content) throws Exception {
		return parseCaseDetail(content);
	}

	public WeddingCelebrationCaseDetailModel parseCaseDetail(String result)
			throws Exception {
		JSONObject object = new JSONObject(result);
		// Any code other than the string "1" returns null and leaves the shared state untouched.
		// On "1" a data object is required: without it, object becomes null and the next call
		// throws a NullPointerException.
		if (!"1".equals(object.optString("code"))) {
			return null;
		}
		object = object.optJSONObject("data");
		WeddingCelebrationCaseDetailModel model = new WeddingCelebrationCaseDetailModel();
		model.setId(object.optString("id"));
		model.setName(object.optString("name"));
		model.setBizId(object.optString("bizId"));
		model.setBizName(object.optString("bizName"));
		model.setWapUrl(object.optString("wapUrl"));
		model.setPriceMin(object.optString("priceMin"));
		model.setAddress(object.optString("siteName"));
		model.setSubject(object.optString("description"));
		model.setLayer(object.optString("layer"));
		model.setThirdCall(object.optString("third_call"));
		model.setBizLogo(object.optString("logo"));
		model.setIsFavorite(object.optString("is_favorite"));

		// plans is read as a single object. When it is absent, the series fields keep the model's
		// initial values.
		JSONObject planObject = object.optJSONObject("plans");
		if (planObject != null) {
			model.setSeriesId(planObject.optString("id"));
			model.setSeriesName(planObject.optString("name"));
			model.setSeriesPriceDxl(planObject.optString("priceDxl"));
			model.setSeriesPriceOpen(planObject.optString("priceOpen"));
			model.setSeriesSalesNum(planObject.optString("salesNum"));
		}

		// Entries are copied with optString, so non-string values come out as text. An absent
		// array leaves the list unset rather than empty.
		JSONArray jsonArray = object.optJSONArray("styleTags");
		if (jsonArray != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
			model.setStyleTags(list);
		}
		jsonArray = object.optJSONArray("images");
		if (jsonArray != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
			model.setImages(list);
		}
		// The case pages read the detail back from the shared case state "87".
		((CelebrationCaseState) ModelRegistry.getByKey("87")).setCaseDetail(model);
		return model;
	}
}
