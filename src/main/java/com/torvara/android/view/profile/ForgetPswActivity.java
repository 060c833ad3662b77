/*
 * Sends a password verification code to a phone number and, once the server accepts the code,
 * opens the password update fragment. initPageState picks one of two flows depending on whether
 * the intent carries extras: forgot-password (pageType 0) or change-password (pageType 1). The two
 * flows differ in title, prefilled phone and analytics event names. Sends alternate between SMS
 * and voice codes, and a 60-second resend lock is kept in the static AppConfig.lastSyncTime, so a
 * countdown in progress resumes when the screen is opened again. Server replies are read from the
 * UserSessionState cached under "51", not from the callback data.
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
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.DataCache;
import unnamed.LoginManager;
import unnamed.NumberUtils;
import unnamed.ReplyHandler.ReplyStatus;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.UserSessionState;

public class ForgetPswActivity extends BaseActivity implements View.OnClickListener {
    private DxlTitleView titleView;
    private DxlEditTextBar verifyCodeInput;
    private DxlEditTextBar phoneInput;
    private Button nextBtn;
    private Button resendBtn;

    /**
     * Channel used by the next send; it flips after every send request, so repeated taps alternate
     * between SMS and voice.
     */
    private boolean useVoiceCode = false;
    /**
     * 0 for forgot-password, 1 for change-password; the value is also passed to the next fragment
     * as the type argument.
     */
    private int pageType = 0;
    /**
     * Main-looper handler that runs countdownTask ticks on the UI thread.
     */
    private Handler handler = new Handler(
            Looper.getMainLooper());
    /**
     * Shared state object from DataCache; every reply handler reads getPendingItem() from it, so
     * it must be loaded before any request returns.
     */
    private UserSessionState verifyModel;
    private String phoneNumber;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    /**
     * Ticks once a second while less than 60 s have passed since AppConfig.lastSyncTime. For
     * example, 12,500 ms elapsed gives 12 whole seconds, so the button reads 48 and stays
     * disabled. After 60 s it resets the timestamp to 0, which stops startCountdown from posting
     * again. It then re-enables the button with the label for the channel the next send will use.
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
                resendBtn.setText(getResources().getString(
                        useVoiceCode ? R.string.regist_get_voice_verify_code
                                : R.string.forget_psw_btn_02));
                resendBtn.setEnabled(true);
            }
        }
    };

    public String getScreenName() {
        return "ForgetPswActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.forget_psw_layout);

        verifyModel = (UserSessionState) DataCache.get("51");

        titleView = (DxlTitleView) findViewById(R.id.titleView);
        verifyCodeInput = (DxlEditTextBar) findViewById(R.id.register_verify_code);
        phoneInput = (DxlEditTextBar) findViewById(R.id.user_phone);

        nextBtn = (Button) findViewById(R.id.next_btn);
        resendBtn = (Button) findViewById(R.id.resend_verify_code_psw);

        bindListeners();
        // initPageState must run after the views are looked up, because it writes to the title and
        // the phone field.
        initPageState();

        startCountdown();
    }

    private void initPageState() {
        verifyCodeInput.setBackground(0);
        phoneInput.setBackground(0);

        // Any extras at all select change-password, and the phone then comes from the logged-in
        // account instead of user input.
        if (getIntent().getExtras() != null) {
            pageType = 1;
            titleView.setTitle(R.string.change_psw);
            String phone = LoginManager.getEncryptedAccount();
            phoneInput.setValueText(phone);
        } else {
            pageType = 0;
            titleView.setTitle(R.string.forget_psw_title);
        }

        startCountdown();
    }

    private void bindListeners() {
        nextBtn.setOnClickListener(this);
        resendBtn.setOnClickListener(this);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick2() {

            }

            @Override
            public void onRightClick1() {

            }

            @Override
            public boolean onLeftClick() {
                if (pageType == 0) {
                    Analytics.onEvent(ForgetPswActivity.this, "", "Forgotpwd_Back",
                            "");
                } else {
                    Analytics.onEvent(ForgetPswActivity.this, "", "Updatepwd_Back",
                            "");
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_verify_code_psw:// 重新发送验证码，获取语音验证码
                if (pageType == 0) {
                    Analytics.onEvent(ForgetPswActivity.this, "", "Forgotpwd_SMS",
                            "我的_修改密码_获取验证码");
                } else {
                    Analytics.onEvent(ForgetPswActivity.this, "", "Setting_SMS",
                            "");
                }
                // The phone field is read again on each click, so edits made after the prefill are
                // used.
                phoneNumber = phoneInput.getText().trim();
                // A number passes when it is non-empty, parses to a non-zero value and has at
                // least 11 characters; the length has no upper cap.
                if (TextUtils.isEmpty(phoneNumber) || NumberUtils.parseNumber(phoneNumber) == 0
                        || phoneNumber.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                sendVerifyCode();
                break;

            case R.id.next_btn:// 验证
                if (pageType == 0) {
                    Analytics.onEvent(ForgetPswActivity.this, "", "Forgotpwd_SMS_Next",
                            "我的_修改密码_下一步");
                } else {
                    Analytics.onEvent(ForgetPswActivity.this, "", "Setting_SMS_Next",
                            "设置页_修改密码_下一步");
                }
                String verifyCode = verifyCodeInput.getText().trim();
                phoneNumber = phoneInput.getText().trim();
                if (TextUtils.isEmpty(phoneNumber) || NumberUtils.parseNumber(phoneNumber) == 0
                        || phoneNumber.length() < 11) {
                    showToast("请输入11位正确的手机号码");
                    return;
                }
                // The code must be non-empty and must parse to a non-zero value before it is
                // submitted.
                if (TextUtils.isEmpty(verifyCode) || NumberUtils.parseNumber(verifyCode) == 0) {
                    showToast("");
                    return;
                }
                submitVerifyCode();
                break;

            default:
                break;
        }

    }

    private void startCountdown() {
        if (AppConfig.lastSyncTime != 0) {
            // Posted only when a send time is recorded; while lastSyncTime is 0, the button keeps
            // its idle label.
            handler.post(countdownTask);
        }
    }

    // 交替发送短信验证码与语音验证码
    private void sendVerifyCode() {
        showProgress("正在发送验证码...");
        if (useVoiceCode) {
            new UserApi().sendPasswordSmsByVoice(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    dismissProgress();
                    ReplyStatus reply = verifyModel.getPendingItem();
                    // Only code "1" starts the resend lock; the server message is shown for
                    // success and failure alike.
                    if (reply.getCode().equals("1")) {
                        AppConfig.lastSyncTime = System.currentTimeMillis();
                        startCountdown();
                    }
                    // 验证码发送结果
                    showVerifyToast(reply.getMessage(), 3000L);
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                    dismissProgress();
                    // 网络错误异常
                    showVerifyToast("短信发送失败，请稍后再试");
                }
            }, phoneNumber);
        } else {
            new UserApi().sendPasswordSms(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    dismissProgress();
                    ReplyStatus reply = verifyModel.getPendingItem();
                    if (reply.getCode().equals("1")) {
                        AppConfig.lastSyncTime = System.currentTimeMillis();
                        startCountdown();
                    }
                    // 验证码发送结果
                    showVerifyToast(reply.getMessage(), 3000L);
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                    dismissProgress();
                    // 网络错误异常
                    showVerifyToast("短信发送失败，请稍后再试");
                }
            }, phoneNumber);
        }
        // Flips as soon as the request is issued, before the reply arrives, so even a failed send
        // switches the next attempt to the other channel.
        useVoiceCode = !useVoiceCode;
    }

    private void submitVerifyCode() {
        showProgress("");
        String s = verifyCodeInput.getText().trim();
        // Checks the code against the phone number captured by the last click, not a fresh read of
        // the field.
        new UserApi().checkSmsCode(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                ReplyStatus reply = verifyModel.getPendingItem();
                // On success the fragment is handed over through the static contentFragment field.
                // That field must be set before jumpActivity so the container can pick the
                // fragment up, and then this screen finishes.
                if (reply.getCode().equals("1")) {
                    UpdatePassFragment fragment = new UpdatePassFragment();
                    Bundle bundle = new Bundle();
                    // mMobile carries the phone and type carries the flow as "0" or "1" to
                    // UpdatePassFragment.
                    bundle.putString("mMobile", phoneNumber);
                    bundle.putString("type",
                            pageType + "");
                    fragment.setArguments(bundle);
                    FragmentContainerActivity.contentFragment = fragment;
                    jumpActivity(FragmentContainerActivity.class);
                    finish();
                } else {
                    showToast(reply.getMessage());
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                dismissProgress();
                // 网络错误异常
                showToast("");
            }
        }, phoneNumber, s);
    }

    @Override
    protected void onResume() {
        // Resets the button to the next channel's idle label on every resume; a running countdown
        // overwrites the label on its next tick.
        super.onResume();
        // 获取语音验证码、获取验证码
        resendBtn.setText(getResources().getString(
                useVoiceCode ? R.string.regist_get_voice_verify_code
                        : R.string.regist_get_verify_code));
    }

}
