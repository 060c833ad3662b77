package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's AMapLocation (com.amap.api.location): a fix with the city it lies in. */
public class AMapLocation extends Location {
    private final String city;

    public AMapLocation(String provider, String city, double latitude, double longitude) {
        super(provider);
        this.city = city;
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
    }

    public String getCity() {
        return city;
    }
}
