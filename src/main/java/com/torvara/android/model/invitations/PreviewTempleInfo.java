/*
 * Extends InvitationInfo, so a preview carries every invitation field. It adds five GroomInfo
 * slots, the same set that TemplateInfo holds, for the groom, bride, image, time and hotel. All
 * five start as null and are set and read one by one.
 */
package com.torvara.android.model.invitations;

public class PreviewTempleInfo extends InvitationInfo {
    
	private GroomInfo groomInfo;
	/**
	 * Each slot shares the type GroomInfo, including the ones not named for the groom.
	 */
	private GroomInfo brideInfo;
	private GroomInfo imageInfo;
	private GroomInfo timeInfo;
	private GroomInfo hotelInfo;
	
	public GroomInfo getGroomInfo() {
		return groomInfo;
	}
	public void setGroomInfo(GroomInfo groomInfo) {
		this.groomInfo = groomInfo;
	}
	public GroomInfo getBrideInfo() {
		return brideInfo;
	}
	public void setBrideInfo(GroomInfo brideInfo) {
		this.brideInfo = brideInfo;
	}
	public GroomInfo getImageInfo() {
		return imageInfo;
	}
	public void setImageInfo(GroomInfo imageInfo) {
		this.imageInfo = imageInfo;
	}
	public GroomInfo getTimeInfo() {
		return timeInfo;
	}
	public void setTimeInfo(GroomInfo timeInfo) {
		this.timeInfo = timeInfo;
	}
	public GroomInfo getHotelInfo() {
		return hotelInfo;
	}
	public void setHotelInfo(GroomInfo hotelInfo) {
		this.hotelInfo = hotelInfo;
	}

	
	
}
