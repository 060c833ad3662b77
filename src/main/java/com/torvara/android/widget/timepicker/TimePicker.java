package com.torvara.android.widget.timepicker;

import android.view.View;
import android.widget.NumberPicker;

import com.torvara.android.hoteljingxuan.R;

/**
 * A year / month (/ day) picker over the wheels of R.layout.timepicker. Years run from the start year for ten
 * years; months are 0-based like Calendar's and shown 1 to 12. getTime() gives "yyyy-M" (day appended as
 * "-d" when the day wheel is shown).
 */
public class TimePicker {

    private static final int YEARS = 10;

    private static int START_YEAR = 1990;

    /** The screen height the builder measured; the wheels take their own height. */
    public int screenHeight;

    private final NumberPicker yearWheel;

    private final NumberPicker monthWheel;

    private final NumberPicker dayWheel;

    public TimePicker(View view) {
        yearWheel = (NumberPicker) view.findViewById(R.id.timepicker_year);
        monthWheel = (NumberPicker) view.findViewById(R.id.timepicker_month);
        dayWheel = (NumberPicker) view.findViewById(R.id.timepicker_day);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        dayWheel.setMaxValue(31);
        dayWheel.setVisibility(View.GONE);
    }

    public static void setStartYear(int startYear) {
        START_YEAR = startYear;
    }

    public void setShowYear(boolean show) {
        yearWheel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowMonth(boolean show) {
        monthWheel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    /** Shows "年" / "月" / "日" after the numbers. */
    public void setShowLabel(boolean show) {
        yearWheel.setFormatter(show ? label("年") : null);
        monthWheel.setFormatter(show ? label("月") : null);
        dayWheel.setFormatter(show ? label("日") : null);
    }

    private static NumberPicker.Formatter label(final String unit) {
        return new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + unit;
            }
        };
    }

    /** month is 0-based (Calendar.MONTH). */
    public void setTime(int year, int month, int day) {
        int start = Math.min(START_YEAR, year);
        yearWheel.setMinValue(start);
        yearWheel.setMaxValue(start + YEARS);
        yearWheel.setValue(year);
        monthWheel.setValue(month + 1);
        dayWheel.setValue(day);
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(yearWheel.getValue()).append("-").append(monthWheel.getValue());
        if (dayWheel.getVisibility() == View.VISIBLE)
            sb.append("-").append(dayWheel.getValue());
        return sb.toString();
    }
}
