/*
 * Defines the single pay call that each order type implements, plus enums for pay type, pay status
 * and pay channel.
 */
package com.torvara.android.view.pay;

import com.torvara.android.model.profile.order.BasePayModel;

import java.io.Serializable;

/**
 * 支付策略模式
 */
public interface PayStrategy extends Serializable{
    /**
     * Implementations start the request and report the outcome back through the given activity.
     */
    void pay(PayActivity activity, BasePayModel payModel);

    //区分下订单里面的支付类型
    enum PayType implements Serializable{
        TRADITION,
        WEDDING_CAR,
        HONEYMOON
    }

    enum PayStatus {
        PAYING,
        PAY_UNABLE,
        PAY_CANCEL,
        CREATED_ORDER,
        CHANNEL_PAY;
    }

    /**
     * Each channel carries a string equal to its constant name, which getValue returns.
     */
    enum PayChannel {
        ALIPAY("ALIPAY"),
        WXPAY("WXPAY"),
        POS("POS"),
        UNIONPAY("UNIONPAY"),
        JIKELOAN("JIKELOAN");
        private String value;

        public String getValue() {
            return value;
        }

        private PayChannel(String value){
            this.value = value;
        }
    }

}
