package unnamed;

import com.torvara.android.model.more.HomeIndexModel;
import com.torvara.android.model.more.HomeIndexModel.HomeModule;
import com.torvara.android.model.more.HomeIndexModel.HomeTypeModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a fresh HomeIndexModel on every call from the wedding home response, without touching the
 * registry.
 */
public class HomeWeddingIndexParser extends ResponseParser {

    public HomeWeddingIndexParser() {

    }

    @Override
    public Object parse(String s) throws Exception {
        return parseHomeWeddingIndex(s);
    }

    /**
     * Code and msg are always copied. Every section below is read only when "data" is an object.
     * Missing sections give empty lists, but top icons stay unset.
     */
    public HomeIndexModel parseHomeWeddingIndex(String s) throws Exception {
        HomeIndexModel mHomeIndexModel = new HomeIndexModel();
        JSONObject jsonObject = new JSONObject(s);
        String code = jsonObject.optString("code");
        mHomeIndexModel.setCode(code);
        String msg = jsonObject.optString("msg");
        mHomeIndexModel.setMsg(msg);

        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            String has_new = dataObject.optString("has_new");
            mHomeIndexModel.setHasNew(has_new);

            String is_hunqing = dataObject.optString("is_hunqing");
            mHomeIndexModel.setIsHasHunQing(is_hunqing);

            String isAddDiscount = dataObject.optString("isAddDiscount");
            mHomeIndexModel.setIsAddDiscount(isAddDiscount);

            JSONObject tagsObject = dataObject.optJSONObject("tags");
            if (tagsObject != null) {
                // Top icons come from the first entry of tags["1"] only.
                JSONArray topIconJsonArray = tagsObject.optJSONArray("1");
                if (topIconJsonArray != null && topIconJsonArray.length() > 0) {
                    JSONObject topIconObject = topIconJsonArray.optJSONObject(0);
                    if (topIconObject != null) {
                        List<String> topIcons = parseTopIcons(topIconObject);
                        mHomeIndexModel.setTopIconInfo(topIcons);
                    }
                }
            }
            if (dataObject != null) {
                // Each business entry becomes a HomeModule whose type is fixed to "9" rather than
                // read from the response. The list is set even when "bizs" is absent.
                JSONArray jsonArray2 = dataObject.optJSONArray("bizs");
                ArrayList<HomeModule> homeModules = new ArrayList<>();

                if (jsonArray2 != null) {
                    JSONObject jsonObject2 = null;
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        jsonObject2 = jsonArray2.optJSONObject(i);
                        HomeModule mHomeModule = mHomeIndexModel.new HomeModule();

                        String name = jsonObject2.optString("name");
                        mHomeModule.setText(name);

                        String desc = jsonObject2.optString("desc");
                        mHomeModule.setTagName(desc);

                        String app_url = jsonObject2.optString("app_url");
                        mHomeModule.setUrl(app_url);

                        mHomeModule.setType("9");

                        String ico = jsonObject2.optString("ico");
                        mHomeModule.setPath(ico);

                        homeModules.add(mHomeModule);
                    }
                }
                mHomeIndexModel.setHomeIndexModules(homeModules);
            }


            // Each of the four categories comes back as a one-element list holding a single
            // HomeTypeModule tagged with the given name.
            ArrayList<HomeTypeModule> wedingHotelModules = parseTypeModules(mHomeIndexModel, dataObject.optJSONArray("weddingHotel"), "HunYan");
            mHomeIndexModel.setHomeHotelModules(wedingHotelModules);


            ArrayList<HomeTypeModule> photoModules = parseTypeModules(mHomeIndexModel, dataObject.optJSONArray("weddingPhoto"), "HunShaSheYing");
            mHomeIndexModel.setHomeWeddingModules(photoModules);

            ArrayList<HomeTypeModule> plans = parseTypeModules(mHomeIndexModel, dataObject.optJSONArray("weddingPlan"), "HunQing");
            mHomeIndexModel.setHomeCelebrationModules(plans);

            ArrayList<HomeTypeModule> cars = parseTypeModules(mHomeIndexModel, dataObject.optJSONArray("weddingCar"), "HunCar");
            mHomeIndexModel.setHomeCarModules(cars);
        }
        return mHomeIndexModel;
    }

    /**
     * Collects the "image" field of each object in "imgs", in order. Non-object entries are
     * skipped, and a missing array gives an empty list.
     */
    private List<String> parseTopIcons(JSONObject topIconObject) {
        JSONArray imgJsonArray = topIconObject.optJSONArray("imgs");
        List<String> topIcons = new ArrayList<>();
        if (imgJsonArray != null) {
            for (int i = 0; i < imgJsonArray.length(); i++) {
                JSONObject imgObject = imgJsonArray.optJSONObject(i);
                if (imgObject != null) {
                    String icon = imgObject.optString("image");
                    topIcons.add(icon);
                }
            }
        }
        return topIcons;
    }

    /**
     * @param mHomeIndexModel 首页数据model
     * @param jsonArray       业务数据
     * @param bizTypeName     业务类型
     * @return 解析好的业务数据
     * @throws Exception
     */
    private ArrayList<HomeTypeModule> parseTypeModules(HomeIndexModel mHomeIndexModel, JSONArray jsonArray, String bizTypeName) throws Exception {
        // Always returns exactly one HomeTypeModule, even for a null or empty array, so index 0 is
        // always present.
        ArrayList<HomeTypeModule> homeTypeModules = new ArrayList<>();
        ArrayList<HomeModule> homeModules = new ArrayList<>();
        HomeTypeModule homeTypeModule = mHomeIndexModel.new HomeTypeModule();
        homeTypeModule.setBizTypeName(bizTypeName);
        if (jsonArray != null) {
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    HomeModule mHomeModule2 = mHomeIndexModel.new HomeModule();

                    String id = jsonObject.optString("id");
                    mHomeModule2.setId(id);

                    String url = jsonObject.optString("url");
                    mHomeModule2.setUrl(url);

                    String cover = jsonObject.optString("cover");
                    mHomeModule2.setPath(cover);

                    String title = jsonObject.optString("name");
                    mHomeModule2.setText(title);

                    String price = jsonObject.optString("region");
                    mHomeModule2.setText2(price);

                    String description = jsonObject.optString("bizName");
                    mHomeModule2.setText3(description);

                    // Tongji is the 1-based position in the source array, and skipped non-objects
                    // still count: the third array element gets "3".
                    String tongJi = (i + 1) + "";
                    mHomeModule2.setTongji(tongJi);

                    // has() decides the source, so a present priceMin or priceMax wins even when
                    // empty. Otherwise min and max come from price and marketPrice.
                    if (jsonObject.has("priceMin")) {
                        String deskMin = jsonObject.optString("priceMin");
                        mHomeModule2.setMinPrice(deskMin);
                    } else {
                        mHomeModule2.setMinPrice(jsonObject.optString("price"));
                    }

                    if (jsonObject.has("priceMax")) {
                        String deskMax = jsonObject.optString("priceMax");
                        mHomeModule2.setMaxPrice(deskMax);
                    } else {
                        mHomeModule2.setMaxPrice(jsonObject.optString("marketPrice"));
                    }
                    // Text2 starts as region and is then replaced by serviceTime, then by bizId,
                    // so the last key present wins: region plus bizId gives bizId.
                    if (jsonObject.has("serviceTime")) {
                        String serviceTime = jsonObject.optString("serviceTime");
                        mHomeModule2.setText2(serviceTime);
                    }
                    if (jsonObject.has("bizId")) {
                        String bizId = jsonObject.optString("bizId");
                        mHomeModule2.setText2(bizId);
                    }
                    // Despite the local names, these read deskMin and deskMax and fill the desk
                    // fields, independent of the price fallback above.
                    String priceMin = jsonObject.optString("deskMin");
                    mHomeModule2.setMinDesk(priceMin);

                    String priceMax = jsonObject.optString("deskMax");
                    mHomeModule2.setMaxDesk(priceMax);

                    homeModules.add(mHomeModule2);
                }
            }
        }
        homeTypeModule.setHomeModules(homeModules);
        homeTypeModules.add(homeTypeModule);
        return homeTypeModules;
    }
}
