package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Marker (com.amap.api.maps.model): a marker placed on the map. The map
 * (com.amap.api.maps.AMap) makes it and shows its info window when asked.
 */
public class Marker {

    /** Stand-in plumbing: how the marker asks its map to open the info window. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final String id;
    private final MarkerOptions options;
    private final Host host;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.options = options;
        this.host = host;
    }

    public String getId() {
        return id;
    }

    /** The object the app attached; these callers attach none. */
    public Object getObject() {
        return null;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
