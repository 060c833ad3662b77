/*
 * Holds one registration place as five strings: name, address, working time, phone and region.
 * Each starts as "" so an unfilled entry reads as empty text rather than null.
 */
package com.torvara.android.model.wedding;

import unnamed.BaseModel;

public class WeddingRegistration extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private String address = "";
    /**
     * workTime and tel are free text; nothing here checks their format.
     */
    private String workTime = "";
    private String tel = "";
    private String region = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
