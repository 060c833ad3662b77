/*
 * Shows a square tile holding a photo, a dimming mask, an error label and a delete button, all
 * inflated from a layout resource. setProgress shrinks the mask from the top of the photo as the
 * upload advances. A negative progress marks the upload as failed and shows the error. A tap on
 * the mask then hands the file path to the re-upload listener. Only the (Context, int) constructor
 * inflates and wires the children, so the photo, mask and upload methods need a view built that
 * way.
 */
package com.torvara.android.widget.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.SquareLayout;

import unnamed.Logger;

public class ImageUploadView extends SquareLayout {

	/**
	 * The time of the previous setProgress call, used only to log the interval between calls.
	 */
	private long start;
	private int maskHeight;
	private View contentView;
	private ImageView photo;
	private LinearLayout mask;
	private TextView error;
	private RelativeLayout delete;
	private OnDeleteListener onDeleteListener;
	private String filePath;
	/**
	 * Set by a negative progress and cleared once a re-upload is requested.
	 */
	private boolean uploadFailed;
	private OnReuploadListener onReuploadListener;

	public ImageUploadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageUploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public ImageView getPhoto() {
		return photo;
	}

	public OnDeleteListener getOnDeleteListener() {
		return onDeleteListener;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public OnReuploadListener getOnReuploadListener() {
		return onReuploadListener;
	}

	public void setOnReuploadListener(OnReuploadListener onReuploadListener) {
		this.onReuploadListener = onReuploadListener;
	}

	public ImageUploadView(Context context, int res) {
		super(context);
		// The layout must contain photo, photo_mask as a LinearLayout, error, and delete as a
		// RelativeLayout, or the casts and listener setup below fail.
		contentView = LayoutInflater.from(context).inflate(res, null);
		photo = (ImageView) contentView.findViewById(R.id.photo);
		mask = (LinearLayout) contentView.findViewById(R.id.photo_mask);
		error = (TextView) contentView.findViewById(R.id.error);
		delete = (RelativeLayout) contentView.findViewById(R.id.delete);
		mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored unless an upload failed and a listener is set. Clearing the
				// flag and hiding the error means a second tap does nothing until the next
				// failure.
				if (uploadFailed && onReuploadListener != null)
				{
					onReuploadListener.onReupload(filePath);
					uploadFailed = false;
					error.setVisibility(View.INVISIBLE);
				}
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeleteListener != null)
				{
					// Passes the tile itself so the listener can remove it or read its path.
					onDeleteListener.onDelete(ImageUploadView.this);
				}
			}
		});
		addView(contentView);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setDeleteTag(Object tag) {
		// Stores the tag on the delete button, not on the tile itself.
		delete.setTag(tag);
	}

	public void setImageBitmap(Bitmap bitmap) {
		photo.setImageBitmap(bitmap);
	}

	public void setProgress(float progress) {
		// Values above 1 are clamped to a full upload.
		if (progress > 1f) progress = 1f;
		Logger.log("uploading", progress + "");
		// a negative progress marks a failed upload
		if (progress < 0)
		{
			error.setVisibility(VISIBLE);
			uploadFailed = true;
			progress = 0;
		}
		// Uses the photo's measured height, which is 0 before the first layout pass, so early
		// calls produce a zero-height mask.
		maskHeight = photo.getMeasuredHeight();
		// The mask covers the part not yet uploaded: a height of 300 at progress 0.25 gives 225,
		// and progress 1 gives 0.
		int targetHeight = (int) (maskHeight * (1 - progress));
		// The cast requires the mask's parent in the inflated layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mask.getLayoutParams();
		lp.height = targetHeight;
		mask.setLayoutParams(lp);
		Logger.log("uploading", "________  height = " + targetHeight + "    time : " + (System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public interface OnDeleteListener {
		void onDelete(ImageUploadView view);
	}

	public interface OnReuploadListener {
		void onReupload(String filePath);
	}

}
