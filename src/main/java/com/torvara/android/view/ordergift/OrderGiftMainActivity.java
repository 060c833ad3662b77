/*
 * Runs the order gift entry screen. On start it sends two independent requests: one for the ad
 * entry with id "106", and one for the init model. The screen is laid out once the init model
 * arrives. With no applied orders it shows the gift area and a claim button, whose click picks its
 * next step from the init data; otherwise it lists the applied orders, each row opening the detail
 * screen or the address form. A needsReload flag checked in onResume refetches everything when the
 * user comes back, except from the rules page or an order detail.
 */
package com.torvara.android.view.ordergift;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.AdMasModel;
import com.torvara.android.model.ordergift.OrderGift;
import com.torvara.android.model.ordergift.OrderGiftInitModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.AppDialogs;
import unnamed.Analytics;
import unnamed.DeepLinkRouter;
import unnamed.HomeApi;
import unnamed.OrderGiftRequest;
import unnamed.ResultCode;

public class OrderGiftMainActivity extends BaseActivity {

	private DxlTitleView titleView;
	private Button giftButton;
	private ListView orderListView;
	private LinearLayout giftListContainer;
	/**
	 * Filled by the ad request and set to null on error; it is read only when the gift area is
	 * tapped, so the order in which the two responses arrive does not matter.
	 */
	private AdMasModel adModel;
	/**
	 * Set by the init response; showOrderState and the claim button listener both read it.
	 */
	private OrderGiftInitModel initModel;
	/**
	 * False on the first onResume, so the load from initView is not repeated; set true after every
	 * resume.
	 */
	private boolean needsReload;

	@Override
	public Object initAnalyticsScreenName() {
		return "P_Gift_DingDanLi_Home";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ordergift_main);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		giftButton = (Button) findViewById(R.id.get_ordergift_btn);
		orderListView = (ListView) findViewById(R.id.ordergift_listview);
		giftListContainer = (LinearLayout) findViewById(R.id.ll_gift_list);

		setupTitleListener();

		loadData();
	}

	private void setupTitleListener() {
		// 右侧按钮打开领取规则页面
		titleView
				.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

					@Override
					public boolean onLeftClick() {
						return false;
					}

					@Override
					public void onRightClick1() {
						// Opens the rules page in a web view with its right title icon hidden.
						Intent intent = new Intent(OrderGiftMainActivity.this,
								BaseWebViewActivity.class);
						intent.putExtra("url",
								"http://m.wedding-gifts.example/CuXiao/1178");
						intent.putExtra("title", "领取规则");
						intent.putExtra("titleRightIconShow",
								false);
						intent.putExtra("statString",
								"P_Gift_DingDanLi_GuiZe");
						jumpActivity(intent);
						// Cleared after the jump, so returning from the rules page does not
						// refetch.
						needsReload = false;
					}

					@Override
					public void onRightClick2() {

					}
				});
	}

	private void loadData() {
		// The ad request uses default options and shows no loading dialog.
		HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions());
		homeApi.getAdById(new BusinessHandler(this) {

			@SuppressWarnings("unchecked")
			@Override
			public void onDataReceived(Object data) {
				// The response is a map keyed by ad id, and the same "106" passed below is the
				// key; a missing key leaves adModel null.
				Map map = (Map) data;
				adModel = (AdMasModel) map.get("106");
			}

			@Override
			public void onErrorReceived(ResultCode reason) {
				adModel = null;
			}
		}, "106");

		// Only the init request shows the loading dialog, through its start listener.
		OrderGiftRequest request = new OrderGiftRequest(new ApiClient.RequestOptions()
				.withStartListener(new LoadingDialogController(this)).build());
		request.getOrderGiftInit(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				// showOrderState runs only on success; on error the visibilities stay as they
				// were, which after a reload means the button and list stay hidden.
				initModel = (OrderGiftInitModel) data;
				showOrderState();
			}

			@Override
			public void onErrorReceived(ResultCode reason) {
			}
		});

	}

	/**
	 * 控制领取布局 or listview显示
	 */
	private void showOrderState() {
		// A null or empty applied list selects claim mode; otherwise list mode.
		if (initModel.getAppliedList() == null
				|| initModel.getAppliedList().isEmpty()) {
			orderListView.setVisibility(View.GONE);
			giftListContainer.setVisibility(View.VISIBLE);
			giftButton.setVisibility(View.VISIBLE);
			giftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.onEvent(OrderGiftMainActivity.this, "订单礼",
							"B_DingDanLi_LingQu", "领取订单礼");

					Intent intent = new Intent(OrderGiftMainActivity.this,
							OrderGiftSubmitActivity.class);
					// Both storage objects are always sent; then a confirmed gift wins over the
					// recommend list, and with neither a dialog is shown instead of the submit
					// screen.
					intent.putExtra("key_img_storage_idcard",
							initModel.getIdCardImgStorageObj());
					intent.putExtra("key_img_storage_order",
							initModel.getOrderImgStorageObj());

					// 已确认礼品卷
					if (initModel.getConfirmOrderGift() != null) {
						intent.putExtra("key_confirm_order",
								initModel.getConfirmOrderGift());
						jumpActivity(intent);
						return;
					}

					// 列出的酒店列表
					if (initModel.getRecommendList() != null
							&& !initModel.getRecommendList().isEmpty()) {
						intent.putExtra("key_recommend_list",
								initModel.getRecommendList());
						jumpActivity(intent);
						return;
					}

					// 没有预约酒店,也没有列举酒店
					AppDialogs.getInstance()
							.showOrderGiftDialog(
									OrderGiftMainActivity.this,
									"您还没有预约酒店噢",
									"预约婚宴酒店，欢迎致电示例婚庆\n电话：400-000-0000",
									null, null, "查看热门酒店",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The dialog button opens the hotel list deep link and
											// closes this screen.
											DeepLinkRouter.openUri(
													OrderGiftMainActivity.this,
													OrderGiftMainActivity.this,
													Uri.parse("torvara://hy/sj/list"));
											finishActivity();
										}
									});
				}
			});
		} else {
			giftButton.setVisibility(View.GONE);

			OrderListAdapter adapter = new OrderListAdapter();
			// setOrders runs before setAdapter, so the adapter needs no change notification.
			adapter.setOrders(initModel.getAppliedList());
			orderListView.setAdapter(adapter);
			orderListView.setVisibility(View.VISIBLE);
		}

		// Attached in both modes; it needs adModel with at least one entry whose link is
		// non-empty, and it opens the first entry's link with its title.
		giftListContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adModel == null || adModel.getAdMasModels().size() == 0
						|| TextUtils.isEmpty(adModel.getAdMasModels().get(0).getLink())) {
					showToast("很抱歉，暂时没有礼品");
					return;
				}

				Analytics.onEvent(OrderGiftMainActivity.this, "订单礼首页",
						"B_DingDanLi_LiPinDan", "查看礼品单");
				DeepLinkRouter.openUri(OrderGiftMainActivity.this, OrderGiftMainActivity.this, 
						Uri.parse(adModel.getAdMasModels().get(0).getLink()), 
						adModel.getAdMasModels().get(0).getTitle());
			}
		});
	}

	private class OrderListAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount is 0 before setOrders; setOrders replaces the reference instead
		 * of copying the list.
		 */
		private List<OrderGift> orders = new ArrayList<OrderGift>();

		public void setOrders(List<OrderGift> orders) {
			this.orders = orders;
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
			// reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderGiftMainActivity.this)
						.inflate(R.layout.ordergift_list_item, null);
				holder = new ViewHolder();
				holder.contentLayout = convertView
						.findViewById(R.id.content_layout);
				holder.image = (DxlImageLayout) convertView
						.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.status_text);
				holder.statusReason = (TextView) convertView
						.findViewById(R.id.status_reason);
				holder.addAddressButton = (Button) convertView
						.findViewById(R.id.add_address_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderGift order = orders.get(position);

			holder.image.displayImage(order.getHotelImage());
			holder.name.setText(order.getHotelName());
			holder.statusText.setText(order.getStatusText());
			// The color is reset on every bind because recycled rows keep their old color: codes
			// 200 and 900 get #999999, and all others get #ff3366.
			holder.statusText.setTextColor(Color.parseColor("#ff3366"));
			if (order.getStatusCode() == 200 || order.getStatusCode() == 900) {
				holder.statusText.setTextColor(Color.parseColor("#999999"));
			}

			// The reason line shows only when the text is non-empty.
			if (TextUtils.isEmpty(order.getStatusReason())) {
				holder.statusReason.setVisibility(View.GONE);
			} else {
				holder.statusReason.setText(order.getStatusReason());
				holder.statusReason.setVisibility(View.VISIBLE);
			}

			// The listener is set again on each bind, so a recycled row's button sends the apply
			// id of the order now shown.
			if (order.isNeedAddress()) {
				holder.addAddressButton.setVisibility(View.VISIBLE);
				holder.addAddressButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										OrderGiftMainActivity.this,
										OrderGiftAddressSubmitActivity.class);
								intent.putExtra("key_apply_id",
										order.getApplyId());
								jumpActivity(intent);
							}
						});
			} else {
				holder.addAddressButton.setVisibility(View.GONE);
			}
			// A row tap opens the detail screen with the order id under "key_order_id".
			holder.contentLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									OrderGiftMainActivity.this,
									OrderGiftDetailActivity.class);
							intent.putExtra("key_order_id",
									order.getOrderId());
							jumpActivity(intent);
							// Cleared after the jump, so returning from a detail does not refetch.
							needsReload = false;
						}
					});
			
			return convertView;
		}

	}

	/**
	 * Holds one row's views and is stored as that row's tag.
	 */
	private static class ViewHolder {
		View contentLayout;
		DxlImageLayout image;
		TextView name;
		TextView statusText;
		TextView statusReason;
		Button addAddressButton;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// First resume: the flag is false, so nothing reloads and it becomes true. Back from the
		// claim or address screen: it is true, so data reloads. Back from a detail: the click
		// cleared it, so the reload is skipped.
		if (needsReload) {
			reloadData();
		}

		needsReload = true;
	}

	private void reloadData() {
		// Both the button and the list are hidden while the init request runs; showOrderState
		// shows the right one again.
		giftButton.setVisibility(View.GONE);
		orderListView.setVisibility(View.GONE);

		loadData();
	}
}
