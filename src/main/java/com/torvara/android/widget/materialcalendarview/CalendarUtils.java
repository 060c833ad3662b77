package com.torvara.android.widget.materialcalendarview;

import java.util.Calendar;

/** Calendar helpers of the month calendar. */
public class CalendarUtils {

    /** A calendar set to now, in the default time zone and locale. */
    public static Calendar getInstance() {
        return Calendar.getInstance();
    }
}
