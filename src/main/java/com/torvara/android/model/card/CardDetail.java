/*
 * Holds a card's details as strings plus a list of City entries, each with a getter and setter
 * that read or replace the field directly. Prices, statuses and the validity dates are kept as
 * text with no parsing or checking, so formatting and comparison happen wherever they are read.
 * Every field starts non-null: the strings are empty and cityInfos is an empty list.
 */
package com.torvara.android.model.card;

import com.torvara.android.model.more.City;

import java.util.ArrayList;

import unnamed.BaseModel;

public class CardDetail extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String id = "";
    private String price = "";
    private String status = "";
    /**
     * status and status_name are stored independently, so setting one leaves the other as it was.
     * The same holds for biz_type with biz_type_name and for action with action_name.
     */
    private String status_name = "";
    private String name = "";
    /**
     * valid_from and valid_to are separate strings, and nothing here checks that the start comes
     * before the end.
     */
    private String valid_from = "";
    private String valid_to = "";
    private String only = "";
    /**
     * getCityInfos returns this list itself and setCityInfos stores the given reference, so edits
     * through either affect the model, and a null passed to the setter replaces the empty default.
     */
    private ArrayList<City> cityInfos = new ArrayList<City>();
    private String biz_type_name = "";
    private String desc = "";
    private String rule = "";
    private String biz_type = "";
    private String coupon_id = "";
    private String action = "";
    private String action_name = "";
    /**
     * cityOther is a lone string beside the structured cityInfos list, and neither field is
     * derived from the other.
     */
    private String cityOther = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValid_from() {
        return valid_from;
    }

    public void setValid_from(String valid_from) {
        this.valid_from = valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
    }

    public String getOnly() {
        return only;
    }

    public void setOnly(String only) {
        this.only = only;
    }

    public ArrayList<City> getCityInfos() {
        return cityInfos;
    }

    public void setCityInfos(ArrayList<City> cityInfos) {
        this.cityInfos = cityInfos;
    }

    public String getBiz_type_name() {
        return biz_type_name;
    }

    public void setBiz_type_name(String biz_type_name) {
        this.biz_type_name = biz_type_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public void setBiz_type(String biz_type) {
        this.biz_type = biz_type;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public String getCityOther() {
        return cityOther;
    }

    public void setCityOther(String cityOther) {
        this.cityOther = cityOther;
    }
}
