package com.torvara.android.widget.materialcalendarview;

/** The pages of a calendar pager: how many, which day starts a page, on which page a day is. */
public interface CalendarRange {

    int getCount();

    int getDayIndex(CalendarDay day);

    CalendarDay getDayAt(int position);
}
