/*
 * Holds one wedding car order, with the car list as nested CarInfo records and a code and msg pair
 * beside the order fields. Most order fields start as "", while code, msg and the car list start
 * as null. Plain setters overwrite a field with any value. setBean instead merges another instance
 * in, copying only the fields that hold a non-empty value. This lets a partial update be layered
 * over an existing order without blanking fields the update left out.
 */
package com.torvara.android.model.weddingCar;

import android.text.TextUtils;

import java.util.List;

import unnamed.BaseModel;

public class WeddingCarOrderBean extends BaseModel{
        /**
         * These order fields start as "" so their getters return "" rather than null until
         * something assigns them.
         */
        private String orderId="";
        private String orderDate="";
        private String orderStatus="";
        private String orderPrice="";
        private String orderNumber="";
        private String orderPath="";
        private String orderPhone="";
        private String orderOuter="";
        private String orderDistance="";
        private String orderTime="";
        private String orderOuterPrice="";
        private String orderOuterOutOfPrice="";
        private String orderOuterHourPrice="";
        private String balanceDiscount="";
        private String couponDiscount="";
        private String orderIsMeal="";
        private String orderMealId="";
        private String orderMealName ="";
        private String orderDiscount="";
        private String orderName="";
        private String orderMobile="";
        /**
         * Unlike the fields above, code and msg have no default and are null until set or merged
         * in.
         */
        private String code;
        private String msg;
        /**
         * Holds the list reference given to it, so changes made to that list elsewhere show here
         * too.
         */
        private List<CarInfo> orderCarlist;

    public String getOrderMobile() {
        return orderMobile;
    }

    public void setOrderMobile(String orderMobile) {
        this.orderMobile = orderMobile;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Plain setters store whatever they get, including "" or null; only setBean skips empty
     * values.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
        /**
         * May return null if no list was ever set or merged.
         */
        public List<CarInfo> getOrderCarlist() {
            return orderCarlist;
        }

        /**
         * Replaces the list even with null or an empty list, which setBean never does.
         */
        public void setOrderCarlist(List<CarInfo> orderCarlist) {
            this.orderCarlist = orderCarlist;
        }

    public String getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(String orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public String getOrderIsMeal() {
        return orderIsMeal;
    }

    public void setOrderIsMeal(String orderIsMeal) {
        this.orderIsMeal = orderIsMeal;
    }

    public String getOrderMealId() {
        return orderMealId;
    }

    public void setOrderMealId(String orderMealId) {
        this.orderMealId = orderMealId;
    }

    public String getOrderMealName() {
        return orderMealName;
    }

    public void setOrderMealName(String orderMealName) {
        this.orderMealName = orderMealName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBalanceDiscount() {
        return balanceDiscount;
    }

    public void setBalanceDiscount(String balanceDiscount) {
        this.balanceDiscount = balanceDiscount;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getOrderDistance() {
        return orderDistance;
    }

    public void setOrderDistance(String orderDistance) {
        this.orderDistance = orderDistance;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderOuter() {
        return orderOuter;
    }

    public void setOrderOuter(String orderOuter) {
        this.orderOuter = orderOuter;
    }

    public String getOrderOuterHourPrice() {
        return orderOuterHourPrice;
    }

    public void setOrderOuterHourPrice(String orderOuterHourPrice) {
        this.orderOuterHourPrice = orderOuterHourPrice;
    }

    public String getOrderOuterOutOfPrice() {
        return orderOuterOutOfPrice;
    }

    public void setOrderOuterOutOfPrice(String orderOuterOutOfPrice) {
        this.orderOuterOutOfPrice = orderOuterOutOfPrice;
    }

    public String getOrderOuterPrice() {
        return orderOuterPrice;
    }

    public void setOrderOuterPrice(String orderOuterPrice) {
        this.orderOuterPrice = orderOuterPrice;
    }

    public String getOrderPath() {
        return orderPath;
    }

    public void setOrderPath(String orderPath) {
        this.orderPath = orderPath;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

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

    /**
     * Copies each field from bean only when bean's value is not empty, where TextUtils.isEmpty
     * treats both null and "" as empty. For example, if this holds orderName "A", a bean with ""
     * leaves "A", while a bean with "B" sets "B". A value of " " is not empty and does overwrite.
     * The bean must not be null, because its getters are called directly.
     */
    public void setBean(WeddingCarOrderBean bean){
            if(!TextUtils.isEmpty(bean.getOrderMobile())){
                this.orderMobile=bean.getOrderMobile();
            }
            if(!TextUtils.isEmpty(bean.getOrderName())){
                this.orderName=bean.getOrderName();
            }
            if(!TextUtils.isEmpty(bean.getOrderPhone())){
                this.orderPhone=bean.getOrderPhone();
            }
            if(!TextUtils.isEmpty(bean.getOrderId())) {
                this.orderId = bean.getOrderId();
            }
            if(!TextUtils.isEmpty(bean.getOrderDate())){
                this.orderDate=bean.getOrderDate();
            }
            if(!TextUtils.isEmpty(bean.getOrderStatus())){
                this.orderStatus=bean.getOrderStatus();
            }
            if(!TextUtils.isEmpty(bean.getOrderPrice())) {
                this.orderPrice = bean.getOrderPrice();
            }
            if(!TextUtils.isEmpty(bean.getOrderNumber())){
                this.orderNumber=bean.getOrderNumber();
            }
            if(!TextUtils.isEmpty(bean.getOrderPath())){
                this.orderPath=bean.getOrderPath();
            }
            if(!TextUtils.isEmpty(bean.getOrderPhone())){
                this.orderPhone=bean.getOrderPhone();
            }
            if(!TextUtils.isEmpty(bean.getOrderOuter())){
                this.orderOuter=bean.getOrderOuter();
            }
            if(!TextUtils.isEmpty(bean.getOrderDistance())) {
                this.orderDistance = bean.getOrderDistance();
            }
            if(!TextUtils.isEmpty(bean.getOrderTime())){
                this.orderTime=bean.getOrderTime();
            }
            if(!TextUtils.isEmpty(bean.getOrderOuterPrice())){
                this.orderOuterPrice=bean.getOrderOuterPrice();
            }
            if(!TextUtils.isEmpty(bean.getOrderOuterOutOfPrice())){
                this.orderOuterOutOfPrice=bean.getOrderOuterOutOfPrice();
            }
            if(!TextUtils.isEmpty(bean.getOrderOuterHourPrice())){
                this.orderOuterHourPrice=bean.getOrderOuterHourPrice();
            }
            if(!TextUtils.isEmpty(bean.getBalanceDiscount())){
                this.balanceDiscount=bean.getBalanceDiscount();
            }
            if(!TextUtils.isEmpty(bean.getCouponDiscount())){
                this.couponDiscount=bean.getCouponDiscount();
            }
            if(!TextUtils.isEmpty(bean.getOrderIsMeal())) {
                this.orderIsMeal = bean.getOrderIsMeal();
            }
            if(!TextUtils.isEmpty(bean.getOrderMealId())){
                this.orderMealId=bean.getOrderMealId();
            }
            if(!TextUtils.isEmpty(bean.getOrderMealName())){
                this.orderMealName=bean.getOrderMealName();
            }
            if(!TextUtils.isEmpty(bean.getOrderDiscount())){
                this.orderDiscount=bean.getOrderDiscount();
            }
            // msg and code follow the same rule, so a null code in bean never clears a code
            // already held here.
            if(!TextUtils.isEmpty(bean.getMsg())){
                this.msg=bean.getMsg();
            }
            if(!TextUtils.isEmpty(bean.getCode())){
                this.code=bean.getCode();
            }
            // The car list is taken only when bean's list is non-null with at least one element,
            // so an empty list in bean keeps the current cars. The list is shared by reference,
            // not copied.
            if (bean.getOrderCarlist()!=null && bean.getOrderCarlist().size() >0){
                this.orderCarlist=bean.getOrderCarlist();
            }
    }

        /**
         * One car in an order. All of its fields are Strings that start as null, unlike the outer
         * class's "" defaults, so readers must allow for null.
         */
        public  static class CarInfo extends BaseModel {


            private String carId;
            private String carColor;
            private String carImgUrl;
            private String carName;
            private String carNumber;
            /**
             * Price is kept as text exactly as set, and is never parsed or checked here.
             */
            private String carPrice;
            private String carModel;
            private String carSeries;
            /**
             * Service time is stored as text in whatever format it was set with; nothing here
             * parses it.
             */
            private String carServiceTime;

            public String getCarId() {
                return carId;
            }

            /**
             * Like every CarInfo setter, stores the value unchecked, including null.
             */
            public void setCarId(String carId) {
                this.carId = carId;
            }

            public String getCarColor() {
                return carColor;
            }

            public void setCarColor(String carColor) {
                this.carColor = carColor;
            }

            public String getCarImgUrl() {
                return carImgUrl;
            }

            public void setCarImgUrl(String carImgUrl) {
                this.carImgUrl = carImgUrl;
            }

            public String getCarName() {
                return carName;
            }

            public void setCarName(String carName) {
                this.carName = carName;
            }

            public String getCarNumber() {
                return carNumber;
            }

            public void setCarNumber(String carNumber) {
                this.carNumber = carNumber;
            }

            public String getCarPrice() {
                return carPrice;
            }

            public void setCarPrice(String carPrice) {
                this.carPrice = carPrice;
            }

            public String getCarModel() {
                return carModel;
            }

            public void setCarModel(String carModel) {
                this.carModel = carModel;
            }

            public String getCarSeries() {
                return carSeries;
            }

            public void setCarSeries(String carSeries) {
                this.carSeries = carSeries;
            }

            public String getCarServiceTime() {
                return carServiceTime;
            }

            public void setCarServiceTime(String carServiceTime) {
                this.carServiceTime = carServiceTime;
            }
        }

}
