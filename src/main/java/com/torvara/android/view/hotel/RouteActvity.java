/*
 * Shows one location on an AMap map and offers to hand it to an installed external map app for
 * navigation. initView reads the name, address, coordinate strings and source from the intent,
 * creates the MapView with the saved state, and configures the map once. When the map finishes
 * loading, onMapLoaded places a marker with its info window open, and getInfoWindow and
 * fillInfoWindow draw that window from the name and address fields. The lifecycle overrides
 * forward each callback to the MapView. The navigation button opens a menu, and the chosen entry
 * builds a URI and starts the matching app only if its package is installed.
 */
package com.torvara.android.view.hotel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;

import unnamed.Analytics;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.PageId;

/**
 * 到达路线
 */
public class RouteActvity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter,
        AMap.OnMapLoadedListener {

    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;

    /**
     * Coordinates are kept as the raw intent strings. They are parsed only for the marker and are
     * concatenated unchanged into the navigation URIs.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String name;
    private float displayDensity;

    /**
     * 来源：1-酒店；2-摄影；3-婚庆
     */
    private String from = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.route_activity);
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before initMapUi calls getMap.
        mapView.onCreate(savedInstanceState);

        // The source picks the analytics page id. Any other value, including null when the extra
        // is missing, falls back to the plain screen name.
        from = getIntent().getStringExtra("fromIn");
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getStringExtra("longitudeStr");
        latitude = getIntent().getStringExtra("latitudeStr");
        displayDensity = getResources().getDisplayMetrics().density;

        initMapUi();
    }

    private void initMapUi() {
        // The null check runs map setup only once, even if initMapUi is called again. The button
        // bindings below run on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            // zoomBy is relative to the current zoom. onMapLoaded later replaces the camera with
            // an absolute position at zoom 18.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(9f));
            // The listeners are registered here, before the map loads, so the load callback is not
            // missed.
            setMapListeners();
            uiSettings = aMap.getUiSettings();
            // 缩放控件
            uiSettings.setZoomControlsEnabled(false);
            // 指南针
            uiSettings.setCompassEnabled(false);
            // 手势缩放
            uiSettings.setZoomGesturesEnabled(true);
        }
        Button navigationBtn = (Button) findViewById(R.id.navigation);
        navigationBtn.setOnClickListener(this);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        RelativeLayout maploctionLayout = (RelativeLayout) findViewById(R.id.map_nav);
        // Raised above the map view so the navigation bar stays on top and receives touches.
        maploctionLayout.bringToFront();
    }

    /**
     * 检查是否安装该apk
     */
    private boolean isPackageInstalled(String packageName) {
        // Returns true only when the package manager finds the package. A NameNotFoundException
        // leaves pinfo null, prints the stack trace and yields false.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pinfo != null) {
            return true;
        } else {
            return false;
        }
    }

    private void setMapListeners() {
        // This activity serves as its own load listener and info-window adapter.
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    @Override
    public void onMapLoaded() {
        // Coordinates are read again from the intent here, and an empty string is parsed as "0",
        // giving 0.0.
        longitude = getIntent().getStringExtra("longitudeStr");
        latitude = getIntent().getStringExtra("latitudeStr");
        double address_x = Double.parseDouble(longitude.equals("") ? "0" : longitude);
        double address_y = Double.parseDouble(latitude.equals("") ? "0" : latitude);
        // LatLng takes latitude first, so address_y precedes address_x. For example, longitudeStr
        // "116.40" and latitudeStr "39.90" give LatLng(39.90, 116.40).
        LatLng latLng = new LatLng(address_y, address_x);

        Marker marker = null;
        BitmapDescriptor mMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_marker);
        // With a name, the name becomes the marker title and the address its snippet. Without a
        // name, the address alone is the title.
        if (!TextUtils.isEmpty(name)) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .title(name).snippet(address).icon(mMarker));
        } else {
            marker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .title(address).icon(mMarker));
        }
        // Opens the info window at once; getInfoWindow renders it through this adapter.
        marker.showInfoWindow();
        // Centres on the marker at zoom 18, tilt 0 and bearing 30 degrees.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                latLng, 18f, 0, 30)));
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Logger.log("maker", marker.getObject() + "getInfoWindow:" + marker.getId());
        // A new window view is inflated on each call and filled from the activity's name and
        // address fields, not from the marker's own title or snippet.
        View infoView = getLayoutInflater().inflate(R.layout.layout_map_marker_window_item,
                null);

        fillInfoWindow(marker, infoView);
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Logger.log("maker", marker.getObject() + "getInfoContents:" + marker.getId());
        return null;
    }

    /**
     * Each text view is hidden when its value is null or empty, so a window with only an address
     * shows just that line.
     */
    public void fillInfoWindow(Marker marker, View v) {
        // 设置商户的名称
        TextView storeNameTv = (TextView) v.findViewById(R.id.map_marker_window_name);
        TextView storeAddressTv = (TextView) v
                .findViewById(R.id.map_marker_window_address);

        if (!TextUtils.isEmpty(name)) {
            storeNameTv.setText(name);
        } else {
            storeNameTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(address)) {
            storeAddressTv.setText(address);
        } else {
            storeAddressTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public Object initAnalyticsScreenName() {
        // Putting the constant first means a null source does not throw and falls through to the
        // string name.
        if ("1".equals(from)) {
            return new StatModel(PageId.P_Hotel_Map);
        }
        else if ("2".equals(from)) {
            return new StatModel(PageId.P_SheYing_Map);
        }
        else if ("3".equals(from)) {
            return new StatModel(PageId.P_HunQing_Map);
        }
        return "RouteActvity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation:
                Analytics.onEvent(RouteActvity.this, "酒店地图", "HotelMap_Navigation", "导航");
                // The branches below match the chosen entry by title, not by index, so reordering
                // this array keeps each branch tied to its entry.
                final String[] menuItems = {"用百度地图导航", "用高德地图导航","用系统地图导航"};
                DialogUtils.showMenuDialogWithCancel(RouteActvity.this, "", menuItems,
                        null, new DialogUtils.OnMenuItemClickListener() {
                            @Override
                            public void onSelected(int position) {
                                // A position equal to the entry count, 3, returns without acting,
                                // so only indexes 0 to 2 are used to look up a title.
                                if (position == menuItems.length) {
                                    return;
                                }
                                String menuTitle = menuItems[position];
                                if (menuTitle.equals("用高德地图导航")) {
                                    // When the package is missing, no intent is sent and a toast
                                    // asks the user to install the map.
                                    if (isPackageInstalled("com.autonavi.minimap")) {
                                        // Builds "geo:lat,lng?q=lat,lng(address)" with the address
                                        // encoded, for example "geo:39.90,116.40?q=39.90,116.40(<address>)".
                                        Uri uri=Uri.parse("geo:"+latitude+","+longitude+(TextUtils.isEmpty(address) ? "" : "?q="+latitude+","+longitude+"("+Uri.encode(address)+")"));
                                        // setPackage below restricts this VIEW intent to that one
                                        // app, so only it can handle the URI.
                                        Intent mapintent=new Intent(Intent.ACTION_VIEW,uri);
                                        mapintent.addCategory(Intent.CATEGORY_DEFAULT);
                                        //设置包名
                                        mapintent.setPackage("com.autonavi.minimap");
                                        mapintent.addFlags(0);
                                        //启动Activity
                                        startActivity(mapintent);
                                    } else {
                                        showToast("您还未安装该地图,请先安装");
                                    }
                                } else if (menuTitle.equals("用百度地图导航")) {
                                    // Unlike the other branches, this one catches any exception
                                    // from building or starting the intent and only prints it.
                                    try {
                                        if (isPackageInstalled("com.baidu.BaiduMap")) {
                                            // Builds the same geo URI as the branch above. The
                                            // setData call below sets the URI that the constructor
                                            // already set.
                                            Uri uri=Uri.parse("geo:"+latitude+","+longitude+(TextUtils.isEmpty(address) ? "" : "?q="+latitude+","+longitude+"("+Uri.encode(address)+")"));
                                            Intent mapintent=new Intent(Intent.ACTION_VIEW,uri);
                                            mapintent.setData(uri);
                                            //设置包名
                                            mapintent.setPackage("com.baidu.BaiduMap");
                                            //启动Activity
                                            startActivity(mapintent);
                                        } else {
                                            showToast("您还未安装该地图,请先安装");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (menuTitle.equals("用系统地图导航")) {
                                    if (isPackageInstalled("com.google.android.apps.maps")) {
                                        // The encoded address follows the longitude as its label,
                                        // for example "q=39.90,116.40(<address>)".
                                        String map_url = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+latitude+","+longitude+(TextUtils.isEmpty(address) ? "" : "("+Uri.encode(address)+")");
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse(map_url));
                                        intent.addFlags(0);
                                        // setClassName names an explicit activity, so the intent
                                        // goes straight to it and is not resolved by its URI.
                                        intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                                        startActivity(intent);
                                    } else {
                                        showToast("您还未安装该地图,请先安装");
                                    }
                                }
                            }
                        }, null, true
                );
                break;
            case R.id.back_btn:
                // Closes the activity; the MapView is released through onDestroy.
                finish();
                break;
            default:
                break;
        }
    }
}
