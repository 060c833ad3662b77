/*
 * Adds a four-integer scroll callback and a flow-selection callback to
 * DxlImageViewFlow.OnFlowChangeListener.
 */
package com.torvara.android.widget;

public interface ImageFlowListener extends DxlImageViewFlow.OnFlowChangeListener {
    public void onFlowScrolled(int i, int j, int k, int l);

    public void onFlowSelected(DxlImageViewFlow flow);
}
