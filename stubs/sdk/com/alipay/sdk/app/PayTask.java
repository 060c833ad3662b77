package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app). Billing: no payment is ever made. pay()
 * answers at once as Alipay does when the user cancels:
 * "resultStatus={6001};memo={用户中途取消};result={}" (the fields AliPayResult reads:
 * resultStatus, memo, result, each as key={value}, joined by ';'). Only a test may set
 * paidForTest, which makes it answer "resultStatus={9000};memo={};result={<orderInfo>}".
 */
public class PayTask {

    /** Test switch: answer paid. Only test code sets it. */
    public static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
