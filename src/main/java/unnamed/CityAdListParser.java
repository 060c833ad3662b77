/*
 * Turns a JSON response into a list of ad entries. parse delegates to parseAds, which reads the
 * "list" array under "data" and builds one AdModel per element from its image, link and title
 * strings. A missing "data" or "list" throws from the getJSON calls, while an absent item field
 * becomes an empty string through optString.
 */
package unnamed;

import com.torvara.android.model.more.AdModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityAdListParser extends BaseParser{
	
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseAds(jsonReturn);
	}
	
	public List<AdModel> parseAds(String jsonReturn) throws Exception{
		JSONObject jsonObject = new JSONObject(jsonReturn);
		JSONObject dataObject = jsonObject.getJSONObject("data");
		JSONArray jsonArray = dataObject.getJSONArray("list");
		List<AdModel> adModels = new ArrayList<AdModel>();
		JSONObject object;
		AdModel adModel;
		for (int i = 0; i < jsonArray.length(); i++) {
			object = jsonArray.optJSONObject(i);
			adModel = new AdModel();
			String imageUrl = object.optString("imgsrc");
			adModel.setImageUrl(imageUrl);
			String url = object.optString("link");
			adModel.setTarget(url);
			String title = object.optString("title");
			adModel.setTitle(title);
			adModels.add(adModel);
		}
		return adModels;
	}

}
