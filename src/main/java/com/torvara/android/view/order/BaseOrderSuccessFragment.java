/*
 * Fragment base that submits orders through its host activity, which onCreate casts to
 * OrderSubmitter. Every submitOrder overload fills defaults and ends in the full form, which
 * forwards all arguments unchanged. The host must implement OrderSubmitter, or the cast in
 * onCreate throws ClassCastException.
 */
package com.torvara.android.view.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.BaseFragment;

/**
 * 订单提交交给所在的Activity处理
 * 
 */
public abstract class BaseOrderSuccessFragment extends BaseFragment implements OrderSubmitter {
    private OrderSubmitter orderSubmitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once in onCreate. Submit calls that find it null are dropped by the check in the
        // full overload.
        orderSubmitter = (OrderSubmitter) getActivity();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view of its own; subclasses supply the layout.
        return null;
    }

    public void submitOrder(String phoneNumber, String city, String userName, String extra, String category,
        int channelAnnotation, OrderSubmitCallback orderSubmitCallback, BaseSubmitSuccessFragment successFragment) {
        // The extra text goes in the price slot, and the call passes through the twelve-argument
        // overload, which adds the default loading text.
        submitOrder(phoneNumber, city, userName, "", "", "", extra, "", category, channelAnnotation,
                orderSubmitCallback, successFragment);
    }

    public void submitOrder(String phoneNumber, String city, String userName, String hotelTime, String tableCount,
        String conferenceTime, String price, String tableNumber, String category, int channelAnnotation,
        OrderSubmitCallback orderSubmitCallback, BaseSubmitSuccessFragment successFragment) {
        submitOrder(phoneNumber, city, userName, "", "", "", price, "", category, "正在提交，请稍后...",
                channelAnnotation, orderSubmitCallback, successFragment);
    }

    @Override
    public void submitOrder(String phoneNumber, String city, String userName, String hotelTime, String tableCount,
        String conferenceTime, String price, String tableNumber, String category, String tipMsg, int channelAnnotation,
        OrderSubmitCallback orderSubmitCallback, BaseSubmitSuccessFragment successFragment) {
        if (orderSubmitter != null) {
            orderSubmitter.submitOrder(phoneNumber, city, userName, hotelTime, tableCount, conferenceTime, price,
                    tableNumber, category, tipMsg, channelAnnotation, orderSubmitCallback, successFragment);
        }
    }
}
