package unnamed;

import com.torvara.android.widget.materialcalendarview.CalendarDay;

/**
 * Convert a day into a string label
 */
public interface DayFormatter {

    /**
     * Format day
     *
     * @param day day
     * @return string for it
     */
    String format(CalendarDay day);

    /**
     * A default formatter. It just uses the string value of the day
     */
    DayFormatter DEFAULT = new DayOfMonthFormatter();
}
