/*
 * Shows the coupons of a card model, passed as the "data" extra, in a full-width dialog anchored
 * to the bottom of a transparent activity. initView reads the extras first and then builds the
 * dialog, whose adapter and open event depend on those fields. A row's button calls claimCoupon,
 * which goes through LoginManager.login, sends the coupon request with serviceType, shows a toast
 * for the result, and then submits the optional leads. Every dismissal of the dialog finishes the
 * activity through a single dismiss listener, whether it comes from the cancel button, an outside
 * touch or a claim response.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.widget.BounceListView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DataRequest;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.RequestOptions;
import unnamed.ResultCode;

public class CouponDialogActivity extends BaseActivity {
	
	private BounceListView listView;
	private TextView titleView;
	private TextView bottomTxt;
	private View cancelButton;
	private Dialog dialog;
	
	private ArrayList<CouponModel> coupons;
	
	private String serviceType;
	private CommCardModel commCardModel;
	private LeadsModel leads;

	@Override
	public Object initAnalyticsScreenName() {
		return "CouponDialogActivity";
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setTheme(R.style.Transparent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before initDialog, because the adapter reads coupons and the open event reads
		// commCardModel, and both are set here.
		loadIntentData();
		initDialog();
	}

	private void loadIntentData() {
		if (getIntent().hasExtra("data")) {
			commCardModel = (CommCardModel)getIntent().getSerializableExtra("data");
			serviceType = commCardModel.getServiceType();
			coupons = commCardModel.getCoupons();
			// The leads extra is read only when the card model extra exists. Without it, leads
			// stays null and submitLeads returns at once.
			if (getIntent().getExtras().getSerializable("couponLeads")!=null) {
				leads = (LeadsModel)getIntent().getExtras().getSerializable("couponLeads");
			}
		}
	}
	
	private void initDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.coupon_dialog_layout, null);
		listView = (BounceListView) layout.findViewById(R.id.listview);
		titleView = (TextView)
				layout.findViewById(R.id.title);
		bottomTxt = (TextView) layout.findViewById(R.id.bottom_txt);
		cancelButton = layout.findViewById(R.id.btn_cancel);
		
		listView.setAdapter(new CouponAdapter());
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This does not finish the activity directly; the dismiss listener registered
				// below does the finishing and logs the cancel event.
				dialog.dismiss();
			}
		});
				
		dialog = new Dialog(CouponDialogActivity.this, R.style.TorvaraDialog_Alert);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity, together with the MATCH_PARENT width and WRAP_CONTENT height set below,
		// makes the dialog span the screen width and grow with its list.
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
		Map<String, String> value = new HashMap<String, String>();
		value.put("itemId", commCardModel.getBizId());
		Analytics.onEventWithParams(this, "酒店详情",
				"HotelDetail_Discount", "酒店详情_优惠", value);
		// Runs on every dismissal, including the one after a claim response, so the cancel event
		// is logged then as well and the activity always closes with the dialog.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				cleanCacheBean("", "");
				CouponDialogActivity.this.finish();
				// The transition override comes right after finish so that it applies to this
				// activity's closing.
				CouponDialogActivity.this.overridePendingTransition(R.anim.dialog_mask_in, R.anim.dialog_mask_out);
				Analytics.onEventWithParams(CouponDialogActivity.this, "酒店详情",
						"HotelDetail_Discount_Cancel", "酒店详情_优惠_取消", null);
			}
		});
	}
	
	/**
	 * The coupon request is sent from the login callback's onResult, so a login is attempted
	 * before every claim. onFailure does nothing, so a failed login leaves the dialog open with no
	 * message.
	 */
	private void claimCoupon(final String couponId) {
		LoginManager.login(this, new LoginStatusListener() {
			@Override
			public void onResult(boolean success) {
				new DataRequest(new RequestOptions.Builder().withStartListener(new LoadingDialogController(CouponDialogActivity.this)).build())
				.requestCoupon(
			new BusinessHandler(CouponDialogActivity.this) {

			@Override
			public void onErrorReceived(ResultCode errors) {
				CouponDialogActivity.this.showCommonToast(getString(R.string.detail_coupon_fecht_fail));
			}

			@Override
			public void onDataReceived(Object data) {
				// A code of "1" shows the coupon_success_achieve text and any other code shows the
				// coupon_already_achieve text. Data of any other type shows no toast.
				if (data instanceof CodeMsgModel) {
						if ("1".equals(((CodeMsgModel)data).getCode())) {
							CouponDialogActivity.this.showCommonToast(getResources().getString(R.string.coupon_success_achieve));
						}else{
							CouponDialogActivity.this.showCommonToast(getResources().getString(R.string.coupon_already_achieve));
						}
				}
				// The dialog is closed after every data response, which also finishes the activity
				// through the dismiss listener. The error path shows its toast but leaves the
				// dialog open.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, couponId, serviceType);
				// Called in onResult after requestCoupon returns, not from the response handler,
				// so leads are submitted whatever the outcome of the claim.
				submitLeads();
			}

			@Override
			public void onFailure() {
				
			}});
	}
	
	private void submitLeads(){
		// leads are optional and only present when passed in the intent
		if (leads == null) {
			return;
		}
		// Both handler callbacks are empty, so the booking result is neither shown nor retried.
		new HomeApi().submitBooking(new BusinessHandler(CouponDialogActivity.this){

			@Override
			public void onDataReceived(Object data) {
			}

			@Override
			public void onErrorReceived(ResultCode errors) {
			}
		}, leads.getOrder_from(), leads.getService_type(), leads.getDetail());
	}
	
	@Override
	public void showCommonToast(String content) {
		// The toast gets a custom view from toast_common_layout, and the FILL gravity set below
		// stretches it over the screen.
		Toast tt = Toast.makeText(this, content, 1000);
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_common_layout, null);
		TextView tv = (TextView) toastRoot.findViewById(R.id.msg);
		ImageView ivHint=(ImageView) toastRoot.findViewById(R.id.iv_hint_icon);
		// The hint icon is shown only for messages that contain one of the two matched phrases;
		// for any other text it keeps the visibility set in the layout. If both phrases match, the
		// second background replaces the first.
		if(content.contains("领取成功")){
			ivHint.setVisibility(View.VISIBLE);
			ivHint.setBackgroundResource(R.drawable.icon_success_white);
		}
		if(content.contains("没领到")){
			ivHint.setVisibility(View.VISIBLE);
			ivHint.setBackgroundResource(R.drawable.icon_fail_white);
		}
		
		tv.setText(content);
		tt.setView(toastRoot);
		tt.setGravity(Gravity.FILL, 0, 0);
		tt.show();
	}
	
	class CouponAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(CouponDialogActivity.this);
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CouponViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new CouponViewHolder();
				convertView = inflater.inflate(R.layout.coupon_dialog_item, null);
				viewHolder.priceView = (TextView) convertView.findViewById(R.id.price);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
				viewHolder.remarkView = (TextView) convertView.findViewById(R.id.remark);
				viewHolder.btnView = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CouponViewHolder) convertView.getTag();
			}
			final CouponModel coupon = coupons.get(position);
			// Every run of non-digits is removed from the coupon value, so "¥50" becomes "50".
			viewHolder.priceView.setText(coupon.getCouponValue().replaceAll("\\D+", ""));
			viewHolder.nameView.setText(coupon.getCouponName());
			// The remark is the coupon_limitcity_dateend format filled with the city limit and
			// then the usable end.
			viewHolder.remarkView.setText(String.format(getString(R.string.coupon_limitcity_dateend), coupon.getCityLimit(),coupon.getUsableEnd()));
			if (coupon.getStatus().equals("0") || coupon.getStatus().equals("1")) {
			} else if (coupon.getStatus().equals("2")) {
			}
			// The listener is set on every bind, so a recycled row claims the coupon now at its
			// position, not the one it first showed.
			viewHolder.btnView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.onEventWithParams(CouponDialogActivity.this, "酒店详情",
							"HotelDetail_Discount_Ok_Order", "酒店详情_优惠_领取", null);
					claimCoupon(coupon.getCouponId());
				}
			});
			return convertView;
		}
		
		class CouponViewHolder {
			TextView priceView;
			TextView nameView;
			TextView remarkView;
			TextView btnView;
		}
		
	}
	
}
