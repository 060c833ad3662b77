/*
 * Serializable holder for a biz id and call string, the paired Hui and Quan category, label and
 * event id strings, coupon text, lists of gifts and coupons, an order type and a service type.
 * Each accessor reads or writes one field directly, with no checks or copies, and no field has an
 * initial value, so every getter returns null until its setter runs. Serializing an instance also
 * serializes the gift and coupon lists and the order type, so their element types and GiftCategory
 * must themselves be serializable or writing throws NotSerializableException.
 */
package com.torvara.android.model.card;

import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.view.card.GiftHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class CommCardModel implements Serializable{

    private String bizId;

    private String bizCall;

    /**
     * The Hui and Quan strings come in parallel pairs, and each pair member has its own getter and
     * setter; setting one never touches the other.
     */
    private String categoryHui,categoryQuan;

    private String lableHui,lableQuan;

    private String eventIdHui,eventIdQuan;

    private String couponText;

    /**
     * Kept by reference: getGifts returns this same list, so a caller that adds or removes entries
     * changes this model.
     */
    private ArrayList<WeddingActivitys> gifts;

    private GiftHandler.GiftCategory orderType;

    private String serviceType;

    /**
     * Like gifts, the coupons list is shared with whoever passed it in or fetched it.
     */
    private ArrayList<CouponModel> coupons;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizCall() {
        return bizCall;
    }

    public void setBizCall(String bizCall) {
        this.bizCall = bizCall;
    }

    public String getCategoryHui() {
        return categoryHui;
    }

    public void setCategoryHui(String categoryHui) {
        this.categoryHui = categoryHui;
    }

    public String getEventIdHui() {
        return eventIdHui;
    }

    public void setEventIdHui(String eventIdHui) {
        this.eventIdHui = eventIdHui;
    }

    public String getLableHui() {
        return lableHui;
    }

    public void setLableHui(String lableHui) {
        this.lableHui = lableHui;
    }

    public String getCategoryQuan() {
        return categoryQuan;
    }

    public void setCategoryQuan(String categoryQuan) {
        this.categoryQuan = categoryQuan;
    }

    public String getEventIdQuan() {
        return eventIdQuan;
    }

    public void setEventIdQuan(String eventIdQuan) {
        this.eventIdQuan = eventIdQuan;
    }

    public String getLableQuan() {
        return lableQuan;
    }

    public void setLableQuan(String lableQuan) {
        this.lableQuan = lableQuan;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public ArrayList<WeddingActivitys> getGifts() {
        return gifts;
    }

    public void setGifts(ArrayList<WeddingActivitys> gifts) {
        this.gifts = gifts;
    }

    public ArrayList<CouponModel> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponModel> coupons) {
        this.coupons = coupons;
    }

    /**
     * The order type is the GiftCategory declared inside GiftHandler, so changes to that type
     * change what this field can hold.
     */
    public GiftHandler.GiftCategory getOrderType() {
        return orderType;
    }
    public void setOrderType(GiftHandler.GiftCategory orderType) {
        this.orderType = orderType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

}
