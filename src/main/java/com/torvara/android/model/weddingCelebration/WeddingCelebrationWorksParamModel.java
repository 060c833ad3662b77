/*
 * Pairs six string values with an int page number and a list of WeddingCelebrationCaseListModel
 * items, each behind a plain getter and setter. One object thus holds both the string values and a
 * list of case items, and no method ties them together.
 */
package com.torvara.android.model.weddingCelebration;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingCelebrationWorksParamModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String style = "";
    /**
     * colors is a single string here, not a list as in the case list items, so more than one color
     * must be encoded in one string.
     */
    private String colors = "";
    private String priceMin = "";
    private String priceMax = "";
    private String sort = "";
    private String bizId = "";
    /**
     * currentPage starts at 0, and nothing here increments or bounds it.
     */
    private int currentPage;
    /**
     * The getter returns this list itself, so appending to what it returns grows the model's list,
     * while setDatas replaces the list whole.
     */
    private ArrayList<WeddingCelebrationCaseListModel> datas = new ArrayList<WeddingCelebrationCaseListModel>();

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<WeddingCelebrationCaseListModel> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<WeddingCelebrationCaseListModel> datas) {
        this.datas = datas;
    }
}
