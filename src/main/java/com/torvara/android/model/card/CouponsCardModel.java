/*
 * Holds code, message, image and name strings plus a coupon type declared in CouponsBoxFragment,
 * all null until set. Unlike CommCardModel, this class does not implement Serializable.
 */
package com.torvara.android.model.card;

import com.torvara.android.view.card.CouponsBoxFragment;

public class CouponsCardModel {

    private String code;

    private String msg;

    private String couponsImg;

    private String couponsName;

    private CouponsBoxFragment.CouponType couponsType;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public CouponsBoxFragment.CouponType getCouponsType() {
        return couponsType;
    }

    public void setCouponsType(CouponsBoxFragment.CouponType couponsType) {
        this.couponsType = couponsType;
    }

    public String getCouponsImg() {
        return couponsImg;
    }

    public void setCouponsImg(String couponsImg) {
        this.couponsImg = couponsImg;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes and couponsType prints through its own
        // toString; a null string shows as 'null', for example code='null'.
        return "CouponsCardModel{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", couponsImg='" + couponsImg + '\'' +
                ", couponsName='" + couponsName + '\'' +
                ", couponsType=" + couponsType +
                '}';
    }
}
