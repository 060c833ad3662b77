/*
 * Holds extra values of a search result: payMinNum, payMaxNum and deskMaxNum as strings, a type
 * string, two booleans for video and VR, and a list of Integer coupon icons. Accessors read and
 * write fields directly with no checks.
 */
package com.torvara.android.model.search;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchExtra {

    /**
     * The limits are stored as text, so comparing min against max needs parsing first, and this
     * class does none.
     */
    private String payMinNum;
    private String payMaxNum;
    private String deskMaxNum;
    private String type;
    /**
     * Both booleans default to false when never set.
     */
    private boolean haveVideo;
    private boolean haveVR;
    /**
     * Starts as an empty list, so getCouponIcon returns a usable list until setCouponIcon replaces
     * it; passing null there makes the getter return null.
     */
    private List<Integer> couponIcon = new ArrayList<>();

    public boolean isHaveVR() {
        return haveVR;
    }

    public void setHaveVR(boolean haveVR) {
        this.haveVR = haveVR;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public String getPayMinNum() {
	return payMinNum;
    }
    
    public void setPayMinNum(String payMinNum) {
	this.payMinNum = payMinNum;
    }
    
    public String getPayMaxNum() {
	return payMaxNum;
    }
    
    public void setPayMaxNum(String payMaxNum) {
	this.payMaxNum = payMaxNum;
    }
    
    public String getDeskMaxNum() {
	return deskMaxNum;
    }
    
    public void setDeskMaxNum(String deskMaxNum) {
	this.deskMaxNum = deskMaxNum;
    }

    public String getType() {
	return type;
    }
    
    public void setType(String type) {
	this.type = type;
    }

    public List<Integer> getCouponIcon() {
        return couponIcon;
    }

    public void setCouponIcon(List<Integer> couponIcon) {
        this.couponIcon = couponIcon;
    }
}
