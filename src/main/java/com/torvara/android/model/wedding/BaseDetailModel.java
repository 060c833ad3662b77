/*
 * Holds data shared by detail pages: back text, live800, an activity list, pay info, lijian text,
 * coupon text, a coupon list and an events map, each with a plain getter and setter. Collections
 * start empty. The setters keep the caller's object itself rather than a copy, so later changes by
 * the caller show through.
 */
package com.torvara.android.model.wedding;

import com.torvara.android.model.card.CouponModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseModel;

public class BaseDetailModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String backText;
    /**
     * Starts as an empty string, unlike backText, lijian and getCouponText, which stay null until
     * set.
     */
    private String live800 = "";
    private ArrayList<WeddingActivitys> activityses = new ArrayList<WeddingActivitys>(); // 详情页的活动信息
    /**
     * Stays null until setPayInfos is called, so readers must check it.
     */
    private WeddingActivitys payInfos = null; // 详情页的支付信息
    private String lijian;// 立减文案
    private String getCouponText;
    private ArrayList<CouponModel> couponList = new ArrayList<CouponModel>(); //优惠券

    /**
     * WeddingBizDetailModel overrides getEvents and setEvents with its own field, so for those
     * objects this map stays empty.
     */
    private Map<String, ArrayList<String>> events = new HashMap<String, ArrayList<String>>();

    public String getBackText() {
        return backText;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public String getLive800() {
        return live800;
    }

    public void setLive800(String live800) {
        this.live800 = live800;
    }

    public ArrayList<WeddingActivitys> getActivityses() {
        return activityses;
    }

    public void setActivityses(ArrayList<WeddingActivitys> activityses) {
        this.activityses = activityses;
    }

    public WeddingActivitys getPayInfos() {
        return payInfos;
    }

    public void setPayInfos(WeddingActivitys payInfos) {
        this.payInfos = payInfos;
    }

    public String getLijian() {
        return lijian;
    }

    public void setLijian(String lijian) {
        this.lijian = lijian;
    }

    public String getGetCouponText() {
        return getCouponText;
    }

    public void setGetCouponText(String getCouponText) {
        this.getCouponText = getCouponText;
    }

    public ArrayList<CouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponModel> couponList) {
        this.couponList = couponList;
    }

    public Map<String, ArrayList<String>> getEvents() {
        return events;
    }

    public void setEvents(Map<String, ArrayList<String>> events) {
        this.events = events;
    }
}
