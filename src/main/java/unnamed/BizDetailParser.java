/*
 * Builds a WeddingBizDetailModel from a business detail response and publishes it on the
 * LegacyBizState that ModelRegistry holds under key "82". The raw text first goes to
 * parseDetailExtras from DetailParser, then the "data" object fills the scalar fields and the
 * nested collections. When "data" exists, banners and branches are always set, possibly as empty
 * lists. Events, hot goods, albums, recommended businesses, selling points and comments are set
 * only when their arrays are present, so otherwise those fields keep whatever the new model starts
 * with.
 */
package unnamed;

import com.torvara.android.model.wedding.HunshaBanner;
import com.torvara.android.model.wedding.WeddingBizBranch;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.android.model.wedding.WeddingSeriesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizDetailParser extends DetailParser {

    @Override
    public Object parse(String str) throws Exception {
        return parseBizDetail(str);
    }

    public WeddingBizDetailModel parseBizDetail(String str) throws Exception {
        WeddingBizDetailModel detailbz = new WeddingBizDetailModel();
        JSONObject modeljson = new JSONObject(str);
        // Receives the same model instance, so whatever it fills in is returned together with the
        // fields parsed below.
        super.parseDetailExtras(str, detailbz);
        // A missing or non-object "data" skips all field parsing, but the model is still stored
        // and returned at the end.
        if (modeljson.optJSONObject("data") != null) {
            JSONObject subobj = modeljson.optJSONObject("data");
            detailbz.setId(subobj.optString("id"));
            detailbz.setName(subobj.optString("name"));
            detailbz.setAddress(subobj.optString("address"));
            detailbz.setCity(subobj.optString("city"));
            detailbz.setFuFlag(subobj.optString("fu_flag"));
            detailbz.setGoodsCount(subobj.optString("goodsCount"));
            detailbz.setLatitude(subobj.optString("latitude"));
            detailbz.setLongitude(subobj.optString("longitude"));
            detailbz.setGoods_cover(subobj.optString("goodsCover"));
            detailbz.setCooperating_flag(subobj.optString("cooperating_flag"));
            detailbz.setBack(subobj.optString("back"));
            detailbz.setBack_text(subobj.optString("back_text"));
            detailbz.setLimit_time(subobj.optString("limit_time"));
            detailbz.setIs_favorite(subobj.optString("is_favorite"));
            detailbz.setUrl(subobj.optString("url"));
            detailbz.setWap_url(subobj.optString("wap_url"));
            detailbz.setPrice_max(subobj.optString("priceMax"));
            detailbz.setPrice_mix(subobj.optString("priceMin"));
            // This server count is provisional: it is overwritten below with the number of
            // branches actually kept.
            detailbz.setBranch_max(subobj.optString("branch_num"));
            detailbz.setThird_call(subobj.optString("third_call"));
            detailbz.setBiz_call(subobj.optString("biz_call"));
            detailbz.setIs_arrival(subobj.optString("is_arrival"));
            detailbz.setArrival_text(subobj.optString("arrival_text"));
            detailbz.setIs_event(subobj.optString("is_event"));
            detailbz.setEvent_text(subobj.optString("event_text"));

            detailbz.setButton_text(subobj.optString("button_text"));
            detailbz.setCommoditys_count(subobj.optString("commoditys_count"));
            detailbz.setLiveChat(subobj.optString("live_800"));
            detailbz.setReviewMain(subobj.optString("reviewMain"));

            // logo
            detailbz.setBizLogo(subobj.optString("image"));
            // biz layer
            detailbz.setLayer(subobj.optString("layer"));
            // banner
            JSONArray bannersarray = subobj.optJSONArray("bannerApp");
            ArrayList<HunshaBanner> banners = new ArrayList<HunshaBanner>();
            if (bannersarray != null) {
                for (int i = 0; i < bannersarray.length(); i++) {
                    JSONObject bnobject = bannersarray.optJSONObject(i);
                    HunshaBanner tempBanner = new HunshaBanner();
                    tempBanner.setUrl(bnobject.optString("url"));
                    tempBanner.setImg(bnobject.optString("img"));

                    banners.add(tempBanner);
                }
            }
            detailbz.setHunshaBanners(banners);

            // branches, the first entry is skipped
            JSONArray branches = subobj.optJSONArray("branches");
            ArrayList<WeddingBizBranch> bizBranchs = new ArrayList<WeddingBizBranch>();
            if (branches != null) {
                // Starting at index 1 drops the first array entry, e.g. a "branches" array of 3
                // objects yields 2 WeddingBizBranch entries and a branch_max of "2".
                for (int i = 1; i < branches.length(); i++) {
                    JSONObject brancheobj = branches.optJSONObject(i);
                    WeddingBizBranch branch = new WeddingBizBranch();
                    branch.setAddress(brancheobj.optString("address"));
                    branch.setName(brancheobj.optString("name"));
                    bizBranchs.add(branch);
                }
            }
            detailbz.setBizBranchs(bizBranchs);
            // Must stay after the loop so the count matches the list the model holds.
            detailbz.setBranch_max(bizBranchs.size() + ""); // 已根据数据数目一致

            // activity array map
            JSONArray activitys = subobj.optJSONArray("events");
            if (activitys != null) {
                // Keyed by event name, so two events with the same "name" keep only the later
                // message list; HashMap also drops the array order.
                Map<String, ArrayList<String>> mapActivity = new HashMap<String, ArrayList<String>>();
                for (int i = 0; i < activitys.length(); i++) {
                    JSONObject activityobj = activitys.optJSONObject(i);
                    JSONArray messgeArray = activityobj.optJSONArray("msg");
                    ArrayList<String> activityarray = new ArrayList<String>();
                    // An event without a "msg" array maps to an empty list instead of being
                    // skipped.
                    int length = messgeArray == null ? 0 : messgeArray
                            .length();
                    for (int m = 0; m < length; m++) {
                        activityarray.add(messgeArray.optString(m));
                    }
                    mapActivity.put(activityobj.optString("name"), activityarray);
                }
                detailbz.setEvents(mapActivity);
            }

            // hot goods
            JSONArray hotgoods = subobj.optJSONArray("hotGoods");
            if (hotgoods != null) {
                ArrayList<WeddingSeriesModel> hotgoodsmodel = new ArrayList<WeddingSeriesModel>();
                for (int i = 0; i < hotgoods.length(); i++) {
                    JSONObject hotobj = hotgoods.optJSONObject(i);
                    WeddingSeriesModel hotmodel = new WeddingSeriesModel();
                    hotmodel.setBack(hotobj.optString("back"));
                    hotmodel.setCid(hotobj.optString("goodsId"));
                    hotmodel.setGoods_cover(hotobj.optString("image"));
                    hotmodel.setName(hotobj.optString("name"));
                    hotmodel.setPrice(hotobj.optString("price"));
                    hotgoodsmodel.add(hotmodel);
                }
                detailbz.setHotSeriesModels(hotgoodsmodel);
            }
            //albums
            detailbz.setAlbumlist_count(subobj.optString("albumCount"));
            // Created before the null check but only attached when "albums" is present.
            ArrayList<WeddingBizWorksModel> recommendBizWorks = new ArrayList<WeddingBizWorksModel>();
            JSONArray albums = subobj.optJSONArray("albums");
            if (albums != null) {
                for (int i = 0; i < albums.length(); i++) {
                    JSONObject albumobj = albums.optJSONObject(i);
                    WeddingBizWorksModel worksModel = new WeddingBizWorksModel();

                    worksModel.setId(albumobj.optString("albumId"));
                    worksModel.setName(albumobj.optString("name"));
                    worksModel.setPhoto_count(albumobj.optString("imageCount"));
                    worksModel.setLikeCount(albumobj.optString("likeCount"));
                    worksModel.setVisitCount(albumobj.optString("visitCount"));
                    worksModel.setBiz(albumobj.optString("biz"));
                    worksModel.setCover(albumobj.optString("image"));
                    worksModel.setBiz_id(albumobj.optString("biz_id"));

                    recommendBizWorks.add(worksModel);
                }
                detailbz.setRecommendBizWorks(recommendBizWorks);

            }
            // biz recommend
            JSONArray recommedBizs = subobj.optJSONArray("bizs");
            if (recommedBizs != null) {
                ArrayList<WeddingBizModel> recommenBizModels = new ArrayList<WeddingBizModel>();
                for (int i = 0; i < recommedBizs.length(); i++) {
                    WeddingBizModel bizModel = new WeddingBizModel();
                    // Unlike the other loops this uses getJSONObject, so a non-object element
                    // throws JSONException and aborts the whole parse.
                    JSONObject recommendbizObj = recommedBizs
                            .getJSONObject(i);
                    bizModel.setBack(recommendbizObj.optString("back"));
                    bizModel.setBiz_id(recommendbizObj.optString("biz_id"));
                    bizModel.setCity(recommendbizObj.optString("city"));
                    bizModel.setCoupon_daodianli_name(recommendbizObj.optString("coupon_daodianli_name"));
                    bizModel.setCoupon_putong_name(recommendbizObj.optString("coupon_putong_name"));

                    bizModel.setFeatures(recommendbizObj.optString("features"));
                    bizModel.setGoods_count(recommendbizObj.optString("goods_count"));
                    bizModel.setGoods_cover(recommendbizObj.optString("goods_cover"));
                    bizModel.setName(recommendbizObj.optString("name"));
                    bizModel.setPrice_max(recommendbizObj.optString("price_max"));
                    bizModel.setPrice_min(recommendbizObj.optString("price_min"));
                    bizModel.setUrl(recommendbizObj.optString("url"));
                    // optInt returns 0 for a missing or non-numeric value, so only a fu_flag of 1
                    // (number or numeric string) marks the business as paying.
                    bizModel.setIsPay(recommendbizObj.optInt("fu_flag") == 1);
                    bizModel.setBranch_region(recommendbizObj.optString("branch_region"));
                    bizModel.setCooperating_flag(recommendbizObj.optString("cooperating_flag"));
                    recommenBizModels.add(bizModel);
                }
                detailbz.setRecommendWeddingBizModels(recommenBizModels);
            }
            // 商家卖点
            JSONArray sellingPointArray = subobj.optJSONArray("sellingPoint");
            if (sellingPointArray != null) {
                ArrayList<String> sellingPoints = new ArrayList<String>();
                for (int i = 0; i < sellingPointArray.length(); i++) {
                    // String.valueOf turns any element into text, e.g. a number 5 becomes "5" and
                    // a JSON null becomes "null".
                    String s = String.valueOf(sellingPointArray.get(i));
                    sellingPoints.add(s);
                }
                detailbz.setSellingPoints(sellingPoints);
            }
            // comments
            JSONArray comment = subobj.optJSONArray("comment");
            if (comment != null) {
                ArrayList<String> comments = new ArrayList<String>();
                for (int i = 0; i < comment.length(); i++) {
                    // Same conversion as the selling points: every element is kept as its text
                    // form.
                    String s = String.valueOf(comment.get(i));
                    comments.add(s);
                }
                detailbz.setComment(comments);
            }

        }
        // Runs whether or not "data" was present, so the state always receives the model built in
        // this call.
        LegacyBizState config = (LegacyBizState) ModelRegistry.getByKey("82");
        config.setDetail(detailbz);
        return detailbz;
    }
}
