/*
 * Shows a remote image with a progress bar and a tap-to-retry overlay, using Universal Image
 * Loader. The constructor inflates the child views, and displayImage stores its arguments and
 * starts a load with inner listeners that drive the progress and retry views before forwarding
 * each callback to the caller's listeners. Clicks on the image reach the caller's click listener
 * only when the last load did not fail, and clicks on the retry overlay repeat the stored load. A
 * completed load resizes the image view to keep the bitmap's aspect ratio at the current width.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ProgressImageLayout extends FrameLayout {

	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private LinearLayout mRetryLayout;
	/**
	 * Set on failure and cleared when a load starts, completes or is cancelled; decides which of
	 * the two click targets acts.
	 */
	private boolean mIsLoadFailed;
	/**
	 * The loader, URI and listeners from the last displayImage call are kept so retryLoadImage can
	 * repeat it.
	 */
	private ImageLoader outerImageLoader;
	private OnClickListener outerImageOnClickListener;
	private String outerUri;
	private ImageLoadingProgressListener outerImageLoadingProgressListener;
	private ImageLoadingListener outerImageLoadingListener;
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The caller's listener receives this layout, not the inner image view.
			if (v == mImageView  && !mIsLoadFailed) {
				if (outerImageOnClickListener != null ) {
					outerImageOnClickListener.onClick(ProgressImageLayout.this);
				}
			} else if (v == mRetryLayout && mIsLoadFailed) {
				hideRetry();
				retryLoadImage();
			}
		}
	};
	
	

	private ImageLoadingListener innerImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// A new load hides the overlay, clears the previous bitmap and restarts the progress
			// bar from zero.
			hideRetry();
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(null);
			}
			mIsLoadFailed = false;
			stopProgress();
			startProgress();
			if (outerImageLoadingListener != null) {
				outerImageLoadingListener.onLoadingStarted(imageUri, view);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			mIsLoadFailed = true;
			stopProgress();
			showRetry();
			if (outerImageLoadingListener != null) {
				outerImageLoadingListener.onLoadingFailed(imageUri, view, failReason);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			mIsLoadFailed = false;
			stopProgress();
			int w = mImageView.getMeasuredWidth();
			int h = mImageView.getMeasuredHeight();
			// Height follows the bitmap ratio at the current width: w 1080 with a 540x360 bitmap
			// gives scale 0.5 and height 720. With w 0 the scale is infinite, height becomes 0 and
			// setImageSize falls back to its defaults.
			if ((w != loadedBitmap.getWidth() || h != loadedBitmap.getHeight()) && loadedBitmap.getWidth() > 0 && loadedBitmap.getHeight() > 0) {
				double scale = loadedBitmap.getWidth() / (double)w;
				int imageViewHeight = (int) (loadedBitmap.getHeight() / scale);
				setImageSize(w, imageViewHeight);
			}
			if (outerImageLoadingListener != null) {
				outerImageLoadingListener.onLoadingComplete(imageUri, view, loadedBitmap);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mIsLoadFailed = false;
			stopProgress();
			if (outerImageLoadingListener != null) {
				outerImageLoadingListener.onLoadingCancelled(imageUri, view);
			}
		}
	};
	
	

	private ImageLoadingProgressListener innerImageLoadingProgressListener = new ImageLoadingProgressListener() {
		
		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			// The bar shows only while the total is known and not yet reached; otherwise it is
			// hidden.
			if(total > 0 && total > current) {
				mProgressBar.setMax(total);
				mProgressBar.setProgress(current);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				stopProgress();
			}
			if (outerImageLoadingProgressListener != null) {
				outerImageLoadingProgressListener.onProgressUpdate(imageUri, view, current, total);
			}
		}
	};
	
	/**
	 * Images are cached on disk and decoded as RGB_565, two bytes per pixel with no alpha.
	 */
	private DisplayImageOptions innerImageOptions = new DisplayImageOptions.Builder()
													.cacheOnDisk(true)
													.bitmapConfig(Bitmap.Config.RGB_565)
													.build();

	public ProgressImageLayout(Context context) {
		this(context, null);
	}

	public ProgressImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressImageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's views directly to this frame.
		inflater.inflate(R.layout.progress_image_layout, this);
		mImageView = (ImageView) findViewById(R.id.image_view);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setOnClickListener(mClickListener);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mRetryLayout = (LinearLayout) findViewById(R.id.retry_layout);
		mRetryLayout.setOnClickListener(mClickListener);
	}

	public void displayImage(String uri, ImageLoader imageLoader) {
		displayImage(uri, imageLoader, null, null);
	}
	
	public void displayImage(String uri, ImageLoader imageLoader, ImageLoadingListener listener) {
		displayImage(uri, imageLoader, listener, null);
	}


	public void displayImage(String uri, ImageLoader imageLoader, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		// A null loader leaves the stored state and current image untouched.
		if(imageLoader != null) {
			outerUri = uri;
			this.outerImageLoader = imageLoader;
			outerImageLoadingListener = listener;
			outerImageLoadingProgressListener = progressListener;
			imageLoader.displayImage(uri, mImageView, innerImageOptions, innerImageLoadingListener, innerImageLoadingProgressListener);
		}
	}

	private void startProgress() {
		mProgressBar.setProgress(0);
		// Max 0 leaves the bar empty until the first progress update sets a real total.
		mProgressBar.setMax(0);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void stopProgress() {
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.setProgress(0);
		mProgressBar.setMax(0);
	}

	private void showRetry() {
		// The overlay takes the image view's laid-out size when it has one, otherwise it fills
		// this layout.
		int width = mImageView.getWidth();
		int height = mImageView.getHeight();
		if (width > 0 && height > 0) {
			mRetryLayout.getLayoutParams().width = width;
			mRetryLayout.getLayoutParams().height = height;
		} else {
			mRetryLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
			mRetryLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		}
		mRetryLayout.setVisibility(View.VISIBLE);
	}

	private void hideRetry() {
		mRetryLayout.setVisibility(View.GONE);
	}

	public void setImageSize(int width, int height) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		// Non-positive sizes fall back to full width and content height.
		if (width > 0 && height > 0) {
			params.width = width;
			params.height = height;
		} else {
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
		}
	}

	private void retryLoadImage() {
		// Uses the arguments stored by the last successful displayImage call.
		displayImage(outerUri, 
				outerImageLoader, 
				outerImageLoadingListener, 
				outerImageLoadingProgressListener);
	}
	
	public void setImageLayoutOnClickListener(OnClickListener l) {
		outerImageOnClickListener = l;
	}


}
