package com.amap.api.location;

import android.content.Context;

import com.torvara.stubs.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's location client (com.amap.api.location.LocationManagerProxy). There is no
 * device position: it answers the position a setting gives. The setting "stub_location" (in the
 * app's developer settings store, see com.torvara.stubs.StandIn; or -Dstandin.stub_location) holds
 * "city,latitude,longitude", e.g. "上海市,31.2304,121.4737". When it is set, each
 * requestLocationUpdates gets one fix on the main thread 500 ms later; when it is not, no fix
 * comes and the caller's own timeout runs.
 */
public class LocationManagerProxy {

    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enabled) {
    }

    public void requestLocationUpdates(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        String[] parts = StandIn.setting("stub_location").split(",");
        if (parts.length < 3) {
            return;
        }
        final AMapLocation fix;
        try {
            fix = new AMapLocation(provider, parts[0].trim(), Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()));
        } catch (NumberFormatException e) {
            return;
        }
        listeners.add(listener);
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(fix);
                }
            }
        }, 500);
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
    }
}
