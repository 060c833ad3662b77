/*
 * Builds a fresh HomeIndexModel from the home index response. The code and msg are copied first,
 * then the has_new, is_hunqing and isAddDiscount flags from the data object. Next comes the tags
 * object, whose arrays keyed "1", "2", "4", "5" and "6" fill, in that order, the top icons, the
 * home modules, the ads, the resource tags and the notice list. Each section builds HomeModule or
 * TagModel entries and gets image URLs through the parseImages helper. Sections 2, 4, 5 and 6 are
 * always set, as empty lists when their array is absent, while top icons are set only when
 * present.
 */
package unnamed;

import com.torvara.android.model.TagModel;
import com.torvara.android.model.more.HomeIndexModel;
import com.torvara.android.model.more.HomeIndexModel.HomeModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeIndexParser extends ResponseParser {

    public HomeIndexParser() {

    }

    @Override
    public Object parse(String s) throws Exception {
        return parseHomeIndex(s);
    }

    public HomeIndexModel parseHomeIndex(String s) throws Exception {
        HomeIndexModel mHomeIndexModel = new HomeIndexModel();
        JSONObject jsonObject = new JSONObject(s);
        String code = jsonObject.optString("code");
        mHomeIndexModel.setCode(code);
        String msg = jsonObject.optString("msg");
        mHomeIndexModel.setMsg(msg);

        JSONObject dataObject = jsonObject.optJSONObject("data");


        String has_new = dataObject.optString("has_new");
        mHomeIndexModel.setHasNew(has_new);

        String is_hunqing = dataObject.optString("is_hunqing");
        mHomeIndexModel.setIsHasHunQing(is_hunqing);

        String isAddDiscount = dataObject.optString("isAddDiscount");
        mHomeIndexModel.setIsAddDiscount(isAddDiscount);

        JSONObject tagsObject = dataObject.optJSONObject("tags");
        // A missing tags object becomes an empty one, so every section lookup below returns null
        // and the section lists stay empty instead of the parse failing.
        if (tagsObject == null) {
            tagsObject = new JSONObject();
        }

        // Only the first element of tag "1" is read, and its images become the top icon list.
        JSONArray topIconJsonArray = tagsObject.optJSONArray("1");
        if (topIconJsonArray != null && topIconJsonArray.length() > 0) {
            JSONObject topIconObject = topIconJsonArray.optJSONObject(0);
            if (topIconObject != null) {
                List<String> topIcons = parseImages(topIconObject);
                mHomeIndexModel.setTopIconInfo(topIcons);
            }
        }

        //home bizs list data
        JSONArray tagsJsonArray = tagsObject.optJSONArray("2");
        ArrayList<HomeModule> homeModules = new ArrayList<>();

        if (tagsJsonArray != null) {
            JSONObject moduleObject = null;
            for (int i = 0; i < tagsJsonArray.length(); i++) {
                moduleObject = tagsJsonArray.optJSONObject(i);
                // HomeModule is an inner class, so each instance is created through the model it
                // belongs to.
                HomeModule mHomeModule = mHomeIndexModel.new HomeModule();

                String name = moduleObject.optString("name");
                mHomeModule.setText(name);

                String name1 = moduleObject.optString("name1");
                mHomeModule.setTagName(name1);

                String url = moduleObject.optString("url");
                mHomeModule.setUrl(url);

                String type = moduleObject.optString("type");
                mHomeModule.setType(type);

                List<String> imgUrls = parseImages(moduleObject);
                // A module keeps just its first image as the path; any further images are dropped.
                if (imgUrls.size() > 0) {
                    mHomeModule.setPath(imgUrls.get(0));
                }
                homeModules.add(mHomeModule);
            }
        }
        // The module list is set even when tag "2" is absent, leaving an empty list.
        mHomeIndexModel.setHomeIndexModules(homeModules);

        JSONArray advertisementsJsonArray = tagsObject.optJSONArray("4");
        ArrayList<HomeModule> advertisments = new ArrayList<>();
        if (advertisementsJsonArray != null) {
            JSONObject adJsonObject = null;
            for (int i = 0; i < advertisementsJsonArray.length(); i++) {
                adJsonObject = advertisementsJsonArray.optJSONObject(i);
                HomeModule mHomeModule = mHomeIndexModel.new HomeModule();
                // bizTypeName stays empty for ads. The type set here is overwritten from the JSON
                // below.
                mHomeModule.setType("");
                mHomeModule.setBizTypeName("");

                String id = adJsonObject.optString("id");
                mHomeModule.setId(id);

                String url = adJsonObject.optString("url");
                mHomeModule.setUrl(url);

                String name = adJsonObject.optString("name");
                mHomeModule.setText(name);

                String name1 = adJsonObject.optString("name1");
                mHomeModule.setText2(name1);

                String type = adJsonObject.optString("type");
                mHomeModule.setType(type);

                // tongji is the ad's one-based position, e.g. the third ad gets "3".
                String tongJi = (i + 1) + "";
                mHomeModule.setTongji(tongJi);

                List<String> imgUrls = parseImages(adJsonObject);
                if (imgUrls.size() > 0) {
                    mHomeModule.setPath(imgUrls.get(0));
                }

                advertisments.add(mHomeModule);
            }

        }
        mHomeIndexModel.setHomeIndexAd(advertisments);

        JSONArray resourceTagsArray = tagsObject.optJSONArray("5");
        List<HomeModule> resourceTagList = new ArrayList<HomeModule>();
        if (resourceTagsArray != null) {

            for (int i = 0; i < resourceTagsArray.length(); i++) {
                JSONObject resourceTagObject = resourceTagsArray.optJSONObject(i);
                if (resourceTagObject != null) {
                   HomeModule resourceTag = mHomeIndexModel.new HomeModule();
                    resourceTag.setId(resourceTagObject.optString("id"));
                    resourceTag.setText(resourceTagObject.optString("name"));
                    List<String> urls = parseImages(resourceTagObject);
                    // A resource tag needs at least two images: the first becomes the path and the
                    // second the urlType. With zero or one image neither is set, yet the tag is
                    // still added.
                    if (urls.size() > 1) {
                        resourceTag.setPath(urls.get(0));
                        resourceTag.setUrlType(urls.get(1));
                    }

                    resourceTagList.add(resourceTag);
                }
            }
        }
        mHomeIndexModel.setTabResList(resourceTagList);

        //notice
        JSONArray noticeJsonArray = tagsObject.optJSONArray("6");
        List<TagModel> noticeList = new ArrayList<>();
        if (noticeJsonArray != null) {
            JSONObject noticeObject = null;
            for (int i = 0; i < noticeJsonArray.length(); i++) {
                noticeObject = noticeJsonArray.optJSONObject(i);
                if (noticeObject != null) {
                    TagModel articleModel = new TagModel();
                    articleModel.setId(noticeObject.optString("id"));
                    articleModel.setName(noticeObject.optString("name"));
                    articleModel.setName1(noticeObject.optString("name1"));
                    articleModel.setType(noticeObject.optString("type"));
                    articleModel.setUrl(noticeObject.optString("url"));
                    articleModel.setUpdate_time(noticeObject.optString("update_time"));
                    // Notices keep the full image list, unlike modules and ads.
                    articleModel.setImgs(parseImages(noticeObject));
                    noticeList.add(articleModel);
                }
            }
        }
        mHomeIndexModel.setNoticeList(noticeList);

        return mHomeIndexModel;
    }

    /**
     * Collects the image field of each object in the item's imgs array and skips non-object
     * entries. A missing imgs gives an empty list, and an object without image still contributes
     * an empty string.
     */
    private List<String> parseImages(JSONObject itemObject) {
        JSONArray imgJsonArray = itemObject.optJSONArray("imgs");
        List<String> imgUrls = new ArrayList<>();
        if (imgJsonArray != null) {
            for (int i = 0; i < imgJsonArray.length(); i++) {
                JSONObject imgObject = imgJsonArray.optJSONObject(i);
                if (imgObject != null) {
                    String icon = imgObject.optString("image");
                    imgUrls.add(icon);
                }
            }
        }
        return imgUrls;
    }


}
