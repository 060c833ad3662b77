/*
 * Carries one review: author name and type, an overall rating and three part ratings, the comment
 * text and a creation value, all as strings set through the eight-argument constructor or setters.
 */
package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class HotelComment extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String user_name = "";
	private String user_type = "";
	/**
	 * Ratings are stored as text, so averaging or comparing them requires parsing by the caller,
	 * and the empty default must be treated as missing.
	 */
	private String total_rate = "";
	private String env_rate = "";
	private String menu_rate = "";
	private String service_rate = "";
	private String comment = "";
	private String created = "";

	public HotelComment() {
	}

	/**
	 * Arguments map one to one onto fields in declaration order; unlike the no-argument
	 * constructor, any null passed in replaces the empty-string default, so getters can then
	 * return null.
	 */
	public HotelComment(String user_name, String user_type, String total_rate,
			String env_rate, String menu_rate, String service_rate,
			String comment, String created) {
		this.user_name = user_name;
		this.user_type = user_type;
		this.total_rate = total_rate;
		this.env_rate = env_rate;
		this.menu_rate = menu_rate;
		this.service_rate = service_rate;
		this.comment = comment;
		this.created = created;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getTotal_rate() {
		return total_rate;
	}

	public void setTotal_rate(String total_rate) {
		this.total_rate = total_rate;
	}

	public String getEnv_rate() {
		return env_rate;
	}

	public void setEnv_rate(String env_rate) {
		this.env_rate = env_rate;
	}

	public String getMenu_rate() {
		return menu_rate;
	}

	public void setMenu_rate(String menu_rate) {
		this.menu_rate = menu_rate;
	}

	public String getService_rate() {
		return service_rate;
	}

	public void setService_rate(String service_rate) {
		this.service_rate = service_rate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

}
