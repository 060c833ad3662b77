/*
 * Holds an order's payment listing: order number, name and city; total and totalMoney; code and
 * msg; and an ArrayList of PayModel entries.
 */
package com.torvara.android.model.profile.order;

import java.util.ArrayList;

import unnamed.BaseModel;

public class OrderPayModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * total and totalMoney are two separate strings. Neither is computed from payModels or from
     * the other.
     */
    private String total = "";
    /**
     * Starts as an empty ArrayList, and getPayModels returns this list itself, so a caller's add
     * or clear changes this object.
     */
    private ArrayList<PayModel> payModels = new ArrayList<PayModel>();
    private String orderNumber = "";
    private String orderName = "";
    private String orderCity = "";
    private String totalMoney = "";
    /**
     * code and msg start as "" like the other strings, and no value of code is interpreted here.
     */
    private String code = "";
    private String msg = "";

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<PayModel> getPayModels() {
        return payModels;
    }

    public void setPayModels(ArrayList<PayModel> payModels) {
        this.payModels = payModels;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderCity() {
        return orderCity;
    }

    public void setOrderCity(String orderCity) {
        this.orderCity = orderCity;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
