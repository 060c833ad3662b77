/*
 * Parses a paged series list into WeddingSeriesModel objects and returns them paired with the
 * total count as a KeyValuePair, without touching shared state. Both the total and the list come
 * from data. With no data key, the result is total 0 and an empty list.
 */
package unnamed;

import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.wedding.WeddingSeriesModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesListParser extends ResponseParser {

	@Override
	public Object parse(String response) throws Exception {

		return parseSeriesList(response);
	}

	public KeyValuePair<Integer, ArrayList<WeddingSeriesModel>> parseSeriesList(
			String response) throws Exception {
		JSONObject object = new JSONObject(response);
		ArrayList<WeddingSeriesModel> data = new ArrayList<WeddingSeriesModel>();
		int total = 0;
		if (object.has("data")) {
			JSONObject dataObject = object.optJSONObject("data");
			JSONArray array = dataObject.optJSONArray("list");
			// optInt reads numbers or numeric text, so total 25 or "25" both give 25, and a
			// missing or unreadable total stays 0. The total is read before the list check, so a
			// response with a total but no list still reports the total.
			total = dataObject.optInt("total");
			if (array != null) {
				JSONObject tObject;
				for (int i = 0; i < array.length(); i++) {
					tObject = array.optJSONObject(i);
					WeddingSeriesModel model = new WeddingSeriesModel();

					/* 商品编号 */
					model.setCid(tObject.optString("goodsId"));

					/* 商品封面 */
					model.setGoods_cover(tObject.optString("image"));

					/* 商品名称 */
					model.setName(tObject.optString("name"));

					/* 商品价格 */
					model.setPrice(tObject.optString("price"));

					/* 指导价，原价 */
					model.setMarketPrice(tObject.optString("marketPrice"));

					/* 商品所属商户的名称 */
					model.setBizName(tObject.optString("bizName"));

					/* 商品所属商户的id */
					model.setBizId(tObject.optString("bizId"));

					/* 商品销售数量 */
					model.setSaleNum(tObject.optString("salesNum"));

					/* 商品头图 */
					model.setHeaderImage(tObject.optString("goodsHeaderImage"));

					/* 是否有推荐搭配标签 */
					model.setRecommendFlag(tObject.optString("recommendFlag"));

					/* 标签值 */
					model.setSole(tObject.optString("sole"));

					/* 商品封面图 */
					model.setImg(tObject.optString("img"));

					// The id key is stored separately from goodsId, which went to setCid above.
					model.setId(tObject.optString("id"));

					data.add(model);
				}
			}
		}

		// The pair's key is the server total, not data.size(): a page of 10 out of 25 returns 25
		// with 10 models.
		return new KeyValuePair<Integer, ArrayList<WeddingSeriesModel>>(total,
				data);
	}
}
