/*
 * Lets the user pick the current city from a grouped, letter-indexed list whose header shows the
 * located city and a grid of hot cities. initView builds the header and starts the hot-city and
 * city-list requests. It also starts a background thread that waits for location and then fills
 * the header on the UI thread. setupCityList then attaches the header, the adapter and the letter
 * bar. Every pick goes through selectCity, which resets search state, stores the city, routes on
 * the launch flags, notifies "change_city" observers and closes the screen. The located city, the
 * hot cities and the downloaded cities are all shared through the CitySelection model held in the
 * registry.
 */
package com.torvara.android.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.City;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.hotel.HotelListFragment;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.CityExpandableAdapter;
import unnamed.CitySelection;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.HotelSearchParams;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.PushManager;
import unnamed.ResultCode;
import unnamed.SearchFilterState;

public class CityListActivity extends BaseActivity {
    /**
     * Registry model under key "31". It supplies the located city, whether that city is enabled,
     * the hot cities and the downloaded city list.
     */
    private CitySelection locationManager;

    private ExpandableListView cityListView;
    private LinearLayout indexLayout;

    private TextView locationNameView;
    private View locationView;
    private View headerView;
    private GridView hotCityGrid;

    /**
     * Looked up in the database when location fails, when the located city is not enabled, or when
     * back is pressed and the current city has no English name.
     */
    private String defaultCity = "上海";

    /**
     * Read from the "flag" extra. When true, the title bar shows a back button whose tap logs an
     * analytics event.
     */
    private boolean fromFlag = false;

    /**
     * Bar height in pixels. It is read again from the laid-out view on each touch, before a touch
     * is mapped to a letter.
     */
    private int indexHeight;

    /**
     * Letters shown in the index bar, one per list group. The touch mapping assumes that entry i
     * matches group i.
     */
    private List<String> cityIndexList = new ArrayList<String>();
    /**
     * When true, selectCity only logs an analytics event instead of opening another screen.
     */
    private boolean fromMarriage = false;
    /**
     * When true and fromMarriage is false, selectCity opens the hotel list inside
     * FragmentContainerActivity instead of going home.
     */
    private boolean fromCardDetail = false;
    private CityExpandableAdapter cityAdapter;

    /**
     * 指点字母位置的监听
     */
    protected View.OnTouchListener indexTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (cityIndexList.size() > 0) {
                        indexLayout.setBackgroundColor(Color
                                .parseColor("#eeeeee"));
                        indexHeight = indexLayout.getHeight();

                        // The bar height is first divided by the letter count in integer math,
                        // then the touch height is divided by that row size and truncated. For
                        // example, a 1000 px bar with 20 letters gives 50 px rows, so a touch at
                        // y=130 gives 2.6, which becomes row 2, and group 2 is selected.
                        int index = (int) (event.getY() / (indexHeight / cityIndexList
                                .size()));
                        // A finger dragged below the bar gives rows past the end, so it is clamped
                        // to the last group; a finger above the bar is clamped to group 0.
                        if (index >= cityIndexList.size()) {
                            index = cityIndexList.size() - 1;
                        } else if (index < 0) {
                            index = 0;
                        }
                        if (index >= 0) {
                            cityListView.setSelectedGroup(index);
                        } else {
                            cityListView.setSelection(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    indexLayout.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                    break;
            }

            // Returning true claims the gesture, so the bar keeps getting move and up events after
            // the down event.
            return true;
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.city_select_activity);

        indexLayout = (LinearLayout) findViewById(R.id.list_view_index);
        cityListView = (ExpandableListView) findViewById(R.id.city_listview);

        cityListView.setOnGroupClickListener(groupClickListener);

        // Extras are optional. Without them all three launch flags stay false, and selectCity goes
        // to the home screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromFlag = bundle.getBoolean("flag");
            if (fromFlag) {
                DxlTitleView titleView = (DxlTitleView) findViewById(R.id.titleView);
                titleView.showLeftBackBtn(true);
                titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
                    @Override
                    public void onRightClick1() {

                    }

                    @Override
                    public boolean onLeftClick() {
                        Analytics.onEvent(CityListActivity.this, "结婚登记", "dengji_ChangeCity_Back", "返回");
                        return false;
                    }

                    @Override
                    public void onRightClick2() {

                    }
                });
            }
            fromCardDetail = bundle.getBoolean("isFromCarddetail", false);
            fromMarriage = bundle.getBoolean("fromMarriage", false);
        }

        // Must be assigned before the background thread, the hot-city adapter and the header click
        // handlers read it.
        locationManager = (CitySelection) ModelRegistry
                .getByKey("31");

        // Created before showLocating, which looks up the progress bar inside the header;
        // setupCityList later attaches it to the list.
        headerView = createHeaderView();

        if (!locationManager.isLoaded()) {
            showLocating("正在定位，请稍候", View.VISIBLE);
        }

        loadHotCities();

        refreshCityData();

        // Wait in the background until location is done, then update the header on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls the shared location model every 100 ms off the UI thread. Views are only
                // touched inside runOnUiThread below.
                while (!locationManager.isLoaded()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                        // An enabled city shows its name with a tap-to-select handler and starts
                        // push. A located city that is not enabled, or no city at all, shows a
                        // message and sets the current city to defaultCity.
                        if (locationManager.getCity() != null) {
                            if (!locationManager.isEnabled()) {
                                setLocationText("您所在的城市还未开通，可以先去其他城市看看");
                                AppConfig
                                        .setCurrentCity(DatabaseManager.getInstance().findCityByName(defaultCity));
                            } else {
                                showLocationText(locationManager.getCity()
                                        .getNameCn());
                                // push
                                PushManager pushManager = new PushManager(
                                        CityListActivity.this);
                                pushManager.start();
                            }
                        } else if (locationManager.getCity() == null) {
                            setLocationText("没有定位到您所在的城市，请选择城市");
                            AppConfig
                                    .setCurrentCity(DatabaseManager.getInstance().findCityByName(defaultCity));
                        }
                    }
                });
            }
        }).start();

        // Notifies observers of the "activity" hub with a null payload, before the list is built.
        ObserverHub.getInstance("activity").notifyObservers((Object) null);
        // Runs last because it needs headerView and locationView from createHeaderView.
        setupCityList();
    }

    /**
     * Builds the letter bar from the database's first letters, then the expandable list from all
     * stored cities. The header is added before setAdapter, which older list views require. Every
     * group is then expanded, and groupClickListener keeps them open.
     */
    private void setupCityList() {
        buildIndexBar();

        locationView.setBackgroundResource(R.drawable.bg_comm_item_selector);
        cityListView.addHeaderView(headerView);

        cityAdapter = new CityExpandableAdapter(DatabaseManager.getInstance()
                .getAllCities(), this);

        cityAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only child rows carry a ChildViewHolder tag, so taps on anything else are
                // ignored.
                if (v.getTag() instanceof CityExpandableAdapter.ChildViewHolder) {
                    final City city = ((CityExpandableAdapter.ChildViewHolder) v
                            .getTag()).city;
                    selectCity(city);
                }
            }
        });

        cityListView.setAdapter(cityAdapter);
        for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
            cityListView.expandGroup(i);
        }
    }

    /**
     * Requests the city list, sending the stored "cityVersion" setting. On success it saves the
     * cities held in the location model, not the callback result, to the database, then reloads
     * the adapter from the database if the list is already built. Errors are ignored, so the
     * stored cities stay in place.
     */
    private void refreshCityData() {
        HomeApi service = new HomeApi();
        service.getCityList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object result) {
                CitySelection location = (CitySelection) ModelRegistry.getByKey("31");
                DatabaseManager.getInstance().saveCities(location.getCities());
                if (cityAdapter != null) {
                    cityAdapter.setCities(DatabaseManager.getInstance().getAllCities());
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {

            }
        }, DatabaseManager.getInstance().getSetting("cityVersion"));
    }

    /**
     * Inflates the header and stores its name view, location row and hot-city grid in fields.
     * showLocating, showLocationText, setLocationText and setupCityList all rely on these fields.
     */
    protected View createHeaderView() {
        View headerView = getLayoutInflater().inflate(
                R.layout.city_header_layout, null);

        locationNameView = (TextView) headerView
                .findViewById(R.id.city_header_view_location_name);

        locationView = headerView
                .findViewById(R.id.city_header_view_location);

        hotCityGrid = (GridView) headerView
                .findViewById(R.id.city_header_view_gridview);

        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                // Looks up the tapped hot city in the database by its Chinese name, so selectCity
                // gets the stored record. A city missing from the database is ignored.
                if (locationManager.getHotCities() != null
                        && locationManager.getHotCities().get(position) != null) {
                    City city = locationManager.getHotCities().get(position);
                    City dbCity = DatabaseManager.getInstance().findCityByName(
                            city.getNameCn());
                    if (dbCity != null) {
                        selectCity(dbCity);
                    }
                }
            }
        });
        return headerView;
    }

    /**
     * Returning true consumes group clicks, so the groups expanded in setupCityList cannot be
     * collapsed by tapping their headers.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };


    /**
     * Rebuilds the right-hand letter bar. With a null or empty letter list, the old views and
     * touch listener are left as they are.
     */
    private void buildIndexBar() {
        // 设置右方 A-Z 的下标
        cityIndexList = DatabaseManager.getInstance().getCityFirstLetters();
        if (cityIndexList != null && !cityIndexList.isEmpty()) {

            indexLayout.removeAllViews();
            indexLayout.measure(0, 0);
            indexHeight = (int) (DensityUtil.getScreenHeight()
                    - DensityUtil.getStatusBarHeight() - getResources()
                    .getDimension(R.dimen.title_view_height));
            // Each row's height is the full screen height divided by the letter count, e.g. 1920 /
            // 24 = 80 px. The indexHeight computed above is replaced on the first touch.
            int itemHeight = DensityUtil.getScreenHeight()
                    / cityIndexList.size();

            // A single LayoutParams object with weight 1 is shared by all letter views, and its
            // height is then set to itemHeight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
            params.height = itemHeight;

            int len = cityIndexList.size();
            for (int i = 0; i < len; ++i) {
                TextView tv = new TextView(this);
                tv.setText(cityIndexList.get(i));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#1094fc"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.text_size_city_list_index));
                tv.setLayoutParams(params);
                indexLayout.addView(tv);
            }
            indexLayout.setOnTouchListener(indexTouchListener);
        }
    }

    /**
     * Fetches hot cities with caching turned on. On success, the grid adapter reads the hot cities
     * from the location model, not from the callback result; on error the grid gets no adapter.
     */
    private void loadHotCities() {
        HomeApi cityService = new HomeApi(new ApiClient.RequestOptions()
                .enableCache().build());

        cityService.getHotCities(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object result) {
                CityAdapter adapter = new CityAdapter();
                hotCityGrid.setAdapter(adapter);
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        });
    }

    /**
     * Single exit for a chosen city. It clears the hotel search filters held in registry entries
     * "12" and "21", stores the city id, sets "is_city_selected" to "T" and makes the city
     * current. By default it opens GotoHomeActivity; from card detail it hands a HotelListFragment
     * to FragmentContainerActivity; from marriage it only logs an event. Every route then notifies
     * "change_city" observers with the city and finishes.
     */
    private void selectCity(City city) {
        // reset search state
        SearchFilterState searchParams = (SearchFilterState) ModelRegistry
                .getByKey("12");
        searchParams.reset("clean_hotel_allparams");
        HotelSearchParams hotelParams = (HotelSearchParams) ModelRegistry
                .getByKey("21");
        hotelParams.reset("clean_search_params");
        ((HotelSearchParams) ModelRegistry.getByKey("21")).reset("clear_smart");

        // store current city id
        DatabaseManager.getInstance().putSetting("selected_city_id",
                city.getId());
        DatabaseManager.getInstance().putSetting("is_city_selected", "T");
        AppConfig.setCurrentCity(city);

        Intent intent = new Intent(this, GotoHomeActivity.class);
        intent.putExtra("is_from_citylist", "1");

        if (!fromMarriage) {
            if (!fromCardDetail) {
                jumpActivity(intent);
            } else {
                PreferenceStore.getPreferences("user_order_flag")
                        .putBoolean(LoginManager.getUserId() + "show", false);
                BaseFragment fragment = new HotelListFragment();
                Bundle params = new Bundle();
                params.putString("title", "婚宴酒店");
                fragment.setArguments(params);
                // Must be stored in the static field before FragmentContainerActivity starts,
                // because its initView reads the field.
                FragmentContainerActivity.contentFragment = fragment;
                jumpActivity(FragmentContainerActivity.class);
                finish();
            }
        } else {
            Analytics.onEvent(this,"结婚登记","dengji_ChangeCity_Check","点击");
        }
        ObserverHub.getInstance("change_city").notifyObservers(
                city);
        finishActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows or hides the header's progress bar and sets the message; headerView must already
     * exist.
     */
    private void showLocating(String text, int progressBarVisibility) {
        View header = headerView;
        View progressBar = header
                .findViewById(R.id.progressbar);

        progressBar.setVisibility(progressBarVisibility);

        setLocationText(text);
    }

    /**
     * For a non-empty name, the style span covers only the name, so the "current location" suffix
     * stays unstyled; a 3-character name gets the span over characters 0 to 3. An empty name is
     * replaced by a fallback message that is styled in full. The whole location row then selects
     * the city by that name when tapped.
     */
    private void showLocationText(String text) {
        SpannableString spanText = null;
        if (TextUtils.isEmpty(text)) {
            text = " 没有定位到您所在的城市，请选择城市";
            spanText = new SpannableString(" 没有定位到您所在的城市，请选择城市");
        } else {
            spanText = new SpannableString(text + "   （当前定位城市）");
        }
        spanText.setSpan(new TextAppearanceSpan(this, R.style.text_14_ff6e6e),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationNameView.setText(spanText);
        locationView.setOnClickListener(new CityClickListener(text));
    }

    /**
     * Styles the whole message. It makes the name text view, not the row, clickable, with a lookup
     * that uses the message text.
     */
    private void setLocationText(String text) {
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new TextAppearanceSpan(this, R.style.text_14_ff6e6e),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationNameView.setText(spanText);
        locationNameView.setOnClickListener(new CityClickListener(text));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back, an empty English name on the current city counts as no real choice. The current
        // city falls back to defaultCity, and "change_city" observers get the name string rather
        // than a City.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (TextUtils.isEmpty(AppConfig.getCurrentCity().getNameEn())) {
                AppConfig.setCurrentCity(DatabaseManager.getInstance().findCityByName(defaultCity));
                ObserverHub.getInstance("change_city").notifyObservers((Object) defaultCity);
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Feeds the hot-city grid straight from the location model's hot-city list. getItem and
     * getItemId return null and 0.
     */
    class CityAdapter extends BaseAdapter {
        public CityAdapter() {
        }

        @Override
        public int getCount() {
            return locationManager.getHotCities().isEmpty() ? 0 : locationManager.getHotCities()
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            City city = locationManager.getHotCities().get(position);

            ViewHolder holder;
            // Recycled views keep their holder in the tag, so only new views are inflated and
            // searched.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.hot_city_grid_item, parent, false);

                holder.cityNameView = (TextView) convertView
                        .findViewById(R.id.hot_city_item_text);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cityNameView.setText(city.getNameCn());
            return convertView;
        }

        class ViewHolder {
            TextView cityNameView;
        }

    }

    /**
     * Selects a city by the text shown in the header when that text is tapped.
     */
    class CityClickListener implements View.OnClickListener {
        String cityName = "";

        private CityClickListener(String cityName) {
            this.cityName = cityName;
        }

        @Override
        public void onClick(View v) {
            // A trailing 市 is removed before the lookup, so "X市" is searched as "X". The field
            // itself is changed, and a name not found in the database does nothing.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            City city = DatabaseManager.getInstance().findCityByName(cityName);

            if (city != null) {
                selectCity(city);
            }
        }
    }


    /**
     * Reports this screen under page id P_Sys_City.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Sys_City);
    }
}
