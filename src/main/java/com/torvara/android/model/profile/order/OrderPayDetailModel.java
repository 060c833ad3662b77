/*
 * Records the details of one payment, including pay order, payer, date, amounts due and paid, cash
 * back, status, business name, creator, and discount data, all as strings with plain accessors and
 * a toString.
 */
package com.torvara.android.model.profile.order;

import unnamed.BaseModel;

public class OrderPayDetailModel extends BaseModel {

    private String biz_id;//商家id
    private String payOrder;//支付订单号
    private String payUserName;
    private String payDate;//支付时间
    private String shouldPay;//总额
    private String payMoney;//实际支付
    private String cashBack;//返现金额
    private String tradeStatus;
    /**
     * Sits beside shouldPay and payMoney; the model does not relate them, so any check that they
     * add up lies with the caller.
     */
    private String totalPrice;
    private String bizName;
    /**
     * Accessed through getCreatorName and setCreatorName; likewise biz_id is reached through
     * getBizId and setBizId, so the camel-case accessor names differ from the field spelling.
     */
    private String creator_name;
    private String cashBackTxt;
    /**
     * These three default to "", while the other fields start null, so only these can be read
     * without a null check when unset.
     */
    private String balanceDiscount = "";
    private String couponDiscount = "";
    private String couponType = "";

    /**
     * An explicit no-argument constructor that does nothing; fields keep their declared defaults,
     * with the discount fields "" and the rest null.
     */
    public OrderPayDetailModel() {
    }

    @Override
    public String toString() {
        // Covers the twelve fields from biz_id to cashBackTxt; balanceDiscount, couponDiscount and
        // couponType are not part of this text.
        return "OrderPayDetailModel{" +
                "biz_id='" + biz_id + '\'' +
                ", payOrder='" + payOrder + '\'' +
                ", payUserName='" + payUserName + '\'' +
                ", payDate='" + payDate + '\'' +
                ", shouldPay='" + shouldPay + '\'' +
                ", payMoney='" + payMoney + '\'' +
                ", cashBack='" + cashBack + '\'' +
                ", tradeStatus='" + tradeStatus + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", bizName='" + bizName + '\'' +
                ", creator_name='" + creator_name + '\'' +
                ", cashBackTxt='" + cashBackTxt + '\'' +
                '}';
    }

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public String getPayUserName() {
        return payUserName;
    }

    public void setPayUserName(String payUserName) {
        this.payUserName = payUserName;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    /**
     * Returns text; for example a value of "100.00" must be parsed before comparing it with
     * getPayMoney.
     */
    public String getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getCashBack() {
        return cashBack;
    }

    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    /**
     * Held apart from cashBack, so updating one does not change the other.
     */
    public String getCashBackTxt() {
        return cashBackTxt;
    }

    public void setCashBackTxt(String cashBackTxt) {
        this.cashBackTxt = cashBackTxt;
    }

    public String getBizId() {
        return biz_id;
    }

    public void setBizId(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getCreatorName() {
        return creator_name;
    }

    public void setCreatorName(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getBalanceDiscount() {
        return balanceDiscount;
    }

    public void setBalanceDiscount(String balanceDiscount) {
        this.balanceDiscount = balanceDiscount;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }
}
