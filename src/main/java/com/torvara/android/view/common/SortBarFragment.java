/*
 * Renders a three-tab filter bar above a search result list and runs its drop-down popups for the
 * hotel, wedding and hunqing pages, picked by pageType. The shared SearchFilterState and the
 * page's search-parameter object hold the selections; popups write into them and then call
 * filterListener.onFilterChanged so the host reloads its list. createContentView inflates the bar,
 * restores labels from the shared state and starts loadFilterData. Tab clicks are only bound once
 * that tag request succeeds, and each tab tap either closes the open popup or builds a fresh one
 * in the single popupWindow field. Picking another page's category resets state and broadcasts the
 * new page type on the "change_sort_fragment" hub.
 */
package com.torvara.android.view.common;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.widget.DxlFilterView;
import com.torvara.android.widget.DxlSliderRangeBar;
import com.torvara.android.widget.DxlSortTextView;
import com.torvara.android.widget.RelationFilterView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.ChildNodeAdapter;
import unnamed.EventTracker;
import unnamed.SearchFilterState;
import unnamed.HotelSearchParams;
import unnamed.HubObserver;
import unnamed.CelebrationSearchState;
import unnamed.ListUtils;
import unnamed.ModelRegistry;
import unnamed.NumberUtils;
import unnamed.ObserverHub;
import unnamed.ParentNodeAdapter;
import unnamed.RequestConfig;
import unnamed.ResultCode;
import unnamed.HomeApi;
import unnamed.DebouncedClickListener;
import unnamed.BizSearchState;

/**
 * Only one popup exists at a time in popupWindow, and every popup is anchored under sortText1 at
 * full width, whichever tab opened it.
 */
public class SortBarFragment extends com.torvara.android.BaseFragment implements View.OnClickListener {
    /**
     * Region tab; its label mirrors filterManager's selected-hotel list.
     */
    private DxlSortTextView sortText1;
    /**
     * Category tab; its label shows the chosen type or style, or an "all" label when none is set.
     */
    private DxlSortTextView sortText2;
    /**
     * Sort and filter tab; "筛选" on the hotel page and "智能排序" otherwise until a sort is confirmed.
     */
    private DxlSortTextView sortText3;
    /**
     * Compared against "hotel", "wedding" and "hunqing" throughout; any other value leaves most
     * branches untaken, so it must be set before the view is created.
     */
    private String pageType = "";
    HotelSearchParams hotelParams;
    BizSearchState weddingParams;
    CelebrationSearchState hunqingParams;
    /**
     * Price slider indexes from the last range change; -1 on both means no range chosen, which is
     * the value resetFilters writes back.
     */
    protected int priceMinIndex = -1;
    protected int priceMaxIndex = -1;
    /**
     * Tag groups keyed by server group name, swapped in from filterManager once the tag request
     * returns.
     */
    private HashMap<String, ArrayList<SearchTag>> weddingFilters;
    private HashMap<String, ArrayList<SearchTag>> hotelFilters;
    private HashMap<String, ArrayList<SearchTag>> hunqingFilters;
    private ArrayList<SearchTag> currentRegionTags;
    private ArrayList<SearchTag> bizTypeTags;
    /**
     * Region selection handed to the region popup as its checked state; rebuilt from filterManager
     * on each tab click.
     */
    private ArrayList<SearchTag> selectedRegions;
    /**
     * After a sort is tapped, at most one of selectedPriceSorts and selectedDeskSorts holds a tag;
     * the other is cleared, and the Done button labels the tab from whichever is filled.
     */
    private ArrayList<SearchTag> selectedPriceSorts;
    private ArrayList<SearchTag> selectedDeskSorts;
    /**
     * Desk-count selection for the hotel page, copied from filterManager's selected-region list
     * when the sort tab opens.
     */
    private ArrayList<SearchTag> selectedDeskCounts;
    private SearchFilterState filterManager;
    private LoadCallback loadCallback;
    private PopupWindow popupWindow;
    private FilterChangeListener filterListener;
    private View rootView;
    private DxlSliderRangeBar priceSliderBar;
    private DxlFilterView sortFilterView;
    private DxlFilterView bizTypeFilterView;
    private DxlFilterView deskCountFilterView;
    /**
     * Options for the sort list, built per page in loadFilterData; the first entry is treated as
     * the default in resetFilters and showSortFilter.
     */
    private ArrayList<SearchTag> sortTags;
    private ArrayList<SearchTag> deskCountTags;
    /**
     * Display labels for the price slider, produced by buildPriceList plus a "￥0" head and a "+"
     * tail.
     */
    private List<String> priceLabels;
    /**
     * Passed to RelationFilterView.showLeftListview so the host can hide the parent-group column
     * of the category popup.
     */
    private boolean leftListEnabled = true;

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setFilterListener(FilterChangeListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Fields used by the popups start as empty containers so they are not null before
     * loadFilterData replaces them.
     */
    public SortBarFragment() {
        weddingFilters = new HashMap<String, ArrayList<SearchTag>>();
        hotelFilters = new HashMap<String, ArrayList<SearchTag>>();
        hunqingFilters = new HashMap<String, ArrayList<SearchTag>>();
        currentRegionTags = new ArrayList<>();
        bizTypeTags = new ArrayList<>();
        // A no-op callback is installed so loadFilterData can always call onLoaded or onFailed
        // even if the host never sets one.
        loadCallback = new LoadCallback() {
            @Override
            public void onLoaded(String s) {
            }

            @Override
            public void onFailed() {
            }
        };
        // Search-parameter objects are fetched from ModelRegistry by fixed keys, so this fragment
        // mutates the same instances other screens read.
        hotelParams = (HotelSearchParams) ModelRegistry.getByKey("21");
        weddingParams = (BizSearchState) ModelRegistry.getByKey("81");
        hunqingParams = (CelebrationSearchState) ModelRegistry.getByKey("88");

    }

    @Override
    public Object getAnalyticsScreenName() {
        return "SortBarFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Analytics is switched off before super.onCreate runs, so the base class starts up with
        // it already disabled.
        disableAnalytics();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.sort_bar_layout, null);
        filterManager = (SearchFilterState) ModelRegistry.getByKey("12");
        // closeListener lets other components close an open popup through the
        // "close_sort_bar_filter" hub; onDestroy removes it again.
        ObserverHub.getInstance("close_sort_bar_filter").addObserver(closeListener);
        sortText1 = (DxlSortTextView) rootView.findViewById(R.id.sortText1);
        sortText2 = (DxlSortTextView) rootView.findViewById(R.id.sortText2);
        sortText3 = (DxlSortTextView) rootView.findViewById(R.id.sortText3);
        updateRegionLabel();
        // The category tab first shows the first selected-wedding tag, if any; updateCategoryLabel
        // below may overwrite it for the current page.
        ArrayList<SearchTag> searchTags = filterManager.getSelectedWedding();
        if (!searchTags.isEmpty()) {
            sortText2.setText(searchTags.get(0).getName());
        }
        updateCategoryLabel();
        updateFilterLabel();
        // Click listeners are not bound here; loadFilterData binds them only after the tag data
        // arrives, because the popups read lists that the response fills.
        loadFilterData();
        return rootView;
    }

    /**
     * Labels the region tab from filterManager.getSelectedHotel on every page: two or more tags
     * show "多商区", one tag shows its name, and an empty list shows the page's "all" label.
     */
    private void updateRegionLabel() {
        if (pageType.equals("hotel")) {
            ArrayList<SearchTag> searchTags = filterManager.getSelectedHotel();
            if (!searchTags.isEmpty()) {
                if (searchTags.size() > 1) {
                    sortText1.setText("多商区");
                } else if (searchTags.get(0).getName().equals("全部地区")) {
                    filterManager.getSelectedHotel().set(0, new SearchTag("", "全部地区", "", ""));
                    sortText1.setText("全部地区");
                } else sortText1.setText(searchTags.get(0).getName());
            } else {
                sortText1.setText("全部地区");
            }
        } else {
            ArrayList<SearchTag> searchTags = filterManager.getSelectedHotel();
            if (!searchTags.isEmpty()) {
                if (searchTags.size() > 1) {
                    sortText1.setText("多商区");
                } else if (searchTags.get(0).getName().equals("不限")) {
                    filterManager.getSelectedHotel().set(0, new SearchTag("", "不限", "", ""));

                    sortText1.setText("不限");
                } else sortText1.setText(searchTags.get(0).getName());
            } else {
                sortText1.setText("不限");
            }
        }
    }

    /**
     * Sets the category label from the current page's parameter object, falling back to an "all
     * types" or "all styles" label when nothing is chosen.
     */
    private void updateCategoryLabel() {
        if (pageType.equals("hotel")) {

            // Any missing piece, such as no filterManager, no "class" group or no brand tag, gives
            // "全部类型".
            if (filterManager == null || filterManager.getWeddingTags() == null ||
                    !filterManager.getWeddingTags().containsKey("class") || filterManager.getWeddingTags().get("class").size() <= 0
                    || hotelParams.brandTags == null || hotelParams.brandTags.size() <= 0) {
                sortText2.setText("全部类型");
            } else {
                ArrayList<SearchTag> tagList = filterManager.getWeddingTags().get("class");
                // The brand name is shown only if some "class" tag has the same name; if none
                // matches, the label keeps whatever text it had before this call.
                for (int i = 0; i < tagList.size(); i++) {
                    if (!TextUtils.isEmpty(hotelParams.brandTags.get(0).getName())) {
                        if (tagList.get(i).getName().equals(hotelParams.brandTags.get(0).getName())) {
                            sortText2.setText(hotelParams.brandTags.get(0).getName());
                            break;
                        }
                    }
                }
            }

        } else if (pageType.equals("wedding")) {

            // Wedding reads its chosen style from historyTags and hunqing reads it from
            // filterTags; a chosen tag with an empty name leaves the label as it was.
            if (weddingParams.historyTags == null || weddingParams.historyTags.size() <= 0) {
                sortText2.setText("全部风格");
            } else if (!TextUtils.isEmpty(weddingParams.historyTags.get(0).getName())) {
                sortText2.setText(weddingParams.historyTags.get(0).getName());
            }
        } else if (pageType.equals("hunqing")) {
            if (hunqingParams.filterTags == null || hunqingParams.filterTags.size() <= 0) {
                sortText2.setText("全部风格");
            } else if (!TextUtils.isEmpty(hunqingParams.filterTags.get(0).getName())) {
                sortText2.setText(hunqingParams.filterTags.get(0).getName());
            }
        }
    }

    /**
     * Hotel uses the sort tab as a general filter entry ("筛选"), while the other pages start with
     * the smart-sort label.
     */
    private void updateFilterLabel() {
        if (pageType.equals("hotel")) {
            sortText3.setText("筛选");
        } else {
            sortText3.setText("智能排序");
        }
    }

    /**
     * Called only from the tag-request success path, so taps made before data is loaded do
     * nothing.
     */
    private void bindSortClicks() {
        sortText1.setOnClickListener(this);
        sortText2.setOnClickListener(this);
        sortText3.setOnClickListener(this);
    }

    /**
     * Requests the city's search tags through a cached HomeApi call, then builds every list the
     * popups need for the current page.
     */
    private void loadFilterData() {

        // These two lists are created before the request so onClick can use them even if the
        // response is slow.
        selectedRegions = new ArrayList<>();
        selectedDeskCounts = new ArrayList<>();
        new HomeApi(new RequestConfig.RequestOptions().enableCache().build()).searchTags(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                try {
                    selectedDeskSorts = new ArrayList<>();
                    selectedPriceSorts = new ArrayList<>();
                    // An empty sort order defaults to "0", which selects index 0 ("全部商户") of
                    // bizTypeTags in showSortFilter.
                    filterManager.setSortOrder(TextUtils.isEmpty(filterManager.getSortOrder()) ? "0" : filterManager.getSortOrder());
                    // hotelFilters reads getWeddingTags, weddingFilters reads getHotelTags and
                    // hunqingFilters reads getPriceTags; the rest of the class keeps these
                    // pairings.
                    hotelFilters = filterManager.getWeddingTags();
                    weddingFilters = filterManager.getHotelTags();
                    hunqingFilters = filterManager.getPriceTags();

                    bizTypeTags = new ArrayList<>();

                    // Each group gets an "all" tag at its head unless its first tag already has
                    // that name, so repeated loads do not stack duplicates; a missing group or an
                    // empty list throws and ends in onFailed.
                    if (!hotelFilters.get("regions").get(0).getName().equals("全部地区")) {
                        hotelFilters.get("regions").add(0, new SearchTag("0", "全部地区", "", "hotel"));
                    }

                    if (!hotelFilters.get("class").get(0).getName().equals("全部类型")) {
                        hotelFilters.get("class").add(0, new SearchTag("0", "全部类型", "", "hotel"));
                    }

                    if (!weddingFilters.get("region").get(0).getName().equals("不限")) {
                        weddingFilters.get("region").add(0, new SearchTag("0", "不限", "", "wedding"));
                    }

                    if (!weddingFilters.get("feature").get(0).getName().equals("全部风格")) {
                        weddingFilters.get("feature").add(0, new SearchTag("0", "全部风格", "", "wedding"));
                    }

                    // The hunqing groups are checked for null, so a response without them still
                    // succeeds for the other pages.
                    if (hunqingFilters != null) {
                        if (hunqingFilters.get("region") != null) {
                            if (!hunqingFilters.get("region").get(0).getName().equals("不限")) {
                                hunqingFilters.get("region").add(0, new SearchTag("0", "不限", "", "hunqing"));
                            }
                        }

                        if (hunqingFilters.get("style") != null) {
                            if (!hunqingFilters.get("style").get(0).getName().equals("全部风格")) {
                                hunqingFilters.get("style").add(0, new SearchTag("0", "全部风格", "", "hunqing"));
                            }
                        }
                    }

                    if (pageType.equals("hotel")) {
                        // Each page seeds its region selection with its own "all" tag and offers
                        // the same two merchant types, whose url "0" or "1" doubles as the list
                        // index stored as sort order.
                        selectedRegions.add(0, new SearchTag("0", "全部地区", "", "hotel"));
                        bizTypeTags.add(new SearchTag("", "全部商户", "0", "hotel"));
                        bizTypeTags.add(new SearchTag("", "有优惠的商户", "1", "hotel"));
                        // Example: if buildPriceList gives ["￥100","￥500","￥1000"], adding "￥0" at
                        // the head and "￥1000+" at the tail and then removing the old last value
                        // leaves ["￥0","￥100","￥500","￥1000+"]; if it gives none, the result is
                        // ["￥0+"].
                        priceLabels = buildPriceList("prices");
                        priceLabels.add(0, "￥0");
                        priceLabels.add(priceLabels.get(priceLabels.size() - 1) + "+");
                        priceLabels.remove(priceLabels.size() - 2);

                        // Inserts with shifting indexes: after the first three adds the list is
                        // [筛选, 价格降序, 价格升序]; add(1, id 3) and add(2, id 4) make it [筛选, 桌数从高到低,
                        // 桌数从低到高, 价格降序, 价格升序]. The ids matter because showSortFilter treats ids
                        // above 2 as desk sorts.
                        sortTags = new ArrayList<>();
                        sortTags.add(0, new SearchTag("0", "筛选", "", "hotel"));
                        sortTags.add(1, new SearchTag("1", "价格降序", "desc", "hotel"));
                        sortTags.add(2, new SearchTag("2", "价格升序", "asc", "hotel"));
                        sortTags.add(1, new SearchTag("3", "桌数从高到低", "desc", "hotel"));
                        sortTags.add(2, new SearchTag("4", "桌数从低到高", "asc", "hotel"));

                        // Hotel starts with "筛选" as the chosen sort; wedding and hunqing leave
                        // both sort lists empty, so showSortFilter falls back to sortTags.get(0).
                        selectedPriceSorts.add(0, sortTags.get(0));
                        // Desk-count options come from the "desks" group with a "不限桌数" head added
                        // when absent.
                        deskCountTags = hotelFilters.get("desks");
                        if (!deskCountTags.get(0).getName().equals("不限桌数")) {
                            deskCountTags.add(0, new SearchTag("", "不限桌数", "", "hotel"));
                        }
                    } else if (pageType.equals("wedding")) {
                        selectedRegions.add(0, new SearchTag("0", "不限", "", "wedding"));
                        bizTypeTags.add(new SearchTag("", "全部商户", "0", "wedding"));
                        bizTypeTags.add(new SearchTag("", "有优惠的商户", "1", "wedding"));
                        priceLabels = buildPriceList("price");
                        priceLabels.add(0, "￥0");
                        priceLabels.add(priceLabels.get(priceLabels.size() - 1) + "+");
                        priceLabels.remove(priceLabels.size() - 2);
                        sortTags = new ArrayList<>();
                        // Wedding sort urls are the "Price_DESC" and "Price_ASC" strings, which
                        // showSortFilter copies into weddingParams.smartSubtype.
                        sortTags.add(0, new SearchTag("0", "智能排序", "", "wedding"));
                        sortTags.add(1, new SearchTag("1", "价格降序", "Price_DESC", "wedding"));
                        sortTags.add(2, new SearchTag("2", "价格升序", "Price_ASC", "wedding"));
                    } else if (pageType.equals("hunqing")) {
                        sortTags = new ArrayList<>();
                        selectedRegions.add(0, new SearchTag("0", "不限", "", "hunqing"));
                        bizTypeTags.add(new SearchTag("", "全部商户", "0", "hunqing"));
                        bizTypeTags.add(new SearchTag("", "有优惠的商户", "1", "hunqing"));
                        priceLabels = buildPriceList("price");
                        priceLabels.add(0, "￥0");
                        priceLabels.add(priceLabels.get(priceLabels.size() - 1) + "+");
                        priceLabels.remove(priceLabels.size() - 2);
                        // Hunqing sort options come straight from the server "sort" group; if that
                        // group is absent, sortTags stays empty.
                        ArrayList<SearchTag> sortTagList = hunqingFilters.get("sort");
                        if (sortTagList != null) {
                            for (SearchTag tag : sortTagList) {
                                sortTags.add(tag);
                            }
                        }
                    }

                    bindSortClicks();
                    // onLoaded always receives an empty string; the host only learns that loading
                    // finished.
                    loadCallback.onLoaded("");

                    // Runs again now that the "class" group is present, since the call in
                    // createContentView may have fallen back to "全部类型".
                    updateCategoryLabel();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadCallback.onFailed();
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                loadCallback.onFailed();
            }
        }, AppConfig.getCurrentCity().getShortName());

    }

    /**
     * Toggles the region popup: if a popup is showing it is only dismissed, otherwise a list of
     * the page's region tags is shown with lastTagList checked.
     */
    private void showRegionFilter(ArrayList<SearchTag> lastTagList) {
        if (popupWindow != null && ((popupWindow != null && popupWindow.isShowing()) || popupWindow == null)) {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        } else {
            // The tab stays highlighted until the popup's dismiss listener clears it.
            sortText1.setSelected(true);
            DxlFilterView regionFilterView = new DxlFilterView(activity);
            if (pageType.equals("hotel")) {
                currentRegionTags = hotelFilters.get("regions");
            } else if (pageType.equals("wedding")) {
                currentRegionTags = weddingFilters.get("region");
            } else if (pageType.equals("hunqing")) {
                currentRegionTags = hunqingFilters.get("region");
            }
            regionFilterView._init(currentRegionTags, lastTagList);
            regionFilterView.setOnSelectedListener(new DxlFilterView.FilterSelectListener() {
                @Override
                public void onCoverClick() {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public void onTagSelected(SearchTag markTag) {
                    popupWindow.dismiss();
                    ArrayList<SearchTag> regionTagList = new ArrayList<>();
                    regionTagList.add(markTag);
                    filterManager.setSelectedHotel(regionTagList);
                    if (pageType.equals("hotel")) {
                        // On the hotel page, "全部地区" clears smartTags in place rather than storing
                        // the "all" tag as a filter.
                        if (markTag.getName().equals("全部地区")) {
                            hotelParams.smartTags.clear();
                        } else {
                            hotelParams.smartTags = regionTagList;
                        }

                        filterListener.onFilterChanged();
                        // Only the hotel page sends an analytics event, built from the updated
                        // hotelParams.
                        trackFilterOption("HotelList_Filter_item1", "酒店_列表_筛选条件1", hotelParams);
                    } else if (pageType.equals("wedding")) {
                        weddingParams.filterTags = regionTagList;
                        filterListener.onFilterChanged();
                    } else if (pageType.equals("hunqing")) {
                        hunqingParams.searchTags = regionTagList;
                        filterListener.onFilterChanged();
                    }
                    sortText1.setText(markTag.getName());
                }
            });

            // Any leftover popup is closed before the field is replaced, so only one window stays
            // attached.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            popupWindow = new PopupWindow(regionFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(sortText1);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sortText1.setSelected(false);
                }
            });
        }
    }

    /**
     * Shows a two-level picker: parent rows for the hotel, wedding and hunqing groups and child
     * rows for the current page's types or styles.
     */
    private void showCategoryFilter() {
        if (popupWindow != null && ((popupWindow != null && popupWindow.isShowing()) || popupWindow == null)) {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        } else {
            sortText2.setSelected(true);
            RelationFilterView filterView = new RelationFilterView(activity);
            // A LinkedHashMap keeps insertion order, so hotel is parent 0, wedding 1 and hunqing
            // 2, matching the setData values below; the hunqing row is added only when its style
            // list is non-empty.
            LinkedHashMap<String, ArrayList<SearchTag>> fatherNodes = new LinkedHashMap<>();
            fatherNodes.put("婚宴酒店", hotelFilters.get("class"));
            fatherNodes.put("婚纱摄影", weddingFilters.get("feature"));
            if (hunqingFilters != null && hunqingFilters.get("style") != null && !hunqingFilters.get("style").isEmpty()) {
                fatherNodes.put("婚礼策划", hunqingFilters.get("style"));
            }

            ParentNodeAdapter parentAdapter = new ParentNodeAdapter(activity, fatherNodes);
            List<SearchTag> childrenNodes = new ArrayList<SearchTag>();
            // The highlighted child index defaults to 0, the "all" entry, unless the loop below
            // finds the page's current choice.
            filterManager.setCount(0);
            List<SearchTag> childNodesTemp = new ArrayList<SearchTag>();
            if (this.pageType.equals("wedding")) {
                ArrayList<SearchTag> tmps = weddingFilters.get("feature");
                childrenNodes.addAll(weddingFilters.get("feature"));
                parentAdapter.setData(1);
                // Example: if weddingParams.historyTags holds a tag named like the third "feature"
                // entry, count becomes 2 and that child row is highlighted.
                if (weddingParams.historyTags != null && weddingParams.historyTags.size() > 0) {
                    for (SearchTag st : tmps) {
                        if (st.getName().equals(weddingParams.historyTags.get(0).getName())) {
                            filterManager.setCount(tmps.indexOf(st));
                            break;
                        }
                    }

                }
            } else if (this.pageType.equals("hotel")) {
                ArrayList<SearchTag> tmps = hotelFilters.get("class");
                childrenNodes.addAll(hotelFilters.get("class"));
                parentAdapter.setData(0);
                if (hotelParams.brandTags != null && hotelParams.brandTags.size() > 0) {
                    for (SearchTag st : tmps) {
                        if (st.getName().equals(hotelParams.brandTags.get(0).getName())) {
                            filterManager.setCount(tmps.indexOf(st));
                            break;
                        }
                    }

                }
            } else if (this.pageType.equals("hunqing")) {
                ArrayList<SearchTag> tmps = hunqingFilters.get("style");
                if (tmps != null) {
                    childrenNodes.addAll(hunqingFilters.get("style"));
                }

                parentAdapter.setData(2);
                if (tmps != null && hunqingParams.filterTags != null && hunqingParams.filterTags.size() > 0) {
                    for (SearchTag st : tmps) {
                        if (st.getName().equals(hunqingParams.filterTags.get(0).getName())) {
                            filterManager.setCount(tmps.indexOf(st));
                            break;
                        }
                    }

                }
            }
            ChildNodeAdapter childAdapter = new ChildNodeAdapter(activity, childrenNodes);
            childAdapter.setData(filterManager.getCount());
            filterView.setAdapters(parentAdapter, childAdapter);
            filterView.setRelationSelectListener(new RelationFilterView.RelationSelectListener() {
                @Override
                public void onRelationSelected(Object relationTag, int position) {
                    SearchTag tag = (SearchTag) relationTag;
                    ArrayList<SearchTag> tags = new ArrayList<>();
                    tags.add(tag);
                    if (pageType.equals("hotel")) {
                        if (tag.getType().equals("hotel")) {
                            popupWindow.dismiss();
                            sortText2.setText(tag.getName());
                            // "全部类型" clears brandTags in place instead of storing the sentinel as
                            // a filter.
                            if (((SearchTag) relationTag).getName().equals("全部类型")) {
                                hotelParams.brandTags.clear();
                            } else {
                                hotelParams.brandTags = tags;
                            }
                            // The chosen position is stored in filterManager, where the next
                            // opening of this popup reads it back when the page's type or style is
                            // not matched.
                            filterManager.setCount(position);
                            filterListener.onFilterChanged();

                            trackFilterOption("HotelList_Filter_item2", "酒店_列表_筛选条件2", hotelParams);

                        } else if (tag.getType().equals("wedding")) {
                            // Moving from hotel to wedding resets wedding parameters through
                            // filterManager and carries the keyword over via
                            // hotelParams.saveKeyword.
                            filterManager.reset("clean_wedding_allparams");
                            filterManager.setCount(position);
                            popupWindow.dismiss();
                            hotelParams.saveKeyword("save_keword");
                            weddingParams.historyTags = tags;
                            filterListener.onFilterChanged();
                            ObserverHub.getInstance("change_sort_fragment").notifyObservers("wedding");
                        } else if (tag.getType().equals("hunqing")) {
                            // Moving to hunqing resets all three parameter objects before the new
                            // style is assigned.
                            hunqingParams.reset("clean_wedding_allparams");
                            hotelParams.reset("clean_params");
                            weddingParams.reset("search");
                            filterManager.setCount(position);
                            popupWindow.dismiss();
                            hotelParams.saveKeyword("save_keword");
                            hunqingParams.filterTags = tags;
                            filterListener.onFilterChanged();
                            ObserverHub.getInstance("change_sort_fragment").notifyObservers("hunqing");
                        }
                    } else if (pageType.equals("wedding")) {
                        if (tag.getType().equals("wedding")) {
                            popupWindow.dismiss();
                            sortText2.setText(tag.getName());
                            filterManager.setCount(position);
                            weddingParams.historyTags = tags;
                            filterListener.onFilterChanged();
                        } else if (tag.getType().equals("hotel")) {
                            // Moving to hotel resets the price and region state in filterManager
                            // as well; the new brand tag is assigned after the broadcast.
                            hotelParams.reset("clean_params");
                            weddingParams.reset("search");
                            filterManager.reset("clean_price_region");
                            filterManager.setCount(position);
                            popupWindow.dismiss();
                            weddingParams.saveKeyword("save_keword");
                            filterListener.onFilterChanged();
                            ObserverHub.getInstance("change_sort_fragment").notifyObservers("hotel");
                            hotelParams.brandTags = tags;
                        } else if (tag.getType().equals("hunqing")) {
                            hunqingParams.reset("clean_wedding_allparams");
                            hotelParams.reset("clean_params");
                            weddingParams.reset("search");
                            filterManager.setCount(position);
                            popupWindow.dismiss();
                            weddingParams.saveKeyword("save_keword");
                            hunqingParams.filterTags = tags;
                            filterListener.onFilterChanged();
                            ObserverHub.getInstance("change_sort_fragment").notifyObservers("hunqing");
                        }
                    } else if (pageType.equals("hunqing")) {
                        if (tag.getType().equals("hunqing")) {
                            popupWindow.dismiss();
                            sortText2.setText(tag.getName());
                            filterManager.setCount(position);
                            hunqingParams.filterTags = tags;
                            filterListener.onFilterChanged();
                        } else if (tag.getType().equals("hotel")) {
                            hotelParams.reset("clean_params");
                            weddingParams.reset("search");
                            filterManager.reset("clean_price_region");
                            filterManager.setCount(position);
                            popupWindow.dismiss();
                            hunqingParams.saveKeyword("save_keword");
                            filterListener.onFilterChanged();
                            ObserverHub.getInstance("change_sort_fragment").notifyObservers("hotel");
                            hotelParams.brandTags = tags;
                        } else if (tag.getType().equals("wedding")) {
                            hotelParams.reset("clean_params");
                            weddingParams.reset("search");
                            filterManager.reset("clean_wedding_allparams");
                            filterManager.setCount(position);
                            popupWindow.dismiss();
                            hunqingParams.saveKeyword("save_keword");
                            weddingParams.historyTags = tags;
                            filterListener.onFilterChanged();
                            ObserverHub.getInstance("change_sort_fragment").notifyObservers("wedding");
                        }
                    }
                }

                @Override
                public void onCoverClick() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // Applied before the popup is created so the left group column is shown or hidden from
            // the first frame.
            filterView.showLeftListview(leftListEnabled);
            popupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background plus setFocusable(true) makes this popup take focus and lets it close
            // on outside touches and the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(sortText1);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sortText2.setSelected(false);
                }
            });
        }
    }

    /**
     * Builds the combined sort and filter panel: sort list, price slider, merchant-type list and,
     * on the hotel page, desk counts, with Done and Reset buttons. Values picked here are written
     * to the parameter objects right away; Done only notifies the host.
     */
    private void showSortFilter(final ArrayList<SearchTag> lastTags) {
        if (popupWindow != null && ((popupWindow != null && popupWindow.isShowing()) || popupWindow == null)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            sortText3.setSelected(true);
            sortFilterView = new DxlFilterView(activity);
            // With no sort chosen yet, the first sort option is shown as checked; otherwise the
            // list handed in by onClick is.
            if (selectedDeskSorts.size() == 0 && selectedPriceSorts.size() == 0 && !sortTags.isEmpty()) {
                sortFilterView._init(sortTags, sortTags.get(0));
            } else {
                sortFilterView._init(sortTags, lastTags);

            }
            sortFilterView.setIsShowDividerView(View.GONE);

            sortFilterView.setOnSelectedListener(new DxlFilterView.FilterSelectListener() {
                @Override
                public void onCoverClick() {

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public void onTagSelected(SearchTag tag) {
                    // ids above 2 are desk-count sorts, the rest are price sorts
                    if (NumberUtils.parseInt(tag.getId()) > 2) {
                        selectedDeskSorts.clear();
                        selectedPriceSorts.clear();
                        selectedDeskSorts.add(0, tag);
                    } else {
                        selectedPriceSorts.clear();
                        selectedDeskSorts.clear();
                        selectedPriceSorts.add(0, tag);
                    }

                    ArrayList<SearchTag> tags = (ArrayList<SearchTag>) lastTags.clone();
                    tags.clear();
                    tags.add(tag);

                    // Hotel routes the tag url by name: desk sorts go to dateRange, price sorts to
                    // filterValue, "筛选" clears both, so only one sort field is set at a time.
                    if (pageType.equals("hotel")) {
                        if (tag.getName().contains("桌数")) {
                            hotelParams.dateRange = tag.getUrl();
                            hotelParams.filterValue = "";
                        } else if (tag.getName().contains("价格")) {
                            hotelParams.filterValue = tag.getUrl();
                            hotelParams.dateRange = "";
                        } else if (tag.getName().contains("筛选")) {
                            hotelParams.filterValue = "";
                            hotelParams.dateRange = "";
                        }
                        sortFilterView.notifyDataChanged(tag);
                    } else if (pageType.equals("wedding")) {
                        // Wedding does the same with smartType for desk sorts and smartSubtype for
                        // price sorts; "智能" clears both.
                        if (tag.getName().contains("桌数")) {
                            weddingParams.smartType = tag.getUrl();
                            weddingParams.smartSubtype = "";
                        } else if (tag.getName().contains("价格")) {
                            weddingParams.smartSubtype = tag.getUrl();
                            weddingParams.smartType = "";
                        } else if (tag.getName().contains("智能")) {
                            weddingParams.smartSubtype = "";
                            weddingParams.smartType = "";
                        }
                        sortFilterView.notifyDataChanged(tag);
                    } else if (pageType.equals("hunqing")) {
                        // Hunqing stores the tag url as sortKey whatever the name.
                        if (tag.getName().contains("智能")) {
                            hunqingParams.sortKey = tag.getUrl();
                        } else {
                            hunqingParams.sortKey = tag.getUrl();
                        }
                        sortFilterView.notifyDataChanged(tag);
                    }

                    sortFilterView.requestLayout();

                }
            });

            //init price sliderBar view
            View view = View.inflate(activity, R.layout.item_hotel_list_filter, null);
            priceSliderBar = (DxlSliderRangeBar) view.findViewById(R.id.hotel_filter_price_sliderrangebar);
            // The slider shows priceLabels; stored indexes are restored only when the low index is
            // below the high one, so the -1/-1 reset state leaves the slider at its default.
            priceSliderBar.setScaleLabels(priceLabels.toArray(new String[priceLabels.size()]));
            if (filterManager.getPriceIndex() < filterManager.getRegionIndex())
                priceSliderBar.setScaleValue(filterManager.getPriceIndex(), filterManager.getRegionIndex());
            priceSliderBar.setOnSliderRangeBarChangeListener(new DxlSliderRangeBar.OnSliderRangeBarChangeListener() {
                @Override
                public void onRangeChanged(DxlSliderRangeBar sliderRangeBar, int minIndex, int maxIndex) {
                    // A range change writes the matching slice of the page's price tags into its
                    // parameters and saves both indexes in filterManager straight away, before
                    // Done is pressed.
                    priceMinIndex = minIndex;
                    priceMaxIndex = maxIndex;
                    if (pageType.equals("hotel")) {
                        hotelParams.selectedTags = SearchFilterState.copyRange(minIndex, maxIndex, hotelFilters.get("prices"));
                    } else if (pageType.equals("wedding")) {
                        weddingParams.smartTags = SearchFilterState.copyRange(minIndex, maxIndex, weddingFilters.get("price"));
                    } else if (pageType.equals("hunqing")) {
                        hunqingParams.smartTags = SearchFilterState.copyRange(minIndex, maxIndex, hunqingFilters.get("price"));
                    }
                    filterManager.setRegionIndex(priceMaxIndex);
                    filterManager.setPriceIndex(priceMinIndex);

                }
            });

            sortFilterView.setIsShowOutsideBG(View.GONE);
            ((LinearLayout) view.findViewById(R.id.order_view)).addView(sortFilterView);
            view.requestLayout();

            bizTypeFilterView = new DxlFilterView(activity);

            // The stored sort order string is parsed as an index into bizTypeTags: "0" checks
            // "全部商户" and "1" checks "有优惠的商户"; an empty value means index 0.
            bizTypeFilterView._init(bizTypeTags, bizTypeTags.get(TextUtils.isEmpty(filterManager.getSortOrder()) ? 0 :
                    NumberUtils.parseInt(filterManager.getSortOrder())));
            bizTypeFilterView.setIsShowDividerView(View.GONE);
            bizTypeFilterView.setIsShowOutsideBG(View.GONE);
            bizTypeFilterView.setOnSelectedListener(new DxlFilterView.FilterSelectListener() {
                @Override
                public void onCoverClick() {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public void onTagSelected(SearchTag tag) {
                    if (pageType.equals("hotel")) {
                        // The merchant-type url is stored in the page's own field and echoed into
                        // filterManager's sort order, which then picks the checked row again.
                        hotelParams.destination = tag.getUrl();
                        filterManager.setSortOrder(hotelParams.destination);
                    } else if (pageType.equals("wedding")) {
                        weddingParams.keyword = tag.getUrl();
                        filterManager.setSortOrder(weddingParams.keyword);
                    } else if (pageType.equals("hunqing")) {
                        hunqingParams.smartKeyword = tag.getUrl();
                        filterManager.setSortOrder(hunqingParams.smartKeyword);
                    }
                    bizTypeFilterView.notifyDataChanged(bizTypeTags.get(TextUtils.isEmpty(filterManager.getSortOrder()) ? 0 :
                            NumberUtils.parseInt(filterManager.getSortOrder())));

                }
            });

            ((LinearLayout) view.findViewById(R.id.biz_type_view)).addView(bizTypeFilterView);
            view.requestLayout();


            // Desk counts appear only on the hotel page; the layout row is made visible here
            // before the list is added.
            if (pageType.equals("hotel")) {
                deskCountFilterView = new DxlFilterView(activity);
                deskCountFilterView.setIsShowDividerView(View.GONE);
                view.findViewById(R.id.desk_count_layout).setVisibility(View.VISIBLE);
                deskCountFilterView._init(deskCountTags, selectedDeskCounts);
                deskCountFilterView.setOnSelectedListener(new DxlFilterView.FilterSelectListener() {
                    @Override
                    public void onCoverClick() {

                    }

                    @Override
                    public void onTagSelected(SearchTag tag) {
                        ArrayList<SearchTag> deskTagList = new ArrayList<>();
                        deskTagList.add(tag);
                        // The chosen desk count is kept in filterManager's selected-region list
                        // and its name and url go into hotelParams; onClick copies that list back
                        // when the panel reopens.
                        filterManager.setSelectedRegion(deskTagList);
                        hotelParams.deskCountName = tag.getName();
                        hotelParams.sortBy = tag.getUrl();

                        deskCountFilterView.notifyDataChanged(tag);
                    }
                });
                LinearLayout deskLayout = (LinearLayout) view.findViewById(R.id.desk_count_layout);
                deskLayout.addView(deskCountFilterView);
            }
            view.requestLayout();
            View dimiss = view.findViewById(R.id.on_click_dimiss);
            // The area outside the panel gets a dimming background whose alpha is then overridden,
            // and a tap on it closes the popup through clickListener.
            dimiss.setBackgroundColor(Color.parseColor("#c0000000"));
            dimiss.getBackground().setAlpha(125);
            dimiss.invalidate();
            view.findViewById(R.id.on_click_dimiss).setOnClickListener(clickListener);
            view.findViewById(R.id.ok_tv).setOnClickListener(clickListener);
            view.findViewById(R.id.resetup_tv).setOnClickListener(clickListener);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(sortText1);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sortText3.setSelected(false);
                }
            });
        }
    }


    /**
     * Handles the panel's outside area, Done and Reset buttons through a debounced listener.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.on_click_dimiss:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.ok_tv: {
                    // Done saves the slider indexes again and relabels the sort tab, preferring a
                    // price sort over a desk sort; with neither chosen, the label stays unchanged.
                    filterManager.setRegionIndex(priceMaxIndex);
                    filterManager.setPriceIndex(priceMinIndex);
                    if (selectedPriceSorts.size() > 0) {
                        sortText3.setText(selectedPriceSorts.get(0).getName());
                    } else if (selectedDeskSorts.size() > 0) {
                        sortText3.setText(selectedDeskSorts.get(0).getName());
                    }

                    // Every page notifies the host; only the hotel page also records an analytics
                    // event.
                    if (pageType.equals("hotel")) {
                        filterListener.onFilterChanged();
                        trackFilterOption("HotelList_Filter_item3", "酒店_列表_筛选条件3", hotelParams);


                    } else if (pageType.equals("wedding")) {
                        filterListener.onFilterChanged();
                    } else if (pageType.equals("hunqing")) {
                        filterListener.onFilterChanged();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                }
                break;
                case R.id.resetup_tv:
                    // Reset receives the buttons' parent view, which resetFilters lays out again
                    // after reinitialising the lists.
                    resetFilters((View) view.getParent());

                    break;
                default:
                    break;
            }
        }
    };

    HubObserver closeListener = new HubObserver() {
        @Override
        public void onDataChanged(Object o) {
            // Closes the popup on a hub notification only while this fragment is visible.
            if (isVisible() && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    @Override
    public void onClick(View item) {
        // Every tab tap records the same hotel-list filter-button event, whatever the page type.
        EventTracker.onEvent(getActivity(), "筛选", "HotelList_Filter_But", "酒店_列表_筛选按钮", null);
        switch (item.getId()) {
            case R.id.sortText1:
                // The region popup works on a deep copy of the shared selection, so the shared
                // list is replaced only when a region is picked.
                if (filterManager.getSelectedHotel().size() > 0) {
                    selectedRegions.clear();
                    selectedRegions = ListUtils.deepCopy(filterManager.getSelectedHotel());
                }
                showRegionFilter(selectedRegions);
                break;
            case R.id.sortText2:
                showCategoryFilter();
                break;
            case R.id.sortText3:
                // With no stored desk count, "不限桌数" is added to the selection so the desk list has
                // a checked row.
                if (filterManager.getSelectedRegion().size() > 0) {
                    selectedDeskCounts.clear();
                    selectedDeskCounts = ListUtils.deepCopy(filterManager.getSelectedRegion());
                } else {
                    selectedDeskCounts.add(new SearchTag("", "不限桌数", "", "hotel"));
                }
                // The panel receives whichever sort list is filled, with the price list taking
                // priority.
                if (selectedPriceSorts.size() == 0) {
                    showSortFilter(selectedDeskSorts);
                } else
                    showSortFilter(selectedPriceSorts);


                break;
            default:
                break;
        }
    }

    /**
     * Returns the panel to defaults: no price range, the first sort option, "不限桌数" on the hotel
     * page, the first merchant type with sort order "0", and the page's smart fields cleared
     * through reset("clear_smart").
     */
    protected void resetFilters(View rootView) {
        priceMaxIndex = -1;
        priceMinIndex = -1;
        filterManager.setRegionIndex(priceMaxIndex);
        filterManager.setPriceIndex(priceMinIndex);
        selectedPriceSorts.clear();
        selectedDeskSorts.clear();
        selectedPriceSorts.clear();
        selectedDeskSorts.clear();

        selectedDeskCounts.clear();
        // priceSliderBar and sortFilterView exist only after showSortFilter has built the panel,
        // so this method relies on being called from that panel's Reset button.
        priceSliderBar.reset();
        if (pageType.equals("hotel")) {
            // Each page re-checks its first sort option, which is "筛选" for hotel and "智能排序" for
            // wedding.
            selectedPriceSorts.add(0, sortTags.get(0));
            sortFilterView._init(sortTags, selectedPriceSorts.get(0));
            selectedDeskCounts.add(new SearchTag("", "不限桌数", "", "hotel"));
            deskCountFilterView._init(deskCountTags, selectedDeskCounts);
            hotelParams.reset("clear_smart");
        } else if (pageType.equals("wedding")) {
            selectedPriceSorts.add(0, sortTags.get(0));
            sortFilterView._init(sortTags, selectedPriceSorts.get(0));
            weddingParams.reset("clear_smart");
        } else if (pageType.equals("hunqing")) {
            selectedPriceSorts.add(0, sortTags.get(0));
            sortFilterView._init(sortTags, selectedPriceSorts.get(0));
            hunqingParams.reset("clear_smart");
        }
        // Guarded because bizTypeTags is only filled once the tag request succeeds.
        if (bizTypeTags.size() > 0) {
            bizTypeFilterView._init(bizTypeTags, bizTypeTags.get(0));
            filterManager.setSortOrder("0");
        }

        rootView.requestLayout();
    }


    /**
     * Reports the outcome of the tag request made in loadFilterData.
     */
    public interface LoadCallback {
        public void onLoaded(String response);

        public void onFailed();
    }

    /**
     * Called after each applied change so the host can reload its results from the shared
     * parameter objects.
     */
    public interface FilterChangeListener {
        public void onFilterChanged();
    }

    /**
     * Collects the distinct non-zero digit runs from the urls of the page's tags under key, sorts
     * them numerically and prefixes each with "￥".
     */
    private List<String> buildPriceList(String key) {
        ArrayList<SearchTag> tmpsList = new ArrayList<>();
        if (pageType.equals("hotel")) {
            // If the key is absent the list is null, the loop below throws and the exception is
            // caught, so the result is an empty list.
            tmpsList = hotelFilters.get(key);
        } else if (pageType.equals("wedding")) {
            tmpsList = weddingFilters.get(key);
        } else if (pageType.equals("hunqing")) {
            tmpsList = hunqingFilters.get(key);
        }

        List<String> priceList = new ArrayList<String>();
        try {
            for (SearchTag tag : tmpsList) {
                // "\\d*" also matches empty strings between characters, which the check below
                // skips along with a bare "0". Example: urls "300-500" and "500-800" give "300",
                // "500" and "800"; the repeated "500" is skipped.
                Pattern pattern = Pattern.compile("\\d*");
                Matcher matcher = pattern.matcher(tag.getUrl());
                while (matcher.find()) {
                    if ("".equals(matcher.group()) || "0".equals(matcher.group())) {
                        continue;
                    } else {
                        if (priceList.contains(matcher.group())) {
                            continue;
                        } else {
                            priceList.add(matcher.group());
                        }
                    }
                }
            }
            // Sorting compares parsed integers, so "1000" comes after "300" instead of before it
            // as plain string order would put it.
            Collections.sort(priceList, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return compareNumeric(o1, o2);
                }

                public int compareNumeric(String str1, String str2) {
                    return NumberUtils.parseInt(str1) - NumberUtils.parseInt(str2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each entry is replaced in place by its "￥" form, keeping the sorted order.
        for (int i = 0; i < priceList.size(); i++) {
            String temp = "￥" + priceList.get(i);
            priceList.remove(i);
            priceList.add(i, temp);
        }
        return priceList;
    }

    @Override
    public void onDestroy() {
        // The hub observer is removed and the shared wedding and map state is reset so the next
        // screen starts clean; the popup is closed and dropped so it does not outlive the
        // fragment.
        ObserverHub.getInstance("close_sort_bar_filter").removeObserver(closeListener);
        if (filterManager != null) {
            filterManager.reset("clean_wedding_allparams");
            filterManager.reset("clean_hashMap");
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        super.onDestroy();
    }

    /**
     * Builds one analytics option string from hotelParams: each tag group is joined with commas,
     * then the non-empty groups and the desk-count name are joined with "|".
     */
    private void trackFilterOption(String tagId, String tagName, HotelSearchParams hotelParams) {

        String smartTags = "";
        for (SearchTag tag : hotelParams.smartTags) {
            smartTags += tag.getName() + ",";
        }

        // Only the trailing comma is cut. Example: smartTags [A, B] gives "A,B".
        if (smartTags.endsWith(",") && smartTags.length() >= 1)
            smartTags = smartTags.substring(0, smartTags.lastIndexOf(","));

        String brandTags = "";
        for (SearchTag tag : hotelParams.brandTags) {
            brandTags += tag.getName() + ",";
        }

        if (brandTags.endsWith(",") && brandTags.length() >= 1)
            brandTags = brandTags.substring(0, brandTags.lastIndexOf(","));

        String selectedTags = "";
        for (SearchTag tag : hotelParams.selectedTags) {
            selectedTags += tag.getName() + ",";
        }

        if (selectedTags.endsWith(",") && selectedTags.length() >= 1)
            selectedTags = selectedTags.substring(0, selectedTags.lastIndexOf(","));

        // Example: smartTags "A,B", brandTags "C", no selected tags and desk count "10桌" give
        // "A,B|C|10桌"; with no smart tags the string starts with "|".
        StringBuffer params = new StringBuffer();
        if (!TextUtils.isEmpty(smartTags))
            params.append(smartTags);

        if (!TextUtils.isEmpty(brandTags))
            params.append("|").append(brandTags);

        if (!TextUtils.isEmpty(selectedTags))
            params.append("|").append(selectedTags);

        if (!TextUtils.isEmpty(hotelParams.deskCountName))
            params.append("|").append(hotelParams.deskCountName);

        // statistics
        Map<String, String> values = new HashMap<>();
        values.put("option", params.toString());
        EventTracker.onEvent(getActivity(), "筛选", tagId, tagName, values);
    }

    /**
     * Stored for the next showCategoryFilter call; a popup already open is not changed.
     */
    public void setLeftListEnabled(boolean enabled) {
        this.leftListEnabled = enabled;
    }
}
