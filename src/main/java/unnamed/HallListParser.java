/*
 * Parses a top-level array of banquet halls into Hall objects and replaces the hall list on the
 * registry model under "22". All fourteen keys are read with getString, so a single missing key
 * throws and the model keeps its earlier halls.
 */
package unnamed;

import com.torvara.android.model.hotel.Hall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallListParser extends ResponseParser {
	private HotelDetail result = (HotelDetail) ModelRegistry.getByKey("22");

	@Override
	public Object parse(String response) throws Exception {
		return parseHallList(response);
	}

	/**
	 * 解析酒店的宴会厅列表
	 */
	public CacheBean parseHallList(String json) throws Exception {
		JSONArray halls = new JSONArray(json);
		ArrayList<Hall> hallList = new ArrayList<Hall>();
		for (int i = 0; i < halls.length(); i++) {
			JSONObject hall = halls.getJSONObject(i);
			String id = hall.getString("id");
			String name = hall.getString("name");
			String coverImage = hall.getString("cover_image");
			String minDeskCount = hall.getString("desk_min");
			String maxDeskCount = hall.getString("desk_max");
			String height = hall.getString("height");
			String commendedCount = hall.getString("desk_recommend");
			String column = hall.getString("column");
			String stageSizeWidth = hall.getString("stagesize_width");
			String stageSizeHeight = hall.getString("stagesize_height");
			String comment = hall.getString("comment");

			String area = hall.getString("area");
			String shape = hall.getString("shape");

			String minPay = hall.getString("min_pay");
			Hall hallBean = new Hall();
			hallBean.setHallId(id);
			hallBean.setCloumn(column);
			// The comment text becomes the introduction, and desk_recommend becomes the
			// recommended desk count.
			hallBean.setnIntroduction(comment);
			hallBean.setHeight(height);
			hallBean.setImageUrl(coverImage);
			hallBean.setMaxDeskCount(maxDeskCount);
			hallBean.setMinDeskCount(minDeskCount);
			hallBean.setnRecommendDeskCount(commendedCount);
			hallBean.setName(name);
			// stagesize_height and stagesize_width give the stage size, separate from the hall
			// height read above.
			hallBean.setStageHeight(stageSizeHeight);
			hallBean.setStageWidth(stageSizeWidth);
			hallBean.setArea(area);
			hallBean.setMinPay(minPay);
			hallBean.setShape(shape);
			hallList.add(hallBean);
		}

		result.setHalls(hallList);
		return result;
	}

}
