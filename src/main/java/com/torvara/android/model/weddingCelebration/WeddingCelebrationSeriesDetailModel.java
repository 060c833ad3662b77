/*
 * Holds the detail data of one series as mutable fields with plain getters and setters. It
 * implements WeddingCelebrationEvents by storing an event map. Every String field starts as empty
 * text. The nested series info, both coupon lists, the related-case list, the selling points and
 * the event map start as null and stay null until set. Getters hand back the stored objects
 * themselves, so changes made through them show in this model.
 */
package com.torvara.android.model.weddingCelebration;

import com.torvara.android.model.wedding.BaseDetailModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeddingCelebrationSeriesDetailModel extends BaseDetailModel implements WeddingCelebrationEvents{
	/**
	 * Because these start as "", getters return empty text rather than null unless a setter was
	 * given null.
	 */
	private String wap_url = "";
	private String biz_id = "";
	private String series_id = "";
	private String biz_name = "";
	private String series_name = "";
	private String series_score = "";
	private String series_price = "";
	/**
	 * Has no initializer, so getSeriesInfoModel returns null until set. A caller reading an item
	 * such as getEmcee through it must check for null first.
	 */
	private WeddingCelebrationSeriesInfoModel seriesInfoModel;
	/**
	 * A boolean here, while WeddingCelebrationModel keeps cooperationFlag as text, so copying
	 * between the two needs an explicit conversion. It defaults to false.
	 */
	private boolean cooperationFlag;
	/**
	 * Starts null, unlike the empty list WeddingCelebrationModel starts with, so getSellingPoints
	 * returns null until setSellingPoints is called.
	 */
	private ArrayList<String> sellingPoints;
	public String getWap_url() {
		return wap_url;
	}
	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}
	public String getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}
	public String getSeries_id() {
		return series_id;
	}
	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}
	public String getSeries_name() {
		return series_name;
	}
	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}
	public String getSeries_score() {
		return series_score;
	}
	public void setSeries_score(String series_score) {
		this.series_score = series_score;
	}
	public String getSeries_price() {
		return series_price;
	}
	public void setSeries_price(String series_price) {
		this.series_price = series_price;
	}
	public List<WeddingCelebrationCouponModel> getCouponLiList() {
		return couponLiList;
	}
	public void setCouponLiList(List<WeddingCelebrationCouponModel> couponLiList) {
		this.couponLiList = couponLiList;
	}
	public List<WeddingCelebrationCouponModel> getCouponHuiList() {
		return couponHuiList;
	}
	public void setCouponHuiList(List<WeddingCelebrationCouponModel> couponHuiList) {
		this.couponHuiList = couponHuiList;
	}
	public String getRelatedCaseCount() {
		return relatedCaseCount;
	}
	public void setRelatedCaseCount(String relatedCaseCount) {
		this.relatedCaseCount = relatedCaseCount;
	}
	/**
	 * The two coupon lists start null and are independent; setting one leaves the other null.
	 */
	private List<WeddingCelebrationCouponModel> couponLiList;
	private List<WeddingCelebrationCouponModel> couponHuiList;
	private String relatedCaseCount = "";
	public String getBiz_name() {
		return biz_name;
	}
	public void setBiz_name(String biz_name) {
		this.biz_name = biz_name;
	}
	public boolean isCooperationFlag() {
		return cooperationFlag;
	}
	public void setCooperationFlag(boolean cooperationFlag) {
		this.cooperationFlag = cooperationFlag;
	}
	public WeddingCelebrationSeriesInfoModel getSeriesInfoModel() {
		return seriesInfoModel;
	}
	public void setSeriesInfoModel(
			WeddingCelebrationSeriesInfoModel seriesInfoModel) {
		this.seriesInfoModel = seriesInfoModel;
	}
	public ArrayList<WeddingCelebrationRelatedModel> getRelatedModelArrayList() {
		return relatedModelArrayList;
	}
	public void setRelatedModelArrayList(
			ArrayList<WeddingCelebrationRelatedModel> relatedModelArrayList) {
		this.relatedModelArrayList = relatedModelArrayList;
	}
	/**
	 * Declared as ArrayList, so the setter accepts only ArrayList instances. It starts null.
	 */
	private ArrayList<WeddingCelebrationRelatedModel> relatedModelArrayList;
	public String getCoverImageUrl() {
		return coverImageUrl;
	}
	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}
	public String getGoodsCoverImageUrl() {
		return goodsCoverImageUrl;
	}
	public void setGoodsCoverImageUrl(String goodsCoverImageUrl) {
		this.goodsCoverImageUrl = goodsCoverImageUrl;
	}
	private String coverImageUrl = "";
	private String goodsCoverImageUrl = "";
	
	public String getFu_flag() {
		return fu_flag;
	}
	public void setFu_flag(String fu_flag) {
		this.fu_flag = fu_flag;
	}
	public String getBack() {
		return back;
	}
	public void setBack(String back) {
		this.back = back;
	}
	private String fu_flag = "";
	private String back = "";
	 /**
	  * No initializer, so getEvents returns null until setEvents stores a map.
	  */
	 private Map<String,ArrayList<String>> events;
	    @Override
		public Map<String,ArrayList<String>> getEvents() {
			return events;
		}
		@Override
		public void setEvents(Map<String,ArrayList<String>> events) {
			this.events = events;
		}
		private String isFav="";
		
		   public String getIsFav() {
			return isFav;
		}
public void setIsFav(String isFav) {
	this.isFav = isFav;
}
		
		private String marketPrice = ""; //市场价 格
		
		
		
		public String getMarketPrice() {
			return marketPrice;
		}
		public void setMarketPrice(String marketPrice) {
			this.marketPrice = marketPrice;
		}
		
		
		private String salesNum = ""; //已售数量
		
		public String getSalesNum() {
			return salesNum;
		}
		public void setSalesNum(String saleNum) {
			this.salesNum = saleNum;
		}
		
		 public ArrayList<String> getSellingPoints() {
			return sellingPoints;
		}
		public void setSellingPoints(ArrayList<String> sellingPointsLsit) {
			this.sellingPoints = sellingPointsLsit;
		}
		
		/**
		 * The field name begins with a capital letter, which lets the setter assign it without
		 * this. The accessors are still getThird_call and setThird_call.
		 */
		private String Third_call = "";//电话
		
		public String getThird_call() {
			return Third_call;
		}
		public void setThird_call(String third_call) {
			Third_call = third_call;
		}
		
		
		private String bizAddr = "";
		
		public String getBizAddr() {
			return bizAddr;
		}
		public void setBizAddr(String bizAddr) {
			this.bizAddr = bizAddr;
		}
		
	private   String bizLogo = "";	
		
		public String getBizLogo() {
			return bizLogo;
		}
		public void setBizLogo(String bizLogo) {
			this.bizLogo = bizLogo;
		}
		
	/**
	 * The accessors here are getRevieMain and setRevieMain, while WeddingCelebrationModel uses
	 * getReviewMain. Code that moves this value between the two models must map the names.
	 */
	private   String revieMain = "";	
		
		public String getRevieMain() {
			return revieMain;
		}
		public void setRevieMain(String revieMain) {
			this.revieMain = revieMain;
		}
		
		private String layer="";
		public String getLayer() {
			return layer;
		}
		public void setLayer(String layer) {
			this.layer = layer;
		}
}
