/*
 * Builds a one-page wedding-banquet hotel search form and then either sends a consultation order
 * or opens the hotel list. The form has tag windows for desk count, region, hotel type and extra
 * services, plus a price slider. Filter state lives in two objects taken from DataCache, a
 * HotelSearchParams and a SearchFilterState; each resume reads them, saveFilters writes them back
 * and resetFilters empties them. onResume schedules loadFilterState, which calls loadPriceRange,
 * whose network callback turns the "prices" tags into slider labels and calls refreshFilters to
 * redraw every window. Submit leads through one or two dialogs to a login check and an order
 * request, whose success path saves the filters and opens HotelWeddingActivity.
 */
package com.torvara.android.view.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.common.HotelWeddingActivity;
import com.torvara.android.widget.DxlChooseFilterWindow;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlSliderRangeBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.CampaignHelper;
import unnamed.DataCache;
import unnamed.HomeApi;
import unnamed.HotelRequest;
import unnamed.HotelSearchParams;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.AppDialogs;
import unnamed.OrderItemFormatter;
import unnamed.PageId;
import unnamed.SearchFilterState;
import unnamed.SharedPrefsHolder;
import unnamed.TipKey;
import unnamed.WeddingPageData;
import unnamed.ListUtils;
import unnamed.ResultCode;
import unnamed.NumberUtils;
import unnamed.Logger;

public class HotelFilterFragment extends BaseFragment {

    /**
     * Picks which analytics event ids the handlers send; 10 and 1 are the two values checked, and
     * any other value sends none of those events.
     */
    protected int pageType = 10;

    /**
     * Lower and upper price picked on the slider; -1 for both means no range is chosen, which
     * refreshFilters treats as a reset slider.
     */
    protected int minPrice = -1;
    protected int maxPrice = -1;

    private View rootView;
    protected Button submitBtn;

    /**
     * Selections that saveFilters mirrors into filterModel's area, style and price tag lists; each
     * setup method reloads them from filterModel.
     */
    protected ArrayList<SearchTag> selectedRegions = new ArrayList<SearchTag>();
    protected ArrayList<SearchTag> selectedTypes = new ArrayList<SearchTag>();
    protected ArrayList<SearchTag> selectedDesks = new ArrayList<SearchTag>();
    protected ArrayList<SearchTag> pendingTags = new ArrayList<SearchTag>();

    protected DxlChooseFilterWindow regionWindow;
    protected DxlChooseFilterWindow typeWindow;
    protected DxlChooseFilterWindow serviceWindow;

    protected HotelSearchParams filterModel;
    protected SearchFilterState filterHelper;

    /**
     * Tags sent in the order request and copied into filterModel's extra fields; each is rebuilt
     * from the current selection when its setup method runs.
     */
    protected ArrayList<SearchTag> regionTags;
    protected ArrayList<SearchTag> typeTags;
    protected ArrayList<SearchTag> deskTags;
    /**
     * URL of the desk-count choice, passed as its own argument to submitHotelOrder; it is empty
     * after resetFilters until setupDeskFilter picks a default.
     */
    protected String deskUrl;
    /**
     * The "不限" entry put at index 0 of the region window; its empty URL keeps it out of the joined
     * request string.
     */
    SearchTag unlimitedTag;
    /**
     * Slider scale texts built in the loadPriceRange callback; null until that callback has run.
     */
    private List<String> priceLabels;
    /**
     * Values recorded for the service window, looked up by the tapped position.
     */
    private List<String> weddingTypes = Arrays.asList("婚庆", "蜜月", "婚纱");
    /**
     * Service values chosen in the service window, appended to the order's last argument in
     * showConfirmDialog; cleared whenever setupServiceFilter runs.
     */
    private List<String> selectedServiceNames = new ArrayList<String>();

    private DxlLoadingLayout loadingLayout;


    /**
     * Reports this page under the PageId.P_Hotel_OneKey screen id.
     */
    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Hotel_OneKey);
    }

    /**
     * Inflates the layout with no parent, finds the windows and fetches the two filter objects;
     * selections and listeners are set later in loadFilterState.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.hotel_filter_base_layout, null);

        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
        regionWindow = (DxlChooseFilterWindow) rootView.findViewById(R.id.hotel_filter__region_view);
        serviceWindow = (DxlChooseFilterWindow) rootView.findViewById(R.id.hotel_filter_service);
        typeWindow = (DxlChooseFilterWindow) rootView.findViewById(R.id.hotel_filter_type_view);
        // The keys are used as they stand; every later read and write of filter state goes through
        // these two references.
        filterModel = (HotelSearchParams) DataCache.get("21");
        filterHelper = (SearchFilterState) DataCache.get("12");


        submitBtn = (Button) rootView.findViewById(R.id.hotel_filter_submit_btn);
        DxlTitleView titleView = (DxlTitleView) rootView.findViewById(R.id.titleView);
        titleView.setTitle("30秒订婚宴");
        submitBtn.setText("查看结果");

        return rootView;
    }

    /**
     * Each resume posts loadFilterState 150 ms later on the main thread's looper, so coming back
     * to the page reloads the saved state and requests the tags again.
     */
    @Override
    public void onResume() {
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFilterState();
            }
        }, 150);
    }

    /**
     * Copies the saved area and style tags into fresh lists, so taps change only local copies
     * until saveFilters writes them back; the price tags are taken as the same list reference.
     */
    private void loadFilterState() {
        selectedRegions = new ArrayList<SearchTag>(filterModel.getAreaTags());
        selectedTypes = new ArrayList<SearchTag>(filterModel.getStyleTags());
        pendingTags = new ArrayList<SearchTag>();
        minPrice = filterModel.getPriceMin();
        maxPrice = filterModel.getPriceMax();
        selectedDesks = filterModel.getPriceTags();
        // The submit listener is attached only here, so the button does nothing before the first
        // delayed load runs.
        submitBtn.setOnClickListener(submitClickListener);

        // Fresh lists are needed because setupRegionFilter and setupTypeFilter call clear() on
        // them.
        regionTags = new ArrayList<SearchTag>();
        typeTags = new ArrayList<>();
        deskTags = new ArrayList<>();

        activity.setSwipeBackEnable(false);
        DxlTitleView titleView = (DxlTitleView) rootView.findViewById(R.id.titleView);
        titleView.setRightBtnText("重设");
        titleView.showRightButton(true);
        // The right title button resets every filter; the left click only logs an event and
        // returns false.
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public void onRightClick1() {
                resetFilters();
            }

            @Override
            public void onRightClick2() {

            }

            @Override
            public boolean onLeftClick() {
                Analytics.onEvent(activity, "酒店筛选", "HotelFilter_Back", "返回");
                return false;
            }
        });

        // Starts the tag request; the windows are filled only when it answers.
        loadPriceRange();
    }

    /**
     * Empties every selection: both prices go back to the -1 sentinel, the local lists are cleared
     * and empty lists are written into filterHelper and filterModel. refreshFilters then redraws
     * the windows, so each falls back to its default choice and the slider is reset.
     */
    private void resetFilters() {
        maxPrice = -1;
        minPrice = -1;
        selectedTypes.clear();
        selectedRegions.clear();
        pendingTags.clear();
        selectedDesks.clear();
        filterHelper.setPriceIndex(minPrice);   //min price
        filterHelper.setRegionIndex(maxPrice);
        filterHelper.setSelectedHotel(new ArrayList<SearchTag>());
        filterHelper.setSelectedWedding(new ArrayList<SearchTag>());
        filterHelper.setSelectedPrice(new ArrayList<SearchTag>());

        filterModel.setPriceMin(minPrice);
        filterModel.setPriceMax(maxPrice);
        filterModel.setPriceTags(new ArrayList<SearchTag>());
        filterModel.setAreaTags(new ArrayList<SearchTag>());
        filterModel.setStyleTags(new ArrayList<SearchTag>());

        typeTags = new ArrayList<>();
        deskUrl = "";
        serviceTags = new ArrayList<>();

        regionTags = new ArrayList<>();

        refreshFilters();
    }


    /**
     * Chooses the dialog path by login state and two keys in the "user_order_flag" preferences.
     * The user-id key records a successful order, and the same id with "show" appended is set true
     * or false on each path. Only a logged-in user without a recorded order sees the tip dialog
     * first; everyone else goes straight to showConfirmDialog.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pageType == 10) {
                Analytics.onEvent(activity, "酒店筛选", "1Steps_SearchBut_Bottom", "查询");
            } else if (pageType == 1) {
                Analytics.onEvent(activity, "酒店筛选", "WeddingHelper_ImQuery", "查询");
            }

            final String name = LoginManager.getUserId();
            boolean hasOrder = SharedPrefsHolder.getInstance(
                    "user_order_flag").getBoolean(name, false);

            if (LoginManager.isLoggedIn()) {
                if (!hasOrder) {
                    WeddingPageData data = (WeddingPageData) DataCache.get("61");
                    // The tip text comes from cached WeddingPageData; a null or empty text falls
                    // back to the built-in message.
                    String tips = data.getTip(TipKey.OneSteps_Tips_Logged).getContent();
                    if (tips == null || tips.isEmpty() || tips.equals("")) {
                        tips = "酒店档期随时变动，我们会为您立刻查询\n请留意来电 400-000-0000";
                    }
                    // The positive button goes on to the order dialog; the negative one skips the
                    // order, saves the filters and opens the hotel list directly.
                    AppDialogs.getInstance().showTwoButtonDialogCancelable(activity, "提示",
                            tips, "好", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Analytics.onEvent(activity, "一键查询", "1Steps_SearchBut_Needs_Order", "确定按钮（已登录）");
                                    showConfirmDialog();
                                    SharedPrefsHolder.getInstance(
                                            "user_order_flag").putBoolean(name + "show", true);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Analytics.onEvent(activity, "一键查询", "1Steps_SearchBut_Cancel", "取消按钮（已登录）");
                                    String message = saveFilters();
                                    jumpToHotelList(message);
                                    SharedPrefsHolder.getInstance(
                                            "user_order_flag").putBoolean(name + "show", false);
                                }
                            }, true, true
                    );
                } else {
                    SharedPrefsHolder.getInstance(
                            "user_order_flag").putBoolean(name + "show", false);
                    showConfirmDialog();
                }
            } else {
                SharedPrefsHolder.getInstance(
                        "user_order_flag").putBoolean(name + "show", false);
                showConfirmDialog();
            }
        }
    };


    /**
     * Asks for confirmation and, on the positive button, logs in if needed and sends the order.
     * The dialog sets only a positive button, so dismissing it sends nothing.
     */
    private void showConfirmDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("酒店顾问马上为您查询符合条件酒店\n请留意我们给您去电(400-000-0000)")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the service argument as "婚宴" followed by "_" and each chosen name
                        // in tap order, e.g. taps on positions 1 then 2 give "婚宴_蜜月_婚纱".
                        final StringBuilder sb = new StringBuilder();
                        sb.append("婚宴");
                        for (int i = 0; i < selectedServiceNames.size(); i++) {
                            sb.append("_").append(selectedServiceNames.get(i));
                        }

                        // onResult runs the request whatever isLogged holds; onFailure only clears
                        // the "show" flag.
                        LoginManager.login(activity, new LoginStatusListener() {
                            @Override
                            public void onResult(boolean isLogged) {
                                String cityName = AppConfig.getCurrentCity().getShortName();
                                String userId = LoginManager.getEncryptedAccount();

                                showLoading("正在提交，请稍后...", false, null);
                                // Turns the current slider range into price URLs using the
                                // "prices" tags held by filterHelper.
                                String priceUrls =
                                        SearchFilterState.joinUrls(
                                                minPrice,
                                                maxPrice,
                                                filterHelper.getWeddingTags().get
                                                        ("prices"));

                                HotelRequest request = new HotelRequest();
                                // Region and type tags are joined into comma-separated URLs; the
                                // default "不限" region and the appended all-hotels type have empty
                                // URLs and so drop out.
                                request.submitHotelOrder(new BusinessHandler(activity) {
                                    @Override
                                    public void onDataReceived(Object model) {
                                        OrderModel submitResultModel = (OrderModel) model;
                                        dismissProgress();
                                        // Only a "1" result code marks the user as having ordered;
                                        // the filters are saved and the hotel list opened for
                                        // every answer that reaches onDataReceived.
                                        if ("1".equals(submitResultModel.getCode())) {
                                            String account = LoginManager
                                                    .getUserId();

                                            SharedPrefsHolder.getInstance(
                                                    "user_order_flag").putBoolean(account, true);
                                        }

                                        String responese = saveFilters();
                                        jumpToHotelList(responese);

                                        String name = LoginManager.getUserId();
                                        boolean hasOrder = SharedPrefsHolder.getInstance(
                                                "user_order_flag").getBoolean(name, false);
                                        // The flag is re-read after the write above, so "show"
                                        // becomes true only when the result code was not "1".
                                        if (!hasOrder) {
                                            SharedPrefsHolder.getInstance(
                                                    "user_order_flag").putBoolean(name + "show", true);
                                        }
                                    }

                                    @Override
                                    public void onErrorReceived(ResultCode error) {
                                        dismissProgress();
                                        showToast("预约失败，请重试！");
                                        String cid = LoginManager.getUserId();
                                        SharedPrefsHolder.getInstance(
                                                "user_order_flag").putBoolean(cid + "show", false);
                                    }
                                }, userId, cityName, "", "", "", joinUrls(regionTags), deskUrl, priceUrls,
                                        "", joinUrls(typeTags), OrderItemFormatter.format
                                        (cityName, pageType),
                                        CampaignHelper.getSource(), CampaignHelper.getChannel(), sb.toString());
                            }

                            @Override
                            public void onFailure() {
                                String name = LoginManager.getUserId();
                                SharedPrefsHolder.getInstance("user_order_flag").putBoolean(name + "show", false);
                            }
                        });

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Opens HotelWeddingActivity with two fixed extras; message is not read and no filter values
     * are put in the intent.
     */
    protected void jumpToHotelList(String message) {
        Intent intent = new Intent(activity, HotelWeddingActivity.class);
        intent.putExtra("fromIn", "hotel");
        intent.putExtra("comeFrom", "所有酒店");
        jumpActivity(intent);
    }

    /**
     * Redraws every window from the cached state in a fixed order: desk, region, type, service,
     * then the price slider. The slider step needs priceLabels; while it is still null that step
     * throws, and the catch logs it and shows the load-failure state, leaving the four windows
     * already set up as they are.
     */
    protected void refreshFilters() {
        try {
            setupDeskFilter();
            setupRegionFilter();
            setupTypeFilter();
            setupServiceFilter();

            DxlSliderRangeBar deskBar = (DxlSliderRangeBar) rootView.findViewById(R
                    .id.hotel_filter_price_sliderrangebar);
            deskBar.setScaleLabels(priceLabels.toArray(new String[priceLabels.size()]));
            // Pins are restored only for a real range where the minimum is below the maximum;
            // equal or -1 values leave the pins where they are.
            if (filterModel.getPriceMin() < filterModel.getPriceMax()) {
                deskBar.setScaleValue(filterModel.getPriceMin(), filterModel.getPriceMax());
            }

            // Both at -1 means no price chosen, so the slider goes back to its full range;
            // otherwise serviceTags is rebuilt from the saved range to match the pins.
            if (minPrice == -1 && maxPrice == -1) {
                deskBar.reset();
            } else {
                serviceTags = SearchFilterState.copyRange(filterModel
                        .getPriceMin(), filterModel.getPriceMax(), filterHelper
                        .getWeddingTags().get("prices"));
            }
            // Each pin move stores the new pins and recomputes serviceTags from the "prices" tags;
            // saveFilters later stores that list as filterModel.selectedTags.
            deskBar.setOnSliderRangeBarChangeListener(new DxlSliderRangeBar
                    .OnSliderRangeBarChangeListener() {
                @Override
                public void onRangeChanged(DxlSliderRangeBar deskBar, int minPin, int maxPin) {
                    minPrice = minPin;
                    maxPrice = maxPin;

                    if (pageType == 10) {
                        Analytics.onEvent(activity, "酒店筛选", "HotelFilter_Price", "价格");
                    } else if (pageType == 1) {
                        Analytics.onEvent(activity, "婚纱筛选", "WeddingHelper_Price", "价格");
                    }

                    ArrayList<SearchTag> selectedPrice =
                            SearchFilterState.copyRange(minPrice,
                                    maxPrice, filterHelper
                                            .getWeddingTags().get("prices"));

                    serviceTags = selectedPrice;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loadingLayout.showErrorLoadFail();
        }
    }

    /**
     * Price tags covering the slider range; null until a range is set, which saveFilters turns
     * into an empty list.
     */
    protected ArrayList<SearchTag> serviceTags;

    /**
     * 加载筛选标签并生成价格刻度
     */
    protected void loadPriceRange() {
        // Shows progress, asks for the current city's search tags with caching on, and on success
        // builds the slider labels and calls refreshFilters. The callback does not read its
        // argument, because buildPriceLabels reads the tags from filterHelper; onErrorReceived
        // does nothing.
        try {
            loadingLayout.showProgress();
            HomeApi api = new HomeApi(new ApiClient.RequestOptions()
                    .enableCache()
                    .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                    .build());
            api.searchTags(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object obj) {
                    // Frames the labels with a zero start and an open top:
                    // ["￥1000","￥2000","￥3000"] becomes ["￥0","￥1000","￥2000","￥3000","￥3000+"],
                    // then removing the next-to-last gives ["￥0","￥1000","￥2000","￥3000+"]. With
                    // no digits found the result is ["￥0+"].
                    priceLabels = buildPriceLabels("prices");
                    priceLabels.add(0, "￥0");
                    priceLabels.add(priceLabels.get((priceLabels.size() - 1)) + "+");
                    priceLabels.remove(priceLabels.size() - 2);
                    refreshFilters();
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }

            }, AppConfig.getCurrentCity().getShortName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the local selections and prices into filterHelper and filterModel so the next
     * loadFilterState starts from them. It also fills brandTags, selectedTags and smartTags from
     * the request-side lists, using empty lists for null. It always returns null.
     */
    private String saveFilters() {
        filterHelper.setPriceIndex(minPrice);   //min price
        filterHelper.setRegionIndex(maxPrice);
        filterHelper.setSelectedPrice(selectedDesks);
        filterHelper.setSelectedHotel(selectedRegions);    //selected region list
        filterHelper.setSelectedWedding(selectedTypes);
        filterHelper.setSelectedRegion(selectedDesks);

        filterModel.setPriceMin(minPrice);
        filterModel.setPriceMax(maxPrice);
        filterModel.setPriceTags(selectedDesks);
        filterModel.setAreaTags(selectedRegions);    //selected region list
        filterModel.setStyleTags(selectedTypes);
        filterModel.brandTags = typeTags == null ? new ArrayList<SearchTag>() : typeTags;
        // sortBy takes the URL of the first chosen desk tag, or "" when none is chosen.
        filterModel.sortBy = (selectedDesks != null && selectedDesks.size() > 0) ? selectedDesks.get
                (0).getUrl() : "";
        filterModel.selectedTags = serviceTags == null ? new ArrayList<SearchTag>() : serviceTags;
        filterModel.smartTags = regionTags == null ? new ArrayList<SearchTag>() : regionTags;

        return null;
    }

    /**
     * 服务
     */
    private void setupServiceFilter() {
        // The three service labels are fixed and the window allows several at once; each refresh
        // clears the chosen names before the window is rebuilt.
        String[] choiceRecords = "婚礼策划,蜜月游,婚纱摄影".split(",");
        selectedServiceNames.clear();
        serviceWindow.showHeaderBtnView(false);
        serviceWindow.setIsMultiple(true);
        serviceWindow.setNumColumns(3);
        serviceWindow.init(activity, Arrays.asList(choiceRecords), null, false);
        serviceWindow.setIsClearAll(false);
        serviceWindow.setOnFilterItemClickListener(new DxlChooseFilterWindow.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the weddingTypes value at the tapped position: a present value is
                // removed and an absent one added, so tapping one item twice leaves the list as it
                // was.
                if (selectedServiceNames.size() > 0) {
                    if (selectedServiceNames.contains(weddingTypes.get(position))) {
                        int index = selectedServiceNames.indexOf(weddingTypes.get(position));
                        selectedServiceNames.remove(index);
                    } else {
                        selectedServiceNames.add(weddingTypes.get(position));
                    }
                } else {
                    selectedServiceNames.add(weddingTypes.get(position));
                }
            }
        });
    }

    /**
     * 区域
     */
    private void setupRegionFilter() {
        // Returns without touching the window when filterHelper has no "regions" tags.
        if (filterHelper.getWeddingTags() == null || filterHelper.getWeddingTags().get
                ("regions") == null) {
            return;
        }
        final ArrayList<String> regions = new ArrayList<>();
        final ArrayList<String> regionUrls = new ArrayList<>();

        final ArrayList<SearchTag> hotelRegionTags = new ArrayList<>();

        unlimitedTag = new SearchTag("", "不限", "", "hotel");
        ArrayList<SearchTag> newTags = new ArrayList<>();

        // The tags are sorted through ListUtils and "不限" is put first. A later tag with the same
        // name is left out of the labels and its index, the last such one, is removed, so the
        // labels and hotelRegionTags share positions. Example: sorted [A, 不限, B] becomes [不限, A,
        // 不限, B], giving labels [不限, A, B] and tags [不限, A, B].
        ArrayList<SearchTag> sortTags = filterHelper.getWeddingTags()
                .get("regions");

        int unlimitIndex = -1;
        sortTags = ListUtils.sorted(sortTags);

        sortTags.add(0, unlimitedTag);

        for (int i = 0; i < sortTags.size(); i++) {
            SearchTag item = sortTags.get(i);
            if (item.getName().equals(unlimitedTag.getName()) && i > 0) {
                unlimitIndex = i;
            } else {
                regions.add(item.getName());
                regionUrls.add(item.getUrl());
            }
        }

        if (unlimitIndex != -1) {
            sortTags.remove(unlimitIndex);
        }

        hotelRegionTags.addAll(sortTags);

        //初始化默认选择
        selectedRegions = new ArrayList<SearchTag>(filterModel
                .getAreaTags());

        // Saved regions become window positions by URL lookup. With none saved, position 0, the
        // "不限" entry, is chosen, and regionTags then holds that entry, whose empty URL joinUrls
        // skips.
        String[] choiceRecords = new
                String[selectedRegions.size()];


        for (int i = 0; i < selectedRegions.size();
             i++) {
            choiceRecords[i] = String.valueOf(regionUrls.indexOf(selectedRegions.get(i)
                    .getUrl()));
        }

        if (choiceRecords.length == 0) {
            choiceRecords = new String[]{"0"};
        }

        // The window choices and regionTags come from the same records, so the request matches
        // what the window shows when it opens.
        regionWindow.setChoiceRecords(choiceRecords);
        regionTags.clear();
        for (String choiceRecord : choiceRecords) {
            SearchTag hotelRegionTag = hotelRegionTags.get(NumberUtils.parseInt(choiceRecord));
            regionTags.add(hotelRegionTag);
        }

        regionWindow.showHeaderBtnView(false);
        // Single-choice grid of four columns; setIsClearAll is true here and false for the other
        // three windows.
        regionWindow.setIsMultiple(false);
        regionWindow.setNumColumns(4);
        regionWindow.init(activity, regions, null, false);
        regionWindow.setIsClearAll(true);
        regionWindow.setOnFilterItemClickListener(new DxlChooseFilterWindow.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {

                // Both lists are emptied before the tapped tag is handled, so a tap leaves at most
                // that one tag. "不限" leaves regionTags empty while selectedRegions holds the
                // unlimited entry; any other tag ends up alone in both lists.
                regionTags.clear();
                selectedRegions.clear();

                if (pageType == 10) {
                    Analytics.onEvent(activity, "酒店筛选", "HotelFilter_Area", "区域");
                } else if (pageType == 1) {
                    Analytics.onEvent(activity, "酒店筛选", "WeddingHelper_Area", "区域");
                }

                SearchTag searchTag = hotelRegionTags.get(position);
                Logger.debug(position + "==============" + searchTag.getName());

                if ("不限".equals(searchTag.getName())) {
                    regionTags.clear();
                    selectedRegions.clear();
                } else {
                    if (regionTags.contains(searchTag)) {
                        regionTags.remove(searchTag);
                    } else {
                        regionTags.add(searchTag);
                    }

                }

                if (selectedRegions.contains(searchTag)) {
                    selectedRegions.remove(searchTag);
                } else {
                    selectedRegions.add(searchTag);
                }

                if (selectedRegions.contains(unlimitedTag) && selectedRegions.size() > 1) {
                    selectedRegions.remove(unlimitedTag);
                }

            }
        });
    }

    /**
     * 类型
     */
    private void setupTypeFilter() {

        // Same guard as the region window, for the "class" tags.
        if (filterHelper.getWeddingTags() == null || filterHelper.getWeddingTags().get
                ("class") == null) {
            return;
        }

        final ArrayList<String> types = new ArrayList<>();
        final ArrayList<String> typeUrls = new ArrayList<>();
        final ArrayList<SearchTag> hotelTypeTags = new ArrayList<>();

        ArrayList<SearchTag> sortTags = filterHelper.getWeddingTags()
                .get("class");

        sortTags = ListUtils.sorted(sortTags);


        // Server tags named "所有酒店" are dropped and one entry with an empty URL, labelled "全部酒店",
        // is appended last, so labels, URLs and tags keep matching positions.
        for (SearchTag tag : sortTags) {

            if (!tag.getName().equals("所有酒店")) {
                types.add(tag.getName());
                typeUrls.add(tag.getUrl());
                hotelTypeTags.add(tag);
            }
        }

        types.add("全部酒店");
        typeUrls.add("");
        hotelTypeTags.add(new SearchTag("", "所有酒店", "", "hotel"));

        //初始化默认选择
        selectedTypes = new ArrayList<SearchTag>(filterModel
                .getStyleTags());

        // With no saved type, position 0 is preselected; that is the first sorted server tag when
        // there is one, not the appended last entry.
        String[] choiceRecords = new
                String[selectedTypes.size()];
        for (int i = 0; i < choiceRecords.length; i++) {
            choiceRecords[i] = String.valueOf(typeUrls.indexOf(selectedTypes.get(i).getUrl()));
        }

        if (choiceRecords.length == 0) {
            choiceRecords = new String[]{"0"};
        }

        typeWindow.setChoiceRecords(choiceRecords);
        typeTags.clear();
        for (String choiceRecord : choiceRecords) {
            SearchTag hotelTypeTag = hotelTypeTags.get(NumberUtils.parseInt(choiceRecord));
            typeTags.add(hotelTypeTag);
        }

        typeWindow.showHeaderBtnView(false);
        typeWindow.setIsMultiple(false);
        typeWindow.setIsClearAll(false);
        typeWindow.setNumColumns(3);
        typeWindow.init(activity, types, null, false);
        typeWindow.setOnFilterItemClickListener(new DxlChooseFilterWindow.OnFilterItemClickListener() {

            @Override
            public void onFilterItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {

                if (pageType == 10) {
                    Analytics.onEvent(activity, "酒店筛选", "HotelFilter_Type", "类型");
                } else if (pageType == 1) {
                    Analytics.onEvent(activity, "酒店筛选", "WeddingHelper_Type", "类型");
                }

                // Tapping the chosen tag removes it and tapping another replaces the list with it;
                // a tag named "不限" empties typeTags while selectedTypes is left holding it.
                SearchTag searchTag = hotelTypeTags.get(position);
                if ("不限".equals(searchTag.getName())) {
                    typeTags.clear();
                } else {
                    if (typeTags.contains(searchTag)) {
                        typeTags.remove(searchTag);
                    } else {
                        typeTags.clear();
                        typeTags.add(searchTag);
                    }
                }

                if ("不限".equals(searchTag.getName())) {
                    selectedTypes.clear();
                }

                if (selectedTypes.contains(searchTag)) {
                    selectedTypes.remove(searchTag);
                } else {
                    selectedTypes.clear();
                    selectedTypes.add(searchTag);
                }
            }
        });


    }

    /**
     * Builds the desk-count window from the "desks" tags in server order, appends "待定" with an
     * empty URL, and restores the saved choice by URL lookup.
     */
    private void setupDeskFilter() {

        if (filterHelper.getWeddingTags() == null || filterHelper.getWeddingTags().get
                ("desks") == null) return;

        final ArrayList<String> deskList = new ArrayList<>();
        final ArrayList<String> deskUrls = new ArrayList<>();
        final ArrayList<SearchTag> hotelDeskTags = new ArrayList<>();
        hotelDeskTags.addAll(filterHelper.getWeddingTags()
                .get("desks"));

        for (SearchTag tag : hotelDeskTags) {
            deskList.add(tag.getName());
            deskUrls.add(tag.getUrl());
        }

        deskList.add("待定");
        deskUrls.add("");
        hotelDeskTags.add(new SearchTag("", "待定", "", "hotel"));

        DxlChooseFilterWindow deskWindow = (DxlChooseFilterWindow) rootView.findViewById(R
                .id.hotel_filter_desk_sliderrangebar);
        //初始化默认选择
        selectedDesks = new ArrayList<SearchTag>(filterModel
                .getPriceTags());

        String[] choiceRecords = new
                String[selectedDesks.size()];
        for (int i = 0; i < choiceRecords.length; i++) {
            choiceRecords[i] = String.valueOf(deskUrls.indexOf(selectedDesks.get(i).getUrl()));
        }

        // With nothing saved, position 1, the second entry, is preselected and both deskUrl and
        // selectedDesks take it; with a saved choice, deskUrl takes the first saved tag's URL.
        if (choiceRecords.length == 0) {
            choiceRecords = new String[]{"1"};
            if (hotelDeskTags.get(Integer.parseInt(choiceRecords[0])) != null) {
                deskUrl = hotelDeskTags.get(Integer.parseInt(choiceRecords[0])).getUrl();
                selectedDesks.add(hotelDeskTags.get(Integer.parseInt(choiceRecords[0])));
            }
        } else {
            deskUrl = selectedDesks.get(0).getUrl();
        }

        deskWindow.setChoiceRecords(choiceRecords);

        deskWindow.showHeaderBtnView(false);
        deskWindow.setIsMultiple(false);
        deskWindow.setNumColumns(3);
        deskWindow.setIsClearAll(false);
        deskWindow.init(activity, deskList, null, false);
        deskWindow.setOnFilterItemClickListener(new DxlChooseFilterWindow.OnFilterItemClickListener() {

            @Override
            public void onFilterItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                if (pageType == 10) {
                    Analytics.onEvent(activity, "酒店筛选", "HotelFilter_Desk", "桌数");
                } else if (pageType == 1) {
                    Analytics.onEvent(activity, "酒店筛选", "WeddingHelper_Desk", "价格");
                }
                // deskUrl takes the tapped tag's URL on every tap; selectedDesks toggles, dropping
                // the chosen tag when it is tapped again and replacing it when another is tapped.
                deskUrl = hotelDeskTags.get(position).getUrl();
                SearchTag searchTag = hotelDeskTags.get(position);
                if ("不限".equals(searchTag.getName())) {
                    deskTags.clear();
                } else {
                    if (deskTags.contains(searchTag)) {
                        deskTags.remove(searchTag);
                    } else {
                        deskTags.clear();
                        deskTags.add(searchTag);
                    }
                }

                if ("不限桌数".equals(searchTag.getName())) {
                    selectedDesks.clear();
                }

                if (selectedDesks.contains(searchTag)) {
                    selectedDesks.remove(searchTag);
                } else {
                    selectedDesks.clear();
                    selectedDesks.add(searchTag);
                }
            }
        });
    }


    /**
     * Joins the non-empty tag URLs with commas, e.g. URLs "a", "" and "b" give "a,b"; an empty
     * list or one with only empty URLs gives "".
     */
    private String joinUrls(ArrayList<SearchTag> tags) {
        StringBuilder builder = new StringBuilder();
        String regions = "";
        for (SearchTag tag : tags) {
            if (!TextUtils.isEmpty(tag.getUrl())) {
                builder.append(tag.getUrl()).append(",");
            }
        }
        regions = builder.toString().trim();

        if (regions.endsWith(",")) {
            regions = regions.substring(0, regions.length() - 1);
        }

        return regions;
    }

    /**
     * 创建价格标签序列
     */
    private List<String> buildPriceLabels(String key) {
        // Collects each distinct run of digits from the URLs of the tags under key, sorts them
        // numerically and prefixes "￥". For example, URLs "p1000-2000" and "p2000-3000" give
        // ["￥1000","￥2000","￥3000"]. It also sorts the tags by URL string and puts them back into
        // filterHelper's map. An exception is logged, and the labels collected so far are still
        // returned.
        List<String> labels = new ArrayList<String>();
        try {
            ArrayList<SearchTag> tags = filterHelper.getWeddingTags()
                    .get(key);

            for (SearchTag tag : tags) {
                String regEx = "\\d*";
                Pattern p = Pattern.compile(regEx);
                Matcher matcher = p.matcher(tag.getUrl());

                // "\\d*" also matches the empty string between non-digits, so those empty matches
                // are skipped.
                while (matcher.find()) {
                    if (!"".equals(matcher.group())) {
                        String label = matcher.group();
                        if (!labels.contains(label)) {
                            labels.add(label);
                        }
                    }
                }
            }

            // Numeric order, so "900" comes before "1000", unlike plain string order.
            Collections.sort(labels, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    String name1 = (String) lhs;
                    String name2 = (String) rhs;
                    return NumberUtils.parseInt(name1) - NumberUtils.parseInt(name2);
                }
            });

            Collections.sort(tags, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    SearchTag name1 = (SearchTag) lhs;
                    SearchTag name2 = (SearchTag) rhs;

                    return name1.getUrl().compareTo(name2.getUrl()) > 0 ? 1 : -1;
                }
            });

            filterHelper.getWeddingTags().put(key, tags);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces each entry in place with its "￥" form; remove then add at the same index keeps
        // the order.
        for (int i = 0; i < labels.size(); i++) {
            String temp = "￥" + labels.get(i);
            labels.remove(i);
            labels.add(i, temp);
        }

        return labels;
    }

    /**
     * Showing the fragment again redraws the windows from the cached state without a new tag
     * request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshFilters();
        }
    }

    /**
     * Empties the filter state before the fragment goes away, writing empty values into
     * filterHelper and filterModel.
     */
    @Override
    public void onDestroy() {
        resetFilters();
        super.onDestroy();
    }
}
