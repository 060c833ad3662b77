/*
 * Holds one wedding seating table's details as string properties, each with a plain getter and
 * setter. Every field starts as an empty string rather than null, so reading a property that was
 * never set returns "". Counts such as the guest number and total table count are also kept as
 * strings, so any arithmetic on them needs parsing by the caller first.
 */
package com.torvara.android.model.weddingSeat;

import unnamed.BaseModel;

/**
 * 桌号信息
 */
public class WeddingSeatModel extends BaseModel {
    private String desk_id = "";
    /**
     * Guest count is kept as text, not a number.
     */
    private String customs_num = "";
    private String customs = "";
    private String wap_desk_url = "";
    private String desk_name = "";
    private String groom_name = "";
    private String bride_name = "";
    /**
     * Total table count, also text; convert it before comparing or summing.
     */
    private String total_desks = "";

    public String getDesk_id() {
        return desk_id;
    }

    public void setDesk_id(String desk_id) {
        this.desk_id = desk_id;
    }

    public String getCustoms_num() {
        return customs_num;
    }

    public void setCustoms_num(String customs_num) {
        this.customs_num = customs_num;
    }

    public String getCustoms() {
        return customs;
    }

    public void setCustoms(String customs) {
        this.customs = customs;
    }

    public String getWap_desk_url() {
        return wap_desk_url;
    }

    public void setWap_desk_url(String wap_desk_url) {
        this.wap_desk_url = wap_desk_url;
    }

    public String getDesk_name() {
        return desk_name;
    }

    public void setDesk_name(String desk_name) {
        this.desk_name = desk_name;
    }

    public String getGroom_name() {
        return groom_name;
    }

    public void setGroom_name(String groom_name) {
        this.groom_name = groom_name;
    }

    public String getBride_name() {
        return bride_name;
    }

    public void setBride_name(String bride_name) {
        this.bride_name = bride_name;
    }

    public String getTotal_desks() {
        return total_desks;
    }

    public void setTotal_desks(String total_desks) {
        this.total_desks = total_desks;
    }
}
