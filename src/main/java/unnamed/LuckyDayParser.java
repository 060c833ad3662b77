/*
 * Reads a top-level JSON array of day records into LuckyDay objects. It stores the list on the
 * WeddingPageData fetched from ModelRegistry and returns that same object.
 */
package unnamed;

import com.torvara.android.model.more.LuckyDay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckyDayParser extends BaseParser {
	@Override
	public Object parse(String jsonData) throws Exception {
		return parseLuckyDays(jsonData);
	}

	/*
	 * 解析黄历翻页页面数据
	 */
	public WeddingPageData parseLuckyDays(String jsonData) throws Exception {
		// The object from the registry is changed in place and returned, so callers receive the
		// same instance the registry handed out.
		WeddingPageData result = (WeddingPageData) ModelRegistry.getByKey("61");
		JSONArray array = new JSONArray(jsonData);

		ArrayList<LuckyDay> luckyDays = new ArrayList<LuckyDay>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			// All eight fields are required. getString throws JSONException when one is missing,
			// which aborts the parse before setLuckyDays runs and leaves the earlier list in
			// place.
			String date = jsonObject.getString("date");
			String nongli = jsonObject.getString("nongli");
			String yi = jsonObject.getString("yi");
			String ji = jsonObject.getString("ji");
			String chong = jsonObject.getString("chong");
			String wuxing = jsonObject.getString("wuxing");
			String pengzu = jsonObject.getString("pengzu");
			String cisui = jsonObject.getString("cisui");

			LuckyDay luckDay = new LuckyDay();
			luckDay.setChong(chong);
			luckDay.setCisui(cisui);
			luckDay.setDate(date);
			luckDay.setJi(ji);
			luckDay.setNongli(nongli);
			luckDay.setPengzu(pengzu);
			luckDay.setWuxing(wuxing);
			luckDay.setWuxing(wuxing);
			luckDay.setYi(yi);
			luckyDays.add(luckDay);
		}
		// The new list replaces any earlier lucky days rather than being appended to them.
		result.setLuckyDays(luckyDays);
		return result;
	}
}
