/*
 * Screen for writing a forum post: a new thread with subject, a comment on a thread, or a reply to
 * one post, chosen by the launching intent in initView. initListeners wires the keyboard, emoji
 * panel, image picker and text counters, and each picked image is compressed if needed and
 * uploaded in the background. post checks login, upload state and text lengths, then calls
 * sendReply or sendNewThread. Their handlers parse the JSON response, close the screen on success
 * and notify the "thread_refresh" and "favorite_refresh" observers. The isSubmitting and
 * skipCheckedChange flags coordinate these callbacks.
 */
package com.torvara.android.view.social;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.upload.OssUploader;
import com.torvara.android.widget.DxlEmojiDisplayView;
import com.torvara.android.widget.album.ImageUploader;
import com.torvara.android.widget.album.PhotoHorizontalNewView;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.EmojiManager;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.SharedPrefsHolder;
import unnamed.ResultCode;

/**
 * 回复类
 */
public class SendReplyActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private LinearLayout editArea;
    private EditText subjectEdit, messageEdit;
    private PhotoHorizontalNewView imageListView;
    private TextView msgLengthView, imgNumView, titleView;
    private InputMethodManager inputMethodManager;
    /**
     * Set just before a programmatic emojiCheckBox.setChecked(false) so the checked-change
     * listener returns once without showing the keyboard or requesting focus; the listener clears
     * it again.
     */
    private boolean skipCheckedChange;

    private CheckBox emojiCheckBox;
    private DxlEmojiDisplayView emojiInputView;
    private LinearLayout emojiContainer;
    private View emojiLineView;

    private ImageView imageView;
    private RelativeLayout rootLayout;
    private String fid, threadId;
    /**
     * Background tasks keyed by the local image path, so a removed image can cancel its own
     * compress-and-upload task and a finished task can remove itself.
     */
    private ImageUploader imageTaskQueue = new ImageUploader();
    /**
     * Read from the "isReply" extra; false means a new thread with a subject, true means a comment
     * or reply without one.
     */
    private boolean isReply = false;
    /**
     * Post id being replied to; empty means a comment on the whole thread, non-empty means a
     * quoted reply to that post.
     */
    private String replyPid;
    private String replyUsername;
    private String replyDateline;
    private String replyQuoteMessage;
    /**
     * Blocks a second submission while a request is in flight; set in post just before sending and
     * cleared by every response and error callback.
     */
    private boolean isSubmitting = false;

    @Override
    public Object initAnalyticsScreenName() {
        // The analytics screen name is the simple class name, "SendReplyActivity".
        return getScreenName();
    }

    public String getScreenName() {
        return SendReplyActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Builds the views and picks the mode from the intent, then installs listeners; the two
        // counters start as "0/500" and "0/9" with the part before "/" coloured pink.
        setContentView(R.layout.send_reply_activity);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load_default)
                .showImageForEmptyUri(R.drawable.image_load_default)
                .showImageOnFail(R.drawable.image_load_default)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        editArea = (LinearLayout) findViewById(R.id.edit_area);
        subjectEdit = (EditText) findViewById(R.id.subject);
        messageEdit = (EditText) findViewById(R.id.message);
        imageListView = (PhotoHorizontalNewView) findViewById(R.id.hsv_image);
        imgNumView = (TextView) findViewById(R.id.img_num);
        msgLengthView = (TextView) findViewById(R.id.msg_length);
        titleView = (TextView) findViewById(R.id.title);
        emojiContainer = (LinearLayout) findViewById(R.id.emojiContainer);

        emojiCheckBox = (CheckBox) findViewById(R.id.emoji);
        emojiInputView = (DxlEmojiDisplayView) findViewById(R.id.emoteInputView);
        emojiLineView = findViewById(R.id.emoji_line);
        imageView = (ImageView) findViewById(R.id.img);
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        SpannableString text = new SpannableString("0/500");
        // Colours only the count before the slash: in "0/500" indexOf("/") is 1, so the span
        // covers just "0".
        text.setSpan(new ForegroundColorSpan(Color.rgb(255, 109, 158)), 0, text
                .toString().indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgLengthView.setText(text);
        SpannableString imgNum = new SpannableString("0/9");
        // The end index comes from text ("0/500") rather than imgNum, but both strings have "/" at
        // index 1, so only "0" is coloured.
        imgNum.setSpan(new ForegroundColorSpan(Color.rgb(255, 109, 158)), 0, text
                .toString().indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        imgNumView.setText(imgNum);

        isReply = getIntent().getBooleanExtra("isReply", false);
        fid = getIntent().getStringExtra("fid");
        // Three modes: no isReply gives a new thread with subject; isReply without a pid gives a
        // comment titled "评论" with images; isReply with a pid gives a reply titled with the user
        // name and the image list hidden.
        if (isReply) {
            threadId = getIntent().getStringExtra("tid");
            replyPid = getIntent().getStringExtra("key_reply_pid");
            replyUsername = getIntent().getStringExtra("key_reply_username");
            replyQuoteMessage = getIntent().getStringExtra("key_reply_quote_message");
            replyDateline = getIntent().getStringExtra("key_reply_dateline");
            subjectEdit.setVisibility(View.GONE);
            if (TextUtils.isEmpty(replyPid)) {
                titleView.setText("评论");
            } else {
                imageListView.setVisibility(View.GONE);
                imgNumView.setVisibility(View.INVISIBLE);
                titleView.setText("回复" + replyUsername);
            }
        }
        emojiInputView.setEditText(messageEdit);
        initListeners();
    }

    public void initListeners() {
        // Measures the soft keyboard after each layout and sizes the emoji panel to the same
        // height, so switching from keyboard to emoji panel keeps the input area in place.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int h = rootLayout.getRootView().getHeight();
                // Root height minus the bottom of the visible frame is the keyboard height; for
                // example 1920 - 1100 = 820 pixels, which becomes the panel height. A zero or
                // negative value leaves the last height unchanged.
                keyboardHeight = h - r.bottom;
                if (keyboardHeight > 0) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) emojiContainer.getLayoutParams();
                    p.height = keyboardHeight;
                    emojiContainer.setLayoutParams(p);
                }
            }
        });
        subjectEdit.setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        editArea.setOnClickListener(this);
        imageListView.setOnImageSizeChangeListener(new PhotoHorizontalNewView.ImageSizeChangeListener() {

            @Override
            public void onSizeChanged(int size) {
                // Shows the current image count against the limit of nine, e.g. size 3 gives "3/9"
                // with "3" coloured.
                SpannableString msgLength = new SpannableString(size + "/9");
                msgLength.setSpan(new ForegroundColorSpan(Color.rgb(255, 109, 158)), 0, msgLength
                        .toString().indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                imgNumView.setText(msgLength);
            }
        });
        imageListView.setGetAllImagePick(true);
        imageListView.setOnUploadListener(new PhotoHorizontalNewView.UploadListener() {

            @Override
            public void onImageRemoved(final String path) {
                // Removing an image cancels both its queued compress task and any upload already
                // handed to OssUploader, both keyed by the same path.
                imageTaskQueue.cancel(path, true);
                OssUploader.cancel(path);
            }

            @Override
            public void onImageAdded(final String path) {
                // 开启异步线程进行压缩并上传
                imageTaskQueue.submitTask(path, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File f = new File(path);
                            File tempFile = null;
                            // Files larger than 100 KB by integer division (103424 bytes or more)
                            // are compressed to a temporary file first; smaller ones upload as
                            // they are.
                            if (f.length() / 1024 > 100)
                                tempFile = BitmapUtils.compressImage(path, 720, 1080, 100);
                            final File tempFile2 = tempFile;
                            String requirePath = tempFile == null ? f.getAbsolutePath() : tempFile.getAbsolutePath();
                            // The compressed file is uploaded, but the original path is passed as
                            // the key, so callbacks report progress against the image the list
                            // knows.
                            OssUploader.uploadFile(SendReplyActivity.this,
                                    requirePath, path,
                                    new OssUploader.UploadCallback() {
                                        @Override
                                        public void onSuccess(Object data, String filePath, String imageId) {
                                            // The temporary compressed file is deleted once the
                                            // upload ends, whether it succeeded or failed.
                                            if (tempFile2 != null) tempFile2.delete();
                                            // A success without an image id counts as a failure;
                                            // progress 1.0 marks done and -1.0 marks failed, which
                                            // checkUploadState later reads.
                                            if (!TextUtils.isEmpty(imageId)) {
                                                imageListView.updateProgress(filePath, 1.0f);
                                                imageListView.addUploadImageId(filePath, imageId);
                                            } else
                                                imageListView.updateProgress(filePath, -1.0f);
                                            imageTaskQueue.removeTask(path);
                                        }

                                        @Override
                                        public void onFailure(Object data, String filePath) {
                                            if (tempFile2 != null) tempFile2.delete();
                                            imageListView.updateProgress(filePath, -1.0f);
                                            imageTaskQueue.removeTask(path);
                                            showToast("图片上传失败，请检查后重试");
                                        }
                                    });
                        } catch (Exception e) {
                            // Compression or file errors surface on the UI thread, marking the
                            // image failed and freeing its queue slot so it can be picked again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageListView.updateProgress(path, -1.0f);
                                    imageTaskQueue.removeTask(path);
                                    showToast("图片错误，请重新选择");
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        imageListView.setOnPickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the image picker closes the emoji panel and returns to resize mode,
                // setting the skip flag so unchecking the box doesn't reopen the keyboard.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                    skipCheckedChange = true;
                    emojiCheckBox.setChecked(false);
                    getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        subjectEdit.setOnFocusChangeListener(this);
        emojiCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                            boolean isChecked) {
                        // Consumes the one-shot skip flag from a programmatic uncheck and ignores
                        // that change.
                        if (skipCheckedChange) {
                            skipCheckedChange = false;
                            return;
                        }
                        messageEdit.requestFocus();
                        if (isChecked) {
                            // Pan mode stops the window from resizing when the keyboard hides, so
                            // the emoji panel, already sized to the keyboard, takes its place.
                            getWindow()
                                    .setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            emojiContainer.setVisibility(View.VISIBLE);

                            inputMethodManager.hideSoftInputFromWindow(subjectEdit.getWindowToken(), 0); // 强制隐藏键盘
                            imageListView.setVisibility(View.GONE);
                        } else {
                            // On uncheck the keyboard is shown first and the panel is hidden 200
                            // ms later, together with the switch back to resize mode, so the
                            // layout has time to settle between the two.
                            inputMethodManager.showSoftInput(messageEdit, 0);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    emojiContainer.setVisibility(View.GONE);
                                    getWindow().setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                }
                            }, 200L);
                        }
                    }
                });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera/image button shows the image list and hides both the emoji panel and
                // the keyboard; unchecking the box here is not skipped, so the listener runs
                // first.
                if (!imageListView.isShown()) {
                    imageListView.setVisibility(View.VISIBLE);
                }
                emojiContainer.setVisibility(View.GONE);
                emojiCheckBox.setChecked(false);
                inputMethodManager.hideSoftInputFromWindow(subjectEdit.getWindowToken(), 0); // 强制隐藏键盘

            }
        });
        emojiInputView.setOnTextSizeOverflowListener(new DxlEmojiDisplayView.OnTextSizeOverflowListener() {

            @Override
            public void onOverflow() {
            }
        });
        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Caps the subject at 24 characters; the shortened text fires this watcher again
                // with length 24, which passes, so it stops after one pass.
                if (str.length() > 24) {
                    subjectEdit.setText(str.subSequence(0, 24));
                    subjectEdit.setSelection(24);
                    showToast("标题最多24个字！");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Updates the "n/500" counter on each edit from the raw length, e.g. 37 characters
                // shows "37/500".
                SpannableString msgLength = new SpannableString(str.length() + "/500");
                msgLength.setSpan(new ForegroundColorSpan(Color.rgb(255, 109, 158)), 0, msgLength
                        .toString().indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgLengthView.setText(msgLength);
            }

            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        messageEdit.setOnFocusChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from image picking or the camera are passed to the image list, which adds the
        // chosen pictures.
        imageListView.onActivityResult(requestCode, resultCode, data);
    }

    public void post(View view) {
        // Ignored while a submission is in flight, so repeated taps send one request.
        if (!isSubmitting) {
            // 统计事件
            if (isReply) {
                Analytics.onEventWithParams(this, "社区",
                        "XinRenShuo_New_Theme", "新人说_发布_主题", null);
            } else {
                Analytics.onEventWithParams(this, "社区",
                        "XinRenShuo_New_Theme", "新人说_发布_主题", null);
            }
            // Submitting waits for the community login sync; only its result callback goes on to
            // validate and send.
            LoginManager.syncSnsLogin(this, new LoginStatusListener() {

                @Override
                public void onResult(boolean status) {
                    // Sending is refused while any image is still uploading or has failed, so the
                    // request carries only finished image ids.
                    int state = imageListView.checkUploadState();
                    switch (state) {
                        case PhotoHorizontalNewView.UPLOAD_STATE_UPLOADING:
                            showToast("正在上传图片，请稍候");
                            break;
                        case PhotoHorizontalNewView.UPLOAD_STATE_FAILED:
                            showToast("图片上传失败，请检查后重试");
                            break;
                        default:
                            String msg = messageEdit.getText().toString();
                            // Emoji codes in the message are converted with the app's emoji
                            // string, and the converted text is what gets sent; length checks
                            // below use the raw text.
                            String content = EmojiManager.getInstance().replaceEmojiCodes(msg, getResources().getString(R.string.emoji));
                            try {
                                if (!isReply) {
                                    String subjectText = subjectEdit.getText().toString();
                                    // New threads need a subject of at least 3 characters;
                                    // comments and replies skip this because the subject field is
                                    // hidden.
                                    if (subjectText.length() < 3) {
                                        showToast("标题过短");
                                        break;
                                    }
                                }
                                // The raw message must be 10 to 500 characters; for example 9
                                // characters shows "内容过短" and nothing is sent.
                                if (msg == null || msg.length() < 10) {
                                    showToast("内容过短");
                                    break;
                                }
                                if (msg.length() > 500) {
                                    showToast(R.string.text_max_500);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isSubmitting = true;
                            if (isReply) {
                                sendReply(content);
                            } else {
                                sendNewThread(content);
                            }
                            break;
                    }
                }

                @Override
                public void onFailure() {
                    showToast("社区登陆失败");
                }
            });
        }
    }

    /**
     * Shows progress and sends either a thread comment with uploaded image ids or a quoted post
     * reply; both report to replyHandler.
     */
    private void sendReply(String msg) {
        showProgress("");
        // Without a pid the comment goes to the whole thread and may carry images.
        if (TextUtils.isEmpty(replyPid)) {
            new ApiRequest()
                    .replyThread(replyHandler, fid, threadId,
                            SharedPrefsHolder.getInstance("user_info").getString(
                                    "sns_formhash", ""),
                            msg, imageListView.getUploadedImageIds());
        } else {
            // With a pid the reply quotes the target post using its author, date and quoted text
            // plus the stored sns_hash; no images are sent in this mode.
            new ApiRequest()
                    .replyPost(replyHandler, fid, threadId,
                            SharedPrefsHolder.getInstance("user_info").getString(
                                    "sns_formhash", ""),
                            replyPid,
                            SharedPrefsHolder.getInstance("user_info").getString(
                                    "sns_hash", ""),
                            msg, replyUsername, replyDateline, replyQuoteMessage);
        }
    }

    /**
     * Shared handler for both reply paths; it reads Message.messageval from the JSON response to
     * choose the outcome.
     */
    private BusinessHandler replyHandler = new BusinessHandler(this) {

        @Override
        public void onDataReceived(Object data) {
            dismissProgress();
            // The submit guard is released on every response, so a rejected post can be edited and
            // sent again.
            isSubmitting = false;
            try {
                if (data != null) {
                    JSONObject object = new JSONObject((String) data);
                    JSONObject status = object.optJSONObject("Message");
                    String messageval = status != null ? status.optString("messageval") : null;

                    if (status != null) {
                        // Both direct success and "needs moderation" fall through to returning the
                        // new pid; only their toasts differ.
                        if ("post_reply_succeed".equals(messageval)) {
                            showToast("发布成功");
                        } else if ("post_reply_mod_succeed".equals(messageval)) {
                            showToast(status.optString("messagestr", "回复需要审核，请等待通过"));
                        } else if ("thread_nonexistence".equals(messageval)) {
                            showToast("提交失败，该话题已被删除");
                            // A deleted thread leaves nothing to reply to, so the screen closes
                            // itself 2 seconds after the toast.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishActivity();
                                }
                            }, 2000L);
                            return;
                        } else {
                            showToast(status.optString("messagestr", "提交失败，请重试"));
                            return;
                        }
                        JSONObject variables = object.optJSONObject("Variables");
                        // The caller receives the new post id as "pid" with RESULT_OK so it can
                        // locate the post.
                        String pid = variables.optString("pid");
                        Intent resultData = new Intent();
                        resultData.putExtra("pid", pid);
                        setResult(RESULT_OK, resultData);
                        finish();

                        // Thread and favorite lists are told to refresh after the screen finishes
                        // so they show the new post.
                        ObserverHub.getInstance("thread_refresh").notifyObservers(null);
                        ObserverHub.getInstance("favorite_refresh").notifyObservers(null);
                    } else {
                        showToast("提交失败，请重试");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("提交失败，请重试");
            }
        }

        @Override
        public void onErrorReceived(ResultCode error) {
            dismissProgress();
            showToast("提交失败，请重试");
            isSubmitting = false;
        }
    };

    /**
     * Posts a new thread with the subject, converted message, forum id, stored form hash and
     * uploaded image ids; unlike replies it sets no activity result.
     */
    private void sendNewThread(String msg) {
        showProgress("");
        new ApiRequest().postNewThread(new BusinessHandler(SendReplyActivity.this) {

            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                isSubmitting = false;
                if (data != null) {
                    try {
                        JSONObject object = new JSONObject((String) data);
                        JSONObject status = object.optJSONObject("Message");

                        if (status != null) {
                            String messageval = status.optString("messageval");
                            // Both plain success and the moderated variant close the screen and
                            // refresh lists; any other messageval keeps the screen open with the
                            // server's message or a default.
                            if ("post_newthread_succeed".equals(messageval)) {
                                showToast("发布成功");
                                SendReplyActivity.this.finish();
                                ObserverHub.getInstance("thread_refresh").notifyObservers(null);
                                ObserverHub.getInstance("favorite_refresh").notifyObservers(null);
                            } else if ("post_newthread_mod_succeed".equals(status
                                    .optString("messageval"))) {
                                showToast(status.optString("messagestr", "新主题需要审核，您的帖子通过审核后才能显示"));
                                SendReplyActivity.this.finish();

                                ObserverHub.getInstance("thread_refresh").notifyObservers(null);
                                ObserverHub.getInstance("favorite_refresh").notifyObservers(null);
                            } else {
                                showToast(status.optString("messagestr", "提交失败，请重试"));
                            }
                        }
                    } catch (JSONException e) {
                        showToast("提交失败，请重试");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                SendReplyActivity.this.dismissProgress();
                // Network or server errors keep the screen and its text, releasing the submit
                // guard for a retry.
                showToast("提交失败，请重试");
                isSubmitting = false;
            }
        }, subjectEdit.getText().toString(), msg, fid,
                SharedPrefsHolder.getInstance("user_info").getString("sns_formhash", ""), imageListView.getUploadedImageIds());
    }

    public void cancel(View view) {
        // Tells the caller nothing was posted.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open emoji panel and consumes the key; otherwise the case
                // falls through to default and the normal back handling.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                    // Skip flag set so the uncheck below does not pop the keyboard back up.
                    skipCheckedChange = true;
                    emojiCheckBox.setChecked(false);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    return true;
                }
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                // Tapping the message field unchecks the emoji box, which through its listener
                // brings the keyboard back and hides the panel, and hides the image list.
                emojiCheckBox.setChecked(false);
                imageListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The emoji and image tools apply only to the message body, so focusing the subject hides
        // them and focusing the message shows them again.
        if (hasFocus && v.getId() == R.id.subject) {
            if (emojiCheckBox.isChecked()) {
                emojiContainer.setVisibility(View.GONE);
                // The skip flag is set only when the box is checked, because only then does
                // setChecked(false) below fire the listener that consumes it.
                skipCheckedChange = true;
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            emojiCheckBox.setChecked(false);
            if (emojiCheckBox.isShown())
                emojiCheckBox.setVisibility(View.GONE);
            if (imageView.isShown())
                imageView.setVisibility(View.GONE);
            if (imageListView.isShown())
                imageListView.setVisibility(View.GONE);
            if (emojiLineView.isShown())
                emojiLineView.setVisibility(View.GONE);
        } else if (hasFocus && v.getId() == R.id.message) {
            // The image list itself stays hidden here; it reappears only through the image button.
            emojiCheckBox.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            emojiLineView.setVisibility(View.VISIBLE);
        }
    }
}
