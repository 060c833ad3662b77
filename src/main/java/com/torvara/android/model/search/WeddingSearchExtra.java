/*
 * Holds extra values of a search result: a URL, minPrice, goodsNum, bizAlbumNum and cusAlbumNum as
 * strings, and a Coupons group. Each accessor reads or writes its field directly, so the Coupons
 * object is shared rather than copied.
 */
package com.torvara.android.model.search;

public class WeddingSearchExtra {

	private String url;
	private String minPrice;
	private String goodsNum;
	private String bizAlbumNum;
	private String cusAlbumNum;
	/**
	 * The fully qualified name refers to the Coupons class in this same package and behaves
	 * exactly like the simple name.
	 */
	private com.torvara.android.model.search.Coupons coupons;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getBizAlbumNum() {
		return bizAlbumNum;
	}

	public void setBizAlbumNum(String bizAlbumNum) {
		this.bizAlbumNum = bizAlbumNum;
	}

	public String getCusAlbumNum() {
		return cusAlbumNum;
	}

	public void setCusAlbumNum(String cusAlbumNum) {
		this.cusAlbumNum = cusAlbumNum;
	}

	public com.torvara.android.model.search.Coupons getCoupons() {
		return coupons;
	}

	public void setCoupons(com.torvara.android.model.search.Coupons coupons) {
		this.coupons = coupons;
	}

}
