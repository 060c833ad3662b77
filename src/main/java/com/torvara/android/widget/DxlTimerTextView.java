/*
 * Shows a countdown as days, hours, minutes and seconds in four text fields inflated from a
 * layout, ticking once a second on this view's own message queue. setTimes loads the starting
 * values, beginRun starts the loop, and each run call decrements the time, writes all four fields
 * and posts itself again one second later while the run flag is set. stopRun only clears that
 * flag, so the next tick stops posting.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;

public class DxlTimerTextView extends LinearLayout implements Runnable {
	
	private TextView mDayText;
	private TextView mHourText;
	private TextView mMinuteText;
	private TextView mSecondText;
	
	private long mday;//天
	private long mhour;//小时
	private long mmin;//分钟
	private long msecond;//秒
	private boolean run = false;//是否继续执行
	
	public DxlTimerTextView(Context context) {
		super(context);
		initView(context);
	}
	
	public DxlTimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.wedding_coupon_time_layout, this);
		mDayText = (TextView) view.findViewById(R.id.day);
		mHourText = (TextView) view.findViewById(R.id.hour);
		mMinuteText = (TextView) view.findViewById(R.id.minute);
		mSecondText = (TextView) view.findViewById(R.id.second);
	}
	
	public void setTimes(long day,long hour,long mins,long seconds){
		mday = day;
		mhour = hour;
		mmin = mins;
		msecond = seconds;
	}
	
	/**
	 * Takes one second off, borrowing from minutes, hours and days as needed. For example, 1 day
	 * 0:00:00 goes to 0 days 23:59:59: seconds -1 becomes 59 with minutes -1, minutes -1 becomes
	 * 59 with hours -1, and hours -1 becomes 23 with the day count dropping to 0. At all zeros it
	 * removes pending posts and returns with the values unchanged.
	 */
	private void ComputeTime(){
        if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
            removeCallbacks(this);
            return;
        }
        
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                	if (mday > 0) {
						mhour = 23;
						mday--;
					}
                }
            }
        }
    }
	
	public boolean isRun() {
		return run;
	}
	
	public void beginRun(){
		// Pending callbacks are removed first, so repeated calls do not run two one-second loops
		// side by side.
		removeCallbacks(this);
		run = true;
		// Ticks at once, so the first decrement shows without waiting a second.
		run();
	}
	
	public void stopRun(){
		// A tick that is already posted still runs once more, then removes callbacks instead of
		// posting again.
		run = false;
	}

	@Override
	public void run() {
		if (run) {
			ComputeTime();
			mDayText.setText(""+mday);
			mHourText.setText(""+mhour);
			mMinuteText.setText(""+mmin);
			mSecondText.setText(""+msecond);
			postDelayed(this,1000);
		}else {
			removeCallbacks(this);
		}
	}
}
