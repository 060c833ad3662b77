/*
 * Loads one pay order's detail from HomeApi and lays it out as labelled rows. While the order is
 * awaiting payment, it lets the user fetch pay methods and continue to PayActivity, or cancel the
 * order. The request keys come from OrderTabFragment's statics, which PayOrderHelper fills before
 * opening this fragment, and bizId comes from the fragment arguments. bindDetail runs only after
 * payDetail is set, because the pay button, popup menu and goToPay all read payDetail and the
 * status labels it rewrites. A pay_status_change observer is added when the view is created and
 * removed in onDestroy, and it reacts to PayStatus values posted to that hub.
 */
package com.torvara.android.view.profile.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.OrderPayDetailModel;
import com.torvara.android.model.profile.order.OrderPayMethodsModel;
import com.torvara.android.model.profile.order.PayArgumentModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.pay.PayActivity;
import com.torvara.android.view.pay.PayStrategy.PayStatus;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.OrderItemFormatter;
import unnamed.ReplyHandler;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * Shows one pay order, loaded by the static orderId, trade number and serviceType held in
 * OrderTabFragment's statics. The bottom button pays only while the order is awaiting payment. The
 * title's right button opens a cancel menu only in that state.
 */
public class PayDetailFragment extends BaseFragment {
	protected TextView orderNoText;// 订单号
	protected TextView dateText;// 支付时间
	protected TextView userNameText;// 姓名
	protected TextView bizNameText;// 商家名
	protected TextView shouldPayText;// 应付金额
	protected TextView payMoneyText;// 实付金额
	protected TextView toPayButton;
	protected TextView balanceDiscountText;
	protected TextView couponDiscountText;
	
	protected TextView cashBackText;// 返现
	protected TextView totalMoneyText;// 合同总额
	
	protected TextView payMoneyDesText;
	protected TextView cashBackTxtText;
	protected View balanceDiscountLayout;
	protected View balanceDiscountLine;
	protected View couponDiscountLayout;
	protected View couponDiscountLine;
	protected View cashBackLayout;
	protected View payDivider;
	protected View totalMoneyLayout;
	protected View moneyDivider;
	protected View cashBackDivider;
	
	/**
	 * Rebuilt empty on every loadOrderDetail call and filled only in goToPay, just before it is
	 * sent to PayActivity under "pay_model".
	 */
	protected PayArgumentModel payArgument;
	/**
	 * Null until the first successful load. The pay click, popup menu and goToPay read it, and
	 * bindDetail rewrites its trade status in place.
	 */
	protected OrderPayDetailModel payDetail;
	private DxlTitleView titleView;
	/**
	 * Stays "" when there are no arguments. If arguments exist but lack "biz_id", Bundle.getString
	 * returns null and replaces this default. Sent to PayActivity as both common_id and seller_id.
	 */
	protected String bizId = "";
	protected DxlLoadingLayout loadingLayout;
	
	/**
	 * Copied from the loaded detail and sent together with shouldPay when pay methods are
	 * requested.
	 */
	private String couponType;
	@Override
	public Object getAnalyticsScreenName() {
		return "PayDetailFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_pay_detail, null);
		titleView = (DxlTitleView) view.findViewById(R.id.title_view);
		orderNoText = (TextView) view.findViewById(R.id.pay_order);
		dateText = (TextView) view.findViewById(R.id.pay_date);
		userNameText = (TextView) view.findViewById(R.id.pay_user_name);
		bizNameText = (TextView) view.findViewById(R.id.pay_biz_name);
		shouldPayText = (TextView) view.findViewById(R.id.pay_should_money);
		payMoneyText = (TextView) view.findViewById(R.id.pay_money);
		toPayButton = (TextView) view.findViewById(R.id.to_pay);
		cashBackText = (TextView) view.findViewById(R.id.cash_back);

		totalMoneyText = (TextView) view.findViewById(R.id.pay_total_money);
		
		cashBackLayout = view.findViewById(R.id.cash_back_layout);
		cashBackDivider = view.findViewById(R.id.cash_back_divider);
		payDivider = view.findViewById(R.id.list_cell_divider_pay);
		totalMoneyLayout = view.findViewById(R.id.total_money_layout);
		moneyDivider = view.findViewById(R.id.list_cell_divider_money);
		payMoneyDesText = (TextView) view.findViewById(R.id.pay_money_des);
		cashBackTxtText = (TextView) view.findViewById(R.id.cash_back_txt);
		balanceDiscountLayout = view.findViewById(R.id.balance_discount_layout);
		balanceDiscountLine = view.findViewById(R.id.balance_discount_line);
		balanceDiscountText = (TextView) view.findViewById(R.id.balance_discount_value);
		couponDiscountLayout = view.findViewById(R.id.coupon_discount_layout);
		couponDiscountLine = view.findViewById(R.id.coupon_discount_line);
		couponDiscountText = (TextView) view.findViewById(R.id.coupon_discount_value);
		
		loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
		
		// The right button stays hidden until bindDetail finds the order awaiting payment, so the
		// cancel menu cannot open before data arrives.
		titleView.setOnTitleClickListener(titleClickListener);
		titleView.showRightButton(false);
		toPayButton.setOnClickListener(new DebouncedClickListener() {
			
			@Override
			public void onViewClick(View clickedView) {
				// Pay methods are fetched only when bindDetail has set the label to "确认", which
				// happens only for "待付款". Any other label makes the click do nothing, so both
				// strings must change together.
				if (!TextUtils.isEmpty(toPayButton.getText()) && "确认".equals(toPayButton.getText())) {
					// Uses a dialog-style loader rather than loadingLayout, and sends the order's
					// shouldPay and the stored couponType. On success the returned methods model
					// is passed on to goToPay.
					new HomeApi(new RequestOptions.Builder().setShowProgress(true).setLoadingController(new LoadingDialogController(activity))).getPayMethods(new BusinessHandler(activity) {
						
						@Override
						public void onErrorReceived(ResultCode error) {
							showToast("获取支付方式失败");
						}
						
						@Override
						public void onDataReceived(Object data) {
							if (data instanceof OrderPayMethodsModel) {
								goToPay((OrderPayMethodsModel) data);
							}
						}
					}, payDetail.getShouldPay(),couponType);
				}
			}
		});

		// Added on each view creation and removed only in onDestroy. The listener touches
		// toPayButton, so it relies on the view existing when a status arrives.
		ObserverHub.getInstance("pay_status_change").addObserver(payStatusListener);

		if(getArguments() != null){
			bizId = getArguments().getString("biz_id");
		}
		
		// The first load passes true, so the full-page loadingLayout shows progress.
		loadOrderDetail(true);
		
		return view;
	}

	
	/**
	 * Requests the detail keyed by OrderTabFragment.appointmentId, the shared trade number and
	 * currentCategory. With showLoading true, loadingLayout shows progress during the request;
	 * with false, the request uses default options. A reply that is not an OrderPayDetailModel, or
	 * that lacks a total price or pay date, puts loadingLayout into its load-fail state instead of
	 * binding.
	 */
	protected void loadOrderDetail(boolean showLoading) {
		payArgument = new PayArgumentModel();
		RequestOptions options = showLoading ? new RequestOptions.Builder().setLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build()
				: new RequestOptions.Builder().build();
		new HomeApi(options).getPayDetail(new BusinessHandler(activity) {

			@Override
			public void onErrorReceived(ResultCode error) {
				loadingLayout.showErrorLoadFail();
			}

			@Override
			public void onDataReceived(Object data) {
				loadingLayout.cancleProgress();
				if (data instanceof OrderPayDetailModel) {
					payDetail = (OrderPayDetailModel) data;
					// Stored before the validity check, so couponType is updated even when the
					// reply is then rejected.
					couponType = payDetail.getCouponType();
					// Both fields are required; bindDetail is reached only when each is non-empty.
					if (TextUtils.isEmpty(payDetail.getTotalPrice()) || TextUtils.isEmpty(payDetail.getPayDate())) {
						loadingLayout.showErrorLoadFail();
						return;
					}
					bindDetail();
				} else {
					loadingLayout.showErrorLoadFail();
				}
			}
		}, OrderTabFragment.appointmentId, OrderTabFragment.getSharedValue(), OrderTabFragment.currentCategory);
	}
	
	private void bindDetail(){
		// Width available to the biz name row in pixels: screen width minus 32dp.
		int lineWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 32f);
		int index = 0;
		// getBizName must be non-null here, or length() throws. Its length sizes the per-character
		// width array that getTextWidths fills using the row's own paint.
		float[] charWidths = new float[payDetail.getBizName().length()];
		TextPaint paint = bizNameText.getPaint();
		paint.getTextWidths(payDetail.getBizName(), charWidths);
		// index is the position where the name reaches the line width, and 0 when the name fits on
		// one line.
		index = findTruncateIndex(charWidths, lineWidth);
		
		String bizNameLine = "商家名:  " + payDetail.getBizName();
		// The last argument is indexOf(":") + 4 on "商家名:  ...", which is 3 + 4 = 7. That covers
		// the label, its two spaces and the name's first character.
		bizNameText.setText(styleBizName(bizNameLine, index, bizNameLine.indexOf(":") + 4));

		// Server statuses are rewritten inside payDetail itself before display, so showPopupMenu
		// and the checks below see the display labels, not the raw values.
		if ("交易关闭".equals(payDetail.getTradeStatus())) {
			payDetail.setTradeStatus("已取消");//交易关闭改为已取消
		}
		if("付款成功".equals(payDetail.getTradeStatus())){//后台返回状态“付款成功”界面显示为“交易中”
			payDetail.setTradeStatus("交易中");
		}
		if ("交易结束".equals(payDetail.getTradeStatus())) {
			payDetail.setTradeStatus("交易成功");//交易结束改为交易成功
		}
		toPayButton.setText(payDetail.getTradeStatus());
		orderNoText.setText("订单编号:  " + payDetail.getPayOrder());
		userNameText.setText("姓名:  " + payDetail.getCreatorName());
		dateText.setText("时间:  " + payDetail.getPayDate());

		shouldPayText.setText(payDetail.getShouldPay() + "元");
		// Span {0, 6, style} covers the six characters "实际支付金额" and leaves the amount in the
		// view's default style.
		payMoneyText.setText(applySpans("实际支付金额   " + payDetail.getPayMoney() + "元",
				new int[][] { { 0, 6, R.style.text_11_333333 } }));

		// Discount rows are only ever switched to visible here. A value that parses to 0 or below
		// leaves them as the layout declares them.
		if(NumberParser.parseDouble(payDetail.getBalanceDiscount())>0){
			balanceDiscountText.setText("-¥"+payDetail.getBalanceDiscount());
			balanceDiscountLayout.setVisibility(View.VISIBLE);
			balanceDiscountLine.setVisibility(View.VISIBLE);
		}
		
		if(NumberParser.parseDouble(payDetail.getCouponDiscount())>0){
			couponDiscountText.setText("-¥"+payDetail.getCouponDiscount());
			couponDiscountLayout.setVisibility(View.VISIBLE);
			couponDiscountLine.setVisibility(View.VISIBLE);
		}
		
		// "0.00".endsWith(x) is true when x is a suffix of "0.00". So "0.00", ".00", "00" and "0"
		// keep the row hidden, while "10.00" is not a suffix and is shown.
		if (!TextUtils.isEmpty(payDetail.getCashBack()) && (!"0.00".endsWith(payDetail.getCashBack())) && !"0".endsWith(payDetail.getCashBack())) {
			cashBackLayout.setVisibility(View.VISIBLE);
			cashBackDivider.setVisibility(View.VISIBLE);
			cashBackText.setText(payDetail.getCashBack() + "元");
		}
		// When none of the cash back, balance or coupon rows became visible, the description under
		// the paid amount and its divider are hidden too.
		if (cashBackLayout.getVisibility() != View.VISIBLE && balanceDiscountLayout.getVisibility() != View.VISIBLE && couponDiscountLayout.getVisibility() != View.VISIBLE) {		
			payMoneyDesText.setVisibility(View.GONE);
			payDivider.setVisibility(View.GONE);
		}
		
		// Uses the same suffix test as cash back. For example, "20000.00" shows the contract total
		// row, while "0" or "0.00" keeps it hidden.
		if (!TextUtils.isEmpty(payDetail.getTotalPrice()) && (!"0.00".endsWith(payDetail.getTotalPrice())) && !"0".endsWith(payDetail.getTotalPrice())) {
			totalMoneyLayout.setVisibility(View.VISIBLE);
			moneyDivider.setVisibility(View.VISIBLE);
			totalMoneyText.setText(payDetail.getTotalPrice() + "元");
		}
			
		if ("已申请退款".equals(payDetail.getTradeStatus())) {
			cashBackTxtText.setVisibility(View.GONE);
		} else {
			cashBackTxtText.setVisibility(View.GONE);
		}
			
	
		// Only "待付款" enables payment: the button gets the active color and the label "确认" that the
		// click handler tests for, and the cancel menu button appears. Every other status gets a
		// gray button that shows the status text and does nothing on click.
		if(payDetail!=null &&!TextUtils.isEmpty(payDetail.getTradeStatus()) && "待付款".equals(payDetail.getTradeStatus())){
			if ("待付款".equals(payDetail.getTradeStatus())) {
				toPayButton.setBackgroundResource(R.color.common_button);
				toPayButton.setText("确认");
				titleView.showRightButton(true);
			}
		}else{
				titleView.showRightButton(false);
				toPayButton.setBackgroundResource(R.color.dark_gray);
				toPayButton.setText(payDetail.getTradeStatus());
		}
		
	}
	

	/**
	 * Shows the title-bar popup menu as a dialog anchored top-left. x = screen width minus 110dp
	 * places it near the right edge, and y is a third of the title height. The dialog is kept in
	 * the dialog field so dismissDialog and onPause can close it.
	 */
	private void showPopupMenu() {

		View menuView = null;
		if (payDetail != null && !TextUtils.isEmpty(payDetail.getTradeStatus())) {
			// Passing 1 builds only the first entry, "取消订单"; passing 0 builds a menu with no
			// entries.
			menuView = createMenu(("待付款".equals(payDetail.getTradeStatus()))?1:0);// 待付款的可以取消设置
		} else {
			menuView = createMenu(0);
		}
		dialog = new Dialog(activity, R.style.popup_style_dialog);
		dialog.setContentView(menuView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.y = (int) (getResources().getDimension(
				R.dimen.title_view_height) / 3);
		wl.x = DensityUtil.getScreenWidth()
				- (int) DensityUtil.dip2pxFloat(getContext(), 110f);
		dialog.show();
	}

	/**
	 * Builds a vertical menu from the first menuNum entries of menuItems, each paired with the
	 * listener at the same position, so menuNum must not exceed 2.
	 */
	private View createMenu(int menuNum) {
		String[] menuItems = { "取消订单", "我的返利" };
		DebouncedClickListener[] listeners = {
				new DebouncedClickListener() {

					@Override
					public void onViewClick(View clickedView) {
						cancelOrder();
					}
				}, new DebouncedClickListener() {

					@Override
					public void onViewClick(View clickedView) {
						openCashBackPage();
					}
				}};

		LinearLayout menuLayout = new LinearLayout(activity);
		menuLayout.setBackgroundResource(R.drawable.img_menu_right);
		menuLayout.setGravity(Gravity.RIGHT);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < menuNum; i++) {
			View item = createMenuItem(menuItems[i], null);
			item.setOnClickListener(listeners[i]);
			menuLayout.addView(item);
		}
		return menuLayout;
	}
	
	
	/**
	 * Asks for confirmation, then cancels the order by the shared trade number. A reply code of
	 * "1" shows the server message, posts PAY_CANCEL to pay_status_change and closes the activity.
	 * The numbered failure toasts tell apart a request error (3), a non-"1" code (1) and an
	 * unexpected reply type (2).
	 */
	private void cancelOrder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("是否删除该订单？\n");
		AlertDialog dialog = builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new HomeApi().cancelPayOrder(new BusinessHandler(activity) {

					@Override
					public void onErrorReceived(ResultCode error) {
						showToast("取消失败3");
						// dismissDialog closes the popup menu held in the dialog field. The
						// confirmation AlertDialog is the local variable and closes through its
						// own button.
						dismissDialog();
					}

					@Override
					public void onDataReceived(Object data) {
						if (data instanceof ReplyHandler.ReplyStatus) {
							ReplyHandler.ReplyStatus status = (ReplyHandler.ReplyStatus) data;
							if ("1".equals(status.getCode())) {
								showToast(status.getMessage());
								// This fragment's own listener takes no action on PAY_CANCEL.
								ObserverHub.getInstance("pay_status_change").notifyObservers(PayStatus.PAY_CANCEL);
								finishActivity();
							} else {
								showToast("取消失败1");
							}
						} else {
							showToast("取消失败2");
						}
						dismissDialog();
					}
				}, OrderTabFragment.getSharedValue());
			}
		}).setNegativeButton("不，先放着", null).create();
		dialog.show();
		// AlertDialog.getButton returns the button only after show(), so the bold typeface has to
		// be set after that call.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

	}
	
	/**
	 * Assigns the static contentFragment before the jump, the same hand-off PayOrderHelper uses to
	 * open this fragment.
	 */
	private void openCashBackPage() {
		Analytics.onEvent(activity, "我的", "My_Reservation_ViewPayment_Detail_MyReturnCash", "我的预约单_查看支付单_支付明细_我的返利");
		FragmentContainerActivity.contentFragment = new OrderCashBackDetailFragment();
		jumpActivity(FragmentContainerActivity.class);
	}

	/**
	 * Fills payArgument from the loaded detail and the OrderTabFragment statics, then starts
	 * PayActivity with it and the pay methods as extras. Requires payDetail to be loaded and
	 * currentCategory to be non-null. Categories other than hotel, wedding and ceremony leave
	 * orderFrom empty.
	 */
	protected void goToPay(OrderPayMethodsModel data) {
		Analytics.onEvent(activity, "我的", "My_Reservation_ViewPayment_Detail_MyReturnCash", "我的预约单_查看支付单_支付明细_去付款");

		String orderFrom = "";
		if (OrderTabFragment.currentCategory.equals("hotel")) {
			orderFrom = OrderItemFormatter.format(AppConfig.getCurrentCity()
					.getShortName(), 25);
		} else if (OrderTabFragment.currentCategory.equals("wedding")) {
			orderFrom = OrderItemFormatter.format(AppConfig.getCurrentCity()
					.getShortName(), 26);
		} else if (OrderTabFragment.currentCategory.equals("ceremony")) {
			orderFrom = OrderItemFormatter.format(AppConfig.getCurrentCity().getShortName(), 27);
		}
		Intent intent = new Intent(activity, PayActivity.class);
		
		// Recovers the name from the displayed row by taking everything after the first ":" and
		// trimming; for example, "姓名:  abc" gives "abc".
		String name = userNameText.getText().toString().substring(userNameText.getText().toString().indexOf(":")+1).trim();
		payArgument.setProduct_name(payDetail.getBizName() + '-' + name);
		// Both amount fields use payMoney, while the contract amount takes totalPrice.
		payArgument.setOrderAmount(payDetail.getPayMoney());
		payArgument.setDisplay_money(payDetail.getPayMoney());
		payArgument.setOrder_id(OrderTabFragment.appointmentId);
		payArgument.setService_type(OrderTabFragment.currentCategory);
		payArgument.setCommon_id(bizId);
		payArgument.setCommon_name(payDetail.getBizName());
		payArgument.setCreator_name(name);
		payArgument.setSeller_id(bizId);
		payArgument.setOrderFrom(orderFrom);
		payArgument.setContract_amount(payDetail.getTotalPrice());
		intent.putExtra("pay_model", payArgument);
		intent.putExtra("pay_methods_model", data);
		jumpActivity(intent);
	}

	/**
	 * A left click closes the activity, right button 1 opens the popup menu, and right button 2
	 * does nothing.
	 */
	private DxlTitleView.OnTitleClickListener titleClickListener = new DxlTitleView.OnTitleClickListener() {

		@Override
		public void onRightClick2() {

		}

		@Override
		public boolean onLeftClick() {
			finishActivity();
			return false;
		}

		@Override
		public void onRightClick1() {
			showPopupMenu();
		}

	};

	private Dialog dialog;
	/**
	 * Builds one fixed-size menu entry, 86dp wide and 40dp tall, with centered 14sp black text on
	 * a transparent background.
	 */
	private View createMenuItem(String itemStr, int[][] spans) {
		TextView itemBtn = new TextView(activity);
		itemBtn.setLayoutParams(new LinearLayout.LayoutParams(
				(int) DensityUtil.dip2pxFloat(getContext(), 86f),
				DensityUtil.dip2px(activity,40f)));
		itemBtn.setTextColor(Color.rgb(0, 0, 0));
		itemBtn.setTextSize(14);
		itemBtn.setBackgroundColor(Color.TRANSPARENT);
		itemBtn.setGravity(Gravity.CENTER);
		itemBtn.setText(itemStr);
		return itemBtn;
	}

	/**
	 * Each row of spans is {start, end, style resource}, with end exclusive. Offsets must lie
	 * within text, or setSpan throws.
	 */
	protected SpannableString applySpans(String text, int[][] spans) {
		SpannableString ss = new SpannableString(text);
		for (int i = 0; i < spans.length; i++) {
			int[] span = spans[i];
			ss.setSpan(new TextAppearanceSpan(activity, span[2]), span[0],
					span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * When index is above 10, copies the first indexOf(":") + 4 characters of text, inserts the
	 * copy at index, and styles the inserted range [index, index + len) with text_12_ffffff. For
	 * example, index 12 keeps characters 0-11, adds the 7-character copy, then appends the rest
	 * from 12 on. For index 10 or less, including the 0 and -1 that findTruncateIndex can return,
	 * text comes back unstyled.
	 */
	protected SpannableString styleBizName(String text, int index, int len) {
		if (index > 10) {
			String beforeIndex = text.substring(0, index);
			String prefixAndRest = text.trim().substring(0, text.indexOf(":") + 4)
					+ text.substring(index);
			text = beforeIndex + prefixAndRest;
		}
		SpannableString ss = new SpannableString(text);
		if (index > 10) {
			ss.setSpan(new TextAppearanceSpan(activity, R.style.text_12_ffffff),
					index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return ss;
	}
	
	/**
	 * Adds character widths until the running sum reaches standardWidth, then returns the position
	 * before the character that reached it. For example, widths {10, 10, 10} with width 25 reach
	 * 30 at i = 2 and return 1. Returns 0 when the sum never reaches the width, and -1 when the
	 * first character alone does.
	 */
	private int findTruncateIndex(float[] charWidths, float standardWidth) {
		int index = 0;
		float sum = 0;
		for (int i = 0; i < charWidths.length; i++) {
			sum = sum + charWidths[i];
			if (sum >= standardWidth) {
				index = i - 1;
				break;
			}
		}
		return index;
	}

	/**
	 * Dismisses and clears the popup menu dialog. The null check makes repeated calls, such as
	 * from onPause and the cancel callbacks, do nothing after the first.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes an open popup menu when the fragment leaves the foreground.
		dismissDialog();
	}

	/**
	 * PAYING greys out the button, shows "交易中" and makes it unclickable, while PAY_UNABLE and
	 * CHANNEL_PAY close the activity. Null, non-PayStatus values and any other status are ignored.
	 */
	private DataObserver payStatusListener = new DataObserver() {

		@Override
		public void onChanged(Object changedData) {
			if (changedData == null || !(changedData instanceof PayStatus)) {
				return;
			}

			if (PayStatus.PAYING == changedData) {
				toPayButton.setBackgroundResource(R.color.dark_gray);
				toPayButton.setText("交易中");
				toPayButton.setClickable(false);
			} else if (PayStatus.PAY_UNABLE == changedData || PayStatus.CHANNEL_PAY == changedData) {
				finishActivity();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the addObserver call in createContentView.
		ObserverHub.getInstance("pay_status_change").removeObserver(payStatusListener);
		super.onDestroy();
	}


}
