/*
 * Shows a list of strings as choice buttons and tracks which ones are chosen, in single-choice or
 * multi-choice mode. Two arrays sized to the item count hold the state. selected drives drawing
 * and toggling. selectedIndexes holds each item's own index or -1, and selectedText and
 * collectSelection bring it in line one position at a time; their output is the string form of
 * those indexes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;

import java.util.List;

/**
 * 可选择的过滤列表Adapter类
 */

public class ChoiceAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<String> items;
	private Activity activity;
	/**
	 * Chosen flag per item, the same length as items; getView reads it to pick the background.
	 */
	private boolean[] selected;
	private int[] selectedIndexes; //选择的索引
	
	class ChoiceViewHolder {
        TextView label;
    }
	/**
	 * The context has to be an Activity, because it is cast to one to get the layout inflater.
	 */
	public ChoiceAdapter(List<String> items, Context activity, String[] selectedPositions){
		this.items = items;
		this.activity = (Activity)activity;
		this.inflater = this.activity.getLayoutInflater();
		
		selected = new boolean[items.size()];
		selectedIndexes = new int[items.size()];
		// The loop matters for selectedIndexes, whose Java default of 0 is a valid index; -1 marks
		// an item as not chosen.
		for(int i=0; i<selected.length; i++){
			selected[i] = false;
			selectedIndexes[i] = -1;
		}
		
		if(selectedPositions != null){
			try{
				for(int j=0; j<selectedPositions.length; j++){
					// Each entry is parsed as an item index. A non-numeric or out-of-range entry
					// throws, which is caught below, so entries before it stay applied and the
					// rest are dropped.
					int position = Integer.parseInt(selectedPositions[j]);
					selected[position] = true;
					selectedIndexes[position] = position;
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ChoiceViewHolder holder = new ChoiceViewHolder();

		if (convertView == null) {
			view = inflater.inflate(R.layout.chose_item, null);

			holder.label = (TextView) view.findViewById(R.id.chose_btn);

			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ChoiceViewHolder)view.getTag();
		}
		
		//设置显示
		String content = items.get(position);
		if (content != null)
			holder.label.setText(content);
		
		if(selected[position]){
			view.setBackgroundResource(R.drawable.shape_item_bg_press);
			holder.label.setSelected(true);
		}else{
			view.setBackgroundResource(R.drawable.selector_item_bg);
			holder.label.setSelected(false);
		}
		return view;
	}
	
	
	/**
	 * 设置是否选择
	 * @param position
	 */
	public void toggleSelection(int position, boolean isActivityShare, boolean isAllPosition){
		// Only the flag flips here. selectedIndexes for this position is updated later by
		// selectedText or collectSelection.
		selected[position] = !selected[position];
		
		int count = selected.length;
		if(isActivityShare){
			// In shared mode several items may be chosen. The exception is toggling item 0 with
			// isAllPosition, which clears all other items, so item 0 acts as an exclusive choice.
			if(position == 0 && isAllPosition){
				//如果选择第一项的时候，清空其他的元素
				for(int i=0; i<count; i++){
					if(i != position){
						selected[i] = false;
						selectedIndexes[i] = -1;
					}
				}
			}
		}else{
			// Outside shared mode this is single choice, and every other item is cleared.
			for(int i=0; i<count; i++){
				if(i != position){
					selected[i] = false;
					selectedIndexes[i] = -1;
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**显示选择的内容**/
	public String selectedText(int position){
		String content = "";
		if(selected[position]){
			selectedIndexes[position] = position;
			content = String.valueOf(selectedIndexes[position]);
		}
		return content;
	}
	
	/**
	 * 选择的内容
	 * @return
	 */
	public String[] collectSelection(int position) {
		int count = selected.length;
		
		if(selected[position]){
			selectedIndexes[position] = position;
		}else{
			selectedIndexes[position] = -1;
		}
		
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if(selectedIndexes[i] > -1) {
				buf.append(selectedIndexes[i] + ":");
			}
		}
		
		String s = buf.toString();
		// Example: indexes [0, -1, 2] build "0:2:", and split drops the trailing empty piece,
		// giving ["0", "2"]. With nothing chosen the result is null rather than an empty array.
		return(s.equals("")?null:s.split(":"));
	}
	
	/**
	 * 设置数据
	 * @param items
	 */
	public void setItems(List<String> items){
		this.items = items;
		
		// Copies keep the old state while both arrays are replaced by ones sized to the new list.
		// Going from 3 to 5 items copies indexes 0 to 2 and sets 3 and 4 to false and -1;
		// shrinking drops the tail. No refresh is sent here.
		boolean[] itemSelected = selected.clone();
		int[] itemSelectedIndexes = selectedIndexes.clone();
		selected = new boolean[items.size()];
		selectedIndexes = new int[items.size()];
		for(int i=0; i < itemSelected.length && i < items.size(); i++){
			selected[i] = itemSelected[i];
		}
		for(int i=0; i<itemSelectedIndexes.length && i < items.size(); i++){
			selectedIndexes[i] = itemSelectedIndexes[i];
		}
		
		for(int i=itemSelected.length; i<items.size(); i++){
			selected[i] = false;
			selectedIndexes[i] = -1;
		}
	}
}
