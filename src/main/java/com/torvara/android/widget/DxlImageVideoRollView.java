/*
 * Shows a swipeable banner of images, and optionally one video page, in a ViewPager, with a page
 * indicator, a full-size overlay frame and a hidden close button stacked above it.
 * initImageRollView stores the URL list and builds the indicator. It then picks an adapter:
 * ImagePagerAdapter reuses layouts prebuilt by initImageView, while ScalablePagerAdapter builds a
 * PhotoView page, or a video page when paramModelHashMap marks that URL, each time a page is
 * created. Auto-play is a runnable on the main-thread handler that reposts itself every 3 seconds.
 * The touch listener and auto-play share lastMoveTime, so a swipe holds off the next automatic
 * advance. shutDown, and the close button, cancel the pending runnable.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.RollParamModel;
import com.torvara.android.widget.DxlImageLayout.ImageLoadingCallbackAdapter;
import com.torvara.android.widget.DxlImageLayout.LoadError;
import com.torvara.android.widget.DxlImageLayout.LoadSize;
import com.torvara.android.widget.photoview.HackyViewPager;
import com.torvara.android.widget.photoview.PhotoView;
import com.torvara.android.widget.photoview.PhotoViewAttacher;
import com.torvara.android.widget.viewflow.CirclePageIndicator;
import com.torvara.library.videoplay.StandardVideoPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DensityUtil;
import unnamed.ImageSuffixUtil;
import unnamed.ImageSuffixUtil.ImageSuffix;
import unnamed.Logger;

public class DxlImageVideoRollView extends RelativeLayout {
    private CirclePageIndicator indicator;
    public ViewPager pager;
    private PagerAdapter imagePagerAdapter;
    private ArrayList<DxlImageLayout> imageViews;
    private ArrayList<String> mImageUrls;
    private FrameLayout mBackgroundFrameLayout;
    private LinearLayout mPointsLayout;
    private OnImageRollViewClickListener mOnImageRollViewClickListener;
    private ImageView mCloseView;
    private OnCloseListener mOnCloseListener;
    /**
     * Time in milliseconds of the last touch move, or of the last initImageRollView call;
     * autoPlayImages only advances once more than 2000 ms have passed since then.
     */
    private long lastMoveTime = 0;
    /**
     * Set in onPageSelected and compared against the last URL index in the touch listener.
     */
    private int currentPage = 0;
    public OnPageChangeListener mOnPagerChangeListener;
    /**
     * When true the auto-play runnable keeps rescheduling itself every 3 seconds but does not
     * change page.
     */
    boolean pauseAutoPlay = false;
    private Context context;

    /**
     * Created once by ScalablePagerAdapter for the first video page it builds and reused for later
     * video pages; its cover and video URL are set only at creation.
     */
    private StandardVideoPlayer videoPlayer;
    private boolean resizable;
    /**
     * Read by the wrap in onPageScrollStateChanged and handed to ScalablePagerAdapter by the
     * shorter initImageRollView overloads.
     */
    private boolean isInfinite = true;

    /**
     * Keyed by image URL; a model marks a page as video or adds a VR badge. ScalablePagerAdapter
     * reads it when each page is built, so it must be set before the pages are created.
     */
    private HashMap<String, RollParamModel> paramModelHashMap = new HashMap<String, RollParamModel>();

    public boolean isInfinite() {
        return isInfinite;
    }

    public void setInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
    }

    /**
     * 添加页面变化状态监听
     * 
     * @param onPageChangeListener
     */
    public void addOnPageChangListener(OnPageChangeListener onPageChangeListener) {
        // Keeps a single listener; a second call replaces the first instead of adding to it.
        mOnPagerChangeListener = onPageChangeListener;
    }

    /**
     * 使图片可缩放
     * 
     * @param resizable
     */
    public void setResizable(boolean resizable) {
        // Takes effect only at the next initImageRollView call made through an overload that reads
        // this field.
        this.resizable = resizable;
    }

    public PagerAdapter getImagePagerAdapter() {
        return imagePagerAdapter;
    }

    public void setImagePagerAdapter(PagerAdapter imagePagerAdapter) {
        // Only stores the reference; the pager keeps whatever adapter it was given in
        // initImageRollView.
        this.imagePagerAdapter = imagePagerAdapter;
    }

    public ViewPager getPager() {
        return pager;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public DxlImageVideoRollView(Context context) {
        this(context, null);
    }

    public DxlImageVideoRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the context field is assigned, so setupChildView works from its parameter;
        // instance field initialisers such as onTouchListener and closeBtnOnClickListener have
        // already run at this point.
        setupChildView(context);
        this.context = context;
    }

    /**
     * 动态构建子视图
     */
    private void setupChildView(Context context) {
        mImageUrls = new ArrayList<String>();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        pager = new HackyViewPager(context);
        RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pager.setLayoutParams(pagerLayoutParams);
        pager.setOnTouchListener(onTouchListener);
        // Children are added in the order pager, overlay frame, points layout, close button, so
        // each later one draws above the earlier ones.
        addView(pager);

        // container for views added from outside via addViewForFrameLayout
        mBackgroundFrameLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams frameLayoutLayoutParam = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Overlay covers the whole view on top of the pager; it starts empty and is filled only by
        // addViewForFrameLayout.
        addView(mBackgroundFrameLayout, frameLayoutLayoutParam);

        mPointsLayout = new LinearLayout(context);
        mPointsLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams pointsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pointsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        pointsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Keeps the indicator 5dp from the right edge and 3dp from the bottom edge.
        pointsLayoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 3));
        mPointsLayout.setLayoutParams(pointsLayoutParams);
        mPointsLayout.setGravity(Gravity.CENTER);
        addView(mPointsLayout);

        mCloseView = new ImageView(context);
        mCloseView.setImageResource(R.drawable.ad_close);
        RelativeLayout.LayoutParams layoutParamsCloseView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsCloseView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsCloseView.addRule(RelativeLayout.CENTER_VERTICAL);
        mCloseView.setLayoutParams(layoutParamsCloseView);
        mCloseView.setPadding(0, 0, 10, 0);
        addView(mCloseView);
        // Hidden until showCloseView is called.
        mCloseView.setVisibility(View.GONE);
        mCloseView.setOnClickListener(closeBtnOnClickListener);
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Forwards every event to the listener set by addOnPageChangListener, then updates local
     * paging state; it is registered on the indicator in initImageRollView, not directly on the
     * pager.
     */
    public OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (mOnPagerChangeListener != null) {
                mOnPagerChangeListener.onPageSelected(position);
            }
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPagerChangeListener != null) {
                mOnPagerChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPagerChangeListener != null) {
                mOnPagerChangeListener.onPageScrollStateChanged(state);
            }
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // The wrap needs idle to come straight after dragging. Because SETTLING also
                    // overwrites lastState, a drag that settles onto a new page ends with
                    // lastState SETTLING and no wrap.
                    if (isInfinite && lastState == ViewPager.SCROLL_STATE_DRAGGING) {

                        // Example with 4 URLs: idle on item 3 jumps to item 0, and idle on item 0
                        // jumps to item 4, which the infinite scalable adapter shows as URL 0
                        // through its modulo.
                        if (pager.getCurrentItem() == mImageUrls.size() - 1) {
                            pager.setCurrentItem(0);
                        } else if (pager.getCurrentItem() == 0) {
                            pager.setCurrentItem(mImageUrls.size());
                        }
                    }
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    // Falls through to default, which only breaks.
                    lastState = state;
                default:
                    break;
            }
        }
    };

    private OnClickListener closeBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stops the auto-play chain before hiding, so no page change is queued on a view that
            // is gone.
            shutDown();
            DxlImageVideoRollView.this.setVisibility(View.GONE);
            if (null != mOnCloseListener) {
                mOnCloseListener.onClose();
            }
        };
    };

    /**
     * Bound to the main looper so autoPlayImages and its page changes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable autoPalyRunnable = new Runnable() {

        @Override
        public void run() {
            autoPlayImages();
        }
    };

    public void addViewForFrameLayout(View view, FrameLayout.LayoutParams layoutParams) {
        mBackgroundFrameLayout.addView(view, layoutParams);
    }

    public void initImageRollView(ArrayList<String> imageUrlFilePaths, boolean startAutoPlayer) {
        initImageRollView(imageUrlFilePaths, startAutoPlayer, ScaleType.FIT_XY);
    }

    public void initImageRollView(ArrayList<String> imageUrlFilePaths, boolean startAutoPlayer, ScaleType scaleType) {
        // Passes the current resizable and isInfinite fields, so setResizable and setInfinite must
        // be called before this overload to take effect.
        initImageRollView(imageUrlFilePaths, startAutoPlayer, resizable, isInfinite, scaleType);
    }

    public void initImageRollView(ArrayList<String> imageUrlFilePaths, boolean startAutoPlayer, boolean resizable, boolean infinite, ScaleType scaleType) {
        // The caller's list is kept by reference, so later changes to it change what getCount
        // reports.
        mImageUrls = imageUrlFilePaths;
        // Builds one layout per URL; only ImagePagerAdapter uses them.
        initImageView(scaleType);

        // Drops the previous indicator, or the buttons from notifyDataSetChanged, before adding a
        // new indicator.
        mPointsLayout.removeAllViews();
        indicator = new CirclePageIndicator(context);
        indicator.setPadding(10, 10, 10, 10);
        indicator.setCentered(true);
        mPointsLayout.addView(indicator);

        // The resizable argument is stored in the field, which then chooses the adapter type.
        // The infinite argument reaches only the scalable adapter; the wrap in
        // onPageScrollStateChanged reads the isInfinite field.
        this.resizable = resizable;
        imagePagerAdapter = this.resizable ? new ScalablePagerAdapter(context, infinite) : new ImagePagerAdapter();
        pager.setAdapter(imagePagerAdapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(onPageChangeListener);
        // Cancels any pending runnable so that repeated init calls do not run two auto-play chains
        // at once.
        handler.removeCallbacks(autoPalyRunnable);
        // Because lastMoveTime is set to now, the immediate autoPlayImages call below does not
        // advance (0 ms is not over 2000 ms); the first page change comes on the 3-second tick.
        lastMoveTime = System.currentTimeMillis();
        // Auto-play starts only with at least two URLs.
        if (startAutoPlayer && mImageUrls.size() > 1) {
            autoPlayImages();
        }
    }

    public void showPageIndicator(boolean visible) {
        if (indicator != null)
            indicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void showNext() {
        playImageByItem(pager.getCurrentItem() + 1);
    }

    public void showPrev() {
        playImageByItem(pager.getCurrentItem() - 1);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public boolean isCurrentPageScaled() {
        if (resizable) {
            // The cast is reached only when resizable is true, which is the case where
            // initImageRollView created a ScalablePagerAdapter.
            PhotoView currentPhotoView = ((ScalablePagerAdapter)imagePagerAdapter).getCurrentPhotoView();
            return currentPhotoView == null ? false : currentPhotoView.getScale() > 1f;
        } else {
            Logger.log("" + DxlImageVideoRollView.class.getSimpleName(), "DxlImageRollView is not resizable...");
            return false;
        }
    }

    public PhotoView getCurrentScalableView() {
        // Throws ClassCastException when the current adapter is ImagePagerAdapter.
        return ((ScalablePagerAdapter) imagePagerAdapter).getCurrentPhotoView();
    }

    /**
     * Any exception here, such as a wrong adapter type, no current photo view, or a
     * drawable that is not a BitmapDrawable, gives null.
     */
    public Bitmap getCurreBitmap() {
        try {
            Drawable drawable=((ScalablePagerAdapter) imagePagerAdapter).getCurrentPhotoView().getDrawable();
            Logger.log("roll",String.valueOf(((ScalablePagerAdapter) imagePagerAdapter).getCurrentPhotoView().getTag()));
            if(null != drawable){
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                return bitmap;
            }else{
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void showIndicator(boolean visible) {
        mPointsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showCloseView() {
        mCloseView.setVisibility(View.VISIBLE);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.mOnCloseListener = listener;
    }

    public void notifyDataSetChanged() {
        // The scalable adapter returns POSITION_NONE for every page, so with it this call rebuilds
        // all pages.
        imagePagerAdapter.notifyDataSetChanged();
        // Replaces the CirclePageIndicator with one plain button per URL, sized 16 by 16 pixels.
        mPointsLayout.removeAllViews();
        for (int i = 0; i < mImageUrls.size(); i++) {
            Button button = new Button(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
            layoutParams.rightMargin = 10;
            layoutParams.bottomMargin = 20;
            button.setLayoutParams(layoutParams);
            button.setBackgroundResource(R.drawable.bg_imageflow_indicator_selector);
            mPointsLayout.addView(button);
        }
    }

    /**
     * Example: after a swipe at t=0, a tick at t=1s only reschedules, and the tick at t=4s
     * advances because more than 2s has passed. Every call reposts itself, so the chain runs until
     * shutDown or a new init removes it.
     */
    private void autoPlayImages() {
        if (!pauseAutoPlay) {
            if ((System.currentTimeMillis() - lastMoveTime) > 1000 * 2) {
                showNext();
            }
        }
        handler.postDelayed(autoPalyRunnable, 1000 * 3);
    }

    /**
     * Past the last index it jumps back to 0, and -1 jumps to the last index; both fade the pager
     * in over 500 ms. With the infinite adapter the count is Integer.MAX_VALUE, so the upper wrap
     * is practically never reached.
     */
    public void playImageByItem(int i) {
        if (i > (imagePagerAdapter.getCount() - 1)) {
            pager.setCurrentItem(0, true);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            pager.setAnimation(anim);
        } else if (i == -1) {
            pager.setCurrentItem(imagePagerAdapter.getCount() - 1, true);
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            pager.setAnimation(anim);
        } else {
            pager.setCurrentItem(i, true);
        }
    }

    public void shutDown() {
        if (handler != null)
            handler.removeCallbacks(autoPalyRunnable);
    }

    public LinearLayout getPointsLayout() {
        return mPointsLayout;
    }

    public ArrayList<String> getImageUrls() {
        return mImageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.mImageUrls = imageUrls;
    }

    public void setOnImageRollViewClickListener(OnImageRollViewClickListener onImageRollViewClickListener) {
        mOnImageRollViewClickListener = onImageRollViewClickListener;
    }

    public boolean isPauseAutoPlay() {
        return pauseAutoPlay;
    }

    public void setPauseAutoPlay(boolean pauseAutoPlay) {
        this.pauseAutoPlay = pauseAutoPlay;
    }

    public interface OnCloseListener {
        public void onClose();
    }

    public interface OnImageRollViewClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Last DRAGGING or SETTLING state seen; the initial 0 matches ViewPager.SCROLL_STATE_IDLE.
     */
    int lastState = 0;
    /**
     * X position of the last ACTION_DOWN, in pixels.
     */
    int lastX = 0;

    /**
     * Serves the layouts prebuilt by initImageView, indexed by position; the count equals the URL
     * count, so initImageView must have run for the current list.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DxlImageLayout mTorvaRaImageView = imageViews.get(position);
            // On a load failure the layout shows the banner placeholder and its loading state is
            // stopped.
            mTorvaRaImageView.displayImage(ImageSuffixUtil.appendSuffix(mImageUrls.get(position), ImageSuffix.APP_1200_742), new ImageLoadingCallbackAdapter() {
                @Override
                public void onLoadingFailed(String imageUrl, DxlImageLayout dxlImageLayout, LoadError failReason) {
                    super.onLoadingFailed(imageUrl, dxlImageLayout, failReason);
                    dxlImageLayout.getImageView().setImageResource(R.drawable.img_banner_top1_ph);
                    dxlImageLayout.stopLoading();
                }
            });
            // Shares the pager's touch listener, so touching a page also delays the next auto-play
            // advance.
            mTorvaRaImageView.setOnTouchListener(onTouchListener);
            mTorvaRaImageView.setLongClickable(true);
            if(null!=mOnImageRollViewClickListener){
                // Checked when the page is instantiated; registering the click listener later does
                // not reach pages that already exist.
                mTorvaRaImageView.setOnClickListener(clickListener);
            }
            ((ViewPager) container).addView(mTorvaRaImageView);
            return mTorvaRaImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnImageRollViewClickListener) {
                    // Reports the pager's current item rather than the position the page was built
                    // for.
                    mOnImageRollViewClickListener.onItemClick(v, getCurrentItem());
                }
            }
        };
    }

    /**
     * Builds a new page for each position. In infinite mode positions run up to Integer.MAX_VALUE
     * and map to URLs by modulo; the page shown in front is tracked in currentPhotoView.
     */
    private class ScalablePagerAdapter extends PagerAdapter {
        public Context context;
        public PhotoView currentPhotoView;
        public boolean infinite;

        public PhotoView getCurrentPhotoView() {
            return currentPhotoView;
        }
        /**
         * Used only to load the video cover image through ImageLoader.
         */
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.image_load_m)
        .showImageForEmptyUri(R.drawable.image_load_m).showImageOnFail(R.drawable.image_load_m)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

        public ScalablePagerAdapter(Context context, boolean infinite) {
            this.context = context;
            this.infinite = infinite;
        }

        @Override
        public int getCount() {
            // In infinite mode this count lets the user keep swiping in either direction from the
            // middle of the range.
            return infinite ? Integer.MAX_VALUE : mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged destroy and rebuild every page, so changes to the URL
            // list or to paramModelHashMap show up.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout frameLayout = new FrameLayout(context);
            PhotoView photoView = null;
            // Example with 3 URLs: position 7 maps to index 7 % 3 = 1.
            String faceurl =mImageUrls.size() > 0 ? mImageUrls.get(position % mImageUrls.size()):"";
            RollParamModel rollParamModel=paramModelHashMap.get(faceurl);
            // A page becomes a video page only when its model's hasVideo value is the string
            // "true".
            if(null!=rollParamModel&&"true".equals(rollParamModel.getHasVideo())){
                //是视频
                if(!TextUtils.isEmpty(rollParamModel.getVideoUrl())){
                    // Example: a screen width of 1080 px gives a player height of 720 px.
                    int mscreenHeight = DensityUtil.getScreenWidth() * 2 / 3;
                    if(videoPlayer == null){
                        videoPlayer = new StandardVideoPlayer(context);
                        videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mscreenHeight));
                        ImageView image = videoPlayer.getCoverImageView();
                        image.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mscreenHeight));
                        ImageLoader imageLoader=ImageLoader.getInstance();
                        imageLoader.displayImage(rollParamModel.getVideoFaceImg(), image,imageOptions);
                        videoPlayer.setUp(rollParamModel.getVideoUrl(), 0, "");
                    }
                    // A view can have only one parent, so the shared player is first taken out of
                    // the frame of the page it was on; removeAllViews also empties that old frame.
                    if(videoPlayer.getParent() != null && videoPlayer.getParent() instanceof ViewGroup){
                        ((ViewGroup)videoPlayer.getParent()).removeAllViews();
                    }
                    // Pushes the player 140dp down within its page.
                    frameLayout.setPadding(0,DensityUtil.dip2px(context,140),0,0);
                    frameLayout.addView(videoPlayer);
                }

            }else {
                photoView = new PhotoView(context);
                DxlImageLayout mImageLayout = new DxlImageLayout(context, photoView);

                mImageLayout.setLoadStyle(LoadSize.BIG);
                mImageLayout.setLoadingBackground(null);
                // The tag holds the adapter position.
                mImageLayout.setTag(Integer.valueOf(position));
                if (null != mOnImageRollViewClickListener) {
                    mImageLayout.setOnClickListener(clickListener);
                }
                frameLayout.addView(mImageLayout);
                View vr = new View(context);
                // Converts 46dp to pixels for the square VR badge.
                int vrheightWdith = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        46, getResources().getDisplayMetrics());
                FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(vrheightWdith, vrheightWdith);
                LayoutParams.gravity = Gravity.CENTER;
                // The badge is shown centred, using the model's drawable, only when the model's
                // hasVR value is "true".
                if(null!=rollParamModel&&rollParamModel.getHasVR().equals("true")){
                    vr.setVisibility(View.VISIBLE);
                    vr.setBackgroundResource(rollParamModel.getDrawableResId());
                }else {
                    vr.setVisibility(View.GONE);
                    vr.setBackgroundResource(0);
                }

                frameLayout.addView(vr, LayoutParams);
                // A tap reports the adapter position, which in infinite mode can exceed the URL
                // count; a click reports the pager's current item instead.
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float v, float v2) {

                        if (null != mOnImageRollViewClickListener) {
                            mOnImageRollViewClickListener.onItemClick(null, position);
                        }
                    }
                });
                mImageLayout.displayImage(ImageSuffixUtil.appendSuffix(faceurl, ImageSuffix.APP_1200_742));
            }
            ((ViewPager) container).addView(frameLayout);
            return frameLayout;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Only removes the view when the container is a ViewPager.
            if (container instanceof ViewPager) {
                ((ViewPager) container).removeView((View) object);
            }
        }

        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnImageRollViewClickListener) {
                    mOnImageRollViewClickListener.onItemClick(v, getCurrentItem());
                }
            }
        };

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (container instanceof ViewPager && object instanceof FrameLayout) {
                View view = ((FrameLayout) object).getChildAt(0);
                if (view != null && view instanceof DxlImageLayout) {
                    currentPhotoView = (PhotoView) ((DxlImageLayout) view).getImageView();
                }
            }
        }
    }

    /**
     * Builds one layout per URL with the given scale type, replacing any earlier list.
     */
    void initImageView(ScaleType scaleType) {
        imageViews = new ArrayList<DxlImageLayout>();
        for (int i = 0; i < mImageUrls.size(); ++i) {
            ImageView imageView = new ImageView(getContext());
            DxlImageLayout mImageLayout = new DxlImageLayout(getContext(), imageView);
            mImageLayout.getImageView().setScaleType(scaleType);
            mImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            imageViews.add(mImageLayout);
        }
    }

    /**
     * Records the X position on touch down and the time on each move. It returns false so the
     * ViewPager and pages still get every event.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    lastMoveTime = System.currentTimeMillis();
                    if ((lastX - event.getX()) > 0 && currentPage == mImageUrls.size() - 1) {
                    }
                    break;
            }
            return false;
        }
    };

    public StandardVideoPlayer getVideoPlayerView(){
        return this.videoPlayer;
    }

    /**
     * Set this before initImageRollView; pages that already exist pick up changes only when they
     * are rebuilt, for example by notifyDataSetChanged with the scalable adapter.
     */
    public void setParamModelHashMap(HashMap<String, RollParamModel> paramModelHashMap) {
        this.paramModelHashMap = paramModelHashMap;
    }

}
