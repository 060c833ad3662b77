/*
 * Describes one image as it moves through the upload pipeline. It keeps the picked file's path,
 * the path of the compressed copy that is actually sent, and a random sign that names the image in
 * protocol headers and database records. It also keeps the server key, an UploadStatus and a
 * progress value that the upload workers update as chunks are accepted. Two models count as equal
 * when their original paths match, whatever their sign, status or progress.
 */
package com.torvara.android.upload;

import unnamed.BaseModel;

public class ImageModel extends BaseModel {
	private int imageId;
	private String remark = "";
	private String serverKey = "";
	private String originalPath = "";
	private String uploadPath = "";
	private String sign = "";
	/**
	 * Starts as null until UploadManager.createImage sets it to WAITING.
	 */
	private UploadStatus status;
	/**
	 * Whole percentages 0 to 100 written by SocketUploader; reaching exactly 100 is what sends an
	 * upload into the integrity check.
	 */
	private float progress;
	private float updateProgress;
	private String token = "";

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}


	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public UploadStatus getStatus() {
		return status;
	}

	public void setStatus(UploadStatus status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ImageModel)) return false;
		// Compares only originalPath, so picking the same file twice gives equal models even
		// though each gets its own sign.
		return originalPath.equals(((ImageModel) o).getOriginalPath());
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getServerKey() {
		return serverKey;
	}

	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	@Override
	public String toString() {
		return "ImageModel{" +
				"id=" + imageId +
				", imageOriginalPath='" + originalPath + '\'' +
				", imageUploadPath='" + uploadPath + '\'' +
				", imageSign='" + sign + '\'' +
				", status=" + status +
				", progress=" + progress +
				", updateProgress=" + updateProgress +
				'}';
	}
}
