/*
 * Books an overseas wedding package from a phone number and SMS code, showing the wedding and
 * price models passed in the launching Intent. The resend button checks the number and requests a
 * code. When the server replies, it stamps the shared AppConfig.lastSyncTime and starts a
 * one-minute countdown on the main-thread handler. The order button checks both fields and has the
 * code verified. Only when the shared UserSessionState's pending reply has code "1" does it submit
 * the booking as a JSON string. A successful booking opens the success screen and finishes this
 * one, and onDestroy cancels any pending countdown.
 */
package com.torvara.android.view.overseaswedding;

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
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.overseaswedding.OverseasWeddingModel;
import com.torvara.android.model.overseaswedding.WeddingPriceModel;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ReplyHandler;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.UserApi;

public class OrderOverseasWeddingActivity extends BaseActivity implements View.OnClickListener {

    private DxlEditTextBar phoneBar;
    private DxlEditTextBar verifyCodeBar;

    private Button resendButton;
    private Button orderButton;

    private TextView locationView;
    private TextView styleView;
    private TextView priceView;

    private String mobile;
    private String verifyCode;

    private OverseasWeddingModel weddingModel;
    private WeddingPriceModel priceModel;

    private UserSessionState smsManager;

    /**
     * Bound to the main looper, so the countdown runnable updates the button on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent with the booking and passed to the success screen. findView always overwrites it with
     * 23 or 22 during initView, before any click listener is set.
     */
    private int orderFrom = 64;

    /**
     * Counts down from the shared AppConfig.lastSyncTime and re-posts itself every second for 60
     * seconds. The division is integer division, so 15400 ms elapsed shows 60 - 15 = 45.
     */
    private Runnable runnable = new Runnable(){
        public void run() {
            long currentTime = System.currentTimeMillis();
            if (currentTime - AppConfig.lastSyncTime < 1000 * 60) {
                resendButton.setText(((int)(60 - (currentTime - AppConfig.lastSyncTime) / 1000)) + "秒后重新\n发送验证码");
                resendButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            } else {
                // Clearing the shared stamp marks that no countdown is running, and startCountdown
                // will not post while it is 0.
                AppConfig.lastSyncTime = 0;
                resendButton.setText(getString(R.string.forget_psw_btn_02));
                resendButton.setEnabled(true);
            }
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        return "OrderOverseasWeddingActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_honeymoon_layout);
        // Both extras are read before findView, which calls getName on weddingModel and may fill
        // in a missing priceModel.
        weddingModel = (OverseasWeddingModel) getIntent().getSerializableExtra("model");
        priceModel = (WeddingPriceModel) getIntent().getSerializableExtra("model_price");

        // Holds the SMS check result that checkVerifyCodeAndSubmit reads, instead of the
        // callback's data object.
        smsManager = (UserSessionState) ModelRegistry.getByKey("51");
        findView();
        setListener();
    }

    private void findView() {

        locationView = (TextView) findViewById(R.id.location_textView);
        styleView = (TextView) findViewById(R.id.style_textView);
        priceView = (TextView) findViewById(R.id.price_textView);

        phoneBar = (DxlEditTextBar) findViewById(R.id.user_phone);
        verifyCodeBar = (DxlEditTextBar) findViewById(R.id.verify_msg);
        resendButton = (Button) findViewById(R.id.resend_verify_code_psw);
        orderButton = (Button) findViewById(R.id.order_button);
        locationView.setText(weddingModel.getName());

        // With no price passed in, the first entry of the wedding's price list is used (if there
        // is one) and the order is tagged 23. A passed-in price tags it 22.
        if (priceModel == null) {
            if (weddingModel.getPriceModels() != null && weddingModel.getPriceModels().size() > 0) {
                priceModel = weddingModel.getPriceModels().get(0);
            }
            orderFrom = 23;
        } else {
            orderFrom = 22;
        }
        // priceModel can still be null here when the price list was null or empty, and then the
        // style and price labels keep their layout text.
        if (priceModel != null) {
            styleView.setText(priceModel.getName());
            priceView.setText(priceModel.getDisplayPrice());
        }

    }

    private void setListener() {
        resendButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resend_verify_code_psw:
                mobile = phoneBar.getText().trim();
                // Rejects empty input, input that NumberParser reads as 0, and anything shorter
                // than 11 characters. For example, the 10-character "1380013800" fails the length
                // test.
                if (TextUtils.isEmpty(mobile) || NumberParser.parseLong(mobile) == 0 || mobile.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                sendVerifyCode();
                break;

            case R.id.order_button:
                mobile = phoneBar.getText().trim();
                verifyCode = verifyCodeBar.getText().trim();
                if (TextUtils.isEmpty(mobile) || NumberParser.parseLong(mobile) == 0 || mobile.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }

                // Only empty input or a parsed value of 0 is rejected here; the code's length is
                // not checked.
                if (TextUtils.isEmpty(verifyCode) || NumberParser.parseLong(verifyCode) == 0) {
                    showToast("请输入6位正确的验证码");
                    return;
                }
                checkVerifyCodeAndSubmit();
                break;
        }
    }

    // 发送验证码
    private void sendVerifyCode() {
        showProgress("正在发送验证码...");
        UserApi userApi = new UserApi();
        userApi.sendRegisterCode(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                ReplyHandler.ReplyStatus respModel = (ReplyHandler.ReplyStatus) data;
                // The send time is stamped only after the server answers, and the runnable
                // measures the 60 seconds from this stamp.
                AppConfig.lastSyncTime = System.currentTimeMillis();
                startCountdown();
                showToast(respModel.getMessage());
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                dismissProgress();
                showToast("短信发送失败，请稍后再试");
            }

        }, mobile);
    }

    // 验证码界面延时刷新
    private void startCountdown() {
        if (AppConfig.lastSyncTime != 0) {
            handler.post(runnable);
        }

    }

    // 提交预订
    private void submitOrder() {
        HomeApi api = new HomeApi(new RequestOptions.Builder().enableCache().build());
        showProgress("");

        // Stays "" if building the JSON throws, because the finally block still submits the
        // booking with whatever params holds.
        String params  = "";
        try {
            JSONObject params_json = new JSONObject();
            params_json.put("_name", weddingModel.getName());
            params_json.put("_skuname", priceModel.getName());
            params_json.put("_skudisplayprice", priceModel.getDisplayPrice());
            // The travel date is always sent empty.
            params_json.put("_traveldate", "");
            params = params_json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sends orderFrom, the fixed "9" and the JSON string. The progress dialog shown above
            // is dismissed in either callback.
            api.submitBooking(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    dismissProgress();
                    OrderModel orderModel = (OrderModel) data;
                    // Only code "1" counts as success. The success screen gets the same two model
                    // extras this screen received, plus the mobile and orderFrom. finish() then
                    // takes this form off the back stack.
                    if ("1".equals(orderModel.getCode())) {
                        Intent intent = new Intent(OrderOverseasWeddingActivity.this, OverseasWeddingOrderSuccessActivity.class);
                        intent.putExtra("model", weddingModel);
                        intent.putExtra("model_price", priceModel);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("order_from", orderFrom);
                        jumpActivity(intent);
                        finish();
                    } else {
                        showToast(orderModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                    dismissProgress();
                    showToast("预订失败，请稍后再试");
                }
            }, orderFrom, "9", params);
        }
    }

    private void checkVerifyCodeAndSubmit() {
        showProgress("");
        // Reads the bar again rather than using the verifyCode field. Both reads happen in the
        // same click, so they match.
        final String code = verifyCodeBar.getText().trim();
        UserApi userApi = new UserApi();
        userApi.checkSmsCode(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                // The outcome comes from smsManager's pending item, not from data. Code "1" goes
                // on to submitOrder, which shows its own progress; any other code shows the
                // reply's message.
                ReplyHandler.ReplyStatus replyStatus = smsManager.getPendingItem();
                if(replyStatus.getCode().equals("1")){
                    submitOrder();
                }else{
                    showToast(replyStatus.getMessage());
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                dismissProgress();
                showToast("短信验证失败，请稍后再试");
            }
        }, mobile, code);
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting countdown so it no longer touches the button.
        // AppConfig.lastSyncTime is left as it is.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
