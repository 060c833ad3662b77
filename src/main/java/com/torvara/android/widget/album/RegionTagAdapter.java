/*
 * Lists region tags as rows with a name and a check icon. The first tag is an exclusive choice,
 * and the others can be combined freely. Each tap edits selectedTags and then calls
 * notifyDataSetChanged, so every visible row is rebound and styled from the list.
 */
package com.torvara.android.widget.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.List;

public class RegionTagAdapter extends BaseAdapter {
	public BaseActivity activity;
	public List<SearchTag> tags;
	/**
	 * contains and remove compare by equals. The getter returns this list itself, so callers see
	 * later taps.
	 */
	private ArrayList<SearchTag> selectedTags = new ArrayList<SearchTag>();
	
	public RegionTagAdapter(BaseActivity activity, List<SearchTag> tags) {
		this.activity = activity;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int key) {
		return tags.get(key);
	}

	@Override
	public long getItemId(int key) {
		return key;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		SearchTagViewHolder holder = null;
		final SearchTag searchTag = tags.get(position);
		if(itemView == null){
			itemView = LayoutInflater.from(activity).inflate(R.layout.threestep_region_item, null);
			holder = new SearchTagViewHolder();
			holder.container = itemView.findViewById(R.id.region_layout);
			holder.nameView = (TextView)itemView.findViewById(R.id.region_txt);
			holder.checkIcon = (ImageView)itemView.findViewById(R.id.region_tag);
			itemView.setTag(holder);
		} else {
			holder = (SearchTagViewHolder)itemView.getTag();
		}
		
		holder.nameView.setText(searchTag.getName());
		
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is cleared before the check, so the first tag is always added and
				// becomes the only selection; tapping it again keeps it selected.
				if (position == 0) {
					selectedTags.clear();
					if (selectedTags.contains(searchTag)) {
						selectedTags.remove(searchTag);
					} else {
						selectedTags.add(searchTag);
					}
				} else {
					// Any other tag removes the first tag, then toggles itself. For example,
					// [first] plus a tap on tag 2 gives [tag 2], then a tap on tag 4 gives [tag 2,
					// tag 4].
					SearchTag tag = tags.get(0);
					if(tag != null && selectedTags.contains(tag)) {
						selectedTags.remove(tag);
					}
					if (selectedTags.contains(searchTag)) {
						selectedTags.remove(searchTag);
					} else {
						selectedTags.add(searchTag);
					}
				}
				// All rows are refreshed because a tap can change rows other than the tapped one.
				RegionTagAdapter.this.notifyDataSetChanged();
			}
		});
				
		// The highlight is set on every bind so recycled rows drop another tag's style.
		if(selectedTags.contains(searchTag)) {
			holder.nameView.setTextAppearance(activity, R.style.text_14_ddaa66);
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setTextAppearance(activity, R.style.text_14_666666);
			holder.checkIcon.setVisibility(View.GONE);
		}

		return itemView;
	}
	
	

	public ArrayList<SearchTag> getSelectedTags() {
		return selectedTags;
	}

	/**
	 * Visible rows show the new list only after their next bind.
	 */
	public void setSelectedTags(ArrayList<SearchTag> selectedTags) {
		this.selectedTags = selectedTags;
	}



	static class SearchTagViewHolder {
		public TextView nameView;
		public View container;
		public ImageView checkIcon;
	}
	
	

}
