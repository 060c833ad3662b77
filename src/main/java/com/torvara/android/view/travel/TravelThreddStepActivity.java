/*
 * Collects a three-step booking request (a price range, a service and a destination) and submits
 * it as one text item. loadFilters registers a callback with the TravelDataLoader instance and
 * asks it to load. When a TravelFilterModel arrives, setupViews builds the price slider labels
 * from the price tags' URLs and fills the service and destination grids, each preselected with an
 * "any" tag. The slider keeps selectedTags in step with the chosen range; the order button, wired
 * only at the end of setupViews, builds the item from both grids' selections and that range.
 */
package com.torvara.android.view.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.travel.TravelFilterModel;
import com.torvara.android.model.wedding.FilterStyleModel;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlSliderRangeBarThreeStep;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.album.MultiSearchTagAdapter;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.AppDialogs;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.ResultCode;

public class TravelThreddStepActivity extends BaseActivity implements
        View.OnClickListener {
    private MultiSearchTagAdapter destAdapter;
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private TravelDataLoader.TravelDataCallback filterListener;
    private TravelDataLoader filterManager;
    private TravelFilterModel filterModel;
    private DxlGridView destGrid;
    /**
     * Time of the last accepted order click in milliseconds; 0 means no click has been accepted
     * yet.
     */
    long lastClickTime = 0;
    private Button orderButton;
    private DxlSliderRangeBarThreeStep priceRangeBar;
    /**
     * All price tags from the filter model, in list order; slider indexes map onto this list
     * through subTags.
     */
    private ArrayList<SearchTag> searchTags;
    private MultiSearchTagAdapter serviceAdapter;
    private DxlGridView servicesGrid;
    /**
     * Price tags inside the slider's current range. It stays empty until the slider first moves,
     * and while it is empty submitOrder uses the full price list instead.
     */
    private ArrayList<SearchTag> selectedTags;
    private List<FilterStyleModel> styleModels;

    public TravelThreddStepActivity() {
        this.styleModels = new ArrayList<FilterStyleModel>();
        this.selectedTags = new ArrayList<SearchTag>();
    }

    @Override
    public Object initAnalyticsScreenName() {
        return "TravelThreddStepActivity";
    }

    @Override
    public void initView(final Bundle bundle) {
        this.setContentView(R.layout.travel_threestep_layout);
        this.servicesGrid = (DxlGridView) this
                .findViewById(R.id.services_gridview);
        this.destGrid = (DxlGridView) this.findViewById(R.id.dest_gridview);
        this.priceRangeBar = (DxlSliderRangeBarThreeStep) this
                .findViewById(R.id.filter_price_sliderrangebar);
        this.orderButton = (Button) this.findViewById(R.id.btn_order);
        this.loadFilters();
    }

    private void loadFilters() {
        this.filterManager = TravelDataLoader.getInstance();
        this.filterListener = new TravelDataLoader.TravelDataCallback() {
            @Override
            public void onDataLoaded(final Object data) {
                // Any other data type delivered to the shared callback is ignored.
                if (data instanceof TravelFilterModel) {
                    TravelThreddStepActivity.this.filterModel = (TravelFilterModel) data;
                    TravelThreddStepActivity.this.setupViews();
                }
            }

            @Override
            public void onDataFailed(final ResultCode resultCode) {
            }
        };
        this.filterManager.addCallback(this.filterListener);
        this.filterManager.load(false, this);
    }

    private void setupViews() {
        this.searchTags = new ArrayList<SearchTag>();
        // searchTags must be filled before buildPriceLabels runs, because that method reads the
        // URLs from it.
        this.addPriceTags(this.searchTags);
        final List<String> priceLabels = this.buildPriceLabels();
        // Adds a zero label at the start and makes the highest label open-ended. For labels ￥500
        // and ￥1000 this gives ￥0, ￥500, ￥1000; then ￥1000+ is appended and the plain ￥1000
        // removed, leaving ￥0, ￥500, ￥1000+. With no labels the list ends as just ￥0+.
        priceLabels.add(0, "￥0");
        priceLabels.add(priceLabels.get(priceLabels.size() - 1) + "+");
        priceLabels.remove(priceLabels.size() - 2);
        this.priceRangeBar.setLabels(priceLabels.toArray(new String[priceLabels
                .size()]));
        this.priceRangeBar
                .setOnSliderRangeBarChangeListener(new DxlSliderRangeBarThreeStep.OnSliderRangeBarChangeListener() {
                    @Override
                    public void onRangeChanged(
                            final DxlSliderRangeBarThreeStep dxlSliderRangeBar,
                            final int minIndex, final int maxIndex) {
                        // Each move replaces selectedTags with the price tags from minIndex
                        // through maxIndex.
                        TravelThreddStepActivity.this.selectedTags = subTags(minIndex, maxIndex, TravelThreddStepActivity.this.searchTags);
                    }
                });

        final ArrayList<SearchTag> serviceTags = new ArrayList<SearchTag>();
        this.addServiceTags(serviceTags);
        if (!serviceTags.isEmpty()) {
            // Adapters are built only once, so a later filter load reselects the "any" tag but
            // keeps the tag list from the first load.
            if (this.serviceAdapter == null) {
                this.serviceAdapter = new MultiSearchTagAdapter(this, serviceTags);
                // The service grid allows only one choice at a time.
                this.serviceAdapter.setMultiSelect(false);
            }
            final ArrayList<SearchTag> preselectedServiceTags = new ArrayList<SearchTag>();
            // A placeholder "any" tag is selected at the start so both grids begin with one
            // selection; its name is what appears in the order text if left as is.
            final SearchTag anyServiceTag = new SearchTag();
            anyServiceTag.setName("不限");
            anyServiceTag.setId("全部");
            anyServiceTag.setUrl("全部");
            preselectedServiceTags.add(anyServiceTag);
            this.serviceAdapter.setSelectedTags(preselectedServiceTags);
            this.servicesGrid.setAdapter(this.serviceAdapter);
        }
        final ArrayList<SearchTag> destTags = new ArrayList<SearchTag>();
        this.addDestTags(destTags);
        if (!destTags.isEmpty()) {
            if (this.destAdapter == null) {
                this.destAdapter = new MultiSearchTagAdapter(this, destTags);
            }
            final ArrayList<SearchTag> preselectedDestTags = new ArrayList<SearchTag>();
            final SearchTag anyDestTag = new SearchTag();
            anyDestTag.setName("不限");
            anyDestTag.setId("全部");
            anyDestTag.setUrl("全部");
            preselectedDestTags.add(anyDestTag);
            this.destAdapter.setSelectedTags(preselectedDestTags);
            this.destGrid.setAdapter(this.destAdapter);
        }
        // Wiring the order button last keeps it inactive until the filters have loaded and the
        // adapters exist.
        this.orderButton.setOnClickListener(this);
    }

    /**
     * Each of the three add methods copies a list from the filter model into the given list and
     * adds nothing when the model's list is null.
     */
    private void addServiceTags(final ArrayList<SearchTag> list) {
        final ArrayList<SearchTag> serviceList = this.filterModel
                .getSjServiceList();
        if (serviceList != null) {
            list.addAll(serviceList);
        }
    }

    private void addDestTags(final ArrayList<SearchTag> list) {
        final ArrayList<SearchTag> destList = this.filterModel.getSjDestList();
        if (destList != null) {
            list.addAll(destList);
        }
    }

    private void addPriceTags(final ArrayList<SearchTag> list) {
        final ArrayList<SearchTag> priceList = this.filterModel
                .getSjPriceList();
        if (priceList != null) {
            list.addAll(priceList);
        }
    }

    /**
     * Returns the tags from index start through end inclusive. Any exception is printed and the tags
     * gathered so far are returned, so out-of-range indexes give a shorter or empty list instead
     * of throwing.
     */
    public static ArrayList<SearchTag> subTags(final int start, final int end,
                                               final ArrayList<SearchTag> list) {
        final ArrayList<SearchTag> result = new ArrayList<SearchTag>();
        try {
            int last;
            if ((last = end) == list.size() - 1) {
                last = list.size();
            }
            // A start greater than the end index adds nothing and returns an empty list.
            for (int i = start; i <= last; ++i) {
                result.add(list.get(i));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Builds sorted, deduplicated price labels from the digit runs in each price tag's URL. The
     * pattern also matches empty strings between characters, and these are skipped along with "0".
     * For URLs "0-1000" and "1000-3000" the numbers are 1000 and 3000, which are sorted and
     * prefixed to give ￥1000 and ￥3000.
     */
    private List<String> buildPriceLabels() {
        List<String> list = new ArrayList<String>();
        try {
            final Iterator<SearchTag> iterator = this.searchTags.iterator();
            while (iterator.hasNext()) {
                final Matcher matcher = Pattern.compile("\\d*").matcher(
                        iterator.next().getUrl());
                while (matcher.find()) {
                    if (!"".equals(matcher.group())
                            && !"0".equals(matcher.group())) {
                        final String group = matcher.group();
                        if (!list.contains(group)) {
                            list.add(group);
                        }
                    }
                }
            }
            // Compares the integers from NumberParser rather than the strings, so "500" sorts
            // before "1000".
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(final Object o, final Object o2) {
                    return this.compareValues((String) o, (String) o2);
                }

                public int compareValues(final String left, final String right) {
                    return NumberParser.parseInt(left) - NumberParser.parseInt(right);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The prefix is added only after sorting, because the comparator parses the bare digits.
        for (int i = 0; i < list.size(); ++i) {
            final String label = "￥" + list.get(i);
            list.remove(i);
            list.add(i, label);
        }
        return list;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_order:
                // Accepts the first click, then at most one click every 3000 ms, so repeated taps
                // do not send duplicate bookings.
                if (System.currentTimeMillis() - lastClickTime >= 3000
                        || lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                    this.submitOrder();
                }
                break;
        }
    }

    private void submitOrder() {
        // Nothing is sent if the service adapter was never built or either grid has no selection.
        if (this.serviceAdapter == null) {
            return;
        }
        final ArrayList<SearchTag> selectedServices = this.serviceAdapter
                .getSelectedTags();
        if (selectedServices.isEmpty()) {
            return;
        }
        final ArrayList<SearchTag> selectedDests = this.destAdapter
                .getSelectedTags();
        if (selectedDests.isEmpty()) {
            return;
        }
        // The item is the fixed prefix, then the selected service names, the destination names and
        // the price range, all joined by underscores, then a closing parenthesis. For service A,
        // destinations B and C, and price URLs from 0-1000 to 1000-2000 it ends
        // "A_B_C_0-1000-1000-2000)".
        final StringBuffer sb = new StringBuffer("App三步下单 (");
        for (int i = 0; i < selectedServices.size(); ++i) {
            sb.append(selectedServices.get(i).getName());
            if (i < selectedServices.size() - 1) {
                sb.append("_");
            }
        }
        sb.append("_");
        for (int j = 0; j < selectedDests.size(); ++j) {
            sb.append(selectedDests.get(j).getName());
            if (j < selectedDests.size() - 1) {
                sb.append("_");
            }
        }
        sb.append("_");
        // Defaults to the first and last URLs of the full price list, or empty strings if that
        // list is empty; a moved slider's range replaces them.
        String firstPriceUrl = this.searchTags.isEmpty() ? "" : this.searchTags.get(0).getUrl();
        String lastPriceUrl = this.searchTags.isEmpty() ? "" : this.searchTags.get(this.searchTags.size() - 1).getUrl();
        if (!this.selectedTags.isEmpty()) {
            firstPriceUrl = this.selectedTags.get(0).getUrl();
            lastPriceUrl = this.selectedTags.get(this.selectedTags.size() - 1).getUrl();
        }
        sb.append(firstPriceUrl + "-" + lastPriceUrl);
        sb.append(")");
        this.submitBusiness(sb.toString());
    }

    private void submitBusiness(final String item) {
        // A loading dialog shows while the booking request runs, and a success dialog appears when
        // data comes back.
        new HomeApi(new ApiClient.RequestOptions()
                .withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this))).submitBooking(
                new BusinessHandler(this) {
                    @Override
                    public void onDataReceived(final Object data) {
                        AppDialogs.showOrderSuccessDialog(TravelThreddStepActivity.this);
                    }

                    @Override
                    public void onErrorReceived(final ResultCode resultCode) {
                    }
                }, 58, "5", item);
    }

    /**
     * Public with a single View parameter, the signature Android requires for a layout's onClick
     * attribute; it only closes the screen.
     */
    public void cancel(final View view) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback exists only once loadFilters has run; removing it stops the loader from
        // calling back into a destroyed activity.
        if (this.filterListener != null) {
            this.filterManager.removeCallback(this.filterListener);
        }
    }
}
