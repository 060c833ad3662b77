/*
 * Collects feedback text and a mobile number and submits them. The watcher caps the text at 140
 * characters and keeps a remaining-count label in step. The title bar's right button checks the
 * inputs and then starts submitAdvice. A successful reply closes the screen and shows a message
 * taken from the registered configModel.
 */
package com.torvara.android.view.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import unnamed.DatabaseManager;
import unnamed.Analytics;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ResultCode;
import unnamed.WeddingPageData;

public class AdviceActivity extends BaseActivity {
    private EditText contentEditText;
    private DxlEditTextBar mobileInput;
    private DxlTitleView titleView;
    private WeddingPageData configModel;
    private TextView remainingCountView;

    // Limits the feedback text to 140 characters and shows how many are left
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int max = 140;
            if (editable.toString().length() <= max) {
                remainingCountView.setText(String.valueOf(max - editable.toString().length()));
            } else {
                contentEditText.setText(editable.toString().substring(0, editable.toString().length() > max ? max : editable.toString().length()));
                contentEditText.setSelection(editable.toString().length() > max ? max : editable.toString().length());
            }
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    public String getScreenName() {
        return "AdviceActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.advice_layout);
        contentEditText = (EditText) findViewById(R.id.content);
        mobileInput = (DxlEditTextBar) findViewById(R.id.user_mobile);
        contentEditText.addTextChangedListener(contentWatcher);
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        // Holds the model registered under this key so the success handler can read the reply
        // message later.
        configModel = (WeddingPageData) ModelRegistry.getByKey("61");

        // Prefills the mobile field with the value LoginManager.getEncryptedAccount returns; the
        // user can edit it before submitting.
        mobileInput.setValueText(LoginManager.getEncryptedAccount());
        remainingCountView = (TextView) findViewById(R.id.str_num);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public void onRightClick1() {
                Analytics.onEvent(AdviceActivity.this, "意见反馈", "Feedback_ImSubmit", "立即提交");
                // The checks run in order and the first failure shows its toast and stops. The
                // content must be non-blank after trimming, then the mobile must be non-empty,
                // then it must pass NumberParser.isMobileNumber.
                if (contentEditText.getText().toString().trim().isEmpty()) {
                    showToast("先输入才能提交喔");
                } else if (TextUtils.isEmpty(mobileInput.getText())) {
                    showToast("请输入手机");
                } else if (!NumberParser.isMobileNumber(mobileInput.getText())) {
                    showToast("请输入11位正确的手机号码");
                } else {
                    submitAdvice();
                }
            }

            @Override
            public void onRightClick2() {
            }

            @Override
            public boolean onLeftClick() {
                Analytics.onEvent(AdviceActivity.this, "意见反馈", "Feedback_Back", "返回");
                return false;
            }
        });
    }

    /**
     * Sends the request through HomeApi with the user id, or "nologin" when that id is empty, plus
     * the trimmed content, the mobile text and the stored "real_name" setting. Both callbacks
     * dismiss the progress dialog before doing anything else.
     */
    private void submitAdvice() {
        showProgress("正在提交...");
        try {
            new HomeApi().submitOpinion(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object obj) {
                    dismissProgress();
                    finishActivity();
                    showToast(configModel.getReply().getMessage());
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    dismissProgress();
                    showToast("提交失败，请稍后再试");
                }
            }, LoginManager.getUserId().isEmpty() ? "nologin" : LoginManager.getUserId(), contentEditText.getText().toString().trim(),
                    mobileInput.getText(), DatabaseManager.getInstance().getSetting("real_name"));
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
