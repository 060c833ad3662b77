/*
 * Base for single-selection list adapters. It stores the selected position, which is -1 until set,
 * and the highlighted view, which subclasses set and clear in their highlight code.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 具有选择功能的Adapter
 *
 */
public abstract class SelectableAdapter extends BaseAdapter{
	private int selectedPosition = -1;
	protected View selectedView;
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
	
	/**
	 * 设置数据源
	 * @param data
	 */
	public abstract void setData(Object data);
}
