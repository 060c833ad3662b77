/*
 * Describes the facilities and fees of one hotel as ten pairs: a boolean saying whether an item
 * exists and a string with its details, for subway, bus, parking, turf, church, dressing room,
 * marriage room, service fee, entry fee and open fee. The only constructor needs the hotel id, so
 * every instance gets an id at creation. Flags and texts are set separately, and nothing here
 * keeps them consistent.
 */
package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class HotelService extends BaseModel {

	private String hotel_id;

    /**
     * Like every flag here, defaults to false until its setter is called; its detail text lives in
     * the subway field.
     */
    private boolean hasSubway;
    // 是否有巴士接送
    private boolean hasBus;
	// 是否有停车位
    private boolean hasParking;
	// 是否有草坪花园
    private boolean hasTurf;
	// 是否有教堂
    private boolean hasChurch;
	// 是否有更衣室
    private boolean hasDressingRoom;
	// 是否有新人休息室
    private boolean hasMarriageRoom;
	// 是否有服务费
    private boolean hasServiceFee;
	// 是否有暖场费
    private boolean hasEntryFee;

	/**
	 * Detail strings have no initializer and start as null, unlike the empty-string defaults used
	 * by the other models in this package, so callers must null-check before display or
	 * comparison.
	 */
	private String subway;
	
	private String bus;
	
	private String parking;

	private String turf;

	private String church;
	
	private String dressingRoom;
	
	private String marriageRoom;

	private String serviceFee;

	private String entryFee;
	
	public boolean isHasSubway() {
		return hasSubway;
	}

	public void setHasSubway(boolean hasSubway) {
		this.hasSubway = hasSubway;
	}

	public boolean isHasBus() {
		return hasBus;
	}

	public void setHasBus(boolean hasBus) {
		this.hasBus = hasBus;
	}

	public boolean isHasParking() {
		return hasParking;
	}

	public void setHasParking(boolean hasParking) {
		this.hasParking = hasParking;
	}

	public boolean isHasTurf() {
		return hasTurf;
	}

	public void setHasTurf(boolean hasTurf) {
		this.hasTurf = hasTurf;
	}

	public boolean isHasChurch() {
		return hasChurch;
	}

	public void setHasChurch(boolean hasChurch) {
		this.hasChurch = hasChurch;
	}

	public boolean isHasDressingRoom() {
		return hasDressingRoom;
	}

	public void setHasDressingRoom(boolean hasDressingRoom) {
		this.hasDressingRoom = hasDressingRoom;
	}

	public boolean isHasMarriageRoom() {
		return hasMarriageRoom;
	}

	public void setHasMarriageRoom(boolean hasMarriageRoom) {
		this.hasMarriageRoom = hasMarriageRoom;
	}

	public boolean isHasServiceFee() {
		return hasServiceFee;
	}

	public void setHasServiceFee(boolean hasServiceFee) {
		this.hasServiceFee = hasServiceFee;
	}

	public boolean isHasEntryFee() {
		return hasEntryFee;
	}

	public void setHasEntryFee(boolean hasEntryFee) {
		this.hasEntryFee = hasEntryFee;
	}

	public boolean isHasOpenFee() {
		return hasOpenFee;
	}

	public void setHasOpenFee(boolean hasOpenFee) {
		this.hasOpenFee = hasOpenFee;
	}

	/**
	 * Declared after its accessors; the position has no effect, since field initialization
	 * completes before any method runs, and it defaults to false like the other flags.
	 */
	private boolean hasOpenFee;
	
	private String openFee;
	
	/**
	 * The only way to build one, so every instance gets its id here; a null id is stored without a
	 * check, and setHotel_id can change it later.
	 */
	public HotelService(String hotel_id){
		this.hotel_id=hotel_id;
	}
	
	public String getHotel_id() {
		return hotel_id;
	}

	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getSubway() {
		return subway;
	}

	public void setSubway(String subway) {
		this.subway = subway;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getParking() {
		return parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	public String getTurf() {
		return turf;
	}

	public void setTurf(String turf) {
		this.turf = turf;
	}

	public String getChurch() {
		return church;
	}

	public void setChurch(String church) {
		this.church = church;
	}

	public String getDressingRoom() {
		return dressingRoom;
	}

	public void setDressingRoom(String dressingRoom) {
		this.dressingRoom = dressingRoom;
	}

	public String getMarriageRoom() {
		return marriageRoom;
	}

	public void setMarriageRoom(String marriageRoom) {
		this.marriageRoom = marriageRoom;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getEntryFee() {
		return entryFee;
	}

	public void setEntryFee(String entryFee) {
		this.entryFee = entryFee;
	}

	public String getOpenFee() {
		return openFee;
	}

	public void setOpenFee(String openFee) {
		this.openFee = openFee;
	}

	
}
