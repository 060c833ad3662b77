/*
 * Lazily creates one shared instance that shares links and images to QQ, Qzone, Sina Weibo through
 * the Umeng social service, and WeChat, and that also sends SMS and opens the share-target popups.
 * The QQ and Qzone methods first call initAuthSessions, which builds the static Tencent client and
 * AuthSession once. QQ sharing logs in first when the session is invalid. QQ and Qzone posts then
 * run on a new worker thread, and their result toasts are posted back through runOnUiThread. Weibo
 * sharing runs an OAuth step until sinaAuthorized becomes true, then posts with a
 * SharePostListener. Qzone results, and Weibo bitmap results on the authorization path, are also
 * published to the web page as a JsModel share action carrying share_state 1 or 0.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.webview.JsModel;
import com.torvara.android.widget.SharePopup;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {

	/**
	 * Created on the first getInstance call. That method is synchronized, so concurrent first
	 * calls still end up with one object.
	 */
	private static ShareHelper instance = null;

	/**
	 * Static, so it is shared by every use of this class. It stays null until a QQ or Qzone method
	 * runs initAuthSessions, which creates it together with authSession.
	 */
	private static com.tencent.tauth.Tencent tencent;
	/**
	 * shareToQq reads this to decide whether a login must run before sharing.
	 */
	private static AuthSession authSession;

	/**
	 * Created by the first registerWeChatApp call and reused afterwards. Every isWeChatInstalled
	 * and shareToWeChatWithImage call registers it again.
	 */
	private IWXAPI wxApi;
	/**
	 * Toast text used when shareToWeChatWithImage finds no network.
	 */
	private String networkBusyMessage = "当前网络不给力，请稍后重试";
	/**
	 * Set to true after the first successful Sina OAuth and never reset in this class. Later Weibo
	 * shares on this instance therefore skip the authorization step and post at once.
	 */
	private boolean sinaAuthorized = false;

	public static synchronized ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * 分享信息到QQ
	 * 
	 * @param activity
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imageUrls
	 */
	public void shareToQq(final BaseActivity activity, String title, String summary, String targetUrl, ArrayList<String> imageUrls) {
		// Must run before authSession is read below, because both static fields are null until the
		// first initAuthSessions call.
		initAuthSessions(activity);

		// The bundle is built before the session check, so the login callback can reuse the same
		// values when it finally shares.
		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("targetUrl", targetUrl);
		bundle.putStringArrayList("imageUrl", imageUrls);

		// With no valid session, login runs first and the share only happens in onComplete. A
		// login error is only logged and a cancel does nothing, so in those two cases nothing is
		// shared and the user sees no message.
		if (!authSession.isSessionValid()) {
			tencent.loginWithOEM(activity, "all", new com.tencent.tauth.IUiListener() {
				@Override
				public void onError(com.tencent.tauth.UiError e) {
					Logger.error("onError: \n" + " code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
				}

				@Override
				public void onComplete(Object response) {
					// 授权完成之后操作
					doQqShare(activity, bundle);
				}

				@Override
				public void onCancel() {
				}
			}, "QQ_LOGIN_APP_ID_PLACEHOLDER", "QQ_LOGIN_APP_ID_PLACEHOLDER", "liangyuanfang");
		} else {
			doQqShare(activity, bundle);
		}
	}

	/**
	 * Posts the prepared bundle to QQ from a new thread and reports the outcome with toasts. The
	 * initAuthSessions call leaves existing clients untouched, because it only creates them while
	 * tencent is null.
	 */
	private void doQqShare(final BaseActivity activity, final Bundle bundle) {
		initAuthSessions(activity);

		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQQ(activity, bundle, new com.tencent.tauth.IUiListener() {

					@Override
					public void onError(com.tencent.tauth.UiError e) {
						Logger.debug("error" + e.errorDetail);
						// The SDK's errorDetail text is shown to the user as it is.
						showToastOnUi(activity, e.errorDetail);
					}

					@Override
					public void onComplete(Object response) {
						showToastOnUi(activity, "分享成功");
					}

					@Override
					public void onCancel() {
					}

				});
			}
		}).start();
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param title
	 *            分享标题
	 * @param summary
	 *            分享内容
	 * @param targetUrl
	 *            目标URL
	 * @param imageUrl
	 *            分享图片URL
	 */
	public void shareToQzone(final BaseActivity activity, String title, String summary, String targetUrl, String imageUrl) {
		// Unlike shareToQq, this method runs no session check or login. It calls shareToQzone
		// directly on a worker thread. Every outcome is reported through notifyShareState: 1 on
		// success, 0 on error or cancel.
		initAuthSessions(activity);

		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("targetUrl", targetUrl);
		// A single image URL string goes here, while shareToQq puts a list under the same key.
		bundle.putString("imageUrl", imageUrl);
		// The app name comes from the app's string resource.
		bundle.putString("appName", activity.getString(R.string.torvara_name));

		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, bundle, new com.tencent.tauth.IUiListener() {

					@Override
					public void onError(com.tencent.tauth.UiError e) {
						Logger.debug("error" + e.errorDetail);
						showToastOnUi(activity, e.errorDetail);
						notifyShareState(0);
					}

					@Override
					public void onComplete(Object response) {
						showToastOnUi(activity, "分享成功");
						notifyShareState(1);
					}

					@Override
					public void onCancel() {
						notifyShareState(0);
					}
				});
			}
		}).start();
	}
	
	/**
	 * 分享本地图片到QQ空间
	 * 
	 * @param title
	 *            分享标题
	 * @param summary
	 *            分享内容
	 * @param targetUrl
	 *            目标URL
	 * @param imageLocalUrl
	 *            分享图片本地路径
	 */
	public void shareLocalImageToQzone(final BaseActivity activity, String title, String summary, String targetUrl, String imageLocalUrl) {
		// Same flow as shareToQzone, except the image is a local file path under imageLocalUrl
		// instead of a URL under imageUrl.
		initAuthSessions(activity);

		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("imageLocalUrl", imageLocalUrl);
		bundle.putString("appName", activity.getString(R.string.torvara_name));

		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, bundle, new com.tencent.tauth.IUiListener() {

					@Override
					public void onError(com.tencent.tauth.UiError e) {
						Logger.debug("error" + e.errorDetail);
						showToastOnUi(activity, e.errorDetail);
						notifyShareState(0);
					}

					@Override
					public void onComplete(Object response) {
						showToastOnUi(activity, "分享成功");
						notifyShareState(1);
					}

					@Override
					public void onCancel() {
						notifyShareState(0);
					}
				});
			}
		}).start();
	}

	/**
	 * Publishes a JsModel with action share and a data map of share_state=state on the EventBus
	 * channel nofity_h5_method. Callers pass 1 for success and 0 for error or cancel.
	 */
	private void notifyShareState(int state) {
		JsModel jsModel = new JsModel();
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("share_state", state);
		jsModel.setAction("share");
		jsModel.setDataMap(dataMap);
		EventBus.getChannel("nofity_h5_method").publish(jsModel);
	}

	/**
	 * Lets listeners running off the UI thread show a toast by posting showToast to the activity's
	 * UI thread.
	 */
	private void showToastOnUi(final BaseActivity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.showToast(text);
			}
		});
	}

	/**
	 * 分享到微博
	 * 
	 * @param activity
	 * @param content
	 */
	public void shareToWeibo(final BaseActivity activity, String content) {
		// A null image URL shares text only, and singleClick is passed as true.
		shareToWeiboWithImageUrl(activity, null, content, true);
	}

	public void shareToWeiboWithImage(final BaseActivity activity, String imageUrl, String content) {
		shareToWeiboWithImageUrl(activity, imageUrl, content, true);
	}

	public void shareToWeiboWithImageUrl(final BaseActivity activity, String imageUrl, String content, boolean singleClick) {
		// Every Weibo method fetches the Umeng service under the same key com.umeng.share.
		// Content, image and config are then set on it before posting.
		final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

		if (activity instanceof BaseActivity) {
			activity.setController(socialService);
		}

		socialService.setShareContent(content);
		UMImage sharedImage = null;

		if (imageUrl != null) {
			sharedImage = new UMImage(activity, imageUrl);
			socialService.setShareImage(sharedImage);
		}

		// SDK toasts are turned off. SharePostListener and the cancel callback show this class's
		// own messages instead.
		socialService.getConfig().closeToast();
		// 是否分享位置信息
		socialService.getConfig().setDefaultShareLocation(false);
		// 设置新浪SSO handler
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());

		// The post is made only after OAuth completes. On an OAuth error nothing is posted or
		// shown, and a cancel only shows a toast.
		if (!sinaAuthorized) {
			// 授权
			socialService.doOauthVerify(activity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onComplete(Bundle values, SHARE_MEDIA platform) {
					// The flag is set before posting, so the next share takes the direct path even
					// if this post fails.
					sinaAuthorized = true;
					socialService.postShare(activity, SHARE_MEDIA.SINA, new SharePostListener(activity));
				}

				@Override
				public void onError(SocializeException error, SHARE_MEDIA platform) {
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					activity.showToast("取消分享");
				}

			});
		} else {
			socialService.postShare(activity, SHARE_MEDIA.SINA, new SharePostListener(activity));
		}
	}

	/**
	 * Same setup as shareToWeiboWithImageUrl, but the image comes from an in-memory Bitmap, and a
	 * null bitmap shares text only. On the authorization path it also reports to the page. It
	 * sends 1 right after postShare is started, before the post result is known, and 0 on error or
	 * cancel. The already-authorized path reports nothing.
	 */
	public void shareBitmapToWeibo(final BaseActivity activity, Bitmap bitmap, String content) {
		final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

		if (activity instanceof BaseActivity) {
			activity.setController(socialService);
		}

		socialService.setShareContent(content);
		UMImage sharedImage = null;

		if (bitmap != null) {
			sharedImage = new UMImage(activity, bitmap);
			socialService.setShareImage(sharedImage);
		}

		socialService.getConfig().closeToast();
		// 是否分享位置信息
		socialService.getConfig().setDefaultShareLocation(false);
		// 设置新浪SSO handler
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());

		if (!sinaAuthorized) {
			// 授权
			socialService.doOauthVerify(activity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onComplete(Bundle values, SHARE_MEDIA platform) {
					sinaAuthorized = true;
					socialService.postShare(activity, SHARE_MEDIA.SINA, new SharePostListener(activity));
					notifyShareState(1);
				}

				@Override
				public void onError(SocializeException error, SHARE_MEDIA platform) {
					notifyShareState(0);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					activity.showToast("取消分享");
					notifyShareState(0);
				}

			});
		} else {
			socialService.postShare(activity, SHARE_MEDIA.SINA, new SharePostListener(activity));
		}
	}

	/**
	 * Thin wrapper that takes the text before the image URL, the reverse of
	 * shareToWeiboWithImageUrl's order.
	 */
	public void shareToWeiboWithContent(BaseActivity activity, String shareText, String imageUrl, boolean singleClick) {
		shareToWeiboWithImageUrl(activity, imageUrl, shareText, singleClick);
	}

	public void shareBitmapToWeiboDirect(BaseActivity activity, Bitmap bitmap, String shareText) {
		shareBitmapToWeibo(activity, bitmap, shareText);
	}

	public void shareToWeChat(BaseActivity activity, Bitmap bitmap, String description, String url, boolean toTimeline) {
		// Passes a null title, so the default title set below is used.
		shareToWeChatWithImage(activity, bitmap, null, description, url, toTimeline);
	}

	/**
	 * 微信分享
	 * 
	 * @param activity
	 * @param bitmap
	 * @param title
	 * @param description
	 * @param url
	 * @param toTimeline
	 */
	public void shareToWeChatWithImage(BaseActivity activity, Bitmap bitmap, String title, String description, String url, boolean toTimeline) {
		// With no network, this shows networkBusyMessage and returns without touching the WeChat
		// API.
		if (!DensityUtil.isNetworkAvailable(activity)) {
			if (activity instanceof BaseActivity) {
				activity.showToast(networkBusyMessage);
			}
			return;
		}

		// Registration must happen before isWXAppSupportAPI is called. isWeChatInstalled registers
		// again and shows an install prompt when WeChat is missing. An unsupported API version
		// returns silently.
		registerWeChatApp(activity);
		if (isWeChatInstalled(activity) && wxApi.isWXAppSupportAPI()) {
			if (bitmap == null) {
				// Falls back to the launcher icon when no bitmap is given.
				bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
			}

			Bitmap smallBmp = null;
			// Keeps the thumbnail within 100x100. A 64x64 bitmap is copied at its own size, and
			// createBitmap with the full bounds may return the source object itself, which is why
			// the recycle flag below compares references. A 640x480 bitmap goes through
			// BitmapUtils.scaleBitmap with 100 by 100.
			if (bitmap.getHeight() <= 100 && bitmap.getWidth() <= 100) {
				smallBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				smallBmp = BitmapUtils.scaleBitmap(bitmap, 100, 100);
			}

			WXWebpageObject webpage = new WXWebpageObject(description);
			// A null or empty url falls back to a fixed default link.
			webpage.webpageUrl = TextUtils.isEmpty(url) ? "http://www.liangyuanfang.example" : url;

			WXMediaMessage shareMessage = new WXMediaMessage();
			shareMessage.mediaObject = webpage;
			// bitmapToBytes recycles smallBmp unless it is the same object as bitmap, so smallBmp
			// must not be used after this line.
			shareMessage.thumbData = bitmapToBytes(smallBmp, smallBmp != bitmap);
			// A null or empty title falls back to a fixed default title.
			shareMessage.title = TextUtils.isEmpty(title) ? "良缘坊—结婚预定专家" : title;
			shareMessage.description = description;

			SendMessageToWX.Req request = new SendMessageToWX.Req();
			request.transaction = buildTransactionId("text");
			request.message = shareMessage;
			// toTimeline true posts to the WeChat timeline. False sends to a chat session.
			request.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			wxApi.sendReq(request);
		}
	}

	/**
	 * Creates the API object once with a null app id, then registers the fixed app id on every
	 * call.
	 */
	private void registerWeChatApp(BaseActivity activity) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(activity, null);
		}

		wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

	/**
	 * Creates the Tencent client and AuthSession together on first use. Later calls, even from
	 * other activities, keep the instances built with the first activity.
	 */
	private void initAuthSessions(BaseActivity activity) {
		if (tencent == null) {
			tencent = com.tencent.tauth.Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", activity);
			authSession = AuthSession.create("QQ_APP_ID_PLACEHOLDER", activity);
		}
	}

	/**
	 * Registers first so that wxApi is non-null, then returns the SDK's installed flag. When
	 * WeChat is missing it also toasts an install prompt.
	 */
	public boolean isWeChatInstalled(BaseActivity activity) {
		registerWeChatApp(activity);
		boolean isInstalled = wxApi.isWXAppInstalled();
		if (!isInstalled) {
			if (activity instanceof BaseActivity) {
				activity.showToast("您还未安装微信请先安装");
			} else {
				Toast.makeText(activity, "您还未安装微信请先安装", Toast.LENGTH_SHORT).show();
			}
		}
		return isInstalled;
	}

	private String buildTransactionId(String type) {
		// A null type gives just the current millisecond time. Otherwise the type is put in front
		// of it, so "text" gives "text" followed by the millis.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/*
	 * 发送短信息
	 */
	public void sendSms(BaseActivity activity, String phone, String msg) {
		// Opens an SMS app with the number and body filled in, using request code 1024 for the
		// result. Any exception, such as ActivityNotFoundException when nothing handles smsto, is
		// only printed.
		try {
			Uri uri = Uri.parse("smsto:" + phone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", msg);
			activity.startActivityForResult(intent, 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 75 is ignored. When
	 * needRecycle is true the bitmap is recycled after encoding, and the caller must not use it
	 * again.
	 */
	private byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();;
		bitmap.compress(Bitmap.CompressFormat.PNG, 75, output);

		// Recycling is safe to do only here, after compress has already written the pixels into
		// output.
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] bytes = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}

	/**
	 * Null or empty content gives a fixed placeholder page. Trimmed content starting with "<htm"
	 * in any case is returned as it is. Any other content of four or more characters is wrapped in
	 * a page with a viewport meta tag and a word-break body style, so "<p>hi</p>" is wrapped.
	 * Trimmed content shorter than four characters, such as "abc", is returned unwrapped.
	 */
	public static String wrapAsHtml(String content) {
		String html;

		if (TextUtils.isEmpty(content)) {
			html = "<html><head><title>Example</title><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" /></head><body style=\"\">无文章内容或无法正常显示</body></html>";
		} else {
			html = content.trim();
			if (html.length() >= 4 && !html.substring(0, 4).toLowerCase().equals("<htm")) {
				html = "<html><head><title>良缘坊</title><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" /></head><body style=\"word-break:break-all\">" + html + "</body></html>";
			}
		}

		return html;
	}

	public void showShareDialog(BaseActivity activity, ItemClickListener listener) {
		// Each entry is an Object[] of label, drawable resource id and action key. The list is
		// handed to SharePopup together with the caller's listener.
		List<Object[]> dataList = new ArrayList<Object[]>();
		dataList.add(new Object[] { "微信好友", R.drawable.share_weixin_selector, "weixin_friend" });
		dataList.add(new Object[] { "微信朋友圈", R.drawable.share_py_selector, "weixin_timeline" });
		dataList.add(new Object[] { "新浪微博", R.drawable.share_weibo_img, "weibo" });

		SharePopup popup = new SharePopup(activity, dataList, listener);
		popup.show();
	}

	public void showShareDialogWithFav(BaseActivity activity, ItemClickListener listener, boolean isFavored) {
		List<Object[]> dataList = new ArrayList<Object[]>();
		dataList.add(new Object[] { "微信好友", R.drawable.community_share_icon_wechat, "weixin_friend" });
		dataList.add(new Object[] { "微信朋友圈", R.drawable.community_share_icon_friends, "weixin_timeline" });
		dataList.add(new Object[] { "新浪微博", R.drawable.community_share_icon_sina, "weibo" });
		dataList.add(new Object[] { "QQ", R.drawable.community_share_icon_qq, "qq_client" });
		// The fav entry's icon depends on isFavored.
		dataList.add(new Object[] { "关注", isFavored ? R.drawable.community_share_icon_attentiond : R.drawable.community_share_icon_attention, "fav" });
		dataList.add(new Object[] { "翻页", R.drawable.community_share_icon_flip, "pagination" });

		SharePopup popup = new SharePopup(activity, dataList, listener);
		popup.show();
	}

	public void showShareDialogNoSms(BaseActivity activity, ItemClickListener listener) {
		List<Object[]> dataList = new ArrayList<Object[]>();
		dataList.add(new Object[] { "微信好友", R.drawable.community_share_icon_wechat, "weixin_friend" });
		dataList.add(new Object[] { "微信朋友圈", R.drawable.community_share_icon_friends, "weixin_timeline" });
		dataList.add(new Object[] { "新浪微博", R.drawable.community_share_icon_sina, "weibo" });
		dataList.add(new Object[] { "QQ", R.drawable.community_share_icon_qq, "qq_client" });

		SharePopup popup = new SharePopup(activity, dataList, listener);
		popup.show();
	}

	public void showShareDialogWithSms(BaseActivity activity, ItemClickListener listener) {
		List<Object[]> dataList = new ArrayList<Object[]>();
		dataList.add(new Object[] { "微信好友", R.drawable.community_share_icon_wechat, "weixin_friend" });
		dataList.add(new Object[] { "微信朋友圈", R.drawable.community_share_icon_friends, "weixin_timeline" });
		dataList.add(new Object[] { "新浪微博", R.drawable.community_share_icon_sina, "weibo" });
		dataList.add(new Object[] { "QQ", R.drawable.community_share_icon_qq, "qq_client" });
		dataList.add(new Object[] { "短信", R.drawable.duanxin_icon, "message" });

		SharePopup popup = new SharePopup(activity, dataList, listener);
		popup.show();
	}

	/**
	 * Order differs from the other dialogs: weibo comes first and qq_client last, with message and
	 * copy_link added.
	 */
	public void showShareDialogWithCopyLink(BaseActivity activity, ItemClickListener listener) {
		List<Object[]> dataList = new ArrayList<Object[]>();
		dataList.add(new Object[] { "新浪微博", R.drawable.community_share_icon_sina, "weibo" });
		dataList.add(new Object[] { "微信好友", R.drawable.community_share_icon_wechat, "weixin_friend" });
		dataList.add(new Object[] { "微信朋友圈", R.drawable.community_share_icon_friends, "weixin_timeline" });
		dataList.add(new Object[] { "短信", R.drawable.duanxin_icon, "message" });
		dataList.add(new Object[] { "复制链接", R.drawable.share_link_selector, "copy_link" });
		dataList.add(new Object[] { "QQ", R.drawable.community_share_icon_qq, "qq_client" });

		SharePopup popup = new SharePopup(activity, dataList, listener);
		popup.show();
	}

	public String appendShareTrackingParams(String url) {
		// Appends the fixed tracking query through TextSpacingUtil.appendParam.
		String param = "utm_source=SNS&utm_medium=share";
		return TextSpacingUtil.appendParam(url, param);
	}

	/**
	 * Same parameters as AdapterView.OnItemClickListener.onItemClick. It is passed on to
	 * SharePopup.
	 */
	public static interface ItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
	}

	/**
	 * Turns the Umeng post result into toasts on the activity it was created with.
	 */
	private class SharePostListener implements SocializeListeners.SnsPostListener {

		private BaseActivity activity;

		public SharePostListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity) {
			// Only 200 shows the success toast. Any code other than 200 and the three listed below
			// gets the retry message.
			if (statusCode == 200) {
				activity.showToast("分享成功");
			} else if (statusCode == 5027 || statusCode == 5028 || statusCode == 40000) {
				// no toast for these status codes
			} else {
				activity.showToast("发送失败，请重试...");
			}
		}

	}
}
