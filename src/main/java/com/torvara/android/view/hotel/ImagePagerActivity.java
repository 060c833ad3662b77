/*
 * Shows a list of images full-screen in a swipeable pager, opening at a chosen page. initView
 * reads the image list and start position from the intent extras, builds the shared display
 * options, and passes the list to the inner adapter. The adapter builds each page on demand: it
 * inflates the page layout, sizes the image view to the screen orientation, and asks the image
 * loader for the large-size URL, showing and hiding a progress spinner through the loader
 * callbacks. The options are assigned in initView before the adapter exists, and every page reads
 * them when it is built.
 */
package com.torvara.android.view.hotel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import unnamed.DensityUtil;
import unnamed.ImageUrlBuilder;

/**
 * 图片查看器
 */
public class ImagePagerActivity extends BaseActivity {

    /**
     * Assigned only when the intent carries extras, so it stays null otherwise.
     */
    ViewPager viewPager;

    @Override
    public Object initAnalyticsScreenName() {
        // Reuses getScreenName so the analytics name and that getter always agree.
        return getScreenName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.image_viewpager);

        // Extras can be null when the activity starts without any; then no adapter is set and the
        // pager stays empty.
        Bundle bundle = getIntent().getExtras();

        // One placeholder drawable covers loading, an empty URI and failure. RGB_565 stores two
        // bytes per pixel instead of four for ARGB_8888, which halves bitmap memory. cacheOnDisc
        // keeps downloaded images in storage.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_load_l)
                .showImageForEmptyUri(R.drawable.image_load_l)
                .showImageOnFail(R.drawable.image_load_l).cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        if (bundle != null) {
            // Expects an ArrayList of Image under "image" and an int under "position"; getInt
            // returns 0 when the position is absent, so the pager then opens on the first image.
            ArrayList<Image> images = (ArrayList<Image>) bundle
                    .getSerializable("image");
            int pagerPosition = bundle.getInt("position");
            viewPager = (ViewPager) findViewById(R.id.pager);
            ImagePagerAdapter adapter = new ImagePagerAdapter(images);
            viewPager.setAdapter(adapter);

            // Must follow setAdapter, because ViewPager ignores this call while it has no adapter
            // or an empty one.
            viewPager.setCurrentItem(pagerPosition);

        }
    }

    /**
     * Each page is keyed by its own root view. instantiateItem returns the inflated layout,
     * isViewFromObject compares against it and destroyItem removes it, so these three must stay
     * consistent.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Image> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // attachToRoot is false because the layout is added to the pager explicitly before it
            // is returned.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
            View container1 = imageLayout.findViewById(R.id.container);
            container1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("---container---container---");
                }
            });
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);


            // The image view is sized by orientation and centred in its parent in both cases. In
            // landscape, for example 1920x1080, it spans the full width and is 1080 high. In
            // portrait, for example 1080x1920, it is 1080 wide and fills the parent's height.
            int width = DensityUtil.getScreenWidth();
            int height = DensityUtil.getScreenHeight();
            if (width > height) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
                params.height = height;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        width, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.width = width;
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageView.setLayoutParams(params);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Returning false leaves the touch unconsumed, so the view's own click handling still
            // receives it.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    return false;
                }
            });

            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // Each page loads the large-size variant built from the image's stored path for its
            // position.
            String url = ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.ImageSize.large,
                    images.get(position).getPath());


            // The spinner appears when loading starts and is hidden on completion and on every
            // failure type alike.
            ImageLoader.getInstance().displayImage(url, imageView,
                    options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            switch (failReason.getType()) {
                                default:
                                    progressBar.setVisibility(View.GONE);
                                    return;
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            ((ViewPager) container).addView(imageLayout, 0);
            // The layout has just been added to the container at index 0; returning it makes it
            // the key object for this position.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, which matches the empty restoreState.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public String getScreenName() {
        return "ImagePagerActivity";
    }

}
