package com.w4lle.library;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Small working replacement of the w4lle nine-grid library's adapter base
 * (com.w4lle.library.NineGridAdapter): it holds the items in list; a subclass gives the count,
 * getCount(), and the view of each cell, getView(position, convertView), which the app's
 * nine-grid layout (widget.ninegrid.DxlNineGridLayout) places in its grid.
 */
public abstract class NineGridAdapter {

    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.list = list;
    }

    /** Number of cells. */
    public abstract int getCount();

    /** The view of the cell at position, reusing convertView when it fits. */
    public abstract View getView(int i, View view);
}
