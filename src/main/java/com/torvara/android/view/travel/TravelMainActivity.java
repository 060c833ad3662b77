/*
 * Runs a travel-photo listing screen with three tabs (series, works, businesses) that share one
 * load-more list. The list's headers are a banner, a promo image, a horizontal tag strip and a tab
 * row, and a second copy of the tab row is pinned under the title bar once the in-list copy
 * scrolls beneath it. Startup and pull-to-refresh load the banner ads, the tag strip and a shared
 * filter model, and when that model arrives updateTab shows the current tab, loading its first
 * page if its list is empty. Each tab keeps its own data list, paging state, adapter and lazily
 * built filter popup, and submitting a filter rebuilds its request parameters and reloads from the
 * start. Every load callback goes through finishRefresh and a per-tab show method, which creates
 * or refreshes the adapter, swaps it in only when its tab is current, and marks the list fully
 * loaded once the server total is reached.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.TagModel;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.travel.TravelBizListModel;
import com.torvara.android.model.travel.TravelFilterModel;
import com.torvara.android.model.travel.TravelModel;
import com.torvara.android.model.travel.TravelWorksModel;
import com.torvara.android.model.travel.WorksParamModel;
import com.torvara.android.model.wedding.WeddingBizModel;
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
import com.torvara.android.widget.FilterPopupWindow.FilterModule;
import com.torvara.android.widget.FilterPopupWindow.ModuleType;
import com.torvara.android.widget.FilterPopupWindow.OnFilterSubmitListener;
import com.torvara.android.widget.swiperefresh.VerticalSwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AdBannerController;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.EmptyStateAdapter;
import unnamed.HeaderAnimator;
import unnamed.HomeApi;
import unnamed.RegSceneType;
import unnamed.ResultCode;
import unnamed.TravelSeriesListAdapter;
import unnamed.WeddingApi;
import unnamed.WeddingBizAdapter;

/**
 * Acts as its own click listener for the promo image, the three tabs of both tab rows and both
 * filter buttons; onClick tells them apart by view identity and by view id.
 */
public class TravelMainActivity extends BaseActivity implements OnClickListener {
    private DxlTitleView titleView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private DxlImageRollView bannerRoll;
    private ImageView headerImage;
    private LinearLayout tagContainer;
    private DxlCustomHorizontalScrollView tagScrollView;
    private DxlLoadMoreListView listView;

    /**
     * In-list copy of the tab row, added as the last list header; updateTab styles its text and
     * underline views in step with the sticky copy.
     */
    private View headerTabs, headerLine1, headerLine2, headerLine3, headerFilter, popupBg;
    private TextView headerText1, headerText2, headerText3;

    /**
     * Pinned copy of the tab row taken from the activity layout; the scroll listener shows it only
     * while the in-list copy sits at or above the title bar's bottom edge.
     */
    private View stickyTabs, stickyLine1, stickyLine2, stickyLine3, stickyFilter, stickyBottomLine;
    private TextView stickyText1, stickyText2, stickyText3;

    /**
     * Number of list headers, read once after all headers are added. Item-click positions subtract
     * it to index the data lists, and headerCount - 1 is the tab-row header that scrollToTabs
     * jumps to.
     */
    private int headerCount;
    
    /**
     * Text color of the selected tab in both rows; updateTab sets the other tabs to black.
     */
    private int selectedColor = Color.parseColor("#ff3366");
    
    private DxlLoadingLayout loadingLayout;
    
    /**
     * 商家数据相关字段
     */
    private ListAdapter currentAdapter; 
    /**
     * Created by showBizList on the first non-empty business result and reused after that.
     */
    private WeddingBizAdapter bizAdapter;
    /**
     * 1-based business page; load-more increments it, resetPaging sets it back to 1, and a failed
     * request in loadBizPage steps it back by one.
     */
    private int bizPage = 1;
    /**
     * While true, scrollToTabs does nothing. It starts true, is set again on pull-to-refresh, and
     * each show method clears it after handling a result, so the list jumps to the tabs only after
     * data for a load has arrived.
     */
    private boolean skipScroll = true;
    /**
     * Price tags selected in the business filter; addPriceParams turns them into minPrice and
     * maxPrice.
     */
    public ArrayList<SearchTag> bizTags = new ArrayList<SearchTag>();
    /**
     * Sort key sent with business requests; empty until the business filter is submitted.
     */
    private String bizSort = "";
    /**
     * Business rows accumulated across pages; the first page's list from the response becomes this
     * field, and later pages are appended to it.
     */
    private ArrayList<WeddingBizModel> bizList = new ArrayList<WeddingBizModel>();
    /**
     * Page index of the last business request issued, or -1 when none is pending. loadBizPage
     * returns early for this same page, so repeated load-more triggers do not send duplicate
     * requests.
     */
    private int lastBizPage = -1;
    private FilterPopupWindow bizFilterPopup;
    
    /**
     * 套系相关
     */
    private TravelSeriesListAdapter seriesAdapter;
    /**
     * Series filter selections: only the first destination tag's url is sent, type tags are
     * comma-joined, and price tags go through addPriceParams.
     */
    private ArrayList<SearchTag> destTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> priceTags = new ArrayList<SearchTag>();
    public ArrayList<SearchTag> typeTags = new ArrayList<SearchTag>();
    /**
     * Sort key for series requests, taken from the first tag of the sort module on submit.
     */
    private String seriesSort = "";
    /**
     * Incremented by load-more and reset by resetPaging; series requests themselves take their
     * offset from seriesList.size().
     */
    private int seriesPage = 1;
    /**
     * All series rows loaded so far; its size is the offset of the next series request.
     */
    private ArrayList<TravelModel> seriesList = new ArrayList<TravelModel>();
    private FilterPopupWindow seriesFilterPopup;
    
    private WorksAdapter worksAdapter;
    private ArrayList<SearchTag> worksFeatureTags = new ArrayList<SearchTag>();
    /**
     * Works type chosen in the filter, starting as the GUANZHAO label; loadWorksPage maps it onto
     * one of two RegSceneType labels before each load.
     */
    private String worksType = RegSceneType.GUANZHAO.getLabel();
    private int worksPage = 1;
    private ArrayList<TravelWorksModel> worksList = new ArrayList<TravelWorksModel>();
    /**
     * Created lazily by loadWorksPage and owns the works paging; its total count and page index
     * are read back after each result.
     */
    private TravelWorksListLoader worksLoader;
    /**
     * Works request parameters. After each non-empty result it also records the loader's page
     * index and the loaded list, and a row click passes the whole object to the works detail
     * screen.
     */
    private WorksParamModel worksParam;
    private FilterPopupWindow worksFilterPopup;

    /**
     * Tab on screen. The show methods compare against it, so a result for another tab refreshes
     * that tab's data without swapping the list's adapter.
     */
    private TravelTab currentTab;



    /**
     * Filter option lists delivered by TravelDataLoader, null until its first successful load. The
     * parameter builders, the promo-image click and the filter popups all read it, which is why
     * onClick returns early while it is null.
     */
    private TravelFilterModel filterModel;

    /**
     * Appends each page of works from the loader to worksList and shows the total list; refresh
     * and filter submit clear worksList before a fresh load starts.
     */
    private TravelWorksListLoader.WorksListener worksCallback = new TravelWorksListLoader.WorksListener() {

        @Override
        public void onWorksLoaded(Object data) {
            finishRefresh(true);
            worksList.addAll((ArrayList<TravelWorksModel>) data);
            showWorksList(worksLoader.getTotalCount(), worksList);
        }
    };

    /**
     * Receives the shared filter data. It unregisters itself from the singleton loader first, and
     * loadBanner registers it again on every load, so each registration handles a single response,
     * success or failure.
     */
    private TravelDataLoader.TravelDataCallback dataCallback = new TravelDataLoader.TravelDataCallback() {

        @Override
        public void onDataLoaded(Object data) {
            TravelDataLoader.getInstance().removeCallback(dataCallback);
            refreshLayout.setRefreshing(false);
            if (data instanceof TravelFilterModel) {
                filterModel = (TravelFilterModel) data;
                // Running updateTab for the current tab after filterModel is set starts that tab's
                // first-page load, because its list is empty at startup and again after a refresh.
                updateTab(currentTab);
            }
        }

        @Override
        public void onDataFailed(ResultCode error) {
            TravelDataLoader.getInstance().removeCallback(dataCallback);
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Clicks on list headers have positions below headerCount and are ignored; if headerCount is
     * 4, position 4 opens bizList.get(0).
     */
    private AdapterView.OnItemClickListener bizItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= headerCount) {
                Intent intent = new Intent(TravelMainActivity.this, TravelBizDetailActivity.class);
                intent.putExtra("biz_id",
                        bizList.get(position - headerCount).getBiz_id());
                jumpActivity(intent);
                
                // Logs the clicked business id with the item event.
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("itemId", bizList.get(position - headerCount).getBiz_id());
                Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_ItemSJ","item_商家", maps);
            }
        }
    };
    
    /**
     * Same header offset as the business listener; the series id and its business id are passed to
     * the detail screen.
     */
    private AdapterView.OnItemClickListener seriesItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= headerCount) {
            	Analytics.onEvent(TravelMainActivity.this, "旅拍列表", "B_LvPai_List_ItemTX", "item_套系");

            	Intent intent = new Intent(TravelMainActivity.this, TravelDetailActivity.class);
                TravelModel model = seriesList.get(position - headerCount);
                intent.putExtra("biz_id", model.getmBizId());
                intent.putExtra("series_id", model.getTid());
                jumpActivity(intent);
            }
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        return "TravelMainActivity";
    }

    /**
     * Reads the initial tab from the select_tab extra, defaulting to SERIES. It then builds the
     * title bar and the four list headers in order (banner, promo image, tag strip, tab row),
     * finds the sticky tab row, binds listeners and starts the first load with the loading layout
     * shown.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_travel_main);
        
        currentTab = (TravelTab) getIntent().getSerializableExtra("select_tab"); 
        if (currentTab == null) {
            currentTab = TravelTab.SERIES;
        }
        
        titleView = (DxlTitleView) findViewById(R.id.title_view);
        titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
        titleView.addRightImageButton1(R.drawable.hs_home_icon_search, 20, 20);
        
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_container);
        
        listView = (DxlLoadMoreListView) findViewById(R.id.list_view);
        // White background for the list's load-more footer.
        listView.setLoadMoreViewBackgroundColor(Color.WHITE);
        
        // The banner is wrapped in a LinearLayout so the LinearLayout params set below apply
        // inside the header.
        LinearLayout headerBanner = new LinearLayout(this);
        bannerRoll = new DxlImageRollView(this);
        // The banner stops at its last page instead of wrapping around.
        bannerRoll.setInfinite(false);        
        // Keeps a 640:300 aspect ratio at full screen width; on a 1080-pixel-wide screen this
        // gives 1080 / 640 * 300 = 506.25, truncated to 506.
        int bannerHeight = (int) (DensityUtil.getScreenWidth() / 640.0f * 300.0f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
        bannerRoll.setLayoutParams(params);
        
        // Keeps pull-to-refresh from reacting while the banner is between pages: onPageScrolled
        // disables it whenever the offset is strictly between 0 and 1, and a page selection or the
        // idle state enables it again.
        bannerRoll.addOnPageChangListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                refreshLayout.setEnabled(true);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0 && positionOffset != 1) {
                    refreshLayout.setEnabled(false);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the idle state is handled; dragging and settling leave the enabled state to
                // onPageScrolled.
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    refreshLayout.setEnabled(true);
                    break;
                }
            }
        });
        headerBanner.addView(bannerRoll);
        listView.addHeaderView(headerBanner);
        
        headerImage = new ImageView(this);
        // Same width-based scaling at a 640:160 ratio, for example 1080 / 640 * 160 = 270 pixels
        // on a 1080-pixel-wide screen.
        int headerHeight = (int) (DensityUtil.getScreenWidth() / 640.0f * 160.0f);
        // AbsListView params because the image is added directly as a list header.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerImage.setLayoutParams(lp);
        headerImage.setImageResource(R.drawable.lp_home_element_dingzhi);
        headerImage.setScaleType(ScaleType.FIT_XY);
        // The 10 dp bottom padding spaces the image from the tag strip below it.
        headerImage.setPadding(0, 0, 0, DensityUtil.dip2px(this, 10.0f));
        listView.addHeaderView(headerImage);
        
        // Wraps the tag strip so loadTagBar and showTagBar can hide the whole header, padding
        // included, when there are no tags.
        tagContainer = new LinearLayout(this);
        tagContainer.setOrientation(LinearLayout.VERTICAL);
        lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagContainer.setLayoutParams(lp);
        tagContainer.setPadding(0, 0, 0, DensityUtil.dip2px(this, 10.0f));
        
        tagScrollView = new DxlCustomHorizontalScrollView(this);
        // LinearLayout params because the scroll view sits inside tagContainer rather than
        // directly in the list.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagScrollView.setLayoutParams(layoutParams);
        tagScrollView.setBackgroundColor(Color.WHITE);
        tagScrollView.setPadding(DensityUtil.dip2px(this, 10.0f), DensityUtil.dip2px(this, 10.0f), 0, DensityUtil.dip2px(this, 10.0f));
        // Left, top and bottom padding only, so the last tile can scroll up to the right edge.
        tagScrollView.setHorizontalScrollBarEnabled(false);
        tagContainer.addView(tagScrollView);
        listView.addHeaderView(tagContainer);
        
        // The sticky copy comes from the activity layout and is not part of the list, so it stays
        // in place while the list scrolls.
        stickyTabs = findViewById(R.id.top_tab_container);        
        stickyText1 = (TextView) stickyTabs.findViewById(R.id.tab_1_text);
        stickyText2 = (TextView) stickyTabs.findViewById(R.id.tab_2_text);
        stickyText3 = (TextView) stickyTabs.findViewById(R.id.tab_3_text);
        stickyLine1 = stickyTabs.findViewById(R.id.tab_1_line);
        stickyLine2 = stickyTabs.findViewById(R.id.tab_2_line);
        stickyLine3 = stickyTabs.findViewById(R.id.tab_3_line);
        stickyFilter = stickyTabs.findViewById(R.id.filter_layout);
        stickyBottomLine = stickyTabs.findViewById(R.id.tab_bottom_line);
        
        // Inflated with a null parent because it becomes a list header. Its tab ids match those of
        // the sticky copy, so one switch in onClick serves both rows.
        View headerTabsHolder = LayoutInflater.from(this).inflate(R.layout.travel_home_tab, null);
        headerTabs = headerTabsHolder.findViewById(R.id.tab_container);
        headerTabs.setVisibility(View.VISIBLE);
        headerText1 = (TextView) headerTabsHolder.findViewById(R.id.tab_1_text);
        headerText2 = (TextView) headerTabsHolder.findViewById(R.id.tab_2_text);
        headerText3 = (TextView) headerTabsHolder.findViewById(R.id.tab_3_text);
        headerLine1 = headerTabsHolder.findViewById(R.id.tab_1_line);
        headerLine2 = headerTabsHolder.findViewById(R.id.tab_2_line);
        headerLine3 = headerTabsHolder.findViewById(R.id.tab_3_line);
        headerFilter = headerTabsHolder.findViewById(R.id.filter_layout);
        listView.addHeaderView(headerTabsHolder);
        
        // Read after the last addHeaderView so every header is counted.
        headerCount = listView.getHeaderViewsCount();
        
        // Dimming view shown while a filter popup is open and hidden by each popup's dismiss
        // listener.
        popupBg = findViewById(R.id.popupwindow_bg);

        bindListeners();
        
        // true shows the loading layout for this first load; pull-to-refresh passes false.
        loadAllData(true);
    }

    /**
     * Resets the load-more footer, highlights targetTab in both rows, and either reattaches that
     * tab's adapter when its list already holds data or starts a first-page load whose show method
     * attaches it. currentTab is assigned only at the end; the show methods read it when results
     * come in to decide whether to swap adapters.
     */
    private void updateTab(TravelTab targetTab) {
        listView.onLoadMoreComplete();
        listView.setIsAllLoaded(false);
        if (TravelTab.SERIES == targetTab) {
            Analytics.onEventWithParams(this,"旅拍列表","B_LvPai_List_TabTX","套系Tab",null);
            headerText1.setTextColor(selectedColor);
            headerLine1.setVisibility(View.VISIBLE);
            
            stickyText1.setTextColor(selectedColor);
            stickyLine1.setVisibility(View.VISIBLE);
            
            headerText2.setTextColor(Color.BLACK);
            headerLine2.setVisibility(View.GONE);
            
            stickyText2.setTextColor(Color.BLACK);
            stickyLine2.setVisibility(View.GONE);
            
            headerText3.setTextColor(Color.BLACK);
            headerLine3.setVisibility(View.GONE);
            
            stickyText3.setTextColor(Color.BLACK);
            stickyLine3.setVisibility(View.GONE);
            
            // Cached series rows are shown straight away, without a new request.
            if (seriesList != null && !seriesList.isEmpty()) {
                setAdapter(seriesAdapter);
                listView.setOnItemClickListener(seriesItemClickListener);
            } else {
                loadSeriesPage(true);
            }
            scrollToTabs();
        } else if (TravelTab.WORKS == targetTab) {
            Analytics.onEventWithParams(this,"旅拍列表","B_LvPai_List_TabZP","作品Tab",null);

            headerText2.setTextColor(selectedColor);
            headerLine2.setVisibility(View.VISIBLE);
            
            stickyText2.setTextColor(selectedColor);
            stickyLine2.setVisibility(View.VISIBLE);
            
            headerText1.setTextColor(Color.BLACK);
            headerLine1.setVisibility(View.GONE);
            
            stickyText1.setTextColor(Color.BLACK);
            stickyLine1.setVisibility(View.GONE);
            
            headerText3.setTextColor(Color.BLACK);
            headerLine3.setVisibility(View.GONE);
            
            stickyText3.setTextColor(Color.BLACK);
            stickyLine3.setVisibility(View.GONE);
            
            // Works rows set their own click listeners in WorksAdapter.getView, so no item-click
            // listener is installed for this tab.
            if (worksList != null && !worksList.isEmpty()) {
                setAdapter(worksAdapter);
            } else {
                loadWorksPage(true);
            }
            scrollToTabs();
        } else if (TravelTab.BIZ == targetTab) {
            Analytics.onEventWithParams(this,"旅拍列表","B_LvPai_List_TabSJ","商家Tab",null);

            headerText3.setTextColor(selectedColor);
            headerLine3.setVisibility(View.VISIBLE);
            
            stickyText3.setTextColor(selectedColor);
            stickyLine3.setVisibility(View.VISIBLE);
            
            headerText2.setTextColor(Color.BLACK);
            headerLine2.setVisibility(View.GONE);
            
            stickyText2.setTextColor(Color.BLACK);
            stickyLine2.setVisibility(View.GONE);
            
            headerText1.setTextColor(Color.BLACK);
            headerLine1.setVisibility(View.GONE);
            
            stickyText1.setTextColor(Color.BLACK);
            stickyLine1.setVisibility(View.GONE);
            
            if (bizList != null && !bizList.isEmpty()) {
                setAdapter(bizAdapter);
                listView.setOnItemClickListener(bizItemClickListener);
            } else {
                // Clearing lastBizPage first stops loadBizPage's duplicate check from dropping
                // this request; for example, if page 1 was already issued, lastBizPage would still
                // be 1 and the call would return.
                lastBizPage = -1;
                loadBizPage(bizPage);
            }
            scrollToTabs();
        }
        currentTab = targetTab;
    }

    /**
     * Builds the business query: current city short name, sort key, a fixed page size of 15 and
     * any price bounds. The page index goes to getNewList separately. Needs filterModel, since it
     * reads the business price list.
     */
    public ArrayList<NameValuePair> buildBizParams() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_name", AppConfig.getCurrentCity().getShortName()));
        params.add(new BasicNameValuePair("sort", bizSort));
        params.add(new BasicNameValuePair("page_size", "15"));
        addPriceParams(params, bizTags, filterModel.getSjPriceList());
        return params;
    }
    
    /**
     * Requests one page of businesses. lastBizPage is set after the request is issued and marks it
     * as pending. On failure, if this page is still the pending one, the mark is cleared and
     * bizPage steps back, so the next load-more asks for the same page again. For example, a
     * failed page 3 leaves bizPage at 2, and the next load-more increments it to 3 and retries.
     */
    private void loadBizPage(final int pageIndex) {
        if (pageIndex == lastBizPage) {
            return;
        }
        // A first-page load resets the paging counters of all three tabs.
        if (1 == pageIndex) {
            resetPaging();
        }
        new WeddingApi().getNewList(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                finishRefresh(true);
                if (data instanceof TravelBizListModel) {
                    TravelBizListModel model = (TravelBizListModel) data;
                    int total = model.getTotal();
                    // The first page takes over the model's list as bizList; later pages are
                    // appended to it.
                    if (bizList != null && !bizList.isEmpty()) {
                        bizList.addAll(model.getBizModels());
                    } else {
                        bizList = model.getBizModels();
                    }
                    // The model's total is compared with the accumulated size to decide whether
                    // more pages remain.
                    showBizList(total, bizList);
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                finishRefresh(false);
                if (pageIndex == lastBizPage) {
                    lastBizPage = -1;
                    // Page 1 is never stepped back, so bizPage stays at least 1.
                    if (pageIndex > 1) {
                        bizPage = pageIndex - 1;
                    }
                }
            }
        }, pageIndex, null, buildBizParams() );
        // The progress dialog appears only for a first page; later pages rely on the load-more
        // footer.
        if (1 == pageIndex) {
            showProgress("", false, null);
        }
        // Set after the request is built, so this call's own duplicate check ran against the
        // previous value.
        lastBizPage = pageIndex;
    }
    
    /**
     * Series paging is by offset: seriesList.size() is sent as the start, so seriesList must be
     * cleared before a first-page load. clearPage only shows the progress.
     */
    private void loadSeriesPage(boolean clearPage) {
        new WeddingApi().getPhotoGoods(new BusinessHandler(this) {
            
            @Override
            public void onDataReceived(Object data) {
                // A non-KeyValuePair response still ends the refresh but adds no rows.
                finishRefresh(true);
                if (data instanceof KeyValuePair) {
                    KeyValuePair<Integer, ArrayList<TravelModel>> kvp = (KeyValuePair<Integer, ArrayList<TravelModel>>) data;
                    // The pair's first value is used as the total count and its second as the page
                    // of series rows.
                    seriesList.addAll(kvp.second);
                    showSeriesList(kvp.first, seriesList);
                }
            }
            
            @Override
            public void onErrorReceived(ResultCode error) {
                finishRefresh(false);
            }
        }, seriesList.size(), buildSeriesParams() );
        if (clearPage) {
            showProgress("", false, null);
        }
    }
    
    /**
     * Only the first destination tag is sent. Type urls are comma-joined, so tags with urls a, b
     * and c give type=a,b,c, and the type key is sent even when empty. Reads filterModel's series
     * price list, so filterModel must already be loaded.
     */
    public ArrayList<NameValuePair> buildSeriesParams() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if (destTags != null && !destTags.isEmpty()) {
            params.add(new BasicNameValuePair("travelDestAll", destTags.get(0).getUrl()));
        }
        String typeStr = "";
        if (typeTags != null && !typeTags.isEmpty()) {
            for (int index = 0; index < typeTags.size(); index++) {
                if (index > 0) {
                    typeStr += ",";
                }
                typeStr += typeTags.get(index).getUrl();
            }
        }
        addPriceParams(params, priceTags, filterModel.getTxPriceList());
        params.add(new BasicNameValuePair("type", typeStr));
        params.add(new BasicNameValuePair("sort", seriesSort));
        params.add(new BasicNameValuePair("limit", "15"));
        return params;
    }

    /**
     * Adds price bounds only when the range selection holds at least two tags. minPrice is the
     * first tag's url unless it is "0". maxPrice is the last tag's url unless it equals the url of
     * the last option in priceFilterTags. For example, a selection with urls "0" and "5000"
     * against options ending in "20000" sends only maxPrice=5000.
     */
    private void addPriceParams(List<NameValuePair> params, ArrayList<SearchTag> priceTags, ArrayList<SearchTag> priceFilterTags) {
        if (params == null) {
            return;
        }
        // A null, empty or single-tag selection adds no price parameters.
        if (priceTags == null || priceTags.size() <= 1) {
            return;
        }
        SearchTag minTag = priceTags.get(0);
        if (!"0".equals(minTag.getUrl())) {
            params.add(new BasicNameValuePair("minPrice", priceTags.get(0).getUrl()));
        }
        String max = priceFilterTags.get(priceFilterTags.size() - 1).getUrl();
        String paramMax = priceTags.get(priceTags.size() - 1).getUrl();
        if (!max.equals(paramMax)) {
            params.add(new BasicNameValuePair("maxPrice", paramMax));
        }
    }

    /**
     * Creates the loader and parameter model on first use. clearPage resets the loader and
     * replaces the parameter model, dropping the page and list that showWorksList recorded in it.
     * The feature comes from the first feature tag or is empty. The type maps "KeZhao" in any case
     * to the KEZHAO label and anything else to GUANZHAO. The listener is set again on every call
     * before loadWorks.
     */
    private void loadWorksPage(boolean clearPage) {
        if (worksLoader == null) {
            worksLoader = new TravelWorksListLoader(this);
        }
        if (worksParam == null) {
            worksParam = new WorksParamModel();
        }
        
        if (clearPage) {
            worksLoader.reset();
            worksParam = new WorksParamModel();
        }
        
        if (worksFeatureTags != null && !worksFeatureTags.isEmpty()) {
            worksParam.setWorksFeature(worksFeatureTags.get(0).getUrl());
        } else {
            worksParam.setWorksFeature("");
        }
        
        worksParam.setWorksType("KeZhao".equalsIgnoreCase(worksType) ?
                RegSceneType.KEZHAO.getLabel() : RegSceneType.GUANZHAO.getLabel());
        
        worksLoader.setParamModel(worksParam);
        worksLoader.setListener(worksCallback);
        worksLoader.loadWorks();
        if (clearPage) {
            showProgress("", false, null);
        }
    }

    /**
     * Resets the counters of all three tabs together, not only the current tab's.
     */
    private void resetPaging() {
        worksPage = 1;
        seriesPage = 1;
        bizPage = 1;
        lastBizPage = -1;
    }

    /**
     * Shared ending for every load callback: hides the progress dialog and the swipe spinner, then
     * tells the list footer whether the page succeeded so it can allow another load-more or show a
     * failure.
     */
    private void finishRefresh(boolean succeed) {
        dismissProgress();
        refreshLayout.setRefreshing(false);
        if (succeed) {
            listView.onLoadMoreComplete();
        } else {
            listView.onLoadFail();
        }
    }

    /**
     * Adapters are created lazily on first data, so each may still be null; the callers run this
     * after clearing lists so old rows disappear before the reload.
     */
    private void notifyAdapters() {
        if (bizAdapter != null) {
            bizAdapter.notifyDataSetChanged();
        }
        if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
        if (worksAdapter != null) {
            worksAdapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        titleView.setOnTitleClickListener(new OnTitleClickListener() {
            
            @Override
            public void onRightClick2() {
            }
            
            @Override
            public void onRightClick1() {
                Analytics.onEvent(TravelMainActivity.this, "旅拍列表", "B_LvPai_List_Search", "搜索");

                // The search fragment is stored in the container's static pendingFragment before
                // the container activity is started.
                SearchFragmentContainerActivity.pendingFragment = SpecialTypeSearchFragment.newInstance(555);
                jumpActivity(SearchFragmentContainerActivity.class);
            }
            
            @Override
            public boolean onLeftClick() {
                return false;
            }
        });
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            // Empties all three lists and their adapters, then reloads banner, tags and filter
            // data without the loading layout, since the swipe spinner is already showing. The
            // filter callback then calls updateTab, which reloads the current tab because its list
            // is now empty, and skipScroll keeps that reload from jumping the list to the tab row.
            @Override
            public void onRefresh() {
                skipScroll = true;
                resetPaging();
                if (bizList != null) {
                    bizList.clear();
                }
                if (seriesList != null) {
                    seriesList.clear();
                }
                if (worksList != null) {
                    worksList.clear();
                }
                notifyAdapters();
                loadAllData(false);
            }
        });
        
        // The promo image, all six tabs and both filter buttons share the activity's onClick.
        headerImage.setOnClickListener(this);
        
        headerTabs.findViewById(R.id.tab_1).setOnClickListener(this);
        headerTabs.findViewById(R.id.tab_2).setOnClickListener(this);
        headerTabs.findViewById(R.id.tab_3).setOnClickListener(this);
        
        stickyTabs.findViewById(R.id.tab_1).setOnClickListener(this);
        stickyTabs.findViewById(R.id.tab_2).setOnClickListener(this);
        stickyTabs.findViewById(R.id.tab_3).setOnClickListener(this);
        
        
        headerFilter.setOnClickListener(this);
        stickyFilter.setOnClickListener(this);
        
        listView.setOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // titleLoc[1] is the title bar's top on screen. Adding its measured height gives its
                // bottom edge, the line the tab row is pinned under.
                int[] titleLoc = new int[2];
                titleView.getLocationOnScreen(titleLoc);
                int topBarLocInWindow = titleLoc[1] + titleView.getMeasuredHeight();
                
                int[] headerImageLoc = new int[2];
                headerImage.getLocationOnScreen(headerImageLoc);
                if (headerImageLoc[1] <= titleLoc[1] && firstVisibleItem > 0) {
                    HeaderAnimator.animate(titleView).cancel();
                } else {
                    HeaderAnimator.animate(titleView).cancel();
                }
                
                // show the sticky tab bar once the in-list tabs scroll under the title bar
                int[] headerTabsLoc = new int[2];
                headerTabs.getLocationOnScreen(headerTabsLoc);
                // topBarLocInWindow > 0 and firstVisibleItem > 0 keep the sticky row hidden before
                // layout and while the banner is still the first visible item. INVISIBLE rather
                // than GONE keeps the in-list row's height, so hiding it does not shift the list.
                if (headerTabsLoc[1] <= topBarLocInWindow && topBarLocInWindow > 0 && firstVisibleItem > 0) {
                    headerTabs.setVisibility(View.INVISIBLE);
                    stickyBottomLine.setVisibility(View.VISIBLE);
                    stickyTabs.setVisibility(View.VISIBLE);
                } else {
                    stickyTabs.setVisibility(View.GONE);
                    headerTabs.setVisibility(View.VISIBLE);
                }
            }
        });

        // Advances the current tab's counter and loads its next page. Business requests use
        // bizPage directly, series requests take their offset from seriesList.size(), and works
        // requests follow worksLoader's own paging.
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                if (TravelTab.BIZ == currentTab) {
                    bizPage++;
                    loadBizPage(bizPage);
                } else if (TravelTab.SERIES == currentTab) {
                    seriesPage++;
                    loadSeriesPage(false);
                } else if (TravelTab.WORKS == currentTab) {
                    worksPage++;
                    loadWorksPage(false);
                }
            }
        });
    }

    /**
     * Sets up the banner ads, requests the tag strip, then loads the shared filter data, whose
     * callback shows the current tab.
     */
    private void loadAllData(boolean showProgress) {
        setupBannerLoader();
        loadTagBar();
        loadBanner(showProgress);
    }

    /**
     * Registers dataCallback with the shared TravelDataLoader and starts its load, handing over
     * the loading layout and the showLoading flag; a successful result becomes filterModel.
     */
    private void loadBanner(boolean showLoading) {
        TravelDataLoader loader = TravelDataLoader.getInstance();
        loader.setLoadingLayout(loadingLayout);
        loader.addCallback(dataCallback);
        loader.load(showLoading, this);
    }

    /**
     * Builds an ad controller for the banner and binds it to ad key "65". The data filter hides
     * the page indicator when fewer than two ads come back, and both accept methods return false.
     * A banner click logs an event and, when the ad's target is non-empty, opens it as a URI with
     * the ad's title.
     */
    private void setupBannerLoader() {
        AdBannerController bannerController = new AdBannerController.Builder()
                .setDataFilter(new AdBannerController.DataFilter() {
            
            @Override
            public boolean accept(ResultCode eror) {
                return false;
            }
            
            @Override
            public boolean accept(Object adList) {
                List<?> ads = (List<?>) adList;
                if (ads == null || ads.size() < 2) {
                    bannerRoll.showIndicator(false);
                }
                return false;
            }
        }).setShowWhenEmpty(false)
                .setEmptyBackground(R.drawable.image_load_default)
                .setClickCallback(new AdBannerController.ClickCallback() {

            @Override
            public boolean onAdClick(View v, AdModel ad) {
                Analytics.onEvent(TravelMainActivity.this, "旅拍列表", "B_LvPai_List_Banner", "大图");
                if (ad != null) {
                    String url = ad.getTarget();
                    if (!TextUtils.isEmpty(url)) {
                        DeepLinkRouter.openUri(TravelMainActivity.this,
                                TravelMainActivity.this, Uri.parse(url), ad.getTitle());
                    }
                }
                return false;
            }
        }).build();
        bannerController.bindAdsByKey(this, bannerRoll, "65");
    }
    
    /**
     * Fetches tags for key "13"; a failure hides the whole tag header.
     */
    private void loadTagBar() {
        new HomeApi().getTags(new BusinessHandler(this) {
            
            @Override
            public void onDataReceived(Object data) {
                List<TagModel> tags = (List<TagModel>) data;
                showTagBar(tags);
            }
            
            @Override
            public void onErrorReceived(ResultCode error) {
                tagContainer.setVisibility(View.GONE);
            }
        }, "13");
    }
    
    /**
     * Rebuilds the strip from scratch: a horizontal row of 110x75 dp image tiles, each with the
     * tag name centered over it in white at size 17. Each tile opens TravelDestActivity with the
     * tag name as key_title_name. A null or empty list hides the header instead.
     */
    private void showTagBar(List<TagModel> tags) {
        if (tags == null || tags.isEmpty()) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        for (final TagModel tag : tags) {
            FrameLayout container = new FrameLayout(this);
            container.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Right padding spaces the tiles 10 dp apart.
            container.setPadding(0, 0, DensityUtil.dip2px(this, 10.0f), 0);
            container.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TravelMainActivity.this, TravelDestActivity.class);
                    intent.putExtra("key_title_name", tag.getName());
                    jumpActivity(intent);
                }
            });
            
            DxlImageLayout image = new DxlImageLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtil.dip2px(this, 110.0f),
                    DensityUtil.dip2px(this, 75.0f));
            image.setLayoutParams(lp);
            image.getImageView().setScaleType(ScaleType.FIT_XY);
            List<String> imgs = tag.getImgs();
            // A tag without images still gets a tile, showing only its name.
            if (imgs != null && !imgs.isEmpty()) {
                image.displayImage(imgs.get(0));
            }
            container.addView(image);
            
            TextView text = new TextView(this);
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            text.setLayoutParams(lp);
            text.setTextColor(Color.WHITE);
            text.setText(tag.getName());
            text.setTextSize(17.0f);
            container.addView(text);
            
            layout.addView(container);
        }
        // The previous row is removed first, so reloading after a refresh does not stack a second
        // row of tiles.
        tagScrollView.removeAllViews();
        tagScrollView.addView(layout);
    }

    /**
     * Swaps in an empty-state adapter, drops the item-click listener so taps on it do nothing, and
     * marks the list fully loaded so the footer stops asking for more.
     */
    private void showEmptyState() {
        listView.setOnItemClickListener(null);
        setAdapter(new EmptyStateAdapter(this));
        listView.onAllLoaded();
        scrollToTabs();
    }
    
    /**
     * Marks the list fully loaded once the accumulated count reaches the server total: with a
     * total of 32, 30 rows leave load-more on, while 32 rows turn it off. The adapter is swapped
     * in only when the business tab is current and not already showing it. An empty result shows
     * the empty state only for the current tab.
     */
    private void showBizList(int totalCount, ArrayList<WeddingBizModel> data) {
        if (data != null && data.size() > 0) {
            if (totalCount <= data.size()) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }
            if (bizAdapter == null) {
                bizAdapter = new WeddingBizAdapter(data, this);
            } else {
                bizAdapter.setItems(data);
                bizAdapter.notifyDataSetChanged();
            }
            if (currentAdapter != bizAdapter && TravelTab.BIZ == currentTab) {
                setAdapter(bizAdapter);
                listView.setOnItemClickListener(bizItemClickListener);
                scrollToTabs();
            }
        } else if (TravelTab.BIZ == currentTab) {
            showEmptyState();
        }
        // Cleared after every result, empty or not and for any tab, so later tab switches and
        // filter opens scroll to the tabs.
        skipScroll = false;
    }
    
    /**
     * Follows the same steps as showBizList, except that on later pages the existing adapter is
     * only notified and is not handed the list again.
     */
    private void showSeriesList(int totalCount, ArrayList<TravelModel> data) {
        if (data == null || data.isEmpty()) {
            if (TravelTab.SERIES == currentTab) {
                listView.onAllLoaded();
                showEmptyState();
            }
        } else {
            // With a total of 40, 30 loaded rows keep load-more enabled and 40 turn it off.
            if (totalCount <= data.size()) {
                listView.onAllLoaded();
            } else {
                listView.onLoadMoreComplete();
                listView.setIsAllLoaded(false);
            }
            if (seriesAdapter == null) {
                seriesAdapter = new TravelSeriesListAdapter(data, "", TravelMainActivity.this);
                seriesAdapter.setDisplayMode(TravelSeriesListAdapter.DisplayMode.LIST);
            } else {
                seriesAdapter.notifyDataSetChanged();
            }
            if (currentAdapter != seriesAdapter && TravelTab.SERIES == currentTab) {
                setAdapter(seriesAdapter);
                listView.setOnItemClickListener(seriesItemClickListener);
                scrollToTabs();
            }
        }
        skipScroll = false;
    }
    
    /**
     * Unlike the other two, this checks full load against worksList.size() and the loader's total,
     * and does not re-enable load-more when rows remain. After each non-empty result, worksParam
     * records the loader's page index and the list, which a row click hands to the detail screen.
     */
    private void showWorksList(int totalCount, ArrayList<TravelWorksModel> data) {
        if (data != null && data.size() > 0) {
            if (worksAdapter == null) {
                worksAdapter = new WorksAdapter();
            } else {
                worksAdapter.notifyDataSetChanged();
            }
            if (currentAdapter != worksAdapter && TravelTab.WORKS == currentTab) {
                setAdapter(worksAdapter);
                scrollToTabs();
            }
            if (totalCount <= worksList.size()) {
                listView.onAllLoaded();
            }
            worksParam.setCurrentPage(worksLoader.getPageIndex());
            worksParam.setDatas(worksList);
        } else if (TravelTab.WORKS == currentTab) {
            showEmptyState();
        }
        skipScroll = false;
    }

    /**
     * Keeps currentAdapter in step with the list, so the show methods can tell whether their
     * adapter is already attached.
     */
    private void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        currentAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Every click target here needs filter data, so all clicks are ignored until filterModel
        // is loaded.
        if (filterModel == null) {
            return;
        }
        // The promo image opens the three-step screen with the business service, destination and
        // price lists from filterModel.
        if (v == headerImage) {
            Analytics.onEvent(TravelMainActivity.this, "旅拍列表", "B_LvPai_List_3Steps", "3步下单");

            Intent intent = new Intent(TravelMainActivity.this, TravelThreddStepActivity.class);
            intent.putExtra("key_services_list", filterModel.getSjServiceList());
            intent.putExtra("key_dest_list", filterModel.getSjDestList());
            intent.putExtra("key_price_list", filterModel.getSjPriceList());
            jumpActivity(intent);
        }else {
            switch (v.getId()) {
                case R.id.tab_1:
                    scrollToTabs();
                    updateTab(TravelTab.SERIES);
                    break;
                

                case R.id.tab_2:
                    scrollToTabs();
                    updateTab(TravelTab.WORKS);
                    break;

                case R.id.tab_3:
                    scrollToTabs();
                    updateTab(TravelTab.BIZ);
                    break;
                    
                // Scrolling to the tabs first puts the filter button near the top before the popup
                // opens.
                case R.id.filter_layout:
                    Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_ShaiXuan","旅拍列表_筛选",null);

                	scrollToTabs();
                    showFilterPopup();
                    break;
            }
        }
    }
    
    /**
     * Puts the last header, which is the in-list tab row, at the top of the list, so switching
     * tabs or opening a filter starts at the tabs; skipped while skipScroll is set.
     */
    private void scrollToTabs() {
        if (!skipScroll) {
            listView.setSelectionFromTop(headerCount - 1, 0);
        }
    }
    
    /**
     * Builds each tab's popup the first time it is needed and reuses it afterwards, so earlier
     * selections stay in it. The order of modules set here fixes the order of lists passed to
     * onFilterSubmit: business gets price then sort, series gets destination, type, price and
     * sort, and works gets destination then page type.
     */
    private void showFilterPopup() {
        FilterPopupWindow popup = null;
        if (TravelTab.BIZ == currentTab) {
            Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_SJSX","旅拍列表_商家筛选",null);

            if (bizFilterPopup == null) {
                bizFilterPopup = new FilterPopupWindow(this);
                bizFilterPopup.setWidth(LayoutParams.MATCH_PARENT);
                bizFilterPopup.setHeight(DensityUtil.dip2px(this, 300.0f));
                bizFilterPopup.setOutsideTouchable(true);
                bizFilterPopup.setFocusable(true);
                bizFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        popupBg.setVisibility(View.GONE);
                    }
                });
                bizFilterPopup.setOnFilterSubmitListener(new OnFilterSubmitListener() {
                    
                    @Override
                    public void onFilterSubmit(List<ArrayList<SearchTag>> models) {
                        // models.get(0) holds the price range selection and the first tag of
                        // models.get(1) the sort choice.
                        if (models != null && !models.isEmpty()) {
                            bizTags = models.get(0);
                            bizSort = models.get(1).get(0).getUrl();
                        }
                        // resetPaging puts bizPage back to 1, so the following loadBizPage runs as
                        // a first page, showing progress and clearing the duplicate check.
                        resetPaging();
                        
                        bizList.clear();
                        notifyAdapters();
                        loadBizPage(bizPage);
                        // The logged option is each price tag name followed by a comma, then "|"
                        // and the sort name; tags named A and B with sort S give A,B,|S.
                        StringBuffer sb = new StringBuffer();
                        if(models.get(0) != null && models.get(0).size() > 0){
                            String tags = "";
    	                    for (SearchTag tag : models.get(0)) {
    	                        tags += tag.getName() + ",";
    	                    }
    	                    sb.append(tags);
                        }
                        if(models.get(1).get(0) != null){
                        	 sb.append("|").append(models.get(1).get(0).getName());
                        }
                        
                        Map<String,String> maps = new HashMap<String,String>();
                        maps.put("option", sb.toString());
                        Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_SJSX_Ok_Order","旅拍列表_商户筛选_确定",maps);
                    }
                });
                List<FilterModule> modules = new ArrayList<FilterModule>();
                // The price module is a range with no preset selection, so addPriceParams sends no
                // bounds until the user picks at least two tags.
                FilterModule priceModule = new FilterModule();
                priceModule.setName("价格");
                priceModule.setTags(filterModel.getSjPriceList());
                priceModule.setType(ModuleType.RANGE);
                modules.add(priceModule);
                FilterModule sortModule = new FilterModule();
                sortModule.setName("排序");
                sortModule.setTags(filterModel.getSjSortList());
                // The first sort option starts selected.
                sortModule.setSelectedTag(filterModel.getSjSortList().get(0));
                sortModule.setType(ModuleType.GRID);
                modules.add(sortModule);
                
                bizFilterPopup.setModules(modules);
            }
            popup = bizFilterPopup;
        } else if (TravelTab.SERIES == currentTab) {
            Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_TXSX","旅拍列表_套系筛选",null);

            if (seriesFilterPopup == null) {
                seriesFilterPopup = new FilterPopupWindow(this);
                seriesFilterPopup.setWidth(LayoutParams.MATCH_PARENT);
                seriesFilterPopup.setHeight(DensityUtil.dip2px(this, 500.0f));
                seriesFilterPopup.setOutsideTouchable(true);
                seriesFilterPopup.setFocusable(true);
                seriesFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        popupBg.setVisibility(View.GONE);
                    }
                });
                seriesFilterPopup.setOnFilterSubmitListener(new OnFilterSubmitListener() {
                    
                    @Override
                    public void onFilterSubmit(List<ArrayList<SearchTag>> models) {
                        // Indexes follow the module order built below: destination, type, price,
                        // sort.
                        if (models != null && !models.isEmpty()) {
                            destTags = models.get(0);
                            typeTags = models.get(1);
                            priceTags = models.get(2);
                            seriesSort = models.get(3).get(0).getUrl();
                        }
                        // No resetPaging is needed here, because clearing seriesList sets the
                        // request offset back to 0.
                        seriesList.clear();
                        notifyAdapters();
                        loadSeriesPage(true);
                        
                        // The logged option joins the first destination, the first type, the price
                        // names (each followed by a comma) and the sort name with "|", for example
                        // D|T|P1,P2,|S.
                        StringBuffer sb = new StringBuffer();
                        if(models.get(0) != null && models.get(0).size() > 0 && models.get(0).get(0) != null){
                        	sb.append(models.get(0).get(0).getName());
	                    }
                        
                        if(models.get(1) != null && models.get(1).size() > 0 && models.get(1).get(0) != null){
	                       	sb.append("|").append(models.get(1).get(0).getName());
	                    }
                        if(models.get(2) != null && models.get(2).size() > 0){
                            String tags = "";
    	                    for (SearchTag tag : models.get(2)) {
    	                        tags += tag.getName() + ",";
    	                    }
    	                    sb.append("|").append(tags);
                        }
                        
                        if(models.get(3) != null && models.get(3).size() > 0 && models.get(3).get(0) != null){
	                       	sb.append("|").append(models.get(3).get(0).getName());
	                    }
                        
                        Map<String,String> maps = new HashMap<String,String>();
                        maps.put("option", sb.toString());
                        Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_TXSX_Ok_Order","旅拍列表_套系筛选_确定",maps);

                    }
                });
                List<FilterModule> modules = new ArrayList<FilterModule>();
                FilterModule destModule = new FilterModule();
                destModule.setName("选择目的地");
                destModule.setTags(filterModel.getTxDestList());
                destModule.setSelectedTag(filterModel.getTxDestList().get(0));
                destModule.setType(ModuleType.GRID);
                modules.add(destModule);

                FilterModule typeModule = new FilterModule();
                typeModule.setName("产品类型");
                typeModule.setTags(filterModel.getTxTypeList());
                typeModule.setSelectedTag(filterModel.getTxTypeList().get(0));
                typeModule.setType(ModuleType.GRID);
                // Multi-select lets several types be submitted; buildSeriesParams comma-joins
                // them.
                typeModule.setMultiSelect(true);
                modules.add(typeModule);
                
                FilterModule priceModule = new FilterModule();
                priceModule.setName("价格");
                priceModule.setTags(filterModel.getTxPriceList());
                priceModule.setType(ModuleType.RANGE);
                modules.add(priceModule);
                
                
                FilterModule sortModule = new FilterModule();
                sortModule.setName("排序");
                sortModule.setTags(filterModel.getTxSortList());
                sortModule.setSelectedTag(filterModel.getTxSortList().get(0));
                sortModule.setType(ModuleType.GRID);
                modules.add(sortModule);
                seriesFilterPopup.setModules(modules);
            }
            popup = seriesFilterPopup;
        } else if (TravelTab.WORKS == currentTab) {
            Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_ZPSX","旅拍列表_作品筛选",null);
        	
        	if (worksFilterPopup == null) {
                worksFilterPopup = new FilterPopupWindow(this);
                worksFilterPopup.setWidth(LayoutParams.MATCH_PARENT);
                worksFilterPopup.setHeight(DensityUtil.dip2px(this, 400.0f));
                worksFilterPopup.setOutsideTouchable(true);
                worksFilterPopup.setFocusable(true);
                worksFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        popupBg.setVisibility(View.GONE);
                    }
                });
                worksFilterPopup.setOnFilterSubmitListener(new OnFilterSubmitListener() {
                    
                    @Override
                    public void onFilterSubmit(List<ArrayList<SearchTag>> models) {
                        // The first list is taken as the feature tags and the first tag of the
                        // second list as worksType.
                        if (models != null && !models.isEmpty()) {
                            worksFeatureTags = models.get(0);
                            worksType = models.get(1).get(0).getUrl();
                        }
                        worksList.clear();
                        notifyAdapters();
                        // true resets the loader and the parameter model, so the works list
                        // restarts from the first page.
                        loadWorksPage(true);
                        
                        StringBuffer sb = new StringBuffer();
                        if(models.get(0) != null && models.get(0).size() > 0 && models.get(0).get(0) != null){
                            sb.append(models.get(0).get(0).getName());
	                    }
                        
                        if(models.get(1) != null && models.get(1).size() > 0 && models.get(1).get(0) != null){
	                       	sb.append("|").append(models.get(1).get(0).getName());
	                    }
                      
                        Map<String,String> maps = new HashMap<String,String>();
                        maps.put("option", sb.toString());
                        Analytics.onEventWithParams(TravelMainActivity.this,"旅拍列表","B_LvPai_List_ZPSX_Ok_Order","旅拍列表_作品筛选_确定",maps);

                    }
                });
                List<FilterModule> modules = new ArrayList<FilterModule>();
                FilterModule destModule = new FilterModule();
                destModule.setName("目的地");
                destModule.setTags(filterModel.getZpDestList());
                destModule.setSelectedTag(filterModel.getZpDestList().get(0));
                destModule.setType(ModuleType.GRID);
                modules.add(destModule);

                FilterModule pageTypeModule = new FilterModule();
                pageTypeModule.setName("作品类型");
                pageTypeModule.setTags(filterModel.getZpPageTypeList());
                pageTypeModule.setSelectedTag(filterModel.getZpPageTypeList().get(0));
                pageTypeModule.setType(ModuleType.GRID);
                modules.add(pageTypeModule);

                worksFilterPopup.setModules(modules);
            }
        	popup = worksFilterPopup;
        }
        
        // popup stays null only when currentTab matches none of the three tabs; otherwise the
        // dimming view is shown before the popup drops down from the sticky filter button.
        if (popup != null) {
            popupBg.setVisibility(View.VISIBLE);
            popup.showAsDropDown(stickyFilter, 0, 0);
        }
    }

    /**
     * Serializable so it can be passed as the select_tab extra that initView reads.
     */
    public static enum TravelTab implements Serializable {
        SERIES,
        WORKS,
        BIZ
    }
    
    /**
     * Reads worksList directly instead of holding its own items, so appends and clears show up
     * after notifyDataSetChanged.
     */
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
            // Row position doubles as the item id.
            return position;
        }

        /**
         * Recycles rows through a view holder stored in the row's tag, inflating and looking up
         * views only for a new row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WorksViewHolder holder;
            if (convertView == null) {
                holder = new WorksViewHolder();
                convertView = LayoutInflater.from(TravelMainActivity.this).inflate(
                        R.layout.travel_works_list_item_layout, null);
                holder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
                holder.viewLayout = convertView.findViewById(R.id.view_layout);
                holder.destLayout = convertView.findViewById(R.id.dest_layout);
                holder.viewCountText = (TextView) convertView.findViewById(R.id.view_num);
                holder.destText = (TextView) convertView.findViewById(R.id.tv_dest);
                holder.coverView = convertView.findViewById(R.id.cover);
                
                convertView.setTag(holder);
            } else {
                holder = (WorksViewHolder) convertView.getTag();
            }
            
            final TravelWorksModel model = worksList.get(position);
            if (model != null) {
                holder.coverImage.displayImage(model.getImage());
                // The view-count badge is hidden when the count is empty or "0".
                if (!model.getVisitCount().isEmpty() && !model.getVisitCount().equals("0")) {
                    holder.viewLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.viewLayout.setVisibility(View.GONE);
                }
                // The destination badge is hidden when the destination is null or empty.
                if (TextUtils.isEmpty(model.getTravelDest())) {
                    holder.destLayout.setVisibility(View.GONE);
                } else {
                    holder.destLayout.setVisibility(View.VISIBLE);
                }
                
                holder.viewCountText.setText(model.getVisitCount());
                holder.destText.setText(model.getTravelDest());
                // The listener is recreated on every bind, so a recycled row opens its current
                // model and position rather than the ones it was first built for.
                convertView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	Analytics.onEvent(TravelMainActivity.this,"旅拍列表","B_LvPai_List_ItemZP","旅拍列表_item_作品");
                    	
                        Intent intent = new Intent(TravelMainActivity.this, TravelWorksDetailActivity.class);
                        intent.putExtra("album_id", model.getAlbumId());
                        intent.putExtra("biz_id", model.getBizId());
                        intent.putExtra("album_name", model.getName());
                        intent.putExtra("biz_name", model.getBizName());
                        intent.putExtra("position", position);
                        // Passes the shared parameter model, which holds the current page and the
                        // loaded works list recorded by showWorksList.
                        intent.putExtra("param", worksParam);
                        intent.putExtra("cover", model.getImage());
                        jumpActivity(intent);
                    }
                });
            }
            return convertView;
        }
        
        /**
         * Caches the row's subviews so getView skips repeated findViewById calls on recycled rows.
         */
        class WorksViewHolder {
            DxlImageLayout coverImage;
            View coverView;
            View viewLayout;
            View destLayout;
            TextView viewCountText;
            TextView destText;
        }
        
    }
}
