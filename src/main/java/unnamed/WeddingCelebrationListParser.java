/*
 * Parses a merchant-list page into a pair of the server total and this page's
 * WeddingCelebrationModel items. It then merges the page into one of two cached lists in the
 * shared search state under "88". The constructor flags choose the cache: isSecondary picks the
 * paged list over the main list, and isFirstPage picks replacing over appending. The no-argument
 * constructor means main list, first page.
 */
package unnamed;

import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 婚庆商家列表的解析Task
 */
public class WeddingCelebrationListParser extends ResponseParser {
	private boolean isSecondary = false;// 为true时读写二级列表缓存
	private boolean isFirstPage = true;

	@Override
	public Object parse(String result) throws Exception {
		return parseCelebrationList(result);
	};

	public WeddingCelebrationListParser(boolean isSecondary, boolean isFirstPage){
		this.isSecondary = isSecondary;
		this.isFirstPage = isFirstPage;
	}
	
	public WeddingCelebrationListParser(){
		this(false, true);
	}
	
	public KeyValuePair<Integer, ArrayList<WeddingCelebrationModel>> parseCelebrationList(String result) throws Exception{
		KeyValuePair<Integer, ArrayList<WeddingCelebrationModel>> pair = 
				new KeyValuePair<Integer, ArrayList<WeddingCelebrationModel>>(); 
		
		CelebrationSearchState store = (CelebrationSearchState) ModelRegistry.getByKey("88");

		//解析结果
		ArrayList<WeddingCelebrationModel> weddingCelebrationModels = null;
		JSONObject object = new JSONObject(result);
		// Without a data key nothing is parsed: weddingCelebrationModels stays null, pair.first
		// stays unset, and on a first page the cache step below stores null.
		if (object.has("data")) {
			object = object.optJSONObject("data");
			
			// 当前搜索条件的总结果
			store.setCommonTotal(NumberParser.parseInt(object.optString("total")));
			pair.first = object.optInt("total");

			// getJSONArray throws JSONException when data has no list array, which fails the whole
			// parse.
			JSONArray wedding_list = object
					.getJSONArray("list");

			weddingCelebrationModels = new ArrayList<WeddingCelebrationModel>();
			for (int i = 0; i < wedding_list.length(); i++) {
				WeddingCelebrationModel item = new WeddingCelebrationModel();

				JSONObject object_list = wedding_list.getJSONObject(i);
				// 活动信息
				if (object_list.has("activitys")) {
					JSONArray activitys = object_list.optJSONArray("activitys");
					ArrayList<WeddingActivitys> wedding_activity = new ArrayList<WeddingActivitys>();
					for (int j = 0; j < activitys.length(); j++) {
						JSONObject activitys_item = activitys.getJSONObject(j);

						WeddingActivitys activity = new WeddingActivitys();
						activity.setName(activitys_item.optString("name"));
						activity.setIcon(activitys_item.optString("icon"));
						if (activitys_item.has("title")) {
							activity.setTitle(activitys_item
									.optString("title"));
						}

						// 文字部分
						JSONArray text_item = activitys_item
								.optJSONArray("text");
						ArrayList<String> texts = new ArrayList<String>();
						for (int k = 0; text_item != null && k < text_item.length(); k++) {
							texts.add(text_item.optString(k));
						}
						activity.setTexts(texts);
						wedding_activity.add(activity);
					}

					item.setActivityses(wedding_activity);
				}

				item.setBiz_id(object_list.optString("id"));
				item.setCover(object_list.optString("cover"));
				item.setRegion(object_list.optString("region"));
				item.setName(object_list.optString("name"));
				item.setPrice_max(object_list.optString("priceMax"));
				item.setPrice_min(object_list.optString("priceMin"));
				item.setStyles(object_list.optString("style"));
				// optBoolean treats only a JSON true or the string "true" as true, so a numeric 1
				// stores "0" here.
				item.setCooperationFlag(object_list.optBoolean("cooperationFlag") ? "1"
						: "0");
				item.setCouponLi(object_list.optBoolean("couponLi"));
				item.setCouponHui(object_list.optBoolean("couponHui"));
				item.setIsFan(object_list.optInt("couponFan") == 1);
				item.setIsPay(object_list.optInt("fu_flag")==1);
				item.setLayer(object_list.optString("layer"));
				item.setGoods_count(object_list.optString("planCount"));
				item.setCoupon_daodianli_name(object_list
						.optString("coupon_daodianli_name"));
				item.setCoupon_putong_name(object_list
						.optString("coupon_putong_name"));
				item.setFeatures(object_list.optString("features"));
				item.setBranch_region(object_list.optString("branch_region"));
				item.setCooperating_flag(object_list.optString("cooperating_flag"));
				item.setReviewMain(object_list.optString("reviewMain"));
				item.setAlbumCount(object_list.optString("albumCount"));
				item.setReviewCount(object_list.optString("reviewCount"));
				item.setCouponExplicit(object_list.optString("couponExplicit"));
				weddingCelebrationModels.add(item);
			}
		}
		// The current cache is read before any write, so that a later page can append to it.
		ArrayList<WeddingCelebrationModel> list = isSecondary?store.getPagedCelebrations():store.getCelebrations();
		
		//处理缓存
		if (isFirstPage) {
			Logger.log("isFirstPage");
			if(isSecondary) {
				store.setPagedCelebrations(weddingCelebrationModels);
			}else{
				store.setCelebrations(weddingCelebrationModels);
			}
		} else {
			Logger.log("not isFirstPage");
			// 多页的缓存处理
			ArrayList<WeddingCelebrationModel> models = 
					CollectionUtil.deepCopy(list);
			models.addAll(weddingCelebrationModels);
			if(isSecondary) {
				store.setPagedCelebrations(models);
			}else{
				store.setCelebrations(models);
			}
		}
		
		//解析完成,返回结果
		pair.second = weddingCelebrationModels;
		return pair;
	}

}
