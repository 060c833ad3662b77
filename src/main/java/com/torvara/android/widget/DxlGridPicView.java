/*
 * Shows a list of hotel images as a two-column grid of thumbnails and opens a full-screen pager
 * when one is tapped. The two-argument constructor inflates the GridView, works out the cell width
 * from the screen width, adds the grid as a child and installs a PicGridAdapter over mImageUrls.
 * Each cell loads a medium-size image URL through the shared ImageLoader with placeholder options.
 * A tap first notifies the optional OnPictureSelectListener with the position, then starts
 * ImagePagerActivity with the whole list and that position.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Image;
import com.torvara.android.view.BaseView;
import com.torvara.android.view.hotel.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.DensityUtil;
import unnamed.ImageUrlBuilder;

public class DxlGridPicView extends BaseView {

    /**
     * Column count used only in the cell width calculation below.
     */
    private static final int DEFAULT_COLUMS = 2;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private Context mContext;
    private GridView mPicGridView;
    /**
     * Pixel width of each thumbnail cell, fixed once in the constructor.
     */
    private int nGridPicWidth;

    private ArrayList<Image> mImageUrls = new ArrayList<Image>();
    private AdapterView.OnItemClickListener gridViewItemClickedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The listener hears about the tap before the pager activity is started, and cannot
            // stop it from starting.
            if (mOnPictureSelectListener != null) {
                mOnPictureSelectListener.onPictureSelected(position);
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            Bundle bundle = new Bundle();
            // The pager receives the whole list under "image" plus the tapped index under
            // "position", so it can open at that picture.
            bundle.putSerializable("image", mImageUrls);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };
    private OnPictureSelectListener mOnPictureSelectListener;

    public void setOnPictureSelectListener(OnPictureSelectListener listener) {
        mOnPictureSelectListener = listener;
    }

    public DxlGridPicView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext and builds mPicGridView, which initPictureView,
     * setSelection and the adapter use.
     */
    public DxlGridPicView(Context context, ArrayList<Image> imageUrls) {
        super(context);
        mContext = context;
        mImageUrls = imageUrls;

        mPicGridView = (GridView) LayoutInflater.from(mContext).inflate(
                R.layout.widget_image_grid, null);
        mPicGridView.setOnItemClickListener(gridViewItemClickedListener);
        int horizontalSpace = DensityUtil.dpToPx(getResources()
                .getDisplayMetrics(), 10.0F);
        // Screen width minus four 10dp gaps, split between the columns. Example: a 1080px screen
        // where 10dp is 30px gives (1080 - 120) / 2 = 480px per cell.
        nGridPicWidth = (getResources().getDisplayMetrics().widthPixels - horizontalSpace * 4)
                / DEFAULT_COLUMS;
        addChildView(mPicGridView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initOption();
        initPictureView();
    }

    private void initOption() {
        // Uses the same placeholder for loading, empty and failed URLs, caches to disk, and
        // decodes as RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_load_m)
                .showImageForEmptyUri(R.drawable.image_load_m)
                .showImageOnFail(R.drawable.image_load_m).cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void initPictureView() {
        mPicGridView.setAdapter(new PicGridAdapter());
        int verticalSpace = DensityUtil.dpToPx(getResources()
                .getDisplayMetrics(), 10.0F);
        mPicGridView.setVerticalSpacing(verticalSpace);
        // Both spacings use the same 10dp value that the width calculation assumed for its gaps.
        mPicGridView.setHorizontalSpacing(verticalSpace);
    }

    public void setSelection(int index) {
        ListAdapter adapter = mPicGridView.getAdapter();
        // Indexes at or beyond the adapter's count are ignored instead of being passed to the
        // grid.
        if (adapter != null && index < adapter.getCount()) {
            mPicGridView.setSelection(index);
        }
    }

    public class PicGridAdapter extends BaseAdapter {

        /**
         * Every cell is 90dp tall whatever the image's aspect ratio; FIT_XY stretches the picture
         * to fill it.
         */
        int imageHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
                        .getDisplayMetrics());

        public PicGridAdapter() {
        }

        @Override
        public int getCount() {
            return mImageUrls.size();

        }

        @Override
        public Object getItem(int position) {
            return mImageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            ImageView imageView;

            // New cells wrap the ImageView in a rounded-corner LinearLayout sized nGridPicWidth by
            // imageHeight; the image_id id lets recycled cells find the ImageView again.
            if (convertView == null) {
                LinearLayout contentLayout = new LinearLayout(mContext);
                contentView = contentLayout;
                contentLayout
                        .setBackgroundResource(R.drawable.nv_round_corner_image_background);

                imageView = new ImageView(mContext);
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        nGridPicWidth, imageHeight);
                imageView.setId(R.id.image_id);
                contentLayout.addView(imageView, params);

                // The fade from 0.1 to full opacity over 500 ms is attached only when a cell is
                // first created, not when it is recycled.
                AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
                animation.setDuration(500);
                imageView.setAnimation(animation);

            } else {
                imageView = (ImageView) ((LinearLayout) contentView)
                        .findViewById(R.id.image_id);
            }


            Image image = mImageUrls.get(position);
            // The URL is rebuilt from the image path on every bind, so a recycled cell always gets
            // the image for its current position.
            String uri = ImageUrlBuilder.buildImageUrl(
                    ImageUrlBuilder.ImageSize.medium, image.getPath());
            imageLoader.displayImage(uri, imageView, options);
            return contentView;
        }

    }

    /***
     * 图片选择回调
     */
    public interface OnPictureSelectListener {

        public void onPictureSelected(int position);
    }
}
