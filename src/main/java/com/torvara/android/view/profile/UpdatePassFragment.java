/*
 * Collects a new password twice and submits it for the mobile number passed in the arguments. The
 * arguments must carry "mMobile" and a numeric string under "type"; the type only chooses which
 * analytics event a submit logs. Local checks run in a fixed order: no spaces, then 6 to 18
 * characters in each field, then both fields equal. Only after all three pass is
 * UserApi.editPassword called. On data, the reply status is read from the session-state object
 * taken from ModelRegistry, and code "1" shows success, sets offline mode and closes the page.
 */
package com.torvara.android.view.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.library.controller.BusinessHandler;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.ModelRegistry;
import unnamed.ReplyHandler;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.UserSessionState;

/**
 * 忘记密码填写新密码界面
 */
public class UpdatePassFragment extends BaseFragment implements View.OnClickListener {

    private Button submitButton;
    /**
     * Fetched from ModelRegistry in createContentView and read again in the reply callback to get
     * the pending status.
     */
    private UserSessionState accountService;

    /** 页面输入项 */
    private String mobile;
    private DxlEditTextBar newPasswordInput;
    private DxlEditTextBar confirmPasswordInput;
    private int pageType = 0;//0代表忘记密码，其他代表修改密码

    private View rootView;

    @Override
    public Object getAnalyticsScreenName() {
        return getPageName();
    }

    public String getPageName() {
        return "UpdatePassFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        //获取接口请求服务
        accountService = (UserSessionState) ModelRegistry.getByKey("51");
        //加载页面
        rootView = inflater.inflate(R.layout.update_pass_layout, null);
        //实例化输入项
        newPasswordInput = (DxlEditTextBar) rootView.findViewById(R.id.new_password);
        newPasswordInput.setBackground(0);
        confirmPasswordInput = (DxlEditTextBar) rootView.findViewById(R.id.new_password_confirm);
        confirmPasswordInput.setBackground(0);

        submitButton = (Button) rootView.findViewById(R.id.update_pass_btn);

        loadArguments();
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        mobile = bundle.getString("mMobile");
        // parseInt throws NumberFormatException if "type" is absent or not a number.
        pageType = Integer.parseInt(getArguments().getString("type"));
        newPasswordInput.setLeftHint(new SpannableString(getResources().getString(R.string.new_password)));
    }

    /**
     * 提交新密码
     */
    private void submitPassword() {
        String newPassword = newPasswordInput.getText();
        String confirmPassword = confirmPasswordInput.getText();

        //检测密码，不能含带空格，长度大于等于6位小于等于18位
        if (newPassword.contains(" ") || confirmPassword.contains(" ")) {
            showToast("请填写密码，必须6-18位");

        } else if (newPassword.length() <6 || confirmPassword.length()<6
                || newPassword.length() > 18 || confirmPassword.length()>18) {

            showToast("请填写密码，必须6-18位");

        } else if (!newPassword.equals(confirmPassword)) {
            showToast("两次密码输入不一致");

        } else {
            // The loading dialog is attached as the request's start listener, so it appears when
            // the call begins.
            UserApi api = new UserApi(new ApiClient.RequestOptions()
                    .withStartListener(new com.torvara.android.widget.LoadingDialogController(activity, "正在提交...")));

            BusinessHandler businessHandler = new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    // The outcome is read from accountService, not from the data argument.
                    ReplyHandler.ReplyStatus status = accountService.getPendingItem();
                    // "1" is the success code; any other code shows the status's own message and
                    // keeps the page open.
                    if ("1".equals(status.getCode())) {
                        showToast("密码已重置成功,请输入密码登录");
                        accountService.setOfflineMode(true);
                        finishActivity();
                    } else {
                        showToast(status.getMessage());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode errorInfo) {
                    // Every error callback shows the same fixed message and leaves the inputs in
                    // place for another try.
                    showToast("密码重置失败，请稍后重试");
                }
            };
            api.editPassword(businessHandler, mobile, newPassword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_pass_btn:// 完成
                // pageType 0 logs the forgot-password event, and any other value logs the settings
                // change-password event. Both paths then submit.
                if(pageType == 0){
                    Analytics.onEvent(activity, "忘记密码", "Forgotpwd_SMS_Edit", "我的_修改密码_提交");
                }else{
                    Analytics.onEvent(activity, "修改密码", "Setting_SMS_Edit", "设置页_修改密码_提交");
                }
                submitPassword();//提交新的密码
                break;
        }
    }

}//end class
