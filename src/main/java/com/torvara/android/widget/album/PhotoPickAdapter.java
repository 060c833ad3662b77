/*
 * Backs a photo-picking grid whose first position is a separate cell that only forwards its click.
 * Every other position shows the image at its path, with a checkbox and a mask. Tapping an image
 * toggles its path in selectedPaths, up to maxCount, and then reports the position to the
 * listener. Tapping position 0 reports 0 and changes no selection. getView also reads
 * selectedPaths to restore each cell's checked look.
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

/**
 * 图片选择界面的图片列表
 */
public class PhotoPickAdapter extends BaseAdapter {
	public BaseActivity activity;
	public List<String> imagePaths;
	/**
	 * This is the caller's list as given, so the adds and removes below change it directly.
	 */
	public List<String> selectedPaths;
	/**
	 * Upper limit on selected paths; the constructor argument replaces the default.
	 */
	public int maxCount = 9;
	public OnPhotoClickListener listener;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public PhotoPickAdapter(BaseActivity activity, List<String> imagePaths, List<String> selectedPaths,
							OnPhotoClickListener listener, int maxCount) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.selectedPaths = selectedPaths;
		this.listener = listener;
		this.maxCount = maxCount;
		this.displayOptions = new DisplayImageOptions.
				Builder().
				showImageOnLoading(R.drawable.image_load_default).
				showImageForEmptyUri(R.drawable.image_load_default).showImageOnFail(
				R.drawable.image_load_default).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return this.imagePaths.size();
	}

	public Object getItem(int position) {
		return this.imagePaths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		PhotoPickViewHolder holder;
		// Position 0 is inflated anew on every call and gets no holder tag. Its entry in
		// imagePaths is never read.
		if (position == 0) {
			itemView = LayoutInflater.from(this.activity).inflate(R.layout.grid_image_item_photo, null);
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (PhotoPickAdapter.this.listener != null) {
						PhotoPickAdapter.this.listener.onPhotoClick(position);
						return;
					}
				}
			});
		} else {
			final String path = this.imagePaths.get(position);
			// A recycled view may be a position-0 cell, whose tag is null. A null holder therefore
			// also forces a fresh inflate; otherwise holder.selectedIcon would throw.
			holder = itemView == null ? null : (PhotoPickViewHolder) itemView.getTag();
			if ((itemView == null) || (holder == null)) {
				itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_image_album_new, null);
				holder = new PhotoPickViewHolder();
				holder.image = ((ImageView) itemView.findViewById(R.id.iv_image_item_image_album));
				holder.selectedIcon = ((ImageView) itemView.findViewById(R.id.iv_selected_item_image_album));
				holder.maskIcon = ((ImageView) itemView.findViewById(R.id.mask));
				itemView.setTag(holder);
			}

			final ImageView selectedIcon = holder.selectedIcon, image = holder.image;
			final ImageView maskIcon = holder.maskIcon;
			// The old bitmap is cleared so a recycled cell does not show its previous photo before
			// the loader sets its loading image.
			image.setTag(path);
			image.setImageBitmap(null);

			holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Mask visibility stands for the selected state; the bind below keeps it in
					// step with selectedPaths.
					if (maskIcon.getVisibility() == View.VISIBLE) {
						selectedIcon.setBackgroundResource(R.drawable.community_photo_checkbox_nomal);
						maskIcon.setVisibility(View.GONE);
						PhotoPickAdapter.this.selectedPaths.remove(path);
					} else {
						// With maxCount 9 and nine paths selected, a tenth tap shows a toast
						// naming the limit and returns before the listener is called.
						if (PhotoPickAdapter.this.selectedPaths.size() == maxCount) {
							PhotoPickAdapter.this.activity.showToast("您最多只能选择" + maxCount + "张照片");
							return;
						}
						selectedIcon.setBackgroundResource(R.drawable.community_photo_checkbox_press);
						maskIcon.setVisibility(View.VISIBLE);
						PhotoPickAdapter.this.selectedPaths.add(path);
					}

					// Both selecting and unselecting are reported, with the grid position rather
					// than an index into selectedPaths.
					if (PhotoPickAdapter.this.listener != null)
						PhotoPickAdapter.this.listener.onPhotoClick(position);
				}
			});
			// The checkbox and mask are rebuilt from the list on every bind, because a recycled
			// cell keeps whatever look it had last.
			if (selectedPaths.contains(path)) {
				selectedIcon.setBackgroundResource(R.drawable.community_photo_checkbox_press);
				maskIcon.setVisibility(View.VISIBLE);
			} else {
				selectedIcon.setBackgroundResource(R.drawable.community_photo_checkbox_nomal);
				maskIcon.setVisibility(View.GONE);
			}

	       String imageUriFromFile = "" + Uri.fromFile(new File(imagePaths.get(position)));
	       imageUriFromFile = Uri.decode(imageUriFromFile);
	       imageLoader.displayImage(imageUriFromFile, holder.image, displayOptions);

		}
		
		return itemView;
	}

	static class PhotoPickViewHolder {
		public ImageView image;
		public ImageView maskIcon;
		public ImageView selectedIcon;
	}

	/**
	 * Receives the tapped position; 0 means the special first cell.
	 */
	public static interface OnPhotoClickListener {
		public abstract void onPhotoClick(int position);
	}
}
