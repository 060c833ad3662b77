package com.torvara.android.widget.materialcalendarview;

/** A week page: one row of seven days from the week's first day. */
public class WeekView extends CalendarPagerView {

    public WeekView(MaterialCalendarView mcv, CalendarDay firstViewDay, int firstDayOfWeek) {
        super(mcv, firstViewDay, firstDayOfWeek);
    }

    @Override
    protected int getRows() {
        return 1;
    }

    @Override
    protected boolean isDayEnabled(CalendarDay day) {
        return true;
    }
}
