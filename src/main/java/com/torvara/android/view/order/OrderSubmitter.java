/*
 * Declares the single call that sends a booking order: the form values as strings plus a channel
 * number, a callback for the result and the fragment to show on success.
 */
package com.torvara.android.view.order;

/**
 * 提交预约订单。BaseOrderActivity 发送请求，BaseOrderSuccessFragment 把调用转给所在的 activity。
 */
public interface OrderSubmitter {

    void submitOrder(String phoneNumber, String city, String userName, String hotelTime, String tableCount,
            String conferenceTime, String price, String tableNumber, String category, String tipMsg, int channelAnnotation,
            OrderSubmitCallback orderSubmitCallback, BaseSubmitSuccessFragment successFragment);
}
