/*
 * Asks the AMap location service for one fix and reports the city through LocationCallback.
 * startLocating registers this object as listener and starts a 15-second timer. The first non-null
 * fix stores the city, calls onCityResolved, saves longitude and latitude to preferences and stops
 * updates. If no city has arrived when the timer fires, onTimeout is called, and updates are
 * stopped either way.
 */
package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 高德定位，回调所在城市
 */
public class LocationHelper implements AMapLocationListener {

    public interface LocationCallback {
        public void onCityResolved(String city);

        public void onTimeout();
    }

    private LocationCallback callback;
    private LocationManagerProxy locationManager = null;
    private String city;

    /**
     * Uses the application context, so the helper does not keep the passed Activity alive.
     */
    public LocationHelper(Context context) {
        locationManager = LocationManagerProxy.getInstance(context.getApplicationContext());
    }

    public void startLocating(final LocationCallback locationCallback) {
        try {
            this.callback = locationCallback;
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);    // 低精度
            criteria.setAltitudeRequired(false);        // 不要求海拔
            criteria.setBearingRequired(false);            // 不要求方位
            criteria.setCostAllowed(false);
            locationManager.setGpsEnable(true);
            // Registers this object for updates from the "lbs" provider with a 2000 ms interval
            // and a 10 m distance.
            locationManager.requestLocationUpdates("lbs", 2000, 10, this);
            // new Handler() binds to the calling thread's Looper, so startLocating must run on
            // such a thread; otherwise the exception is caught and printed and no timer starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 如果一直没有结果返回，那么给客户一个反馈。
                    if (locationCallback != null && TextUtils.isEmpty(city)) {
                        locationCallback.onTimeout();
                    }
                    // Runs even after a city was resolved; stopLocating allows a null manager, so
                    // the second call is harmless.
                    stopLocating();
                }
            }, 15000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        // Once null, this helper cannot locate again; create a new one for another request.
        locationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            city = aMapLocation.getCity();
            if (callback != null) {
                callback.onCityResolved(city);
                // Coordinates are saved as decimal strings, and only when a callback is set.
                PreferenceStore.getInstance().putString("longitude", aMapLocation.getLongitude() + "");  // 经度
                PreferenceStore.getInstance().putString("latitude", aMapLocation.getLatitude() + "");    // 纬度
            }
            stopLocating();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
