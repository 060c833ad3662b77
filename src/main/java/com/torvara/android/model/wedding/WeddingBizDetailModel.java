/*
 * Carries the full detail page for one business on top of BaseDetailModel: basic info, prices,
 * arrival and event flags, location, branches, banners, series, recommended businesses and works,
 * tags and comments. It redeclares events, activityses and payInfos and overrides their getters
 * and setters. For these objects those values live in this class's own fields, and the parent's
 * copies keep their defaults. The parent's other members, such as backText and live800, still work
 * through the inherited methods. Lists and maps start empty, and most String fields start null.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeddingBizDetailModel extends BaseDetailModel {
    /**
     * 服务商详情页
     */
    private static final long serialVersionUID = 1L;
    // 基本属性
    private String id;

    /**
     * Apart from button_text, liveChat and reviewMain, every String field here starts null, so a
     * page built from a partly filled object must check each one.
     */
    private String name;
    private String address;
    private String city;
    private String fuFlag;
    private String goodsCount;
    private String goods_cover;
    private String cooperating_flag;
    private String back;
    private String url;
    private String wap_url;
    /**
     * Paired with price_max, both as text. The two are read and written independently, so nothing
     * here keeps price_mix no greater than price_max.
     */
    private String price_mix;
    private String price_max;
    /**
     * This is not the inherited backText field. setBack_text writes here, while setBackText writes
     * the parent's field, so code must read through the matching getter.
     */
    private String back_text;  //详情页main的文字
    private String limit_time;
    private String branch_max;
    private String is_arrival;
    private String arrival_text;
    private String is_event;
    private String event_text;
    /**
     * Like goodsCount, branch_max and albumlist_count, this is held as text, so it must be parsed
     * before use, with null or "" handled first.
     */
    private String commoditys_count;//套餐数量
    private String is_favorite;
    /**
     * Latitude and longitude are kept as strings. A caller must parse both before use, and either
     * may be null.
     */
    private String latitude; //纬度
    private String longitude; //经度
    private String third_call; //合作方
    private String albumlist_count;
    private String biz_call;
    /**
     * Starts empty, so a button label can be shown without a null check.
     */
    private String button_text = ""; //按钮的文字
    /**
     * Starts empty. The setters store the caller's list itself, so edits made through the caller's
     * reference show up here.
     */
    private ArrayList<WeddingBizBranch> bizBranchs = new ArrayList<WeddingBizBranch>();
    private ArrayList<HunshaBanner> hunshaBanners = new ArrayList<HunshaBanner>();   //动态图



    /**
     * Shadows the parent's events field. Because getEvents and setEvents are overridden below,
     * code holding this object as a BaseDetailModel still reads and writes this map, not the
     * parent's.
     */
    private Map<String, ArrayList<String>> events = new HashMap<String, ArrayList<String>>();


    /**
     * These two start empty, unlike layer, which stays null until set.
     */
    private String liveChat = ""; //企业微聊
    private String reviewMain = "";//评分
    private String layer;//是否是中高端

    /**
     * allSeriesModels and hotSeriesModels are separate lists, and nothing here keeps the hot list
     * a subset of the full one.
     */
    private ArrayList<WeddingSeriesModel> allSeriesModels = new ArrayList<WeddingSeriesModel>();
    private ArrayList<WeddingSeriesModel> hotSeriesModels = new ArrayList<WeddingSeriesModel>();
    private ArrayList<WeddingBizModel> recommendWeddingBizModels = new ArrayList<WeddingBizModel>();
    private ArrayList<WeddingBizWorksModel> recommendBizWorks = new ArrayList<WeddingBizWorksModel>();


    /**
     * Like events, these shadow the parent's fields of the same names. payInfos stays null until
     * setPayInfos is called, so readers must check it.
     */
    private ArrayList<WeddingActivitys> activityses = new ArrayList<WeddingActivitys>(); // 详情页的活动信息
    private WeddingActivitys payInfos = null; // 详情页的支付信息
    private String bizLogo;
    /**
     * Starts empty, but like the other lists it becomes null if its setter is passed null.
     */
    private ArrayList<String> sellingPoints = new ArrayList<String>(); //商户标签
    private ArrayList<String> comment=new ArrayList<String>();
    public ArrayList<String> getComment() {
        return comment;
    }

    public void setComment(ArrayList<String> comment) {
        this.comment = comment;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFuFlag() {
        return fuFlag;
    }

    public void setFuFlag(String fuFlag) {
        this.fuFlag = fuFlag;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoods_cover() {
        return goods_cover;
    }

    public void setGoods_cover(String goods_cover) {
        this.goods_cover = goods_cover;
    }

    public String getCooperating_flag() {
        return cooperating_flag;
    }

    public void setCooperating_flag(String cooperating_flag) {
        this.cooperating_flag = cooperating_flag;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public String getPrice_mix() {
        return price_mix;
    }

    public void setPrice_mix(String price_mix) {
        this.price_mix = price_mix;
    }

    public String getPrice_max() {
        return price_max;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public String getBack_text() {
        return back_text;
    }

    public void setBack_text(String back_text) {
        this.back_text = back_text;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public String getBranch_max() {
        return branch_max;
    }

    public void setBranch_max(String branch_max) {
        this.branch_max = branch_max;
    }

    public ArrayList<WeddingBizBranch> getBizBranchs() {
        return bizBranchs;
    }

    public void setBizBranchs(ArrayList<WeddingBizBranch> bizBranchs) {
        this.bizBranchs = bizBranchs;
    }

    public ArrayList<HunshaBanner> getHunshaBanners() {
        return hunshaBanners;
    }

    public void setHunshaBanners(ArrayList<HunshaBanner> hunshaBanners) {
        this.hunshaBanners = hunshaBanners;
    }

    public String getIs_arrival() {
        return is_arrival;
    }

    public void setIs_arrival(String is_arrival) {
        this.is_arrival = is_arrival;
    }

    public String getArrival_text() {
        return arrival_text;
    }

    public void setArrival_text(String arrival_text) {
        this.arrival_text = arrival_text;
    }

    public String getIs_event() {
        return is_event;
    }

    public void setIs_event(String is_event) {
        this.is_event = is_event;
    }

    public String getEvent_text() {
        return event_text;
    }

    public void setEvent_text(String event_text) {
        this.event_text = event_text;
    }

    /**
     * Returns this class's events map even through a BaseDetailModel reference, so the parent's
     * map stays empty for this object.
     */
    @Override
    public Map<String, ArrayList<String>> getEvents() {
        return events;
    }

    @Override
    public void setEvents(Map<String, ArrayList<String>> events) {
        this.events = events;
    }

    public String getCommoditys_count() {
        return commoditys_count;
    }

    public void setCommoditys_count(String commoditys_count) {
        this.commoditys_count = commoditys_count;
    }

    public ArrayList<WeddingSeriesModel> getAllSeriesModels() {
        return allSeriesModels;
    }

    public void setAllSeriesModels(ArrayList<WeddingSeriesModel> allSeriesModels) {
        this.allSeriesModels = allSeriesModels;
    }

    public ArrayList<WeddingSeriesModel> getHotSeriesModels() {
        return hotSeriesModels;
    }

    public void setHotSeriesModels(ArrayList<WeddingSeriesModel> hotSeriesModels) {
        this.hotSeriesModels = hotSeriesModels;
    }

    public ArrayList<WeddingBizModel> getRecommendWeddingBizModels() {
        return recommendWeddingBizModels;
    }

    public void setRecommendWeddingBizModels(
            ArrayList<WeddingBizModel> recommendWeddingBizModels) {
        this.recommendWeddingBizModels = recommendWeddingBizModels;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getThird_call() {
        return third_call;
    }

    public void setThird_call(String third_call) {
        this.third_call = third_call;
    }

    public ArrayList<WeddingBizWorksModel> getRecommendBizWorks() {
        return recommendBizWorks;
    }

    public void setRecommendBizWorks(ArrayList<WeddingBizWorksModel> recommendBizWorks) {
        this.recommendBizWorks = recommendBizWorks;
    }

    public String getAlbumlist_count() {
        return albumlist_count;
    }

    public void setAlbumlist_count(String albumlist_count) {
        this.albumlist_count = albumlist_count;
    }

    public String getBiz_call() {
        return biz_call;
    }

    public void setBiz_call(String biz_call) {
        this.biz_call = biz_call;
    }

    @Override
    public ArrayList<WeddingActivitys> getActivityses() {
        return activityses;
    }

    @Override
    public void setActivityses(ArrayList<WeddingActivitys> activityses) {
        this.activityses = activityses;
    }

    @Override
    public WeddingActivitys getPayInfos() {
        return payInfos;
    }

    @Override
    public void setPayInfos(WeddingActivitys payInfos) {
        this.payInfos = payInfos;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getLiveChat() {
        return liveChat;
    }

    public void setLiveChat(String liveChat) {
        this.liveChat = liveChat;
    }

    public String getReviewMain() {
        return reviewMain;
    }

    public void setReviewMain(String reviewMain) {
        this.reviewMain = reviewMain;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public ArrayList<String> getSellingPoints() {
        return sellingPoints;
    }

    public void setSellingPoints(ArrayList<String> sellingPoints) {
        this.sellingPoints = sellingPoints;
    }
}
