/*
 * Builds a WeddingSeriesDetailModel from a series detail response and returns it, storing nothing
 * in shared state and not checking code. The inherited parseDetailExtras always sees the raw
 * response first. If data is an object, its scalar fields are copied in, followed by the optional
 * selling points, events, properties, hot goods and image comments. Each optional part is set on
 * the model only when present, so absent parts keep the model's own defaults. Without data, the
 * model carries only what parseDetailExtras set.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.wedding.WeddingSeriesDetailModel;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.model.wedding.WeddingSeriesPropertysModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesDetailParser extends DetailParser {

	@Override
	public Object parse(String response) throws Exception {

		return parseSeriesDetail(response);
	}

	public WeddingSeriesDetailModel parseSeriesDetail(String response)
			throws Exception {

		WeddingSeriesDetailModel detailModel = new WeddingSeriesDetailModel();
		JSONObject mainObject = new JSONObject(response);
		// Runs before the data check, so extras are filled even for a response whose data is
		// missing or not an object.
		parseDetailExtras(response, detailModel);
		// optJSONObject returns null for a missing key or a non-object value, and either case
		// skips all field parsing.
		if (mainObject.optJSONObject("data") != null) {
			JSONObject object = mainObject.optJSONObject("data");
			detailModel.setId(object.optString("id"));

			/* 商品名称 */
			detailModel.setName(object.optString("name"));

			/* 商品所属商户名称 */
			detailModel.setBizName(object.optString("bizName"));

			/* 商品封面 */
			detailModel.setGoods_cover(object.optString("image"));

			/* 套装商品数 */
			detailModel.setGoodsCount(object.optString("goodsCount"));

			/* 是否自定义的标志 */
			detailModel.setFuFlag(object.optString("fu_flag"));

			/* 返利 */
			detailModel.setBack(object.optString("back"));

			/* 返利【文本】 */
			detailModel.setBack_text(object.optString("back_text"));

			/* 是否合作的标志 */
			detailModel.setCooperating_flag(object
					.optString("cooperating_flag"));

			/* 限时 */
			detailModel.setLimit_time(object.optString("limit_time"));

			detailModel.setUrl(object.optString("url"));

			/* 移动端使用的商品地址 */
			detailModel.setWap_url(object.optString("wap_url"));

			/* 商品价格 */
			detailModel.setPrice(object.optString("price"));

			/* 指导价，原价 */
			detailModel.setMarketPrice(object.optString("marketPrice"));

			/* 是否展示 到店 与 附赠的标志 */
			detailModel.setIs_arrival(object.optString("is_arrival"));

			/* 到店文本 */
			detailModel.setArrival_text(object.optString("arrival_text"));

			/* 是否展示 活动 或者 排号都行的 图标 的标志 */
			detailModel.setIs_event(object.optString("is_event"));

			/* 活动或者排号 名称 */
			detailModel.setEvent_text(object.optString("event_text"));

			/* 立即预订底部按钮文案 */
			detailModel.setButton_text(object.optString("button_text"));

			/* 当前商品下，共设置了几件商品 */
			detailModel.setCommoditys_count(object
					.optString("commoditys_count"));

			/* 商品销售数量 */
			detailModel.setSalesNum(object.optString("salesNum"));

			/* 商户logo */
			detailModel.setBizLogo(object.optString("logo"));

			/* 商户星级 */
			detailModel.setLayer(object.optString("layer"));

			/* 推荐指数 */
			detailModel.setRevieMain(object.optString("reviewMain"));

			/* 商户地址 */
			detailModel.setAddress(object.optString("address"));

			/* 商户id */
			detailModel.setBizId(object.optString("bizId"));

			/* 是否已加入关注 */
			detailModel.setIs_favorite(object.optString("is_favorite"));

			// sellingPoint
			JSONArray sellingPointArray = object.optJSONArray("sellingPoint");
			if (sellingPointArray != null) {
				// Numbers and other values are kept as text through String.valueOf, so 12 is
				// stored as the string 12.
				ArrayList<String> sellingPoints = new ArrayList<String>();
				for (int i = 0; i < sellingPointArray.length(); i++) {
					sellingPoints.add(String.valueOf(sellingPointArray.get(i)));
				}
				detailModel.setSellingPoints(sellingPoints);
			}
			// events
			JSONArray eventsArray = object.optJSONArray("events");
			if (eventsArray != null) {
				// Keyed by event name, so a repeated name keeps only the last entry's messages. An
				// entry without msg maps to an empty list.
				Map<String, ArrayList<String>> events = new HashMap<String, ArrayList<String>>();
				for (int i = 0; i < eventsArray.length(); i++) {
					JSONObject eventObj = eventsArray.optJSONObject(i);
					JSONArray msgArray = eventObj.optJSONArray("msg");
					ArrayList<String> msgs = new ArrayList<String>();
					int msgArrayLength = msgArray != null ? msgArray.length()
							: 0;
					for (int j = 0; j < msgArrayLength; j++) {
						msgs.add(msgArray.optString(j));
					}
					events.put(eventObj.optString("name"), msgs);
				}
				detailModel.setEvents(events);
			}

			// Created before the check but attached only when propertys exists, so a missing
			// propertys leaves the model's property field at its default.
			WeddingSeriesPropertysModel propertysModel = new WeddingSeriesPropertysModel();
			JSONObject propertysObj = object.optJSONObject("propertys");
			if (propertysObj != null) {
				/* 新郎礼服数 */
				propertysModel.setGroom_dress_num(propertysObj
						.optString("groomDressNum"));

				/* 新娘礼服数 */
				propertysModel.setBride_dress_num(propertysObj
						.optString("brideDressNum"));

				/* 礼服描述 */
				propertysModel.setDress_comment(propertysObj
						.optString("dressComment"));

				/* 基片数 */
				propertysModel.setPhoto_base_num(propertysObj
						.optString("photoBaseNum"));

				/* 设计版数 */
				propertysModel.setPhoto_design_num(propertysObj
						.optString("photoDesignNum"));

				/* 光盘张数 */
				propertysModel.setPhoto_disk_num(propertysObj
						.optString("photoDiskNum"));

				/* 摄影描述 */
				propertysModel.setPhoto_comment(propertysObj
						.optString("photoComment"));

				/* 外景 */
				propertysModel.setPhoto_outdoor(propertysObj
						.optString("photoOutdoor"));
				/* 内景 */
				propertysModel
						.setPhoto_indoor(propertysObj
								.optString("photoIndoor"));

				/* 拍摄地 */
				propertysModel.setPhoto_location(propertysObj
						.optString("photoLocationComment"));

				/* 拍摄 */
				propertysModel.setService_photograph(propertysObj
						.optString("servicePhotograph"));

				/* 化妆 */
				propertysModel.setService_markup(propertysObj
						.optString("serviceMarkup"));

				/* 服务其他 */
				propertysModel.setService_other(propertysObj
						.optString("serviceOther"));

				/* 相框 */
				propertysModel.setAddition_photoframe(propertysObj
						.optString("additionPhotoframe"));

				/* 相册 */
				propertysModel.setAddition_album(propertysObj
						.optString("additionAlbum"));

				/* 附加说明 */
				propertysModel.setAddition_comment(propertysObj
						.optString("additionComment"));

				/* 其他说明 */
				propertysModel.setMore_comment(propertysObj
						.optString("moreComment"));

				detailModel.setSeriesPropertysModel(propertysModel);
			}

			// Hot goods carry only five fields: back, goodsId, image, name and price.
			JSONArray hotGoodsArray = object.optJSONArray("hotGoods");
			if (hotGoodsArray != null) {
				ArrayList<WeddingSeriesModel> hotSeriesModels = new ArrayList<WeddingSeriesModel>();
				for (int i = 0; i < hotGoodsArray.length(); i++) {
					JSONObject hotGoodObject = hotGoodsArray.optJSONObject(i);
					WeddingSeriesModel hotSeries = new WeddingSeriesModel();
					hotSeries.setBack(hotGoodObject.optString("back"));
					hotSeries.setCid(hotGoodObject.optString("goodsId"));
					hotSeries.setGoods_cover(hotGoodObject.optString("image"));
					hotSeries.setName(hotGoodObject.optString("name"));
					hotSeries.setPrice(hotGoodObject.optString("price"));
					hotSeriesModels.add(hotSeries);
				}
				detailModel.setHotSeriesModels(hotSeriesModels);
			}

			// When present, comment must be an array. Otherwise getJSONArray throws and the
			// exception leaves parseSeriesDetail.
			if (object.has("comment")) {
				JSONArray commentArray = object.getJSONArray("comment");
				ArrayList<String> comments = new ArrayList<String>();
				for (int i = 0; i < commentArray.length(); i++) {
					// Entries whose text is empty are dropped, so a, empty, b gives a and b. Each
					// kept entry is cast to String.
					if (!TextUtils
							.isEmpty(String.valueOf(commentArray.get(i)))) {
						comments.add((String) commentArray.get(i));
					}
				}
				detailModel.setImageComments(comments);
			}
		}

		return detailModel;
	}

}
