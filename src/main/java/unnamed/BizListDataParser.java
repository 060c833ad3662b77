/*
 * Parses one page of business search results, where the businesses sit in a "data" array nested
 * inside the top-level "data" object. The reported total goes to the BizSearchState that
 * ModelRegistry holds under key "81". The parsed page then either replaces or extends one of that
 * state's two lists. The constructor flags pick the list (search list when fromCache is true,
 * common list otherwise) and decide between replacing and appending. The return value is always
 * just this page, never the accumulated list.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.model.wedding.WeddingBizModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizListDataParser extends ResponseParser {

    /**
     * Chooses which state list is read and written: the search list when true, the common list
     * when false.
     */
    private boolean isFromCache = false;
    /**
     * When true the page replaces the chosen list; when false it is appended to what the list
     * already holds.
     */
    private boolean isFirstPage = true;

    @Override
    public Object parse(String str) throws Exception {
        return parseBizList(str);
    }

    public BizListDataParser(boolean fromCache, boolean requestFirstPage) {
        isFromCache = fromCache;
        this.isFirstPage = requestFirstPage;
    }

    /**
     * Defaults to a first page of the common list.
     */
    public BizListDataParser() {
        this(false, true);
    }

    public ArrayList<WeddingBizModel> parseBizList(String str)
            throws Exception {
        BizSearchState config = (BizSearchState) ModelRegistry.getByKey("81");
        // Stays null when the response has no "data" key, and that null is what gets stored or
        // returned.
        ArrayList<WeddingBizModel> bizlist = null;
        JSONObject biz_list = new JSONObject(str);
        if (biz_list.has("data")) {
            // getJSONObject and getJSONArray throw JSONException when the nested object or its
            // "data" array is missing, so the state lists are then left unchanged.
            JSONObject subobj = biz_list.getJSONObject("data");
            JSONArray bizarray = subobj.getJSONArray("data");
            // The total is written before the items are parsed, so a failure in the loop still
            // leaves the new total in place.
            config.setCommonTotal(NumberParser.parseInt(subobj.optString("total")));
            bizlist = new ArrayList<WeddingBizModel>();
            for (int i = 0; i < bizarray.length(); i++) {
                WeddingBizModel bizmodel = new WeddingBizModel();
                JSONObject subjson = bizarray.getJSONObject(i);
                // activity
                JSONArray temparray = subjson.optJSONArray("event");
                ArrayList<WeddingActivitys> activityses = new ArrayList<WeddingActivitys>();

                // A business without an "event" array, or an event without a "text" array, gets
                // an empty list.
                for (int m = 0; temparray != null && m < temparray.length(); m++) {
                    JSONObject tepmobj = temparray.getJSONObject(m);
                    WeddingActivitys activitys = new WeddingActivitys();
                    activitys.setName(tepmobj.optString("name"));
                    activitys.setIcon(tepmobj.optString("icon"));
                    if (tepmobj.has("title")) {
                        activitys.setTitle(tepmobj.optString("title"));
                    }
                    JSONArray arraytext = tepmobj.optJSONArray("text");
                    ArrayList<String> texts = new ArrayList<String>();
                    for (int k = 0; arraytext != null && k < arraytext.length(); k++) {
                        String s = arraytext.optString(k);
                        texts.add(s);
                    }
                    activitys.setTexts(texts);
                    activityses.add(activitys);

                }
                bizmodel.setActivityses(activityses);
                bizmodel.setBack(subjson.optString("back"));
                bizmodel.setBiz_id(subjson.optString("biz_id"));
                bizmodel.setCity(subjson.optString("city"));
                bizmodel.setCoupon_daodianli_name(subjson
                        .optString("coupon_daodianli_name"));

                bizmodel.setCoupon_putong_name(subjson
                        .optString("coupon_putong_name"));

                bizmodel.setFeatures(subjson.optString("features"));
                bizmodel.setGoods_count(subjson.optString("goods_count"));
                bizmodel.setGoods_cover(subjson.optString("goods_cover"));
                bizmodel.setName(subjson.optString("name"));
                bizmodel.setPrice_max(subjson.optString("priceMax"));
                bizmodel.setPrice_min(subjson.optString("priceMin"));
                bizmodel.setUrl(subjson.optString("url"));
                // Only a fu_flag of 1 counts as paying; a missing flag reads as 0 and gives false.
                bizmodel.setIsPay(subjson.optInt("fu_flag") == 1);
                bizmodel.setBranch_region(subjson.optString("branch_region"));
                bizmodel.setCooperating_flag(subjson
                        .optString("cooperating_flag"));

                bizmodel.setLayer(subjson.optString("layer"));
                bizmodel.setTravelFlag(subjson.optString("travelFlag"));
                bizmodel.setReviewMain(subjson.optString("reviewMain"));
                bizmodel.setAlbumCount(subjson.optString("albumCount"));
                bizmodel.setReviewCount(subjson.optString("reviewCount"));
                bizmodel.setCouponExplicit(subjson
                        .optString("couponExplicit"));

                bizlist.add(bizmodel);
            }
        }
        // Read before any setter runs, so on later pages this is the list accumulated from earlier
        // pages.
        ArrayList<WeddingBizModel> mListwed = isFromCache ? config
                .getSearchList() : config.getCommonList();
        if (isFirstPage) {
            Logger.log("isFirstPage");
            if (isFromCache) {
                config.setSearchList(bizlist);
            } else {
                config.setCommonList(bizlist);
            }
        } else {
            Logger.log("not isFirstPage");
            // The result of CollectionUtil.deepCopy is extended and stored in place of the old
            // list, e.g. 20 stored businesses plus a page of 10 stores a list of 30 while 10 are
            // returned.
            mListwed = CollectionUtil.deepCopy(mListwed);
            mListwed.addAll(bizlist);
            if (isFromCache) {
                config.setSearchList(mListwed);
            } else {
                config.setCommonList(mListwed);
            }
        }
        return bizlist;
    }

}
