/*
 * Lists search tags as rows with a name and a check icon, and keeps a selection in which the first
 * tag excludes all the others. Each tap changes selectedTags and then calls notifyDataSetChanged,
 * so every visible row is restyled from the list. With multiSelect false, tapping a tag other than
 * the first makes it the only selection.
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

public class MultiSearchTagAdapter extends BaseAdapter {
	public BaseActivity activity;
	public List<SearchTag> tags;
	private ArrayList<SearchTag> selectedTags = new ArrayList<SearchTag>();
	/**
	 * When true, tags after the first can be combined.
	 */
	private boolean multiSelect = true;
	
	
	public MultiSearchTagAdapter(BaseActivity activity, List<SearchTag> tags) {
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
		MultiSearchTagViewHolder holder = null;
		final SearchTag searchTag = tags.get(position);
		if(itemView == null){
			itemView = LayoutInflater.from(activity).inflate(R.layout.threestep_region_item, null);
			holder = new MultiSearchTagViewHolder();
			holder.container = itemView.findViewById(R.id.region_layout);
			holder.nameView = (TextView)itemView.findViewById(R.id.region_txt);
			holder.checkIcon = (ImageView)itemView.findViewById(R.id.region_tag);
			itemView.setTag(holder);
		} else {
			holder = (MultiSearchTagViewHolder)itemView.getTag();
		}
		
		holder.nameView.setText(searchTag.getName());
		
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the first tag clears the list and then adds that tag, so it becomes the
				// only selection; a repeat tap keeps it selected.
				if (position == 0) {
					selectedTags.clear();
					if (selectedTags.contains(searchTag)) {
						selectedTags.remove(searchTag);
					} else {
						selectedTags.add(searchTag);
					}
				} else {
					// Any other tag first drops the first tag. For example, with [first] selected,
					// tapping tag 3 gives [tag 3], and tapping tag 3 again gives [].
					SearchTag tag = tags.get(0);
					if(tag != null && selectedTags.contains(tag)) {
						selectedTags.remove(tag);
					}
					// In single mode the list is emptied before the toggle, so the tapped tag
					// always ends up as the sole selection, even when it was already selected.
					if(!multiSelect) {
						selectedTags.clear();
					}
					if (selectedTags.contains(searchTag)) {
						selectedTags.remove(searchTag);
					} else {
						selectedTags.add(searchTag);
					}
				}
				// All rows are redrawn because a tap can change other rows, such as the first tag
				// losing its check.
				MultiSearchTagAdapter.this.notifyDataSetChanged();
			}
		});
				
		// The style is applied on every bind so a recycled row does not keep another tag's
		// highlight.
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
	 * The new list is shown only after the rows are bound again.
	 */
	public void setSelectedTags(ArrayList<SearchTag> selectedTags) {
		this.selectedTags = selectedTags;
	}
	
	

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}



	static class MultiSearchTagViewHolder {
		public TextView nameView;
		public View container;
		public ImageView checkIcon;
	}
	
	

}
