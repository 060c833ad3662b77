/*
 * Shows the marriage registration offices for one city in a pull-to-refresh list, starting with
 * the current city from AppConfig. initView wires the views and listeners, registers a city-change
 * observer and calls loadRegistrations, which requests data for cityShortName. On success,
 * showRegistrations reads the list from the shared WeddingPageData model and fills or refreshes
 * the adapter. Tapping the city name opens the city picker, and a City arriving through the
 * "change_city" observer hub updates cityShortName and reloads. Each row turns the phone numbers
 * in its text into clickable spans that offer to open the dialer, and its expand button opens a
 * share dialog.
 */
package com.torvara.android.view.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.City;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingRegistration;
import com.torvara.android.view.CityListActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPageData;

/**
 * 结婚登记
 */
public class MarriageRegistryActivity extends BaseActivity {
    /**
     * Last city received from the change_city observer; it starts as an empty City and only
     * cityChangeListener assigns it.
     */
    private City city;
    /**
     * Short name sent with every request. initView sets it from AppConfig and each city change
     * replaces it, so a pull-to-refresh always reloads the last chosen city.
     */
    private String cityShortName;

    private View backLayout;
    private TextView cityNameView;
    private ListView listView;
    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared model looked up by key "61". showRegistrations reads the list from it, and onDestroy
     * resets its "MarriageRegistry" part.
     */
    private WeddingPageData registryLibrary;
    /**
     * Starts empty and is replaced by the model's list on each successful load; the adapter is
     * handed this same reference.
     */
    private ArrayList<WeddingRegistration> registrations;
    /**
     * Created on the first non-empty result and reused for every later one.
     */
    private RegistryAdapter adapter;

    public MarriageRegistryActivity() {
        city = new City();
        cityShortName = "";
        registrations = new ArrayList<>();
    }

    /**
     * Order matters here: views must be found before listeners are set on them, and cityShortName
     * must be set before loadRegistrations runs, because the request sends it. The observer added
     * here is removed again in onDestroy.
     */
    @Override
    public void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.marriage_registry_layout);
        this.backLayout = findViewById(R.id.back_layout);
        this.cityNameView = (TextView) findViewById(R.id.city_name);
        this.loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        this.listView = (ListView) findViewById(R.id.marriage_registry_listview);
        this.backLayout.setOnClickListener(this.clickListener);
        this.cityNameView.setOnClickListener(this.clickListener);
        this.cityNameView.setOnTouchListener(this.touchListener);

        this.swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) findViewById(R.id.swipe_container);
        this.swipeRefreshLayout.setOnRefreshListener(this.refreshListener);

        this.registryLibrary = (WeddingPageData) ModelRegistry.getByKey("61");
        this.cityShortName = AppConfig.getCurrentCity().getShortName();

        // Shows progress before the first request; the same layout is passed to the request
        // options in loadRegistrations.
        loadingLayout.showProgress();

        cityNameView.setText(AppConfig.getCurrentCity().getNameCn());
        ObserverHub.getInstance("change_city").addObserver(this.cityChangeListener);

        loadRegistrations();
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Helper_DengJi);
    }

    /**
     * Pull-to-refresh repeats the request for the current cityShortName. The spinner is stopped in
     * onDataReceived and onErrorReceived.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadRegistrations();
        }
    };

    /**
     * Requests the registrations for cityShortName with caching enabled and the loading layout
     * attached. responseData is ignored: onDataReceived stops the refresh spinner and lets
     * showRegistrations read the model. An error only stops the spinner, so the list keeps its
     * previous rows. An exception thrown while building or sending the request is printed and
     * swallowed.
     */
    private void loadRegistrations() {
        try {
            new HomeApi(
                    new ApiClient.RequestOptions()
                            .enableCache()
                            .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                            .build())
                    .getDengji(new BusinessHandler(this) {

                        @Override
                        public void onDataReceived(Object responseData) {
                            swipeRefreshLayout.setRefreshing(false);
                            showRegistrations();
                        }

                        @Override
                        public void onErrorReceived(ResultCode pErrorCode) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, this.cityShortName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has three outcomes. The first non-empty result creates the adapter and attaches it. Later
     * non-empty results swap the list and call notifyDataSetChanged. An empty list shows the
     * no-data message in the loading layout and hides the list.
     */
    private void showRegistrations() {
        registrations = this.registryLibrary.getRegistrations();
        if (registrations.size() > 0) {
            if (adapter == null) {
                adapter = new RegistryAdapter(this);
                adapter.setRegistrations(registrations);
                listView.setAdapter(adapter);
            } else {
                adapter.setRegistrations(registrations);
                adapter.notifyDataSetChanged();
            }
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.loadingLayout.showNoDataView2("该城市无相关记录");
            this.listView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id. The back layout finishes the page. The city name logs an analytics
     * event and opens CityListActivity with the flag and fromMarriage extras set to true. The
     * chosen city is not read from an activity result here; it comes back through
     * cityChangeListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    finishActivity();
                    break;
                case R.id.city_name:
                    Analytics.onEvent(MarriageRegistryActivity.this, "结婚登记", "dengji_ChangeCity", "选择城市");
                    Intent intent = new Intent(MarriageRegistryActivity.this, CityListActivity.class);
                    intent.putExtra("flag", true);
                    intent.putExtra("fromMarriage", true);
                    jumpActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 按下时城市名称右侧显示浅色箭头，抬起时恢复白色箭头
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // setCompoundDrawables needs explicit bounds, so each arrow is sized to its
                    // intrinsic width and height before it is placed on the right side of the
                    // text.
                    Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_arrow_x_light);
                    drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft
                            .getIntrinsicHeight());
                    cityNameView.setCompoundDrawables(null, null, drawableLeft, null);
                    break;
                case MotionEvent.ACTION_UP:
                    Drawable drawableLeft1 = getResources().getDrawable(R.drawable.icon_arrow_x_white);
                    drawableLeft1.setBounds(0, 0, drawableLeft1.getIntrinsicWidth(), drawableLeft1
                            .getIntrinsicHeight());
                    cityNameView.setCompoundDrawables(null, null, drawableLeft1, null);
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still fires after
            // the arrow swap.
            return false;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 监听城市变化
     */
    private DataObserver cityChangeListener = new DataObserver() {
        @Override
        public void onDataChanged(Object value) {
            if (value instanceof City) {
                city = (City) value;
                cityNameView.setText(city.getNameCn());
                cityShortName = city.getShortName();
                listView.smoothScrollToPosition(0);
                loadRegistrations();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters first so the hub stops calling into this destroyed instance, then clears
        // this page's part of the shared model.
        ObserverHub.getInstance("change_city").removeObserver(cityChangeListener);
        registryLibrary.reset("MarriageRegistry");
        super.onDestroy();
    }

    /**
     * Adapter over the list handed in by setRegistrations. That list must be set before the
     * adapter is attached, because getCount reads it directly.
     */
    class RegistryAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<WeddingRegistration> registrations;
        ArrayList<String> names = new ArrayList<String>();

        public RegistryAdapter(Context context) {
            this.context = context;
        }

        public void setRegistrations(ArrayList<WeddingRegistration> registrations) {
            this.registrations = registrations;
        }

        @Override
        public int getCount() {
            return this.registrations.size();
        }

        @Override
        public Object getItem(int position) {
            return this.registrations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RegistryViewHolder viewHolder;
            // Rows are recycled. A new row is inflated and its views are cached in a holder stored
            // as the tag, while a recycled row reuses its holder.
            if (convertView == null) {
                viewHolder = new RegistryViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.marriage_registry_item, null);
                viewHolder.titleBar = convertView.findViewById(R.id.bar_title);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.address);
                viewHolder.workTimeView = (TextView) convertView.findViewById(R.id.work_time);
                viewHolder.telView = (TextView) convertView.findViewById(R.id.TEL);
                viewHolder.expandButton = (ImageView) convertView.findViewById(R.id.btn_expand);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RegistryViewHolder) convertView.getTag();
            }

            WeddingRegistration registration = this.registrations.get(position);
            viewHolder.nameView.setText(registration.getName());
            viewHolder.addressView.setText(registration.getAddress());
            viewHolder.workTimeView.setText(registration.getWorkTime());
            // tel is kept as a final String so that the span callbacks can cut their number out of
            // it; the spannable copy is what the TextView shows.
            final String tel = registration.getTel();
            final SpannableString spanString = new SpannableString(registration.getTel());

            Map<Integer, Integer> posMap = new HashMap();

            // Matches an 8-digit run, an 11 or 12 digit run, or a 3 or 4 digit area code, a dash
            // and 8 digits. Alternatives are tried left to right at each position. For example, in
            // "010-12345678" the first fails at index 0, and the second matches all 12
            // characters.
            String patternString = "(\\d{11,12}|\\d{3}-\\d{8}|\\d{4}-\\d{8}|\\d{8})";
            Pattern p = Pattern.compile(patternString);
            Matcher m = p.matcher(tel);

            // Each match becomes one clickable span over exactly the matched characters. For
            // "020-87654321, 13912345678", the first find matches [0,12) through the 3-digit, dash
            // and 8-digit alternative, and the second matches [14,25) through the 11-digit one,
            // giving two separate spans.
            while (m.find()) {
                MatchResult mResult = m.toMatchResult();
                // The pattern has one capturing group, so groupCount() is 1 and every match passes
                // this check.
                if (mResult.groupCount() > 0) {
                    // start and end are final copies made for each match, so each span's callback
                    // uses its own number, not the last one found.
                    final int start = mResult.start(0);
                    final int end = mResult.end(0);
                    posMap.put(start, end);
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The menu has a single item, the matched number. Choosing it (index
                            // 0) opens the dialer with that number filled in, but only when
                            // DensityUtil.canResolveAction returns true for ACTION_DIAL.
                            DialogUtils.showMenuDialogWithCancel(MarriageRegistryActivity.this, "", new String[]{
                                    tel.subSequence(start, end).toString()
                            }, null, new DialogUtils.OnMenuItemClickListener() {
                                @Override
                                public void onSelected(int selectedIndex) {
                                    switch (selectedIndex) {
                                        case 0:
                                            if (DensityUtil
                                                    .canResolveAction(MarriageRegistryActivity.this, Intent.ACTION_DIAL)) {
                                                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                                        + tel.subSequence(start, end)));
                                                startActivity(i);
                                            }
                                            break;
                                    }
                                }
                            }, null, true);
                        }
                    };

                    spanString.setSpan(span, start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            viewHolder.telView.setText(spanString);

            // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
            // numbers would be shown but would not respond.
            viewHolder.telView.setMovementMethod(LinkMovementMethod.getInstance());

            // A new listener is bound on every getView call, so a recycled row never keeps the
            // previous item's listener.
            ShareClickListener shareListener = new ShareClickListener(viewHolder, position);
            viewHolder.expandButton.setOnClickListener(shareListener);

            return convertView;
        }

        private class RegistryViewHolder {
            View titleBar;
            TextView nameView;
            TextView addressView;
            TextView workTimeView;
            TextView telView;
            ImageView expandButton;
        }

        /**
         * Reacts only to the btn_expand id; any other id falls through with no action.
         */
        class ShareClickListener implements View.OnClickListener {
            private RegistryViewHolder viewHolder;
            private int position;

            public ShareClickListener(RegistryViewHolder viewHolder, int position) {
                this.viewHolder = viewHolder;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_expand:
                        Analytics.onEvent(MarriageRegistryActivity.this, "结婚登记", "dengji_Share", "分享");
                        ShareHelper.getInstance().showShareDialog(MarriageRegistryActivity.this, new ShareHelper.ItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                String shareContent = "地址、电话、办公时间，最全的结婚登记处信息，尽在婚礼帮！";
                                switch (position) {
                                    case 0:
                                        Analytics.onEvent(MarriageRegistryActivity.this, "结婚登记", "dengji_Share_weixinfriend", "微信好友");
                                        ShareHelper.getInstance().shareToWeChat(MarriageRegistryActivity.this, null, shareContent, "http://m.weddinghelper.example/app/?utm_source=SNS&utm_medium=share", false);
                                        break;
                                    case 1:
                                        Analytics.onEvent(MarriageRegistryActivity.this, "结婚登记", "dengji_Share_weixinfriends", "微信朋友圈");
                                        ShareHelper.getInstance().shareToWeChat(MarriageRegistryActivity.this, null, shareContent, "http://m.weddinghelper.example/app/?utm_source=SNS&utm_medium=share", true);
                                        break;
                                    case 2:
                                        Analytics.onEvent(MarriageRegistryActivity.this, "结婚登记", "dengji_Share_SinaWeibo", "新浪微博");
                                        ShareHelper.getInstance().shareToWeibo(MarriageRegistryActivity.this, "地址、电话、办公时间，最全的结婚登记处信息，尽在@婚礼帮！ http://app.weddinghelper.example/?utm_source=SNS&utm_medium=share");
                                        break;
                                    default://取消
                                        Analytics.onEvent(MarriageRegistryActivity.this, "结婚登记", "dengji_Share_Cancel", "取消");
                                        break;
                                }
                            }
                        });

                        break;
                }
            }
        }
    }
}
