/*
 * Lists the keys of an ordered map of category names to SearchTag lists as rows, with one row
 * highlighted. The constructor copies the keys in map order and selects row 0. getView and
 * onItemClick both go through highlightView, which also stores the highlighted row in selectedView
 * so the next click can un-highlight it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分类目录Adapter
 *
 */
public class CategoryAdapter extends SelectableAdapter{
	
	
	static class CategoryViewHolder {
		ViewGroup container;
		TextView label;
	}
	
	private Context context;
	private int highlightColor = Color.parseColor("#ffffff");
	/**
	 * Keys give the row labels, and getItem returns the SearchTag list stored under a row's key.
	 * For example, row 1 of {"A"→x, "B"→y} yields y.
	 */
	private LinkedHashMap<String, List<SearchTag>> categoryMap;
	/**
	 * Copy of the map's keys in insertion order, so row positions index into it. Only
	 * setCategories rebuilds it.
	 */
	private List<String> categoryNames;
	
	public CategoryAdapter(Context context, LinkedHashMap<String, List<SearchTag>> categoryMap){
		this.context = context;
		setCategories(categoryMap);
		setSelectedPosition(0);
	}
	
	@Override
	public int getCount() {
		return categoryMap.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryMap.get(categoryNames.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		CategoryViewHolder holder;
		if(convertView == null){
			holder =  new CategoryViewHolder();
			
			view = LayoutInflater.from(context).inflate(R.layout.hotel_relation_parent_item, null);
			holder.container = (ViewGroup)view.findViewById(R.id.item_lay);
			holder.label = (TextView)view.findViewById(R.id.text_name);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (CategoryViewHolder)view.getTag();
		}
		
		holder.label.setText(categoryNames.get(position));
		// The highlight is decided from the stored position on every bind, so a recycled row that
		// was highlighted at another position gets reset.
		if(position == getSelectedPosition()){
			highlightView(view, true);
		}else{
			highlightView(view, false);
		}
		return view;
	}

	public void setCategories(LinkedHashMap<String, List<SearchTag>> categories){
	    // A null map becomes an empty one, so getCount returns 0 instead of failing. This method
	    // does not notify the list, so a caller that replaces data after construction has to
	    // refresh it.
	    this.categoryMap = categories == null ? new LinkedHashMap<String, List<SearchTag>>() : categories;
	    this.categoryNames = new ArrayList<String>(this.categoryMap.keySet());
	}
	
	@Override
	public void setData(Object data) {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The previously highlighted row loses its highlight before the new position is recorded.
		if(selectedView != null){
			highlightView(selectedView, false);
		}
		
		setSelectedPosition(position);
		highlightView(view, true);
	}
	
	public void highlightView(View view, boolean selected){
		// Views without a CategoryViewHolder tag are skipped, because the holder is needed to
		// reach the container and the label.
		if(view.getTag() == null){
			return;
		}
		
		CategoryViewHolder holder = (CategoryViewHolder)view.getTag();
		
		if(selected){
			holder.container.setBackgroundColor(highlightColor);
			holder.label.setTextAppearance(context, R.style.text_14_e83123);
			
			selectedView = view;
		}else{
			// Resource 0 removes the background drawable rather than painting a colour.
			holder.container.setBackgroundResource(0);
			holder.label.setTextAppearance(context, R.style.text_14_666666);
		}
		
	}
}
