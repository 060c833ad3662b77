/*
 * Holds a music entry's id, name and URL. Each getter turns a null field into an empty string and
 * stores it, so reads never return null.
 */
package com.torvara.android.model.invitations.newcard;

import unnamed.BaseModel;

/**
 * 音乐数据
 */
public class CardAudiosModel extends BaseModel {
    
	private String musicId;
	private String musicName;
	private String musicUrl;
	public String getMusicId() {
		// Assigns "" back to the field, so later reads see "" even though setMusicId(null) can
		// make it null again.
		if(musicId == null) musicId = "";
		return musicId;
	}
	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}
	public String getMusicName() {
		if(musicName == null) musicName = "";
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public String getMusicUrl() {
		if(musicUrl == null) musicUrl = "";
		return musicUrl;
	}
	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
    
	
}
