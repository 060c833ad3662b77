/*
 * Holds one template's URL, its front-page cover image URL and one GroomInfo for that image. The
 * strings start empty and the GroomInfo starts null.
 */
package com.torvara.android.model.invitations;

public class SingleTempleInfo {
	
	private String temp_url = "";
	//首页封面图+图片信息
	private String image_url = "";
	/**
	 * Stays null until setImage_info is called.
	 */
	private GroomInfo image_info;
	
	public String getTemp_url() {
		return temp_url;
	}
	public void setTemp_url(String temp_url) {
		this.temp_url = temp_url;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public GroomInfo getImage_info() {
		return image_info;
	}
	public void setImage_info(GroomInfo image_info) {
		this.image_info = image_info;
	}

}
