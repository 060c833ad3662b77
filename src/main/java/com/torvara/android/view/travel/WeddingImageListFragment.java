/*
 * Shows a vertical list of images from the URLs given through setImageUrls, one DxlImageLayout per
 * row. Tapping an image opens SimpleImageActivity with the full URL list and the tapped position
 * as the start index. The adapter reads the imageUrls field on every call, so a list set later
 * changes the rows bound after that. The title and subtitle are only stored here, in protected
 * fields.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.draglayout.DxlDragBottomListView;

import java.util.ArrayList;

public class WeddingImageListFragment extends BaseFragment {

	private DxlDragBottomListView listView;

	private ImageAdapter imageAdapter;
	protected ArrayList<String> imageUrls = new ArrayList<String>();

	protected String title;

	protected String subtitle;

	@Override
	public Object getAnalyticsScreenName() {
		// Delegates to getFragmentName, which a subclass can override to report a different screen
		// name.
		return getFragmentName();
	}

	public String getFragmentName() {
		return "WeddingSeriesListFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated from the activity's inflater with no parent, so the layout's root layout_*
		// attributes are not applied from a parent.
		View view = LayoutInflater.from(activity).inflate(R.layout.wedding_tuwen_list_layout, null);
		listView = (DxlDragBottomListView) view.findViewById(R.id.listview);

		imageAdapter = new ImageAdapter();
		listView.setAdapter(imageAdapter);

		return view;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows whichever list is in the field at call time, so setImageUrls must
			// not pass null.
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row stores its holder in the view tag; recycled rows read it back instead of
			// searching for the image view again.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(activity).inflate(R.layout.wedding_tuwen_list_item_layout, null);
				viewHolder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (imageUrls.get(position) != null) {
				viewHolder.imageLayout.displayImage(imageUrls.get(position));
				// The listener is replaced on every bind, so the position it captures always
				// matches the row's current item.
				viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, SimpleImageActivity.class);
						// The viewer gets the full URL list and the tapped index, so it can start
						// at this image and page through the others.
						intent.putExtra("startIndex", position);
						intent.putStringArrayListExtra("urls", imageUrls);
						jumpActivity(intent);
					}
				});

			}

			return convertView;
		}

		class ViewHolder {
			DxlImageLayout imageLayout;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
