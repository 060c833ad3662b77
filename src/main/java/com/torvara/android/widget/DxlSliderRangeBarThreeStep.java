/*
 * Adds a second listener type that receives this subclass as the bar. Each range change made by
 * touch goes first to the base class's listener and then to this one.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The range bar of the three-step filter screens and popups (setLabels, its own listener type). */
public class DxlSliderRangeBarThreeStep extends DxlSliderRangeBar {

    public interface OnSliderRangeBarChangeListener {
        void onRangeChanged(DxlSliderRangeBarThreeStep sliderRangeBar, int minIndex, int maxIndex);
    }

    /**
     * Separate from the base class's listener field, so setting one does not replace the other.
     */
    private OnSliderRangeBarChangeListener listener;

    public DxlSliderRangeBarThreeStep(Context context) {
        super(context);
    }

    public DxlSliderRangeBarThreeStep(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(String[] labels) {
        setScaleLabels(labels);
    }

    public void setOnSliderRangeBarChangeListener(OnSliderRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void notifyRangeChanged(int minIndex, int maxIndex) {
        super.notifyRangeChanged(minIndex, maxIndex);
        if (listener != null)
            listener.onRangeChanged(this, minIndex, maxIndex);
    }
}
