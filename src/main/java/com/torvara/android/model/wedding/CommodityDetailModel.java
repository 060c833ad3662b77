/*
 * Shared base of WeddingSeriesDetailModel and TravelDetailModel, which both extend it, so a field
 * added or changed here appears in both details. Being abstract, it is only ever created as one of
 * its subclasses. Every String field starts as "" and the image list starts empty, so a detail
 * read before it is filled shows empty values, not null.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;

/**
 * A series of /new/wedding/commodity as its wedding and travel details both carry it: name, prices,
 * sales, its merchant and the image details. Each detail adds the fields of its own kind.
 */
public abstract class CommodityDetailModel extends BaseDetailModel {

    private static final long serialVersionUID = 1L;
    /**
     * Field names mix underscores (third_call, wap_url) with camel case, and the getters and
     * setters keep each name as it stands, so code that maps keys onto these setters must use the
     * exact spelling.
     */
    private String third_call = "";
    private String bizId = "";
    private String bizName = "";
    private String name = "";
    /**
     * price and marketPrice are both text; comparing them or working out a saving needs a parse
     * that copes with the "" default.
     */
    private String price = "";
    private String marketPrice = "";
    /**
     * A count stored as a string, like the prices.
     */
    private String salesNum = "";
    private String fuFlag = "";
    private String bizLogo = "";
    private String address = "";
    private String layer = "";
    private String wap_url = "";
    /**
     * Created empty so getImageComments never returns null unless setImageComments is given null;
     * the setter keeps the caller's list itself.
     */
    private ArrayList<String> imageComments = new ArrayList<String>();

    public String getThird_call() {
        return third_call;
    }

    public void setThird_call(String third_call) {
        this.third_call = third_call;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public String getFuFlag() {
        return fuFlag;
    }

    public void setFuFlag(String fuFlag) {
        this.fuFlag = fuFlag;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    public ArrayList<String> getImageComments() {
        return imageComments;
    }

    public void setImageComments(ArrayList<String> imageComments) {
        this.imageComments = imageComments;
    }
}
