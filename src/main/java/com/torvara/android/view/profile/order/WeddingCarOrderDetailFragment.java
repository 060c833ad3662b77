/*
 * Shows one wedding-car order: it loads the order's details, fills the price, status, contact and
 * discount fields, and builds one row per booked car. The order bean comes from the fragment
 * arguments and is shared by every method. loadOrder copies each server response into that bean,
 * and showOrderDetail and refreshCarList then render from it. The pay button fetches the available
 * payment methods and opens PayActivity with an argument model built from the same bean. A
 * payment-status observer is registered on the "pay_status_change" hub while the view is created
 * and removed in onDestroy; it disables the button during payment and closes the screen on the
 * other handled statuses.
 */
package com.torvara.android.view.profile.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.model.profile.order.PayCarArgumentModel;
import com.torvara.android.model.weddingCar.WeddingCarOrderBean;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingCarApi;

public class WeddingCarOrderDetailFragment extends BaseFragment {
    /**
     * Wraps the content and shows the loading and error states for the first load; later refresh
     * failures also report through it.
     */
    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;

    /**
     * Starts as the bean passed in the arguments, which at least carries the order id, and is
     * filled in by every successful load.
     */
    private WeddingCarOrderBean orderBean;
    private TextView actualPriceText, orderNumberText, orderStatusText, orderDateText;
    private TextView orderAddressText, orderOuterText, orderDistanceText, outerDistancePriceText;
    private TextView outerDistancePriceTitle, outerTimePriceTitle;
    private TextView orderTimeText, outerTimePriceText, outerPriceText, actualPriceTitle;
    private TextView orderNameText, orderPhoneText;
    private TextView balanceDiscountLabel, balanceDiscountValue;
    private TextView couponDiscountLabel, couponDiscountValue;

    private TextView payButton;
    private LinearLayout statusLayout;
    private LinearLayout carListLayout;
    private ImageView statusIcon;
    
    /**
     * Pull-to-refresh reloads quietly, without the loading layout, so the swipe spinner is the
     * only progress shown.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadOrder(false);
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        // Constant name reported to analytics for this screen.
        return "mWeddingCarOrderDetailFragment";
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from whatever container
        // BaseFragment places it in.
        View contentView = inflater.inflate(R.layout.wedding_car_order_detail_layout, null);
        loadingLayout = (DxlLoadingLayout) contentView.findViewById(R.id.dll_loading_layout);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) contentView.findViewById(R.id.srl_container);

        actualPriceText = (TextView) contentView.findViewById(R.id.tv_actual_price);
        orderNumberText = (TextView) contentView.findViewById(R.id.tv_order_number_txt);
        orderStatusText = (TextView) contentView.findViewById(R.id.tv_order_status);
        orderDateText = (TextView) contentView.findViewById(R.id.tv_order_date_txt);
        orderAddressText = (TextView) contentView.findViewById(R.id.tv_order_address_txt);
        orderOuterText = (TextView) contentView.findViewById(R.id.tv_order_outer_txt);
        orderDistanceText = (TextView) contentView.findViewById(R.id.tv_order_distance_txt);
        outerDistancePriceText = (TextView) contentView.findViewById(R.id.tv_order_outer_distance_price);
        orderTimeText = (TextView) contentView.findViewById(R.id.tv_order_time_txt);
        outerTimePriceText = (TextView) contentView.findViewById(R.id.tv_order_outer_time_price);
        outerPriceText = (TextView) contentView.findViewById(R.id.tv_order_outer_price_txt);
        outerDistancePriceTitle = (TextView) contentView.findViewById(R.id.tv_order_outer_distance_price_txt);
        outerTimePriceTitle = (TextView) contentView.findViewById(R.id.tv_order_outer_time_price_txt);
        actualPriceTitle = (TextView) contentView.findViewById(R.id.tv_order_actual_price_txt);
        payButton = (TextView) contentView.findViewById(R.id.tv_goto_pay);
        carListLayout = (LinearLayout) contentView.findViewById(R.id.ll_wedding_car_list);
        statusLayout = (LinearLayout) contentView.findViewById(R.id.ll_order_status);
        statusIcon = (ImageView) contentView.findViewById(R.id.iv_order_status);
        balanceDiscountLabel = (TextView) contentView.findViewById(R.id.label_balance_discount);
        balanceDiscountValue = (TextView) contentView.findViewById(R.id.balance_discount_value);
        couponDiscountLabel = (TextView) contentView.findViewById(R.id.label_coupon_discount);
        couponDiscountValue = (TextView) contentView.findViewById(R.id.coupon_discount_value);
        orderNameText = (TextView) contentView.findViewById(R.id.tv_order_name_txt);
        orderPhoneText = (TextView) contentView.findViewById(R.id.tv_order_phone_txt);
        
        payButton.setOnClickListener(payClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        
        // Must run before loadOrder, because the request reads orderBean.getOrderId(); the
        // arguments must hold a serializable bean under the key "orderBean".
        orderBean = (WeddingCarOrderBean) getArguments().getSerializable("orderBean");

        loadOrder(true);

        // Paired with removeObserver in onDestroy; without the removal the hub would keep a
        // reference to this fragment.
        ObserverHub.getInstance("pay_status_change").addObserver(payStatusListener);
        
        return contentView;
    }
    
    /**
     * showLoading picks the request style: true for the first load, which drives the loading
     * layout and enables caching, and false for pull-to-refresh, which builds a plain
     * WeddingCarApi.
     */
    private void loadOrder(boolean showLoading) {
        WeddingCarApi api;
        
        if(showLoading) {
            api = new WeddingCarApi(new RequestOptions.Builder()
                    .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                    .enableCache().build());
        } else {
            api = new WeddingCarApi();
        }
        
        api.getCarOrderDetail(new BusinessHandler(activity) {

            @Override
            public void onDataReceived(Object obj) {
                if(obj instanceof WeddingCarOrderBean) {
                    // Clears the swipe spinner in case this load came from a pull-to-refresh.
                    refreshLayout.setRefreshing(false);
                    WeddingCarOrderBean oneBean = (WeddingCarOrderBean) obj;
                    // The response is merged into the shared bean instead of replacing it, so the
                    // argument bean keeps being the one source for rendering and payment.
                    orderBean.setBean(oneBean);
                    // Only a code of "1" counts as success and renders; any other code shows the
                    // same load-failure view as a transport error.
                    if(orderBean.getCode().equals("1")){
                        showOrderDetail();
                    }else{
                        loadingLayout.showErrorLoadFail();
                    }
                } else {
                    loadingLayout.showErrorLoadFail();
                }
            }
            
            @Override
            public void onErrorReceived(ResultCode errorCode) {
                refreshLayout.setRefreshing(false);
                loadingLayout.showErrorLoadFail();
            }
        }, orderBean.getOrderId());
    }
    
    /**
     * Runs only after a successful load and reads every value from orderBean, so it can be called
     * again on each refresh to overwrite the fields.
     */
    private void showOrderDetail(){
        
        actualPriceText.setText(orderBean.getOrderPrice());
        orderNumberText.setText(orderBean.getOrderNumber());
        orderDateText.setText(orderBean.getOrderDate());
        orderAddressText.setText(orderBean.getOrderPath());
        orderStatusText.setText(orderBean.getOrderStatus());
        orderOuterText.setText(orderBean.getOrderOuter());
        // Distance and time get kilometre and hour units appended here, and the same values are
        // reused in the over-limit labels below.
        orderDistanceText.setText(orderBean.getOrderDistance()+"公里");
        orderTimeText.setText(orderBean.getOrderTime()+"小时");
        outerPriceText.setText("+¥"+orderBean.getOrderOuterPrice());
        // The views whose ids end in _price_txt get the surcharge amounts, while the _price views
        // get the "over distance" and "over time" descriptions.
        outerDistancePriceTitle.setText("+¥"+orderBean.getOrderOuterOutOfPrice());
        outerTimePriceTitle.setText("+¥"+orderBean.getOrderOuterHourPrice());
        actualPriceTitle.setText("¥"+orderBean.getOrderPrice());
        outerDistancePriceText.setText("超公里"+orderBean.getOrderDistance()+"公里");
        outerTimePriceText.setText("超过"+orderBean.getOrderTime()+"小时");
        orderNameText.setText(orderBean.getOrderName());
        orderPhoneText.setText(orderBean.getOrderMobile());
        
        // Each discount row appears only when its value parses to more than zero; for example, a
        // balance discount of "5.00" shows "-¥5.00", while "0" leaves the row as laid out.
        if (NumberParser.parseDouble(orderBean.getBalanceDiscount()) > 0) {
            balanceDiscountLabel.setVisibility(View.VISIBLE);
            balanceDiscountValue.setText("-¥" + orderBean.getBalanceDiscount());
            balanceDiscountValue.setVisibility(View.VISIBLE);
        }
        if (NumberParser.parseDouble(orderBean.getCouponDiscount()) > 0) {
            couponDiscountLabel.setVisibility(View.VISIBLE);
            couponDiscountValue.setText("-¥" + orderBean.getCouponDiscount());
            couponDiscountValue.setVisibility(View.VISIBLE);
        }
        
        // Replaces the raw value set above with a yes/no label: "0" shows no, and any other value
        // shows yes.
        if("0".equals(orderBean.getOrderOuter())){
            orderOuterText.setText("否");
        }else{
            orderOuterText.setText("是");
        }
        
        // A completed-payment status switches to the green header and success icon and hides the
        // pay button's whole parent container; every other status shows the main colour, the fail
        // icon and the container.
        if (orderBean.getOrderStatus().equals("支付完结")) {
            statusLayout.setBackgroundResource(R.color.title_bar_green);
            statusIcon.setImageResource(R.drawable.icon_order_success);
            ((View) payButton.getParent()).setVisibility(View.GONE);
        } else {
            statusLayout.setBackgroundResource(R.color.new_main_color);
            statusIcon.setImageResource(R.drawable.icon_order_fail);
            ((View) payButton.getParent()).setVisibility(View.VISIBLE);
        }
        refreshCarList();
    }
    
    /**
     * Rebuilds the list from scratch on every render; removeAllViews keeps repeated refreshes from
     * stacking duplicate rows.
     */
    private void refreshCarList() {// 刷新婚车列表
        carListLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        
        // A package tag row goes first only when the order has a package id; its 12, 2 and 15 dp
        // paddings are converted to pixels for the current screen density.
        if(!TextUtils.isEmpty(orderBean.getOrderMealId())){
            int itemPaddingTop = DensityUtil.dip2px(activity, 12), textPadding = DensityUtil.dip2px(activity, 2), itemPaddingRight = DensityUtil.dip2px(activity, 15);
            RelativeLayout r = new RelativeLayout(activity);
            
            TextView tag = new TextView(activity);
            tag.setTextSize(12);
            tag.setText("婚车套餐");
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundColor(Color.parseColor("#ccaa77"));
            tag.setPadding(textPadding, 0, textPadding, 0);
            r.addView(tag);
            r.setPadding(0, itemPaddingTop, itemPaddingRight, 0);
            
            carListLayout.addView(r);
        }
        
        
        
        // Inflates a fresh row per CarInfo, in list order, and appends it after the optional
        // package tag.
        for(int i = 0; i < orderBean.getOrderCarlist().size(); i++) {
            WeddingCarOrderBean.CarInfo info = orderBean.getOrderCarlist().get(i);
            CarItemHolder holder = new CarItemHolder();
            View view = layoutInflater.inflate(R.layout.item_wedding_car_detail_layout, null);
            holder.carImage = (DxlImageLayout) view.findViewById(R.id.iv_car_pic);
            holder.carNameText = (TextView) view.findViewById(R.id.tv_car_name);
            holder.carSeriesText = (TextView) view.findViewById(R.id.tv_car_series);
            holder.carModelText = (TextView) view.findViewById(R.id.tv_car_model_name);
            holder.carColorImage = (ImageView) view.findViewById(R.id.iv_car_color);
            holder.carPriceText = (TextView) view.findViewById(R.id.tv_car_price);
            holder.carCountText = (TextView) view.findViewById(R.id.tv_car_count);
            holder.carCountCenterText = (TextView) view.findViewById(R.id.tv_car_count_center);
            holder.topDividerLine = view.findViewById(R.id.divider_line_top);
            holder.bottomDividerLine = view.findViewById(R.id.divider_line_bottom);
            holder.carModelText.setText(info.getCarModel());
            holder.carSeriesText.setText(info.getCarSeries());
            holder.carImage.displayImage(info.getCarImgUrl());
            holder.carNameText.setText(info.getCarName());
            holder.carCountText.setText(info.getCarNumber());
            
            // Each row shows its bottom divider and hides its top one, so consecutive rows are
            // separated by a single line.
            holder.bottomDividerLine.setVisibility(View.VISIBLE);
            holder.topDividerLine.setVisibility(View.GONE);
            
            if(!TextUtils.isEmpty(info.getCarPrice())){
                holder.carPriceText.setVisibility(View.VISIBLE);
                holder.carPriceText.setText(info.getCarPrice());
            }else{
                holder.carPriceText.setVisibility(View.GONE);
            }
            
            // This block sets the final price and count views. With a price of "800" and a service
            // time of "4", the price reads "¥800/4" and the count shows at the right as "x2". With
            // no price, both are hidden and the count moves to the centred view.
            if (!TextUtils.isEmpty(info.getCarPrice())) {
                holder.carPriceText.setVisibility(View.VISIBLE);
                holder.carPriceText.setText("¥" + info.getCarPrice()
                        + (TextUtils.isEmpty(info.getCarServiceTime()) ? "" : "/" + info.getCarServiceTime()));
                holder.carCountText.setVisibility(View.VISIBLE);
                holder.carCountCenterText.setVisibility(View.GONE);
                holder.carCountText.setText("x" + info.getCarNumber());
            } else {
                holder.carPriceText.setVisibility(View.GONE);
                holder.carCountText.setVisibility(View.GONE);
                holder.carCountCenterText.setVisibility(View.VISIBLE);
                holder.carCountCenterText.setText("x" + info.getCarNumber());
            }
            
            // Draws an oval swatch of the car colour. White, written with or without '#', gets a
            // 1-pixel grey outline. Color.parseColor throws on values without a leading '#' or
            // that it cannot parse, such as "ff0000", so those fall into the catch and become the
            // outlined white swatch. An empty colour leaves the image as inflated.
            if (!TextUtils.isEmpty(info.getCarColor())) {
                GradientDrawable drawable = new GradientDrawable();
                try {
                    if (!info.getCarColor().equals("ffffff")&&!info.getCarColor().equals("#ffffff")) {
                        drawable.setColor(Color.parseColor(info.getCarColor()));
                    } else {
                        drawable.setColor(Color.parseColor("#ffffff"));
                        drawable.setStroke(1, Color.parseColor("#999999"));
                    }
                } catch (Exception e) {
                    drawable.setColor(Color.parseColor("#ffffff"));
                    drawable.setStroke(1, Color.parseColor("#999999"));
                }
                drawable.setShape(GradientDrawable.OVAL);
                holder.carColorImage.setImageDrawable(drawable);
            }
            carListLayout.addView(view);
        }
        
    }
    
    /**
     * Groups one row's views while it is being filled; each row gets a new holder, and none is
     * stored or reused later.
     */
    class CarItemHolder {// 婚车item
        DxlImageLayout carImage;
        TextView carNameText;
        TextView carSeriesText;
        TextView carModelText;
        TextView carPriceText;
        TextView carCountText;
        TextView carCountCenterText;
        ImageView carColorImage;
        View topDividerLine;
        View bottomDividerLine;
    }
    
    /**
     * Debounced to stop rapid taps from starting several payment-method requests. The request
     * shows a loading dialog and sets the cache override, and a successful response opens the
     * payment screen.
     */
    private DebouncedClickListener payClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            HomeApi api = new HomeApi(new RequestOptions.Builder()
                .withCacheOverride(true)
                .withStartListener(new LoadingDialogController(activity)));
            
            api.getPayMethods(new BusinessHandler(activity) {
                @Override
                public void onDataReceived(Object obj) {
                    if (obj instanceof OrderPayMethodsModel) {
                        Intent intent = new Intent(activity, PayActivity.class);
                        // Trade number, display amount and order amount all come from the last
                        // loaded bean, so payment uses the values from the most recent refresh.
                        PayCarArgumentModel pm = new PayCarArgumentModel();
                        pm.setOrderFrom("ANDROID");
                        pm.setTrade_no(orderBean.getOrderId());
                        pm.setDisplay_money(orderBean.getOrderPrice());
                        pm.setOrderAmount(orderBean.getOrderPrice());
                        pm.setCommon_name("吉禾婚车");
                        pm.setPayBusiness(PayStrategy.PayType.WEDDING_CAR);// 设置支付业务
                        // Sums the car counts across rows, guarding against a null or empty list;
                        // the count sent is at least 1. For example, rows of "2" and "1" give "3",
                        // and an empty list gives "1".
                        int carNumber = 0;
                        for(int i = 0; orderBean.getOrderCarlist() != null && orderBean.getOrderCarlist().size() > 0 && i < orderBean
                                .getOrderCarlist().size(); i++) {
                            carNumber += NumberParser.parseInt(orderBean.getOrderCarlist().get(i).getCarNumber());
                            
                        }
                        pm.setCount((carNumber > 1 ? carNumber : 1) + "");
                        intent.putExtra("pay_model", pm);
                        // Passes the fetched payment methods on so PayActivity receives them
                        // together with the order model.
                        intent.putExtra("pay_methods_model", (OrderPayMethodsModel) obj);
                        jumpActivity(intent);
                    }
                }
                
                @Override
                public void onErrorReceived(ResultCode errorCode) {
                    // On failure the user only sees a toast and stays on this screen.
                    showToast("获取支付方式失败");
                }
            }, orderBean.getOrderPrice()+"", "-1");
        }
    };
    

    private DataObserver payStatusListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Only PayStatus values are handled; null and other types are ignored.
            if (data != null) {
                if (data instanceof PayStrategy.PayStatus) {
                    // While paying, the button turns grey and stops taking clicks. It is not
                    // re-enabled here, and the three statuses below close the hosting activity
                    // instead.
                    if (PayStrategy.PayStatus.PAYING == data) {
                        payButton.setBackgroundResource(R.color.dark_gray);
                        payButton.setClickable(false);
                    } else if (PayStrategy.PayStatus.PAY_UNABLE == data || PayStrategy.PayStatus.CREATED_ORDER == data || PayStrategy.PayStatus.CHANNEL_PAY == data) {
                        finishActivity();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters from the same named hub used at registration, before the base class tears
        // down, so status changes no longer reach this destroyed fragment.
        ObserverHub.getInstance("pay_status_change").removeObserver(payStatusListener);
        super.onDestroy();
    }
    
}
