/*
 * Collects a user's review of a wedding business: an overall rating, three detail ratings, a text
 * of 20 to 1000 characters, optional photos and, for hotel reviews, an optional hall name. Intent
 * extras choose the review type, which sets the labels, the analytics page and whether hall tags
 * are shown. Each photo added in the photo strip is compressed on a worker thread, then uploaded
 * through messageHandler on the main thread, and the returned server path is stored per local
 * file. Submitting waits until the photo strip reports that uploads are done, then sends the
 * ratings, text, joined image paths and hall JSON, notifies observers and closes the screen.
 */
package com.torvara.android.view.wedding;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlRatingBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.album.ImageUploader;
import com.torvara.android.widget.album.PhotoHorizontalView;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.BankCard;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ProgressListener;
import unnamed.ResultCode;
import unnamed.UserCommentApi;
import unnamed.WeddingPhotoApi;

public class WeddingCommentActivity extends BaseActivity {
	    protected DxlTitleView titleView;
	    private RatingBar totalRatingBar;
	    private DxlRatingBar detailRatingBar1;
	    private DxlRatingBar detailRatingBar2;
	    private DxlRatingBar detailRatingBar3;
	    private EditText contentEdit;
	    private String entityId;
	    private PhotoHorizontalView photoView;
	    private LinearLayout mainLayout;
	    private LinearLayout hallNameLayout;
	    private RelativeLayout contentLayout;
	    private ScrollView scrollView;
	    private String bizName;
	    private View spacerView;
	    private TextView ratingHint1;
	    private TextView ratingHint2;
	    private TextView ratingHint3;
	    private String serviceType;
	    private ArrayList<String> hallNames;
	    private ImageUploader imageUploader = new ImageUploader();
	    /**
	     * Maps a local file path to the server path returned by its upload; only paths still in
	     * the strip are added, and its values become the image list sent with the review.
	     */
	    private HashMap<String, String> uploadedImageIds = new HashMap<String, String>();
	    /**
	     * Local paths the user removed, so an upload that finishes after removal is not added to
	     * uploadedImageIds; re-adding the same path takes it out again.
	     */
	    private HashSet<String> removedPaths = new HashSet<String>();
	    /**
	     * Sent with the review as "1" when at least one image path is stored and "0" otherwise;
	     * set just before submitting.
	     */
	    private String hasImages = "0";
	    /**
	     * Stays "" until a hall tag is tapped, then holds {"hall":name} while a tag is selected,
	     * or "{}" after the selected tag is tapped again.
	     */
	    protected String hallJson = "";// hall
	    protected String reviewType = "2";// 点评类型：1 酒店，3 婚庆，其他为摄影
	    /**
	     * Every hall tag created, in order, so selecting one can reset the others.
	     */
	    private ArrayList<TextView> hallTagViews = new ArrayList<TextView>();

	    @Override
	    public Object initAnalyticsScreenName() {
	        // Picks the analytics page from the review type: "3" and "1" get their own pages, and
	        // any other value, including the default "2", gets the photography page.
	        if (!TextUtils.isEmpty(reviewType) && "3".equals(reviewType))
	            return new StatModel(PageId.P_HunQing_Submit);
	        else if (!TextUtils.isEmpty(reviewType) && "1".equals(reviewType))
	            return new StatModel(PageId.P_Hotel_Submit);
	        return new StatModel(PageId.P_SheYing_Submit);

	    }

	    @Override
	    public void initView(Bundle savedState) {
	        setSwipeBackEnable(false);
	        setContentView(R.layout.wedding_comment_layout);
	        totalRatingBar = (RatingBar) findViewById(R.id.total_ratingbar);
	        ratingHint1 = (TextView) findViewById(R.id.rating_hint1);
	        ratingHint2 = (TextView) findViewById(R.id.rating_hint2);
	        ratingHint3 = (TextView) findViewById(R.id.rating_hint3);
	        detailRatingBar1 = (DxlRatingBar) findViewById(R.id.detail_ratingbar1);
	        detailRatingBar2 = (DxlRatingBar) findViewById(R.id.detail_ratingbar2);
	        detailRatingBar3 = (DxlRatingBar) findViewById(R.id.detail_ratingbar3);
	        photoView = (PhotoHorizontalView) findViewById(R.id.hsv_image);
	        titleView = (DxlTitleView) findViewById(R.id.titleView);
	        contentEdit = (EditText) findViewById(R.id.content);
	        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
	        scrollView = (ScrollView) findViewById(R.id.scrollView);
	        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
	        spacerView = findViewById(R.id.viewScrowH);
	        hallNameLayout = (LinearLayout) findViewById(R.id.hall_name_layout);
	        // Without extras, entityId and bizName stay null, reviewType keeps "2", the rating
	        // labels keep their layout text and hall_layout is not hidden.
	        Bundle b = this.getIntent().getExtras();
	        if (b != null) {
	            entityId = b.getString("entity_id"); // 获取业务id
	            bizName = b.getString("bizname");
	            reviewType = b.getString("review_type", "2");
	            hallNames = b.getStringArrayList("hall_name");
	            // 获取服务类型
	            serviceType = b.getString("service_type", "0");
	            titleView.setTitle(bizName);
	            // Only types "3" and "1" relabel the three detail ratings; other types keep the
	            // labels from the layout, which the validation toasts then quote.
	            if (reviewType.equals("3")) {
	                ratingHint1.setText("方案");
	                ratingHint2.setText("布置");
	                ratingHint3.setText("服务");
	            } else if (reviewType.equals("1")) {
	                ratingHint1.setText("大厅");
	                ratingHint2.setText("菜品");
	                ratingHint3.setText("服务");
	            }
	            // The hall tags appear only for hotel reviews with at least one hall name; in
	            // every other case with extras the whole hall area is hidden, so hallJson stays
	            // "".
	            if ("1".equals(reviewType) && hallNames != null && hallNames.size() > 0) {
	                showHallSection();
	            } else {
	                findViewById(R.id.hall_layout).setVisibility(View.GONE);
	            }
	        }
	        // Every change to the overall rating, whether made by the user or by code, since
	        // fromUser is ignored, overwrites all three detail ratings; details set before the
	        // overall rating are lost, but they can be adjusted afterwards.
	        totalRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	            @Override
	            public void onRatingChanged(RatingBar ratingBar, float rating,
	                                        boolean fromUser) {
	                detailRatingBar1.setRating(rating);
	                detailRatingBar2.setRating(rating);
	                detailRatingBar3.setRating(rating);
	            }
	        });
	        titleView.setFocusable(true);
	        titleView.setFocusableInTouchMode(true);
	        bindListeners();
	    }

	    /**
	     * 显示宴会厅名称标签区域
	     */
	    private void showHallSection() {
	        ((HorizontalScrollView) hallNameLayout.getParent()).setVisibility(View.VISIBLE);
	        addHallViews();
	    }

	    private void addHallViews() {
	        // One LayoutParams object is shared by all tags, so they all get the same size and
	        // margins: 5dp top and bottom and 15dp to the right.
	        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.MATCH_PARENT);
	        mLayoutParams.setMargins(0, dpToPx(5), dpToPx(15), dpToPx(5));
	        for (String name : hallNames) {
	            final TextView t = new TextView(this);
	            t.setText(name);
	            t.setTextSize(14);
	            t.setGravity(Gravity.CENTER);
	            t.setPadding(dpToPx(12), 0, dpToPx(12), 0);
	            t.setTextColor(Color.rgb(153, 153, 153));
	            t.setBackgroundResource(R.drawable.shape_item_bg_up);
	            // Selection state lives in a tag keyed by the view's own id; each tag starts
	            // unselected.
	            t.setTag(t.getId(), false);
	            t.setOnClickListener(new DebouncedClickListener() {
	                @Override
	                public void onViewClick(View v) {
	                    // selectHallTag flips this tag and clears the others first, so the tag
	                    // read next is already the new state. For example, tapping A gives
	                    // {"hall":"A"}, tapping A again gives "{}", and tapping B while A is
	                    // selected clears A and gives {"hall":"B"}.
	                    selectHallTag(t);
	                    if ((Boolean) v.getTag(v.getId())) {
	                        hallJson = buildHallJson(((TextView) v).getText().toString());
	                    } else {
	                        hallJson = "{}";
	                    }
	                }
	            });
	            hallNameLayout.addView(t, mLayoutParams);
	            hallTagViews.add(t);
	        }
	    }

	    private int dpToPx(int dp) {
	        return DensityUtil.dip2px(this, dp);
	    }

	    /**
	     * Returns {"hall":"name"} for a given name, or "{}" if building the JSON throws; putOpt
	     * leaves out the key when the name is null.
	     */
	    private String buildHallJson(String hall) {
	        String hallJson = "{}";
	        try {
	            JSONObject obj = new JSONObject();
	            obj.putOpt("hall", hall);
	            hallJson = obj.toString();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return hallJson;
	    }

	    /**
	     * Flips the tapped tag, sets every other tag to false, and restyles them all as
	     * unselected; only if the tapped tag ended up true is it given the highlighted border and
	     * pink text.
	     */
	    private void selectHallTag(View selectTag) {
	        TextView item;
	        for (int index = 0; index < hallTagViews.size(); index++) {
	            item = hallTagViews.get(index);
	            if (selectTag.equals(item)) {
	                item.setTag(item.getId(), !(Boolean) item.getTag(item.getId()));
	            } else {
	                item.setTag(item.getId(), false);
	            }
	            item.setBackgroundResource(R.drawable.shape_item_bg_up);
	            item.setTextColor(Color.rgb(153, 153, 153));
	        }
	        if ((Boolean) selectTag.getTag(selectTag.getId())) {
	            selectTag
	                    .setBackgroundResource(R.drawable.shape_common_back_button_border);
	            ((TextView) selectTag).setTextColor(Color.rgb(255, 96, 142));
	        }
	    }

	    private void bindListeners() {
	        photoView.setOnUploadListener(new PhotoHorizontalView.UploadListener() {
	            @Override
	            public void onImageRemoved(String filePath) {
	                // Drops the stored server path, records the removal so a late upload result is
	                // not stored, and cancels any pending upload for the path.
	                if (uploadedImageIds.containsKey(filePath)) {
	                    uploadedImageIds.remove(filePath);
	                }
	                removedPaths.add(filePath);
	                imageUploader.cancel(filePath, true);
	            }

	            @Override
	            public void onImageAdded(final String filePath) {
	                // A path removed earlier and then picked again must leave removedPaths, or its
	                // upload result would be ignored.
	                removedPaths.remove(filePath);
	                // Compression runs off the main thread. Any exception, including running out
	                // of memory, marks that image as failed.
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                        try {
	                            Message msg = messageHandler.obtainMessage();
	                            msg.what = 1;
	                            // Compression and the message are prepared on the worker thread,
	                            // but the message is handled on the thread whose looper created
	                            // messageHandler, so the upload and all view updates start from
	                            // there.
	                            File file = BitmapUtils.compressImageFile(filePath, 240, 360);
	                            Map<String, Object> mapData = new HashMap<String, Object>();
	                            mapData.put("filePath", filePath);
	                            mapData.put("fileObj", file);
	                            msg.obj = mapData;
	                            messageHandler.sendMessage(msg);
	                        } catch (OutOfMemoryError e) {
	                            e.printStackTrace();
	                            // Failure is reported through the handler, because the photo strip
	                            // must not be touched from this worker thread.
	                            reportCompressFailed(filePath);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            reportCompressFailed(filePath);
	                        }
	                    }
	                }).start();
	            }
	        });
	        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
	            @Override
	            public boolean onLeftClick() {
	                // Leaving by the title's left button always asks for confirmation; returning
	                // true tells the title view the click was handled.
	                AlertDialog dialog = new AlertDialog.Builder(
	                        WeddingCommentActivity.this).setMessage("确定放弃此次评价吗？")
	                        .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                finishActivity();
	                            }
	                        }).create();
	                dialog.show();
	                // 更改button字体
	                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
	                btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	                return true;
	            }

	            @Override
	            public void onRightClick1() {
	                validateAndSubmit();
	            }

	            @Override
	            public void onRightClick2() {
	            }
	        });

	        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                if (hasFocus) {
	                    // Sizes the spacer to the screen height minus the title and content
	                    // heights, so the scroll view has enough room to bring the content box to
	                    // the top.
	                    int scrowHeight = DensityUtil.getScreenHeight() - titleView.getHeight()
	                            - contentLayout.getHeight();
	                    spacerView.setLayoutParams(new LinearLayout.LayoutParams(
	                            LinearLayout.LayoutParams.MATCH_PARENT, scrowHeight));

	                    // Posted so the scroll runs after the spacer's new height has been laid
	                    // out; the keyboard listener is only registered on SDK 18 and above.
	                    scrollView.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            scrollView.scrollTo(0, (int) contentLayout.getY());
	                            if (DensityUtil.getSdkVersion() >= 18) {
	                                mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	                            }
	                        }
	                    });
	                }

	            }
	        });
	        scrollView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                // Dragging the form hides the keyboard; returning false lets the scroll view
	                // still handle the drag.
	                if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                    hideInputMethodWindows(contentEdit);
	                }
	                return false;
	            }
	        });
	    }

	    /**
	     * Marks the image as failed with progress -1 on the main thread.
	     */
	    private void reportCompressFailed(final String filePath) {
	        messageHandler.post(new Runnable() {
	            @Override
	            public void run() {
	                photoView.updateProgress(filePath, -1.0F);
	            }
	        });
	    }

	    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            // Treats a gap of more than 100 pixels between the root view and the main layout
	            // as an open keyboard and keeps focus in the text box.
	            int heightDiff = mainLayout.getRootView().getHeight() - mainLayout.getHeight();
	            if (heightDiff > 100) { // if more than 100 pixels, its probably a
	                // keyboard...
	                contentEdit.requestFocus();
	            } else {
	                contentEdit.clearFocus();
	                contentLayout.setFocusable(true);
	                contentLayout.setFocusableInTouchMode(true);
	                // Once the keyboard is closed, the listener removes itself, collapses the
	                // spacer to zero height and scrolls back to the top, undoing what the focus
	                // handler set up.
	                scrollView.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
	                                layoutListener);
	                        spacerView.setLayoutParams(new LinearLayout.LayoutParams(
	                                LinearLayout.LayoutParams.MATCH_PARENT, 0));
	                        scrollView.scrollTo(0, 0);
	                    }
	                });
	            }
	        }
	    };

	    private Handler messageHandler = new Handler(new Handler.Callback() {
	        @Override
	        public boolean handleMessage(Message msg) {
	            // Message 0 carries upload progress for one file; message 1 carries a compressed
	            // file that is ready to upload.
	            switch (msg.what) {
	                case 0:
	                    Bundle bundle = (Bundle) msg.obj;
	                    String filePath = bundle.getString("url");
	                    // Progress arrives here on a 0 to 100 scale, while finished and failed
	                    // uploads use 1.0 and -1.0.
	                    Float percent = bundle.getFloat("percent");
	                    photoView.updateProgress(filePath, percent);
	                    break;
	                case 1:
	                    @SuppressWarnings("unchecked")
	                    Map<String, Object> mapData = (Map<String, Object>) msg.obj;
	                    final String filePath2 = mapData.get("filePath").toString();
	                    final File file = (File) mapData.get("fileObj");
	                    ArrayList<BankCard> files = new ArrayList<BankCard>();
	                    // Each upload sends a single file under the part name "attachment",
	                    // together with a progress listener.
	                    files.add(new BankCard("attachment", file,
	                            new ProgressListener() {
	                                @Override
	                                public void onProgress(long numBytes, long totalBytes,
	                                                    boolean isTransfered) {
	                                    // A total of zero or below is treated as 1 to avoid
	                                    // dividing by zero; for example 512 of 2048 bytes gives
	                                    // 0.25, which is sent as 25 percent in a message of type
	                                    // 0.
	                                    float r = (float) numBytes
	                                            / (float) (totalBytes <= 0 ? 1 : totalBytes);

	                                    Message message = new Message();
	                                    Bundle bundle = new Bundle();
	                                    bundle.putString("url", filePath2);
	                                    bundle.putFloat("percent", r * 100);
	                                    message.obj = bundle;
	                                    message.what = 0;
	                                    messageHandler.sendMessage(message);
	                                }
	                            }));

	                    new WeddingPhotoApi().uploadUserPhotos(new BusinessHandler(WeddingCommentActivity.this) {
	                        @Override
	                        public void onDataReceived(Object data) {
	                            // Success needs a non-empty "path" in the response data: the image
	                            // is then marked complete, its server path is stored unless the
	                            // user has removed it meanwhile, and the compressed file is
	                            // deleted.
	                            if (data instanceof CodeMsgModel) {
	                                CodeMsgModel result = (CodeMsgModel) data;
	                                try {
	                                    JSONObject json = new JSONObject(result.getData());
	                                    String path = json.optString("path");
	                                    if (!TextUtils.isEmpty(path)) {
	                                        photoView.updateProgress(filePath2, 1.0F);
	                                        photoView.addUploadImageId(filePath2, String
	                                                .valueOf(data));
	                                        if (!removedPaths.contains(filePath2)) {
	                                            uploadedImageIds.put(filePath2, path);
	                                        }
	                                        file.delete();
	                                    } else {
	                                        // An empty path counts as a failed upload, and the
	                                        // task is dropped from the uploader.
	                                        photoView.updateProgress(filePath2, -1.0F);
	                                        imageUploader.removeTask(filePath2);
	                                    }
	                                } catch (Exception e) {
	                                    photoView.updateProgress(filePath2, -1.0F);
	                                    e.printStackTrace();
	                                }
	                            }

	                        }

	                        @Override
	                        public void onErrorReceived(ResultCode resultCode) {
	                            photoView.updateProgress(filePath2, -1.0F);
	                            imageUploader.removeTask(filePath2);
	                            showToast("图片上传失败，请检查后重试");
	                        }
	                    }, "", files);

	                    break;
	            }
	            return false;
	        }
	    });

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Passes results to the photo strip, which is how chosen images come back into the
	        // view.
	        photoView.onActivityResult(requestCode, resultCode, data);
	    }

	    private void validateAndSubmit() {
	        // Checks run in order and stop at the first failure, each showing a toast; ratings of
	        // exactly 0 count as not given.
	        if (totalRatingBar.getRating() == 0) {
	            showToast("您还未填写综合评价！");
	            return;
	        }
	        if (detailRatingBar1.getRating() == 0) {
	            showToast("您还未给" + ratingHint1.getText() + "打分！");
	            return;
	        }
	        if (detailRatingBar2.getRating() == 0) {
	            showToast("您还未给" + ratingHint2.getText() + "打分！");
	            return;
	        }
	        if (detailRatingBar3.getRating() == 0) {
	            showToast("您还未给服务打分！");
	            return;
	        }
	        // Length is measured after trimming and must be between 20 and 1000 inclusive: 19
	        // characters is rejected and 1000 is accepted. The text actually submitted is
	        // untrimmed.
	        if (contentEdit.getText().toString().trim().length() < 20) {
	            showToast("您的点评输入不足20个字！");
	            return;
	        }
	        if (contentEdit.getText().toString().trim().length() > 1000) {
	            showToast("您的点评输入已超过1000字！");
	            return;
	        }
	        submitIfUploaded();
	    }

	    private void submitIfUploaded() {
	        // Only state 0 leads to submission; state 1 and any other value return without sending
	        // anything.
	        int state = photoView.checkUploadState();
	        switch (state) {
	            case 1:
	                break;
	            case 0:
	                // 所有的都上传完成
	                hasImages = uploadedImageIds.size() > 0 ? "1" : "0";
	                submitComment();
	                break;
	        }
	    }

	    // 提交评价
	    private void submitComment() {
	        Analytics.onEvent(this, "婚纱摄影商家底板页",
	                "HotelDetail_Comment_OK", "酒店详情_婚宴点评_发表");
	        // The request shows a loading dialog while it runs; ratings are sent as float strings,
	        // so 4 stars is sent as "4.0".
	        new WeddingPhotoApi(new ApiClient.RequestOptions().withStartListener(
	                new LoadingDialogController(this, "", false)).enableCache().build()).submitReview(
	                new BusinessHandler(this) {
	                    @Override
	                    public void onDataReceived(Object data) {
	                        CodeMsgModel result = (CodeMsgModel) data;
	                        showToast(result.getMsg());
	                        // Only code "1" counts as success: both observer channels are notified
	                        // and the business detail refresh runs; any other code just shows the
	                        // server message and the screen stays open.
	                        if (result.getCode().equals("1")) {
	                            // 通知更新业务详情
	                            ObserverHub.getInstance(
	                                    "update_wedding_biz_detail_view")
	                                    .notifyObservers(null);
	                            // 通知更新婚庆点评列表
	                            ObserverHub.getInstance(
	                                    "update_wedding_comment_view")
	                                    .notifyObservers(null);
	                            refreshBizDetail();
	                        }
	                    }

	                    @Override
	                    public void onErrorReceived(ResultCode resultCode) {
	                        showToast("点评发表失败，请检查后重试");
	                    }
	                }, LoginManager.getUserId(), reviewType, entityId, String.valueOf(totalRatingBar.getRating()),
	                String.valueOf(detailRatingBar1.getRating()), String.valueOf(detailRatingBar2.getRating()),
	                String.valueOf(detailRatingBar3.getRating()), contentEdit.getText().toString(), hasImages,
	                AppConfig.getCurrentCity().getShortName(), bizName,
	                joinUploadedImageIds(), hallJson);
	    }

	    /**
	     * Posts the follow-up request for the entity and service type, and closes the screen
	     * whether it succeeds or fails.
	     */
	    private void refreshBizDetail() {
	        new UserCommentApi().postUserComment(new BusinessHandler(this) {
	            @Override
	            public void onDataReceived(Object data) {
	                finishActivity();
	            }

	            @Override
	            public void onErrorReceived(ResultCode resultCode) {
	                finishActivity();
	            }
	        }, entityId, serviceType);
	    }

	    /**
	     * Joins the stored server paths, each followed by a comma, in HashMap order, which is not
	     * the order the images were added; for example two paths a and b give "a,b," or "b,a,",
	     * and no images give "".
	     */
	    private String joinUploadedImageIds() {
	        StringBuffer sb = new StringBuffer();
	        for (String id : uploadedImageIds.values()) {
	            sb.append(id).append(",");
	        }
	        return sb.toString();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean result = true;
	        // Back always shows the same confirmation as the title's left button and is consumed
	        // by returning true; other keys go to the default handling.
	        if (KeyEvent.KEYCODE_BACK == keyCode) {
	            AlertDialog dialog = new AlertDialog.Builder(
	                    WeddingCommentActivity.this).setMessage("确定放弃此次评价吗？").setNegativeButton("取消", null).setPositiveButton("确定",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            finishActivity();
	                        }
	                    }).create();
	            dialog.show();
	            // 更改button字体
	            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
	            btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	        } else {
	            result = super.onKeyDown(keyCode, event);
	        }
	        return result;
	    }
	}
