/*
 * Lists folders as rows showing each folder's name, its file count and a thumbnail. Each row reads
 * three string entries from its folder map. The thumbnail comes from the shared Universal Image
 * Loader instance, which loads it asynchronously. Row views are recycled through a holder kept in
 * the view tag, so later binds only reset the text and the image.
 */
package com.torvara.android.widget.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileFolderAdapter extends BaseAdapter {

	/**
	 * Each map describes one folder, read through the three keys below. A missing "imgpath" entry
	 * makes new File(null) in getView throw NullPointerException.
	 */
	private List<HashMap<String, String>> files;
	private String fileCountKey = "filecount";
	private String fileNameKey = "filename";
	private String imagePathKey = "imgpath";
	private Bitmap[] bitmaps;
	private List<View> views;
	private int selectedPosition = -1;
	private Context context;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public FileFolderAdapter(Context context,
			List<HashMap<String, String>> files) {
		this.context = context;
		this.files = files;
		this.bitmaps = new Bitmap[this.files.size()];
		this.views = new ArrayList<View>();
		// The default drawable is shown while loading, for an empty URI and on failure. Images are
		// scaled to the target size, cached on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four.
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
		return this.files.size();
	}

	@Override
	public Object getItem(int key) {
		return this.files.get(key);
	}

	@Override
	public long getItemId(int key) {
		return key;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		FileFolderViewHolder holder = null;
		// Only a new row is inflated and searched for its children; a recycled convertView already
		// carries its holder in the tag.
		if (itemView == null) {
			holder = new FileFolderViewHolder();
			itemView = LayoutInflater.from(context).inflate(
					R.layout.item_image_file_list, null);
			holder.thumbnail = ((ImageView) itemView
					.findViewById(R.id.filephoto_imgview));
			holder.fileCountView = ((TextView) itemView
					.findViewById(R.id.filecount_textview));
			holder.fileNameView = ((TextView) itemView
					.findViewById(R.id.filename_textview));
			itemView.setTag(holder);
		} else {
			holder = (FileFolderViewHolder) itemView.getTag();
		}
		holder.fileNameView.setText(files.get(position).get(fileNameKey));
		holder.fileCountView.setText(files.get(position).get(fileCountKey));
		
	       String imageUriFromFile = "" + Uri.fromFile(new File(files.get(position).get(imagePathKey)));
	       imageUriFromFile = Uri.decode(imageUriFromFile);
	       imageLoader.displayImage(imageUriFromFile, holder.thumbnail, displayOptions);
		return itemView;
	}

	/**
	 * Holds the three child views of a row so rebinding skips findViewById.
	 */
	static class FileFolderViewHolder {
		public TextView fileNameView;
		public ImageView thumbnail;
		public TextView fileCountView;
	}

}
