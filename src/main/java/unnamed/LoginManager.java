/*
 * Static helpers for the signed-in state and the two-stage login flow. Login state comes from
 * DatabaseManager settings and PreferenceStore: a user counts as logged in when both the user id
 * and the decrypted account are non-empty. The login methods open SplashIntroActivity when the
 * user is not logged in, handing it a callback through a static field, and after the main login
 * they run syncSnsLogin. That sync reuses or fetches a sync URL, logs in with it, confirms the
 * status and then stores sns_is_login as "1".
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.android.view.SplashIntroActivity;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static int loginFlag = 0;

    public static boolean isLoggedIn() {
        // Both values must be non-empty; a stored user id with an empty decrypted account still
        // counts as logged out.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getEncryptedAccount());
    }

    public static boolean isSnsLoggedIn() {
        // Only the exact setting "1", written after a successful status check in loginWithSyncUrl,
        // counts as SNS-logged-in.
        return "1".equals(DatabaseManager.getInstance().getSetting("sns_is_login"));
    }

    public static String getUserId() {
        return DatabaseManager.getInstance().getSetting("user_id");
    }

    public static String getNoEncryptUserId() {
        return PreferenceStore.open("user_info").getString("no_encrypt_user_id","");
    }

    /** The mobile number the user signed in with (LoginSessionManager keeps it). */
    public static String getMobile() {
        return PreferenceStore.getInstance().getString("login_mobile_phone", "");
    }

    public static  String getEncryptedAccount() {
        // The account setting is read and decrypted on every call.
        return CryptoUtil.decrypt(DatabaseManager.getInstance().getSetting("account"));
    }

    /**
     * 调用登录
     */
    public static void login(final Context context, final LoginStatusListener successListener) {
        // Uses true for inside and no channel.
        login(context, successListener, true);
    }

    public static void login(final Context context, final LoginStatusListener successListener, boolean inside) {
        login(context, successListener, inside, null);
    }

    public static void login(final Context context, final LoginStatusListener successListener, boolean inside, AppChannel channel) {
        // A null listener fails at once with NullPointerException instead of later inside a
        // callback.
        if (successListener == null) {
            throw new NullPointerException("LoginStatus  cannot be null");
        }
        // The wrapper first reports the main login to the caller and then starts the SNS sync with
        // no listener, so the caller does not hear how the sync ends. Its onFailure does nothing.
        startLoginFlow(context, new LoginStatusListener() {
            @Override
            public void onResult(boolean isFirstLogin) {
                successListener.onResult(isFirstLogin);
                syncSnsLogin(context, null);
            }

            @Override
            public void onFailure() {

            }
        }, inside, channel);
    }

    public static void login(final BaseActivity activity, final LoginStatusListener listener, boolean inside) {
        login(activity, listener, inside, null);
    }

    /**
     * Unlike the Context version, the caller's listener is called only after the SNS sync and with
     * that sync's outcome: onResult(true) if already synced, onResult(false) after a fresh sync,
     * or onFailure.
     */
    public static void login(final BaseActivity activity, final LoginStatusListener listener, boolean inside, AppChannel channel) {
        if (listener == null) {
            throw new NullPointerException("LoginStatus  cannot be null");
        }
        startLoginFlow(activity, new LoginStatusListener() {
            @Override
            public void onResult(boolean isFirstLogin) {
                syncSnsLogin(activity, listener);
            }

            @Override
            public void onFailure() {

            }
        }, true, channel);
    }

    public static void startLoginFlow(Context context, LoginStatusListener listener, boolean inside, AppChannel channel) {
        // Already logged in: the listener gets onResult(true) at once, on the calling thread, and
        // no screen opens.
        if (!LoginManager.isLoggedIn()) {
            // The callback is kept in a static field of the activity, so starting a second login
            // before the first one finishes replaces the first callback.
            SplashIntroActivity.registerCallback = listener;
            Intent intent = new Intent(context, SplashIntroActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (channel != null) {
                // reg_scene is added only when a channel is given.
                intent.putExtra("reg_scene", channel.getValue());
            }
            intent.putExtra("isInside", inside);

            context.startActivity(intent);
        } else {
            listener.onResult(true);
        }
    }


    /**
     * 同步账号接口， 第一次调用时返回回调地址，然后登录。
     *
     * @param context  上下文
     * @param listener 登录状态回调
     */
    public static void syncSnsLogin(final Context context, final LoginStatusListener listener) {
        String syncLoginUrl = DatabaseManager.getInstance().getSetting("sns_sync_url");
        if (isSnsLoggedIn()) {
            if (listener != null) {
                listener.onResult(true);
            }
        } else {
            // A cached URL skips the request for a new one.
            if (!TextUtils.isEmpty(syncLoginUrl)) {
                loginWithSyncUrl(context, syncLoginUrl, listener);
            } else {
                // The sync URL is requested for the current user id; a reply without
                // sync_login_url, a reply that is not valid JSON, and a request error all end in
                // onFailure.
                new ApiRequest().requestSyncLoginUrl(new BusinessHandler(null) {
                    @Override
                    public void onDataReceived(Object o) {
                        try {
                            JSONObject jo = new JSONObject(String.valueOf(o));
                            String loginUrl = jo.optString("sync_login_url");
                            if (!TextUtils.isEmpty(loginUrl)) {
                                // The URL is cached after the login request starts, so the next
                                // sync can reuse it without asking again.
                                loginWithSyncUrl(context, loginUrl, listener);
                                //将这次的同步登录地址缓存到数据库
                                DatabaseManager.getInstance().putSetting("sns_sync_url", loginUrl);
                            } else {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }, getUserId());
            }
        }
    }

    /**
     * 使用同步登录地址同步登录
     */
    public static void loginWithSyncUrl(Context context, String loginUrl, final LoginStatusListener listener) {
        // Two requests run in sequence, the SNS login with the URL and then a status request; a
        // failure of either reports onFailure.
        new ApiRequest().requestSnsLogin(new BusinessHandler(null) {
            @Override
            public void onDataReceived(Object o) {
                // The flag is set only once the status request after SNS login succeeds. If the
                // status request fails, the flag stays unset and the listener hears onFailure.
                new ApiRequest().requestSnsLoginStatus(new BusinessHandler(null) {
                    @Override
                    public void onDataReceived(Object o) {
                        DatabaseManager.getInstance().putSetting("sns_is_login", "1");
                        if (listener != null) {
                            // Reports false after a fresh sync, while syncSnsLogin reports true
                            // when the flag was already set.
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, loginUrl);
    }

    /**
     * Returns null for a null or empty page name; otherwise it joins channel name, channel id, UTM
     * content, a fixed registration marker and the page name, all separated by underscores.
     */
    public static String buildRegSource(String pageName){
        return !TextUtils.isEmpty(pageName)?DistributionChannel.getChannelName()+"_"+ DistributionChannel.getChannelId()+"_"+AppConfig.getUtmContent()+"_reg(ziyou)_"+pageName:null;
    }
}
