/*
 * Carries seven independent lists of SearchTag, a type taken from the hotel model package, each
 * with a plain getter and setter and no logic between them. None of the fields has a @JSONField
 * name, so each list binds by its property name, for example "txSortList".
 */
package com.torvara.android.model.wedding;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;

import unnamed.BaseModel;

/**
 * 婚礼筛选类
 */
public class WeddingFilterModel extends BaseModel {

    // 商家地区
    private ArrayList<SearchTag> sjRegionList;
    // 商家特色
    private ArrayList<SearchTag> sjFeatureList;
    // 商家价格
    private ArrayList<SearchTag> sjPriceList;
    // 套系价格
    private ArrayList<SearchTag> txPriceList;
    // 套系排序
    private ArrayList<SearchTag> txSortList;
    // 景点特色
    private ArrayList<SearchTag> zpFeatureList;
    // 景点类型
    private ArrayList<SearchTag> zpPageTypeList;

    /**
     * No list has an initializer, so this and every other getter here returns null until the JSON
     * key or the setter supplies a list; callers should check before iterating.
     */
    public ArrayList<SearchTag> getSjRegionList() {
        return sjRegionList;
    }

    /**
     * Stores the given list by reference, and the getters return it without copying, so later
     * edits by either side change the model; passing null returns the field to its absent state.
     */
    public void setSjRegionList(ArrayList<SearchTag> sjRegionList) {
        this.sjRegionList = sjRegionList;
    }

    /**
     * Same pattern as the region list: the stored reference, or null when "sjFeatureList" was not
     * in the JSON.
     */
    public ArrayList<SearchTag> getSjFeatureList() {
        return sjFeatureList;
    }

    public void setSjFeatureList(ArrayList<SearchTag> sjFeatureList) {
        this.sjFeatureList = sjFeatureList;
    }

    public ArrayList<SearchTag> getSjPriceList() {
        return sjPriceList;
    }

    public void setSjPriceList(ArrayList<SearchTag> sjPriceList) {
        this.sjPriceList = sjPriceList;
    }

    public ArrayList<SearchTag> getTxPriceList() {
        return txPriceList;
    }

    public void setTxPriceList(ArrayList<SearchTag> txPriceList) {
        this.txPriceList = txPriceList;
    }

    public ArrayList<SearchTag> getTxSortList() {
        return txSortList;
    }

    public void setTxSortList(ArrayList<SearchTag> txSortList) {
        this.txSortList = txSortList;
    }

    public ArrayList<SearchTag> getZpFeatureList() {
        return zpFeatureList;
    }

    public void setZpFeatureList(ArrayList<SearchTag> zpFeatureList) {
        this.zpFeatureList = zpFeatureList;
    }

    public ArrayList<SearchTag> getZpPageTypeList() {
        return zpPageTypeList;
    }

    public void setZpPageTypeList(ArrayList<SearchTag> zpPageTypeList) {
        this.zpPageTypeList = zpPageTypeList;
    }
}
