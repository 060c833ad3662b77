/*
 * Shows a list whose four header views are an ad banner, an image that opens
 * WeddingCelebrationThreddStepActivity, a horizontal tag strip and a tab row, and below them one
 * of two data lists chosen by tab. BIZ rows are paged through WeddingPlanApi and CASES rows
 * through a WeddingCelebrationCaseListLoader. Startup and pull-to-refresh both run refreshList.
 * When the filter model arrives, its callback calls switchTab, which either loads the selected
 * tab's first page or reattaches that tab's held adapter, and results land in showBizResults or
 * showCaseResults. Filter popups are built lazily from the filter model and store the picked tags
 * in fields, which buildListParams and applyFilterParams turn into request parameters. A pinned
 * copy of the tab row takes over while the inline row sits under the title bar, and both rows
 * share view ids and click handling.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.TagModel;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.travel.WeddingCelebrationFilterModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.view.SearchFragmentContainerActivity;
import com.torvara.android.view.SpecialTypeSearchFragment;
import com.torvara.android.widget.DxlCustomHorizontalScrollView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadMoreListView.OnLoadMoreListener;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.DxlTitleView.OnTitleClickListener;
import com.torvara.android.widget.FilterPopupWindow;
import com.torvara.android.widget.swiperefresh.VerticalSwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AdBannerController;
import unnamed.AdBannerController.ClickCallback;
import unnamed.Analytics;
import unnamed.CelebrationSearchState;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.EmptyStateAdapter;
import unnamed.HeaderAnimator;
import unnamed.HomeApi;
import unnamed.ModelRegistry;
import unnamed.ResultCode;
import unnamed.WeddingCelebrationAdapter;
import unnamed.WeddingPlanApi;
import unnamed.WorksAdapter;

/**
 * The activity is the click listener for the image banner and for both copies of the tab and
 * filter controls. Because those copies share ids, one switch in onClick serves both rows.
 */
public class WeddingCelebrationMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Selected tab
     */
    public enum ListTab implements Serializable {
        /**
         * The enum is Serializable so it can arrive as the "select_tab" intent extra. It also
         * decides which list, adapter, pager and filter popup are active.
         */
        CASES,
        BIZ
    }

    private DxlTitleView titleView;
    private DxlLoadingLayout loadingLayout;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private DxlLoadMoreListView listView;

    private ImageView customizeBanner;
    private DxlImageRollView bannerRollView;
    private LinearLayout recommendContainer;
    private DxlCustomHorizontalScrollView tagScrollView;
    private View tabContainer;
    private View bizTabLine;
    private View casesTabLine;
    private View headerFilterLayout;
    private TextView bizTabText;
    private TextView casesTabText;

    private View stickyTabContainer;
    private TextView stickyBizTabText;
    private TextView stickyCasesTabText;
    private View stickyBizLine;
    private View stickyCasesLine;
    private View stickyFilterLayout;

    private ListAdapter currentAdapter;
    /**
     * Colour for the selected tab's text, applied to the inline and pinned rows together. The
     * unselected tab is set to black.
     */
    private int highlightColor = Color.parseColor("#ff3366");

    /**
     * Number of list headers, read right after the tab row is added, so the tab row sits at index
     * headerCount - 1. Click positions subtract this count to reach list data.
     */
    private int headerCount;
    /**
     * BIZ page index, starting at 0. The request offset is page * pageSize, so page 2 with
     * pageSize 15 asks from offset 30. It is incremented by load-more and stepped back by a failed
     * request.
     */
    private int bizPage = 0;
    private int casesPage = 1;
    private int pageSize = 15;
    /**
     * Starts true so the first results do not jump the list down to the tabs. Each show*Results
     * call clears it, and a pull-to-refresh sets it again.
     */
    private boolean suppressScroll = true;
    private CelebrationSearchState pageConfig;
    private ListTab currentTab;
    private WeddingCelebrationAdapter bizAdapter;

    private WorksAdapter casesAdapter;

    private View stickyBottomLine;

    private FilterPopupWindow casesFilterPopup;
    private FilterPopupWindow bizFilterPopup;

    /**
     * BIZ price range picked in the filter popup. Only its first and last entries are used as
     * bounds, and a list of one or none adds no price parameters.
     */
    public ArrayList<SearchTag> selectedBizTags = new ArrayList<SearchTag>();
    private String sortKey = "";
    private ArrayList<WeddingCelebrationModel> bizList = new ArrayList<WeddingCelebrationModel>();

    private WeddingCelebrationFilterModel filterModel; // 婚庆筛选条件的model
    /**
     * Page last requested for BIZ, or -1 for none. loadBizPage refuses to request this same page
     * again until a failure or an empty result resets it.
     */
    private int lastLoadedPage = -1;

    // 案例
    private WeddingCelebrationCaseListLoader worksLoader;
    /**
     * Parameters for the CASES request. loadWorks replaces it on a fresh load, and it is handed to
     * the works adapter and to the detail screen as the "param" extra.
     */
    private WeddingCelebrationWorksParamModel worksParam;
    private ArrayList<SearchTag> selectedStyleTags = new ArrayList<SearchTag>();
    private ArrayList<SearchTag> selectedColorTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> selectedPriceTags = new ArrayList<SearchTag>();
    private String sortOrder = "";

    /**
     * CASES rows shown in the list. This list is only cleared and appended to and is never
     * reassigned, so showCaseResults can just notify the adapter.
     */
    private ArrayList<WeddingCelebrationCaseListModel> caseList = new ArrayList<WeddingCelebrationCaseListModel>();

    /**
     * Dimming view shown while a filter popup is open and hidden by each popup's dismiss listener.
     */
    private View popupBackground;

    @Override
    public Object initAnalyticsScreenName() {
        return "WeddingCelebrationMainActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wedding_celebration_main);
        // A missing or unreadable extra falls back to the BIZ tab.
        currentTab = (ListTab) getIntent().getSerializableExtra("select_tab");
        if (currentTab == null) {
            currentTab = ListTab.BIZ;
        }

        // pageConfig.keyword is sent with every BIZ list request.
        pageConfig = (CelebrationSearchState) ModelRegistry.getByKey("88");
        /** title bar */
        titleView = (DxlTitleView) findViewById(R.id.title_view);
        titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
        titleView.addRight1Image(R.drawable.hs_home_icon_search, 20, 20);

        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);

        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_container);

        // get listview
        listView = (DxlLoadMoreListView) findViewById(R.id.list_view);
        listView.setLoadMoreViewBackgroundColor(Color.WHITE);

        // scroll image roll
        LinearLayout bannerContainer = new LinearLayout(this);
        bannerRollView = new DxlImageRollView(this);
        bannerRollView.setInfinite(false);

        // Banner height scales with screen width at a 300:640 ratio. On a 1080 px wide screen that
        // gives 300 * 1080 / 640 = 506 px.
        LayoutParams rollParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (300 * (DensityUtil.getScreenWidth() / 640.0f)));
        bannerRollView.setLayoutParams(rollParams);
        // Keeps pull-to-refresh from firing while the banner is dragged sideways. Refresh is
        // switched off mid-swipe and switched back on when a page is selected or the pager goes
        // idle.
        bannerRollView.addOnPageChangListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Fractional offsets mean a drag is in progress. For example, 0.4 turns refresh
                // off, while exact 0 or 1 leaves the current state alone.
                if (positionOffset != 0.0 && positionOffset != 1.0) {
                    swipeRefreshLayout.setEnabled(false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        swipeRefreshLayout.setEnabled(true);
                        break;

                    default:
                        break;
                }
            }
        });

        bannerContainer.addView(bannerRollView);
        // Header order matters: banner, image, tags, then tabs. Item positions and scrollToTabs
        // both rely on the tab row being the last header.
        listView.addHeaderView(bannerContainer);


        // custom image
        customizeBanner = new ImageView(this);
        // Same width-based scaling as the banner, here at 160:640. A 1080 px wide screen gets 270
        // px.
        customizeBanner.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (160 * (DensityUtil.getScreenWidth() / 640.0f))));
        customizeBanner.setImageResource(R.drawable.hlch_home_element_dingzhi);
        customizeBanner.setScaleType(ScaleType.FIT_XY);
        customizeBanner.setPadding(0, 0, 0, DensityUtil.dip2px(this, 10));
        listView.addHeaderView(customizeBanner);


        // tags
        recommendContainer = new LinearLayout(this);
        recommendContainer.setOrientation(LinearLayout.VERTICAL);
        recommendContainer.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recommendContainer.setPadding(0, 0, 0, DensityUtil.dip2px(this, 10));
        tagScrollView = new DxlCustomHorizontalScrollView(this);
        tagScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tagScrollView.setBackgroundColor(Color.WHITE);
        tagScrollView.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10));
        tagScrollView.setHorizontalScrollBarEnabled(false);

        recommendContainer.addView(tagScrollView);

        listView.addHeaderView(recommendContainer);

        // sticky header

        stickyTabContainer = findViewById(R.id.top_tab_container);

        stickyBizTabText = (TextView) stickyTabContainer.findViewById(R.id.tab_1_text);
        stickyCasesTabText = (TextView) stickyTabContainer.findViewById(R.id.tab_2_text);
        stickyBizLine = stickyTabContainer.findViewById(R.id.tab_1_line);
        stickyCasesLine = stickyTabContainer.findViewById(R.id.tab_2_line);
        stickyFilterLayout = stickyTabContainer.findViewById(R.id.filter_layout);
        stickyBottomLine = stickyTabContainer.findViewById(R.id.tab_bottom_line);

        // tabs
        LayoutInflater inflater = LayoutInflater.from(this);
        // The inline tab row uses the same child ids as the pinned row in the activity layout,
        // which lets onClick and bindListeners treat the two alike.
        View tabs = inflater.inflate(R.layout.wedding_celebration_home_tab, null);
        tabContainer = tabs.findViewById(R.id.tab_container);
        tabContainer.setVisibility(View.VISIBLE);
        bizTabText = (TextView) tabs.findViewById(R.id.tab_1_text);
        casesTabText = (TextView) tabs.findViewById(R.id.tab_2_text);
        bizTabLine = tabs.findViewById(R.id.tab_1_line);
        casesTabLine = tabs.findViewById(R.id.tab_2_line);
        headerFilterLayout = tabs.findViewById(R.id.filter_layout);
        // The tab row is added last, so after this call the header count makes headerCount - 1
        // point at it.
        listView.addHeaderView(tabs);

        // header count
        headerCount = listView.getHeaderViewsCount();

        // popup background
        popupBackground = findViewById(R.id.popupwindow_bg);

        // Listeners are bound before the first load so that scroll, refresh and load-more are
        // wired when results arrive.
        bindListeners();

        // Starts banner, tags and filter loading. List data itself waits for the filter model
        // callback, which calls switchTab.
        refreshList(true);
    }

    /**
     * Restyles both tab rows, then shows the tab's held list or starts loading its first page.
     * currentTab is only assigned at the end, after any load has been started; the show*Results
     * methods later compare against it to decide whether to attach their adapter.
     */
    private void switchTab(ListTab tab) {
        // Clears load-more state left from the previous tab, so a finished or failed footer on one
        // tab does not block paging on the other.
        listView.onLoadMoreComplete();
        listView.setIsAllLoaded(false);
        if (ListTab.CASES == tab ) {
            casesTabText.setTextColor(highlightColor);
            casesTabLine.setVisibility(View.VISIBLE);

            stickyCasesTabText.setTextColor(highlightColor);
            stickyCasesLine.setVisibility(View.VISIBLE);

            bizTabText.setTextColor(Color.BLACK);
            bizTabLine.setVisibility(View.GONE);

            stickyBizTabText.setTextColor(Color.BLACK);
            stickyBizLine.setVisibility(View.GONE);

            // An empty list means this tab has not loaded yet or was cleared by a refresh or
            // filter. Otherwise its existing adapter and item listener are reattached without a
            // request.
            if (caseList == null || caseList.isEmpty()) {
                loadWorks(true);
            } else {
                setListAdapter(casesAdapter);
                listView.setOnItemClickListener(caseItemClickListener);
            }
            scrollToTabs();
        } else if (ListTab.BIZ  == tab) {
            casesTabText.setTextColor(Color.BLACK);
            casesTabLine.setVisibility(View.GONE);

            stickyCasesTabText.setTextColor(Color.BLACK);
            stickyCasesLine.setVisibility(View.GONE);

            bizTabText.setTextColor(highlightColor);
            bizTabLine.setVisibility(View.VISIBLE);

            stickyBizTabText.setTextColor(highlightColor);
            stickyBizLine.setVisibility(View.VISIBLE);

            if (bizList == null || bizList.isEmpty()) {
                loadBizPage(bizPage);
            } else {
                setListAdapter(bizAdapter);
                listView.setOnItemClickListener(bizItemClickListener);
            }
            scrollToTabs();
        }
        currentTab = tab;
    }

    /**
     * Builds the BIZ query: sort key, page size, and optional priceMin/priceMax from the selected
     * range. The filter model must already be loaded because its price list is read here. The
     * offset is passed separately by loadBizPage.
     */
    public ArrayList<NameValuePair> buildListParams() {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // 排序方式
        list.add(new BasicNameValuePair("sort", sortKey));
        // 每页数据量
        list.add(new BasicNameValuePair("limit", "" + pageSize));

        // 价格
        appendPriceParams(list, selectedBizTags, filterModel.getSjPriceList());
        return list;
    }

    /**
     * Requests one BIZ page. Results are merged into bizList and shown through showBizResults. The
     * guard against repeating lastLoadedPage stops duplicate load-more calls for a page already in
     * flight or already loaded.
     */
    private void loadBizPage(int page) {
        if (page == lastLoadedPage) {
            return;
        }
        // A fresh first page resets every pager and marks nothing as loaded. The guard above has
        // already run, so a page-0 call right after a reset is not blocked.
        if (page == 0) {
            resetPaging();
        }

        WeddingPlanApi api = new WeddingPlanApi();
        BusinessHandler handler = new BusinessHandler(this) {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataReceived(Object data) {
                // The progress dialog, refresh spinner and load-more footer are settled first,
                // whether or not the payload is usable.
                onLoadFinished(true);
                if (data instanceof KeyValuePair) {

                    KeyValuePair result = (KeyValuePair) data;
                    // The payload pairs the server's total row count (first) with this page's rows
                    // (second).
                    int totalCount = (Integer) result.first;
                    // Later pages append to the existing list. When the list is empty, it is
                    // replaced by the returned collection, which is why showBizResults passes the
                    // list on to the adapter with setItems.
                    if (bizList != null && !bizList.isEmpty()) {
                        bizList.addAll((Collection<WeddingCelebrationModel>) result.second);
                    } else {
                        bizList = (ArrayList<WeddingCelebrationModel>) result.second;
                    }
                    showBizResults(totalCount, bizList);
                }
                // An empty outcome on the page just requested clears the guard, so the same page
                // can be asked for again.
                if ((bizList == null || bizList.isEmpty()) && lastLoadedPage == page) {
                    lastLoadedPage = -1;
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                onLoadFinished(false);
                // A failed later page is asked again by the next load-more, not skipped.
                if (page > 0 && page == bizPage) {
                    // For example, if page 3 fails, bizPage drops to 2 and lastLoadedPage becomes
                    // 2. The next load-more raises bizPage to 3, which differs from the guard, so
                    // page 3 is requested again.
                    bizPage--;
                    lastLoadedPage = bizPage;
                } else if (page == 0 && lastLoadedPage == 0) {
                    // A failed first page clears the guard so a refresh or tab switch can request
                    // page 0 again.
                    lastLoadedPage = -1;
                }
            }
        };
        ArrayList<NameValuePair> nameValuePairList = buildListParams();
        // The offset is page * pageSize, so page 1 starts at row 15.
        api.getPlanList(handler, nameValuePairList, pageConfig.keyword, page * pageSize);
        if (page == 0) {
            showProgress("", false, null);
        }
        // The guard is set after the request is issued, which means a second call for this page
        // during the request returns early.
        lastLoadedPage = page;
    }

    /**
     * Copies the CASES popup choices into worksParam. Style and colour tag urls are joined with
     * commas (urls "a" and "b" give "a,b"), tags with empty urls are skipped, and the price range
     * and sort are added. worksParam and filterModel must be non-null, which loadWorks ensures for
     * the former.
     */
    public void applyFilterParams() {
        StringBuffer buffer = new StringBuffer();
        if (selectedStyleTags != null && !selectedStyleTags.isEmpty()) {
            int size = selectedStyleTags.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(selectedStyleTags.get(i).getUrl())) {
                    buffer.append(selectedStyleTags.get(i).getUrl());
                    if (i < size - 1) {
                        buffer.append(",");
                    }
                }
            }
        }

        // 主色调
        StringBuffer colorBuffer = new StringBuffer();
        if (selectedColorTags != null && !selectedColorTags.isEmpty()) {
            int size = selectedColorTags.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(selectedColorTags.get(i).getUrl())) {
                    colorBuffer.append(selectedColorTags.get(i).getUrl());
                    if (i < size - 1) {
                        colorBuffer.append(",");
                    }
                }
            }
        }

        // 价格
        applyPriceRange(selectedPriceTags, filterModel.getZpPriceList());

        worksParam.setStyle(buffer.toString());
        worksParam.setColors(colorBuffer.toString());
        worksParam.setSort(sortOrder);

    }

    /**
     * Adds priceMin/priceMax only when they narrow the full range. With option urls 0, 1000, 3000,
     * 5000, picking [1000, 3000] adds priceMin=1000 and priceMax=3000, while picking [0, 5000]
     * adds nothing.
     */
    private void appendPriceParams(List<NameValuePair> pairs, ArrayList<SearchTag> selectedTags, ArrayList<SearchTag> list) {
        SearchTag tag;
        // A range needs at least two picked tags, so zero or one leaves the request without price
        // limits.
        if (pairs == null || selectedTags == null || selectedTags.size() <= 1) {
            return;
        }
        tag = selectedTags.get(0);
        // A lower bound of "0" is the open end and is not sent.
        if (!"0".equals(tag.getUrl())) {
            pairs.add(new BasicNameValuePair("priceMin", selectedTags.get(0).getUrl()));
        }
        // The last entry of the full option list is the open upper end, so the maximum is sent
        // only when a lower tag is picked.
        String max = list.get(list.size() - 1).getUrl();
        String selectedMax = selectedTags.get(selectedTags.size() - 1).getUrl();
        if (!max.equals(selectedMax)) {
            pairs.add(new BasicNameValuePair("priceMax", selectedMax));
        }

    }
    /**
     * Same range rule as appendPriceParams, but writes into worksParam. worksParam keeps earlier
     * bounds unless it has been replaced by a fresh loadWorks.
     */
    private void applyPriceRange(ArrayList<SearchTag> selectedTags, ArrayList<SearchTag> list) {
        SearchTag tag;
        if (selectedTags == null || selectedTags.size() <= 1) {
            return;
        }
        // 价格
        tag = selectedTags.get(0);
        if (!"0".equals(tag.getUrl())) {
            worksParam.setPriceMin(selectedTags.get(0).getUrl());
        }
        String max = list.get(list.size() - 1).getUrl();
        String selectedMax = selectedTags.get(selectedTags.size() - 1).getUrl();
        if (!max.equals(selectedMax)) {
            worksParam.setPriceMax(selectedMax);
        }

    }

    /**
     * Requests the next CASES page through the shared loader, whose worksCallback appends rows to
     * caseList. fresh=true starts over from the loader's first page and shows the progress dialog,
     * and false continues paging for load-more.
     */
    private void loadWorks(boolean fresh) {
        // Loader and parameter object are created on first use, since CASES data is only needed
        // once that tab is shown.
        if (worksLoader == null) {
            worksLoader = new WeddingCelebrationCaseListLoader(this);
        }
        if (worksParam == null) {
            worksParam = new WeddingCelebrationWorksParamModel();
        }
        // A fresh load drops the loader's state (its paging), the held cases and the old parameter
        // object. Filters removed in the popup therefore do not linger in worksParam.
        if (fresh) {
            worksLoader.releaseState();
            caseList.clear();
            worksParam = new WeddingCelebrationWorksParamModel();
        }
        // Filters are re-applied on every call, including load-more, so each page is requested
        // with the current popup choices.
        applyFilterParams();
        worksLoader.setWorksParam(worksParam);
        worksLoader.setListener(worksCallback);
        // The loader tracks its own paging; casesPage is not passed to it.
        worksLoader.requestPage();
        if (fresh) {
            showProgress("", false, null);
        }

    }

    /**
     * Only the BIZ pager and guard affect requests here. CASES paging restarts through
     * loadWorks(true).
     */
    private void resetPaging() {
        casesPage = 0;
        bizPage = 0;
        lastLoadedPage = -1;
    }

    /**
     * Common end of every list request. It closes the progress dialog and refresh spinner, and the
     * flag picks between the footer's finished and failed states so load-more can be retried after
     * a failure.
     */
    private void onLoadFinished(boolean success) {
        dismissProgress();
        swipeRefreshLayout.setRefreshing(false);
        if (success) {
            listView.onLoadMoreComplete();
        } else {
            listView.onLoadFail();
        }
    }

    private void bindListeners() {
        titleView.setOnTitleClickListener(new OnTitleClickListener() {

            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页",
                        "B_HunQing_List_Search", "婚庆列表页_搜索", null);
                // The pending fragment is a static handoff read by
                // SearchFragmentContainerActivity, so it must be set before the activity is
                // started.
                SearchFragmentContainerActivity.pendingFragment = SpecialTypeSearchFragment.newInstance(7);
                jumpActivity(SearchFragmentContainerActivity.class);

            }

            @Override
            public void onRightClick2() {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh drops both tabs' rows and paging, then reloads banner, tags and the
                // filter model. The filter callback's switchTab refetches only the current tab;
                // the other tab reloads when it is next selected because its list is empty.
                suppressScroll = true;
                resetPaging();
                if (bizList != null) {
                    bizList.clear();
                }
                if (bizAdapter != null) {
                    bizAdapter.notifyDataSetChanged();
                }
                if (caseList != null) {
                    caseList.clear();
                }
                if (casesAdapter != null) {
                    casesAdapter.notifyDataSetChanged();
                }
                // force=false is passed through to the filter cache, unlike the true used at
                // startup.
                refreshList(false);

            }
        });
        customizeBanner.setOnClickListener(this);

        tabContainer.findViewById(R.id.tab_1).setOnClickListener(this);
        tabContainer.findViewById(R.id.tab_2).setOnClickListener(this);
        // The pinned row shares the inline row's ids, so onClick handles taps on either copy the
        // same way.
        stickyTabContainer.findViewById(R.id.tab_1).setOnClickListener(this);
        stickyTabContainer.findViewById(R.id.tab_2).setOnClickListener(this);

        headerFilterLayout.setOnClickListener(this);
        stickyFilterLayout.setOnClickListener(this);

        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Decides which tab row is visible by comparing screen positions: the inline row's top
            // against the title bar's bottom edge.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int titleheight;
                int tableheight;
                int coverHeight;
                titleheight = titleView.getMeasuredHeight();
                int[] titleLoc = new int[2];
                titleView.getLocationOnScreen(titleLoc);
                int titleBuffer = titleLoc[1];// the y axel of titleView
                int titleVerticalPos = titleBuffer + titleheight;// the bottom y axel of titleView

                // the y axel of the customize banner
                int[] coverLoc = new int[2];
                customizeBanner.getLocationOnScreen(coverLoc);
                coverHeight = coverLoc[1];
                if (coverHeight > titleBuffer || firstVisibleItem <= 0) {
                    HeaderAnimator.animate(titleView).cancel();
                } else {
                    HeaderAnimator.animate(titleView).cancel();
                }

                // show sticky tab
                int[] tabloc = new int[2];
                tabContainer.getLocationOnScreen(tabloc);
                tableheight = tabloc[1];


                // The pinned row appears once the inline row reaches or passes under the title
                // bar, the title has a positive bottom edge, and the list has scrolled past its
                // first item.
                if (tableheight <= titleVerticalPos && titleVerticalPos > 0 && firstVisibleItem > 0) {
                    // INVISIBLE rather than GONE keeps the header's height, so the list content
                    // does not jump when the pinned row takes over.
                    tabContainer.setVisibility(View.INVISIBLE);
                    stickyBottomLine.setVisibility(View.VISIBLE);
                    stickyTabContainer.setVisibility(View.VISIBLE);
                } else {
                    stickyTabContainer.setVisibility(View.GONE);
                    tabContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        // listener for loadmore
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more follows the visible tab. BIZ advances its own page counter, and CASES
                // lets the loader pick the next page.
                if (ListTab.BIZ == currentTab) {
                    bizPage++;
                    loadBizPage(bizPage);
                } else if (ListTab.CASES == currentTab) {
                    casesPage++;
                    loadWorks(false);

                }

            }
        });

    }

    /**
     * Receives CASES pages from the loader. Rows are appended, and the loader's total count
     * decides in showCaseResults whether paging is finished.
     */
    private WeddingCelebrationCaseListLoader.Callback worksCallback = new WeddingCelebrationCaseListLoader.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(Object result) {
            onLoadFinished(true);
            caseList.addAll((ArrayList<WeddingCelebrationCaseListModel>) result);
            showCaseResults(worksLoader.getTotalCount(), caseList);
        }

        @Override
        public void onFailure(ResultCode error) {
            onLoadFinished(false);
        }
    };

    /**
     * Starts three independent loads; only the filter model leads to list data.
     */
    private void refreshList(boolean force) {
        loadBanner();
        loadTags();
        loadFilterModel(force);
    }

    /**
     * Registers filterCallback with the shared filter cache and hands it the loading layout, then
     * starts loading with the given force flag.
     */
    private void loadFilterModel(boolean force) {
        WeddingCelebrationFilterCache filterCache = WeddingCelebrationFilterCache.getInstance();
        // show loading layout
        filterCache.setLoadingLayout(loadingLayout);

        filterCache.addCallback(filterCallback);
        filterCache.loadFilter(force, this);

    }

    /**
     * One-shot callback: on success or error it unregisters itself, so each refreshList registers
     * it afresh. It also stops the pull-to-refresh spinner.
     */
    private WeddingCelebrationFilterCache.FilterCallback filterCallback = new WeddingCelebrationFilterCache.FilterCallback() {
        @Override
        public void onSuccess(Object data) {

            WeddingCelebrationFilterCache cache = WeddingCelebrationFilterCache.getInstance();
            cache.removeCallback(filterCallback);
            swipeRefreshLayout.setRefreshing(false);

            if (data instanceof WeddingCelebrationFilterModel) {
                filterModel = (WeddingCelebrationFilterModel) data;
                // With filters now available, the current tab is (re)entered, which issues its
                // first data request or reattaches its list.
                switchTab(currentTab);
            }
        }

        @Override
        public void onError(ResultCode resultCode) {
            WeddingCelebrationFilterCache cache = WeddingCelebrationFilterCache.getInstance();
            cache.removeCallback(filterCallback);
            swipeRefreshLayout.setRefreshing(false);
        }
    };


    /**
     * Binds ads for key "67" into the banner. The filter hides the page indicator when there are
     * fewer than two ads, and ad taps are routed by their target uri.
     */
    private void loadBanner() {
        AdBannerController.Builder builder = new AdBannerController.Builder();
        AdBannerController controller = builder.setDataFilter(new AdBannerController.DataFilter() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean accept(Object data) {
                List<AdModel> list = (List<AdModel>) data;
                // A null or single-item ad list has nothing to page through, so the dots are
                // hidden.
                if (list == null || list.size() < 2) {
                    bannerRollView.showIndicator(false);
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
                .setClickCallback(new ClickCallback() {

                    @Override
                    public boolean onAdClick(View v, AdModel ad) {
                        Analytics.onEvent(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_Banner", "大图");

                        // Ads without a target only log the tap and open nothing.
                        if (ad != null) {
                            String targetObj = ad.getTarget();
                            if (!TextUtils.isEmpty(targetObj)) {
                                 DeepLinkRouter.openUri(WeddingCelebrationMainActivity.this,
                                         WeddingCelebrationMainActivity.this, Uri.parse(targetObj), ad.getTitle());
                            }
                        }

                        return false;
                    }
                })
                .build();
        controller.bindAdsByKey(this, bannerRollView, "67");
    }

    /**
     * Fetches tags for key "14" and builds the tag strip from them. A failure hides the strip's
     * container.
     */
    private void loadTags() {
        HomeApi api = new HomeApi();
        BusinessHandler handler = new BusinessHandler(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataReceived(Object data) {
                showStyleTags((List<TagModel>) data);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                recommendContainer.setVisibility(View.GONE);
            }
        };
        api.getTags(handler, "14");
    }

    /**
     * Builds one 110x75 dp image tile per tag in a horizontal row, and each tap opens that tag's
     * url. A null or empty list hides the strip.
     */
    private void showStyleTags(final List<TagModel> tags) {
        if (tags != null && !tags.isEmpty()) {
            LinearLayout container = new LinearLayout(WeddingCelebrationMainActivity.this);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.HORIZONTAL);
            for (final TagModel tag : tags) {
                FrameLayout layout = new FrameLayout(WeddingCelebrationMainActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                layout.setLayoutParams(params);
                layout.setPadding(0, 0, DensityUtil.dip2px(WeddingCelebrationMainActivity.this, 10), 0);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only these six tag names get their own analytics event. Any other name
                        // just opens its url.
                        if ("户外".equals(tag.getName())) {
                            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_StyleHW",
                                    "婚庆列表页_风格_户外", null);
                        } else if ("草坪".equals(tag.getName())) {
                            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_StyleCP",
                                    "婚庆列表页_风格_草坪", null);
                        } else if ("海洋".equals(tag.getName())) {
                            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_StyleHY",
                                    "婚庆列表页_风格_海洋", null);
                        } else if ("清新".equals(tag.getName())) {
                            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_StyleQX",
                                    "婚庆列表页_风格_清新", null);
                        } else if ("更多推荐".equals(tag.getName())) {
                            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_StyleGDTJ",
                                    "婚庆列表页_风格_更多推荐", null);
                        } else if ("森系".equals(tag.getName())) {
                            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页", "B_HunQing_List_StyleSX",
                                    "婚庆列表页_风格_森系", null);
                        }
                        DeepLinkRouter.openUri(WeddingCelebrationMainActivity.this, WeddingCelebrationMainActivity.this, Uri.parse(tag.getUrl()));
                    }
                });
                DxlImageLayout imageLayout = new DxlImageLayout(WeddingCelebrationMainActivity.this);
                imageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        DensityUtil.dip2px(WeddingCelebrationMainActivity.this, 110), DensityUtil.dip2px(WeddingCelebrationMainActivity.this, 75)));
                ImageView img = imageLayout.getImageView();
                img.setScaleType(ScaleType.FIT_XY);
                List<String> imgs = tag.getImgs();
                if (imgs != null && !imgs.isEmpty()) {
                    imageLayout.displayImage(imgs.get(0));
                }
                layout.addView(imageLayout);

                TextView countTagTxt = new TextView(
                        WeddingCelebrationMainActivity.this);
                FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                txtParams.gravity = Gravity.CENTER;
                countTagTxt
                        .setLayoutParams(txtParams);
                countTagTxt.setTextColor(Color.WHITE);
                countTagTxt.setTextSize(DensityUtil.dip2px(WeddingCelebrationMainActivity.this,
                        17f));
                layout.addView(countTagTxt);

                container.addView(layout);

            }
            // Old tiles are removed first, so a refresh replaces the row instead of adding a
            // second one.
            tagScrollView.removeAllViews();
            tagScrollView.addView(container);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in a placeholder adapter. The click listener is removed so taps do not index into an
     * empty data list, and the footer is marked finished so load-more stops.
     */
    private void showEmptyState() {
        listView.setOnItemClickListener(null);
        setListAdapter(new EmptyStateAdapter(WeddingCelebrationMainActivity.this));
        listView.onAllLoaded();
        scrollToTabs();
    }

    /**
     * Shows or updates BIZ rows. The adapter is created on first data and otherwise given the
     * current list, since bizList may have been replaced by a fresh result.
     */
    private void showBizResults(int totalCount, ArrayList<WeddingCelebrationModel> list) {
        if (list != null && list.size() > 0) {
            // Paging ends when the list holds the server total. With a total of 32, 30 rows keep
            // load-more on and 32 rows stop it.
            if (totalCount <= list.size()) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }
            if (bizAdapter == null) {
                bizAdapter = new WeddingCelebrationAdapter(list, this);
            } else {
                bizAdapter.setItems(list);
                bizAdapter.notifyDataSetChanged();
            }

            // The adapter is attached only while BIZ is the visible tab, so a late BIZ response
            // does not replace the CASES list.
            if (currentAdapter != bizAdapter && ListTab.BIZ == currentTab) {
                setListAdapter(bizAdapter);
                listView.setOnItemClickListener(bizItemClickListener);
                scrollToTabs();
            }
        } else if (ListTab.BIZ == currentTab) {
            showEmptyState();
        }
        // After any result, later tab switches and results may scroll the tab row to the top.
        suppressScroll = false;
    }

    /**
     * CASES counterpart of showBizResults. It also stores the loader's current page and the rows
     * into worksParam, which the item click passes to the detail screen.
     */
    private void showCaseResults(int totalCount, ArrayList<WeddingCelebrationCaseListModel> list) {
        if (list != null && list.size() > 0) {
            if (casesAdapter == null) {
                casesAdapter = new WorksAdapter(this, list);
                casesAdapter.setParamModel(worksParam);
            } else {
                // Only a notify is needed because the adapter was built with caseList, which is
                // changed in place.
                casesAdapter.notifyDataSetChanged();
            }
            // As on the BIZ side, the adapter is attached only while CASES is the visible tab.
            if (currentAdapter != casesAdapter && ListTab.CASES == currentTab) {
                listView.setOnItemClickListener(caseItemClickListener);
                setListAdapter(casesAdapter);
                scrollToTabs();
            }
            if (totalCount <= caseList.size()) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
                listView.onLoadMoreComplete();
            }
            // worksParam carries paging state and rows, so the detail screen receives the list
            // position and data through the "param" extra.
            worksParam.setCurrentPage(worksLoader.getCurrentPage());
            worksParam.setDatas(caseList);

        } else if (ListTab.CASES == currentTab) {
            showEmptyState();
        }
        suppressScroll = false;

    }

    /**
     * Every adapter change goes through here so currentAdapter matches the list. The show*Results
     * methods compare against it to avoid resetting an already attached adapter.
     */
    private void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        this.currentAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The image banner is checked by identity first, since the remaining views are matched by
        // id.
        if (v == customizeBanner) {
            Analytics.onEvent(this, "婚庆列表页", "B_HunQing_List_3Steps", "3步下单");
            Intent intent = new Intent(this, WeddingCelebrationThreddStepActivity.class);
            jumpActivity(intent);

        } else {
            // The scroll happens before the tab switch, so a tab whose data is already held opens
            // with the tab row at the top.
            switch (v.getId()) {
                case R.id.tab_1:
                    Analytics.onEventWithParams(this, "婚庆列表页", "B_HunQing_List_TabSJ",
                            "婚庆列表页_商家tab", null);
                    scrollToTabs();
                    switchTab(ListTab.BIZ);
                    break;
                case R.id.tab_2:
                    Analytics.onEventWithParams(this, "婚庆列表页", "B_HunQing_List_TabZP",
                            "婚庆列表页_作品tab", null);
                    scrollToTabs();
                    switchTab(ListTab.CASES);
                    break;
                case R.id.filter_layout:

                    Analytics.onEventWithParams(this, "婚庆列表页", "B_HunQing_List_ShaiXuan",
                            "婚庆列表页_筛选", null);

                    scrollToTabs();
                    showFilterPopup();
                    break;
            }
        }
    }

    /**
     * Puts the tab row (index headerCount - 1) at the list's top edge, unless the list is still
     * waiting for its first results after startup or a refresh.
     */
    private void scrollToTabs() {
        if (!suppressScroll) {
            listView.setSelectionFromTop(headerCount - 1, 0);

        }
    }

    /**
     * Opens the current tab's filter popup, building it once on first use from filterModel. The
     * order of modules here sets the order of tag lists in each submit callback.
     */
    private void showFilterPopup() {
        FilterPopupWindow popupWindow = null;
        if (ListTab.BIZ == currentTab) {
            Analytics.onEventWithParams(this, "婚庆列表", "B_HunQing_List_SJSX", "婚庆列表_商户筛选",
                    null);
            // The popup is cached after the first build, so it keeps its selections between
            // openings.
            if (bizFilterPopup == null) {
                bizFilterPopup = new FilterPopupWindow(this);
                bizFilterPopup.setWidth(LayoutParams.MATCH_PARENT);
                bizFilterPopup.setHeight(DensityUtil.dip2px(WeddingCelebrationMainActivity.this, 300));
                bizFilterPopup.setOutsideTouchable(true);
                bizFilterPopup.setFocusable(true);
                bizFilterPopup.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });
                bizFilterPopup.setOnFilterSubmitListener(new FilterPopupWindow.OnFilterSubmitListener() {

                    @Override
                    public void onFilterSubmit(List<ArrayList<SearchTag>> tagList) {
                        if (tagList != null && !tagList.isEmpty()) {
                            // Index 0 is the price module and index 1 the sort module, matching
                            // the order in which the modules are added below.
                            selectedBizTags = tagList.get(0);
                            sortKey = tagList.get(1).get(0).getUrl();
                        }
                        // Filters change the result set, so paging and rows are cleared before
                        // page 0 is requested.
                        resetPaging();
                        if (bizList != null) {
                            bizList.clear();
                        }
                        if (bizAdapter != null) {
                            bizAdapter.notifyDataSetChanged();
                        }
                        loadBizPage(bizPage); // 加载商家
                        // Analytics text is the picked price names, a "|", then the sort name.
                        // Price tags "A" and "B" with sort "S" give "A,B,|S".
                        StringBuffer optionBuffer = new StringBuffer();

                        if (selectedBizTags != null && selectedBizTags.size() > 0) {
                            String operate = "";
                            for (SearchTag tag : selectedBizTags) {
                                operate += tag.getName() + ",";
                            }
                            optionBuffer.append(operate);
                        }
                        optionBuffer.append("|").append(tagList.get(1).get(0).getName());
                        // B_HunQing_List_SJSX_Ok_Order 婚庆列表-商户筛选点击确定
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("option", optionBuffer.toString());
                        Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表",
                                "B_HunQing_List_SJSX_Ok_Order", "婚庆列表_商家筛选_确定", map);

                    }
                });
                // Price is a range picker; sort is a grid whose first entry starts selected.
                List<FilterPopupWindow.FilterModule> modules = new ArrayList<FilterPopupWindow.FilterModule>();

                // 价格
                FilterPopupWindow.FilterModule bizPriceModule = new FilterPopupWindow.FilterModule();
                bizPriceModule.setName("价格");
                bizPriceModule.setTags(filterModel.getSjPriceList());
                bizPriceModule.setType(FilterPopupWindow.ModuleType.RANGE);

                modules.add(bizPriceModule);

                // 排序
                FilterPopupWindow.FilterModule bizSortModule = new FilterPopupWindow.FilterModule();
                bizSortModule.setName("排序");
                bizSortModule.setTags(filterModel.getSjSortList());
                bizSortModule.setSelectedTag(filterModel.getSjSortList().get(0));
                bizSortModule.setType(FilterPopupWindow.ModuleType.GRID);
                modules.add(bizSortModule);
                bizFilterPopup.setModules(modules);


            }
            popupWindow = bizFilterPopup;

        } else if (ListTab.CASES == currentTab) {
            Analytics.onEventWithParams(this, "婚庆列表", "B_HunQing_List_ALSX", "婚庆列表_案例筛选", null);

            if (casesFilterPopup == null) {

                casesFilterPopup = new FilterPopupWindow(this);
                casesFilterPopup.setWidth(LayoutParams.MATCH_PARENT);
                casesFilterPopup.setHeight(DensityUtil.dip2px(WeddingCelebrationMainActivity.this, 400));
                casesFilterPopup.setOutsideTouchable(true);
                casesFilterPopup.setFocusable(true);
                casesFilterPopup.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });
                casesFilterPopup.setOnFilterSubmitListener(new FilterPopupWindow.OnFilterSubmitListener() {

                    @Override
                    public void onFilterSubmit(List<ArrayList<SearchTag>> tagList) {
                        if (tagList != null && !tagList.isEmpty()) {
                            // Tag lists arrive in module order: style, colour, price, then sort.
                            selectedStyleTags = tagList.get(0);
                            selectedColorTags = tagList.get(1);
                            selectedPriceTags = tagList.get(2);
                            sortOrder = tagList.get(3).get(0).getUrl();
                        }
                        caseList.clear();
                        if (casesAdapter != null) {
                            casesAdapter.notifyDataSetChanged();
                        }
                        // fresh=true resets the loader and worksParam, so filters cleared in the
                        // popup no longer apply.
                        loadWorks(true); // 加载案例

                        //统计信息
                        StringBuffer optionBuffer = new StringBuffer();
                        // Analytics text is style names, then "|" and colour names, then "|" and
                        // price names, each joined with commas. A group with no selection adds
                        // nothing.
                        if (selectedStyleTags != null && selectedStyleTags.size() > 0) {


                            String operate = "";
                            for (SearchTag tag : selectedStyleTags) {
                                operate += tag.getName() + ",";
                            }
                            optionBuffer.append(operate);
                        }

                        // 主色调
                        if (selectedColorTags != null && selectedColorTags.size() > 0) {

                            String operate = "";
                            for (SearchTag tag : selectedColorTags) {
                                operate += tag.getName() + ",";
                            }
                            optionBuffer.append("|").append(operate);
                        }

                        // 价格
                        if (selectedPriceTags != null && selectedPriceTags.size() > 0) {
                            String operate = "";
                            for (SearchTag tag : selectedPriceTags) {
                                operate += tag.getName() + ",";
                            }
                            optionBuffer.append("|").append(operate);
                        }

                        // B_HunQing_List_ALSX_Ok_Order 婚庆列表-案例筛选点击确定
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("option", optionBuffer.toString());
                        Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表",
                                "B_HunQing_List_ALSX_Ok_Order", "婚庆列表_案例筛选_确定", map);

                    }
                });
                // Style and colour are multi-select grids with their first entry preselected.
                // Price is a range and sort a single grid.
                List<FilterPopupWindow.FilterModule> modules = new ArrayList<FilterPopupWindow.FilterModule>();

                // 风格
                FilterPopupWindow.FilterModule styleModule = new FilterPopupWindow.FilterModule();
                styleModule.setName("风格");
                styleModule.setTags(filterModel.getZpStyleList());
                styleModule.setSelectedTag(filterModel.getZpStyleList().get(0));
                styleModule.setType(FilterPopupWindow.ModuleType.GRID);
                styleModule.setMultiSelect(true);
                modules.add(styleModule);

                // 主色调
                FilterPopupWindow.FilterModule colorModule = new FilterPopupWindow.FilterModule();
                colorModule.setName("颜色");
                colorModule.setTags(filterModel.getZpColorList());
                colorModule.setSelectedTag(filterModel.getZpColorList().get(0));
                colorModule.setType(FilterPopupWindow.ModuleType.GRID);
                colorModule.setMultiSelect(true);
                modules.add(colorModule);

                // 价格
                FilterPopupWindow.FilterModule zpPriceModule = new FilterPopupWindow.FilterModule();
                zpPriceModule.setName("价格");
                zpPriceModule.setTags(filterModel.getZpPriceList());
                zpPriceModule.setType(FilterPopupWindow.ModuleType.RANGE);
                modules.add(zpPriceModule);

                // 排序
                FilterPopupWindow.FilterModule zpSortModule = new FilterPopupWindow.FilterModule();
                zpSortModule.setName("排序");
                zpSortModule.setTags(filterModel.getZpSortList());
                zpSortModule.setSelectedTag(filterModel.getZpSortList().get(0));
                zpSortModule.setType(FilterPopupWindow.ModuleType.GRID);
                modules.add(zpSortModule);
                casesFilterPopup.setModules(modules);
            }
            popupWindow = casesFilterPopup;
        }
        // Both popups drop down from the pinned row's filter control while the dimming view is
        // shown.
        if (popupWindow != null) {
            popupBackground.setVisibility(View.VISIBLE);
            popupWindow.scrollToTop();
            popupWindow.showAsDropDown(stickyFilterLayout, 0, 0);
        }

    }


    /**
     * Opens the BIZ detail screen for a data row. Taps on header views fall below headerCount and
     * are ignored.
     */
    private AdapterView.OnItemClickListener bizItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= headerCount) {
                // B_HunQing_List_ItemSJ 婚庆列表页-item-商家
                Map<String, String> map = new HashMap<String, String>();
                // The data index is the list position minus the header count. With four headers,
                // position 4 is the first row.
                map.put("itemId", bizList.get(position - headerCount).getBiz_id());
                Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页",
                        "B_HunQing_List_ItemSJ", "婚庆列表页_item_商家", map);

                Intent intent = new Intent(WeddingCelebrationMainActivity.this, WeddingCelebrationDetailActivity.class);
                intent.putExtra("biz_id", bizList.get(position - headerCount).getBiz_id());
                jumpActivity(intent);
            }
        }
    };

    /**
     * Opens the CASES detail screen for a tapped row, passing the row's fields, its data index and
     * the shared worksParam.
     */
    private AdapterView.OnItemClickListener caseItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= headerCount) {
            Analytics.onEventWithParams(WeddingCelebrationMainActivity.this, "婚庆列表页",
                    "B_HunQing_List_ItemZP", "婚庆列表页_item_作品", null);
            WeddingCelebrationCaseListModel caseListModel = caseList.get(position - headerCount);
            Intent i = new Intent(WeddingCelebrationMainActivity.this, WeddingCelebrationWorksDetailActivity.class);
            i.putExtra("album_id", caseListModel.getId());
            i.putExtra("biz_id", caseListModel.getBiz_id());
            i.putExtra("album_name", caseListModel.getName());
            i.putExtra("biz_name", caseListModel.getBiz());
            i.putExtra("position", position - headerCount);
            // worksParam is the object showCaseResults filled with the current page and rows.
            i.putExtra("param", worksParam);
            i.putExtra("cover", caseListModel.getCover());
            jumpActivity(i);
        }
        }
    };


}
