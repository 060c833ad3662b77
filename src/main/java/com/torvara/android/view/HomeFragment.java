/*
 * Builds and drives the home screen: createContentView inflates the layout, looks up shared
 * search-state objects from ModelRegistry, wires listeners and starts loadHomeData. loadHomeData
 * sends four requests, and their callbacks render the ad positions, the top icons and notices, the
 * index modules and the message-tip state. Rendering is split by data source: renderAdMap fans the
 * ad map out to the banner, tool, text, activity, consult and story renderers, while
 * renderHomeModules draws the icon rows and the four business sections. Clicks on index icons, the
 * bell and the gift bar go through one shared debounced listener that dispatches on view id or on
 * a HomeModule stored as a view tag. Scroll position drives the title-bar colours and a slide-out
 * gift icon, and the observers registered in bindListeners are removed again in onDestroy.
 */
package com.torvara.android.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.TagModel;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.AdMasModel;
import com.torvara.android.model.more.City;
import com.torvara.android.model.more.HomeIndexModel;
import com.torvara.android.model.more.HomeIndexModel.HomeModule;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.common.HotelWeddingActivity;
import com.torvara.android.view.honeymoon.HoneyMoonIndexActivity;
import com.torvara.android.view.honeymoon.HoneymoonDetailFragment;
import com.torvara.android.view.messageCenter.MessageCenterFragment;
import com.torvara.android.view.pay.GiftZhuCeListActivity;
import com.torvara.android.view.social.SocialTopicPlateFragment;
import com.torvara.android.view.wedding.WeddingMainActivity;
import com.torvara.android.view.weddingCar.WeddingCarListActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationMainActivity;
import com.torvara.android.widget.ActivityDialog;
import com.torvara.android.widget.AutoScrollUpTextView.BaseAdAutoScrollView;
import com.torvara.android.widget.AutoScrollUpTextView.HomeScrollUpAdvertisementView;
import com.torvara.android.widget.DxlCustomHorizontalScrollView;
import com.torvara.android.widget.DxlHomeImgTxt;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlViewPager;
import com.torvara.android.widget.ScrollViewX;
import com.torvara.android.widget.calendar.DxlHorizontalListView;
import com.torvara.android.widget.calendar.HorizontalListView;
import com.torvara.android.widget.home.HomeBusinessView;
import com.torvara.android.widget.home.HomeGradientImageView;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdMasBannerController;
import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.BaseRequest;
import unnamed.BizSearchState;
import unnamed.CelebrationSearchState;
import unnamed.CityManager;
import unnamed.ColorInterpolator;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.DebouncedClickListener;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.MarriageType;
import unnamed.HotelSearchParams;
import unnamed.LoginManager;
import unnamed.MessageApi;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.SearchFilterState;
import unnamed.SharedPrefsHolder;
import unnamed.SlideAnimations;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.WeddingPageData;

/**
 * Most fields are assigned in createContentView or lazily by the render methods. onResume,
 * onDestroy and the listeners dereference them, so they assume the content view was created first.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Reports this screen to analytics under the home page id.
     */
    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Home);
    }

    private ArrayList<Object> dataList;
    private String currentTab = "1";
    private String[] tabNames = {"婚宴酒店", "婚纱摄影", "婚礼策划", "蜜月游"};
    private String[] tabNamesCompact = {"婚宴酒店", "婚纱摄影", "蜜月游"};
    /**
     * These display options are built in initImageOptions before any request is sent.
     * AdListAdapter uses beihunOptions for consult items, and renderImageAd uses
     * smallBannerOptions for the tool images.
     */
    private DisplayImageOptions beihunOptions = null;

    private DisplayImageOptions smallBannerOptions = null;
    private DisplayImageOptions storyImageOptions = null;

    /**
     * Bound by bindBusinessViews at the end of createContentView. While one is still null,
     * renderBusinessModules hides the matching section instead of filling it.
     */
    private HomeBusinessView hunyanView = null;
    private HomeBusinessView hunshaView = null;
    private HomeBusinessView hunqingView = null;
    private HomeBusinessView hunsheView = null;

    private TextView activityTitle3;
    private TextView activityRemark1;
    private TextView activityRemark2;
    private TextView activityRemark3;
    private LinearLayout searchLayout;// 搜索框（三级界面顶部）
    private LinearLayout searchMarkLayout;// 搜索框mark（首页）
    private LinearLayout searchMarkLayout2;// 搜索放大镜mark（三级界面底部）

    private View recommendAdLayout;// 首页推荐广告新位置ad
    private View activityLayout;// 首页3栏活动
    private View toolsLayout;// 首页3栏工具菜单
    private View hunyanLayout;// 婚宴的的栏目
    private View hunshaLayout;// 婚纱栏目
    private View hunqingLayout;// 婚庆的栏目
    private View huncheLayout;// 婚车的栏目

    /**
     * Shared by the gift bar, the fast-query view, the bell and every icon built in
     * createModuleRow. The two fixed ids go to fixed screens. Any other view is treated as an
     * index icon and routed by the HomeModule stored in its tag.
     */
    private DebouncedClickListener homeClickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {

            switch (v.getId()) {
                case R.id.iv_home_letter:// 通知
                    Analytics.onEvent(activity, "首页", "B_Home_Message", "消息通知");
                    // MessageCenterFragment is handed over through a static field on
                    // FragmentContainerActivity, so it has to be set before the activity is
                    // started.
                    FragmentContainerActivity.contentFragment = new MessageCenterFragment();
                    jumpActivity(FragmentContainerActivity.class);
                    break;

                case R.id.home_arrival_gift:
                    Analytics.onEvent(activity, "首页", "Home_1Steps_Tab", "首页到店礼");
                    jumpActivity(GotoHomeActivity.class);
                    break;

                default:
                    // createModuleRow stores each module with setTag(item.getId(), module), so
                    // reading the tag back with the view's own id as key returns that module.
                    // Views without such a tag fall out of the switch and do nothing.
                    if (v.getTag(v.getId()) instanceof HomeModule) {
                        HomeModule item = (HomeModule) v.getTag(v.getId());
                        if (item != null && !TextUtils.isEmpty(item.getTongji())) {// 该字段有值才统计
                            Analytics.onEventWithParams(activity, "首页", item.getTongji(),
                                    item.getTongjiTxt(), null);
                        }

                        // The module type is a numeric string. Codes 0 to 9 each open one
                        // destination. Any other value matches no case, so the click ends with
                        // only the analytics event above.
                        switch (NumberParser.parseInt(item.getType())) {
                            // url
                            case 0:
                                // Type 0 opens the module's url in the in-app web view, with the
                                // module text as title.
                                Intent intent0 = new Intent(activity, BaseWebViewActivity.class);
                                intent0.putExtra("title", item.getText());
                                intent0.putExtra("url", item.getUrl());
                                jumpActivity(intent0);
                                break;

                            // 婚宴
                            case 1:
                                Intent intent1 = new Intent(activity, HotelWeddingActivity.class);
                                intent1.putExtra("fromIn", "hotel");

                                // Clears a per-user boolean in the user_order_flag preferences,
                                // keyed by the user id followed by show, before the hotel screen
                                // opens.
                                SharedPrefsHolder.getInstance("user_order_flag").putBoolean(LoginManager.getUserId() + "show", false);

                                // With a url, the module becomes a single SearchTag with the tag
                                // name as name and the url as value. Controller code 12 in
                                // handleSearchTag stores it as weddingSearchParams.brandTags, so
                                // the shared search state holds that tag when the hotel screen
                                // opens. Without a url the filter state is left as it was.
                                if (!TextUtils.isEmpty(item.getUrl())) {
                                    handleSearchTag(new SearchTag("", item.getTagName(), item.getUrl(), ""),
                                            "12");
                                }
                                jumpActivity(intent1);
                                break;

                            // 婚纱摄影
                            case 2:
                                Intent intent2 = new Intent(activity, WeddingMainActivity.class);
                                intent2.putExtra("fromIn", "wedding");
                                // Here the tag travels as an intent extra instead of through the
                                // shared search state.
                                if (!TextUtils.isEmpty(item.getUrl())) {
                                    intent2.putExtra("biz_feature_filter_tag",
                                            new SearchTag("", item.getTagName(), item.getUrl(), ""));
                                }
                                jumpActivity(intent2);
                                break;

                            // 婚礼策划
                            case 3:
                                Intent intent3 = new Intent(activity, WeddingMainActivity.class);
                                intent3.putExtra("fromIn", "wedding");
                                // Opens the same screen as type 2, but with tab index 2 selected
                                // and no filter tag.
                                intent3.putExtra("select_tab_index", 2);
                                jumpActivity(intent3);
                                break;

                            // 婚庆商家
                            case 4:
                                Intent intent4 = new Intent(activity, WeddingCelebrationMainActivity.class);
                                // Types 4 and 5 open the same celebration screen and differ only
                                // in the list tab they pass.
                                intent4.putExtra("select_tab", WeddingCelebrationMainActivity.ListTab.BIZ);
                                jumpActivity(intent4);
                                break;

                            // 婚礼案例
                            case 5:
                                Intent intent5 = new Intent(activity, WeddingCelebrationMainActivity.class);
                                intent5.putExtra("select_tab", WeddingCelebrationMainActivity.ListTab.CASES);
                                jumpActivity(intent5);
                                break;
                            // 备婚全攻略
                            case 6:
                                // Type 6 treats the module url as the forum id. The forum_name
                                // argument is a fixed string, while setForumName takes the module
                                // text.
                                SocialTopicPlateFragment fragment = new SocialTopicPlateFragment();
                                Bundle args = new Bundle();
                                args.putString("fid", item.getUrl());
                                args.putString("forum_name", "备婚全攻略");
                                fragment.setArguments(args);
                                fragment.setForumName(item.getText());
                                FragmentContainerActivity.contentFragment = fragment;
                                jumpActivity(FragmentContainerActivity.class);
                                break;
                            // 蜜月游
                            case 7:
                                // Without an id the honeymoon index opens. With an id, a detail
                                // fragment for that id is passed through
                                // FragmentContainerActivity's static field.
                                if (TextUtils.isEmpty(item.getId())) {
                                    Analytics.onEvent(activity, "首页", "Home_MiYue", " 蜜月游");
                                    jumpActivity(HoneyMoonIndexActivity.class);

                                } else {
                                    HoneymoonDetailFragment honeymoonDetailFragment = new HoneymoonDetailFragment();
                                    honeymoonDetailFragment.setDetailId(item.getId());
                                    FragmentContainerActivity.contentFragment = honeymoonDetailFragment;
                                    jumpActivity(FragmentContainerActivity.class);
                                }
                                break;

                            // 婚车
                            case 8:
                                Analytics.onEvent(activity, "首页", "Home_HunChe", "婚车");
                                jumpActivity(WeddingCarListActivity.class);
                                break;
                            // app内部页面
                            case 9:
                                // Type 9 parses the url and lets DeepLinkRouter pick the in-app
                                // page, passing this fragment first and the module text as title.
                                DeepLinkRouter.openUri(HomeFragment.this, activity, Uri.parse(item.getUrl()), item.getText());
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Gift icon slide state. giftIconOffset is how far the icon slides right to leave the screen.
     * giftIconHidden is set while a scroll gesture runs and blocks repeat slide-outs, and
     * giftIconVisible records whether the icon currently sits in place. moduleWidth, iconSize and
     * iconMargin size the icons that createModuleRow builds.
     */
    private float giftIconOffset;
    private boolean giftIconHidden = false;
    private boolean giftIconVisible = true;
    private ImageView giftIcon;
    private int moduleWidth, iconSize, iconMargin;
    private DxlInfoBar giftInfoBar;
    private HomeGradientImageView bellIcon;
    private TextView cityText;
    private HomeGradientImageView cityArrow;
    private TextView searchText;
    private LinearLayout bizTitleLayout;
    private ColorInterpolator cityTextGradient = null;
    private ColorInterpolator searchTextGradient = null;
    private LinearLayout bizEntryLayout;
    private SearchFilterState tabController;
    private HotelSearchParams weddingSearchParams;
    private BizSearchState honeymoonSearchParams;
    private CelebrationSearchState celebrationSearchParams;
    private ScrollViewX homeScrollView;
    private DxlImageRollView storyImageRoll;
    private SwipeRefreshLayout refreshLayout;
    private DxlLoadingLayout loadingLayout;
    private UserSessionState weddingDataHolder;
    private LinearLayout cityChangeButton;
    private View fastQueryView;
    private LinearLayout headLayout;
    private DxlImageRollView topImageRoll;
    private DxlViewPager bizRecommendPager;
    private DxlHomeImgTxt weddingLuckyItem;
    private DxlHomeImgTxt weddingPhotoItem;
    private DxlHomeImgTxt weddingCalcItem;

    /**
     * Registered on the refresh_MyFragment hub in bindListeners, and only the
     * NOTIFY_MSG_TIP_UPDATE message redraws the bell. The message check in loadHomeData and
     * updateTopIconUrls both post that message, so the bell follows both new icon URLs and
     * new-message flags.
     */
    private DataObserver refreshListener = new DataObserver() {
        @Override
        public void update(Object result) {
            if ("NOTIFY_MSG_TIP_UPDATE".equals(result)) {
                refreshNotifyBell();
            }
        }
    };

    /**
     * Registered on change_city. Any city change reloads everything in non-refresh mode, which
     * shows the full-screen loading layout and enables the cache option on the index request.
     */
    private DataObserver changeCityListener = new DataObserver() {
        @Override
        public void update(Object result) {
            loadHomeData(false);
        }
    };

    private DxlHorizontalListView consultListView;
    private AdListAdapter adListAdapter;
    private HomeScrollUpAdvertisementView adScrollView;

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.home_index_layout_new, null);
        // ModelRegistry hands out shared state objects by key. handleSearchTag mutates these same
        // instances and onResume resets them, so any screen reading those keys sees the changes.
        weddingDataHolder = (UserSessionState) ModelRegistry
                .getByKey("51");
        weddingSearchParams = (HotelSearchParams) ModelRegistry.getByKey("21");
        honeymoonSearchParams = (BizSearchState) ModelRegistry.getByKey("81");
        celebrationSearchParams = (CelebrationSearchState) ModelRegistry.getByKey("88");

        bizEntryLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_biz_entry);
        bizRecommendPager = (DxlViewPager) rootView.findViewById(R.id.vp_biz_recommend_list);
        fastQueryView = rootView.findViewById(R.id.dl_fast_query);
        cityText = (TextView) rootView.findViewById(R.id.tv_city);
        cityArrow = (HomeGradientImageView) rootView.findViewById(R.id.city_arrow);
        cityChangeButton = (LinearLayout) rootView.findViewById(R.id.city_change_btn);
        searchText = (TextView) rootView.findViewById(R.id.tv_search);
        topImageRoll = (DxlImageRollView) rootView.findViewById(R.id.home_top_image);
        // Starts hidden; renderBanner decides its visibility once the ad response arrives.
        topImageRoll.setVisibility(View.GONE);
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        tabController = (SearchFilterState) ModelRegistry.getByKey("12");
        weddingSearchParams = (HotelSearchParams) ModelRegistry.getByKey("21");
        headLayout = (LinearLayout) rootView.findViewById(R.id.layout_home_head_view);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.home_search_layout);
        searchMarkLayout = (LinearLayout) rootView.findViewById(R.id.home_search_mark_layout);
        searchMarkLayout2 = (LinearLayout) rootView.findViewById(R.id.home_search_mark2_layout);

        recommendAdLayout = rootView.findViewById(R.id.tuijian_ad_layout);
        activityLayout = rootView.findViewById(R.id.huodong_3_layout);
        toolsLayout = rootView.findViewById(R.id.gongjulan_layout);
        hunyanLayout = rootView.findViewById(R.id.hunyan_viewstub_layout);
        hunshaLayout = rootView.findViewById(R.id.hunsha_viewstub_layout);
        hunqingLayout = rootView.findViewById(R.id.hunqing_viewstub_layout);
        huncheLayout = rootView.findViewById(R.id.hunche_viewstub_layout);

        consultListView = (DxlHorizontalListView) rootView.findViewById(R.id.beihun_listview);

        weddingLuckyItem = (DxlHomeImgTxt) rootView.findViewById(R.id.di_wedding_lucky);
        weddingLuckyItem.setImgScaleType(ImageView.ScaleType.CENTER_CROP);
        weddingPhotoItem = (DxlHomeImgTxt) rootView.findViewById(R.id.di_wedding_photo);
        weddingPhotoItem.setImgScaleType(ImageView.ScaleType.CENTER_CROP);
        weddingCalcItem = (DxlHomeImgTxt) rootView.findViewById(R.id.di_wedding_calc);
        weddingCalcItem.setImgScaleType(ImageView.ScaleType.CENTER_CROP);
        giftInfoBar = (DxlInfoBar) rootView.findViewById(R.id.home_arrival_gift);
        bizTitleLayout = (LinearLayout) rootView.findViewById(R.id.ti_biz_recommend_title);
        bellIcon = (HomeGradientImageView) rootView.findViewById(R.id.iv_home_letter);
        dataList = new ArrayList<>();
        // Icon size and side margin used by createModuleRow. They must be set before the index
        // response renders any icon row.
        iconSize = DensityUtil.dip2px(activity, 44f);
        iconMargin = DensityUtil.dip2px(activity, 22f);
        giftIcon = (ImageView) rootView.findViewById(R.id.gift_icon);

        homeScrollView = (ScrollViewX) rootView.findViewById(R.id.scroll_view);
        storyImageRoll = (DxlImageRollView) rootView.findViewById(R.id.story_img);
        // bindListeners and initImageOptions run before loadHomeData because the request callbacks
        // use refreshLayout, loadingLayout and the image options. The gradients and business views
        // set up after loadHomeData are read by those callbacks too, so this ordering relies on
        // the responses arriving after createContentView returns.
        bindListeners(rootView);

        initImageOptions();
        loadHomeData(false);

        refreshNotifyBell();
        setupGiftIcon();
        initColorGradients();
        bindBusinessViews();
        return rootView;
    }

    private void setupGiftIcon() {

        // The coupon icon shows only when the IndexQuanButton tip held under registry key 61 has
        // non-empty content.
        boolean showIcon = !TextUtils.isEmpty(((WeddingPageData) ModelRegistry.getByKey("61"))
                .getTip(TipKey.IndexQuanButton).getContent());
        giftIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        // The slide distance is the icon's right margin plus its own width, so sliding by it moves
        // the icon past the right edge. measure is called first so that getMeasuredWidth is filled
        // before layout has run. A height spec of 0 is the same as an UNSPECIFIED spec of size 0.
        float dxOffset = ((FrameLayout.LayoutParams) giftIcon.getLayoutParams()).rightMargin;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        giftIcon.measure(widthSpec, 0);
        dxOffset += giftIcon.getMeasuredWidth();
        giftIconOffset = dxOffset;
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, "首页", "B_index_LiQuan", "优惠券按钮");
                Intent intent = new Intent(activity, GiftZhuCeListActivity.class);
                intent.putExtra("position", 0);
                jumpActivity(intent);
            }
        });
        // Every scroll change recolours the title bar, ongoing scrolling slides the gift icon out,
        // and stopping schedules it to slide back in.
        homeScrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

                updateTitleAlpha();

            }

            @Override
            public void onScrollStopped() {
                scheduleGiftIconReset();
            }

            @Override
            public void onScrolling() {
                // giftIconHidden makes this run once per gesture. The first onScrolling call
                // slides the icon out by giftIconOffset, and later calls in the same gesture skip
                // the animation until scheduleGiftIconReset clears the flag.
                if (!giftIconHidden) {
                    if (giftIconVisible) {
                        SlideAnimations.overshootSlide(giftIcon, 0f, giftIconOffset);
                    }
                    giftIconHidden = true;
                    giftIconVisible = false;
                }
            }
        });
    }

    /**
     * 根据上滑距离，计算gradientImage的背景透明度
     */
    private void updateTitleAlpha() {

        // Pixels of the top banner still below the title bar. Example: a 500 px banner at scrollY
        // 100 leaves 400 and gives a rate of 0.2. The home search mark is then at 0.2 alpha, the
        // other mark at 0.8, and the title colours are 20 percent along their gradients.
        int imgBottomHeight = topImageRoll.getHeight() - homeScrollView.getScrollY();

        // With the banner hidden, the title is drawn fully opaque and only the home search mark
        // shows. With the banner shown but scrolled entirely past (imgBottomHeight at or below 0),
        // neither branch runs and the last alphas stay.
        if (!topImageRoll.isShown()) {
            searchMarkLayout.setAlpha(1.0f);
            searchMarkLayout2.setAlpha(0.0f);
            applyTitleAlpha(1.0f);
        } else if (topImageRoll.isShown() && imgBottomHeight > 0) {
            float rate = (float) homeScrollView.getScrollY() / topImageRoll.getHeight();
            applyTitleAlpha(rate);
            // Within the first 10 px of scroll, the marks snap to their start state instead of
            // following the rate. For example, scrollY 5 on a 500 px banner leaves 495, which is
            // above 490.
            if (imgBottomHeight > (topImageRoll.getHeight() - 10)) {
                searchMarkLayout2.setAlpha(1.0f);
                searchMarkLayout.setAlpha(0.0f);
            } else {
                searchMarkLayout.setAlpha(rate);
                searchMarkLayout2.setAlpha(1.0f - rate);
            }
        }
    }

    private void applyTitleAlpha(float opacity) {
        // Opacity from 0 to 1 moves the city and search text along the gradients from
        // initColorGradients and fades both icons. initColorGradients has to have run first, or
        // the gradients are null.
        cityText.setTextColor(cityTextGradient.interpolate(opacity));
        searchText.setTextColor(searchTextGradient.interpolate(opacity));
        cityArrow.setImageAlpha(opacity);
        bellIcon.setImageAlpha(opacity);
    }

    private void initColorGradients() {
        Resources rs = getResources();
        // As the title bar becomes opaque, city text moves from white toward main_red and search
        // text from a fixed grey toward works_goods.
        cityTextGradient = new ColorInterpolator(rs.getColor(R.color.white),
                rs.getColor(R.color.main_red));
        searchTextGradient = new ColorInterpolator(Color.parseColor("#797979"),
                rs.getColor(R.color.works_goods));
    }

    /**
     * Clears giftIconHidden, then 500 ms later on the main thread slides the icon back unless a
     * new scroll has set the flag again in between. Example: a fling stops and scrolling restarts
     * 200 ms later, so onScrolling sets giftIconHidden and the pending runnable leaves the icon
     * out; the next stop schedules a fresh check. This is also called after pull-to-refresh.
     */
    private void scheduleGiftIconReset() {
        giftIconHidden = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each call posts its own runnable, so several can be pending at once. After the
                // first one slides the icon back and sets giftIconVisible, the rest find it
                // visible and animate nothing.
                if (!giftIconHidden) {
                    if (!giftIconVisible) {
                        SlideAnimations.overshootSlide(giftIcon, giftIconOffset, 0f);
                    }
                    giftIconHidden = false;
                    giftIconVisible = true;
                }
            }
        }, 500);
    }

    /**
     * Bell icon URLs shared through static fields. updateTopIconUrls writes them from the top-icon
     * list: index 0 is the new background, 1 the normal background, 2 the new foreground and 3 the
     * normal foreground. A field is overwritten only when its entry is non-empty, so values from
     * an earlier response persist.
     */
    public static String topIconUrlNewForeground;

    public static String topIconUrlNormalBackground;

    public static String topIconUrlNormalForeground;

    public static String topIconUrlNewBackground;


    /**
     * Reads the two message flags from the settings database. Runs at creation and again each time
     * refreshListener receives NOTIFY_MSG_TIP_UPDATE.
     */
    private void refreshNotifyBell() {
        // Both flags at "F" picks the topIconUrlNormal* pair and the plain bell drawables. Any other
        // value picks the topIconUrlNew* pair and the "attention" drawables. Remote icons are
        // used only when all four URLs are non-empty. Otherwise the bundled drawables are used, so
        // a partial set never mixes remote and local images.
        if (DatabaseManager.getInstance().getSetting("msg_announce_new_flag").equals("F")
                && DatabaseManager.getInstance().getSetting("msg_message_new_flag").equals("F")) {

            if (!TextUtils.isEmpty(topIconUrlNewBackground) && !TextUtils.isEmpty(topIconUrlNewForeground) && !TextUtils.isEmpty(topIconUrlNormalBackground) && !TextUtils.isEmpty(topIconUrlNormalForeground)) {

                ImageLoader.getInstance().displayImage(topIconUrlNormalBackground, bellIcon.getBackgroundView());
                ImageLoader.getInstance().displayImage(topIconUrlNormalForeground, bellIcon.getForegroundView());
            } else {
                bellIcon.setBackgroundResId(R.drawable.icon_navigation_bellwhite);
                bellIcon.setForegroundResId(R.drawable.icon_navigation_bellpink);
            }
        } else {

            if (!TextUtils.isEmpty(topIconUrlNewBackground) && !TextUtils.isEmpty(topIconUrlNewForeground) && !TextUtils.isEmpty(topIconUrlNormalBackground) && !TextUtils.isEmpty(topIconUrlNormalForeground)) {

                ImageLoader.getInstance().displayImage(topIconUrlNewBackground, bellIcon.getBackgroundView());
                ImageLoader.getInstance().displayImage(topIconUrlNewForeground, bellIcon.getForegroundView());
            } else {
                bellIcon.setBackgroundResId(R.drawable.icon_navigation_bellwhite_attention);
                bellIcon.setForegroundResId(R.drawable.icon_navigation_bellpink_attention);
            }
        }
    }

    private void bindListeners(View view) {
        Resources rs = getResources();
        DisplayMetrics metrics = rs.getDisplayMetrics();
        float density = metrics.density;
        // Moves the refresh spinner's resting position below the title bar: 64 dp scaled by
        // density, plus 48 dp from dip2px. At density 3, with dip2px using the same density, that
        // is 192 + 144 = 336 px.
        int offset = (int) (density * 64f + DensityUtil.dip2px(activity, 48f)); // Readjust progress offset
        refreshLayout.setProgressViewEndTarget(false, offset);

        // Both observers are removed in onDestroy, and that removal must stay paired with this
        // registration.
        ObserverHub.getInstance("change_city").addObserver(changeCityListener);
        ObserverHub.getInstance("refresh_MyFragment").addObserver(refreshListener);

        refreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("event", "pull");
                Analytics.onEventWithParams(activity, "首页", "Home_PullDownToRefresh", "首页下拉刷新", params);

                // A pull reloads in refresh mode, with no full-screen loading and no cache option.
                // The ad and city-index callbacks clear the spinner on success or error.
                refreshLayout.setRefreshing(true);
                loadHomeData(true);
                scheduleGiftIconReset();
            }
        });

        searchText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(activity, "首页", "B_Home_Search", "搜索");
                // The search fragment is passed through a static field on the container activity,
                // which must be set before that activity starts.
                SearchFragmentContainerActivity.pendingFragment = SearchFragment.newInstance(0);
                jumpActivity(SearchFragmentContainerActivity.class);
                activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
        });

        cityChangeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {

                Analytics.onEvent(activity, "首页", "B_Home_City", "切换城市");
                Intent intent = new Intent(activity, CityListActivity.class);
                intent.putExtra("flag", true);
                jumpActivity(intent);
            }
        });


        consultListView.setOnLoadMoreCallback(new HorizontalListView.onLoadMoreCallback() {

            @Override
            public void onLoadMore() {
                Analytics.onEvent(activity, "首页", "B_index_zixunAD_more", "资讯推荐栏_查看更多");
                // Scrolling the consult list past its end records an analytics event and then
                // opens a fixed in-app link through openUri.
                openUri("torvara://tab/xr");
            }
        });

        // These three go through homeClickListener. The gift bar and bell have their own cases,
        // but the fast-query view has none, so it reaches the default branch and acts only if it
        // carries a HomeModule tag.
        giftInfoBar.setOnClickListener(homeClickListener);
        fastQueryView.setOnClickListener(homeClickListener);
        bellIcon.setOnClickListener(homeClickListener);
        // setupBannerPager sizes the banner and ties its swipes to refreshLayout; setupTabs sizes
        // the tool strip.
        setupBannerPager();
        setupTabs();
    }

    private void setupTabs() {
        // Sizes the tool strip for three items with four 8 dp gaps, each image at a 114:50 aspect
        // ratio, plus 20 dp. Example: a 1080 px screen with 24 px gaps gives (1080 - 96) / 3 =
        // 328, then 328 * 50 / 114 = 143 in integer math, plus 20 dp. The height is written into
        // the existing layout params object.
        final int TAB_SLOTS = 3;
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) toolsLayout.getLayoutParams();
        int margin = DensityUtil.dip2px(activity, 8);

        lps.height = (DensityUtil.getScreenWidth() - margin * (TAB_SLOTS + 1)) / TAB_SLOTS * 50 / 114 +
                DensityUtil.dip2px(activity, 20);
    }

    private void initImageOptions() {

        // Each option set shows one placeholder drawable while loading, for an empty url and on
        // failure, and caches the image on disk.
        beihunOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_banner_beihun_ph)
                .showImageForEmptyUri(R.drawable.img_banner_beihun_ph)
                .showImageOnFail(R.drawable.img_banner_beihun_ph)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 16位位图
                .build();

        smallBannerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_small_ph)
                .showImageForEmptyUri(R.drawable.banner_small_ph)
                .showImageOnFail(R.drawable.banner_small_ph)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 16位位图
                .build();

        beihunOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_main_big_ph)
                .showImageForEmptyUri(R.drawable.img_main_big_ph)
                .showImageOnFail(R.drawable.img_main_big_ph)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 16位位图
                .build();
    }

    /**
     * Tokens of the latest request of each kind. The next loadHomeData passes them to
     * clearCacheByKey before issuing replacements, so only the newest request of each kind is
     * meant to deliver. homeIndexModel and homeTabModel keep the last responses for the render
     * methods.
     */
    private String lastHomeRequestId;
    private String lastBannerRequestId;
    private String lastTabRequestId;
    private HomeIndexModel homeIndexModel;
    private HomeIndexModel homeTabModel;

    /**
     * Sends four independent requests with no fixed completion order: ad positions, home tabs and
     * icons, the city index modules, and a message check. refresh chooses between pull-to-refresh
     * mode and the first-load or city-change mode.
     */
    private void loadHomeData(boolean refresh) {
        // Ad positions
        clearCacheByKey(lastHomeRequestId);
        // The previous ad request is cancelled through its token before the new token is stored.
        // On the first call the stored token is still null.
        ApiClient.RequestOptions apiClientOptions = new ApiClient.RequestOptions().build();
        lastHomeRequestId = apiClientOptions.requestToken;
        new HomeApi(apiClientOptions).getAdById(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object result) {
                refreshLayout.setRefreshing(false);
                // The unchecked cast assumes getAdById delivers a map from position id to
                // AdMasModel, with the keys requested by buildAdPositionIds.
                renderAdMap((Map<String, AdMasModel>) result);
            }

            @Override
            public void onErrorReceived(ResultCode rc) {
                refreshLayout.setRefreshing(false);
            }
        }, buildAdPositionIds());

        // Home tabs, top icons and notices
        clearCacheByKey(lastTabRequestId);
        ApiClient.RequestOptions tabApiClientOptions = new ApiClient.RequestOptions().build();
        lastTabRequestId = tabApiClientOptions.requestToken;
        new HomeApi(tabApiClientOptions).getAppIndex(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object result) {
                if (result instanceof HomeIndexModel) {
                    homeTabModel = (HomeIndexModel) result;
                    // hasNew equal to 1 stores msg_more_new_flag as T and notifies the tab-icon
                    // hub with 2. Anything else stores F and notifies with -4. renderTopIcons runs
                    // in both cases.
                    if (homeTabModel != null && homeTabModel.hasNew().equals("1")) {
                        DatabaseManager.getInstance().putSetting("msg_more_new_flag",
                                "T");
                        ObserverHub.getInstance("home_page_tab_icon").notifyObservers(2);
                    } else {
                        DatabaseManager.getInstance().putSetting("msg_more_new_flag",
                                "F");
                        ObserverHub.getInstance("home_page_tab_icon").notifyObservers(-4);
                    }

                    renderTopIcons();
                }
            }

            @Override
            public void onErrorReceived(ResultCode rc) {
            }
        });

        // Index modules
        clearCacheByKey(lastBannerRequestId);
        final ApiClient.RequestOptions bannerApiClientOptions;

        // A pull has its own spinner, so this request gets no loading layout. Otherwise the
        // full-screen loadingLayout is attached and enableCache is set.
        if (refresh) {
            bannerApiClientOptions = new ApiClient.RequestOptions().build();
        } else {
            // Not refresh state, we reuse the full screen loading.
            bannerApiClientOptions = new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                    .enableCache().build();
        }
        lastBannerRequestId = bannerApiClientOptions.requestToken;
        new HomeApi(bannerApiClientOptions).getCityIndex(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object result) {
                // The spinner is cleared here and in the ad callback, whichever arrives first. The
                // tab and message callbacks leave it alone.
                refreshLayout.setRefreshing(false);

                if (result instanceof HomeIndexModel) {
                    homeIndexModel = (HomeIndexModel) result;
                    renderHomeModules();
                }
            }

            @Override
            public void onErrorReceived(ResultCode rc) {
                refreshLayout.setRefreshing(false);
            }
        });

        // This request is not cancelled on reload. A success notifies the tab-icon hub and posts
        // NOTIFY_MSG_TIP_UPDATE, which reaches refreshListener and redraws the bell from the
        // stored flags. Errors are ignored.
        new MessageApi().checkNews(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object result) {
                ObserverHub.getInstance("home_page_tab_icon").notifyObservers(2);

                ObserverHub
                        .getInstance("refresh_MyFragment")
                        .notifyObservers(
                                "NOTIFY_MSG_TIP_UPDATE");
            }

            @Override
            public void onErrorReceived(ResultCode rc) {
            }
        });
    }

    /**
     * Passes the token to RequestCanceller.cancel; nothing else is cleared here.
     */
    private void clearCacheByKey(String key) {
        BaseRequest.RequestCanceller.cancel(key);
    }

    private void setupBannerPager() {

        final int IMAGE_RATIO_WIDTH = 370, IMAGE_RATIO_HEIGHT = 180;

        int screenWidth = DensityUtil.getScreenWidth();
        // Banner height keeps a 370:180 ratio at full screen width. Example: 1080 px gives 1080 /
        // 370 * 180 = 525.4, truncated to 525.
        int bannerHeight = (int) ((float) screenWidth / IMAGE_RATIO_WIDTH * IMAGE_RATIO_HEIGHT);

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                bannerHeight);
        topImageRoll.setLayoutParams(lps);

        topImageRoll.addOnPageChangListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While a swipe is between pages (offset strictly between 0 and 1),
                // pull-to-refresh is disabled so the horizontal drag is not taken as a pull. Page
                // selection and the idle state turn it back on.
                if (positionOffset != 0.0 && positionOffset != 1) {
                    refreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        refreshLayout.setEnabled(true);

                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void renderHomeModules() {
        // Runs after each city-index response. updateTitleAlpha runs even without a model, so the
        // title matches the current banner state.
        if (homeIndexModel != null) {
            renderIndexModules();
            renderBusinessModules();
        }

        updateTitleAlpha();
    }

    // 选项卡
    private void renderTopIcons() {
        // Runs after each tab response: it stores the icon URLs, broadcasts the tab list, then
        // builds and shows the notice queue.
        if (homeTabModel != null) {
            updateTopIconUrls();
            refreshTabInfo();
            loadNoticeList();
        }
    }

    private void renderAdMap(Map<String, AdMasModel> adMap) {
        // Each position id from buildAdPositionIds is read once. A missing key gives null, and
        // every renderer called here hides its section on null. Changing a position means editing
        // both this method and buildAdPositionIds.
        renderBanner(adMap.get("71"));// 轮播图
        renderToolAds(adMap.get("79"), adMap.get("80"),
                adMap.get("81"));// 首页工具菜单
        renderTextAds(adMap.get("72"));//  右上横滚栏文字广告（推荐栏）
        renderActivityAds(adMap.get("73"),
                adMap.get("74"),
                adMap.get("75"));//首页三栏活动广告位
        renderConsultAds(adMap.get("82"));
        renderStoryAds(adMap.get("83"));
    }

    //  右上横滚栏文字广告（推荐栏）
    private void renderTextAds(AdMasModel adModel) {
        // The scroller is found and started only on the first call, with text size 12 and 3000 ms
        // between items.
        if (recommendAdLayout != null) {
            if (adScrollView == null) {
                adScrollView = (HomeScrollUpAdvertisementView) recommendAdLayout
                        .findViewById(R.id.left_view);
                adScrollView.setTextSize(12);
                adScrollView.setTimer(3 * 1000);
                adScrollView.start();
            }
        }

        if (adModel != null) {
            recommendAdLayout.setVisibility(View.VISIBLE);

            final ArrayList<AdMasModel> cloneAds = adModel.getAdMasModels();
            // An empty list keeps whatever the scroller showed before, while the layout stays
            // visible.
            if (cloneAds.size() > 0) {
                adScrollView.setData(cloneAds);
            }
            // The click listener is replaced on every render and closes over this response's list,
            // so indexes map into the list that was just set.
            adScrollView.setOnItemClickListener(new BaseAdAutoScrollView.ItemClickListener() {
                @Override
                public void onItemClick(int idx) {
                    onTextAdClicked(idx, cloneAds);
                }
            });
        } else {
            recommendAdLayout.setVisibility(View.GONE);
        }
    }

    private void onTextAdClicked(int index, ArrayList<AdMasModel> ads) {
        // idx is zero-based and the analytics names use idx + 1, so the first item reports item1.
        // This event fires even when the ad has no target to open.
        Analytics.onEvent(activity, "首页", "B_index_txtAD_item" + (index + 1), "文字广告位" + (index + 1));
        String title = ads.get(index).getTitle();
        // Only the text after the first | becomes the page title: A|B gives B, and A|B|C gives
        // B|C.
        if (!TextUtils.isEmpty(title) && title.contains("|"))
            title = title.substring(title.indexOf("|") + 1);
        if (!TextUtils.isEmpty(ads.get(index).getTarget())) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtra("url", ads.get(index).getTarget());
            intent.putExtra("title", title);
            intent.putExtra("titleRightIconShow", false);
            activity.jumpActivity(intent);
        }
    }

    // Layout Reference.
    private TextView activityTitle1;
    private TextView activityTitle2;

    private View activityItem1 = null;
    private View activityItem2 = null;
    private View activityItem3 = null;
    private DxlImageLayout activityImage1 = null;
    private DxlImageLayout activityImage2 = null;
    private DxlImageLayout activityImage3 = null;

    private DxlImageLayout toolImage1 = null;
    private DxlImageLayout toolImage2 = null;
    private DxlImageLayout toolImage3 = null;

    //首页三栏活动广告位
    private void renderActivityAds(AdMasModel adModel1, AdMasModel adModel2, AdMasModel adModel3) {

        // The view lookups run once, and again only if any of the three items was not found.
        if (activityLayout != null) {
            if (activityItem1 == null || activityItem2 == null || activityItem3 == null) {
                activityItem1 = activityLayout.findViewById(R.id.huodong1_layout);
                activityItem2 = activityLayout.findViewById(R.id.huodong2_layout);
                activityItem3 = activityLayout.findViewById(R.id.huodong3_layout);

                activityImage1 = (DxlImageLayout) activityLayout.findViewById(R.id.ad1_img);
                activityImage2 = (DxlImageLayout) activityLayout.findViewById(R.id.ad2_img);
                activityImage3 = (DxlImageLayout) activityLayout.findViewById(R.id.ad3_img);

                activityTitle1 = (TextView) activityLayout.findViewById(R.id.ad1_title);
                activityTitle2 = (TextView) activityLayout.findViewById(R.id.ad2_title);
                activityTitle3 = (TextView) activityLayout.findViewById(R.id.ad3_title);
                activityRemark1 = (TextView) activityLayout.findViewById(R.id.ad1_remark);
                activityRemark2 = (TextView) activityLayout.findViewById(R.id.ad2_remark);
                activityRemark3 = (TextView) activityLayout.findViewById(R.id.ad3_remark);
            }
        }

        // All three models are needed. If any is missing, the whole strip hides rather than
        // showing a partial row.
        if (adModel1 != null && adModel2 != null && adModel3 != null) {
            activityLayout.setVisibility(View.VISIBLE);
            renderImageAd(adModel1, activityItem1, activityImage1, 1);
            renderImageAd(adModel2, activityItem2, activityImage2, 2);
            renderImageAd(adModel3, activityItem3, activityImage3, 3);
            renderAdTitles(adModel1, activityTitle1, activityRemark1);
            renderAdTitles(adModel2, activityTitle2, activityRemark2);
            renderAdTitles(adModel3, activityTitle3, activityRemark3);

        } else {
            activityLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Uses only the first ad of the position, and hides the title or remark when its text is
     * empty. An empty ad list leaves both views as they were.
     */
    private void renderAdTitles(AdMasModel adModel, View titleView, View remarkview) {
        if (adModel != null) {
            ArrayList<AdMasModel> ads = adModel.getAdMasModels();
            if (ads.size() > 0) {
                final AdMasModel item = ads.get(0);
                if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                    ((TextView) titleView).setText(item.getTitle());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                if (item != null && !TextUtils.isEmpty(item.getSubTitle())) {
                    remarkview.setVisibility(View.VISIBLE);
                    ((TextView) remarkview).setText(item.getSubTitle());
                } else {
                    remarkview.setVisibility(View.GONE);
                }
            }
        }
    }

    // 单图广告位：显示第一张图片，点击后统计并跳转
    private void renderImageAd(AdMasModel adModel, View itemView, DxlImageLayout imageView, final int index) {
        // A null model makes the item INVISIBLE, which keeps its space in the row. With an empty
        // ad list the item stays visible but gets no image and no click listener.
        if (adModel != null) {
            itemView.setVisibility(View.VISIBLE);
            ArrayList<AdMasModel> ads = adModel.getAdMasModels();
            if (ads.size() > 0) {
                final AdMasModel item = ads.get(0);

                // The tool strip passes the DxlImageLayout itself as the item, so it gets
                // smallBannerOptions. The activity strip passes its container layout and takes the
                // other branch.
                if (itemView instanceof DxlImageLayout) {
                    imageView.displayImage(item.getImageUrl(), null, null, smallBannerOptions);
                } else {
                    imageView.displayImage(item.getImageUrl(), null, null, storyImageOptions);
                }

                itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (item != null) {
                            // The analytics name depends on the clicked view id: tool images
                            // report a tools event and activity containers a picture-ad event,
                            // each with the 1-based slot. The target is opened in both cases.
                            switch (v.getId()) {
                                case R.id.image_1:
                                case R.id.image_2:
                                case R.id.image_3:
                                    Analytics.onEvent(activity, "首页", "B_index_tools_item" + index, "三栏工具位" + index);
                                    break;
                                case R.id.huodong1_layout:
                                case R.id.huodong2_layout:
                                case R.id.huodong3_layout:
                                    Analytics.onEvent(activity, "首页", "B_index_pictureAD_item" + index, "三栏活动广告位" + index);
                                    break;
                            }
                            openUri(item.getTarget(), item.getTitle());
                        }
                    }
                });
            }
        } else {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty or null URIs are ignored. args is forwarded to DeepLinkRouter, and the callers here
     * pass the ad title.
     */
    private void openUri(String uriString, String... args) {
        if (!TextUtils.isEmpty(uriString)) {
            DeepLinkRouter.openUri(activity, activity, Uri.parse(uriString), args);
        }
    }

    //首页轮播图
    private void renderBanner(AdMasModel adModel) {
        final int IMAGE_RATIO_WIDTH = 370, IMAGE_RATIO_HEIGHT = 180;
        int screenWidth = DensityUtil.getScreenWidth();
        int bannerHeight = (int) ((float) screenWidth / IMAGE_RATIO_WIDTH * IMAGE_RATIO_HEIGHT);

        if (adModel != null) {
            topImageRoll.setVisibility(View.VISIBLE);
            // AdMasBannerController binds the ads to the roll. Its click handler records one
            // analytics event and opens the ad's target when there is one.
            new AdMasBannerController.Builder()
                    .setClickCallback(new AdMasBannerController.ClickCallback() {

                        @Override
                        public boolean onAdClick(View v, AdMasModel ads) {
                            Analytics.onEvent(activity, "首页", "B_Home_Banner", "大图");
                            if (ads != null) {
                                String targetUri = ads.getTarget();
                                if (!TextUtils.isEmpty(targetUri)) {
                                    DeepLinkRouter.openUri(activity, getContext(), Uri.parse(targetUri), ads.getTitle());
                                }
                            }
                            return false;
                        }
                    }).build().bindAds(activity, topImageRoll, "0", adModel.getAdMasModels());
        } else {
            topImageRoll.setVisibility(View.GONE);
        }

        // The layout params are reset after the visibility choice, using the same 370:180 height
        // as setupBannerPager.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                bannerHeight);
        topImageRoll.setLayoutParams(lps);

        // Adds 48 dp of top padding to the scroll view. The roll ends up GONE whichever branch ran
        // above, so updateTitleAlpha takes its hidden-banner branch and draws the title bar fully
        // opaque.
        homeScrollView.setPadding(0, DensityUtil.dip2px(activity, 48), 0, 0);

        topImageRoll.setVisibility(View.GONE);
        updateTitleAlpha();
    }

    //首页搜索框下面的三栏工具菜单
    private void renderToolAds(AdMasModel adModel1, AdMasModel adModel2, AdMasModel adModel3) {

        if (toolsLayout != null) {
            // Only toolImage1 is checked for the lazy lookup, but all three are found together.
            if (toolImage1 == null) {
                toolImage1 = (DxlImageLayout) toolsLayout.findViewById(R.id.image_1);
                toolImage2 = (DxlImageLayout) toolsLayout.findViewById(R.id.image_2);
                toolImage3 = (DxlImageLayout) toolsLayout.findViewById(R.id.image_3);
            }
        }
        if (adModel1 != null && adModel2 != null && adModel3 != null) {
            toolsLayout.setVisibility(View.VISIBLE);
            // The image view doubles as the clickable item here, so renderImageAd picks
            // smallBannerOptions and its click switch matches image_1 to image_3.
            renderImageAd(adModel1, toolImage1, toolImage1, 1);
            renderImageAd(adModel2, toolImage2, toolImage2, 2);
            renderImageAd(adModel3, toolImage3, toolImage3, 3);
        } else {
            toolsLayout.setVisibility(View.GONE);
        }
    }

    // 婚宴、婚纱、婚庆、婚车栏目
    private void renderBusinessModules() {
        // Each of the four sections appears only when its view was bound and the first group of
        // its module list has modules. Only group 0 is shown, passed with the matching
        // MarriageType value.
        if (hunyanView != null && !isModuleListEmpty(homeIndexModel.getHomeHotelModules())) {
            hunyanLayout.setVisibility(View.VISIBLE);
            hunyanView.setDatas(homeIndexModel.getHomeHotelModules().get(0).getHomeModules(),
                    MarriageType.HUNYAN.getValue());
            hunyanView.refreshView();
        } else {
            hunyanLayout.setVisibility(View.GONE);
        }
        if (hunshaView != null && !isModuleListEmpty(homeIndexModel.getHomeWeddingModules())) {
            hunshaLayout.setVisibility(View.VISIBLE);
            hunshaView.setDatas(homeIndexModel.getHomeWeddingModules().get(0).getHomeModules(),
                    MarriageType.HUNSHA.getValue());
            hunshaView.refreshView();
        } else {
            hunshaLayout.setVisibility(View.GONE);
        }
        if (hunqingView != null && !isModuleListEmpty(homeIndexModel.getHomeCelebrationModules())) {
            hunqingLayout.setVisibility(View.VISIBLE);
            hunqingView.setDatas(homeIndexModel.getHomeCelebrationModules().get(0).getHomeModules(),
                    MarriageType.HUNQING.getValue());
            hunqingView.refreshView();
        } else {
            hunqingLayout.setVisibility(View.GONE);
        }
        if (hunsheView != null && !isModuleListEmpty(homeIndexModel.getHomeCarModules())) {
            huncheLayout.setVisibility(View.VISIBLE);
            hunsheView.setDatas(homeIndexModel.getHomeCarModules().get(0).getHomeModules(),
                    MarriageType.HUNCHE.getValue());
            hunsheView.refreshView();
        } else {
            huncheLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True for a null or empty list, a null first group, or a first group whose module list is
     * null or empty. Later groups are not checked.
     */
    private boolean isModuleListEmpty(ArrayList<HomeIndexModel.HomeTypeModule> modules) {
        return modules == null || modules.size() == 0 || modules.get(0) == null
                || modules.get(0).getHomeModules() == null || modules.get(0).getHomeModules().size() == 0;
    }

    private void bindBusinessViews() {
        // Each section container holds a child with the same id, so each lookup is scoped to its
        // own container.
        hunyanView = (HomeBusinessView) hunyanLayout.findViewById(R.id.hunyan_layout);
        hunshaView = (HomeBusinessView) hunshaLayout.findViewById(R.id.hunyan_layout);
        hunqingView = (HomeBusinessView) hunqingLayout.findViewById(R.id.hunyan_layout);
        hunsheView = (HomeBusinessView) huncheLayout.findViewById(R.id.hunyan_layout);
    }

    // 资讯推荐列表，横滚列表
    private void renderConsultAds(AdMasModel adModel) {
        if (adModel != null) {
            // When the model's list has items, a trailing null is appended to that same list, and
            // AdListAdapter draws the null as the footer. An empty list gets no footer.
            if (adModel.getAdMasModels().size() > 0) {
                // Add an empty item
                adModel.getAdMasModels().add(null);
            }
            consultListView.setVisibility(View.VISIBLE);
            // The adapter and its click listener are created once. Later responses swap the list
            // and refresh the adapter.
            if (adListAdapter == null) {
                adListAdapter = new AdListAdapter(adModel.getAdMasModels());
                consultListView.setAdapter(adListAdapter);
                consultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is zero-based, so the first item reports item1.
                        Analytics.onEvent(activity, "首页", "B_index_zixunAD_item" + (position + 1), "资讯推荐栏" + (position + 1));
                        openUri(adListAdapter.ads.get(position).getTarget(), adListAdapter.ads.get(position).getTitle());
                    }

                });
            } else {
                adListAdapter.setAds(adModel.getAdMasModels());
                adListAdapter.notifyDataSetChanged();
            }
        } else {
            consultListView.setVisibility(View.GONE);
        }
    }

    // 结婚故事推荐列表
    private void renderStoryAds(AdMasModel adModel) {
        if (adModel != null) {

            // Copies the first six into a new list because subList is only a view on the original.
            // Example: 9 story ads become ads 0 to 5.
            if (adModel.getAdMasModels() != null && adModel.getAdMasModels().size() > 6) {
                // 如果大于六个，截前六个
                adModel.setAdMasModels(new ArrayList<AdMasModel>(adModel.getAdMasModels().subList(0, 6)));
            }
            storyImageRoll.setVisibility(View.VISIBLE);
            new AdMasBannerController.Builder()
                    .setClickCallback(new AdMasBannerController.ClickCallback() {

                        @Override
                        public boolean onAdClick(View v, AdMasModel ads) {
                            Analytics.onEvent(activity, "首页", "B_index_StoryAD_more", "结婚故事推荐栏");
                            if (ads != null) {
                                String targetUri = ads.getTarget();
                                if (!TextUtils.isEmpty(targetUri)) {
                                    DeepLinkRouter.openUri(activity, getContext(), Uri.parse(targetUri), ads.getTitle());
                                }
                            }
                            return false;
                        }
                    }).build().bindAds(activity, storyImageRoll, "0", adModel.getAdMasModels());
        } else {
            storyImageRoll.setVisibility(View.GONE);
        }
    }

    /**
     * Produces 71,79,80,81,72,73,74,75,82,83 for getAdById; renderAdMap reads the same ten keys.
     */
    private String buildAdPositionIds() {
        StringBuffer positions = new StringBuffer();
        positions.append(71).append(",");
        positions.append(79).append(",");
        positions.append(80).append(",");
        positions.append(81).append(",");
        positions.append(72).append(",");
        positions.append(73).append(",");
        positions.append(74).append(",");
        positions.append(75).append(",");
        positions.append(82).append(",");
        positions.append(83);
        return positions.toString();
    }

    /**
     * Notices still to show. The queue is rebuilt on every tab response and drained one dialog at
     * a time by showNextNotice.
     */
    private List<TagModel> noticeQueue;

    private void loadNoticeList() {
        // 对于http, 记录最后一次版本更新的时间, 当时间出现变动后显示通告内容
        // 其他链接根据scheme, host, path组合成唯一的key, 最后一次显示时间记录在数据库
        noticeQueue = new ArrayList<TagModel>();
        List<TagModel> results = homeTabModel.getNoticeList();
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                boolean isNew = true;
                TagModel item = results.get(i);
                // Notices without a url, or whose url starts with the push-link prefix, are
                // skipped.
                if (item.getUrl() == null || item.getUrl().startsWith("torvara://sz/push")) {
                    continue;
                }

                String keyName = null;
                Uri link = Uri.parse(item.getUrl());
                String scheme = link.getScheme();
                // All http and https notices share one key, so a single last-shown time covers
                // every web notice. Other links get a key built from scheme, host and path, so
                // each in-app target tracks its own time.
                if (scheme != null &&
                        scheme.startsWith("http")) {
                    // HTTP
                    keyName = "home_notice_http";
                } else {
                    keyName = "home_notice_" + link.getScheme() + link.getHost() + link.getPath();
                }

                if (keyName != null) {
                    // With no stored time, the notice counts as new. Otherwise it is new only when
                    // its update_time is strictly later than the stored one. If either value fails
                    // to parse, the exception is printed and the notice still counts as new.
                    String lastTime = DatabaseManager.getInstance().getSetting(keyName);
                    if (!TextUtils.isEmpty(lastTime)) {
                        // 对比更新时间,如果更新时间不晚于最后一次更新时间,那么忽略掉该通告
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            isNew = sdf.parse(item.getUpdate_time()).compareTo(sdf.parse(lastTime)) > 0;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                if (isNew) {
                    noticeQueue.add(item);
                }
            }
        }

        // Starts the chain; with an empty queue nothing is shown.
        showNextNotice();
    }

    private void showNextNotice() {
        if (noticeQueue.size() > 0) {
            TagModel item = noticeQueue.get(0);
            // The head is removed before the dialog opens, so each queued notice is shown at most
            // once per queue.
            noticeQueue.remove(0);

            ActivityDialog.DialogConfig config = new ActivityDialog.DialogConfig();

            // A notice with images shows the first image as a picture dialog; otherwise it shows a
            // text dialog.
            if (item.getImgs() != null && item.getImgs().size() > 0) {
                config.setType(ActivityDialog.ContentType.PICTURE);
                config.setMessage(item.getImgs().get(0));
            } else {
                config.setType(ActivityDialog.ContentType.TEXT);
            }
            config.setTitle(item.getName());
            config.setUrl(item.getUrl());
            // The positive text falls back to a fixed label when name1 is empty.
            config.setPositiveText(TextUtils.isEmpty(item.getName1()) ? "去看看" : item.getName1());
            config.setNegativeText(getString(R.string.cancel));
            // Cancelling shows the next queued notice, so notices appear one after another.
            config.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextNotice();
                }
            });
            new ActivityDialog.Builder(this, activity).setConfig(config).create().show();

            // The key is rebuilt the same way as in loadNoticeList. The notice's update_time is
            // stored as soon as the dialog is shown, not when it is dismissed, so a later load
            // skips the notice unless its update_time moves forward. For web notices this also
            // hides any other web notice whose time is not later.
            Uri link = Uri.parse(item.getUrl());
            String keyName;
            String scheme = link.getScheme();
            if (scheme != null && scheme.startsWith("http")) {
                keyName = "home_notice_http";
            } else {
                keyName = "home_notice_" + link.getScheme() + link.getHost() + link.getPath();
            }
            DatabaseManager.getInstance().putSetting(keyName, item.getUpdate_time());
        }
    }

    private void updateTopIconUrls() {
        // Reads up to four URLs by position. A short list or an empty entry leaves the matching
        // static field unchanged.
        List<String> imgUrls = homeTabModel.getTopIconInfo();
        if (imgUrls != null) {

            if (imgUrls.size() > 0 && !TextUtils.isEmpty(imgUrls.get(0))) {
                topIconUrlNewBackground = imgUrls.get(0);
            }
            if (imgUrls.size() > 1 && !TextUtils.isEmpty(imgUrls.get(1))) {
                topIconUrlNormalBackground = imgUrls.get(1);
            }
            if (imgUrls.size() > 2 && !TextUtils.isEmpty(imgUrls.get(2))) {
                topIconUrlNewForeground = imgUrls.get(2);
            }
            if (imgUrls.size() > 3 && !TextUtils.isEmpty(imgUrls.get(3))) {
                topIconUrlNormalForeground = imgUrls.get(3);
            }

            // Posted whenever the list is non-null, even if no field changed; refreshListener then
            // redraws the bell.
            ObserverHub.getInstance("refresh_MyFragment").notifyObservers("NOTIFY_MSG_TIP_UPDATE");
        }
    }

    private void refreshTabInfo() {
        // Hands the tab resource list to whatever observes refresh_home_tab_info.
        ObserverHub.getInstance("refresh_home_tab_info").notifyObservers(homeTabModel.getTabResList());
    }

    private void renderIndexModules() {
        // The icon area is rebuilt from scratch on every response.
        headLayout.removeAllViews();
        ArrayList<HomeModule> homeModules = homeIndexModel.getHomeIndexModules();
        if (homeModules != null) {
            // Width per icon for n icons on a screen W pixels wide: 5 to 7 icons get (W + W/4/2) /
            // 5. For W = 1080 that is 270, then (1080 + 135) / 5 = 243, so about four and a half
            // fit and the row scrolls. Exactly 4, or 8 and more, get W/4, and 1 to 3 share W
            // evenly. With 0 icons the width keeps its previous value, which no row then uses.
            if (homeModules.size() > 4 && homeModules.size() < 8) {
                moduleWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 0f)) / 4;
                moduleWidth = (DensityUtil.getScreenWidth() + moduleWidth / 2) / 5;
            } else if (homeModules.size() >= 4) {
                moduleWidth = DensityUtil.getScreenWidth() / 4;
            } else if (homeModules.size() > 0) {
                moduleWidth = DensityUtil.getScreenWidth() / homeModules.size();
            }

            View child;
            // 5 to 7 icons go in one horizontally scrolling row. 8 or more split into a first row
            // of four and a second row with all the rest, which can exceed four. 4 or fewer fill
            // one row.
            if (homeModules.size() > 4 && homeModules.size() < 8) {
                final DxlCustomHorizontalScrollView scrollView = new DxlCustomHorizontalScrollView(activity);
                child = createModuleRow(homeModules, 0);
                scrollView.addView(child);
                scrollView.setHorizontalScrollBarEnabled(false);
                headLayout.addView(scrollView);
            } else if (homeModules.size() > 4) {
                child = createModuleRow(homeModules.subList(0, 4), 0);
                headLayout.addView(child);
                child = createModuleRow(homeModules.subList(4, homeModules.size()), 4);
                headLayout.addView(child);
            } else {
                child = createModuleRow(homeModules, 0);
                headLayout.addView(child);
            }
        }
    }

    /**
     * Builds one horizontal row of icons from the passed list. Each icon's text is moduleWidth
     * wide, its image is iconSize square, and clicks go to homeClickListener.
     */
    private View createModuleRow(List<HomeModule> homeModules, int offset) {
        LinearLayout rowLayout = new LinearLayout(activity);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        DxlHomeImgTxt item;
        if (homeModules.size() > 0) {
            for (int i = 0; i < homeModules.size(); i++) {
                HomeModule homeModule = homeModules.get(i);
                item = new DxlHomeImgTxt(activity);
                item.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                item.setTxtGravity(Gravity.CENTER_HORIZONTAL);
                item.setImgMargin(iconMargin, DensityUtil.dip2px(activity, 14),
                        iconMargin, DensityUtil.dip2px(activity, 5));
                item.setTxtMargin(0, DensityUtil.dip2px(activity, 3), 0, 0);

                // The analytics fields are overwritten from the tag name and text so that
                // homeClickListener can report the click. The module is the same object held in
                // homeIndexModel, so the change stays there as well.
                homeModule.setTongji(homeModule.getTagName());
                homeModule.setTongjiTxt("一栏icon_" + homeModule.getText());
                // The module is stored under the view's own id, the same key that
                // homeClickListener reads back.
                item.setTag(item.getId(), homeModule);

                SpannableString textSpan = new SpannableString(homeModule.getText());
                TextAppearanceSpan textAppeearanceSpan = new TextAppearanceSpan(activity, R.style.text_12_000000);
                textSpan.setSpan(textAppeearanceSpan, 0, homeModule.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                item.setTxtValue(textSpan);
                item.initTxtLayoutParams(moduleWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                item.initImgLayoutParams(iconSize, iconSize);
                item.initLayoutOrientation(6);
                item.displayImg(homeModule.getPath(),
                        R.drawable.icon_main_ph);
                item.setOnClickListener(homeClickListener);
                rowLayout.addView(item);
            }
        }
        return rowLayout;
    }

    /**
     * Wraps the tag in a one-element list and stores it in the shared search state chosen by the
     * controller code. Codes 11 to 13 go to weddingSearchParams, 21 to 23 to
     * honeymoonSearchParams, and 31 to 33 to celebrationSearchParams. Codes ending in 3 store the
     * tag's url in a keyword field and also pass it to tabController.setSortOrder. Unlisted codes
     * change nothing, and this fragment only uses code 12.
     */
    private void handleSearchTag(SearchTag tag, String controller) {
        ArrayList<SearchTag> tempTags = new ArrayList<SearchTag>();
        tempTags.add(tag);

        switch (NumberParser.parseInt(controller)) {
            case 11:
                weddingSearchParams.smartTags = tempTags;
                break;
            case 12:
                weddingSearchParams.brandTags = tempTags;
                break;
            case 13:
                weddingSearchParams.destination = tag.getUrl();
                tabController.setSortOrder(tag.getUrl());
                break;
            case 21:
                honeymoonSearchParams.filterTags = tempTags;
                break;
            case 22:
                honeymoonSearchParams.historyTags = tempTags;
                break;
            case 23:
                honeymoonSearchParams.smartKey = tag.getUrl();
                tabController.setSortOrder(tag.getUrl());
                break;
            case 31:
                celebrationSearchParams.searchTags = tempTags;
                break;
            case 32:
                celebrationSearchParams.filterTags = tempTags;
                break;
            case 33:
                celebrationSearchParams.smartKeyword = tag.getUrl();
                tabController.setSortOrder(tag.getUrl());
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses the banner's auto-play while the fragment is hidden and resumes it when shown.
        if (topImageRoll != null) {
            topImageRoll.setPauseAutoPlay(hidden);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen clears the keyword in all three shared search states and
        // shows the current city, falling back to a fixed city name when its name is empty. It
        // also resets HomeTabsActivity.pendingTabCode and the shared tab selection.
        honeymoonSearchParams.keyword = "";
        weddingSearchParams.keyword = "";
        celebrationSearchParams.keyword = "";
        City city = CityManager.getCurrentCity();
        cityText.setText(TextUtils.isEmpty(city.getNameCn()) ? "上海" : city.getNameCn());
        HomeTabsActivity.pendingTabCode = -1;
        tabController.setSelectedIndex(0);
    }

    @Override
    public void onDestroy() {
        // Stops the banner roll and removes both observers added in bindListeners before the base
        // class cleans up.
        topImageRoll.shutDown();
        ObserverHub.getInstance("change_city").removeObserver(changeCityListener);
        ObserverHub.getInstance("refresh_MyFragment").removeObserver(refreshListener);
        super.onDestroy();
    }

    /**
     * Feeds the consult list. A null entry, appended by renderConsultAds, renders as the footer.
     * The list is held by reference, so changes to it show after notifyDataSetChanged.
     */
    class AdListAdapter extends BaseAdapter {
        ArrayList<AdMasModel> ads = new ArrayList<AdMasModel>();

        class ItemViewHolder {
            DxlImageLayout image;
        }

        public AdListAdapter(ArrayList<AdMasModel> ads) {
            this.ads = ads;
        }

        public void setAds(ArrayList<AdMasModel> ads) {
            this.ads = ads;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Object getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ItemViewHolder holder;
            // Recycled views are reused only when they carry an ItemViewHolder tag. The footer
            // view is inflated without a tag, so if it is recycled for an ad row, a fresh item
            // view is inflated instead.
            if (view == null) {
                holder = new ItemViewHolder();
                view = inflateItemView(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ItemViewHolder();
                    view = inflateItemView(holder);
                }
            }

            AdMasModel adModel = ads.get(pos);
            // For the null footer entry, the holder-backed view is discarded and a new footer
            // layout is inflated on each call.
            if (adModel == null) {
                // 末尾的空项显示为"更多"尾部
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.home_business_comm_footer, null);
            } else {
                holder.image.displayImage(adModel.getImageUrl(), null,
                        null, beihunOptions);
            }

            return view;
        }

        /**
         * Inflates one image item and ties its holder to it through the view tag, which getView
         * checks when recycling.
         */
        private View inflateItemView(ItemViewHolder holder) {
            View view = View.inflate(activity, R.layout.home_business_beihun_item, null);
            holder.image = (DxlImageLayout) view.findViewById(R.id.jinpai_img);
            view.setTag(holder);
            return view;
        }
    }
}
