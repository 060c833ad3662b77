/*
 * Formats a day as its day-of-month number using the pattern "d", which gives no leading zero, so
 * the fifth becomes "5"; the locale is fixed when the instance is built.
 */
package unnamed;

import com.torvara.android.widget.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DayOfMonthFormatter implements DayFormatter {

    private final DateFormat formatter;

    public DayOfMonthFormatter() {
        formatter = new SimpleDateFormat("d", Locale.getDefault());
    }

    @Override
    public String format(CalendarDay day) {
        return formatter.format(day.getDate());
    }
}
