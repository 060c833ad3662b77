package com.torvara.android.widget.materialcalendarview;

import java.util.Calendar;

/** Calendar helpers of the month calendar. */
public class CalendarUtils {

    /** A calendar set to now, in the default time zone and locale. */
    public static Calendar getInstance() {
        return Calendar.getInstance();
    }

    /** Sets the calendar to midnight of its day. */
    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
