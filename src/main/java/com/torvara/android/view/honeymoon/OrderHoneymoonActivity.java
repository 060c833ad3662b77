/*
 * Booking form for a honeymoon package. It shows the destination, the chosen price package and its
 * price, collects a mobile number and an SMS code, and places the order. The package comes from
 * the "model" extra, or else from the first price of the HoneymoonItem under "b1", and that choice
 * sets orderSource to 22 or 23. The resend button validates the number, requests a code and starts
 * a 60-second countdown timed from AppConfig.lastSyncTime. The order button validates both fields
 * and checks the code. Only when the check returns "1" does submitOrder run, and only when the
 * booking returns "1" does the success screen open and this screen finish.
 */
package com.torvara.android.view.honeymoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.ItemPriceModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.HomeApi;
import unnamed.HoneymoonItem;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ReplyHandler;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.UserSessionState;

public class OrderHoneymoonActivity extends BaseActivity implements View.OnClickListener{
    private ItemPriceModel priceItem;
    /**
     * Registry entry "51"; checkVerifyCode reads the check result from its pending item, not from
     * the callback argument.
     */
    private UserSessionState verifyService;
    private HoneymoonItem honeymoonInfo;
    /**
     * Set on each button tap; sendVerifyCode, checkVerifyCode and the success screen all use this
     * stored value.
     */
    private String mobile;
    private String verifyCode;

    private TextView locationText;
    private TextView styleText;
    private TextView priceText;
    private DxlEditTextBar phoneInput;
    private DxlEditTextBar verifyInput;
    private Button resendButton;
    private Button orderButton;

    //下单来源：传入价格套餐时为22，否则为23
    private int orderSource = 22;
    /**
     * Main-looper handler that drives the once-a-second countdown; onDestroy removes its pending
     * callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_MiYue_Booking);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_honeymoon_layout);
        priceItem = (ItemPriceModel) getIntent().getSerializableExtra("model");
        verifyService = (UserSessionState) ModelRegistry.getByKey("51");
        honeymoonInfo = (HoneymoonItem) ModelRegistry.getByKey("b1");
        initViews();
        bindListeners();
    }

    private void initViews() {
        locationText = (TextView) findViewById(R.id.location_textView);
        styleText = (TextView) findViewById(R.id.style_textView);
        priceText = (TextView) findViewById(R.id.price_textView);
        phoneInput = (DxlEditTextBar) findViewById(R.id.user_phone);
        verifyInput = (DxlEditTextBar) findViewById(R.id.verify_msg);
        resendButton = (Button) findViewById(R.id.resend_verify_code_psw);
        orderButton = (Button) findViewById(R.id.order_button);
        locationText.setText(honeymoonInfo.getSubname());
        // With no package in the intent and a null or empty price list, priceItem stays null and
        // the two package labels keep their layout text, but orderSource is still 23.
        if (priceItem == null){
            //首先取第一条价格套餐
            if (honeymoonInfo.getPrices() != null && honeymoonInfo.getPrices().size() >0){
                priceItem = honeymoonInfo.getPrices().get(0);
            }
            orderSource = 23;
        }else {
            orderSource = 22;
        }
        if (priceItem != null) {
            styleText.setText(priceItem.getName());
            priceText.setText(priceItem.getDisplayPrice());
        }

    }

    private void bindListeners() {
        resendButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.resend_verify_code_psw:
                mobile = phoneInput.getText().trim();
                // The trimmed number is rejected when it is empty, shorter than 11 characters, or
                // parsed to 0 by NumberParser. Otherwise it stays in mobile for sendVerifyCode.
                if (TextUtils.isEmpty(mobile)|| NumberParser.parseNumber(mobile) == 0|| mobile.length()<11){
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                sendVerifyCode();
                break;
            // 订单提交
            case R.id.order_button:
                mobile = phoneInput.getText().trim();
                verifyCode = verifyInput.getText().trim();
                // The number is read and checked again because the field may have been edited
                // since the code was sent.
                if (TextUtils.isEmpty(mobile) || NumberParser.parseNumber(mobile) == 0 || mobile.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                // Only emptiness and a zero parse are checked here; the server check decides
                // whether the code is right.
                if (TextUtils.isEmpty(verifyCode) || NumberParser.parseNumber(verifyCode) == 0) {
                    showToast("请输入6位正确的验证码");
                    return;
                }
                checkVerifyCode();
                break;
        }
    }

    /**
     * Requests an SMS code for the stored mobile. The countdown starts only on a reply; an error
     * just shows a toast and leaves the button as it was.
     */
    private void sendVerifyCode() {
        showProgress("正在发送验证码...");
        new UserApi().sendRegisterCode(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object object) {
                dismissProgress();
                ReplyHandler.ReplyStatus status = (ReplyHandler.ReplyStatus) object;
                // lastSyncTime is a static field on AppConfig, so the 60-second cooldown follows
                // the send time and not this screen instance. It must be set before
                // startCountdown, which does nothing while it is 0.
                AppConfig.lastSyncTime = System.currentTimeMillis();
                startCountdown();
                showToast(status.getMessage());
            }

            @Override
            public void onErrorReceived(ResultCode errorCode) {
                dismissProgress();
                showToast("短信发送失败，请稍后再试");
            }
        }, mobile);
    }
    /**
     * Ticks once a second while fewer than 60 000 ms have passed since AppConfig.lastSyncTime. For
     * example, 12 400 ms after the send, 12 400 / 1000 is 12, so the button reads 48 and stays
     * disabled. At 60 000 ms or more it restores the default text, enables the button and stops
     * rescheduling.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - AppConfig.lastSyncTime) < (1000 * 60)) {
                resendButton.setText(60 - (int) ((currentTime - AppConfig.lastSyncTime) / 1000) + "秒后重新\n发送验证码");
                resendButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            } else {
                // Zeroing the shared time makes startCountdown do nothing until the next
                // successful send.
                AppConfig.lastSyncTime = 0l;
                resendButton.setText(getString(R.string.forget_psw_btn_02));
                resendButton.setEnabled(true);
            }
        }
    };

    /**
     * The first tick is posted, not run inline, so it happens on a later turn of the main thread.
     */
    private void startCountdown() {
        if (AppConfig.lastSyncTime != 0) {
            handler.post(countdownRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from touching this screen's button after it is destroyed; the static
        // send time is left as it is.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
    /**
     * Builds an extra JSON string with the item name, package name, display price and an empty
     * travel date. If building it throws, extra falls back to an empty string. The booking call
     * sits in finally, so it is sent in both cases, with orderSource, "9" and extra.
     */
    private void submitOrder() {
        HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().enableCache().build());
        showProgress("");
        JSONObject object = new JSONObject();
        String extra = "";
try {
    object.put("_name", honeymoonInfo.getName());
    object.put("_skuname", priceItem.getName());
    object.put("_skudisplayprice", priceItem.getDisplayPrice());
    object.put("_traveldate", "");
    extra = object.toString();
}catch(Exception e){
    e.printStackTrace();
    extra ="";
}finally{

    homeApi.submitBooking(new BusinessHandler(this) {
        @Override
        public void onDataReceived(Object object) {
            dismissProgress();
            OrderModel model = (OrderModel) object;
            // On "1", the success screen gets the package, mobile and order source, and finish
            // removes this form from the back stack. Any other code shows the server's message.
            if ("1".equals(model.getCode())) {
                Intent intent = new Intent(OrderHoneymoonActivity.this, HoneyMoonOrderSuccessActivity.class);
                intent.putExtra("model", priceItem);
                intent.putExtra("mobile", mobile);
                intent.putExtra("order_from", orderSource);
                jumpActivity(intent);
                finish();
            } else {
                showToast(model.getMsg());
            }
        }

        @Override
        public void onErrorReceived(ResultCode errorCode) {
            dismissProgress();
            showToast("预订失败，请稍后再试");
        }
    }, orderSource, "9", extra);


}}

    /**
     * Sends the stored mobile and the code, re-read from the field, for checking. On a reply, the
     * result is taken from verifyService's pending item, and the order is submitted only when its
     * code is "1".
     */
    private void checkVerifyCode() {
        showProgress("");
        final String code = verifyInput.getText().trim();
        new UserApi().checkSmsCode(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object object) {
                dismissProgress();
                ReplyHandler.ReplyStatus status = verifyService.getPendingItem();
                if (status.getCode().equals("1")) {
                    submitOrder();
                } else {
                    showToast(status.getMessage());
                }
            }

            @Override
            public void onErrorReceived(ResultCode errorCode) {
                dismissProgress();
                showToast("短信验证失败，请稍后再试");
            }
        }, mobile,code);
    }
}
