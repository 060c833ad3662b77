package com.amap.api.maps;

/** Stand-in for AMap's UiSettings (com.amap.api.maps): the stand-in map draws no controls, so the settings are accepted. */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
