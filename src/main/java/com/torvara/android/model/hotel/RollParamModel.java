/*
 * Holds per-item media options for a scrolling display. These are video and VR flags, their URLs,
 * a video cover image and an optional drawable resource id. Strings default to empty and the
 * resource id to -1, both in the field initialisers and again in the constructor.
 */
package com.torvara.android.model.hotel;

import unnamed.BaseModel;

/**
 * 滚动海换实体类
 */
public class RollParamModel extends BaseModel {
	/**
	 * The flag is held as a String, not a boolean, so callers compare text values.
	 */
	private String hasVideo = "";
	private String videoUrl = "";
	private String videoFaceImg = "";
	private String hasVR = "";
	private String vrUrl = "";
	
	//特殊的结构化数据，-1 表示无
	private int drawableResId = -1;

	/**
	 * 是否有视频
	 */
	public String getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	/**
	 * 是否有VR
	 */
	public String getHasVR() {
		return hasVR;
	}

	public void setHasVR(String hasVR) {
		this.hasVR = hasVR;
	}

	/**
	 * 获取对应的图片id
	 */
	public int getDrawableResId() {
		return drawableResId;
	}

	public void setDrawableResId(int drawableResId) {
		this.drawableResId = drawableResId;
	}

	/**
	 * 获取视频播放地址
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	/**
	 * 获取VR的Url
	 */
	public String getVrUrl() {
		return vrUrl;
	}

	public void setVrUrl(String vrUrl) {
		this.vrUrl = vrUrl;
	}

	/**
	 * Resets every field to the same defaults the initialisers already set, so a new instance
	 * never starts with null strings.
	 */
	public RollParamModel() {
		hasVideo = "";
		videoUrl = "";
		videoFaceImg = "";
		hasVR = "";
		vrUrl = "";
		drawableResId = -1;
	}

	/**
	 * 获取视频封面
	 */
	public String getVideoFaceImg() {
		return videoFaceImg;
	}

	public void setVideoFaceImg(String videoFaceImg) {
		this.videoFaceImg = videoFaceImg;
	}

	
}
