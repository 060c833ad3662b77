/*
 * Wraps a Context and reads the display height in pixels from its resources on each getHeight
 * call.
 */
package com.torvara.android.widget.timepicker;

import android.content.Context;

/** Measures what a TimePicker is shown in. */
public class TimePickerBuilder {

    private final Context context;

    public TimePickerBuilder(Context context) {
        this.context = context;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
