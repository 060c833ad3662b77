/*
 * Turns an album list response into WeddingBizWorksModel objects and stores them, with the
 * response's total, in the shared BizWorksState fetched from ModelRegistry. The albumType given to
 * the constructor chooses which pair of state setters receives the result. The exact text
 * ZhaoPianJi fills the works list and works total, and any other value fills the paged works and
 * paged total. The same list is also returned, so callers can use it directly or read it later
 * from the state.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingBizWorksModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser extends ResponseParser {

	private String albumType = "ZhaoPianJi";
	private boolean flag = true;

	public AlbumListParser(String albumType, boolean flag) {

		super();
		this.albumType = albumType;
		this.flag = flag;
	}

	@Override
	public Object parse(String response) throws Exception {

		return parseAlbumList(response);
	}

	public ArrayList<WeddingBizWorksModel> parseAlbumList(String response)
			throws Exception {

		BizWorksState bizWorksState = (BizWorksState) ModelRegistry
				.getByKey("84");
		JSONObject object = new JSONObject(response);
		JSONObject mainObj = object.optJSONObject("data");
		ArrayList<WeddingBizWorksModel> models = new ArrayList<WeddingBizWorksModel>();
		// The list is optional. Without it, or when it is not an array, models stays empty and
		// that empty list is still stored in the state. The data object itself is read without a
		// check, so the response must carry one.
		if (mainObj.has("list")) {
			JSONArray turnPicArray = mainObj.optJSONArray("list");
			if (turnPicArray != null) {
				JSONObject turnPicObject = null;
				for (int i = 0; i < turnPicArray.length(); i++) {
					turnPicObject = turnPicArray.optJSONObject(i);
					WeddingBizWorksModel model = new WeddingBizWorksModel();
					model.setId(turnPicObject.optString("albumId"));
					model.setName(turnPicObject.optString("name"));
					model.setPhoto_count(turnPicObject.optString("imageCount"));
					model.setBiz(turnPicObject.optString("biz"));
					model.setCover(turnPicObject.optString("image"));
					model.setBiz_id(turnPicObject.optString("bizId"));
					model.setVisitCount(turnPicObject.optString("visitCount"));
					models.add(model);
				}
			}
		}

		// With the constant first in equals, a null albumType from the constructor raises no
		// exception and is routed to the paged setters.
		if ("ZhaoPianJi".equals(albumType)) {
			// The same total text goes to setWorksTotal here and to setPagedWorksTotal in the other branch.
			bizWorksState.setWorksTotal(mainObj.optString("total"));
			bizWorksState.setWorksList(models);
		} else {
			bizWorksState.setPagedWorks(models);
			bizWorksState.setPagedWorksTotal(mainObj.optString("total"));
		}

		return models;
	}
}
