/*
 * Holds one entry of a coupon list as fastjson parses it, with several fields renamed from their
 * JSON keys through @JSONField; for example, "goodsId" becomes seriesId and "price" becomes
 * realPrice. Every value except couponIcon is a string, so prices, counts and dates reach callers
 * unparsed. The string fields default to empty, except leftTagContent, which, like couponIcon, is
 * null when its key is absent.
 */
package com.torvara.android.model.wedding;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import unnamed.BaseModel;

public class WeddingCouponListInfoModel extends BaseModel {

    /**
     * The JSON key "image" lands here, while the getter and setter use the field name, so Java
     * code sees it as seriesImageUrl.
     */
    @JSONField(name = "image")
    private String seriesImageUrl = ""; //套系图片
    @JSONField(name = "listDiscountContent")
    private String listDiscountContent = "";    //立减金额
    @JSONField(name = "goodsId")
    private String seriesId = "";   //套系Id
    /**
     * endTime and endDate are separate unannotated strings, each bound by its own key; nothing
     * here derives one from the other.
     */
    private String endTime = "";    //结束时间
    private String endDate = "";   //结束时间
    @JSONField(name = "name")
    private String seriesName = ""; //套系名
    @JSONField(name = "price")
    private String realPrice = "";  //券后价
    /**
     * Filled from the "marketPrice" key and exposed through getOriginName.
     */
    @JSONField(name = "marketPrice")
    private String originName = ""; //原价
    @JSONField(name = "leftTag")
    private String leftTag = ""; //左上角图标
    /**
     * Has no initializer, so getLeftTagContent returns null, not "", when the key is missing, and
     * callers must check for null.
     */
    @JSONField(name = "leftTagContent")
    private String leftTagContent; //左上角图标文字
    /**
     * Unannotated and uninitialized, so it binds by the property name "couponIcon", is null when
     * absent, and is returned by reference from getCouponIcon.
     */
    private List<String> couponIcon;    //备注(额外)
    @JSONField(name = "falseNum")
    private String falseNum = "";  //售卖数
    private String bizName = "";  //该套系所属商家
    private String bizId = "";  //该套系所属商家id


    public String getSeriesImageUrl() {
        return seriesImageUrl;
    }

    public void setSeriesImageUrl(String seriesImageUrl) {
        this.seriesImageUrl = seriesImageUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public List<String> getCouponIcon() {
        return couponIcon;
    }

    public void setCouponIcon(List<String> couponIcon) {
        this.couponIcon = couponIcon;
    }

    public String getFalseNum() {
        return falseNum;
    }

    public void setFalseNum(String falseNum) {
        this.falseNum = falseNum;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getListDiscountContent() {
        return listDiscountContent;
    }

    public void setListDiscountContent(String listDiscountContent) {
        this.listDiscountContent = listDiscountContent;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLeftTag() {
        return leftTag;
    }

    public void setLeftTag(String leftTag) {
        this.leftTag = leftTag;
    }

    public String getLeftTagContent() {
        return leftTagContent;
    }

    public void setLeftTagContent(String leftTagContent) {
        this.leftTagContent = leftTagContent;
    }
}
