/*
 * Shows a paged list of hotels for the current search, with a closable top banner and a second
 * banner that scrolls inside the list as its header. Filter changes from the embedded sort bar,
 * the "hotel_filter" observer hub, swipe-to-refresh and the sort bar's load callback all go
 * through loadHotels, which resets paging and asks for the first page. Scrolling to the end calls
 * loadNextPage for the following page. Both requests build their query with buildParams from the
 * shared HotelSearchParams object, and showHotels reads the list and total back from that same
 * object rather than from the handler's data argument. Tapping a row fills a shared HotelDetail
 * object and opens the detail screen; after returning, that row's highlight fades out step by
 * step.
 */
package com.torvara.android.view.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentServiceTypeModel;
import com.torvara.android.view.GotoHomeActivity;
import com.torvara.android.view.SearchFragmentContainerActivity;
import com.torvara.android.view.SpecialTypeSearchFragment;
import com.torvara.android.view.common.SortBarFragment;
import com.torvara.android.view.order.BaseOrderSuccessFragment;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.profile.order.BookingSuccessFragment;
import com.torvara.android.view.profile.order.CustomerServiceConsultActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AdBannerController;
import unnamed.Analytics;
import unnamed.DataCache;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.FragmentNavigator;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.HotelSearchParams;
import unnamed.ImageSuffixUtil;
import unnamed.LoginManager;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.ResultCode;
import unnamed.SearchFilterState;
import unnamed.TipKey;
import unnamed.WeddingPageData;

/**
 * Implements SortBarFragment.FilterChangeListener so the embedded sort bar can call
 * onFilterChanged, which reloads from the first page.
 */
public class HotelListFragment extends BaseOrderSuccessFragment implements SortBarFragment.FilterChangeListener {

    /**
     * 酒店列表页
     */

    private View rootView;
    private DxlTitleView titleView;
    private DxlImageRollView topAdView;
    private DxlLoadMoreListView listView;
    private DxlLoadingLayout loadingLayout;
    private HotelListAdapter adapter;
    /**
     * Built in code by initHeaderAd rather than inflated, and added to the list as a header view,
     * so it scrolls away with the rows.
     */
    private DxlImageRollView headerAdView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so it outlives this fragment: once the top banner is closed, every later instance
     * hides it in loadTopAd for the rest of the process.
     */
    public static boolean adClosed = false;
    /**
     * 酒店列表
     */
    private ArrayList<Hotel> hotels = new ArrayList<Hotel>();
    /**
     * Taken from the data cache in initListeners, before any request is built. buildParams reads
     * the query from it and showHotels reads the hotels and total from it, so it carries both the
     * input and the result of a search.
     */
    private HotelSearchParams searchParams;

    /**
     * Refreshed from searchParams in showHotels. Compared with hotels.size() by showHotels,
     * loadNextPage and the load-more listener to decide when paging has ended.
     */
    private int totalCount = 0;
    /**
     * Index into hotels of the last tapped row, with header views already subtracted, or -1 when
     * there is none. getView highlights that row, and fadeHighlight sets it back to -1 when the
     * fade ends.
     */
    private int selectedPosition = -1;
    /**
     * Last page that arrived. loadHotels resets it to 1, and loadNextPage raises it only after a
     * page is received.
     */
    private int pageIndex = 1;
    private boolean allLoaded = false;
    /**
     * Ad position passed to bindAdsByPosition for the top banner.
     */
    private String adPlace = "3";

    /**
     * Cleared by the close button, after which loadNextPage keeps the appointment bar hidden for
     * the life of this fragment.
     */
    private boolean showAppointTip = true;
    private SortBarFragment sortFilter;
    private View appointInfoView;
    private View consultButton, closeAppointButton;
    /**
     * buildParams reads its "class" tag list to decide which brand tags go into the type
     * parameter.
     */
    private SearchFilterState configCache;
    /**
     * Passed to the inherited submitOrder as the caller's tag.
     */
    private String tag = HotelListFragment.class.getSimpleName();

    /**
     * The order matters: the views must be found before initListeners attaches listeners and
     * before initHeaderAd adds the list header. The header is added while the list still has no
     * adapter, because showHotels sets the adapter only after the first result.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hotel_list_layout, null);
        configCache = (SearchFilterState) DataCache.getByKey("12");
        this.titleView = (DxlTitleView) rootView.findViewById(R.id.titleView);
        titleView.addRight1Image(R.drawable.hs_home_icon_search, 20, 20);
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
        listView = (DxlLoadMoreListView) rootView.findViewById(R.id.hotel_list_listview);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        topAdView = (DxlImageRollView) rootView.findViewById(R.id.hotel_list_ads);

        appointInfoView = rootView.findViewById(R.id.rl_appointment_info);
        consultButton = rootView.findViewById(R.id.tv_appoint_consult);
        closeAppointButton = rootView.findViewById(R.id.btn_close_appoint);

        // Starts hidden; loadNextPage shows it once the third page has arrived.
        appointInfoView.setVisibility(View.GONE);

        initListeners();
        // The same filterListener instance is removed in onDestroy, so the two calls must stay
        // paired.
        ObserverHub.getInstance("hotel_filter").addObserver(filterListener);
        initHeaderAd();
        loadTopAd();

        return rootView;
    }

    /**
     * Wraps a non-looping rolling image view, 100dp high, in a LinearLayout and adds it as a list
     * header. Because of this header, row click positions are shifted by getHeaderViewsCount.
     */
    private void initHeaderAd() {
        headerAdView = new DxlImageRollView(activity);
        headerAdView.setInfinite(false);
        LinearLayout headerContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(activity, 100.0F));
        headerAdView.setLayoutParams(params);
        headerAdView.addOnPageChangListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:


                        break;

                    case ViewPager.SCROLL_STATE_IDLE:

                        break;

                    default:
                        break;
                }
            }
        });
        headerContainer.addView(headerAdView);
        listView.addHeaderView(headerContainer);
    }

    /**
     * Also reads searchParams from the cache, which every later buildParams call depends on. The
     * sort bar created here triggers the first hotel request through its load callback, so the
     * list stays empty until the sort bar reports back.
     */
    private void initListeners() {
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnLoadMoreListener(loadMoreListener);
        searchParams = (HotelSearchParams) DataCache.getByKey("21");

        refreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while sortFilter is null; after initListeners has run it is
                // set, so each pull reloads from the first page.
                if (sortFilter != null) {
                    loadHotels();
                }
            }
        });
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public boolean onLeftClick() {
                // The left title button builds a back key-down event and hands it to the activity,
                // so it goes through the same back handling as the hardware key.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_BACK);
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, event);
                // Returns false, so the title view is not told that the click was handled.
                return false;
            }

            @Override
            public void onRightClick1() {

                Analytics.onEventWithParams(activity, "酒店_列表", "HotelList_Search_But", "酒店_列表_搜索按钮", null);
                // Sets the static pendingFragment before launching the search container, which
                // shows whatever fragment is stored there.
                SearchFragmentContainerActivity.pendingFragment = SpecialTypeSearchFragment.newInstance(1);
                jumpActivity(SearchFragmentContainerActivity.class);

            }

            @Override
            public void onRightClick2() {

            }
        });
        sortFilter = new SortBarFragment();
        // Both outcomes load hotels, so the list still loads when the sort bar's own data request
        // fails.
        sortFilter.setLoadCallback(new SortBarFragment.LoadCallback() {
            @Override
            public void onLoaded(String data) {
                loadHotels();
            }

            @Override
            public void onFailed() {
                loadHotels();
            }
        });
        // The search button on the right is hidden when the screen was opened with a destination
        // or a keyword. showHotels repeats this check after every result.
        if (!TextUtils.isEmpty(searchParams.destination)) {
            titleView.showRightButton(false);
        }
        if (!TextUtils.isEmpty(searchParams.keyword)) {
            titleView.showRightButton(false);
        }

        sortFilter.setPageType("hotel");
        sortFilter.setLeftListEnabled(false);
        sortFilter.setFilterListener(this);
        // Puts the sort bar into frameLayout_sort through the child fragment manager, so its
        // lifecycle follows this fragment.
        FragmentNavigator.replaceFragmentByManager(
                getChildFragmentManager(),
                sortFilter,
                R.id.frameLayout_sort);

        if (!TextUtils.isEmpty(searchParams.keyword)) {
            titleView.showRightButton(false);
        }

        closeAppointButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clearing the flag as well as hiding the view stops the next load-more from
                // showing the bar again.
                showAppointTip = false;
                appointInfoView.setVisibility(View.GONE);
            }
        });

        consultButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(activity, "酒店详情", "HotelList_Consult", "咨询");
                Intent intent = new Intent(activity, CustomerServiceConsultActivity.class);
                // The consult screen gets a service-type model that describes the hotel advisor
                // service, passed as a serializable extra under serviceTypeKey.
                AppointmentServiceTypeModel appointModel = new AppointmentServiceTypeModel();
                appointModel.setServiceType("hotel");
                appointModel.setServiceTypeTitle("婚宴酒店顾问");
                appointModel.setServiceTypeDescribe("宴会厅介绍");
                appointModel.setServiceTypePlace(32);
                intent.putExtra(CustomerServiceConsultActivity.serviceTypeKey, appointModel);
                jumpActivity(intent);
            }
        });
    }

    /**
     * Reloads the header ads first, then resets pageIndex to 1 and allLoaded to false before
     * sending the request, so the next load-more asks for page 2. No page argument is passed here,
     * unlike in loadNextPage. On success it stops the refresh spinner and rebuilds the list
     * through showHotels. On error it only stops the spinner, and the rows already shown stay.
     * Exceptions thrown while starting the request are printed and swallowed.
     */
    private void loadHotels() {
        loadAds();
        try {
            loadingLayout.showProgress();
            pageIndex = 1;
            allLoaded = false;
            HotelRequest hotelRequest = new HotelRequest(
                    new ApiClient.RequestOptions()
                            .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                            .enableCache()
                            .build());
            hotelRequest.loadHotelList(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    refreshLayout.setRefreshing(false);
                    showHotels();
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    refreshLayout.setRefreshing(false);
                }
            }, buildParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the header banner by a key. Before returning false, the data filter hides the page
     * indicator when the ad list is null or has fewer than two items, for example a single ad. An
     * ad click is logged, and the ad's target is opened as a URI through DeepLinkRouter, but only
     * when the ad and its target are both non-empty.
     */
    private void loadAds() {
        AdBannerController controller = new AdBannerController.Builder()
                .setDataFilter(new AdBannerController.DataFilter() {
                    @Override
                    public boolean accept(Object data) {
                        List<AdModel> result = (List<AdModel>) data;
                        if (result == null || result.size() < 2) {
                            headerAdView.showIndicator(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean accept(ResultCode resultCode) {
                        return false;
                    }
                })
                .setShowWhenEmpty(false)
                .setEmptyBackground(R.drawable.image_load_default)
                .setClickCallback(new AdBannerController.ClickCallback() {
                    @Override
                    public boolean onAdClick(View view, AdModel adModel) {
                        Analytics.onEvent(getContext(), "婚宴商家列表", "HotelList_AD", "广告");

                        if (adModel != null) {
                            String target = adModel.getTarget();
                            if (!TextUtils.isEmpty(target)) {
                                DeepLinkRouter.openUri(activity, activity, Uri.parse(target), adModel.getTitle());
                            }
                        }
                        return false;
                    }
                })
                .build();
        controller.bindAdsByKey(this, headerAdView, "68");
    }

    /**
     * When the static flag shows the top banner was closed earlier, the banner is only hidden and
     * no ad is requested. Otherwise one random ad is bound at adPlace, and the close listener
     * records the closing in the static flag.
     */
    private void loadTopAd() {

        if (adClosed) {
            topAdView.setVisibility(View.GONE);
        } else {
            AdBannerController controller = new AdBannerController.Builder()
                    .setRandomSingle(true)
                    .setShowWhenEmpty(false)
                    .build();
            controller.bindAdsByPosition(this, topAdView, adPlace);
            topAdView.setOnCloseListener(new DxlImageRollView.OnCloseListener() {
                @Override
                public void onClose() {
                    adClosed = true;
                }
            });
        }
    }

    private void loadNextPage() {
        // The next page is sent as the page parameter, and pageIndex advances only when it
        // arrives, so a failed page is asked again. The first load-more asks for page 2.
        final int page = pageIndex + 1;
        // No loading layout is attached here, unlike in loadHotels, so the page is fetched while
        // the rows already shown stay on screen.
        HotelRequest hotelRequest = new HotelRequest(
                new ApiClient.RequestOptions()
                        .enableCache()
                        .build());
        try {
            hotelRequest.loadHotelList(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    pageIndex = page;
                    // With showAppointTip still true, the bar appears from the third page onward.
                    // For example, after page 3 arrives pageIndex is 3 and the bar is shown; after
                    // page 2 it stays hidden.
                    if (pageIndex >= 3 && showAppointTip) {
                        appointInfoView.setVisibility(View.VISIBLE);
                    } else {
                        appointInfoView.setVisibility(View.GONE);
                    }
                    // allLoaded is set when hotels, as last assigned by showHotels, already holds
                    // totalCount items. That page is still shown, and only the next arrival goes
                    // to onAllLoaded without calling showHotels.
                    if (allLoaded) {
                        listView.onAllLoaded();
                    } else {
                        if (hotels.size() == totalCount) {
                            allLoaded = true;
                        }
                        showHotels();
                    }
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    listView.onLoadFail();
                }
            }, buildParams(), String.valueOf(page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is created on the first non-empty result and reused after that, with setHotels
     * replacing its list before notifyDataSetChanged.
     */
    private void showHotels() {
        // getTotal() is used as the total number of hotels for the current search. It is compared
        // against the list size to decide when paging ends.
        totalCount = searchParams.getTotal();
        hotels = searchParams.getHotels();
        if (hotels.size() > 0) {
            if (listView.getAdapter() == null) {
                adapter = new HotelListAdapter(getActivity());
                adapter.setHotels(hotels);
                listView.setAdapter(adapter);
            } else {
                adapter.setHotels(hotels);
                adapter.notifyDataSetChanged();
            }
            // For example, 15 rows of a total of 40 leave load-more enabled, and 45 rows of 40 end
            // it. A total of 0 with rows present also ends paging, because the test uses >=.
            if (hotels.size() >= totalCount) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
                listView.onLoadMoreComplete();
            }
            listView.setVisibility(View.VISIBLE);
            // Scrolls back to the top only on the first page, which after loadHotels means after a
            // new search or refresh.
            if (pageIndex == 1) {
                listView.smoothScrollToPosition(0);
            }
        } else {
            // An empty result shows the no-data view. The first line of the message is nine
            // characters long, so the span from offset 9 starts at the line break and gives the
            // second line the smaller grey text style. Tapping the view submits a booking request
            // with enter place 29.
            SpannableString spannableString = new SpannableString("没有找到合适的酒店\n赶紧咨询专业顾问");
            spannableString.setSpan(new TextAppearanceSpan(activity, R.style.text_12_999999),
                    9, "没有找到合适的酒店\n赶紧咨询专业顾问".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loadingLayout.showSearchNoDataView(spannableString, R.drawable.icon_hotel_list_search_empty, new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    showBookingSuccess(29);
                }
            });
            listView.setVisibility(View.GONE);
        }
        // Repeats the title-button rule from initListeners, because the destination and keyword
        // may have changed since the screen opened.
        if (!TextUtils.isEmpty(searchParams.destination)) {
            titleView.showRightButton(false);
        }
        if (!TextUtils.isEmpty(searchParams.keyword)) {
            titleView.showRightButton(false);
        }
    }

    /**
     * Builds the success fragment's arguments (image, title, description and enter place) and
     * hands them to the inherited submitOrder together with empty strings and a null. enterPlace
     * is passed both in the bundle and as a direct argument.
     */
    private void showBookingSuccess(int enterPlace){
        BaseSubmitSuccessFragment successFragment = new BookingSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", R.drawable.ic_submit_success_1);
        bundle.putString("successTitle", "我们已收到您的预约请求");
        bundle.putString("successDes", "请您留意专业婚礼顾问的\n来电回复：400-000-0000");
        bundle.putInt("enter_place", enterPlace);
        successFragment.setArguments(bundle);
        submitOrder(tag, "", "", "", "", enterPlace, null, successFragment);
    }

    /**
     * Stops the top banner and removes the observer registered in createContentView, before the
     * base class is destroyed.
     */
    @Override
    public void onDestroy() {
        topAdView.shutDown();
        ObserverHub.getInstance("hotel_filter").removeObserver(filterListener);
        super.onDestroy();
    }

    /**
     * Stores the list reference given to setHotels and reads from it directly. setHotels must
     * therefore be called before the adapter is attached, because getCount calls size on that
     * list.
     */
    class HotelListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Hotel> hotels;

        public HotelListAdapter(Context context) {
            this.context = context;
        }

        public void setHotels(ArrayList<Hotel> hotels) {
            this.hotels = hotels;
        }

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

        /**
         * Each row is a vertical LinearLayout holding the inflated item as child 0 and a 1px
         * divider, with a 10dp left margin, as child 1. The ViewHolder is stored in the row's tag,
         * so recycled rows skip inflation and lookup. When the fragment has no activity,
         * convertView is returned without binding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder cache;
            View view = convertView;

            if (getActivity() != null) {
                if (view == null) {
                    cache = new ViewHolder();
                    view = new LinearLayout(activity);
                    View item_view = LayoutInflater.from(context)
                            .inflate(R.layout.hotel_list_item, null);
                    ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);

                    cache.divider = new View(activity);
                    cache.divider.setBackgroundColor(Color.parseColor("#e1e1e1"));

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lp.leftMargin = DensityUtil.dip2px(getResources().getDisplayMetrics(), 10.0F);

                    cache.divider.setPadding(DensityUtil.dip2px(getResources().getDisplayMetrics(), 10.0F), 0, 0, 0);
                    cache.divider.setLayoutParams(lp);
                    ((LinearLayout) view).addView(item_view);
                    ((LinearLayout) view).addView(cache.divider);

                    cache.hotelName = (TextView) item_view.findViewById(R.id.hotel_name);
                    cache.priceText = (TextView) item_view.findViewById(R.id.price);
                    cache.deskText = (TextView) item_view.findViewById(R.id.desk);
                    cache.limitText = (TextView) item_view.findViewById(R.id.limit);
                    cache.hotelImage = (DxlImageLayout) item_view.findViewById(R.id.hotel_image);
                    cache.hotelImage.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);

                    cache.youhuiIcon = item_view.findViewById(R.id.youhui_icon);
                    cache.giftIcon = item_view.findViewById(R.id.gift_icon);
                    cache.fanIcon = item_view.findViewById(R.id.fan_icon);
                    cache.cuIcon = item_view.findViewById(R.id.cu_icon);
                    cache.fuIcon = item_view.findViewById(R.id.fu_icon);
                    cache.recommendIcon = (ImageView) item_view.findViewById(R.id.iv_recommend);
                    cache.imageFlag = item_view.findViewById(R.id.image_flag);

                    view.setTag(cache);

                } else {
                    cache = (ViewHolder) view.getTag();
                }
                try {
                    // Only the tapped row is touched, and only while isHighlighting is true (set
                    // in onResume): its item is selected and the fade starts from full alpha.
                    // Every other row is deselected, because a recycled view may still carry an
                    // earlier selection.
                    if (selectedPosition == position) {

                        if (isHighlighting) {
                            highlightAlpha = 255;
                            ((ViewGroup) view).getChildAt(0).setSelected(true);

                            fadeHighlight(((ViewGroup) view).getChildAt(0));
                        }
                    } else {
                        ((ViewGroup) view).getChildAt(0).setSelected(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Hotel hotel = hotels.get(position);
                cache.hotelName.setText(hotel.getHotelName());
                cache.priceText.setText("¥" + hotel.getMinPrice() + "-" + hotel.getMaxPrice() + "/桌");
                cache.deskText.setText("容纳:" + hotel.getMaxDeskCount() + "桌");
                cache.limitText.setText(hotel.getType() + "     " + hotel.getRegion());

                // Every icon is hidden first, because a recycled row may still show the previous
                // hotel's icons. The codes below then turn the matching icons back on.
                cache.giftIcon.setVisibility(View.GONE);
                cache.youhuiIcon.setVisibility(View.GONE);
                cache.cuIcon.setVisibility(View.GONE);
                cache.fanIcon.setVisibility(View.GONE);
                cache.fuIcon.setVisibility(View.GONE);
                // Layer "1" and layer "2" each select their own badge image. An empty layer or any
                // other value hides the badge.
                if (TextUtils.isEmpty(hotel.getLayer())) {
                    cache.recommendIcon.setVisibility(View.GONE);
                } else if (hotel.getLayer().equals("1")) {
                    cache.recommendIcon.setImageResource(R.drawable.hs_home_icon_jinpai);
                    cache.recommendIcon.setVisibility(View.VISIBLE);
                } else if (hotel.getLayer().equals("2")) {
                    cache.recommendIcon.setImageResource(R.drawable.icon_mark_youxuanshanghu);
                    cache.recommendIcon.setVisibility(View.VISIBLE);
                } else {
                    cache.recommendIcon.setVisibility(View.GONE);
                }

                // The flag is hidden first, then shown for VR and then for video. When both are
                // "true", the video background wins because it is set last.
                cache.imageFlag.setVisibility(View.GONE);

                if (hotel.getHasVR().equals("true")) {
                    cache.imageFlag.setVisibility(View.VISIBLE);
                    cache.imageFlag.setBackgroundResource(R.drawable.icon_hotel_vr_list);
                }
                if (hotel.getHasVideo().equals("true")) {
                    cache.imageFlag.setVisibility(View.VISIBLE);
                    cache.imageFlag.setBackgroundResource(R.drawable.icon_hotel_video_list);
                }

                cache.fuIcon.setVisibility(View.GONE);
                // Each activity code turns on one icon: 1 giftIcon, 2 youhuiIcon, 3 fanIcon, 4
                // fuIcon and 5 cuIcon. Other codes are ignored, and a repeated code only sets the
                // same icon visible again.
                for (int i = 0; i < hotel.getBizActivityIcons().size(); i++) {
                    switch (NumberParser.toInt(hotel.getBizActivityIcons().get(i))) {
                        case 1:
                            cache.giftIcon.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            cache.youhuiIcon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            cache.fanIcon.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            cache.fuIcon.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            cache.cuIcon.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                }

                // The image URL gets the APP_600_600 suffix from ImageSuffixUtil before it is
                // displayed.
                cache.hotelImage.displayImage(ImageSuffixUtil.appendSuffix(
                        hotel.getImageUrl(), ImageSuffixUtil.ImageSuffix.APP_600_600));
            }
            return view;
        }

        private class ViewHolder {
            TextView hotelName;
            TextView priceText;
            TextView limitText;
            TextView deskText;
            DxlImageLayout hotelImage;
            View youhuiIcon, giftIcon, fuIcon, fanIcon, cuIcon, divider;
            ImageView recommendIcon;
            View imageFlag;
        }
    }

    /**
     * The list position counts header views, so the header count is subtracted. With the one
     * banner header, tapping the first hotel gives position 1 and index 0. The index is kept in
     * selectedPosition so the row can be highlighted when the screen resumes. The shared
     * HotelDetail object from the cache is filled before HotelDetailActivity starts, and the id
     * and URL also travel as intent extras together with the is_hotel_list flag.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectedPosition = position - listView.getHeaderViewsCount();
            Hotel hotel = hotels.get(selectedPosition);
            HotelDetail temp = (HotelDetail) DataCache.getByKey("22");
            temp.setCity(AppConfig.getCurrentCity());
            temp.setHotelId(hotel.getHotelId());
            temp.setHotelUrl(hotel.getHotelUrl());
            temp.setName(hotel.getHotelName());

            temp.setPriceMin(hotel.getMinPrice()); //最低价
            temp.setPriceMax(hotel.getMaxPrice());//最高价
            temp.setTags(hotel.getBizActivityIcons());//服务标签
            temp.setRegion(hotel.getIsFavorite());

            Intent intent = new Intent(activity, HotelDetailActivity.class);
            intent.putExtra("hotel_id", hotel.getHotelId());
            intent.putExtra("hotel_url", hotel.getHotelUrl());
            intent.putExtra("is_hotel_list", true);
            jumpActivity(intent);
        }
    };

    /**
     * Paging stops only when the list size exactly equals totalCount. Otherwise load-more is
     * re-enabled and the next page is requested.
     */
    private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (hotels.size() == totalCount) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
                loadNextPage();
            }
        }
    };

    /**
     * Reacts only to HashMap payloads. It clears the destination and then reloads from the first
     * page. When sortFilter is null, it only creates a new SortBarFragment, without attaching it
     * or loading anything.
     */
    private DataObserver filterListener = new DataObserver() {

        @Override
        public void onDataChanged(Object data) {
            if (data instanceof HashMap) {
                clearFilterFlag();
                HashMap<String, Object> filterData = (HashMap<String, Object>) data;
                if (sortFilter != null) {
                    loadHotels();
                } else {
                    sortFilter = new SortBarFragment();

                }
            }
        }
    };

    /**
     * With an empty destination, buildParams sends "0" for gift and coupon, and showHotels no
     * longer hides the search button because of a destination.
     */
    private void clearFilterFlag() {
        searchParams.destination = "";
    }

    /**
     * When the go_home_page preference is set, the home screen is opened and the flag is cleared,
     * so this happens once per setting. The key event itself is not consumed here.
     */
    @Override
    public void handleKeyDown(int keyCode, KeyEvent event) {

        if (PreferenceStore.getInstance("go_home_page").getBoolean(
                "go_home_page", false)) {
            jumpActivity(GotoHomeActivity.class);
            PreferenceStore.getInstance("go_home_page").putBoolean(
                    "go_home_page", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a first result, so the highlight is armed only when
        // returning to a list already shown. The next getView of selectedPosition then starts the
        // fade.
        if (adapter != null) {
            isHighlighting = true;
        }
        // For a logged-in user whose per-user flag is set, a toast is shown once and the flag is
        // cleared. The tip text comes from the cached page data, and when that text is empty a
        // fallback message with the service number is used.
        if (LoginManager.isLoggedIn()) {
            String userId = LoginManager.getUserId();
            boolean show = PreferenceStore.getInstance("user_order_flag").getBoolean(
                    userId + "show", false);
            if (show) {
                String toast = ((WeddingPageData) DataCache.getByKey("61")).getTip(TipKey.OneSteps_Tips_List).getContent();
                if (!TextUtils.isEmpty(toast)) {
                    showToast(toast);
                } else {
                    showToast("我们的酒店顾问，可随时为您服务，请留意 " + NumberParser.getServiceNumber());
                }
                PreferenceStore.getInstance("user_order_flag").putBoolean(
                        userId + "show", false);
            }
        }

    }

    /**
     * Current background alpha of the highlighted row. getView resets it to 255 and fadeHighlight
     * lowers it.
     */
    int highlightAlpha = 255;
    /**
     * Set in onResume and cleared when the fade ends. While it is true, getView restarts the fade
     * for the selected row.
     */
    boolean isHighlighting = false;

    /**
     * Sets the background alpha, lowers it by 10 and re-posts itself on the main looper every
     * 50ms. Starting from 255, the values 255, 245, … 5 are applied in 26 steps, which takes about
     * 1.25 seconds. When the alpha drops to -5, the background is restored to full alpha, the
     * selection is cleared and the adapter rebinds, so the row shows as not selected.
     */
    private void fadeHighlight(final View view) {
        view.getBackground().setAlpha(highlightAlpha);
        highlightAlpha -= 10;
        if (highlightAlpha > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeHighlight(view);
                }
            }, 50);
        } else {
            view.getBackground().setAlpha(255);
            isHighlighting = false;
            selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the shared search params with two keys before the view is torn down. Because the
     * object comes from the cache and is shared, the next screen that reads it sees the reset
     * state.
     */
    @Override
    public void onDestroyView() {
        searchParams.reset("clear_smart");
        searchParams.reset("clean_params");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Turns the shared search params into the query. Brand tags are joined into type only when
     * their name equals a name in the config's class tag list and does not start with the
     * all-prefix; for example, brand tags A and B, both present in that list, give "A,B". A brand
     * that matches two entries in the list is added twice. gift and coupon are both "1" only when
     * destination is "1", and pageSize is fixed at 15.
     */
    private ArrayList<NameValuePair> buildParams() {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword", searchParams.keyword));
        String type = "";
        for (SearchTag brandTag : searchParams.brandTags) {
            ArrayList<SearchTag> classTags = configCache.getWeddingTags().get("class");
            if (classTags != null && classTags.size() > 0) {
                for (int i = 0; i < classTags.size(); i++) {
                    type = (brandTag.getName().startsWith("全部") || !classTags.get(i).getName().equals(brandTag.getName())) ? type : type + brandTag.getName() + ",";
                }
            }
        }
        // Removes the single trailing comma; lastIndexOf finds it because the comma is the last
        // character.
        if (type.endsWith(",") && type.length() >= 1) {
            type = type.substring(0, type.lastIndexOf(","));
        }
        String giftStr = "0";
        String couponStr = "0";
        if (searchParams.destination.equals("1")) {
            giftStr = "1";
            couponStr = "1";
        }
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("city", AppConfig.getCurrentCity()
                .getId()));
        params.add(new BasicNameValuePair("gift", giftStr));
        params.add(new BasicNameValuePair("coupon", couponStr));
        params.add(new BasicNameValuePair("pageSize", "15"));
        String regionStr = "";
        // Region tags named with the no-limit label are skipped, and the remaining names are
        // joined with commas. All price tags are joined the same way, without filtering.
        for (SearchTag tag : searchParams.smartTags) {
            regionStr = "不限".equals(tag.getName()) ? regionStr : regionStr
                    + tag.getName() + ",";
        }
        if (regionStr.endsWith(",") && regionStr.length() >= 1) {
            regionStr = regionStr.substring(0, regionStr.lastIndexOf(","));
        }
        params.add(new BasicNameValuePair("region", regionStr));
        String priceStr = "";
        for (SearchTag tag : searchParams.selectedTags) {
            priceStr = priceStr + tag.getName() + ",";
        }
        if (priceStr.endsWith(",") && priceStr.length() >= 1) {
            priceStr = priceStr.substring(0, priceStr.lastIndexOf(","));
        }
        params.add(new BasicNameValuePair("price", priceStr));
        params.add(new BasicNameValuePair("desk", searchParams.sortBy));

        // filterValue takes precedence over dateRange: asc and desc map to 5 and 6 for filterValue
        // and to 7 and 8 for dateRange. When neither is set, sort is sent empty.
        String sortStr = "";
        if (!TextUtils.isEmpty(searchParams.filterValue) && searchParams.filterValue.equals("asc")) {
            sortStr = "5";
        } else if (!TextUtils.isEmpty(searchParams.filterValue) && searchParams.filterValue.equals("desc")) {
            sortStr = "6";
        } else if (!TextUtils.isEmpty(searchParams.dateRange) && searchParams.dateRange.equals("asc")) {
            sortStr = "7";
        } else if (!TextUtils.isEmpty(searchParams.dateRange) && searchParams.dateRange.equals("desc")) {
            sortStr = "8";
        }
        params.add(new BasicNameValuePair("sort", sortStr));
        Log.e("hotel_params", params.toString());
        return params;
    }

    /**
     * Reports this screen to analytics under the hotel list page id.
     */
    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Hotel_List);
    }

    /**
     * Called by the embedded sort bar through FilterChangeListener; it reloads from the first page
     * with the new filters.
     */
    @Override
    public void onFilterChanged() {
        loadHotels();
    }
}
