package com.torvara.android.model.travel;

import com.torvara.android.model.wedding.BaseDetailModel;
import com.torvara.android.model.wedding.HunshaBanner;
import com.torvara.android.model.wedding.WeddingBizBranch;

import java.util.ArrayList;

/**
 * A travel merchant (/new/wedding/hunshadetail with travelFlag 1). Coupons, activities and the discount text are the detail extras of BaseDetailModel.
 */
public class TravelBizDetailModel extends BaseDetailModel {

    private static final long serialVersionUID = 1L;
    private String is_favorite = "";
    private String id = "";
    private ArrayList<String> comment = new ArrayList<String>();
    private String cooperating_flag = "";
    private String name = "";
    private String liveChat = "";
    private String fuFlag = "";
    private String price_mix = "";
    private String reviewMain = "";
    private String address = "";
    private String layer = "";
    private ArrayList<HunshaBanner> hunshaBanners = new ArrayList<HunshaBanner>();
    private ArrayList<String> sellingPoints = new ArrayList<String>();
    private String bizLogo = "";
    private String third_call = "";
    private String longitude = "";
    private String latitude = "";
    private ArrayList<WeddingBizBranch> bizBranchs = new ArrayList<WeddingBizBranch>();
    private String wap_url = "";
    private String biz_call = "";

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getComment() {
        return comment;
    }

    public void setComment(ArrayList<String> comment) {
        this.comment = comment;
    }

    public String getCooperating_flag() {
        return cooperating_flag;
    }

    public void setCooperating_flag(String cooperating_flag) {
        this.cooperating_flag = cooperating_flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiveChat() {
        return liveChat;
    }

    public void setLiveChat(String liveChat) {
        this.liveChat = liveChat;
    }

    public String getFuFlag() {
        return fuFlag;
    }

    public void setFuFlag(String fuFlag) {
        this.fuFlag = fuFlag;
    }

    public String getPrice_mix() {
        return price_mix;
    }

    public void setPrice_mix(String price_mix) {
        this.price_mix = price_mix;
    }

    public String getReviewMain() {
        return reviewMain;
    }

    public void setReviewMain(String reviewMain) {
        this.reviewMain = reviewMain;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public ArrayList<HunshaBanner> getHunshaBanners() {
        return hunshaBanners;
    }

    public void setHunshaBanners(ArrayList<HunshaBanner> hunshaBanners) {
        this.hunshaBanners = hunshaBanners;
    }

    public ArrayList<String> getSellingPoints() {
        return sellingPoints;
    }

    public void setSellingPoints(ArrayList<String> sellingPoints) {
        this.sellingPoints = sellingPoints;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getThird_call() {
        return third_call;
    }

    public void setThird_call(String third_call) {
        this.third_call = third_call;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public ArrayList<WeddingBizBranch> getBizBranchs() {
        return bizBranchs;
    }

    public void setBizBranchs(ArrayList<WeddingBizBranch> bizBranchs) {
        this.bizBranchs = bizBranchs;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public String getBiz_call() {
        return biz_call;
    }

    public void setBiz_call(String biz_call) {
        this.biz_call = biz_call;
    }
}
