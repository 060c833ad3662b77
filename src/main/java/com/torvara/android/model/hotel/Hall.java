/*
 * Describes one hall as a set of text values filled through setters or the fourteen-argument
 * constructor, plus a list of image strings and a clone method. Sizes, desk counts and prices are
 * all kept as strings and never parsed here, so callers must convert them and handle blank values
 * themselves. Most string fields start as the empty string, but nRemark and images start as null.
 */
package com.torvara.android.model.hotel;

import java.util.List;

import unnamed.BaseModel;

public class Hall extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String nHallId = "";// 宴会厅的id
	private String nName = "";
	private String nIntroduction = "";
	private String nImageUrl = "";
	/**
	 * Desk counts are strings, so a check such as minimum not above maximum needs parsing by the
	 * caller; an empty string here means never set, not zero.
	 */
	private String nMinDeskCount = "";
	private String nMaxDeskCount = "";
	private String nRecommendDeskCount = "";// 推荐桌数
	private String nHeight = "";
	private String nCloumn = "";
	private String nStageWidth = "";
	private String nStageHeight = "";
	private String nArea = "";
	private String nMinPay = "";
	private String nShape = "";
	private String status = "";
	private String relation = "";
	private String hasVideo = "";//视频
	private String hasVR = "";//VR
	private String hallVideo="";
	private String hallVR="";
	/**
	 * No initializer, so getImages returns null until setImages is called and callers that iterate
	 * must check for null first; Hotel's images list, by contrast, starts empty.
	 */
	private List<String> images;
	public String getnIntroduction() {
		return nIntroduction;
	}

	public void setnIntroduction(String nIntroduction) {
		this.nIntroduction = nIntroduction;
	}

	public String getnRecommendDeskCount() {
		return nRecommendDeskCount;
	}

	public void setnRecommendDeskCount(String nRecommendDeskCount) {
		this.nRecommendDeskCount = nRecommendDeskCount;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	/**
	 * Declared apart from the other fields and without a default, so getnRemark returns null for a
	 * Hall built with the no-argument constructor, while the other text fields return empty
	 * strings.
	 */
	private String nRemark;

	public String getnRemark() {
		return nRemark;
	}

	public void setnRemark(String nRemark) {
		this.nRemark = nRemark;
	}

	public String getName() {
		return nName;
	}

	public void setName(String nName) {
		this.nName = nName;
	}

	public String getImageUrl() {
		return nImageUrl;
	}

	public void setImageUrl(String nImageUrl) {
		this.nImageUrl = nImageUrl;
	}

	public String getMinDeskCount() {
		return nMinDeskCount;
	}

	public void setMinDeskCount(String nMinDeskCount) {
		this.nMinDeskCount = nMinDeskCount;
	}

	public String getMaxDeskCount() {
		return nMaxDeskCount;
	}

	public void setMaxDeskCount(String nMaxDeskCount) {
		this.nMaxDeskCount = nMaxDeskCount;
	}

	public String getHeight() {
		return nHeight;
	}

	public void setHeight(String nHeight) {
		this.nHeight = nHeight;
	}

	public String getnCloumn() {
		return nCloumn;
	}

	public void setCloumn(String nCloumn) {
		this.nCloumn = nCloumn;
	}

	public String getStageWidth() {
		return nStageWidth;
	}

	public void setStageWidth(String nStageWidth) {
		this.nStageWidth = nStageWidth;
	}

	public String getStageHeight() {
		return nStageHeight;
	}

	public void setStageHeight(String nStageHeight) {
		this.nStageHeight = nStageHeight;
	}

	public String getHallId() {
		return nHallId;
	}

	public void setHallId(String nHallId) {
		this.nHallId = nHallId;
	}

	public String getArea() {
		return nArea;
	}

	public void setArea(String nArea) {
		this.nArea = nArea;
	}

	public String getMinPay() {
		return nMinPay;
	}

	public void setMinPay(String nMinPay) {
		this.nMinPay = nMinPay;
	}

	public String getShape() {
		return nShape;
	}

	public void setShape(String nShape) {
		this.nShape = nShape;
	}

	public Hall() {
	}

	/**
	 * Takes values in this order, with nRemark between nStageHeight and nArea rather than in field
	 * order, so passing arguments in field order would put the remark and area in the wrong
	 * fields. Recommended desk count, status, relation, hasVideo, hasVR, hallVideo, hallVR and
	 * images are not set here and keep their defaults.
	 */
	public Hall(String nHallId, String nName, String nIntroduction,
			String nImageUrl, String nMinDeskCount, String nMaxDeskCount,
			String nHeight, String nCloumn, String nStageWidth,
			String nStageHeight, String nRemark, String nArea, String nMinPay,
			String nShape) {
		super();
		this.nHallId = nHallId;
		this.nName = nName;
		this.nIntroduction = nIntroduction;
		this.nImageUrl = nImageUrl;
		this.nMinDeskCount = nMinDeskCount;
		this.nMaxDeskCount = nMaxDeskCount;
		this.nHeight = nHeight;
		this.nCloumn = nCloumn;
		this.nStageWidth = nStageWidth;
		this.nStageHeight = nStageHeight;
		this.nRemark = nRemark;
		this.nArea = nArea;
		this.nMinPay = nMinPay;
		this.nShape = nShape;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Starts with a blank Hall so that, if super.clone throws, the exception is printed and
		// this empty instance is returned instead; the declared CloneNotSupportedException never
		// reaches callers, because the catch takes any Exception.
		Hall o = new Hall();

		try {
			o = (Hall) super.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return o;

	}

	public String getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	public String getHasVR() {
		return hasVR;
	}

	public void setHasVR(String hasVR) {
		this.hasVR = hasVR;
	}

	public String getHallVR() {
		return hallVR;
	}

	public void setHallVR(String hallVR) {
		this.hallVR = hallVR;
	}

	public String getHallVideo() {
		return hallVideo;
	}

	public void setHallVideo(String hallVideo) {
		this.hallVideo = hallVideo;
	}
}
