/*
 * Holds three string values, worksFeature, worksType and bizId, with an int page number and a list
 * of TravelWorksModel albums. The strings start as "", the page at 0 and the list empty.
 */
package com.torvara.android.model.travel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WorksParamModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String worksFeature = "";
    private String worksType = "";
    /**
     * Starts at 0; nothing here changes it, so any paging steps are done by whoever calls
     * setCurrentPage.
     */
    private int currentPage;
    /**
     * Created empty so getDatas never returns null unless setDatas is given null; setDatas keeps
     * the caller's list itself, not a copy.
     */
    private ArrayList<TravelWorksModel> datas = new ArrayList<TravelWorksModel>();
    private String bizId = "";

    public String getWorksFeature() {
        return worksFeature;
    }

    public void setWorksFeature(String worksFeature) {
        this.worksFeature = worksFeature;
    }

    public String getWorksType() {
        return worksType;
    }

    public void setWorksType(String worksType) {
        this.worksType = worksType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<TravelWorksModel> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<TravelWorksModel> datas) {
        this.datas = datas;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
