/*
 * Shows a three-step wedding booking form (a style grid, a price-range slider and a service grid)
 * and submits the choices as one text summary through HomeApi, showing a success dialog when data
 * comes back. initView inflates the layout and then calls initFilters, which builds the five price
 * bands, derives the slider labels from them, and preselects the first style and the first
 * service. The slider listener stores the chosen bands in selectedPriceTags, and clickOrderBtn
 * reads that field together with both adapters' selections. Order clicks less than three seconds
 * after the last accepted one are dropped.
 */
package com.torvara.android.view.weddingCelebration;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.FilterStyleModel;
import com.torvara.android.view.wedding.RequestManager;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlSliderRangeBarThreeStep;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.album.FilterStyleAdapter;
import com.torvara.android.widget.album.MultiSearchTagAdapter;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.AppDialogs;
import unnamed.Analytics;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ResultCode;

public class WeddingCelebrationThreddStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once with six style cards; the isEmpty guard in initFilters keeps them from being
     * added twice.
     */
    private List<FilterStyleModel> styleModels = new ArrayList<FilterStyleModel>();
    /**
     * Replaced on every slider move. It stays empty until the slider first changes, and
     * clickOrderBtn then falls back to the full range of priceTags.
     */
    private ArrayList<SearchTag> selectedPriceTags = new ArrayList<SearchTag>();// 选中价格列表
    private DxlGridView styleGridView;
    private DxlGridView regionGridView;
    private FilterStyleAdapter styleAdapter;
    private MultiSearchTagAdapter regionAdapter;
    private DxlSliderRangeBarThreeStep priceSliderBar;
    /**
     * Five price bands in ascending order. Each url holds the band's lower bound, and the last url
     * carries a "+" for the open-ended band.
     */
    private ArrayList<SearchTag> priceTags;
    private Button orderButton;

    private RequestManager requestManager;
    private RequestManager.RequestCallback requestCallback;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_HunQing_List_3Steps);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The views must be found before initFilters runs, because it sets adapters and listeners
        // on them.
        setContentView(R.layout.wedding_celebration_threestep_activity);
        styleGridView = (DxlGridView) findViewById(R.id.style_gridview);
        regionGridView = (DxlGridView) findViewById(R.id.region_gridview);
        priceSliderBar = (DxlSliderRangeBarThreeStep) findViewById(R.id.filter_price_sliderrangebar);
        orderButton = (Button) findViewById(R.id.btn_order);

        initFilters();
    }

    /**
     * Order matters here: initPriceTags must fill priceTags before buildPriceLabels reads it and
     * before the slider listener can index into it.
     */
    private void initFilters() {
        initPriceTags();

        if (styleModels.isEmpty()) {
            styleModels.add(createFilterStyleModel(R.drawable.hlch_3step_pic_dingzhi, "私人定制"));
            styleModels.add(createFilterStyleModel(R.drawable.hlch_3step_pic_caoping, "草坪婚礼"));
            styleModels.add(createFilterStyleModel(R.drawable.hlch_3step_pic_youlun, "游轮婚礼"));
            styleModels.add(createFilterStyleModel(R.drawable.hlch_3step_pic_huwai, "户外婚礼"));
            styleModels.add(createFilterStyleModel(R.drawable.hlch_3step_pic_zhongshi, "创意中式"));
            styleModels.add(createFilterStyleModel(R.drawable.hlch_3step_pic_oushi, "复古欧式"));

            if (styleAdapter == null) {
                // The adapter is only created when the style list was empty at the start of this
                // call.
                styleAdapter = new FilterStyleAdapter(this, styleModels, null, 9);
            }
            // Preselects the first style so that an order can be sent without any tap on the grid.
            ArrayList<FilterStyleModel> arrayList = new ArrayList<FilterStyleModel>();
            arrayList.add(styleModels.get(0));
            styleAdapter.setSelectedStyles(arrayList);
            styleGridView.setAdapter(styleAdapter);
        }

        // For the shown bands this yields "￥10000".."￥40000". Adding "￥0" in front and "￥40000+"
        // at the end gives six labels, and removing the second-to-last drops "￥40000". That leaves
        // five labels, one per band in priceTags.
        List<String> priceTagsList = buildPriceLabels();
        priceTagsList.add(0, "￥0");// 添加最小值
        // 最后一个价格改为开放区间 "xxx+"
        priceTagsList.add(priceTagsList.get(priceTagsList.size() - 1) + "+");

        priceTagsList.remove(priceTagsList.size() - 2);
        priceSliderBar.setLabels(priceTagsList.toArray(new String[priceTagsList.size()]));
        priceSliderBar.setOnSliderRangeBarChangeListener(new DxlSliderRangeBarThreeStep.OnSliderRangeBarChangeListener() {

            @Override
            public void onRangeChanged(DxlSliderRangeBarThreeStep dxlSliderRangeThree, int leftIndex, int rightIndex) {
                // Indices are slider positions and map one-to-one onto priceTags, which works
                // because labels and bands are both five long.
                selectedPriceTags = selectPriceRange(leftIndex, rightIndex, priceTags);
            }
        });

        ArrayList<SearchTag> tagsWithRegion = new ArrayList<SearchTag>();
        addServiceTags(tagsWithRegion);

        if (!tagsWithRegion.isEmpty()) {
            // 初始化区域列表
            if (regionAdapter == null) {
                regionAdapter = new MultiSearchTagAdapter(this, tagsWithRegion);
            }

            // The first service, "一站全包", is preselected, so the region selection is never empty at
            // start.
            ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
            tagList.add(tagsWithRegion.get(0));
            regionAdapter.setSelectedTags(tagList);

            regionGridView.setAdapter(regionAdapter);
        }

        orderButton.setOnClickListener(this);
    }

    /**
     * Fills the given list in place with four service tags whose only set field is the display
     * name. The order field uses that name.
     */
    private void addServiceTags(ArrayList<SearchTag> arrayList) {
        arrayList.add(new SearchTag("", "一站全包", "", ""));
        arrayList.add(new SearchTag("", "婚礼策划", "", ""));
        arrayList.add(new SearchTag("", "婚宴场地", "", ""));
        arrayList.add(new SearchTag("", "婚车", "", ""));
    }

    private void initPriceTags() {
        priceTags = new ArrayList<SearchTag>();

        SearchTag tag = new SearchTag();
        tag.setName("10000以下");
        tag.setUrl("0");
        priceTags.add(tag);

        tag = new SearchTag();
        tag.setName("10000-19000");
        tag.setUrl("10000");
        priceTags.add(tag);

        tag = new SearchTag();
        tag.setName("20000-29000");
        tag.setUrl("20000");
        priceTags.add(tag);

        tag = new SearchTag();
        tag.setName("30000-39000");
        tag.setUrl("30000");
        priceTags.add(tag);

        tag = new SearchTag();
        tag.setName("40000以上");
        tag.setUrl("40000+");
        priceTags.add(tag);
    }

    /**
     * 获取价格列表 根据滑动条选中价格位置
     */
    public static ArrayList<SearchTag> selectPriceRange(int leftIndex, int rightIndex, ArrayList<SearchTag> priceTags) {
        ArrayList<SearchTag> returnTags = new ArrayList<SearchTag>();
        try {
            if (rightIndex == priceTags.size() - 1) {
                rightIndex = priceTags.size();
            }

            for (int i = leftIndex; i <= rightIndex; i++) {
                returnTags.add(priceTags.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnTags;
    }

    private FilterStyleModel createFilterStyleModel(int iconId, String title) {
        return new FilterStyleModel(iconId, title);
    }

    private List<String> buildPriceLabels() {
        List<String> result = new ArrayList<String>();
        try {
            for (SearchTag tag : priceTags) {
                // "\\d*" also matches empty strings, such as the spot after "+" in "40000+". These
                // empty matches are dropped by the check below, together with "0".
                Pattern numberPattern = Pattern.compile("\\d*");
                Matcher numberMatcher = numberPattern.matcher(tag.getUrl());

                while (numberMatcher.find()) {
                    String text = numberMatcher.group();
                    if (!"".equals(text) && !"0".equals(numberMatcher.group())) {
                        String data = numberMatcher.group();
                        // The check keeps each number once, even if two bands share the same
                        // bound.
                        if (!result.contains(data)) {
                            result.add(data);
                        }
                    }
                }
            }

            // Sorts by integer value rather than text, so "9000" would come before "10000".
            Collections.sort(result, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return compareNumericStrings(lhs, rhs);
                }

                public int compareNumericStrings(String s1, String s2) {
                    return NumberParser.toInt(s1) - NumberParser.toInt(s2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 格式化
        for (int i = 0; i < result.size(); i++) {
            String string = "￥" + result.get(i);
            result.remove(i);
            result.add(i, string);
        }

        return result;
    }

    /**
     * Time in milliseconds of the last accepted order click. Zero means no click yet, and the
     * first click always gets through.
     */
    long lastOrderClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                long nowTime = System.currentTimeMillis();
                // A click within 3000 ms of the last accepted one is ignored. For example, clicks
                // at t=1000 and t=3500 send only the first.
                if ((nowTime - lastOrderClickTime < 3000) && lastOrderClickTime != 0) {
                    return;
                }
                lastOrderClickTime = System.currentTimeMillis();
                clickOrderBtn();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a summary like "App三步下单 (S_0-40000+_一站全包)". It is made of each style tag followed by
     * "_", then the lower and upper band urls, then the service names joined by "_". Nothing is
     * sent if either grid has no selection.
     */
    private void clickOrderBtn() {
        // 统计
        Analytics.onEventWithParams(this, "婚庆三步下单页", "B_HunSha_List_3Steps_dingzhi", "婚庆三步下单页_立即订制", null);

        // 获取风格
        ArrayList<FilterStyleModel> selectedStyles = styleAdapter.getSelectedStyles();
        if (selectedStyles.isEmpty()) {
            return;
        }

        // 获取区域
        ArrayList<SearchTag> selectedRegions = regionAdapter.getSelectedTags();
        if (selectedRegions.isEmpty()) {
            return;
        }

        StringBuffer query = new StringBuffer();
        query.append("App三步下单 (");

        for (int i = 0; i < selectedStyles.size(); i++) {
            FilterStyleModel filterStyleModel = selectedStyles.get(i);
            query.append(filterStyleModel.getTag());
            query.append("_");
        }

        // 获取价格
        String price1 = priceTags.get(0).getUrl();
        String price2 = priceTags.get(priceTags.size() - 1).getUrl();
        if (!selectedPriceTags.isEmpty()) {
            // The first and last selected bands give the range bounds, for example "10000-20000".
            price1 = selectedPriceTags.get(0).getUrl();
            price2 = selectedPriceTags.get(selectedPriceTags.size() - 1).getUrl();
        }
        query.append(price1 + "-" + price2 + "_");

        for (int i = 0; i < selectedRegions.size(); i++) {
            SearchTag tag = selectedRegions.get(i);
            query.append(tag.getName());
            if (i < selectedRegions.size() - 1) {
                query.append("_");
            }
        }
        query.append(")");

        sendOrder(query.toString());
    }

    private void sendOrder(String html) {
        // The request shows a loading dialog through LoadingDialogController. A success shows the
        // order dialog, and an error is received with no reaction in the UI.
        new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(this))).submitBooking(new BusinessHandler(this){

            @Override
            public void onDataReceived(Object obj) {
                AppDialogs.showOrderSuccessDialog(WeddingCelebrationThreddStepActivity.this);
            }

            @Override
            public void onErrorReceived(ResultCode code) {
            }
        }, 63, "7", html);
    }

    /**
     * Public with a View argument, so it can be bound as a click handler and simply closes the
     * screen.
     */
    public void cancel(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The callback is only removed when one was set; otherwise this step is skipped.
        if (requestCallback != null) {
            requestManager.removeCallback(requestCallback);
        }
    }

}
