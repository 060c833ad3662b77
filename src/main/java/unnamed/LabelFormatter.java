/*
 * Turns a weekday number into the label shown for it, with a shared default built on the calendar
 * helper.
 */
package unnamed;

import com.torvara.android.widget.materialcalendarview.CalendarUtils;

/**
 * 定制化接口，用于显示星期工作日 范例：星期一—星期日
 */
public interface LabelFormatter {
	/**
	 * A single instance created once and shared by every user of the interface.
	 */
	LabelFormatter DEFAULT_FORMATTER = new CalendarWeekdayFormatter(CalendarUtils.getInstance());

	CharSequence format(int dayOfWeek);
}
