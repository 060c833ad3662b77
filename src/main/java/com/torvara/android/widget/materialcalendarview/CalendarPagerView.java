/*
 * Builds one calendar page as a grid of getRows() × 7 day cells, starting at the first-day-of-week
 * on or before firstViewDay. The constructor creates every cell once with a fixed day. refresh()
 * then repaints each cell's text, enabled state and selection circle from the owning
 * MaterialCalendarView's selection and min/max dates. onMeasure and onLayout size every cell as a
 * square one seventh of the page width. A tapped cell goes back to the calendar through onClick,
 * and subclasses decide the row count and which days belong to the page.
 */
package com.torvara.android.widget.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Collection;

import unnamed.DayFormatter;

/**
 * One page of the calendar: rows of seven day cells starting at the first day of week on or before the page's
 * first day. Days outside the calendar's min/max (or outside the shown month) are shown grey and can't be tapped.
 */
public abstract class CalendarPagerView extends ViewGroup implements View.OnClickListener {

    /**
     * Owning calendar: supplies the selection, the min/max limits and the selection colour, and
     * receives day taps.
     */
    protected final MaterialCalendarView mcv;

    /**
     * Day the page is built from; the grid starts on the week start on or before it, so it need
     * not be the first cell.
     */
    private final CalendarDay firstViewDay;

    private final int firstDayOfWeek;

    private DayFormatter dayFormatter = DayFormatter.DEFAULT;

    public CalendarPagerView(MaterialCalendarView mcv, CalendarDay firstViewDay, int firstDayOfWeek) {
        super(mcv.getContext());
        this.mcv = mcv;
        this.firstViewDay = firstViewDay;
        this.firstDayOfWeek = firstDayOfWeek;
        // Cell i holds the start day plus i days, because the working calendar moves forward one
        // day after each cell. With a Sunday week start and a Wednesday firstViewDay, the first
        // three cells are the Sunday to Tuesday before it.
        Calendar calendar = resetAndGetWorkingCalendar();
        for (int i = 0; i < getRows() * 7; i++) {
            addView(new DayCell(getContext(), CalendarDay.fromCalendar(calendar)));
            calendar.add(Calendar.DATE, 1);
        }
    }

    protected abstract int getRows();

    /** Whether the day belongs to this page (a month page greys the days of the months around it). */
    protected abstract boolean isDayEnabled(CalendarDay day);

    public CalendarDay getFirstViewDay() {
        return firstViewDay;
    }

    /**
     * Steps back at most six days until DAY_OF_WEEK matches, so firstDayOfWeek must be one of
     * Calendar.SUNDAY..SATURDAY (1 to 7) or the loop never stops.
     */
    protected Calendar resetAndGetWorkingCalendar() {
        Calendar calendar = CalendarUtils.getInstance();
        firstViewDay.copyTo(calendar);
        while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek)
            calendar.add(Calendar.DATE, -1);
        return calendar;
    }

    public void setDayFormatter(DayFormatter formatter) {
        // A null formatter falls back to the default, so format() below never runs on null.
        dayFormatter = formatter == null ? DayFormatter.DEFAULT : formatter;
        refresh();
    }

    /** Shows the days again with the calendar's current selection and limits. */
    public void refresh() {
        Collection<CalendarDay> selected = mcv.getSelectedDates();
        CalendarDay min = mcv.getMinimumDate(), max = mcv.getMaximumDate();
        for (int i = 0; i < getChildCount(); i++) {
            DayCell cell = (DayCell) getChildAt(i);
            // A cell is tappable only if it belongs to the page and lies within min/max.
            boolean enabled = isDayEnabled(cell.day) && cell.day.isInRange(min, max);
            cell.setText(dayFormatter.format(cell.day));
            cell.setEnabled(enabled);
            // Page membership is passed on separately so setChecked can tell a greyed out-of-range
            // day of this page from a hidden day of another page.
            cell.setChecked(selected.contains(cell.day), enabled, isDayEnabled(cell.day));
        }
    }

    @Override
    public void onClick(View v) {
        mcv.onDateClicked(((DayCell) v).day);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Repainting on attach picks up selection or limit changes made while the page was off
        // screen.
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder: a width of 1080 gives 154-pixel cells, and a
        // six-row page measures 1080 × 924 with 2 pixels unused on the right.
        int cell = width / 7;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(cellSpec, cellSpec);
        setMeasuredDimension(width, cell * getRows());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cell i goes to row i / 7 and column i % 7, so cell 10 sits in row 1, column 3.
        int cell = (r - l) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 7, col = i % 7;
            getChildAt(i).layout(col * cell, row * cell, (col + 1) * cell, (row + 1) * cell);
        }
    }

    private class DayCell extends TextView {

        final CalendarDay day;

        DayCell(Context context, CalendarDay day) {
            super(context);
            this.day = day;
            setGravity(Gravity.CENTER);
            setOnClickListener(CalendarPagerView.this);
        }

        /**
         * A cell that is both selected and enabled gets a filled oval in the selection colour with
         * white text. Otherwise enabled days are dark, disabled days of the page light grey, and
         * days outside the page get transparent text.
         */
        void setChecked(boolean checked, boolean enabled, boolean inPage) {
            if (checked && enabled) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(mcv.getSelectionColor());
                setBackground(circle);
                setTextColor(Color.WHITE);
            } else {
                setBackground(null);
                setTextColor(enabled ? Color.parseColor("#333333")
                        : (inPage ? Color.parseColor("#c1c1c1") : Color.TRANSPARENT));
            }
        }
    }
}
