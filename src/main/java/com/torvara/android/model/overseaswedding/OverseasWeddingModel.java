/*
 * Aggregates an overseas wedding detail: text fields such as name, bizName, phone, wapUrl, visa,
 * skuContent and book, plus lists of price, image, coupon and content models, cities, and flight
 * groups. Each list starts as a new empty ArrayList so callers can iterate before any setter runs;
 * flightNames is the one exception and starts null. Getters return the stored list or array
 * itself, so changes a caller makes through it show up in this object. Setters keep the passed
 * reference.
 */
package com.torvara.android.model.overseaswedding;

import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.honeymoon.FlightModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class OverseasWeddingModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private List<WeddingPriceModel> priceModels = new ArrayList<WeddingPriceModel>();
    private String bizName = "";
    private List<WeddingImageModel> imageModels = new ArrayList<WeddingImageModel>();
    /**
     * Unlike the other lists, this field is typed ArrayList. Its CouponModel comes from the card
     * package, not the pay one.
     */
    private ArrayList<CouponModel> couponModels = new ArrayList<CouponModel>();
    private String phone = "";
    private List<WeddingContentModel> contentModels = new ArrayList<WeddingContentModel>();
    /**
     * A list of lists in which each inner list is one group of FlightModel entries; for example,
     * two groups of three flights give an outer size of 2 and inner sizes of 3.
     */
    private List<List<FlightModel>> flightModels = new ArrayList<List<FlightModel>>();
    private String wapUrl = "";
    private List<String> cities = new ArrayList<String>();
    /**
     * Has no initializer, so getFlightNames returns null until setFlightNames is called; check for
     * null before reading its length.
     */
    private String[] flightNames;
    private String visa = "";
    private String skuContent = "";
    private String book = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<WeddingPriceModel> getPriceModels() {
        return priceModels;
    }

    /**
     * Stores the list reference as given, so passing null replaces the empty default with null.
     */
    public void setPriceModels(List<WeddingPriceModel> priceModels) {
        this.priceModels = priceModels;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public List<WeddingImageModel> getImageModels() {
        return imageModels;
    }

    public void setImageModels(List<WeddingImageModel> imageModels) {
        this.imageModels = imageModels;
    }

    public ArrayList<CouponModel> getCouponModels() {
        return couponModels;
    }

    public void setCouponModels(ArrayList<CouponModel> couponModels) {
        this.couponModels = couponModels;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<WeddingContentModel> getContentModels() {
        return contentModels;
    }

    public void setContentModels(List<WeddingContentModel> contentModels) {
        this.contentModels = contentModels;
    }

    public List<List<FlightModel>> getFlightModels() {
        return flightModels;
    }

    public void setFlightModels(List<List<FlightModel>> flightModels) {
        this.flightModels = flightModels;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public String[] getFlightNames() {
        return flightNames;
    }

    public void setFlightNames(String[] flightNames) {
        this.flightNames = flightNames;
    }

    public String getVisa() {
        return visa;
    }

    public void setVisa(String visa) {
        this.visa = visa;
    }

    public String getSkuContent() {
        return skuContent;
    }

    public void setSkuContent(String skuContent) {
        this.skuContent = skuContent;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }
}
