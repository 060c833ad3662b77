/*
 * Gathers the fields of one payment request, such as trade number, order source, amount, remark,
 * pay business and channel, and the discount choice. Most fields are plain get/set pairs; the
 * discount pair is only writable through setDiscountInfo, which maps a
 * DiscountLayout.DiscountResult onto is_discount and coupon_receive_id.
 */
package com.torvara.android.model.profile.order;

import com.torvara.android.view.pay.PayStrategy;
import com.torvara.android.widget.pay.DiscountLayout;

import unnamed.BaseModel;

public class BasePayModel extends BaseModel {
    //支付商户订单号
    private String trade_no;
    //订单来源
    private String order_from;
    private String count;
    private String orderAmount;
    private String orderRemark;
    private String extra;
    /**
     * Typed with PayStrategy's nested types instead of strings, so values come from those types
     * rather than free text; both start null.
     */
    private PayStrategy.PayType payBusiness;
    private PayStrategy.PayChannel payChannel;
    private String common_name;
    private String creator_name;
    private String display_money;
    // 优惠
    private String is_discount = "0";// 是否使用了余额折扣(0:默认,1:余额抵扣)
    /**
     * No setter exists for this or is_discount; setDiscountInfo is the only way to change either.
     */
    private String coupon_receive_id;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getCommon_name() {
        return common_name;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getDisplay_money() {
        return display_money;
    }

    public void setDisplay_money(String display_money) {
        this.display_money = display_money;
    }

    public PayStrategy.PayType getPayBusiness() {
        return payBusiness;
    }

    public void setPayBusiness(PayStrategy.PayType payBusiness) {
        this.payBusiness = payBusiness;
    }

    public PayStrategy.PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayStrategy.PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * Accessors are named getOrderFrom and setOrderFrom while the field keeps the order_from
     * spelling.
     */
    public String getOrderFrom() {
        return order_from;
    }

    public void setOrderFrom(String order_from) {
        this.order_from = order_from;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getCoupon_receive_id() {
        return coupon_receive_id;
    }

    public String getIs_discount() {
        return is_discount;
    }

    /**
     * A null result leaves both fields untouched. COUPON copies the receive id, BALANCE sets
     * is_discount to "1", and BALANCE_COUPON does both; for example a BALANCE_COUPON result with
     * receive id "r7" leaves is_discount "1" and coupon_receive_id "r7". Any other type changes
     * nothing. Fields are only ever set, never reset, so calling with COUPON after BALANCE keeps
     * is_discount at "1".
     */
    public void setDiscountInfo(DiscountLayout.DiscountResult result) {
        if (result != null) {
            if (DiscountLayout.DiscountType.COUPON == result.getDiscountType()) {
                this.coupon_receive_id = result.getReceiveId();
            } else if (DiscountLayout.DiscountType.BALANCE == result.getDiscountType()) {
                this.is_discount = "1";
            } else if (DiscountLayout.DiscountType.BALANCE_COUPON == result.getDiscountType()) {
                this.is_discount = "1";
                this.coupon_receive_id = result.getReceiveId();
            }
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
