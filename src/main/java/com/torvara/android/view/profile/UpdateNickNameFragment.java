/*
 * Edits the user's nickname. The stored "name" setting is shown in the input with the cursor at
 * its end, and the title bar's first right action validates the text and submits it. Submitting
 * publishes a map with upt_type "uptNickName" and the entered text to observers under
 * "edit_user_info", then closes the activity, so the actual update is done by the listeners.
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
 * 昵称修改界面
 */
public class UpdateNickNameFragment extends BaseFragment {

    private View rootView;
    /** 首次加载的昵称 */
    private String nickName;

    private DxlEditTextBar nickNameInput;
    private DxlTitleView titleView;

    @Override
    public Object getAnalyticsScreenName() {
        return getPageName();
    }

    public String getPageName() {
        return "UpdateNickNameFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.update_nickname_layout, null);
        nickNameInput = (DxlEditTextBar) rootView.findViewById(R.id.nick_name);
        titleView = (DxlTitleView) rootView.findViewById(R.id.titleView);

        loadNickName();
        bindTitleListener();

        return rootView;
    }

    /** 加载昵称 */
    private void loadNickName() {
        nickName = DatabaseManager.getInstance().getSetting("name");
        nickNameInput.setValueText(nickName);
        // Moves the cursor past the loaded nickname's last character.
        nickNameInput.setSelection(nickName.length());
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
                if (validateNickName()) {
                    submitNickName();
                }
            }

            @Override
            public void onRightClick2() {
            }
        });
    }

    /** 提交昵称 */
    private void submitNickName() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("upt_type", "uptNickName");
        map.put("upt_value", nickNameInput.getText());
        // Observers get the raw input text, not the byte-length string used for validation.
        ObserverHub.getInstance("edit_user_info").notifyObservers(map);
        finishActivity();
    }

    /**
     * 对输入的昵称进行校验
     *
     * @return 若通过校验则返回 true，否则返回 false
     */
    private boolean validateNickName() {
        try {
            // Each GB2312 byte becomes one char, so length() is the byte count, with a Chinese
            // character counting 2. Limits are 3 to 14: "ab" (2) fails, one Chinese character (2)
            // fails, two (4) pass, seven (14) pass, eight (16) fail.
            String nickName = new String(nickNameInput.getText().getBytes("gb2312"), "iso-8859-1");

            // Blank or whitespace-only input gets the same message as an out-of-range length.
            if (!TextUtils.isEmpty(nickName.trim())) {
                if (nickName.length() >= 3 && nickName.length() <= 14) {
                    return true;
                } else {
                    showToast("长度请设置在3-14个字符或2-7个汉字字符");
                }
            } else {
                showToast("长度请设置在3-14个字符或2-7个汉字字符");
            }

        } catch (UnsupportedEncodingException e) {
            // If the charset is unsupported, validation returns false with no toast.
            e.printStackTrace();
        }
        return false;
    }
}
