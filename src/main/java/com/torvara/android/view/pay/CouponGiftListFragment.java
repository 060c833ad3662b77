/*
 * Lists the user's gift coupons and opens a detail screen for a valid one. loadCoupons sends a
 * DataRequest and stores the result in the coupons field, then showCoupons builds a new
 * GiftCouponAdapter that reads that field. A reload happens on pull-to-refresh and whenever the
 * "coupon_center_grab_success" ObserverHub channel notifies. Those reloads skip the full-screen
 * loading layout. The observer is registered in createContentView and must be removed in
 * onDestroy.
 */
package com.torvara.android.view.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.pay.UsableDiscount;
import com.torvara.android.model.pay.UsableDiscount.CouponDiscount;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataObserver;
import unnamed.DataRequest;
import unnamed.ObserverHub;
import unnamed.RequestOptions;
import unnamed.ResultCode;

public class CouponGiftListFragment extends BaseFragment implements OnRefreshListener, OnClickListener{

	private DxlLoadingLayout loadingLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	/**
	 * Shared by loadCoupons, which replaces it, and the adapter, which reads it on every getCount
	 * and getView call.
	 */
	private ArrayList<CouponDiscount> coupons = new ArrayList<UsableDiscount.CouponDiscount>();
	
	/**
	 * Any notification on the grab-success channel reloads the list the same way a swipe does,
	 * with no full-screen loading view.
	 */
	private DataObserver grabListener = new DataObserver() {
		
		@Override
		public void onNotify(Object obj) {
			onRefresh();
		}
	};
	
	@Override
	public Object getAnalyticsScreenName() {
		return CouponGiftListFragment.class.getSimpleName();
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_gift_coupon_list_tab, null);
		loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loading_layout);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		listView = (ListView) view.findViewById(R.id.list_view);
		
		view.findViewById(R.id.title_view).setVisibility(View.GONE);
		swipeRefreshLayout.setOnRefreshListener(this);
		// This registration must stay paired with the removal in onDestroy. The anonymous
		// grabListener holds a reference to this fragment for as long as the hub keeps it.
		ObserverHub.getInstance("coupon_center_grab_success").addObserver(grabListener);
		// The first load passes true, so loadingLayout is handed to the request; later refreshes
		// pass false.
		loadCoupons(true);
		return view;
	}

	private void loadCoupons(boolean showLoading){
		// When showLoading is false, the array holds null in place of loadingLayout, so the
		// request is given no loading layout of its own.
		DataRequest request = new DataRequest(new RequestOptions.Builder()
		.withLoadingLayouts(new DxlBaseLoadingLayout[]{showLoading ? loadingLayout : null}).build());
		request.send(new BusinessHandler(CouponGiftListFragment.this) {

			@Override
			public void onDataReceived(Object obj) {
				// The swipe spinner is stopped on both the data and the error path, so a refresh
				// never leaves it spinning.
				swipeRefreshLayout.setRefreshing(false);
				// A non-list result keeps the previously held coupons, shows the load-failure
				// state, and still calls showCoupons.
				if (obj instanceof List) {
					// The unchecked cast requires the list to be an ArrayList whose elements are
					// CouponDiscount.
					coupons = (ArrayList<CouponDiscount>) obj;
				} else{
					loadingLayout.showErrorLoadFail();
				}
				showCoupons();
			}

			@Override
			public void onErrorReceived(ResultCode error) {
				swipeRefreshLayout.setRefreshing(false);
				loadingLayout.showErrorLoadFail();
			}
		});
	}
	
	private void showCoupons(){
		// A null or empty list shows the no-data view and clears any current adapter.
		if (coupons == null || coupons.isEmpty()) {
			listView.setAdapter(null);
			loadingLayout.showNoDataView(R.drawable.hs_gift_pic_none, "卡券包暂无卡券", "");
			return;
		}
		// A fresh adapter is set on each successful load instead of notifying the old one. It
		// reads the coupons field directly.
		listView.setAdapter(new GiftCouponAdapter());
	}
	
	@Override
	public void onRefresh() {
		loadCoupons(false);
	}

	@Override
	public void onClick(View v) {
		
	}

	private class GiftCouponAdapter extends BaseAdapter {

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
			final GiftCouponViewHolder holder;
			if (null == convertView) {
				// Rows are inflated once and reused. The holder is stored as the tag, so a
				// recycled row skips the findViewById lookups.
				convertView = LayoutInflater.from(activity).inflate(R.layout.select_coupon_gift_item4, null);
				holder = new GiftCouponViewHolder();
				holder.couponValue = (TextView) convertView.findViewById(R.id.coupon_value);
				holder.couponName = (TextView) convertView.findViewById(R.id.coupon_name);
				holder.serviceLimit = (TextView) convertView.findViewById(R.id.service_limit);
				holder.usableEnd = (TextView) convertView.findViewById(R.id.usable_end);
				holder.expiredIcon = (ImageView) convertView.findViewById(R.id.unable_coupon_img);
				holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.item_container);
				convertView.setTag(holder);
			} else {
				holder = (GiftCouponViewHolder) convertView.getTag();
			}
			final CouponDiscount coupon = coupons.get(position);
			holder.serviceLimit.setText(coupon.getName());
			holder.couponName.setText(coupon.getCoupon_biz_name());
			holder.usableEnd.setText("有效期至" + coupon.getDate_to());
			// The background is cleared first because a recycled row may still show the expired
			// icon from an earlier position.
			holder.expiredIcon.setBackgroundResource(0);
			// The price's first character stays at 16dip while the rest shrinks as the string gets
			// longer: 46dip up to length 3, then 32, 23, and 19 for anything longer than 5. For
			// example, "¥100" (length 4) gets 16dip then 32dip. A string of length 0 or 1 gets no
			// spans.
			SpannableString ss = new SpannableString(coupon.getPrice());
			if (ss.length() > 1 && ss.length() <= 3) {
				ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(46, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (ss.length() > 3 && ss.length() <= 4) {
				ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(32, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (ss.length() > 4 && ss.length() <= 5) {
				ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(23, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (ss.length() > 5) {
				ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(19, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.couponValue.setText(ss);
			// Only the exact string "0" counts as valid; any other value, including null, takes
			// the greyed branch.
			if ("0".equals(coupon.getExpired())) {
				//有效优惠券， 红色、添加监听
				holder.couponValue.setTextColor(Color.parseColor("#ff3366"));
				holder.serviceLimit.setTextColor(Color.parseColor("#333333"));
				holder.couponName.setTextColor(Color.parseColor("#999999"));
				holder.usableEnd.setTextColor(Color.parseColor("#999999"));
				holder.expiredIcon.setVisibility(View.GONE);
				// Every key put here must match a key read in
				// CouponGiftDetailFragment.createContentView. The price is passed unchanged, and
				// the detail screen drops its first character.
				holder.itemContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CouponGiftDetailFragment nextFragment = new CouponGiftDetailFragment();
						Bundle args = new Bundle();
						args.putString("name", coupon.getName());						
						args.putString("coupon_biz_name", coupon.getCoupon_biz_name());
						args.putString("price", coupon.getPrice());
						args.putString("coupon_code", coupon.getCoupon_code());
						args.putString("coupon_pwd", coupon.getCoupon_pwd());
						args.putString("date_to", coupon.getDate_to());
						args.putString("comment", coupon.getComment());
						nextFragment.setArguments(args);
						// The next fragment is handed over through a static field, so it must be
						// set before jumpActivity starts the container.
						FragmentContainerActivity.contentFragment = nextFragment;
						jumpActivity(FragmentContainerActivity.class);
					}
				});
			} else {
				//	过期或者用完用灰色、偏灰色背景
				int disableColor = Color.parseColor("#cccccc");
				holder.couponValue.setTextColor(disableColor);
				holder.couponName.setTextColor(disableColor);
				holder.serviceLimit.setTextColor(disableColor);
				holder.usableEnd.setTextColor(disableColor);
				holder.expiredIcon.setVisibility(View.VISIBLE);
				holder.expiredIcon.setBackgroundResource(R.drawable.personal_mytickets_icon_expired);
				// Making the container non-clickable stops a listener left over from a recycled
				// valid row from firing. The valid branch sets a new listener, which makes the
				// container clickable again.
				holder.itemContainer.setClickable(false);
			}
			return convertView;
		}
		
	}
	
	private static class GiftCouponViewHolder{
		TextView couponValue;
		TextView couponName;
		TextView serviceLimit;
		TextView usableEnd;
		ImageView expiredIcon;
		LinearLayout itemContainer;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the observer here ends the hub's reference to grabListener, so a destroyed
		// fragment no longer reloads on grab notifications.
		ObserverHub.getInstance("coupon_center_grab_success").removeObserver(grabListener);
	}
	
	
}
