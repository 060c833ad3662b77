/*
 * Signs in with a phone number and an SMS code, then opens the home screen. The phone comes from
 * the "mMobile" intent extra, and a code is requested as soon as the screen opens. The 60-second
 * resend lock is kept in AppConfig.lastSyncTime, the same field the password screen uses.
 * Submitting runs two logins in sequence: LoginSessionManager.login, then loginByMobile with a
 * registration source built from the "reg_scene" extra. Only the second login leads to the home
 * screen.
 */
package com.torvara.android.view.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.view.GotoHomeActivity;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.library.controller.BusinessHandler;

import unnamed.AppConfig;
import unnamed.DataCache;
import unnamed.LoginApi;
import unnamed.LoginManager;
import unnamed.LoginSessionManager;
import unnamed.LoginStatusListener;
import unnamed.NumberUtils;
import unnamed.ResultCode;
import unnamed.UserSessionState;

@Deprecated
public class LoginVerifiedActivity extends BaseActivity implements View.OnClickListener {
    private DxlEditTextBar verifyCodeInput;
    private DxlEditTextBar phoneInput;
    private Button nextBtn;
    private Button resendBtn;

    /**
     * Main-looper handler that runs countdownTask ticks on the UI thread.
     */
    private Handler handler = new Handler(
            Looper.getMainLooper());
    private UserSessionState verifyModel;
    private String phoneNumber;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    /**
     * Counts down the 60-second resend lock from AppConfig.lastSyncTime. For example, 30,000 ms
     * elapsed shows 30 and keeps the button disabled; at 60 s it resets the timestamp to 0 and
     * restores the idle label.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (now - AppConfig.lastSyncTime < 60 * 1000l) {
                // 倒计时中
                resendBtn.setText((60 - (int) ((now - AppConfig.lastSyncTime) / 1000l))
                        + "秒后重新\n发送验证码");
                resendBtn.setEnabled(false);
                handler.postDelayed(this, 1000);
            } else {
                // 恢复状态
                AppConfig.lastSyncTime = 0;
                resendBtn.setText(getString(R.string.forget_psw_btn_02));
                resendBtn.setEnabled(true);
            }
        }
    };

    public String getScreenName() {
        return "ForgetPswActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.login_verified_layout);

        verifyModel = (UserSessionState) DataCache.get("51");

        verifyCodeInput = (DxlEditTextBar) findViewById(R.id.register_verify_code);
        phoneInput = (DxlEditTextBar) findViewById(R.id.user_phone);

        nextBtn = (Button) findViewById(R.id.next_btn);
        resendBtn = (Button) findViewById(R.id.resend_verify_code_psw);

        bindListeners();
        initPageState();

        startCountdown();

        // Requests a code right away for the phone set from the intent in initPageState, so
        // initPageState has to run first.
        sendVerifyCode();
    }

    private void initPageState() {
        verifyCodeInput.setBackground(0);
        phoneInput.setBackground(0);

        // The phone is taken from the mMobile extra and also shown in the field, so the automatic
        // send at startup uses it.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("mMobile");
            phoneInput.setValueText(phoneNumber);
        }

        startCountdown();
    }

    private void bindListeners() {
        nextBtn.setOnClickListener(this);
        resendBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_verify_code_psw:// 重新发送验证码
                phoneNumber = phoneInput.getText().trim();
                // Same phone rule as the password screen: non-empty, parses to a non-zero value,
                // and at least 11 characters.
                if (TextUtils.isEmpty(phoneNumber) || NumberUtils.parseNumber(phoneNumber) == 0
                        || phoneNumber.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                sendVerifyCode();
                break;

            case R.id.next_btn:// 验证
                String verifyCode = verifyCodeInput.getText().trim();
                phoneNumber = phoneInput.getText().trim();
                if (TextUtils.isEmpty(phoneNumber) || NumberUtils.parseNumber(phoneNumber) == 0
                        || phoneNumber.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode) || NumberUtils.parseNumber(verifyCode) == 0) {
                    showToast("");
                    return;
                }

                loginWithCode();
                break;

            default:
                break;
        }

    }

    private void startCountdown() {
        if (AppConfig.lastSyncTime != 0) {
            handler.post(countdownTask);
        }
    }

    private void loginWithCode() {
        String verifyCode = verifyCodeInput.getText().trim();
        // onResult calls loginAndGoHome without looking at succ, so the second login runs whenever
        // the first one reports a result; onFailure only shows a toast.
        new LoginSessionManager(this).login(phoneNumber, verifyCode, new LoginStatusListener() {

            @Override
            public void onResult(boolean succ) {
                loginAndGoHome();
            }

            @Override
            public void onFailure() {
                showToast("");
            }
        });
    }

    private void sendVerifyCode() {
        showProgress("正在发送验证码...");
        new LoginApi().sendSmsCodeDeprecated(new BusinessHandler(this) {

            @Override
            public void onErrorReceived(ResultCode error) {
                dismissProgress();
                // 网络错误异常
                showToast("短信发送失败，请稍后再试");
            }

            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                // Unlike the password screen, this reply is read from the callback data; anything
                // other than a CodeMsgModel dismisses the progress dialog without showing a
                // message or starting the lock.
                if (data instanceof CodeMsgModel) {
                    CodeMsgModel reply = (CodeMsgModel) data;
                    if ("1".equals(reply.getCode())) {
                        // Code "1" records the send time, and startCountdown then begins the
                        // 60-second lock.
                        AppConfig.lastSyncTime = System.currentTimeMillis();
                        startCountdown();
                    }
                    // 验证码发送结果
                    showToast(reply.getMsg());
                }

            }
        }, phoneNumber);
    }

    private void loginAndGoHome() {
        String verifyCode = verifyCodeInput.getText().trim();
        // Reads the code field again instead of reusing the value from loginWithCode.
        new LoginSessionManager(this).loginByMobile(phoneNumber, verifyCode,
                LoginManager.buildRegSource(getIntent().getStringExtra("reg_scene")),
                new LoginStatusListener() {
                    @Override
                    public void onResult(boolean succ) {
                        // Shows the message from the cached UserSessionState, then opens the home
                        // screen and closes this one; a failure does nothing.
                        showToast(verifyModel.getMessage());
                        jumpActivity(GotoHomeActivity.class);
                        finishActivity();
                    }

                    @Override
                    public void onFailure() {

                    }
                });



    }

}
