/*
 * Bean that pairs the ImageModel being uploaded with the UploadListener for it; it adds only
 * getters and setters on top of BaseModel.
 */
package com.torvara.android.upload;

import unnamed.BaseModel;

public class UploadTask extends BaseModel{

	//上传的对象
	private ImageModel target;
	
	//上传的监听器
	private UploadListener listener;

	public UploadListener getListener() {
		return listener;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public ImageModel getTarget() {
		return target;
	}

	public void setTarget(ImageModel target) {
		this.target = target;
	}

}
