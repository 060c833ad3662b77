/*
 * Pages through the user's wedding-car orders 15 at a time, using loadedCount as the offset of the
 * next request. The first load drives the loading layout. Pull-to-refresh resets the offset to 0
 * and load-more reuses it, both without the loading layout. A response at offset 0 replaces the
 * list and a later one appends to it. updateList then fills the adapter or shows an empty view
 * with a link to the car list. Tapping a row or its pay button hands the order to the detail
 * fragment through the container activity.
 */
package com.torvara.android.view.profile.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCar.WeddingCarOrderBean;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.weddingCar.WeddingCarListActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.ResultCode;
import unnamed.WeddingCarApi;

/**
 * 婚车订单列表 (first tab of MyOrderListActivity): pages of 15 from /new/hunche/order_list; a row or
 * its pay button opens WeddingCarOrderDetailFragment with the row as "orderBean".
 */
public class WeddingCarOrderListFragment extends BaseFragment {

    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private DxlLoadMoreListView listView;
    /**
     * Replaced by the first page's list on each offset-0 response and grown in place by later
     * pages; the adapter reads this field on every call, so reassignment needs no new adapter.
     */
    private List<WeddingCarOrderBean> orderItems = new ArrayList<WeddingCarOrderBean>();
    /**
     * Created on the first non-empty result; later results only notify it.
     */
    private OrderAdapter orderAdapter;
    /** Offset of the next page: the number of orders held. */
    private int loadedCount;

    @Override
    public Object getAnalyticsScreenName() {
        return "WeddingCarOrderListFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.honeymoon_order_list_layout, null);
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.dll_loading_layout);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView.findViewById(R.id.srl_container);
        listView = (DxlLoadMoreListView) rootView.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the response replace the list instead of appending.
                loadedCount = 0;
                loadData(false);
            }
        });
        listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page at the current offset.
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at positions with no order behind them are ignored.
                if (position < orderItems.size()) {
                    openDetail(orderItems.get(position));
                }
            }
        });
        // Only this first load shows the loading layout.
        loadData(true);
        return rootView;
    }

    private void loadData(boolean showLoading) {
        // With showLoading the API client is built to drive loadingLayout during the request;
        // otherwise it runs silently.
        WeddingCarApi api = showLoading ? new WeddingCarApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()) : new WeddingCarApi();
        // Asks for 15 orders starting at loadedCount.
        api.getCarOrderList(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object data) {
                refreshLayout.setRefreshing(false);
                if (data instanceof List) {
                    List<WeddingCarOrderBean> page = (List<WeddingCarOrderBean>) data;
                    if (loadedCount == 0) {
                        // Offset 0 means a first load or refresh, so the page becomes the whole
                        // list.
                        orderItems = page;
                    } else {
                        orderItems.addAll(page);
                    }
                    // Pages of 15, 15 and 7 move the offset from 0 to 15, 30 and 37.
                    loadedCount = orderItems.size();
                    // A short page (7 < 15) means the server has no more; a full page keeps
                    // load-more open.
                    if (page.size() < 15) {
                        listView.onAllLoaded();
                    } else {
                        // Reopens load-more in case an earlier load had marked the list complete.
                        listView.setIsAllLoaded(false);
                        listView.onLoadMoreComplete();
                    }
                    updateList();
                } else {
                    // A reply that is not a list is treated as a failed load.
                    loadingLayout.showErrorLoadFail();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                refreshLayout.setRefreshing(false);
                // A failed later page only ends the load-more state; a failure at offset 0 shows
                // the error view.
                if (loadedCount > 0) {
                    listView.onLoadMoreComplete();
                } else {
                    loadingLayout.showErrorLoadFail();
                }
            }
        }, loadedCount, 15);
    }

    private void updateList() {
        // An empty result still notifies an existing adapter, so old rows disappear before the
        // empty view shows.
        if (orderItems.size() > 0) {
            if (orderAdapter == null) {
                orderAdapter = new OrderAdapter();
                listView.setAdapter(orderAdapter);
            } else {
                orderAdapter.notifyDataSetChanged();
            }
        } else {
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
            TextView textView = new TextView(activity);
            textView.setText("去看看婚车");
            textView.setGravity(Gravity.CENTER);
            // 200 dp wide, converted to pixels for this screen.
            textView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(activity, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.shape_car_goto_list);
            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    jumpActivity(WeddingCarListActivity.class);
                }
            });
            loadingLayout.showNoDataView(R.drawable.myy_myorder_pic_nooreder, "您还没有婚车订单", "为婚礼挑选一支车队吧", textView);
        }
    }

    private void openDetail(WeddingCarOrderBean order) {
        WeddingCarOrderDetailFragment fragment = new WeddingCarOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderBean", order);
        fragment.setArguments(bundle);
        // The fragment is passed through the static contentFragment field, not the intent, and is
        // set before the jump.
        FragmentContainerActivity.contentFragment = fragment;
        jumpActivity(FragmentContainerActivity.class);
    }

    /**
     * Reads orderItems on each call, so it follows the field after a page replaces it.
     */
    class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return orderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below, including the pay button's visibility and
            // listener, is set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.honeymoon_order_item_layout, null);
            }
            final WeddingCarOrderBean item = orderItems.get(position);
            List<WeddingCarOrderBean.CarInfo> cars = item.getOrderCarlist();
            // The first car supplies the image and name; with no cars the title falls back to the
            // meal name and the image to an empty URL.
            WeddingCarOrderBean.CarInfo car = cars != null && cars.size() > 0 ? cars.get(0) : null;
            int count = 0;
            // Sums the car numbers of all cars; cars with "2" and "1" show as x3.
            for (int i = 0; cars != null && i < cars.size(); i++) {
                count += unnamed.NumberParser.parseInt(cars.get(i).getCarNumber());
            }
            ((DxlImageLayout) convertView.findViewById(R.id.image_layout)).displayImage(car != null ? car.getCarImgUrl() : "");
            ((TextView) convertView.findViewById(R.id.title_text)).setText(car != null ? car.getCarName() : item.getOrderMealName());
            ((TextView) convertView.findViewById(R.id.package_name)).setText("用车日期: " + item.getOrderDate());
            ((TextView) convertView.findViewById(R.id.count_text)).setText("x" + count);
            ((TextView) convertView.findViewById(R.id.order_date)).setText(item.getOrderNumber());
            TextView statusText = (TextView) convertView.findViewById(R.id.order_status);
            statusText.setText(item.getOrderStatus());
            TextView payButton = (TextView) convertView.findViewById(R.id.btn_pay);
            // Same rule as the detail screen: only 支付完结 counts as paid.
            boolean paid = "支付完结".equals(item.getOrderStatus());
            // A paid order hides the pay button and shows its status in green; any other status
            // keeps the button and shows red.
            payButton.setVisibility(paid ? View.GONE : View.VISIBLE);
            statusText.setTextColor(Color.parseColor(paid ? "#22cc88" : "#ff3366"));
            ((TextView) convertView.findViewById(R.id.order_price)).setText("合计:\u00A5" + item.getOrderPrice());
            // The pay button opens the same detail screen as tapping the row.
            payButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    openDetail(item);
                }
            });
            return convertView;
        }
    }
}
