/*
 * Makes the two camera moves that AMap.moveCamera applies: a whole new position, or a zoom step
 * added to the current zoom.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps). */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(null, amount);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, 0);
    }
}
