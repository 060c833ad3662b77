package com.amap.api.maps;

/** Stand-in for AMap's UiSettings (com.amap.api.maps): the map's controls, kept as flags. */
public class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean compassEnabled;
    boolean zoomGesturesEnabled = true;
    boolean scaleControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }
}
