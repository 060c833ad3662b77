/*
 * Builds a calendar title of the form "<month label> <year>" from a caller-supplied array of month
 * labels. It looks the label up by the day's month value and appends the year as plain digits
 * after a single space.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.torvara.android.widget.materialcalendarview.CalendarDay;

public class ArrayMonthTitleFormatter implements TitleFormatter {

    private final CharSequence[] labels;

    public ArrayMonthTitleFormatter(CharSequence[] labels) {
        if (labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }
        if (labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }
        this.labels = labels;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The month value indexes the array directly, so the constructor's length check is what
        // guarantees that indexes 0 through 11 exist.
        builder.append(labels[day.getMonth()]);
        builder.append(" ");
        builder.append(String.valueOf(day.getYear()));
        return builder;
    }
}
