/*
 * Lists search tags and tracks which ones the user has picked. With more than nine tags it first
 * shows eight plus a "more" pseudo-tag; tapping that switches to every tag plus a "collapse"
 * pseudo-tag, and tapping collapse switches back. Pseudo-tags are told apart from real tags by
 * comparing getUrl() with the two label strings. Taps on real tags edit selectedTags and refresh
 * the list, and getView styles each row by whether it is selected.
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

public class SearchTagAdapter extends BaseAdapter
{
	public BaseActivity activity;
	/**
	 * Points at collapsedTags, expandedTags, or the caller's own list when that list is short.
	 */
	public List<SearchTag> displayedTags;
	private List<SearchTag> collapsedTags;
	private List<SearchTag> expandedTags;
	private ArrayList<SearchTag> selectedTags = new ArrayList<SearchTag>();
	private final String moreLabel = "更多";
	private final String collapseLabel = "收起";
	
	/**
	 * With 12 tags, the collapsed list has 8 + more = 9 items and the expanded list 12 + collapse
	 * = 13. With 9 or fewer, the given list is shown as is, with no pseudo-tags.
	 */
	public SearchTagAdapter(BaseActivity activity, List<SearchTag> regions)
	{
		this.activity = activity;
		if(regions.size() > 9)
		{
			collapsedTags = new ArrayList<SearchTag>();
			expandedTags = new ArrayList<SearchTag>();
			for(int i = 0;i < regions.size();i ++)
			{
				SearchTag r = regions.get(i);
				if(i < 8)
					collapsedTags.add(r);
				expandedTags.add(r);
			}
			collapsedTags.add(new SearchTag("", moreLabel, moreLabel, ""));
			expandedTags.add(new SearchTag("", collapseLabel, collapseLabel, ""));
			this.displayedTags = collapsedTags;
		}
		else
		{
			this.displayedTags = regions;
		}
	}
	
	private boolean singleChoice;
	
	
	public boolean isSingleChoice()
	{
		return singleChoice;
	}


	public void setSingleChoice(boolean singleChoice)
	{
		this.singleChoice = singleChoice;
	}


	private String keyword;


	public String getKeyword()
	{
		return keyword;
	}


	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}


	@Override
	public int getCount()
	{
		return displayedTags.size();
	}

	@Override
	public Object getItem(int position)
	{
		return displayedTags.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final SearchTag tag = displayedTags.get(position);
		ViewHolder holder;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.threestep_region_item, null);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.region_layout);
			holder.label = (TextView) convertView.findViewById(R.id.region_txt);
			holder.icon = (ImageView) convertView.findViewById(R.id.region_tag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(tag.getName());
		
		// A new listener is set on each bind, so position and tag always refer to the row now
		// shown.
		holder.layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(moreLabel.equals(tag.getUrl()))
				{
					displayedTags = expandedTags;
					notifyDataSetChanged();
				}
				else if(collapseLabel.equals(tag.getUrl()))
				{
					displayedTags = collapsedTags;
					notifyDataSetChanged();
				}
				else
				{
					// With singleChoice false the selection is emptied before every tap, so a tap
					// leaves only that tag selected. With it true the first tag is exclusive:
					// tapping it clears the rest, and tapping any other tag drops the first one
					// and toggles the tapped one.
					if (!isSingleChoice()) {
						selectedTags.clear();
					} 
					if(position == 0)
					{
						if(isSingleChoice())
							selectedTags.clear();
						if(selectedTags.contains(tag))
						{
							selectedTags.remove(tag);
						}
						else 
						{
							selectedTags.add(tag);
						}
					}
					else
					{
						// The first tag is taken from the list now displayed.
						SearchTag firstOne = displayedTags.get(0);
						if (firstOne != null && selectedTags.contains(firstOne)) {
							selectedTags.remove(firstOne);
						}
						if(selectedTags.contains(tag))
						{
							selectedTags.remove(tag);
						}
						else 
						{
							selectedTags.add(tag);
						}
					}
					
					notifyDataSetChanged();
				}
			}
		});
		
		// Pseudo-tags show an arrow icon and no background and are never styled as selected.
		if(moreLabel.equals(tag.getUrl()))
		{
			holder.label.setTextAppearance(activity, R.style.text_14_666666);
			holder.icon.setBackgroundResource(R.drawable.lp_shaixuan_icon_down);
			holder.icon.setVisibility(View.VISIBLE);
			holder.layout.setBackground(null);
		}
		else if(collapseLabel.equals(tag.getUrl()))
		{
			holder.label.setTextAppearance(activity, R.style.text_14_666666);
			(holder.icon).setBackgroundResource(R.drawable.lp_shaixuan_icon_up);
			holder.icon.setVisibility(View.VISIBLE);
			holder.layout.setBackground(null);
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
			// Selection is tested with contains, so it depends on how SearchTag defines equals.
			if(selectedTags.contains(tag))
			{
				holder.label.setTextAppearance(activity, R.style.text_14_ddaa66);
				holder.layout.setBackgroundResource(R.drawable.bg_filter_selected);
			}
			else
			{
				holder.label.setTextAppearance(activity, R.style.text_14_666666);
				holder.layout.setBackgroundResource(R.drawable.bg_filter_normal);
			}
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		public View layout;
		public TextView label;
		public ImageView icon;
	}

	public ArrayList<SearchTag> getSelectedTags() {
		return selectedTags;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so rows keep their old styling until
	 * the next refresh.
	 */
	public void setSelectedTags(ArrayList<SearchTag> selectedTags) {
		this.selectedTags = selectedTags;
	}
	
}
