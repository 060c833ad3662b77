/*
 * Nests two static types inside an otherwise empty class: DetailBean, which declares only its
 * version id, and AlbumsBean inside it, which carries each coupon's fields. A caller refers to it
 * as CouponModel.DetailBean.AlbumsBean. Because the nesting is static, an AlbumsBean can be
 * created without any outer instance.
 */
package com.torvara.android.model.pay;

import unnamed.BaseModel;

/**
 * The coupon list of the pay pages ({code, detail: {albums: [...]}}); each entry of "albums" is an
 * AlbumsBean.
 */
public class CouponModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Declares no fields of its own; AlbumsBean sits inside it only through nesting.
     */
    public static class DetailBean extends BaseModel {
        private static final long serialVersionUID = 1L;

        /**
         * One coupon: its name and value, its limits and validity, and its status.
         */
        public static class AlbumsBean extends BaseModel {
            private static final long serialVersionUID = 1L;
            /**
             * Every string starts as "", so an unset coupon reads as empty text rather than null.
             */
            private String couponName = "";
            /**
             * couponValue and amountLimit are text, so convert them before comparing either with
             * an order total.
             */
            private String couponValue = "";
            private String couponType = "";
            private String amountLimit = "";
            private String serviceLimit = "";
            private String cityLimit = "";
            /**
             * usableStart and usableEnd are stored as raw strings; nothing here parses them or
             * checks their order.
             */
            private String usableStart = "";
            private String usableEnd = "";
            /**
             * Stays false until setTimeMode runs, and is read through isTimeMode rather than a get
             * accessor.
             */
            private boolean timeMode;
            /**
             * Status is a string, not a number, so callers compare it as text.
             */
            private String status = "";

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getCouponValue() {
                return couponValue;
            }

            public void setCouponValue(String couponValue) {
                this.couponValue = couponValue;
            }

            public String getCouponType() {
                return couponType;
            }

            public void setCouponType(String couponType) {
                this.couponType = couponType;
            }

            public String getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(String amountLimit) {
                this.amountLimit = amountLimit;
            }

            public String getServiceLimit() {
                return serviceLimit;
            }

            public void setServiceLimit(String serviceLimit) {
                this.serviceLimit = serviceLimit;
            }

            public String getCityLimit() {
                return cityLimit;
            }

            public void setCityLimit(String cityLimit) {
                this.cityLimit = cityLimit;
            }

            public String getUsableStart() {
                return usableStart;
            }

            public void setUsableStart(String usableStart) {
                this.usableStart = usableStart;
            }

            public String getUsableEnd() {
                return usableEnd;
            }

            public void setUsableEnd(String usableEnd) {
                this.usableEnd = usableEnd;
            }

            public boolean isTimeMode() {
                return timeMode;
            }

            public void setTimeMode(boolean timeMode) {
                this.timeMode = timeMode;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
