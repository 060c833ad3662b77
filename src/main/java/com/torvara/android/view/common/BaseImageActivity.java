/*
 * Provides a shared full-screen image gallery that subclasses fill with URLs. initView lays out
 * the gallery and attaches an inflated title bar holding a page counter, a hint and a close
 * button, and it rewrites the counter on every page the gallery reports. Rotation hides or shows
 * the title texts and passes the orientation to the gallery, and destroying the screen releases
 * the gallery resources. Subclasses must call super.initView first, because gallery and pageText
 * are only set there.
 */
package com.torvara.android.view.common;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlImageGalleryView;

import java.util.ArrayList;

import unnamed.GalleryHelper;
import unnamed.GalleryUtils;

public abstract class BaseImageActivity extends BaseActivity {

    protected LinearLayout titleBar;

    protected LinearLayout infoArea;

    protected TextView pageText;

    protected TextView hintText;

    private ImageButton closeButton;

    protected DxlImageGalleryView gallery;

    protected ArrayList<String> urls; // 显示的图片数组

    private GalleryHelper helper = new GalleryHelper();

    private boolean ready = true;

    public int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.base_image_activity);

        // The title bar and info area are inflated without a parent, so they stay detached until
        // handed to the gallery; only the title bar is attached in this class.
        titleBar = (LinearLayout) getLayoutInflater().inflate(
                R.layout.titlebar, null);
        infoArea = (LinearLayout) getLayoutInflater().inflate(
                R.layout.info_area, null);

        pageText = (TextView) titleBar.findViewById(R.id.page);
        closeButton = (ImageButton) titleBar.findViewById(R.id.close);
        hintText = (TextView) titleBar.findViewById(R.id.hint);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        gallery = (DxlImageGalleryView) this.findViewById(R.id.imageGallery);
        gallery.addCustomTitleBar(titleBar);
        gallery.setOnPageSelectedListener(new DxlImageGalleryView.PageSelectedListener() {

            @Override
            public void onPageSelected(int index, int sum) {
                // The counter shows the index exactly as the gallery passes it, e.g. index 2 with
                // sum 5 gives "2/5".
                pageText.setText(index + "/" + sum);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, match neither branch and leave the views
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当横屏时

            pageText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);

            // The flag is false for landscape and true for portrait.
            gallery.onScreenOrientationChange(false);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当竖屏时

            pageText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);

            gallery.onScreenOrientationChange(true);

        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The device sensor decides the orientation from the moment the window is attached.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onDestroy() {
        // Gallery resources are released before the base class tears down the activity.
        GalleryUtils.release();
        super.onDestroy();
    }
}
