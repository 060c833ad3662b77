/*
 * Holds one wedding's seating data: the seat entries, a web link for the seating page and the two
 * partners' names, each read and replaced through plain getters and setters.
 */
package com.torvara.android.model.weddingSeat;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class WeddingSeatInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list so callers can iterate before any setter runs; the setter stores the
     * passed list itself, so later changes to that list show here.
     */
    private List<WeddingSeatModel> seatsListInfoList = new ArrayList<WeddingSeatModel>();
    /**
     * Empty-string defaults keep these getters from returning null unless a setter is given null.
     */
    private String wap_seat_url = "";
    private String groom_name = "";
    private String bride_name = "";

    public List<WeddingSeatModel> getSeatsListInfoList() {
        return seatsListInfoList;
    }

    public void setSeatsListInfoList(List<WeddingSeatModel> seatsListInfoList) {
        this.seatsListInfoList = seatsListInfoList;
    }

    public String getWap_seat_url() {
        return wap_seat_url;
    }

    public void setWap_seat_url(String wap_seat_url) {
        this.wap_seat_url = wap_seat_url;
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
}
