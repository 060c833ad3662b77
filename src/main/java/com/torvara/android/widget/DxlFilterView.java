/*
 * Shows a grid of search tags as selectable filter chips over a tappable translucent cover, and
 * reports taps to a FilterSelectListener. setupView runs once from the constructors and finds the
 * divider, grid, "show all" item and cover. Each _init overload ends in the three-argument
 * version, which stores the full and selected tag lists and builds a new FilterTagAdapter. In
 * single mode it may first show only the first numColumns tags until "show all" is tapped.
 * notifyDataChanged swaps the selected list and redraws; the adapter reads currentTags and
 * selectSearchTags on every getView, so those two fields are the state shared with the grid.
 */
package com.torvara.android.widget;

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

import java.util.ArrayList;
import java.util.List;

import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;

/**
 * 筛选的部分
 *
 */
public class DxlFilterView extends LinearLayout implements
        AdapterView.OnItemClickListener {
    private View showAllItem;
    private Context context;
    /**
     * Number of tags shown while collapsed; it is read only inside _init.
     */
    private int numColumns;
    /**
     * Turned off again once the user expands the collapsed list, so bIsSingle() reports whether
     * the list is still collapsed.
     */
    private boolean bIsSingle = false;
    private View mDxlFilterView;
    private DxlGridView dxlGridView;
    private List<SearchTag> searchTags;
    /**
     * Tags drawn as selected; compared to each shown tag by both URL and name.
     */
    private List<SearchTag> selectSearchTags;
    private FilterTagAdapter adapter;
    private View dxlDividerView;
    /**
     * The list the adapter actually shows: all of searchTags, or its first numColumns entries
     * while collapsed.
     */
    private List<SearchTag> currentTags;

    public void setOnSelectedListener(
            FilterSelectListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    private FilterSelectListener onSelectedListener;

    /**
     * Callbacks for a tap on the background cover and a tap on a tag chip.
     */
    public interface FilterSelectListener {
        //点击背景
        void onCoverClick();

        // 选择筛选条件
        void onTagSelected(SearchTag tag);
    }

    /**
     * The other two constructors chain here, so setupView runs exactly once per instance.
     */
    public DxlFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setupView(context);
    }

    public DxlFilterView(Context context) {
        this(context, null);
    }

    public DxlFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, so mDxlFilterView
        // is this view and the lookups below search its children.
        mDxlFilterView = inflater.inflate(R.layout.widget_dxl_filter_view, this);
        dxlDividerView = mDxlFilterView.findViewById(R.id.filter_divider);
        dxlGridView = (DxlGridView) mDxlFilterView.findViewById(R.id.gridView);
        showAllItem = mDxlFilterView.findViewById(R.id.show_all_item);
        numColumns = 3;
        View coverView = mDxlFilterView.findViewById(R.id.cover_view);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedListener != null) {
                    onSelectedListener.onCoverClick();
                }
            }
        });
        // The parsed color sets the tint, and setAlpha on the resulting background drawable then
        // adjusts how translucent the cover is.
        coverView.setBackgroundColor(Color.parseColor("#c0000000"));
        coverView.getBackground().setAlpha(125);
        coverView.invalidate();
    }

    public void _init(ArrayList<SearchTag> tags) {
        _init(tags, new ArrayList<SearchTag>());
    }

    /**
     * The single tag is wrapped in a one-element list; a null tag gives a list with one null
     * entry, which getView skips.
     */
    public void _init(ArrayList<SearchTag> tags, SearchTag tag) {
        ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
        tagList.add(tag);
        _init(tags, tagList);
    }

    public void _init(ArrayList<SearchTag> tags, SearchTag tag, boolean isSingle) {
        ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
        tagList.add(tag);
        _init(tags, tagList, isSingle);
    }

    public void _init(final ArrayList<SearchTag> tags,
                      ArrayList<SearchTag> selectedTags) {
        _init(tags, selectedTags, false);
    }

    /**
     * Must run before the view is shown or notifyDataChanged is called, because it creates the
     * adapter.
     */
    public void _init(final ArrayList<SearchTag> tags,
                      ArrayList<SearchTag> selectedTags, boolean isSingle) {
        this.selectSearchTags = selectedTags;
        this.searchTags = tags;
        this.bIsSingle = isSingle;
        // Collapsing needs single mode, a positive column count and more tags than columns.
        // Example: numColumns 3 and 5 tags show 3 chips plus "show all"; 3 tags or fewer show all
        // of them and hide the button.
        if (bIsSingle && numColumns > 0 && tags.size() > numColumns) {
            showAllItem.setVisibility(View.VISIBLE);
            // subList is a view backed by tags, so it reflects the same SearchTag objects without
            // copying.
            currentTags = tags.subList(0, numColumns);
            showAllItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    //隐藏全部按钮
                    v.setVisibility(View.GONE);
                    //显示全部Tag
                    currentTags = tags;
                    // The adapter reads currentTags on each call, so a refresh is enough to show
                    // the whole list.
                    adapter.notifyDataSetChanged();
                    bIsSingle = false;
                }
            });
        } else {
            showAllItem.setVisibility(View.GONE);
            currentTags = tags;
        }
        // A new adapter is set on each _init so the grid starts over with the new lists.
        adapter = new FilterTagAdapter();
        dxlGridView.setAdapter(adapter);
    }

    public void notifyDataChanged(SearchTag selectedTag) {
        // Replaces the selected list with a fresh one-element list rather than changing the list
        // passed to _init.
        selectSearchTags = new ArrayList<SearchTag>();
        selectSearchTags.add(selectedTag);
        notifyDataChanged(selectSearchTags);
    }

    public void notifyDataChanged(List<SearchTag> selectedTags) {
        this.selectSearchTags = selectedTags;
        // Requires a prior _init, since adapter is null until then.
        adapter.notifyDataSetChanged();
    }


    public boolean bIsSingle() {
        return bIsSingle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (onSelectedListener != null) {
            onSelectedListener.onTagSelected(searchTags.get(position));
        }
    }

    public FilterSelectListener getOnSelectedListener() {
        return onSelectedListener;
    }

    /*
    *是否显示黑色蒙版背景
    * */
    public void setIsShowOutsideBG(int isShowOutsideBG) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE, passed through
        // unchanged.
        mDxlFilterView.findViewById(R.id.cover_view).setVisibility(isShowOutsideBG);
    }

    public void setIsShowDividerView(int isShowDividerView) {
        if (dxlDividerView != null) {
            dxlDividerView.setVisibility(isShowDividerView);
        }
    }

    /**
     * Only affects tags shown after the next _init call.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    class FilterTagAdapter extends BaseAdapter {

        int itemHeight = 0;

        public FilterTagAdapter() {
            itemHeight = DensityUtil.dpToPx(context.getResources()
                    .getDisplayMetrics(), 40);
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
            // A new chip is inflated on every call and convertView is not reused, so no selected
            // styling carries over from an earlier position.
            TextView item = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.dxl_filter_item_view, null);
            SearchTag tag = currentTags.get(position);
            if (tag != null) {
                item.setText(tag.getName());
            }
            if (selectSearchTags != null && tag != null) {
                // Stops at the first selected tag whose URL and name both match; only that match
                // gets the pressed background, selected text color and bold type.
                for (int i = 0; i < selectSearchTags.size(); i++) {
                    SearchTag selectTag = selectSearchTags.get(i);
                    if (selectTag != null && tag.getUrl().equals(selectTag.getUrl())&& tag.getName().equals(selectTag.getName())) {
                        item.setSelected(true);
                        item.setBackgroundResource(R.drawable
                                .shape_item_bg_press);
                        item.setTextColor(getResources().getColor(
                                R.color.select_bar_text_selected_color));
                        item.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                    } else {
                        item.setSelected(false);

                    }
                }
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectedListener != null) {
                        // position indexes currentTags, so in collapsed mode it refers to one of
                        // the visible first numColumns tags.
                        onSelectedListener.onTagSelected(currentTags.get(position));
                    }
                }
            });
            return item;
        }
    }

}
