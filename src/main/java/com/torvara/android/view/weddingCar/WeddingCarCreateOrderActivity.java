/*
 * Collects the details of a wedding-car order and prices it from a list of cart items held in
 * static fields. Before the screen builds, start() must store the items and setAreaOptions() may
 * store district names, because initView reads both. Pricing runs from calculateTotal to
 * refreshPrice, which asks DiscountLayout for a discount; its callback then sets the amount to
 * pay. The settlement button checks the form, logs in and fetches payment methods. Then jumpToPay
 * posts a booking record and opens PayActivity with every order field. Anyone who posts the
 * order-success observer key finishes the screen.
 */
package com.torvara.android.view.weddingCar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.model.profile.order.PayCarArgumentModel;
import com.torvara.android.model.weddingCar.ShopcartItem;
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
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.DataObserver;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.OptionPicker;
import unnamed.ResultCode;

/**
 * Handles clicks on the date, address and overtime bars and the settlement button itself in
 * onClick; the toggle and text fields use their own listeners.
 */
public class WeddingCarCreateOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and written only by start(); it decides whether the package label shows, whether each
     * row hides its price and how packageTotal is rounded.
     */
    private static boolean fromShopcart;
    private static List<ShopcartItem> shopcartItems;
    /**
     * Holds at most one inner list after setAreaOptions; the address picker reads district names
     * from index 0.
     */
    private static ArrayList<ArrayList<String>> areaOptions = new ArrayList<>();
    private GridView gridView;
    // 接亲时间
    private DxlInfoBar dateBar;
    // 接亲地点
    private DxlInfoBar addressBar;
    private DxlInfoBar overTimeBar;
    // 备注
    private EditText remarksEdit;
    private TextView packageLabel;
    private EditText detailAddrEdit;
    // 新人名称
    private EditText orderNameEdit;
    private EditText orderMobileEdit;
    // 结算
    private LinearLayout settlementLayout;
    private Button settlementButton;
    private View settlementLine;
    private DxlLoadingLayout loadingLayout;
    private ScrollView scrollView;
    private ToggleButton overScopeToggle;
    private EditText overMileageEdit;
    private TextView realPriceText;
    private TextView overScopeText;
    private TextView overMileageText;
    private TextView overTimeText;
    private DiscountLayout discountLayout;

    private OptionPicker addressPicker;
    private OptionPicker overTimePicker;
    private boolean overScope;
    private int overMileage;
    private int overTime;
    /**
     * Rebuilt by every refreshPrice call as packageTotal plus the surcharges that apply, before
     * any discount.
     */
    private double totalAmount;
    private int packageTotal;
    /**
     * Written only by discountCallback, so it lags behind totalAmount until DiscountLayout reports
     * back.
     */
    private double payAmount;
    /**
     * These three fees are summed over all items in calculateTotal, weighted by count, and are
     * per-unit rates. refreshPrice multiplies mileage and time by the entered amounts.
     */
    private double overScopeFee;
    private double overMileageFee;
    private double overTimeFee;
    /**
     * Set by discountCallback; submitOrder reads its coupon type and jumpToPay passes it on to the
     * payment screen.
     */
    private DiscountLayout.DiscountResult selectedDiscount;
    /**
     * Built as year-month-day with no zero padding and sent as the demand date.
     */
    private String demandDate;
    /**
     * Each index equals the number of overtime hours, so the picker's selected index is stored
     * straight into overTime.
     */
    private ArrayList<String> overtimeOptions;

    /**
     * Only stores the arguments for the next instance to read; it starts no activity itself.
     */
    public static void start(List<ShopcartItem> shopcartItems, boolean fromShopcart) {
        WeddingCarCreateOrderActivity.shopcartItems = shopcartItems;
        WeddingCarCreateOrderActivity.fromShopcart = fromShopcart;
    }

    @Override
    public Object initAnalyticsScreenName() {
        return "WeddingCarCreateOrderActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wedding_car_create_order);

        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        dateBar = (DxlInfoBar) findViewById(R.id.select_date_btn);
        addressBar = (DxlInfoBar) findViewById(R.id.select_addr_btn);
        overTimeBar = (DxlInfoBar) findViewById(R.id.out_time_btn);
        overScopeToggle = (ToggleButton) findViewById(R.id.out_scope_btn);
        detailAddrEdit = (EditText) findViewById(R.id.detail_addr_edit);
        overMileageEdit = (EditText) findViewById(R.id.out_mileage_edit);
        remarksEdit = (EditText) findViewById(R.id.remarks_edit);

        orderNameEdit = (EditText) findViewById(R.id.et_order_name);
        orderMobileEdit = (EditText) findViewById(R.id.et_order_mobile);

        packageLabel = (TextView) findViewById(R.id.label_package);
        realPriceText = (TextView) findViewById(R.id.real_price_text);
        overScopeText = (TextView) findViewById(R.id.out_scope_text);
        overMileageText = (TextView) findViewById(R.id.out_mileage_text);
        overTimeText = (TextView) findViewById(R.id.out_time_text);
        discountLayout = (DiscountLayout) findViewById(R.id.discount_layout);
        discountLayout.setDiscountCallback(discountCallback);

        settlementLayout = (LinearLayout) findViewById(R.id.settlement_layout);
        settlementButton = (Button) findViewById(R.id.settlement_btn);
        settlementLine = findViewById(R.id.settlement_line);

        gridView = (GridView) findViewById(R.id.grid_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // The label shows the current city name followed by the chosen district from areaOptions,
        // or the city name alone when no districts were set.
        addressPicker = new OptionPicker<>(new OptionPicker.Builder(WeddingCarCreateOrderActivity.this, new OptionPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                addressBar.setValueName(AppConfig.getCurrentCity().getNameCn() + (areaOptions.isEmpty() ? "" : areaOptions.get(0).get(option2)));
                updateSubmitButton();
            }
        }).setCyclic(false));
        // options1 indexes overtimeOptions, where index 0 is "无" (none), so choosing it sets
        // overTime to 0 and hides the overtime line.
        overTimePicker = new OptionPicker<>(new OptionPicker.Builder(WeddingCarCreateOrderActivity.this, new OptionPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                overTimeBar.setValueName(overtimeOptions.get(options1));
                overTime = options1;
                refreshPrice(false);
            }
        }));
        bindListeners();
        // Paired with removeObserver in onDestroy so a finished screen is not notified again.
        ObserverHub.getInstance("wedding_car_order_success_finish_activity").addObserver(finishListener);

        loadCarData();
        // Colours the button from the current field values right away, before the user types
        // anything.
        updateSubmitButton();
    }

    @Override
    protected void onDestroy() {
        ObserverHub.getInstance("wedding_car_order_success_finish_activity").removeObserver(finishListener);

        super.onDestroy();
    }

    private void bindListeners() {
        dateBar.setOnClickListener(this);
        addressBar.setOnClickListener(this);
        overTimeBar.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
        overScopeToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Recalculates without the loading overlay; only the first pricing pass uses it.
                overScope = on;
                refreshPrice(false);
            }
        });
        overMileageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Negative parses are clamped to 0, so refreshPrice only adds a mileage surcharge
                // for a positive value.
                overMileage = NumberParser.parseInt(s.toString());
                if (overMileage < 0) {
                    overMileage = 0;
                }
                refreshPrice(false);
            }
        });
        // The name and mobile watchers only recolour the button; they do not touch pricing.
        orderNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });
        orderMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });
    }

    private void loadCarData() {
        // With no items there is nothing to price, so the layout shows its failure state and no
        // request is made.
        if (shopcartItems == null || shopcartItems.isEmpty()) {
            loadingLayout.loadFail();
            return;
        }
        // Must fill the overtime picker before pricing, since the picker's listener indexes
        // overtimeOptions.
        initOvertimeOptions();
        HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().enableCache().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        // The response itself is not read; success and error both go on to calculateTotal, so
        // pricing waits until this request finishes either way.
        homeApi.searchTags(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object object) {
                calculateTotal();
            }

            @Override
            public void onErrorReceived(ResultCode errorResult) {
                calculateTotal();
            }
        }, AppConfig.getCurrentCity().getShortName());
    }

    private void initOvertimeOptions() {
        overtimeOptions = new ArrayList<>();
        overtimeOptions.add("无");
        overtimeOptions.add("1小时");
        overtimeOptions.add("2小时");
        overtimeOptions.add("3小时");
        overtimeOptions.add("4小时");
        overtimeOptions.add("5小时");
        overtimeOptions.add("6小时");
        overtimeOptions.add("7小时");
        overtimeOptions.add("8小时");
        overtimeOptions.add("9小时");
        overtimeOptions.add("10小时");
        overTimePicker.setOptions(overtimeOptions);
    }

    /**
     * Runs once the tag request in loadCarData finishes, and fills the grid and address picker
     * before it computes any money.
     */
    private void calculateTotal() {
        if (fromShopcart) {
            packageLabel.setVisibility(View.VISIBLE);
        }
        gridView.setAdapter(new ShopcartItemAdapter());

        ArrayList<String> cityOptions = new ArrayList<>();
        cityOptions.add(AppConfig.getCurrentCity().getNameCn());
        addressPicker.setOptions(cityOptions, areaOptions);

        double total = 0;
        for (ShopcartItem item : shopcartItems) {
            // Double.parseDouble throws NumberFormatException on any non-numeric price or fee
            // string, and that ends this method.
            total += (item.getCount() * Double.parseDouble(item.getPrice()));
            overScopeFee += (item.getCount() * Double.parseDouble(item.getOutRingPrice()));
            overMileageFee += (item.getCount() * Double.parseDouble(item.getOutMilesPrice()));
            overTimeFee += (item.getCount() * Double.parseDouble(item.getOutTimePrice()));
        }
        if (fromShopcart) {
            // The package discount acts as a percentage, and the result is rounded to the nearest
            // ten. For example, discount "95" and total 2500 give 95 × 2500 / 1000 = 237.5, which
            // rounds to 238 and becomes 2380.
            packageTotal = (int) (Math.round(Double.parseDouble(shopcartItems.get(0).getPackageDiscount()) * total / 1000) * 10);
        } else {
            packageTotal = (int) Math.round(total);
        }
        // The out-of-ring label is set once here, rounded up; refreshPrice only shows or hides it.
        overScopeText.setText("出外环:" + "¥" + (int) Math.ceil(overScopeFee));
        refreshPrice(true);
        settlementLayout.setVisibility(View.VISIBLE);
        settlementLine.setVisibility(View.VISIBLE);
    }

    /**
     * Adds each selected surcharge to packageTotal. For example, packageTotal 2380 with the ring
     * fee 200, 10 km at 5 and 2 hours at 300 gives 2380 + 200 + 50 + 600 = 3230. Labels round each
     * surcharge up, but the total keeps the exact values.
     */
    private void refreshPrice(boolean showLoading) {
        totalAmount = packageTotal;
        if (overScope) {
            totalAmount += overScopeFee;
            overScopeText.setVisibility(View.VISIBLE);
        } else {
            overScopeText.setVisibility(View.GONE);
        }
        if (overMileage > 0) {
            totalAmount += overMileage * overMileageFee;
            overMileageText.setText("超里程:" + "¥" + (int) Math.ceil(overMileage * overMileageFee));
            overMileageText.setVisibility(View.VISIBLE);
        } else {
            overMileageText.setVisibility(View.GONE);
        }
        if (overTime > 0) {
            totalAmount += overTime * overTimeFee;
            overTimeText.setText("超时:" + "¥" + (int) Math.ceil(overTime * overTimeFee));
            overTimeText.setVisibility(View.VISIBLE);
        } else {
            overTimeText.setVisibility(View.GONE);
        }
        // The discount lookup is given packageTotal, not totalAmount, so surcharges never change
        // which discount applies. The callback still subtracts the discount from the full
        // totalAmount set above.
        if (showLoading) {
            discountLayout.loadDiscount(this, packageTotal + "", DiscountLayout.ProductType.HUNCHE, "7681", "", loadingLayout);
        } else {
            discountLayout.loadDiscount(this, packageTotal + "", DiscountLayout.ProductType.HUNCHE, "7681", "");
        }
    }

    /**
     * Replaces the stored districts with this single list; it only reaches the picker if set
     * before calculateTotal runs.
     */
    public static void setAreaOptions(ArrayList<String> areaOptions) {
        WeddingCarCreateOrderActivity.areaOptions.clear();
        WeddingCarCreateOrderActivity.areaOptions.add(areaOptions);
    }

    /**
     * Renders each static cart item as a grid cell with cover, title, model, colour dot, price and
     * count.
     */
    private class ShopcartItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopcartItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shopcartItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingCarCreateOrderActivity.this).inflate(R.layout.wedding_car_create_order_item, null);
                holder = new ViewHolder();
                holder.coverImage = (DxlImageLayout) convertView.findViewById(R.id.car_image);
                holder.titleText = (TextView) convertView.findViewById(R.id.car_title);
                holder.typeText = (TextView) convertView.findViewById(R.id.car_type);
                holder.priceText = (TextView) convertView.findViewById(R.id.car_price_text);
                holder.colorImage = (ImageView) convertView.findViewById(R.id.car_color_img);
                holder.countText = (TextView) convertView.findViewById(R.id.car_count_text);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShopcartItem item = shopcartItems.get(position);
            holder.coverImage.displayImage(item.getCover());
            holder.titleText.setText(item.getTitle());
            holder.typeText.setText("型号:" + item.getTypeName());
            int color;
            // Color.parseColor throws IllegalArgumentException on an unknown colour string, so a
            // bad value falls back to black.
            try {
                color = Color.parseColor(item.getColorValue());
            } catch (Exception e) {
                color = Color.parseColor("#000000");
                e.printStackTrace();
            }
            GradientDrawable colorBg = new GradientDrawable();
            colorBg.setShape(GradientDrawable.OVAL);
            colorBg.setColor(color);
            holder.colorImage.setImageDrawable(colorBg);

            // Per-item prices are hidden for cart orders, which show the package label instead.
            if (fromShopcart) {
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setText("¥" + item.getPrice() + "/" + item.getPriceUnit());
                holder.priceText.setVisibility(View.VISIBLE);
            }

            holder.countText.setText("x" + item.getCount());

            // Both branches set visibility because recycled cells keep whatever state their last
            // position left; only the first row has no divider.
            if (position != 0) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            DxlImageLayout coverImage;
            TextView titleText;
            TextView typeText;
            TextView priceText;
            TextView countText;
            ImageView colorImage;
            View dividerLine;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_date_btn:
                DatePickerHelper.showDatePicker(this, new DatePickerHelper.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(CalendarDay result) {
                        if (result == null) {
                            showToast("请选择一个日期");
                            return;
                        }
                        int year = result.getYear();
                        // Adds one to getMonth before building both the request date and the
                        // Chinese label.
                        int month = result.getMonth() + 1;
                        int day = result.getDay();
                        demandDate = year + "-" + month + "-" + day;
                        dateBar.setValueName(year + "年" + month + "月" + day + "日");
                        updateSubmitButton();
                    }
                });
                break;
            case R.id.select_addr_btn:
                addressPicker.show();
                break;
            case R.id.out_time_btn:
                overTimePicker.show();
                break;
            // Checks run in the same order as updateSubmitButton, and the first one that fails
            // shows a toast and stops submission. "请选择" is the bar placeholder, meaning nothing
            // was chosen yet.
            case R.id.settlement_btn:
                String mobile = orderMobileEdit.getText().toString().trim();
                String orderName = orderNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(orderName)) {
                    showToast("请输入新人名字");
                    break;
                }
                if (!NumberParser.isValidPhone(mobile)) {
                    showToast("请输入手机号码为11位数字");
                    break;
                }
                if ("请选择".equals(dateBar.getValueName())) {
                    showToast("请输入接亲日期");
                    break;
                }
                if ("请选择".equals(addressBar.getValueName())) {
                    showToast("请输入接亲地址");
                    break;
                }
                if (!fromShopcart) {
                    // Orders not from the cart notify the cart-entry observers with null before
                    // submitting.
                    ObserverHub.getInstance("wedding_car_shopcart_enter").notifyObservers(null);
                }
                submitOrder();
                break;
        }
    }

    /**
     * After login it builds a summary of car count and cost, then asks for payment methods for the
     * current payAmount and coupon type; a returned model leads to jumpToPay.
     */
    private void submitOrder() {
        LoginManager.login(WeddingCarCreateOrderActivity.this, new LoginStatusListener() {
            @Override
            public void onResult(boolean success) {
                int total = 0;
                double amount = 0;
                // Total counts cars. Cost adds each item's price times its count, before any
                // package discount, so it can differ from packageTotal.
                for (ShopcartItem item : shopcartItems) {
                    total += item.getCount();
                    amount += item.getCount() * Double.parseDouble(item.getPrice());
                }
                // For example, 3 cars with a raw cost of 2500 give "3辆车" and "2500.0元", since the
                // cost is a double joined to a string.
                final JSONObject params = new JSONObject();
                try {
                    params.put("Total", total + "辆车");
                    params.put("Cost", amount + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Bypasses the cache so the payment methods are fresh, and shows a loading dialog
                // while the request runs.
                HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(WeddingCarCreateOrderActivity.this)));
                homeApi.getPayMethods(new BusinessHandler(WeddingCarCreateOrderActivity.this) {
                    @Override
                    public void onDataReceived(Object object) {
                        if (object instanceof OrderPayMethodsModel) {
                            // Recounts cars inside this callback, since the outer total is not in
                            // scope for the call below.
                            int total = 0;
                            for (ShopcartItem item : shopcartItems) {
                                total += item.getCount();
                            }
                            jumpToPay(total, params, (OrderPayMethodsModel) object);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode errorResult) {

                    }
                }, payAmount + "", selectedDiscount.getCouponType());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Sends the booking record without waiting for its reply, then at once fills the payment model
     * and opens PayActivity with it and the payment methods.
     */
    private void jumpToPay(int total, JSONObject params, OrderPayMethodsModel orderPayMethodsModel) {
        HomeApi homeApi = new HomeApi();
        homeApi.submitBooking(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object object) {
            }

            @Override
            public void onErrorReceived(ResultCode errorResult) {

            }
        }, 42, "11", params.toString());

        PayCarArgumentModel argumentModel = new PayCarArgumentModel();
        argumentModel.setPayBusiness(PayStrategy.PayType.WEDDING_CAR);
        argumentModel.setCommon_name("示例婚车");
        argumentModel.setOrderFrom("ANDROID");
        argumentModel.setDisplay_money(payAmount + "");
        // A car count of 0 is sent as 1 so the payment count is never zero.
        argumentModel.setCount((total > 0 ? total : 1) + "");
        argumentModel.setOrderAmount(payAmount + "");
        argumentModel.setOrderRemark(remarksEdit.getText().toString());
        argumentModel.setDemandDate(demandDate);
        // The picker text and the typed detail address are joined with no separator.
        argumentModel.setAddress(addressBar.getValueName() + detailAddrEdit.getText().toString());
        argumentModel.setOverRing(overScope ? "1" : "0");
        argumentModel.setOverMileage(overMileage + "");
        argumentModel.setOverTime(overTime + "");
        argumentModel.setDiscountInfo(selectedDiscount);
        argumentModel.setOrderName(orderNameEdit.getText().toString().trim());
        argumentModel.setOrderMobile(orderMobileEdit.getText().toString().trim());

        // Each item becomes an object with its colour, package, head-car flag and count. A
        // service-time type of "serviceTime" or "serviceTime2" adds that key with the price unit;
        // any other type adds neither.
        JSONArray array = new JSONArray();
        try {
            for (ShopcartItem item : shopcartItems) {
                JSONObject object = new JSONObject();
                object.put("colorId", item.getColorId());
                object.put("mealId", item.getPackageId());
                object.put("isFirst", item.isHeadCar() ? "1" : "0");
                object.put("num", item.getCount());
                String serviceTimeType = item.getServiceTimeType();
                if (serviceTimeType != null && serviceTimeType.equals("serviceTime")) {
                    object.put("serviceTime", item.getPriceUnit());
                } else if (serviceTimeType != null && serviceTimeType.equals("serviceTime2")) {
                    object.put("serviceTime2", item.getPriceUnit());
                }
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        argumentModel.setExtra(array.toString());

        Intent intent = new Intent(WeddingCarCreateOrderActivity.this, PayActivity.class);
        intent.putExtra("pay_model", argumentModel);
        intent.putExtra("pay_methods_model", orderPayMethodsModel);
        jumpActivity(intent);
    }

    /**
     * Stores the chosen discount and derives the amount to pay; negative discount amounts are
     * clamped to 0. For example, totalAmount 3230 less a discount of 100 shows ¥3130.0.
     */
    private DiscountLayout.DiscountCallback discountCallback = new DiscountLayout.DiscountCallback() {
        @Override
        public void onDiscountChanged(DiscountLayout.DiscountResult discountResult) {
            selectedDiscount = discountResult;
            double discountAmount = NumberParser.parseDouble(discountResult.getAmount());
            if (discountAmount < 0) {
                discountAmount = 0;
            }
            payAmount = totalAmount - discountAmount;
            realPriceText.setText(Html.fromHtml("<font color='#333333'>实付金额:</font><font color='#ff3366'>¥" + payAmount + "</font>"));
        }
    };

    /**
     * Finishes this screen when the order-success key is posted; initView registers it and
     * onDestroy removes it.
     */
    private DataObserver finishListener = new DataObserver() {
        @Override
        public void onNotify(Object data) {
            finishActivity();
        }
    };

    /**
     * Only changes the colour: a translucent shade when date, address, mobile or name fails its
     * check, full colour otherwise. The button stays clickable, and onClick repeats the same
     * checks.
     */
    private void updateSubmitButton() {
        String mobile = orderMobileEdit.getText().toString().trim();
        String orderName = orderNameEdit.getText().toString().trim();
        if ("请选择".equals(dateBar.getValueName())
                || "请选择".equals(addressBar.getValueName())
                || !NumberParser.isValidPhone(mobile)
                || TextUtils.isEmpty(orderName)) {
            settlementButton.setBackgroundColor(Color.parseColor("#99ff3366"));
        } else {
            settlementButton.setBackgroundColor(Color.parseColor("#ff3366"));
        }
    }
}
