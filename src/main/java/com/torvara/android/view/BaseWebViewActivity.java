/*
 * Web page screen that loads a URL or an HTML snippet from its intent, shows load progress, and
 * shares the page. While a URL page loads, each progress tick asks the page by script for its
 * first image and, on site pages, its description; the answers fill imageUrl and shareTitle.
 * Sharing requires login first, then sends the title, description and tracking URL to the chosen
 * platform. A JsModel posted on nofity_h5_method is passed into the page.
 */
package com.torvara.android.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.webview.JsModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.webview.BaseWebView;
import com.torvara.android.widget.webview.DxlWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.BitmapUtils;
import unnamed.DataObserver;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.Logger;
import unnamed.ObserverHub;
import unnamed.ShareHelper;

/**
 * webView 基类
 */
public class BaseWebViewActivity extends BaseActivity {
	/**
	 * Description used for WeChat friend and QQ shares. It is replaced by the page's description
	 * once one has been parsed.
	 */
	public String defaultShareTitle = "良缘网罗天下结婚福利资讯";
	private String pageUrl;
	private String pageTitle;
	private String imageUrl;
	// 标志来自本站的url
	private boolean isTorvaraUrl;
	// 分享的描述
	private String shareTitle;
	/**
	 * When false, both the back key and the title's left button close the screen without walking
	 * web history.
	 */
	private boolean allowGoBack = true;
	private Bitmap shareImage = null;
	private DxlWebView webView;
	private ProgressBar progressBar;
	private DxlLoadingLayout loadingLayout;
	private DxlTitleView titleView;
	private boolean titleHidden;
	
	// 统计跳转 
	private StatModel statModel;
	/**
	 * Registered on nofity_h5_method at the end of initView and removed in onDestroy. It forwards
	 * each JsModel's text to the page's dxlAppClientNotify function.
	 */
	DataObserver h5Callback = new DataObserver() {
		@Override
		public void onChanged(Object data) {
			if(data instanceof JsModel){
				JsModel m = (JsModel) data;
				// 转义后放入 JS 单引号字符串
				String text = String.valueOf(m.toString()).replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
				// Backslashes are doubled first, so the backslashes added for quotes and line
				// breaks are not doubled again. For example, it's arrives as it\'s inside the
				// quoted argument.
				webView.loadUrl("javascript:dxlAppClientNotify('" + text + "')");
			}
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.base_webview_layout);
		setSwipeBackEnable(false);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		loadingLayout.cancleProgress();
		webView = (DxlWebView) findViewById(R.id.faq_webview);
		webView.setIgnoreBackRedirect(getIntent().getBooleanExtra("ignore_back_redirect", false));
		// A non-empty description becomes the share text and shows the share button; an empty one
		// hides the button.
		webView.setParseHtmlCallback(new BaseWebView.ParseCallback() {

			@Override
			public void onParsed(String result) {
				if (!TextUtils.isEmpty(result)) {
					shareTitle = result;
					titleView.getRightBtn1().setVisibility(View.VISIBLE);
				} else {
					titleView.getRightBtn1().setVisibility(View.GONE);
				}
			}
		});

		webView.setParseImgCallback(new BaseWebView.ParseCallback() {

			@Override
			public void onParsed(String result) {
				imageUrl = result;
			}
		});

		// The requests to the page repeat on every tick until an answer sets imageUrl or
		// shareTitle, so a page without an image or description is asked again each time.
		webView.setOnLoadProgressListener(new BaseWebView.LoadProgressListener() {
			@Override
			public void onProgress(int progress) {
				if(TextUtils.isEmpty(imageUrl)){
					requestImage();
				}
				
				if (isTorvaraUrl) {
					if (TextUtils.isEmpty(shareTitle)) {
						requestDescription();
						pageTitle = webView.getTitle();
					}
				}

				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(progress);
				}

			}
		});

		titleView = (DxlTitleView) findViewById(R.id.titleView);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		if (getIntent().hasExtra("allow_go_back")) {
			allowGoBack = getIntent().getBooleanExtra("allow_go_back", true);
		}
		
		boolean titleRightIconShow = true;
		if (getIntent().hasExtra("titleRightIconShow")) {
			titleRightIconShow = getIntent().getBooleanExtra("titleRightIconShow", true);
		}
		titleHidden = getIntent().getBooleanExtra("hiddenTitleView", false);
		if (titleHidden) {
			titleView.setVisibility(View.GONE);
		}
		
		statModel = (StatModel) getIntent().getSerializableExtra("statModel");
		
		titleView.setTitle(title);
		titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
		if (titleRightIconShow) {
			titleView.addRightImageButton1(R.drawable.hs_shoplist_icon_share, 20, 20);
		}
		
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			pageUrl = url;
			isTorvaraUrl = pageUrl.toLowerCase().contains("liangyuan");

			webView.loadUrl(pageUrl);
		} else if (!TextUtils.isEmpty(data)) {
			String html = ShareHelper.wrapAsHtml(data);
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		} else {
			Logger.log("webview", "url or data must be initialized");
		}

		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

			@Override
			public boolean onLeftClick() {
				if (!allowGoBack) {
					finishActivity();
					return true;
				}

				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finishActivity();
				}

				return true;
			}

			@Override
			public void onRightClick1() {
				// Sharing is offered only to a logged-in user, and only for URL pages.
				LoginManager.login(BaseWebViewActivity.this, new LoginStatusListener() {

					@Override
					public void onResult(boolean logined) {
						if (logined && pageUrl != null) {
							showShareDialog();
						}
					}

					@Override
					public void onFailure() {
					}
				});
			}

			@Override
			public void onRightClick2() {
			}
		});

		// 注册H5调用接口
		ObserverHub.getInstance("nofity_h5_method").addObserver(h5Callback);
	}

	/**
	 * Runs a script that passes the content of the first element named description to the page's
	 * android bridge. It does nothing until a URL page has set pageUrl.
	 */
	private void requestDescription() {
		if (webView != null && pageUrl != null) {
			webView.loadUrl("javascript:window.android.parseHtmlData(document.getElementsByName('description')[0].content)");
		}
	}

	private void requestImage() {
		if (webView != null && pageUrl != null) {
			webView.loadUrl("javascript:window.android.parseImgData(document.getElementsByTagName('img')[0].src)");
		}
	}

	private void showShareDialog() {
		ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The platform is taken from the tag of the clicked item's view, converted to a
				// string.
				String shareType = String.valueOf(view.getTag());
				share(shareType);
			}
		});
	}

	/**
	 * Without a parsed image URL, the app icon is used as the share image. Otherwise the image is
	 * loaded first, and sharing runs only once loading completes.
	 */
	protected void share(String shareType) {
		if(TextUtils.isEmpty(imageUrl)){
			try {
				shareImage = BitmapUtils.compress(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), 100);
				shareToPlatform(shareType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					shareImage = loadedImage;
					shareToPlatform(shareType);
				}
			});
		}
	}
	
	/**
	 * Nothing is shared when appending the tracking parameters gives an empty URL. The title is
	 * shortened in place, so later shares keep the shorter form; for example, Spring Fair-Home
	 * becomes Spring Fair.
	 */
	private void shareToPlatform(String shareType) {
		String url = ShareHelper.getInstance().appendShareTrackingParams(pageUrl);
		if (!TextUtils.isEmpty(url)) {
			// 只保留标题中第一个 '-' 之前的部分
			if (!TextUtils.isEmpty(pageTitle)) {
				int index = pageTitle.indexOf("-");
				if (index >= 0) {
					pageTitle = pageTitle.substring(0, index);
				}
			}
			
			if(!TextUtils.isEmpty(shareTitle)){
				defaultShareTitle = shareTitle;
			}
			
			// Friend shares use the title plus the description, timeline shares use the title for
			// both, QQ takes the image URL instead of the bitmap, and Weibo gets one text of
			// title, fixed promotion text and URL. Any other type does nothing.
			if (shareType.equals("weixin_friend")) {
				ShareHelper.getInstance().shareToWeChatWithImage(this, shareImage, pageTitle, defaultShareTitle, url, false);
			} else if (shareType.equals("weixin_timeline")) {
				ShareHelper.getInstance().shareToWeChatWithImage(this, shareImage, pageTitle, pageTitle, url, true);
			} else if (shareType.equals("qq_client")) {
				ShareHelper.getInstance().shareToQzone(this, pageTitle, defaultShareTitle, url, imageUrl);
			} else if (shareType.equals("weibo")) {
				ShareHelper.getInstance().shareBitmapToWeiboDirect(this, shareImage, pageTitle + "在@良缘" + "  " + "您能享受各种结婚福利，您能掌握最全的婚嫁资讯，99%的新人都会从这里淘婚品！" + url);
			}
		}
	}

	/**
	 * Only the back key is handled here. When going back is forbidden it closes the screen;
	 * otherwise it steps back in web history and falls through to the base class when there is
	 * none.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean result = false;
		if (!allowGoBack) {
			finishActivity();
			return true;
		}

		if (webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {

		// Unregistering before the web view is destroyed means a later notification no longer
		// reaches it.
		if (h5Callback != null) {
			ObserverHub.getInstance("nofity_h5_method").removeObserver(h5Callback);
		}

		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Picks the analytics screen name in this order: the intent's StatModel, then its statString
	 * extra, else the class name.
	 */
	@Override
	public Object initAnalyticsScreenName() {
		if(statModel != null) {
			Logger.debug("mStatModel" + statModel.toString());
			return statModel;
		}
		
		if(!TextUtils.isEmpty(getIntent().getStringExtra("statString"))){
			return getIntent().getStringExtra("statString");
		}
		
		return "BaseWebViewActivity";
	}

	/**
	 * Passes a file chooser result to the web view's upload handler when the request code matches
	 * and a handler exists. The base class still receives every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BaseWebView.FILE_SELECTED && webView.mUploadHandler != null) {
			webView.mUploadHandler.onActivityResult(resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
