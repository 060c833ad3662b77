/*
 * Edits the user's real name. The stored "real_name" setting is shown in the input with the cursor
 * after its last character, and the title bar's first right action validates the text and submits
 * it. Submitting sends no request itself: it publishes a map with upt_type "uptName" and the
 * entered text to observers under "edit_user_info", then closes the activity, leaving the update
 * to whoever listens.
 */
package com.torvara.android.view.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlTitleView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import unnamed.DatabaseManager;
import unnamed.ObserverHub;

/**
 * 真实姓名修改界面
 */
public class UpdateNameFragment extends BaseFragment {

    private View rootView;
    /** 首次加载的数据 */
    private String realName;

    private DxlEditTextBar nameInput;
    private DxlTitleView titleView;

    @Override
    public Object getAnalyticsScreenName() {
        return getPageName();
    }

    public String getPageName() {
        return "UpdateNameFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.update_name_layout, null);
        nameInput = (DxlEditTextBar) rootView.findViewById(R.id.name);
        titleView = (DxlTitleView) rootView.findViewById(R.id.titleView);

        loadName();
        bindTitleListener();

        return rootView;
    }

    /** 加载真实姓名 */
    private void loadName() {
        realName = DatabaseManager.getInstance().getSetting("real_name");
        nameInput.setValueText(realName);
        // Places the cursor after the last character of whatever text setValueText put into the
        // field.
        nameInput.setSelection(nameInput.getEditText().length());
    }

    /** 绑定 Title 监听器 */
    private void bindTitleListener() {
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                if (validateName()) {
                    submitName();
                }
            }

            @Override
            public void onRightClick2() {
            }
        });
    }

    /** 提交真实姓名 */
    private void submitName() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("upt_type", "uptName");
        map.put("upt_value", nameInput.getText());
        // Observers receive the raw entered text, not the byte-length string built during
        // validation.
        ObserverHub.getInstance("edit_user_info").notifyObservers(map);
        finishActivity();
    }

    /**
     * 对输入的真实姓名进行校验
     *
     * @return 若通过校验则返回 true，否则返回 false
     */
    private boolean validateName() {
        try {
            //获取字符串长度（getBytes()转化成byte数组，'new String()'转化成字符串输出）
            String name = new String(nameInput.getText().getBytes("gb2312"),"iso-8859-1");
            // Whitespace-only input is rejected with the same length toast as an out-of-range
            // length.
            if (!TextUtils.isEmpty(name.trim())) {
                    if (name.length() >= 4 && name.length() <= 16) {
                        return true;
                    } else {
                        showToast("长度请设置在4-16个字符或2-8个汉字字符");
                    }
                } else {
                    showToast("长度请设置在4-16个字符或2-8个汉字字符");
                }

        } catch (UnsupportedEncodingException e) {
            // If the charset were unsupported, validation returns false without showing any toast.
            e.printStackTrace();
        }
        return false;
    }
}
