package com.torvara.android.model.profile.order;

/**
 * Payment arguments of a honeymoon order: the common pay fields plus the departure date and city.
 */
public class HoneymoonPayModel extends BasePayModel {

    private static final long serialVersionUID = 1L;
    private String depart_date = "";
    private String depart_city = "";

    public String getDepart_date() {
        return depart_date;
    }

    public void setDepart_date(String depart_date) {
        this.depart_date = depart_date;
    }

    public String getDepart_city() {
        return depart_city;
    }

    public void setDepart_city(String depart_city) {
        this.depart_city = depart_city;
    }
}
