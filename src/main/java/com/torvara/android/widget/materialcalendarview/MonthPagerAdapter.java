/*
 * Supplies CalendarPagerAdapter with one MonthView per month and a MonthRange that maps between
 * page positions and months.
 */
package com.torvara.android.widget.materialcalendarview;

/** One month a page. */
public class MonthPagerAdapter extends CalendarPagerAdapter<MonthView> {

    public MonthPagerAdapter(MaterialCalendarView mcv) {
        super(mcv);
    }

    @Override
    protected MonthView createView(int position) {
        return new MonthView(mcv, getDayAt(position), mcv.getFirstDayOfWeek());
    }

    @Override
    protected boolean isWeekView(Object object) {
        return object instanceof MonthView;
    }

    @Override
    protected int getPositionOf(MonthView view) {
        // An existing page's position is recomputed from its first day, so it can be placed again
        // after the range changes.
        return getWeekRange().getDayIndex(view.getFirstViewDay());
    }

    @Override
    protected CalendarRange createRange(CalendarDay min, CalendarDay max) {
        return new MonthRange(min, max);
    }

    /** Months from min's month to max's month; a page starts on the 1st. */
    static class MonthRange implements CalendarRange {

        private final CalendarDay min;

        private final int count;

        MonthRange(CalendarDay min, CalendarDay max) {
            // The minimum is snapped to the 1st of its month, so every index counts whole months.
            this.min = CalendarDay.from(min.getYear(), min.getMonth(), 1);
            // With min in month 2 of year Y and max in month 1 of year Y+1, the index is 12 + 1 −
            // 2 = 11, so there are 12 pages.
            this.count = getDayIndex(max) + 1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getDayIndex(CalendarDay day) {
            return (day.getYear() - min.getYear()) * 12 + day.getMonth() - min.getMonth();
        }

        @Override
        public CalendarDay getDayAt(int position) {
            // Months run 0 to 11 here. With min in month 2, position 11 gives 13, which is year +
            // 1, month 1, day 1.
            int months = min.getMonth() + position;
            return CalendarDay.from(min.getYear() + months / 12, months % 12, 1);
        }
    }
}
