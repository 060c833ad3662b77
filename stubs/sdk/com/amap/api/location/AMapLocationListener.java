package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for AMap's AMapLocationListener (com.amap.api.location). */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
