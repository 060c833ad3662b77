/*
 * Records one cash-back entry as seven strings: direction, amount, remark, trade_no, time,
 * serviceType and appointmentID, each with a plain getter and setter.
 */
package com.torvara.android.model.profile.order;

import unnamed.BaseModel;

public class OrderCashBackItemModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * direction is free text, and this class applies no sign to amount, so the caller decides how
     * the two combine.
     */
    private String direction = "";
    /**
     * amount is a string, so parse it before summing entries, and expect "" for an unset value.
     */
    private String amount = "";
    private String remark = "";
    private String trade_no = "";
    /**
     * time is not parsed here, so sorting entries by it compares text rather than instants.
     */
    private String time = "";
    private String serviceType = "";
    /**
     * appointmentID is a plain string with no link to any appointment object in this class.
     */
    private String appointmentID = "";

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getAppointmentID() {
        return appointmentID;
    }

    public void setAppointmentID(String appointmentID) {
        this.appointmentID = appointmentID;
    }
}
