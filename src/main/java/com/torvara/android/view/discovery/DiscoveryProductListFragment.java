/*
 * Shows a paged product waterfall from one of three sources chosen in newInstance: the user's
 * favourites, a tag, or a category. loadPage sends a request by start index, and every request
 * shares productListHandler, which records the total and appends the returned page to productList.
 * showProducts then hands that list to the adapter and sets the footer state, or shows an empty
 * view. loadedPage holds the last start index requested, so a repeated load-more for the same
 * offset is dropped until an error resets it.
 */
package com.torvara.android.view.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.discovery.ProductListModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.waterfall.DxlAdapterView;
import com.torvara.android.widget.waterfall.DxlWaterWallListView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.HunPinRequest;
import unnamed.NumberParser;
import unnamed.ResultCode;

public class DiscoveryProductListFragment extends BaseFragment
        implements DxlAdapterView.OnItemClickListener, DxlWaterWallListView.XListViewListener {
    private String categoryId;
    private String tagId;
    /**
     * Set only by newInstance, together with categoryId and tagId. When none selects a source,
     * loadPage sends no request.
     */
    private boolean isFavorites = false;
    private LayoutInflater inflater;
    private DxlWaterWallListView waterfallList;
    private ProductListAdapter productAdapter;
    private List<Product> productList;
    private int total;
    /**
     * -1 marks that no request is pending, so the first loadPage(0) always goes out.
     */
    private int loadedPage = -1;
    private DxlLoadingLayout loadingLayout;

    public static DiscoveryProductListFragment newInstance(String categoryId, String tagId,
                                                           boolean isFavorites) {
        DiscoveryProductListFragment fragment = new DiscoveryProductListFragment();
        fragment.categoryId = categoryId;
        fragment.tagId = tagId;
        fragment.isFavorites = isFavorites;
        return fragment;
    }

    @Override
    public Object getAnalyticsScreenName() {
        return "DiscoveryProductListFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_discovery_product_list, null);
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loading_layout);
        waterfallList = (DxlWaterWallListView) rootView.findViewById(R.id.product_waterfall);
        waterfallList.setPullLoadEnable(true);
        waterfallList.setXListViewListener(this);
        waterfallList.setOnItemClickListener(this);
        waterfallList.setSelector(R.color.transparent);
        productAdapter = new ProductListAdapter();
        waterfallList.setAdapter(productAdapter);
        loadPage(0);
        return rootView;
    }

    /**
     * For example, with 20 products held, onLoadMore calls loadPage(20). A second trigger for 20
     * before the response is skipped, while one for 40 would go out.
     */
    private void loadPage(int startIndex) {
        // skip a request for the same start index as the previous one
        if (startIndex != loadedPage) {
            HunPinRequest productRequest;
            if (startIndex == 0) {
                // Only the first page binds the loading layout; later pages show progress only in
                // the list footer.
                productRequest = new HunPinRequest((new ApiClient.RequestOptions()).withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
            } else {
                productRequest = new HunPinRequest();
            }
            // Favourites take precedence, then the tag, then the category. Favourites load 10 per
            // page, the other two 20.
            if (isFavorites) {
                productRequest.loadMyFavorites(productListHandler, startIndex, 10);
            } else if (!TextUtils.isEmpty(tagId)) {
                // load by tag id
                productRequest.loadByTag(productListHandler, startIndex, 20, tagId);
            } else if (!TextUtils.isEmpty(categoryId)) {
                // load by category id
                productRequest.loadByCategory(productListHandler, startIndex, 20, categoryId);
            }
            // Recorded even when no branch sent a request, so that start index is not tried again
            // until an error resets it.
            loadedPage = startIndex;
        }
    }

    /**
     * A non-empty list closes the footer once its size reaches the total; with total 35, after 20
     * the footer stays loadable. An empty or missing list shows a favourites-specific empty view,
     * or a generic one for the other sources.
     */
    private void showProducts() {
        if (productList != null && productList.size() > 0) {
            if (productList.size() >= total) {
                waterfallList.loadCompleted();
            } else {
                waterfallList.stopLoadMore();
            }

            productAdapter.setProducts(productList);
            productAdapter.notifyDataSetChanged();
        } else {
            if (isFavorites) {
                // my favorites list
                loadingLayout.showNoDataView(R.drawable.icon_error_no_fav,"您还没有收藏过任何婚品哦","赶快去逛逛吧");
            } else {
                loadingLayout.showNoDataView5("暂无内容");
            }

        }
    }

    @Override
    public void onLoadMore() {
        // Before the first response productList is null, so no page is requested.
        if (productList != null) {
            loadPage(productList.size());
        }
    }

    @Override
    public void onItemClick(DxlAdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, DiscoveryProductDetailActivity.class);
        // The id comes from getItemId, which parses the product id. The tag id is forwarded only
        // for tag lists.
        intent.putExtra("product_id", "" + id);
        if (!TextUtils.isEmpty(tagId)) {
            intent.putExtra("tag_id", tagId);
        }
        jumpActivity(intent);
    }

    private BusinessHandler productListHandler = new BusinessHandler(this) {

        @Override
        public void onDataReceived(Object data) {
            if (data != null && data instanceof ProductListModel) {
                ProductListModel productListModel = (ProductListModel) data;
                total = productListModel.getTotal();
                // The first page's list object is kept as productList; later pages are appended to
                // it in place.
                if (productList == null || productList.isEmpty()) {
                    productList = productListModel.getProductList();
                } else {
                    productList.addAll(productListModel.getProductList());
                }
            }
            // Runs even when data is not a ProductListModel, so the empty view can appear.
            showProducts();
        }

        @Override
        public void onErrorReceived(ResultCode resultCode) {
            // A failed page may be requested again.
            loadedPage = -1;
            waterfallList.stopLoadMore();
        }
    };

    /**
     * setProducts stores the reference, not a copy, so after the first page appends to productList
     * are already in the adapter when it is notified.
     */
    private class ProductListAdapter extends BaseAdapter {

        private List<Product> products = new ArrayList<Product>();

        public ProductListAdapter() {
            super();
        }

        public void setProducts(List<Product> products) {
            // Null becomes an empty list, keeping getCount safe.
            this.products = (products == null) ? new ArrayList<Product>() : products;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_discovery_product_list_item, null);
                ProductItemHolder holder = new ProductItemHolder();
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.favCount = (TextView) convertView.findViewById(R.id.fav_count);
                convertView.setTag(holder);
            }
            // On reuse the holder comes back from the view tag, which was set when the view was
            // first inflated.
            ProductItemHolder holder = (ProductItemHolder) convertView.getTag();
            Product product = products.get(position);
            holder.image.displayImage(product.getCoverPath());
            holder.name.setText(product.getName());
            // The price uses the full-width "￥" prefix.
            holder.price.setText("￥" + product.getPrice());
            holder.favCount.setText("" + product.getCollectionCount());
            return convertView;
        }
    }

    private static class ProductItemHolder {
        private DxlImageLayout image;
        private TextView name;
        private TextView price;
        private TextView favCount;
    }
}
