/*
 * Holds one business as shown in a list: id, name, link, location, review and album counts, coupon
 * names, flags, prices, goods and layer. It also has an activity list and a boolean pay flag, each
 * with a plain getter and setter. No field has a default, so every String and the activity list
 * start null, and isPay starts false. Counts and prices are kept as text.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingBizModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    /**
     * Each String field starts null rather than "", so display code must check before using any of
     * them.
     */
    private String biz_id;
    private String name;
    private String url;
    private String city;
    private String branch_region;
    private String back;
    private String region;
    private String reviewMain;
    private String couponExplicit;
    private String coupon_putong_name;
    private String coupon_daodianli_name;
    private String travelFlag;
    /**
     * Review and album counts arrive as text. A caller parsing them must handle null and
     * non-numeric values.
     */
    private String reviewCount;
    private String albumCount;

    private String cooperating_flag;
    private String xixuntong_status;
    private String features;
    /**
     * Named price_min here, while WeddingBizDetailModel uses price_mix for its paired field, so
     * code mapping between the two types must match these names by hand.
     */
    private String price_min;
    private String price_max;
    private String goods_count;
    private String goods_cover;
    private String layer; //是否是中高端

    /**
     * Unlike in the detail models, this list has no initial value and stays null until
     * setActivityses is called.
     */
    private ArrayList<WeddingActivitys> activityses;


    /**
     * A primitive flag, so it reads false until setIsPay(true) is called. Its getter is named
     * isPay and its setter setIsPay.
     */
    private boolean isPay;


    public String getCouponExplicit() {
        return couponExplicit;
    }

    public void setCouponExplicit(String couponExplicit) {
        this.couponExplicit = couponExplicit;
    }

    public ArrayList<WeddingActivitys> getActivityses() {
        return activityses;
    }

    public void setActivityses(ArrayList<WeddingActivitys> activityses) {
        this.activityses = activityses;
    }


    public String getReviewMain() {
        return reviewMain;
    }

    public void setReviewMain(String reviewMain) {
        this.reviewMain = reviewMain;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBranch_region() {
        return branch_region;
    }

    public void setBranch_region(String branch_region) {
        this.branch_region = branch_region;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getPrice_min() {
        return price_min;
    }

    public void setPrice_min(String price_min) {
        this.price_min = price_min;
    }

    public String getPrice_max() {
        return price_max;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getXixuntong_status() {
        return xixuntong_status;
    }

    public void setXixuntong_status(String xixuntong_status) {
        this.xixuntong_status = xixuntong_status;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getGoods_cover() {
        return goods_cover;
    }

    public void setGoods_cover(String goods_cover) {
        this.goods_cover = goods_cover;
    }

    public String getCoupon_daodianli_name() {
        return coupon_daodianli_name;
    }

    public void setCoupon_daodianli_name(String coupon_daodianli_name) {
        this.coupon_daodianli_name = coupon_daodianli_name;
    }

    public String getCoupon_putong_name() {
        return coupon_putong_name;
    }

    public void setCoupon_putong_name(String coupon_putong_name) {
        this.coupon_putong_name = coupon_putong_name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCooperating_flag() {
        return cooperating_flag;
    }

    public void setCooperating_flag(String cooperating_flag) {
        this.cooperating_flag = cooperating_flag;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getTravelFlag() {
        return travelFlag;
    }

    public void setTravelFlag(String travelFlag) {
        this.travelFlag = travelFlag;
    }

}
