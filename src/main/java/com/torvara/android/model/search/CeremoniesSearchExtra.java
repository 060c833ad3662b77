/*
 * Bundles the extra values of a search result: minPrice, albumNum and planNum as strings, and a
 * Coupons object with gift, discounts and pay entries. Accessors store and return references
 * directly, so the Coupons instance is shared with whoever set or fetched it.
 */
package com.torvara.android.model.search;

public class CeremoniesSearchExtra {

	private String minPrice;
	private String albumNum;
	private String planNum;
	private com.torvara.android.model.search.Coupons coupons;

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(String albumNum) {
		this.albumNum = albumNum;
	}

	public String getPlanNum() {
		return planNum;
	}

	public void setPlanNum(String planNum) {
		this.planNum = planNum;
	}

	public com.torvara.android.model.search.Coupons getCoupons() {
		return coupons;
	}

	public void setCoupons(com.torvara.android.model.search.Coupons coupons) {
		this.coupons = coupons;
	}

}
