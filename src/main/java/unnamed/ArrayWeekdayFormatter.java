/*
 * Maps a weekday number to a label by its position in a fixed seven-entry array.
 */
package unnamed;

/**
 * Label weekdays based on a simple CharSequence array
 */
public class ArrayWeekdayFormatter implements LabelFormatter {

    private final CharSequence[] labels;

    public ArrayWeekdayFormatter(CharSequence[] labels) {
        if (labels == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        if (labels.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        this.labels = labels;
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        // Weekday numbers are one-based: 1 reads labels[0] and 7 reads labels[6], and any value
        // outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        return labels[dayOfWeek - 1];
    }
}
