/*
 * Shows a grid of image paths with a checkbox and a mask on each cell. Each tapped path is toggled
 * in the static SelectPicsActivity.selectedImages list, which every adapter holding that list
 * shares. Each toggle that goes through calls onPickedChanged; a tap refused by the maxCount limit
 * does not. getView restores each cell's look from the shared list, and thumbnails come from the
 * shared Universal Image Loader.
 */
package com.torvara.android.widget.album;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

public class PickedImageAdapter extends BaseAdapter {
	public BaseActivity activity;
	public List<String> imagePaths;
	public List<String> selectedPaths;

	public OnPickedChangedListener listener;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public int maxCount = 9;

	public PickedImageAdapter(BaseActivity activity, List<String> imagePaths,
			List<String> selectedPaths, OnPickedChangedListener listener,
			int maxCount) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		// The adapter holds the static SelectPicsActivity.selectedImages rather than the passed
		// list, so its selections show wherever that list is read.
		this.selectedPaths = SelectPicsActivity.selectedImages;
		this.listener = listener;
		this.maxCount = maxCount;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load_default)
				.showImageForEmptyUri(R.drawable.image_load_default)
				.showImageOnFail(R.drawable.image_load_default)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int key) {
		return imagePaths.get(key);
	}

	@Override
	public long getItemId(int key) {
		return key;
	}

	@Override
	public View getView(final int key, View convertView, ViewGroup parent) {
		View itemView = convertView;
		PickedImageViewHolder holder = null;
		// The path is read before the recycle branch so the click listener captures this
		// position's path.
		final String path = imagePaths.get(key);
		if (itemView == null) {
			itemView = LayoutInflater.from(activity).inflate(
                    R.layout.item_image_album_new, null);

			holder = new PickedImageViewHolder();
			holder.image = (ImageView) itemView
					.findViewById(R.id.iv_image_item_image_album);
			holder.selectedIcon = (ImageView) itemView
					.findViewById(R.id.iv_selected_item_image_album);
			holder.maskIcon = (ImageView) itemView.findViewById(R.id.mask);
			itemView.setTag(holder);
		} else {
			holder = (PickedImageViewHolder) itemView.getTag();
		}

		final ImageView selectedIcon = holder.selectedIcon, image = holder.image;
		final ImageView maskIcon = holder.maskIcon;
		// The old bitmap is cleared so a recycled cell does not show another photo before the
		// loader's loading image appears.
		image.setTag(path);
		image.setImageBitmap(null);

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mask visibility stands for the selected state and is kept in step with the list
				// by the bind below.
				if (maskIcon.getVisibility() == View.VISIBLE) {
					selectedIcon
							.setBackgroundResource(R.drawable.community_photo_checkbox_nomal);
					maskIcon.setVisibility(View.GONE);
					selectedPaths.remove(path);
				} else {
					// With maxCount 9 and nine paths already in the shared list, the tap only
					// shows a toast naming the limit. Neither the list nor the listener is
					// touched.
					if (selectedPaths.size() == maxCount) {
						activity.showToast("您最多只能选择" + maxCount + "张照片");
						return;
					}
					selectedIcon
							.setBackgroundResource(R.drawable.community_photo_checkbox_press);
					maskIcon.setVisibility(View.VISIBLE);
					selectedPaths.add(path);
				}
				if (listener != null) {
					listener.onPickedChanged();
				}
			}
		});

		// Every bind resets the checkbox and mask from the shared list, since a recycled cell
		// keeps its last look.
		if (selectedPaths.contains(path)) {
			selectedIcon
					.setBackgroundResource(R.drawable.community_photo_checkbox_press);
			maskIcon.setVisibility(View.VISIBLE);
		} else {
			selectedIcon
					.setBackgroundResource(R.drawable.community_photo_checkbox_nomal);
			maskIcon.setVisibility(View.GONE);
		}

	     String imageUriFromFile = "" + Uri.fromFile(new File(imagePaths.get(key)));
	     imageUriFromFile = Uri.decode(imageUriFromFile);
	     imageLoader.displayImage(imageUriFromFile, holder.image, displayOptions);

		return itemView;
	}

	static class PickedImageViewHolder {
		public ImageView selectedIcon;
		public ImageView image;
		public ImageView maskIcon;
	}

	/**
	 * Takes no arguments; the receiver reads the current selection from the shared list.
	 */
	public interface OnPickedChangedListener {
		void onPickedChanged();
	}

}
