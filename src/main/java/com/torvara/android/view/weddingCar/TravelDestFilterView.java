/*
 * Shows travel-destination tags in a grid whose column count is fixed at construction, and reports
 * cell taps and backdrop taps to a TravelDestSelectListener. setupView inflates
 * widget_travel_dxl_filter_view and sets the grid's columns. An _init overload must then store the
 * tags, the selected tags and the single-row flag and attach a new TravelDestTagAdapter. The
 * adapter reads currentTags and selectSearchTags from the outer view, so notifyDataChanged just
 * replaces the selection and redraws. In single-row mode the grid shows only as many tags as the
 * grid reports columns, until the show-all item expands it.
 */
package com.torvara.android.view.weddingCar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.widget.DxlGridView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebouncedClickListener;

/**
 * 出行目的地view
 *
 */
public class TravelDestFilterView extends LinearLayout implements AdapterView.OnItemClickListener {
    private Context context;
    private View showAllItem;

    /**
     * True while the grid is collapsed to one row. The show-all click sets it to false.
     */
    public boolean bIsSingle() {
        return bIsSingle;
    }

    private boolean bIsSingle = false;

    private View dxlDividerView;
    private View mDxlFilterView;

    private DxlGridView dxlGridView;
    private TravelDestFilterView.TravelDestTagAdapter adapter;
    private TravelDestFilterView.TravelDestSelectListener onSelectedListener;
    /**
     * Tag list from the last _init. currentTags is either this list or a leading subList view of
     * it.
     */
    private List<SearchTag> searchTags;
    private List<SearchTag> currentTags;
    /**
     * Selected tags, matched to cells by equal URL and equal name. Null entries are ignored.
     */
    private List<SearchTag> selectSearchTags;

    /**
     * Used for XML inflation and the plain constructors, so those grids get 3 columns.
     */
    public TravelDestFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context, 3);
    }

    public TravelDestFilterView(Context context) {
        this(context, null);
    }

    /**
     * Code-only constructor that picks the column count. A value of 0 or less falls back to 3.
     */
    public TravelDestFilterView(Context context, int number) {
        super(context, null, 0);
        setupView(context, number);
    }


    public TravelDestFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, looks up the divider, grid and show-all item, and makes
     * taps on the backdrop call onCoverClick. No backdrop color is set here, so the layout's own
     * styling applies.
     */
    private void setupView(Context context, int numColumns) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDxlFilterView = inflater.inflate(R.layout.widget_travel_dxl_filter_view, this);

        dxlDividerView = mDxlFilterView.findViewById(R.id.filter_divider);
        dxlGridView = (DxlGridView) mDxlFilterView.findViewById(R.id.gridView);
        dxlGridView.setNumColumns(numColumns > 0 ? numColumns : 3);
        showAllItem = mDxlFilterView.findViewById(R.id.show_all_item);


        //背景按钮 点击返回
        View coverView = mDxlFilterView.findViewById(R.id.cover_view);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onCoverClick();
                }
            }
        });
    }

    public void _init(ArrayList<SearchTag> searchTags) {
        _init(searchTags, new ArrayList<SearchTag>());
    }

    public void _init(ArrayList<SearchTag> searchTags, SearchTag defSearch) {
        ArrayList<SearchTag> selects = new ArrayList<>();
        selects.add(defSearch);
        _init(searchTags, selects);
    }

    public void _init(ArrayList<SearchTag> searchTags, SearchTag defSearch, boolean bIsSingle) {
        ArrayList<SearchTag> selects = new ArrayList<>();
        selects.add(defSearch);
        _init(searchTags, selects, bIsSingle);
    }

    public void _init(ArrayList<SearchTag> tags, ArrayList<SearchTag> selects) {
        _init(tags, selects, false);
    }

    /**
     * Final initializer for all overloads. Because it alone creates the adapter, it must run
     * before notifyDataChanged. Example: if the grid reports 3 columns, bIsSingle is true and
     * there are 5 tags, tags 0 to 2 show with the show-all item; tapping it shows all 5 and clears
     * bIsSingle. Otherwise every tag shows and the button is hidden.
     */
    public void _init(final ArrayList<SearchTag> tags, ArrayList<SearchTag> selects, boolean bIsSingle) {
        this.selectSearchTags = selects;
        this.searchTags = tags;
        this.bIsSingle = bIsSingle;
        if (this.bIsSingle && dxlGridView.getNumColumns() > 0 && tags.size() > dxlGridView.getNumColumns()) {
            showAllItem.setVisibility(VISIBLE);
            // The subList shares storage with tags. Clicking show-all replaces it with the full
            // list.
            currentTags = tags.subList(0, dxlGridView.getNumColumns());
            showAllItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The hidden button keeps the grid expanded until the next _init.
                    v.setVisibility(GONE);
                    currentTags = tags;
                    adapter.notifyDataSetChanged();
                    TravelDestFilterView.this.bIsSingle = false;
                }
            });
        } else {
            showAllItem.setVisibility(GONE);
            currentTags = tags;
        }
        // Rebuilding the adapter on every _init makes the grid drop its old cells.
        adapter = new TravelDestFilterView.TravelDestTagAdapter();
        dxlGridView.setAdapter(adapter);
    }

    /**
     * Wraps one tag in a new list, so it becomes the only selection.
     */
    public void notifyDataChanged(SearchTag selSearch) {
        List<SearchTag> list = new ArrayList<>();
        list.add(selSearch);
        notifyDataChanged(list);
    }

    /**
     * Stores the caller's list directly, without copying it, then asks the grid to restyle every
     * visible cell.
     */
    public void notifyDataChanged(List<SearchTag> selects) {
        this.selectSearchTags = selects;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onSelectedListener != null) {
            onSelectedListener.onTagSelected(searchTags.get(position));
        }
    }

    public TravelDestFilterView.TravelDestSelectListener getOnSelectedListener() {
        return onSelectedListener;
    }

    public void setOnSelectedListener(TravelDestFilterView.TravelDestSelectListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Expects a View visibility constant and applies it to the backdrop.
     */
    public void setIsShowOutsideBG(int visible) {
        mDxlFilterView.findViewById(R.id.cover_view).setVisibility(visible);
    }

    /**
     * Skips the call when the layout has no view with the filter_divider id.
     */
    public void setIsShowDividerView(int visible) {
        if (dxlDividerView != null) {
            dxlDividerView.setVisibility(visible);
        }
    }


    /**
     * Serves currentTags from the outer view, so expanding or reselecting needs only
     * notifyDataSetChanged.
     */
    class TravelDestTagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentTags.size();
        }

        @Override
        public Object getItem(int position) {
            return currentTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The item layout's root is a TextView, and a new one is inflated on each call, so
            // each cell starts unstyled.
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.wedding_car_filter_item_view, null);

            SearchTag searchTag = currentTags.get(position);

            if (searchTag != null) {
                item.setText(searchTag.getName());
            }

            // Selected cells, those with a select tag of equal URL and name, get
            // travel_car_shape_item_bg_press and the item_bg_press_stroke color. Other cells get
            // wedding_car_shape_item_bg_up and text_color_hotel_filter_selector.
            if (selectSearchTags != null && searchTag != null) {
                for (int i = 0; i < selectSearchTags.size(); i++) {
                    SearchTag argus = selectSearchTags.get(i);
                    if (argus != null && searchTag.getUrl().equals(argus.getUrl()) && searchTag.getName().equals(argus.getName())) {
                        item.setSelected(true);
                        item.setBackgroundResource(R.drawable.travel_car_shape_item_bg_press);
                        int color = getResources().getColor(R.color.item_bg_press_stroke);
                        item.setTextColor(color);
                    } else {
                        item.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
                        int color = getResources().getColor(R.color.text_color_hotel_filter_selector);
                        item.setTextColor(color);
                        item.setSelected(false);
                    }
                }
            }

            // Passes the currentTags entry at this position to the listener. The highlight only
            // changes when the host calls notifyDataChanged.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectedListener != null) {
                        onSelectedListener.onTagSelected(currentTags.get(position));
                    }
                }
            });

            return item;
        }
    }

    /**
     * Host callbacks for a tapped tag and for a tap on the backdrop.
     */
    public interface TravelDestSelectListener {
        void onTagSelected(SearchTag selectSearch);

        void onCoverClick();
    }

}
