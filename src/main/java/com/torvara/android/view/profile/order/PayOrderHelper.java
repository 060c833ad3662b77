/*
 * Chooses which payment screen to open for an appointment. After login it asks checkIsFirst for
 * the order's status, then opens either PayDetailFragment or StartFirstPayFragment through
 * FragmentContainerActivity. Results go to the single PayCallback held by the shared instance. The
 * service type and trade number are left in OrderTabFragment's statics for the opened fragment to
 * read.
 */
package com.torvara.android.view.profile.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.profile.order.OrderStatusModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.RequestOptions;
import unnamed.ResultCode;

public class PayOrderHelper{
	
   /**
    * Starts as a no-op implementation, so the helper needs no null checks before setCallback.
    * setCallback replaces it for every later caller of the shared instance.
    */
   private PayCallback callback = new EmptyPayCallback();
    
    private static PayOrderHelper instance;
    
    /**
     * Lazily creates one shared instance, whose callback is shared by all callers.
     */
    public static PayOrderHelper getInstance(){
        if(instance == null){
            instance = new PayOrderHelper();
        }
        return instance;
    }
    
    public void setCallback(PayCallback callback){
        this.callback = callback;
    }
	

	/**
	 * Receives the results of checkOrderStatus: onFailure on a request error, onComplete on any
	 * reply, showToast with the server message or an empty string, and jumpTo with the activity
	 * class to start.
	 */
	public interface PayCallback{
		
		void onComplete();
		
		void onFailure();
		
		void showToast(String content);
		
		void jumpTo(Class clazz);
	}
    
   
    class EmptyPayCallback implements PayCallback{

		@Override
		public void onComplete() {
			
		}
		
		@Override
		public void onFailure() {
		}

		@Override
		public void showToast(String content) {
			
		}

		@Override
		public void jumpTo(Class clazz) {
			
		}
    }
	
	/**
	 * Description texts chosen by service type in checkOrderStatus: hotel gives 0, wedding and
	 * lvpai give 1, ceremony gives 2, and anything else gives 0.
	 */
	private String[] tips = { "返利额度与合同总金额有关，请慎重填写", "全额付款更享优惠",
			 "返利额度与支付金额有关，请慎重填写" };
	
	/**
	 * controller must be a BaseActivity, because it is cast for the login call. onResult proceeds
	 * whatever isLogin is.
	 */
	public void checkOrderStatus(PageController controller,AppointmentModel model,String couponType,String serviceType){
	  final PageController pageController = controller;
	  final AppointmentModel appointment = model;
	
	  LoginManager.login((BaseActivity)controller, new LoginStatusListener() {

		@Override
		public void onResult(boolean isLogin) {
			String desText = serviceType.equals("hotel")?tips[0]:(serviceType.equals("wedding")||serviceType.equals("lvpai"))?tips[1]:(serviceType.equals("ceremony")?tips[2]:tips[0]);
			// Set before the request, so PayDetailFragment's load and goToPay see this service
			// type.
			OrderTabFragment.currentCategory = serviceType;
			final String descText = desText;
			new HomeApi(new RequestOptions.Builder().build()).checkIsFirst(new BusinessHandler(pageController) {

				@Override
				public void onErrorReceived(ResultCode error) {
					callback.onFailure();
				}

				@Override
				public void onDataReceived(Object data) {
					// onComplete runs for every reply before the reply is checked, so the caller
					// learns that the request ended even when a toast follows.
					callback.onComplete();
					if (data instanceof OrderStatusModel) {
						OrderStatusModel statusModel = (OrderStatusModel) data;
						if (statusModel.getCode().equals("1")) {
							// Status "0" opens the detail screen and stores the trade number as
							// the shared value that PayDetailFragment loads and cancels by. Any
							// other status opens StartFirstPayFragment with the shared value
							// cleared.
							if ("0".equals(statusModel.getStatus())) {
								PayDetailFragment detailFragment = new PayDetailFragment();
								OrderTabFragment.setSharedValue(statusModel.getTrade_no());
								Bundle arg = new Bundle();
								if (appointment != null
										&& !TextUtils.isEmpty(appointment
												.getBizID())) {
									// biz_id is added only when non-empty; otherwise
									// PayDetailFragment's bizId becomes null.
									arg.putString("biz_id",appointment.getBizID());
								}
								detailFragment.setArguments(arg);
								FragmentContainerActivity.contentFragment = detailFragment;
								callback.jumpTo(FragmentContainerActivity.class);
							} else {//当前认购单待付款
								OrderTabFragment.setSharedValue("");
								StartFirstPayFragment payFragment = new StartFirstPayFragment();
								Bundle arg = new Bundle();
								arg.putSerializable("appointment_model", appointment);
								arg.putSerializable("contract_amount", statusModel.getContract_amount());
								arg.putString("biz_name","商家名:  "+ appointment.getBizName());
								arg.putString("biz_id", appointment.getBizID());
								if (!TextUtils.isEmpty(appointment.getAppointmentPrice())) {
									arg.putString("totalAmount", appointment.getAppointmentPrice());
								}
								arg.putString("des_txt", descText);
								arg.putString("service_type", serviceType);
								payFragment.setArguments(arg);
								FragmentContainerActivity.contentFragment = payFragment;
								callback.jumpTo(FragmentContainerActivity.class);
								// swipeEnabled is set only for status "1" and "2"; any other
								// status leaves its earlier value.
								if ("1".equals(statusModel.getStatus())) {
									OrderTabFragment.swipeEnabled = true;
								}else if("2".equals(statusModel.getStatus())){
									OrderTabFragment.swipeEnabled = false;
								}
							}
						} else {
							callback.showToast(statusModel.getMsg());
						}
					} else {
						callback.showToast("");
					}
				}

			}, model.getBizID(),couponType, serviceType);
		}

		@Override
		public void onFailure() {
			
		}
	}); 
	
	
			
}
}
