/*
 * Parses a wedding-celebration series detail response into a WeddingCelebrationSeriesDetailModel
 * and, on success, publishes it to the CelebrationCaseState obtained from ModelRegistry in the
 * constructor. A code other than 1 yields an empty model that is returned but not stored. On
 * success, the inherited parseDetailExtras sees the raw response first. The data object's fields,
 * selling points, events, team and venue properties and related cases are then copied into the
 * model. The model is stored only after every part is filled. Missing optional arrays or objects
 * leave empty lists, an unset events map or an empty info model rather than failing.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.weddingCelebration.WeddingCelebrationRelatedModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CelebrationSeriesDetailParser extends DetailParser {

	/**
	 * Looked up once per parser instance, so every parse by this instance writes to the same state
	 * object.
	 */
	private CelebrationCaseState caseState;

	public CelebrationSeriesDetailParser() {

		caseState = (CelebrationCaseState) ModelRegistry.getByKey("87");
	}

	@Override
	public Object parse(String response) throws Exception {

		return parseCelebrationDetail(response);
	}

	public WeddingCelebrationSeriesDetailModel parseCelebrationDetail(
			String response) throws Exception {

		JSONObject mainObject = new JSONObject(response);
		String code = mainObject.optString("code");

		WeddingCelebrationSeriesDetailModel model = new WeddingCelebrationSeriesDetailModel();

		if ("1".equals(code)) {

			JSONObject object = mainObject.optJSONObject("data");
			// parseDetailExtras gets the full response text, not the data object, and fills its
			// fields on the same model before the fields below are set.
			parseDetailExtras(response, model);
			WeddingCelebrationSeriesInfoModel seriesInfoModel = new WeddingCelebrationSeriesInfoModel();
			model.setSeries_id(object.optString("id"));

			String series_name = object.optString("name");
			model.setSeries_name(series_name);
			String biz_id = object.optString("bizId");
			model.setBiz_id(biz_id);

			/* 婚庆设计商户名称 */
			model.setBiz_name(object.optString("bizName"));

			/* 商品价格 */
			model.setSeries_price(object.optString("priceDxl"));

			/* 市场价，原价 */
			model.setMarketPrice(object.optString("priceOpen"));

			/* 商品评分 */
			String score = object.optString("score");
			// A missing or empty score becomes 0, so the model never holds an empty score. A
			// present value such as 4.5 is kept as text.
			if (TextUtils.isEmpty(score)) {
				score = "0";
			}
			model.setSeries_score(score);

			/* 移动端跳转页面 */
			model.setWap_url(object.optString("wapUrl"));

			/* 商品封面图 */
			model.setCoverImageUrl(object.optString("cover"));

			/* 商品专属封面图 */
			model.setGoodsCoverImageUrl(object.optString("goods_cover"));

			/* 相关客片数量 */
			model.setRelatedCaseCount(object.optString("relateCount"));

			/* 是否自定义flag */
			model.setFu_flag(object.optString("fu_flag"));

			/* 返利 */
			model.setBack(object.optString("back"));

			/* 销售数量 */
			model.setSalesNum(object.optString("salesNum"));

			/* 是否展示拨打电话图标 */
			model.setThird_call(object.optString("third_call"));

			/* 商户logo */
			model.setBizLogo(object.optString("logo"));

			/* 商户星级 */
			model.setLayer(object.optString("layer"));

			/* 商户推荐指数 */
			model.setRevieMain(object.optString("reviewMain"));

			/* 商户地址 */
			model.setBizAddr(object.optString("address"));

			/* 是否已加入关注 */
			model.setIsFav(object.optString("is_favorite"));

			JSONArray sellingPointArray = object.optJSONArray("bizSellingPoint");
			// The list is created even when bizSellingPoint is absent, so the model always gets a
			// non-null, possibly empty, selling point list. String.valueOf keeps numbers as text,
			// so a number 3 is stored as the string 3.
			ArrayList<String> sellingPoints = new ArrayList<String>();
			if (null != sellingPointArray) {
				for (int i = 0; i < sellingPointArray.length(); i++) {
					sellingPoints.add(String.valueOf(sellingPointArray.get(i)));
				}
			}
			model.setSellingPoints(sellingPoints);

			JSONArray eventsArray = object.optJSONArray("events");
			if (null != eventsArray) {
				// Events are keyed by name, so two entries with the same name leave only the later
				// one's messages. A missing msg array gives an empty message list rather than
				// skipping the event.
				Map<String, ArrayList<String>> events = new HashMap<String, ArrayList<String>>();
				for (int i = 0; i < eventsArray.length(); i++) {
					JSONObject eventObj = eventsArray.optJSONObject(i);
					JSONArray msgArray = eventObj.optJSONArray("msg");
					ArrayList<String> msgs = new ArrayList<String>();
					int msgArrayLength = null != msgArray ? msgArray.length()
							: 0;
					for (int j = 0; j < msgArrayLength; j++) {
						msgs.add(msgArray.optString(j));
					}
					events.put(eventObj.optString("name"), msgs);
				}
				model.setEvents(events);
			}

			// optBoolean gives false when cooperationFlag is missing or cannot be read as a
			// boolean.
			model.setCooperationFlag(object.optBoolean("cooperationFlag"));
			// Without propertys the info model stays as newly built and is still attached below,
			// so callers get an info model either way.
			JSONObject propertysObject = object.optJSONObject("propertys");
			if (null != propertysObject) {

				/* 司仪 */
				seriesInfoModel.setEmcee(propertysObject.optString("teamHost"));

				/* 化妆 */
				seriesInfoModel
						.setMakeup(propertysObject.optString("teamMakeup"));

				/* 摄像 */
				seriesInfoModel.setShooting(propertysObject
						.optString("teamVideo"));

				/* 摄影 */
				seriesInfoModel.setCameraShooting(propertysObject
						.optString("teamPhoto"));

				/* 其他团队 */
				seriesInfoModel
						.setTeamOther(propertysObject.optString("teamOther"));

				/* 迎宾区 */
				seriesInfoModel.setWelcomeArea(propertysObject
						.optString("regionWelcome"));

				/* 典礼区 */
				seriesInfoModel.setCeremonyArea(propertysObject
						.optString("regionCeremony"));

				/* 宴会区 */
				seriesInfoModel.setWeddingArea(propertysObject
						.optString("regionDinning"));

				/* 车头 */
				seriesInfoModel
						.setChetou(propertysObject.optString("decoration"));

				seriesInfoModel.setPenghua(propertysObject.optString("a"));

				/* 新郎胸花 */
				seriesInfoModel
						.setGroomXionghua(propertysObject.optString("b"));

				/* 新娘胸花 */
				seriesInfoModel.setXionghua(propertysObject.optString("c"));

				/* 灯光 */
				seriesInfoModel.setDengguang(propertysObject
						.optString("propLight"));

				/* 追光灯 */
				seriesInfoModel.setZhuiguangdeng(propertysObject
						.optString("e"));

				/* 泡泡机 */
				seriesInfoModel.setPaopaoji(propertysObject.optString("f"));

				/* 附赠项目 */
				seriesInfoModel.setAdditionProject(propertysObject
						.optString("complimentary"));
			}

			model.setSeriesInfoModel(seriesInfoModel);

			// Related cases keep the order of the relate array. A missing array stores an empty
			// list.
			JSONArray arrays = object.optJSONArray("relate");
			ArrayList<WeddingCelebrationRelatedModel> values = new ArrayList<WeddingCelebrationRelatedModel>();
			if (null != arrays) {
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject jsonObject = arrays.optJSONObject(i);
					WeddingCelebrationRelatedModel relatedModel = new WeddingCelebrationRelatedModel();

					/* 商户id */
					relatedModel.setBiz_id(jsonObject.optString("bizId"));

					/* 案例id */
					relatedModel.setCase_id(jsonObject.optString("id"));

					/* 案例名称 */
					relatedModel.setCase_name(jsonObject.optString("name"));

					/* 机构名称 */
					relatedModel.setBiz_name(jsonObject.optString("bizName"));

					/* 场景大图Url */
					relatedModel.setCase_image_url(jsonObject
							.optString("cover"));

					/* 案例价格 */
					String price = (!jsonObject.optString("price").isEmpty() && jsonObject.optString("price") != null) ? jsonObject
							.optString("price") : "暂无";
					// A missing or empty price is replaced by the fixed text 暂无. For example, an
					// empty price gives 暂无 while 8800 stays 8800.
					relatedModel.setCase_price(price);

					/* 跳转到商户的URL */
					relatedModel.setBizUrl(jsonObject.optString("bizUrl"));

					values.add(relatedModel);
				}
			}

			model.setRelatedModelArrayList(values);

			// Stored only on success and after all parts are set, so the state receives the model
			// fully filled.
			caseState.setSeriesDetail(model);
		}

		return model;
	}

}
