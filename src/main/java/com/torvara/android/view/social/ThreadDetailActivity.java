/*
 * Shows one forum thread: it fetches the thread's JSON with ApiRequest.getThreadDetail, keeps the
 * raw body in threadResponse, and loads a local HTML page into the WebView. That page's script
 * then calls back through ForumListener, and onPostInfo hands it the stored JSON through
 * appCallback.readInfo. Page state (currentPage, lastLoadedPage, pageChanging, authorOnly) is
 * shared by loadThread, the page picker, swipe refresh and PageWebViewClient, which records the
 * page once rendering finishes. Reply, like, favorite and share first go through
 * LoginManager.login; when the listener reports isAuto false, reply, like and favorite reload the
 * thread instead of going on. A reply screen opened for result code 1 leads, on RESULT_OK, to
 * loadThread(1), which pushes the fresh response to the page's reply callback.
 */
package com.torvara.android.view.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlEmojiDisplayView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.android.widget.webview.DxlWebViewForum;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.Analytics;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.OptionPicker;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;

public class ThreadDetailActivity extends BaseActivity {

    private DxlWebViewForum webView;
    private LinearLayout replyPanel;
    private EditText replyEdit;
    private TextView replySend;
    private InputMethodManager inputMethodManager;
    /**
     * Taken from the "tid" intent extra or, failing that, from the "tid" query parameter of the
     * intent's data URI.
     */
    private String threadId;
    /**
     * Starts from the "fid" extra and is overwritten by the "fid" of each full (type 0) detail
     * response.
     */
    private String forumId;
    /**
     * Raw "firstImage" string from the last full load; passed as the image address for the QQ
     * share, and empty until a full load sets it.
     */
    private String firstImageUrl = "";
    /**
     * Title of the rendered page, captured in onPageFinished; share cuts it at the first "-" and
     * writes the shortened value back here.
     */
    private String pageTitle;
    /**
     * Sent as the last argument of getThreadDetail. It is set true when jumping to a page other
     * than 1 and cleared once a page finishes rendering.
     */
    private boolean pageChanging;
    private Button showAuthorButton;
    /**
     * Author id from the thread JSON; sent as a filter only while authorOnly is true.
     */
    private String authorId;
    private ImageButton moreButton;
    /**
     * One-based page being requested; the page picker's selected index is always kept at
     * currentPage - 1.
     */
    private int currentPage = 1;
    private DxlLoadingLayout loadingLayout;
    /**
     * Raw body of the most recent detail response. It is injected into page script as a JavaScript
     * literal, and share clicks are ignored while it is empty.
     */
    private String threadResponse;
    private LinearLayout emojiContainer;
    private CheckBox emojiKeyboardToggle;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout shareLayout;
    private FrameLayout rootLayout;
    /**
     * Page number recorded when the WebView last finished loading; swipe refresh steps back one
     * page from this value.
     */
    private int lastLoadedPage = 1;

    private OptionPicker<Integer> pagePicker;
    
    boolean emojiPanelClosed;
    /**
     * Name of the page-script function that receives the response after a reply (loadThread type
     * 1).
     */
    private String replyCallbackName = "appCallback.replyCb";
    /**
     * True when the response's "is_favorite" equals "1"; favorite results update it and the share
     * dialog is shown with it.
     */
    private boolean isFavorite;
    private String threadSubject = "";
    /**
     * Filled asynchronously by the image loader from the thread's first image; share falls back to
     * a bundled icon while it is null.
     */
    Bitmap shareBitmap = null;
    ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
    private String firstPostId;
    private boolean authorOnly = false;
    /**
     * Created on the thread that builds the activity; used for the short delayed UI updates below.
     */
    private Handler handler = new Handler();

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_SheQu_Detail);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.sns_thread_detail);

        webView = (DxlWebViewForum) findViewById(R.id.webView);
        replyPanel = (LinearLayout) findViewById(R.id.reply_panel);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        // With touch-mode focus off, a tap on the field is delivered as a click, so it runs
        // onReplyThread instead of opening the keyboard here.
        replyEdit.setFocusableInTouchMode(false);
        replyEdit.setHint("");
        replySend = (TextView) findViewById(R.id.reply_send);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        moreButton = (ImageButton) findViewById(R.id.thread_more);
        rootLayout = (FrameLayout) findViewById(R.id.layout);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        showAuthorButton = (Button) findViewById(R.id.show_author);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);

        DxlEmojiDisplayView emojiDisplayView = (DxlEmojiDisplayView) findViewById(R.id.emoteInputView);
        emojiDisplayView.setEditText(replyEdit);

        // Input into the reply field is capped at 500; going past the cap only shows a toast.
        emojiDisplayView.setMaxTextSize(500);
        emojiDisplayView.setOnTextSizeOverflowListener(new DxlEmojiDisplayView.OnTextSizeOverflowListener() {
            @Override
            public void onOverflow() {
                showToast(R.string.text_max_500);
            }
        });

        webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Giving focus to the thread content closes an open emoji panel.
                    hideEmojiPanel();
                }
            }
        });

        webView.setWebViewClient(new PageWebViewClient());

        // Size the emoji panel to the height of the soft keyboard
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Keeps the emoji panel the same height as the soft keyboard. The callback uses
            // emojiContainer, which is only assigned further down, so it depends on no layout pass
            // running before that assignment.
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);

                // Keyboard height is the root view height minus the bottom of the visible frame:
                // for example, a 1920 px root with the visible frame ending at 1200 gives 720 px.
                // Only positive values are applied, so the last measured height stays after the
                // keyboard closes.
                keyboardHeight = rootLayout.getRootView().getHeight() - r.bottom;
                if (keyboardHeight > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emojiContainer.getLayoutParams();
                    lp.height = keyboardHeight;
                    emojiContainer.setLayoutParams(lp);
                }
            }
        });

        replyEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onReplyThread(v);
            }
        });

        emojiContainer = (LinearLayout) findViewById(R.id.emojiContainer);
        emojiKeyboardToggle = (CheckBox) findViewById(R.id.emoji_keyboard);
        emojiKeyboardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change of the emoji/keyboard toggle, on or off, goes through the same
                // login-then-reply path as tapping the field.
                onReplyThread(emojiKeyboardToggle);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share does nothing until at least one detail response has been stored.
                if (!TextUtils.isEmpty(threadResponse)) {
                    share(v);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        threadId = getIntent().getStringExtra("tid");
        if (TextUtils.isEmpty(threadId)) {
            Uri data = getIntent().getData();
            if (data != null) {
                threadId = data.getQueryParameter("tid");
            }
        }
        forumId = getIntent().getStringExtra("fid");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        replySend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onReplyThread(v);
            }
        });

        webView.setForumListener(new DxlWebViewForum.ForumListener() {
            // Time of the last accepted big-image tap, used to throttle opening the image viewer.
            long lastClickTime = 0;

            @Override
            public void onPostInfo() {
                // Called by the page script once it is ready. It passes the stored JSON as the
                // argument of readInfo, then hides the progress view 200 ms later.
                webView.callJavascript("javascript:appCallback.readInfo(" + threadResponse
                        + ")");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingLayout.cancleProgress();
                    }
                }, 200);
            }

            @Override
            public void onReply(final String tid, final String username, final String dateline, final String quote_message, final String pid, final String fid) {
                // Moved onto the UI thread so that login and any activity launch run there,
                // whatever thread delivers the listener call.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.login(ThreadDetailActivity.this,
                                new LoginStatusListener() {

                                    @Override
                                    public void onResult(boolean isAuto) {
                                        // When isAuto is false the thread is reloaded and no reply
                                        // screen opens; like and favorite follow the same rule.
                                        if (!isAuto) {
                                            reloadThread();
                                            return;
                                        }

                                        // Details of the tapped post become intent extras for the
                                        // reply screen, so the reply quotes that post.
                                        Map<String, String> extra = new HashMap<String, String>();
                                        
                                        extra.put("key_reply_pid", pid);
                                        extra.put("key_reply_username", username);
                                        extra.put("key_reply_quote_message", quote_message);
                                        extra.put("key_reply_dateline", dateline);

                                        startReply(extra);
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                }, true);
                    }
                });

            }

            @Override
            public void onBigImage(int currentItem, ArrayList<String> imageUrls) {
                long curTime = System.currentTimeMillis();

                // Taps less than 1000 ms after the last accepted one are dropped. For example,
                // with an accepted tap at t=5000, a tap at t=5600 is ignored and one at t=6000
                // opens the viewer.
                if (curTime - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent(getApplicationContext(), SimpleImageActivity.class);
                    // The viewer gets the image addresses with their query strings removed,
                    // starting at the tapped index.
                    intent.putStringArrayListExtra("urls", stripUrlQueries(imageUrls));
                    intent.putExtra("startIndex", currentItem);
                    jumpActivity(intent);
                }
            }

            @Override
            public void onPagination() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The page is advanced before the request, so loadThread(2) fetches the
                        // next page and hands it to appCallback.pagination without reloading the
                        // HTML or showing progress.
                        currentPage++;
                        loadThread(2);
                    }
                });
            }

            @Override
            public void onRecommend() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeThread("recommend", null);
                    }
                });
            }

            @Override
            public void onPostReview(final String pid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeThread("postreview", pid);
                    }
                });
            }

        });

        swipeContainer.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // On page 1 nothing is fetched, and the spinner is simply hidden after 800 ms.
                if (currentPage == 1) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            swipeContainer.setRefreshing(false);
                        }
                    }, 800);
                } else {
                    // Otherwise the view steps back one page from the last rendered one and does a
                    // full reload. For example, lastLoadedPage 4 gives currentPage 3 with
                    // pageChanging true, while lastLoadedPage 2 gives page 1 with pageChanging
                    // false.
                    if (lastLoadedPage > 1) {
                        currentPage = lastLoadedPage - 1;
                    } else {
                        currentPage = 1;
                    }
                    pageChanging = (currentPage != 1);
                    reloadThread();
                }
            }
        });

        showAuthorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling the author filter always restarts at page 1 and does a full reload,
                // which sends authorId only while the filter is on.
                currentPage = 1;
                authorOnly = !authorOnly;

                if (authorOnly) {
                    Analytics.onEvent(ThreadDetailActivity.this, "新人说",
                            "XinRenShuo_LouZhu", "只看楼主");
                }

                loadThread(0);

                // The button's background and text colour show whether the filter is on.
                showAuthorButton.setBackgroundResource(authorOnly ? R.drawable.shape_hotel_btn_333333
                        : R.drawable.sns_thread_show_author_dash_gay);
                showAuthorButton.setTextColor(authorOnly ? getResources().getColor(
                        R.color.background_light) : getResources().getColor(R.color.gray));
            }
        });

        // The picker has to exist before the first load, because the response handler sets its
        // options and selection.
        initPagePicker();

        reloadThread();
    }

    private void initPagePicker() {
        pagePicker = new OptionPicker<Integer>(new OptionPicker.Builder(this,
                new OptionPicker.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // option1 is zero-based, so choosing index 2 loads page 3. Choosing the
                        // page already shown does nothing.
                        if (option1 + 1 != currentPage) {
                            pageChanging = true;
                            currentPage = option1 + 1;
                            loadThread(0);
                        }
                    }
                }));
    }

    public void reloadThread() {
        loadThread(0);
    }

    /**
     * type 0 is a full load: it shows the loading view, builds the request with default
     * RequestOptions, parses thread metadata and reloads the HTML. type 1 (after a reply) and type
     * 2 (next page) skip the loading view and only pass the response to page script.
     */
    public void loadThread(final int type) {
        ApiRequest threadRequest;
        if (type == 0) {
            threadRequest = new ApiRequest(new RequestOptions.Builder().build());
        } else {
            threadRequest = new ApiRequest();
        }

        if (type == 0) {
            loadingLayout.showProgress();
        }

        threadRequest.getThreadDetail(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object body) {
                swipeContainer.setRefreshing(false);
                // The response is stored before it is checked, so later script callbacks and the
                // share guard see it.
                threadResponse = String.valueOf(body);

                try {
                    JSONObject json = new JSONObject(threadResponse);
                    json = json.optJSONObject("Variables");
                    json = json.optJSONObject("thread");
                    // An empty "tid" under Variables.thread shows a toast and closes the screen.
                    // If parsing throws, the stack trace is printed and handling carries on with
                    // the chosen type.
                    if (TextUtils.isEmpty(json.optString("tid"))) {
                        showToast("请求异常");
                        finishActivity();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (type) {
                    case 0:
                        try {
                            JSONObject dataObj = new JSONObject(threadResponse);
                            dataObj = dataObj.optJSONObject("Variables");
                            JSONArray postList = dataObj.optJSONArray("postlist");
                            
                            // Only a literal "1" counts as favorited.
                            isFavorite = "1".equals(dataObj.optString("is_favorite"));

                            forumId = dataObj.optString("fid");
                            
                            JSONObject threadObject = dataObj.optJSONObject("thread");
                            threadSubject = threadObject.optString("subject");
                            authorId = threadObject.optString("authorid");
                            
                            final String imageUrl = threadObject.optString("firstImage");
                            firstImageUrl = imageUrl;
                            
                            // The image is fetched only when firstImage is non-empty.
                            // Html.fromHtml first decodes HTML entities in it, for example "&amp;"
                            // becomes "&".
                            if (!"".equals(imageUrl)) {
                                String decodeUrl = Html.fromHtml(imageUrl).toString();
                                ImageLoader.getInstance().loadImage(decodeUrl, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        // A failed or cancelled load clears any bitmap from an
                                        // earlier load, so share uses the default icon.
                                        shareBitmap = null;
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        shareBitmap = loadedImage;
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        shareBitmap = null;
                                    }
                                });
                            }
                            
                            // If postlist is missing, this throws and lands in the catch, which
                            // skips pagination but still loads the HTML.
                            JSONObject firstPost = postList.optJSONObject(0);
                            firstPostId = firstPost.optString("pid");

                            String replies = threadObject.optString("replies");
                            String ppp = dataObj.optString("ppp");
                            // replies is the reply count and ppp the posts per page, used to build
                            // the page list.
                            buildPagination(replies, ppp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The HTML is reloaded even when metadata parsing failed, and the page
                        // then asks for the data through onPostInfo.
                        loadPostHtml();
                        break;
                    case 1:
                        webView.callJavascript("javascript:" + replyCallbackName + "("
                                + threadResponse + ")");
                        break;
                    case 2:
                        webView.callJavascript("javascript:appCallback.pagination("
                                + threadResponse + ")");
                        break;
                }

                // The picker selection follows currentPage after every successful response,
                // whatever the type.
                pagePicker.setSelectedOption(currentPage - 1);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                swipeContainer.setRefreshing(false);
                // On error the stored response is left as it was and a load-failure view is shown.
                loadingLayout.showErrorLoadFail();
            }
        }, threadId, currentPage, (authorOnly ? authorId : null), pageChanging);
    }

    public void loadPostHtml() {
        // Bundled page whose script renders the thread from the JSON delivered in onPostInfo.
        webView.loadUrl("file:///android_asset/dev_html/post/1503.html");
    }

    public void refreshAfterReply() {
        loadThread(1);
    }

    public void onReplyThread(View v) {
        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isAuto) {
                if (!isAuto) {
                    reloadThread();
                    return;
                }

                // A null extra map opens a plain reply to the thread with no quoted post.
                startReply((Map<String, String>) null);
            }

            @Override
            public void onFailure() {
                showToast("社区登陆失败");
            }
        }, true);
    }

    private void startReply(Map<String, String> extra) {
        Analytics.onEvent(ThreadDetailActivity.this, "新人说",
                "XinRenShuo_New_DianPin", "发布_点评");
        Intent intent = new Intent(this, SubjectReplyActivity.class);
        
        intent.putExtra("tid", threadId);
        intent.putExtra("fid", forumId);
        // tid, fid and isReply are always sent; quoted-post keys are added only when the map is
        // non-null.
        intent.putExtra("isReply", true);

        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // Request code 1 is what onActivityResult checks before refreshing.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A cancelled reply screen causes no refresh.
                refreshAfterReply();
            }
        }
    }

    /**
     * Fills pageNumbers with 1..pages and gives the list to the picker.
     */
    private void buildPagination(String _total, String _limit) {
        pageNumbers.clear();
        // The reply count plus one for the opening post gives total posts, and pages is total
        // divided by limit, rounded up. For example, 29 replies at 10 per page give 30 posts and 3
        // pages, and 30 replies give 31 posts and 4 pages. Non-numeric input throws
        // NumberFormatException and a limit of 0 throws ArithmeticException, and the caller's
        // catch absorbs both.
        int total = Integer.valueOf(_total) + 1; // include owner reply
        int limit = Integer.valueOf(_limit);
        int pages = total / limit;

        if ((total % limit) != 0) {
            pages++;
        }

        for (int i = 0; i < pages; i++) {
            pageNumbers.add(i + 1);
        }

        pagePicker.setOptions(pageNumbers);
    }

    public void hideEmojiPanel() {
        // Acts only when the panel is showing. If the toggle was checked, unchecking it fires its
        // change listener, which runs onReplyThread.
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiPanelClosed = true;
            emojiContainer.setVisibility(View.GONE);
            emojiKeyboardToggle.setChecked(false);
            // Adjust-resize lets the layout shrink for the soft keyboard once the emoji panel is
            // gone.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Tells the page script which page it shows, ends the page change and records this
            // page as the base for swipe refresh.
            webView.callJavascript("javascript:setPageNow(" + currentPage + ")");
            pageChanging = false;
            lastLoadedPage = currentPage;

            pageTitle = view.getTitle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes a visible emoji panel. If the panel is hidden, control falls
                // through to the default case and the usual back handling runs.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel();
                    handled = true;
                    break;
                }
            default:
                handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    public void share(View view) {
        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isAuto) {
                // Unlike the other login-gated actions, the share dialog still opens after the
                // reload.
                if (!isAuto) {
                    reloadThread();
                }
                
                Analytics.onEvent(ThreadDetailActivity.this,
                        "社区", "XinRenShuo_Share", "分享");

                // Share link built from threadId and forumId plus fixed source tags.
                final String shareUrl = "http://bbs.wedding-forum.example/wap/forum.php?tid="
                        + threadId + "&fid=" + forumId + "&utm_source=SNS&utm_medium=BBS";

                // Bundled default icon, used when no thread image has loaded.
                if (shareBitmap == null) {
                    shareBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.icon_share_default);
                }

                if (!TextUtils.isEmpty(pageTitle)) {
                    // Keeps the title up to the first "-", so "Topic - Forum" becomes "Topic ".
                    // Because the field itself is shortened, later shares reuse the shortened
                    // title until the next page load.
                    int pos = pageTitle.indexOf("-");
                    if (pos >= 0) {
                        pageTitle = pageTitle.substring(0, pos);
                    }
                }

                ShareHelper.getInstance().showShareDialogWithFav(ThreadDetailActivity.this,
                        new ShareHelper.ItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int pos, long id) {
                                // The clicked item's view tag picks the target. "fav" toggles
                                // favorite and "pagination" opens the page picker, while the other
                                // tags share the link, title and bitmap.
                                String tag = String.valueOf(view.getTag());
                                String shareTitle = "社区话题“"
                                        + Html.fromHtml(threadSubject).toString() + "”热议中，快来参与吧！";

                                if (tag.equals("weixin_friend")) {
                                    ShareHelper.getInstance().shareToWeChatWithImage(ThreadDetailActivity.this,
                                            shareBitmap, pageTitle, "花语结婚论坛", shareUrl,
                                            false);
                                } else if (tag.equals("weixin_timeline")) {
                                    ShareHelper.getInstance().shareToWeChatWithImage(
                                            ThreadDetailActivity.this, shareBitmap, pageTitle,
                                            pageTitle, shareUrl, true);
                                } else if (tag.equals("qq_client")) {
                                    ShareHelper.getInstance().shareToQzone(ThreadDetailActivity.this,
                                            pageTitle, "花语结婚论坛", shareUrl, firstImageUrl);
                                } else if (tag.equals("weibo")) {
                                    ShareHelper.getInstance().shareBitmapToWeiboDirect(
                                            ThreadDetailActivity.this, shareBitmap, pageTitle
                                                    + " @花语 结婚论坛，帮助新人解决婚礼筹备的难题，分享新人婚前婚后的各种趣事，厉害了word新郎新娘又在撒狗粮 "
                                                    + shareUrl);
                                } else if (tag.equals("fav")) {
                                    toggleFavorite();
                                } else if (tag.equals("pagination")) {
                                    pagePicker.show();
                                }
                            }
                        }, isFavorite);

            }

            @Override
            public void onFailure() {
                showToast("登陆失败");
            }
        }, true);
    }

    /**
     * type "recommend" with a null value likes the thread, and "postreview" with a post id likes
     * that post. The form hash comes from the "user_info" store and is empty if never saved.
     */
    public void likeThread(final String type, final String value) {
        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isAuto) {
                if (!isAuto) {
                    reloadThread();
                    return;
                }

                ApiRequest threadRequest = new ApiRequest();
                threadRequest.likePost(new BusinessHandler(ThreadDetailActivity.this) {

                    @Override
                    public void onDataReceived(Object body) {
                        showToast("点赞成功");
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        showToast("点赞失败");
                    }
                }, type, threadId, value, PreferenceStore.getInstance("user_info")
                        .getString("sns_formhash", ""));
            }

            @Override
            public void onFailure() {
                showToast("社区登陆失败");
            }
        }, true);
    }

    public void toggleFavorite() {
        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isAuto) {
                if (!isAuto) {
                    reloadThread();
                    return;
                }
                
                Analytics.onEvent(ThreadDetailActivity.this, "新人说",
                        "XinRenShuo_Favorite", "关注");

                // Shows a loading dialog while the favorite request is running.
                RequestOptions.Builder options = new RequestOptions.Builder().withStartListener(
                        new LoadingDialogController(ThreadDetailActivity.this)).build();

                ApiRequest threadRequest = new ApiRequest(options);
                threadRequest.favoriteThread(new BusinessHandler(ThreadDetailActivity.this) {

                    @Override
                    public void onDataReceived(Object body) {
                        try {
                            JSONObject json = new JSONObject((String)body);
                            json = json.optJSONObject("Message");
                            if (json != null) {
                                // "favorite_do_success" marks the thread followed and "do_success"
                                // unfollows it. Any other value shows the server's message, or a
                                // default text if that is empty. Observers of "favorite_refresh"
                                // are notified whenever a Message object is present.
                                if ("favorite_do_success".equals(json.optString("messageval"))) {
                                    showToast("话题关注成功");
                                    isFavorite = true;
                                } else if ("do_success".equals(json.optString("messageval"))) {
                                    showToast("已取消关注");
                                    isFavorite = false;
                                } else {
                                    String msg = json.optString("messagestr");
                                    showToast(TextUtils.isEmpty(msg) ? "关注失败" : msg);
                                }

                                ObserverHub.getInstance("favorite_refresh").notifyObservers(null);
                            } else {
                                // A body without a Message object, or one that fails to parse, is
                                // treated as a failure and notifies nobody.
                                showToast("关注失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("关注失败");
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        showToast("关注失败");
                    }
                }, threadId, PreferenceStore.getInstance("user_info").getString("sns_formhash", ""));
            }

            @Override
            public void onFailure() {
                showToast("社区登陆失败");
            }
        }, true);
    }

    /**
     * Returns a new list and leaves the input unchanged.
     */
    private ArrayList<String> stripUrlQueries(ArrayList<String> imageUrls) {
        ArrayList<String> strippedUrls = new ArrayList<String>();
        for (String url : imageUrls) {
            // Cuts each address at its first "?", so "a.jpg?w=200" becomes "a.jpg". An address
            // whose "?" is at index 0, or that has none, is kept whole.
            if (url.indexOf("?") > 0) {
                strippedUrls.add(url.substring(0, url.indexOf("?")));
            } else {
                strippedUrls.add(url);
            }
        }

        return strippedUrls;
    }

}
