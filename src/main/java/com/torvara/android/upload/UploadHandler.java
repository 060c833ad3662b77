/*
 * Turns the codes that SocketUploader posts into UploadListener calls on the handler's thread: 1
 * calls onProgress with a Float, 2 calls onSuccess, 3 calls onFailure and 4 calls onStart. Other
 * codes are ignored. The task is read when each message is handled, not when it was sent.
 */
package com.torvara.android.upload;

import android.os.Handler;
import android.os.Message;

public class UploadHandler extends Handler {
	private UploadTask task;

	public UploadTask getTask() {
		return task;
	}

	public void setTask(UploadTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		UploadListener listener = task.getListener();
		if (listener != null) {
			switch (msg.what) {
			case 4:
				listener.onStart(task.getTarget());
				break;
			case 2:
				listener.onSuccess(task.getTarget());
				break;
			case 3:
				listener.onFailure(task.getTarget());
				break;
			case 1:
				// Progress must arrive boxed as Float; any other object is logged and dropped.
				if (msg.obj instanceof Float) {
					float prog = (Float) msg.obj;
					listener.onProgress(task.getTarget(), prog);
				} else {
					UploadManager.log("进度转换float型失败");
				}
				break;
			default:
				break;
			}
		}
	}
}
