/*
 * Builds a fresh TravelBizListModel from a merchant-list response. It holds the total count and,
 * from the array at data.data, one WeddingBizModel per merchant with its events, coupon names,
 * prices, counts and flags. Nothing is shared with other parsers or with the registry. A response
 * without a top-level data key returns an empty model with no business list set.
 */
package unnamed;

import com.torvara.android.model.travel.TravelBizListModel;
import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.model.wedding.WeddingBizModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeddingBizListParser extends ResponseParser {
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseWeddingBiz(jsonContent);
	}
	
	public TravelBizListModel parseWeddingBiz(String jsonContent) throws Exception{
		
		TravelBizListModel wedings = new TravelBizListModel();
		
		JSONObject o = new JSONObject(jsonContent);
		if(o.has("data")){
			JSONObject obj = o.getJSONObject("data");
			// The merchant array is nested as data.data and is required: getJSONArray throws if it
			// is missing.
			JSONArray objs = obj.getJSONArray("data");
			
			// total is read from the top-level object, not from data, and goes through
			// NumberParser to turn the optString text into an int.
			wedings.setTotal(NumberParser.parseInt(o.optString("total")));
			
			ArrayList<WeddingBizModel> bizs = new ArrayList<WeddingBizModel>();
			
			for(int i=0;i<objs.length();i++){
				WeddingBizModel bizModel = new WeddingBizModel();
				JSONObject bizObj = objs.getJSONObject(i);
				
				// A merchant without an "event" array, or an event without a "text" array, gets
				// an empty list.
				JSONArray actips = bizObj.optJSONArray("event");
				ArrayList<WeddingActivitys> activityList = new ArrayList<WeddingActivitys>();
				for(int j=0; actips != null && j<actips.length(); j++){
					JSONObject activityObj = actips.getJSONObject(j);
					WeddingActivitys activity = new WeddingActivitys();
					activity.setName(activityObj.optString("name"));
					activity.setIcon(activityObj.optString("icon"));
					// title is set only when present, so an event without one keeps whatever value
					// a new WeddingActivitys starts with.
					if(activityObj.has("title")){
						activity.setTitle(activityObj.optString("title"));
					}
					
					JSONArray texts = activityObj.optJSONArray("text");
					ArrayList<String> textList = new ArrayList<String>();
					for(int k=0; texts != null && k<texts.length(); k++){
						// Each text entry is read with optString, so an element that is not a
						// string is stored in its string form.
						String text = texts.optString(k);
						textList.add(text);
					}
					activity.setTexts(textList);
					
					activityList.add(activity);
				}
				bizModel.setActivityses(activityList);
				
				// The remaining scalar fields all use optString, so absent keys become empty
				// strings instead of throwing.
				String back = bizObj.optString("back");
				bizModel.setBack(back);
				String bizId = bizObj.optString("biz_id");
				bizModel.setBiz_id(bizId);
				String city = bizObj.optString("city");
				bizModel.setCity(city);
				String cDLName = bizObj.optString("coupon_daodianli_name");
				bizModel.setCoupon_daodianli_name(cDLName);
				String cPTName = bizObj.optString("coupon_putong_name");
				bizModel.setCoupon_putong_name(cPTName);
				String features = bizObj.optString("features");
				bizModel.setFeatures(features);
				String goodCount = bizObj.optString("goods_count");
				bizModel.setGoods_count(goodCount);
				String goodsCover = bizObj.optString("goods_cover");
				bizModel.setGoods_cover(goodsCover);
				String name = bizObj.optString("name");
				bizModel.setName(name);
				String max = bizObj.optString("priceMax");
				bizModel.setPrice_max(max);
				String min = bizObj.optString("priceMin");
				bizModel.setPrice_min(min);
				String str = bizObj.optString("url");
				bizModel.setUrl(str);
				// fu_flag counts as paid only when it equals 1; an absent key reads as 0 and gives
				// false, as does any other value.
				boolean isPay = bizObj.optInt("fu_flag") == 1 ? true : false;
				bizModel.setIsPay(isPay);
				
				String branckRegion = bizObj.optString("branch_region");
				bizModel.setBranch_region(branckRegion);
				String cooperatingFlag = bizObj.optString("cooperating_flag");
				bizModel.setCooperating_flag(cooperatingFlag);
				String layer = bizObj.optString("layer");
				bizModel.setLayer(layer);
				String travelFlag = bizObj.optString("travelFlag");
				bizModel.setTravelFlag(travelFlag);
				String reviewMain = bizObj.optString("reviewMain");
				bizModel.setReviewMain(reviewMain);
				String albumCount = bizObj.optString("albumCount");
				bizModel.setAlbumCount(albumCount);
				String reviewCount = bizObj.optString("reviewCount");
				bizModel.setReviewCount(reviewCount);
				String couponExplicit = bizObj.optString("couponExplicit");
				bizModel.setCouponExplicit(couponExplicit);
				// Merchants are added in array order, so bizs keeps the order of the response.
				bizs.add(bizModel);
			}
			
			wedings.setBizModels(bizs);
		}
		
		return wedings;
	}
}
