/*
 * init builds a first-of-month Calendar for each month from minDate's month through maxDate's.
 * MonthAdapter draws each month from scratch as a title and week rows. Range checks compare
 * Calendars set to midnight, while lucky and selected marks compare packed day keys. Taps and
 * selectDate both set selectedCal and refresh the adapter, but only taps notify a listener. init
 * must run first: until then inRange is false for every day.
 */
package com.torvara.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scrolling list of months between init's min and max dates, each a title and a grid of weeks. Lucky days
 * are marked; tapping a day in range selects it and tells the OnDateSelectedListener, a day out of range goes
 * to the OnInvalidDateSelectedListener.
 */
public class CalendarPickerView extends ListView {

    /**
     * SINGLE is the only mode, and inMode does not read its argument.
     */
    public enum SelectionMode {
        SINGLE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    private final MonthAdapter adapter = new MonthAdapter();

    private final List<Calendar> months = new ArrayList<Calendar>();

    /**
     * Holds keys made by dayKey, so the time of day has no effect on lucky marks.
     */
    private final Set<Long> luckyDays = new HashSet<Long>();

    private Calendar minCal;

    private Calendar maxCal;

    private Calendar selectedCal;

    private OnDateSelectedListener dateListener;

    private OnInvalidDateSelectedListener invalidDateListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        invalidDateListener = listener;
    }

    /** Marks these days. */
    public void initLuckydays(List<Calendar> days) {
        luckyDays.clear();
        // A null list simply leaves no day marked.
        if (days != null)
            for (Calendar day : days)
                luckyDays.add(dayKey(day));
        adapter.notifyDataSetChanged();
    }

    /** Shows the months from minDate's to maxDate's; only days in [minDate's day, maxDate] can be picked. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // The times are cut to midnight, so maxDate's whole day stays selectable and time of day
        // plays no part in comparisons.
        minCal = midnight(minDate);
        maxCal = midnight(maxDate);
        selectedCal = null;
        months.clear();
        Calendar month = midnight(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Months are added while their 1st is not after maxCal. Example: min on the 20th of one
        // month and max on the 5th two months later gives three months.
        while (!month.after(maxCal)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /** Selects the day and scrolls to its month. */
    public boolean selectDate(Date date) {
        Calendar day = midnight(date);
        // An out-of-range date returns false, keeps the old selection and calls no listener.
        if (!inRange(day))
            return false;
        selectedCal = day;
        adapter.notifyDataSetChanged();
        scrollToMonth(day);
        return true;
    }

    public Date getSelectedDate() {
        return selectedCal == null ? null : selectedCal.getTime();
    }

    /**
     * Finds the month by year and month. If no month matches, nothing scrolls.
     */
    private void scrollToMonth(Calendar day) {
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == day.get(Calendar.YEAR) && m.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                setSelection(i);
                return;
            }
        }
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        public FluentInitializer withDisplayedDate(Date date) {
            if (date != null)
                scrollToMonth(midnight(date));
            return this;
        }
    }

    private boolean inRange(Calendar day) {
        // minCal is null before init. maxCal is set together with it, so the null check covers
        // both.
        return minCal != null && !day.before(minCal) && !day.after(maxCal);
    }

    private static Calendar midnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static long dayKey(Calendar day) {
        // Months are 0-based and at most 11, days at most 31, so keys never collide. Example: the
        // 5th of the third month of year Y gives Y * 10000 + 2 * 100 + 5.
        return day.get(Calendar.YEAR) * 10000L + day.get(Calendar.MONTH) * 100L + day.get(Calendar.DAY_OF_MONTH);
    }

    private void onDayClicked(Calendar day) {
        // An out-of-range tap leaves the selection alone and goes only to the invalid-date
        // listener.
        if (!inRange(day)) {
            if (invalidDateListener != null)
                invalidDateListener.onInvalidDateSelected(day.getTime());
            return;
        }
        selectedCal = day;
        adapter.notifyDataSetChanged();
        // The grid is refreshed before the listener runs, so the new selection is already drawn.
        if (dateListener != null)
            dateListener.onDateSelected(day.getTime());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Calendar month = months.get(position);
            // A new view is built on every call and convertView is ignored, so the marks always
            // reflect the current state.
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.parseColor("#333333"));
            title.setPadding(0, dp(10), 0, dp(10));
            monthView.addView(title);
            Calendar day = (Calendar) month.clone();
            // DAY_OF_WEEK is 1 for Sunday, so this steps back to the Sunday on or before the 1st.
            // Example: a 1st falling on a Wednesday (4) moves back 3 days.
            day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));
            int weeks = 0;
            // The first row is always drawn, even when it starts in the previous month. Later rows
            // are drawn while a week starts inside the month. Example: a 31-day month whose 1st is
            // a Saturday needs 6 rows.
            while (weeks == 0 || day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                LinearLayout week = new LinearLayout(context);
                for (int i = 0; i < 7; i++) {
                    // Each cell gets its own clone because day keeps advancing, and the cell's
                    // click handler keeps that copy.
                    week.addView(dayCell(context, (Calendar) day.clone(), month),
                            new LinearLayout.LayoutParams(0, dp(45), 1f));
                    day.add(Calendar.DATE, 1);
                }
                monthView.addView(week);
                weeks++;
            }
            return monthView;
        }

        private View dayCell(Context context, final Calendar day, Calendar month) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // Days from neighbouring months keep their slot as blank cells with no click handler.
            if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH))
                return cell;
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            boolean lucky = luckyDays.contains(dayKey(day));
            // The selected style wins over the out-of-range grey, and the lucky colour appears
            // only on in-range days that are not selected.
            boolean selected = selectedCal != null && dayKey(selectedCal) == dayKey(day);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.parseColor("#ff5c7c"));
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else if (!inRange(day)) {
                cell.setTextColor(Color.parseColor("#c1c1c1"));
            } else {
                cell.setTextColor(Color.parseColor(lucky ? "#ff5c7c" : "#333333"));
            }
            // Out-of-range days get a handler too, so taps on them reach the invalid-date
            // listener.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClicked(day);
                }
            });
            return cell;
        }
    }
}
