/*
 * Holds a coupon offer's detail view as fastjson fills it. A flat set of string fields covers the
 * picture, the name, the shop, timing, sales and prices, and a nested CouponMessage holds discount
 * texts and a list of extra benefits. Only seriesName and the CouponMessage fields carry
 * @JSONField names; the rest bind by the property name from their getters and setters. Prices and
 * counts stay strings with empty-string defaults, so callers parse them before doing math, and
 * couponMessage is null until the JSON or a setter supplies it.
 */
package com.torvara.android.model.wedding;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import unnamed.BaseModel;

/**
 * 婚礼优惠券详情
 */
public class WeddingCouponDetailModel extends BaseModel {

    /**
     * Returns the value read from the "falseNum" key; it is kept beside salesNum, and neither is
     * computed from the other.
     */
    public String getFalseNum() {
        return falseNum;
    }

    public void setFalseNum(String falseNum) {
        this.falseNum = falseNum;
    }


    /**
     * Non-static inner class extending BaseModel, so each instance is tied to an enclosing
     * WeddingCouponDetailModel; its accessors come before its fields, which has no effect on
     * binding.
     */
    public class CouponMessage extends BaseModel {

        public String getBottomDiscountContent() {
            return bottomDiscountContent;
        }

        public void setBottomDiscountContent(String bottomDiscountContent) {
            this.bottomDiscountContent = bottomDiscountContent;
        }

        public String getBackValue() {
            return backValue;
        }

        public void setBackValue(String backValue) {
            this.backValue = backValue;
        }

        public String getLiValue() {
            return liValue;
        }

        public void setLiValue(String liValue) {
            this.liValue = liValue;
        }

        /**
         * Returns the list itself, not a copy, or null when the JSON had no "benefitValue" key,
         * because the field has no initializer.
         */
        public ArrayList<String> getBenefitValue() {
            return benefitValue;
        }

        public void setBenefitValue(ArrayList<String> benefitValue) {
            this.benefitValue = benefitValue;
        }

        @JSONField(name = "bottomDiscountContent")
        private String bottomDiscountContent = ""; //返尾款价格

        @JSONField(name = "backValue")
        private String backValue = "";  //返回券后价

        @JSONField(name = "liValue")
        private String liValue = "";

        @JSONField(name = "benefitValue")
        private ArrayList<String> benefitValue; //更多优惠列表

    }

    private String image = "";
    /**
     * The JSON key "name" fills seriesName, so code reading the raw JSON must look for "name", not
     * "seriesName".
     */
    @JSONField(name = "name")
    private String seriesName = "";
    private String bizId = "";
    private String bizName = "";
    private String endTime = "";
    private String salesNum = "";
    private String falseNum = "";
    private String bottomShortContent = "";
    private String price = "";
    private String marketPrice = "";
    /**
     * Bound through its accessors getBiz_call and setBiz_call, so the JSON key follows that
     * underscore form.
     */
    private String biz_call = "";
    private String wapUrl = "";

    private String seriesService = "";
    private String seriesDress = "";
    private String seriesPhotoProduct = "";
    private String seriesPhotoTake = "";


    /**
     * Null until set, so callers of getCouponMessage must handle a response that omits the object.
     */
    private CouponMessage couponMessage;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public String getBottomShortContent() {
        return bottomShortContent;
    }

    public void setBottomShortContent(String bottomShortContent) {
        this.bottomShortContent = bottomShortContent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public CouponMessage getCouponMessage() {
        return couponMessage;
    }

    public void setCouponMessage(CouponMessage couponMessage) {
        this.couponMessage = couponMessage;
    }

    public String getBiz_call() {
        return biz_call;
    }

    public void setBiz_call(String biz_call) {
        this.biz_call = biz_call;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getSeriesService() {
        return seriesService;
    }

    public void setSeriesService(String seriesService) {
        this.seriesService = seriesService;
    }

    public String getSeriesDress() {
        return seriesDress;
    }

    public void setSeriesDress(String seriesDress) {
        this.seriesDress = seriesDress;
    }

    public String getSeriesPhotoProduct() {
        return seriesPhotoProduct;
    }

    public void setSeriesPhotoProduct(String seriesPhotoProduct) {
        this.seriesPhotoProduct = seriesPhotoProduct;
    }

    public String getSeriesPhotoTake() {
        return seriesPhotoTake;
    }

    public void setSeriesPhotoTake(String seriesPhotoTake) {
        this.seriesPhotoTake = seriesPhotoTake;
    }
}
