/*
 * Stores a name, image URL string and remark for one picture, each defaulting to the empty string
 * unless the three-argument constructor or a setter supplies another value, null included.
 */
package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class HotelImage extends BaseModel {

	private String nName = "";
	private String nImageUrl = "";
	private String nReamrk = "";

	public HotelImage() {
	}

	public HotelImage(String nName, String nImageUrl, String nReamrk) {
		super();
		this.nName = nName;
		this.nImageUrl = nImageUrl;
		this.nReamrk = nReamrk;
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

	public String getReamrk() {
		return nReamrk;
	}

	public void setReamrk(String nReamrk) {
		this.nReamrk = nReamrk;
	}

}
