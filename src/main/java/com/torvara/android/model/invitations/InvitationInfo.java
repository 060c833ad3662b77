/*
 * Holds the data for one invitation. This covers the couple's names, the hotel's name, address,
 * district, POI id and coordinates, the wedding time, cover and image URLs, map images, template
 * links and two edit markers. It can also hold a list of TemplateInfo entries. Most strings start
 * empty so they can be shown directly, but hotel_poiID and templateInfoList start as null. Every
 * accessor reads or writes its field with no checks or conversion, so the values come from whoever
 * fills the object.
 */
package com.torvara.android.model.invitations;

import java.util.List;

public class InvitationInfo {
	//ID+新郎名+新娘名+酒店名
	private int id;
	private String groom_name = "";
    private String bride_name = "";
    private String hotel_name = "";
	//封面url+图片url
	private String cover_img = "" ;
	private String image_url = "";
	//封面位置
	private String cover_location = "" ;
	//酒店地址
    private String hotel_address = "";
    //结婚日期
	private String wedding_time = "";
	
	//酒店所在商圈,酒店ID
	private String hotel_district = "";
	/**
	 * Unlike the other strings, this one has no initialiser and stays null until it is set.
	 */
	private String hotel_poiID;
	
	//酒店地理位置
	private double hotel_latitude = 0.0;
	private double hotel_longitude = 0.0;
	
	//地图URL+地图图片URL+模板链接+模板id+wap_url链接+是否编辑其他内容+是否编辑封面
    private String map_img = "";
	private String map_img_url = "";
	/**
	 * The trailing space is outside the literal; the field starts as an empty string.
	 */
	private String template_url = ""; 
    private String template_id = "";
    
    private String wap_url = "";
    
    /**
     * Both edit markers are Strings rather than booleans, so their meaning depends on the values
     * the caller stores.
     */
    private String is_info_edit = "";
    private String is_cover_edit = "";
    
	
	/**
	 * Stays null until setTemplateInfoList is called, so callers must check it before iterating.
	 */
	private List<TemplateInfo> templateInfoList;
	
    public String getMap_img_url() {
		return map_img_url;
	}
	/**
	 * Accessors are not in the same order as the fields; each pair maps to its own field name.
	 */
	public void setMap_img_url(String map_img_url) {
		this.map_img_url = map_img_url;
	}
	public String getMap_img() {
		return map_img;
	}
	public void setMap_img(String map_img) {
		this.map_img = map_img;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getCover_location() {
		return cover_location;
	}
	public void setCover_location(String cover_location) {
		this.cover_location = cover_location;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGroom_name() {
		return groom_name;
	}
	public void setGroom_name(String groom_name) {
		this.groom_name = groom_name;
	}
	public String getBride_name() {
		return bride_name;
	}
	public void setBride_name(String bride_name) {
		this.bride_name = bride_name;
	}
	public String getHotel_name() {
		return hotel_name;
	}
	public void setHotel_name(String hotel_name) {
		this.hotel_name = hotel_name;
	}
	public String getHotel_address() {
		return hotel_address;
	}
	public void setHotel_address(String hotel_address) {
		this.hotel_address = hotel_address;
	}
	public String getWedding_time() {
		return wedding_time;
	}
	public void setWedding_time(String wedding_time) {
		this.wedding_time = wedding_time;
	}
	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}
	public String getTemplate_id() {
		return template_id;
	}
	public List<TemplateInfo> getTemplateInfoList() {
		return templateInfoList;
	}
	public void setTemplateInfoList(List<TemplateInfo> templateInfoList) {
		this.templateInfoList = templateInfoList;
	}
	public String getWap_url() {
		return wap_url;
	}
	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}
	public String getTemplate_url() {
		return template_url;
	}
	public void setTemplate_url(String template_url) {
		this.template_url = template_url;
	}
	public String getIs_info_edit() {
		return is_info_edit;
	}
	public void setIs_info_edit(String is_info_edit) {
		this.is_info_edit = is_info_edit;
	}
	public String getIs_cover_edit() {
		return is_cover_edit;
	}
	public void setIs_cover_edit(String is_cover_edit) {
		this.is_cover_edit = is_cover_edit;
	}
	public String getHotel_poiID() {
		return hotel_poiID;
	}
	public void setHotel_poiID(String hotel_poiID) {
		this.hotel_poiID = hotel_poiID;
	}
	public double getHotel_latitude() {
		return hotel_latitude;
	}
	public void setHotel_latitude(double hotel_latitude) {
		this.hotel_latitude = hotel_latitude;
	}
	public double getHotel_longitude() {
		return hotel_longitude;
	}
	public void setHotel_longitude(double hotel_longitude) {
		this.hotel_longitude = hotel_longitude;
	}
	public String getHotel_district() {
		return hotel_district;
	}
	public void setHotel_district(String hotel_district) {
		this.hotel_district = hotel_district;
	}
	
}
