/*
 * Lets the user pick one order gift from a list passed in the intent under "key_datas". Each row
 * shows the hotel name and the date with the city. Tapping a non-null entry sends it back to the
 * caller as the "data" extra with result code 1 and closes the screen.
 */
package com.torvara.android.view.ordergift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.ordergift.OrderGift;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGiftSelectHotelActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Read from the extras; both the adapter and the click handler index into it by list position.
	 */
	private ArrayList<OrderGift> gifts;
	
	@Override
	public Object initAnalyticsScreenName() {
		return "P_Gift_DingDanLi_Hotel";
	}
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.order_gift_select_hotel);
		listView = (ListView)findViewById(R.id.listview);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			gifts = (ArrayList<OrderGift>)extras.getSerializable("key_datas");
		 // A missing or null extra is replaced with an empty list, so the list shows no rows.
		 gifts = gifts == null ? new ArrayList<OrderGift>() : gifts; 
		}
		GiftListAdapter giftListAdapter = new GiftListAdapter();
		listView.setAdapter(giftListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Null entries ignore taps; in rows they skip the text update.
				if(gifts.get(position) != null){
					// This intent only carries the chosen gift back through setResult; the class
					// it names is not started here.
					Intent intent = new Intent(OrderGiftSelectHotelActivity.this,OrderGiftDetailActivity.class);
					intent.putExtra("data", (Serializable)gifts.get(position));
					setResult(1, intent);
					finishActivity();
				}
			}
		});
	}
	private class GiftListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(OrderGiftSelectHotelActivity.this).inflate(R.layout.order_gift_select_hotel_item, null);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
				viewHolder.remarkView = (TextView)convertView.findViewById(R.id.remark);
				viewHolder.dividerView = convertView.findViewById(R.id.divider);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			OrderGift gift = gifts.get(position);
			if(gift != null){
				viewHolder.nameView.setText(gift.getHotelName());
				StringBuffer stringBuffer = new StringBuffer();
				// The date and the city are joined by three spaces; for example, a date D and a
				// city C give "D   C".
				stringBuffer.append(gift.getDate()).append("   ").append(gift.getCity());
				viewHolder.remarkView.setText(stringBuffer.toString());
			}
			// The divider shows under every row except the last: with 3 items, positions 0 and 1
			// show it and 2 hides it. Both cases are set because rows are recycled.
			if(position < gifts.size() - 1)
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			else{
				viewHolder.dividerView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches one row's views as the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private TextView nameView;
		private TextView remarkView;
		private View dividerView;
	}
	
}
