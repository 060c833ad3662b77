/*
 * Holds one order's detail: order number, creation time, departure city, status, business name,
 * the amounts charged and deducted, and its line items. Every field except the list is a string,
 * each starts empty, and the accessors read or replace them directly without parsing.
 */
package com.torvara.android.model.honeymoon;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class HoneymoonOrderDetailModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String paidAmount = "";
    private String bizName = "";
    /**
     * Reuses the item type nested in HoneymoonOrderListModel, so a detail and a list row share one
     * line-item shape, and a change to that class affects both. The getter returns this list
     * itself and the setter keeps the caller's reference.
     */
    private List<HoneymoonOrderListModel.HoneymoonOrderItemModel> list = new ArrayList<HoneymoonOrderListModel.HoneymoonOrderItemModel>();
    private String code = "";
    private String orderNo = "";
    private String createTime = "";
    private String departCity = "";
    private String status = "";
    /**
     * The amounts are independent strings: nothing here computes paidAmount from totalAmount minus
     * balanceDiscount and couponDiscount, so any such relation holds only if the setters were
     * given matching values.
     */
    private String balanceDiscount = "";
    private String couponDiscount = "";
    private String totalAmount = "";

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public List<HoneymoonOrderListModel.HoneymoonOrderItemModel> getList() {
        return list;
    }

    public void setList(List<HoneymoonOrderListModel.HoneymoonOrderItemModel> list) {
        this.list = list;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDepartCity() {
        return departCity;
    }

    public void setDepartCity(String departCity) {
        this.departCity = departCity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
