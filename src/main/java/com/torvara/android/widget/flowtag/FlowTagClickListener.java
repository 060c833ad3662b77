/*
 * Callback for a tap on a FlowTagLayout tag, with its view and adapter position.
 */
package com.torvara.android.widget.flowtag;

import android.view.View;

public interface FlowTagClickListener {

    void onTagClick(FlowTagLayout parent, View view, int position);
}
