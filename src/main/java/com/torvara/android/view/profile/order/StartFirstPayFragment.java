/*
 * Collects a contract total and, optionally, a first-installment amount for a booked vendor. It
 * asks a discount widget for the discount on the amount being paid, then fetches pay methods and
 * opens the payment screen. Text watchers on the two amount bars keep a "¥" prefix, clamp values
 * and call requestDiscount after each edit. The discount callback writes back payableAmount, which
 * the pay step sends as the display amount. discountInfo is set only by that callback, so a
 * discount result must have arrived before validateAndPay reads it. A "pay_status_change" observer
 * is added when the view is built and removed in onDestroy.
 */
package com.torvara.android.view.profile.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.model.profile.order.PayArgumentModel;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DistributionChannel;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.HomeApi;
import unnamed.HotelRequest;
import unnamed.LoginManager;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.OrderItemFormatter;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * Reads the arguments des_txt, biz_id, service_type, totalAmount, appointment_model and
 * contract_amount in readArguments, and biz_name when the user pays.
 */
public class StartFirstPayFragment extends BaseFragment {

    private TextView actualMoneyView;
    private DiscountLayout discountLayout;
    private TextView nextStepButton;
    private TextView payDescView;
    private TextView actualPayView;
    private DxlEditTextBar totalMoneyBar;
    private DxlEditTextBar currentPayBar;
    private CheckBox installmentCheckBox;
    private DxlLoadingLayout loadingLayout;
    private String descText;
    private String bizId;
    /**
     * Amount due after the discount, equal to requestAmount minus the discount, with a negative
     * discount counted as zero; for example, a request of 5000 with a discount of 200 gives 4800.
     */
    private int payableAmount;
    /**
     * Last amount sent to the discount layout, never below zero.
     */
    private int requestAmount;
    private AppointmentModel appointmentModel;
    /**
     * Stays null when service_type matches none of hotel, wedding, lvpai or ceremony.
     */
    private DiscountLayout.ProductType serviceTypeName;
    /**
     * Upper bound for the current payment, but only when it is positive.
     */
    private double contractAmount;
    private DiscountLayout.DiscountResult discountInfo;
    /**
     * Percentage of the contract total that a first payment must reach; with 30 and a total of
     * 10000 the minimum is 3000.
     */
    private double discountRate;
    private double discountValue;
    /**
     * Amount being paid: taken from the current-pay bar when it is visible, otherwise from the
     * total bar.
     */
    private int orderAmount;
    /**
     * A click first clamps an oversized current payment and stops there, so the user sees the
     * corrected value and must click again to pay; for example, a total of 20000 and a current
     * payment of 25000 set the bar to "20000.00".
     */
    private DebouncedClickListener nextStepListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.next_step:
                    String totalMoneyStr = totalMoneyBar.getText().toString().trim();
                    String currentPayStr = currentPayBar.getText().toString().trim();
                    double totalMoney = NumberParser.parseDouble(NumberParser.replace(totalMoneyStr, "¥", ""));
                    double currentPayMoney;
                    if (TextUtils.isEmpty(currentPayStr)) {
                        // -1 marks an empty field, so neither clamp branch below can fire and
                        // validation reports the empty field.
                        currentPayMoney = -1;
                    } else {
                        currentPayMoney = NumberParser.parseDouble(NumberParser.replace(currentPayStr, "¥", ""));
                    }

                    // The clamp to the total applies only when the total exceeds 10000; otherwise
                    // only the contract amount bounds the payment.
                    if (totalMoney > 10000 && currentPayMoney > totalMoney) {
                        currentPayBar.setValueText(String.format("%.2f", totalMoney));
                    } else if (contractAmount > 0 && currentPayMoney > contractAmount) {
                        currentPayBar.setValueText(String.format("%.2f", contractAmount));
                    } else {
                        validateAndPay();
                    }
                    break;
            }
        }
    };
    /**
     * Upper bound for either bar; for example, "¥123456789" becomes "¥99999999".
     */
    private final int maxAmount = 99999999;
    private TextWatcher totalTextWatcher = new TextWatcher() {
        // Each rewrite through setBarText fires onTextChanged again, and the pass stops once the
        // text equals lastText; for example, "5" becomes "¥5", is rewritten once more as the same
        // "¥5", then returns early.
        private String lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone sign or empty text is left as it is, so the user can clear the field.
            if (TextUtils.isEmpty(s) || s.equals("¥") || s.toString().equals(lastText)) {
                return;
            }
            lastText = s.toString();
            if (!s.toString().startsWith("¥")) {
                s = "¥" + s;
            } else {
                if (NumberParser.parseInt(s.toString().trim().substring("¥".length())) > maxAmount) {
                    s = "¥" + maxAmount;
                }
            }

            setBarText(totalMoneyBar, s, 12, 20);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the installment bar is hidden, the total is the amount paid, so it drives the
            // discount request.
            if (currentPayBar.getVisibility() == View.GONE) {
                orderAmount = NumberParser.parseInt(NumberParser.replace(totalMoneyBar.getText(), "¥", ""));
                requestDiscount(orderAmount, false);
            }
        }
    };
    private TextWatcher currentPayTextWatcher = new TextWatcher() {
        private String lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same re-entry guard as the total watcher: the rewrite below fires this method again
            // until the text repeats.
            if (TextUtils.isEmpty(s) || s.equals("¥") || s.toString().equals(lastText)) {
                return;
            }
            lastText = s.toString();

            if (!s.toString().startsWith("¥")) {
                s = "¥" + s;
            } else if (totalMoneyBar.getVisibility() == View.VISIBLE &&
                    totalMoneyBar.getText().toString().trim().length() > 1
                    && ((NumberParser.parseInt(s.toString().trim().substring(1))) > (NumberParser.parseInt(totalMoneyBar
                    .getText().toString().substring(1))))) {
                // The current payment may not exceed the contract total
                s = totalMoneyBar.getText();
            } else {
                // Reached only when the total bar is hidden, nearly empty or not exceeded; the
                // value is then capped at maxAmount.
                if (NumberParser.parseInt(s.toString().trim().substring("¥".length())) > maxAmount) {
                    s = "¥" + maxAmount;
                }
            }

            // The amount here is drawn at 17 dp, where the total bar uses 20 dp.
            setBarText(currentPayBar, s, 12, 17);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Requests a discount on every edit, even while the bar is hidden, for example when
            // the checkbox clears it.
            orderAmount = NumberParser.parseInt(NumberParser.replace(currentPayBar.getText(), "¥", ""));
            requestDiscount(orderAmount, false);
        }
    };
    /**
     * Does nothing; the total bar gets no correction when it loses focus.
     */
    private View.OnFocusChangeListener totalFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    private View.OnFocusChangeListener currentPayFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A length over 1 means each bar holds more than the sign, so substring(1) leaves
            // digits to parse.
            if (currentPayBar.getText().toString().trim().length() > 1 && totalMoneyBar.getText().toString().trim().length() > 1) {
                // On focus loss, rewrites the bar to a clamped plain number; the contract branch
                // writes a double, so 8000 appears as "8000.0".
                if (!hasFocus) {
                    int currentMoney = NumberParser.parseInt(currentPayBar.getText().toString().trim().substring(1));
                    int totalMoney = NumberParser.parseInt(totalMoneyBar.getText().toString().trim().substring(1));
                    if (totalMoney > 10000 && currentMoney > totalMoney) {
                        currentPayBar.setValueText(totalMoney + "");
                    } else if (contractAmount > 0 && currentMoney > contractAmount) {
                        currentPayBar.setValueText(contractAmount + "");
                    } else {
                        currentPayBar.setValueText(currentMoney + "");
                    }
                }
            }
        }
    };
    /**
     * Ignores any event that is not a PayStatus; greys out and locks the button while paying and
     * closes the activity once the pay flow reaches a final state.
     */
    private DataObserver payStatusListener = new DataObserver() {

        @Override
        public void onStatusChanged(Object o) {
            if (o == null || !(o instanceof PayStrategy.PayStatus)) {
                return;
            }
            if (PayStrategy.PayStatus.PAYING == o) {
                nextStepButton.setBackgroundResource(R.color.dark_gray);
                nextStepButton.setClickable(false);
            } else if (PayStrategy.PayStatus.PAY_UNABLE == o || PayStrategy.PayStatus.CREATED_ORDER == o
                    || PayStrategy.PayStatus.CHANNEL_PAY == o) {
                finishActivity();
            }
        }
    };

    public StartFirstPayFragment() {
    }

    // Small grey currency sign followed by the amount in the given size
    private void setBarText(DxlEditTextBar bar, CharSequence s, int firstSize, int textSize) {
        // The spans assume s begins with the one-character sign; the true flag makes both sizes dp
        // values.
        SpannableString sp = new SpannableString(s);
        sp.setSpan(new AbsoluteSizeSpan(firstSize, true), 0, "¥".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0,
                "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(
                new AbsoluteSizeSpan(textSize, true),
                "¥".length(), s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setValueText(sp);
        // Moves the cursor to the end so that typing continues after the rewritten value.
        bar.setSelection(sp.length());
    }

    /**
     * Stores the result that the pay step later passes on, and derives the amount shown in both
     * pay labels from requestAmount.
     */
    private DiscountLayout.DiscountCallback discountCallback = new DiscountLayout.DiscountCallback() {

        @Override
        public void onDiscountChanged(DiscountLayout.DiscountResult discountResult) {
            discountInfo = discountResult;
            discountRate = discountResult.getFirstPayRate();
            discountValue = discountResult.getCashbackRule();
            int discoutAmount = NumberParser.parseInt(discountResult.getAmount());
            // A negative discount counts as zero, so the payable amount never exceeds the
            // requested amount.
            if (discoutAmount < 0) {
                discoutAmount = 0;
            }
            payableAmount = requestAmount - discoutAmount;
            actualPayView.setText("¥" + payableAmount);
            actualMoneyView.setText(Html.fromHtml("<font color='#333333'>实付金额:</font><font color='#ff3366'>¥"
                    + payableAmount + "</font>"));
            // Hides the progress that requestDiscount shows when isLoading is true.
            loadingLayout.cancleProgress();
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return "OrderStartFirstPayFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View contentView = inflater.inflate(R.layout.view_start_pay_order,
                null);
        nextStepButton = (TextView) contentView
                .findViewById(R.id.next_step);
        actualMoneyView = (TextView) contentView
                .findViewById(R.id.actual_money);
        discountLayout = (DiscountLayout) contentView
                .findViewById(R.id.discount_layout);
        discountLayout.setDiscountCallback(discountCallback);
        payDescView = (TextView) contentView.findViewById(R.id.tv_pay_des);
        actualPayView = (TextView) contentView
                .findViewById(R.id.tv_actual_pay);
        totalMoneyBar = (DxlEditTextBar) contentView
                .findViewById(R.id.total_money);
        currentPayBar = (DxlEditTextBar) contentView
                .findViewById(R.id.tv_current_pay);
        installmentCheckBox = (CheckBox) contentView
                .findViewById(R.id.cb_select_installment);
        loadingLayout = (DxlLoadingLayout) contentView
                .findViewById(R.id.loading_layout);
        // No progress is shown until the first loading discount request.
        loadingLayout.cancleProgress();
        nextStepButton.setOnClickListener(nextStepListener);
        // Checking the box reveals the installment bar. Unchecking clears and hides it and
        // requests a discount on the total, then syncPayAmount requests once more from whichever
        // bar is now in use.
        installmentCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            currentPayBar.setVisibility(View.VISIBLE);
                        } else {
                            currentPayBar.setValueText("");
                            currentPayBar.setVisibility(View.GONE);
                            if (totalMoneyBar.getText().toString().trim().length() > 1) {
                                requestDiscount(NumberParser.parseInt(totalMoneyBar
                                        .getText().toString().trim().substring(1)), false);
                            }
                        }
                        syncPayAmount();
                    }
                });
        // The same hub key is removed in onDestroy, so each view creation must be paired with a
        // destroy.
        ObserverHub.getInstance("pay_status_change").addObserver(payStatusListener);
        // Must run after the views are bound, because it writes into the bars and the discount
        // layout.
        readArguments();
        return contentView;
    }

    private void readArguments() {
        Bundle backes = getArguments();
        descText = backes.getString("des_txt");
        bizId = backes.getString("biz_id");
        String entityType = backes.getString("service_type");
        if ("hotel".equals(entityType)) {
            serviceTypeName = DiscountLayout.ProductType.HOTEL;
        } else if ("wedding".equals(entityType)) {
            serviceTypeName = DiscountLayout.ProductType.WEDDING;
        } else if ("lvpai".equals(entityType)) {
            serviceTypeName = DiscountLayout.ProductType.LVPAI;
        } else if ("ceremony".equals(entityType)) {
            serviceTypeName = DiscountLayout.ProductType.CEREMONY;
        }

        int totalMoney = 0;
        if (backes.containsKey("totalAmount")
                && !TextUtils.isEmpty(backes.getString("totalAmount"))) {
            String totalAmountString = backes.getString("totalAmount");
            // Written before the watchers are attached below, so this initial value starts no
            // watcher request; the explicit loading request that follows covers it.
            totalMoneyBar.setValueText("¥" + totalAmountString);
            totalMoneyBar.setSelection(totalMoneyBar.getText().length());
            totalMoney = NumberParser.parseInt(totalAmountString);
            requestDiscount(totalMoney, true);
        } else {
            requestDiscount(0, true);
        }

        appointmentModel = (AppointmentModel) backes.getSerializable("appointment_model");
        // contract_amount is stored as a Serializable and cast to String before it is parsed.
        contractAmount = NumberParser.parseDouble((String) backes.getSerializable("contract_amount"));

        // Watchers and focus listeners are attached only after the initial text is set, so only
        // later edits trigger them.
        currentPayBar.addTextChangedListener(currentPayTextWatcher);
        totalMoneyBar.addTextChangedListener(totalTextWatcher);
        currentPayBar.setOnFocusChangeListener(currentPayFocusListener);
        totalMoneyBar.setOnFocusChangeListener(totalFocusListener);
        currentPayBar.setTextGravity(Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);
        totalMoneyBar.setTextGravity(Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);

        // When swiping is off, only the current-pay bar stays on screen, and the discount is
        // requested again if orderAmount differs from the total requested above.
        if (!OrderTabFragment.swipeEnabled) {
            payDescView.setVisibility(View.GONE);
            totalMoneyBar.setVisibility(View.GONE);
            installmentCheckBox.setVisibility(View.GONE);
            currentPayBar.setVisibility(View.VISIBLE);
            if (totalMoney != orderAmount) {
                requestDiscount(orderAmount, true);
            }
        }
    }

    /**
     * With a bar that is INVISIBLE, neither branch runs, and the last orderAmount is sent again.
     */
    private void syncPayAmount() {
        if (currentPayBar.getVisibility() == View.GONE) {
            orderAmount = NumberParser.parseInt(NumberParser.replace(totalMoneyBar.getText(), "¥", ""));
        } else if (currentPayBar.getVisibility() == View.VISIBLE) {
            orderAmount = NumberParser.parseInt(NumberParser.replace(currentPayBar.getText(), "¥", ""));
        }
        requestDiscount(orderAmount, false);
    }

    /**
     * Sends the amount as a string; for example, -50 goes out as "0". The result comes back
     * through discountCallback.
     */
    private void requestDiscount(int amount, boolean isLoading) {
        requestAmount = amount <= 0 ? 0 : amount;
        if (isLoading) {
            loadingLayout.showProgress();
        }
        discountLayout.loadDiscount(this, requestAmount + "", serviceTypeName, bizId, "");
    }

    /**
     * Checks run in order, and the first that fails shows its toast; only when all pass are the
     * pay methods fetched.
     */
    private void validateAndPay() {
        if (totalMoneyBar.getVisibility() == View.VISIBLE && TextUtils.isEmpty(totalMoneyBar.getText())) {
            showToast("请填写合同总金额");
        } else if (TextUtils.isEmpty(currentPayBar.getText()) && currentPayBar.getVisibility() == View.VISIBLE) {
            showToast("请填写本次支付金额");
        } else if ((NumberParser.parseDouble(currentPayBar.getText()) == 0)
                && (currentPayBar.getVisibility() == View.VISIBLE)) {
            showToast("请填写正确的金额");
        } else if (totalMoneyBar.getText().toString().trim().length() > 1
                && currentPayBar.getText().toString().trim().length() > 1 &&
                OrderTabFragment.swipeEnabled
                && currentPayBar.getVisibility() == View.VISIBLE &&
                (NumberParser.parseInt(currentPayBar.getText().toString().trim().substring(1))
                        < (NumberParser.parseInt(totalMoneyBar.getText().toString().trim().substring(1)) * discountRate / 100))) {
            showToast("首笔支付金额不能小于 "
                    + ((NumberParser.parseInt(totalMoneyBar.getText().toString().trim().substring(1)) * discountRate / 100))
                    + " 元");
        } else {
            Analytics.onEvent(activity, "我的",
                    "My_Reservation_ViewPayment_Detail_MyReturnCash", "我的预约单_查看支付单_支付明细_去付款");
            final String productName = getArguments().getString("biz_name");
            // Bypasses the cache and shows a loading dialog while it fetches the pay methods for
            // payableAmount and the current coupon type.
            new HomeApi(new RequestOptions.Builder().withCacheOverride(true)
                    .withStartListener(new LoadingDialogController(activity)))
                    .getPayMethods(new BusinessHandler(activity) {
                        @Override
                        public void onDataReceived(Object resultObj) {
                            // Any other result type is ignored without a message.
                            if (resultObj instanceof OrderPayMethodsModel) {
                                OrderPayMethodsModel model = (OrderPayMethodsModel) resultObj;
                                startPayActivity(productName, model);
                            }
                        }

                        @Override
                        public void onErrorReceived(ResultCode code) {
                            showToast("获取支付方式失败");
                        }
                    }, payableAmount + "", discountInfo.getCouponType());
        }
    }

    /**
     * Builds the order-from string by entity type; it stays empty when there is no appointment or
     * the type matches none of the four.
     */
    private void startPayActivity(String productName, OrderPayMethodsModel payMethodsModel) {
        String s = "";
        if (appointmentModel != null && appointmentModel.getEntityType().equals("hotel")) {
            // 酒店订单
            s = OrderItemFormatter.formatOrderFrom(AppConfig.getCurrentCity().getShortName(), 25);
        } else if (appointmentModel != null && appointmentModel.getEntityType().equals("wedding")) {
            // 婚纱摄影
            s = OrderItemFormatter.formatOrderFrom(AppConfig.getCurrentCity().getShortName(), 26);
        } else if (appointmentModel != null && appointmentModel.getEntityType().equals("ceremony")) {
            // 婚礼策划
            s = OrderItemFormatter.formatOrderFrom(AppConfig.getCurrentCity().getShortName(), 27);
        } else if (appointmentModel != null && appointmentModel.getEntityType().equals("lvpai")) {
            // 旅拍订单
            s = OrderItemFormatter.formatOrderFrom(AppConfig.getCurrentCity().getShortName(), 46);
        }
        // Falls back to "0.00" when neither bar is chosen below, for example when both are hidden.
        String orderAmount = "0.00";

        Intent intent = new Intent(activity, PayActivity.class);
        PayArgumentModel pam = new PayArgumentModel();
        // Keeps the text after the first colon; "Hotel: Grand" gives "Grand", and a name without a
        // colon is kept whole because indexOf returns -1.
        pam.setProduct_name(productName.substring(productName.indexOf(":") + 1).trim());
        if (currentPayBar.getVisibility() == View.GONE
                && totalMoneyBar.getVisibility() == View.VISIBLE) {
            orderAmount = totalMoneyBar.getText();
        } else if (currentPayBar.getVisibility() == View.VISIBLE) {
            orderAmount = currentPayBar.getText();
        }
        pam.setOrderAmount(orderAmount.replace("¥", ""));
        pam.setDisplay_money(payableAmount + "");
        // The order id and service type come from static fields of OrderTabFragment, not from this
        // fragment's arguments.
        pam.setOrder_id(OrderTabFragment.appointmentId);
        pam.setService_type(OrderTabFragment.currentCategory);
        pam.setCommon_id(bizId);
        pam.setCommon_name(productName.substring(productName.indexOf(":") + 1).trim());
        pam.setCreator_name("");
        pam.setSeller_id(bizId);
        pam.setOrderFrom(s);
        pam.setDiscountInfo(discountInfo);

        // Without an appointment, the contract amount is sent as "0".
        if (appointmentModel != null) {
            pam.setContract_amount(totalMoneyBar.getText().replace("¥", ""));
        } else {
            pam.setContract_amount("0");
        }
        intent.putExtra("pay_model", pam);
        // The pay methods extra is added only when its list is not null.
        if (payMethodsModel.getPayMethods() != null) {
            intent.putExtra("pay_methods_model", payMethodsModel);
        }

        // 创建订单
        createOrderByType(bizId);

        // The booking request above is fired before the pay screen opens; its response is not
        // awaited here.
        jumpActivity(intent);
    }

    /**
     * Picks the booking call by the appointment's entity type; without an appointment or with
     * another type, no booking is sent.
     */
    private void createOrderByType(String bizId) {

        if (appointmentModel != null && appointmentModel.getEntityType().equals("hotel")) {// 酒店订单
            createHotelOrder(bizId);
        } else if (appointmentModel != null
                && appointmentModel.getEntityType().equals("wedding")) {// 婚纱摄影
            createWeddingOrder(bizId);

        } else if (appointmentModel != null
                && appointmentModel.getEntityType().equals("ceremony")) {// 婚礼策划
            createCeremonyOrder(bizId);

        } else if (appointmentModel != null
                && appointmentModel.getEntityType().equals("lvpai")) {// 旅拍订单
            createLvpaiOrder();
        }
    }

    /**
     * A JSONException is only printed, so the body can go out with some fields missing.
     */
    private void createCeremonyOrder(String bizId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("biz_id", appointmentModel.getBizID());
            obj.put("biz_name", appointmentModel.getBizName());
            obj.put("remark", "App婚庆支付下单");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HomeApi().submitBooking(null, 27,
                "7", obj.toString());
    }

    private void createWeddingOrder(String bizId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("biz_id", appointmentModel.getBizID());
            obj.put("biz_name", appointmentModel.getBizName());
            obj.put("remark", "App婚纱支付下单");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HomeApi().submitBooking(null, 26,
                "5", obj.toString());
    }

    /**
     * The hotel booking is built from the encrypted login account, the current city, bizId, the
     * app version and the channel, rather than from appointmentModel.
     */
    private void createHotelOrder(String bizId) {
        new HotelRequest().submitHotelOrder(
                null,
                LoginManager.getEncryptedAccount(),
                AppConfig.getCurrentCity().getShortName(), "", "", bizId, "", "",
                "", "", "", OrderItemFormatter.formatOrderFrom(AppConfig.getCurrentCity().getShortName(), 25),
                DistributionChannel.getVersionName(), DistributionChannel.getCapitalizedChannel(), "");

    }

    /**
     * Sends the same kind of body as the wedding and ceremony calls, with its own code and remark.
     */
    private void createLvpaiOrder() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("biz_id", appointmentModel.getBizID());
            obj.put("biz_name", appointmentModel.getBizName());
            obj.put("remark", "App旅拍支付下单");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HomeApi().submitBooking(null, 46,
                "5", obj.toString());
    }

    @Override
    public void onDestroy() {
        // Unregisters the status observer so that a later pay event cannot reach this destroyed
        // fragment.
        ObserverHub.getInstance("pay_status_change").removeObserver(payStatusListener);
        super.onDestroy();
    }
}
