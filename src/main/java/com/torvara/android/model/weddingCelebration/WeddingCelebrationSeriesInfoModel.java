/*
 * Holds one text value for each named item of a series, each behind a plain getter and setter with
 * no logic or validation. Every field starts as empty text, so an instance built and never filled
 * returns "" from each getter. WeddingCelebrationSeriesDetailModel holds one of these through its
 * seriesInfoModel field.
 */
package com.torvara.android.model.weddingCelebration;

import unnamed.BaseModel;

public class WeddingCelebrationSeriesInfoModel extends BaseModel{
	public String getEmcee() {
		return emcee;
	}
	public void setEmcee(String emcee) {
		this.emcee = emcee;
	}
	public String getMakeup() {
		return makeup;
	}
	public void setMakeup(String makeup) {
		this.makeup = makeup;
	}
	public String getShooting() {
		return shooting;
	}
	public void setShooting(String shooting) {
		this.shooting = shooting;
	}
	public String getCameraShooting() {
		return cameraShooting;
	}
	public void setCameraShooting(String cameraShooting) {
		this.cameraShooting = cameraShooting;
	}
	public String getTeamOther() {
		return teamOther;
	}
	public void setTeamOther(String teamOther) {
		this.teamOther = teamOther;
	}
	public String getWelcomeArea() {
		return welcomeArea;
	}
	public void setWelcomeArea(String welcomeArea) {
		this.welcomeArea = welcomeArea;
	}
	public String getCeremonyArea() {
		return ceremonyArea;
	}
	public void setCeremonyArea(String ceremonyArea) {
		this.ceremonyArea = ceremonyArea;
	}
	public String getWeddingArea() {
		return weddingArea;
	}
	public void setWeddingArea(String weddingArea) {
		this.weddingArea = weddingArea;
	}
	public String getFloriculture() {
		return floriculture;
	}
	public void setFloriculture(String floriculture) {
		this.floriculture = floriculture;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getAdditionProject() {
		return additionProject;
	}
	public void setAdditionProject(String additionProject) {
		this.additionProject = additionProject;
	}
	/**
	 * Setters store whatever they are given, including null. For example, setStage(null) followed
	 * by getStage() yields null rather than "", so the never-null default holds only while callers
	 * pass non-null text.
	 */
	private String emcee = "";
	private String makeup = "";
	private String shooting = "";
	private String cameraShooting = "";
	private String teamOther = "";
	private String welcomeArea = "";
	private String ceremonyArea = "";
	private String weddingArea = "";
	private String floriculture = "";
	private String stage = "";
	private String additionProject = "";
	
	/**
	 * A second group of items that also start as ""; they follow the same pattern and have no link
	 * to the group above.
	 */
	private String chetou = "";
	private String penghua = "";
	private String groomXionghua = "";
	private String xionghua = "";
	private String dengguang = "";
	private String zhuiguangdeng = "";
	private String paopaoji = "";
	/**
	 * Each accessor reads or writes only its own field, so setting one item never changes another.
	 */
	public String getChetou() {
		return chetou;
	}
	public void setChetou(String chetou) {
		this.chetou = chetou;
	}
	public String getPenghua() {
		return penghua;
	}
	public void setPenghua(String penghua) {
		this.penghua = penghua;
	}
	public String getGroomXionghua() {
		return groomXionghua;
	}
	public void setGroomXionghua(String groomXionghua) {
		this.groomXionghua = groomXionghua;
	}
	public String getXionghua() {
		return xionghua;
	}
	public void setXionghua(String xionghua) {
		this.xionghua = xionghua;
	}
	public String getDengguang() {
		return dengguang;
	}
	public void setDengguang(String dengguang) {
		this.dengguang = dengguang;
	}
	public String getZhuiguangdeng() {
		return zhuiguangdeng;
	}
	public void setZhuiguangdeng(String zhuiguangdeng) {
		this.zhuiguangdeng = zhuiguangdeng;
	}
	public String getPaopaoji() {
		return paopaoji;
	}
	public void setPaopaoji(String paopaoji) {
		this.paopaoji = paopaoji;
	}
}
