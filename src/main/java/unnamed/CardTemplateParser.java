/*
 * Parses a template list response into CardTemplateModel objects in array order, each with its
 * template id, preview URL and pages. Any code other than "1" returns an empty list.
 */
package unnamed;

import com.torvara.android.model.invitations.newcard.CardTemplateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardTemplateParser extends BaseParser {
	
	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseTemplates(jsonStr);
	}

	public List<CardTemplateModel> parseTemplates(String jsonStr) throws Exception {
		List<CardTemplateModel> cardTemplateModels = new ArrayList<CardTemplateModel>();
		JSONObject jsonObject = new JSONObject(jsonStr);
		String code = jsonObject.optString("code");
		if ("1".equals(code)) {
			JSONArray datasArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < datasArray.length(); i++) {
				JSONObject obj = datasArray.optJSONObject(i);
				CardTemplateModel cardTemplateModel = new CardTemplateModel();
				cardTemplateModel.setTid(obj.optString("tplID"));
				cardTemplateModel.setPreviewUrl(obj.optString("preview_url"));
				// optString returns the string form of an array value, so "pages" is handed over
				// as raw JSON text for getModelsFromJson to work on.
				cardTemplateModel.getModelsFromJson(obj.optString("pages"));
				cardTemplateModels.add(cardTemplateModel);
			}
		}
		return cardTemplateModels;
	}

}
