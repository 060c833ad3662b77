/*
 * Opens a date-picking AlertDialog built around a MaterialCalendarView whose earliest pickable day
 * is today. Two header text views show the year and the weekday plus month and day. They start at
 * today and are rewritten on every calendar selection. On the positive button the calendar's
 * selected day goes to the caller's listener, and the negative button only closes the dialog.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.materialcalendarview.CalendarDay;
import com.torvara.android.widget.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerHelper {

    public static void showDatePicker(Context context, final OnDateSelectedListener listener) {
        // Ordered Sunday first, positions 0 to 6, to match Date.getDay() and Calendar.DAY_OF_WEEK
        // minus one below.
        final String[] weekList = {"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d"};
        final SimpleDateFormat sdf = new SimpleDateFormat("MM\u6708 dd\u65e5");
        View view = View.inflate(context, R.layout.pick_time_dialog_view, null);
        final TextView yearTitleView = (TextView) view.findViewById(R.id.tv_year_title);
        final TextView detailDateView = (TextView) view.findViewById(R.id.tv_detail_date);
        final MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        // This is the calendar widget's listener type from the same package, not the nested
        // OnDateSelectedListener that callers pass in.
        calendarView.setOnDateChangedListener(new com.torvara.android.widget.OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
                yearTitleView.setText(day.getYear() + "\u5e74");
                detailDateView.setText(weekList[day.getDate().getDay()] + ", " + sdf.format(day.getDate()));
            }
        });

        Calendar c = Calendar.getInstance();
        // Setting the minimum to the current moment keeps earlier days out of reach.
        calendarView.state().edit()
                .setMinimumDate(c)
                .commit();
        yearTitleView.setText(c.get(Calendar.YEAR) + "\u5e74");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the weekList index;
        // Wednesday is 4, which gives index 3.
        detailDateView.setText(weekList[c.get(Calendar.DAY_OF_WEEK) - 1] + ", " + sdf.format(c.getTime()));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is read from the calendar when the button is pressed. The
                        // header texts play no part.
                        CalendarDay selectedDate = calendarView.getSelectedDate();
                        if (listener != null) {
                            listener.onDateSelected(selectedDate);
                        }
                    }
                })
                .setNegativeButton("\u53d6\u6d88", null)
                .create();
        dialog.show();
        // An AlertDialog's buttons exist only after show(), so the bold typeface has to be applied
        // after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(CalendarDay day);
    }
}
