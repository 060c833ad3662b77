/*
 * Shows a month grid covering today through two years ahead. Picking a month publishes the chosen
 * Calendar on the "LuckyDays" hub. It then opens the lucky-days screen or the hotel date screen
 * depending on the "is_jump_Luckyday" extra, and forwards the calendar, the flag and the title to
 * it. Two observers, registered in initView and removed in onDestroy, let other screens close this
 * one or change its title.
 */
package com.torvara.android.view.more;

import android.content.Intent;
import android.os.Bundle;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.hotel.HotelDateActivity;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.calendar.YearView;

import java.util.Calendar;

import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;

public class CalendarMonthActivity extends BaseActivity {

    private DxlTitleView titleView;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Hotel_Schedule);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults to true when the extra is absent, so the lucky-days path is taken.
        final boolean isJumpLuckyDay = getIntent().getBooleanExtra("is_jump_Luckyday",true);
        final String title = getIntent().getStringExtra("CalendarMonthActivity_title");
        setContentView(R.layout.calendar_month_activity);
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        titleView.setTitle(title);
        YearView yearView = (YearView) findViewById(R.id.yearView);
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Sets the end of the grid to two years after today; startCal stays at the current time.
        endCal.add(Calendar.YEAR, 2);

        yearView.initView(startCal, endCal);
        yearView.setOnMonthClickListener(new YearView.OnMonthClickListener() {
            @Override
            public void onMonthSelected(Calendar calendar) {
                // Publishes the chosen month before navigating, whichever target is chosen.
                ObserverHub.getInstance("LuckyDays").notifyObservers(calendar);
                if(isJumpLuckyDay){
                    Intent intent = new Intent(CalendarMonthActivity.this, LuckyDaysActivity.class);
                    intent.putExtra("selectedCalendar", calendar);
                    intent.putExtra("is_jump_Luckyday", isJumpLuckyDay);
                    intent.putExtra("CalendarMonthActivity_title", title);
                    jumpActivity(intent);
                } else {
                    Intent intent = new Intent(CalendarMonthActivity.this, HotelDateActivity.class);
                    intent.putExtra("selectedCalendar", calendar);
                    intent.putExtra("is_jump_Luckyday", isJumpLuckyDay);
                    intent.putExtra("CalendarMonthActivity_title", title);
                    jumpActivity(intent);
                }
            }
        });
        // Only the hotel-date path listens on "activity_exorder", so only that path can be closed
        // by a notification there.
        if(!isJumpLuckyDay){
            ObserverHub.getInstance("activity_exorder").addObserver(finishCallback);
        }

        ObserverHub.getInstance("CalendarMonthActivity_title").addObserver(titleCallback);
    }

    /**
     * Field initializers run at construction, so both observers exist before initView registers
     * them.
     */
    private DataObserver finishCallback = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            finishActivity();
        }
    };
    private DataObserver titleCallback = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Payloads that are not Strings are ignored.
            if (data instanceof String){
                titleView.setTitle((String) data);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters from both hubs so they stop calling back into this activity after it is
        // destroyed.
        ObserverHub.getInstance("activity_exorder").removeObserver(finishCallback);
        ObserverHub.getInstance("CalendarMonthActivity_title").removeObserver(titleCallback);
        super.onDestroy();
    }
}
