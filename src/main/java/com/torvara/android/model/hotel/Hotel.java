/*
 * Collects what the app knows about one hotel: identity, address and location text, price and desk
 * ranges, transport notes, promotion flags with their texts, menus, halls, activity data and a
 * linked City. Values enter through setters, while halls can also be built up one at a time with
 * addHall. Nothing is validated or parsed, so prices, coordinates and counts stay strings.
 */
package com.torvara.android.model.hotel;

import com.torvara.android.model.more.City;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class Hotel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * The only protected field, so subclasses can read and write the id directly without going
	 * through setHotelId.
	 */
	protected String nHotelId = "";
	private String nHotelUrl = "";
	private String nHotelName = "";
	private String nType = "";
	private String nCity = "";
	private String region = "";
	private String nAddress = "";
	private String nParking = "";
	/**
	 * Longitude and latitude are text; map code must parse them and decide what to do with the
	 * empty default.
	 */
	private String longitude = "";
	private String latitude = "";
	private String nImageUrl = "";

	private String nScore = "";
	private String nMinPrice = "";
	private String nMaxPrice = "";
	private String nMinDeskCount = "";
	private String nMaxDeskCount = "";
	private String nSubway = "";
	private String nBus = "";
	private String nRemark = "";
	/**
	 * No initializer, so getMenus returns null until setMenus runs, while halls, bizActivityIcons,
	 * bizActivityModels and images start as empty lists.
	 */
	private ArrayList<Menu> menus;
	/**
	 * setHalls stores the given list itself, so later addHall calls append to the caller's list;
	 * after setHalls(null), addHall throws NullPointerException.
	 */
	private ArrayList<Hall> halls = new ArrayList<Hall>();
	/**
	 * All six promotion flags default to false; the flags and text fields such as cardText and
	 * gift_text are set independently, so setting one never changes the other and a true flag can
	 * come with an empty text.
	 */
	private boolean bHasYouhui = false;
	private boolean bHasGift = false;
	private boolean bHasArrival = false;// 到店大礼
	private boolean bHasFu = false;
	private boolean bHasCard = false;
	private boolean bHasCu = false;
	private String cardText = "";
	private String couponText = "";
	private String gift_text = "";
	private String arrival_text = "";
	private String images_num = "";
	private String payTxt = "";
	private String thridCall = "";
	private String isFavorite = "";
	private ArrayList<String> bizActivityIcons = new ArrayList<String>();
	private ArrayList<BizActivityModel> bizActivityModels = new ArrayList<BizActivityModel>();

	/**
	 * Holds a City object separately from the nCity string; no code here keeps the two in step.
	 */
	private City mCity;


	/**
	 * Replaces the list reference, so a null argument makes getImages return null despite the
	 * empty default.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * Declared between methods; as with hasVideo, hasVR and images at the end of the class,
	 * placement does not matter because all field initializers run during construction before any
	 * method can be called.
	 */
	private String layer = "";

	public String getHotelId() {
		return nHotelId;
	}

	public void setHotelId(String nHotelId) {
		this.nHotelId = nHotelId;
	}

	public String getHotelName() {
		return nHotelName;
	}

	public void setHotelName(String nHotelName) {
		this.nHotelName = nHotelName;
	}

	public String getType() {
		return nType;
	}

	public void setType(String nType) {
		this.nType = nType;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return nAddress;
	}

	public void setAddress(String nAddress) {
		this.nAddress = nAddress;
	}

	public String getImageUrl() {
		return nImageUrl;
	}

	public void setImageUrl(String nImageUrl) {
		this.nImageUrl = nImageUrl;
	}

	public String getMinPrice() {
		return nMinPrice;
	}

	public void setMinPrice(String nMinPrice) {
		this.nMinPrice = nMinPrice;
	}

	public String getMaxPrice() {
		return nMaxPrice;
	}

	public void setMaxPrice(String nMaxPrice) {
		this.nMaxPrice = nMaxPrice;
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

	public String getSubway() {
		return nSubway;
	}

	public void setSubway(String nSubway) {
		this.nSubway = nSubway;
	}

	public String getBus() {
		return nBus;
	}

	public void setBus(String nBus) {
		this.nBus = nBus;
	}

	public String getRemark() {
		return nRemark;
	}

	public void setRemark(String nRemark) {
		this.nRemark = nRemark;
	}

	public ArrayList<Menu> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<Menu> menus) {
		this.menus = menus;
	}

	public ArrayList<Hall> getHalls() {
		return halls;
	}

	public void setHalls(ArrayList<Hall> halls) {
		this.halls = halls;
	}

	public Hotel() {

	}

	public String getParking() {
		return nParking;
	}

	public void setParking(String nParking) {
		this.nParking = nParking;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Same pattern as in Hall: the blank Hotel is returned if super.clone throws, and the
		// exception is only printed.
		Hotel o = new Hotel();

		try {
			o = (Hotel) super.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return o;

	}

	public String getHotelUrl() {
		return nHotelUrl;
	}

	public void setHotelUrl(String nHotelUrl) {
		this.nHotelUrl = nHotelUrl;
	}

	public boolean isHasYouhui() {
		return bHasYouhui;
	}

	public void setHasYouhui(boolean bHasYouhui) {
		this.bHasYouhui = bHasYouhui;
	}

	public boolean isHasGift() {
		return bHasGift;
	}

	public void setHasGift(boolean bHasGift) {
		this.bHasGift = bHasGift;
	}

	public boolean isHasArrival() {
		return bHasArrival;
	}

	public void setHasArrival(boolean bHasArrival) {
		this.bHasArrival = bHasArrival;
	}

	public boolean isbHasFu() {
		return bHasFu;
	}

	public void setbHasFu(boolean bHasFu) {
		this.bHasFu = bHasFu;
	}

	public City getmCity() {
		return mCity;
	}

	public void setmCity(City mCity) {
		this.mCity = mCity;
	}

	public String getCouponText() {
		return couponText;
	}

	public void setCouponText(String couponText) {
		this.couponText = couponText;
	}

	public String getGift_text() {
		return gift_text;
	}

	public void setGift_text(String gift_text) {
		this.gift_text = gift_text;
	}

	public String getArrival_text() {
		return arrival_text;
	}

	public void setArrival_text(String arrival_text) {
		this.arrival_text = arrival_text;
	}

	public String getImages_num() {
		return images_num;
	}

	public void setImages_num(String images_num) {
		this.images_num = images_num;
	}

	/**
	 * Appends without checking for duplicates or null, so the same Hall can appear twice; list
	 * order follows the order of calls.
	 */
	public void addHall(Hall hall) {
		halls.add(hall);
	}

	public boolean isHasCard() {
		return bHasCard;
	}

	public void setHasCard(boolean bHasCard) {
		this.bHasCard = bHasCard;
	}

	public boolean isbHasCu() {
		return bHasCu;
	}

	public void setbHasCu(boolean bHasCu) {
		this.bHasCu = bHasCu;
	}

	public String getCardText() {
		return cardText;
	}

	public void setCardText(String cardText) {
		this.cardText = cardText;
	}

	public String getPayTxt() {
		return payTxt;
	}

	public void setPayTxt(String payTxt) {
		this.payTxt = payTxt;
	}

	public String getThridCall() {
		return thridCall;
	}

	public void setThridCall(String thridCall) {
		this.thridCall = thridCall;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ArrayList<String> getBizActivityIcons() {
		return bizActivityIcons;
	}

	public void setBizActivityIcons(ArrayList<String> bizActivityIcons) {
		this.bizActivityIcons = bizActivityIcons;
	}

	public ArrayList<BizActivityModel> getBizActivityModels() {
		return bizActivityModels;
	}

	public void setBizActivityModels(
			ArrayList<BizActivityModel> bizActivityModels) {
		this.bizActivityModels = bizActivityModels;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getHasVR() {
		return hasVR;
	}

	public void setHasVR(String hasVR) {
		this.hasVR = hasVR;
	}

	public String getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}
	private String hasVideo = "";
	private String hasVR = "";
	/**
	 * Defaults to an empty list, unlike the images field in Hall, so getImages is non-null unless
	 * setImages was given null.
	 */
	private List<String> images = new ArrayList<String>();
}
