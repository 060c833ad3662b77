/*
 * Shows a grid of tag cells over a tappable dimmed backdrop and reports taps to a
 * ColorFilterSelectListener. setupView inflates the layout and wires the backdrop once per
 * instance. One of the _init overloads must then run: it stores the full tag list, the selected
 * tags and the single-row flag, and builds a fresh ColorTagAdapter. The adapter reads currentTags
 * and selectSearchTags straight from the outer view, so notifyDataChanged only swaps the selected
 * list and redraws. When the single-row flag is set and there are more tags than numColumns, only
 * the first row shows until the show-all item is tapped.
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
import android.widget.ImageView;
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
 * 颜色选择view
 *
 */
public class ColorFilterView extends LinearLayout implements AdapterView.OnItemClickListener {

        private Context context;
        private View showAllItem;

        /**
         * Reports whether the grid is still collapsed to its first row. It becomes false once the
         * show-all item expands the grid, even if _init set it to true.
         */
        public boolean bIsSingle() {
                return bIsSingle;
        }

        private boolean bIsSingle = false;

        private View dxlDividerView;
        private View mDxlFilterView;

        private DxlGridView dxlGridView;
        private ColorTagAdapter adapter;
        private ColorFilterSelectListener onSelectedListener;
        /**
         * Full tag list from the last _init call. currentTags is either this same list or a
         * leading subList view of it.
         */
        private List<SearchTag> searchTags;
        private List<SearchTag> currentTags;
        /**
         * Tags drawn as selected. Cells match an entry when both URL and name are equal, and null
         * entries are skipped.
         */
        private List<SearchTag> selectSearchTags;

        /**
         * Number of tags kept in the collapsed first row, set to 3 in setupView. Only _init reads
         * it, so setNumColumns must run before _init to change how many tags show.
         */
        private int numColumns;

        /**
         * The one- and two-argument constructors chain here, so setupView runs once for every
         * instance.
         */
        public ColorFilterView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                setupView(context);
        }

        public ColorFilterView(Context context) {
                this(context, null);
        }

        public ColorFilterView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        /**
         * Inflates widget_dxl_filter_view with this view as the attach root, so the returned view
         * is this same LinearLayout. It then looks up the divider, grid, show-all item and
         * backdrop, and turns the backdrop into a translucent dark layer that forwards taps as
         * onCoverClick.
         */
        private void setupView(Context context) {
                this.context = context;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mDxlFilterView = inflater.inflate(R.layout.widget_dxl_filter_view, this);

                dxlDividerView = mDxlFilterView.findViewById(R.id.filter_divider);
                dxlGridView = (DxlGridView) mDxlFilterView.findViewById(R.id.gridView);
                showAllItem = mDxlFilterView.findViewById(R.id.show_all_item);
                numColumns = 3;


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

        /**
         * Shows every tag with nothing selected and no collapsed row.
         */
        public void _init(ArrayList<SearchTag> searchTags) {
                _init(searchTags, new ArrayList<SearchTag>());
        }

        /**
         * Marks one default tag as selected. A null defSearch becomes a null entry, which the
         * adapter skips, so no cell is highlighted.
         */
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
         * Main initializer that every other overload ends in. It must run before
         * notifyDataChanged, because the adapter is created only here. Example: with numColumns 3,
         * bIsSingle true and 7 tags, the show-all item appears and the grid shows tags 0 to 2;
         * tapping it shows all 7 and clears bIsSingle. With 3 tags or fewer, or with bIsSingle
         * false, every tag shows at once and the show-all item is hidden.
         */
        public void _init(final ArrayList<SearchTag> tags, ArrayList<SearchTag> selects, boolean bIsSingle) {
                this.selectSearchTags = selects;
                this.searchTags = tags;
                this.bIsSingle = bIsSingle;
                if (this.bIsSingle && numColumns > 0 && tags.size() > numColumns) {
                        showAllItem.setVisibility(VISIBLE);
                        // subList is a view backed by tags, so the collapsed cells are the
                        // caller's own first tags. The show-all click later swaps in the whole
                        // list.
                        currentTags = tags.subList(0, numColumns);
                        showAllItem.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                        // Hiding the button means the grid cannot collapse again
                                        // until the next _init.
                                        v.setVisibility(GONE);
                                        currentTags = tags;
                                        adapter.notifyDataSetChanged();
                                        ColorFilterView.this.bIsSingle = false;
                                }
                        });
                } else {
                        showAllItem.setVisibility(GONE);
                        currentTags = tags;
                }
                // A new adapter is made on every call, so the grid rebuilds its cells from the
                // fields just set.
                adapter = new ColorTagAdapter();
                dxlGridView.setAdapter(adapter);

        }

        /**
         * Replaces the whole selection with one tag and redraws.
         */
        public void notifyDataChanged(SearchTag selSearch) {
                List<SearchTag> list = new ArrayList<>();
                list.add(selSearch);
                notifyDataChanged(list);
        }

        /**
         * Keeps the given list itself, without copying it, so later edits by the caller show on
         * the next redraw. Each visible cell restyles itself in getView.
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

        public ColorFilterSelectListener getOnSelectedListener() {
                return onSelectedListener;
        }

        public void setOnSelectedListener(ColorFilterSelectListener onSelectedListener) {
                this.onSelectedListener = onSelectedListener;
        }

        /**
         * Takes a View visibility constant such as VISIBLE or GONE and applies it to the backdrop,
         * which is found again by id.
         */
        public void setIsShowOutsideBG(int visible) {
                mDxlFilterView.findViewById(R.id.cover_view).setVisibility(visible);
        }

        /**
         * findViewById returns null when the layout has no filter_divider, and this check covers
         * that case.
         */
        public void setIsShowDividerView(int visible) {
                if (dxlDividerView != null) {
                        dxlDividerView.setVisibility(visible);
                }
        }

        public void setNumColumns(int numColumns) {
                this.numColumns = numColumns;
        }

        /**
         * Holds no data of its own and reads the outer view's currentTags and selectSearchTags on
         * each call, so any change to them shows after notifyDataSetChanged.
         */
        class ColorTagAdapter extends BaseAdapter {

                int itemSize;

                ColorTagAdapter() {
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
                        // A fresh cell is inflated on each call, so no style carries over from
                        // another position.
                        View item = LayoutInflater.from(context).inflate(R.layout.wedding_car_color_filter_item_view, null);

                        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
                        TextView textView = (TextView) item.findViewById(R.id.item_text);

                        SearchTag searchTag = currentTags.get(position);

                        if (searchTag != null) {
                                textView.setText(searchTag.getName());
                        }
                        // A cell is styled as selected when a select tag has the same URL and the
                        // same name. Selected cells get the pressed background, the
                        // common_button_v2 color and bold text. Other cells get the plain
                        // background, black text and normal weight.
                        if (selectSearchTags != null && searchTag != null) {
                                for (int i = 0; i < selectSearchTags.size(); i++) {
                                        SearchTag selectTag = selectSearchTags.get(i);
                                        if (selectTag != null && searchTag.getUrl().equals(selectTag.getUrl()) && searchTag.getName().equals(selectTag.getName())) {
                                                textView.setSelected(true);
                                                textView.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
                                                int color = getResources().getColor(R.color.common_button_v2);
                                                textView.setTextColor(color);
                                                textView.setTypeface(Typeface.DEFAULT_BOLD);
                                        } else {
                                                textView.setSelected(false);
                                                textView.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
                                                int color = getResources().getColor(R.color.black);
                                                textView.setTextColor(color);
                                                textView.setTypeface(Typeface.DEFAULT);
                                        }
                                }
                        }
                        // Reports the tag at this position in currentTags, which matches the shown
                        // cell whether the grid is collapsed or expanded. The view never changes
                        // its own selection; the highlight moves only when notifyDataChanged is
                        // called.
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
         * Callbacks to the host, one for a tapped tag cell and one for a tap on the dimmed
         * backdrop.
         */
        public interface ColorFilterSelectListener {
                void onTagSelected(SearchTag selectSearch);

                void onCoverClick();
        }


}
