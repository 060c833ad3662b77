/*
 * Shows and edits the signed-in user's profile. Name, nickname, sex, the masked account and the
 * avatar are loaded from DatabaseManager settings into the bars. Each change is sent through
 * UserApi.editProfile, and the values are written back to settings when the server reports
 * success. An avatar change runs through activity results: request 0 (camera) or 1 (gallery) leads
 * to cropImage, whose result 2 saves the bitmap to a file and uploads it. Name and nickname edits
 * happen in other screens and come back through the "edit_user_info" ObserverHub channel.
 */
package com.torvara.android.view.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.BankCard;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.LoginManager;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.UserSessionState;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	protected UserSessionState userInfo;

	private DxlInfoBar nameBar, nicknameBar, sexBar;
	private ImageView headPic;
	private TextView accountText;
	private RelativeLayout headPicLayout;

	/**
	 * These fields are the values sent with every editProfile call, so each path that triggers an
	 * update sets them first; a listener event replaces only realName or nickName and keeps the
	 * other.
	 */
	private String realName, nickName, phone, sex, avatarUrl;

	private File photoFile;

	/**
	 * Rebuilt for each request: it holds the cropped file only for avatar uploads and is null
	 * otherwise.
	 */
	private ArrayList<BankCard> attachments = null;

	/**
	 * Starts empty so cleanup skips the camera file when the photo came from the gallery; once a
	 * camera shot sets it, it stays set for later requests.
	 */
	private String cameraPath = "";
	private String croppedPath;

	/**
	 * Receives maps from the name and nickname screens: "upt_type" picks which field "upt_value"
	 * replaces, then the whole profile is sent without an image.
	 */
	DataObserver infoListener = new DataObserver() {
		@Override
		public void onDataChanged(Object data) {
			if (null != data) {
				Map<String, Object> info = (Map<String, Object>) data;
				if (info.get("upt_type").equals("uptNickName")) {
					nickName = (String) info.get("upt_value");
				} else if (info.get("upt_type").equals("uptName")) {
					realName = (String) info.get("upt_value");
				}
				updateUserInfo(false);
			}
		}
	};

	@Override
	public Object initAnalyticsScreenName() {
		return getScreenName();
	}

	public String getScreenName() {
		return "UserInfoActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_layout);

		accountText = (TextView) findViewById(R.id.tv_phone);
		userInfo = (UserSessionState) ModelRegistry.getByKey("51");

		headPic = (ImageView) findViewById(R.id.head_pic);
		headPicLayout = (RelativeLayout) findViewById(R.id.setting_headpic_layout);
		nameBar = (DxlInfoBar) findViewById(R.id.setting_name);
		nicknameBar = (DxlInfoBar) findViewById(R.id.setting_nickname);
		sexBar = (DxlInfoBar) findViewById(R.id.setting_sex);
		bindClickListeners();

		loadUserInfo();

		// Registered here and removed in onDestroy, so edits from the other screens arrive only
		// while this activity exists.
		registerInfoListener();
	}

	private void bindClickListeners() {
		sexBar.setOnClickListener(this);
		headPicLayout.setOnClickListener(this);
		nicknameBar.setOnClickListener(this);
		nameBar.setOnClickListener(this);
	}

	private void loadUserInfo() {

		phone = LoginManager.getEncryptedAccount();
		realName = DatabaseManager.getInstance().getSetting("real_name");
		nickName = DatabaseManager.getInstance().getSetting("name");
		sex = DatabaseManager.getInstance().getSetting("sex");
		// An empty value or "0" is treated as "1", so the sex bar always shows one of the two
		// options.
		if (TextUtils.isEmpty(sex) || sex.equals("0")) {
			sex = "1";
		}

		if (!"".equals(phone)) {
			// Masks the middle characters: for an account "abcdefghijk" this shows "abc****hijk"
			// (characters 0–2 and 7–10).
			accountText.setText(phone.subSequence(0, 3) + "****" + phone.subSequence(7, 11));
		}
		nameBar.setValueName(realName);
		nicknameBar.setValueName(nickName);
		// The bar has already received the raw value, so this normalisation only changes what
		// later edits send; for example, a stored "null" is sent as "".
		if (TextUtils.isEmpty(nickName) || "null".equals(nickName)) {
			nickName = "";
		}
		sexBar.setValueName("1".equals(sex) ? "男" : "女");
		avatarUrl = DatabaseManager.getInstance().getSetting("avatar");

		ImageLoader.getInstance().displayImage(avatarUrl, headPic, options);

	}

	private void updateUserInfo(boolean isModifyHeader) {
		// Each call builds a new UserApi whose start listener shows a "正在修改..." loading dialog.
		UserApi userApi = new UserApi(new ApiClient.RequestOptions()
				.withStartListener(new LoadingDialogController(this, "正在修改...", false)).build());
		if (isModifyHeader) {
			attachments = new ArrayList<BankCard>();
			// The cropped image is uploaded under the part name "attachment"; croppedPath must
			// already be set by request code 2 before this runs with true.
			attachments.add(new BankCard("attachment", new File(croppedPath), null));
		} else {
			attachments = null;
		}

		userApi.editProfile(new BusinessHandler(this) {

			@Override
			public void onErrorReceived(ResultCode errorCode) {
				// On error the temporary images are deleted, so a retry needs a new photo.
				deleteLocalFile(croppedPath);
				if (!TextUtils.isEmpty(cameraPath)) {
					deleteLocalFile(cameraPath);
				}
			}

			@Override
			public void onDataReceived(Object data) {

				CodeMsgModel resultModel = (CodeMsgModel) data;
				showToast(resultModel.getMsg());

				// Only code "1" stores the values locally, but the server message is shown as a
				// toast in every case.
				if (resultModel.getCode().equals("1")) {
					try {
						JSONObject json = new JSONObject(resultModel.getData());
						String avatar = json.optString("avatar");
						DatabaseManager.getInstance().putSetting("name", nickName);
						DatabaseManager.getInstance().putSetting("real_name", realName); // sex:1
																							// 男
																							// 2
																							// 女
						DatabaseManager.getInstance().putSetting("sex", sex);

						nameBar.setValueName(realName);
						nicknameBar.setValueName(nickName);

						// The avatar is stored and redisplayed only when the response has a
						// non-empty value that differs from avatarUrl; avatarUrl itself is not
						// reassigned here, so later comparisons still use the URL loaded at start.
						if (!avatar.equals("") && !avatarUrl.equals(avatar)) {
							DatabaseManager.getInstance().putSetting("avatar", avatar);
							ImageLoader.getInstance().displayImage(avatar, headPic, options);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Cleanup runs whatever the result code is; for text-only updates croppedPath may
				// be null, and deleteLocalFile then catches the exception and returns false.
				deleteLocalFile(croppedPath);
				if (!TextUtils.isEmpty(cameraPath)) {
					deleteLocalFile(cameraPath);
				}

			}
		}, LoginManager.getUserId(), "", realName, nickName, sex, attachments);
	}

	private void registerInfoListener() {
		ObserverHub.getInstance("edit_user_info").addObserver(infoListener);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.setting_headpic_layout:
			Analytics.onEvent(this, "编辑", "My_Edit_Profilepicture", "头像");
			final String dialogTitle = "";
			String[] dialogOptions = new String[] { "拍照", "从手机相册选择 " };
			DialogUtils.showMenuDialog(this, dialogTitle, dialogOptions, null, new DialogUtils.OnMenuItemClickListener() {

				@Override
				public void onSelected(int which) {
					if (which == 0) {
						if (DensityUtil.hasSdCard()) {
							// A timestamped name keeps each shot separate; the camera writes the
							// full image to photoFile through EXTRA_OUTPUT, and request 0 reads it
							// from there instead of from the returned intent.
							String filename = System.currentTimeMillis() + ".jpg";
							photoFile = new File(AppConfig.getImageDir(), filename);
							cameraPath = AppConfig.getImageDir() + filename;
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(intent, 0);
						} else {
							showToast("没有检测到SD卡！");
						}
					} else if (which == 1) {
						Intent choosePhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(choosePhoto, 1);
					}
				}
			});
			break;
		case R.id.setting_name:
			Analytics.onEvent(this, "编辑", "My_Edit_Name", "姓名");
			// The target fragment is handed over through a static field on
			// FragmentContainerActivity, set just before the jump.
			FragmentContainerActivity.contentFragment = new UpdateNameFragment();
			jumpActivity(FragmentContainerActivity.class);
			break;
		case R.id.setting_nickname:
			Analytics.onEvent(this, "编辑", "My_Edit_Nickname", "昵称");
			FragmentContainerActivity.contentFragment = new UpdateNickNameFragment();
			jumpActivity(FragmentContainerActivity.class);
			break;
		case R.id.setting_sex:
			Analytics.onEvent(this, "编辑", "My_Edit_Gendar", "性别");
			final String[] items = { "男", "女" };
			DialogUtils.showMenuDialog(this, "", items, null, new DialogUtils.OnMenuItemClickListener() {

				@Override
				public void onSelected(int which) {
					if (which < 2) {
						sexBar.setValueName(items[which]);
						// Option index 0 or 1 becomes sex "1" or "2"; name and nickname are
						// reloaded from settings, so the request resends the stored values rather
						// than any pending ones.
						sex = NumberParser.formatInt(which + 1);
						nickName = DatabaseManager.getInstance().getSetting("name");
						realName = DatabaseManager.getInstance().getSetting("real_name");
						updateUserInfo(false);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：拍照、相册返回后结果显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop result leaves all state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 从相机返回的数据
				Uri photoUri = Uri.fromFile(photoFile);
				Logger.debug("===============TAKEPHOTO===============" + photoUri.getPath());
				cropImage(photoUri);
				break;
			case 1:
				Uri uri = data.getData();
				Logger.debug("===============CHOSEPHOTO===============" + uri.getPath());
				// A gallery URI with an encoded colon is decoded before cropping, for example
				// "…/image%3A42" becomes "…/image:42".
				if (uri.toString().contains("%3A")) {
					uri = Uri.parse(uri.toString().replace("%3A", ":"));
				}
				cropImage(uri);
				break;
			case 2:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// Because return-data is set, the crop result arrives as a bitmap in the
						// "data" extra; it is saved to a file to get a path for the upload.
						Bitmap photo = extras.getParcelable("data");
						File file = BitmapUtils.saveToFile(photo);
						croppedPath = file.getAbsolutePath();
						updateUserInfo(true);

					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean deleteLocalFile(String path) {
		try {
			// Deletes only when the external storage state is "mounted" and its directory reports
			// canExecute; any exception, including one from a null path, leads to false.
			if ("mounted".equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canExecute()) {
				File file = new File(path);
				return file.delete();
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverHub.getInstance("edit_user_info").removeObserver(infoListener);
	}

	// 对图片进行裁剪
	public void cropImage(Uri uri) {
		// Requests a square 1:1 crop scaled to 300×300 and returned inline; the result comes back
		// as request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}
}
