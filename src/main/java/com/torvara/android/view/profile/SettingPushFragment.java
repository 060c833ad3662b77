/*
 * Lets the user toggle four push-notification preferences, each stored under its own boolean key
 * in PreferenceStore. createContentView finds the switches, attaches listeners, then loads the
 * saved states, using false when a key is absent. Each listener writes its key as soon as the
 * switch changes. The do-not-disturb switch also sets a JPush silent period. The notify switch
 * calls stopPush when checked and resumePush when unchecked, and in the checked state it hides the
 * sound and vibration rows.
 */
package com.torvara.android.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.swichbutton.SwitchButton;

import unnamed.PreferenceStore;

/**
 * 设置 消息通知
 */
public class SettingPushFragment extends BaseFragment {

    private View rootView;
    private SwitchButton soundSwitch;
    private SwitchButton vibrationSwitch;
    private SwitchButton modeSwitch;
    private SwitchButton notifySwitch;

    /**
     * Holds the sound and vibration rows. It is shown only while the notify switch is unchecked.
     */
    private LinearLayout soundVibLayout;

    @Override
    public Object getAnalyticsScreenName() {
        return getPageName();
    }

    public String getPageName() {
        return "SettingPushFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_push_layout, null);
        findViews();
        bindListeners();
        loadSwitchStates();
        return rootView;
    }

    /**
     * 查找页面元素
     */
    private void findViews() {
        soundVibLayout = (LinearLayout) rootView.findViewById(R.id.set_sound_vib_layout);
        notifySwitch = (SwitchButton) rootView.findViewById(R.id.notify_split);
        soundSwitch = (SwitchButton) rootView.findViewById(R.id.sound_split);
        vibrationSwitch = (SwitchButton) rootView.findViewById(R.id.vibration_split);
        modeSwitch = (SwitchButton) rootView.findViewById(R.id.mode_split);
    }

    /**
     * 加载设置
     */
    private void loadSwitchStates() {
        //false代表默认显示为关闭状态
        boolean isSoundOpened = PreferenceStore.getInstance().getBoolean("sound_split", false);
        boolean isVibrateOpened = PreferenceStore.getInstance().getBoolean("vibration_split", false);
        boolean isModeOpened = PreferenceStore.getInstance().getBoolean("mode_split", false);
        boolean isNotifyOpened = PreferenceStore.getInstance().getBoolean("notify_split", false);//false , 代表默认情况是关闭状态

        soundSwitch.setChecked(isSoundOpened);
        vibrationSwitch.setChecked(isVibrateOpened);
        modeSwitch.setChecked(isModeOpened);
        notifySwitch.setChecked(isNotifyOpened);

        // Visibility mirrors the stored notify key the same way the notify listener does: true
        // hides the sound and vibration rows, false shows them.
        if (isNotifyOpened) {
            soundVibLayout.setVisibility(View.GONE);
        } else {
            soundVibLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        //响铃提醒
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes on every toggle; there is no separate save step.
                PreferenceStore.getInstance().putBoolean("sound_split", isChecked);
            }
        });

        //震动提醒
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("vibration_split", isChecked);
            }
        });

        //免打扰模式
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("mode_split", isChecked);
                if(isChecked) {
                    // JPush silent period from 0:00 to 8:00, given as start hour, start minute,
                    // end hour and end minute.
                    JPushInterface.setSilenceTime(activity,0,0,8,0);
                } else {
                    // With do-not-disturb off, the start and end times are both set to 0:00.
                    JPushInterface.setSilenceTime(activity,0,0,0,0);
                }
            }
        });

        //通知开关
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("notify_split", isChecked);
                // Checked stops JPush delivery and hides the sound and vibration rows. Unchecked
                // resumes delivery and shows them again.
                if (isChecked) {
                    soundVibLayout.setVisibility(View.GONE);
                    JPushInterface.stopPush(activity);
                } else {
                    soundVibLayout.setVisibility(View.VISIBLE);
                    JPushInterface.resumePush(activity);
                }
            }
        });
    }

}//end class
