/*
 * Holds the extra arguments of a payment request on top of BasePayModel: contact name and mobile,
 * address, coupon id, demand date and three over values. Every value is a string that its getter
 * and setter pass through unchanged, with no parsing of the date or the amounts.
 */
package com.torvara.android.model.profile.order;

public class PayCarArgumentModel extends BasePayModel {

	private String orderName;
	private String orderMobile;
	private String address;
	private String coupon_id;
	private String demand_date;
	private String over_ring;// 环数
	private String over_mileage;// 公里数
	private String over_time;// 时长

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String name) {
		orderName = name;
	}

	public String getOrderMobile() {
		return orderMobile;
	}

	public void setOrderMobile(String mobile) {
		orderMobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The accessor uses camel case while the field is named coupon_id, so anything that binds by
	 * field name sees the underscored form, not couponId.
	 */
	public String getCouponId() {
		return coupon_id;
	}

	public void setCouponId(String couponId) {
		coupon_id = couponId;
	}

	public String getDemandDate() {
		return demand_date;
	}

	public void setDemandDate(String demandDate) {
		demand_date = demandDate;
	}

	public String getOverMileage() {
		return over_mileage;
	}

	public void setOverMileage(String overMileage) {
		over_mileage = overMileage;
	}

	public String getOverRing() {
		return over_ring;
	}

	public void setOverRing(String overRing) {
		over_ring = overRing;
	}

	public String getOverTime() {
		return over_time;
	}

	public void setOverTime(String overTime) {
		over_time = overTime;
	}

	/**
	 * Lists address, demand_date, coupon_id and the three over_ fields in single quotes; orderName
	 * and orderMobile are not part of the text.
	 */
	@Override
	public String toString() {
		return "PayCarArgumentModel{" +
				"address='" + address + '\'' +
				", demand_date='" + demand_date + '\'' +
				", coupon_id='" + coupon_id + '\'' +
				", over_ring='" + over_ring + '\'' +
				", over_mileage='" + over_mileage + '\'' +
				", over_time='" + over_time + '\'' +
				'}';
	}
}
