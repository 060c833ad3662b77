/*
 * Turns the gift entries of a card model, passed as the "data" extra, into GiftItem rows and shows
 * them in a full-width dialog at the bottom of a transparent activity. Each row shows its name and
 * one text line per entry, with a divider between rows. Tapping the bottom text passes the intent
 * extras to a GiftHandler chosen by the card's order type. The activity closes when the dialog is
 * dismissed or when any notification arrives on the "activity_exorder" ObserverHub channel; the
 * observer is added in initView and removed in onDestroy.
 */
package com.torvara.android.view.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.wedding.WeddingActivitys;
import com.torvara.android.view.card.GiftHandler.GiftCategory;
import com.torvara.android.widget.BounceListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.ObserverHub;

public class GiftDialogActivity extends BaseActivity {
	
	private BounceListView listView;
	private TextView titleView;
	private TextView bottomTxt;
	private View cancelButton;
	private Dialog dialog;
	private CommCardModel commCardModel;
	private ArrayList<GiftItem> gifts = new ArrayList<GiftDialogActivity.GiftItem>();
	
	/**
	 * Finishes the activity on any notification and ignores the payload.
	 */
	private DataObserver finishListener = new DataObserver() {

		@Override
		public void onNotify(Object notifyObj) {
			GiftDialogActivity.this.finish();
		}

	};

	@Override
	public Object initAnalyticsScreenName() {
		return "GiftDialogActivity";
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setTheme(R.style.Transparent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initData();
		initDialog();
		// Paired with removeObserver in onDestroy, which uses the same channel name and the same
		// listener instance.
		ObserverHub.getInstance("activity_exorder").addObserver(finishListener);
	}

	/**
	 * Copies only the name and texts of each gift. Without the "data" extra, the list stays empty.
	 */
	private void initData() {
		if (getIntent().hasExtra("data")) {
			commCardModel = (CommCardModel) getIntent().getSerializableExtra("data");
			for (WeddingActivitys gift : commCardModel.getGifts()) {
				GiftItem item = new GiftItem();
				item.setName(gift.getName());
				item.setTexts(gift.getTexts());
				gifts.add(item);
			}
		}
	}
	
	private void initDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.gift_dialog_layout, null);
		listView = (BounceListView) layout.findViewById(R.id.listview);
		titleView = (TextView) layout
				.findViewById(R.id.title);
		bottomTxt = (TextView) layout.findViewById(R.id.bottom_txt);
		cancelButton = layout.findViewById(R.id.btn_cancel);
		
		listView.setAdapter(new GiftAdapter());
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dismiss comes first and finishes the activity through the listener. The
				// cancel event below is logged only for HOTEL; nothing is logged for WEDDING,
				// LVPAI or CELEBRATION.
				dialog.dismiss();
				if (commCardModel.getOrderType() == GiftCategory.WEDDING
							|| commCardModel.getOrderType() == GiftCategory.LVPAI 
							|| commCardModel.getOrderType() == GiftCategory.CELEBRATION
					) {
					} else if (commCardModel.getOrderType() == GiftCategory.HOTEL) {
						Analytics.onEventWithParams(GiftDialogActivity.this, "酒店详情",
								"HotelDetail_Gift_Cancel", "酒店详情_礼包_取消", null);
					}
			}
		});
				
		dialog = new Dialog(GiftDialogActivity.this, R.style.TorvaraDialog_Alert);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		w.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp2 = w.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp2);
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		// Every dismissal made while this listener is set finishes the activity with the mask
		// animation. finish comes first so that the transition override applies to it.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				cleanCacheBean("", "");
				GiftDialogActivity.this.finish();
				GiftDialogActivity.this.overridePendingTransition(R.anim.dialog_mask_in, R.anim.dialog_mask_out);
			}
		});
		// The open event, carrying the business id under "itemId", is logged only for HOTEL cards.
		if (commCardModel.getOrderType() == GiftCategory.WEDDING
							|| commCardModel.getOrderType() == GiftCategory.LVPAI 
							|| commCardModel.getOrderType() == GiftCategory.CELEBRATION
					) {
					} else if (commCardModel.getOrderType() == GiftCategory.HOTEL) {
						Map<String, String> value = new HashMap<String, String>();
						value.put("itemId", commCardModel.getBizId());
						Analytics.onEventWithParams(this, "酒店详情",
								"HotelDetail_Gift", "酒店详情_礼包", value);
					}
		bottomTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WEDDING and LVPAI share GiftDialogFragment. An order type other than the four
				// checked leaves handler null, so the tap does nothing.
				GiftHandler handler = null;
				if (commCardModel.getOrderType() == GiftCategory.WEDDING
					|| commCardModel.getOrderType() == GiftCategory.LVPAI) {
					handler = new GiftDialogFragment();
				} else if (commCardModel.getOrderType() == GiftCategory.CELEBRATION) {
					handler = new LeadsGiftCard();
				} else if (commCardModel.getOrderType() == GiftCategory.HOTEL) {
					handler = new HotelGiftCard();
				}
				if (handler != null) {
					// The handler receives all the intent extras, not just the card model.
					handler.handleGift(GiftDialogActivity.this, getIntent().getExtras());
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ObserverHub.getInstance("activity_exorder").removeObserver(finishListener);
		if (dialog != null && dialog.isShowing()) {
			// The listener would finish the activity again; on a relaunch that closes the new one.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		super.onDestroy();
	}

	public Dialog getDialog() {
		return dialog;
	}
	
	class GiftAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(GiftDialogActivity.this);
		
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
			GiftViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new GiftViewHolder();
				convertView = inflater.inflate(R.layout.gift_dialog_item, null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
				viewHolder.dividerView = convertView.findViewById(R.id.divider);
				viewHolder.msgContainer = (LinearLayout) convertView.findViewById(R.id.msg_container);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GiftViewHolder) convertView.getTag();
			}
			GiftItem item = gifts.get(position);
			viewHolder.nameView.setText(item.getName());
			// Recycled rows still hold the previous item's text views, so clearing them first
			// keeps lines from piling up.
			viewHolder.msgContainer.removeAllViews();
			for (int i=0; i<item.getTexts().size(); i++) {
				// Creates one TextView per text line, with 3dp of extra line spacing and the
				// text_12_333333 style.
				TextView contentView = new TextView(getBaseContext());
				contentView.setLineSpacing(DensityUtil.dpToPx(
						GiftDialogActivity.this.getBaseContext(), 3.0F), 1);
				contentView.setText(item.getTexts().get(i));
				contentView.setTextAppearance(getBaseContext(),
						R.style.text_12_333333);
				LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				viewHolder.msgContainer.addView(contentView, layoutParams);
			}
			// Hides the divider on the last row only: with 3 gifts, positions 0 and 1 show it and
			// position 2 hides it. The else branch is needed because a recycled view may still
			// carry a hidden divider.
			if (position >= gifts.size() - 1) {
				viewHolder.dividerView.setVisibility(View.GONE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		class GiftViewHolder {
			TextView nameView;
			LinearLayout msgContainer;
			View dividerView;
		}
		
	}
	
	/**
	 * Holds the display data of one gift. texts is kept as the list passed in, and the adapter
	 * adds one line per element.
	 */
	public class GiftItem {
		private String name;
		private ArrayList<String> texts;
		
		protected GiftItem() {}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<String> getTexts() {
			return texts;
		}

		public void setTexts(ArrayList<String> texts) {
			this.texts = texts;
		}
	}
	
}
