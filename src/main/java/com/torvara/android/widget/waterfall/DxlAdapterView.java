package com.torvara.android.widget.waterfall;

import android.view.View;

/** The waterfall lists' item-tap contract (the parent passed is the list when it is an adapter view, else null). */
public abstract class DxlAdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(DxlAdapterView<?> parent, View view, int position, long id);
    }
}
