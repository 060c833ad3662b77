/*
 * Lists the user's honeymoon orders in pages of 15, with pull-to-refresh, load-more, opening an
 * order's detail and paying an unpaid order. loadedCount is both the offset sent with each request
 * and the number of rows held. Refresh and pay-status changes reset it to 0 so the next response
 * replaces orderItems, while load-more keeps it so the response is appended. After each list
 * response, updateList either attaches or refreshes OrderAdapter or, when no rows are held, shows
 * an empty view whose button opens the honeymoon index. Tapping a row opens
 * HoneymoonOrderDetailFragment inside FragmentContainerActivity, and each row's pay button runs
 * the same pay-methods-then-PayActivity flow as the detail screen.
 */
package com.torvara.android.view.profile.order;

import android.content.Intent;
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
import android.widget.Toast;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.HoneymoonOrderListModel;
import com.torvara.android.model.honeymoon.HoneymoonOrderListModel.HoneymoonOrderItemModel;
import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.honeymoon.HoneyMoonIndexActivity;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.HoneymoonRequest;
import unnamed.ObserverHub;
import unnamed.ResultCode;

/**
 * 蜜月订单列表
 */
public class HoneymoonOrderListFragment extends BaseFragment {

    // views
    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private DxlLoadMoreListView listView;

    // data
    private HoneymoonOrderListModel orderListModel;
    /**
     * Rows behind OrderAdapter. The field starts null, is created empty on the first response,
     * then is replaced by a first page or grown by later pages. The latest whole response is kept
     * in orderListModel, whose biz name the row pay flow uses.
     */
    private List<HoneymoonOrderItemModel> orderItems;

    private OrderAdapter orderAdapter;
    /**
     * Offset for the next request. After each list response it equals orderItems.size(), and 0
     * means the next response is treated as a first page.
     */
    private int loadedCount;

    private void resetLoadedCount() {
        loadedCount = 0;
    }

    @Override
    public Object getAnalyticsScreenName() {
        return "HoneymoonOrderListFragment";
    }

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting first makes the request ask for offset 0 and makes the response replace
            // the rows instead of being appended.
            resetLoadedCount();
            loadData(false);
        }
    };

    /**
     * 上拉加载更多事件
     */
    private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Keeps loadedCount, so the request continues from the number of rows already held.
            loadData(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The detail fragment is handed over through the static
            // FragmentContainerActivity.contentFragment, so it is set before jumpActivity starts
            // the container. The order id goes in under the key the detail fragment reads.
            HoneymoonOrderDetailFragment fragment = new HoneymoonOrderDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_order_id", orderItems.get(position).getOrderId());
            fragment.setArguments(bundle);
            FragmentContainerActivity.contentFragment = fragment;
            jumpActivity(FragmentContainerActivity.class);
        }
    };

    // 支付状态回调
    private DataObserver payStatusListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Any pay status, not only a finished payment, reloads the list from offset 0 without
            // the loading layout, so row states follow the payment.
            if (data != null && data instanceof PayStrategy.PayStatus) {
                resetLoadedCount();
                loadData(false);
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.honeymoon_order_list_layout, null);
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.dll_loading_layout);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView.findViewById(R.id.srl_container);
        listView = (DxlLoadMoreListView) rootView.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView.setOnLoadMoreListener(loadMoreListener);
        listView.setOnItemClickListener(itemClickListener);
        // Registered before the first load and removed in onDestroy.
        ObserverHub.getInstance("pay_status_change").addObserver(payStatusListener);
        loadData(true);
        return rootView;
    }

    /**
     * Requests up to 15 orders starting at loadedCount. With a total of 40, the responses bring
     * 15, 15 and 10 rows, and loadedCount goes 15, 30, 40. The first two keep load-more enabled,
     * and only at 40 does size >= total call onAllLoaded.
     */
    private void loadData(boolean showLoading) {
        HoneymoonRequest request = showLoading ? new HoneymoonRequest(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()) : new HoneymoonRequest();
        request.loadOrders(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object data) {
                refreshLayout.setRefreshing(false);
                if (data instanceof HoneymoonOrderListModel) {
                    orderListModel = (HoneymoonOrderListModel) data;
                    if (orderItems == null) {
                        orderItems = new ArrayList<>();
                    }
                    // A null order list leaves orderItems unchanged, yet loadedCount and the
                    // all-loaded check still run on its current size. For example, an empty list
                    // with a total of 0 is marked all loaded.
                    if (orderListModel.getOrderList() != null) {
                        if (loadedCount == 0) {
                            // On a first page the response's own list object becomes orderItems,
                            // and later pages are added to that same list.
                            orderItems = orderListModel.getOrderList();
                        } else {
                            orderItems.addAll(orderListModel.getOrderList());
                        }
                    }
                    loadedCount = orderItems.size();
                    if (orderItems.size() >= orderListModel.getTotal()) {
                        listView.onAllLoaded();
                    } else {
                        listView.setIsAllLoaded(false);
                        listView.onLoadMoreComplete();
                    }
                } else {
                    // A payload of the wrong type shows the load-failed view and returns before
                    // updateList, so the adapter is not touched.
                    loadingLayout.showErrorLoadFail();
                    return;
                }
                // Runs for every delivered list model response.
                updateList();
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                refreshLayout.setRefreshing(false);
                // loadedCount is above 0 only for a failed load-more, because refresh and
                // pay-status reloads reset it first. In that case only the load-more footer is
                // stopped and the rows stay. A failed first page or refresh shows the load-failed
                // view.
                if (loadedCount > 0) {
                    listView.onLoadMoreComplete();
                } else {
                    loadingLayout.showErrorLoadFail();
                }
            }
        }, loadedCount, 15);
    }

    /**
     * The adapter is created and attached on the first non-empty list and only notified after
     * that. With no rows, any existing adapter is notified so its old rows disappear. A 200dp-wide
     * white button that opens HoneyMoonIndexActivity is then passed to the no-data view along with
     * its image and messages.
     */
    private void updateList() {
        if (orderItems != null && orderItems.size() > 0) {
            if (null == orderAdapter) {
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
            textView.setText("带着她去蜜月");
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(activity, 200.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.shape_car_goto_list);
            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    jumpActivity(HoneyMoonIndexActivity.class);
                }
            });
            loadingLayout.showNoDataView(R.drawable.myy_myorder_pic_nooreder, "您还没有蜜月游订单", "给亲爱的她一个惊喜吧", textView);
        }
    }

    @Override
    public void onDestroy() {
        ObserverHub.getInstance("pay_status_change").removeObserver(payStatusListener);
        super.onDestroy();
    }

    /**
     * Holds one row's views and is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView orderDateText;
        TextView orderStatusText;
        TextView titleText;
        TextView packageNameText;
        TextView countText;
        TextView priceText;
        TextView payButton;

        DxlImageLayout imageLayout;
    }

    /**
     * Reads orderItems directly, so it shows whichever list that field holds when
     * notifyDataSetChanged runs. getItem returns null and getItemId returns 0, so rows are reached
     * only through orderItems by position, as the item click listener does.
     */
    class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row view is inflated only when the list offers none to recycle; otherwise the
            // holder comes back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.honeymoon_order_item_layout, null);
                holder.orderDateText = (TextView) convertView.findViewById(R.id.order_date);
                holder.orderStatusText = (TextView) convertView.findViewById(R.id.order_status);
                holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
                holder.packageNameText = (TextView) convertView.findViewById(R.id.package_name);
                holder.countText = (TextView) convertView.findViewById(R.id.count_text);
                holder.priceText = (TextView) convertView.findViewById(R.id.order_price);
                holder.payButton = (TextView) convertView.findViewById(R.id.btn_pay);
                holder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.image_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HoneymoonOrderItemModel item = orderItems.get(position);
            holder.imageLayout.displayImage(item.getImg());
            holder.titleText.setText(item.getPlan_name());
            holder.packageNameText.setText("套餐: " + item.getSku_name());
            holder.countText.setText("x" + item.getNum());
            holder.orderDateText.setText(item.getCreateTime());
            holder.orderStatusText.setText(item.getStatus());
            // An exact match on "支付完结" hides the pay button and colors the status green. Any other
            // status shows the button and colors the status in a red tone.
            if (item.getStatus().equals("支付完结")) {
                holder.payButton.setVisibility(View.GONE);
                holder.orderStatusText.setTextColor(Color.parseColor("#22cc88"));
            } else {
                holder.payButton.setVisibility(View.VISIBLE);
                holder.orderStatusText.setTextColor(Color.parseColor("#ff3366"));
            }
            holder.priceText.setText("合计:\u00A5" + item.getPaidAmount());

            // A new listener is set on every bind because a recycled row still carries the old
            // one, which captured the previous item. The final item makes the request use this
            // row's order id, amount and quantity, while the business name comes from the latest
            // list response.
            holder.payButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    HomeApi api = new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity)));
                    api.getPayMethods(new BusinessHandler(activity) {
                        @Override
                        public void onDataReceived(Object data) {
                            if (data instanceof OrderPayMethodsModel) {
                                HoneymoonPayModel payModel = new HoneymoonPayModel();
                                payModel.setOrderFrom("ANDROID");
                                payModel.setTrade_no(item.getOrderId());
                                payModel.setDisplay_money(item.getPaidAmount());
                                payModel.setOrderAmount(item.getPaidAmount());
                                payModel.setCommon_name(orderListModel.getBizName());
                                payModel.setPayBusiness(PayStrategy.PayType.HONEYMOON);
                                payModel.setCount(item.getNum());
                                Intent intent = new Intent(activity, PayActivity.class);
                                intent.putExtra("pay_model", payModel);
                                intent.putExtra("pay_methods_model", (OrderPayMethodsModel) data);
                                jumpActivity(intent);
                            }
                        }

                        @Override
                        public void onErrorReceived(ResultCode error) {
                            Toast.makeText(activity, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                        }
                    }, item.getPaidAmount(), "-1");
                }
            });

            return convertView;
        }
    }
}
