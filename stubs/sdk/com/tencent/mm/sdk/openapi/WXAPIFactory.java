package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and its IWXAPI). WeChat
 * is not on this phone: isWXAppInstalled and isWXAppSupportAPI answer false and sendReq sends
 * nothing, as the SDK does then. Only a test may say WeChat is there (wxAppInstalledForTest);
 * sendReq then answers as WeChat would when nothing was shared or paid: it starts the app's
 * *.wxapi.WXEntryActivity (WXPayEntryActivity for a PayReq) if the manifest has one, and that
 * activity's handleIntent gives its handler a BaseResp with ERR_USER_CANCEL (billing: a PayReq is
 * never paid).
 */
public final class WXAPIFactory {

    /** Test switch: WeChat counts as installed. Only test code sets it. */
    public static boolean wxAppInstalledForTest = false;

    static final String EXTRA_ERR_CODE = "_standin_wxapi_errcode";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalledForTest;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return wxAppInstalledForTest;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!wxAppInstalledForTest) {
                return false;
            }
            boolean pay = req instanceof PayReq;
            String entry = findEntryActivity(pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
            if (entry != null) {
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(context.getPackageName(), entry));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                context.startActivity(answer);
            }
            return true;
        }

        private String findEntryActivity(String suffix) {
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (int i = 0; activities != null && i < activities.length; i++) {
                    if (activities[i].name.endsWith(suffix)) {
                        return activities[i].name;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            return null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)));
            return true;
        }
    }
}
