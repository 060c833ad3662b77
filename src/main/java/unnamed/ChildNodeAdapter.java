/*
 * Feeds a list view with one text row per SearchTag, colouring the row at the chosen position pink
 * and every other row dark grey. Rows come from ParentNodeAdapter.newRow and are reused when the
 * recycled view is a TextView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.List;

/** The option rows of a RelationFilterView: tags by name; the selected one is highlighted (-1: none). */
public class ChildNodeAdapter extends BaseAdapter {

    private final Context context;

    private List<SearchTag> nodes;

    /**
     * No position is -1, so nothing is highlighted until setData is called.
     */
    private int selected = -1;

    public ChildNodeAdapter(Context context, List<SearchTag> nodes) {
        this.context = context;
        // A null list becomes an empty one, so getCount, getItem and getView always have a list to
        // read.
        this.nodes = nodes == null ? new ArrayList<SearchTag>() : nodes;
    }

    public void setNodes(List<SearchTag> nodes) {
        this.nodes = nodes == null ? new ArrayList<SearchTag>() : nodes;
        // selected is kept, so the same index stays highlighted in the new list.
        notifyDataSetChanged();
    }

    /** Marks the row at position as selected. */
    public void setData(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView can be recycled; any other view is replaced by a fresh row.
        TextView view = convertView instanceof TextView ? (TextView) convertView : ParentNodeAdapter.newRow(context);
        view.setText(nodes.get(position).getName());
        // The colour is set on every bind because a recycled row keeps the colour of its last
        // position.
        view.setTextColor(position == selected ? Color.parseColor("#ff5c7c") : Color.parseColor("#333333"));
        return view;
    }
}
