package com.torvara.android.model.wedding;

import unnamed.BaseModel;

/**
 * A style tile of a three-step filter page: its picture and the style name used as the filter tag.
 */
public class FilterStyleModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private int resId;
    private String tag = "";

    public FilterStyleModel(int resId, String tag) {
        this.resId = resId;
        this.tag = tag;
    }

    public int getResId() {
        return resId;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Styles are the same when their tags are, as FilterStyleAdapter compares them: a fresh model
     * (such as the 3-step screens' preselected "个性") matches its tile in contains and remove.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FilterStyleModel && tag.equals(((FilterStyleModel) o).tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
