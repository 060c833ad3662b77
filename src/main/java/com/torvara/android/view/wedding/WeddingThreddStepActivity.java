/*
 * Lets the user pick wedding photo styles, a price range and a region, then submits those choices
 * as one text booking request. initView binds the views and setupViews fills them with six fixed
 * styles and four fixed price tags. The price tags' url values also become the slider labels.
 * Regions come through a callback registered on the shared RequestManager. The slider listener
 * keeps selectedPriceTags current, and an order click, limited to one per three seconds, builds
 * the order string from the adapters' selections and sends it through HomeApi.
 */
package com.torvara.android.view.wedding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.wedding.FilterStyleModel;
import com.torvara.android.model.wedding.WeddingFilterModel;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlSliderRangeBarThreeStep;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.album.FilterStyleAdapter;
import com.torvara.android.widget.album.RegionTagAdapter;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.HomeApi;
import unnamed.AppDialogs;
import unnamed.Analytics;
import unnamed.ResultCode;
import unnamed.ApiClient;
import unnamed.NumberParser;

public class WeddingThreddStepActivity extends BaseActivity implements View.OnClickListener {

    private DxlGridView styleGridView;
    private DxlGridView regionGridView;
    private FilterStyleAdapter styleAdapter;
    private RegionTagAdapter regionAdapter;
    private DxlSliderRangeBarThreeStep priceRangeBar;

    /**
     * Four price bands in ascending order; slider positions index them directly, and their url
     * values feed both the slider labels and the order text.
     */
    private ArrayList<SearchTag> priceTags;

    private RequestManager dataManager;
    private RequestManager.RequestCallback regionListener;

    private List<FilterStyleModel> styleModels = new ArrayList<>();
    /**
     * Empty until the slider first moves; submitOrder then falls back to the full span of
     * priceTags.
     */
    private ArrayList<SearchTag> selectedPriceTags = new ArrayList<>();
    private Button orderButton;
    /**
     * Time in ms of the last accepted order click; 0 means none yet.
     */
    long lastOrderClickTime = 0L;

    @Override
    public Object initAnalyticsScreenName() {
        return "WeddingThreddStepActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.threestep_activity);

        styleGridView = (DxlGridView) findViewById(R.id.style_gridview);
        regionGridView = (DxlGridView) findViewById(R.id.region_gridview);
        priceRangeBar = (DxlSliderRangeBarThreeStep) findViewById(R.id.filter_price_sliderrangebar);
        orderButton = (Button) findViewById(R.id.btn_order);

        setupViews();
    }

    private void setupViews() {
        initPriceTags();

        // The list is filled only while empty, so a repeated call does not add the six styles
        // twice.
        if (styleModels.isEmpty()) {
            styleModels.add(createStyleModel(R.drawable.hs_3step_pic_gexing, "个性"));
            styleModels.add(createStyleModel(R.drawable.hs_3step_pic_zhongshi, "中式"));
            styleModels.add(createStyleModel(R.drawable.hs_3step_pic_hanshi, "韩式"));
            styleModels.add(createStyleModel(R.drawable.hs_3step_pic_oushi, "欧式"));
            styleModels.add(createStyleModel(R.drawable.hs_3step_pic_lvpai, "旅拍"));
            styleModels.add(createStyleModel(R.drawable.hs_3step_pic_movie, "微电影"));
            if (styleAdapter == null)
                styleAdapter = new FilterStyleAdapter(this, styleModels, null, 9);
            ArrayList<FilterStyleModel> selectedTags = new ArrayList<>();
            selectedTags.add(createStyleModel(R.drawable.hs_3step_pic_gexing, "个性"));
            // The first style starts selected, passed as a separate model built from the same
            // image and label as the first entry.
            styleAdapter.setSelectedStyles(selectedTags);
            styleGridView.setAdapter(styleAdapter);
        }

        // With urls 0, 5000, 8000 and 13000+ this yields ￥5000, ￥8000, ￥13000, and the next three
        // lines turn it into ￥0, ￥5000, ￥8000, ￥13000+, one label per price tag.
        List<String> priceStrings = buildPriceLabels();
        priceStrings.add(0, "￥0");
        priceStrings.add(priceStrings.get(priceStrings.size() - 1) + "+");
        priceStrings.remove(priceStrings.size() - 2);
        priceRangeBar.setLabels(priceStrings.toArray(new String[priceStrings.size()]));
        priceRangeBar.setOnSliderRangeBarChangeListener(new DxlSliderRangeBarThreeStep.OnSliderRangeBarChangeListener() {
            @Override
            public void onRangeChanged(DxlSliderRangeBarThreeStep dxlSliderRangeBar, int leftIndex, int rightIndex) {
                // Slider indexes line up with priceTags, so left 1 and right 2 select the 5000 and
                // 8000 tags.
                selectedPriceTags = subTagList(leftIndex, rightIndex, priceTags);
            }
        });

        final ArrayList<SearchTag> regionTags = new ArrayList<>();
        // regionTags is filled only by the callback, which then sets up the adapter and default
        // selection once it holds tags.
        loadRegionTags(regionTags);

        orderButton.setOnClickListener(this);
    }

    // Regions arrive with the filter data, at once when it is cached, else later.
    private void showRegions(final ArrayList<SearchTag> regionTags) {
        if (!regionTags.isEmpty()) {
            if (regionAdapter == null)
                regionAdapter = new RegionTagAdapter(this, regionTags);
            ArrayList<SearchTag> selectedTags = new ArrayList<>();
            SearchTag allTag = new SearchTag();
            allTag.setName("不限");
            allTag.setId("全部");
            allTag.setUrl("全部");
            selectedTags.add(allTag);
            // The default region is a 不限 tag whose id and url are 全部; submitOrder writes selected
            // tag names, so while it stays selected the order text carries 不限.
            regionAdapter.setSelectedTags(selectedTags);
            regionGridView.setAdapter(regionAdapter);
        }
    }

    private void loadRegionTags(final ArrayList<SearchTag> regionTags) {
        dataManager = RequestManager.getInstance();
        regionListener = new RequestManager.RequestCallback() {

            @Override
            public void onDataLoaded(Object model) {
                if (model instanceof WeddingFilterModel) {
                    WeddingFilterModel filterModel = (WeddingFilterModel) model;
                    ArrayList<SearchTag> regions = filterModel.getSjRegionList();
                    if (regions != null) {
                        // Tags are appended to the list passed in; a null region list leaves it
                        // empty, and showRegions then builds nothing.
                        regionTags.addAll(regions);
                    }
                    showRegions(regionTags);
                }
            }

            @Override
            public void onLoadFailed(ResultCode error) {
            }
        };

        // onDestroy unregisters this callback from the shared instance.
        dataManager.addCallback(regionListener);
        dataManager.loadFilterData(this);
    }

    // 价格设定
    private void initPriceTags() {
        priceTags = new ArrayList<SearchTag>();
        SearchTag priceTag0 = new SearchTag();
        priceTag0.setName("4999以下");
        priceTag0.setUrl("0");
        priceTags.add(priceTag0);
        SearchTag priceTag1 = new SearchTag();
        priceTag1.setName("5000-7999");
        priceTag1.setUrl("5000");
        priceTags.add(priceTag1);
        SearchTag priceTag2 = new SearchTag();
        priceTag2.setName("8000-12999");
        priceTag2.setUrl("8000");
        priceTags.add(priceTag2);
        SearchTag priceTag3 = new SearchTag();
        priceTag3.setName("13000以上");
        priceTag3.setUrl("13000+");
        priceTags.add(priceTag3);
    }

    // Tags between the two slider positions; the last position takes every tag up to the end.
    public static ArrayList<SearchTag> subTagList(int leftIndex, int rightIndex,
                                                  ArrayList<SearchTag> tags) {
        ArrayList<SearchTag> startends = new ArrayList<SearchTag>();
        try {
            // When right is the last index it is widened past the end, so the loop adds every tag
            // from leftIndex onward.
            if (rightIndex == tags.size() - 1) {
                rightIndex = tags.size();
            }
            for (int searchIndex = leftIndex; searchIndex <= rightIndex; searchIndex++) {
                startends.add(tags.get(searchIndex));
            }
        } catch (Exception e) {
            // Any exception is printed and the tags added before it are returned, so the result
            // can be partial or empty.
            e.printStackTrace();
        }
        return startends;
    }

    private FilterStyleModel createStyleModel(int imageId, String label) {
        return new FilterStyleModel(imageId, label);
    }

    private List<String> buildPriceLabels() {
        List<String> priceLabels = new ArrayList<String>();
        try {
            for (SearchTag priceTag : priceTags) {
                // The \d* pattern also matches empty runs, hence the empty check; 0 is skipped
                // because setupViews prepends ￥0, and 13000+ yields 13000.
                Matcher m = Pattern.compile("\\d*").matcher(priceTag.getUrl());
                while (m.find()) {
                    if (!"".equals(m.group()) && !"0".equals(m.group())) {
                        String priceNo = m.group();
                        if (!priceLabels.contains(priceNo)) {
                            priceLabels.add(priceNo);
                        }
                    }
                }
            }
            // Sorted numerically through NumberParser.toInt, since string order would put 13000
            // before 5000.
            Collections.sort(priceLabels, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return NumberParser.toInt(lhs) - NumberParser.toInt(rhs);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces each label in place with its ￥ form; remove then add at the same index keeps
        // the size fixed, so each label is visited once.
        for (int i = 0; i < priceLabels.size(); i++) {
            String tempStirng = "￥" + priceLabels.get(i);
            priceLabels.remove(i);
            priceLabels.add(i, tempStirng);
        }

        return priceLabels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                // A click within 3000 ms of the last accepted one is ignored; the zero check lets
                // the first click through.
                if (System.currentTimeMillis() - lastOrderClickTime < 3000
                        && lastOrderClickTime != 0) {
                    return;
                }
                // The time is stored before submitOrder runs, so a click that fails its checks
                // still blocks clicks for the next three seconds.
                lastOrderClickTime = System.currentTimeMillis();
                submitOrder();
                break;
        }
    }

    private void submitOrder() {
        Analytics.onEventWithParams(this, "婚纱摄影三步下单页", "B_HunSha_List_3Steps_dingzhi", "婚纱摄影三步下单页_立即订制", null);
        ArrayList<FilterStyleModel> selectStyles = styleAdapter.getSelectedStyles();
        // Submission stops without a message when no style is chosen, when no region adapter
        // exists because region data has not arrived, or when no region is chosen.
        if (selectStyles.isEmpty()) {
            return;
        }

        if (regionAdapter == null) {
            return;
        }
        ArrayList<SearchTag> selectTags = regionAdapter.getSelectedTags();
        if (selectTags.isEmpty()) {
            return;
        }

        StringBuffer orderInfosb = new StringBuffer();
        orderInfosb.append("App三步下单 (");
        for (int i = 0; i < selectStyles.size(); i++) {
            orderInfosb.append(selectStyles.get(i).getTag());
            orderInfosb.append("_");
        }

        // Defaults to the span of all price tags, 0-13000+, until the slider has been moved.
        String leftIndex = priceTags.get(0).getUrl();
        String rightIndex = priceTags.get(priceTags.size() - 1).getUrl();
        if (!selectedPriceTags.isEmpty()) {
            leftIndex = selectedPriceTags.get(0).getUrl();
            rightIndex = selectedPriceTags.get(selectedPriceTags.size() - 1).getUrl();
        }
        // For example, left 1 and right 2 append 5000-8000_. The style tags come before it, each
        // followed by _, and the region names come after, joined by _, before the closing
        // parenthesis.
        orderInfosb.append(leftIndex + "-" + rightIndex + "_");
        for (int i = 0; i < selectTags.size(); i++) {
            orderInfosb.append(selectTags.get(i).getName());
            if (i < selectTags.size() - 1) {
                orderInfosb.append("_");
            }
        }
        orderInfosb.append(")");

        sendOrder(orderInfosb.toString());
    }

    private void sendOrder(String orderInfo) {
        ApiClient.RequestOptions requestOptions = new ApiClient.RequestOptions().withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this));
        new HomeApi(requestOptions).submitBooking(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object object) {
                AppDialogs.showOrderSuccessDialog(WeddingThreddStepActivity.this);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
            }
        }, 54, "5", orderInfo);
    }

    public void cancel(View v) {
        // Closes the screen without sending anything; the View parameter fits the signature of a
        // layout onClick handler.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // regionListener is null only if setupViews never ran; otherwise the callback is taken off
        // the shared RequestManager so it no longer calls into this destroyed activity.
        if (regionListener != null) {
            dataManager.removeCallback(regionListener);
        }
    }
}
