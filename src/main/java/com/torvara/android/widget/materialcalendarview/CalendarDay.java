/*
 * Immutable year, month and day triple that compares, hashes and tests ranges by those three
 * fields alone, with no time of day. Conversions go through Calendar instances from CalendarUtils:
 * fromCalendar and fromDate read the three fields, and copyTo and getCalendar write them back at
 * midnight. The factory methods return null for null input rather than throwing.
 */
package com.torvara.android.widget.materialcalendarview;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/** A day of the calendar: year, month (0-based like Calendar.MONTH) and day of month. */
public final class CalendarDay implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int year;

    /**
     * 0-based like Calendar.MONTH; toString adds one for display.
     */
    private final int month;

    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        // Reads the current day from a new CalendarUtils calendar.
        return fromCalendar(CalendarUtils.getInstance());
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public static CalendarDay fromCalendar(Calendar calendar) {
        if (calendar == null)
            return null;
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay fromDate(Date date) {
        if (date == null)
            return null;
        Calendar calendar = CalendarUtils.getInstance();
        calendar.setTime(date);
        return fromCalendar(calendar);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** This day at midnight. */
    public Calendar getCalendar() {
        Calendar calendar = CalendarUtils.getInstance();
        copyTo(calendar);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    /** Sets calendar to midnight of this day. */
    public void copyTo(Calendar calendar) {
        // clear resets every field, time of day included, so only year, month and day stay set.
        calendar.clear();
        calendar.set(year, month, day);
    }

    public boolean isBefore(CalendarDay other) {
        return compare(other) < 0;
    }

    public boolean isAfter(CalendarDay other) {
        return compare(other) > 0;
    }

    public boolean isInRange(CalendarDay min, CalendarDay max) {
        // A null bound is open, and both bounds are inclusive: a day equal to min or max is in
        // range.
        return (min == null || !isBefore(min)) && (max == null || !isAfter(max));
    }

    private int compare(CalendarDay other) {
        // Orders by year, then month, then day; other must not be null.
        if (year != other.year)
            return year < other.year ? -1 : 1;
        if (month != other.month)
            return month < other.month ? -1 : 1;
        return day == other.day ? 0 : (day < other.day ? -1 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay))
            return false;
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Puts the fields in decimal slots: month 11, day 31 adds 1131 to year * 10000. Equal days
        // give equal hashes, as equals requires.
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        // Shows the month 1-based, so month 0 prints as 1.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
