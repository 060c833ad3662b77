package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Small working replacement of the aigestudio year wheel (com.aigestudio.wheelpicker.widgets):
 * its items are the years of its frame as Integers, this year selected at first.
 */
public class WheelYearPicker extends WheelPicker {

    private int start;

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setYearFrame(year - 50, year + 50);
        setSelectedYear(year);
    }

    /** Keeps the selected year when it lies inside the new frame, else the nearest end. */
    public void setYearFrame(int start, int end) {
        int selected = getData().isEmpty() ? start : getSelectedYear();
        List<Integer> years = new ArrayList<Integer>();
        for (int year = start; year <= end; year++) {
            years.add(year);
        }
        this.start = start;
        setData(years);
        setSelectedYear(selected);
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - start);
    }

    public int getSelectedYear() {
        return (Integer) getData().get(getSelectedItemPosition());
    }
}
