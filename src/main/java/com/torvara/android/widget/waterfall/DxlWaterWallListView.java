/*
 * Lets a staggered grid's item taps be taken over by a settable listener; when none is set, the
 * grid's own onItemClick handling runs instead.
 */
package com.torvara.android.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The waterfall list of a product category; its item taps go to a DxlAdapterView.OnItemClickListener. */
public class DxlWaterWallListView extends DxlStaggeredGrid {

    /**
     * Null until setOnItemClickListener is called; passing null there brings back the superclass
     * handling.
     */
    private DxlAdapterView.OnItemClickListener itemClickListener;

    public DxlWaterWallListView(Context context) {
        super(context);
    }

    public DxlWaterWallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(DxlAdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onItemClick(View view, int position, long id) {
        // The listener receives null as its parent-view argument, so it should use only view,
        // position and id.
        if (itemClickListener != null)
            itemClickListener.onItemClick(null, view, position, id);
        else
            super.onItemClick(view, position, id);
    }
}
