/*
 * Shows type tags as a grid of text cells over a translucent dark backdrop and reports taps
 * through TypeSelectListener. The constructor chooses the grid's column count and setupView
 * inflates widget_dxl_filter_view. An _init overload must follow, storing the full tag list, the
 * selected tags and the single-row flag and attaching a new TypeTagAdapter. The adapter reads
 * currentTags and selectSearchTags from the outer view, so notifyDataChanged swaps only the
 * selection before a redraw. With the single-row flag set, only one row of tags is listed until
 * the show-all item is tapped.
 */
package com.torvara.android.view.weddingCar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import unnamed.DensityUtil;

/**
 * 类型选择view
 *
 */
public class TypeFilterView extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context context;
    private View showAllItem;

    /**
     * Stays true only while the grid is collapsed. The show-all click resets it to false.
     */
    public boolean bIsSingle() {
        return bIsSingle;
    }

    private boolean bIsSingle = false;

    private View dxlDividerView;
    private View mDxlFilterView;

    private DxlGridView dxlGridView;
    private TypeTagAdapter adapter;
    private TypeSelectListener onSelectedListener;
    /**
     * Every tag passed to _init. currentTags refers to this list or to a view of its first row.
     */
    private List<SearchTag> searchTags;
    private List<SearchTag> currentTags;
    /**
     * Tags to highlight, matched by equal URL and equal name. Null entries never match.
     */
    private List<SearchTag> selectSearchTags;


    /**
     * XML and plain constructors end here with a fixed 3 columns.
     */
    public TypeFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context, 3);
    }

    public TypeFilterView(Context context) {
        this(context, null);
    }


    /**
     * Lets code choose the column count. Zero or a negative count falls back to 3.
     */
    public TypeFilterView(Context context, int numColumn) {
        super(context, null, 0);
        setupView(context, numColumn);
    }


    public TypeFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates widget_dxl_filter_view into this layout and caches the divider, grid and show-all
     * item. It also gives the backdrop a dark translucent background and forwards taps on it as
     * onCoverClick.
     */
    private void setupView(Context context, int numColumn) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDxlFilterView = inflater.inflate(R.layout.widget_dxl_filter_view, this);

        dxlDividerView = mDxlFilterView.findViewById(R.id.filter_divider);
        dxlGridView = (DxlGridView) mDxlFilterView.findViewById(R.id.gridView);
        dxlGridView.setNumColumns(numColumn > 0 ? numColumn : 3);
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
        coverView.setBackgroundColor(Color.parseColor("#c0000000"));
        //透明度50%显示
        coverView.getBackground().setAlpha(125);
        coverView.invalidate();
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
     * All overloads end here, and it must precede notifyDataChanged because the adapter is created
     * only here. Example: when the grid reports 4 columns, bIsSingle is true and there are 9 tags,
     * tags 0 to 3 show beside the show-all item; tapping it lists all 9 and clears bIsSingle. With
     * bIsSingle false, or no more tags than columns, all tags show and the button is hidden.
     */
    public void _init(final ArrayList<SearchTag> tags, ArrayList<SearchTag> selects, boolean bIsSingle) {
        this.selectSearchTags = selects;
        this.searchTags = tags;
        this.bIsSingle = bIsSingle;
        if (this.bIsSingle && dxlGridView.getNumColumns() > 0 && tags.size() > dxlGridView.getNumColumns()) {
            showAllItem.setVisibility(VISIBLE);
            // This view shares storage with tags, and the show-all click swaps in the whole list.
            currentTags = tags.subList(0, dxlGridView.getNumColumns());
            showAllItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    // With the button gone, the grid stays expanded until _init runs again.
                    v.setVisibility(GONE);
                    currentTags = tags;
                    adapter.notifyDataSetChanged();
                    TypeFilterView.this.bIsSingle = false;
                }
            });
        } else {
            showAllItem.setVisibility(GONE);
            currentTags = tags;
        }
        // A fresh adapter for every _init, so the grid drops any cells built from earlier data.
        adapter = new TypeTagAdapter();
        dxlGridView.setAdapter(adapter);

    }

    /**
     * Makes one tag the whole selection.
     */
    public void notifyDataChanged(SearchTag selSearch) {
        List<SearchTag> list = new ArrayList<>();
        list.add(selSearch);
        notifyDataChanged(list);
    }

    /**
     * Keeps the caller's list without copying it and redraws, so every visible cell restyles in
     * getView.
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

    public TypeFilterView.TypeSelectListener getOnSelectedListener() {
        return onSelectedListener;
    }

    public void setOnSelectedListener(TypeFilterView.TypeSelectListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Accepts a View visibility constant and applies it to the backdrop, found again by id.
     */
    public void setIsShowOutsideBG(int visible) {
        mDxlFilterView.findViewById(R.id.cover_view).setVisibility(visible);
    }

    /**
     * Guards against a layout that lacks filter_divider.
     */
    public void setIsShowDividerView(int visible) {
        if (dxlDividerView != null) {
            dxlDividerView.setVisibility(visible);
        }
    }

    public interface TypeSelectListener {
        void onTagSelected(SearchTag selectSearch);

        void onCoverClick();
    }

    /**
     * Serves currentTags from the outer view and keeps no copy, so notifyDataSetChanged is enough
     * after the list or the selection changes.
     */
    class TypeTagAdapter extends BaseAdapter {

        int itemSize;

        TypeTagAdapter() {
            itemSize = DensityUtil.dpToPx(context.getResources().getDisplayMetrics(), 40.0F);
        }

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
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new TextView cell on every call, so no style is left over from a previous
            // position.
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.wedding_car_filter_item_view, null);
            SearchTag searchTag = currentTags.get(position);
            if (searchTag != null) {
                item.setText(searchTag.getName());
            }
            // A match on both URL and name gives the pressed background, common_button_v2 text and
            // bold weight. Cells without a match get the plain background, black text and normal
            // weight.
            if (selectSearchTags != null && searchTag != null) {
                for (int i = 0; i < selectSearchTags.size(); i++) {
                    SearchTag selectTag = selectSearchTags.get(i);
                    if (selectTag != null && searchTag.getUrl().equals(selectTag.getUrl()) && searchTag.getName().equals(selectTag.getName())) {
                        item.setSelected(true);
                        item.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
                        int color = getResources().getColor(R.color.common_button_v2);
                        item.setTextColor(color);
                        item.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        item.setSelected(false);
                        item.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
                        int color = getResources().getColor(R.color.black);
                        item.setTextColor(color);
                        item.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
            // Reports the currentTags entry at this position, the same tag the cell displays. The
            // cell's look changes only after notifyDataChanged.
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
}
