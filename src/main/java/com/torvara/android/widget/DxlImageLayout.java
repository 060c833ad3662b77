/*
 * Wraps an image view, a loading spinner and a background container in a frame layout, and loads a
 * URI into the image through the Universal Image Loader singleton. The constructors lead into
 * init, which inflates the layout, swaps in a caller's image view if one is given, and applies
 * styled attributes. displayImage stores the caller's callbacks and hands the load to ImageLoader
 * with two inner listeners. Those listeners hide the spinner, optionally resize the layout to the
 * image's aspect ratio, fade in URIs not seen before, and relay each event to the caller's
 * callbacks with this layout as the source. Each displayImage call replaces the previous pair of
 * callbacks.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvara.android.AppAttrs;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DxlImageLayout extends FrameLayout {
    /**
     * Disk caching is on and bitmaps decode as RGB_565, two bytes per pixel instead of four; the
     * three shorter displayImage overloads use these options.
     */
    private static final DisplayImageOptions innerImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Passes null for both the image view and the attributes, so no styled attributes are read;
     * note that init takes the image view before the attributes.
     */
    public DxlImageLayout(Context context) {
        super(context);
        init(context, null, null);
    }

    public DxlImageLayout(Context context, ImageView imageView) {
        this(context, null, imageView);
    }

    public DxlImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DxlImageLayout(Context context, AttributeSet attrs,
                          ImageView imageView) {
        this(context, attrs, 0, imageView);
    }

    public DxlImageLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    /**
     * Every constructor except the context-only one ends here; a defStyle of 0 means no default
     * style attribute is applied.
     */
    public DxlImageLayout(Context context, AttributeSet attrs, int defStyle,
                          ImageView imageView) {
        super(context, attrs, defStyle);
        init(context, imageView, attrs);
    }

    /**
     * These spinner sizes in pixels are static and shared by all instances, computed on the first
     * init from that context's display metrics; 0 marks them as not yet computed.
     */
    private static int mSmallSize = 0;
    private static int mBigSize = 0;
    /**
     * When true, a completed load resizes this layout so its height keeps the bitmap's aspect
     * ratio at the image view's measured width.
     */
    private boolean mAdjustToImage;
    private FrameLayout mContainer;
    private ImageView mImageView;
    private ProgressBar mLoadingView;
    /**
     * Caller callbacks, replaced on every displayImage call; when null, events are not relayed.
     */
    private ImageLoadingCallback outerImageLoadingListener;
    private ProgressCallback outerImageLoadingProgressListener;
    /**
     * Adapts the loader's listener to ImageLoadingCallback, always passing this layout to the
     * caller rather than the inner image view.
     */
    private ImageLoadingListener innerImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // Clearing the bitmap first keeps a reused image view from showing an older image
            // while the new URI loads.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            }
            startLoading();
            if (outerImageLoadingListener != null) {
                outerImageLoadingListener.onLoadingStarted(imageUri,
                        DxlImageLayout.this);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            if (outerImageLoadingListener != null) {
                // The error type is always reported as UNKNOWN; only the loader's underlying cause
                // is carried into the LoadError.
                outerImageLoadingListener.onLoadingFailed(imageUri, DxlImageLayout.this, new LoadError(LoadError.ErrorType.UNKNOWN,failReason.getCause()));
            }
        }

        @Override
        public synchronized void onLoadingComplete(String imageUri, View view,
                                                   Bitmap loadedImage) {
            // The spinner is hidden here on success; the failure and cancellation handlers do not
            // change its visibility.
            stopLoading();
            if (mAdjustToImage) {
                int width = mImageView.getMeasuredWidth();
                int height = mImageView.getMeasuredHeight();
                if(width != loadedImage.getWidth() || height != loadedImage.getHeight()){
                    if(loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0){
                        // The scale is the bitmap width over the measured view width; for example,
                        // a width of 300 and a 600x400 bitmap give a scale of 2.0 and a height of
                        // 200, so the layout becomes 300x200.
                        double scale = loadedImage.getWidth() / (double)width;
                        height = (int)(loadedImage.getHeight() / scale);

                        setLayoutSize(width, height);
                    }
                }
            }
            if (loadedImage != null && view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // A URI fades in over 600 ms only the first time any instance shows it in this
                // process; later displays of the same URI appear at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 600);
                    displayedImages.add(imageUri);
                }
            }
            if (outerImageLoadingListener != null) {
                outerImageLoadingListener.onLoadingComplete(imageUri,
                        DxlImageLayout.this, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (outerImageLoadingListener != null) {
                outerImageLoadingListener.onLoadingCancelled(imageUri,
                        DxlImageLayout.this);
            }
        }
    };
    /**
     * A light gray shows behind the image until it loads, unless the loading background attribute
     * or setLoadingBackground replaces it.
     */
    private static final int defaultBg = Color.parseColor("#fafafa");
    /**
     * The order matches the integer values of the scale type attribute: for example, 6 selects
     * CENTER_CROP, and any value outside 0 to 7 leaves the view's own scale type.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = {ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};
    /**
     * Corner radius in pixels, applied on each displayImage call; -1, or any value of 0 or below,
     * leaves the current radius unchanged.
     */
    private int mCornerRadiusPixels = -1;
    /**
     * The list is static and synchronized because all instances share it and loader callbacks
     * write to it; this class only adds entries.
     */
    private static final List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());
    private ImageLoadingProgressListener innerImageLoadingProgressListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view,
                                     int current, int total) {
            if (outerImageLoadingProgressListener != null) {
                outerImageLoadingProgressListener.onProgressUpdate(imageUri,
                        DxlImageLayout.this, current, total);
            }
        }
    };

    private void init(Context context, ImageView imageView, AttributeSet attrs) {
        // For example, at density 2.0, 26 dp becomes 52 px and 50 dp becomes 100 px, with the int
        // cast truncating any fraction.
        if(mSmallSize <=0 || mBigSize <=0){
            mSmallSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
            mBigSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        }
        // Inflating with this layout as root attaches the children directly; the ids read below
        // must exist in it, and image_view must be a RoundedImageView or the cast fails.
        LayoutInflater.from(context).inflate(R.layout.dxl_image_layout, this);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mContainer.setBackgroundColor(defaultBg);

        mImageView = (RoundedImageView) findViewById(R.id.image_view);
        mLoadingView = (ProgressBar) findViewById(R.id.loading_view);

        // A supplied view replaces the inflated one before the attributes are read, so the scale
        // type set below goes to it, and so does the corner radius only if it is a
        // RoundedImageView.
        if (imageView != null) {
            setImageView(imageView);
        }

        // The spinner starts at the small size; the attribute block below can switch it to the big
        // one.
        setLoadViewSize(mSmallSize);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    AppAttrs.StyleableAttrs.DxlImageLayout);

            // index 0: scale type
            int n = a.getInt(0, -1);
            if (n >= 0 && n < sScaleTypeArray.length) {
                mImageView.setScaleType(sScaleTypeArray[n]);
            }

            // index 4: corner radius
            float radius = a.getDimensionPixelSize(4, -1);
            // getDimensionPixelSize returns the -1 default when the attribute is absent, so no
            // radius is set in that case.
            if (radius > 0
                    && mImageView instanceof RoundedImageView) {
                ((RoundedImageView) mImageView).setCornerRadius(radius);
            }
            // index 1: adjust to image
            mAdjustToImage = a.getBoolean(1, false);

            // index 2: loading background
            Drawable background = a.getDrawable(2);
            if (background != null) {
                mContainer.setBackgroundDrawable(background);
            }

            // index 3: loading indicator size
            int loadSize = a.getInt(3, 0);
            // Only the value 1 selects the big spinner; an absent attribute (0) or any other value
            // gives the small one.
            if (loadSize == 1) {
                setLoadViewSize(mBigSize);
            } else {
                setLoadViewSize(mSmallSize);
            }
            // recycle returns the TypedArray to the framework's pool, so it must not be read after
            // this line.
            a.recycle();
        }
        startLoading();
    }

    public void displayImage(String uri) {
        displayImage(uri, null, null, innerImageOptions);
    }

    public void displayImage(String uri, ImageLoadingCallback listener) {
        displayImage(uri, listener, null, innerImageOptions);
    }

    public void displayImage(String uri, ImageLoadingCallback listener,
                             ProgressCallback progressListener) {
        displayImage(uri, listener, progressListener, innerImageOptions);
    }

    /**
     * Synchronized together with setImageView and getImageView, so the target view cannot be
     * swapped between storing the callbacks and starting the load.
     */
    public synchronized void displayImage(final String uri,
                                          ImageLoadingCallback listener,
                                          ProgressCallback progressListener,
                                          DisplayImageOptions options) {
        this.outerImageLoadingListener = listener;
        this.outerImageLoadingProgressListener = progressListener;
        if (mCornerRadiusPixels > 0
                && mImageView instanceof RoundedImageView) {
            ((RoundedImageView) mImageView).setCornerRadius(mCornerRadiusPixels);
        }
        // The loader reports to the inner listeners, which read the callback fields only when each
        // event arrives, so any events still arriving from an earlier load go to the newest
        // callbacks.
        ImageLoader.getInstance().displayImage(uri, mImageView, options,
                innerImageLoadingListener, innerImageLoadingProgressListener);
    }

    public void startLoading() {
    }

    /**
     * GONE hides the spinner and also removes it from layout, so it takes no space.
     */
    public void stopLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Writes into the spinner's existing layout params, which come from the inflated layout.
     */
    private void setLoadViewSize(int size) {
        mLoadingView.getLayoutParams().width = size;
        mLoadingView.getLayoutParams().height = size;
    }

    public void setLoadingBackground(Drawable drawable) {
        mContainer.setBackgroundDrawable(drawable);
    }

    public enum LoadSize {
        SMALL, BIG
    }

    /**
     * A null style matches neither branch and leaves the size unchanged.
     */
    public void setLoadStyle(LoadSize loadStyle) {
        if (LoadSize.SMALL == loadStyle) {
            setLoadViewSize(mSmallSize);
        } else if (LoadSize.BIG == loadStyle) {
            setLoadViewSize(mBigSize);
        }
    }

    // ============
    // operate mImageView
    // ============

    public synchronized void setImageView(ImageView imageView) {
        // A null view is ignored; the new view goes in at index 0 so that children added later,
        // such as the spinner, draw above it, and it fills the container.
        if (imageView != null) {
            mContainer.removeView(mImageView);
            mContainer.addView(imageView, 0, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mImageView = imageView;
        }
    }

    public synchronized ImageView getImageView() {
        return mImageView;
    }

    /**
     * Only a pair of positive sizes is applied, and the params are edited in place, so
     * getLayoutParams must already return params, for example once the layout has a parent.
     */
    public void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (width > 0 && height > 0) {
            params.width = width;
            params.height = height;
        }
    }

    public boolean isAdjustToImage() {
        return mAdjustToImage;
    }

    public void setAdjustToImage(boolean adjustToImage) {
        this.mAdjustToImage = adjustToImage;
    }

    /**
     * Stores the pixel radius for later displayImage calls rather than applying it now.
     */
    public void setRoundCornerMode(int topLeft) {
        mCornerRadiusPixels = topLeft;
    }

    public interface ImageLoadingCallback {
        void onLoadingStarted(String url, DxlImageLayout imageLayout);

        void onLoadingFailed(String url, DxlImageLayout imageLayout, LoadError reason);

        void onLoadingComplete(String url, DxlImageLayout imageLayout,
                               Bitmap bitmap);

        void onLoadingCancelled(String url, DxlImageLayout imageLayout);
    }

    public interface ProgressCallback {
        void onProgressUpdate(String uri, DxlImageLayout dxLoadingImageView,
                               int progressCompleted, int totalProgress);
    }

    /**
     * Empty implementations let callers override only the events they need.
     */
    public static class ImageLoadingCallbackAdapter implements
            ImageLoadingCallback {
        @Override
        public void onLoadingStarted(String url,
                                      DxlImageLayout dxLoadingImageView) {
        }

        @Override
        public void onLoadingFailed(String url,
                                     DxlImageLayout dxLoadingImageView, LoadError reason) {
        }

        @Override
        public void onLoadingComplete(String url,
                                       DxlImageLayout dxLoadingImageView, Bitmap bitmap) {
        }

        @Override
        public void onLoadingCancelled(String url,
                                        DxlImageLayout dxLoadingImageView) {
        }
    }

    /**
     * An image load error
     */
    public static class LoadError {
        /**
         * Type of load error
         */
        public static enum ErrorType {
            /**
             * IO Error
             */
            IO_ERROR,
            /**
             * Can't decode image
             */
            DECODING_ERROR,
            /**
             * Connection network denied
             */
            NETWORK_DENIED,
            /**
             * Out Of Memory error
             */
            OUT_OF_MEMORY,
            /**
             * Unknown error
             */
            UNKNOWN
        }

        /**
         * Both fields are set once in the constructor.
         */
        private final ErrorType type;
        private final Throwable cause;

        /**
         * @param type  Error type {@linkplain LoadError.ErrorType}
         * @param cause Error cause
         */
        public LoadError(ErrorType type, Throwable cause) {
            this.type = type;
            this.cause = cause;
        }

    }
}
