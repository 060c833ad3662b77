/*
 * A RelativeLayout that shows a list of image URLs in a ViewPager, with a circle page indicator at
 * the bottom right, a hidden close button and a full-size overlay FrameLayout above the pager.
 * initImageRollView builds one layout per URL, picks one of two adapters, attaches the indicator
 * and starts an auto-play loop if asked. The indicator forwards page events through
 * onPageChangeListener, which records currentPage and relays them to one outside listener. The
 * auto-play loop reposts itself on the main thread every 3000 ms and advances only when
 * lastMoveTime, which the touch listener refreshes on each move, is more than 2000 ms old. The
 * scalable adapter builds PhotoView pages on demand and can report an endless count, mapping each
 * position back into the URL list by modulo.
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
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.photoview.HackyViewPager;
import com.torvara.android.widget.photoview.PhotoView;
import com.torvara.android.widget.photoview.PhotoViewAttacher;
import com.torvara.android.widget.viewflow.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import unnamed.DensityUtil;
import unnamed.Logger;

/**
 * 图片滚动播放的view
 */
public class DxlImageRollView extends RelativeLayout {
	/**
	 * Created in setupChildView as a HackyViewPager; replacing it through setPager does not re-add
	 * it as a child or rewire its touch listener.
	 */
	public ViewPager pager;
	private PagerAdapter imagePagerAdapter;
	private CirclePageIndicator indicator;
	private LinearLayout mPointsLayout;// 索引点
	private ArrayList<String> mImageUrls;
	private FrameLayout mBackgroundFrameLayout;
	private ImageView mCloseView;
	/**
	 * Time of the last touch move or of the last initImageRollView call, compared by
	 * autoPlayImages against its 2000 ms quiet period.
	 */
	private long lastMoveTime = 0;
	private int currentPage = 0;
	private boolean resizable;
	private OnImageRollViewClickListener mOnImageRollViewClickListener;
	/**
	 * While true the auto-play loop keeps rescheduling itself but skips the page change.
	 */
	boolean pauseAutoPlay = false;
	private OnCloseListener mOnCloseListener;// 关闭按钮
	/**
	 * Read by onPageScrollStateChanged to decide whether to jump between the ends after a drag.
	 */
	private boolean isInfinite = true;

	public boolean isInfinite() {
		return isInfinite;
	}

	public void setInfinite(boolean isInfinite) {
		this.isInfinite = isInfinite;
	}

	public ViewPager.OnPageChangeListener mOnPagerChangeListener;

	/**
	 * Holds a single listener; a second call replaces the first instead of adding to it.
	 */
	public void addOnPageChangListener(
			ViewPager.OnPageChangeListener onPageChangeListener) {
		this.mOnPagerChangeListener = onPageChangeListener;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public PagerAdapter getImagePagerAdapter() {
		return imagePagerAdapter;
	}

	public void setImagePagerAdapter(PagerAdapter imagePagerAdapter) {
		this.imagePagerAdapter = imagePagerAdapter;
	}

	public ViewPager getPager() {
		return pager;
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	private Context context;
	private ArrayList<DxlImageLayout> imageViews;

	public DxlImageRollView(Context context) {
		this(context, null);
	}

	/**
	 * setupChildView runs before the context field is set, so it relies on its own parameter; the
	 * field is read later by ScalablePagerAdapter.
	 */
	public DxlImageRollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupChildView(context);
		this.context = context;
	}

	/**
	 * Children are added in drawing order: pager first, then the overlay FrameLayout on top of it,
	 * then the indicator layout and the close button above both.
	 */
	private void setupChildView(Context context) {
		mImageUrls = new ArrayList<String>();
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		pager = new HackyViewPager(context);
		RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pager.setLayoutParams(pagerLayoutParams);
		pager.setOnTouchListener(onTouchListener);
		addView(pager);

		mBackgroundFrameLayout = new FrameLayout(context);
		addView(mBackgroundFrameLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mPointsLayout = new LinearLayout(context);
		mPointsLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 3));
		mPointsLayout.setLayoutParams(layoutParams);
		mPointsLayout.setGravity(Gravity.CENTER);
		addView(mPointsLayout);

		mCloseView = new ImageView(context);
		mCloseView.setImageResource(R.drawable.ad_close);
		RelativeLayout.LayoutParams vvLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The value -1 equals RelativeLayout.TRUE, so this pins the close button to the right edge
		// like the rule used for the indicator layout.
		vvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		vvLp.addRule(RelativeLayout.CENTER_VERTICAL);
		mCloseView.setLayoutParams(vvLp);
		mCloseView.setPadding(0, 0, 10, 0);
		addView(mCloseView);
		mCloseView.setVisibility(View.GONE);
		mCloseView.setOnClickListener(closeBtnOnClickListener);

		setPadding(0, 0, 0, 0);
	}

	public void addViewForFrameLayout(View view,
			FrameLayout.LayoutParams lParams) {
		mBackgroundFrameLayout.addView(view, lParams);
	}

	/**
	 * Forwards the current resizable and isInfinite fields as the missing flags.
	 */
	public void initImageRollView(ArrayList<String> urls, boolean auto,
			ImageView.ScaleType scaleType) {
		initImageRollView( urls,  auto,  resizable,  isInfinite, scaleType);
	}

	public void initImageRollView(ArrayList<String> urls, boolean auto) {
		initImageRollView(urls, auto, ImageView.ScaleType.FIT_XY);
	}

	/**
	 * The prebuilt page layouts are recreated on every call, so this must run again after the URL
	 * list changes for the plain adapter to stay in step.
	 */
	public void initImageRollView(ArrayList<String> urls, boolean auto,
			boolean resizable,boolean isInfinite, ImageView.ScaleType scaleType) {
		mImageUrls = urls;
		initImageView(scaleType);
		mPointsLayout.removeAllViews();

		indicator = new CirclePageIndicator(this.getContext());
		indicator.setPadding(10, 10, 10, 10);
		indicator.setCentered(true);
		mPointsLayout.addView(indicator);

		// The adapter choice reads the resizable field set by setResizable, while isInfinite is
		// passed on from the parameter.
		if (this.resizable) {
			imagePagerAdapter = new ScalablePagerAdapter(context,isInfinite);
		} else {
			imagePagerAdapter = new ImagePagerAdapter();
		}

		pager.setAdapter(imagePagerAdapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(onPageChangeListener);

		// Clears any pending auto-play post first, so calling this twice does not run two loops at
		// once.
		handler.removeCallbacks(autoPalyRunnable);
		lastMoveTime = System.currentTimeMillis();

		// A single image never starts the loop, since there would be nothing to advance to.
		if (auto && mImageUrls.size() > 1) {
			autoPlayImages();
		}
	}

	/**
	 * Hides only the circle indicator with INVISIBLE, so its space is kept; showIndicator hides
	 * the whole points layout with GONE.
	 */
	public void showPageIndicator(boolean isshow) {
		if (indicator != null) {
			indicator.setVisibility(isshow ? VISIBLE : INVISIBLE);
		}
	}

	/**
	 * Wrapping past the last page is handled by playImageByItem.
	 */
	public void showNext() {
		playImageByItem(pager.getCurrentItem() + 1);
	}

	public void showPrev() {
		playImageByItem(pager.getCurrentItem() - 1);
	}

	public int getCurrentItem() {
		return pager.getCurrentItem();
	}

	/**
	 * Reads the PhotoView cached by ScalablePagerAdapter.setPrimaryItem and reports true when its
	 * scale is above 1.0, i.e. the page is zoomed in; with the plain adapter it only logs and
	 * returns false.
	 */
	public boolean isCurrentPageScaled() {
		boolean isScaled = false;

		if (resizable) {
			if (((ScalablePagerAdapter) imagePagerAdapter)
					.getCurrentPhotoView() != null) {
				isScaled = ((ScalablePagerAdapter) imagePagerAdapter)
						.getCurrentPhotoView().getScale() > 1.0;
			}
		} else {
			Logger.log("" + DxlImageRollView.class.getSimpleName(),
					"DxlImageRollView is not resizable...");
		}

		return isScaled;
	}

	/**
	 * Valid only when initImageRollView chose ScalablePagerAdapter; with the plain adapter the
	 * cast throws ClassCastException, and before any page is primary it returns null.
	 */
	public PhotoView getCurrentScalableView() {
		return ((ScalablePagerAdapter) imagePagerAdapter).getCurrentPhotoView();
	}
	public  Bitmap getCurreBitmap() {
		Drawable drawable;
		// Any failure returns null: a non-scalable adapter, no current page yet, or a drawable
		// that is not a BitmapDrawable.
		try {
			drawable = ((ScalablePagerAdapter) imagePagerAdapter).getCurrentPhotoView().getDrawable();
			Logger.log("roll", String.valueOf(((ScalablePagerAdapter) imagePagerAdapter).getCurrentPhotoView().getTag()));
			if(drawable!=null){
				Bitmap	bitmap=((BitmapDrawable)drawable).getBitmap();
				return bitmap;
			}
		} catch (Exception e) {
			
		}
		 
		
		return null;
	}
	public void showIndicator(boolean show) {
		mPointsLayout.setVisibility(show ? VISIBLE : GONE);
	}

	public void showCloseView() {
		mCloseView.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the auto-play loop before hiding the view, so no queued post changes pages while it is
	 * gone.
	 */
	private OnClickListener closeBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			shutDown();
			setVisibility(View.GONE);
			if (mOnCloseListener != null) {
				mOnCloseListener.onClose();
			}
		}
	};

	public void setOnCloseListener(OnCloseListener onCloseListener) {
		mOnCloseListener = onCloseListener;
	}

	/**
	 * Replaces the contents of the points layout, including the CirclePageIndicator added by
	 * initImageRollView, with one 16 by 16 pixel selector button per URL.
	 */
	public void notifyDataSetChanged() {
		imagePagerAdapter.notifyDataSetChanged();
		mPointsLayout.removeAllViews();

		for (int i = 0; i < mImageUrls.size(); i++) {
			Button view = new Button(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 20;
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.bg_imageflow_indicator_selector);

			mPointsLayout.addView(view);
		}
	}

	/**
	 * Bound to the main looper so the posted runnable changes pages on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable autoPalyRunnable = new Runnable() {
		@Override
		public void run() {
			autoPlayImages();
		}
	};

	/**
	 * Example: init at time T calls this at once, difference 0, no advance; at T+3000 the
	 * difference 3000 exceeds 2000, so it advances. A move at T+5500 makes the T+6000 check see
	 * 500 and skip, and T+9000 advances again. The repost happens even when paused, so only
	 * shutDown or a new init stops the loop.
	 */
	private void autoPlayImages() {
		if (!pauseAutoPlay) {
			if (System.currentTimeMillis() - lastMoveTime > 2000)
				showNext();
		}
		handler.postDelayed(autoPalyRunnable, 3000);
	}

	/**
	 * 播放指定位置的图片
	 * 
	 * @param position
	 */
	public void playImageByItem(int position) {
		// With 3 URLs and a non-endless adapter, showNext from item 2 asks for 3, which exceeds
		// count minus 1 of 2, so it jumps to item 0 with a 500 ms fade in; the endless count of
		// Integer.MAX_VALUE keeps this branch from wrapping in practice.
		if (position > imagePagerAdapter.getCount() - 1) {
			pager.setCurrentItem(0, true);
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(500);
			pager.setAnimation(anim);
		} else if (position == -1) {
			pager.setCurrentItem(imagePagerAdapter.getCount() - 1, true);
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(500);
			pager.setAnimation(anim);
		} else {
			pager.setCurrentItem(position, true);
		}
	}

	/**
	 * 停止轮播
	 */
	public void shutDown() {
		if (handler != null) {
			handler.removeCallbacks(autoPalyRunnable);
		}
	}

	public LinearLayout getPointsLayout() {
		return mPointsLayout;
	}

	/**
	 * Shows the layouts prebuilt by initImageView, so its item count and the imageViews list must
	 * both match mImageUrls.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnImageRollViewClickListener != null)
					mOnImageRollViewClickListener.onImageClick(v,
							getCurrentItem());
			}
		};


		@Override
		public int getCount() {
			return mImageUrls.size();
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
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load_default)
				.showImageForEmptyUri(R.drawable.image_load_default)
				.showImageOnFail(R.drawable.image_load_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt layout for this position instead of creating a new one, so the
			// same view is added again when a page is rebuilt.
			DxlImageLayout dxlImageLayout = imageViews.get(position);
			dxlImageLayout.displayImage(mImageUrls.get(position),
					new DxlImageLayout.ImageLoadingCallbackAdapter() {
						@Override
						public void onLoadingFailed(String imageUri,
								DxlImageLayout imageLayout, DxlImageLayout.LoadError viewType) {
							super.onLoadingFailed(imageUri, imageLayout,
									viewType);
							imageLayout.getImageView().setImageResource(
									R.drawable.img_banner_top1_ph);
							imageLayout.stopLoading();
						}
					});

			// The shared touch listener lets a drag on the page itself refresh lastMoveTime;
			// long-clickable is set so the layout keeps receiving the touch stream.
			dxlImageLayout.setOnTouchListener(onTouchListener);
			dxlImageLayout.setLongClickable(true);
			if (mOnImageRollViewClickListener != null) {
				dxlImageLayout.setOnClickListener(clickListener);
			}
			container.addView(dxlImageLayout);

			return dxlImageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Builds a fresh PhotoView page for every position and remembers the primary one so the outer
	 * view can read its zoom and bitmap.
	 */
	private class ScalablePagerAdapter extends PagerAdapter {
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnImageRollViewClickListener != null)
					mOnImageRollViewClickListener.onImageClick(v,
							getCurrentItem());
			}
		};
		public PhotoView currentPhotoView;
		public Context context;
		public boolean infinite;
		@Override
		public int getCount() {
			// In endless mode the count is Integer.MAX_VALUE and positions are folded back into
			// the URL list in instantiateItem.
			return infinite?Integer.MAX_VALUE:mImageUrls.size();
		}

		public ScalablePagerAdapter(Context context,boolean infinite) {
			this.context = context;
			this.infinite = infinite;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		
		 
		/**
		 * Returning POSITION_NONE makes the ViewPager drop and recreate every page on
		 * notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {	 
			return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView imageView = new PhotoView(context);
			DxlImageLayout dxlImageLayout = new DxlImageLayout(context,
					imageView);
			dxlImageLayout.setLoadStyle(DxlImageLayout.LoadSize.BIG);
			dxlImageLayout.setLoadingBackground(null);
			container.addView(dxlImageLayout);
			// The tag holds the adapter position.
			dxlImageLayout.setTag(position);
			if (mOnImageRollViewClickListener != null) {
				dxlImageLayout.setOnClickListener(clickListener);
			}
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					if (mOnImageRollViewClickListener != null) {
						// A tap on the PhotoView reports a null view and position 0, whatever page
						// is shown.
						mOnImageRollViewClickListener.onImageClick(null, 0);
					}
				}
			});
			// Example with 3 URLs: position 7 gives 7 % 3 = 1, the second URL; with no URLs the
			// size check avoids a modulo by zero.
			dxlImageLayout
					.displayImage(mImageUrls.size()>0?mImageUrls.get(position % mImageUrls.size()):"");
			return dxlImageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (container instanceof ViewPager) {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			if (container instanceof ViewPager
					&& object instanceof DxlImageLayout) {
				// Caches the PhotoView read by isCurrentPageScaled, getCurrentScalableView and
				// getCurreBitmap. It keeps its earlier value when the page object is not a
				// DxlImageLayout.
				currentPhotoView = (PhotoView) ((DxlImageLayout) object).getImageView();
			}
		}

		public PhotoView getCurrentPhotoView() {
			return currentPhotoView;
		}
	}

	int lastX = 0;
	/**
	 * Shared by the pager and the plain adapter's pages; returning false leaves the event for the
	 * ViewPager to handle as usual.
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
				if (lastX - event.getX() > 0) {
					if (currentPage == (mImageUrls.size() - 1)) {
					}
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				break;
			}

			return false;
		}
	};

	public interface OnCloseListener {
		public void onClose();
	}

	int lastState = 0;
	/**
	 * Installed on the indicator, which receives the pager's page events, so it also sees user
	 * swipes as well as calls from playImageByItem.
	 */
	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			if (mOnPagerChangeListener != null) {
				mOnPagerChangeListener.onPageSelected(index);
			}
			currentPage = index;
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

			// lastState records only DRAGGING and SETTLING, so the end jump below runs only when
			// the pager goes idle straight after a drag without a settle phase in between.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// 无限循环模式下，拖动结束后在首尾页之间跳转
				if (isInfinite && lastState == ViewPager.SCROLL_STATE_DRAGGING) {
					// Example with 3 URLs: idle on item 2 jumps to 0, and idle on item 0 jumps to
					// item 3, which the scalable adapter maps back to URL 0 by modulo.
					if (pager.getCurrentItem() == mImageUrls.size() - 1) {
						pager.setCurrentItem(0);
					} else if (pager.getCurrentItem() == 0) {
						pager.setCurrentItem(mImageUrls.size());
					}
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
			case ViewPager.SCROLL_STATE_SETTLING:
				lastState = state;
				break;
			}

		}
	};

	public void setOnImageRollViewClickListener(
			OnImageRollViewClickListener onImageRollViewClickListener) {
		this.mOnImageRollViewClickListener = onImageRollViewClickListener;
	}

	public static interface OnImageRollViewClickListener {
		/**
		 * 点击事件
		 * 
		 * @param image
		 *            参数是当前被点击的Image
		 * @param position
		 *            参数是当前item
		 */
		public void onImageClick(View image, int position);
	}

	public boolean isPauseAutoPlay() {
		return pauseAutoPlay;
	}

	public void setPauseAutoPlay(boolean pauseAutoPlay) {
		this.pauseAutoPlay = pauseAutoPlay;
	}

	public ArrayList<String> getImageUrls() {
		return mImageUrls;
	}

	/**
	 * Swaps the list without rebuilding imageViews or the adapter; call initImageRollView
	 * afterwards so counts and prebuilt pages agree.
	 */
	public void setImageUrls(ArrayList<String> mImageUrls) {
		this.mImageUrls = mImageUrls;
	}

	/**
	 * Builds one layout per URL with the given scale type; only ImagePagerAdapter uses them, but
	 * they are built for either adapter.
	 */
	void initImageView(ImageView.ScaleType scaleType) {
		imageViews = new ArrayList<DxlImageLayout>();
		for (int i = 0; i < mImageUrls.size(); i++) {
			DxlImageLayout imageLayout = new DxlImageLayout(getContext(),
					new ImageView(getContext()));
			imageLayout.getImageView().setScaleType(scaleType);
			imageLayout.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageViews.add(imageLayout);
		}
	}
}
