/*
 * Builds a fresh HomeIndexModel from the wedding home response. The code and msg are always
 * copied, but everything else needs a data object; without one the model carries only those two.
 * With data, it reads the three flags, the top icons from tags "1", a module for each entry of
 * bizs, and four category sections: weddingHotel, weddingPhoto, weddingPlan and weddingCar. Each
 * category goes through parseTypeModules with its own bizTypeName. parseTypeModules wraps a
 * category's entries in a single HomeTypeModule, so each category setter receives a one-element
 * list.
 */
package unnamed;

import com.torvara.android.model.more.HomeIndexModel;
import com.torvara.android.model.more.HomeIndexModel.HomeModule;
import com.torvara.android.model.more.HomeIndexModel.HomeTypeModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWeddingIndexParser extends ResponseParser {

    public HomeWeddingIndexParser() {

    }

    @Override
    public Object parse(String s) throws Exception {
        return parseHomeWeddingIndex(s);
    }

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
            // tags is optional here; without it the top icons are simply not set.
            if (tagsObject != null) {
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
                JSONArray bizsJsonArray = dataObject.optJSONArray("bizs");
                ArrayList<HomeModule> homeModules = new ArrayList<>();

                if (bizsJsonArray != null) {
                    JSONObject bizObject = null;
                    for (int i = 0; i < bizsJsonArray.length(); i++) {
                        bizObject = bizsJsonArray.optJSONObject(i);
                        HomeModule mHomeModule = mHomeIndexModel.new HomeModule();

                        String name = bizObject.optString("name");
                        mHomeModule.setText(name);

                        String desc = bizObject.optString("desc");
                        mHomeModule.setTagName(desc);

                        String app_url = bizObject.optString("app_url");
                        mHomeModule.setUrl(app_url);

                        // Every biz module gets the fixed type "9" instead of a type read from the
                        // JSON. Its image comes from ico rather than from an imgs array.
                        mHomeModule.setType("9");

                        String ico = bizObject.optString("ico");
                        mHomeModule.setPath(ico);

                        homeModules.add(mHomeModule);
                    }
                }
                // The bizs module list is set even when bizs is absent, as an empty list.
                mHomeIndexModel.setHomeIndexModules(homeModules);
            }


            // Each category is parsed independently. A missing array still yields one
            // HomeTypeModule with an empty module list, never an empty outer list.
            ArrayList<HomeTypeModule> weddingHotelModules = parseTypeModules(mHomeIndexModel, dataObject.optJSONArray("weddingHotel"), "HunYan");
            mHomeIndexModel.setHomeHotelModules(weddingHotelModules);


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
     * Returns the image field of each object in imgs and skips non-object entries. A missing imgs
     * gives an empty list, and an object without image adds an empty string.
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
        // The outer list always ends up holding exactly one HomeTypeModule tagged with
        // bizTypeName. The entries below go into its inner module list.
        ArrayList<HomeTypeModule> homeTypeModules = new ArrayList<>();
        ArrayList<HomeModule> homeModules = new ArrayList<>();
        // One wrapper is created on each call, before any entries are read, and tagged with the
        // category name passed in, e.g. "HunYan" for the weddingHotel array.
        HomeTypeModule homeTypeModule = mHomeIndexModel.new HomeTypeModule();
        homeTypeModule.setBizTypeName(bizTypeName);
        if (jsonArray != null) {
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // Non-object entries are skipped, but tongji still uses the raw index, so
                // positions can have gaps: the entries object, null, object give "1" and "3".
                if (jsonObject != null) {
                    HomeModule homeModule = mHomeIndexModel.new HomeModule();

                    String id = jsonObject.optString("id");
                    homeModule.setId(id);

                    String url = jsonObject.optString("url");
                    homeModule.setUrl(url);

                    String cover = jsonObject.optString("cover");
                    homeModule.setPath(cover);

                    String title = jsonObject.optString("name");
                    homeModule.setText(title);

                    String region = jsonObject.optString("region");
                    homeModule.setText2(region);

                    String bizName = jsonObject.optString("bizName");
                    homeModule.setText3(bizName);

                    String tongJi = (i + 1) + "";
                    homeModule.setTongji(tongJi);

                    // Prices prefer the range keys. With priceMin the min price is priceMin,
                    // otherwise price; with priceMax the max price is priceMax, otherwise
                    // marketPrice. An entry with price 2999 and marketPrice 3999 but no range keys
                    // gets min "2999" and max "3999".
                    if (jsonObject.has("priceMin")) {
                        String priceMin = jsonObject.optString("priceMin");
                        homeModule.setMinPrice(priceMin);
                    } else {
                        homeModule.setMinPrice(jsonObject.optString("price"));
                    }

                    if (jsonObject.has("priceMax")) {
                        String priceMax = jsonObject.optString("priceMax");
                        homeModule.setMaxPrice(priceMax);
                    } else {
                        homeModule.setMaxPrice(jsonObject.optString("marketPrice"));
                    }
                    // text2 starts as region and is then overwritten in order: by serviceTime if
                    // present, then by bizId if present, so bizId wins when both exist.
                    if (jsonObject.has("serviceTime")) {
                        String serviceTime = jsonObject.optString("serviceTime");
                        homeModule.setText2(serviceTime);
                    }
                    if (jsonObject.has("bizId")) {
                        String bizId = jsonObject.optString("bizId");
                        homeModule.setText2(bizId);
                    }
                    // These read deskMin and deskMax and fill the desk fields, independent of the
                    // price fallback above.
                    String deskMin = jsonObject.optString("deskMin");
                    homeModule.setMinDesk(deskMin);

                    String deskMax = jsonObject.optString("deskMax");
                    homeModule.setMaxDesk(deskMax);

                    homeModules.add(homeModule);
                }
            }
        }
        // The inner modules are attached after the loop, so the single wrapper carries every entry
        // that was read.
        homeTypeModule.setHomeModules(homeModules);
        homeTypeModules.add(homeTypeModule);
        return homeTypeModules;
    }
}
