/*
 * Formats a day as a full month name followed by a four-digit year. It uses the stand-alone month
 * form "LLLL" and the default locale captured at construction.
 */
package unnamed;

import com.torvara.android.widget.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MonthTitleFormatter implements TitleFormatter {

    private final DateFormat formatter;

    public MonthTitleFormatter() {
        this.formatter = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return formatter.format(day.getDate());
    }
}
