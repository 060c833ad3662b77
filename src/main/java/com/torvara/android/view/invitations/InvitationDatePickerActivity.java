/*
 * Shows a bottom-anchored dialog with year, month, day, hour and minute wheels on top of this
 * activity. When the launching intent has a "year" extra, the wheels are prefilled from string
 * extras. Changing the year or month wheel resyncs the day wheel, so it covers that month's days.
 * OK returns the chosen values as int extras with result code 102. Both OK and any other dismissal
 * end in finish(), so the activity closes together with its dialog.
 */
package com.torvara.android.view.invitations;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

import java.util.Arrays;
import java.util.List;

/**
 * 设置日期的页面
 */
public class InvitationDatePickerActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener {

    private TextView cancelButton;
    private TextView okButton;
    /**
     * Shared by the button listeners and the setup code, so either button can dismiss the same
     * dialog.
     */
    private Dialog dialog;
    /**
     * The wheels are kept as fields because onItemSelected and the OK listener read them back
     * after setup.
     */
    WheelYearPicker yearPicker;
    WheelMonthPicker monthPicker;
    WheelDayPicker dayPicker;
    WheelPicker hourPicker;  //时
    WheelPicker minutePicker; //分

    @Override
    public Object initAnalyticsScreenName() {
        return "InvitationDatePickerActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The Transparent style is applied before anything is shown, because this activity sets no
        // content view of its own and only hosts the dialog.
        setTheme(R.style.Transparent);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        showPickerDialog();

    }

    private void showPickerDialog() {
        // Zero means "no preset"; the year != 0 check below relies on it.
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;

        // Only "year" is tested. Any other key that is missing comes back null from
        // getStringExtra, and parseNumber turns it into 0.
        if (getIntent().hasExtra("year")) {
            //保存年月日
            year = parseNumber(getIntent().getStringExtra("year"));
            month = parseNumber(getIntent().getStringExtra("month"));
            day = parseNumber(getIntent().getStringExtra("day"));
            hour = parseNumber(getIntent().getStringExtra("hour"));
            minute = parseNumber(getIntent().getStringExtra("minute"));
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.invitation_datepicker_layout, null);

        // The hour labels are "0" to "23" and the minute labels "0" to "59", so a wheel position
        // equals its value. The preset and the OK result both use positions directly because of
        // this.
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = i + "";
        }
        final List<String> hourList = Arrays.asList(hours);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = i + "";
        }
        final List<String> minuteList = Arrays.asList(minutes);
        yearPicker = view.findViewById(R.id.main_wheel_year);
        yearPicker.setOnItemSelectedListener(this);
        // The year wheel is limited to 2016 through 2049.
        yearPicker.setYearFrame(2016, 2049);
        monthPicker =  view.findViewById(R.id.main_wheel_month);
        monthPicker.setOnItemSelectedListener(this);
        dayPicker =  view.findViewById(R.id.main_wheel_day);
        dayPicker.setOnItemSelectedListener(this);
        hourPicker = view.findViewById(R.id.main_hour);
        hourPicker.setOnItemSelectedListener(this);
        hourPicker.setData(hourList);
        minutePicker = view.findViewById(R.id.main_minute);
        minutePicker.setOnItemSelectedListener(this);
        minutePicker.setData(minuteList);

        // Year and month are set first and updateDayPicker runs before setSelectedDay. This way
        // the day wheel already lists that month's days when the preset day is selected.
        if (year != 0) {
            yearPicker.setSelectedYear(year);
            monthPicker.setSelectedMonth(month);
            updateDayPicker();
            dayPicker.setSelectedDay(day);
            hourPicker.setSelectedItemPosition(hour);
            minutePicker.setSelectedItemPosition(minute);
        }

        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing fires the dismiss listener below, which cleans the cache and finishes
                // the activity.
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries int values, not the strings that came in. For example,
                // picking 9:05 returns hour 9 and minute 5 because positions equal labels.
                Intent intent = new Intent(InvitationDatePickerActivity.this, EditInvitationInfoActivity.class);
                intent.putExtra("year", yearPicker.getSelectedYear());
                intent.putExtra("month", monthPicker.getSelectedMonth());
                intent.putExtra("day", dayPicker.getCurrentDay());
                intent.putExtra("hour", hourPicker.getSelectedItemPosition());
                intent.putExtra("minute", minutePicker.getSelectedItemPosition());
                dialog.dismiss();
                // The caller must match result code 102 to read these extras.
                setResult(102, intent);
                cleanCacheBean("", "");
                finish();
                overridePendingTransition(R.anim.dialog_mask_in, R.anim.dialog_mask_out);
            }
        });

        // The window is anchored to the bottom at full width and content height, and the decor
        // padding is zeroed so the panel spans edge to edge.
        dialog = new Dialog(this, R.style.TorvaraDialog_Alert);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lntLayoutParams = window.getAttributes();
        lntLayoutParams.x = 0;
        lntLayoutParams.y = -1000;
        lntLayoutParams.gravity = Gravity.BOTTOM;
        View decorContent = window.getDecorView();
        decorContent.setPadding(0, 0, 0, 0);
        lntLayoutParams = window.getAttributes();
        lntLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lntLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lntLayoutParams);
        dialog.onWindowAttributesChanged(lntLayoutParams);
        // Touching outside does not close the dialog; the buttons, or the back key through the
        // dialog's default cancel, close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        // Set after show() but still in place for every later dismiss, so the cancel button, the
        // back key and OK all end here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //销毁用于填写喜帖的实体类
                cleanCacheBean("", "");
                finish();
                overridePendingTransition(R.anim.dialog_mask_in, R.anim.dialog_mask_out);
            }
        });
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        switch (picker.getId()) {
            case R.id.main_wheel_year:
                yearPicker.setSelectedYear((Integer) data);
                break;
            case R.id.main_wheel_month:
                monthPicker.setSelectedMonth((Integer) data);
                break;
            case R.id.main_wheel_day:
                dayPicker.setSelectedDay((Integer) data);
                break;
            case R.id.main_hour:
                hourPicker.setSelectedItemPosition(Integer.valueOf("" + data));
                break;
            case R.id.main_minute:
                minutePicker.setSelectedItemPosition(Integer.valueOf("" + data));
                break;
        }
        // Only the year or month changes how many days the month has, such as February in a leap
        // year against a common year.
        if (picker.getId() == R.id.main_wheel_year || picker.getId() == R.id.main_wheel_month) {
            updateDayPicker();
        }
    }

    private void updateDayPicker() {
        // Gives the day wheel the current year and month so it lists the right number of days.
        dayPicker.setYearAndMonth(yearPicker.getSelectedYear(), monthPicker.getSelectedMonth());
    }

    /**
     * Returns 0 for null or empty input. It drops one leading zero from strings longer than one
     * character, so "09" gives 9 and "0" stays 0. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int parseNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            if (number.length() > 1 && number.startsWith("0")) {
                return Integer.valueOf(number.substring(1));
            }
            return Integer.valueOf(number);
        } else {
            return 0;
        }
    }
}
