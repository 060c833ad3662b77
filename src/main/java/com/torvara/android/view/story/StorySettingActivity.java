/*
 * Edits the title and cover of a new story draft, then publishes or previews it. initView loads
 * the new-story draft, limits the subject to 18 characters, and listens on the
 * "story_change_cover" hub for the cover index picked on the cover screen. onResume reloads the
 * saved draft by its id and redraws the cover. Publish checks the subject and calls startUpload;
 * onUploadComplete then deletes the draft, notifies "refresh_story_mylist" and closes with
 * RESULT_OK, while back saves the typed subject into the draft.
 */
package com.torvara.android.view.story;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlTitleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.List;

import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.ObserverHub;
import unnamed.StoryDraftUtils;

public class StorySettingActivity extends StoryPostActivity implements View.OnClickListener {

    private EditText subjectInput;
    private TextView changeCoverText;
    private ImageView coverImage;
    private DxlTitleView titleView;
    private Button publishButton, previewButton;
    private DataObserver coverListener;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    public Object initAnalyticsScreenName() {
        return "StorySettingActivity";
    }

    @Override
    public void initView(Bundle savedInstance) {
        setContentView(R.layout.story_setting_activty);
        // Starts from the new-story draft; each onResume replaces this with the saved draft that
        // has the same id.
        story = StoryDraftUtils.loadNewStoryDraft();
        subjectInput = (EditText) findViewById(R.id.subject);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        changeCoverText = (TextView) findViewById(R.id.change_cover);
        titleView = (DxlTitleView) findViewById(R.id.titleview);
        previewButton = (Button) findViewById(R.id.preview);
        publishButton = (Button) findViewById(R.id.publish);
        publishButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        // Used only by loadCover; IN_SAMPLE_INT shrinks by whole-number sampling when decoding,
        // and RGB_565 halves bitmap memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load_m)
                .showImageForEmptyUri(R.drawable.image_load_m)
                .showImageOnFail(R.drawable.image_load_m)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Sends the current draft to the cover screen, which reports the chosen index back through
        // the "story_change_cover" hub.
        changeCoverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorySettingActivity.this, StoryCoverSettingActivity.class);
                intent.putExtra("story", story);
                jumpActivity(intent);
            }
        });
        createProgressDialog();
        // The hub data is cast to Integer, so the cover screen must send an Integer index;
        // onDestroy removes this observer so the hub stops holding the activity.
        coverListener = new DataObserver() {
            @Override
            public void update(Object data) {
                story.setCoverIndex((Integer) data);
            }
        };
        ObserverHub.getInstance("story_change_cover").addObserver(coverListener);
        // The hint is the stored "name" setting followed by "的结婚故事" ("'s wedding story").
        subjectInput.setHint(DatabaseManager.getInstance().getSetting("name") +"的结婚故事");
        subjectInput.setText(story.getSubject());
        // Puts the caret after the restored subject.
        subjectInput.setSelection(subjectInput.getText().length());
        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String origin = s.toString();
                // Longer input is cut to 18 characters and set again; that setText runs this
                // callback again with 18 characters, which then only stores the subject. E.g.
                // pasting 25 characters keeps the first 18.
                if (s.length() > 18) {
                    origin = origin.substring(0, 18);
                    subjectInput.setText(origin);
                    subjectInput.setSelection(18);
                }
                story.setSubject(origin);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved draft on every resume, so changes saved while another screen was on
        // top show up here. The subject stays the field's text, as on back.
        story = StoryDraftUtils.loadDraft(story.getStoryId());
        story.setSubject(subjectInput.getText().toString());
        loadCover();
    }

    /**
     * Loads the cover URL without a target view and sets the bitmap only once loading completes;
     * failure or cancel leaves the previous image.
     */
    public void loadCover() {
        imageLoader.loadImage(story.getCoverUrl(), displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                coverImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public void onPhotosSelected(List<String> photoUrls) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                // An invalid subject only shows a toast ("title error, please re-enter") and
                // nothing is uploaded.
                if (StoryDraftUtils.hasInvalidChar(story.getSubject())) {
                    showToast("标题错误，请重新输入");
                } else {
                    int[] position = new int[2];
                    titleView.getLocationOnScreen(position);
                    // position[1] is the title view's top y on screen, passed as the dialog's
                    // position.
                    showProgressDialog(position[1]);
                    startUpload();
                }
                break;
            case R.id.preview:
                // Preview passes the draft with the "preview" flag, after stamping the post date
                // with the current time.
                Intent intent = new Intent(this, StoryDetailActivity.class);
                intent.putExtra("preview", true);
                intent.putExtra("story", story);
                story.setPostDate(new Date());
                jumpActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadComplete() {
        // Removes the finished draft, tells observers of "refresh_story_mylist", and returns
        // RESULT_OK to the caller.
        StoryDraftUtils.deleteNewStoryDraft();
        ObserverHub.getInstance("refresh_story_mylist").notifyObservers(null);
        setResult(Activity.RESULT_OK);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverHub.getInstance("story_change_cover").removeObserver(coverListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back saves the field's current subject into the draft before the default key
            // handling.
            story.setSubject(subjectInput.getText().toString());
            StoryDraftUtils.saveDraft(story);
        }
        return super.onKeyDown(keyCode, event);
    }


}
