package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Small working replacement of the aigestudio day wheel (com.aigestudio.wheelpicker.widgets):
 * items 1 to the number of days of its year and month, as Integers; today selected at first.
 */
public class WheelDayPicker extends WheelPicker {

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        setYearAndMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    /** Rebuilds the days for that month (1-12); the selected day stays, or becomes the last day. */
    public void setYearAndMonth(int year, int month) {
        int selected = getData().isEmpty() ? 1 : getCurrentDay();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<Integer>();
        for (int day = 1; day <= count; day++) {
            days.add(day);
        }
        setData(days);
        setSelectedDay(selected);
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }

    /** The selected day of the month. */
    public int getCurrentDay() {
        return getSelectedItemPosition() + 1;
    }
}
