/*
 * Holds one case entry as text fields with plain accessors and no logic. WeddingCelebrationModel
 * keeps these in its cases list, and WeddingCelebrationSeriesDetailModel keeps them in its
 * related-model list.
 */
package com.torvara.android.model.weddingCelebration;

import unnamed.BaseModel;

public class WeddingCelebrationRelatedModel extends BaseModel{
	/**
	 * Every field in this class starts as empty text, so getters return "" rather than null for
	 * data never set. Prices and sale counts stay text, and any caller that compares them must
	 * parse them.
	 */
	private String case_id ="";
	private String biz_id ="";
	private String case_image_url ="";
	private String case_price ="";
	private String case_name ="";
	private String biz_name = "";
	public String getBiz_name() {
		return biz_name;
	}
	public void setBiz_name(String biz_name) {
		this.biz_name = biz_name;
	}
	public String getCase_id() {
		return case_id;
	}
	public void setCase_id(String case_id) {
		this.case_id = case_id;
	}
	public String getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}
	public String getCase_image_url() {
		return case_image_url;
	}
	public void setCase_image_url(String case_image_url) {
		this.case_image_url = case_image_url;
	}
	public String getCase_price() {
		return case_price;
	}
	public void setCase_price(String case_price) {
		this.case_price = case_price;
	}
	public String getCase_name() {
		return case_name;
	}
	public void setCase_name(String case_name) {
		this.case_name = case_name;
	}
	public String getBizUrl() {
		return bizUrl;
	}
	public void setBizUrl(String bizUrl) {
		this.bizUrl = bizUrl;
	}
	private String bizUrl = "";
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getSaleNum() {
		return saleNum;
	}
	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}
	private String marketPrice = "";
	private String saleNum = "";
	/**
	 * Stored as text, and no set of allowed values is checked here; any string, including null, is
	 * accepted.
	 */
	private String recommendFlag="";
	public String getRecommendFlag() {
		return recommendFlag;
	}
	public void setRecommendFlag(String recommendFlag) {
		this.recommendFlag = recommendFlag;
	}

}
