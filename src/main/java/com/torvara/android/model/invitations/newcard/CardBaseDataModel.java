/*
 * Carries the base data of an invitation card: the two names, the wedding time, the hotel's name,
 * address, poi id and coordinates, and the card's id. Every field is a String that starts as "",
 * so getters return non-null values until a setter is given null.
 */
package com.torvara.android.model.invitations.newcard;

import unnamed.BaseModel;

public class CardBaseDataModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String groomName = "";
    /**
     * The wedding time is stored as given text, with no parsing or format check here.
     */
    private String weddingTime = "";
    private String brideName = "";
    private String hotelName = "";
    private String id = "";
    private String poiID = "";
    /**
     * Latitude and longitude are kept as text; a caller turning them into numbers must handle the
     * empty default, which Double.parseDouble rejects with NumberFormatException.
     */
    private String latitude = "";
    private String longitude = "";
    private String hotelAddress = "";

    public String getGroomName() {
        return groomName;
    }

    public void setGroomName(String groomName) {
        this.groomName = groomName;
    }

    public String getWeddingTime() {
        return weddingTime;
    }

    public void setWeddingTime(String weddingTime) {
        this.weddingTime = weddingTime;
    }

    public String getBrideName() {
        return brideName;
    }

    public void setBrideName(String brideName) {
        this.brideName = brideName;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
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

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }
}
