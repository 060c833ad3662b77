/*
 * Carries a single code string, with a static nested Data type that holds a coupon code and its
 * password.
 */
package com.torvara.android.model.pay;

import unnamed.BaseModel;

public class CouponMsgModel extends BaseModel {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Static, so a Data is created on its own; the outer class keeps no field of this type.
     */
    public static class Data extends BaseModel {
        private String coupon_code;
        private String coupon_pwd;

        public String getCoupon_code() {
            return coupon_code;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        public String getCoupon_pwd() {
            return coupon_pwd;
        }

        public void setCoupon_pwd(String coupon_pwd) {
            this.coupon_pwd = coupon_pwd;
        }
    }

}
