/*
 * Turns a calendar day into the text shown as a title.
 */
package unnamed;

import com.torvara.android.widget.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    CharSequence format(CalendarDay day);

}
