/*
 * Shows a full-screen wedding image gallery. The launching Intent supplies image URLs, a parallel
 * list of WeddingImageModel captions and a start index. initView inflates custom title and bottom
 * bars into the DxlImageGalleryView. Two listeners then keep the caption (looked up in imgModels
 * by page position) and the "position/count" label in step as pages change. Rotation hides or
 * shows the page and hint labels and tells the gallery the new orientation, and onDestroy calls
 * GalleryUtils.release().
 */
package com.torvara.android.view.overseaswedding;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.overseaswedding.WeddingImageModel;
import com.torvara.android.widget.DxlImageGalleryView;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryHelper;
import unnamed.GalleryUtils;

public class OverseasWeddingImageActivity extends BaseActivity {

    protected DxlImageGalleryView imageGallery;
    protected LinearLayout titleBarView;
    protected LinearLayout infoAreaView;
    protected LinearLayout bottomBarView;
    protected TextView pageTextView;
    protected TextView hintTextView;
    protected ArrayList<String> imageUrls;

    private int startIndex;
    private GalleryHelper pagerViewHelper = new GalleryHelper();

    private boolean hasNext = true;
    public int pageIndex = 0;

    private TextView bottomTextView;
    private List<WeddingImageModel> imgModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public Object initAnalyticsScreenName() {
        return "OverseasWeddingImageActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.base_image_activity);

        // The bars are inflated with no parent and are placed only when passed to
        // addCustomTitleBar and addCustomBottomBar below.
        titleBarView = (LinearLayout) getLayoutInflater().inflate(R.layout.titlebar, null);
        infoAreaView = (LinearLayout) getLayoutInflater().inflate(R.layout.info_area, null);
        bottomBarView = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_bar, null);
        bottomTextView = (TextView) bottomBarView.findViewById(R.id.tv);
        pageTextView = (TextView) titleBarView.findViewById(R.id.page);

        // closeButton is declared as a field further down, below onConfigurationChanged.
        closeButton = (ImageButton) titleBarView.findViewById(R.id.close);
        hintTextView = (TextView) titleBarView.findViewById(R.id.hint);

        imageUrls = getIntent().getStringArrayListExtra("urls");
        imgModels = (List<WeddingImageModel>) getIntent().getSerializableExtra("imgModel");
        // Missing URLs become an empty list so that loadImages can call size(). imgModels has no
        // such fallback and must be present in the Intent.
        if (imageUrls == null) {
            imageUrls = new java.util.ArrayList<String>();
        }
        // Defaults to the first image when no start index is given. imgModels must have an entry
        // at startIndex and at every page position.
        startIndex = getIntent().getIntExtra("startIndex", 0);
        bottomTextView.setText(imgModels.get(startIndex).getName());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        imageGallery = (DxlImageGalleryView) findViewById(R.id.imageGallery);
        imageGallery.addCustomTitleBar(titleBarView);
        imageGallery.addCustomBottomBar(bottomBarView);

        imageGallery.setReSizable(true);
        // The gallery is finite and does not autoplay. The page listener below uses the position
        // directly as an index into imgModels.
        imageGallery.setInfinite(false);
        imageGallery.setAutoPlay(false);

        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This needs imgModels to have at least as many entries as there are pages in
                // imageUrls.
                WeddingImageModel imgModel = imgModels.get(position);
                bottomTextView.setText(imgModel.getName());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        imageGallery.setOnPageSelectedListener(new DxlImageGalleryView.PageSelectedListener() {
            @Override
            public void onPageSelected(int position, int count) {
                // Shows the position and count exactly as the gallery reports them, with no offset
                // added here.
                pageTextView.setText(position + "/" + count);
            }

        });
        loadImages();
    }

    private void loadImages() {

        imageGallery.setImageUrls(imageUrls);
        // On an empty list the current item is not set. initView has still already read imgModels
        // at startIndex, so the start index must be valid there.
        if (imageUrls.size() > 0) {
            imageGallery.setCurrentItem(startIndex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Landscape hides the page label and hint and passes false. Portrait restores both and
        // passes true. Any other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageTextView.setVisibility(View.GONE);
            hintTextView.setVisibility(View.GONE);
            imageGallery.onScreenOrientationChange(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageTextView.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.VISIBLE);
            imageGallery.onScreenOrientationChange(true);
        }
    }

    private ImageButton closeButton;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once the window is attached, the device sensor decides the orientation, so the viewer
        // can turn to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onDestroy() {
        // The gallery helpers are released before the base class tears the activity down.
        GalleryUtils.release();
        super.onDestroy();
    }

}
