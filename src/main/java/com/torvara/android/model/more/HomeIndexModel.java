/*
 * Holds one home-screen payload as a plain data object. It carries the status strings msg and
 * code, notice and icon lists, tab and ad entries, and several lists of HomeTypeModule, each of
 * which bundles a type label with its own HomeModule entries. The accessors only store and return
 * values, with no checks or conversion. Getters hand back the stored list itself, so a caller that
 * edits a returned list edits this model's list too.
 */
package com.torvara.android.model.more;

import com.torvara.android.model.TagModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class HomeIndexModel  extends BaseModel {

    private String msg;
    private String code;
    private static final long serialVersionUID = 1L;
    /**
     * Two-level list: each inner list is one group of HomeTypeModule objects, held separately from
     * the single-category lists below.
     */
    private ArrayList<ArrayList<HomeTypeModule>> homeAllModules;

    private List<TagModel> noticeList;
    private List<String> topIconInfo;
    private List<HomeModule> tabResList;
    /**
     * Same two-level shape as homeAllModules, but its entries are HomeRecommendItemModel objects.
     */
    private ArrayList<ArrayList<HomeRecommendItemModel>> recommendItemModels;
    private ArrayList<HomeTypeModule> homeWeddingModules;
    private ArrayList<HomeTypeModule> homeHoneyModules;
    private ArrayList<HomeTypeModule> homeHotelModules;
    private ArrayList<HomeTypeModule> homeCelebrationModules;
    private ArrayList<HomeTypeModule> homeCarModules;
    private ArrayList<HomeTypeModule> homeAllTypeModules;
    private ArrayList<HomeModule> homeIndexModules;
    private ArrayList<HomeModule> homeIndexAd;
    /**
     * Starts as the empty string rather than null, so hasNew() returns a non-null value until a
     * caller sets null.
     */
    private String hasNew = "";
    /**
     * Has no default, so getIsHasHunQing() returns null until it is set, unlike hasNew and
     * isAddDiscount.
     */
    private String isHasHunQing;
    /**
     * Defaults to the string "0". The setter stores whatever it is given, including null or empty,
     * and does not fall back to this value.
     */
    private String isAddDiscount = "0";

    /**
     * Returns the stored list itself, not a copy, and the other list getters here do the same.
     */
    public List<String> getTopIconInfo() {
        return topIconInfo;
    }

    public void setTopIconInfo(List<String> topIconInfo) {
        this.topIconInfo = topIconInfo;
    }

    public List<HomeModule> getTabResList() {
        return tabResList;
    }

    public void setTabResList(List<HomeModule> tabResList) {
        this.tabResList = tabResList;
    }

    public List<TagModel> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<TagModel> noticeList) {
        this.noticeList = noticeList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Static accessor for the serialVersionUID constant, so it always returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Getter for hasNew without the usual get prefix, so callers must use this exact name.
     */
    public String hasNew() {
        return hasNew;
    }

    public void setHasNew(String hasNew) {
        this.hasNew = hasNew;
    }

    public String getIsHasHunQing() {
        return isHasHunQing;
    }
    public void setIsHasHunQing(String isHasHunQing) {
        this.isHasHunQing = isHasHunQing;
    }

    public ArrayList<ArrayList<HomeTypeModule>> getHomeAllModules() {
        return homeAllModules;
    }



    /**
     * Replaces the whole nested list reference. Passing null leaves getHomeAllModules() returning
     * null.
     */
    public void setHomeAllModules(
            ArrayList<ArrayList<HomeTypeModule>> homeAllModules) {
        this.homeAllModules = homeAllModules;
    }

    public ArrayList<HomeTypeModule> getHomeCelebrationModules() {
        return homeCelebrationModules;
    }

    public void setHomeCelebrationModules(
            ArrayList<HomeTypeModule> homeCelebrationModules) {
        this.homeCelebrationModules = homeCelebrationModules;
    }

    public ArrayList<HomeTypeModule> getHomeHoneyModules() {
        return homeHoneyModules;
    }

    public void setHomeHoneyModules(ArrayList<HomeTypeModule> homeHoneyModules) {
        this.homeHoneyModules = homeHoneyModules;
    }

    public ArrayList<HomeTypeModule> getHomeHotelModules() {
        return homeHotelModules;
    }

    public void setHomeHotelModules(ArrayList<HomeTypeModule> homeHotelModules) {
        this.homeHotelModules = homeHotelModules;
    }

    public ArrayList<HomeTypeModule> getHomeWeddingModules() {
        return homeWeddingModules;
    }

    public void setHomeWeddingModules(ArrayList<HomeTypeModule> homeWeddingModules) {
        this.homeWeddingModules = homeWeddingModules;
    }

    public ArrayList<HomeTypeModule> getHomeAllTypeModules() {
        return homeAllTypeModules;
    }

    public void setHomeAllTypeModules(ArrayList<HomeTypeModule> homeAllTypeModules) {
        this.homeAllTypeModules = homeAllTypeModules;
    }

    public ArrayList<ArrayList<HomeRecommendItemModel>> getRecommendItemModels() {
        return recommendItemModels;
    }

    public void setRecommendItemModels(ArrayList<ArrayList<HomeRecommendItemModel>> recommendItemModels) {
        this.recommendItemModels = recommendItemModels;
    }

    public ArrayList<HomeModule> getHomeIndexAd() {
        return homeIndexAd;
    }

    public void setHomeIndexAd(ArrayList<HomeModule> homeIndexAd) {
        this.homeIndexAd = homeIndexAd;
    }

    public String getIsAddDiscount() {
        return isAddDiscount;
    }

    public void setIsAddDiscount(String isAddDiscount) {
        this.isAddDiscount = isAddDiscount;
    }

    public ArrayList<HomeModule> getHomeIndexModules() {
        return homeIndexModules;
    }

    public void setHomeIndexModules(ArrayList<HomeModule> homeIndexModules) {
        this.homeIndexModules = homeIndexModules;
    }

    public ArrayList<HomeTypeModule> getHomeCarModules() {
        return homeCarModules;
    }

    public void setHomeCarModules(ArrayList<HomeTypeModule> homeCarModules) {
        this.homeCarModules = homeCarModules;
    }

    /**
     * Inner, non-static class, so an instance can only be built through an enclosing
     * HomeIndexModel, for example outer.new HomeTypeModule(), and it keeps a reference to that
     * outer object.
     */
    public class HomeTypeModule extends BaseModel{

        private String type;
        private String bizTypeName;
        /**
         * Starts as an empty list, so getHomeModules() on a fresh instance is non-null. Calling
         * setHomeModules(null) removes that guarantee.
         */
        private ArrayList<HomeModule> homeModules = new ArrayList<HomeModule>();

        public ArrayList<HomeModule> getHomeModules() {
            return homeModules;
        }

        public void setHomeModules(ArrayList<HomeModule> homeModules) {
            this.homeModules = homeModules;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBizTypeName() {
            return bizTypeName;
        }

        public void setBizTypeName(String bizTypeName) {
            this.bizTypeName = bizTypeName;
        }
        
    }

    /**
     * Also a non-static inner class, so it too needs an enclosing HomeIndexModel to be
     * constructed. One instance is a single entry, and the same type serves tabs, ads, index
     * modules and the entries inside HomeTypeModule.
     */
    public class HomeModule extends BaseModel{

        /**
         * These fields have package access, so code in this package can read them directly as well
         * as through the accessors. All are strings, including the price and desk bounds, and none
         * has a default.
         */
        String id;
        String type;
        String path;
        String text;
        String url;
        /**
         * The underscore field names pair with camel-case accessors: getText2 for text_2, getText3
         * for text_3, getUrlType for url_type and getTagName for tag_name.
         */
        String text_2;
        String text_3;
        String url_type;
        String tag_name;
        /**
         * The bounds are kept as raw strings; nothing here parses them or checks that the minimum
         * is not above the maximum.
         */
        String minPrice;
        String maxPrice;
        String minDesk;
        String maxDesk;
        String tongji;
        String bizTypeName;
        String tongjiTxt;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getPath() {
            return path;
        }
        public void setPath(String path) {
            this.path = path;
        }
        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
        public String getText2() {
            return text_2;
        }
        public void setText2(String text_2) {
            this.text_2 = text_2;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getTagName() {
            return tag_name;
        }
        public void setTagName(String tagName) {
            this.tag_name = tagName;
        }
        public String getUrlType() {
            return url_type;
        }
        public void setUrlType(String urlType) {
            this.url_type = urlType;
        }

        public String getTongji() {
            return tongji;
        }

        public void setTongji(String tongji) {
            this.tongji = tongji;
        }

        public String getBizTypeName() {
            return bizTypeName;
        }

        public void setBizTypeName(String bizTypeName) {
            this.bizTypeName = bizTypeName;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getMinDesk() {
            return minDesk;
        }

        public void setMinDesk(String minDesk) {
            this.minDesk = minDesk;
        }

        public String getMaxDesk() {
            return maxDesk;
        }

        public void setMaxDesk(String maxDesk) {
            this.maxDesk = maxDesk;
        }

        public String getText3() {
            return text_3;
        }

        public void setText3(String text3) {
            this.text_3 = text3;
        }

        public String getTongjiTxt() {
            return tongjiTxt;
        }

        public void setTongjiTxt(String tongjiTxt) {
            this.tongjiTxt = tongjiTxt;
        }
    }
}
