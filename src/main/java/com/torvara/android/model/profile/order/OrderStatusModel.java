/*
 * Holds a payment status reply as ten string fields, among them a code, message, status, trade
 * number and trade status, contract amount, discount rules and first pay rate, each with plain
 * accessors and a toString that lists all ten.
 */
package com.torvara.android.model.profile.order;

import unnamed.BaseModel;

public class OrderStatusModel extends BaseModel {
    /**
     * Text, not a number, and null until set; any arithmetic needs a parse and a null check first.
     */
    private String amount;
    private String msg;//返回信息
    /**
     * code and status are separate strings with no mapping between them here; callers compare
     * their text directly.
     */
    private String code;
    private String status;
    private String discount_rule;//余额折扣规则
    private String cashback_rule;//余额抵扣规则
    private String trade_no;//下发给app的交易号
    private String contract_amount;//合同总金额
    private String trade_status;//返回支付状态
    /**
     * A String here, while UsableDiscount keeps a field of the same name as an int; moving a value
     * between them needs a parse, and an unset value is null here rather than 0.
     */
    private String first_pay_rate;

    @Override
    public String toString() {
        return "OrderStatusModel{" +
                "amount='" + amount + '\'' +
                ", msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", status='" + status + '\'' +
                ", discount_rule='" + discount_rule + '\'' +
                ", cashback_rule='" + cashback_rule + '\'' +
                ", trade_no='" + trade_no + '\'' +
                ", contract_amount='" + contract_amount + '\'' +
                ", trade_status='" + trade_status + '\'' +
                ", first_pay_rate='" + first_pay_rate + '\'' +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContract_amount() {
        return contract_amount;
    }

    public void setContract_amount(String contract_amount) {
        this.contract_amount = contract_amount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCashback_rule() {
        return cashback_rule;
    }

    public void setCashback_rule(String cashback_rule) {
        this.cashback_rule = cashback_rule;
    }

    public String getDiscount_rule() {
        return discount_rule;
    }

    public void setDiscount_rule(String discount_rule) {
        this.discount_rule = discount_rule;
    }


    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    /**
     * Named getFirstPayRate though the field keeps the first_pay_rate spelling, unlike the
     * snake_case accessors used for contract_amount, trade_no and the other fields of this class.
     */
    public String getFirstPayRate() {
        return first_pay_rate;
    }

    public void setFirstPayRate(String first_pay_rate) {
        this.first_pay_rate = first_pay_rate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
