/*
 * Holds one detail record as eighteen strings and two string lists, each reached only through a
 * plain getter and setter with no logic. Fields prefixed with series and biz sit beside the
 * unprefixed ones in one flat object, with no nested types. Every string starts empty and every
 * list starts as an empty ArrayList, so getters return "" or an empty list rather than null until
 * a setter stores null. Prices, sales numbers and the score are all text, so any arithmetic or
 * comparison on them needs parsing first.
 */
package com.torvara.android.model.weddingCelebration;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class WeddingCelebrationCaseDetailModel extends BaseModel {

    /**
     * The version id is fixed at 1, so Java serialization, where used, does not derive one from
     * this long field list.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both lists are typed as List but start as ArrayList. A setter can store any List, so callers
     * should not count on ArrayList behaviour or on the list accepting changes.
     */
    private List<String> styleTags = new ArrayList<String>();
    private String address = "";
    private String subject = "";
    private String priceMin = "";
    private List<String> images = new ArrayList<String>();
    private String seriesName = "";
    /**
     * seriesPriceDxl and seriesPriceOpen are two separate price strings. Nothing here relates them
     * or chooses between them, so code that displays a price must pick one.
     */
    private String seriesPriceDxl = "";
    private String seriesSalesNum = "";
    private String bizName = "";
    private String name = "";
    private String thirdCall = "";
    private String bizLogo = "";
    private String layer = "";
    private String seriesId = "";
    private String bizId = "";
    private String wapUrl = "";
    /**
     * isFavorite is a string, not a boolean, so testing it means comparing text. An unset value is
     * the empty string, not false.
     */
    private String isFavorite = "";
    private String bizScore = "";
    private String id = "";
    private String seriesPriceOpen = "";

    public List<String> getStyleTags() {
        return styleTags;
    }

    public void setStyleTags(List<String> styleTags) {
        this.styleTags = styleTags;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesPriceDxl() {
        return seriesPriceDxl;
    }

    public void setSeriesPriceDxl(String seriesPriceDxl) {
        this.seriesPriceDxl = seriesPriceDxl;
    }

    public String getSeriesSalesNum() {
        return seriesSalesNum;
    }

    public void setSeriesSalesNum(String seriesSalesNum) {
        this.seriesSalesNum = seriesSalesNum;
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

    public String getThirdCall() {
        return thirdCall;
    }

    public void setThirdCall(String thirdCall) {
        this.thirdCall = thirdCall;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBizScore() {
        return bizScore;
    }

    public void setBizScore(String bizScore) {
        this.bizScore = bizScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeriesPriceOpen() {
        return seriesPriceOpen;
    }

    public void setSeriesPriceOpen(String seriesPriceOpen) {
        this.seriesPriceOpen = seriesPriceOpen;
    }
}
