/*
 * Uploads a story's photos one key at a time, then submits the story, driving a progress dialog
 * whose bar fills to 360 for each step. startUpload groups photos by key through StoryDraftUtils
 * and walks the key list from the last index down to zero. Each time the bar completes, onComplete
 * decrements currentUploadIndex and calls uploadNextPhoto; once the index drops below zero,
 * submitStory sends the story, and when its bar completes at index -1 the dialog closes and the
 * subclass's onUploadComplete runs. createProgressDialog must run before startUpload or
 * showProgressDialog, since it creates the views they use.
 */
package com.torvara.android.view.story;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;
import com.torvara.android.view.common.BasePhotoPickActivity;
import com.torvara.android.widget.DxlProgressBar;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtils;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.ProgressListener;
import unnamed.ResultCode;
import unnamed.StoryApi;
import unnamed.StoryDraftUtils;

public abstract class StoryPostActivity extends BasePhotoPickActivity {

	/**
	 * Number of photos in the story, not of keys; used only for the "n/total" label.
	 */
	private int totalCount;
	/**
	 * Index into photoKeys of the key being uploaded, counting down; -1 means the photos are done
	 * and story submission is the current step.
	 */
	public int currentUploadIndex = 0;
	protected Story story;
	/**
	 * Maps each key to all photos sharing it, so a key is compressed and uploaded once and the
	 * returned path is written to every photo in its list.
	 */
	private Map<String, List<StoryPhoto>> photoGroups;
	private List<String> photoKeys;
	/**
	 * Set by the cancel button and consumed by the next uploadNextPhoto or submitStory call, which
	 * clears it and returns without further work.
	 */
	private boolean cancelled;
	private AsyncTask uploadTask;
	private Dialog dialog;

	private View progressLayout;
	private DxlProgressBar progressBar;
	private Button cancelButton;
	private TextView indexText;
	private TextView errorText;
	private View errorButtonLayout;

	public void createProgressDialog() {
		dialog = new Dialog(this, R.style.TorvaraDialog_Alert);

		progressLayout = getLayoutInflater().inflate(R.layout.story_post_progress, null);
		progressBar = (DxlProgressBar) progressLayout.findViewById(R.id.progress);
		cancelButton = (Button) progressLayout.findViewById(R.id.cancel);
		indexText = (TextView) progressLayout.findViewById(R.id.upload_index);
		errorText = (TextView) progressLayout.findViewById(R.id.error);
		errorButtonLayout = progressLayout.findViewById(R.id.error_button_layout);
		errorButtonLayout.findViewById(R.id.repost).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retryUpload();
			}
		});
		errorButtonLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelled = true;
			}
		});

		dialog.setContentView(progressLayout);

		progressBar.setOnProgressListener(new DxlProgressBar.OnProgressListener() {

			@Override
			public void onComplete() {
				// Index -1 here means the submission step just reached 360; otherwise a photo step
				// finished and the next lower key starts. With two keys the steps run 1, 0, then
				// -1 triggers submitStory, whose completion lands here again at -1.
				if (currentUploadIndex == -1) {
					// finished
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							onUploadComplete();
						}
					}, 500);
				} else {
					currentUploadIndex--;
					uploadNextPhoto();
				}
			}
		});
	}

	public void showProgressDialog(int offsetY) {
		dialog.show();
		getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = DensityUtil.getScreenWidth();
		// The dialog spans the full screen width and the screen height minus offsetY.
		lp.height = DensityUtil.getScreenHeight() - offsetY;
		dialog.getWindow().setAttributes(lp);
	}

	public void startUpload() {
		photoGroups = StoryDraftUtils.groupPhotosByUrl(story);
		photoKeys = new ArrayList<String>(photoGroups.keySet());
		totalCount = story.getStoryPhotos().size();
		// Starts at the last key; a story with no keys gives -1, so uploadNextPhoto goes straight
		// to submitStory.
		currentUploadIndex = photoKeys.size() - 1;
		errorText.setVisibility(View.GONE);
		indexText.setVisibility(View.VISIBLE);
		errorButtonLayout.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		cancelled = false;
		uploadNextPhoto();
	}

	/**
	 * Resumes at currentUploadIndex, which a failed step leaves unchanged, so the same key is
	 * tried again.
	 */
	public void retryUpload() {
		errorText.setVisibility(View.GONE);
		indexText.setVisibility(View.VISIBLE);
		errorButtonLayout.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		uploadNextPhoto();
	}

	public void uploadNextPhoto() {
		if (cancelled) {
			cancelled = false;
			return;
		}

		// Each step starts its bar from zero.
		progressBar.setProgress(0f);
		progressBar.setTargetProgress(0);

		// Pulls the index back inside the current key list before it is used.
		if (currentUploadIndex >= photoKeys.size()) {
			currentUploadIndex = photoKeys.size() - 1;
		}

		if (currentUploadIndex < 0) {
			// All photos are uploaded, submit the story itself
			indexText.setText(totalCount + "/" + totalCount);
			submitStory();
		} else {
			// The label pairs key position with the photo total: with 5 photos under 3 keys, index
			// 2 shows "3/5" and index 0 shows "5/5".
			indexText.setText((totalCount - currentUploadIndex) + "/" + totalCount);

			final String photoKey = photoKeys.get(currentUploadIndex);

			if (TextUtils.isEmpty(photoKey)) {
				// Don't need to upload this photo
				progressBar.setTargetProgress(360);
			} else {
				// Compress the photo, and then upload it to the server
				uploadTask = new AsyncTask() {

					@Override
					protected Object doInBackground(Object[] params) {
						// Runs on a background thread; the cast relies on execute receiving a
						// String array.
						return compressImage((String[]) params);
					}

					@Override
					protected void onPostExecute(Object result) {
						onImageCompressed((File) result);
					}

					protected File compressImage(String... params) {
						File imageFile = null;
						try {
							// Any exception during compression yields null, which
							// onImageCompressed turns into the error state.
							imageFile = BitmapUtils.compressToFile(params[0], DensityUtil.getScreenWidth(),
									DensityUtil.getScreenHeight(), 200);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						return imageFile;
					}

					protected void onImageCompressed(File imageFile) {
						super.onPostExecute(imageFile);
						// When compression fails, no upload is made for this key and the error
						// state is shown.
						if (imageFile == null) {
							showErrorState();
							return;
						}
						new StoryApi().uploadStoryPhoto(new BusinessHandler(StoryPostActivity.this) {

							@Override
							public void onDataReceived(Object data) {
								try {
									JSONObject obj = new JSONObject(String.valueOf(data));
									// Anything but code 1 counts as a failed upload and leaves
									// currentUploadIndex where it is for a retry.
									if (obj.optInt("code") != 1) {
										showErrorState();
									} else {
										String photoUrl = obj.optJSONObject("data").optString("image_path");
										List<StoryPhoto> involvedPhotos = photoGroups.get(photoKey);
										// Every photo grouped under this key receives the same
										// returned path.
										for (StoryPhoto photo : involvedPhotos) {
											photo.setPhotoId(photoUrl);
										}
										progressBar.setTargetProgress(360);
										// update the backup
										StoryDraftUtils.saveDraft(story);
									}
								} catch (JSONException ex) {
									ex.printStackTrace();
									showErrorState();
								}
							}

							@Override
							public void onErrorReceived(ResultCode resultCode) {
								showErrorState();
							}
						}, imageFile, new ProgressListener() {

							@Override
							public void onProgress(final long bytesWritten, final long totalSize, boolean done) {
								// Progress updates are posted to the UI thread before touching the
								// bar. The long arithmetic maps bytes onto 330 degrees: 512 of
								// 1024 bytes gives 165, and the last 30 degrees come only from a
								// successful server reply.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// While uploading a photo,
										// the progress bar goes from 0 to 330 degrees
										progressBar.setTargetProgress((int) (330 * bytesWritten / totalSize));
									}
								});
							}
						});
					}
				}.execute(new String[]{photoKey});
			}
		}
	}

	public void submitStory() {
		if (cancelled) {
			cancelled = false;
			return;
		}

		// 300 shows the submission is in progress. Only code "1" reaches 360; any other code or a
		// JSON failure leaves the bar at 300 and shows the error state.
		progressBar.setTargetProgress(300);

		// The user id is read from DatabaseManager's stored "user_id" setting.
		new StoryApi().saveArticle(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				try {
					JSONObject jsonObject = new JSONObject(String.valueOf(data));
					String code = jsonObject.optString("code");
					if ("1".equals(code)) {
						progressBar.setTargetProgress(360);
					} else {
						showErrorState();
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
					showErrorState();
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				showErrorState();
			}
		}, DatabaseManager.getInstance().getSetting("user_id"), story);
	}

	/**
	 * Swaps the counter and cancel button for the error text and the retry and back buttons. The
	 * bar and currentUploadIndex stay where they were, so retryUpload can resume from the failed
	 * step.
	 */
	public void showErrorState() {
		errorText.setVisibility(View.VISIBLE);
		indexText.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		errorButtonLayout.setVisibility(View.VISIBLE);
	}

	public abstract void onUploadComplete();
}
