/*
 * Pages a calendar one week at a time, where positions count whole weeks from the week that
 * contains the minimum date. createRange builds a WeekRange from the min and max days and the
 * view's first day of week. createView turns a position into a WeekView that starts on
 * getDayAt(position), and getPositionOf maps a view back to its position through the same range,
 * using the view's first day. The public overrides further down only forward to the superclass.
 */
package com.torvara.android.widget.materialcalendarview;

import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DayFormatter;
import unnamed.LabelFormatter;
import unnamed.TitleFormatter;

public class WeekPagerAdapter
        extends CalendarPagerAdapter<WeekView> {

    public WeekPagerAdapter(MaterialCalendarView mcv) {
        super(mcv);
    }

    @Override
    protected WeekView createView(int position) {
        return createWeekView(position);
    }

    @Override
    protected boolean isWeekView(Object object) {
        return object instanceof WeekView;
    }

    protected WeekView createWeekView(int position) {
        // The page's first day comes from the range, while the weekday order comes from the
        // calendar view's current first-day-of-week setting.
        return new WeekView(mcv, getDayAt(position), mcv.getFirstDayOfWeek());
    }

    @Override
    protected int getPositionOf(WeekView weekView) {
        CalendarDay firstViewDay = weekView.getFirstViewDay();
        // The view's position is the number of whole weeks its first day lies after the range
        // start.
        return getWeekRange().getDayIndex(firstViewDay);
    }

    @Override
    protected CalendarRange createRange(CalendarDay min, CalendarDay max) {
        return new WeekRange(min, max, mcv.getFirstDayOfWeek());
    }

    /**
     * Maps weeks to page positions. firstDay is the week start on or before min, and position n
     * begins n × 7 days after it.
     */
    public static class WeekRange implements CalendarRange {
        private final CalendarDay firstDay;
        private final int dayCount;

        public WeekRange(CalendarDay min, CalendarDay max, int firstDayOfWeek) {
            this.firstDay = getWeekStart(min, firstDayOfWeek);
            // The page count is the number of full weeks from the start to max, plus one for the
            // start week itself. Example: min is a Wednesday and weeks begin on Sunday, so
            // firstDay is the Sunday three days earlier. A max 20 days after that Sunday gives 20
            // / 7 = 2, so there are 3 pages.
            this.dayCount = getWeeksBetween(firstDay, max) + 1;
        }

        @Override
        public int getCount() {
            return dayCount;
        }

        @Override
        public int getDayIndex(CalendarDay day) {
            // The division truncates toward zero. A day 0 to 6 days after firstDay gives 0, and so
            // does a day one to six days before it.
            return getWeeksBetween(firstDay, day);
        }

        @Override
        public CalendarDay getDayAt(int position) {
            long day = firstDay.getDate().getTime();
            // position × 7 days is added as a fixed millisecond span, 604800000 per week, to the
            // start day's time.
            long weeksInMillis = TimeUnit.MILLISECONDS.convert(position * 7, TimeUnit.DAYS);
            return CalendarDay.fromDate(new Date(day + weeksInMillis));
        }

        private int getWeeksBetween(CalendarDay d1, CalendarDay d2) {
            long ms = d2.getDate().getTime() - d1.getDate().getTime();

            // Compensate for differing daylight saving offsets between the two days
            int d2Offset = d2.getCalendar().get(Calendar.DST_OFFSET);
            int d1Offset = d1.getCalendar().get(Calendar.DST_OFFSET);
            // Example: d1 is midnight before a DST start and d2 is midnight one week later, with a
            // one-hour DST offset. The raw difference is 7 days minus one hour, which truncates to
            // 6 days and so 0 weeks. Adding 3600000 − 0 restores 7 days, giving 1.
            return (int) (TimeUnit.DAYS.convert(ms + d2Offset - d1Offset, TimeUnit.MILLISECONDS) / 7L);
        }

        private CalendarDay getWeekStart(CalendarDay c, int firstDayOfWeek) {
            Calendar calendar = Calendar.getInstance();
            c.copyTo(calendar);
            // firstDayOfWeek uses Calendar's DAY_OF_WEEK numbering. A date already on that weekday
            // is kept as it is. Example: a Wednesday with Calendar.MONDAY steps back two days.
            while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                calendar.add(Calendar.DAY_OF_WEEK, -1);
            }
            return CalendarDay.fromCalendar(calendar);
        }

    }

    @Override
    public CalendarDay getDayAt(int position) {
        return super.getDayAt(position);
    }

    @Override
    public int getIndexForDay(CalendarDay day) {
        return super.getIndexForDay(day);
    }

    @Override
    public CalendarPagerAdapter createAdapterFrom(CalendarPagerAdapter oldAdapter) {
        return super.createAdapterFrom(oldAdapter);
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
    }

    @Override
    public void setDateSelected(CalendarDay day, boolean selected) {
        super.setDateSelected(day, selected);
    }

    @Override
    public void setDecorators(List decorators) {
        super.setDecorators(decorators);
    }

    @Override
    public void setOnDateChangedListener(DayFormatter dayFormatter) {
        super.setOnDateChangedListener(dayFormatter);
    }

    @Override
    public void setOnMonthChangedListener(TitleFormatter titleFormatter) {
        super.setOnMonthChangedListener(titleFormatter);
    }

    @Override
    public void setOnRangeSelectedListener(LabelFormatter labelFormatter) {
        super.setOnRangeSelectedListener(labelFormatter);
    }

    @Override
    public void setSelectionEnabled(boolean enabled) {
        super.setSelectionEnabled(enabled);
    }

    @Override
    public int getSelectedCount() {
        return super.getSelectedCount();
    }

    @Override
    public void setCurrentIndex(int pos) {
        super.setCurrentIndex(pos);
    }

    @Override
    public void setSelectionRange(CalendarDay firstDay, CalendarDay lastDay) {
        super.setSelectionRange(firstDay, lastDay);
    }

    @Override
    public CalendarRange getWeekRange() {
        return super.getWeekRange();
    }

    @Override
    public void setDisplayedMonth(int pos) {
        super.setDisplayedMonth(pos);
    }

    @Override
    public void invalidateDecorators() {
        super.invalidateDecorators();
    }

    @Override
    public void setSelectedPosition(int pos) {
        super.setSelectedPosition(pos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public List getDecorators() {
        return super.getDecorators();
    }

    @Override
    public void setTitlePosition(int position) {
        super.setTitlePosition(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }


}
