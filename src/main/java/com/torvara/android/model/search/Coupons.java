/*
 * Groups three CouponsDetail entries, gift, discounts and pay, each null until set. Three search
 * extra classes in this package hold one of these, and each getter hands back the same object that
 * was stored.
 */
package com.torvara.android.model.search;

public class Coupons {

    private CouponsDetail gift;
    private CouponsDetail discounts;
    private CouponsDetail pay;

    public CouponsDetail getGift() {
        return gift;
    }

    public void setGift(CouponsDetail gift) {
        this.gift = gift;
    }

    public CouponsDetail getDiscounts() {
        return discounts;
    }

    public void setDiscounts(CouponsDetail discounts) {
        this.discounts = discounts;
    }

    public CouponsDetail getPay() {
        return pay;
    }

    public void setPay(CouponsDetail pay) {
        this.pay = pay;
    }
}
