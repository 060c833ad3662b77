/*
 * Shows one story as a list of photos, with a header for the cover, avatar, title, author, summary
 * and like and reply counts, and a footer for the post date. In preview mode the story comes
 * serialized in the launching Intent; otherwise it is fetched by the "story_id" extra, and a
 * status of "3" ends in the deletion flow. Liking, favoriting, sharing and sending a comment each
 * run only after the login callback reports success, and each request gets a loading dialog.
 * Server code "-2" calls onStoryDeleted, which broadcasts on a shared event channel so that every
 * activity registered there finishes, this one included. While scrolling, a pinned copy of the
 * interaction bar replaces the header copy, and a global layout listener on the reply bar shows a
 * 200-character counter only while the bar has moved up.
 */
package com.torvara.android.view.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.EventCenter;
import unnamed.Analytics;
import unnamed.DatabaseManager;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.PageId;
import unnamed.DataObserver;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.StoryApi;

/**
 * The scroll callbacks are registered only outside preview mode. The title click callbacks are
 * attached in showStoryInfo, so the title buttons do nothing until a story has been bound.
 */
public class StoryDetailActivity extends BaseActivity implements AbsListView.OnScrollListener, DxlTitleView.OnTitleClickListener {
    
    private DxlTitleView titleView;
    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreListView listView;
    private StoryPhotoAdapter adapter;
    private DxlImageLayout coverLayout;
    private ImageView avatarView;
    private TextView titleText;
    private TextView authorText;
    private TextView replyCountText;
    private TextView likeCountText;
    private TextView topReplyCountText;
    private TextView topLikeCountText;
    private TextView dateText;
    private TextView summaryText;
    private TextView wordCountText;
    private View replyLayout;
    private EditText replyEdit;
    private Button replySendButton;
    private View interactionLayout;
    private View topInteractionLayout;

    /**
     * Read once from the "preview" Intent extra, which defaults to false. It decides where the
     * story comes from and whether titles, counts, the summary and the reply bar are filled in.
     */
    private boolean isPreview;
    /**
     * Null until loadStory binds a story. The adapter, the click handlers and the share and like
     * requests all read it, so they depend on a story having been shown first.
     */
    private Story story;
    /**
     * Screen Y of the reply bar's top edge from the previous layout pass. It stays 0 until the
     * first pass.
     */
    private int keyboardTop;
    
    /**
     * Infers keyboard movement from jumps of the reply bar's screen position between layout
     * passes. For example, if the previous top was 1800 px and the new top is 1100 px, keyboardTop
     * - top = 700 > 100, so the counter is shown. A move back down by more than 100 px hides it,
     * and shifts of 100 px or less change nothing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
            int[] location = new int[2];
            replyLayout.getLocationOnScreen(location);
            int top = location[1];
            // Both values must be positive. This skips the first pass, when there is nothing to
            // compare against, and any pass where the bar reports a top of 0.
            if ((keyboardTop > 0) && (top > 0)) {
                if (top - keyboardTop > 100) {
                    wordCountText.setVisibility(View.GONE);
                } else if (keyboardTop - top > 100) {
                    // The counter is re-read here because it may have gone stale while it was
                    // hidden.
                    wordCountText.setText(replyEdit.getText().length() + "/200");
                    wordCountText.setVisibility(View.VISIBLE);
                }
            }
            // The position is recorded on every pass, so the next comparison is against the latest
            // layout rather than the first.
            keyboardTop = top;
        }
    };
    
    @Override
    public Object initAnalyticsScreenName() {
        // Names this screen for analytics through the page id constant.
        return new StatModel(PageId.P_Story_Detail);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.story_detail_layout);
        isPreview = getIntent().getBooleanExtra("preview", false);
        
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        listView = (DxlLoadMoreListView) findViewById(R.id.storyDetailListView);

        // The pinned interaction bar sits in the activity layout, outside the list, so it stays at
        // the top while the header copy scrolls away.
        topInteractionLayout = findViewById(R.id.top_interaction_layout);
        topReplyCountText = (TextView) topInteractionLayout.findViewById(R.id.top_story_reply_count);
        topLikeCountText = (TextView) topInteractionLayout.findViewById(R.id.top_story_like_count);
        
        // The header and footer are inflated with no parent; the ListView attaches them through
        // addHeaderView and addFooterView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.story_detail_header_view, null);
        coverLayout = (DxlImageLayout) headerView.findViewById(R.id.story_detail_cover);
        avatarView = (ImageView) headerView.findViewById(R.id.story_avatar);
        titleText = (TextView) headerView.findViewById(R.id.story_title);
        authorText = (TextView) headerView.findViewById(R.id.story_author);
        summaryText = (TextView) headerView.findViewById(R.id.story_summary);
        interactionLayout = headerView.findViewById(R.id.interaction_layout);
        replyCountText = (TextView) interactionLayout.findViewById(R.id.story_reply_count);
        likeCountText = (TextView) interactionLayout.findViewById(R.id.story_like_count);
        
        View footerView = LayoutInflater.from(this).inflate(R.layout.story_detail_footer_view, null);
        dateText = (TextView) footerView.findViewById(R.id.story_date);
        
        // The header and footer are added here, before showStoryInfo calls setAdapter. Older
        // ListView versions require that order.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        
        replyLayout = findViewById(R.id.reply_layout);
        replyEdit = (EditText) replyLayout.findViewById(R.id.reply_edit);
        replySendButton = (Button) replyLayout.findViewById(R.id.reply_send);
        wordCountText = (TextView) replyLayout.findViewById(R.id.word_count);

        // Must run after every view field above is assigned, because bindListeners dereferences
        // them.
        bindListeners();
        
        // Subscribes to the same channel that onStoryDeleted notifies. onDestroy removes the
        // subscription.
        EventCenter.getInstance("activity_should_finished_by_story_del").addObserver(finishListener);
        // The only call site. It passes true so that the first load shows the loading layout.
        loadStory(true);
    }
    
    private void bindListeners() {
        // Each count TextView and its surrounding "part" container share one listener, so a tap
        // anywhere on the part acts the same way.
        topReplyCountText.setOnClickListener(viewClickListener);
        topLikeCountText.setOnClickListener(viewClickListener);
        topInteractionLayout.findViewById(R.id.part_top_story_reply_count).setOnClickListener(viewClickListener);
        topInteractionLayout.findViewById(R.id.part_top_story_like_count).setOnClickListener(viewClickListener);
        
        replyCountText.setOnClickListener(viewClickListener);
        likeCountText.setOnClickListener(viewClickListener);
        interactionLayout.findViewById(R.id.part_story_reply_count).setOnClickListener(viewClickListener);
        interactionLayout.findViewById(R.id.part_story_like_count).setOnClickListener(viewClickListener);
        
        replySendButton.setOnClickListener(viewClickListener);
        
        // Caps the reply at 200 characters. For example, pasting text that makes 205 characters
        // truncates it to the first 200, puts the cursor at the end and shows a toast. That
        // setText fires this callback again with length 200, which sets the counter to "200/200".
        replyEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 200) {
                    replyEdit.setText(s.subSequence(0, 200));
                    replyEdit.setSelection(200);
                    showToast("内容最多200个字！");
                } else {
                    wordCountText.setText(s.length() + "/200");
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the field only logs an analytics event; sending is done by the send button.
        replyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(StoryDetailActivity.this, "结婚故事底板页", "StoryDetail_Comment", "快速评论");
            }
        });
        
        // Removed again in onDestroy.
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        
        // In preview mode showStoryInfo never makes the interaction bar visible, so the
        // scroll-driven swap between the two bars is not wired up.
        if (!isPreview) {
            listView.setOnScrollListener(this);
        }
    }
    
    /**
     * In preview mode nothing happens unless the "story" extra is present, in which case the
     * loading layout is dismissed and the story is shown directly. Otherwise the story is
     * requested with the current user id and the "story_id" extra. Any exception thrown while
     * setting this up is printed and swallowed.
     */
    private void loadStory(boolean useLoadingLayout) {
        try {
            if (isPreview) {
                if (getIntent().getSerializableExtra("story") != null) {
                    loadingLayout.cancleProgress();
                    titleView.setTitle("故事预览");
                    story = (Story) getIntent().getSerializableExtra("story");
                    // Clearing the URL cache makes photoClickListener rebuild it from this story's
                    // photos.
                    photoUrls.clear();
                    showStoryInfo();
                }
            } else {
                titleView.setTitle("故事详情");
                String storyId = getIntent().getStringExtra("story_id");
                // The loading-layout variant ties the request's progress display to loadingLayout;
                // the other variant uses default options.
                StoryApi storyApi = useLoadingLayout ? new StoryApi(new ApiClient.RequestOptions()
                        .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()) : new StoryApi();
                storyApi.getArticleDetail(new BusinessHandler(this) {
                    
                    @Override
                    public void onDataReceived(Object data) {
                        loadingLayout.cancleProgress();
                        // Skips binding when the response is not a Story or when the activity is
                        // already finishing.
                        if (data instanceof Story && !isFinishing()) {
                            story = (Story) data;
                            // 故事是否被删除
                            if ("3".equals(story.getStatus())) {
                                showToast("该故事已删除");
                                // onStoryDeleted waits 1.5 s before finishing, which leaves the
                                // toast on screen briefly.
                                onStoryDeleted();                                
                            } else {
                                photoUrls.clear();
                                showStoryInfo();
                            }
                        }
                    }
                    
                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                    }
                }, LoginManager.getUserId(), storyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Binds the current story to the header, list and footer. It builds a new adapter on each
     * call, so the rows always reflect this story's photo list.
     */
    private void showStoryInfo() {
        coverLayout.displayImage(story.getCoverUrl());
        ImageLoader.getInstance().displayImage(story.getAvatar(), avatarView, displayOptions);
        this.adapter = new StoryPhotoAdapter();
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        if (!isPreview) {
            titleText.setText(story.getSubject());
            authorText.setText(story.getUserName());
            
            replyCountText.setText(story.getCommentCount() + "");
            topReplyCountText.setText(story.getCommentCount() + "");
            
            refreshRecommendState();
            refreshFavoriteIcon();
            interactionLayout.setVisibility(View.VISIBLE);
            
            // Requires a non-null summary. A summary that is blank after trimming hides the
            // summary view.
            String summary = story.getSummary().trim();
            summaryText.setText(summary);
            summaryText.setVisibility(summary.isEmpty() ? View.GONE : View.VISIBLE);
            replyLayout.setVisibility(View.VISIBLE);
            // Formats the post date as yyyy-MM-dd, or shows an empty string when the story has no
            // date.
            dateText.setText(story.getPostDate() == null ? "" : DateFormat.format("yyyy-MM-dd", story.getPostDate()));
        } else {
            // In preview mode the author shown is the locally stored "name" setting, not a field
            // of the story.
            String name = DatabaseManager.getInstance().getSetting("name");
            // If the subject is empty, the title becomes the stored name followed by the fixed
            // suffix. For a name "X" that gives "X的结婚故事".
            titleText.setText(TextUtils.isEmpty(story.getSubject()) ? (name + "的结婚故事") : story.getSubject());
            authorText.setText(name);
            summaryText.setVisibility(View.GONE);
            dateText.setText("");
        }
        
        // The share button appears only when the story has both an id and a wap URL, since
        // shareToPlatform builds the shared link from the wap URL.
        if (!TextUtils.isEmpty(story.getStoryId())
                && !TextUtils.isEmpty(story.getWapUrl())) {
            titleView.setRightBtnIcon(R.drawable.btn_share_down);
            titleView.showRightButton(true);
        }
        
        titleView.setOnTitleClickListener(this);
    }
    
    private void refreshRecommendState() {
        // Picks the liked or not-liked icon. The same Drawable instance is then set on both the
        // header and the pinned count views.
        Drawable drawable = getResources().getDrawable(story.isRecommend() ? R.drawable.icon_story_like_yes : R.drawable.icon_story_like_no);
        // Bounds must be set explicitly because setCompoundDrawables uses the drawable's own
        // bounds; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        likeCountText.setCompoundDrawables(drawable, null, null, null);
        likeCountText.setText(story.getRecommendCount() + "");

        topLikeCountText.setCompoundDrawables(drawable, null, null, null);
        topLikeCountText.setText(story.getRecommendCount() + "");
    }
    
    /**
     * Sets the second right title button's icon from the current collect flag.
     */
    private void refreshFavoriteIcon() {
        if (story.isCollect()) {
            titleView.setRightBtn2Icon(R.drawable.icon_wedding_fav_down);
        } else {
            titleView.setRightBtn2Icon(R.drawable.icon_wedding_fav_up);
        }
    }
    
    /**
     * Toggles the favorite state. favorite is captured as the target state before the request is
     * sent, and the local flag and icon change only when the response code is "1". Code "-2"
     * starts the deletion flow. The response message is shown as a toast whatever the code.
     */
    private void collectStory() {
        Map<String, String> params = new HashMap<String, String>();
        StoryApi storyApi = new StoryApi(new ApiClient.RequestOptions().withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this)).build());
        final boolean favorite = !story.isCollect();
        storyApi.favoriteArticle(new BusinessHandler(this) {
            
            @Override
            public void onDataReceived(Object data) {
                if (data instanceof CodeMsgModel) {
                    CodeMsgModel response = (CodeMsgModel) data;
                    showToast(response.getMsg());
                    if ("1".equals(response.getCode())) {
                        story.setCollect(favorite);
                        refreshFavoriteIcon();
                        
                        params.put("story_id", story.getStoryId());
                        params.put("fav_state", favorite ? "1" : "0");
                        if (favorite) {
                        }
                    } else if ("-2".equals(response.getCode())) {
                        onStoryDeleted();
                    }
                }
            }
            
            @Override
            public void onErrorReceived(ResultCode resultCode) {
                showToast("请求失败，请重试");
            }
        }, story.getStoryId(), favorite);
    }
    
    /**
     * Each item in the share dialog carries its platform key as the view tag, and that key is
     * passed on to shareToPlatform.
     */
    private void shareStory() {
        ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String platform = String.valueOf(view.getTag());
                shareToPlatform(platform);
            }
        });
    }
    
    /**
     * Loads the cover bitmap first and shares only once loading completes.
     * SimpleImageLoadingListener's other callbacks do nothing, so if loading fails no share
     * happens.
     */
    private void shareToPlatform(final String platform) {
        ImageLoader.getInstance().loadImage(story.getCoverUrl(), displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Adds share tracking parameters by appending a query string starting with "?".
                String storyUrl = story.getWapUrl() + "?utm_source=SNS&utm_medium=share";
                // Handles four platform keys and ignores any other. The WeChat variants differ
                // only in the description and the last flag. The QQ branch passes the cover URL
                // instead of the bitmap.
                if (platform.equals("weixin_friend")) {
                    ShareHelper.getInstance().shareToWeChatWithImage(StoryDetailActivity.this, loadedImage, story.getSubject(), "新人们自己的浪漫爱情故事", storyUrl, false);
                } else if (platform.equals("weixin_timeline")) {
                    ShareHelper.getInstance().shareToWeChatWithImage(StoryDetailActivity.this, loadedImage, story.getSubject(), story.getSubject(), storyUrl, true);
                } else if (platform.equals("qq_client")) {
                    ShareHelper.getInstance().shareToQzone(StoryDetailActivity.this, story.getSubject(), "新人们自己的浪漫爱情故事", storyUrl, story.getCoverUrl());
                } else if (platform.equals("weibo")) {
                    ShareHelper.getInstance().shareBitmapToWeiboDirect(StoryDetailActivity.this, loadedImage, story.getSubject() + " 新人们在@婚庆示例  分享自己的浪漫故事，你的故事像吹过海面的夜风，还是像饱含雨水的云朵？当你老了，把写下的故事在看一遍，是否会把爱情的滋味又尝了一遍？" + storyUrl);
                }
            }
        });
    }
    
    @Override
    public boolean onLeftClick() {
        return false;
    }
    
    @Override
    public void onRightClick1() {
        // Starts the share flow only when the login callback reports success; a failure does
        // nothing.
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Analytics.onEvent(StoryDetailActivity.this, "结婚故事底板页", "StoryDetail_Share", "分享");
                    shareStory();
                }
            }
            @Override
            public void onFailure() {
            }
        });
    }
    
    @Override
    public void onRightClick2() {
        // Same login gate as sharing, leading to the favorite toggle.
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Analytics.onEvent(StoryDetailActivity.this, "结婚故事底板页", "StoryDetail_Favorite", "收藏");
                    collectStory();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
    
    /**
     * Does nothing if the story is already liked. On code "1" the count is taken from "likeCount"
     * in the response's JSON data. If that cannot be parsed, the local count is incremented
     * instead, so 41 becomes 42.
     */
    private void likeStory() {
        if (!story.isRecommend()) {
            StoryApi storyApi = new StoryApi(new ApiClient.RequestOptions().withCacheOverride(true)
                    .withStartListener(new LoadingDialogController(this)).build());
            storyApi.likeArticle(new BusinessHandler(this) {
                
                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel response = (CodeMsgModel) data;
                        String code = response.getCode();
                        if ("1".equals(code)) {
                            story.setRecommend(true);
                                try {
                                    JSONObject json = new JSONObject(response.getData());
                                    story.setRecommendCount(json.getInt("likeCount"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    story.setRecommendCount(story.getRecommendCount() + 1);
                                }
                            refreshRecommendState();
                        } else {
                            showToast(response.getMsg());
                            // Code "0" still marks the story as liked and redraws the icon, but
                            // leaves the count unchanged. The message was already shown as a toast
                            // just above.
                            if ("0".equals(code)) {
                                story.setRecommend(true);
                                refreshRecommendState();
                            } else if ("-2".equals(code)) {
                                onStoryDeleted();
                            }
                        }
                    }
                }
                
                @Override
                public void onErrorReceived(ResultCode resultCode) {
                    showToast("请求失败，请重试");
                }
            }, story.getStoryId());
        }
    }
    
    /**
     * Rejects input that is empty after trimming. For example, "   " has a trimmed length of 0 and
     * only shows the "too short" toast.
     */
    private void submitComment() {
        final String comment = replyEdit.getText().toString();
        if (comment == null || comment.trim().length() < 1) {
            showToast("内容过短");
            return;
        }
        StoryApi storyApi = new StoryApi(new ApiClient.RequestOptions().withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this)).build());
        storyApi.saveComment(new BusinessHandler(this) {
            
            @Override
            public void onDataReceived(Object data) {
                if (data instanceof CodeMsgModel) {
                    CodeMsgModel response = (CodeMsgModel) data;
                    // A successful comment is not added to any list shown here; the toast says it
                    // awaits review. Clearing the field fires the text watcher, which resets the
                    // counter to "0/200".
                    if ("1".equals(response.getCode())) {
                        showToast("发布成功，请等待审核通过");
                        replyEdit.setText("");
                    } else {
                        showToast(response.getMsg());
                        if ("-2".equals(response.getCode())) {
                            onStoryDeleted();
                        }
                    }
                }
            }
            
            @Override
            public void onErrorReceived(ResultCode resultCode) {
                showToast("请求失败，请重试");
            }
        }, story.getStoryId(), comment);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
     * y is the screen Y of the title bar's bottom edge. The pinned bar is shown when the header's
     * bar has reached or passed that edge, or when the header row (position 0) has scrolled out.
     * For example, with the title bottom at 200 px and the header bar's top at 180 px, the pinned
     * bar shows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int[] location = new int[2];
        titleView.getLocationOnScreen(location);
        int y = location[1] + titleView.getMeasuredHeight();
        location = new int[2];
        interactionLayout.getLocationOnScreen(location);
        if ((location[1] <= y && y > 0) || firstVisibleItem > 0) {
            // INVISIBLE rather than GONE keeps the header's height unchanged, so the list content
            // does not jump during the swap.
            interactionLayout.setVisibility(View.INVISIBLE);
            topInteractionLayout.setVisibility(View.VISIBLE);
        } else {
            topInteractionLayout.setVisibility(View.GONE);
            interactionLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Posts to a Handler bound to the calling thread's looper. After 1500 ms it notifies every
     * observer of the deletion channel, including this activity's finishListener.
     */
    private void onStoryDeleted() {
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                EventCenter.getInstance("activity_should_finished_by_story_del")
                        .notifyObservers(null);
            }
        }, 1500);
    }

    /**
     * The tag is the row position set in getView. The URL list is built once from the story's
     * photos, in order, then reused until a story is bound again. The image viewer opens at that
     * index.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (story != null) {

                int index = (int)v.getTag();
                List<StoryPhoto> photos = story.getStoryPhotos();
                // The index must fall inside the photo list; otherwise the click is ignored.
                if (photos != null && photos.size() > 0 && photos.size() > index) {
                    if (photoUrls.isEmpty()) {
                        for (StoryPhoto photo : photos) {
                            photoUrls.add(photo.getDisplayUrl());
                        }
                    }
                    Intent intent = new Intent(StoryDetailActivity.this, SimpleImageActivity.class);
                    intent.putStringArrayListExtra("urls", photoUrls);
                    intent.putExtra("startIndex", index);
                    jumpActivity(intent);
                }
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        // Unregisters both listeners added in initView and bindListeners, so neither keeps a
        // reference to this destroyed activity.
        replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        EventCenter.getInstance("activity_should_finished_by_story_del").removeObserver(finishListener);
        super.onDestroy();
    }

    /**
     * A single listener shared by every clickable count, part container and the send button. It
     * dispatches on view id.
     */
    private DebouncedClickListener viewClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.top_story_reply_count:
                case R.id.story_reply_count:
                case R.id.part_top_story_reply_count:
                case R.id.part_story_reply_count:
                    // Opening the reply list needs no login; it passes only the story id.
                    Intent intent = new Intent(StoryDetailActivity.this, StoryReplyActivity.class);
                    intent.putExtra("story_id", story.getStoryId());
                    jumpActivity(intent);
                    break;

                case R.id.top_story_like_count:
                case R.id.story_like_count:
                case R.id.part_top_story_like_count:
                case R.id.part_story_like_count:
                    // Liking is gated on login success, which also logs the analytics event.
                    LoginManager.login(StoryDetailActivity.this, new LoginStatusListener() {

                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                Analytics.onEvent(StoryDetailActivity.this, "结婚故事底板页", "StoryDetail_Like", "喜欢");
                                likeStory();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    break;

                case R.id.reply_send:
                    // Sending is gated the same way. submitComment reads the field only after
                    // login succeeds.
                    LoginManager.login(StoryDetailActivity.this, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                Analytics.onEvent(StoryDetailActivity.this, "结婚故事底板页", "StoryDetail_Comment", "快速评论");
                                submitComment();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Display URLs of the current story's photos, passed to the image viewer. It is cleared each
     * time a story is bound and refilled on the first photo click.
     */
    private ArrayList<String> photoUrls = new ArrayList<String>();

    /**
     * Produces one row per story photo, scaled to the row width, with its optional description.
     * getCount requires the story's photo list to be non-null.
     */
    class StoryPhotoAdapter extends BaseAdapter {
        
        /**
         * Row content width in pixels. It is computed once, from the first row built, and reused
         * for every later row.
         */
        private int itemWidth;

        private class PhotoViewHolder {

            DxlImageLayout photoView;
            TextView contentView;
        }
        
        @Override
        public int getCount() {
            return story.getStoryPhotos().size();
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the holder stored in the view tag. The photo click
            // listener is attached only when a row is first inflated.
            PhotoViewHolder holder = null;
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = LayoutInflater.from(StoryDetailActivity.this).inflate(R.layout.story_detail_item_layout, null);

                holder.photoView = (DxlImageLayout) convertView.findViewById(R.id.story_photo);
                holder.photoView.setOnClickListener(photoClickListener);
                holder.contentView = (TextView) convertView.findViewById(R.id.story_content);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            
            if (itemWidth <= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.findViewById(R.id.item_layout).getLayoutParams();
                // Screen width minus the row's horizontal margins. For example, a 1080 px screen
                // with 30 px margins on each side gives 1020.
                itemWidth = DensityUtil.getScreenWidth() - params.leftMargin - params.rightMargin;
            }
            
            StoryPhoto photo = story.getStoryPhotos().get(position);
            int imageHeight = 0;
            int imageWidth = 0;
            // Scales the photo to the row width while keeping its aspect ratio. For example, a
            // 2000×1500 photo with itemWidth 1000 gives zoom 2.0, so the height is 750. Photos
            // with unknown size pass 0×0.
            if (photo.getWidth() > 0 && photo.getHeight() > 0) {
                double zoom = photo.getWidth() / (double)itemWidth;
                imageWidth = itemWidth;
                imageHeight = (int)(photo.getHeight() / zoom);
            }
            holder.photoView.setLayoutSize(imageWidth, imageHeight);
            holder.photoView.displayImage(photo.getDisplayUrl());
            // Set on every bind, because recycled rows change position; photoClickListener reads
            // this tag.
            holder.photoView.setTag(position);
            // Requires a non-null description. A description that is blank after trimming hides
            // the text view, though the text is still set.
            String content = photo.getDescription().trim();
            if (content.isEmpty()) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
            }
            holder.contentView.setText(content);
            return convertView;
        }        
    }

    /**
     * Finishes this activity when the deletion channel is notified, from this screen or from any
     * other registered screen.
     */
    private DataObserver finishListener = new DataObserver() {
        @Override
        public void onNotify(Object data) {
            StoryDetailActivity.this.finish();
        }
    };

    /**
     * Caches images on disk and decodes them as RGB_565, which uses 2 bytes per pixel instead of
     * ARGB_8888's 4. It is used for the avatar and the cover bitmap that is shared.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
}
