package com.torvara.android.widget.timepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Date checks for the time picker. */
public class TimeUtils {

    /** Whether date is a valid date in the given pattern (strictly: "2016-13" is not "yyyy-MM"). */
    public static boolean isValidDate(String date, String pattern) {
        if (date == null || pattern == null)
            return false;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
