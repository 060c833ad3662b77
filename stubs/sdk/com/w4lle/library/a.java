package com.w4lle.library;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Small working replacement of the w4lle nine-grid library's adapter base
 * (com.w4lle.library.a; the caller uses the obfuscated names): it holds the items in c; a
 * subclass gives the count, a(), and the view of each cell, a(position, convertView), which the
 * app's nine-grid layout (widget.ninegrid.DxlNineGridLayout) places in its grid.
 */
public abstract class a {

    protected List c;

    public a(Context context, List list) {
        c = list;
    }

    /** Number of cells. */
    public abstract int a();

    /** The view of the cell at position, reusing convertView when it fits. */
    public abstract View a(int position, View convertView);
}
