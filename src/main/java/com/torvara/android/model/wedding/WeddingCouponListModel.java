/*
 * Wraps a page of coupon list results: the "list" key becomes couponListInfoModelList, a list of
 * WeddingCouponListInfoModel entries, alongside an int total and a header image URL.
 */
package com.torvara.android.model.wedding;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingCouponListModel extends BaseModel {

    /**
     * Has no initializer, so the list is null rather than empty when "list" is absent; check it
     * before iterating.
     */
    @JSONField(name = "list")
    private ArrayList<WeddingCouponListInfoModel> couponListInfoModelList;

    private int total = 0;  //总共多少优惠券

    private String headImageUrl = "";   //头部图片


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public ArrayList<WeddingCouponListInfoModel> getCouponListInfoModelList() {
        return couponListInfoModelList;
    }

    public void setCouponListInfoModelList(ArrayList<WeddingCouponListInfoModel> couponListInfoModelList) {
        this.couponListInfoModelList = couponListInfoModelList;
    }
}
