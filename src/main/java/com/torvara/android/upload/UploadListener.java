/*
 * Stages reported for one ImageModel upload: start, progress with a speed value, success and
 * failure.
 */
package com.torvara.android.upload;

public interface UploadListener {
	public void onStart(ImageModel imageModel);
	
	public void onProgress(ImageModel imageModel, float speed);
	
	public void onSuccess(ImageModel imageModel);
	
	public void onFailure(ImageModel imageModel);
}
