/*
 * Robolectric tests that drive three widgets directly rather than through a screen: a month page
 * of the calendar is clicked day by day, a drag list's footer is tapped after a failed load, and
 * two photo strips are handed a camera result. Each test builds a bare activity, puts the widget
 * in it, acts on the widget, then checks what it reports or calls. currentMonthPage finds the page
 * for today's month that the calendar test clicks on.
 */
package com.torvara.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvara.android.widget.album.PhotoHorizontalNewView;
import com.torvara.android.widget.album.PhotoHorizontalView;
import com.torvara.android.widget.draglayout.DxlDragLoadMoreListView;
import com.torvara.android.widget.materialcalendarview.CalendarDay;
import com.torvara.android.widget.materialcalendarview.CalendarPagerView;
import com.torvara.android.widget.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Rules of the pickers the order forms rest on (JOBS.md M3, M6, K15: the date of an order; the filters' price
 * range bar is dragged through the jobs' own filters in C9 and the wedding, planner and travel rules tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerWidgetsTest {

    /** DatePickerHelper's calendar starts at today: a past day can't be picked, today can, and is reported. */
    @Test
    public void calendarWithMinimumDateTakesOnlyDaysFromIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCalendarView calendar = new MaterialCalendarView(activity);
        // The fixed size gives the calendar room to lay out its day cells once the looper runs.
        activity.setContentView(calendar, new FrameLayout.LayoutParams(700, 1200));
        Calendar today = Calendar.getInstance();
        calendar.state().edit().setMinimumDate(today).commit();
        // Collects every day the listener reports; it must stay empty after the past-day tap and
        // hold only today after the second tap.
        final List<CalendarDay> reported = new ArrayList<CalendarDay>();
        calendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
                reported.add(day);
            }
        });
        // Idling the main looper runs the posted work, so the pager's month pages and their day
        // cells exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        CalendarPagerView page = currentMonthPage(calendar);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the cells before day 1 on a week that starts on Sunday: if the 1st is a
        // Wednesday, DAY_OF_WEEK is 4, so offset is 3, and on the 10th cell 12 is today and cell
        // 11 is yesterday.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int day = today.get(Calendar.DAY_OF_MONTH);
        // On the 1st no earlier day of this month is on the page, so only the tap on today is
        // checked.
        if (day > 1) {
            page.getChildAt(offset + day - 2).performClick();
            assertNull(calendar.getSelectedDate());
            assertEquals(0, reported.size());
        }
        page.getChildAt(offset + day - 1).performClick();
        assertEquals(CalendarDay.today(), calendar.getSelectedDate());
        assertEquals(1, reported.size());
        assertEquals(CalendarDay.today(), reported.get(0));
    }

    /** The drag list's footer after a page failed to load: a tap on 加载失败，请重试 asks for the page again. */
    @Test
    public void dragListFooterRetriesFailedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DxlDragLoadMoreListView list = new DxlDragLoadMoreListView(activity, null);
        // A one-element array serves as a counter that the anonymous listener can change, because
        // a local it reads must be effectively final.
        final int[] loads = new int[1];
        list.setOnLoadMoreListener(new DxlDragLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.onLoadFail();
        // After onLoadFail, this tap on the footer text must call onLoadMore exactly once.
        list.findViewById(com.torvara.android.hoteljingxuan.R.id.pull_to_load_text).performClick();
        assertEquals(1, loads[0]);
    }

    /** The photo strips of a screen made anew while the camera was open take the camera's result without a crash. */
    @Test
    public void photoStripsMadeAnewTakeCameraResult() {
        // get() without setup returns an activity whose lifecycle never ran, like a screen made
        // anew.
        Activity host = Robolectric.buildActivity(com.torvara.android.view.wedding.WeddingCommentActivity.class).get();
        PhotoHorizontalView strip = new PhotoHorizontalView(host);
        // Null data with RESULT_OK is the case under test: the strip must not throw and must keep
        // no selected image.
        strip.onActivityResult(PhotoHorizontalView.REQUEST_CODE_SNAP, Activity.RESULT_OK, null);
        assertEquals(0, strip.getSelectedImageUrls().size());
        PhotoHorizontalNewView newStrip = new PhotoHorizontalNewView(host);
        newStrip.onActivityResult(PhotoHorizontalNewView.REQUEST_CODE_SNAP, Activity.RESULT_OK, null);
        assertEquals(0, newStrip.getSelectedImageUrls().size());
    }

    /**
     * Searches the tree depth first and returns the first pager child whose first day falls in
     * today's month and year, or null if none does. Each pager child is cast to CalendarPagerView.
     */
    private static CalendarPagerView currentMonthPage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                ViewPager pager = (ViewPager) child;
                CalendarDay today = CalendarDay.today();
                for (int j = 0; j < pager.getChildCount(); j++) {
                    CalendarPagerView page = (CalendarPagerView) pager.getChildAt(j);
                    if (page.getFirstViewDay().getMonth() == today.getMonth()
                            && page.getFirstViewDay().getYear() == today.getYear())
                        return page;
                }
            } else if (child instanceof ViewGroup) {
                CalendarPagerView page = currentMonthPage((ViewGroup) child);
                if (page != null)
                    return page;
            }
        }
        return null;
    }
}
