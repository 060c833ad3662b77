package com.torvara.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.torvara.android.model.message.MsgDetailModel;
import com.torvara.android.view.GotoHomeActivity;
import com.torvara.android.view.SplashActivity;
import com.torvara.android.view.messageCenter.NotificationListFragment;
import com.torvara.android.view.messageCenter.SelfMessageFragment;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseManager;
import unnamed.DatabaseUpgrader;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PushManager;
import unnamed.WeddingPageData;

// 自定义接收器
public class DxlPushReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(final Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        Logger.info("JPush", "[DxlPushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
 
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        	Logger.info("JPush", "[DxlPushReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            JSONObject payloadJSON = null;
            try {
                payloadJSON = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(payloadJSON != null && payloadJSON.has(PushManager.noticeKey)){
                DatabaseManager.getInstance().putSetting("msg_announce_new_flag", "T");
                ObserverHub.getInstance("home_page_tab_icon").notifyObservers((Object) null);
                ObserverHub.getInstance("refresh_MyFragment").notifyObservers((Object) "NOTIFY_MSG_TIP_UPDATE");
                ObserverHub.getInstance("refresh_notification_point").notifyObservers((Object) NotificationListFragment.pushTipKey);
            }
            else if (payloadJSON != null && payloadJSON.has(PushManager.messageKey)){
                DatabaseManager.getInstance().putSetting("msg_message_new_flag", "T");
                ObserverHub.getInstance("home_page_tab_icon").notifyObservers((Object) null);//主页底部选项卡更新
                ObserverHub.getInstance("refresh_MyFragment").notifyObservers((Object) "NOTIFY_MSG_TIP_UPDATE");//MyFragment页面消息内容
                ObserverHub.getInstance("refresh_notification_point").notifyObservers((Object) SelfMessageFragment.jpushSelfMessageKey);//消息列表页面更新节点
                MsgDetailModel model = new MsgDetailModel();
                String fUid = payloadJSON.optString("fromUid");
                String tUid = payloadJSON.optString("toUid");
                String mid = payloadJSON.optString("mid");
                model.setFromUid(fUid);
                model.setToUid(tUid);
                model.setmId(mid);
                Logger.info("JPush","fromUid---"+payloadJSON.optString("fromUid")+"--"+payloadJSON.optInt("fromUid")+
                        "--toUid--"+payloadJSON.optString("toUid")+"--"+payloadJSON.optInt("toUid")+
                        "--mid---"+payloadJSON.optString("mid")+"--"+payloadJSON.optInt("mid"));
                String content = bundle.getString("cn.jpush.android.MESSAGE");
                model.setContent(content);
                ObserverHub.getInstance("refresh_notification_point").notifyObservers(model);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
        	Logger.info("JPush", "[DxlPushReceiver] 接收到推送下来的通知");
        	int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        	Logger.info("JPush", "[DxlPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        	
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
        	Logger.info("JPush", "[DxlPushReceiver] 用户点击打开了通知");

            JPushInterface.reportNotificationOpened(context,bundle.getString("cn.jpush.android.MSG_ID"));
            LoginManager.login(context, new LoginStatusListener() {
                @Override
                public void onResult(boolean isLogin) {
                    ((WeddingPageData) ModelRegistry.getByKey("61")).setPendingPayload(bundle.getString("cn.jpush.android.EXTRA"));
                    Intent it;
                    if (DatabaseUpgrader.isAppInBackground(context)) {
                        it = new Intent(context, SplashActivity.class);
                    }else {
                        it = new Intent(context, GotoHomeActivity.class);
                    }
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }

                @Override
                public void onFailure() {

                }
            });
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
        	Logger.info("JPush", "[DxlPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        	
        } else {
        	Logger.info("JPush", "[DxlPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    
    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else {
            	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
