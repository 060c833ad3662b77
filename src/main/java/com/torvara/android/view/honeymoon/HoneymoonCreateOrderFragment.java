/*
 * Shows an order confirmation for a honeymoon package and hands off to payment. It reads city,
 * name, count and the package model from the arguments, computes total = count × display price,
 * and asks DiscountLayout to load discounts. Each discount result recomputes the pay amount and
 * reveals the order details and settlement bar. Settling requires a chosen departure date, then
 * login, then a pay-methods request; goToPay records a booking and opens PayActivity. The fragment
 * listens on an ObserverHub channel to close its activity and unregisters in onDestroy.
 */
package com.torvara.android.view.honeymoon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.ItemPriceModel;
import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.DatePickerHelper;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.materialcalendarview.CalendarDay;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.ResultCode;

public class HoneymoonCreateOrderFragment extends BaseFragment implements View.OnClickListener {

    private DxlLoadingLayout loadingLayout;
    private DxlInfoBar dateBar;
    private EditText remarksEdit;
    private TextView cityText;
    private TextView titleText;
    private TextView packageNameText;
    private TextView displayPriceText;
    private TextView countText;
    private TextView realPriceText;
    private DiscountLayout discountLayout;
    private LinearLayout settlementLayout;
    private Button settlementBtn;
    private View settlementLine;
    private ScrollView scrollView;
    private DxlImageLayout imageLayout;

    private String city;
    private String packageTitle;
    private ItemPriceModel packageModel;
    private int count;
    private String departDate;
    private double totalPrice;
    private double payAmount;

    /**
     * Closes the host activity whenever something notifies the honeymoon success channel. It is
     * added in createContentView and removed in onDestroy, so the hub stops holding this fragment
     * once it is destroyed.
     */
    private DataObserver finishListener = new DataObserver() {
        @Override
        public void onNotify(Object data) {
            finishActivity();
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return "HoneymoonCreateOrderFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup vGroups, Bundle bundle) {
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // remarks field takes focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.activity_honeymoon_create_order, null);
        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loading_layout);
        dateBar = (DxlInfoBar) view.findViewById(R.id.select_date_btn);
        remarksEdit = (EditText) view.findViewById(R.id.remarks_edit);

        cityText = (TextView) view.findViewById(R.id.city_name);
        titleText = (TextView) view.findViewById(R.id.title_text);
        packageNameText = (TextView) view.findViewById(R.id.package_name);
        displayPriceText = (TextView) view.findViewById(R.id.display_price);
        displayPriceText.setVisibility(View.VISIBLE);
        countText = (TextView) view.findViewById(R.id.count_text);
        realPriceText = (TextView) view.findViewById(R.id.real_price_text);

        discountLayout = (DiscountLayout) view.findViewById(R.id.discount_layout);
        discountLayout.setDiscountCallback(discountCallback);
        imageLayout = (DxlImageLayout) view.findViewById(R.id.image_layout);
        settlementLayout = (LinearLayout) view.findViewById(R.id.settlement_layout);
        settlementBtn = (Button) view.findViewById(R.id.settlement_btn);
        settlementLine = view.findViewById(R.id.settlement_line);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        bindListeners();
        ObserverHub.getInstance("honeymoon_order_success_finish_activity").addObserver(finishListener);
        city = getArguments().getString("key_city");
        packageTitle = getArguments().getString("key_name");
        // Defaults to 2 people when the argument is missing.
        count = getArguments().getInt("key_num", 2);
        packageModel = (ItemPriceModel) getArguments().getSerializable("key_package_model");

        // Called last because it needs count and packageModel, which are read just above.
        loadDiscount();

        return view;
    }

    @Override
    public void onDestroy() {
        ObserverHub.getInstance("honeymoon_order_success_finish_activity").removeObserver(finishListener);
        super.onDestroy();
    }

    private void bindListeners() {
        dateBar.setOnClickListener(this);
        settlementBtn.setOnClickListener(this);
    }

    private void loadDiscount() {
        totalPrice = 0;
        if(packageModel != null) {
            // The display price is a string, and parseDouble throws on non-numeric text. Count 2
            // and price "3999" give 7998.0. A null model leaves the total at 0.
            totalPrice = count * Double.parseDouble(packageModel.getDisplayPrice());
        }
        discountLayout.loadDiscount(this,
                totalPrice + "",
                DiscountLayout.ProductType.HONEYMOON,
                "7809",
                "",
                loadingLayout);
    }

    /**
     * Runs only from the discount callback, so the package details and settlement bar appear after
     * the first discount result arrives. packageModel must be non-null here.
     */
    private void showOrderInfo() {
        String imageUrl = getArguments().getString("key_image");
        imageLayout.displayImage(imageUrl);
        cityText.setText(city);
        titleText.setText(packageTitle);
        packageNameText.setText("套餐: " + packageModel.getName());
        displayPriceText.setText("¥" + packageModel.getDisplayPrice() + "/人");
        countText.setText("x" + count);
        settlementLayout.setVisibility(View.VISIBLE);
        settlementLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement_btn:
                // The date bar still showing its placeholder value means no date has been picked
                // yet.
                if("请选择".equals(dateBar.getValueName())) {
                    showToast("请输入出发日期");
                } else {
                    submitPay();
                }
                break;
            case R.id.select_date_btn:
                // 显示日历插件
                DatePickerHelper.showDatePicker(getContext(), new DatePickerHelper.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(CalendarDay date) {
                        if(date == null) {
                            showToast("请选择一个日期");
                        } else {
                            int year = date.getYear();
                            // The month is zero-based here, so 1 is added. Day 7 of month index 2
                            // gives departDate "<year>-3-7", with no zero padding.
                            int month = date.getMonth() + 1;
                            int day = date.getDay();
                            departDate = year + "-" + month + "-" + day;
                            dateBar.setValueName(year + "年" + month + "月" + day + "日");
                        }
                    }
                });
                break;
        }
    }

    private void submitPay() {
        // The pay-methods request runs inside the login callback. It shows a loading dialog and
        // passes the discounted amount and the selected discount's coupon type, so a discount
        // result must have arrived before the user settles.
        LoginManager.login(activity, new LoginStatusListener() {
            @Override
            public void onResult(boolean success) {
                new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(activity))).getPayMethods(
                        new BusinessHandler(activity) {
                            @Override
                            public void onErrorReceived(ResultCode rc) {
                                showToast("获取支付方式失败,请重试");
                            }

                            @Override
                            public void onDataReceived(Object data) {
                                // Moves on to payment only when the response has the expected
                                // model type; anything else is dropped.
                                if (data instanceof OrderPayMethodsModel) {
                                    goToPay((OrderPayMethodsModel) data);
                                }
                            }
                        },
                        payAmount + "",
                        selectedDiscount.getCouponType());
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * First records a booking with 41 and "9", carrying the package title and sku name, and
     * ignores its result. It then fills the pay model, using payAmount for both the display and
     * order amounts, and passes the sku id and count as extra JSON. PayActivity receives both
     * models.
     */
    private void goToPay(OrderPayMethodsModel data) {

        JSONObject json = new JSONObject();
        try {
            json.put("name", packageTitle);
            json.put("skuname", packageModel.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HomeApi homeApi = new HomeApi();
        homeApi.submitBooking(new BusinessHandler(activity) {
            @Override
            public void onErrorReceived(ResultCode rc) {

            }

            @Override
            public void onDataReceived(Object data) {

            }
        }, 41, "9", json.toString());

        HoneymoonPayModel payModel = new HoneymoonPayModel();

        payModel.setPayBusiness(PayStrategy.PayType.HONEYMOON);
        payModel.setCommon_name(getArguments().getString("key_bizname"));
        payModel.setOrderFrom("ANDROID");
        payModel.setDisplay_money(payAmount + "");
        payModel.setCount(count + "");
        payModel.setOrderAmount(payAmount + "");
        payModel.setOrderRemark(remarksEdit.getText().toString());
        payModel.setDepart_date(departDate);
        payModel.setDepart_city(city);
        payModel.setDiscountInfo(selectedDiscount);

        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("sku_id", packageModel.getId());
            extraJson.put("num", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payModel.setExtra(extraJson.toString());

        Intent payIntent = new Intent(activity, PayActivity.class);
        payIntent.putExtra("pay_model", payModel);
        payIntent.putExtra("pay_methods_model", data);
        jumpActivity(payIntent);
    }

    /**
     * Stays null until DiscountLayout reports its first result. submitPay and goToPay both read
     * it.
     */
    private DiscountLayout.DiscountResult selectedDiscount;
    private DiscountLayout.DiscountCallback discountCallback = new DiscountLayout.DiscountCallback() {
        @Override
        public void onDiscountChanged(DiscountLayout.DiscountResult discountResult) {
            selectedDiscount = discountResult;
            // A negative discount is clamped to 0 before subtracting. A total of 7998.0 with a
            // discount of 200 gives a pay amount of 7798.0, shown using the double's default text
            // form.
            double discount = NumberParser.toDouble(discountResult.getAmount());
            if(discount < 0) discount = 0;
            payAmount = totalPrice - discount;
            realPriceText.setText(Html.fromHtml("<font color='#333333'>实付金额:</font><font color='#ff3366'>¥" + payAmount + "</font>"));
            showOrderInfo();
        }
    };
}
