/*
 * A WebView subclass that sets up script, storage, caching and a custom user agent, adds app,
 * tracking and user query parameters to the URLs it loads, and exposes itself to page script under
 * the name "android". Page script calls callBack to ask for login data; the answer goes back as a
 * "javascript:" URL run through callJavascript on the UI thread. Page script can also call
 * parseHtmlData and parseImgData to hand content to registered callbacks. The inner WebViewClient
 * sends clicked links to dialer, external, thread-detail or deep-link activities, and the chrome
 * client forwards progress, alerts and file chooser requests. UploadHandler starts its intents
 * with request code FILE_SELECTED, so the host Activity must pass that result to
 * mUploadHandler.onActivityResult.
 */
package com.torvara.android.widget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseApplication;
import com.torvara.android.view.social.ThreadDetailActivity;
import com.torvara.library.PageController;

import java.io.File;

import unnamed.AppChannel;
import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.DeepLinkRouter;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.PreferenceStore;

public class BaseWebView extends WebView {
    /**
     * Cast to Activity for uploads, to PageController for deep links and to BaseActivity for
     * alerts, so the features that work depend on the host.
     */
    protected Context mContext;
    /**
     * Request code for every upload intent; the host activity matches it to route the result back
     * to mUploadHandler.
     */
    public static final int FILE_SELECTED = 4;
    public static final String IGNORE_BACK_REDIRECT = "ignore_back_redirect";

    protected PageFinishedListener onPageFinishedLisener;
    protected LoadProgressListener onLoadProgressListener;
    /**
     * Replaced with a new handler on each file chooser request and null until the first one.
     */
    public UploadHandler mUploadHandler;
    /**
     * When true, ordinary links return false from shouldOverrideUrlLoading, so the WebView loads
     * them itself and no parameters are added.
     */
    private boolean ignoreBackRedirect;
    private String parseTag;

    public BaseWebView(Context context) {
        super(context);
        this.mContext = context;
        initializeOptions();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initializeOptions();
    }

    private void initializeOptions() {
        setBackgroundColor(Color.parseColor("#f0f0f0"));
        // Only methods marked with JavascriptInterface, such as callBack and the two parse
        // methods, can be called from page script on current platforms.
        addJavascriptInterface(BaseWebView.this, "android");
        WebSettings settings = getSettings();

        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes, an 8 MiB cap for the application cache in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new BaseWebViewClient());
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setWebChromeClient(new MyWebChromeClient());
        // The default agent gets a space and four '#'-joined parts, e.g. "<default> P#T#A#D" for
        // platform, tag, app tag and detail.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + AppChannel.getPlatform() + "#" + DatabaseManager.getUserAgentTag() + "#" + AppChannel.getAppTag() + "#" + DatabaseManager.getUserAgentDetail());

        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    public void loadUrl(String url) {

        String platfromSuffix;
        if (!url.contains("?")) {
            platfromSuffix = "?isapp=1" + "&platform=" + AppChannel.getPlatform();
        } else {
            platfromSuffix = "&isapp=1" + "&platform=" + AppChannel.getPlatform();
        }
        // The platform suffix is skipped when the URL already ends with it.
        if (!url.startsWith("file:///android_asset") && !url.startsWith("javascript") && !url.endsWith(platfromSuffix)) {
            url = url + platfromSuffix;
        }
        String urlSuffix;
        // Checked again after the first pass, so a URL that just got "?isapp=1" now joins the utm
        // part with '&'.
        if (!url.contains("?")) {
            urlSuffix = "?utm_source=APP&utm_medium=Android&utm_campaign=" + AppChannel.getCampaign() + "&utm_content=" + AppConfig.getUtmContent();
        } else {
            urlSuffix = "&utm_source=APP&utm_medium=Android&utm_campaign=" + AppChannel.getCampaign() + "&utm_content=" + AppConfig.getUtmContent();
        }
        if (url.startsWith("file:///android_asset") || url.startsWith("javascript") || url.endsWith(urlSuffix)) {
            super.loadUrl(appendUserLine(url));
        } else {
            super.loadUrl(appendUserLine(url + urlSuffix));
        }
    }

    /**
     * Only URLs that start with this exact host prefix get the URL-encoded user id. A '?' after
     * index 0 picks '&' as the separator.
     */
    private String appendUserLine(String url) {
        if (url.startsWith("http://m.wedapp.example/")) {
            return url + (url.indexOf("?") > 0 ? "&user_line=" + Uri.encode(LoginManager.getUserId()) : "?user_line=" + Uri.encode(LoginManager.getUserId()));
        }
        return url;
    }

    @JavascriptInterface
    public void callBack(String value,final String callback) {
        if ("getIdMobileCity".equals(value)) {
            getMobileAndUserId(true, false, callback);
        } else if ("login".equals(value)) {
            getMobileAndUserId(true, true, callback);
        } else if ("register".equals(value)) {
            getMobileAndUserId(false, true, callback);
        } else if ("getMobile".equals(value)) {
            getMobileAndUserId(true, true, callback);
        }
    }

    /**
     * The page function is called only from onResult, with userId, the encrypted account and the
     * current city's short name, each in single quotes. This happens whether isLogin is true or
     * false. onFailure is empty, so the page gets no callback on failure.
     */
    private void getMobileAndUserId(final boolean checkLogin,final boolean showDialog,final String callback){
        LoginManager.login(mContext, new LoginStatusListener(){
            @Override
            public void onResult(boolean isLogin) {

                String mobile = LoginManager.getEncryptedAccount();
                String userId = LoginManager.getUserId();

                callJavascript("javascript:" + callback + "('" + userId + "','" + mobile + "','" + AppConfig.getCurrentCity().getShortName() + "')");
            }

            @Override
            public void onFailure() {

            }
        },checkLogin);
    }

    public void callJavascript(final String javascript) {
        // Script-interface calls arrive off the UI thread, and WebView must be driven from the UI
        // thread, so loading is posted to this view's handler.
        post(new Runnable() {
            @Override
            public void run() {
                BaseWebView.this.loadUrl(javascript);
            }
        });
    }

    public boolean isIgnoreBackRedirect() {
        return ignoreBackRedirect;
    }

    public void setIgnoreBackRedirect(boolean ignoreBackRedirect) {
        this.ignoreBackRedirect = ignoreBackRedirect;
    }

    public PageFinishedListener getOnPageFinishedLisener() {

        return onPageFinishedLisener;
    }

    public void setOnPageFinishedLisener(PageFinishedListener onPageFinishedLisener) {
        this.onPageFinishedLisener = onPageFinishedLisener;
    }


    public LoadProgressListener getOnLoadProgressListener() {
        return onLoadProgressListener;
    }

    public void setOnLoadProgressListener(LoadProgressListener onLoadProgressListener) {
        this.onLoadProgressListener = onLoadProgressListener;
    }

    private ParseCallback parseHtmlCallback;
    private ParseCallback parseImgCallback;
    public ParseCallback getParseHtmlCallback() {
        return parseHtmlCallback;
    }

    public void setParseImgCallback(ParseCallback parseImgCallback) {
        this.parseImgCallback = parseImgCallback;
    }

    public void setParseHtmlCallback(ParseCallback parseHtmlCallback) {
        this.parseHtmlCallback = parseHtmlCallback;
    }

    @JavascriptInterface
    public void parseHtmlData(String html) {
        if (parseHtmlCallback != null) {
            parseHtmlCallback.onParsed(html);
        }
    }

    @JavascriptInterface
    public void parseImgData(String html) {
        if (parseImgCallback != null) {
            parseImgCallback.onParsed(html);
        }
    }

    private class BaseWebViewClient extends WebViewClient {
        /**
         * Returns true for every handled case, so the WebView doesn't load the link itself.
         * Ordinary links are loaded again through the view so the query parameters are added. The
         * only false return is the ignoreBackRedirect case.
         */
        public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
            boolean override = false;
            // Taken before the URL is examined; EMAIL_TYPE means the touched element was an email
            // link, so it opens with ACTION_VIEW.
            HitTestResult result = mWebView.getHitTestResult();
            // user_line is added before routing, so every branch below, including the intents,
            // sees it.
            url = appendUserLine(url);
            try {
                if (isExternalScheme(url)) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (result != null && result.getType() == WebView.HitTestResult.EMAIL_TYPE) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (url.startsWith("taobao")
                        || url.startsWith("tmall")) {
                    return true;
                } else if (url.contains("//bbs.wedapp.example/thread-")) {
                    // Takes the text after the thread marker up to the first '-'. E.g.
                    // ".../thread-123-1-1.html" gives "123-1-1.html" and then tid "123". Without a
                    // '-', substring throws, and the catch below still returns true.
                    String tid = url.substring(url.indexOf("//bbs.wedapp.example/thread-") + "//bbs.wedapp.example/thread-".length());
                    tid = tid.substring(0, tid.indexOf("-"));
                    Intent intent = new Intent(mContext, ThreadDetailActivity.class);
                    intent.putExtra("tid", tid);
                    mContext.startActivity(intent);
                    return true;
                } else if (url.startsWith("wedapp:")) {
                    // Deep links are routed only when the host is a PageController; otherwise
                    // nothing happens, but true is still returned. "close=1" anywhere in the URL
                    // finishes the page after routing.
                    if (mContext instanceof PageController) {
                        DeepLinkRouter.openUri(((PageController) mContext), mContext, Uri.parse(url), null);
                        if (url.contains("close=1")) {
                            ((PageController) mContext).finishActivity();
                        }
                    }
                } else {
                    if (ignoreBackRedirect) {
                        return override;
                    }
                    // Loads through the view this client is attached to, so BaseWebView.loadUrl
                    // adds its parameters.
                    mWebView.loadUrl(url);
                }
            } catch (Exception e) {
                // A failed startActivity, such as when no app handles the scheme, is logged here
                // and the link is still reported as handled.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fired on each onPageFinished callback, including for frames and redirects, without
            // the URL.
            if (onPageFinishedLisener != null) {
                onPageFinishedLisener.onFinished();
            }
        }

        private boolean isExternalScheme(String url) {
            // These prefixes are handed to other apps through ACTION_VIEW instead of being loaded
            // here.
            return (url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("itpc://"));
        }

    }

    /**
     * Holds one pending upload: the page's callback, the camera output path and whether the
     * fallback chooser was started. It lives until the host forwards the activity result.
     */
    public class UploadHandler {

        private boolean valueReceived;

        private String cameraPhotoPath;

        private ValueCallback<Uri> uploadMessage;

        /**
         * Set when the first intent had no handler and the generic chooser was started instead.
         */
        private boolean fallbackRequested;

        public void onActivityResult(int resultCode, Intent data) {
            // A cancel while the fallback is pending only clears the flag; the upload callback is
            // not called here.
            if (resultCode == Activity.RESULT_CANCELED && fallbackRequested) {
                // The chooser was cancelled while the fallback chooser was pending
                fallbackRequested = false;
            } else {
                boolean resultOK = resultCode == Activity.RESULT_OK;
                // data.getData() is read only when the result is OK; a cancel leaves result null.
                Uri result = (data != null && resultOK) ? data.getData() : null;
                // Camera capture with EXTRA_OUTPUT returns no data Intent. The photo is then taken
                // from cameraPhotoPath, and the scan broadcast adds it to the media store.
                if (result == null && data == null && resultOK) {
                    File cameraFile = new File(cameraPhotoPath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        ((Activity) mContext).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                // A null value reports a cancelled or empty pick to the page's file input.
                uploadMessage.onReceiveValue(result);
                valueReceived = true;
                fallbackRequested = false;
            }
        }

        public void handleFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (uploadMessage == null) {
                uploadMessage = uploadMsg;
                String[] types = acceptType.split(";");
                String mimeType = types[0];
                String mediaSource = "filesystem";
                // accept=value;capture=value
                if (capture.length() > 0) {
                    mediaSource = capture;
                }
                if (capture.equals("filesystem")) {
                    for (String ex : types) {
                        String[] param = ex.split("=");
                        if (param.length == 2) {
                            if ("capture".equals(param[0])) {
                                mediaSource = param[1];
                            }
                        }
                    }
                }

                // Cleared so a path left from an earlier call isn't read; each image capture
                // intent sets a new one.
                cameraPhotoPath = null;
                if (mimeType.equals("image/*")) {
                    if (mediaSource.equals("camera")) {
                        Intent intent = createImageCaptureIntent();
                        startFileActivity(intent);
                    } else {
                        // The chooser lists the capture app as an initial option, with the content
                        // picker for that type as its main intent.
                        Intent intent = buildChooserIntent(createImageCaptureIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
                        startFileActivity(intent);
                    }
                } else if (mimeType.equals("video/*")) {
                    if (mediaSource.equals("camcorder")) {
                        startFileActivity(createVideoCaptureIntent());
                    } else {
                        Intent intent = buildChooserIntent(createVideoCaptureIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
                        startFileActivity(intent);
                    }
                } else if (mimeType.equals("audio/*")) {
                    if (mediaSource.equals("microphone")) {
                        startFileActivity(createAudioCaptureIntent());
                    } else {
                        Intent intent = buildChooserIntent(createAudioCaptureIntent());
                        intent.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
                        startFileActivity(intent);
                    }
                } else {
                    // Any other or empty type gets the generic picker, which also offers all three
                    // capture apps.
                    Intent intent = createContentChooserIntent();
                    startFileActivity(intent);
                }
            }
        }

        /**
         * Tries the given intent, then the generic chooser with fallbackRequested set, and shows a
         * toast only when neither has a handler.
         */
        private void startFileActivity(Intent intent) {
            try {
                ((Activity) mContext).startActivityForResult(intent, FILE_SELECTED);
            } catch (ActivityNotFoundException e) {
                try {
                    fallbackRequested = true;
                    ((Activity) mContext).startActivityForResult(createContentChooserIntent(), FILE_SELECTED);
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(((Activity) mContext), "File uploads are disabled.", Toast.LENGTH_LONG).show();
                }
            }
        }

        private Intent createContentChooserIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            Intent chooser = buildChooserIntent(
                    createImageCaptureIntent(),
                    createVideoCaptureIntent(),
                    createAudioCaptureIntent()
            );
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            return chooser;
        }

        private Intent buildChooserIntent(Intent... initialIntents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
            chooser.putExtra(Intent.EXTRA_TITLE, "Choose file for upload");
            return chooser;
        }

        private Intent createContentIntent(String type) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            return intent;
        }

        /**
         * Each call makes a new timestamped path, e.g. ".../DCIM/browser-photos/<millis>.jpg", and
         * asks the camera to write the full image there.
         */
        private Intent createImageCaptureIntent() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final File imageStorageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            File mediaFile = new File(imageStorageDir.getAbsolutePath() + File.separator + "browser-photos");
            mediaFile.mkdirs();
            cameraPhotoPath = mediaFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
            return intent;
        }

        private Intent createVideoCaptureIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        private Intent createAudioCaptureIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

    }


    private class MyWebChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // The accept type passed on is empty and capture is "filesystem", so the request
            // reaches the generic picker branch.
            openFileChooser(uploadMsg, "", "filesystem");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // A new handler for each request drops any pending callback and camera path from the
            // previous one.
            mUploadHandler = new UploadHandler();
            mUploadHandler.handleFileChooser(uploadMsg, acceptType, capture);
        }

        public void onProgressChanged(WebView view, int newProgress) {
            // Listeners get the same value the WebView reports, from 0 to 100, before the default
            // handling.
            if (onLoadProgressListener != null) {
                onLoadProgressListener.onProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Only BaseActivity hosts show the dialog. true is returned in every case, so the
            // WebView never shows its own alert.
            if (mContext instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                // It can't be cancelled, so the only way out is OK, which confirms the result and
                // lets the page's blocked alert call return.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
            return true;
        }

    }

    public static void syncLoginCookie() {

        // Reads the stored cookie string, e.g. "a=1;b=2", and splits it on ';' into "a=1" and
        // "b=2". Each part is set on its own after every existing cookie is cleared.
        String str = PreferenceStore.getInstance().getString("login_cookie", "");
        String[] cookies = str.split(";");
        if (cookies == null || cookies.length == 0) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        Log.e("cookie_sync", "--------------同步cookie，同步的cookie是  ");
        // On API 21 and later, removeAllCookies runs asynchronously with no callback. Older
        // versions create the CookieSyncManager before using the synchronous removeAllCookie.
        if(Build.VERSION.SDK_INT >= 21){
            cookieManager.removeAllCookies(null);
        }else {
            CookieSyncManager.createInstance(BaseApplication.getInstance2());
            cookieManager.removeAllCookie();
        }
        for (String cookie : cookies) {
            // The leading dot in the domain makes the cookie cover the domain's subdomains too.
            cookieManager.setCookie(".wedapp.example", cookie);
        }
    }

    public static interface PageFinishedListener {
        void onFinished();
    }

    public static interface LoadProgressListener {
        /**
         * Gets the progress from onProgressChanged, from 0 to 100.
         */
        void onProgress(int process);
    }

    public static interface ParseCallback {
        /**
         * Gets the raw string passed from page script to parseHtmlData or parseImgData.
         */
        void onParsed(String content);
    }
}
