package com.torvara.android.widget.flowtag;

import android.widget.ListAdapter;

/** The adapter of a FlowTagLayout: a list adapter whose views are the tags, made in order. */
public interface FlowTagAdapter extends ListAdapter {

    /** Whether the tag at position can be picked. */
    boolean isSelectable(int position);
}
