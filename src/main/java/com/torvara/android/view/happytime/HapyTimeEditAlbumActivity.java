/*
 * Drives a form that creates an album or edits an existing one. It loads the album from
 * ModelRegistry, merges its server photos with locally cached uploads in a draggable grid, and
 * lets the user add photos up to a limit of ten. Saving runs a chain of requests, each started
 * only by the previous one's success: saveAlbum, then editSign with the already uploaded photos,
 * then loadAvailableNum to check capacity, then the upload dialog. initData, onPhotosSelected and
 * the photo_count observer all update uploadCount, which drives both the counter text and the pick
 * limit. When the upload dialog closes, the screen either reloads the index and finishes, or
 * refreshes the grid with the uploader's results.
 */
package com.torvara.android.view.happytime;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.happytime.PhotoModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.upload.ImageModel;
import com.torvara.android.upload.UploadStatus;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.draggridview.DragGridView;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AlbumList;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.GalleryUtils;
import unnamed.HappyTimeRequest;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PhotoGridAdapter;
import unnamed.RequestOptions;
import unnamed.ResponseParser;
import unnamed.ResultCode;

/**
 * Screen for creating or editing an album. An empty album id means create mode, and any
 * other value means edit mode. The same check decides the title, the analytics page and which save
 * request runs.
 */
public class HapyTimeEditAlbumActivity extends HappyTimePostPhotoActivity implements View.OnClickListener {

	private RelativeLayout guideLayout;
	private ImageView guideButton;
	private DxlEditTextBar titleEdit;
	private DragGridView photoGridView;
	private TextView photoCountText;
	private PhotoGridAdapter photoAdapter;
	private DxlTitleView titleView;
	/**
	 * Number of photos counted toward maxPhotoCount. initData seeds it from the merged list, picks
	 * raise it, and each photo_count notification lowers it.
	 */
	private int uploadCount = 0;
	private int maxPhotoCount = 10;
	/**
	 * Written by the loadAvailableNum parser in checkPhotoCount and read in its success callback,
	 * because that parser returns null instead of a model.
	 */
	private String remainingNum = "";
	private AlbumList albumData;
	
	/**
	 * Photos already on the server for an edit-mode album, converted by toUploadItem and merged
	 * into photoList.
	 */
	private ArrayList<ImageModel> serverPhotos = new ArrayList<ImageModel>();

	@Override
	public void initView(Bundle savedInstanceState) {
		this.setSwipeBackEnable(false);
		setContentView(R.layout.activity_hapy_time_edit_album);
		initProgressDialog();
		findViews();
		setListeners();
	}

	@Override
	public Object initAnalyticsScreenName() {
		if ("".equals(albumData.getAlbumId())) {
			return new StatModel(PageId.P_LoveAlbum_Create);
		} else {
			return new StatModel(PageId.P_LoveAlbum_Edit);
		}
	}

	private void findViews() {
		// albumData must be set before initData and initAnalyticsScreenName read its album id.
		// A missing registry entry fails on that first read.
		albumData = (AlbumList) ModelRegistry.getByKey("h1");
		photoGridView = (DragGridView) findViewById(R.id.dragGridView);
		guideButton = (ImageView) findViewById(R.id.btn_guide_three);
		guideLayout = (RelativeLayout) findViewById(R.id.happy_time_guide);
		titleView = (DxlTitleView) findViewById(R.id.titleview);
		photoCountText = (TextView) findViewById(R.id.num_tv);
		titleEdit = (DxlEditTextBar) findViewById(R.id.name_edit);
		initData();
	}

	public void initData() {
		// Only edit mode, with a non-empty album id, considers the guide and prefills the title
		// and photos from the first album.
		if ("".equals(albumData.getAlbumId())) {
			titleView.setTitle("新建相册");
		} else {
			String flag = DatabaseManager.getInstance().getSetting(
					"happy_time_guide");
			// A missing setting or "T" shows the guide; any other value hides it.
			if (TextUtils.isEmpty(flag) || "T".equals(flag)) {
				showGuide();
			} else {
				hideGuide();
			}
			titleView.setTitle("编辑相册");
			if (albumData.getAlbums() != null && albumData.getAlbums().size() > 0) {
				titleEdit.setValueText(albumData.getAlbums().get(0).getTitle());
				titleEdit.setSelection(albumData.getAlbums().get(0).getTitle()
						.length());
				ArrayList<PhotoModel> photoList = albumData.getAlbums().get(0)
						.getData();
				if (photoList != null && photoList.size() > 0) {
					for (PhotoModel pm : photoList) {
						serverPhotos.add(toUploadItem(pm));
					}
				}
			}
			// Runs even when the album has no entries, so cached uploads still appear.
			mergePhotoList();
		}
		photoAdapter = new PhotoGridAdapter(this, photoList);
		photoGridView.setAdapter(photoAdapter);
		// Seeds the counter with the number of photos now in the grid; for example, 4 server
		// photos plus 2 cached uploads give 6/10.
		uploadCount += photoList.size();
		photoCountText.setText(Html.fromHtml("<html><font color='#FD6191'>"
				+ uploadCount + "</font>/" + maxPhotoCount + "</html>"));
	}

	/**
	 * Server photos are marked SUCCESS so that getPhotoIds sends their signs, and their sort index
	 * becomes the server key that mergePhotoList orders by. Integer.parseInt throws
	 * NumberFormatException if the photo id is not numeric.
	 */
	public ImageModel toUploadItem(PhotoModel photoModel) {
		ImageModel imageModel = new ImageModel();
		imageModel.setImageId(Integer.parseInt(photoModel.getP_id()));
		imageModel.setOriginalPath(photoModel.getPath());
		imageModel.setSign(photoModel.getSign());
		imageModel.setStatus(UploadStatus.SUCCESS);
		imageModel.setServerKey(photoModel.getSort());
		return imageModel;
	}

	public void mergePhotoList() {
		ArrayList<ImageModel> uploadImages = new ArrayList<ImageModel>();
		// Cached uploads whose original and upload files are both gone are deleted from the
		// database and dropped. Any cached entry at all also relabels the right button.
		ArrayList<ImageModel> cachedUploads = uploader.getUploadImages();
		if (cachedUploads != null && cachedUploads.size() > 0) {
			titleView.setRightBtnText("重新上传");
			for (ImageModel img : cachedUploads) {
				if (new File(img.getOriginalPath()).exists() || new File(img.getUploadPath()).exists()) {
					uploadImages.add(img);
				} else {
					DatabaseManager.getInstance().deleteUploadImage(img);
				}
			}
		} 
		
		if (serverPhotos != null && serverPhotos.size() > 0) {
			uploadImages.addAll(serverPhotos);
		}
		
		// order the photos by their sort index
		for (int i = 0; i < uploadImages.size(); i++) {
			// Pairwise swap sort, ascending by numeric server key: keys 3,1,2 become 1,3,2 after
			// i=0 and 1,2,3 after i=1. A null or non-numeric key makes parseInt throw.
			for (int j = i + 1; j < uploadImages.size(); j++) {
				if (Integer.parseInt(uploadImages.get(i).getServerKey()) > Integer
						.parseInt(uploadImages.get(j).getServerKey())) {
					Collections.swap(uploadImages, i, j);
				}
			}
		}
		// Appends rather than replaces, so anything already in photoList stays ahead of the merged
		// photos.
		photoList.addAll(uploadImages);
	}
	
	private void setListeners() {
		guideButton.setOnClickListener(this);
		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
			@Override
			public void onRightClick2() {
			}

			@Override
			public boolean onLeftClick() {
				// The left button exits through confirmExit, which asks for confirmation only when
				// there is input to lose.
				confirmExit();
				return true;
			}

			@Override
			public void onRightClick1() {
				submitAlbum();
			}
		});
	}

	public void confirmExit() {
		// The dialog appears only when the title has non-blank text or at least one photo is
		// counted. Otherwise the screen closes at once with the slide-down animation.
		if (titleEdit.getText().trim().length() > 0 || uploadCount > 0) {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("\n").setMessage("相册未上传，确定取消吗？\n\n")
					.setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							overridePendingTransition(R.anim.slide_bottom_in,
									R.anim.slide_bottom_out);
						}
					}).create();
			dialog.show();
			// getButton and findViewById return the dialog's views only after show(), so the
			// styling has to come after that call.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(
					Typeface.defaultFromStyle(Typeface.BOLD));
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			message.setTextSize(16);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_bottom_out);
		}
	}

	public void submitAlbum() {
		// The checks run in order: blank title, then empty grid, then a non-empty album id picks
		// update over create.
		if (titleEdit.getText().trim().length() == 0) {
			showImageToast("标题为必填项");
		} else if (photoList.size() == 0) {
			showImageToast("相册为空时\n无法上传哦");
		} else if (!"".equals(albumData.getAlbumId())){
			updateAlbum();
		} else {
			createAlbum();
		}
	}

	public void updateAlbum() {
		// The progress dialog stays up across saveAlbum, editSign and loadAvailableNum. Each
		// failure branch and checkPhotoCount's callbacks dismiss it.
		showProgress("");
		HappyTimeRequest request = new HappyTimeRequest(new RequestOptions.Builder().enableCache().build());
		request.saveAlbum(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object object) {
				CodeMsgModel result = (CodeMsgModel) object;
				if ("1".equals(result.getCode())) {
					// Only a "1" code moves on to attaching photos; any other code shows the
					// server's message.
					savePhotos(albumData.getAlbumId());
				} else {
					dismissProgress();
					showToast(result.getMsg());
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("网络不稳定，请重试上传");
			}
		}, albumData.getAlbumId(), titleEdit.getText().trim());
	}

	public void createAlbum() {
		showProgress("");
		HappyTimeRequest request = new HappyTimeRequest(new RequestOptions.Builder().enableCache().build());
		request.saveAlbum(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object object) {
				// The parser sets the new album id only on code "1"; without it nothing is saved.
				if (!"".equals(albumData.getAlbumId())) {
					savePhotos(albumData.getAlbumId());
				} else {
					dismissProgress();
					showToast("网络不稳定，请重试上传");
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("网络不稳定，请重试上传");
			}
		}, (String) null, titleEdit.getText().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_three:
			// Persisting "F" is what makes initData hide the guide on later edit visits.
			DatabaseManager.getInstance().putSetting("happy_time_guide", "F");
			hideGuide();
			break;
		default:
			break;
		}
	}

	public void showGuide() {
		guideLayout.setVisibility(View.VISIBLE);
	}

	public void hideGuide() {
		guideLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends the signs of already uploaded photos with their grid positions. On a "1" code it
	 * checks capacity using albumData's id, which both callers also pass in as album_id.
	 */
	public void savePhotos(String album_id) {
		HappyTimeRequest request = new HappyTimeRequest(new RequestOptions.Builder().enableCache().build());
		request.editSign(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object object) {
				CodeMsgModel result = (CodeMsgModel) object;
				if (("1").equals(result.getCode())) {
					checkPhotoCount(albumData.getAlbumId());
				} else {
					dismissProgress();
					showToast(result.getMsg());
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("网络不稳定，请重试上传");
			}
		}, album_id, getPhotoIds());
	}

	/**
	 * Builds "sign:index" pairs for SUCCESS photos only, joined by commas. The index comes from
	 * the full list, so pending photos leave gaps: [A done, B pending, C done] gives "A:0,C:2".
	 * With no such photo the result is the empty string.
	 */
	public String getPhotoIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < photoList.size(); i++) {
			if (UploadStatus.SUCCESS.equals(photoList.get(i).getStatus())) {
				sb.append(photoList.get(i).getSign()).append(":").append(i)
						.append(",");
			}
		}
		String photo_ids = "";
		if (sb.length() > 0) {
			photo_ids = sb.substring(0, sb.length() - 1);
		}
		return photo_ids;
	}

	private void addPhoto() {
		// The picker is limited to the free slots: with 7 counted and a limit of 10, it allows 3.
		if (uploadCount < maxPhotoCount) {
			showPickDialog(maxPhotoCount - uploadCount);
		} else {
			showToast("最多只可上传" + maxPhotoCount + "张照片");
		}
	}

	@Override
	public void onPhotosSelected(List<String> photoPaths) {
		// The counter rises by the number of picked paths before the images are built. Each path
		// becomes a new uploader image with both other arguments null.
		uploadCount += photoPaths.size();
		photoCountText.setText(Html.fromHtml("<html><font color='#FD6191'>"
				+ uploadCount + "</font>/" + maxPhotoCount + "</html>"));
		for (int i = 0; i < photoPaths.size(); i++) {
			photoList.add(uploader.createImage(photoPaths.get(i), null, null));
		}
		photoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each photo_count notification takes one from the counter and redraws it; the payload is
	 * ignored.
	 */
	DataObserver photoCountListener = new DataObserver() {
		@Override
		public void onChanged(Object data) {
			uploadCount--;
			photoCountText.setText(Html.fromHtml("<html><font color='#FD6191'>"
					+ uploadCount + "</font>/" + maxPhotoCount + "</html>"));
		}
	};
	
	/**
	 * An add_photo notification opens the picker through the same slot check as addPhoto.
	 */
	DataObserver addPhotoListener = new DataObserver() {
		@Override
		public void onChanged(Object data) {
			addPhoto();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Observers are attached on every resume and detached only in onDestroy, so they stay
		// registered while the screen is paused.
		ObserverHub.getInstance("photo_count").addObserver(photoCountListener);
		ObserverHub.getInstance("add_photo").addObserver(addPhotoListener);
	}
	
	@Override
	public void onDestroy() {
		GalleryUtils.clear();
		ObserverHub.getInstance("photo_count").removeObserver(photoCountListener);
		ObserverHub.getInstance("add_photo").removeObserver(addPhotoListener);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it takes the same confirm path as the title's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showImageToast(String message) {
		final Toast toast = Toast.makeText(this, message, 1000);
		View v = View.inflate(this, R.layout.image_toast_dialog, null);
		final TextView messageText = (TextView) v.findViewById(R.id.toast_dialog_msg);
		messageText.setText(message);
		messageText.setGravity(Gravity.CENTER);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// The Handler binds to the calling thread's looper, so this must run on the UI thread. It
		// cancels the toast after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 1000);
	}

	public void checkPhotoCount(String albumId) {
		// Upload tasks are built before the request so the success callback can compare their
		// count with the server's remaining capacity.
		uploadTasks = buildUploadTasks(albumId);
		HappyTimeRequest request = new HappyTimeRequest(new RequestOptions.Builder().build());
		request.loadAvailableNum(new BusinessHandler(HapyTimeEditAlbumActivity.this) {
			@Override
			public void onDataReceived(Object object) {
				dismissProgress();
				// Proceeds only if capacity covers every task: with 3 tasks, 5 remaining opens the
				// dialog and 2 remaining shows the limit toast.
				if (NumberParser.parseInt(remainingNum) >= uploadTasks.size()) {
					int location[] = new int[2];
					// The title view's y position on screen is passed to the upload dialog.
					titleView.getLocationOnScreen(location);
					showUploadDialog(photoList, albumData.getAlbumId(),
							location[1]);
				} else {
					showToast("超过相册可上传照片数目");
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("网络不稳定，请重试上传");
			}
		}, new ResponseParser() {
			@Override
			public Object parse(String jsonData) throws Exception {
				// A code other than "1", or a missing data key, leaves remainingNum at its
				// previous value.
				JSONObject object = JSONObject.parseObject(jsonData);
				if ("1".equals(object.getString("code"))) {
					if (object.containsKey("data")) {
						JSONObject data = JSONObject.parseObject(object
								.getString("data"));
						remainingNum = data.getString("num");
					}
				}
				return null;
			}
		}, albumId);
	}

	@Override
	public void onDialogDismissed() {
		// A successful upload reloads the index and closes the screen. Otherwise the screen stays
		// open and the grid takes in the uploader's results.
		if (uploadSucceeded) {
			discardAlbum();
		} else {
			refreshPhotos();
		}
	}

	public void discardAlbum() {
		showProgress("");
		HappyTimeRequest request = new HappyTimeRequest(new RequestOptions.Builder().enableCache().build());
		// The screen finishes whether the reload succeeds or fails; failure only adds a toast.
		request.loadIndex(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object object) {
				dismissProgress();
				finish();
				overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("网络不稳定，刷新失败");
				finish();
				overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
			}
		});
	}

	/**
	 * Replaces each grid entry whose sign matches an uploader image with that image, keeping grid
	 * order. Nothing is redrawn when the uploader has no images.
	 */
	public void replaceUploaded() {
		ArrayList<ImageModel> uploadedImages = uploader.getUploadImages();
		if (uploadedImages != null && uploadedImages.size() > 0) {
			for (ImageModel model : uploadedImages) {
				for (int i = 0; i < photoList.size(); i++) {
					if (model.getSign().equals(photoList.get(i).getSign())) {
						photoList.set(i, model);
					}
				}
			}
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	public void refreshPhotos() {
		showProgress("");
		HappyTimeRequest request = new HappyTimeRequest(new RequestOptions.Builder().enableCache().build());
		// On success the right button is relabelled for a retry and the grid is refreshed; on
		// failure the screen closes.
		request.loadIndex(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object object) {
				dismissProgress();
				titleView.setRightBtnText("重新上传");
				replaceUploaded();
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				dismissProgress();
				showToast("网络不稳定，刷新失败");
				finish();
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			}
		});
	}
}
