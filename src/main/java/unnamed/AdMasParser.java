/*
 * Turns an ad-configuration JSON response into a map from ad id to AdMasModel. Each entry holds
 * its id, its type and a list of child AdMasModel content items. Empty input, a code other than 1,
 * or a missing "data" key each yield an empty map rather than an error.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.more.AdMasModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMasParser extends BaseParser {
	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseAdMap(jsonStr);
	}

	public Map<String, AdMasModel> parseAdMap(String adJson) throws Exception {
		Map<String, AdMasModel> result = new HashMap<String, AdMasModel>();
		if (TextUtils.isEmpty(adJson)) {
			return result;
		}

		JSONObject jsonObj = new JSONObject(adJson);
		int code = jsonObj.optInt("code");
		// optInt yields 0 when "code" is absent or not numeric, so such responses also take this
		// early return.
		if (1 != code) {
			return result;
		}

		if (!jsonObj.has("data")) {
			return result;
		}
		JSONObject resultObj = jsonObj.optJSONObject("data");
		JSONArray resultAry = resultObj.optJSONArray("list_all");

		int length = resultAry.length();
		for (int i = 0; i < length; i++) {
			// Entries of "list_all" that are not JSON objects are skipped and add no key to the
			// map.
			if (!(resultAry.opt(i) instanceof JSONObject)) {
				continue;
			}

			JSONObject obj = resultAry.optJSONObject(i);
			AdMasModel info = new AdMasModel();

			String adId = obj.optString("adId");
			String adType = obj.optString("adType");
			info.setId(adId);
			info.setType(adType);

			JSONArray adContentArray = obj.optJSONArray("adContent");
			int contentLength = adContentArray.length();
			ArrayList<AdMasModel> adInfos = new ArrayList<AdMasModel>();
			for (int j = 0; j < contentLength; j++) {
				JSONObject contentObj = adContentArray.optJSONObject(j);

				AdMasModel adInfo = new AdMasModel();
				adInfo.setAmId(contentObj.optString("am_id"));
				adInfo.setImageUrl(contentObj.optString("imgsrc"));
				adInfo.setTitle(contentObj.optString("title"));
				adInfo.setLink(contentObj.optString("link"));
				adInfo.setSubTitle(contentObj.optString("sub_title"));
				String target = contentObj.optString("target");
				// A target beginning with an underscore, such as "_blank", is replaced by the
				// item's "link" value.
				if ((target != null) && (target.startsWith("_"))) {
					target = adInfo.getLink();
				}
				adInfo.setTarget(target);
				adInfos.add(adInfo);
			}
			info.setAdMasModels(adInfos);
			// The map is keyed by adId, so a later entry with the same adId replaces an earlier
			// one.
			result.put(info.getId(), info);
		}
		return result;
	}
}
