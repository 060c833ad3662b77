/*
 * Describes which discounts an order may use: a first value, the suggested split between balance
 * and coupon, the balance-discount terms, and two lists of coupons, one for coupon-only use and
 * one for use together with the balance. The model only stores what it is given and computes
 * nothing; callers read each part through its getter. Most amounts are kept as strings, so any
 * arithmetic needs parsing first, while Optimum keeps doubles and the two rate fields are ints.
 */
package com.torvara.android.model.pay;

import java.util.ArrayList;

import unnamed.BaseModel;

public class UsableDiscount extends BaseModel {


    /**
     * Stored as text with no parsing or check; null until set.
     */
    private String first;
    private Optimum optimum;
    private BalanceDiscount balanceDiscount;
    /**
     * Both lists share the CouponDiscount element type, so a coupon entry looks the same whichever
     * list it comes from; the lists start null, not empty, so callers must check before iterating.
     */
    private ArrayList<CouponDiscount> couponDiscountList;
    private ArrayList<CouponDiscount> couponWithBalanceList;
    /**
     * Primitive ints, so if never set they read as 0 rather than null, and a caller cannot tell an
     * absent value from a real zero.
     */
    private int first_pay_rate;
    private int cashback_rule;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * Null until setOptimum runs; the nested object is not created by default, so callers must
     * check before reading balance or coupon.
     */
    public Optimum getOptimum() {
        return optimum;
    }

    public void setOptimum(Optimum optimum) {
        this.optimum = optimum;
    }

    public BalanceDiscount getBalanceDiscount() {
        return balanceDiscount;
    }

    public void setBalanceDiscount(BalanceDiscount balanceDiscount) {
        this.balanceDiscount = balanceDiscount;
    }

    /**
     * Returns the stored list itself, so sorting or removing entries here changes what every other
     * holder of this model sees.
     */
    public ArrayList<CouponDiscount> getCouponDiscountList() {
        return couponDiscountList;
    }

    public void setCouponDiscountList(ArrayList<CouponDiscount> couponDiscountList) {
        this.couponDiscountList = couponDiscountList;
    }

    public ArrayList<CouponDiscount> getCouponWithBalanceList() {
        return couponWithBalanceList;
    }

    public void setCouponWithBalanceList(ArrayList<CouponDiscount> couponWithBalanceList) {
        this.couponWithBalanceList = couponWithBalanceList;
    }


    /**
     * Compare with OrderStatusModel, where the same-named first_pay_rate and cashback_rule are
     * strings; moving a value between the two models needs a parse.
     */
    public int getFirst_pay_rate() {
        return first_pay_rate;
    }

    public void setFirst_pay_rate(int first_pay_rate) {
        this.first_pay_rate = first_pay_rate;
    }


    public int getCashback_rule() {
        return cashback_rule;
    }

    public void setCashback_rule(int cashback_rule) {
        this.cashback_rule = cashback_rule;
    }

    // 最优支付方式
    public static class Optimum extends BaseModel {
        /**
         * Both amounts are doubles defaulting to 0.0, unlike the string amounts elsewhere in this
         * file; for example balance 12.5 and coupon 0.0 are returned exactly as set, with no
         * rounding here.
         */
        private double balance;
        private double coupon;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getCoupon() {
            return coupon;
        }

        public void setCoupon(double coupon) {
            this.coupon = coupon;
        }
    }

    // 余额折扣
    public static class BalanceDiscount extends BaseModel {

        /**
         * Defaults to "0", so getUserAmount returns that string rather than null when the value
         * was never set; a caller can parse it without a null check unless setUserAmount was given
         * null.
         */
        private String userAmount = "0";
        /**
         * Kept as text; the model does not parse or validate the rule or the money value, and both
         * start null.
         */
        private String discountRule;
        private String discountMoney;

        public String getUserAmount() {
            return userAmount;
        }

        public void setUserAmount(String userAmount) {
            this.userAmount = userAmount;
        }

        public String getDiscountRule() {
            return discountRule;
        }

        public void setDiscountRule(String discountRule) {
            this.discountRule = discountRule;
        }

        public String getDiscountMoney() {
            return discountMoney;
        }

        public void setDiscountMoney(String discountMoney) {
            this.discountMoney = discountMoney;
        }
    }

    // 优惠券折扣
    public static class CouponDiscount extends BaseModel {

        /**
         * Every field here is a String except flag, so dates, counts and money values such as
         * price, couponValue and amount arrive as text and must be parsed by whoever compares or
         * sums them; all start null.
         */
        private String expired;
        private String sum;
        private String id;
        private String name;
        private String price;
        private String coupon_biz;//优惠券所属的产品
        private String date_from;
        private String pic;
        private String date_to;
        private String sort;
        private String comment;
        private String coupon_biz_name;
        private String created;
        private String counts;
        private String hasget;
        private String coupon_code;
        private String coupon_pwd;
        /**
         * Held apart from id and couponId; nothing here ties the three together, so whichever one
         * a request needs must be chosen by the caller.
         */
        private String receiveId;
        private String couponId;
        private String activityName;//活动名称
        private String serviceLimit;//服务范围
        private String cityLimit;//城市范围
        private String usableEnd;//可用时间段
        private String couponValue;//优惠券价值
        private String amount;//优惠金额
        private String couponType;//优惠券类型
        private String status;
        /**
         * A primitive boolean defaulting to false, unlike isOuttime which is kept as a string;
         * nothing in this class links the two.
         */
        private boolean flag;
        private String isOuttime;

        public String getExpired() {
            return expired;
        }

        public void setExpired(String expired) {
            this.expired = expired;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCoupon_biz() {
            return coupon_biz;
        }

        public void setCoupon_biz(String coupon_biz) {
            this.coupon_biz = coupon_biz;
        }

        public String getDate_from() {
            return date_from;
        }

        public void setDate_from(String date_from) {
            this.date_from = date_from;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getDate_to() {
            return date_to;
        }

        public void setDate_to(String date_to) {
            this.date_to = date_to;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCoupon_biz_name() {
            return coupon_biz_name;
        }

        public void setCoupon_biz_name(String coupon_biz_name) {
            this.coupon_biz_name = coupon_biz_name;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getHasget() {
            return hasget;
        }

        public void setHasget(String hasget) {
            this.hasget = hasget;
        }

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

        public String getReceiveId() {
            return receiveId;
        }

        public void setReceiveId(String receiveId) {
            this.receiveId = receiveId;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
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

        public String getUsableEnd() {
            return usableEnd;
        }

        public void setUsableEnd(String usableEnd) {
            this.usableEnd = usableEnd;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public void setCouponValue(String couponValue) {
            this.couponValue = couponValue;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Named isFlag rather than getFlag, following the boolean getter form.
         */
        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * Returns the string form; no conversion to boolean is done here.
         */
        public String getIsOuttime() {
            return isOuttime;
        }

        public void setIsOuttime(String isOuttime) {
            this.isOuttime = isOuttime;
        }
    }


}
