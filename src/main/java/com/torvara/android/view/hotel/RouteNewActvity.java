/*
 * Shows one business location on an AMap map with a custom info window, lists any branches under
 * it, and hands the coordinates to an installed external map app for navigation. initView reads
 * the intent extras and sets up the map and the branch list; onMapLoaded then parses the
 * coordinate strings, drops a marker, opens its info window and recenters the camera. The info
 * window's navigation view and the back button both route to onClick, which uses the from extra to
 * pick an analytics event before offering a menu of three map apps. The activity forwards its
 * lifecycle callbacks to the MapView.
 */
package com.torvara.android.view.hotel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.torvara.android.model.wedding.WeddingBizBranch;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.PageId;

public class RouteNewActvity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
	private MapView mapView;
	private AMap map;
	private UiSettings uiSettings;
	private String longitude;
	private String latitude;
	private String shopName;
	private String address;
	private float density;
	private ArrayList<WeddingBizBranch> branches;
	private ListView branchList;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.route_new_activity);
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must receive onCreate with the saved state before setupMap calls getMap; the
		// other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
		// onDestroy.
		mapView.onCreate(savedInstanceState);
		branchList = (ListView) findViewById(R.id.lv_branches);
		// from stays null if the extra is absent; every later check is written as
		// "1".equals(from), so a null value matches no case.
		from = getIntent().getStringExtra("fromIn");
		shopName = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		
		branches = (ArrayList<WeddingBizBranch>) getIntent().getSerializableExtra("branches");
	    density = getResources().getDisplayMetrics().density;
		setupMap();
		
		// One branch gets a 100dp list and two or more get 200dp; a null or empty list hides the
		// view entirely.
		if(branches != null && !branches.isEmpty()){
			branchList.setVisibility(View.VISIBLE);
			if(branches.size() == 1){
				ViewGroup.LayoutParams lp = branchList.getLayoutParams();
				lp.height = DensityUtil.dpToPx(this, 100.0F);
				branchList.setLayoutParams(lp);
			}else if(branches.size() > 1){
				ViewGroup.LayoutParams lp = branchList.getLayoutParams();
				lp.height = DensityUtil.dpToPx(this, 200.0F);
				branchList.setLayoutParams(lp);
			}
			BranchListAdapter adapter = new BranchListAdapter(branches);
			branchList.setAdapter(adapter);
		}else{
			branchList.setVisibility(View.GONE);
		}
	}

	private void setupMap() {
		// The null check limits map setup and listener binding to one pass if setupMap runs again,
		// while the title text, back button and nav layering below are redone each time.
		if (map == null) {
			map = mapView.getMap();
			// This first zoom only holds until onMapLoaded moves the camera to a fixed position at
			// zoom 18.
			map.moveCamera(CameraUpdateFactory.zoomBy(9));
			// Binding here is what makes onMapLoaded and getInfoWindow fire on this activity.
			bindMapListeners();
			uiSettings = map.getUiSettings();
			//关闭原生的放大缩小按钮
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setCompassEnabled(false);
			uiSettings.setZoomGesturesEnabled(true);
		}
		((TextView)findViewById(R.id.tv_shop_name)).setText(shopName);
		((ImageButton)findViewById(R.id.back_btn)).setOnClickListener(this);
		
        // 设置标题栏在地图控件的最上层
        RelativeLayout mapNav = (RelativeLayout) findViewById(R.id.map_nav);
        mapNav.bringToFront();
	}
	
	
	/**
	 * Returns true only when the package manager resolves the name; a NameNotFoundException means
	 * the package is not installed and yields false.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageInfo packageInfo;
		try {

			packageInfo = getPackageManager().getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {

			packageInfo = null;

			e.printStackTrace();

		}

		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	private void bindMapListeners() {
		map.setOnMapLoadedListener(this);
		map.setInfoWindowAdapter(this);
	}

	@Override
	public void onMapLoaded() {
		// Coordinates are read once the map has loaded and kept in fields, because onClick later
		// splices the raw strings into navigation URIs.
		longitude = getIntent().getStringExtra("longitudeStr");
		latitude = getIntent().getStringExtra("latitudeStr");
 
		// An empty string parses as 0, so longitudeStr "" with latitudeStr "31.2" gives
		// LatLng(31.2, 0); LatLng takes latitude first.
		double lon = Double.parseDouble(longitude.equals("") ? "0" : longitude);
		double lat = Double.parseDouble(latitude.equals("") ? "0" : latitude);
		LatLng lngInfo = new LatLng(lat, lon);
		BitmapDescriptor bdImg = BitmapDescriptorFactory
				.fromResource(R.drawable.hs_map_icon_location);
		MarkerOptions markerOptions = null;

		Marker marker = null;
		// With a shop name, the marker title is the name and its snippet the address; otherwise
		// the address becomes the title and no snippet is set.
		if (!TextUtils.isEmpty(shopName)) {
			// 在地图上画出酒店位置
			markerOptions = new MarkerOptions().position(lngInfo).title(shopName).snippet(address).icon(bdImg);
			marker = map.addMarker(markerOptions);
		} else {
			markerOptions = new MarkerOptions().position(lngInfo).title(address).icon(bdImg);
			marker = map.addMarker(markerOptions);
		}
		// Opening the window calls back into getInfoWindow, which builds the custom view holding
		// the navigation control.
		marker.showInfoWindow();
		// marker居中显示
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				lngInfo, 18, 0, 30)));
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// This method returns a view on every call, so the map uses it as the whole window and the
		// null from getInfoContents below does not take effect.
		Logger.debug("maker",
				marker.getObject() + "getInfoWindow:" + marker.getId());
		View infoWindow = getLayoutInflater().inflate(
				R.layout.layout_map_marker_window_item_new, null);
		fillInfoWindow(marker, infoWindow);

		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		Logger.debug("maker",
				marker.getObject() + "getInfoContents:" + marker.getId());

		return null;

	}

	/**
	 * 填充自定义infowindow信息
	 */
	public void fillInfoWindow(Marker marker, View infoWindow) {
		TextView addressGet = (TextView) infoWindow.findViewById(R.id.map_marker_window_address);
		LinearLayout nav = (LinearLayout) infoWindow.findViewById(R.id.navigation);
		// The navigation view is wired to this activity, so a tap reaches onClick under
		// R.id.navigation.
		nav.setOnClickListener(this);
		// With no address the text row is hidden rather than shown empty.
		if (!TextUtils.isEmpty(address)) {
			addressGet.setText(address);
		} else {
			addressGet.setVisibility(View.GONE);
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
	/**
	 * Origin code from the fromIn extra: "1" to "3" select an analytics page id, and "1" to "4"
	 * select the navigation event; any other value, including this empty default, matches none.
	 */
	private String from="";
	@Override
	public Object initAnalyticsScreenName() {
		if("1".equals(from)){
			return new StatModel(PageId.P_Hotel_Map);//酒店
		}
		if("2".equals(from)){
			return new StatModel(PageId.P_SheYing_Map);//摄影
		}
		if("3".equals(from)){
			return new StatModel(PageId.P_HunQing_Map);//婚庆
		}
		// Values outside "1" to "3", including "4", fall back to a plain screen name string.
		return "RouteActvity";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navigation:{
			if("1".equals(from)){
				Analytics.onEvent(this, "导航", "HotelMap_Navigation", "导航");
			}else if("2".equals(from)){
				Analytics.onEvent(this, "导航", "B_HunSha_DetailSJ_Map_Daohang", "婚纱摄影商家底板页_查看地址_导航");
			}else if("3".equals(from)){
				Analytics.onEvent(this, "导航", "B_HunQing_DetailSJ_Map_Daohang", "婚庆商家底板页_查看地址_导航");
			}else if("4".equals(from)){
				Analytics.onEvent(this, "导航", "B_Lvpai_DetailSJ_Map_Daohang", "旅拍商家底板页_查看地址_导航");
			}
			
			// The menu index maps into this array, so the order of entries decides which branch
			// below each row reaches through the title comparisons.
			final String[] items = {"用百度地图导航","用高德地图导航", "用系统地图导航"};
			DialogUtils.showMenuDialogWithCancel(this, "", items, null, new DialogUtils.OnMenuItemClickListener() {
				@Override
				public void onSelected(int index) {
					// An index equal to items.length, one past the three entries, is ignored.
					if(index != items.length){
						String title = items[index];
						if (title.equals("用高德地图导航")) {
							// Each branch launches its app only after isAppInstalled confirms the
							// package, and shows a toast otherwise.
							if (isAppInstalled("com.autonavi.minimap")) {
								// The geo URI carries latitude and longitude, with the encoded address
								// as the query label, e.g. "geo:31.2,121.4?q=31.2,121.4(<address>)".
								Uri gaodeUri = Uri.parse("geo:" + latitude + "," + longitude + (TextUtils.isEmpty(address) ? "" : "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")"));
								Intent gaodeIntent = new Intent( Intent.ACTION_VIEW,gaodeUri);
								gaodeIntent.addCategory(Intent.CATEGORY_DEFAULT);
								gaodeIntent.setPackage("com.autonavi.minimap");
								gaodeIntent.addFlags(0);
								startActivity(gaodeIntent);
							}else {
								showToast("您还未安装该地图,请先安装");

							}
						} else if (title.equals("用百度地图导航")) {
							try {
								if (isAppInstalled("com.baidu.BaiduMap")) {
									// Same geo URI as the previous branch, restricted to a
									// different package; any exception while starting it is caught
									// and printed instead of propagating.
									Uri baiduUri = Uri.parse("geo:" + latitude + "," + longitude + (TextUtils.isEmpty(address) ? "" : "?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")"));
									Intent baiduIntent = new Intent(Intent.ACTION_VIEW,baiduUri);
									baiduIntent.setData(baiduUri);
									baiduIntent.setPackage("com.baidu.BaiduMap");
									startActivity(baiduIntent);
								} else {
									showToast("您还未安装该地图,请先安装");

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (title.equals("用系统地图导航")) {
							if (isAppInstalled("com.google.android.apps.maps")) {
								// This branch uses an http maps URL instead of a geo URI, with the
								// encoded address in parentheses after the coordinates, and
								// targets an explicit activity class in the package just checked.
								String uri = "http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+latitude+","+longitude+(TextUtils.isEmpty(address) ? "" : "("+Uri.encode(address)+")");
								Intent googleMapsIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
								googleMapsIntent.addFlags(0);
								googleMapsIntent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
								startActivity(googleMapsIntent);
							} else {
								showToast("您还未安装该地图,请先安装");

							}
						}
					}
				}
			}, null, true);
		
			break;
		}
		case R.id.back_btn:{
			finish();
			break;
		}
		}
	}
	
	/**
	 * Feeds the branch list under the map, one row per WeddingBizBranch showing its name above its
	 * address.
	 */
	private class BranchListAdapter extends BaseAdapter{
		
		private ArrayList<WeddingBizBranch> branches;
		public BranchListAdapter(ArrayList<WeddingBizBranch> branches) {
			super();
			this.branches = branches;
		}

		@Override
		public int getCount() {
			return branches.size();
		}

		@Override
		public Object getItem(int position) {
			return branches.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call; convertView is not reused.
			View view = LayoutInflater.from(RouteNewActvity.this).inflate(R.layout.hunsha_branches_item_layout, null);
			
			TextView main = (TextView) view.findViewById(R.id.main);
			TextView branch = (TextView) view.findViewById(R.id.branch);
			
			WeddingBizBranch item = branches.get(position);
			
			main.setText(item.getName());
			branch.setText(item.getAddress());
			
			
			return view;
		}
		
		
		
	}


}
