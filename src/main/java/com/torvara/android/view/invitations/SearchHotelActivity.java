/*
 * Searches places by keyword with the AMap POI search, lists the matches, and returns the one the
 * user picks. Each non-empty text change in searchEdit starts an asynchronous PoiSearch for the
 * current city's name. Its callback is filtered through currentPoiSearch, so only the latest
 * search reaches onPoiSearched, which rebuilds the shared hotels list that HotelAdapter shows.
 * Tapping a row copies its poiId, coordinates and address into fields, marks it on the map, and
 * writes its name into the edit box without starting a new search. The OK button hands those
 * fields back through setResult, and the MapView is driven through the activity's lifecycle
 * callbacks.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.InvitationInfo;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlClearEditText;
import com.torvara.android.widget.DxlLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.InvitationDraftState;
import unnamed.ModelRegistry;
import unnamed.PageId;

public class SearchHotelActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnMapLoadedListener,
        Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    /**
     * Set true in initView and false in onDestroy, so other code can tell whether an instance is
     * alive; being static, it is shared by every instance.
     */
    public static boolean isActive = false;

    /**
     * 搜索条件关键字
     */
    private String keyword = "";

    private DxlClearEditText searchEdit;
    private DxlLoadingLayout loadingLayout;
    private InvitationDraftState dataManager;
    private ListView listView;
    private LinearLayout noDataLayout;
    private MapView mapView;
    private AMap map;// 地图
    private UiSettings uiSettings;
    private TextView okButton;
    // 选中地点的poiId、经纬度、地址
    private String poiId;
    /**
     * These stay 0 and empty until a row is tapped, so pressing OK first returns 0, 0, an empty
     * address and a null poiId.
     */
    private double latitude = 0, longitude = 0;
    private String address = "";
    private HotelAdapter hotelAdapter;
    private ArrayList<InvitationInfo> hotels = new ArrayList<InvitationInfo>();
    /**
     * One-shot flag: onItemClick sets it just before writing the chosen name into searchEdit, and
     * the text listener clears it and returns, so that programmatic change starts no search and
     * keeps the map in view.
     */
    private boolean suppressTextChange = false;
    /**
     * The search whose results the list may show. Responses from any other search are ignored.
     */
    private PoiSearch currentPoiSearch;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.invitation_search_hotel_layout);
        isActive = true;
        // Takes the shared draft state from the registry and empties its invitation list if there
        // is one, so each visit starts without leftover entries.
        dataManager = (InvitationDraftState) ModelRegistry.getByKey("52");
        if (dataManager.getInvitations() != null) {
            dataManager.getInvitations().clear();
        }
        // May be null when the extra is absent; this field, not the typed text, is what
        // showHotelMarker checks to choose the marker's title.
        keyword = getIntent().getStringExtra("key_keyword");
        
        // Order matters: initMap reads the mapView that bindViews finds, and hotelAdapter is
        // created before setText because the text listener calls notifyDataSetChanged on it.
        bindViews(savedInstanceState);
        initMap();
        hotelAdapter = new HotelAdapter();
        listView.setAdapter(hotelAdapter);
        searchEdit.setText(keyword);
        hideInputMethodWindows();
    }

    private void bindViews(Bundle savedInstanceState) {
        ImageButton backBtn = (ImageButton) findViewById(R.id.searchHotelBackBtn);
        okButton = (TextView) findViewById(R.id.btn_ok);

        searchEdit = (DxlClearEditText) findViewById(R.id.searchHotelEdit);
        searchEdit.requestFocus();
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.searchHotelLoadingLayout);
        listView = (ListView) findViewById(R.id.searchHotelListview);
        noDataLayout = (LinearLayout) findViewById(R.id.searchHotelNoDataLayout);
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView must get onCreate with the saved state before initMap calls getMap; the other
        // lifecycle calls are forwarded further down.
        mapView.onCreate(savedInstanceState);

        searchEdit.setOnEditTextChanged(new DxlClearEditText.AfterTextChangedListener() {

            @Override
            public void onAfterTextChanged(Editable s) {
                if (suppressTextChange) {
                    suppressTextChange = false;
                    return;
                }
                // Non-empty text shows the progress view and starts a new search. Empty text hides
                // both panels, shows the map, drops currentPoiSearch so a late response is
                // ignored, and empties the list.
                if (!TextUtils.isEmpty(s)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.showProgress();
                    noDataLayout.setVisibility(View.GONE);
                    try {

                        String keyword = s.toString().trim();
                        // The query uses the trimmed text, an empty category and the current
                        // city's Chinese name; with city limit off, results may come from outside
                        // that city. Only the first page, of at most 10 items, is requested.
                        PoiSearch.Query query = new PoiSearch.Query(keyword, "", AppConfig.getCurrentCity()
                                .getNameCn());

                        query.setPageSize(10);// 设置每页最多返回多少条poiitem
                        query.setPageNum(0);// 设置查询页码
                        query.setCityLimit(false);
                        final PoiSearch poiSearch = new PoiSearch(SearchHotelActivity.this, query);
                        // Recorded before the request starts so the callback can compare itself
                        // with it. If the text changes to "a" and then "ab", the response for "a"
                        // finds currentPoiSearch pointing at the "ab" search and is dropped.
                        currentPoiSearch = poiSearch;
                        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                            @Override
                            public void onPoiSearched(PoiResult result, int errorCode) {
                                if (poiSearch == currentPoiSearch) {
                                    SearchHotelActivity.this.onPoiSearched(result, errorCode);
                                }
                            }

                            @Override
                            public void onPoiItemSearched(PoiItem item, int errorCode) {
                            }
                        });
                        poiSearch.searchPOIAsyn();

                    } catch (Exception e) {
                        // On failure the stack trace is printed, the progress view stays shown and
                        // the list is still cleared below.
                        e.printStackTrace();
                    }
                    // Old rows go at once, so the list is empty while the new search runs; every
                    // change to hotels must be followed by notifyDataSetChanged.
                    hotels.clear();
                    hotelAdapter.notifyDataSetChanged();
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    mapView.setVisibility(View.VISIBLE);
                    currentPoiSearch = null;
                    clearResults();
                }
            }
        });
        okButton.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the list hides the keyboard; returning false leaves scrolling and item
                // clicks to the ListView.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideInputMethodWindows();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.searchHotelBackBtn:
            hideInputMethodWindows();
            finishActivity();
            break;
        case R.id.btn_ok:
            Analytics.onEvent(SearchHotelActivity.this, "婚礼信息", "B_XiTie_HunLiXinXi_GPS_SouSuo", "定位_确定搜索");
            hideInputMethodWindows();
            // The result carries the last tapped place under keys poiID, lat, lon and address with
            // result code 101; the intent is only passed to setResult, never started.
            Intent intent = new Intent(SearchHotelActivity.this, EditInvitationInfoActivity.class);
            intent.putExtra("poiID", poiId);
            intent.putExtra("lat", latitude);
            intent.putExtra("lon", longitude);
            intent.putExtra("address", address);
            setResult(101, intent);
            finishActivity();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideInputMethodWindows();
        // Position indexes hotels, the same list the adapter shows, so it stays in range for the
        // rows on screen.
        InvitationInfo info = hotels.get(position);
        loadingLayout.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        suppressTextChange = true;
        searchEdit.setText(info.getHotel_name());
        poiId = info.getHotel_poiID();
        latitude = info.getHotel_latitude();
        longitude = info.getHotel_longitude();
        address = info.getHotel_address();
        showHotelMarker(info);
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * 添加酒店的mark
     */
    private void showHotelMarker(InvitationInfo info) {
        // Clearing first leaves only the chosen place marked.
        map.clear();
        LatLng l = new LatLng(info.getHotel_latitude(), info.getHotel_longitude());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dingwei_icon);
        // With a keyword from the launching intent the marker shows the name with the address as
        // snippet; without one it shows only the address as title.
        if (!TextUtils.isEmpty(keyword)) {
            map.addMarker(new MarkerOptions().position(l).title(info.getHotel_name()).snippet(info.getHotel_address())
                    .icon(bitmap));
        } else {
            map.addMarker(new MarkerOptions().position(l).title(info.getHotel_address()).icon(bitmap));
        }

        // Centers on the place at zoom 17, tilt 0 and bearing 30.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(l, 17, 0, 30));
        map.moveCamera(update);
    }

    private void initMap() {
        // Guarded so the map is fetched and configured only once; zoomBy(2f) moves the camera two
        // zoom levels in from its starting view.
        if (map == null) {
            map = mapView.getMap();

            CameraUpdate update = CameraUpdateFactory.zoomBy(2f);
            map.moveCamera(update);

            map.setOnMapLoadedListener(this);
            uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setScaleControlsEnabled(false);
        }
    }

    @Override
    public void onGetInputtips(List<Tip> datas, int errorCode) {
        // Builds rows from input tips the same way onPoiSearched builds them from POIs;
        // coordinates and poiId are copied only when the tip has a point. Only errorCode 1000
        // fills the list; any other code shows the no-data layout.
        loadingLayout.loadSuccess();
        hotels.clear();
        if (errorCode == 1000) {
            noDataLayout.setVisibility(View.GONE);
            if (!datas.isEmpty()) {
                for (int i = 0; i < datas.size(); i++) {
                    InvitationInfo hotel = new InvitationInfo();
                    Tip tip = datas.get(i);
                    hotel.setHotel_name(tip.getName());
                    hotel.setHotel_district(tip.getDistrict());
                    hotel.setHotel_address(tip.getAddress());

                    if (tip.getPoint() != null) {
                        hotel.setHotel_latitude(tip.getPoint().getLatitude());
                        hotel.setHotel_longitude(tip.getPoint().getLongitude());
                        hotel.setHotel_poiID(tip.getPoiID());
                    }
                    hotels.add(hotel);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                hotelAdapter.notifyDataSetChanged();
            } else {
                loadingLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 地址搜索结果清空
     */
    private void clearResults() {
        hotels.clear();
        hotelAdapter.notifyDataSetChanged();
    }

    class HotelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotels.size();
        }

        @Override
        public Object getItem(int position) {
            return hotels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            HotelViewHolder holder;
            if (view == null) {
                holder = new HotelViewHolder();
                view = getLayoutInflater().inflate(R.layout.invitation_search_hotel_item_layout, parent, false);
                holder.nameText = (TextView) view.findViewById(R.id.text1);
                holder.districtText = (TextView) view.findViewById(R.id.text2);
                holder.divider = view.findViewById(R.id.bottom_line);
                holder.lastDivider = view.findViewById(R.id.bottom_line_2);
                view.setTag(holder);
            } else {
                holder = (HotelViewHolder) view.getTag();
            }

            // The last row gets the alternate bottom line: with 3 rows, position 2 shows
            // lastDivider while 0 and 1 show divider. Both views are set every time because rows
            // are recycled.
            if (position >= hotels.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                holder.lastDivider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.lastDivider.setVisibility(View.GONE);
            }
            try {

                InvitationInfo info = hotels.get(position);

                // Size, color and padding are reset on every bind; setPadding takes pixels, so the
                // 8 is not scaled for density.
                holder.nameText.setTextSize(14);
                holder.nameText.setTextColor(Color.parseColor("#000000"));
                holder.nameText.setText(info.getHotel_name());

                holder.districtText.setTextSize(12);
                holder.districtText.setPadding(0, 8, 0, 0);
                holder.districtText.setTextColor(Color.parseColor("#999999"));
                holder.districtText.setText(info.getHotel_district());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class HotelViewHolder {
            TextView nameText;
            TextView districtText;
            View divider;
            View lastDivider;
        }
    }

    /**
     * Reached only for the latest search, through the filter in the text listener. Rebuilds hotels
     * from the first page of POIs, using title as name, area name as district and snippet as
     * address. Coordinates are copied only when the item has a point, while poiId is always
     * copied. A code other than 1000 shows the no-data layout; a success with no items hides
     * loading and shows the map.
     */
    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        loadingLayout.loadSuccess();
        hotels.clear();
        if (1000 == errorCode) {
            noDataLayout.setVisibility(View.GONE);
            ArrayList<PoiItem> datas = result.getPois();// 取得搜索到的poiitems有分页
            if (datas != null && !datas.isEmpty()) {
                for (int i = 0; i < datas.size(); i++) {
                    PoiItem item = datas.get(i);
                    InvitationInfo hotel = new InvitationInfo();
                    hotel.setHotel_name(item.getTitle());
                    hotel.setHotel_district(item.getAdName());
                    hotel.setHotel_address(item.getSnippet());
                    if (item.getLatLonPoint() != null) {
                        hotel.setHotel_latitude(item.getLatLonPoint().getLatitude());
                        hotel.setHotel_longitude(item.getLatLonPoint().getLongitude());
                    }
                    hotel.setHotel_poiID(item.getPoiId());
                    hotels.add(hotel);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                hotelAdapter.notifyDataSetChanged();
            } else {
                loadingLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errorCode) {

    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_XiTie_HunLiXinXi_GPS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each MapView lifecycle call is forwarded after the matching super call, as the AMap
        // MapView requires.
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
        isActive = false;
        mapView.onDestroy();
    }
}
