/*
 * Drives login, login checks and logout for an activity through API calls whose results arrive in
 * BusinessHandler callbacks. Success decisions read the shared session model taken from the model
 * registry in the constructor, not the callback data. A successful login stores account data,
 * registers a push alias and tags, refreshes profile info and notifies observers; successful
 * logins and checks also start a background cookie sync for the web view. Logout clears stored
 * credentials and cookies on the handler's thread and then sends that handler message 0.
 */
package unnamed;

import android.os.Handler;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.webview.BaseWebView;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSessionManager {
	
	private Handler handler;
	
	private UserSessionState userModel;
	private BaseActivity activity;

	public LoginSessionManager(BaseActivity activity) {
		this.activity = activity;
		userModel = (UserSessionState) ModelRegistry.getByKey("51");
	}

	@Deprecated
	public void login(final String account, final String password, final LoginStatusListener listener) {
		// Only a CodeMsgModel with code "1" counts as success; any other data type reaches neither
		// listener method.
		new LoginApi().verifySmsCodeDeprecated(new BusinessHandler(activity) {

			@Override
			public void onErrorReceived(ResultCode vr) {
				listener.onFailure();
			}

			@Override
			public void onDataReceived(Object data) {
				
				if (data instanceof CodeMsgModel) {
					if ("1".equals(((CodeMsgModel) data).getCode())) {
						listener.onResult(false);
					} else {
						listener.onFailure();
					}
				}
			}
			
		}, account, password);
	}
	public void loginByMobile(final String mobile ,final String sms,final String code,final LoginStatusListener listener) {	
		// The number is stored before the request, so it is kept even if login fails; logout
		// clears it.
		PreferenceStore.getDefault().putString("login_mobile_phone", mobile);
		new LoginApi(new ApiClient.RequestOptions().withStartListener(
				new LoadingDialogController(activity,"正在登录...")).withCacheOverride(true).build()).loginBySms(
				new BusinessHandler(activity) {
					@Override
					public void onErrorReceived(ResultCode vr) {
						if(listener != null)listener.onFailure();
					}
					@Override
					public void onDataReceived(Object data) {						
						// The callback's data is not read; success depends only on the push flag
						// of the shared session model at this moment.
						if (userModel.getPushEnabled()) {								
							onLoginSucceeded(mobile,"", listener);		
							syncLoginCookie();
						}else {
							if (listener != null) {
								listener.onFailure();
							}
						}						
					}
				}, mobile,sms,code);
	}
	
	@Deprecated
	public void loginAndVerify(final String account, final String password,final String sms, final LoginStatusListener listener) {
		
		new LoginApi(new ApiClient.RequestOptions().withStartListener(
				new LoadingDialogController(activity,"正在登录...")).withCacheOverride(true).build()).ucenterLoginDeprecated(
				new BusinessHandler(activity) {
					@Override
					public void onErrorReceived(ResultCode vr) {
						if(listener != null)listener.onFailure();
					}
					@Override
					public void onDataReceived(Object data) {						
						if (userModel.getPushEnabled()) {
							// An account whose verified value is "0" gets the cookie sync but
							// neither listener callback.
							if(!userModel.getUser().getVerified().equals("0")){
								onLoginSucceeded(account, password, listener);
							}
							syncLoginCookie();
						}else {
							if (listener != null) {
								listener.onFailure();
							}
						}						
					}
				}, account,password);
	}

	public void checkLoginStatus(final Handler handler) {
		new LoginApi().checkLogin(new BusinessHandler(activity) {
			
			@Override
			public void onErrorReceived(ResultCode vr) {
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onDataReceived(Object data) {
				try {
					JSONObject jsonObject = new JSONObject(data.toString());
					// A missing code reads as -1 and leads to logout; code 1 and every other value
					// send message 1.
					int code = jsonObject.optInt("code", -1);
					if (code==1) {
						handler.sendEmptyMessage(1);
						syncLoginCookie();
					}else if(code==-1){
						logout(handler);
					}else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					// Unparseable data is treated like a non-logout answer.
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		});
	}

	public void syncLoginCookie() {
		// The web view cookie sync runs on a new thread so the caller is not blocked.
		new Thread() {
			@Override
			public void run() {
				BaseWebView.syncLoginCookie();
			}
		}.start();
	}

	private void onLoginSucceeded(String account, String password,
			LoginStatusListener listener) {
		
		saveUserInfo(account, password, userModel);		
		PushManager pushManager = new PushManager(activity);		
		//用用户id设置推送的alias
		pushManager.setAlias(userModel.getUser().getId());
		//设置推送的tags
		HashSet<String> tags = new HashSet<String>();
		// One tag carries the current city's short name, the other marks a completed registration.
		tags.add("dxlapp_android_" + AppConfig.getCurrentCity().getShortName());
		tags.add("register_success");		
		pushManager.setTags(tags);	
		
		new UserApi(new ApiClient.RequestOptions().enableCache().build()).getMoreInfo(
				new BusinessHandler(activity) {
					@Override
					public void onErrorReceived(ResultCode vr) {
							
					}
					@Override
					public void onDataReceived(Object data) {
						ObserverHub.getInstance("refresh_MyFragment").notifyObservers(null);
					}
				});
		// Observers hear of the login right away, without waiting for the profile request above.
		ObserverHub.getInstance("login_status_changed").notifyObservers(null);
		
		// The flag stored under the user id decides the user id plus "show" key: absent or false
		// stores true, true stores false.
		if(!PreferenceStore.getPreferences("user_order_flag").getBoolean(LoginManager.getUserId(), false)){
			PreferenceStore.getPreferences("user_order_flag").put(LoginManager.getUserId()+"show", true);
		}
		else{
			PreferenceStore.getPreferences("user_order_flag").put(LoginManager.getUserId()+"show", false);
		}
		
		/*登录成功后进行的回调处理*/
		if(listener != null) listener.onResult(false);
		
	}
	private void saveUserInfo(String account, String password, UserSessionState user) {		
		// Account and password pass through CryptoUtil.encrypt; the other profile fields are
		// stored as the session model returns them.
		DatabaseManager.getInstance().putSetting("account", CryptoUtil.encrypt(account));
		PreferenceStore.getPreferences("user_info").put("account", CryptoUtil.encrypt(account));
		DatabaseManager.getInstance().putSetting("password", CryptoUtil.encrypt(password));
		DatabaseManager.getInstance().putSetting("user_id", user.getUser().getId());
		PreferenceStore.getPreferences("user_info").put("no_encrypt_user_id", user.getUser().getRealId());
		DatabaseManager.getInstance().putSetting("order_user_id",user.getUser().getOrderUserId());
		DatabaseManager.getInstance().putSetting("avatar", user.getUser().getAvatar());
		DatabaseManager.getInstance().putSetting("real_name", user.getUser().getRealname());
		DatabaseManager.getInstance().putSetting("name",user.getUser().getName());
		DatabaseManager.getInstance().putSetting("sex",user.getUser().getSex());
		DatabaseManager.getInstance().putSetting("city",user.getUser().getCity());
		DatabaseManager.getInstance().putSetting("email", user.getUser().getEmail());
	}

	public void logout(Handler handler) {
		// The handler passed last is the one logoutTask will signal.
		this.handler=handler;
		// Removing any pending run first means repeated calls before it executes lead to a single
		// logout run.
		this.handler.removeCallbacks(logoutTask);
		this.handler.post(logoutTask);
	}
	
	Runnable logoutTask=new Runnable() {
		
		@Override
		public void run() {
			// Runs on the handler's thread, and message 0 is sent only after all of this clearing.
			DatabaseManager.getInstance().putSetting("password", "");
			DatabaseManager.getInstance().putSetting("user_id", "");
			PreferenceStore.getPreferences("user_info").put("no_encrypt_user_id", "");
			DatabaseManager.getInstance().putSetting("order_user_id","");
			DatabaseManager.getInstance().putSetting("account", "");
			DatabaseManager.getInstance().putSetting("sns_is_login","");
			DatabaseManager.getInstance().putSetting("sns_cookie", "");
			DatabaseManager.getInstance().putSetting("sns_sync_url", "");
			PreferenceStore.getDefault().putString("cookie", "");
			PreferenceStore.getDefault().putString("login_cookie", "");
			LoginManager.loginFlag = 0;
			
			//是否使用过不登录就可以直接使用的标志，需要清除掉
			PreferenceStore.getDefault().put("skip_login", false);
			
			PreferenceStore.getPreferences("user_info").put("isQuite", true);
			
			// 注销登录后，清空最近登录的手机号
			PreferenceStore.getDefault().putString("login_mobile_phone", "");
			
			handler.sendEmptyMessage(0);
			handler.removeCallbacks(this);
		}
	};
}
