/*
 * Bean with an int order_from, which is 0 until set, and two strings, service_type and detail,
 * which are null until set; getters return the stored values unchanged.
 */
package com.torvara.android.model;

import unnamed.BaseModel;

public class LeadsModel extends BaseModel {
	private int order_from;
	private String service_type;
	private String detail;
	
	public int getOrder_from() {
		return order_from;
	}
	public void setOrder_from(int order_from) {
		this.order_from = order_from;
	}
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
