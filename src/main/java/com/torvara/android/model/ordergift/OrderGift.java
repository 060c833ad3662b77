/*
 * Collects one gift order's fields: the hotel name, id and image; desk count, desk price, total
 * amount and date; the user's name, phone, id number and images; a consignee block; and status
 * code, text, message and reason. Amounts and counts are all kept as strings, so any arithmetic or
 * formatting is left to the caller. Every accessor is a plain read or write of one field with no
 * validation. Nothing ties fields together: the total is not derived from count times price, and
 * the status code is not derived from its text.
 */
package com.torvara.android.model.ordergift;

import unnamed.BaseModel;

public class OrderGift extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String hotelName = "";
    /**
     * Desk count and price are strings, not numbers, so parse them before any math and expect ""
     * when they are unset.
     */
    private String deskCount = "";
    private String deskPrice = "";
    /**
     * The total is stored exactly as given. It is never recomputed from deskCount and deskPrice,
     * so the three can disagree if set separately.
     */
    private String totalAmount = "";
    private String date = "";
    private String userName = "";
    private String phoneNumber = "";
    /**
     * appointId, applyId, orderId and hotelId are distinct string ids, and none is filled from
     * another.
     */
    private String appointId = "";
    private String userIdNumber = "";
    private String userIdImage = "";
    private String orderImage = "";
    private String city = "";
    private String applyId = "";
    /**
     * The consignee fields start empty and change only through their own setters. Setting
     * needAddress neither clears nor checks them.
     */
    private String consigneeRegion = "";
    private String consigneeAddress = "";
    private String consigneeName = "";
    private String consigneePhone = "";
    private String consigneeRemarks = "";
    private String statusText = "";
    /**
     * An int defaulting to 0, kept separately from statusText, statusReason and message; this
     * class does not keep them in step.
     */
    private int statusCode;
    private String message = "";
    private String messageDesc = "";
    private String statusReason = "";
    private String hotelImage = "";
    /**
     * Stays false until set. Its getter uses the is prefix (isNeedAddress), while every other
     * accessor here uses get.
     */
    private boolean needAddress;
    private String orderId = "";
    private String hotelId = "";
    /**
     * Like every string here it starts as "", so an unset number cannot be told apart from an
     * empty value that was stored.
     */
    private String expressNumber = "";

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getDeskCount() {
        return deskCount;
    }

    public void setDeskCount(String deskCount) {
        this.deskCount = deskCount;
    }

    public String getDeskPrice() {
        return deskPrice;
    }

    public void setDeskPrice(String deskPrice) {
        this.deskPrice = deskPrice;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAppointId() {
        return appointId;
    }

    public void setAppointId(String appointId) {
        this.appointId = appointId;
    }

    public String getUserIdNumber() {
        return userIdNumber;
    }

    public void setUserIdNumber(String userIdNumber) {
        this.userIdNumber = userIdNumber;
    }

    public String getUserIdImage() {
        return userIdImage;
    }

    public void setUserIdImage(String userIdImage) {
        this.userIdImage = userIdImage;
    }

    public String getOrderImage() {
        return orderImage;
    }

    public void setOrderImage(String orderImage) {
        this.orderImage = orderImage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getConsigneeRegion() {
        return consigneeRegion;
    }

    public void setConsigneeRegion(String consigneeRegion) {
        this.consigneeRegion = consigneeRegion;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneeRemarks() {
        return consigneeRemarks;
    }

    public void setConsigneeRemarks(String consigneeRemarks) {
        this.consigneeRemarks = consigneeRemarks;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public void setMessageDesc(String messageDesc) {
        this.messageDesc = messageDesc;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public String getHotelImage() {
        return hotelImage;
    }

    public void setHotelImage(String hotelImage) {
        this.hotelImage = hotelImage;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }
}
