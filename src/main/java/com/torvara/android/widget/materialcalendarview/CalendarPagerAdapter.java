/*
 * Turns a day range into ViewPager pages: the abstract createRange maps positions to days, and
 * subclasses build the page views and map them back to positions. Live page views are kept in
 * currentViews so formatter and selection changes can refresh them, and setDateSelected keeps the
 * selection to one day within the min and max dates. Changing the range rebuilds it, drops
 * selected days outside it and notifies the pager. The MaterialCalendarView is called back for the
 * title, the weekday labels and the current page.
 */
package com.torvara.android.widget.materialcalendarview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.DayFormatter;
import unnamed.LabelFormatter;
import unnamed.TitleFormatter;

/**
 * The pages of a MaterialCalendarView between its minimum and maximum days (a range makes positions of days),
 * and the selection: the days picked by the user, one at a time.
 */
public abstract class CalendarPagerAdapter<V extends CalendarPagerView> extends PagerAdapter {

    /**
     * The calendar view that owns the pager and gets the title, label and page updates.
     */
    protected final MaterialCalendarView mcv;

    /**
     * Pages between instantiateItem and destroyItem; these are the views that refresh and
     * formatter changes reach.
     */
    private final ArrayList<V> currentViews = new ArrayList<V>();

    /**
     * setDateSelected keeps this to one day, since it clears the list before adding.
     */
    private final ArrayList<CalendarDay> selectedDates = new ArrayList<CalendarDay>();

    private List decorators = new ArrayList();

    /**
     * Built by setSelectionRange, which the constructor calls, so it is set before any other
     * method runs.
     */
    private CalendarRange range;

    /**
     * The bounds as the caller gave them, null meaning open; the range itself uses default bounds
     * in place of null.
     */
    private CalendarDay minDate;

    private CalendarDay maxDate;

    private DayFormatter dayFormatter = DayFormatter.DEFAULT;

    private TitleFormatter titleFormatter;

    private LabelFormatter weekDayFormatter = LabelFormatter.DEFAULT_FORMATTER;

    private boolean selectionEnabled = true;

    public CalendarPagerAdapter(MaterialCalendarView mcv) {
        this.mcv = mcv;
        // This runs the abstract createRange during this constructor, before a subclass's
        // constructor body, so createRange must not depend on subclass fields set there.
        setSelectionRange(null, null);
    }

    protected abstract V createView(int position);

    protected abstract boolean isWeekView(Object object);

    protected abstract int getPositionOf(V view);

    protected abstract CalendarRange createRange(CalendarDay min, CalendarDay max);

    /** A new adapter of this kind taking over the old one's range, formatters and selection. */
    public CalendarPagerAdapter createAdapterFrom(CalendarPagerAdapter oldAdapter) {
        // The range is set before the old selection is added, so the range filter runs only on
        // this adapter's own list; the copied days were already kept within the same min and max
        // by the old adapter.
        setOnDateChangedListener(oldAdapter.dayFormatter);
        setOnMonthChangedListener(oldAdapter.titleFormatter);
        setOnRangeSelectedListener(oldAdapter.weekDayFormatter);
        setSelectionEnabled(oldAdapter.selectionEnabled);
        setDecorators(oldAdapter.decorators);
        setSelectionRange(oldAdapter.minDate, oldAdapter.maxDate);
        selectedDates.addAll(oldAdapter.selectedDates);
        return this;
    }

    @Override
    public int getCount() {
        return range.getCount();
    }

    public CalendarRange getWeekRange() {
        return range;
    }

    public CalendarDay getDayAt(int position) {
        return range.getDayAt(position);
    }

    public int getIndexForDay(CalendarDay day) {
        // A null day gives the middle page, which with the default bounds is near today's month.
        if (day == null)
            return getCount() / 2;
        // Days outside the bounds clamp to the first or the last page.
        if (minDate != null && day.isBefore(minDate))
            return 0;
        if (maxDate != null && day.isAfter(maxDate))
            return getCount() - 1;
        return range.getDayIndex(day);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CalendarDay day = getDayAt(position);
        // Without a title formatter the title is the year and the 1-based month, followed by 年 and
        // 月.
        return titleFormatter == null ? (day.getYear() + "年" + (day.getMonth() + 1) + "月")
                : titleFormatter.format(day);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = createView(position);
        // A new page gets the current day formatter; later changes reach it through currentViews.
        view.setDayFormatter(dayFormatter);
        currentViews.add(view);
        container.addView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        V view = (V) object;
        // A destroyed page no longer gets refreshes or formatter changes.
        currentViews.remove(view);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemPosition(Object object) {
        // Objects that aren't pages, and pages with no first day, return POSITION_NONE, which
        // makes the pager recreate them; other pages keep the position the subclass computes.
        if (!isWeekView(object))
            return POSITION_NONE;
        V view = (V) object;
        if (view.getFirstViewDay() == null)
            return POSITION_NONE;
        int index = getPositionOf(view);
        return index < 0 ? POSITION_NONE : index;
    }

    /** The formatter of the day numbers. */
    public void setOnDateChangedListener(DayFormatter formatter) {
        // Null restores the default, which is applied to every live page.
        dayFormatter = formatter == null ? DayFormatter.DEFAULT : formatter;
        for (V view : currentViews)
            view.setDayFormatter(dayFormatter);
    }

    /** The formatter of the page titles. */
    public void setOnMonthChangedListener(TitleFormatter formatter) {
        titleFormatter = formatter;
        // Has the calendar view re-read its title with the new formatter.
        mcv.updateTitle();
    }

    /** The formatter of the weekday labels. */
    public void setOnRangeSelectedListener(LabelFormatter formatter) {
        weekDayFormatter = formatter == null ? LabelFormatter.DEFAULT_FORMATTER : formatter;
        // Null restores the default, and the calendar view redraws its labels with it.
        mcv.updateWeekDayLabels(weekDayFormatter);
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        // Turning selection off clears it; turning it back on restores nothing.
        if (!enabled)
            clearSelection();
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /** The first and last day shown; null for a hundred years before or after today. */
    public void setSelectionRange(CalendarDay firstDay, CalendarDay lastDay) {
        minDate = firstDay;
        maxDate = lastDay;
        CalendarDay today = CalendarDay.today();
        // Missing bounds default to the first of today's month, 100 years before or after; e.g.
        // with only firstDay given, the last page is a century ahead.
        CalendarDay first = firstDay != null ? firstDay : CalendarDay.from(today.getYear() - 100, today.getMonth(), 1);
        CalendarDay last = lastDay != null ? lastDay : CalendarDay.from(today.getYear() + 100, today.getMonth(), 1);
        range = createRange(first, last);
        // Walks backwards so removing an entry doesn't skip the next; the filter uses the caller's
        // bounds, so a null bound removes nothing on that side.
        for (int i = selectedDates.size() - 1; i >= 0; i--)
            if (!selectedDates.get(i).isInRange(minDate, maxDate))
                selectedDates.remove(i);
        // Makes the pager ask again for the count and the page positions.
        notifyDataSetChanged();
        invalidateDecorators();
    }

    public CalendarDay getMinimumDate() {
        return minDate;
    }

    public CalendarDay getMaximumDate() {
        return maxDate;
    }

    public void clearSelection() {
        selectedDates.clear();
        invalidateDecorators();
    }

    /** Selects (only) this day, or unselects it. */
    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null)
            return;
        if (selected) {
            // Selecting is ignored while selection is disabled or the day is out of range;
            // unselecting works regardless.
            if (!selectionEnabled || !day.isInRange(minDate, maxDate))
                return;
            // Clearing first keeps a single selected day.
            selectedDates.clear();
            selectedDates.add(day);
        } else {
            selectedDates.remove(day);
        }
        invalidateDecorators();
    }

    /** Selects the first day of the page at pos. */
    public void setSelectedPosition(int pos) {
        // Positions outside the pages are ignored.
        if (pos >= 0 && pos < getCount())
            setDateSelected(getDayAt(pos), true);
    }

    /** Shows the page at pos. */
    public void setCurrentIndex(int pos) {
        mcv.setCurrentPage(pos);
    }

    /** Shows the page at pos and titles the calendar with it. */
    public void setDisplayedMonth(int pos) {
        setCurrentIndex(pos);
        setTitlePosition(pos);
    }

    /** Titles the calendar with the page at pos. */
    public void setTitlePosition(int pos) {
        // Out-of-range positions leave the title unchanged.
        if (pos >= 0 && pos < getCount())
            mcv.setTitle(getPageTitle(pos));
    }

    public int getSelectedCount() {
        return selectedDates.size();
    }

    public Collection<CalendarDay> getSelectedDates() {
        // Returns the live list, so changes made through it skip invalidateDecorators.
        return selectedDates;
    }

    public void setDecorators(List decorators) {
        // Null becomes an empty list, so getDecorators never returns null.
        this.decorators = decorators == null ? new ArrayList() : decorators;
        invalidateDecorators();
    }

    public List getDecorators() {
        return decorators;
    }

    /** Draws the shown pages again. */
    public void invalidateDecorators() {
        // Only live pages are refreshed; pages built later draw the current state when they are
        // created.
        for (V view : currentViews)
            view.refresh();
    }
}
