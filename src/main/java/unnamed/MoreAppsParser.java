/*
 * Parses a page of app entries and merges them into the WeddingPageData obtained from
 * ModelRegistry, either replacing or appending depending on the replace flag. It then records
 * whether more items remain.
 */
package unnamed;

import com.torvara.android.model.more.MoreApps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsParser extends BaseParser {
	/**
	 * Defaults to false, so unless setReplace(true) is called before parsing, each call appends
	 * its page to the apps already stored.
	 */
	boolean replace = false;

	@Override
	public Object parse(String jsonData) throws Exception {
		return parseMoreApps(jsonData);
	}

	/*
	 * 解析更多应用页面数据
	 */
	public WeddingPageData parseMoreApps(String jsonData) throws Exception {
		WeddingPageData result = (WeddingPageData) ModelRegistry.getByKey("61");
		JSONObject jsonObject = new JSONObject(jsonData);
		// "count" is stored as the more-apps count and is the total for the has-more check.
		String count = jsonObject.getString("count");

		JSONArray array = jsonObject.getJSONArray("items");
		ArrayList<MoreApps> moreApps = new ArrayList<MoreApps>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			String id = object.getString("id");
			String title = object.getString("title");
			String logoUrl = object.getString("logo");
			String comment = object.getString("comment");
			String download = object.getString("download");
			MoreApps obj = new MoreApps();
			obj.setId(id);
			obj.setComment(comment);
			obj.setDownload(download);
			obj.setLogo(logoUrl);
			obj.setTitle(title);
			moreApps.add(obj);
		}

		result.setMoreAppsCount(count);
		if (replace) {
			result.setMoreApps(moreApps);
		} else {
			// Appending works on a deep copy of the stored list, so the list previously held by
			// result is not modified; the merged copy is set in its place.
			ArrayList<MoreApps> oldMoreApps = CollectionUtil.deepCopy(result.getMoreApps());
			oldMoreApps.addAll(moreApps);
			result.setMoreApps(oldMoreApps);
		}

		// The has-more check compares the merged size with "count". With count "25", 10 stored and
		// 10 new, 20 < 25 gives true; after another 10, 30 < 25 gives false.
		boolean moreAppsHasMore = result.getMoreApps().size() < NumberParser.toInt(count);
		result.setMoreAppsHasMore(moreAppsHasMore);
		return result;
	}

	public void setReplace(boolean replace) {
		this.replace = replace;
	}
}
