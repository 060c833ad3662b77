/*
 * initView clears the content and walks month by month from start's month through end's month. It
 * adds a year title whenever the year changes and fills rows of four month cells. Each cell keeps
 * the Calendar it reports: the 1st of its month, or a copy of start when start lies after midnight
 * on the 1st of its month. The listener gets a fresh clone on every tap.
 */
package com.torvara.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

/** The months from a start month to an end month, by year, four a row; a tap reports the month's first day, or start in start's month. */
public class YearView extends ScrollView {

    public interface OnMonthClickListener {
        void onMonthSelected(Calendar calendar);
    }

    private final LinearLayout mContent;

    private OnMonthClickListener mListener;

    public YearView(Context context) {
        this(context, null);
    }

    public YearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMonthClickListener(OnMonthClickListener listener) {
        mListener = listener;
    }

    public void initView(Calendar start, Calendar end) {
        mContent.removeAllViews();
        Calendar month = Calendar.getInstance();
        // clear() resets every field, so month holds midnight on the 1st with no leftover time.
        month.clear();
        month.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
        LinearLayout row = null;
        int year = -1;
        // Only year and month are compared, so end's day is ignored and end's month is included.
        while (month.get(Calendar.YEAR) < end.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == end.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) <= end.get(Calendar.MONTH))) {
            if (month.get(Calendar.YEAR) != year) {
                year = month.get(Calendar.YEAR);
                TextView title = text(year + "年", 18, "#333333");
                title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                title.setPadding(dp(15), dp(12), dp(15), dp(6));
                mContent.addView(title);
                // Clearing row makes a new year start a fresh row even when the last row of the
                // previous year is not full.
                row = null;
            }
            if (row == null || row.getChildCount() == 4) {
                row = new LinearLayout(getContext());
                row.setPadding(dp(10), 0, dp(10), 0);
                // With weightSum 4 and weight 1 per cell, each cell is a quarter wide, even in a
                // short last row.
                row.setWeightSum(4);
                mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
            }
            // month.before(start) is true only in start's month, when start lies after midnight on
            // the 1st. The clone is needed because month keeps advancing.
            final Calendar picked = (Calendar) (month.before(start) ? start : month).clone();
            TextView cell = text((month.get(Calendar.MONTH) + 1) + "月", 16, "#666666");
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onMonthSelected((Calendar) picked.clone());
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            month.add(Calendar.MONTH, 1);
        }
    }

    private TextView text(String text, int sp, String color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
