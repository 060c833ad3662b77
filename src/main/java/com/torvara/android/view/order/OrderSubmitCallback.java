/*
 * Callback pair that replaces the default success page when passed to submitOrder.
 */
package com.torvara.android.view.order;

/**
 * 单独的订单提交回调，用于个性化处理提交成功后的处理
 * 
 */
public interface OrderSubmitCallback {
    public void onSuccess(Object obj);
    
    public void onFailure(Object obj);
}
