/*
 * Stores each coupon attribute as a string with plain accessors, all starting empty, so a freshly
 * created coupon reports empty text rather than null for every field.
 */
package com.torvara.android.model.card;

import unnamed.BaseModel;

/**
 * A coupon offered on a detail page (the detail extras' coupon_list): its name and value, the
 * city it is limited to, its end date and its claim status.
 */
public class CouponModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String couponId = "";
    private String activityName = "";
    private String couponName = "";
    /**
     * The value stays as text, so any arithmetic on it needs parsing by the caller. Two spellings
     * of one amount, such as "10" and "10.00", are distinct strings here.
     */
    private String couponValue = "";
    private String cityLimit = "";
    /**
     * usableEnd is not parsed or compared with the current date here, so nothing in this class
     * decides whether a coupon has expired.
     */
    private String usableEnd = "";
    private String status = "";
    private String remark = "";

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCityLimit() {
        return cityLimit;
    }

    public void setCityLimit(String cityLimit) {
        this.cityLimit = cityLimit;
    }

    public String getUsableEnd() {
        return usableEnd;
    }

    public void setUsableEnd(String usableEnd) {
        this.usableEnd = usableEnd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
