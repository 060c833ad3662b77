package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's Tip (com.amap.api.services.help): one input tip. No tips are asked for
 * (see Inputtips), so none is ever made; the getters the app's listener reads have nothing to give.
 */
public class Tip {

    private Tip() {
    }

    public String getPoiID() {
        return null;
    }

    public LatLonPoint getPoint() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
