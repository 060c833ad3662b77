/*
 * Shows a wedding listing screen with three tabs: merchants, packages and works. All three share
 * one load-more ListView that sits under three header views: an ad carousel, a banner image and an
 * inline tab bar. On start the activity loads the ads and the filter model, and the filter
 * callback then calls switchTab, which either shows the cached list for the selected tab or
 * requests its first page. Each tab keeps its own list, adapter and filter fields. Its loader
 * callback fills the list, and a showX method attaches the adapter only if that tab is still the
 * selected one. Pull-to-refresh clears every list and reloads the filter model, and a scroll
 * listener swaps the inline tab bar for a copy pinned under the title.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.android.model.wedding.WeddingFilterModel;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.view.SearchFragmentContainerActivity;
import com.torvara.android.view.SpecialTypeSearchFragment;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.WeddingFilterPopup;
import com.torvara.android.widget.swiperefresh.VerticalSwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.DensityUtil;
import unnamed.EmptyStateAdapter;
import unnamed.HeaderAnimator;
import unnamed.SeriesListAdapter;
import unnamed.WeddingPhotoApi;
import unnamed.ModelRegistry;
import unnamed.BizSearchState;
import unnamed.AppConfig;
import unnamed.RegSceneType;
import unnamed.AdBannerController;
import unnamed.Analytics;
import unnamed.DeepLinkRouter;
import unnamed.ResultCode;
import unnamed.WeddingBizAdapter;

/**
 * Acts as the click listener for the banner image, the three tabs of both tab bars and both filter
 * buttons; onClick tells them apart by view identity or by id.
 */
public class WeddingMainActivity extends BaseActivity implements View.OnClickListener {

    // 视图
    private DxlTitleView titleView;//顶部标题
    private DxlLoadingLayout loadingLayout;//加载失败时全屏展示
    private VerticalSwipeRefreshLayout refreshLayout;//下拉刷新
    private DxlImageRollView rollView;//头部轮播图
    private ImageView bannerImage;//banner图
    private DxlLoadMoreListView listView;//主要的ListView

    private View floatTabContainer;//列表头部的tab容器
    private TextView floatTab1Text;//商家Tab
    private TextView floatTab2Text;//套系Tab
    private TextView floatTab3Text;//作品Tab
    private View floatTab1Line;//商家Tab下方的直线
    private View floatTab2Line;//套系Tab下方的直线
    private View floatTab3Line;//作品Tab下方的直线
    private View floatFilterLayout;//列表头部的筛选按钮布局

    private View topTabContainer;//滑动后顶部还会展示的tab容器
    private TextView topTab1Text;//商家Tab
    private TextView topTab2Text;//套系Tab
    private TextView topTab3Text;//作品Tab
    private View topTab1Line;//商家Tab下方的直线
    private View topTab2Line;//套系Tab下方的直线
    private View topTab3Line;//作品Tab下方的直线
    private View topFilterLayout;//滑动后顶部还会展示的筛选按钮布局
    private View topBottomLine;//底部的直线

    private WeddingFilterPopup bizFilterPopup;//商家的筛选面板
    private WeddingFilterPopup seriesFilterPopup;//套系的筛选面板
    private WeddingFilterPopup worksFilterPopup;//作品的筛选面板
    private View popupBackground;//展示筛选面板时的背景

    /**
     * Read once in initView after all three headers are added, so it is 3. Adapter rows start at
     * this list position: position 3 maps to data index 0.
     */
    private int headerCount;//ListView顶部的HeaderView个数

    // --------------    控制参数  --------------
    private int selectedColor = Color.parseColor("#ff3366");//Tab被选择时的颜色
    /**
     * Kept in the range 0..2. It is written at the end of switchTab and read by the load-more
     * listener, the showX methods and showFilterPopup to decide which tab a result or action
     * belongs to.
     */
    private int selectedTab;//被选择的Tab位置
    /**
     * Stays null until the filter callback succeeds. The banner click and showFilterPopup return
     * early while it is null, but buildBizParams dereferences it whenever a feature tag lacks a
     * url or more than one price tag is set.
     */
    private WeddingFilterModel filterModel;
    /**
     * Starts true, so the first list to appear does not jump the list. Pull-to-refresh sets it
     * back to true, and every showX method clears it when it finishes.
     */
    private boolean refreshing = true;//为true时不滚动列表到顶部

    // --------------    数据和适配器  --------------
    private ListAdapter currentAdapter;//当前ListView所使用的Adapter
    /**
     * Obtained lazily from a singleton. Works paging and the total count are kept inside it rather
     * than in this activity.
     */
    private WorksDataManager worksLoader;

    // --商家
    private int bizPage = 1;
    // 筛选
    public ArrayList<SearchTag> featureTags = new ArrayList<>();
    /**
     * These tag lists are replaced wholesale when the merchant filter is submitted. featureTags
     * may also arrive from the launching intent and can then be null, which buildBizParams
     * tolerates.
     */
    public ArrayList<SearchTag> regionTags = new ArrayList<>();
    public ArrayList<SearchTag> priceTags = new ArrayList<>();
    /**
     * Both strings are sent unchanged as the sort and event request parameters.
     */
    public String bizSort = "";
    public String eventType = "";
    /**
     * Replaced by the registry state's list on every merchant response rather than appended to, so
     * clicks index into whatever list that response holds.
     */
    private ArrayList<WeddingBizModel> bizList = new ArrayList<>();// list
    private WeddingBizAdapter bizAdapter;// adapter

    //套系
    private int seriesPage = 1;
    //筛选
    public ArrayList<SearchTag> seriesPriceTags = new ArrayList<>();
    /**
     * Taken from the url of the first sort tag submitted in the package filter.
     */
    public String seriesSort = "";
    /**
     * Appended to on each response. Its size also serves as the offset of the next package
     * request, so clearing it restarts paging from the beginning.
     */
    private ArrayList<WeddingSeriesModel> seriesList = new ArrayList<>();//list
    private SeriesListAdapter seriesAdapter;//adapter

    //作品
    private int worksPage = 1;
    //筛选
    public String worksCategory = "";
    /**
     * Defaults to the label of GUANZHAO. loadWorksList maps it to a scene type by a
     * case-insensitive comparison, and it is passed on to the works detail screen.
     */
    public String  pageType = RegSceneType.GUANZHAO.getLabel();
    private WorksAdapter worksAdapter;
    /**
     * Appended by worksCallback. WorksAdapter reads this list directly, so a notify is enough to
     * show new rows.
     */
    private ArrayList<WeddingBizWorksModel> worksList = new ArrayList<>();

    /**
     * Screen name reported to analytics for this activity.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return "WeddingMainActivity";
    }

    /**
     * The order of steps matters. The header views must all be added before headerCount is read,
     * and every view field must be assigned before bindEvents attaches listeners to them. Only
     * then does refreshAll start the loads.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_wedding_main);

        // Clamps the requested tab into range, so an extra of -1 becomes 0 and an extra of 5
        // becomes 2.
        selectedTab = getIntent().getIntExtra("select_tab_index", 0);
        if (selectedTab < 0) {
            selectedTab = 0;
        } else if (selectedTab >= 3) {
            selectedTab = 2;
        }

        // Overrides the default empty list. The value is null when the extra is absent.
        featureTags = (ArrayList<SearchTag>) getIntent().getSerializableExtra("biz_feature_filter_tag");

        // 公用view
        titleView = (DxlTitleView) findViewById(R.id.title_view);
        titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
        titleView.addRightImageButton1(R.drawable.hs_home_icon_search, 20, 20);

        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_container);
        listView = (DxlLoadMoreListView) findViewById(R.id.list_view);
        listView.setLoadMoreViewBackgroundColor(Color.WHITE);

        LinearLayout linearLayout;
        rollView = new DxlImageRollView(this);
        // 设置header
        linearLayout = new LinearLayout(this);
        rollView.setInfinite(false);
        // The carousel keeps a 640:300 aspect ratio against the screen width: a 1080-pixel-wide
        // screen gives 1080 / 640 * 300 = 506 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ((float) DensityUtil.getScreenWidth() / 640 * 300));
        rollView.setLayoutParams(params);
        // Pull-to-refresh is disabled while the carousel is dragged sideways, so a horizontal
        // swipe with a little vertical drift does not start a refresh.
        rollView.addOnPageChangListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // 恢复下拉刷新
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset strictly between 0 and 1 means a page is partly scrolled, that is, a
                // drag or settle is in progress.
                if (positionOffset != 0 && positionOffset != 1) {
                    // 轮播图滑动中禁用下拉刷新
                    refreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Refresh is re-enabled once the pager is idle again, matching the
                    // onPageSelected path.
                    case 0:// SCROLL_STATE_IDLE
                        refreshLayout.setEnabled(true);
                        break;
                }
            }
        });
        linearLayout.addView(rollView);
        listView.addHeaderView(linearLayout);

        bannerImage = new ImageView(this);
        // The banner uses a 640:160 ratio, so a 1080-pixel-wide screen gives 270 pixels. The 10dp
        // bottom padding separates it from the tab header.
        bannerImage.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float) DensityUtil.getScreenWidth() / 640 * 160)));
        bannerImage.setImageResource(R.drawable.hs_home_element_dingzhi);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerImage.setPadding(0, 0, 0, DensityUtil.dip2px(this, 10));
        listView.addHeaderView(bannerImage);

        // 顶部悬浮tab
        topTabContainer = findViewById(R.id.top_tab_container);
        topTab1Text = (TextView) topTabContainer.findViewById(R.id.tab_1_text);
        topTab2Text = (TextView) topTabContainer.findViewById(R.id.tab_2_text);
        topTab3Text = (TextView) topTabContainer.findViewById(R.id.tab_3_text);

        topTab1Line = topTabContainer.findViewById(R.id.tab_1_line);
        topTab2Line = topTabContainer.findViewById(R.id.tab_2_line);
        topTab3Line = topTabContainer.findViewById(R.id.tab_3_line);
        topFilterLayout = topTabContainer.findViewById(R.id.filter_layout);
        topBottomLine = topTabContainer.findViewById(R.id.tab_bottom_line);

        // 列表头部tab
        View tabLayout = LayoutInflater.from(this).inflate(R.layout.wedding_home_tab, null);
        floatTabContainer = tabLayout.findViewById(R.id.tab_container);
        floatTabContainer.setVisibility(View.VISIBLE);
        floatTab1Text = (TextView) tabLayout.findViewById(R.id.tab_1_text);
        floatTab2Text = (TextView) tabLayout.findViewById(R.id.tab_2_text);
        floatTab3Text = (TextView) tabLayout.findViewById(R.id.tab_3_text);
        floatTab1Line = tabLayout.findViewById(R.id.tab_1_line);
        floatTab2Line = tabLayout.findViewById(R.id.tab_2_line);
        floatTab3Line = tabLayout.findViewById(R.id.tab_3_line);
        floatFilterLayout = tabLayout.findViewById(R.id.filter_layout);
        listView.addHeaderView(tabLayout);

        headerCount = listView.getHeaderViewsCount();
        popupBackground = findViewById(R.id.popupwindow_bg);

        bindEvents();
        // Passing true asks the filter loader to show the full-screen loading layout for the first
        // load.
        refreshAll(true);
    }

    /**
     * Highlights the chosen tab in both bars, then either reattaches that tab's cached adapter and
     * item listener or requests the first page. selectedTab is assigned only at the end, so code
     * inside the switch still sees the previous tab.
     */
    private void switchTab(int position) {
        // Ends any footer state left over from the previous tab and clears its all-loaded flag, so
        // the new tab can page again.
        listView.onLoadMoreComplete();
        listView.setIsAllLoaded(false);
        switch (position) {
            case 0:
                Analytics.onEvent(WeddingMainActivity.this, "婚纱列表", "B_HunSha_List_TabSJ", "婚纱列表_商家Tab", null);

                // 商家
                floatTab1Text.setTextColor(selectedColor);
                floatTab1Line.setVisibility(View.VISIBLE);
                topTab1Text.setTextColor(selectedColor);
                topTab1Line.setVisibility(View.VISIBLE);

                floatTab2Text.setTextColor(Color.BLACK);
                floatTab2Line.setVisibility(View.GONE);
                topTab2Text.setTextColor(Color.BLACK);
                topTab2Line.setVisibility(View.GONE);

                floatTab3Text.setTextColor(Color.BLACK);
                floatTab3Line.setVisibility(View.GONE);
                topTab3Text.setTextColor(Color.BLACK);
                topTab3Line.setVisibility(View.GONE);

                // An empty or null list triggers a first-page load, whose callback attaches the
                // adapter; a cached list is shown immediately instead.
                if (bizList == null || bizList.isEmpty()) {
                    loadBizList(true);
                } else {
                    setListAdapter(bizAdapter);
                    listView.setOnItemClickListener(bizItemClickListener);
                }

                // Has no effect while refreshing is true.
                scrollListToTop();
                break;
            case 1:
                Analytics.onEvent(WeddingMainActivity.this, "婚纱列表", "B_HunSha_List_TabTX", "婚纱列表_套系Tab", null);

                // 套系
                floatTab2Text.setTextColor(selectedColor);
                floatTab2Line.setVisibility(View.VISIBLE);
                topTab2Text.setTextColor(selectedColor);
                topTab2Line.setVisibility(View.VISIBLE);

                floatTab1Text.setTextColor(Color.BLACK);
                floatTab1Line.setVisibility(View.GONE);
                topTab1Text.setTextColor(Color.BLACK);
                topTab1Line.setVisibility(View.GONE);

                floatTab3Text.setTextColor(Color.BLACK);
                floatTab3Line.setVisibility(View.GONE);
                topTab3Text.setTextColor(Color.BLACK);
                topTab3Line.setVisibility(View.GONE);

                if (seriesList == null || seriesList.isEmpty()) {
                    loadSeriesList(true);
                } else {
                    setListAdapter(seriesAdapter);
                    listView.setOnItemClickListener(seriesItemClickListener);
                }

                scrollListToTop();
                break;
            case 2:
                Analytics.onEvent(WeddingMainActivity.this, "婚纱列表", "B_HunSha_List_TabZP", "婚纱列表_作品Tab", null);

                // 作品
                floatTab3Text.setTextColor(selectedColor);
                floatTab3Line.setVisibility(View.VISIBLE);
                topTab3Text.setTextColor(selectedColor);
                topTab3Line.setVisibility(View.VISIBLE);

                floatTab2Text.setTextColor(Color.BLACK);
                floatTab2Line.setVisibility(View.GONE);
                topTab2Text.setTextColor(Color.BLACK);
                topTab2Line.setVisibility(View.GONE);

                floatTab1Text.setTextColor(Color.BLACK);
                floatTab1Line.setVisibility(View.GONE);
                topTab1Text.setTextColor(Color.BLACK);
                topTab1Line.setVisibility(View.GONE);

                if (worksList == null || worksList.isEmpty()) {
                    loadWorksList(true);
                } else {
                    setListAdapter(worksAdapter);
                    listView.setOnItemClickListener(worksItemClickListener);
                }

                scrollListToTop();
                break;
        }

        selectedTab = position;
    }

    /**
     * 构建商家列表请求参数
     */
    public ArrayList<NameValuePair> buildBizParams() {
        // A feature tag that arrived without a url, for example from the launching intent, gets
        // one by matching its name against the model's feature list. The tag object is updated in
        // place.
        if (featureTags != null && !featureTags.isEmpty()) {
            SearchTag tag = featureTags.get(0);
            if (TextUtils.isEmpty(tag.getUrl())) {
                if (filterModel.getSjFeatureList() != null) {
                    for (SearchTag s : filterModel.getSjFeatureList()) {
                        if (tag.getName().equals(s.getName())) {
                            tag.setUrl(s.getUrl());
                            break;
                        }
                    }
                }
            }
        }
        // Joins the urls with a trailing dash and then strips the last dash: urls a and b give
        // "a-b-", which becomes "a-b". An empty tag list leaves "".
        String tagid = "";
        List<SearchTag> list = new ArrayList<SearchTag>();
        if (featureTags != null) {
            list.addAll(featureTags);
        }
        if (regionTags != null) {
            list.addAll(regionTags);
        }

        for (SearchTag s : list) {
            tagid += s.getUrl() + "-";
        }

        if (tagid.endsWith("-") && tagid.length() >= 1) {
            tagid = tagid.substring(0, tagid.lastIndexOf("-"));
        }

        ArrayList<NameValuePair> extraParms = new ArrayList<>();
        // 城市
        extraParms.add(new BasicNameValuePair("city_name", AppConfig.getCurrentCity().getShortName()));
        // 风格、地区
        extraParms.add(new BasicNameValuePair("tag", tagid));
        // 排序
        extraParms.add(new BasicNameValuePair("sort", bizSort));
        // 数量
        extraParms.add(new BasicNameValuePair("page_size", "15"));
        // 事件类型
        extraParms.add(new BasicNameValuePair("event", eventType));
        // 价格
        if (priceTags != null && priceTags.size() > 1) {
            if (!"0".equals(priceTags.get(0).getUrl())) {
                extraParms.add(new BasicNameValuePair("minPrice", priceTags.get(0).getUrl()));
            }
            if (!filterModel.getSjPriceList().get(filterModel.getSjPriceList().size() - 1).getUrl().equals(priceTags.get(priceTags.size() - 1).getUrl())) {
                extraParms.add(new BasicNameValuePair("maxPrice", priceTags.get(priceTags.size() - 1).getUrl()));
            }
        }
        return extraParms;
    }

    // 切换筛选条件刷新列表
    private void loadBizList(boolean isFirst) {
        if (isFirst) {
            resetPaging();
        }

        WeddingPhotoApi api = new WeddingPhotoApi();
        api.getNewList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                finishLoading(true);
                // The data argument is not read; the result is taken from the registry state
                // stored under this key. That state supplies both the list and the total count.
                BizSearchState state = (BizSearchState) ModelRegistry.getByKey("81");
                bizList = state.getCommonList();
                showBizList(state.getCommonTotal(), bizList);
            }

            @Override
            public void onErrorReceived(ResultCode err) {
                // Leaves the list as it is and switches the footer into its failed state.
                finishLoading(false);
            }
        }, bizPage, null, buildBizParams());

        if (isFirst) {
            showProgress("", false, null);
        }
    }

    /**
     * 加载套系列表
     */
    private void loadSeriesList(boolean isFirst) {
        //套系
        String minPrice = "";
        String maxPrice = "";
        if (seriesPriceTags != null && seriesPriceTags.size() > 1) {
            if (!"0".equals(seriesPriceTags.get(0).getUrl())) {
                minPrice = seriesPriceTags.get(0).getUrl();
            }
            if (!filterModel.getTxPriceList().get(filterModel.getTxPriceList().size() - 1).getUrl().equals(seriesPriceTags.get(seriesPriceTags.size() - 1).getUrl())) {
                maxPrice = seriesPriceTags.get(seriesPriceTags.size() - 1).getUrl();
            }
        }

        WeddingPhotoApi api = new WeddingPhotoApi();
        api.getGoodsList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                finishLoading(true);

                // Expects a pair of total count and page items; any other payload still ends the
                // loading state but adds nothing.
                if (data instanceof KeyValuePair) {
                    KeyValuePair<Integer, ArrayList<WeddingSeriesModel>> modelKeyValuePair =
                            (KeyValuePair<Integer, ArrayList<WeddingSeriesModel>>) data;
                    seriesList.addAll(modelKeyValuePair.second);
                    showSeriesList(modelKeyValuePair.first, seriesList);
                }
            }

            @Override
            public void onErrorReceived(ResultCode err) {
                finishLoading(false);
            }
        }, "", "", seriesList.size() + "", minPrice, maxPrice, seriesSort);

        if (isFirst) {
            showProgress("", false, null);
        }
    }

    /**
     * 加载作品列表
     */
    private void loadWorksList(boolean isFirst) {
        if (worksLoader == null) {
            worksLoader = WorksDataManager.getInstance();
            worksLoader.reset();
        }
        if (isFirst) {
            worksLoader.reset();
        }
        worksLoader.setCategory(worksCategory);
        // Any case of "KeZhao" selects KEZHAO, and every other value selects GUANZHAO.
        worksLoader.setPageType("KeZhao".equalsIgnoreCase(pageType) ?
                        RegSceneType.KEZHAO :
                        RegSceneType.GUANZHAO
        );
        worksLoader.setContext(WeddingMainActivity.this);
        worksLoader.setDataListener(worksCallback);
        worksLoader.load();

        if (isFirst) {
            showProgress("", false, null);
        }
    }

    /**
     * 重置分页
     */
    @Deprecated
    private void resetPaging() {
        seriesPage = 1;
        bizPage = 1;
        worksPage = 1;
    }

    /**
     * Hides the progress dialog and the refresh spinner. The flag chooses the footer state: true
     * marks the page as complete, false shows the load failure.
     */
    private void finishLoading(boolean needHideLoadMore) {
        dismissProgress();
        refreshLayout.setRefreshing(false);
        if (needHideLoadMore) {
            listView.onLoadMoreComplete();
        } else {
            listView.onLoadFail();
        }
    }

    private void bindEvents() {
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                Analytics.onEvent(WeddingMainActivity.this, "婚纱列表", "B_HunSha_List_Search", "婚纱列表_搜索", null);
                // The search fragment is handed over through a static field that must be set
                // before the container activity is launched.
                SearchFragmentContainerActivity.pendingFragment = SpecialTypeSearchFragment.newInstance(5);
                jumpActivity(SearchFragmentContainerActivity.class);
            }

            @Override
            public void onRightClick2() {
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // Clears all three lists so that every tab reloads when it is next shown, and puts the
            // placeholder adapter up in the meantime. refreshAll(false) reloads without the
            // full-screen loading layout, and the filter callback then reloads the current tab.
            @Override
            public void onRefresh() {
                refreshing = true;
                if (bizList != null) {
                    bizList.clear();
                }
                if (seriesList != null) {
                    seriesList.clear();
                }
                if (worksList != null) {
                    worksList.clear();
                }
                showEmptyList();
                refreshAll(false);
            }
        });
        bannerImage.setOnClickListener(this);
        floatTabContainer.findViewById(R.id.tab_1).setOnClickListener(this);
        floatTabContainer.findViewById(R.id.tab_2).setOnClickListener(this);
        floatTabContainer.findViewById(R.id.tab_3).setOnClickListener(this);

        topTabContainer.findViewById(R.id.tab_1).setOnClickListener(this);
        topTabContainer.findViewById(R.id.tab_2).setOnClickListener(this);
        topTabContainer.findViewById(R.id.tab_3).setOnClickListener(this);
        floatFilterLayout.setOnClickListener(this);
        topFilterLayout.setOnClickListener(this);

        // On every scroll, compares the screen position of the inline tab bar with the bottom of
        // the title. When the inline bar reaches the title and the list has scrolled past its
        // first item, the pinned bar is shown. For example, a title bottom of 200 and an inline
        // bar at y 180 with first visible item 1 shows the pinned bar.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] pos = new int[2];
                titleView.getLocationOnScreen(pos); // 获取titleView的位置
                int titleBottom = pos[1] + titleView.getMeasuredHeight();

                int[] pos1 = new int[2];
                bannerImage.getLocationOnScreen(pos1);
                if (pos1[1] <= pos[1] && firstVisibleItem > 0) {
                    HeaderAnimator.animate(titleView).cancel();
                } else {
                    HeaderAnimator.animate(titleView).cancel();
                }

                int[] pos2 = new int[2];
                floatTabContainer.getLocationOnScreen(pos2);
                //选项卡位置在整个屏幕内，但小于标题的底部，父选项卡隐藏显示自己的选项卡

                if (pos2[1] <= titleBottom
                        && titleBottom > 0
                        && firstVisibleItem > 0) {
                    // INVISIBLE rather than GONE keeps the header's height, so list positions do
                    // not shift while the pinned copy is shown.
                    floatTabContainer.setVisibility(View.INVISIBLE);
                    topBottomLine.setVisibility(View.VISIBLE);
                    topTabContainer.setVisibility(View.VISIBLE);
                } else {
                    topTabContainer.setVisibility(View.GONE);
                    floatTabContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Increments the selected tab's page counter and requests the next page without the
        // progress dialog.
        listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                switch (selectedTab) {
                    case 0:
                        bizPage++;
                        loadBizList(false);
                        break;
                    case 1:
                        seriesPage++;
                        loadSeriesList(false);
                        break;
                    case 2:
                        worksPage++;
                        loadWorksList(false);
                        break;
                }
            }
        });
    }

    /**
     * 刷新全部数据
     */
    private void refreshAll(boolean needShowLoadingLayout) {
        // banner
        loadBanner();
        //筛选接口
        loadFilterData(needShowLoadingLayout);
    }

    /**
     * Handles a single filter result and then unregisters itself. On success it stores the model
     * and reruns switchTab for the current tab, so each tab loads only after its filter data
     * exists. On error filterModel keeps its previous value.
     */
    private FilterDataManager.FilterDataListener filterCallback = new FilterDataManager.FilterDataListener() {
        @Override
        public void onDataReceived(Object data) {
            FilterDataManager.getInstance().removeListener(filterCallback);
            refreshLayout.setRefreshing(false);
            if (data instanceof WeddingFilterModel) {
                filterModel = (WeddingFilterModel) data;
                switchTab(selectedTab);
            }
        }

        @Override
        public void onErrorReceived(ResultCode err) {
            FilterDataManager.getInstance().removeListener(filterCallback);
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Appends the loaded works page and shows it with the total count held by the loader.
     */
    private WorksDataManager.DataListener worksCallback = new WorksDataManager.DataListener() {
        @Override
        public void onDataReceived(Object data) {
            finishLoading(true);
            worksList.addAll((ArrayList<WeddingBizWorksModel>) data);
            showWorksList(worksLoader.getTotalCount(), worksList);
        }

        @Override
        public void onErrorReceived(ResultCode err) {
            finishLoading(false);
        }
    };

    /**
     * The listener is registered before load is called, so a result delivered during the call is
     * not missed.
     */
    private void loadFilterData(boolean showLoading) {
        FilterDataManager filterLoader = FilterDataManager.getInstance();
        filterLoader.setLoadingLayout(loadingLayout);
        filterLoader.addListener(filterCallback);
        filterLoader.load(showLoading, this);
    }

    /**
     * Binds the ad carousel to the ad key shown. The data filter hides the page indicator when
     * there are fewer than two ads. The click callback logs the click and opens the ad's target
     * through the deep-link router when the target is non-empty.
     */
    private void loadBanner() {
        new AdBannerController.Builder()
                .setDataFilter(new AdBannerController.DataFilter() {
                    @Override
                    public boolean accept(Object o) {
                        List<AdModel> list = (List<AdModel>) o;
                        if (list == null || list.size() < 2 ) {
                            rollView.showIndicator(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean accept(ResultCode serverError) {
                        return false;
                    }
                })
                .setShowWhenEmpty(false)
                .setEmptyBackground(R.drawable.image_load_default)
                .setClickCallback(new AdBannerController.ClickCallback() {
                    @Override
                    public boolean onAdClick(View view, AdModel adModel) {
                        Analytics.onEvent(WeddingMainActivity.this, "婚纱列表", "B_HunSha_List_Banner", "大图");

                        if (adModel != null) {
                            String target = adModel.getTarget();
                            if (!TextUtils.isEmpty(target)) {
                                DeepLinkRouter.openUri(WeddingMainActivity.this, WeddingMainActivity.this,
                                        Uri.parse(target), adModel.getTitle());
                            }
                        }
                        return false;
                    }
                })
                .build()
                .bindAdsByKey(this, rollView, "64");
    }

    /**
     * Detaches the item listener, attaches a placeholder adapter and marks the list fully loaded,
     * so load-more cannot fire on an empty list.
     */
    private void showEmptyList() {
        listView.setOnItemClickListener(null);
        setListAdapter(new EmptyStateAdapter(this));
        listView.onAllLoaded();
        scrollListToTop();
    }

    /**
     * Decides the footer state from the total: a total of 30 with 15 loaded allows more, while a
     * total of 15 with 15 loaded stops paging. The adapter is built once and afterwards given the
     * new list reference, because bizList is replaced on every response.
     */
    private void showBizList(int total, ArrayList<WeddingBizModel> charactor) {

        if (charactor != null && charactor.size() > 0) {
            if (total <= charactor.size()) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }
            if (bizAdapter == null) {
                bizAdapter = new WeddingBizAdapter(charactor, this);
            } else {
                bizAdapter.setItems(charactor);
                bizAdapter.notifyDataSetChanged();
            }
            // The result is attached only if the merchant tab is still selected and its adapter is
            // not already attached, so a late response does not take over another tab.
            if (currentAdapter != bizAdapter && selectedTab == 0) {
                setListAdapter(bizAdapter);
                listView.setOnItemClickListener(bizItemClickListener);
                scrollListToTop();
            }
        } else if (selectedTab == 0) {
            showEmptyList();
        }
        refreshing = false;
    }

    /**
     * The package adapter is built around seriesList itself, which is appended in place, so a
     * notify is enough after the first page. An empty result shows the placeholder only while this
     * tab is selected.
     */
    private void showSeriesList(int total, ArrayList<WeddingSeriesModel> charactor) {
        if (charactor != null && !charactor.isEmpty()) {
            if (total <= charactor.size()) {
                listView.onAllLoaded();
            } else {
                listView.onLoadMoreComplete();
                listView.setIsAllLoaded(false);
            }
            if (seriesAdapter == null) {
                seriesAdapter = new SeriesListAdapter(charactor, "", this);
                seriesAdapter.setViewType(SeriesListAdapter.ListViewType.LIST);
            } else {
                seriesAdapter.notifyDataSetChanged();
            }
            if (currentAdapter != seriesAdapter && selectedTab == 1) {
                setListAdapter(seriesAdapter);//套系
                listView.setOnItemClickListener(seriesItemClickListener);
                scrollListToTop();
            }
        } else if (selectedTab == 1) {
            listView.onAllLoaded();
            showEmptyList();
        }
        refreshing = false;
    }

    /**
     * The footer state here is computed from worksList, which is the same list passed in. The
     * adapter is attached only while the works tab is selected.
     */
    private void showWorksList(int total, ArrayList<WeddingBizWorksModel> charactor) {
        if (charactor != null && charactor.size() > 0) {
            if (worksAdapter == null) {
                worksAdapter = new WorksAdapter();
            } else {
                worksAdapter.notifyDataSetChanged();
            }
            if (currentAdapter != worksAdapter && selectedTab == 2) {
                setListAdapter(worksAdapter);
                listView.setOnItemClickListener(worksItemClickListener);
                scrollListToTop();
            }
            if (total <= worksList.size()) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }
        } else if (selectedTab == 2) {
            showEmptyList();
        }
        refreshing = false;
    }

    /**
     * Keeps currentAdapter in step with what the list actually shows.
     */
    private void setListAdapter(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
        currentAdapter = listAdapter;
    }

    /**
     * Detaches this activity from the shared works loader and filter manager, so that neither
     * calls back into it or keeps its loading layout after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (worksLoader != null) {
            worksLoader.setContext(null);
            worksLoader.setDataListener(null);
        }
        FilterDataManager filterLoader = FilterDataManager.getInstance();
        filterLoader.removeListener(filterCallback);
        filterLoader.setLoadingLayout(null);
        super.onDestroy();
    }

    /**
     * The banner click needs the filter model, because the three-step screen receives the merchant
     * region list. Tab clicks scroll first and then switch tabs.
     */
    @Override
    public void onClick(View v) {
        if (v == bannerImage) {
            Analytics.onEvent(this, "婚纱列表", "B_HunSha_List_3Steps", "3步下单");
            if (filterModel == null) {
                return;
            }
            Intent intent = new Intent(this, WeddingThreddStepActivity.class);
            intent.putExtra("key_region_list", filterModel.getSjRegionList());
            jumpActivity(intent);
        } else {
            switch (v.getId()) {
                case R.id.tab_1:   // 商家
                    scrollListToTop();
                    switchTab(0);
                    break;
                case R.id.tab_2:   // 套系
                    scrollListToTop();
                    switchTab(1);
                    break;
                case R.id.tab_3:   // 作品
                    scrollListToTop();
                    switchTab(2);
                    break;
                // Both bars' filter buttons share this id.
                case R.id.filter_layout:  //筛选
                    Analytics.onEvent(this, "婚纱列表", "B_HunSha_List_ShaiXuan", "婚纱列表_筛选", null);
                    scrollListToTop();
                    showFilterPopup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 滑动列表到最顶部
     */
    private void scrollListToTop() {
        if (!refreshing)
            listView.setSelectionFromTop(headerCount - 1, 0);
    }

    /**
     * Builds one popup per tab on first use and binds it to the filter model as it was at that
     * moment. Each popup hides the dim background when dismissed, and the popup is anchored under
     * the pinned tab bar.
     */
    private void showFilterPopup() {
        if (filterModel == null) {
            return;
        }
        WeddingFilterPopup filterPopup = null;
        if (selectedTab == 0) {
            Analytics.onEvent(this, "婚纱列表", "B_HunSha_List_SJSX", "婚纱列表_商户筛选", null);
            if (bizFilterPopup == null) {
                bizFilterPopup = new WeddingFilterPopup(this);
                bizFilterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // The three popups are 500dp, 400dp and 450dp tall respectively.
                bizFilterPopup.setHeight(DensityUtil.dip2px(this, 500));
                bizFilterPopup.setOutsideTouchable(true);
                bizFilterPopup.setFocusable(true);
                bizFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });
                // Replaces all three merchant filters, clears the list, shows the placeholder and
                // reloads from page 1. The analytics option joins the first feature name with
                // every price and region name: feature A, prices P and Q and region R give
                // "A|P,Q,|R,".
                bizFilterPopup.setSubmitListener(new WeddingFilterPopup.OnFilterSubmitListener() {

                    @Override
                    public void onFilterSubmit(ArrayList<SearchTag> featureList, ArrayList<SearchTag> priceList, ArrayList<SearchTag> regionList) {
                        featureTags = featureList;
                        priceTags = priceList;
                        regionTags = regionList;
                        bizList.clear();
                        showEmptyList();
                        bizPage = 1;
                        loadBizList(true);

                        StringBuffer pv = new StringBuffer();
                        //风格
                        if (featureList != null && featureList.size() > 0) {
                            pv.append(featureList.get(0).getName());
                        }

                        //价格
                        if (priceList != null && priceList.size() > 0) {
                            String price = "";
                            for (SearchTag tag : priceList) {
                                price = price + tag.getName() + ",";
                            }
                            pv.append("|").append(price);
                        }

                        //地区
                        if (regionList != null && regionList.size() > 0) {
                            String region = "";
                            for (SearchTag tag : regionList) {
                                region = region + tag.getName() + ",";
                            }
                            pv.append("|").append(region);
                        }

                        Map<String, String> values = new HashMap<>();
                        values.put("option", pv.toString());
                        Analytics.onEvent(
                                WeddingMainActivity.this,
                                "婚纱列表",
                                "B_HunSha_List_SJSX_Ok_Order",
                                "婚纱列表_商户筛选_确定",
                                values
                        );
                    }
                });
                // Each selector is bound with the first entry of its list, so these lists must not
                // be empty.
                bizFilterPopup.bindModelOne("风格", filterModel.getSjFeatureList(), filterModel.getSjFeatureList().get(0), true);
                bizFilterPopup.bindPriceModel("价格", filterModel.getSjPriceList(), true);
                bizFilterPopup.bindModelThree("地区", filterModel.getSjRegionList(), filterModel.getSjRegionList().get(0), true);
            }
            filterPopup = bizFilterPopup;
        } else if (selectedTab == 1) {
            Analytics.onEvent(this, "婚纱列表", "B_HunSha_List_TXSX", "婚纱列表_套系筛选", null);
            if (seriesFilterPopup == null) {
                // 套系Popwindow
                seriesFilterPopup = new WeddingFilterPopup(this);
                seriesFilterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                seriesFilterPopup.setHeight(DensityUtil.dip2px(this, 400));
                seriesFilterPopup.setOutsideTouchable(true);
                seriesFilterPopup.setFocusable(true);
                seriesFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });

                seriesFilterPopup.setSubmitListener(new WeddingFilterPopup.OnFilterSubmitListener() {

                    // The callback slots follow the listener's order: the first carries sort tags
                    // and the second price tags. The sort is updated only when a sort tag is
                    // submitted.
                    @Override
                    public void onFilterSubmit(ArrayList<SearchTag> sortList, ArrayList<SearchTag> priceList, ArrayList<SearchTag> regionList) {
                        if (sortList != null && !sortList.isEmpty()) {
                            seriesSort = sortList.get(0).getUrl();
                        }
                        seriesPriceTags = priceList;
                        seriesList.clear();
                        showEmptyList();
                        loadSeriesList(true);

                        StringBuffer pv = new StringBuffer();
                        //排序
                        if (sortList != null && sortList.size() > 0) {
                            pv.append(sortList.get(0).getName());
                        }

                        //价格
                        if (priceList != null && priceList.size() > 0) {
                            String price = "";
                            for (SearchTag tag : priceList) {
                                price = price + tag.getName() + ",";
                            }
                            pv.append("|").append(price);
                        }

                        Map<String, String> values = new HashMap<>();
                        values.put("option", pv.toString());

                        Analytics.onEvent(
                                WeddingMainActivity.this,
                                "婚纱列表",
                                "B_HunSha_List_TXSX_Ok_Order",
                                "婚纱列表_套系筛选_确定",
                                values
                        );
                    }
                });
                seriesFilterPopup.bindModelOne("排序", filterModel.getTxSortList(), filterModel.getTxSortList().get(0), true);
                seriesFilterPopup.bindPriceModel("价格", filterModel.getTxPriceList(), true);
            }
            filterPopup = seriesFilterPopup;
        } else if (selectedTab == 2) {
            Analytics.onEvent(this, "婚纱列表", "B_HunSha_List_ZPSX", "婚纱列表_作品筛选", null);
            if (worksFilterPopup == null) {
                worksFilterPopup = new WeddingFilterPopup(this);
                worksFilterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                worksFilterPopup.setHeight(DensityUtil.dip2px(this, 450));
                worksFilterPopup.setOutsideTouchable(true);
                worksFilterPopup.setFocusable(true);
                worksFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });
                worksFilterPopup.setSubmitListener(new WeddingFilterPopup.OnFilterSubmitListener() {

                    // The works category is the first style tag's name, replaced by an empty value
                    // when it is the "不限" option. The page type is the first page-type tag's url.
                    // The list is then cleared and reloaded from the start.
                    @Override
                    public void onFilterSubmit(ArrayList<SearchTag> styleList, ArrayList<SearchTag> categoryList, ArrayList<SearchTag> pageTypeList) {
                        if (styleList != null && !styleList.isEmpty()) {
                            worksCategory = styleList.get(0).getName();
                            if ("不限".equals(worksCategory)) {
                                worksCategory = "";
                            }
                        }
                        if (pageTypeList != null && !pageTypeList.isEmpty()) {
                            String type = pageTypeList.get(0).getUrl();
                            pageType = type;
                        }
                        worksList.clear();
                        showEmptyList();
                        loadWorksList(true);

                        StringBuffer pv = new StringBuffer();
                        //风格
                        if (styleList != null && styleList.size() > 0) {
                            pv.append(styleList.get(0).getName());
                        }

                        //类型
                        if (pageTypeList != null && pageTypeList.size() > 0) {
                            String type = "";
                            for (SearchTag tag : pageTypeList) {
                                type = type + tag.getName() + ",";
                            }
                            pv.append("|").append(type);
                        }

                        Map<String, String> values = new HashMap<>();
                        values.put("option", pv.toString());
                        Analytics.onEvent(
                                WeddingMainActivity.this,
                                "婚纱列表",
                                "B_HunSha_List_ZPSX_Ok_Order",
                                "婚纱列表_作品筛选_确定",
                                values
                        );
                    }
                });
                worksFilterPopup.bindModelOne("风格", filterModel.getZpFeatureList(), filterModel.getZpFeatureList().get(0), true);
                worksFilterPopup.bindModelThree("类型", filterModel.getZpPageTypeList(), filterModel.getZpPageTypeList().get(0), true);
            }
            filterPopup = worksFilterPopup;
        }
        // filterPopup stays null only if selectedTab is outside 0..2, in which case nothing is
        // shown.
        if (filterPopup != null) {
            popupBackground.setVisibility(View.VISIBLE);
            filterPopup.showAsDropDown(topFilterLayout, 0, 0);
        }
    }

    //作品item点击事件
    private AdapterView.OnItemClickListener worksItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= headerCount) {
                Analytics.onEvent(
                        WeddingMainActivity.this,
                        "婚纱列表",
                        "B_HunSha_List_ItemZP",
                        "婚纱列表_item_作品",
                        null
                );

                WeddingBizWorksModel model = worksList.get(position - headerCount);
                Intent intent = new Intent(WeddingMainActivity.this, WeddingWorksDetailAlbumActivityNew.class);
                intent.putExtra("album_id", model.getId());
                intent.putExtra("biz_id", model.getBiz_id());
                intent.putExtra("album_name", model.getName());
                intent.putExtra("biz_name", model.getBiz());
                intent.putExtra("cover", model.getCover());
                jumpActivity(intent);
            }
        }
    };

    //商家item点击事件
    private AdapterView.OnItemClickListener bizItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (position >= headerCount) {
                Analytics.onEvent(
                        WeddingMainActivity.this,
                        "婚纱列表",
                        "B_HunSha_List_ItemSJ",
                        "婚纱列表_item_商家",
                        null
                );
                Intent intent = new Intent(WeddingMainActivity.this, WeddingBizDetailActivity.class);
                intent.putExtra("biz_id", bizList.get(position - headerCount).getBiz_id());
                jumpActivity(intent);
            }
        }
    };

    // item点击事件（套系）
    private AdapterView.OnItemClickListener seriesItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= headerCount) {
                Analytics.onEvent(
                        WeddingMainActivity.this,
                        "婚纱列表",
                        "B_HunSha_List_ItemTX",
                        "婚纱列表_item_套系",
                        null);

                Intent intent = new Intent(WeddingMainActivity.this, WeddingSeriesDetailActivity.class);
                WeddingSeriesModel series = seriesList.get(position - headerCount);
                intent.putExtra("biz_id", series.getBizId());
                intent.putExtra("series_id", series.getCid());
                jumpActivity(intent);
            }
        }
    };

    // 作品List
    private class WorksAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return worksList.size();
        }

        @Override
        public Object getItem(int position) {
            return worksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its child views only when no recycled view is supplied.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(WeddingMainActivity.this).inflate(R.layout.wedding_works_list_item_layout, null);
                // 封面
                viewHolder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
                // 浏览量
                viewHolder.viewCountLayout = convertView.findViewById(R.id.view_layout);
                viewHolder.viewCountText = (TextView) convertView.findViewById(R.id.view_num);
                viewHolder.coverMask = convertView.findViewById(R.id.cover);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final WeddingBizWorksModel model = worksList.get(position);

            if (model != null) {
                viewHolder.coverImage.displayImage(model.getCover());

                //判断浏览量是否显示
                if (model.getVisitCount().isEmpty() || model.getVisitCount().equals("0")) {
                    viewHolder.viewCountLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.viewCountLayout.setVisibility(View.VISIBLE);
                }
                viewHolder.viewCountText.setText(model.getVisitCount());
                // A new listener is attached on every bind, so a recycled row captures the current
                // model and position. It also passes the position and page type on to the detail
                // screen.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(
                                WeddingMainActivity.this,
                                "婚纱列表",
                                "B_HunSha_List_ItemZP",
                                "婚纱列表_item_作品",
                                null
                        );

                        Intent intent = new Intent(WeddingMainActivity.this, WeddingWorksDetailAlbumActivityNew.class);
                        intent.putExtra("album_id", model.getId());
                        intent.putExtra("biz_id", model.getBiz_id());
                        intent.putExtra("album_name", model.getName());
                        intent.putExtra("biz_name", model.getBiz());
                        intent.putExtra("position", position);
                        intent.putExtra("page_type", pageType);
                        intent.putExtra("cover", model.getCover());
                        jumpActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            DxlImageLayout coverImage;
            TextView viewCountText;
            View coverMask;
            View viewCountLayout;
        }
    }
}
