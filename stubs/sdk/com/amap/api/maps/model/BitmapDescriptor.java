package com.amap.api.maps.model;

/** Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): a marker icon, here a drawable id. */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
