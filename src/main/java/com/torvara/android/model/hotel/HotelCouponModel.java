/*
 * Wraps a list of HotelCouponBean objects that starts empty; setCouponBeans replaces it with the
 * given reference.
 */
package com.torvara.android.model.hotel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class HotelCouponModel extends BaseModel {
	public ArrayList<HotelCouponBean> getCouponBeans() {
		return couponBeans;
	}

	public void setCouponBeans(ArrayList<HotelCouponBean> couponBeans) {
		this.couponBeans = couponBeans;
	}

	ArrayList<HotelCouponBean> couponBeans = new ArrayList<HotelCouponBean>();
}
