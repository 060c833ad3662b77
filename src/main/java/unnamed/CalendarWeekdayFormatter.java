/*
 * Produces a short weekday name in the default locale by setting the day-of-week field of a held
 * Calendar and asking that Calendar for its display name, so each call mutates the same Calendar.
 */
package unnamed;

import com.torvara.android.widget.materialcalendarview.CalendarUtils;

import java.util.Calendar;
import java.util.Locale;

public class CalendarWeekdayFormatter implements LabelFormatter {

    private final Calendar calendar;

    public CalendarWeekdayFormatter(Calendar calendar) {
        // Calling get forces the Calendar to compute its fields before format starts setting
        // DAY_OF_WEEK, and a null calendar fails here with NullPointerException.
        calendar.get(Calendar.DAY_OF_WEEK);
        this.calendar = calendar;
    }

    public CalendarWeekdayFormatter() {
        this(CalendarUtils.getInstance());
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        //noinspection WrongConstant
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
