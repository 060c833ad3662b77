/*
 * Converts a magazine detail response into a Magzine with its id, title, cover path, wap_url,
 * summary and image total. It then adds one MagzinePage per entry of the "shop" array, in array
 * order.
 */
package unnamed;

import com.torvara.android.model.discovery.Magzine;
import com.torvara.android.model.discovery.MagzinePage;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineParser extends BaseParser {

	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseMagazine(jsonStr);
	}

	/**
	 * 解析杂志数据
	 */
	public Magzine parseMagazine(String jsonStr) throws Exception {
		Magzine magzine = new Magzine();// 杂志
		JSONObject respObj = new JSONObject(jsonStr);
		JSONObject dataObject = respObj.optJSONObject("data");
		JSONArray shopArray = dataObject.optJSONArray("shop");
		// 杂志的信息
		String mid = dataObject.optString("id");
		String mname = dataObject.optString("title");
		String cover_image = dataObject.optString("coverPath");// 封面
		String wap_url = dataObject.optString("wap_url");
		String summary = dataObject.optString("summary");// 导读
		// optInt gives 0 when "total_imgs" is missing or not numeric.
		int total_image = dataObject.optInt("total_imgs");// 总照片数

		magzine.setId(mid);
		magzine.setName(mname);
		magzine.setCoverPath(cover_image);
		magzine.setWap_url(wap_url);
		magzine.setSummary(summary);
		magzine.setTotalImage(total_image);
		// 每一页的信息
		if (shopArray != null) {// 有page时
			for (int i = 0, ilen = shopArray.length(); i < ilen; i++) {
				// Each shop entry is expected to be a JSON object; the cast fails for any other
				// value type.
				JSONObject pageObj = (JSONObject) shopArray.get(i);
				MagzinePage magzinePage = new MagzinePage();
				String pageid = pageObj.optString("id");
				String pagename = pageObj.optString("title");
				int isCollect = pageObj.optInt("isCollect", 0);
				int collectionCount = pageObj.optInt("collectionCount");
				String cover_path = pageObj.optString("coverPath");

				magzinePage.setId(pageid);
				magzinePage.setName(pagename);
				// Only exactly 1 counts as collected: isCollect 0, 2 or an absent key (defaulting
				// to 0) all give false.
				magzinePage.setIsCollect(isCollect == 1);
				magzinePage.setCollectionCount(collectionCount);
				magzinePage.setCoverPath(cover_path);

				magzine.addNewPage(magzinePage);
			}
		}
		return magzine;
	}
}
