/*
 * Holds the arguments for a payment on top of BasePayModel: six strings for common id, product
 * name, order id, service type, seller id and contract amount, each with a plain getter and
 * setter. No value is checked or converted, and the contract amount stays text, so any parsing is
 * left to the caller.
 */
package com.torvara.android.model.profile.order;

public class PayArgumentModel extends BasePayModel {

	
	private String common_id;
	private String product_name;
	private String order_id;
	private String service_type;
	private String seller_id;
	private String contract_amount;

	/**
	 * Renders all six fields, each wrapped in single quotes; a field never set appears as null,
	 * because string concatenation turns a null reference into that text.
	 */
	@Override
	public String toString() {
		return "PayArgumentModel{" +
				"common_id='" + common_id + '\'' +
				", product_name='" + product_name + '\'' +
				", order_id='" + order_id + '\'' +
				", service_type='" + service_type + '\'' +
				", seller_id='" + seller_id + '\'' +
				", contract_amount='" + contract_amount + '\'' +
				'}';
	}

	public String getCommon_id() {
		return common_id;
	}
	public void setCommon_id(String common_id) {
		this.common_id = common_id;
	}
	public String getContract_amount() {
		return contract_amount;
	}
	public void setContract_amount(String contract_amount) {
		this.contract_amount = contract_amount;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

}
