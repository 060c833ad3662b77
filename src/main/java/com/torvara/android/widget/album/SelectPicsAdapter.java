/*
 * Shows a grid of image paths and toggles a tapped path in the static
 * SelectPicsActivity.selectedImages list, which every adapter holding it shares. A selected cell
 * shows both the check icon and the mask. The check icon's visibility is what each tap tests. Each
 * toggle that goes through calls onSelectChanged; a tap refused by maxCount does not. getView
 * restores every cell from the shared list, and thumbnails load through the shared Universal Image
 * Loader.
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

public class SelectPicsAdapter extends BaseAdapter {
	public BaseActivity activity;
	public List<String> imagePaths;
	public List<String> selectedPaths;
	
	public OnSelectChangedListener listener;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	public int maxCount = 9;
	
	public SelectPicsAdapter(BaseActivity activity, List<String> imagePaths, List<String> selectedPaths, OnSelectChangedListener listener, int maxCount) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		// The adapter holds the static SelectPicsActivity.selectedImages rather than the passed
		// list, so selections here are seen wherever that list is used.
		this.selectedPaths = SelectPicsActivity.selectedImages;
		this.listener = listener;
		this.maxCount = maxCount;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_load_default)
		.showImageForEmptyUri(R.drawable.image_load_default)
		.showImageOnFail(R.drawable.image_load_default).imageScaleType(
						ImageScaleType.EXACTLY).cacheOnDisk(true)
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
		SelectPicsViewHolder holder = null;
		// The path is read first so the click listener captures this position's path, not the path
		// a recycled cell last showed.
		final String path = imagePaths.get(key);
		if(itemView == null){
			itemView = LayoutInflater.from(activity).inflate(R.layout.item_image_album, null);
			holder = new SelectPicsViewHolder();
			holder.image = (ImageView)itemView.findViewById(R.id.iv_image_item_image_album);
			holder.selectedIcon = (ImageView)itemView.findViewById(R.id.iv_selected_item_image_album);
			holder.maskIcon = (ImageView)itemView.findViewById(R.id.mask);
			itemView.setTag(holder);
		} else {
			holder = (SelectPicsViewHolder)itemView.getTag();
		}
		
		final ImageView selectedIcon = holder.selectedIcon,image = holder.image;
		final ImageView maskIcon = holder.maskIcon;
		image.setTag(path);
		// The old bitmap is cleared so a recycled cell shows no stale photo before the loader's
		// loading image.
		image.setImageBitmap(null);
		
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check icon's visibility is taken as the selected state; the bind below sets
				// it from the list.
				if(selectedIcon.getVisibility() == View.VISIBLE) {
					selectedIcon.setVisibility(View.GONE);
					maskIcon.setVisibility(View.GONE);
					selectedPaths.remove(path);
				} else {
					// With maxCount 9 and nine paths already selected, a further tap only shows a
					// toast with the limit and skips the listener.
					if(selectedPaths.size() == maxCount) {
						activity.showToast("您最多只能选择" + maxCount + "张照片");
						return;
					}
					selectedIcon.setVisibility(View.VISIBLE);
					maskIcon.setVisibility(View.VISIBLE);
					selectedPaths.add(path);
				}
				if(listener != null){
					listener.onSelectChanged();
				}
			}
		});
				
		// Both icons are reset on every bind, since a recycled cell keeps its last visibility.
		if(selectedPaths.contains(path)) {
			selectedIcon.setVisibility(View.VISIBLE);
			maskIcon.setVisibility(View.VISIBLE);
		} else {
			selectedIcon.setVisibility(View.GONE);
			maskIcon.setVisibility(View.GONE);
		}


      String imageUriFromFile = "" + Uri.fromFile(new File(imagePaths.get(key)));
      imageUriFromFile = Uri.decode(imageUriFromFile);
      imageLoader.displayImage(imageUriFromFile, holder.image, displayOptions);
		
		return itemView;
	}
	
	static class SelectPicsViewHolder {
		public ImageView selectedIcon;
		public ImageView image;
		public ImageView maskIcon;
	}
	
	/**
	 * Takes no arguments; the receiver reads the selection from the shared list.
	 */
	public interface OnSelectChangedListener {
		void onSelectChanged();
	}

}
