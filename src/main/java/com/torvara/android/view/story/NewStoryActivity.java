/*
 * An Android screen for building or editing a photo story, where each photo can carry a
 * description and the story has a subject. The intent extra "type" picks the mode. With 0 or 1 it
 * starts from the new-story draft, and 1 also appends the image URLs passed in. With 2 it edits a
 * passed story and adds a cover header, a menu and publishing. The photo list, the bottom edit
 * panel and the draft store all share one Story object, and refreshPhotoList saves it as a draft
 * after each change. Cover changes arrive through the "story_change_cover" hub, which is
 * subscribed in initView and released in onDestroy.
 */
package com.torvara.android.view.story;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.PreferenceStore;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.StoryApi;
import unnamed.StoryDraftUtils;
import unnamed.StoryPhotoAdapter;

public class NewStoryActivity extends StoryPostActivity implements OnClickListener {

	/**
	 * Mode read from the intent in initView. 0, 1 and 2 pick the branch in loadStoryData, and 2
	 * also enables the cover header, publishing on the next button and the save-or-discard prompt
	 * on back.
	 */
	private int type;

	private ListView photoList;

	private InputMethodManager inputMethodManager;
	private RelativeLayout newStoryPanel;
	private StoryPhotoAdapter photoAdapter;

	private View messageSender;
	private TextView messageSize;
	private EditText messageEdit;
	private Button messageSend;

	/**
	 * Last visibility applied by setInputMode, so repeated layout callbacks with an unchanged
	 * keyboard state do no work.
	 */
	private boolean inputVisible;

	private View rootLayout;
	/**
	 * Refreshed on every global layout of rootLayout and used to place messageSender just above
	 * the keyboard.
	 */
	private int keyboardHeight;
	/**
	 * Target of the edit panel: -1 means the story subject, otherwise an index into
	 * story.getStoryPhotos(). It must be set before setInputMode, which reads it to prefill the
	 * text.
	 */
	private int photoIndex = -1;

	private DxlTitleView titleView;
	private DxlLoadingLayout loadingLayout;

	// 底部按钮
	private TextView noPhotoHint;
	private TextView addPhoto;
	private TextView managerPhoto;
	private Button nextButton;

	// 活动头部
	private ImageView cover;
	private TextView subject;
	private ImageView avatar;
	private ImageView editButton;
	private RelativeLayout settingCover;

	/**
	 * Cap checked when the add button is pressed and again when trimming picker results in
	 * onPhotosSelected.
	 */
	private int maxPhotos = 99;

	private ImageLoader imageLoader;

	/**
	 * Held in a field so onDestroy can remove the same instance it registered.
	 */
	private DataObserver coverListener;

	/**
	 * Current limit watcher, kept so watchTextLimit can detach it before attaching a new one.
	 */
	private TextWatcher limitWatcher;

	public Object initAnalyticsScreenName() {
		return "NewStoryActivity";
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.story_new_story_activity);

		photoList = (ListView) findViewById(R.id.listview_story_photo);

		newStoryPanel = (RelativeLayout) findViewById(R.id.panel_new_story);
		addPhoto = (TextView) newStoryPanel.findViewById(R.id.add_photo);
		managerPhoto = (TextView) newStoryPanel.findViewById(R.id.manager_photo);
		nextButton = (Button) newStoryPanel.findViewById(R.id.next_btn);

		titleView = (DxlTitleView) findViewById(R.id.titleview);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);

		noPhotoHint = (TextView) findViewById(R.id.no_photo_hint);

		// The guide stub is inflated only in edit mode while the preference is still true.
		// Dismissing it stores false, so it is not shown again.
		final ViewStub stub = (ViewStub) findViewById(R.id.stub_guide);
		type = getIntent().getIntExtra("type", 0);

		if (type == 2 && PreferenceStore.getInstance().getBoolean("show_story_edit_guide", true)) {
			final ViewGroup guideView = (ViewGroup) stub.inflate();
			guideView.findViewById(R.id.guide_i_konw).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					guideView.setVisibility(View.GONE);
					PreferenceStore.getInstance().putBoolean("show_story_edit_guide", false);
				}
			});
		}

		// 编辑面板
		messageSender = findViewById(R.id.message_sender);
		messageSend = (Button) messageSender.findViewById(R.id.message_send);
		messageSize = (TextView) messageSender.findViewById(R.id.message_size);
		messageEdit = (EditText) messageSender.findViewById(R.id.message_edit);
		// Hidden until setInputMode shows it.
		messageSender.setVisibility(View.GONE);

		rootLayout = findViewById(R.id.layout);
		nextButton.setOnClickListener(this);
		addPhoto.setOnClickListener(this);
		managerPhoto.setOnClickListener(this);
		messageSend.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();

		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// This runs on every layout pass. setInputVisible returns early unless the keyboard state
		// flips, so only real show or hide transitions reach the panel.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				Rect r = new Rect();
				rootLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = DensityUtil.getScreenHeight();
				// Keyboard height is what the visible frame loses at the bottom, e.g. screen height
				// 1920 with visible bottom 1120 gives 800; 0 or less is read as keyboard hidden.
				keyboardHeight = screenHeight - r.bottom;
				setInputVisible(keyboardHeight > 0);
			}
		});

		// Keeps the panel's top just above the keyboard, e.g. 1920 - 800 keyboard - 120 panel - 60
		// status bar = 940 px, and repositions it whenever the panel's own height changes.
		messageSender.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				messageSender.setTranslationY(DensityUtil.getScreenHeight() - keyboardHeight - messageSender.getHeight()
						- DensityUtil.getStatusBarHeight());
			}
		});

		// Runs after all views are found, because it binds the adapter to photoList and may open
		// the photo picker.
		loadStoryData();

		if (type == 2) {
			// Only edit mode needs the dialog, since only there does the next button call
			// showProgressDialog before startUpload.
			createProgressDialog();
			titleView.setTitle("编辑我的故事");
		}

		// Descriptions start with a 200-character limit; editing the subject switches it to 18.
		watchTextLimit(200);

		// The notification carries the new cover index as an Integer. The cover view is refreshed
		// only in edit mode, the only mode with a header.
		coverListener = new DataObserver() {
			public void onNotify(Object data) {
				story.setCoverIndex((Integer) data);
				if (type == 2) {
					imageLoader.displayImage(story.getCoverUrl(), cover, options);
				}
			}
		};

		ObserverHub.getInstance("story_change_cover").addObserver(coverListener);
	}

	public void loadStoryData() {
		// Only a published story loads; its branch shows the progress again.
		loadingLayout.loadSuccess();
		switch (type) {
		case 2:
			// A draft already holds its photos locally, so the header and list are built at once
			// without a request.
			story = (Story) getIntent().getSerializableExtra("story");
			if (story.isDraft()) {
				addCoverHeader();
				bindPhotoAdapter();
			} else {
				loadingLayout.showProgress();
				new StoryApi().getArticleDetail(new BusinessHandler(this) {

					@Override
					public void onDataReceived(Object data) {
						// Results arriving after the screen started finishing are ignored.
						if (data instanceof Story && !isFinishing()) {
							Story requestStory = (Story) data;
							// Status "3" makes the screen show a toast, then after 1500 ms refresh
							// the story list and close.
							if ("3".equals(requestStory.getStatus())) {
								showToast("该故事已删除");
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ObserverHub.getInstance("refresh_story_mylist").notifyObservers(null);
										finishActivity();
									}
								}, 1500);
							} else {
								// Only the cover index, photos and share URL are taken from the
								// server copy; the subject and other fields stay as passed in.
								story.setCoverIndex(requestStory.getCoverIndex());
								story.setStoryPhotos(requestStory.getStoryPhotos());
								story.setWapUrl(requestStory.getWapUrl());

								loadingLayout.cancleProgress();
								addCoverHeader();
								bindPhotoAdapter();
							}
						}
					}

					@Override
					public void onErrorReceived(ResultCode resultCode) {
						// On failure the error state is shown and neither the header nor the
						// adapter is bound.
						loadingLayout.showErrorLoadFail();
					}
				}, DatabaseManager.getInstance().getSetting("user_id"), story.getStoryId());
			}
			break;
		case 1:
			// Each passed URL becomes a new StoryPhoto appended to the draft, and refreshPhotoList
			// then saves that draft.
			story = StoryDraftUtils.loadNewStoryDraft();
			story.setAvatar(DatabaseManager.getInstance().getSetting("avatar"));
			List<String> imageUrls = getIntent().getStringArrayListExtra("imageUrls");
			for (String url : imageUrls) {
				StoryPhoto photo = new StoryPhoto();
				photo.setUrl(url);
				story.getStoryPhotos().add(photo);
			}
			bindPhotoAdapter();
			refreshPhotoList();
			break;
		case 0:// new create
			story = StoryDraftUtils.loadNewStoryDraft();
			story.setAvatar(DatabaseManager.getInstance().getSetting("avatar"));
			bindPhotoAdapter();
			// An empty new draft opens the picker straight away.
			if (photoAdapter.getCount() == 0) {
				pickPhoto();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called before bindPhotoAdapter in both places, because on older Android releases ListView
	 * accepts header views only before an adapter is set.
	 */
	public void addCoverHeader() {
		titleView.showRightButton(true, DxlTitleView.ButtonStyle.text);
		View headerView = LayoutInflater.from(this).inflate(R.layout.story_detail_cover, null);
		photoList.addHeaderView(headerView);

		cover = (ImageView) headerView.findViewById(R.id.cover);
		subject = (TextView) headerView.findViewById(R.id.subject);
		avatar = (ImageView) headerView.findViewById(R.id.avatar);
		editButton = (ImageView) headerView.findViewById(R.id.btn_edit);
		settingCover = (RelativeLayout) headerView.findViewById(R.id.setting_cover);

		imageLoader.displayImage(story.getCoverUrl(), cover, options);
		imageLoader.displayImage(story.getAvatar(), avatar, options);
		subject.setText(story.getSubject());
		// In edit mode the next button publishes instead of moving to settings.
		nextButton.setText("发布");

		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editButton.setVisibility(View.GONE);
				titleView.setTitle("输入编辑状态");
				// -1 aims the panel at the subject, with the shorter 18-character limit. force
				// opens it even if the keyboard is already up.
				photoIndex = -1;
				watchTextLimit(18);
				setInputMode(true, true);
			}
		});
		settingCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cover screen gets a copy of the story; its choice comes back through the
				// "story_change_cover" hub, not as an activity result.
				Intent intent = new Intent(NewStoryActivity.this, StoryCoverSettingActivity.class);
				intent.putExtra("story", story);
				jumpActivity(intent);
			}
		});
		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

			public boolean onLeftClick() {
				return false;
			}

			public void onRightClick1() {
				DialogUtils.showMenuDialogWithCancel(NewStoryActivity.this, "", new String[] {
						getString(R.string.preview_story), getString(R.string.share_story),
						getString(R.string.delete_story) }, null, new DialogUtils.OnMenuItemClickListener() {

					// Menu positions are 0 preview, 1 share and 2 delete. Delete asks first, and
					// its first listener is the empty cancel action.
					public void onSelected(int position) {
						switch (position) {
						case 0:
							Intent intent = new Intent(NewStoryActivity.this, StoryDetailActivity.class);
							intent.putExtra("preview", true);
							intent.putExtra("story", story);
							jumpActivity(intent);
							break;
						case 1:
							shareStory();
							break;
						case 2:
							showExcutePopbox("确定要删除这个故事么？", new OnClickListener() {
								public void onClick(View v) {
								}
							}, new OnClickListener() {
								public void onClick(View v) {
									deleteStory();
								}
							});
							break;
						default:
							break;
						}
					}
				}, null, true);
			}

			@Override
			public void onRightClick2() {
			}
		});
	}

	/**
	 * Builds a fresh adapter over the story's live photo list, so later edits show up after
	 * notifyDataSetChanged. It has to be called again whenever the story object itself is
	 * replaced.
	 */
	public void bindPhotoAdapter() {
		nextButton.setEnabled(story.getStoryPhotos().size() != 0);
		if (story.getStoryPhotos().size() == 0) {
			noPhotoHint.setVisibility(View.VISIBLE);
		} else {
			noPhotoHint.setVisibility(View.GONE);
		}
		photoAdapter = new StoryPhotoAdapter(this, story.getStoryPhotos(), new StoryPhotoAdapter.PhotoActionListener() {

			public void onImageClick(int position) {
				previewPhoto(position);
			}

			public void onDescriptionClick(int position) {
				// The index is set before setInputMode so the panel prefills with this photo's
				// description.
				photoIndex = position;
				watchTextLimit(200);
				setInputMode(true, true);
			}
		});
		photoList.setAdapter(photoAdapter);
	}

	public void setInputVisible(boolean visible) {
		// Used by the keyboard listener, without force, so it only acts on real changes.
		setInputMode(visible, false);
	}

	public void setInputMode(boolean visible, boolean force) {
		// Acts only on a change or when forced. For example, two layout passes that both see an
		// 800 px keyboard show the panel once.
		if (inputVisible != visible || force) {
			inputVisible = visible;
			if (visible) {
				messageEdit.requestFocus();
				inputMethodManager.showSoftInput(messageEdit, 0);
				// Same formula as the layout listener, applied immediately because the panel is
				// about to appear.
				messageSender.setTranslationY(DensityUtil.getScreenHeight() - keyboardHeight - messageSender.getHeight()
						- DensityUtil.getStatusBarHeight());
				messageSender.setVisibility(View.VISIBLE);
				if (photoIndex != -1) {
					messageEdit.setText(story.getStoryPhotos().get(photoIndex).getDescription());
				} else {
					// The header controls exist only after addCoverHeader, so outside edit mode no
					// subject prefill happens.
					if (editButton != null) {
						editButton.setVisibility(View.GONE);
						titleView.setTitle("输入编辑状态");
						messageEdit.setText(subject.getText());
					}
				}
			} else {
				messageSender.setVisibility(View.GONE);
				// Hiding restores the edit button and title only when the subject was the target.
				if (photoIndex == -1) {
					if (editButton != null) {
						editButton.setVisibility(View.VISIBLE);
						titleView.setTitle("编辑我的故事");
					}
				}
			}
			// Puts the caret after any prefilled text.
			messageEdit.setSelection(messageEdit.getText().length());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In edit mode, a saved draft triggers a prompt. Discarding deletes the draft; both
			// choices notify "story_edit" and close. Without a draft, default back handling runs.
			if (type == 2) {
				Story draftStory = StoryDraftUtils.loadDraft(story.getStoryId());
				if (draftStory != null) {
					showExcutePopbox("", "是否保存当前修改内容暂不发布?\n选择放弃，未发布的内容将会丢失。", "放弃", "保存", new OnClickListener() {

						@Override
						public void onClick(View v) {
							StoryDraftUtils.deleteDraft(story.getStoryId());
							ObserverHub.getInstance("story_edit").notifyObservers(null);
							finishActivity();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActivity();
							if (type == 2) {
								ObserverHub.getInstance("story_edit").notifyObservers(null);
							}
						}

					});

					return true;
				}
			} else {
				// In other modes the user confirms leaving once any photo is in the story; the
				// empty second action keeps them here.
				if (story.getStoryPhotos().size() != 0) {
					showExcutePopbox("", "故事尚未完成，要回到上一步吗？", "返回", "继续", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActivity();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			if (type == 2) {
				// 发布
				if (StoryDraftUtils.hasInvalidChar(story.getSubject())) {
					showToast("标题错误，请重新输入");
				} else {
					int[] location = new int[2];
					titleView.getLocationOnScreen(location);
					showProgressDialog(location[1]);
					startUpload();
				}
			} else {
				// The settings screen answers on request 20, and RESULT_OK there closes this
				// screen too.
				jumpActivityForResult(new Intent(this, StorySettingActivity.class), 20);
			}
			break;
		case R.id.message_send:
			String subjectOrDescription = messageEdit.getText().toString();
			// The edit box is cleared after its text is read, so the next prefill starts empty.
			messageEdit.setText("");
			if (photoIndex == -1) {
				if (TextUtils.isEmpty(subjectOrDescription)) {
					// An empty subject is replaced by the user's stored name plus a fixed suffix;
					// an empty photo description is stored as is.
					subjectOrDescription = DatabaseManager.getInstance().getSetting("name") + "的结婚故事";
				}
				subject.setText(subjectOrDescription);
				story.setSubject(subjectOrDescription);
			} else {
				story.getStoryPhotos().get(photoIndex).setDescription(subjectOrDescription);
			}
			// Saves the draft before the keyboard closes; the layout listener then hides the
			// panel.
			refreshPhotoList();
			hideInputMethodWindows();
			break;
		case R.id.add_photo:
			// With 99 photos already added, the picker does not open; partial overflow from a pick
			// is trimmed in onPhotosSelected.
			if (story.getStoryPhotos().size() >= maxPhotos) {
				showToast("你最多只能上传" + maxPhotos + "张照片，再精选一下吧");
			} else {
				pickPhoto();
			}
			break;
		case R.id.manager_photo:
			Intent intent = new Intent(this, StoryPhotoManageActivity.class);
			intent.putExtra("story", story);
			jumpActivityForResult(intent, 10);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// The manage screen saves its edits as a draft under the story id. That draft replaces
			// the local story when present, so the adapter is rebound to the new photo list.
			Story draftStory = StoryDraftUtils.loadDraft(story.getStoryId());
			if (draftStory != null) {
				story = draftStory;
			}
			refreshPhotoList();
			loadCoverImage();
			bindPhotoAdapter();
			break;
		case 20:
			if (resultCode == RESULT_OK) {
				finishActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPhotosSelected(List<String> selectPhotos) {
		// Room left under the cap, e.g. 97 existing and 5 picked gives 2, so subList(0, 2) adds
		// only the first two.
		int availablePhotos = maxPhotos - story.getStoryPhotos().size();
		story.addStoryPhoto(selectPhotos.subList(0, Math.min(selectPhotos.size(), availablePhotos)));
		// availablePhotos equal to maxPhotos means the list was empty before this pick, so the
		// cover is reloaded for the first photos.
		if (story.getStoryPhotos().size() != 0 && availablePhotos == maxPhotos) {
			loadCoverImage();
		}
		// Refreshing also saves the draft, so an empty pick writes nothing.
		if (selectPhotos.size() != 0) {
			refreshPhotoList();
		}
	}

	/**
	 * Syncs the hint and next button with the photo count, redraws the list, and saves the draft.
	 * Every edit path ends here, which keeps the stored draft current.
	 */
	public void refreshPhotoList() {
		noPhotoHint.setVisibility(story.getStoryPhotos().size() == 0 ? View.VISIBLE : View.GONE);
		nextButton.setEnabled(story.getStoryPhotos().size() != 0);
		if (photoAdapter != null) {
			photoAdapter.notifyDataSetChanged();
			if (photoAdapter.getCount() == 0) {
				noPhotoHint.setVisibility(View.VISIBLE);
			} else {
				noPhotoHint.setVisibility(View.GONE);
			}
		}
		StoryDraftUtils.saveDraft(story);
	}

	/**
	 * Loads the cover bitmap and sets it on the header view, using a placeholder if the loaded
	 * image is null. Outside edit mode no header exists and it does nothing.
	 */
	public void loadCoverImage() {
		if (type == 2) {
			imageLoader.loadImage(story.getCoverUrl(), options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage == null) {
						cover.setImageResource(R.drawable.image_load_h);
					} else {
						cover.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	public void watchTextLimit(final int limit) {
		// only the latest limit applies to the edit box
		if (limitWatcher != null) {
			messageEdit.removeTextChangedListener(limitWatcher);
		}
		limitWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > limit) {
					// For example, with limit 18, pasting to 25 characters resets the text to the
					// first 18 and puts the caret at 18. That setText calls back in with length
					// 18, which passes.
					messageEdit.setText(s.subSequence(0, limit));
					messageEdit.setSelection(limit);
				}
				messageSize.setText(messageEdit.getText().length() + "/" + limit);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
		messageEdit.addTextChangedListener(limitWatcher);
		// Refreshes the counter at once so it shows the new limit before any typing.
		messageSize.setText(messageEdit.getText().length() + "/" + limit);
	}

	/**
	 * The reply is parsed as JSON. Code 1 closes the screen and refreshes the story list, any
	 * other code does nothing, and a transport error shows a toast.
	 */
	public void deleteStory() {
		Analytics.onEvent(this, "结婚故事编辑页", "StoryEdit_Dele", "结婚故事编辑页_删除");
		new StoryApi().deleteArticle(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object json) {
				try {
					final JSONObject data = new JSONObject(String.valueOf(json));
					int code = data.optInt("code");
					if (code == 1) {
						finishActivity();
						ObserverHub.getInstance("refresh_story_mylist").notifyObservers(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				showToast("delete failed");
			}

		}, DatabaseManager.getInstance().getSetting("user_id"), story.getStoryId());
	}

	protected void onDestroy() {
		super.onDestroy();
		// Detaches the cover observer so the hub stops calling into this destroyed screen.
		ObserverHub.getInstance("story_change_cover").removeObserver(coverListener);
	}

	@Override
	public void onUploadComplete() {
		// After a successful upload, the local draft is dropped, the story list is refreshed and
		// the screen closes.
		StoryDraftUtils.deleteDraft(story.getStoryId());
		ObserverHub.getInstance("refresh_story_mylist").notifyObservers(null);
		finishActivity();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void previewPhoto(int index) {
		// Collects the display URL of every photo in list order, so index is the position the
		// viewer opens at.
		final ArrayList<String> imgs = new ArrayList<String>();
		for (StoryPhoto photo : story.getStoryPhotos()) {
			imgs.add(photo.getDisplayUrl());
		}

		Intent intent = new Intent(NewStoryActivity.this, SimpleImageActivity.class);
		intent.putExtra("startIndex", index);
		intent.putStringArrayListExtra("urls", imgs);
		jumpActivity(intent);
	}

	public void shareStory() {
		// Sharing runs only after a successful login.
		LoginManager.login(this, new LoginStatusListener() {
			public void onResult(boolean result) {
				if (result) {
					final String picPath = AppConfig.getRootDir() + File.separator + "icon.png";
					final Bitmap picBM = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					final String subject = TextUtils.isEmpty(story.getSubject()) ? DatabaseManager.getInstance()
							.getSetting("name") + "的结婚故事" : story.getSubject();
					final String shareContent = "我分享了婚礼坊结婚故事\"" + subject + "\"，一起感受幸福、分享幸福吧。";
					// The launcher icon is written as a PNG under the app root on a background
					// thread, and only when the file is missing. The Weibo path takes this file
					// path, while WeChat gets the bitmap directly.
					if (!new File(picPath).exists()) {
						new Thread() {
							public void run() {
								try {
									FileOutputStream fos = new FileOutputStream(new File(picPath));
									picBM.compress(Bitmap.CompressFormat.PNG, 100, fos);
									fos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
					ShareHelper.getInstance().showShareDialog(NewStoryActivity.this, new ShareHelper.ItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Positions 0 and 1 both share to WeChat and differ only in the last
							// flag; all targets use the story's share URL with tracking parameters
							// appended.
							String url = story.getWapUrl() + "?utm_source=SNS&utm_medium=share";
							switch (position) {
							case 0:
								ShareHelper.getInstance().shareToWeChat(NewStoryActivity.this, picBM, shareContent,
										url, false);
								break;
							case 1:
								ShareHelper.getInstance().shareToWeChat(NewStoryActivity.this, picBM, shareContent,
										url, true);
								break;
							case 2:
								ShareHelper.getInstance().shareToWeiboWithImage(NewStoryActivity.this, picPath,
										shareContent + " " + url);
							default:
								break;
							}
						}
					});
				}
			}

			public void onFailure() {
			}
		});
	}
}
