/*
 * Shows a paged list of wedding cars, with an ad banner as the list header and a sort bar fragment
 * that supplies filter values. Each request asks for 15 cars from an offset; responses are
 * collected in carList, and showCars hands that list to the adapter and updates the load-more
 * footer. Scrolling to the end requests the next page, using the current list size as the offset.
 * A change to any filter clears the list and reloads from offset 0. Tapping a row opens the detail
 * screen for that car's id.
 */
package com.torvara.android.view.weddingCar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCar.WeddingCar;
import com.torvara.android.model.weddingCar.WeddingCarFilterTag;
import com.torvara.android.model.weddingCar.WeddingCarListModel;
import com.torvara.android.view.SearchFragmentContainerActivity;
import com.torvara.android.view.SpecialTypeSearchFragment;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdBannerController;
import unnamed.DensityUtil;
import unnamed.DeepLinkRouter;
import unnamed.Analytics;
import unnamed.FragmentNavigator;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingCarApi;

public class WeddingCarListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        WeddingCarSortBarFragment.OnFilterSelectedListener, DxlLoadMoreListView.OnLoadMoreListener {

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        DxlImageLayout imageLayout;
        TextView titleText;
        TextView priceText;
        TextView hotText;
    }

    private class WeddingCarAdapter extends BaseAdapter {

        private List<WeddingCar> cars = new ArrayList<WeddingCar>();

        public List<WeddingCar> getCars() {
            return cars;
        }

        /**
         * Stores the reference without copying it, so the adapter and the activity share one list,
         * and items added to carList appear once notifyDataSetChanged is called.
         */
        public void setCars(List<WeddingCar> cars) {
            this.cars = cars;
        }

        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, because cars have no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingCarListActivity.this).inflate(
                        R.layout.wedding_car_list_item, null);
                holder = new ViewHolder();
                holder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.image_layout);
                holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
                holder.hotText = (TextView) convertView.findViewById(R.id.hot_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WeddingCar car = cars.get(position);
            // Uses the first image when the list is non-null and non-empty; otherwise displayImage
            // still gets a call, so every row sets its image each time it is bound.
            if (car.getImgs() != null && !car.getImgs().isEmpty()) {
                holder.imageLayout.displayImage(car.getImgs().get(0));
            } else {
                holder.imageLayout.displayImage("");
            }
            holder.titleText.setText(car.getTitle());
            // For example, priceMin 1200 with unit "day" gives "¥ 1200/day", and an empty or null
            // unit gives "¥ 1200".
            holder.priceText.setText("¥ " + car.getPriceMin()
                    + (TextUtils.isEmpty(car.getPriceUnit()) ? "" : "/" + car.getPriceUnit()));
            // Prefixing an empty string turns the value into a String, so setText shows it as
            // text.
            holder.hotText.setText("" + car.getHot());
            return convertView;
        }
    }

    private DxlLoadMoreListView listView;
    private WeddingCarAdapter adapter;
    private WeddingCarSortBarFragment sortFragment;
    /**
     * The four filter fields are changed only by onFilterSelected and are sent with every page
     * request.
     */
    private String tagUrl;
    private String secondTagId;
    private String thirdTagId;
    private String brandId;
    /**
     * Pages received so far. It is null before the first response and after a filter change, and
     * the adapter shares it once showCars runs.
     */
    private List<WeddingCar> carList;
    /**
     * Total count reported by the latest response. It is compared with carList's size to decide
     * whether more pages remain.
     */
    private int total;
    private DxlLoadingLayout loadingLayout;
    private DxlTitleView titleView;
    private DxlImageRollView imageRollView;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_HunChe_List);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wedding_car_list);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        listView = (DxlLoadMoreListView) findViewById(R.id.list_view);
        titleView = (DxlTitleView) findViewById(R.id.title_view);
        titleView.addRight1Image(R.drawable.hs_home_icon_search, 20, 20);

        adapter = new WeddingCarAdapter();
        listView.setAdapter(adapter);

        // The banner sits inside a LinearLayout added as a list header, so it takes list position
        // 0 and shifts every car row by the header count.
        imageRollView = new DxlImageRollView(this);
        imageRollView.setInfinite(false);
        LinearLayout headerLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 100.0F));
        imageRollView.setLayoutParams(params);
        imageRollView.addOnPageChangListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    default:
                        return;
                }
            }
        });
        headerLayout.addView(imageRollView);
        listView.addHeaderView(headerLayout);

        // The listeners and sort bar are set up before the first load, so a response arriving
        // later finds them ready.
        bindListeners();
        initSortBar();
        loadCars(0);
    }

    private void bindListeners() {
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                // The search screen's fragment goes through a static field on
                // SearchFragmentContainerActivity, not through the intent, and is set before the
                // jump.
                SearchFragmentContainerActivity.pendingFragment = SpecialTypeSearchFragment
                        .newInstance(11);
                jumpActivity(SearchFragmentContainerActivity.class);
            }

            @Override
            public void onRightClick2() {
            }
        });
    }

    private void initSortBar() {
        sortFragment = new WeddingCarSortBarFragment();
        sortFragment.setListener(this);
        // Puts the sort fragment in the sort_bar container; this activity receives its filter
        // choices through onFilterSelected.
        FragmentNavigator.replaceFragmentByManager(getSupportFragmentManager(), sortFragment,
                R.id.sort_bar);
    }

    private void loadCars(int offset) {
        // The banner is rebuilt on every call, load-more pages included, not only on the first
        // page.
        loadBanner();

        WeddingCarApi api = null;
        // Only the first page (offset 0) attaches the full-screen loading layout; later pages rely
        // on the list's load-more footer.
        if (offset == 0) {
            // the first page shows the loading layout while it loads
            api = new WeddingCarApi(new RequestOptions.Builder()
                    .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                    .setShowLoading(true)
                    .build());
        } else {
            api = new WeddingCarApi();
        }

        BusinessHandler handler = new BusinessHandler(WeddingCarListActivity.this) {

            @Override
            public void onErrorReceived(ResultCode error) {
                // On an error only the load-more footer is stopped, and carList keeps what it had.
                listView.onLoadMoreComplete();
            }

            @Override
            public void onDataReceived(Object data) {
                if (data != null) {
                    WeddingCarListModel model = (WeddingCarListModel) data;
                    total = model.getTotal();
                    // An empty or null list is replaced by the response list, and otherwise the
                    // page is appended. For example, with total 40 and 15 loaded, onLoadMore asks
                    // for offset 15, and the next 15 bring the list to 30.
                    if (carList == null || carList.isEmpty()) {
                        carList = model.getWeddingCarList();
                    } else {
                        carList.addAll(model.getWeddingCarList());
                    }
                }
                // Runs even when data is null, so a failed first page still ends in the no-data
                // view.
                showCars();
            }
        };

        // Page size is fixed at 15, and the offset is the count of cars already loaded.
        api.getCarList(handler, offset, 15, tagUrl, secondTagId, thirdTagId,
                brandId);
    }

    private void loadBanner() {
        AdBannerController adBannerController = new AdBannerController.Builder()
                .setDataFilter(new AdBannerController.DataFilter() {

                    @Override
                    public boolean accept(ResultCode code) {
                        return false;
                    }

                    @Override
                    public boolean accept(Object data) {
                        // With fewer than two ads the page indicator is hidden, since there is
                        // nothing to page through.
                        List<?> list = (List<?>) data;
                        if (list == null || list.size() < 2) {
                            imageRollView.showIndicator(false);
                        }
                        return false;
                    }
                })
                .setShowWhenEmpty(false)
                .setEmptyBackground(R.drawable.image_load_default)
                .setClickCallback(new AdBannerController.ClickCallback() {

                    @Override
                    public boolean onAdClick(View containerView, AdModel data) {
                        // Each banner tap is logged to analytics, even when the ad has no target.
                        Analytics.onEvent(WeddingCarListActivity.this,
                                "婚车列表", "B_HunChe_List_Banner", "大图");
                        if (data != null) {
                            String target = data.getTarget();
                            // Only ads with a non-empty target open a deep link, and the ad title
                            // goes with it.
                            if (!TextUtils.isEmpty(target)) {
                                DeepLinkRouter.openUri(WeddingCarListActivity.this,
                                        WeddingCarListActivity.this, Uri.parse(target),
                                        data.getTitle());
                            }
                        }
                        return false;
                    }
                }).build();
        adBannerController.bindAdsByKey(this, imageRollView, "66");
    }

    private void showCars() {
        if (carList == null || carList.isEmpty()) {
            // When nothing was loaded, the no-data view is shown and the adapter is left as it
            // was.
            loadingLayout.showNoDataView(R.drawable.ic_hunche_no_data, "很抱歉", "没有找到相关内容哦");
        } else {
            listView.onLoadMoreComplete();
            // For example, with total 40: 30 loaded keeps load-more enabled, and 40 or more marks
            // the list as fully loaded.
            if (carList.size() >= total) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }
            adapter.setCars(carList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of cars already held; a null list gives 0, which also
        // brings back the loading layout.
        int offset = (carList != null) ? carList.size() : 0;
        loadCars(offset);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the banner header, so it is skipped.
        if (position > 0) {
            // Takes away the header count to index the adapter's list; with one header, position 1
            // maps to car 0.
            int carPosition = position - listView.getHeaderViewsCount();
            String carId = adapter.getCars().get(carPosition).getId();
            Intent intent = new Intent(this, WeddingCarDetailActivity.class);
            intent.putExtra("car_id", carId);
            jumpActivity(intent);
        }
    }

    @Override
    public void onFilterSelected(WeddingCarFilterTag.CarBrandInfo brandInfo, SearchTag firstTag,
            SearchTag secondTags, SearchTag thirdTags) {
        boolean needRefresh = false;
        // A null brand, tag or sub-tag becomes a null value, and it counts as a change when the
        // previous value was not null.
        String newBrandId = brandInfo != null ? brandInfo.getId() : null;
        // Any change to one of the four filter values sets needRefresh. TextUtils.equals handles
        // a null on either side, so a null current value is never dereferenced.
        if (!TextUtils.equals(brandId, newBrandId)) {
            brandId = newBrandId;
            needRefresh = true;
        }

        String newTagUrl = firstTag != null ? firstTag.getUrl() : null;
        if (!TextUtils.equals(tagUrl, newTagUrl)) {
            tagUrl = newTagUrl;
            needRefresh = true;
        }

        String newSecondTagId = secondTags != null ? secondTags.getId() : null;
        if (!TextUtils.equals(secondTagId, newSecondTagId)) {
            secondTagId = newSecondTagId;
            needRefresh = true;
        }

        String newThirdTagId = thirdTags != null ? thirdTags.getId() : null;
        if (!TextUtils.equals(thirdTagId, newThirdTagId)) {
            thirdTagId = newThirdTagId;
            needRefresh = true;
        }

        if (needRefresh) {
            // carList is cleared so the reply to offset 0 replaces the old results instead of
            // being appended to them.
            carList = null;
            loadCars(0);
        }
    }
}
