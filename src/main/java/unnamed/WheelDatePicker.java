/*
 * Shows a dialog of year, month and day wheels built through PickerSheet and hands the confirmed
 * date to a listener. Builder gathers colors, labels, a start date and a year range. build copies
 * that date into the picker, and show fills the wheels from the picker's current date. The confirm
 * click rebuilds a Calendar from the wheel positions, keeps it as the new date and calls the
 * listener with it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 底部弹出的年月日滚轮，点“确定”后把选中的日期交给监听。
 */
public class WheelDatePicker {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnDateSelectListener {
        void onDateSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnDateSelectListener listener;
        private int textColor = Color.BLACK;
        private int accentColor = Color.parseColor("#ff3366");
        /**
         * Only the first three labels are read, as suffixes on the year, month and day items.
         */
        private String[] labels = {"年", "月", "日", "", "", ""};
        private Calendar date = Calendar.getInstance();
        private int startYear = 1900;
        private int endYear = 2100;

        public Builder(Context context, OnDateSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        /**
         * The type is not stored, and the builder comes back unchanged.
         */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setLabels(String year, String month, String day, String hour, String minute, String second) {
            this.labels = new String[] {year, month, day, hour, minute, second};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = (Calendar) date.clone();
            return this;
        }

        public Builder setYearRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public WheelDatePicker build() {
            return new WheelDatePicker(this);
        }
    }

    private final Builder builder;
    private Calendar date;
    private Dialog dialog;

    private WheelDatePicker(Builder builder) {
        this.builder = builder;
        this.date = (Calendar) builder.date.clone();
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void show() {
        PickerSheet sheet = new PickerSheet(builder.context, builder.accentColor);
        // Each wheel opens at an index into its list: the year minus startYear, the zero-based
        // Calendar.MONTH as it is, and the day minus one. The date's year must lie inside the
        // range.
        final WheelPicker yearWheel = sheet.addWheel(numbers(builder.startYear, builder.endYear, builder.labels[0]),
                date.get(Calendar.YEAR) - builder.startYear);
        final WheelPicker monthWheel = sheet.addWheel(numbers(1, 12, builder.labels[1]), date.get(Calendar.MONTH));
        // The day wheel always holds 31 items, and the confirm click clamps the choice to the
        // month's length.
        final WheelPicker dayWheel = sheet.addWheel(numbers(1, 31, builder.labels[2]), date.get(Calendar.DAY_OF_MONTH) - 1);

        dialog = sheet.createDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear drops the current time, leaving midnight. Day 1 is set first so
                // getActualMaximum sees the chosen year and month. Month index 1 in a non-leap
                // year gives 28, so a picked 31 becomes 28.
                picked.clear();
                picked.set(builder.startYear + yearWheel.getSelectedItemPosition(), monthWheel.getSelectedItemPosition(), 1);
                // 超出当月天数时取当月最后一天
                int day = Math.min(dayWheel.getSelectedItemPosition() + 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
                picked.set(Calendar.DAY_OF_MONTH, day);
                // Kept so the next show opens at the confirmed date.
                date = picked;
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onDateSelect(picked.getTime(), v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds an inclusive range with the label appended, so 1 to 12 with 月 gives 1月 through 12月.
     */
    private static List<String> numbers(int from, int to, String label) {
        List<String> items = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            items.add(i + (label == null ? "" : label));
        }
        return items;
    }
}
