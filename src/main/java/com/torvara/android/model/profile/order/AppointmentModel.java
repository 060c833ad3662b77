/*
 * Holds one appointment record as sixteen string fields, from its date, ids and city to its price,
 * state and several b-prefixed flags, each with a getter and setter and no logic beyond toString.
 * Every field is initialised to the empty string, so a getter returns "" rather than null unless a
 * setter was handed null, which lets callers call string methods on results without a null check.
 */
package com.torvara.android.model.profile.order;

import unnamed.BaseModel;

public class AppointmentModel extends BaseModel {
    /**
     * The "" default also means an unset field and a field set to empty look identical to callers.
     */
    private String appointmentDate = "";
    private String orderID = "";
    /**
     * id, orderID and appointmentID are three separate values; none is derived from another here.
     */
    private String id = "";
    private String city = "";
    private String bizImg = "";
    private String bizName = "";
    private String bizID = "";
    private String categoryId="";
    /**
     * The price is text, so arithmetic or formatting needs a parse, and the "" default would fail
     * a number parse unless checked first.
     */
    private String appointmentPrice = "";
    private String appointmentState = "";
    /**
     * The b-prefixed fields are strings rather than booleans, so a caller must compare them
     * against whatever values the data uses; their getters keep the lowercase b, as in
     * getbIsHasOrder.
     */
    private String bIsHasOrder = "";
    private String entityType = "";
    private String bIsFirstPay = "";
    private String appointmentID = "";
    private String bEnabledStartPay = "";
    private String bHasPayOrder = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBizImg() {
        return bizImg;
    }

    public void setBizImg(String bizImg) {
        this.bizImg = bizImg;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBizID() {
        return bizID;
    }

    public void setBizID(String bizID) {
        this.bizID = bizID;
    }

    public String getAppointmentPrice() {
        return appointmentPrice;
    }

    public void setAppointmentPrice(String appointmentPrice) {
        this.appointmentPrice = appointmentPrice;
    }

    public String getAppointmentState() {
        return appointmentState;
    }

    public void setAppointmentState(String appointmentState) {
        this.appointmentState = appointmentState;
    }

    public String getbIsHasOrder() {
        return bIsHasOrder;
    }

    public void setbIsHasOrder(String bIsHasOrder) {
        this.bIsHasOrder = bIsHasOrder;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getbIsFirstPay() {
        return bIsFirstPay;
    }

    public void setbIsFirstPay(String bIsFirstPay) {
        this.bIsFirstPay = bIsFirstPay;
    }

    public String getAppointmentID() {
        return appointmentID;
    }

    public void setAppointmentID(String appointmentID) {
        this.appointmentID = appointmentID;
    }

    public String getbEnabledStartPay() {
        return bEnabledStartPay;
    }

    public void setbEnabledStartPay(String bEnabledStartPay) {
        this.bEnabledStartPay = bEnabledStartPay;
    }

    public String getbHasPayOrder() {
        return bHasPayOrder;
    }

    public void setbHasPayOrder(String bHasPayOrder) {
        this.bHasPayOrder = bHasPayOrder;
    }

    @Override
    public String toString() {
        // Lists fifteen fields in declaration order; categoryId, declared after bizID, is not part
        // of this text, so output built from toString does not show it.
        return "AppointmentModel{" +
                "appointmentDate='" + appointmentDate + '\'' +
                ", orderID='" + orderID + '\'' +
                ", id='" + id + '\'' +
                ", city='" + city + '\'' +
                ", bizImg='" + bizImg + '\'' +
                ", bizName='" + bizName + '\'' +
                ", bizID='" + bizID + '\'' +
                ", appointmentPrice='" + appointmentPrice + '\'' +
                ", appointmentState='" + appointmentState + '\'' +
                ", bIsHasOrder='" + bIsHasOrder + '\'' +
                ", entityType='" + entityType + '\'' +
                ", bIsFirstPay='" + bIsFirstPay + '\'' +
                ", appointmentID='" + appointmentID + '\'' +
                ", bEnabledStartPay='" + bEnabledStartPay + '\'' +
                ", bHasPayOrder='" + bHasPayOrder + '\'' +
                '}';
    }

    /**
     * Declared after toString but behaves like the other accessors; it returns "" until set.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
