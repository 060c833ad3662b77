/*
 * Builds a discovery home screen: a staggered product grid with four header strips above it,
 * filled from two shared data sources taken from the model registry. loadData requests the index,
 * and on success bindHomeData copies the source's tag lists into this fragment's lists and
 * rebuilds each header adapter. loadProducts requests a page of hot products, and showProducts
 * copies the product source into the list that ProductAdapter reads. Both loads run when the view
 * is created, on pull-to-refresh, on the loading layout's reload button and on each "change_city"
 * notification, which is observed from view creation until onDestroy.
 */
package com.torvara.android.view.discovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.TagModel;
import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.discovery.Tag;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlGridView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.VerticalSwipeRefreshLayout;
import com.torvara.android.widget.waterfall.DxlStaggeredGrid;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.DiscoveryTags;
import unnamed.HunPinRequest;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ProductList;
import unnamed.ReloadListener;
import unnamed.ResultCode;

/**
 * Acts as its own grid item-click and load-more listener, so grid taps and footer triggers land in
 * onItemClick and onLoadMore below.
 */
public class DiscoveryHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, DxlStaggeredGrid.XListViewListener {

    private DxlStaggeredGrid waterfallGrid;
    private View rootView;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private DxlGridView categoryGrid, hotGrid, bannerGrid;
    private CategoryAdapter categoryAdapter;
    private ProductAdapter productAdapter;
    private View categoryHeader, subjectHeader, gridHeader, bannerHeader;
    /**
     * Backing lists for the adapters. They are cleared and refilled in place, so adapters built
     * over them see each new bind without being replaced.
     */
    private List<Tag> tags = new ArrayList<Tag>();
    /**
     * Read directly by ProductAdapter and by onItemClick through a position, so it changes only in
     * showProducts, right before the adapter is notified.
     */
    private List<Product> products = new ArrayList<Product>();
    /**
     * The request handlers ignore their data argument and read these two sources instead, so
     * results reach the screen only through them.
     */
    private DiscoveryTags dataSource;
    private ProductList productDataSource;
    private DxlLoadingLayout loadingLayout;
    private List<TagModel> bannerModels = new ArrayList<TagModel>();
    private List<TagModel> hotModels = new ArrayList<TagModel>();
    private List<TagModel> subjectModels = new ArrayList<TagModel>();
    private LinearLayout subjectView;


    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Faxian);
    }

    /**
     * Both sources are looked up once, when the fragment is constructed, and kept for its
     * lifetime.
     */
    public DiscoveryHomeFragment() {
        dataSource = (DiscoveryTags) ModelRegistry.getByKey("d1");
        productDataSource = (ProductList) ModelRegistry.getByKey("d3");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // The root and every header are inflated without a parent; the headers get their place in
        // the list only when they are added to the grid below.
        rootView = inflater.inflate(R.layout.discovery_home_fragment,
                null);

        waterfallGrid = (DxlStaggeredGrid) rootView.findViewById(R.id.recyclerview);
        swipeRefresh = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        categoryHeader = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_home_catgories_tag, null);
        gridHeader = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_home_grid_header, null);
        bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_home_banner_header, null);
        subjectHeader = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_home_subject_header, null);

        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
        hotGrid = (DxlGridView) gridHeader.findViewById(R.id.discovery_home_grid_gv);
        subjectView = (LinearLayout) subjectHeader.findViewById(R.id.ll_subect_header);
        categoryGrid = (DxlGridView) categoryHeader.findViewById(R.id.discovery_home_categories_gridview);

        bannerGrid = (DxlGridView) bannerHeader.findViewById(R.id.discovery_home_banner_gv);

        // Headers stack in the order they are added: hot grid, subject strip, banner, then
        // categories, all above the products. Any of the first three is hidden in bindHomeData
        // while its list comes back empty, and shown again when a later bind brings rows.
        waterfallGrid.setPullLoadEnable(true);
        waterfallGrid.addHeaderView(gridHeader);
        waterfallGrid.addHeaderView(subjectHeader);

        waterfallGrid.addHeaderView(bannerHeader);



        waterfallGrid.addHeaderView(categoryHeader);

        waterfallGrid.setXListViewListener(this);
        waterfallGrid.setOnItemClickListener(this);
        waterfallGrid.setSelector(R.color.transparent);
        productAdapter = new ProductAdapter();
        waterfallGrid.setAdapter(productAdapter);


        // Refresh reloads the index without binding the loading layout, so the swipe spinner is
        // the only progress shown until a handler clears it, and it restarts products from offset
        // 0.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
                loadProducts(true);
            }
        });


        // Reload after a failure binds the loading layout again and continues products from
        // however many the source already holds.
        loadingLayout.setOnReLoadClickListener(new ReloadListener() {

            @Override
            public void onReload() {
                loadData(true);
                loadProducts(false);
            }
        });
        // First load: the index request drives the loading layout, while products load quietly in
        // parallel.
        loadData(true);
        loadProducts(false);
        // Registered here and removed in onDestroy; without the removal the hub would keep calling
        // a destroyed fragment.
        ObserverHub.getInstance("change_city").addObserver(cityChangeListener);

        return rootView;
    }


    /**
     * With showDialog true the loading layout is passed in the request options; without it the
     * request runs with no overlay. Both outcomes stop the swipe spinner. On failure only loadFail
     * runs, so the headers keep whatever the last successful bind put in them.
     */
    public void loadData(boolean showDialog) {
        ApiClient.RequestOptions options = showDialog ? new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()
                : new ApiClient.RequestOptions().build();
        HunPinRequest indexRequest = new HunPinRequest(options);
        indexRequest.loadIndex(new
                BusinessHandler(activity) {

                    @Override
                    public void onDataReceived(Object data) {
                        // The spinner is cleared before binding, so it stops even when the bind is
                        // slow.
                        swipeRefresh.setRefreshing(false);
                        bindHomeData();
                        // Marked as loaded only after bindHomeData, so the content is already
                        // filled when the layout reveals it.
                        loadingLayout.loadSuccess();

                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        swipeRefresh.setRefreshing(false);
                        loadingLayout.loadFail();
                    }
                });
    }

    /**
     * Requests up to 20 hot products. With refresh the offset is 0; otherwise it is the source's
     * current size, so with 40 products held the next call asks for 20 starting at 40. No loading
     * layout is attached, so a failure only resets the load-more footer.
     */
    public void loadProducts(boolean refresh) {
        HunPinRequest productRequest = new HunPinRequest();
        productRequest.loadHot(new
                BusinessHandler(activity) {

                    @Override
                    public void onDataReceived(Object data) {
                        showProducts();
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        waterfallGrid.stopLoadMore();
                    }
                }, refresh ? 0 : productDataSource.getProducts().size(), 20);
    }

    /**
     * Each list is cleared before refilling, so rows from the previous bind never pile up. The
     * banner strip takes the source's hot tags, the hot grid its recommend tags and the subject
     * strip its new tags.
     */
    public void bindHomeData() {
        tags.clear();
        bannerModels.clear();
        hotModels.clear();
        subjectModels.clear();
        tags.addAll(dataSource.getTags());
        bannerModels.addAll(dataSource.getHotTags());
        hotModels.addAll(dataSource.getRecommendTags());
        subjectModels.addAll(dataSource.getNewTags());
        // A header with no rows is hidden, and one that gets rows again is shown on the next bind.
        subjectHeader.setVisibility(subjectModels.size() == 0 ? View.GONE : View.VISIBLE);
        gridHeader.setVisibility(hotModels.size() == 0 ? View.GONE : View.VISIBLE);
        bannerHeader.setVisibility(bannerModels.size() == 0 ? View.GONE : View.VISIBLE);
        // Fresh adapters are built on each bind over the same shared lists.
        categoryAdapter = new CategoryAdapter(tags);
        categoryGrid.setAdapter(categoryAdapter);

        HotGridAdapter hotGridAdapter = new HotGridAdapter(hotModels);
        hotGrid.setAdapter(hotGridAdapter);

        BannerAdapter bannerAdapter = new BannerAdapter(bannerModels);
        bannerGrid.setAdapter(bannerAdapter);

        // The subject strip is a plain LinearLayout, not an adapter view, so it is rebuilt by
        // hand.
        fillSubjectHeader();

    }

    /**
     * The copy comes before the empty check, so an empty page still clears the adapter's rows.
     */
    public void showProducts() {
        products.clear();
        products.addAll(productDataSource.getProducts());
        List<Product> productList = productDataSource.getProducts();
        // On an empty page the footer is reset and the adapter is notified of the cleared list.
        if (productList == null || productList.size() <= 0) {
            waterfallGrid.stopLoadMore();
            productAdapter.notifyDataSetChanged();
            return;
        }
        // With the total reached the footer is closed; for example, 40 held of 40 gives
        // loadCompleted, while 40 of 55 gives stopLoadMore and leaves more loadable.
        if (productList.size() >= productDataSource.getTotal()) {
            waterfallGrid.loadCompleted();
        } else {
            waterfallGrid.stopLoadMore();
        }
        productAdapter.notifyDataSetChanged();
    }


    /**
     * Passes the product id as a string extra. SINGLE_TOP keeps a detail screen already on top
     * from being stacked again.
     */
    public void openProductDetail(String productId) {
        Intent intent = new Intent(getActivity(), DiscoveryProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        jumpActivity(intent);
    }

    /**
     * Footer scroll appends the next page from the current source size.
     */
    @Override
    public void onLoadMore() {
        loadProducts(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Every product tap is logged under the same event, whatever happens next.
        Analytics.onEvent(activity, "发现首页", "Faxian_Hothunpin", "热门新品");

        Product product = products.get(position);
        // A URL containing "torvara:" goes through the deep-link router; any other opens the
        // detail screen with the row id, which ProductAdapter parses from the product id.
        if (product.getUrl().contains("torvara:")) {
            DeepLinkRouter.openUri(activity, activity, Uri.parse(products.get(position).getUrl()), null);
        } else {
            openProductDetail(id + "");
        }
    }

    /**
     * Backs the category grid; each cell opens a product list for its tag.
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<Tag> items;
        private int selectedIndex;

        public CategoryAdapter(List<Tag> items) {
            // A null list becomes an empty one, so getCount and getView never dereference null.
            this.items = items != null ? items : new ArrayList<Tag>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return NumberParser.toLong(items.get(position).getId());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Tag tag = items.get(position);

            CategoryHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.discovery_home_categories_item, null);
                holder = new CategoryHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_item);
                holder.horizontalDivider = convertView.findViewById(R.id.h_divider_bottom);
                holder.verticalDivider = convertView.findViewById(R.id.v_divider_right);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_tag_gridview );
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }

            // Every third cell (positions 2, 5, 8…) hides its right divider. Visibility is set
            // both ways because a recycled view keeps its old state.
            if ((position + 1) % 3 == 0) {
                holder.verticalDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.verticalDivider.setVisibility(View.VISIBLE);
            }

            // The listener is set on every getView, so a recycled cell captures the tag and
            // position it now shows rather than its old one.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position != selectedIndex) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                    // The tap is logged with the tag name, then the list screen opens with the
                    // tag's id and name as cat_id and cat_name.
                    Analytics.onEvent(activity, "发现首页", "Faxian_Big_category", tag.getName());
                    Intent i = new Intent(getActivity(), DiscoveryProductListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("cat_id", tag.getId());
                    i.putExtra("cat_name", tag.getName());
                    jumpActivity(i);
                }
            });

            holder.label.setText(tag.getName());

            return convertView;
        }

        private class CategoryHolder {
            public TextView label;
            public View verticalDivider;
            public View horizontalDivider;
            public RelativeLayout container;
        }
    }

    /**
     * Has no list of its own; it reads the fragment's products list, so counts and rows follow
     * showProducts.
     */
    private class ProductAdapter extends BaseAdapter {
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {

            return NumberParser.toLong(products.get(position).getId());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProductHolder holder = null;

            // The holder is built once per inflated view and found again through the view tag when
            // the view is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_wedding_goods, null);

                holder = new ProductHolder();
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.imageview_goods);
                holder.name = (TextView) convertView.findViewById(R.id.tv_description);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.favCount = (TextView) convertView.findViewById(R.id.tv_fav);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            Product product = products.get(position);
            holder.image.displayImage(product.getCoverPath());
            holder.favCount.setText(product.getCollectionCount() + "");
            // The price is shown with a "¥" prefix and the favourite count as plain text.
            holder.price.setText("¥" + product.getPrice());
            holder.name.setText(product.getName());
            return convertView;
        }

        private class ProductHolder {
            public DxlImageLayout image;
            public TextView name;
            public TextView price;
            public TextView favCount;
        }
    }

    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One placeholder drawable covers loading, an empty URI and failure. Images are decoded as
     * RGB_565, subsampled with IN_SAMPLE_INT and cached on disk.
     */
    public DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_load_m)
            .showImageForEmptyUri(R.drawable.image_load_m)
            .showImageOnFail(R.drawable.image_load_m)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Backs the hot grid. Each cell shows the first image of its tag, so every tag needs at least
     * one image, or get(0) throws.
     */
    private class HotGridAdapter extends BaseAdapter {

        private List<TagModel> items;


        public HotGridAdapter(List<TagModel> items) {
            this.items = items != null ? items : new ArrayList<TagModel>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return NumberParser.toLong(items.get(position).getId());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TagModel tag = items.get(position);

            HotGridHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.discovery_home_grid_item, null);
                holder = new HotGridHolder();
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.gv_subject);
                convertView.setTag(holder);
            } else {
                holder = (HotGridHolder) convertView.getTag();
            }

            holder.image.displayImage(tag.getImgs().get(0));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DeepLinkRouter.openUri(activity, activity, Uri.parse(tag.getUrl()), null);

                    // Analytics labels use a 1-based slot number: position 0 logs "B_FaXian_1_1".
                    Analytics.onEvent(activity, "发现_1栏_" + (position+1) +"_图", "B_FaXian_1_" +(position+1), "发现1栏");
                }
            });

            return convertView;
        }


        private class HotGridHolder {
            DxlImageLayout image;
        }
    }

    /**
     * Backs the banner strip the same way as HotGridAdapter, under the "3" slot labels; each tag
     * also needs at least one image.
     */
    private class BannerAdapter extends BaseAdapter {
        private List<TagModel> items;

        public BannerAdapter(List<TagModel> items) {
            this.items = items != null ? items : new ArrayList<TagModel>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return NumberParser.toLong(items.get(position).getId());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TagModel tag = items.get(position);

            BannerHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.discovery_home_banner_item, null);
                holder = new BannerHolder();
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.lv_banner);
                convertView.setTag(holder);
            } else {
                holder = (BannerHolder) convertView.getTag();
            }

            holder.image.displayImage(tag.getImgs().get(0));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.openUri(activity, activity, Uri.parse(tag.getUrl()), null);
                    Analytics.onEvent(activity, "发现_3栏_" + (position +1) + "_图", "B_FaXian_3_" + (position +1), "发现3栏");
                }
            });

            return convertView;
        }

        private class BannerHolder {
            DxlImageLayout image;
        }
    }




    /**
     * Old children are removed first so repeated binds don't stack duplicates. Each tag adds a
     * 150×90 dp image with a 6 dp right margin, in list order; at density 2.0 that is 300×180 px
     * with a 12 px margin.
     */
    private void fillSubjectHeader() {
        subjectView.removeAllViews();
        for (int i = 0; i < subjectModels.size(); i++) {
            final TagModel tag = subjectModels.get(i);
            // Copied into a final local so each click listener logs its own slot, for example 0
            // logs "B_FaXian_2_1".
            final int position = i;
            DxlImageLayout imgLayout = new DxlImageLayout(activity);
            imgLayout.displayImage(tag.getImgs().get(0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 150), DensityUtil.dpToPx(activity, 90));
            layoutParams.rightMargin = DensityUtil.dpToPx(activity, 6);
            subjectView.addView(imgLayout, layoutParams);

            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkRouter.openUri(activity, activity, Uri.parse(tag.getUrl()), null);
                    Analytics.onEvent(activity, "发现_2栏_" + (position + 1) + "_图", "B_FaXian_2_" + (position + 1), "发现2栏");
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration in
        // createContentView.
        ObserverHub.getInstance("change_city").removeObserver(cityChangeListener);
        super.onDestroy();
    }

    /**
     * A city change restarts products from offset 0 and reloads the index with the loading layout
     * shown.
     */
    DataObserver cityChangeListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            loadProducts(true);
            loadData(true);
        }
    };
}
