/*
 * Holds fourteen string properties of one record, each reached only through a plain getter and
 * setter pair. No method parses, checks or derives a value. Every field starts as an empty string,
 * so a getter returns "" rather than null until a setter stores something else, and a setter given
 * null stores null. Numbers such as price, marketPrice and saleNum stay text, so a caller that
 * sums or compares them must parse them and deal with text that is not a number.
 */
package com.torvara.android.model.wedding;

import unnamed.BaseModel;

public class WeddingSeriesModel extends BaseModel {

    /**
     * The version id is fixed at 1, so Java serialization, where the base type uses it, does not
     * derive one from the field list, and adding or removing a field does not by itself change it.
     */
    private static final long serialVersionUID = 1L;
    private String img = "";
    private String id = "";
    private String headerImage = "";
    private String cid = "";
    private String price = "";
    private String marketPrice = "";
    private String name = "";
    /**
     * goods_cover keeps its underscore, so its accessors are getGoods_cover and setGoods_cover,
     * unlike the camel-case fields around it.
     */
    private String goods_cover = "";
    private String saleNum = "";
    private String bizName = "";
    private String recommendFlag = "";
    private String sole = "";
    private String bizId = "";
    private String back = "";

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_cover() {
        return goods_cover;
    }

    public void setGoods_cover(String goods_cover) {
        this.goods_cover = goods_cover;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(String recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public String getSole() {
        return sole;
    }

    public void setSole(String sole) {
        this.sole = sole;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }
}
