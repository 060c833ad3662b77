/*
 * Serves as the WeChat SDK's callback activity: onCreate and onNewIntent pass the delivering
 * intent to IWXAPI.handleIntent, which calls back onReq or onResp. onResp forwards the result code
 * to the observer hub named "observer_wx_pay" and finishes, while requests are ignored.
 */
package com.torvara.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.ObserverHub;

/**
 * Receives the WeChat Pay result and hands its errCode (0 paid, -1 failed, -2 cancelled) to
 * PayActivity through "observer_wx_pay", then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled when
        // the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Observers get the code before finish closes this activity.
        ObserverHub.getInstance("observer_wx_pay").notifyObservers(resp.errCode);
        finish();
    }
}
