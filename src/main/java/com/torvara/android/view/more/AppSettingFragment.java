/*
 * Shows a developer switch screen whose bars each toggle one flag and relabel themselves through
 * setBarValue. It also has edit bars for a proxy host and port, and lines showing the device id
 * and the push alias. createContentView finds the bars, wires all of them to the single
 * clickListener, and sets each label from the current flag value so the screen opens in sync. The
 * network and HTTP-log flags live in static AppConfig fields. force_http, open_chrome_inspect and
 * open_data_statistics_toast are read and written through the PreferenceStore singleton, with
 * false as the default. Proxy settings are stored only when the title bar's first right button is
 * tapped.
 */
package com.torvara.android.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlEditTextBarWithLine;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlTitleView;

import unnamed.AppConfig;
import unnamed.DatabaseUpgrader;
import unnamed.Analytics;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PreferenceStore;
import unnamed.PushManager;
import unnamed.UserSessionState;
import unnamed.ChromeInspectSwitch;

/**
 * Developer switch screen. Each bar flips one flag and updates its own label. Some flags are
 * static fields of AppConfig; others are stored under PreferenceStore keys.
 */
public class AppSettingFragment extends BaseFragment {

    /**
     * These bars are kept as fields so the click listener and the initial labelling can both reach
     * them; the stat bar is also reached by casting the clicked view.
     */
    DxlInfoBar statBar;
    DxlInfoBar httpLogBar;
    DxlInfoBar forceHttpBar;
    DxlInfoBar chromeInspectBar;
    DxlInfoBar dataStatBar;
    UserSessionState settings;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves all five bars, so the branch is chosen by the clicked view's id,
            // which is the same id each bar was found by in createContentView.
            switch (v.getId()) {
            case R.id.stat_button:
                // Flips the static flag only; this screen does not write it to PreferenceStore, so
                // it is not stored by this code.
                AppConfig.isNetworkEnabled = !AppConfig.isNetworkEnabled;
                if (AppConfig.isNetworkEnabled) {
                    // Analytics is initialised only when the flag turns on; turning it off calls
                    // nothing.
                    Analytics.init(activity);
                }
                // The clicked view is the stat bar itself, so casting v updates the same bar
                // statBar refers to. 已开启 and 已关闭 are the on and off labels.
                setBarValue((DxlInfoBar) v, AppConfig.isNetworkEnabled ? "已开启" : "已关闭");
                break;
            case R.id.open_http_log_button:
                AppConfig.httpLogEnabled = !AppConfig.httpLogEnabled;
                setBarValue(httpLogBar, AppConfig.httpLogEnabled ? "已开启" : "已关闭");
                break;
            case R.id.force_http:
                // Reads the stored value, defaulting to false when absent, and negates it, so taps
                // alternate: absent, then true, then false, then true again.
                boolean isOpenHttp =
                        !PreferenceStore.getInstance()
                                .getBoolean("force_http",
                                        false);
                PreferenceStore.getInstance()
                        .putBoolean("force_http",
                                isOpenHttp);
                // The label names the scheme in effect: http when forced, https otherwise.
                setBarValue(forceHttpBar, isOpenHttp ? "http" : "https");
                // This branch only stores the flag; the toast tells the user the process must be
                // killed before the switch takes effect.
                Toast.makeText(getActivity(),
                        "需要把进程杀死才能切换成功", Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.open_chrome_inspect:
                boolean isOpenInspect =
                        !PreferenceStore.getInstance().getBoolean(
                                "open_chrome_inspect", false);
                PreferenceStore.getInstance().putBoolean("open_chrome_inspect",
                        isOpenInspect);
                // Called after the new value has been stored.
                ChromeInspectSwitch.apply();
                setBarValue(chromeInspectBar, isOpenInspect ? "已打开" : "已关闭");
                break;
            case R.id.open_data_statistics:
                boolean isOpenToast =
                        !PreferenceStore.getInstance().getBoolean(
                                "open_data_statistics_toast", false);
                PreferenceStore.getInstance().putBoolean("open_data_statistics_toast",
                        isOpenToast);
                setBarValue(dataStatBar, isOpenToast ? "已打开" : "已关闭");
                break;
            default:
                break;
            }
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = (UserSessionState) ModelRegistry.getByKey("51");
        View view = LayoutInflater.from(activity).inflate(R.layout.app_setting_fragment_layout, null);
        statBar = (DxlInfoBar) view.findViewById(R.id.stat_button);
        httpLogBar = (DxlInfoBar) view.findViewById(R.id.open_http_log_button);
        forceHttpBar = (DxlInfoBar) view.findViewById(R.id.force_http);
        chromeInspectBar = (DxlInfoBar) view
                .findViewById(R.id.open_chrome_inspect);
        dataStatBar = (DxlInfoBar) view
                .findViewById(R.id.open_data_statistics);

        // All bars share clickListener; the labels below are then set so each starts out matching
        // the current value.
        statBar.setOnClickListener(clickListener);
        httpLogBar.setOnClickListener(clickListener);
        forceHttpBar.setOnClickListener(clickListener);
        chromeInspectBar.setOnClickListener(clickListener);
        dataStatBar.setOnClickListener(clickListener);
        setBarValue(statBar, AppConfig.isNetworkEnabled ? "已开启" : "已关闭");
        setBarValue(httpLogBar, AppConfig.httpLogEnabled ? "已开启" : "已关闭");
        // Uses the same default as the listener: an unset preference reads as false, so the bar
        // shows https.
        setBarValue(forceHttpBar, PreferenceStore.getInstance().getBoolean(
                "force_http", false) ? "http"
                : "https");
        setBarValue(
                chromeInspectBar,
                PreferenceStore.getInstance().getBoolean(
                        "open_chrome_inspect", false) ? "已打开"
                        : "已关闭");
        setBarValue(
                dataStatBar,
                PreferenceStore.getInstance().getBoolean(
                        "open_data_statistics_toast", false) ? "已打开"
                        : "已关闭");
        DxlEditTextBarWithLine editdeviceId = (DxlEditTextBarWithLine) view
                .findViewById(R.id.edit_clientid);
        editdeviceId
                .setValueText("设备id：" + DatabaseUpgrader.getDeviceId());
        final DxlEditTextBarWithLine editHost = (DxlEditTextBarWithLine) view
                .findViewById(R.id.edit_host);
        editHost.setValueText(PreferenceStore.getInstance().getString("proxy_ip", ""));
        final DxlEditTextBarWithLine editProxyPort = (DxlEditTextBarWithLine) view
                .findViewById(R.id.edit_proxy_port);
        // An unset port reads as 0 and is shown as the text "0"; concatenating with the empty
        // string turns the int into text.
        editProxyPort.setValueText("" + PreferenceStore.getInstance().getInt("proxy_port", 0));

        DxlEditTextBarWithLine jpushAlias = (DxlEditTextBarWithLine) view
                .findViewById(R.id.jpushAlias);

        // The alias is produced from the logged-in user's id by a newly created PushManager.
        jpushAlias.setValueText("推送别名：" + new PushManager(activity).generateAlias(LoginManager.getUserId()));

        DxlTitleView titleView = (DxlTitleView) view.findViewById(R.id.titleView);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick2() {

            }

            @Override
            public void onRightClick1() {
                // Host and port text are trimmed before storing. The port is converted by
                // NumberParser, both keys are overwritten on every save, and then a 保存成功 toast
                // confirms it.
                String host = editHost.getText();
                PreferenceStore.getInstance().putString("proxy_ip", host.trim());
                String proxyPort = editProxyPort.getText();
                int port = NumberParser.parseInt(proxyPort.trim());
                PreferenceStore.getInstance().putInt("proxy_port", port);

                showToast("保存成功");
            }

            @Override
            public boolean onLeftClick() {
                // Pops this screen off the fragment stack before returning false.
                removeTopFragment();
                return false;
            }
        });
        return view;

    }

    /**
     * The only place a bar's displayed value is changed.
     */
    private void setBarValue(DxlInfoBar bar, String value) {
        bar.setValueName(value);
    }

    /**
     * Also returned as the analytics screen name by getAnalyticsScreenName.
     */
    public String getFragmentName() {
        return "AppSettingFragment";
    }

}
