/*
 * Receives results from the WeChat SDK: onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp turns the
 * response error code into a message string and tells "weixin_share" observers when a share
 * succeeded. It then sends "nofity_h5_method" observers a JsModel with action "share" and a
 * share_state flag. Last it shows a toast and finishes, so the activity lives for a single
 * callback.
 */
package com.torvara.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.webview.JsModel;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import unnamed.ObserverHub;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // The same app id goes to createWXAPI and registerApp, and handleIntent below dispatches
        // through this instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest delivery, while the api built in
		// onCreate is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// shareState stays 0 for every code but ERR_OK; for example ERR_USER_CANCEL yields
		// errcode_cancel and share_state 0, while ERR_OK yields errcode_success and share_state 1.
		int shareState=0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			ObserverHub.getInstance("weixin_share").notifyObservers(null);
			shareState=1;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		JsModel m=new JsModel();
		m.setAction("share");
		Map<String,Object> dataMap= new HashMap<>();
		dataMap.put("share_state",shareState);
		m.setDataMap(dataMap);
		//分享回复完成以后，去通知H5并关闭当前Activity
		ObserverHub.getInstance("nofity_h5_method").notifyObservers(m);
		showToast(getString(result));
		finish();
	}
	
	 private void showToast(String tips)
    {
        Toast result_toast;
        result_toast= Toast.makeText(WXEntryActivity.this, tips, 2000);
        result_toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastLayout = (LinearLayout) result_toast.getView();
        // Text toasts of apps for Android 11+ have no view of their own; they show as they are.
        if (toastLayout == null) {
            result_toast.show();
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The toast's own layout is sized to wrap its content and given the app's toast background
        // before it is shown.
        toastLayout.setLayoutParams(params);
        toastLayout.setBackgroundResource(R.drawable.toast_background);
        result_toast.setView(toastLayout);
        result_toast.show();
    }
}
