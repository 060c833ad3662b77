/*
 * Shows a grid of filter styles, each as a background drawable with a check icon, and lets the
 * user toggle styles in and out of a selection. The selection lives in selectedStyles. getView
 * reads it to set each icon, and the click handlers change it. setSelectedStyles swaps in an
 * outside list, which both then use. Rows are recycled through a holder kept in the view tag.
 */
package com.torvara.android.widget.album;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.FilterStyleModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FilterStyleAdapter extends BaseAdapter {
	public BaseActivity activity;
	public List<FilterStyleModel> styles;
	
	public FilterChangeListener listener;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	public int maxCount = 9;
	/**
	 * ArrayList contains and remove compare by equals. getSelectedStyles returns this list itself,
	 * so callers see later toggles.
	 */
	private ArrayList<FilterStyleModel> selectedStyles = new ArrayList<FilterStyleModel>();
	
	public FilterStyleAdapter(BaseActivity activity, List<FilterStyleModel> styles, FilterChangeListener listener, int maxCount) {
		this.activity = activity;
		this.styles = styles;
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
		return styles.size();
	}

	@Override
	public Object getItem(int key) {
		return styles.get(key);
	}

	@Override
	public long getItemId(int key) {
		return key;
	}

	@Override
	public View getView(final int key, View convertView, ViewGroup parent) {
		View itemView = convertView;
		FilterStyleViewHolder holder = null;
		// The model is read before the recycle branch so the click listener below captures the
		// style for this position, not the one a recycled row last showed.
		final FilterStyleModel style = styles.get(key);
		if(itemView == null){
			itemView = LayoutInflater.from(activity).inflate(R.layout.threestep_image_item, null);
			holder = new FilterStyleViewHolder();
			holder.image = (ImageView)itemView.findViewById(R.id.iv_image_item_image_album);
			holder.selectedIcon = (ImageView)itemView.findViewById(R.id.iv_selected_item_image_album);
			holder.maskIcon = (ImageView)itemView.findViewById(R.id.mask);
			itemView.setTag(holder);
		} else {
			holder = (FilterStyleViewHolder)itemView.getTag();
		}
		
		final ImageView selectedIcon = holder.selectedIcon,image = holder.image;
		
		image.setBackgroundResource(style.getResId());
		
		// The icon is reset on every bind because a recycled row may still show the check from
		// another style.
		if(selectedStyles.contains(style)) {
			selectedIcon.setVisibility(View.VISIBLE);
		} else {
			selectedIcon.setVisibility(View.GONE);
		}
		
		// A fresh listener replaces the old one on each bind. The icon's visibility, kept in step
		// with selectedStyles by the bind above, decides the toggle. Only the tapped row changes,
		// so it updates its own icon without notifyDataSetChanged.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectedIcon.getVisibility() == View.VISIBLE) {
					selectedIcon.setVisibility(View.GONE);
					selectedStyles.remove(style);
				} else {
					selectedIcon.setVisibility(View.VISIBLE);
					selectedStyles.add(style);
				}
			}
		});
		
		return itemView;
	}
	
	
	
	public ArrayList<FilterStyleModel> getSelectedStyles() {
		return selectedStyles;
	}

	/**
	 * Rows reflect the new list only when getView binds them again.
	 */
	public void setSelectedStyles(ArrayList<FilterStyleModel> selectedStyles) {
		this.selectedStyles = selectedStyles;
	}



	static class FilterStyleViewHolder {
		public ImageView selectedIcon;
		public ImageView image;
		public ImageView maskIcon;
	}
	
	public interface FilterChangeListener {
	}

}
