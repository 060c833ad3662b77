/*
 * Lets the user pick a payment channel for an order and then starts payment through it. initView
 * reads the pay model and the optional server list of pay methods from the intent, fills in the
 * order summary and selects a default channel. The selected channel is written into the shared
 * payModel, which goes to a PayStrategy chosen by businessType when the confirm button is pressed.
 * startPay, which is public and takes a trade number and payment info from its caller, opens the
 * Alipay, WeChat, UnionPay, POS or web-view payment. Results come back through payHandler,
 * wxPayObserver or onActivityResult, broadcast status on "pay_status_change", and either close the
 * page or show a message through handlePayResult.
 */
package com.torvara.android.view.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.AliPayResult;
import com.torvara.android.model.profile.order.BasePayModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.pay.PayStrategy.PayChannel;
import com.torvara.android.view.pay.PayStrategy.PayStatus;
import com.torvara.android.view.pay.PayStrategy.PayType;
import com.torvara.android.view.profile.order.MyOrderListActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.DataObserver;
import unnamed.ObserverHub;

/**
 * 支付方式选择
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Optional: stays null when the intent has no "pay_methods_model" extra, and setupPayMethods
     * then leaves every row with the layout's own labels.
     */
    private OrderPayMethodsModel payMethodsModel;
    private TextView labelProductName;
    private TextView productName;
    private TextView customerName;
    private TextView countText;
    private TextView amountText;

    // 订单金额
    private TextView confirmAmountText;
    // 支付宝
    private TextView alipayText;
    // pos支付
    private TextView posText;
    // 微信支付
    private TextView wxpayText;
    // 银联支付
    private TextView yinlianText;
    private TextView alipayRemark;
    private TextView posRemark;
    private TextView wxpayRemark;
    private TextView yinlianRemark;

    private Button confirmButton;

    private ImageView alipaySelect, posSelect, wxpaySelect, yinlianSelect;

    /**
     * Required "pay_model" extra, used without a null check in initView. selectChannel stores the
     * chosen channel in it, the confirm click reads that channel back, and the whole model is
     * handed to the strategy.
     */
    private BasePayModel payModel;

    private View alipayLayout, posLayout, wxpayLayout, yinlianLayout, happyAmountLayout;
    private ImageView happyAmountSelect;
    private TextView happyAmountText;
    private TextView happyAmountRemark;

    @Override
    public void initView(Bundle savedInstanceState) {
        payModel = (BasePayModel) getIntent().getSerializableExtra("pay_model");

        if (getIntent().hasExtra("pay_methods_model")) {
            payMethodsModel = (OrderPayMethodsModel) getIntent().getSerializableExtra("pay_methods_model");
        }

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.pay_layout);

        labelProductName = (TextView) findViewById(R.id.label_product_name);
        productName = (TextView) findViewById(R.id.product_name);
        customerName = (TextView) findViewById(R.id.customer_name);
        countText = (TextView) findViewById(R.id.count);
        amountText = (TextView) findViewById(R.id.amount);
        confirmAmountText = (TextView) findViewById(R.id.confirm_amount);
        confirmButton = (Button) findViewById(R.id.btn_confirm_do_pay);
        alipayLayout = findViewById(R.id.channel_alipay_layout);
        posLayout = findViewById(R.id.channel_pos_layout);
        wxpayLayout = findViewById(R.id.channel_wxpay_layout);
        yinlianLayout = findViewById(R.id.channel_yinlian_layout);
        happyAmountLayout = findViewById(R.id.channel_happyamount_layout);

        alipayText = (TextView) findViewById(R.id.text_alipay);
        wxpayText = (TextView) findViewById(R.id.text_wxpay);
        yinlianText = (TextView) findViewById(R.id.text_yinlian);
        posText = (TextView) findViewById(R.id.text_pos);
        happyAmountText = (TextView) findViewById(R.id.text_happyamount);

        alipaySelect = (ImageView) findViewById(R.id.select_alipay);
        posSelect = (ImageView) findViewById(R.id.select_pos);
        wxpaySelect = (ImageView) findViewById(R.id.select_wxpay);
        yinlianSelect = (ImageView) findViewById(R.id.select_yinlian);
        happyAmountSelect = (ImageView) findViewById(R.id.select_happyamount);

        alipayRemark = (TextView) findViewById(R.id.remark_alipay);
        wxpayRemark = (TextView) findViewById(R.id.remark_wxpay);
        yinlianRemark = (TextView) findViewById(R.id.remark_yinlian);
        posRemark = (TextView) findViewById(R.id.remark_pos);
        happyAmountRemark = (TextView) findViewById(R.id.remark_happyamount);

        productName.setText(payModel.getCommon_name());
        customerName.setText(payModel.getCreator_name());
        // TextUtils.isEmpty treats both null and "" as empty, so an order with no count shows 1.
        if (TextUtils.isEmpty(payModel.getCount())) {
            countText.setText("1");
        } else {
            countText.setText(payModel.getCount());
        }
        amountText.setText("¥" + payModel.getDisplay_money());
        confirmAmountText.setText(payModel.getDisplay_money() + "元");

        // Selecting Alipay first means payModel always holds a channel, even with no server list
        // or no default key. It must run after the select image views are looked up.
        // setupPayMethods may replace this choice.
        selectChannel(PayChannel.ALIPAY);

        // A null business type falls back to TRADITION, which then decides both whether the POS
        // row is shown and which strategy pays.
        businessType = payModel.getPayBusiness();
        if (businessType == null) {
            businessType = PayType.TRADITION;
        }

        // 传统套餐显示pos支付
        if (businessType == PayType.TRADITION) {
            // Only traditional packages force the POS row visible here. For other types the row
            // keeps the layout's visibility, although setupChannel can still enable it.
            posLayout.setVisibility(View.VISIBLE);
        }

        // Runs after the Alipay default so that a server default method overrides it.
        setupPayMethods();

        bindClickListeners();
    }

    /**
     * 根据服务器返回的支付方式及相关数据，设置页面的显示内容
     */
    private void setupPayMethods() {
        if (payMethodsModel == null) {
            return;
        }
        if (null == payMethodsModel.getPayMethods()) {
            return;
        }

        HashMap<String, OrderPayMethodsModel.MethodModel> map = payMethodsModel.getPayMethods();
        // Each key is matched by substring, tested in the order ALIPAY, WXPAY, POS, UNIONPAY,
        // JIKELOAN, and the first hit wins. Keys that match none are ignored. HashMap order is not
        // fixed, so if two keys map to the same channel, either one may be applied last.
        for (String key : map.keySet()) {
            OrderPayMethodsModel.MethodModel methodModel = map.get(key);
            if (key.contains(PayChannel.ALIPAY.getValue())) {
                // The default flag needs the key to equal getDefaultMethod exactly, even though
                // the channel match above only needs containment.
                setupChannel(alipayText, alipayRemark, alipayLayout, alipaySelect, key.equals(payMethodsModel.getDefaultMethod())/*isDefaultKey*/, methodModel, PayChannel.ALIPAY);
            } else if (key.contains(PayChannel.WXPAY.getValue())) {
                setupChannel(wxpayText, wxpayRemark, wxpayLayout, wxpaySelect, key.equals(payMethodsModel.getDefaultMethod())/*isDefaultKey*/, methodModel, PayChannel.WXPAY);
            } else if (key.contains(PayChannel.POS.getValue())) {
                setupChannel(posText, posRemark, posLayout, posSelect, key.equals(payMethodsModel.getDefaultMethod())/*isDefaultKey*/, methodModel, PayChannel.POS);
            } else if (key.contains(PayChannel.UNIONPAY.getValue())) {
                setupChannel(yinlianText, yinlianRemark, yinlianLayout, yinlianSelect, key.equals(payMethodsModel.getDefaultMethod())/*isDefaultKey*/, methodModel, PayChannel.UNIONPAY);
            } else if (key.contains(PayChannel.JIKELOAN.getValue())) {
                setupChannel(happyAmountText, happyAmountRemark, happyAmountLayout, happyAmountSelect, key.equals(payMethodsModel.getDefaultMethod())/*isDefaultKey*/, methodModel, PayChannel.JIKELOAN);
            }
        }
    }

    /**
     * 设置支付的渠道
     */
    private void setupChannel(TextView textView, TextView remark, View parentView, ImageView selectView, boolean isDefaultKey, OrderPayMethodsModel.MethodModel methodModel, PayChannel channel) {
        // Name, remark and isAvailable are read without null checks, so the server model must
        // supply all three. An empty name keeps the layout's label text.
        if (!methodModel.getName().isEmpty()) {
            textView.setText(methodModel.getName());
        }
        if (methodModel.getRemark().isEmpty()) {
            remark.setVisibility(View.GONE);
        } else {
            // The remark is wrapped in parentheses, so "abc" shows as "(abc)". An empty remark
            // hides the view entirely.
            remark.setText("(" + methodModel.getRemark() + ")");
            remark.setVisibility(View.VISIBLE);
        }

        // The default channel is selected before availability is checked, so an unavailable
        // default still ends up in payModel.
        if (isDefaultKey) {
            selectChannel(channel);
        }

        // Only the exact string "1" enables the row. Any other value greys the text and disables
        // the row view, and a disabled view does not deliver taps to onClick, so the user cannot
        // select that channel.
        if (methodModel.getIsAvailable().equals("1")) {
            textView.setTextColor(Color.parseColor("#333333"));
            parentView.setEnabled(true);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            parentView.setEnabled(false);
        }
    }

    private void bindClickListeners() {
        alipayLayout.setOnClickListener(this);
        posLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        yinlianLayout.setOnClickListener(this);
        happyAmountLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row taps only move the selection. Only the confirm button starts a payment.
        switch (v.getId()) {
            case R.id.channel_alipay_layout:
                selectChannel(PayChannel.ALIPAY);
                break;
            case R.id.channel_pos_layout:
                selectChannel(PayChannel.POS);
                break;
            case R.id.channel_wxpay_layout:
                selectChannel(PayChannel.WXPAY);
                break;
            case R.id.channel_yinlian_layout:
                selectChannel(PayChannel.UNIONPAY);
                break;
            case R.id.channel_happyamount_layout:
                selectChannel(PayChannel.JIKELOAN);
                break;
            // The WeChat install check returns before the button is disabled, so the user can pick
            // another channel and retry.
            case R.id.btn_confirm_do_pay:
                // 检测是否安装微信
                if (PayChannel.WXPAY == payModel.getPayChannel()
                        && !WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
                    showToast("您还未安装微信，请先安装");
                    return;
                }

                // Blocks repeat taps while a payment is being started. startPay and
                // handlePayResult make it clickable again.
                confirmButton.setClickable(false);

                // The strategy is chosen by businessType alone. A PayType other than the three
                // below leaves it null, and no payment starts.
                PayStrategy strategy = null;
                if (businessType == PayType.TRADITION) {
                    //传统婚礼的套餐
                    strategy = new PayArgumentStrategy();
                } else if (businessType == PayType.WEDDING_CAR) {
                    //婚车套餐
                    strategy = new PayLauncherImpl();
                } else if (businessType == PayType.HONEYMOON) {
                    //蜜月游套餐
                    strategy = new HoneymoonPayStrategy();
                }
                if (strategy != null) {
                    strategy.pay(PayActivity.this, payModel);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 重新设置支付渠道，显示当前所选的支付通道
     *
     * @param channel 支付通道
     */
    private void selectChannel(PayChannel channel) {

        // All five checkmarks are cleared first, so exactly one shows afterwards. A channel that
        // matches none of the five leaves every box cleared and payModel unchanged.
        final PayChannel payChannel = channel;

        // 清空支付渠道选中状态
        alipaySelect.setImageResource(R.drawable.hc_checkbox_normal);

        posSelect.setImageResource(R.drawable.hc_checkbox_normal);

        wxpaySelect.setImageResource(R.drawable.hc_checkbox_normal);

        yinlianSelect.setImageResource(R.drawable.hc_checkbox_normal);

        happyAmountSelect.setImageResource(R.drawable.hc_checkbox_normal);

        // 选中当前支付通道
        if (PayChannel.ALIPAY == payChannel) {
            alipaySelect.setImageResource(R.drawable.ic_pay_channel_selected);
            payModel.setPayChannel(PayChannel.ALIPAY);
        } else if (PayChannel.POS == payChannel) {
            posSelect.setImageResource(R.drawable.ic_pay_channel_selected);
            payModel.setPayChannel(PayChannel.POS);
        } else if (PayChannel.WXPAY == payChannel) {
            wxpaySelect.setImageResource(R.drawable.ic_pay_channel_selected);
            payModel.setPayChannel(PayChannel.WXPAY);
        } else if (PayChannel.UNIONPAY == payChannel) {
            yinlianSelect.setImageResource(R.drawable.ic_pay_channel_selected);
            payModel.setPayChannel(PayChannel.UNIONPAY);
        } else if (PayChannel.JIKELOAN == payChannel) {
            happyAmountSelect.setImageResource(R.drawable.ic_pay_channel_selected);
            payModel.setPayChannel(PayChannel.JIKELOAN);
        }
    }

    /**
     * 发起支付请求
     *
     * @param tradeNo    对账号
     * @param payInfo    支付信息
     * @param payChannel 支付方式
     */
    public void startPay(String tradeNo, final String payInfo, PayChannel payChannel) {
        if (payChannel == PayChannel.ALIPAY) {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its
            // result string goes to payHandler, which runs on the main thread, because the
            // handling touches views.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(PayActivity.this);
                    // 调用支付接口
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    // Code 1 is the only message payHandler parses. It feeds the result string to
                    // AliPayResult.
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (payChannel == PayChannel.WXPAY) {
            try {
                // payInfo must be JSON carrying partnerid, prepayid, noncestr, timestamp, package
                // and sign. optString yields "" for any missing key, so the request is still sent.
                // Malformed JSON throws before the observer is added, so no request goes out.
                IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                wxAPI.registerApp("YOUR_WECHAT_APP_ID");
                JSONObject object = new JSONObject(payInfo);
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = object.optString("partnerid");
                req.prepayId = object.optString("prepayid");
                req.nonceStr = object.optString("noncestr");
                req.timeStamp = object.optString("timestamp");
                req.packageValue = object.optString("package");
                req.sign = object.optString("sign");
                // The observer is added before sendReq so the WeChat callback cannot arrive before
                // anyone listens. The observer removes itself when the callback comes.
                ObserverHub.getInstance("observer_wx_pay").addObserver(wxPayObserver);
                wxAPI.sendReq(req);
            } catch (Exception e) {
                // Failures are only logged. The button is still re-enabled at the end of the
                // method.
                e.printStackTrace();
            }
        } else if (payChannel == PayChannel.POS) {
            // For POS, payInfo is the barcode content shown to the terminal. Message 2 then
            // broadcasts CHANNEL_PAY and closes this page, opening the order list first for
            // wedding-car and honeymoon orders.
            Intent intent = new Intent(PayActivity.this, PosPayActivity.class);
            intent.putExtra("key_trade_no", tradeNo);
            intent.putExtra("key_barcode", payInfo);
            intent.putExtra("key_price", payModel.getDisplay_money());
            jumpActivity(intent);
            payHandler.sendEmptyMessage(2);
        } else if (payChannel == PayChannel.UNIONPAY) {
            // 通过银联工具类启动支付插件
            UPPayAssistEx.startPay(this, null, null, payInfo, "00");
        } else if (payChannel == PayChannel.JIKELOAN) {
            // For JIKELOAN, payInfo is loaded as a URL in the web view. This page broadcasts
            // CHANNEL_PAY and closes at once without waiting for a result.
            Intent intent = new Intent(PayActivity.this, BaseWebViewActivity.class);
            intent.putExtra("url", payInfo);
            intent.putExtra("title", "我的幸福额度");
            intent.putExtra("titleRightIconShow", false);
            jumpActivity(intent);
            ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.CHANNEL_PAY);
            finishActivity();
        }

        // Runs after every branch, including right after the Alipay thread starts, long before its
        // result arrives.
        confirmButton.setClickable(true);
    }

    /**
     * An empty msg shows no toast. When isRefreshData is true, traditional and wedding-car orders
     * broadcast PAY_UNABLE and the page closes. Every call in this file passes false, so each one
     * only shows the toast and re-enables the button.
     */
    public void handlePayResult(String msg, boolean isRefreshData) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        if (isRefreshData) {
            if (businessType == PayType.TRADITION) {
                ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.PAY_UNABLE);//订单状态已经发生改变，需要刷新界面
            } else if (businessType == PayType.WEDDING_CAR) {
                ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.PAY_UNABLE);//订单状态已经发生改变，需要刷新界面
            }
            finishActivity();
        }
        confirmButton.setClickable(true);
    }

    @Override
    public Object initAnalyticsScreenName() {
        return "PayActivity";
    }

    /**
     * Created during construction, so it is bound to the main thread. Message codes are 1 for the
     * Alipay result, 2 for POS started, 3 for the WeChat callback and 4 for an activity result.
     * Every message broadcasts CHANNEL_PAY first and ends by closing the activity, and only
     * message 1 is inspected: an Alipay failure keeps the page open.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.CHANNEL_PAY);

            switch (msg.what) {
                case 1: {
                    // resultStatus is the field that decides the outcome. The memo is only used as
                    // the failure message.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The 9000 and 8000 statuses are handled the same way: traditional orders
                        // broadcast PAYING, and the page closes.
                        if (businessType == PayType.TRADITION) {
                            ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.PAYING);//支付中状态，刷新传统套餐
                        }
                        finishActivity();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        if (businessType == PayType.TRADITION) {
                            ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.PAYING);//支付中状态，刷新传统套餐
                        }
                        finishActivity();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        handlePayResult(payResult.getMemo(), false);
                        // The return skips the order-list jump below. CHANNEL_PAY has already been
                        // broadcast at the top.
                        return;
                    }
                    break;
                }
                default:
                    break;
            }

            //返回至我的订单页面
            if (businessType == PayType.WEDDING_CAR) {
                // Wedding-car and honeymoon orders open the order list on their own tab, named by
                // the extra string. Traditional orders only close this page.
                Intent intent = new Intent(PayActivity.this, MyOrderListActivity.class);
                intent.putExtra("key_target_order", "婚车订单");
                jumpActivity(intent);
            } else if (businessType == PayType.HONEYMOON) {
                Intent intent = new Intent(PayActivity.this, MyOrderListActivity.class);
                intent.putExtra("key_target_order", "蜜月游订单");
                jumpActivity(intent);
            }
            finishActivity();
        }
    };

    /**
     * This observer fires once: it removes itself after the first WeChat callback, and only an
     * errCode of 0 counts as paid. startPay adds it again for the next attempt.
     */
    private DataObserver wxPayObserver = new DataObserver() {
        @Override
        public void onDataChanged(Object object) {
            // 微信支付回调，errCode 0 为支付成功，-2 为用户取消
            ObserverHub.getInstance("observer_wx_pay").removeObserver(wxPayObserver);
            // Only an Integer 0 matches. A Long or String zero counts as a failure, and -2 picks
            // the cancel message.
            if (Integer.valueOf(0).equals(object)) {
                payHandler.sendEmptyMessage(3);
            } else {
                handlePayResult(Integer.valueOf(-2).equals(object) ? "支付已取消" : "支付失败", false);
            }
        }
    };

    /**
     * Set once in initView and never null after it. It decides the POS row visibility, the
     * strategy, the status broadcasts and where the page goes after payment.
     */
    private PayType businessType;

    /**
     * 将返回的结果交给支付Handler处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. A result that carries an Intent, unless its
        // pay_result is fail or cancel, becomes message 4 and closes this activity, and a result
        // with no Intent is dropped.
        if (data != null) {
            // 银联支付结果：success、fail、cancel
            String unionPayResult = data.getStringExtra("pay_result");
            // A missing pay_result extra is not treated as a failure. It falls through to message
            // 4 like "success". Case is ignored, so "CANCEL" shows the cancel text.
            if (unionPayResult != null && !"success".equalsIgnoreCase(unionPayResult)) {
                handlePayResult("cancel".equalsIgnoreCase(unionPayResult) ? "支付已取消" : "支付失败", false);
                return;
            }
            Message msg = payHandler.obtainMessage();
            msg.what = 4;
            // The extras travel with message 4, but payHandler does not read them.
            msg.setData(data.getExtras());
            payHandler.sendMessage(msg);
        }
    }
}
