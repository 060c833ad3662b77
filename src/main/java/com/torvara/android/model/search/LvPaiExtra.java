/*
 * Holds extra values of a search result: minPrice, goodsNum, bizAlbumNum and cusAlbumNum as
 * strings, plus a Coupons group. Its members match WeddingSearchExtra except that it has no url
 * field, and it refers to Coupons by simple name, which resolves to the same class in this
 * package.
 */
package com.torvara.android.model.search;

public class LvPaiExtra {

	private String minPrice;
	private String goodsNum;
	private String bizAlbumNum;
	private String cusAlbumNum;
	private Coupons coupons;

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

	public Coupons getCoupons() {
		return coupons;
	}

	public void setCoupons(Coupons coupons) {
		this.coupons = coupons;
	}
}
