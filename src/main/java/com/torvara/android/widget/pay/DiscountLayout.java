/*
 * Shows and tracks the discount choices for an order payment: whether to spend account balance,
 * and which coupon to apply. loadDiscount clears the state, fetches a UsableDiscount, and sets the
 * balance toggle and coupon row from it. The toggle, a UsableDiscount response, a load error and
 * the coupon picker's callback each end in checkDiscount. checkDiscount picks a DiscountType from
 * isUseBalance and couponSelectedIndex, then setDiscountType fills the cut labels and hands a
 * fresh DiscountResult to the DiscountCallback. A callback set after a change hears only of later
 * changes.
 */
package com.torvara.android.widget.pay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.pay.UsableDiscount;
import com.torvara.android.view.pay.SelectCouponActivity;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.zcw.togglebutton.ToggleButton;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.DataRequest;
import unnamed.NumberParser;
import unnamed.BaseRequest;
import unnamed.ResultCode;

/**
 * 订单支付中的优惠信息控件，可获取优惠券和余额信息，亦可选择优惠券、使用余额。用户选择子目后更新优惠模块布局
 *
 */
public class DiscountLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Static registry from a layout's hashCode to its coupon listener, so the picker activity is
     * handed an int key in the intent instead of the listener. onClick puts the entry and
     * onCouponSelected removes it. Hashtable gives synchronized access.
     */
    public static Map<Integer, SelectCouponActivity.CouponSelectListener> selectCouponCallbackMap = new Hashtable<Integer, SelectCouponActivity.CouponSelectListener>();

    private Context mContext;

    private View container_layout, coupon_layout, balance_layout;

    private ToggleButton balance_toggle;
    private TextView coupon_name, coupon_cut, account_balance, balance_cut;

    /**
     * Token of the latest discount request. loadDiscount cancels it before starting another, so a
     * newer load replaces one that is still pending.
     */
    private String requestToken;

    // 是否使用余额
    private boolean isUseBalance;
    // 默认不选择优惠券
    private int couponSelectedIndex = -1;

    // 可用优惠
    private UsableDiscount mUsableDiscount;

    // 可用余额
    private UsableDiscount.BalanceDiscount usableBalanceDiscount;

    // 可用优惠券
    private UsableDiscount.CouponDiscount usableCouponDiscount;

    // 外界回调函数，当用户点击优惠明细后通知外界优惠子目变化
    private DiscountCallback outerDiscountCallback;

    public DiscountLayout(Context context) {
        super(context);
        init(context);
    }

    public DiscountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view, then wires the balance toggle and the coupon row. The
     * coupon row's clicks go to this view's onClick.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.widget_discount_layout, this);

        container_layout = findViewById(R.id.container_layout);
        coupon_layout = findViewById(R.id.coupon_layout);
        balance_layout = findViewById(R.id.balance_layout);
        balance_toggle = (ToggleButton) findViewById(R.id.balance_toggle);
        coupon_name = (TextView) findViewById(R.id.coupon_name);
        coupon_cut = (TextView) findViewById(R.id.coupon_cut);
        account_balance = (TextView) findViewById(R.id.account_balance);
        balance_cut = (TextView) findViewById(R.id.balance_cut);

        // Turning balance on or off swaps which coupon list applies (with-balance or plain). The
        // list is therefore refreshed before checkDiscount, and refreshCouponList may reset
        // couponSelectedIndex to 0 or -1 on the way.
        balance_toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isUseBalance = on;
                refreshCouponList();
                checkDiscount();
            }
        });

        coupon_layout.setOnClickListener(this);
    }

    /**
     * 设置外部回调函数，当用户点击优惠明细后通知外界优惠子目变化
     *
     * @param discountCallback
     */
    public void setDiscountCallback(DiscountCallback discountCallback) {
        outerDiscountCallback = discountCallback;
    }

    /**
     * 加载优惠明细
     *
     * @param pageController
     * @param productType
     * @param productId
     * @param totalPrice
     * @param loadingLayouts
     */
    public synchronized void loadDiscount(PageController pageController, String url, ProductType productType, String productId, String totalPrice, DxlBaseLoadingLayout... loadingLayouts) {

        // Cancels the previous request first, then clears balance and coupon state and shows a
        // calculating placeholder in both cut labels until a response arrives.
        BaseRequest.RequestCanceller.cancel(requestToken);

        resetAllDiscount();

        coupon_cut.setText("计算中...");
        balance_cut.setText("计算中...");

        ApiClient.RequestOptions options = new ApiClient.RequestOptions();
        requestToken = options.requestToken;

        DataRequest request = new DataRequest(options.withLoadingLayouts(loadingLayouts).build());

        // The url, the product type's string value, the product id and the total price follow the
        // handler as the request arguments.
        request.execute(new BusinessHandler(pageController) {
            @Override
            public void onDataReceived(Object obj) {

                // Only a UsableDiscount response updates state and reports a discount. Any other
                // object just re-enables the coupon row.
                if (obj instanceof UsableDiscount) {
                    mUsableDiscount = (UsableDiscount) obj;

                    UsableDiscount.BalanceDiscount balanceDiscount = mUsableDiscount.getBalanceDiscount();

                    // The balance row appears only when a balance exists and its user amount
                    // parses above 0. Within that row, the toggle is enabled only if discountMoney
                    // parses above 0, and it is switched on by default when the server's optimum
                    // has a balance above 0. Example: userAmount "12" with discountMoney "0" shows
                    // the row with the toggle disabled.
                    if (balanceDiscount != null && NumberParser.parseDouble(balanceDiscount.getUserAmount()) > 0) {// 可用余额为非空，并且大于0
                        usableBalanceDiscount = balanceDiscount;

                        // The amount is shown as a parsed double, so "12" displays as 12.0.
                        account_balance.setText("余额\u00a5" + NumberParser.parseDouble(usableBalanceDiscount.getUserAmount()) + "元");

                        if (NumberParser.parseDouble(usableBalanceDiscount.getDiscountMoney()) > 0) {// 可优惠的余额为0，则禁用按钮开关
                            balance_toggle.setEnabled(true);

                            UsableDiscount.Optimum optimum = mUsableDiscount.getOptimum();
                            if (optimum != null && optimum.getBalance() > 0) {// 如果优惠明细不为空且balance>0，则为默认选中模式
                                balance_toggle.toggleOn();
                            }
                        } else {
                            balance_toggle.setEnabled(false);
                        }

                        balance_layout.setVisibility(View.VISIBLE);

                    } else { // 可用余额为空或者<=0
                        resetBalanceDiscount();

                        balance_layout.setVisibility(View.GONE);
                    }

                    // This runs after the balance part because isUseBalance decides which coupon
                    // list is read.
                    refreshCouponList();

                    // 折扣列表和余额中任何一个可见
                    if (coupon_layout.getVisibility() == View.VISIBLE || balance_layout.getVisibility() == View.VISIBLE) {
                        container_layout.setVisibility(View.VISIBLE);
                    } else {
                        container_layout.setVisibility(View.GONE);
                    }

                    // 刷新后重新检测折扣方式
                    checkDiscount();
                }

                coupon_layout.setClickable(true);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                // With the state cleared by resetAllDiscount, this reports type NONE unless the
                // balance toggle was switched since then.
                coupon_layout.setClickable(true);

                // <----服务器异常时重新检测折扣方式---->
                checkDiscount();
            }
        }, url, productType.getValue(), productId, totalPrice);
    }

    /**
     * Passing (DxlBaseLoadingLayout) null makes a one-element array holding null, not an empty
     * array, as the varargs.
     */
    public synchronized void loadDiscount(PageController pageController, String url, ProductType productType, String productId, String totalPrice) {
        loadDiscount(pageController, url, productType, productId, totalPrice, (DxlBaseLoadingLayout) null);
    }

    @Override
    public void onClick(View v) {
        // Opens the coupon picker with the list that matches the current balance choice and with
        // the current index. The answer comes back through selectCouponCallback, found by the key
        // stored in selectCouponCallbackMap. mUsableDiscount must already be loaded at this point.
        switch (v.getId()) {
            case R.id.coupon_layout:
                Intent intent = new Intent(mContext, SelectCouponActivity.class);
                intent.putExtra("key_coupon_list", isUseBalance ? mUsableDiscount.getCouponWithBalanceList() : mUsableDiscount.getCouponDiscountList());
                intent.putExtra("key_coupon_index", couponSelectedIndex);

                int key = hashCode();
                selectCouponCallbackMap.put(key, selectCouponCallback);
                intent.putExtra("key_callback_map_key", key);
                mContext.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 刷新优惠券列表
     */
    private void refreshCouponList() {
        if (mUsableDiscount == null) {
            return;
        }

        List<UsableDiscount.CouponDiscount> couponDiscountList;
        if (isUseBalance) {
            couponDiscountList = mUsableDiscount.getCouponWithBalanceList();
        } else {
            couponDiscountList = mUsableDiscount.getCouponDiscountList();
        }

        if (couponDiscountList != null && !couponDiscountList.isEmpty()) {
            UsableDiscount.CouponDiscount couponDiscount = couponDiscountList.get(0);

            if (couponDiscount.isFlag()) {// flag为true时，可默认选择优惠券，否则不可用
                coupon_layout.setClickable(true);
                usableCouponDiscount = couponDiscount;
                coupon_name.setText(usableCouponDiscount.getActivityName());

                couponSelectedIndex = ("coupon".equals(mUsableDiscount.getFirst()))?0:-1;
            } else {
                resetCouponDiscount();
                coupon_name.setText("不满足使用条件");
            }

            coupon_layout.setVisibility(View.VISIBLE);
        } else {
            coupon_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 检测当前折扣方式
     */
    private void checkDiscount() {
        DiscountType type = DiscountType.NONE;

        if (isUseBalance && couponSelectedIndex >= 0) {
            type = DiscountType.BALANCE_COUPON;
        } else if (isUseBalance) {
            type = DiscountType.BALANCE;
        } else if (couponSelectedIndex >= 0) {
            type = DiscountType.COUPON;
        }

        setDiscountType(type);
    }

    /**
     * 选择优惠券时触发的回调函数，重置优惠券状态，返回折扣对象
     */
    private SelectCouponActivity.CouponSelectListener selectCouponCallback = new SelectCouponActivity.CouponSelectListener() {
        @Override
        public void onCouponSelected(int selectedIndex, UsableDiscount.CouponDiscount couponDiscount) {

            selectCouponCallbackMap.remove(DiscountLayout.this.hashCode());

            usableCouponDiscount = couponDiscount;

            if (usableCouponDiscount != null) {
                coupon_name.setText(usableCouponDiscount.getActivityName());
                couponSelectedIndex = selectedIndex;
            } else {
                coupon_name.setText("不使用优惠券");
                couponSelectedIndex = -1;
            }

            // <----更新完优惠券状态后重新检测折扣方式---->
            checkDiscount();
        }

    };

    private void resetAllDiscount() {
        resetBalanceDiscount();
        resetCouponDiscount();
    }

    private void resetBalanceDiscount() {

        balance_toggle.setEnabled(false);
        balance_toggle.toggleOff();

        isUseBalance = false;
        usableBalanceDiscount = null;
        account_balance.setText("");
        balance_cut.setText("");
    }

    /**
     * Also makes the coupon row unclickable. loadDiscount's handler makes it clickable again when
     * a response or an error arrives.
     */
    private void resetCouponDiscount() {
        coupon_layout.setClickable(false);
        couponSelectedIndex = -1;
        usableCouponDiscount = null;
        coupon_name.setText("");
        coupon_cut.setText("");
    }

    /**
     * 设置折扣方式
     * @param discountType
     */
    private void setDiscountType(DiscountType discountType) {
        // Builds a new DiscountResult on every call. Once data has loaded, the first-pay rate and
        // cashback rule are carried even for NONE. Both cut labels are cleared first, so only the
        // chosen type's labels show. If the matching balance or coupon object is null, the type is
        // still set but the amount stays null and no label is filled.
        DiscountResult result = new DiscountResult();

        if (mUsableDiscount != null) {
            result.setFirstPayRate(mUsableDiscount.getFirst_pay_rate());
            result.setCashbackRule(mUsableDiscount.getCashback_rule());
        }

        balance_cut.setText("");
        coupon_cut.setText("");

        if (DiscountType.COUPON == discountType) {
            result.setDiscountType(DiscountType.COUPON);

            if (usableCouponDiscount != null) {
                result.setReceiveId(usableCouponDiscount.getReceiveId());
                result.setAmount(usableCouponDiscount.getAmount());
                result.setCouponType(usableCouponDiscount.getCouponType());

                // The label shows the coupon's raw amount string.
                coupon_cut.setText("-\u00a5" + result.getAmount());
            }

        } else if (DiscountType.BALANCE == discountType) {
            result.setDiscountType(DiscountType.BALANCE);

            if (usableBalanceDiscount != null) {
                result.setAmount(usableBalanceDiscount.getDiscountMoney());

                balance_cut.setText("-\u00a5" + result.getAmount());
            }

        } else if (DiscountType.BALANCE_COUPON == discountType) {
            result.setDiscountType(DiscountType.BALANCE_COUPON);

            // Amounts are parsed as decimals and negatives count as 0. Example: balance "30" and
            // coupon "50" give "80", and balance "-5" with coupon "50" gives "50". The labels
            // still show the unparsed strings.
            BigDecimal totalAmount = BigDecimal.ZERO;

            if (usableBalanceDiscount != null) {
                BigDecimal tempAmount = BigDecimal.valueOf(NumberParser.parseDouble(usableBalanceDiscount.getDiscountMoney()));
                totalAmount = totalAmount.add(tempAmount.signum() < 0 ? BigDecimal.ZERO : tempAmount);

                balance_cut.setText("-\u00a5" + usableBalanceDiscount.getDiscountMoney());
            }

            if (usableCouponDiscount != null) {
                BigDecimal tempAmount = BigDecimal.valueOf(NumberParser.parseDouble(usableCouponDiscount.getAmount()));
                totalAmount = totalAmount.add(tempAmount.signum() < 0 ? BigDecimal.ZERO : tempAmount);

                // For BALANCE_COUPON, receiveId and couponType come only from the coupon.
                result.setReceiveId(usableCouponDiscount.getReceiveId());
                result.setCouponType(usableCouponDiscount.getCouponType());

                coupon_cut.setText("-\u00a5" + usableCouponDiscount.getAmount());
            }

            // BigDecimal.valueOf(double) keeps the double's text, so 30 + 50 sums to 80.0.
            // stripTrailingZeros turns that into 8E+1, and toPlainString prints it as "80".
            result.setAmount(totalAmount.stripTrailingZeros().toPlainString());

        }

        // The result is sent for every type, NONE included. Nothing is reported when no callback
        // has been set.
        if (outerDiscountCallback != null) {
            outerDiscountCallback.onDiscountChanged(result);
        }

    }

    /**
     * 优惠明细信息
     */
    public static class DiscountResult {
        /**
         * The amount is the raw string for COUPON and BALANCE, and the summed, trimmed decimal for
         * BALANCE_COUPON. It stays null for NONE.
         */
        private DiscountType discountType = DiscountType.NONE;
        // 使用优惠券时的领取ID
        private String receiveId;
        // 当discountType为COUPON、BALANCE、BALANCE_COUPON时, amount为对应折扣子目
        private String amount;
        // 首付款百分比
        private int firstPayRate;
        // 首付款抵现折扣
        private int cashbackRule;
        // 优惠券类型
        private String couponType;

        public String getReceiveId() {
            return receiveId;
        }

        public void setReceiveId(String receiveId) {
            this.receiveId = receiveId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public DiscountType getDiscountType() {
            return discountType;
        }

        public void setDiscountType(DiscountType discountType) {
            this.discountType = discountType;
        }

        public int getFirstPayRate() {
            return firstPayRate;
        }

        public void setFirstPayRate(int firstPayRate) {
            this.firstPayRate = firstPayRate;
        }

        public int getCashbackRule() {
            return cashbackRule;
        }

        public void setCashbackRule(int cashbackRule) {
            this.cashbackRule = cashbackRule;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

    }

    /**
     * 外部回调,优惠明细变化后通知
     */
    public interface DiscountCallback {
        public void onDiscountChanged(DiscountResult discountResult);
    }

    public enum ProductType {

        /**
         * Each constant's value is the string sent as the product type argument in loadDiscount.
         */
        HOTEL("hotel"),
        WEDDING("wedding"),
        LVPAI("lvpai"),
        CEREMONY("ceremony"),
        HUNCHE("hunche"),
        HONEYMOON("honeymoon");

        private String value;

        private ProductType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 折扣类型
     *
     */
    public enum DiscountType {
        COUPON(""), // 使用优惠券
        BALANCE("1"), // 使用余额
        BALANCE_COUPON("2"), // 同时使用余额和优惠券
        /**
         * checkDiscount picks NONE when balance is off and the coupon index is -1. It is also
         * DiscountResult's default type.
         */
        NONE("-1");// 不做任何优惠

        private String label;

        DiscountType(String label) {
            this.label = label;
        }
    }

}
