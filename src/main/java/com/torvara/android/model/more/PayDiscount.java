/*
 * Holds a payment discount's amount and percent as strings. The setters turn null or empty input
 * into "0", but both fields stay null until a setter runs.
 */
package com.torvara.android.model.more;

import android.text.TextUtils;

import unnamed.BaseModel;

public class PayDiscount extends BaseModel {
    private String amount;
    private String discountPercent;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
    	this.amount = (TextUtils.isEmpty(amount)) ? "0" : amount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = (TextUtils.isEmpty(discountPercent)) ? "0" : discountPercent;
    }
}
