package com.torvara.android.widget.materialcalendarview;

/** A month page: six weeks from the week holding the first of the month; other months' days are hidden. */
public class MonthView extends CalendarPagerView {

    public MonthView(MaterialCalendarView mcv, CalendarDay month, int firstDayOfWeek) {
        super(mcv, month, firstDayOfWeek);
    }

    @Override
    protected int getRows() {
        return 6;
    }

    @Override
    protected boolean isDayEnabled(CalendarDay day) {
        return day.getMonth() == getFirstViewDay().getMonth() && day.getYear() == getFirstViewDay().getYear();
    }
}
