/*
 * Describes one payment record as strings on top of BaseModel: business image and name, amount
 * paid, order reference, date, state, detail text, useBack, service type and cash flag. Every
 * accessor reads or writes its field directly with no parsing, so payMoney, payDate and payState
 * keep exactly the text they were given, and all fields are null until set.
 */
package com.torvara.android.model.profile.order;

import unnamed.BaseModel;

public class PayModel extends BaseModel {

	private String bizImg;
	private String payMoney;
	private String payOrder;
	private String payDate;
	private String payState;
	private String payDetail;
	private String bizName;
	private String useBack;
	private String service_type;
	private String cash_flag;

	/**
	 * Prints all ten fields in declaration order, each in single quotes; unset fields show as
	 * null.
	 */
	@Override
	public String toString() {
		return "PayModel{" +
				"bizImg='" + bizImg + '\'' +
				", payMoney='" + payMoney + '\'' +
				", payOrder='" + payOrder + '\'' +
				", payDate='" + payDate + '\'' +
				", payState='" + payState + '\'' +
				", payDetail='" + payDetail + '\'' +
				", bizName='" + bizName + '\'' +
				", useBack='" + useBack + '\'' +
				", service_type='" + service_type + '\'' +
				", cash_flag='" + cash_flag + '\'' +
				'}';
	}

	/**
	 * The getter and setter for bizImg come after the payment fields, though bizImg is declared
	 * first; member order has no effect on behavior.
	 */
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getPayOrder() {
		return payOrder;
	}
	public void setPayOrder(String payOrder) {
		this.payOrder = payOrder;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getPayDetail() {
		return payDetail;
	}
	public void setPayDetail(String payDetail) {
		this.payDetail = payDetail;
	}
	public String getBizImg() {
		return bizImg;
	}
	public void setBizImg(String bizImg) {
		this.bizImg = bizImg;
	}
	public String getBizName() {
		return bizName;
	}
	public void setBizName(String bizName) {
		this.bizName = bizName;
	}
	public String getUseBack() {
		return useBack;
	}
	public void setUseBack(String useBack) {
		this.useBack = useBack;
	}
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	/**
	 * cash_flag is a String rather than a boolean, so callers compare its exact text instead of
	 * testing a truth value.
	 */
	public String getCash_flag() {
		return cash_flag;
	}
	public void setCash_flag(String cash_flag) {
		this.cash_flag = cash_flag;
	}

}
