/*
 * Lets the user pick one coupon from a list passed in the intent, or cancel the current choice.
 * The choice goes back through a CouponSelectListener looked up in
 * DiscountLayout.selectCouponCallbackMap by an int key from the intent, and then the activity
 * finishes. Selectable rows are red and clickable, and the row at selectedIndex shows a check
 * mark. Other rows are grey and ignore taps. A separate header opens a web page of usage notes.
 */
package com.torvara.android.view.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.pay.UsableDiscount.CouponDiscount;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.widget.pay.DiscountLayout;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseActivity implements OnClickListener {
	
	private View useDescLayout;
	private View cancelCouponView;
	private ListView listView;
	private CouponAdapter adapter;
	
	private CouponSelectListener callback;
	private ArrayList<CouponDiscount> coupons = new ArrayList<CouponDiscount>();
	/**
	 * -1 means no coupon is selected. It starts from the "key_coupon_index" extra and is what
	 * cancel reports.
	 */
	private int selectedIndex = -1;

	@Override
	public Object initAnalyticsScreenName() {
		return SelectCouponActivity.class.getSimpleName();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_coupon_list);
		useDescLayout = findViewById(R.id.use_desc_layout);
		cancelCouponView = findViewById(R.id.cancel_coupon);
		listView = (ListView) findViewById(R.id.list_view);
		selectedIndex = getIntent().getIntExtra("key_coupon_index", -1);
		// A missing "key_callback_map_key" extra becomes -1. Whatever the map returns for that key
		// may be null, which selectCoupon checks before calling it.
		callback = DiscountLayout.selectCouponCallbackMap.get(getIntent().getIntExtra("key_callback_map_key", -1));
		// When the extra is absent, coupons stays an empty list, so the adapter shows no rows
		// instead of failing.
		ArrayList<CouponDiscount> list = (ArrayList<CouponDiscount>) getIntent().getSerializableExtra("key_coupon_list");
		if (list != null) {
			coupons = list;
		}
		useDescLayout.setOnClickListener(this);
		cancelCouponView.setOnClickListener(this);
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_desc_layout:
			//使用说明
			Intent intent = new Intent(this, BaseWebViewActivity.class);
			intent.putExtra("title", "使用说明");
			intent.putExtra("url", "http://event.coupons.example/app/file/v280/CouponInfo");
			jumpActivity(intent);
			break;
		case R.id.cancel_coupon:
			// Cancelling reports index -1 with null data through the same path as a row tap.
			selectCoupon(-1, null);
			break;
		}
	}
	
	/**
	 * The callback runs before selectedIndex changes and the list refreshes. The activity then
	 * finishes in every case, even when no callback was found.
	 */
	private void selectCoupon(int index, CouponDiscount data){
		if (callback != null) {
			callback.onCouponSelected(index, data);
		}
		selectedIndex = index;
		adapter.notifyDataSetChanged();
		finishActivity();
	}

	/**
	 * Implemented by the caller that registered itself in DiscountLayout.selectCouponCallbackMap.
	 * It receives the row position and coupon, or -1 and null on cancel.
	 */
	public interface CouponSelectListener{
		public void onCouponSelected(int position, CouponDiscount data);
	}

	private class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CouponViewHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(SelectCouponActivity.this).inflate(R.layout.select_coupon_item, null);
				holder = new CouponViewHolder();
				holder.itemContainer = convertView.findViewById(R.id.item_container);
				holder.couponValue = (TextView) convertView.findViewById(R.id.coupon_value);
				holder.offsetPrice = (TextView) convertView.findViewById(R.id.offset_price);
				holder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
				holder.serviceLimit = (TextView) convertView.findViewById(R.id.service_limit);
				holder.cityLimit = (TextView) convertView.findViewById(R.id.city_limit);
				holder.usableEnd = (TextView) convertView.findViewById(R.id.usable_end);
				holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottom_line);
				holder.couponChoose = (ImageView) convertView.findViewById(R.id.coupon_choose);								
				convertView.setTag(holder);
			} else {
				holder = (CouponViewHolder) convertView.getTag();
			}
			final CouponDiscount item = coupons.get(position);
			
			holder.serviceLimit.setText(item.getServiceLimit());
			holder.couponName.setText(item.getActivityName());
			holder.cityLimit.setText(item.getCityLimit());
			holder.usableEnd.setText(item.getUsableEnd());
			// When the coupon type is "true" in any letter case, the first character gets 40dip,
			// the rest 22dip, and the last character an extra 16dip span. For example, a length-4
			// value has index 0 at 40, indices 1–3 at 22, and index 3 also at 16. Otherwise the
			// first character is 16dip and the rest 40dip.
			SpannableString ss = new SpannableString(item.getCouponValue());
			if ("true".equalsIgnoreCase(item.getCouponType())) {
				if (ss.length() > 1) {
					ss.setSpan(new AbsoluteSizeSpan(40, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(22, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(16, true), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				if (ss.length() > 1) {
					ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(40, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.couponValue.setText(ss);
			
			if (item.isFlag()) {
				//可选， 红色、褶皱
				if (selectedIndex == position) {
					holder.couponChoose.setVisibility(View.VISIBLE);
				} else {
					holder.couponChoose.setVisibility(View.GONE);
				}
				holder.couponValue.setTextColor(Color.parseColor("#ff3366"));
				holder.serviceLimit.setTextColor(Color.parseColor("#333333"));
				holder.couponName.setTextColor(Color.parseColor("#999999"));
				holder.cityLimit.setTextColor(Color.parseColor("#999999"));
				holder.usableEnd.setTextColor(Color.parseColor("#999999"));
				holder.bottomLine.setBackgroundResource(R.drawable.ticket_element_available_red);
				// The listener captures this row's position and item, so a tap reports exactly the
				// coupon drawn here.
				holder.itemContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectCoupon(position, item);
					}
				});
			} else {
				//不可选， 灰色、不褶皱
				holder.itemContainer.setOnClickListener(null);
				holder.couponChoose.setVisibility(View.GONE);
				int color = Color.parseColor("#cccccc");
				holder.couponValue.setTextColor(color);
				holder.couponName.setTextColor(color);
				holder.serviceLimit.setTextColor(color);
				holder.cityLimit.setTextColor(color);
				holder.usableEnd.setTextColor(color);
				holder.bottomLine.setBackgroundResource(R.drawable.ticket_element_unavailable_grey);
			}
			
			//优惠XX面值  现金券
			if (item.isFlag() && ("true").equalsIgnoreCase(item.getCouponType())) {
				holder.offsetPrice.setText("优惠¥" + item.getAmount());
				holder.offsetPrice.setVisibility(View.VISIBLE);
			} else {
				holder.offsetPrice.setText("");
				holder.offsetPrice.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * Caches one row's child views, and every getView call writes all of them, so reuse leaves no
	 * stale state.
	 */
	private static class CouponViewHolder {
		View itemContainer;
		TextView couponValue;
		TextView offsetPrice;
		TextView couponName;
		TextView serviceLimit;
		TextView cityLimit;
		TextView usableEnd;
		ImageView bottomLine;
		ImageView couponChoose;
	}
}
