/*
 * Lets the user write a new forum thread, or a reply to a thread or to a single post, with emoji
 * and attached images, and submits it through ApiRequest. initView reads the launch Intent (reply
 * mode, ids, quoted post details, preselected images) before setupListeners wires the views, so
 * every handler sees those fields already set. Each image starts uploading as soon as it is added,
 * and post only sends once the photo view reports no upload running or failed, passing the ids the
 * uploads returned. The submitting flag is set when a request goes out and cleared by either
 * response handler, so repeated taps send at most one request. The emoji panel, soft keyboard and
 * photo strip share the space below the input, and suppressEmojiToggle lets code uncheck the emoji
 * box without running its listener.
 */
package com.torvara.android.view.social;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap.Config;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.LoginManager;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.EmojiManager;
import unnamed.PreferenceStore;
import unnamed.ResultCode;

/**
 * Activity for composing a reply to a topic/thread.
 * <p>
 * Supports text input with emoji, image attachments, and submitting new threads or replies.
 */
public class SubjectReplyActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {

    private EditText inputEdit;
    private PhotoHorizontalNewView photoView;
    private LinearLayout rootLayout;
    /**
     * Tracks one upload task per image path: submitTask starts it, removeTask drops it when the
     * upload ends either way, and cancel stops it when the user removes that image.
     */
    private ImageUploader imageUploader = new ImageUploader();
    private String fid;
    /**
     * Read from the Intent only in reply mode, so it stays null when composing a new thread.
     */
    private String tid;
    private LinearLayout emojiContainer;
    private CheckBox emojiCheckBox;
    private ImageView imageButton;
    private int maxSize;
    private TextView backButton;
    private InputMethodManager inputMethodManager;
    private TextView publishButton;
    private DxlEmojiDisplayView emojiView;
    /**
     * Set just before a programmatic setChecked(false); the checked-change listener then clears it
     * and returns at once, skipping the keyboard and panel switching it does for a user tap.
     */
    private boolean suppressEmojiToggle;
    /**
     * Empty or null means a reply to the whole thread. Non-empty means a reply to one post, which
     * quotes the username, dateline and message below and hides the photo strip.
     */
    private String replyPid;
    private boolean isReply;
    private String replyUsername;
    private String replyDateline;
    private String replyQuoteMessage;
    /**
     * Set only after all checks in post pass, and cleared by every response path of both handlers,
     * so at most one request is in flight.
     */
    private boolean submitting = false;
    /**
     * Static, so all instances of this screen share one list; initView replaces it each time with
     * the Intent list, or with an empty list when that extra is absent.
     */
    public static List<String> selectedImages;

    @Override
    public Object initAnalyticsScreenName() {
        // Returns the same fixed screen name that getAnalyticsScreenName gives.
        return getAnalyticsScreenName();
    }

    public String getAnalyticsScreenName() {
        return "SendReplyActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The theme must be set before setContentView, or the layout would inflate with the
        // default theme.
        setTheme(R.style.Transparent);
        setContentView(R.layout.subject_reply_activity);

        // Every image state (loading, empty URI, failed) shows the same placeholder; RGB_565 uses
        // 2 bytes per pixel instead of 4, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load_default)
                .showImageForEmptyUri(R.drawable.image_load_default)
                .showImageOnFail(R.drawable.image_load_default).imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true).bitmapConfig(Config.RGB_565).build();
        inputEdit = (EditText) findViewById(R.id.msg);
        photoView = (PhotoHorizontalNewView) findViewById(R.id.hsv_image);
        emojiContainer = (LinearLayout) findViewById(R.id.emojiContainer);
        emojiCheckBox = (CheckBox) findViewById(R.id.emoji);
        emojiView = (DxlEmojiDisplayView) findViewById(R.id.emoteInputView);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imageButton = (ImageView) findViewById(R.id.img);
        publishButton = (TextView) findViewById(R.id.replay_publish);
        rootLayout = (LinearLayout) findViewById(R.id.layout);
        // Read before updateHint and post run, since both branch on it.
        isReply = getIntent().getBooleanExtra("isReply", false);
        fid = getIntent().getStringExtra("fid");
        LinearLayout replyLayout = (LinearLayout) findViewById(R.id.reply_layout);
        selectedImages = getIntent().getStringArrayListExtra("selectedImages");
        backButton = (TextView) findViewById(R.id.tv_bg);
        this.maxSize = getIntent().getIntExtra("maxSize", 9);
        if (SubjectReplyActivity.selectedImages == null) {
            SubjectReplyActivity.selectedImages = new ArrayList<String>();

        }
        if (isReply) {
            tid = getIntent().getStringExtra("tid");
            replyPid = getIntent().getStringExtra("key_reply_pid");
            replyUsername = getIntent().getStringExtra("key_reply_username");
            replyQuoteMessage = getIntent().getStringExtra("key_reply_quote_message");
            replyDateline = getIntent().getStringExtra("key_reply_dateline");
            // Post replies send no image ids through replyPost, so the photo strip is hidden for
            // them.
            if (!TextUtils.isEmpty(replyPid)) {
                photoView.setVisibility(View.GONE);
            }
        }
        // Emoji picked in emojiView are written into inputEdit.
        emojiView.setEditText(inputEdit);

        // Called last because the listeners and updateHint read the views and Intent fields set
        // above.
        setupListeners();

    }

    /**
     * Registers every view listener of the screen; it must run after initView has looked up the
     * views, or each call here would hit a null view.
     */
    public void setupListeners() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    private int keyboardHeight;

                    @Override
                    public void onGlobalLayout() {

                        // Keyboard height is estimated as the root view height minus the bottom of
                        // the visible window frame. Example: root height 1920 and visible bottom
                        // 1200 give 720, so the emoji panel is set to 720 px and takes the
                        // keyboard's place when the two are swapped. When the result is not above
                        // zero the last panel height is kept.
                        Rect r = new Rect();
                        rootLayout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = rootLayout.getRootView().getHeight();
                        keyboardHeight = screenHeight - (r.bottom);
                        if (keyboardHeight > 0) {
                            // Size the emoji panel to match the soft keyboard height
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiContainer
                                    .getLayoutParams();
                            params.height = keyboardHeight;
                            emojiContainer.setLayoutParams(params);
                        }

                    }
                });
        inputEdit.setOnClickListener(this);
        // Sets the first hint now that isReply, replyPid and replyUsername are known.
        updateHint();
        photoView.setOnImageSizeChangeListener(new PhotoHorizontalNewView.ImageSizeChangeListener() {

            @Override
            public void onSizeChanged(int size) {

            }
        });
        photoView.setGetAllImagePick(true);
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the image picker closes the emoji panel and hides the keyboard so the
                // photo strip has the space.
                photoView.setVisibility(View.VISIBLE);
                if (emojiContainer.isShown()) {
                    emojiContainer.setVisibility(View.GONE);
                    emojiCheckBox.setChecked(false);
                }
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finishActivity();

            }
        });
        publishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post(v);
            }
        });
        photoView.setOnUploadListener(new PhotoHorizontalNewView.UploadListener() {
            @Override
            public void onImageRemoved(String imagePath) {
                // Removal cancels both the queued task and any upload in progress, both keyed by
                // the same path.
                imageUploader.cancel(imagePath, true);
                OssUploader.cancel(imagePath);
            }

            @Override
            public void onImageAdded(final String imagePath) {
                imageUploader.submitTask(imagePath, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception thrown in this block, including one from compression,
                            // is handled in the catch below.
                            File imageFile = new File(imagePath);
                            File toUploadFile = null;
                            // Compress images larger than 100 KB before uploading
                            if (imageFile.length() / 1024 > 100) {
                                String compressedImagePath = imagePath;
                                toUploadFile = BitmapUtils.compressImage(
                                        compressedImagePath, 720, 1080, 100);
                            }
                            // Null means the original file is uploaded. The final copy lets the
                            // callbacks below delete the compressed file.
                            final File finalFile = toUploadFile;
                            // The original imagePath goes along as the tag, so the callbacks
                            // receive it back as resultTag or tagValue and update the matching
                            // item in the strip.
                            OssUploader.uploadFile(
                                    SubjectReplyActivity.this,
                                    finalFile == null ? imageFile
                                            .getAbsolutePath()
                                            : finalFile.getAbsolutePath(),
                                    imagePath,
                                    new OssUploader.UploadCallback() {
                                        @Override
                                        public void onSuccess(Object tag,
                                                String resultTag,
                                                String resultValue) {
                                            // Only the compressed copy is deleted, on success and
                                            // on failure alike; the user's original file is never
                                            // touched.
                                            if (finalFile != null) {
                                                finalFile.delete();
                                            }
                                            // An empty result counts as a failure. Otherwise
                                            // progress is marked done (1) and the returned id is
                                            // stored under the path; getUploadedImageIds later
                                            // sends these ids with the post.
                                            if (!TextUtils.isEmpty(resultValue)) {
                                                photoView.updateProgress(
                                                        resultTag, 1);
                                                photoView
                                                        .addUploadImageId(resultTag, resultValue);
                                            } else {
                                                photoView.updateProgress(
                                                        resultTag, -1);
                                            }
                                            // Removing the finished task lets a later cancel for
                                            // this path find nothing to stop.
                                            imageUploader.removeTask(imagePath);
                                        }

                                        @Override
                                        public void onFailure(Object tag,
                                                String tagValue) {
                                            if (finalFile != null) {
                                                finalFile.delete();
                                            }
                                            photoView.updateProgress(tagValue, -1);
                                            imageUploader.removeTask(imagePath);
                                            showToast("图片上传失败，请检查后重试");
                                        }
                                    });
                        } catch (Exception e) {
                            // The view updates and toast are posted through runOnUiThread.
                            // Progress -1 marks the item failed, which later makes post refuse to
                            // send.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.updateProgress(imagePath, -1);
                                    imageUploader.removeTask(imagePath);
                                    showToast("图片错误，请重新选择");
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        photoView.setOnPickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the emoji panel when the picker opens. The suppress flag stops the
                // listener from showing the keyboard, and resize mode is restored because the
                // panel no longer fills the keyboard's space.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                    suppressEmojiToggle = true;
                    emojiCheckBox.setChecked(false);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        emojiCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Consumes the flag once, so only the programmatic change that set it is skipped.
                if (suppressEmojiToggle) {
                    suppressEmojiToggle = false;
                    return;
                }
                inputEdit.requestFocus();
                if (isChecked) {

                    // Pan mode is set before the panel appears and the keyboard hides, so the
                    // window is not resized while the panel, sized to the keyboard, takes its
                    // place.
                    getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    emojiContainer.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    setImagePickerVisible(false);

                } else {

                    // The keyboard is requested first and the panel hidden 200 ms later, with
                    // resize mode restored, so the keyboard has time to appear where the panel
                    // was.
                    inputMethodManager.showSoftInput(inputEdit, 0);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiContainer.setVisibility(View.GONE);
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                    }, 200);
                }
            }
        });
        emojiView.setOnTextSizeOverflowListener(new DxlEmojiDisplayView.OnTextSizeOverflowListener() {

            @Override
            public void onOverflow() {

            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the hint whenever the text becomes blank or only whitespace.
                if (inputEdit.getText().toString().trim().isEmpty()) {
                    updateHint();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The hint is the default string unless this is a reply to a single post, in which case it
     * addresses replyUsername. The span fixes the hint at 16 dip over its whole length.
     */
    private void updateHint() {
        String hintString = getString(R.string.subject_replay_hint);
        if (isReply
                && !TextUtils.isEmpty(replyPid))
            hintString = "回复" + replyUsername + ":";

        SpannableString ss = new SpannableString(hintString);
        AbsoluteSizeSpan newSpan = new AbsoluteSizeSpan(16, true);
        ss.setSpan(
                newSpan,
                0,
                ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputEdit.setHint(new SpannableString(ss));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so photoView can receive images from the picker it started.
        photoView.onActivityResult(requestCode, resultCode, data);
    }


    public void post(View view) {
        // Ignores taps while a request is already in flight.
        if (submitting) {
            return;
        }
        if (isReply) {
            Analytics.onEventWithParams(this, "社区", "XinRenShuo_Comment", "新人说底板页_快速评论", null);
        } else {
            Analytics.onEventWithParams(this, "社区", "XinRenShuo_Comment", "新人说底板页_快速评论", null);
        }
        // The upload checks, length checks and request all run in onResult; onFailure only shows a
        // toast and leaves submitting unchanged.
        LoginManager.syncSnsLogin(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isSnsLogin) {

                // Sending waits for all uploads: a running upload or any failed image stops the
                // post with a toast.
                switch (photoView.checkUploadState()) {
                    case PhotoHorizontalNewView.UPLOAD_STATE_UPLOADING:
                        showToast("正在上传图片，请稍候");
                        return;
                    case PhotoHorizontalNewView.UPLOAD_STATE_FAILED:
                        showToast("图片上传失败，请检查后重试");
                        return;
                    default:
                        break;
                }
                // Length limits are checked on the raw text, while the text sent has emoji codes
                // replaced. Example: 9 characters are rejected as too short, 10 to 500 are
                // accepted, 501 are rejected.
                String content_str = inputEdit.getText().toString();
                String uploadContent = EmojiManager.getInstance().replaceEmojiCodes(content_str,
                        getResources().getString(R.string.emoji));
                try {
                    if (content_str == null || content_str.length() < 10) {
                        showToast("内容过短");
                        return;
                    }
                    if (content_str.length() > 500) {
                        showToast(R.string.text_max_500);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set only after every early return above, so a rejected attempt can be retried at
                // once.
                submitting = true;
                if (isReply) {
                    // 回复
                    submitReply(uploadContent);
                } else {
                    // 新帖
                    submitNewThread(uploadContent);
                }
            }

            @Override
            public void onFailure() {
                showToast("社区登陆失败");
            }
        });

    }

    /**
     * Shows progress and sends the reply. Without replyPid it replies to the thread with the
     * uploaded image ids. With replyPid it replies to that post, adding sns_hash and the quoted
     * username, dateline and message, but no images. Both read sns_formhash from the user_info
     * preferences, defaulting to an empty string. replyHandler handles the response.
     */
    private void submitReply(String message) {
        showProgress("");
        if (TextUtils.isEmpty(replyPid))
            new ApiRequest().replyThread(replyHandler, fid, tid,
                    PreferenceStore.getInstance("user_info").getString("sns_formhash", ""),
                    message, photoView.getUploadedImageIds());
        else
            new ApiRequest().replyPost(replyHandler, fid, tid,
                    PreferenceStore.getInstance("user_info").getString("sns_formhash", ""), replyPid,
                    PreferenceStore.getInstance("user_info").getString("sns_hash", ""), message,
                    replyUsername, replyDateline, replyQuoteMessage);
    }

    /**
     * Shows progress and posts a new thread with the text, fid, sns_formhash and uploaded image
     * ids. The inline handler parses the response and clears submitting on every outcome.
     */
    private void submitNewThread(String message) {
        showProgress("");
        new ApiRequest().postNewThread(new BusinessHandler(SubjectReplyActivity.this) {
            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                submitting = false;
                // A null response only dismisses the progress; no toast is shown and the screen
                // stays open.
                if (data != null) {
                    try {
                        JSONObject result = new JSONObject((String) data);

                        JSONObject messageObject = result.optJSONObject("Message");
                        if (messageObject != null) {
                            String messageval = messageObject.optString("messageval");
                            // A normal success and a success pending moderation both close the
                            // screen and notify the thread_refresh and favorite_refresh observers.
                            // The moderated case shows the server's messagestr, or a fallback
                            // text.
                            if ("post_newthread_succeed".equals(messageval)) {
                                showToast("发布成功");
                                finish();

                                ObserverHub.getInstance("thread_refresh")
                                        .notifyObservers(null);
                                ObserverHub.getInstance("favorite_refresh")
                                        .notifyObservers(null);
                            } else if ("post_newthread_mod_succeed".equals(messageObject
                                    .optString("messageval"))) {
                                String message = messageObject.optString("messagestr", "新主题需要审核，您的帖子通过审核后才能显示");
                                showToast(message);
                                finish();

                                ObserverHub.getInstance("thread_refresh")
                                        .notifyObservers(null);
                                ObserverHub.getInstance("favorite_refresh")
                                        .notifyObservers(null);

                            } else {
                                // Any other messageval shows the server message or a fallback and
                                // keeps the screen open, so the user can edit and retry.
                                String message = messageObject.optString("messagestr", "提交失败，请重试");
                                showToast(message);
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
                dismissProgress();
                showToast("提交失败，请重试");
                submitting = false;
            }

        }, "", message, fid, PreferenceStore.getInstance("user_info").getString("sns_formhash", ""),
                photoView.getUploadedImageIds());

    }

    /**
     * Handles replies from both replyThread and replyPost. It clears submitting and dismisses
     * progress on every path before looking at the result.
     */
    private BusinessHandler replyHandler = new BusinessHandler(this) {

        @Override
        public void onErrorReceived(ResultCode error) {
            dismissProgress();
            showToast("提交失败，请重试");
            submitting = false;
        }

        @Override
        public void onDataReceived(Object obj) {
            dismissProgress();
            submitting = false;
            try
            {
                if (obj != null)
                {
                    JSONObject result = new JSONObject((String) obj);

                    JSONObject messageObject = result.optJSONObject("Message");
                    if (messageObject != null)
                    {
                        String messageval = messageObject.optString("messageval");
                        String pid = null;
                        // A success or a success pending moderation continue below to return the
                        // pid. A deleted thread shows a toast and closes the screen after 2000 ms.
                        // Any other value shows the message and stays open.
                        if ("post_reply_succeed".equals(messageval)) {
                            showToast("发布成功");

                        } else if ("post_reply_mod_succeed".equals(messageval)) {
                            showToast(messageObject.optString("messagestr",
                                    "回复需要审核，请等待通过"));
                        } else if ("thread_nonexistence".equals(messageval)) {
                            showToast("提交失败，该话题已被删除");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishActivity();
                                }
                            }, 2000);
                            return;
                        } else {
                            showToast(messageObject.optString("messagestr", "提交失败，请重试"));
                            return;
                        }

                        // The new post's pid goes back to the caller in the result Intent with
                        // RESULT_OK, then both refresh observers are notified.
                        JSONObject varable = result.optJSONObject("Variables");
                        pid = varable.optString("pid");
                        Intent data = new Intent();
                        data.putExtra("pid", pid);
                        setResult(RESULT_OK, data);
                        finish();

                        ObserverHub.getInstance("thread_refresh").notifyObservers(
                                null);
                        ObserverHub.getInstance("favorite_refresh").notifyObservers(
                                null);
                    }
                    else
                    {
                        showToast("提交失败，请重试");
                    }
                }
            } catch (JSONException e) {
                showToast("提交失败，请重试");
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes without submitting and reports RESULT_CANCELED to the caller.
     */
    public void cancel(View view) {
        this.setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open emoji panel and consumes the key by returning true.
                // Only a later back reaches super and leaves the screen.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiContainer.setVisibility(View.GONE);
                    suppressEmojiToggle = true;
                    emojiCheckBox.setChecked(false);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the input unchecks the emoji box, which runs its listener and brings the
            // keyboard back, and hides the photo strip.
            case R.id.msg:
                emojiCheckBox.setChecked(false);
                setImagePickerVisible(false);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            // Focus gained on the subject view unchecks the emoji box.
            case R.id.subject:
                if (hasFocus) {
                    emojiCheckBox.setChecked(false);
                }
                break;
        }
    }

    /**
     * Hides the photo strip with GONE rather than INVISIBLE, so it takes up no layout space.
     */
    private void setImagePickerVisible(boolean visible) {
        if (visible) {
            photoView.setVisibility(View.VISIBLE);
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishActivity() {
        // Clears cached data with cleanCacheBean before finishing. The transition is set after
        // finish so the mask animations replace the default exit animation.
        cleanCacheBean("", "");
        finish();
        overridePendingTransition(R.anim.dd_mask_in, R.anim.dd_mask_out);
    }
}
