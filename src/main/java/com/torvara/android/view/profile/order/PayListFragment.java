/*
 * Shows a pageable list of payment orders in one of two modes, chosen from the fragment arguments.
 * In appointment mode the list is scoped to one business, the status tabs are hidden, and the
 * title's right button can start a payment. In general mode five status tabs pick the server state
 * filter. Refresh, load-more, tab selection and payment-cancel events all call loadOrders, which
 * requests 15 rows at offset pageIndex*15; showOrders then either replaces or appends payModels
 * and sets the load-more footer state. Static fields on OrderTabFragment and
 * FragmentContainerActivity carry the selected pay order, category and next fragment to
 * PayDetailFragment.
 */
package com.torvara.android.view.profile.order;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.profile.order.OrderPayModel;
import com.torvara.android.model.profile.order.PayModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.pay.PayStrategy.PayStatus;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.viewflow.TitleIndicator;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.EventBus;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.ReplyHandler.ReplyStatus;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ViewUtils;

public class PayListFragment extends BaseFragment {
	private DxlTitleView titleView;
	private TitleIndicator statusTabs;
	private DxlLoadMoreListView orderList;
	private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
	private DxlLoadingLayout loadingLayout;
	/**
	 * Number of non-empty pages received so far; each request's offset is pageIndex*15, so with
	 * two pages loaded the next offset is 30. showOrders increments it, and refresh, tab change
	 * and the cancel event reset it to 0.
	 */
	private int pageIndex;
	private View headerView;
	private PayListAdapter adapter;
	private OrderPayModel orderPay;
	/**
	 * Comma-joined server state codes for the current tab. It stays empty in appointment mode, and
	 * showCancelDialog uses that emptiness to relabel a cancelled row instead of removing it.
	 */
	private String payStateFilter = "";
	/**
	 * Sent with every list request; it is empty in general mode, which makes createOrderHeader
	 * return a blank header.
	 */
	private String bizId = "";
	/**
	 * Copied once from OrderTabFragment.currentCategory in createContentView and reused for every
	 * later request, even after item clicks change the static value.
	 */
	private String category;
	/**
	 * Rows backing the adapter: replaced by the first page, extended by later pages, edited in
	 * place by the cancel dialog.
	 */
	private ArrayList<PayModel> payModels;
	/**
	 * Server's total row count, compared in showOrders with pageIndex*15 and payModels.size() to
	 * decide whether more pages exist.
	 */
	private int totalCount;
	/**
	 * Comes from the arguments in appointment mode and is a fresh AppointmentModel in general
	 * mode.
	 */
	private AppointmentModel appointment;
	/**
	 * False while a request started by refresh, load-more or a tab change is pending; both
	 * response callbacks set it back to true. The cancel-event reload does not check or set it.
	 */
	private boolean canRequest = true;

	@Override
	public Object getAnalyticsScreenName() {
		return "MyPayListFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_my_pay_list, null);
		titleView = (DxlTitleView) rootView.findViewById(R.id.title_view);
		statusTabs = (TitleIndicator) rootView.findViewById(R.id.title_layout);
		orderList = (DxlLoadMoreListView) rootView.findViewById(R.id.order_list);
		refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);

		refreshLayout.setOnRefreshListener(refreshListener);

		titleView.setOnTitleClickListener(titleClickListener);
		titleView.showRightButton(false);
		orderList.setOnLoadMoreListener(loadMoreListener);
		orderList.setDividerHeight(0);
		orderList.setSelector(R.color.main_bg);

		// Appointment mode is chosen only when the arguments carry a serialized AppointmentModel.
		if (getArguments() != null && getArguments().getSerializable("appointment_model")!=null) {
			appointment=  (AppointmentModel) getArguments().getSerializable("appointment_model");
			String bizName= appointment.getBizName();
			bizId= appointment.getBizID();
			// Names over 11 characters are cut to 11 plus "...", so a 15-character name becomes 14
			// characters.
			if(bizName.length()>11){
				bizName=new StringBuilder().append(bizName.substring(0, 11)).append("...").toString();
			}
			String title= bizName+"\n支付单";
			statusTabs.setVisibility(View.GONE);
			titleView.setTitleLines(2);
			// The first span covers the (possibly shortened) name, and the second covers the last
			// three characters, the suffix after the newline.
			titleView.setTitle(buildSpannable(title, new int[][] { { 0, bizName.length(), R.style.text_15_333333 },
					{ title.length() - 3, title.length(), R.style.text_10_999999 } }));
			
			// The right button, which starts payment through onRightClick1, is hidden only for one
			// appointment state combined with a wedding or lvpai entity type.
			if("定金已付".equals(appointment.getAppointmentState()) && (appointment.getEntityType().equals("wedding") || appointment.getEntityType().equals("lvpai"))){
				titleView.showRightButton(false);
			}else{
				titleView.showRightButton(true);
			}
					

		} else {
			
			// With no appointment argument this is the general list. The static filterOrderId is
			// cleared so the request is not scoped to one order, and the first tab's filter is
			// loaded.
			OrderTabFragment.filterOrderId="";
			appointment= new AppointmentModel();
			bizId="";
			// Matches tab 0's filter in tabSelectListener, so the initial load agrees with the
			// initially shown tab.
			payStateFilter = "WAIT_PAY";
			titleView.setTitle("我的支付单");
			statusTabs.setVisibility(View.VISIBLE);
			// Title order matches the tab ids 0 to 4 handled in tabSelectListener.
			String[] titles = new String[] { "待付款", "已支付", "交易成功", "已取消", "退款" };
			statusTabs.setmItemTxtSize(14);
			ArrayList<Integer> colorList = new ArrayList<Integer>();
			colorList.add(Color.rgb(255, 96, 142));
			colorList.add(Color.rgb(102, 102, 102));
			statusTabs.setmSelectTvColor(colorList);
			statusTabs.setItemTitleValue(activity, titles);
			statusTabs.setOnTopIndicatorListener(tabSelectListener);

		}
		// Registered on every content-view creation; onDestroy removes it.
		EventBus.getChannel("pay_status_change").addObserver(payStatusListener);
		category = OrderTabFragment.currentCategory;
		// Only this first load and tab switches show the full loading layout; the other reloads
		// rely on the swipe or footer indicators.
		loadOrders(true, payStateFilter);
		return rootView;
	}

	private DataObserver payStatusListener = new DataObserver() {
		@Override
		public void onChanged(Object message) {
			// Only a PAY_CANCEL status reloads, restarting from the first page.
			if (message != null && message instanceof PayStatus) {
				PayStatus payStatus = (PayStatus) message;
				if (payStatus == PayStatus.PAY_CANCEL) {
					pageIndex = 0;
					loadOrders(false, payStateFilter);
				}
			}
		}
	};

	private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Drops load-more triggers while another list request is pending.
			if (canRequest) {
				canRequest = false;
				loadOrders(false, payStateFilter);
			}
		}
	};

	DxlTitleView.OnTitleClickListener titleClickListener = new DxlTitleView.OnTitleClickListener() {

		@Override
		public boolean onLeftClick() {
			// Closes the hosting activity and returns false to the title view.
			finishActivity();
			return false;
		}

		@Override
		public void onRightClick2() {

		}

		@Override
		public void onRightClick1() {
			// The progress shown here is dismissed by the PayCallback's onFailure or onComplete.
			showLoadingMessage("");
			startPayment();
		}
	};
	

	//调用跳转的方法
	private void startPayment() {
		// The callback is set on the shared helper before checkOrderStatus so that the helper's
		// toasts, jumps and completion reach this fragment's activity.
		PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {
			@Override
			public void showToast(String str) {
				activity.showToast(str);
			}

			@Override
			public void onFailure() {
				activity.dismissProgress();
			}

			@Override
			public void jumpTo(Class cla) {
				activity.jumpActivity(cla);
			}

			@Override
			public void onComplete() {
				activity.dismissProgress();
			}
		});
		// Passes the static currentCategory, not the category field, so an earlier item click that
		// changed the static value affects this call.
		PayOrderHelper.getInstance().checkOrderStatus(activity,appointment,appointment.getOrderID() , OrderTabFragment.currentCategory);
	}


	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// pageIndex is reset even when the guard below skips the request because one is
			// already pending.
			pageIndex = 0;
			if (canRequest) {
				canRequest = false;
				loadOrders(false, payStateFilter);
			}
		}
	};

	private TitleIndicator.OnTabSelectedListener tabSelectListener = new TitleIndicator.OnTabSelectedListener() {

		@Override
		public void onTabSelected(int tabId) {
			if (canRequest) {
				canRequest = false;
				pageIndex = 0;
				// Tab highlight is updated before the request, inside the guard, so a tap during a
				// pending request changes neither the tab nor the filter.
				statusTabs.setTabsDisplay(activity, tabId);
				switch (tabId) {
				case 0:
					payStateFilter = "WAIT_PAY";
					break;
				case 1:
					// Several server states can share one tab, comma-joined into a single filter
					// string.
					payStateFilter = "TRADE_SUCCESS,PAY_FINISHED";
					break;
				case 2:
					payStateFilter = "TRADE_FINISHED";
					break;
				case 3:
					payStateFilter = "TRADE_CLOSED";
					break;
				case 4:
					payStateFilter = "REFUNDING,REFUND_SUCCESS,REFUND_FAIL";
					break;
				}
				loadOrders(true, payStateFilter);
			}

		}
	};

	private void loadOrders(boolean isNeedLoading, String state) {
		// filterOrderId is read at each call, so changes to the static field apply to the next
		// request.
		requestPayOrders(category, OrderTabFragment.filterOrderId, isNeedLoading, state);
	}

	private void requestPayOrders(String typeName, String orderId, boolean isNeedLoading, String state) {
		HomeApi homeApi;
		if (isNeedLoading) {
			// The loading layout is attached to the request only when isNeedLoading is true.
			homeApi = new HomeApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build());
		} else {
			homeApi = new HomeApi(new RequestOptions.Builder().build());
		}
		homeApi.getPaymentList(new BusinessHandler(activity) {

			@Override
			public void onDataReceived(Object obj) {
				// Both callbacks re-enable requests and stop the swipe indicator before handling
				// the result.
				canRequest = true;
				refreshLayout.setRefreshing(false);
				loadingLayout.cancleProgress();
				if (obj instanceof OrderPayModel) {
					orderPay = (OrderPayModel) obj;
					totalCount = NumberParser.toInt(orderPay.getTotal());
					showOrders();
				} else {
					// Any response that is not an OrderPayModel is shown as a load failure.
					loadingLayout.showErrorLoadFail();
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				canRequest = true;
				refreshLayout.setRefreshing(false);
				// pageIndex > 0 means a load-more failed: only the footer is reset and the rows
				// stay. pageIndex is unchanged, so a retry asks for the same offset.
				if (pageIndex > 0) {
					orderList.onLoadMoreComplete();
				} else {
					loadingLayout.showErrorLoadFail();
				}
			}
		}, typeName, orderId, pageIndex * 15 + "", state, bizId);
	}

	private void showOrders() {
		if (orderPay != null && orderPay.getPayModels() != null) {
			// A response with zero rows shows the no-data view, including on a later page.
			if (orderPay.getPayModels().size() > 0 || (orderPay == null &&payModels.size()>0)) {
				// Index 0 is the header view, so row positions are shifted by one against
				// payModels.
				orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position > 0) {
							Analytics.onEvent(activity, "我的", "My_Reservation_ViewPayment_Detail", "我的预约单_查看支付单_查看支付");
							// The detail screen receives the selected pay order and category
							// through OrderTabFragment statics, not through the bundle.
							OrderTabFragment.setSharedValue(payModels.get(position-1).getPayOrder());
							OrderTabFragment.currentCategory = TextUtils.isEmpty(payModels.get(position - 1).getService_type()) ? "" : payModels.get(position - 1).getService_type();
							PayDetailFragment contentFragment = new PayDetailFragment();
							Bundle bundle = new Bundle();
							if (appointment != null&&!TextUtils.isEmpty(appointment.getBizID())) {
								bundle.putString("biz_id", appointment.getBizID());
							}
							contentFragment.setArguments(bundle);
							// FragmentContainerActivity hosts whatever fragment is placed in this
							// static field before the jump.
							FragmentContainerActivity.contentFragment = contentFragment;
							jumpActivity(FragmentContainerActivity.class);

						}
					}
				});
				// The header is rebuilt from the newest response each time, so the previous one is
				// removed first to avoid stacking headers.
				if (headerView != null) {
					orderList.removeHeaderView(headerView);
				}
				headerView = createOrderHeader();
				orderList.addHeaderView(headerView);
				// Incremented before the branch: the first page makes it 1 and takes the replace
				// path, and later pages append to the existing adapter.
				pageIndex += 1;
				if (pageIndex > 1&& adapter!=null) {
					payModels.addAll(orderPay.getPayModels());
					adapter.notifyDataSetChanged();
				} else {
					payModels = orderPay.getPayModels();
					adapter = new PayListAdapter();
					orderList.setAdapter(adapter);
				}
				// With totalCount 40: after page 2, 30 < 40 and 30 rows < 40, so load-more stays
				// enabled; after page 3, 45 is not below 40, so the list is marked all loaded.
				if (!(pageIndex * 15 < totalCount && payModels.size() < totalCount)) {
					orderList.onAllLoaded();
				} else {
					orderList.setIsAllLoaded(false);
					orderList.onLoadMoreComplete();
				}
			} else {
				loadingLayout.showNoDataView6("目前还没有支付单");
			}

		} else {
			loadingLayout.showErrorLoadFail();
		}
	}

	private View createOrderHeader() {
		LinearLayout headerView = new LinearLayout(activity);
		headerView.setPadding(0, DensityUtil.dip2px(activity, 6), 0, 0);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setBackgroundResource(R.drawable.order_pay_head_bg);
		// The same params object is reused for all three text rows so they share the margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dip2px(activity, 11);
		params.leftMargin = DensityUtil.dip2px(activity, 27);

		String data = "订单编号：" + orderPay.getOrderNumber();
		View headerText = createTextView(data, new int[][] { { 0, data.length(), R.style.text_12_640d26 } });
		headerView.addView(headerText, params);

		data = "姓名：" + orderPay.getOrderName();
		headerText = createTextView(data, new int[][] { { 0, data.length(), R.style.text_12_640d26 } });
		headerView.addView(headerText, params);

		data = "城市：" + orderPay.getOrderCity();
		headerText = createTextView(data, new int[][] { { 0, data.length(), R.style.text_12_640d26 } });
		headerView.addView(headerText, params);

		// The contract total row is added for hotel entities or the hotel category; its first span
		// covers the five-character label and the second the amount.
		if(appointment.getEntityType().contains("hotel")||OrderTabFragment.currentCategory.equals("hotel")){
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.topMargin = DensityUtil.dip2px(activity, 17);
			View headerLine = ViewUtils.createDivider(activity);
			headerView.addView(headerLine, params);

			LinearLayout headerView2 = new LinearLayout(activity);
			headerView2.setBackgroundColor(Color.rgb(255, 255, 255));
			headerView2.setPadding(DensityUtil.dip2px(activity, 27), DensityUtil.dip2px(activity, 17), 0, DensityUtil.dip2px(activity, 17));
			data = "合同总额:   " + orderPay.getTotalMoney() + "元";
			headerText = createTextView(data, new int[][] { { 0, 5, R.style.text_16_333333 }, { 5, data.length(), R.style.text_16_ff608e } });
			headerView2.addView(headerText);
			headerView.addView(headerView2);
		}

		// If the category, order number or bizId is empty, the built header is discarded for an
		// empty layout. Since general mode sets bizId to "", its header is always blank.
		if (TextUtils.isEmpty(OrderTabFragment.currentCategory) || TextUtils.isEmpty(orderPay.getOrderNumber())|| TextUtils.isEmpty(bizId)) {
			return new LinearLayout(activity);
		} else {
			return headerView;
		}
	}

	/**
	 * Reads the outer payModels field directly, so any change to that list needs
	 * notifyDataSetChanged or a new adapter.
	 */
	class PayListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return payModels != null ? payModels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the PayModel.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PayModel payModel = payModels.get(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_pay_detail, null);
				holder = new ViewHolder();
				holder.payMoney = (TextView) convertView.findViewById(R.id.pay_money);
				holder.payState = (TextView) convertView.findViewById(R.id.pay_state);
				holder.payDetail = (TextView) convertView.findViewById(R.id.pay_detail);
				holder.cancelOrder = (TextView) convertView.findViewById(R.id.cancel_order);
				holder.dividerLine = convertView.findViewById(R.id.divider_line2);
				holder.bizImg = (ImageView) convertView.findViewById(R.id.biz_img);
				holder.bizName = (TextView) convertView.findViewById(R.id.biz_name);
				holder.useBack = (TextView) convertView.findViewById(R.id.use_back);
				// The layout's default text is stored in the tag at inflation so recycled rows can
				// restore it when cash_flag is "1".
				holder.useBack.setTag(holder.useBack.getText());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.payMoney.setText(buildSpannable("实际支付：￥" + payModel.getPayMoney(), new int[][] { { 0, 5, R.style.text_12_666666 } }));
			// State labels are rewritten on the model itself, so the mapping persists and the
			// "待付款" check below sees the mapped label.
			if ("交易关闭".equals(payModel.getPayState())) {
				payModel.setPayState("已取消");
			}
			if ("付款成功".equals(payModel.getPayState())) {
				payModel.setPayState("交易中");
			}
			if ("交易结束".equals(payModel.getPayState())) {
				payModel.setPayState("交易成功");
			}

			holder.payState.setText(payModel.getPayState());
			holder.bizName.setText(payModel.getBizName());
			// A cash_flag of "1" shows the default text, any other non-empty value shows the flag
			// text itself, and an empty flag hides the view.
			if (!TextUtils.isEmpty(payModel.getCash_flag()) && "1".equals(payModel.getCash_flag())) {
				holder.useBack.setVisibility(View.VISIBLE);
				holder.useBack.setText((CharSequence) holder.useBack.getTag());
			} else if (!TextUtils.isEmpty(payModel.getCash_flag())) {
				holder.useBack.setVisibility(View.VISIBLE);
				holder.useBack.setText(payModel.getCash_flag());
			} else {
				holder.useBack.setVisibility(View.GONE);
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_l)
					.showImageForEmptyUri(R.drawable.image_load_l).showImageOnFail(R.drawable.image_load_l)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(payModel.getBizImg(), holder.bizImg, options);

			// Pay and cancel actions appear only for rows awaiting payment; other rows hide the
			// buttons and divider.
			if ("待付款".equals(payModel.getPayState())) {
				holder.payDetail.setVisibility(View.VISIBLE);
				holder.cancelOrder.setVisibility(View.VISIBLE);
				holder.dividerLine.setVisibility(View.VISIBLE);
				holder.payDetail.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onViewClick(View v) {
						Analytics.onEvent(activity, "我的", "My_Reservation_ViewPayment_Detail", "我的预约单_查看支付单_去支付");
						if (!TextUtils.isEmpty(payModel.getService_type())) {
							OrderTabFragment.currentCategory = payModel.getService_type();
						} else {
							OrderTabFragment.currentCategory = "";
						}
						OrderTabFragment.setSharedValue(payModel.getPayOrder());
						PayDetailFragment contentFragment = new PayDetailFragment();
						Bundle bundle = new Bundle();
						if (appointment != null&&!TextUtils.isEmpty(appointment.getBizID())) {
							bundle.putString("biz_id", appointment.getBizID());
						}
						contentFragment.setArguments(bundle);
						FragmentContainerActivity.contentFragment = contentFragment;
						PayListFragment.this.jumpActivity(FragmentContainerActivity.class);
					}

				});

				holder.cancelOrder.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onViewClick(View v) {
						Analytics.onEvent(activity, "我的", "My_Reservation_ViewPayment_Detail", "我的预约单_查看支付单_取消订单");
						OrderTabFragment.setSharedValue(payModel.getPayOrder());
						// Uses the adapter position, which already matches the payModels index
						// because the adapter does not count the header.
						showCancelDialog(position);
					}
				});
			} else {
				holder.payDetail.setVisibility(View.GONE);
				holder.cancelOrder.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	private void showCancelDialog(final int listPos) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

		alertDialog.setMessage("是否取消该订单？");
		alertDialog.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingMessage("");
				// The order to cancel comes from OrderTabFragment's shared value, set by the
				// cancel click just before this dialog.
				new HomeApi().cancelPayOrder(new BusinessHandler(activity) {
					@Override
					public void onDataReceived(Object obj) {
						PayListFragment.this.dismissProgress();
						if (obj instanceof ReplyStatus) {
							ReplyStatus replyStatus = (ReplyStatus) obj;
							// On code "1", appointment mode (empty filter) relabels the row, while
							// filtered tabs remove it. Neither path changes totalCount.
							if ("1".equals(replyStatus.getCode())) {
								if (TextUtils.isEmpty(payStateFilter)) {
									payModels.get(listPos).setPayState("已取消");
								} else {
									payModels.remove(listPos);
								}
								adapter.notifyDataSetChanged();
								PayListFragment.this.showToast(replyStatus.getMessage());
							} else {
								PayListFragment.this.showToast(replyStatus.getMessage());
							}
						}
					}

					@Override
					public void onErrorReceived(ResultCode resultCode) {
						PayListFragment.this.dismissProgress();
					}
				}, OrderTabFragment.getSharedValue());
			}
		});

		alertDialog.setNegativeButton("不，先放着", null);
		AlertDialog dialog = alertDialog.create();

		// getButton is called after show() because AlertDialog creates its buttons only when it is
		// shown.
		dialog.show();
		Button cancelButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}

	static class ViewHolder {
		TextView payMoney;
		TextView payState;
		TextView payDetail;
		TextView cancelOrder;
		TextView useBack;
		TextView bizName;
		ImageView bizImg;
		View dividerLine;
	}

	private View createTextView(String text, int[][] textAppearanceIds) {
		TextView textView = new TextView(activity);
		textView.setText(buildSpannable(text, textAppearanceIds));
		return textView;
	}

	// each entry: { start, end, text appearance style }
	private SpannableString buildSpannable(String text, int[][] textAppearanceIds) {
		// Each span uses end-exclusive indices into text; indices past the text length make
		// setSpan throw.
		SpannableString ss = new SpannableString(text);
		for (int i = 0; i < textAppearanceIds.length; i++) {
			TextAppearanceSpan span = new TextAppearanceSpan(activity, textAppearanceIds[i][2]);
			ss.setSpan(span, textAppearanceIds[i][0], textAppearanceIds[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in createContentView so the channel stops calling this
		// fragment after it is destroyed.
		EventBus.getChannel("pay_status_change").removeObserver(payStatusListener);
		super.onDestroy();
	}
}
