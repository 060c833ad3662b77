/*
 * Shows a hotel's gift-package offers and lets the user claim them. initView reads the hotel
 * detail from the model registry, registers a finish observer and starts the coupon request. When
 * a HotelCouponModel arrives, its beans are stored, the claim button is wired and the list adapter
 * is attached, so the adapter never runs before couponBeans is set. Each row is rebuilt in
 * createCouponView and switches between its first two lines and all of them through the bean's
 * bAll flag and notifyDataSetChanged. A claim goes through login, submitOrder and orderCallback,
 * which may also claim a coupon and then opens the success page.
 */
package com.torvara.android.view.hotel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.HotelCouponBean;
import com.torvara.android.model.hotel.HotelCouponModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.HotelSubmitSuccessFragment;
import com.torvara.android.view.order.OrderSubmitCallback;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.ViewUtils;

/**
 * @title 领取礼包
 */
public class HotelCouponActivity extends BaseOrderActivity{
	private DxlLoadingLayout loadingLayout;
	private ListView couponListView;
	/**
	 * Null until a HotelCouponModel response arrives; the adapter reads this list directly, so the
	 * adapter is attached only after it is set.
	 */
	private ArrayList<HotelCouponBean> couponBeans;
	private HotelCouponModel couponModel;
	/**
	 * Set to 5dp in initView, but every addContentLine call overwrites it with 3dp, so the rows
	 * use 3dp.
	 */
	private int  spacing;
	private CouponAdapter couponAdapter;
	/**
	 * Read from the model registry under key 22 in initView; the requests, analytics events and
	 * orders here all dereference it, so that entry must exist before this screen opens.
	 */
	private HotelDetail hotelInfo ;
	/**
	 * 17dp left inset shared by titles and content lines; the title also uses it for its top and
	 * bottom padding.
	 */
	private int basePadding ;
	/**
	 * 15dp gap below the last content line of a row and above the row's bottom divider.
	 */
	private int verticalPadding;
	/**
	 * Simple class name, passed as the first argument to submitOrder.
	 */
	private String className  =HotelCouponActivity.class.getSimpleName();
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_coupon_layout);
		
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		couponListView = (ListView) findViewById(R.id.hotel_coupon_list);
		hotelInfo = (HotelDetail) ModelRegistry.getByKey("22");
		basePadding = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 17);
		verticalPadding = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 15);
		spacing = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 5);
		//注册监听器，收到通知时关闭页面
		ObserverHub.getInstance("activity_exorder").addObserver(finishCallback);
		// Starts the coupon request; the rest of the screen is wired only in its success callback.
		showSubmitFailure();
	}
	
	
	
	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_Hotel_Gift);
	}
	/**
	 * 请求礼包数据
	 */
	private void showSubmitFailure() {
		// The loading layout is handed to the request so the request drives its progress and error
		// states. The request is keyed by the hotel's id and the current city's short name.
		new HotelRequest(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build())
		.loadEvents(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object obj) {
				// Any other response type is ignored, which leaves the list empty and the claim
				// button without a listener.
				if (obj instanceof HotelCouponModel){
					couponModel = (HotelCouponModel) obj;
					couponBeans = couponModel.getCouponBeans();
					// This call also attaches the list through setupList, so the list appears only
					// once couponBeans holds the response's beans.
					setupOrderButton();
				}
				
			}

			@Override
			public void onErrorReceived(ResultCode status) {

			}
			
		}, hotelInfo.getHotelId(), AppConfig.getCurrentCity().getShortName());
	}
	
	private void setupOrderButton() {
		findViewById(R.id.create_order).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login runs first. The callback does not read the loggedIn flag, so any result it
				// reports goes on to log the event and submit the order.
				LoginManager.login(HotelCouponActivity.this, 
						new LoginStatusListener() {
							
							@Override
							public void onResult(boolean loggedIn) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("itemId", hotelInfo.getHotelId());
								Analytics.onEventWithParams(HotelCouponActivity.this, "酒店详情", 
										"HotelDetail_Gift", "酒店详情_礼包", map);
								
								//实例化成功页Fragment
								BaseSubmitSuccessFragment successFragment = new HotelSubmitSuccessFragment();
								//传参
								Bundle bundle = new Bundle();
								// orderCallback builds a success fragment with these same keys
								// again before it opens FragmentContainerActivity.
								bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
								bundle.putString("successTitle", "领好啦");
								bundle.putString("successDes", "礼包领取事宜请留意专业婚礼顾问的来电回复：" + NumberParser.getConsultPhone());
								bundle.putInt("enter_place", 12);
								successFragment.setArguments(bundle);
								
								// A non-empty hotelInfo string selects order type 11; otherwise 5
								// is used. orderCallback picks its coupon order type by the same
								// test.
								if (!TextUtils.isEmpty(hotelInfo.toString())){
									submitOrder(className, hotelInfo.getName(), hotelInfo.getHotelId(), "", "",
											11, orderCallback, successFragment);
									}else {
									submitOrder(className, hotelInfo.getName(), hotelInfo.getHotelId(), "", "",
											5, orderCallback, successFragment);
								 }
							}
							
							@Override
							public void onFailure() {
								
							}
						});
			}
		});
		// Runs on each coupon response, so every response attaches a new adapter.
		setupList();
	}
	
	/**
	 * 设置列表内容
	 */
	private void setupList() {
		// Rows are separated by their own bottom padding and divider rather than by the list
		// divider.
		couponListView.setDividerHeight(0);
		couponAdapter = new CouponAdapter();
		couponListView.setAdapter(couponAdapter);
	}

	/**
	 * 返回一个view对象，用于显示一个列表项中的优惠券内容
	 * @param couponBean 优惠券对象
	 * @param position 优惠券所在的位置
	 */
	private View createCouponView(final HotelCouponBean couponBean, final int position, boolean isNeedScroll) {
		//整个布局容器
		LinearLayout brandLayout = new LinearLayout(this);
		// The white title and content blocks sit on this main_bg layout, and its 15dp bottom
		// padding shows as the gap between rows.
		brandLayout.setBackgroundColor(getResources().getColor(R.color.main_bg));
		brandLayout.setPadding(0, 0, 0, DensityUtil.dpToPx(this, 15));
		brandLayout.setOrientation(LinearLayout.VERTICAL);
		//优惠券的标题
		TextView titleTextView = new TextView(this);
		titleTextView.setPadding(basePadding, basePadding, 0, basePadding);
		titleTextView.setBackgroundColor(getResources().getColor(R.color.white));
		titleTextView.setTextSize(17);
		titleTextView.setTextColor(Color.rgb(0xfd, 0x61, 0x8c));
		titleTextView.setText(couponBean.getTitle());

		Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_arrival_gift);//标题左侧图标
		drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
		titleTextView.setCompoundDrawablePadding(8);
		titleTextView.setCompoundDrawables(drawableLeft, null, null, null);
		brandLayout.addView(titleTextView);//添加标题数据到优惠券
		
		ArrayList<String> content = couponBean.getContents();//获取优惠券内容
		int allSize = content.size() > 2?2:content.size();	//收起时最多显示2条
		int size =  couponBean.isbAll()?allSize:content.size();//isbAll为true时只显示前allSize条
		// Worked example: with five lines and bAll true, size is 2, so rows 0 and 1 are added and
		// the 更多 footer follows row 1. With bAll false, size is 5 and the 收起 footer follows row 4.
		// With two lines or fewer, no footer is added.
		for (int i = 0; i < size; i++) {
			if (content.size() < allSize && i >= content.size()) {//超出内容长度时终止循环
				break;
			}
			//添加一条内容
			addContentLine(brandLayout, content.get(i), size - 1 == i);
			
			if(size - 1 == i && content.size() > allSize){//最后一条且内容超过allSize条时添加展开/收起按钮
				if (i == allSize-1 ) {//当前为收起状态，显示“更多”
					
						brandLayout.addView(ViewUtils.createPaddedDivider(this));
						LinearLayout moreData = new LinearLayout(this);
						moreData.setOrientation(LinearLayout.HORIZONTAL);
						moreData.setGravity(Gravity.CENTER_HORIZONTAL);
						moreData.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						moreData.setBackgroundResource(R.color.white);
						TextView more = new TextView(this);
						more.setTag(more.getId(), position);
						Drawable drawableDown = getResources().getDrawable(R.drawable.new_jiantou_down);//下箭头图标
						drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
						more.setCompoundDrawablePadding(8);
						more.setCompoundDrawables(null, null, drawableDown, null);
						more.setGravity(Gravity.CENTER);
						more.setText("更多");
						more.setTextSize(15);
						more.setTextColor(Color.rgb(0x66, 0x66, 0x66));
						more.setHeight(DensityUtil.dpToPx(getResources().getDisplayMetrics(), 39));
						// The listener sits on the whole row, so tapping anywhere in it expands
						// the row. Setting bAll false makes the next getView show every line.
						brandLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								couponBean.setbAll(false);
								//刷新列表
								couponAdapter.notifyDataSetChanged();
								
							}
						});
						moreData.addView(more);
						brandLayout.addView(moreData);
				} else {//当前为展开状态，显示“收起”
					brandLayout.addView(ViewUtils.createPaddedDivider(this));
					LinearLayout moreData = new LinearLayout(this);
					moreData.setOrientation(LinearLayout.HORIZONTAL);
					moreData.setGravity(Gravity.CENTER_HORIZONTAL);
					moreData.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					moreData.setBackgroundResource(R.color.white);
					TextView more = new TextView(this);
					more.setTag(more.getId(), position);
					Drawable drawableDownUp = getResources().getDrawable(R.drawable.new_jiantou_up);//上箭头图标
					drawableDownUp.setBounds(0, 0, drawableDownUp.getMinimumWidth(), drawableDownUp.getMinimumHeight());
					more.setCompoundDrawablePadding(8);
					more.setCompoundDrawables(null, null, drawableDownUp, null);
					more.setGravity(Gravity.CENTER);
					more.setTextSize(15);
					more.setTextColor(Color.rgb(0x66, 0x66, 0x66));
					more.setHeight(DensityUtil.dpToPx(getResources().getDisplayMetrics(), 39));
					more.setText("收起");
					// Tapping the row sets bAll true, so the next redraw shows only the first
					// allSize lines.
					brandLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							couponBean.setbAll(true);
							//刷新列表
							couponAdapter.notifyDataSetChanged();
						}
					});
					moreData.addView(more);
					brandLayout.addView(moreData);
				}
			}
		}
		// Added after the footer, so the divider always closes the row whether or not a toggle is
		// shown.
		View brandView = ViewUtils.createDivider(this);//底部分割线
		brandView.setPadding(0, verticalPadding, 0, 0);
		brandLayout.addView(brandView);
		return brandLayout;
	}
	/**
	 * 添加优惠券内容
	 * @param view 容器
	 * @param content 内容信息
	 * @param isFinish 是否为最后一项
	 */
	private void addContentLine(LinearLayout view, String content, boolean isFinish) {
		// Each line is wrapped in its own white LinearLayout, whose bottom padding adds spacing
		// below the text's own padding.
		TextView t = new TextView(this);
		//字体行间距
		spacing = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 3);
		t.setLineSpacing(0, (float) 1.3);
		t.setPadding(basePadding, spacing, 0, isFinish ? verticalPadding : spacing );//最后一项底部留出较大间距
		t.setTextColor(Color.rgb(0x66, 0x66, 0x66));//字体颜色
		t.setTextSize(15);//字体大小
		LinearLayout couponContent = new LinearLayout(this);
		couponContent.setPadding(0, 0, 0, spacing);
		couponContent.setOrientation(LinearLayout.VERTICAL);
		t.setText(content);
		couponContent.addView(t);
		couponContent.setBackgroundColor(getResources().getColor(R.color.white));
		view.addView(couponContent);
	}
	
	/**
	 * Any notification on the activity_exorder hub finishes this screen; the data passed in is
	 * ignored.
	 */
	DataObserver finishCallback = new DataObserver() {
		
		@Override
		public void onNotify(Object data) {
			finishActivity();
		}
	};
	//移除监听
	@Override
	protected void onDestroy() {
		// Removes the same finishCallback instance that initView added, so the hub no longer holds
		// this activity.
		ObserverHub.getInstance("activity_exorder").removeObserver(finishCallback);
		super.onDestroy();
	};
	private class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions are not mapped to items or ids; getView reads couponBeans by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			// No recycled view is used. Each call builds a new row from the bean's current bAll
			// state, which is how the expand and collapse taps take effect.
			return createCouponView(couponBeans.get(position), position, true);
		}	
	}
	//下单回调
	OrderSubmitCallback orderCallback = new OrderSubmitCallback() {

		@Override
		public void onSuccess(Object obj) {
			// An exception anywhere in this try is only printed. The finally block still opens the
			// success page for every call to onSuccess.
			try {
				final OrderModel orderModel = (OrderModel)obj;
				// The coupon claim runs only when the hotel's has-coupon flag and the order
				// response code are both the string 1.
				if ("1".equals(hotelInfo.getHasCoupon())) 
				{
					if  ("1".equals(orderModel.getCode()))
					{
						int orderType = 5;
						if (!TextUtils.isEmpty(hotelInfo.toString())) 
						{
							orderType = 11;
						}
				
						Analytics.onEvent(HotelCouponActivity.this, "卡券", "HotelDetail_Ticket_But", "领取");
						//领取优惠券请求
						HotelRequest request = new HotelRequest(
								new RequestOptions.Builder().withStartListener(new LoadingDialogController(HotelCouponActivity.this)).build());
						// Stores the encrypted account in the inherited orderToken before the
						// coupon request is sent.
						orderToken=LoginManager.getEncryptedAccount();
						
						request.loadCoupon(new BusinessHandler(HotelCouponActivity.this) {
							
							@Override
							public void onErrorReceived(ResultCode status) {
								
								}
							
							@Override
							public void onDataReceived(Object obj)
							{
								try
								{
									// The response is read as a JSON string. A parse failure or a
									// non-"1" code leaves the coupon count unchanged.
									JSONObject json = new JSONObject((String)obj);
									String code = json.optString("code");
									if("1".equals(code))
									{
										UserSessionState userSessionState = (UserSessionState)ModelRegistry.getByKey("51");
										// The count is kept as a string. A stored 3 parses to 3,
										// then 3 + 1 gives 4, and only after that is the empty
										// string appended, giving "4".
										userSessionState.setCouponCount(NumberParser.parseInt(userSessionState.getCouponCount()) + 1+"");
									}
								}catch(Exception e){}
								}
							
						}, "order", hotelInfo.getCouponId(), orderType);
						
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				BaseSubmitSuccessFragment successFragment = new HotelSubmitSuccessFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
			bundle.putString("successTitle", "领好啦");
			bundle.putString("successDes", "礼包领取事宜请留意专业婚礼顾问的来电回复：\n"+NumberParser.getConsultPhone());
			bundle.putInt("enter_place", 12);
			successFragment.setArguments(bundle);
			// The fragment reaches FragmentContainerActivity through that class's static
			// contentFragment field, which is set before jumpActivity is called.
			FragmentContainerActivity.contentFragment = successFragment;
			jumpActivity(FragmentContainerActivity.class);
			}
		}

		@Override
		public void onFailure(Object errorData) {
			
		}
		
	};

}
