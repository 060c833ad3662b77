package com.amap.api.maps.model;

/** Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model). */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
