/*
 * Builds a full-width filter popup from a list of modules, each a tag grid or a three-step price
 * range bar, separated by dividers. Every module is keyed by its position as a string. Grids store
 * that key as their adapter keyword, and range bars store it as their view tag and write their
 * picks into selectionMap when moved. Submit collects each grid's selection into the same map,
 * then sends one list per module in module order and closes. Reset clears range picks, resets
 * bars, and restores each grid to the default tags gathered in allTags while modules were added.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.widget.album.SearchTagAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DensityUtil;
import unnamed.NumberParser;

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private ScrollView scrollView;
    private final LinearLayout moduleContainer;
    /**
     * One adapter per grid module with at least one tag. Grids without tags have no entry.
     */
    private ArrayList<SearchTagAdapter> gridAdapters = new ArrayList<SearchTagAdapter>();
    /**
     * Each list produced by a range change, kept so reset can clear it in place.
     */
    private ArrayList<ArrayList<SearchTag>> rangeSelections = new ArrayList<ArrayList<SearchTag>>();
    private List<ArrayList<SearchTag>> selectedLists = new ArrayList<ArrayList<SearchTag>>();
    private ArrayList<SearchTag> allTags = new ArrayList<SearchTag>();
    private ArrayList<DxlSliderRangeBarThreeStep> rangeBars = new ArrayList<DxlSliderRangeBarThreeStep>();
    private OnFilterSubmitListener listener;
    /**
     * Keyed by module index as text. A later put for the same key replaces the earlier selection.
     */
    private Map<String, ArrayList<SearchTag>> selectionMap = new HashMap<String, ArrayList<SearchTag>>();
    private int moduleCount;
    private Context context;

    public FilterPopupWindow(Context context) {
        contentView= LayoutInflater.from(context).inflate(R.layout.dxl_filter_pop_layout,null);
        setContentView(contentView);
        contentView.findViewById(R.id.tv_replay).setOnClickListener(this);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        moduleContainer = (LinearLayout) contentView.findViewById(R.id.module_container);
        // Focusable and outside-touchable, together with the background drawable set below, let a
        // touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        this.context = context;
        // The literal is octal zero, that is, a fully transparent colour.
        setBackgroundDrawable(new ColorDrawable(0000000000));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.filter_popwin_anim_style);
    }

    public void setOnFilterSubmitListener(OnFilterSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_replay:
                // Reset empties collected range picks, returns each bar to its start, and puts
                // every grid's selection back to its own default among allTags, the default tags
                // gathered from all modules.
                if (rangeSelections != null && !rangeSelections.isEmpty()) {
                    for (ArrayList<SearchTag> selection : rangeSelections) {
                        // These are the same list objects stored in selectionMap, so clearing them
                        // also empties the range picks that a later submit would send.
                        selection.clear();
                    }
                }
                if (rangeBars != null && !rangeBars.isEmpty()) {
                    for (DxlSliderRangeBarThreeStep rangeBar : rangeBars) {
                        rangeBar.reset();
                    }
                }
                if (gridAdapters != null && !gridAdapters.isEmpty()) {
                    for (SearchTagAdapter gridAdapter : gridAdapters) {
                        // The adapter's own list is cleared and refilled in place with each
                        // allTags entry that equals one of its items. If allTags holds A (grid 0's
                        // default) and B (grid 1's default), grid 0 gets back only A, unless it
                        // also has an item equal to B.
                        ArrayList<SearchTag> selectedTags = gridAdapter.getSelectedTags();
                        if (selectedTags != null) {
                            selectedTags.clear();
                        }
                        if (allTags != null && !allTags.isEmpty()) {
                            for (int i = 0; i < allTags.size(); i++) {
                                for (int j = 0; j < gridAdapter.getCount(); j++) {
                                    if (allTags.get(i).equals(gridAdapter.getItem(j))) {
                                        selectedTags.add(allTags.get(i));
                                    }
                                }
                            }
                        }
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_submit:
                if (gridAdapters != null && !gridAdapters.isEmpty()) {
                    for (SearchTagAdapter gridAdapter : gridAdapters) {
                        ArrayList<SearchTag> selectedTags = gridAdapter.getSelectedTags();
                        // The keyword is the module index as text, so grid picks share the key
                        // space of range bars.
                        selectionMap.put(gridAdapter.getKeyword(), selectedTags);
                        selectedLists.add(selectedTags);
                    }
                }

                // Rebuilt in module order. Position j reads key "j", so the list always has
                // moduleCount entries. A module that never stored a selection gives null; with
                // modules grid, range, grid and an untouched bar the result is [sel0, null, sel2].
                List<ArrayList<SearchTag>> selectedLists = new ArrayList<ArrayList<SearchTag>>();
                for (int j = 0; j < moduleCount; j++) {
                    selectedLists.add(j, selectionMap.get(j + ""));
                }
                // The list is non-empty whenever moduleCount is above zero.
                if (selectedLists != null && !selectedLists.isEmpty()) {
                    listener.onFilterSubmit(selectedLists);
                }
                dismiss();
                break;
        }
    }


    public void setModules(List<FilterModule> modules) {
        if (modules == null || modules.isEmpty()) {
            return;
        }
        // The count is taken before building, so submit walks the same indexes that are used as
        // keys here.
        moduleCount = modules.size();
        for (int i = 0; i < moduleCount; i++) {
            // A divider comes before every module except the first. It spans the full width, is 1
            // px high, and has 20 dp of margin above and below.
            if (i > 0) {
                View view = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParams.bottomMargin = DensityUtil.dipToPx(context, 20.0F);
                layoutParams.topMargin = DensityUtil.dipToPx(context, 20.0F);
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(Color.parseColor("#ffffff"));
                moduleContainer.addView(view);
            }
            FilterModule module = modules.get(i);
            ModuleType type = module.getType();
            if (type == ModuleType.GRID) {
                // The index i becomes the module's key. A module whose type is neither GRID nor
                // RANGE adds no view beyond its divider.
                addGridModule(module, i);
            } else if (type == ModuleType.RANGE) {
                addRangeModule(module, i);
            }
        }
    }

    private void addRangeModule(FilterModule module, final int i) {
        final ArrayList<SearchTag> tags = module.getTags();
        View rangeMoudle = LayoutInflater.from(context).inflate(R.layout.dxl_filter_pop_range_module, null);
        TextView moudle_label = (TextView) rangeMoudle.findViewById(R.id.range_module_label);
        moudle_label.setText(module.getName());

        DxlSliderRangeBarThreeStep range_module_sliderrangebar = (DxlSliderRangeBarThreeStep) rangeMoudle.findViewById(R.id.module_sliderrangebar);
        // The labels come out sorted and prefixed. A "0" label is put in front, and the last label
        // is swapped for a "+" form. Prefixed 100, 300, 500 become 0, 100, 300, 500+.
        List<String> labels = collectPriceLabels(tags);
        labels.add(0, "\uffe50");
        labels.add(labels.get(labels.size() - 1) + "+");
        labels.remove(labels.size() - 2);
        range_module_sliderrangebar.setLabels(labels.toArray(new String[labels.size()]));

        moduleContainer.addView(rangeMoudle);
        // The tag carries the module index, which the listener reads back as the map key.
        range_module_sliderrangebar.setTag(i);
        range_module_sliderrangebar.setOnSliderRangeBarChangeListener(new DxlSliderRangeBarThreeStep.OnSliderRangeBarChangeListener() {
            @Override
            public void onRangeChanged(DxlSliderRangeBarThreeStep sliderRangeBar, int minIndex, int maxIndex) {

                // Each move replaces this module's map entry and also appends the new list to
                // rangeSelections, so that list grows with every change.
                ArrayList<SearchTag> seletedTags = selectRange(minIndex, maxIndex, tags);
                selectionMap.put(String.valueOf(sliderRangeBar.getTag()), seletedTags);
                rangeSelections.add(seletedTags);
            }
        });
        rangeBars.add(range_module_sliderrangebar);
    }

    private void addGridModule(FilterModule module, int i) {
        View gridModule = LayoutInflater.from(context).inflate(R.layout.dxl_filter_pop_grid_module, null);
        TextView module_label = (TextView) gridModule.findViewById(R.id.grid_module_label);
        DxlGridView module_grid = (DxlGridView) gridModule.findViewById(R.id.grid_module_grid);

        module_label.setText(module.getName());

        ArrayList<SearchTag> tags = module.getTags();
        SearchTag selectedTag = module.getSelectedTag();
        SearchTagAdapter gridAdapter = null;
        if (!tags.isEmpty()) {
            gridAdapter = new SearchTagAdapter((BaseActivity) context, tags);
            if (!module.isMultiSelect()) {
                gridAdapter.setSingleChoice(false);
            } else {
                gridAdapter.setSingleChoice(true);
            }
        }
        ArrayList<SearchTag> selectedTags = new ArrayList<SearchTag>();
        // The module's default tag becomes the grid's starting selection.
        selectedTags.add(selectedTag);
        // allTags keeps each module's default tag once; reset copies it back into the grid that
        // holds it.
        if (!allTags.contains(selectedTag)) {
            allTags.add(selectedTag);
        }
        // 没有可选标签时不创建适配器
        if (gridAdapter != null) {
            gridAdapter.setSelectedTags(selectedTags);
            module_grid.setAdapter(gridAdapter);
            gridAdapter.setKeyword(String.valueOf(i));

            gridAdapters.add(gridAdapter);
        }
        moduleContainer.addView(gridModule);
    }

    /**
     * Copies tags from minIndex through maxIndex inclusive: with four tags, indexes 1 and 2 return
     * the second and third tags. When maxIndex is the last index, the bound is raised to the list
     * size. Any exception stops the copying and returns what was gathered so far.
     */
    public static ArrayList<SearchTag> selectRange(int minIndex, int maxIndex, ArrayList<SearchTag> tags) {
        ArrayList<SearchTag> selectedTags = new ArrayList<SearchTag>();
        try {
            if (maxIndex == tags.size() - 1) {
                maxIndex = tags.size();
            }
            for (int i = minIndex; i <= maxIndex; i++) {
                selectedTags.add(tags.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedTags;
    }

    private List<String> collectPriceLabels(ArrayList<SearchTag> tags) {
        List<String> priceList = new ArrayList<String>();
        try {
            for (SearchTag tag : tags) {
                // "\\d*" also matches empty runs, so empty strings and "0" are skipped, as are
                // repeats. URLs holding 100-300 and 300-500 yield 100, 300 and 500.
                Pattern compile = Pattern.compile("\\d*");
                Matcher matcher = compile.matcher(tag.getUrl());
                while (matcher.find()) {
                    if (!"".equals(matcher.group()) && !"0".equals(matcher.group())) {
                        String group = matcher.group();
                        if (!priceList.contains(group)) {
                            priceList.add(group);
                        }
                    }
                }
            }
            // Sorts by the numbers that NumberParser.parseNumber gives, so "1000" comes after
            // "300", though plain string order would put it first.
            Collections.sort(priceList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNumeric((String) o1, (String) o2);
                }

                public int compareNumeric(String price1, String price2) {
                    int value1 = NumberParser.parseNumber(price1);
                    int value2 = NumberParser.parseNumber(price2);
                    return value1 - value2;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each entry is replaced at the same index with the prefix character in front, so the
        // sorted order is kept.
        for (int i = 0; i < priceList.size(); i++) {
            String pre = "\uffe5" + priceList.get(i);
            priceList.remove(i);
            priceList.add(i, pre);
        }
        return priceList;
    }

    public void scrollToTop() {
        // Scrolls smoothly to the first module.
        scrollView.smoothScrollTo(0, 0);
    }

    public interface OnFilterSubmitListener {
        public void onFilterSubmit(List<ArrayList<SearchTag>> selections);
    }

    public static enum ModuleType {
        GRID, RANGE
    }

    /**
     * A plain holder. type picks the builder method, and tags feed either the grid or the bar
     * labels and range picks. selectedTag and multiSelect are read only for grid modules.
     */
    public static class FilterModule {
        private ModuleType type;
        private String name;
        private ArrayList<SearchTag> tags;
        private SearchTag selectedTag;
        private boolean multiSelect;

        public boolean isMultiSelect() {
            return multiSelect;
        }

        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        public ModuleType getType() {
            return type;
        }

        public void setType(ModuleType type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<SearchTag> getTags() {
            return tags;
        }

        public void setTags(ArrayList<SearchTag> tags) {
            this.tags = tags;
        }

        public SearchTag getSelectedTag() {
            return selectedTag;
        }

        public void setSelectedTag(SearchTag selectedTag) {
            this.selectedTag = selectedTag;
        }
    }
}
