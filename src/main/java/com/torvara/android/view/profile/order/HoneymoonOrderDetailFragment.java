/*
 * Shows one honeymoon order, fetched by the order id from the fragment arguments, and lets the
 * user pay for it. createContentView binds the views, wires the pay button and pull-to-refresh,
 * starts the first load and registers for pay-status changes. loadData stores the response in
 * orderDetail, which bindDetail renders and the pay click reads to build the payment request.
 * Paying first fetches the pay methods, then opens PayActivity with both models. A PAYING status
 * locks the pay button and CHANNEL_PAY closes the host activity; the observer added at creation is
 * removed in onDestroy.
 */
package com.torvara.android.view.profile.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.HoneymoonOrderDetailModel;
import com.torvara.android.model.honeymoon.HoneymoonOrderListModel;
import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.HomeApi;
import unnamed.HoneymoonRequest;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.ResultCode;

/**
 * 蜜月订单详情
 */
public class HoneymoonOrderDetailFragment extends BaseFragment {

    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private TextView actualPriceText;

    private TextView orderNumberText;
    private TextView orderStatusText;
    private TextView orderDateText;
    private TextView orderAddressText;
    private TextView actualPriceValueText;

    private TextView payButton;
    private LinearLayout orderStatusLayout;
    private ImageView orderStatusIcon;

    // 金额
    private TextView balanceDiscountLabel;
    private TextView balanceDiscountValue;
    private TextView couponDiscountLabel;
    private TextView couponDiscountValue;

    // 详情
    private DxlImageLayout imageLayout;
    private TextView titleText;
    private TextView packageNameText;
    private TextView countText;

    // data
    private String orderId;
    /**
     * Last parsed detail response, set by loadData before bindDetail runs and read by the pay
     * click, so paying needs a load to have delivered a detail model first.
     */
    private HoneymoonOrderDetailModel orderDetail;

    @Override
    public Object getAnalyticsScreenName() {
        return "HoneymoonOrderDetailFragment";
    }


    /**
     * Pull-to-refresh reloads without binding loadingLayout, so only the swipe spinner shows;
     * loadData's handlers stop it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(false);
        }
    };

    /**
     * The pay-methods request bypasses the cache and shows a loading dialog when it starts. On
     * success it fills a HoneymoonPayModel from orderDetail, using the paid amount as both the
     * displayed and the order amount and the quantity of the first list item. It then opens
     * PayActivity with the pay and pay-methods models as extras.
     */
    private DebouncedClickListener payClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            HomeApi api = new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity)));
            api.getPayMethods(new BusinessHandler(activity) {
                @Override
                public void onDataReceived(Object data) {
                    // A payload of any other type is dropped with no toast and no navigation.
                    if (data instanceof OrderPayMethodsModel) {
                        HoneymoonPayModel payModel = new HoneymoonPayModel();
                        payModel.setOrderFrom("ANDROID");
                        payModel.setTrade_no(orderId);
                        payModel.setDisplay_money(orderDetail.getPaidAmount());
                        payModel.setOrderAmount(orderDetail.getPaidAmount());
                        payModel.setCommon_name(orderDetail.getBizName());
                        payModel.setPayBusiness(PayStrategy.PayType.HONEYMOON);
                        payModel.setCount(orderDetail.getList().get(0).getNum());
                        Intent intent = new Intent(activity, PayActivity.class);
                        intent.putExtra("pay_model", payModel);
                        intent.putExtra("pay_methods_model", (OrderPayMethodsModel) data);
                        jumpActivity(intent);
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                    showToast("获取支付方式失败");
                }
            }, orderDetail.getPaidAmount(),"-1");
        }
    };


    // 支付状态回调
    private DataObserver payStatusListener = new DataObserver() {
        // Reacts only to PayStrategy.PayStatus values posted on the "pay_status_change" hub, and
        // ignores other statuses. PAYING greys out the pay button and makes it unclickable, so
        // further taps do nothing. CHANNEL_PAY finishes the host activity.
        @Override
        public void onDataChanged(Object data) {
            if (data != null && data instanceof PayStrategy.PayStatus) {
                if (PayStrategy.PayStatus.PAYING == data) {
                    payButton.setBackgroundResource(R.color.dark_gray);
                    payButton.setClickable(false);
                } else if (PayStrategy.PayStatus.CHANNEL_PAY == data) {
                    finishActivity();
                }
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is read under "key_order_id", the key the list fragment uses. getArguments must
        // be non-null here, so this fragment has to be created with a Bundle.
        orderId = getArguments().getString("key_order_id");
        View rootView = inflater.inflate(R.layout.honeymoon_order_detail_layout, null);
        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loading_layout);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView.findViewById(R.id.srl_container);
        actualPriceText = (TextView) rootView.findViewById(R.id.tv_actual_price);
        orderNumberText = (TextView) rootView.findViewById(R.id.tv_order_number_txt);
        orderStatusText = (TextView) rootView.findViewById(R.id.tv_order_status);
        orderDateText = (TextView) rootView.findViewById(R.id.tv_order_date_txt);
        orderAddressText = (TextView) rootView.findViewById(R.id.tv_order_address_txt);
        actualPriceValueText = (TextView) rootView.findViewById(R.id.tv_order_actual_price_txt);
        orderStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_status);
        orderStatusIcon = (ImageView) rootView.findViewById(R.id.iv_order_status);
        payButton = (TextView) rootView.findViewById(R.id.btn_pay);
        balanceDiscountLabel = (TextView) rootView.findViewById(R.id.label_balance_discount);
        balanceDiscountValue = (TextView) rootView.findViewById(R.id.balance_discount_value);
        couponDiscountLabel = (TextView) rootView.findViewById(R.id.label_coupon_discount);
        couponDiscountValue = (TextView) rootView.findViewById(R.id.coupon_discount_value);
        imageLayout = (DxlImageLayout) rootView.findViewById(R.id.image_layout);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        packageNameText = (TextView) rootView.findViewById(R.id.package_name);
        countText = (TextView) rootView.findViewById(R.id.count_text);

        payButton.setOnClickListener(payClickListener);
        // init data;
        refreshLayout.setOnRefreshListener(refreshListener);
        // The first load passes loadingLayout to the request so it shows progress and errors
        // there. The observer is then registered and stays until onDestroy.
        loadData(true);
        ObserverHub.getInstance("pay_status_change").addObserver(payStatusListener);
        return rootView;
    }

    /**
     * showLoading decides whether the request drives loadingLayout: true for the initial load,
     * false for pull-to-refresh. Both handlers stop the refresh spinner first, so it does not stay
     * spinning after a response or an error.
     */
    private void loadData(boolean showLoading) {
        HoneymoonRequest request = showLoading ? new HoneymoonRequest(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()) : new HoneymoonRequest();
        request.loadOrderDetail(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object data) {
                refreshLayout.setRefreshing(false);
                if (data instanceof HoneymoonOrderDetailModel) {
                    orderDetail = (HoneymoonOrderDetailModel) data;
                    // A code of "1" counts as success. Any other code, like a payload of the wrong
                    // type, shows the load-failed view, although orderDetail has already been
                    // replaced by then.
                    if (orderDetail.getCode().equals("1")) {
                        bindDetail();
                    } else {
                        loadingLayout.showErrorLoadFail();
                    }
                } else {
                    loadingLayout.showErrorLoadFail();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                refreshLayout.setRefreshing(false);
                loadingLayout.showErrorLoadFail();
            }
        }, orderId);
    }

    /**
     * The top price text shows the bare amount, while the price row gets a ¥ prefix. For example,
     * a paid amount "3999" appears as 3999 and as ¥3999.
     */
    private void bindDetail() {
        actualPriceText.setText(orderDetail.getPaidAmount());
        orderNumberText.setText(orderDetail.getOrderNo());
        orderDateText.setText(orderDetail.getCreateTime());
        orderAddressText.setText(orderDetail.getDepartCity());
        orderStatusText.setText(orderDetail.getStatus());
        actualPriceValueText.setText("\u00A5" + orderDetail.getPaidAmount());

        // Discount rows are turned on only when the parsed amount is positive: "0" or "0.00" leave
        // them as the layout set them, while "120" shows "-¥120". This method only ever makes them
        // visible and never hides them on a later refresh.
        if (NumberParser.parseDouble(orderDetail.getBalanceDiscount()) > 0) {
            balanceDiscountLabel.setVisibility(View.VISIBLE);
            balanceDiscountValue.setText("-\u00A5" + orderDetail.getBalanceDiscount());
            balanceDiscountValue.setVisibility(View.VISIBLE);
        }
        if (NumberParser.parseDouble(orderDetail.getCouponDiscount()) > 0) {
            couponDiscountLabel.setVisibility(View.VISIBLE);
            couponDiscountValue.setText("-\u00A5" + orderDetail.getCouponDiscount());
            couponDiscountValue.setVisibility(View.VISIBLE);
        }

        // The status text is matched exactly against "支付完结". On a match the header turns green
        // with the success icon and the pay button's parent container is hidden. Otherwise the
        // header uses the main color with the fail icon and the container is shown.
        if (orderDetail.getStatus().equals("支付完结")) {
            orderStatusLayout.setBackgroundResource(R.color.title_bar_green);
            orderStatusIcon.setImageResource(R.drawable.icon_order_success);
            ((View) payButton.getParent()).setVisibility(View.GONE);
        } else {
            orderStatusLayout.setBackgroundResource(R.color.new_main_color);
            orderStatusIcon.setImageResource(R.drawable.icon_order_fail);
            ((View) payButton.getParent()).setVisibility(View.VISIBLE);
        }

        // 取第一个
        HoneymoonOrderListModel.HoneymoonOrderItemModel orderItem = orderDetail.getList().get(0);
        // Only the first item is rendered, and the pay click takes its quantity from that same
        // item.
        imageLayout.displayImage(orderItem.getImg());
        titleText.setText(orderItem.getPlan_name());
        packageNameText.setText("套餐: " + orderItem.getSku_name());
        countText.setText("x" + orderItem.getNum());
    }

    @Override
    public void onDestroy() {
        // Pairs with the addObserver in createContentView, so the listener stops receiving
        // pay-status changes once the fragment is destroyed.
        ObserverHub.getInstance("pay_status_change").removeObserver(payStatusListener);
        super.onDestroy();
    }
}
