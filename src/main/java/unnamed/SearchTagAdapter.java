/*
 * Shows a list of SearchTag names with one row highlighted in the selected text style and in bold.
 * Selection starts at -1 from SelectableAdapter, so nothing is highlighted until a click. setData
 * swaps in a new list and clears both the stored position and the highlighted view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchTag列表Adapter
 *
 */
public class SearchTagAdapter extends SelectableAdapter{
	static class TagViewHolder {
		TextView nameView;
	}
	private Context context;
	private List<SearchTag> tags;
	
	public SearchTagAdapter(Context context, List<SearchTag> tags){
		this.context = context;
		setTags(tags);
	}
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TagViewHolder holder;
		if(convertView == null){
			holder = new TagViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.hotel_relation_child_item, null);
			holder.nameView = (TextView)view.findViewById(R.id.text_name);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (TagViewHolder)view.getTag();
		}
		
		holder.nameView.setText(tags.get(position).getName());
		
		// Deciding the highlight on each bind stops recycled rows from keeping a stale highlight.
		if(position == getSelectedPosition()){
			highlightView(view, true);
		}else{
			highlightView(view, false);
		}
		return view;
	}

	public void setTags(List<SearchTag> tags){
		// A null list becomes an empty one, so getCount returns 0.
		this.tags = tags == null ? new ArrayList<SearchTag>() : tags;
	}
	
	@Override
	public void setData(Object data) {
		// Anything other than a List is ignored. The elements are taken to be SearchTag, so a list
		// of another type fails later, when a row reads its name.
		if(data != null && data instanceof List){
			setTags((List<SearchTag>)data);
			// The old row is un-highlighted before the position becomes INVALID_POSITION (-1),
			// which matches no row.
			if(selectedView != null){
				highlightView(selectedView, false);
				selectedView = null;
			}
			setSelectedPosition(AdapterView.INVALID_POSITION);
			
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(selectedView != null){
			highlightView(selectedView, false);
		}
		
		setSelectedPosition(position);
		highlightView(view, true);
	}
	
	public void highlightView(View view, boolean selected){
		// Views without a TagViewHolder tag are skipped.
		if(view.getTag() == null){
			return;
		}
		
		TagViewHolder holder = (TagViewHolder)view.getTag();
		
		if(selected){
			holder.nameView.setTextAppearance(context, R.style.text_14_e83123);
			holder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
			
			selectedView = view;
		}else{
			holder.nameView.setTextAppearance(context, R.style.text_14_000000);
			holder.nameView.setTypeface(Typeface.DEFAULT);
		}
		
	}

}
