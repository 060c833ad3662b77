/*
 * Lets the user choose a visit day and hour, then writes them back onto the hotel item shared
 * through ModelRegistry. initDates fills fifteen days starting one day after now, and
 * initSelection preselects the day and hour parsed from the item's recommend-reason text. Two
 * grids use single-selection adapters; an hour earlier than the current one is refused and greyed
 * out when the picked day's text equals today's. On submit, days or hours not tapped fall back to
 * the preselected indices, "yyyy-MM-dd<TAB>HH:00" is stored, and the activity finishes.
 */
package com.torvara.android.view.hotel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.HotelDetail;
import unnamed.ModelRegistry;

@SuppressLint("SimpleDateFormat")
public class ChoseAppointmentDateActivity extends BaseActivity implements View.OnClickListener{

	private LayoutInflater inflater;
	private GridView dayGrid;
	private GridView hourGrid;
	private HourAdapter hourAdapter=null;
	private DateAdapter dateAdapter=null;
	private Button submitButton;
	/**
	 * Twelve slots fill four rows of three in the hour grid.
	 */
	private String[] hours={"09:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00"};
	public String getScreenName() {
		return "ChoseAppointmentDateActivity";
	}

	private String selectedDate="";
	private HotelDetail hotelItem;
	/**
	 * Fifteen days fill five rows of three; the two arrays are parallel, one for display and one
	 * for storage.
	 */
	private String[] dateMDs=new String[15];
	private String[] dateYMDs=new String[15];
	private String chDay="",chHour="";
	
	@Override
	public Object initAnalyticsScreenName() {



		return getScreenName();
	}

	private int dayIndex=0,hourIndex=0;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.chose_appointment_date);

		hotelItem = (HotelDetail) ModelRegistry.getByKey("22");
		// initDates must run before initSelection, which matches against dateYMDs, and both before
		// the adapters use the indices.
		this.initDates();
		this.initSelection();
		
		inflater = this.getLayoutInflater();

		submitButton = (Button)this.findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		dayGrid = (GridView)this.findViewById(R.id.chose_appoint_day_grid);
		dateAdapter = new DateAdapter();
		dayGrid.setAdapter(dateAdapter);
		// With every flag false, toggling turns the preselected day on.
		dateAdapter.toggleSelection(dayIndex);
		dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dateAdapter.toggleSelection(position);
				// Picking a new day clears the hour, so submit falls back to the last highlighted
				// hour unless one is picked again.
				selectedDate = dateMDs[position];
				chDay=dateYMDs[position];
				chHour = "";
			}
		});

		hourGrid = (GridView)this.findViewById(R.id.chose_appoint_hour_grid);
		hourAdapter = new HourAdapter();
		hourGrid.setAdapter(hourAdapter);
		// Highlights the hour parsed from the stored text, or the first slot when none matched.
		hourAdapter.selectFrom(hourIndex);
		hourGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Both strings are zero-padded "HH:00", so string order is time order, e.g.
				// "14:00" is greater than "09:00".
				if(currentHour().compareTo(hours[position])>0&&isSelectedToday()){
					showToast("请选择有效时间!");
				}else{
				chHour=hours[position];
				hourIndex=position;
				hourAdapter.toggleSelection(position);
				}
			}
		});
	}

	/**
	 * The stored text is split on runs of whitespace, matching both "date<TAB>hour" from this
	 * screen and a date with optional time from elsewhere. A date not among the fifteen leaves
	 * dayIndex at 0, tomorrow; the hour only updates when a second token matches a slot.
	 */
	private void initSelection(){
		String dod=hotelItem.getRecommendReason();
	    String[] item=dod.split("\\s+");
		for(int i=0;i<dateYMDs.length;i++){
			if((item[0]).equals(dateYMDs[i])){
				dayIndex=i;
			}
		}
		for (int j = 0; j < hours.length; j++) {
			if(item.length>1&&(item[1]).equals(hours[j])){
				hourIndex=j;
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initDates(){
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
		SimpleDateFormat formatter2 = new SimpleDateFormat( "yyyy-MM-dd" );
		for(int i=0;i<15;i++){
			Date date = new Date();
			long nd = 1000*24*60*60;//一天的毫秒数
			String dateStr=formatter.format((date.getTime()+(nd*(i+1))));
			String dateStrYmd=formatter2.format((date.getTime()+(nd*(i+1))));
			dateYMDs[i]=dateStrYmd;
			dateMDs[i]=dateStr;
		}
	}


	/**
	 * selectedDate is empty until a day is tapped, so this is false before any tap.
	 */
	private boolean isSelectedToday(){
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
		Date date = new Date();
		String dateStr=formatter.format(date);
		return dateStr.equals(selectedDate);
	}
	/**
	 * Minutes are cut off, e.g. 14:37 gives "14:00", so the current hour's own slot still counts
	 * as valid.
	 */
	private String currentHour(){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:00");
		Date date = new Date();
		String hourStr=formatter.format(date);
		return hourStr;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit:
			// chDay and chHour are set only by taps, so without one the preselected or last
			// highlighted date and hour are stored.
			if(chDay.equals("")){
				chDay=dateYMDs[dayIndex];
			}
			if(chHour.equals("")){
				chHour=hours[hourIndex];
			}
			// The tab separator lets initSelection split the value back into date and hour next
			// time.
			hotelItem.setRecommendReason(chDay+"\t"+chHour);
			finish();
			break;
		}
	}
	/**
	 * Both adapters inflate the same item layout and share this holder.
	 */
	class ViewHolder {
		View rightLine,bottomLine;
		TextView textView;
	}


	/**
	 * selected holds one highlight flag per entry in dateMDs.
	 */
	class DateAdapter extends BaseAdapter {
		private boolean[] selected;
		public DateAdapter() {
			int count = dateMDs.length;
			selected = new boolean[count];
			for(int i = 0; i < count; i++) {
				selected[i] = false;
			}
		}

		@Override
		public int getCount() {
			return dateMDs.length;
		}

		public String getDate(int i){
			return dateMDs[i];
		}
		@Override
		public Object getItem(int position) {
			return getDate(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			int thisrow; // current Row

			// thisrow is the 1-based row in a three-column grid: position 2 gives row 1, position
			// 3 gives 4/3+1 = 2.
			if ((position + 1) % 3 == 0) {
				thisrow = (position + 1) / 3;
			} else {
				thisrow = (position + 1) / 3 + 1;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chose_appointment_date_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.item_txt);
				holder.rightLine = convertView.findViewById(R.id.item_rightline);
				holder.bottomLine = convertView.findViewById(R.id.item_bottomline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(dateMDs[position]);
			// The third column in each row hides its right divider.
			if ((position + 1) % 3 == 0) {
				holder.rightLine.setVisibility(View.GONE);
			} else {
				holder.rightLine.setVisibility(View.VISIBLE);
			}

			// Row 5 is the last of the fifteen days, so only it has no bottom divider.
			if (thisrow > 4) {
				holder.bottomLine.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			if(selected[position]) {
				convertView.setBackgroundColor(getResources().getColor(R.color.calendar_selected_day_bg));
				holder.textView.setTextColor(getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.main_bg));
				holder.textView.setTextColor(getResources().getColor(R.color.lighter_gray));
			}

			return convertView;
		}




		/**
		 * Flips the tapped flag and clears all others, so at most one day is highlighted; tapping
		 * the highlighted day leaves none.
		 */
		public void toggleSelection(int position){
			selected[position] = !selected[position];
			int count = selected.length;
			for(int i = 0; i < count; i++){
				if(i != position)
					selected[i] = false;
			}
			notifyDataSetChanged();
		}

	}

	class HourAdapter extends BaseAdapter {
		private boolean[] selected;

		public HourAdapter() {
			int count = hours.length;
			selected = new boolean[count];
			for(int i = 0; i < count; i++) {
				selected[i] = false;
			}
		}

		@Override
		public int getCount() {
			return hours.length;
		}

		public String getHour(int i){
			return hours[i];
		}

		@Override
		public Object getItem(int position) {
			return getHour(position);
		}

		@Override
		public long getItemId(int position) {
			return  position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			int thisrow; // current Row

			if ((position + 1) % 3 == 0) {
				thisrow = (position + 1) / 3;
			} else {
				thisrow = (position + 1) / 3 + 1;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chose_appointment_date_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.item_txt);
				holder.rightLine = convertView.findViewById(R.id.item_rightline);
				holder.bottomLine = convertView.findViewById(R.id.item_bottomline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(hours[position]);
			if ((position + 1) % 3 == 0) {
				holder.rightLine.setVisibility(View.GONE);
			} else {
				holder.rightLine.setVisibility(View.VISIBLE);
			}

			// Twelve hours make four rows, so only row 4 hides its bottom divider.
			if (thisrow > 3) {
				holder.bottomLine.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			// A past hour on today is greyed first, so it never shows as selected even when its
			// flag is set.
			if(currentHour().compareTo(hours[position])>0&&isSelectedToday()){
				convertView.setBackgroundColor(getResources().getColor(R.color.hint));
			}else if(selected[position]) {
				convertView.setBackgroundColor(getResources().getColor(R.color.calendar_selected_day_bg));
				holder.textView.setTextColor(getResources().getColor(R.color.white));
			}  else {
				convertView.setBackgroundColor(getResources().getColor(R.color.main_bg));
				holder.textView.setTextColor(getResources().getColor(R.color.lighter_gray));
			}

			return convertView;
		}




		public void toggleSelection(int position){
			selected[position] = !selected[position];
			int count = selected.length;
			for(int i = 0; i < count; i++){
				if(i != position)
					selected[i] = false;
			}
			notifyDataSetChanged();
		}

		/**
		 * Sets this flag and clears those after it, but leaves earlier ones unchanged; it is
		 * called on a fresh, all-false array, so exactly one hour ends up highlighted.
		 */
		public void selectFrom(int position){
			selected[position] = true;
			int count = selected.length;
			for(int i = position; i < count; i++){
				if(i != position)
					selected[i] = false;
			}
			notifyDataSetChanged();
		}

	}

}
