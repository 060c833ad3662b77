/*
 * Shows a fixed list of four coupon categories and sends each tap to the screen for that category.
 * createContentView inflates the layout, attaches the click listener, then calls loadCoupons,
 * which builds couponList and sets a CouponAdapter on the ListView. The adapter and the click
 * listener both index couponList by row position, so their order must stay in step. Each row's
 * icon and background come from arrays indexed by position. The reward and coupon taps store a
 * fragment in the static FragmentContainerActivity.contentFragment before starting that activity.
 */
package com.torvara.android.view.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CouponsCardModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.pay.CouponListFragment;
import com.torvara.android.view.pay.GiftZhuCeListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;

/**
 * 卡卷包
 */
public class CouponsBoxFragment extends BaseFragment {

	private ListView couponListView;

	/**
	 * Indexed by row position modulo 5. With the four rows from loadCoupons, row 2 (礼券) gets
	 * bg_item3 and row 3 gets bg_item2.
	 */
	private int[] itemBackgrounds = { R.drawable.bg_item0_coupons_, R.drawable.bg_item1_coupons_,
			R.drawable.bg_item3_coupons_, R.drawable.bg_item2_coupons_, R.drawable.bg_item4_coupons_ };

	/**
	 * Indexed the same way as itemBackgrounds, so row n takes entry n of both arrays while there
	 * are fewer than five rows.
	 */
	private int[] itemIcons = { R.drawable.personal_list_icon_youhui, R.drawable.icon_coupons_fan_xian,
			R.drawable.icon_coupons_liquan, R.drawable.icon_coupons_zhe_kou, R.drawable.icon_coupons_li_quan };

	/**
	 * Null until createContentView runs. Each loadCoupons call replaces this list instead of
	 * clearing it.
	 */
	private List<CouponsCardModel> couponList;

	@Override
	public Object getAnalyticsScreenName() {
		return "mCouponsBoxFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_coupons_box, null);
		couponListView = (ListView) view.findViewById(R.id.lv_coupons_box);
		couponListView.setOnItemClickListener(itemClickListener);
		// This must run after couponListView is assigned, because loadCoupons sets the adapter on
		// that view.
		loadCoupons();
		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position indexes couponList directly, which holds because the adapter's count is
			// couponList.size(). Tapping a DiscountCard row does nothing. loadCoupons never adds
			// DiscountCard rows.
			switch (couponList.get(position).getCouponsType()) {
			case CashCard:
				Analytics.onEvent(activity, "卡券包", "My_KaQuan_FanXian", "我的_卡券包_可返现");
				jumpActivity(CardsListActivity.class);
				break;
			case DiscountCard:
				break;
			case RewardCard:
				// The container activity reads this static field, so it has to be set before
				// jumpActivity starts it.
				FragmentContainerActivity.contentFragment = new RewardCouponsBoxFragment();
				jumpActivity(FragmentContainerActivity.class);
				break;
			case COUPON:
				Analytics.onEvent(activity, "卡券包", "My_KaQuan_Item", "我的_卡券包_优惠券点击");
				FragmentContainerActivity.contentFragment = new CouponListFragment();
				jumpActivity(FragmentContainerActivity.class);
				break;
			case GIFT_COUPON:
				Analytics.onEvent(activity, "卡券包", "B_Card_LiQuan", "卡券包_礼券按钮");
				Intent intent = new Intent(activity, GiftZhuCeListActivity.class);
				// Passes the integer 1 under the key "position" to the gift list screen.
				intent.putExtra("position", 1);
				jumpActivity(intent);
				break;
			default:
				break;
			}
			
		}
	};


	/**
	 * Rebuilds the list in a fixed order, COUPON, CashCard, GIFT_COUPON, RewardCard, and sets a new
	 * adapter. That order also fixes which icon and background each row gets.
	 */
	private void loadCoupons() {
		// The list is rebuilt from scratch, so repeated calls never duplicate rows.
		couponList = new ArrayList<CouponsCardModel>();
		// 优惠券
		CouponsCardModel fanxianCoupons = new CouponsCardModel();
		fanxianCoupons.setCouponsName("优惠券");
		fanxianCoupons.setCouponsType(CouponType.COUPON);
		couponList.add(fanxianCoupons);

		// 返现券
		CouponsCardModel lijuanCoupons = new CouponsCardModel();
		lijuanCoupons.setCouponsName("返现券");
		lijuanCoupons.setCouponsType(CouponType.CashCard);
		couponList.add(lijuanCoupons);

		// 礼券
		CouponsCardModel giftCouponsCoupons = new CouponsCardModel();
		giftCouponsCoupons.setCouponsName("礼券");
		giftCouponsCoupons.setCouponsType(CouponType.GIFT_COUPON);
		couponList.add(giftCouponsCoupons);

		// 返点券
		CouponsCardModel rewardCoupons = new CouponsCardModel();
		rewardCoupons.setCouponsName("返点券");
		rewardCoupons.setCouponsType(CouponType.RewardCard);
		couponList.add(rewardCoupons);

		// A new adapter makes the ListView redraw from the new couponList.
		CouponAdapter couponAdapter = new CouponAdapter();
		couponListView.setAdapter(couponAdapter);
	}

	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position boxed as an Integer, not the model. Code that needs the
			// model reads couponList.get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CouponsCardModel couponModel = couponList.get(position);
			CouponViewHolder viewHolder;
			// A holder is created once for each newly inflated row and stored as the view's tag.
			// Recycled rows read it back, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_coupons_box_view, null);
				viewHolder = new CouponViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_coupon_img);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
				viewHolder.background = convertView.findViewById(R.id.ll_coupon_bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CouponViewHolder) convertView.getTag();
			}
			// All three values are set on every call, because a recycled row still shows the
			// previous row's text and images.
			viewHolder.nameText.setText(couponModel.getCouponsName());
			// For position 1 (返现券), 1 % 5 = 1 selects icon_coupons_fan_xian and bg_item1_coupons_.
			viewHolder.icon.setBackgroundResource(itemIcons[position % itemIcons.length]);
			viewHolder.background.setBackgroundResource(itemBackgrounds[position % itemBackgrounds.length]);
			return convertView;
		}

	}

	static class CouponViewHolder {

		ImageView icon;

		TextView nameText;

		View background;
	}

	/**
	 * The click listener switches on these five values, so a new value shows no reaction until a
	 * case is added there.
	 */
	public enum CouponType {
		/**
		 * 优惠券
		 */
		COUPON,
		/**
		 * 等于返现券
		 */
		CashCard,
		/**
		 * 等于返点券
		 */
		RewardCard,
		/**
		 * 折扣券
		 */
		DiscountCard,
		/**
		 * 礼品券
		 */
		GIFT_COUPON
	}
}
