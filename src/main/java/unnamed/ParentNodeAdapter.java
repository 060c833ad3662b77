/*
 * Builds the parent column of a two-level filter. The constructor copies the map's keys and values
 * into two parallel lists, so position i gives both a row's name and its child options. setData
 * moves the highlight and asks for a redraw. getChildren gives a row's options, or an empty list
 * when the map held null. getView reuses a recycled TextView or builds one with newRow, then
 * colours it by whether it is the selected row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The parent rows of a RelationFilterView: the names of a name → options map, in its order; one is selected. */
public class ParentNodeAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> names;

    private final List<ArrayList<SearchTag>> children;

    /**
     * Starts at 0, so the first row is highlighted until setData is called; a position outside
     * 0..count-1 highlights no row.
     */
    private int selected;

    public ParentNodeAdapter(Context context, LinkedHashMap<String, ArrayList<SearchTag>> nodes) {
        this.context = context;
        this.names = new ArrayList<String>(nodes.keySet());
        // A LinkedHashMap's keySet and values iterate in the same insertion order, so names.get(i)
        // and children.get(i) come from the same entry.
        this.children = new ArrayList<ArrayList<SearchTag>>(nodes.values());
    }

    /** Marks the row at position as the selected parent. */
    public void setData(int position) {
        selected = position;
        // Makes the list call getView again, so the old row drops the highlight and the new one
        // gains it.
        notifyDataSetChanged();
    }

    public List<SearchTag> getChildren(int position) {
        List<SearchTag> list = children.get(position);
        // The stored list itself is returned, not a copy; a fresh empty list stands in only for a
        // null value.
        return list == null ? new ArrayList<SearchTag>() : list;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; convertView is null on first draw, and that gets a new row.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(context);
        view.setText(names.get(position));
        boolean on = position == selected;
        // Both cases set both colours, so a recycled row that was once selected is reset.
        view.setBackgroundColor(on ? Color.WHITE : Color.TRANSPARENT);
        view.setTextColor(on ? Color.parseColor("#ff5c7c") : Color.parseColor("#333333"));
        return view;
    }

    static TextView newRow(Context context) {
        TextView view = new TextView(context);
        int height = DensityUtil.dip2pxExact(context, 44);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The horizontal padding is a third of the row height; for example, a 132 px height gives
        // 44 px on each side.
        view.setPadding(height / 3, 0, height / 3, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }
}
