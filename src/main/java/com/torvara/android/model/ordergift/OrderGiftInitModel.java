/*
 * Holds the gift-order state for one screen load as three groups of OrderGift objects plus two
 * strings, all read and written through plain getters and setters with no checks. Every field
 * starts null until its setter runs, and getters hand back the stored reference, so changes a
 * caller makes to a returned list show up in this model.
 */
package com.torvara.android.model.ordergift;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class OrderGiftInitModel extends BaseModel {
    //已申请的礼单
    private List<OrderGift> appliedList;
    //已选中的礼单
    private OrderGift confirmOrderGift;
    //可申请的礼单
    private ArrayList<OrderGift> recommendList;
    private String idCardImgStorageObj;
    private String orderImgStorageObj;

    public List<OrderGift> getAppliedList() {
        return appliedList;
    }

    public void setAppliedList(List<OrderGift> appliedList) {
        this.appliedList = appliedList;
    }

    public OrderGift getConfirmOrderGift() {
        return confirmOrderGift;
    }

    public void setConfirmOrderGift(OrderGift confirmOrderGift) {
        this.confirmOrderGift = confirmOrderGift;
    }

    /**
     * Typed as ArrayList, unlike appliedList, so callers must pass that concrete class.
     */
    public ArrayList<OrderGift> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<OrderGift> recommendList) {
        this.recommendList = recommendList;
    }

    public String getIdCardImgStorageObj() {
        return idCardImgStorageObj;
    }

    public void setIdCardImgStorageObj(String idCardImgStorageObj) {
        this.idCardImgStorageObj = idCardImgStorageObj;
    }

    public String getOrderImgStorageObj() {
        return orderImgStorageObj;
    }

    public void setOrderImgStorageObj(String orderImgStorageObj) {
        this.orderImgStorageObj = orderImgStorageObj;
    }
}
