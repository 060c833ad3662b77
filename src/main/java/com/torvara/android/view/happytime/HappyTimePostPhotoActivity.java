/*
 * Shows a full-screen progress dialog while the photos in photoList are compressed and uploaded,
 * and leaves photo picking to a subclass. initProgressDialog must run before showUploadDialog.
 * showUploadDialog resets the shared counters and flag, shows and sizes the dialog, then passes
 * the tasks prepared by buildUploadTasks to the shared UploadManager. Per-task listeners write
 * each updated ImageModel back into photoList and redraw the combined progress. Once no photo is
 * still ongoing, they switch the dialog to its success or failure state.
 */
package com.torvara.android.view.happytime;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.upload.ImageModel;
import com.torvara.android.upload.UploadManager;
import com.torvara.android.upload.UploadListener;
import com.torvara.android.upload.UploadStatus;
import com.torvara.android.upload.UploadTask;
import com.torvara.android.view.common.BasePhotoPickActivity;
import com.torvara.android.widget.DxlProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Analytics;
import unnamed.DensityUtil;
import unnamed.Logger;

/**
 * 幸福时光上传照片
 *
 */
public abstract class HappyTimePostPhotoActivity extends BasePhotoPickActivity{
	private Dialog progressDialog;
	private View progressView;
	private RelativeLayout backLayout;
	private Button backButton;
	private TextView messageText;
	private DxlProgressBar progressBar;
	/**
	 * The bar spans 0 to 360: compression fills the first 180 and uploading the second 180.
	 */
	private float sumProgress = 0;
	private float maxProgress = 0;
	/**
	 * Starts true and is reset for each dialog; a single failed task clears it, which marks the
	 * whole batch as failed.
	 */
	protected boolean  uploadSucceeded = true;
	
	protected List<ImageModel> photoList = new ArrayList<ImageModel>();
	
	public void initProgressDialog(){
		progressDialog = new Dialog(this, R.style.TorvaraDialog_Alert);
		progressView = getLayoutInflater().inflate(R.layout.happy_time_post_progress, null);
		backLayout = (RelativeLayout) progressView.findViewById(R.id.rl_back);
		backButton = (Button) progressView.findViewById(R.id.bt_back);
		messageText = (TextView) progressView.findViewById(R.id.tv_message);
		progressBar = (DxlProgressBar) progressView.findViewById(R.id.progress);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The done event is sent only when the run had no failure; the subclass hook runs
				// after the dismiss either way.
				if(uploadSucceeded){
					Analytics.onEvent(HappyTimePostPhotoActivity.this, "幸福时光", "LoveAlbum_Upload_Done", "上传_完成");
				}
				progressDialog.dismiss();
				onDialogDismissed();
			}
		});
		
		progressBar.setOnProgressListener(new DxlProgressBar.OnProgressListener() {
			@Override
			public void onComplete() {
				updateUploadResult(uploadSucceeded);
			}
		});
		
		progressDialog.setContentView(progressView);
	}
	
	/**
	 * 进度框dialog消失的回调
	 */
	public abstract void onDialogDismissed();
	
	protected UploadManager uploader = UploadManager.getInstance();
	protected CopyOnWriteArrayList<UploadTask> uploadTasks = new CopyOnWriteArrayList<UploadTask>();
	
	private float compressProgress = 0;
	
	/**
	 * Needs initProgressDialog to have run, since it touches the dialog views, and needs
	 * buildUploadTasks to have filled uploadTasks first, because startUpload only reads that list.
	 */
	public void showUploadDialog(List<ImageModel> list, String token, int keyboardHeight){
		sumProgress = 0;
		maxProgress = 0;
		compressProgress = 0;
		uploadSucceeded = true;
		backLayout.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
		progressBar.setProgress(0);
		progressDialog.show();
		
		///////////////////////////dialog的宽和高处理/////////////////////////////////////
		getWindowManager().getDefaultDisplay();
        // Example: a 1920-pixel-high screen with a 600-pixel keyboard gives a 1320-pixel-high
        // window.
        android.view.WindowManager.LayoutParams p = progressDialog.getWindow().getAttributes();  
        p.width = DensityUtil.getScreenWidth();
        p.height = DensityUtil.getScreenHeight() - keyboardHeight;
        progressDialog.getWindow().setAttributes(p);     
        /////////////////////////////////////////////////////////////////////////////
		startUpload(token);
	}
	
	public void startUpload(String token){
		// With no pending tasks, for example when every photo is already SUCCESS, nothing is
		// uploaded and the dialog goes straight to success with a full bar.
		if(uploadTasks.size() > 0){
			progressBar.setStatus("相册上传中...");
			
			uploader.startUpload(this, uploadTasks, new UploadManager.UploadCallback() {
				@Override
				public void onProgress(int progress) {
					Logger.log("happytime", "图片压缩进度：" + progress);
					// Maps onto the first half of the bar: a reported 50 becomes 90 of 360.
					compressProgress = progress * 1.8F;
					progressBar.setProgress(compressProgress);
				}

				@Override
				public void onComplete() {
				}
			});
		}else{
			updateUploadResult(true);
			progressBar.setStatus("上传成功");
			progressBar.setProgress(360);
		}
	}
	
	/**
	 * Clears the shared list and rebuilds it with tasks only for photos not in SUCCESS, so a retry
	 * uploads just the remaining ones.
	 */
	public CopyOnWriteArrayList<UploadTask> buildUploadTasks(String token){
		uploadTasks.clear();
		for (int i = 0; i < photoList.size(); i++) {
			ImageModel image = photoList.get(i);
			if(!UploadStatus.SUCCESS.equals(image.getStatus())){
				image.setToken(token);
				// The key is the index in photoList, not in the task list, so skipped photos leave
				// gaps: keys 0 and 2 when photo 1 already succeeded.
				image.setServerKey(String.valueOf(i));
				UploadTask task = new UploadTask();
				task.setTarget(image);
				task.setListener(new UploadListener() {
					@Override
					public void onStart(ImageModel model) {
					}
					@Override
					public void onSuccess(ImageModel model) {
						replacePhoto(model);
						checkUploadFinished();
					}
					@Override
					public void onProgress(ImageModel model, float percent) {
						replacePhoto(model);
						updateProgress();
					}
					@Override
					public void onFailure(ImageModel msg) {
						replacePhoto(msg);
						uploadSucceeded = false;
						checkUploadFinished();
					}
				});
				uploadTasks.add(task);
			}
		}
		
		return uploadTasks;
	}
	
	/**
	 * Only success forces the bar to 360; on failure the bar keeps its last value and the message
	 * text is shown.
	 */
	public void updateUploadResult(boolean success){
		backButton.setText(success ? "完成,返回查看相册" : "返回查看相册");
		backButton.setBackgroundResource(success ? R.color.upload_success : R.color.upload_fail);
		messageText.setVisibility(success ? View.GONE : View.VISIBLE);
		progressBar.setStatus(success ? "上传成功" : "上传失败");
		backLayout.setVisibility(View.VISIBLE);
		if(success){
			progressBar.setProgress(360);
		}
	}
	
	/**
	 * Matches by sign and replaces every entry that has that sign; each stored photo needs a
	 * non-null sign.
	 */
	public void replacePhoto(ImageModel model){
		for (int i = 0; i < photoList.size(); i++) {
			if(photoList.get(i).getSign().equals(model.getSign())){
				photoList.set(i, model);
			}
		}
	}
	
	/**
	 * Only ONGOING photos hold the batch back; any other status, including photos never queued,
	 * counts as done.
	 */
	public void checkUploadFinished(){
		boolean finished = true;
		for (ImageModel imageModel : photoList) {
			if(UploadStatus.ONGOING.equals(imageModel.getStatus())){
				finished = false;
			}
		}
		
		if(finished){
			updateUploadResult(uploadSucceeded);
		}
	}
	
	/**
	 * Each task adds 100 to the maximum, so two tasks at 50 and 100 give 150/200 × 180 = 135,
	 * added to the compression share.
	 */
	public void updateProgress(){
		sumProgress = 0;
		maxProgress = 0;
		for (UploadTask task : uploadTasks) {
			maxProgress += 100;
			sumProgress += task.getTarget().getProgress();
		}
		progressBar.setProgress(compressProgress + sumProgress/maxProgress * 180);
	}
}
