/*
 * Builds a vertical month calendar: a title row with previous and next arrows, a row of seven
 * weekday labels, and a ViewPager of month pages from a MonthPagerAdapter. Selection and min/max
 * limits live in the adapter, and the getters here delegate to it. Day cells report taps to
 * onDateClicked, which checks the limits, selects the day and notifies the listener. Settings go
 * through state().edit(), then setters, then commit(), which relabels the weekdays, gives the
 * adapter the new range and rebuilds the pages while staying on the shown month.
 */
package com.torvara.android.widget.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.widget.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Collection;

import unnamed.LabelFormatter;

/**
 * A month calendar: a title with previous / next arrows, the weekday labels and a pager of months. Tapping a
 * day selects it (one at a time) and tells the OnDateSelectedListener; days before the minimum or after the
 * maximum date are greyed and can't be picked. Limits are set with state().edit()...commit().
 */
public class MaterialCalendarView extends LinearLayout {

    private final TextView titleView;

    private final LinearLayout weekDayRow;

    private final ViewPager pager;

    /**
     * Holds the selection and the min/max range that pages read during refresh().
     */
    private CalendarPagerAdapter<?> adapter;

    private OnDateSelectedListener listener;

    /**
     * Calendar constant (1 to 7) used for the weekday labels and for new pages; only commit()
     * changes it.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;

    /**
     * Shared by the arrow text and the circle behind a selected day.
     */
    private int selectionColor = Color.parseColor("#ff5c7c");

    /**
     * The initial state comes from an empty builder: Sunday first, no minimum or maximum.
     */
    private State state = new State(new StateBuilder());

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow(context, "‹");
        TextView next = arrow(context, "›");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleRow.addView(previous, new LayoutParams(dp(48), dp(48)));
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleRow.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekDayRow = new LinearLayout(context);
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Forces the pager to six rows of square cells, (width / 7) × 6. A width of 1080
                // gives 924, the same height a six-row CalendarPagerView measures, so month pages
                // are never clipped.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 7 * 6, MeasureSpec.EXACTLY));
            }
        };
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow moves one page with animation; ViewPager keeps the position inside
                // its page range at either end.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The adapter and labels come first so the pager has pages before it jumps to today's
        // month and the title reads that page.
        adapter = new MonthPagerAdapter(this);
        updateWeekDayLabels(LabelFormatter.DEFAULT_FORMATTER);
        pager.setAdapter(adapter);
        pager.setCurrentItem(adapter.getIndexForDay(CalendarDay.today()), false);
        updateTitle();
    }

    private TextView arrow(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(selectionColor);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The selected day, or null when none is. */
    public CalendarDay getSelectedDate() {
        Collection<CalendarDay> dates = adapter.getSelectedDates();
        // Returns the first element of the adapter's collection, whatever order that collection
        // uses.
        return dates.isEmpty() ? null : dates.iterator().next();
    }

    public Collection<CalendarDay> getSelectedDates() {
        return adapter.getSelectedDates();
    }

    public void setSelectedDate(CalendarDay day) {
        // The old selection is cleared even when day is null. A non-null day is selected and its
        // month is brought into view without animation.
        adapter.clearSelection();
        if (day != null) {
            adapter.setDateSelected(day, true);
            setCurrentDate(day);
        }
    }

    public void setCurrentDate(CalendarDay day) {
        pager.setCurrentItem(adapter.getIndexForDay(day), false);
    }

    public CalendarDay getCurrentDate() {
        return adapter.getDayAt(pager.getCurrentItem());
    }

    public CalendarDay getMinimumDate() {
        return adapter.getMinimumDate();
    }

    public CalendarDay getMaximumDate() {
        return adapter.getMaximumDate();
    }

    /** A tap on a day that can be picked: selects it and reports it. */
    void onDateClicked(CalendarDay day) {
        // Taps are dropped when selection is disabled or the day lies outside min/max, so the
        // listener hears only accepted days, always with selected = true.
        if (!adapter.isSelectionEnabled() || !day.isInRange(getMinimumDate(), getMaximumDate()))
            return;
        adapter.setDateSelected(day, true);
        if (listener != null)
            listener.onDateSelected(this, day, true);
    }

    void setCurrentPage(int position) {
        pager.setCurrentItem(position, false);
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    void updateTitle() {
        // Skipped while the adapter is missing or has no pages, since there is no page to title.
        if (adapter != null && adapter.getCount() > 0)
            titleView.setText(adapter.getPageTitle(pager.getCurrentItem()));
    }

    void updateWeekDayLabels(LabelFormatter formatter) {
        weekDayRow.removeAllViews();
        for (int i = 0; i < 7; i++) {
            // Maps label slot i to a Calendar day constant. With Monday first (2), slot 6 gives (2
            // - 1 + 6) % 7 + 1 = 1, Sunday.
            int dayOfWeek = (firstDayOfWeek - 1 + i) % 7 + 1;
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#999999"));
            label.setText(formatter.format(dayOfWeek));
            weekDayRow.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public State state() {
        return state;
    }

    /** The calendar's settings: first day of week and the days that can be picked. */
    public class State {

        /**
         * A State is a fixed snapshot; changes are made on a builder from edit() and become a new
         * State on commit().
         */
        private final int firstDayOfWeek;

        private final CalendarDay minDate;

        private final CalendarDay maxDate;

        private State(StateBuilder builder) {
            firstDayOfWeek = builder.firstDayOfWeek;
            minDate = builder.minDate;
            maxDate = builder.maxDate;
        }

        /**
         * The builder starts from this state's values, so setting only the minimum keeps the
         * current first day of week and maximum.
         */
        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {

        /**
         * Defaults for a builder made directly: Sunday first, no minimum and no maximum.
         */
        private int firstDayOfWeek = Calendar.SUNDAY;

        private CalendarDay minDate;

        private CalendarDay maxDate;

        public StateBuilder() {
        }

        private StateBuilder(State state) {
            firstDayOfWeek = state.firstDayOfWeek;
            minDate = state.minDate;
            maxDate = state.maxDate;
        }

        public StateBuilder setMinimumDate(Calendar calendar) {
            minDate = CalendarDay.fromCalendar(calendar);
            return this;
        }

        public void commit() {
            // The shown date is read before the rebuild so the pager can return to that month
            // after its pages are recreated.
            CalendarDay current = getCurrentDate();
            state = new State(this);
            MaterialCalendarView.this.firstDayOfWeek = firstDayOfWeek;
            updateWeekDayLabels(LabelFormatter.DEFAULT_FORMATTER);
            adapter.setSelectionRange(minDate, maxDate);
            // Detaching and re-attaching the same adapter makes the pager drop its pages and build
            // new ones with the new week start and range.
            pager.setAdapter(null);
            pager.setAdapter(adapter);
            setCurrentDate(current);
            updateTitle();
        }
    }
}
