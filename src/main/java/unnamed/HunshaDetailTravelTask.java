/*
 * Builds a travel merchant detail from a merchant detail response. First the shared extras are
 * filled on a new TravelBizDetailModel by the parent's parseDetailExtras. Then the fields,
 * banners, branches, selling points and comments under "data" are copied into the model. Lists are
 * always set, empty when their array is absent.
 */
package unnamed;

import com.torvara.android.model.travel.TravelBizDetailModel;
import com.torvara.android.model.wedding.HunshaBanner;
import com.torvara.android.model.wedding.WeddingBizBranch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Travel merchant detail of /new/wedding/hunshadetail (travelFlag 1). Reads the same keys as the
 * wedding merchant detail (BizDetailParser) into a TravelBizDetailModel; coupons, activities and
 * the discount text come from the shared detail extras.
 */
public class HunshaDetailTravelTask extends DetailParser {

    @Override
    public Object parse(String str) throws Exception {
        TravelBizDetailModel detail = new TravelBizDetailModel();
        // Runs before "data" is checked, so even a response without "data" returns a model
        // carrying the extras.
        super.parseDetailExtras(str, detail);
        JSONObject data = new JSONObject(str).optJSONObject("data");
        if (data == null) {
            return detail;
        }
        detail.setId(data.optString("id"));
        detail.setName(data.optString("name"));
        detail.setAddress(data.optString("address"));
        detail.setFuFlag(data.optString("fu_flag"));
        detail.setLatitude(data.optString("latitude"));
        detail.setLongitude(data.optString("longitude"));
        detail.setCooperating_flag(data.optString("cooperating_flag"));
        detail.setIs_favorite(data.optString("is_favorite"));
        detail.setWap_url(data.optString("wap_url"));
        // Some keys land on differently named fields: priceMin goes to price_mix, live_800 to the
        // live chat, image to the logo.
        detail.setPrice_mix(data.optString("priceMin"));
        detail.setThird_call(data.optString("third_call"));
        detail.setBiz_call(data.optString("biz_call"));
        detail.setLiveChat(data.optString("live_800"));
        detail.setReviewMain(data.optString("reviewMain"));
        detail.setBizLogo(data.optString("image"));
        detail.setLayer(data.optString("layer"));

        ArrayList<HunshaBanner> banners = new ArrayList<HunshaBanner>();
        JSONArray bannerArray = data.optJSONArray("bannerApp");
        if (bannerArray != null) {
            for (int i = 0; i < bannerArray.length(); i++) {
                // Banner entries must be objects, or the next line throws.
                JSONObject item = bannerArray.optJSONObject(i);
                HunshaBanner banner = new HunshaBanner();
                banner.setUrl(item.optString("url"));
                banner.setImg(item.optString("img"));
                banners.add(banner);
            }
        }
        detail.setHunshaBanners(banners);

        // As in the wedding detail, the first entry is the merchant itself and is skipped.
        ArrayList<WeddingBizBranch> branches = new ArrayList<WeddingBizBranch>();
        JSONArray branchArray = data.optJSONArray("branches");
        if (branchArray != null) {
            // Starting at 1 drops the first entry. Three entries give two branches, and one or
            // none give an empty list.
            for (int i = 1; i < branchArray.length(); i++) {
                JSONObject item = branchArray.optJSONObject(i);
                WeddingBizBranch branch = new WeddingBizBranch();
                branch.setAddress(item.optString("address"));
                branch.setName(item.optString("name"));
                branches.add(branch);
            }
        }
        detail.setBizBranchs(branches);

        detail.setSellingPoints(strings(data.optJSONArray("sellingPoint")));
        detail.setComment(strings(data.optJSONArray("comment")));
        return detail;
    }

    private ArrayList<String> strings(JSONArray array) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // String.valueOf keeps non-string entries as their text, e.g. the number 5 becomes
                // "5".
                list.add(String.valueOf(array.get(i)));
            }
        }
        return list;
    }
}
