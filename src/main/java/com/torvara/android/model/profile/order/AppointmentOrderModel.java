/*
 * Wraps a page of appointments: total, code, msg and an ArrayList of AppointmentModel entries,
 * each with plain accessors.
 */
package com.torvara.android.model.profile.order;

import java.util.ArrayList;

import unnamed.BaseModel;

public class AppointmentOrderModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * total is text, not the list's size, and nothing keeps it equal to appointmentModels.size().
     */
    private String total = "";
    /**
     * Starts empty, so an unfilled reply iterates over nothing instead of throwing on null.
     */
    private ArrayList<AppointmentModel> appointmentModels = new ArrayList<AppointmentModel>();
    private String msg = "";
    private String code = "";

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<AppointmentModel> getAppointmentModels() {
        return appointmentModels;
    }

    public void setAppointmentModels(ArrayList<AppointmentModel> appointmentModels) {
        this.appointmentModels = appointmentModels;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
