/*
 * Describes one template: its id and URL as strings that start empty, plus five GroomInfo slots
 * that start null. Instances are what InvitationInfo's templateInfoList holds, and the slot set
 * matches the one PreviewTempleInfo adds to an invitation.
 */
package com.torvara.android.model.invitations;

public class TemplateInfo {
	private String id = "";
	private String url = "";
	/**
	 * Every slot below uses the same GroomInfo type, whatever part of the template it is named
	 * for.
	 */
	private GroomInfo groomInfo;
	private GroomInfo brideInfo;
	private GroomInfo imageInfo;
	private GroomInfo timeInfo;
	private GroomInfo hotelInfo;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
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
