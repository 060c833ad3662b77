/*
 * Edits one page of an invitation card inside a RenderView and saves the whole card. initView
 * reads the mode, loads the card list and page from the intent and builds the RenderView, which is
 * added to its container only after the first layout gives a size. The title's right button starts
 * saving: it checks that every image slot has a picture, uploads the snapshot of each modified
 * slot and, for pending slots, the original picture, and counts finished slots in savedCount. When
 * the count reaches the slot total, saveCardIfComplete writes touch state and texts into the page
 * model and hands the card to CardSaver. A notification on the invitation_save_success hub then
 * opens EditInvitationActivity and finishes this screen.
 */
package com.torvara.android.view.invitations;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardImgUploadModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.upload.OssUploader;
import com.torvara.android.widget.DxlTitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.ObserverHub;

public class RenderPageEditActivity extends BaseActivity {

	/**
	 * Intent extra keys read by initView and loadPageFromIntent; the card list itself comes under
	 * param_cardlist_model.
	 */
	public static String openFlagKey = "key_open_flag";
	public static String pageModelKey = "key_page_model";
	public static String pageIndexKey = "key_page_index";
	// 1: edit the cover of an existing card; 2: create a new page
	private int openMode;

	private DxlTitleView titleView;
	private View contentView;
	private RenderView renderView;

	private View editLayout;
	private EditText editText;

	private CardListModel cardListModel;
	private CardPageModel pageModel;

	/**
	 * Registered in setupListeners and removed in onDestroy; the hub's data is cast to
	 * CardListModel and passed on to the next screen.
	 */
	private DataObserver saveSuccessListener = new DataObserver() {

		@Override
		public void onNotify(Object data) {
			Intent i = new Intent(RenderPageEditActivity.this,
                    EditInvitationActivity.class);
			i.putExtra("card_list_model", (CardListModel) data);
			RenderPageEditActivity.this.jumpActivity(i);
			RenderPageEditActivity.this.finishActivity();
		}
	};

	@Override
	public Object initAnalyticsScreenName() {
		return "RenderPageEditActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// A missing extra gives 0, which gets the second title and the EDIT view mode.
		openMode = getIntent().getIntExtra(openFlagKey, 0);
		setContentView(R.layout.cover_edit_layout);
		contentView = findViewById(R.id.content_view);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		titleView.setTitle(openMode == 1 ? "我的喜帖"
				: "拼图");
		editLayout = findViewById(R.id.edit_layout);
		editText = (EditText) findViewById(R.id.edit_text);
		// Must run before the RenderView is built, since the RenderView takes pageModel.
		loadPageFromIntent(getIntent());
		renderView = new RenderView(RenderPageEditActivity.this, pageModel,
				openMode == 2 ? RenderView.ViewMode.CREATE
						: RenderView.ViewMode.EDIT);
		setupListeners();
	}

	private void setupListeners() {
		ObserverHub.getInstance(
        		"invitation_save_success").addObserver(saveSuccessListener);
		// Sizes are known only after layout. The render area takes the full width and a height
		// from CardSaver.toDisplaySize; if that is taller than the space, it takes the full height
		// and a width from CardSaver.toDesignSize instead. The listener removes itself so
		// renderView is added only once, since adding a view that already has a parent throws.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						View contentView = RenderPageEditActivity.this.contentView
								.findViewById(R.id.content_view);
						int contentViewWidth = contentView.getWidth();
						int contentViewHeight = contentView.getHeight();

                        //以宽为主
						int renderViewWidth = contentViewWidth;
						int renderViewHeight = CardSaver
								.toDisplaySize(contentViewWidth);
						if (renderViewHeight > contentViewHeight) {
							renderViewWidth = CardSaver
									.toDesignSize(contentViewHeight);
							renderViewHeight = contentViewHeight;
						}

						ViewGroup renderContainer = (ViewGroup) findViewById(R.id.render_container);
						renderContainer.getLayoutParams().width = renderViewWidth;
						renderContainer.getLayoutParams().height = renderViewHeight;
						renderContainer.addView(renderView,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
						RenderPageEditActivity.this.contentView
								.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// Tapping the content area closes the text editor.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editLayout.getVisibility() == View.VISIBLE) {
					setEditLayoutVisible(false);
				}
			}
		});

		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

			@Override
			public void onRightClick2() {
			}

			@Override
			public void onRightClick1() {

				// The analytics event is sent only when editing a cover.
				if (openMode == 1) {
					Analytics.onEvent(RenderPageEditActivity.this, "喜贴_编辑封面", "B_XiTie_BianJiFengMian_Save", "保存");
				}
				// A page without image slots saves at once. Otherwise every slot needs a picture
				// (url) before anything is uploaded.
				if (pageModel == null) {
					return;
				}

				// Compares the slot count in the model with the slots in the view that have a url;
				// e.g. 3 slots with 2 urls shows a toast and stops. Passing this check also means
				// the view's list has at least as many entries as the model, which uploadImages
				// relies on.
				int srcTypeCount = 0;
				if (pageModel.getImgModels() != null) {
					srcTypeCount = pageModel.getImgModels().size();
				}
				if (srcTypeCount < 1) {
					// With no image slots there is nothing to upload, and savedCount is still 0,
					// which matches a total of 0.
					saveCardIfComplete();
					return;
				}
				List<RenderView.ImageInfo> infoList = renderView.getImageInfoList();
				int targetTypeCount = 0;
				if (infoList != null) {
					for (RenderView.ImageInfo info : infoList) {
						if (!TextUtils.isEmpty(info.getUrl())) {
							targetTypeCount++;
						}
					}
				}
				if (targetTypeCount < srcTypeCount) {
					showToast("请完成照片选择");
					return;
				}
				uploadImages();
			}

			@Override
			public boolean onLeftClick() {
				showDiscardDialog();
				return true;
			}
		});

		// Calls touchToFirstImage only when the first slot has no url yet.
		renderView.setRenderInitFinishListener(new RenderView.OnRenderInitFinishListener() {

			@Override
			public void onInitFinished() {
				List<RenderView.ImageInfo> infoList = renderView.getImageInfoList();
				if (infoList != null && infoList.size() > 0) {
					RenderView.ImageInfo firstImage = infoList.get(0);
					if (firstImage == null
							|| TextUtils.isEmpty(firstImage.getUrl())) {
						renderView.touchToFirstImage();
					}
				}
			}
		});

		renderView.setRenderTextEditListener(new RenderView.OnRenderTextEditListener() {

			@Override
			public void onTextEdit(RenderView.OnRenderTextEditListener.TextEditTarget textItem) {
				// Cover mode edits texts in EditInvitationInfoActivity and returns through
				// onActivityResult with request 101; other modes edit inline.
				if (openMode == 1) {
					Intent i = new Intent(RenderPageEditActivity.this,
                            EditInvitationInfoActivity.class);
					i.putExtra("card_list_model", cardListModel);
					jumpActivityForResult(i, 101);
				} else {
					// currentTextItem is set before setText so the watcher's callback for the new
					// text goes to this item rather than the previous one.
					currentTextItem = textItem;
					editText.setText(textItem.getText());
					setEditLayoutVisible(true);
				}
			}

			@Override
			public void onTextEditExit() {
				setEditLayoutVisible(false);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change is written straight into the selected text item.
				if (currentTextItem != null) {
					currentTextItem.setText(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setEditLayoutVisible(boolean visible) {
		editLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void showDiscardDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("确定放弃编辑吗？\n")
				.setPositiveButton("确定放弃",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finishActivity();
							}
						})
				.setNegativeButton("继续编辑",
						null).create();
		// getButton returns the button only once the dialog is shown, so the bold typeface is
		// applied after show().
		dialog.show();
		Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
		okBtn.setTypeface(face);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDiscardDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addObserver in setupListeners so the listener does not outlive the activity.
		ObserverHub.getInstance(
        		"invitation_save_success").removeObserver(saveSuccessListener);
	}

	private int savedCount;

	private void uploadImages() {
		// Restarts the count so a retry after a failure starts from zero. Unmodified slots count
		// at once, while each modified slot counts only when all of its uploads succeed.
		savedCount = 0;
		List<RenderView.ImageInfo> infoList = renderView.getImageInfoList();
		for (int i = 0; i < pageModel.getImgModels().size(); i++) {
			if (!infoList.get(i).isModified()) {
				savedCount++;
				saveCardIfComplete();
				continue;
			}
			// Shown again for each modified slot and dismissed by saveCardIfComplete or
			// showUploadFailed.
			showProgress(null, false, null);

			try {
				Bitmap bitmap = infoList.get(i).getSnapshot();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compresses the slot's current snapshot as JPEG at quality 100; the bitmap's
				// toString value is passed as the upload name.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				final int imageIndex = i;

				OssUploader.uploadBytes(RenderPageEditActivity.this, baos.toByteArray(),
						bitmap.toString(), new OssUploader.UploadCallback() {

							@Override
							public void onSuccess(Object params, String url,
									String shortKey) {

								// A missing shortKey counts as failure. The key is stored on the
								// slot's img model, which is created if absent.
								if (!TextUtils.isEmpty(shortKey)) {
									CardImgUploadModel upLoadImg = pageModel
											.getImgModels().get(imageIndex)
											.getImg();
									if (upLoadImg == null) {
										upLoadImg = new CardImgUploadModel();
										pageModel.getImgModels()
												.get(imageIndex)
												.setImg(upLoadImg);
									}
									upLoadImg.setKey(shortKey);

									RenderView.ImageInfo info = renderView
											.getImageInfoList().get(imageIndex);
									// Pending slots also need the original picture: an http url is
									// kept with the info's key without uploading, and a file url
									// is uploaded first so that its key and file URI can be saved.
									// A url with any other prefix, or no url, fails.
									if (info.isPending()) {
										if (info.getUrl() != null) {
											if (info.getUrl()
													.startsWith("http")) {
												saveOrgImage(imageIndex,
														info.getKey(),
														info.getUrl());
											} else if (info.getUrl()
													.startsWith("file")) {
												String fileName = null;
												if (info.getUrl().indexOf(
														"file://") < 0) {
													fileName = info.getUrl();
												} else {
													fileName = info.getUrl()
															.substring(
																	"file://"
																			.length());
												}
												OssUploader
														.uploadFile(
																RenderPageEditActivity.this,
																fileName,
																fileName,
																new OssUploader.UploadCallback() {
																	@Override
																	public void onSuccess(
																			Object params,
																			String url,
																			String shortKey) {
																		// Rebuilds a file URI by treating params as the path
																		// string.
																		String url2 = Uri
																				.fromFile(
																						new File(
																								(String) params))
																				.toString();
																		saveOrgImage(
																				imageIndex,
																				shortKey,
																				url2);
																	}

																	@Override
																	public void onFailure(
																			Object params,
																			String msg) {
																		showUploadFailed();
																	}

																});
											} else {
												showUploadFailed();
											}
										} else {
											showUploadFailed();
										}
									} else {
										// For a slot that is not pending, the snapshot upload
										// alone completes it.
										savedCount++;
										saveCardIfComplete();
									}
								} else {
									showUploadFailed();
								}
							}

							@Override
							public void onFailure(Object params,
									String msg) {
								showUploadFailed();
							}
						});
			} catch (Exception e) {
				showUploadFailed();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Leaves savedCount below the total, so no save happens and the user can press save again.
	 */
	private void showUploadFailed() {
		dismissProgress();
		showToast("图片上传失败，请检查后重试");
	}

	private void saveOrgImage(int index, String key, String url) {
		// An empty key fails this slot; otherwise key and url go on the slot's orgImg model,
		// created if absent, and the slot counts as done.
		if (TextUtils.isEmpty(key)) {
			showUploadFailed();
			return;
		}
		CardImgUploadModel orgImg = pageModel.getImgModels().get(index)
				.getOrgImg();
		if (orgImg == null) {
			orgImg = new CardImgUploadModel();
			pageModel.getImgModels().get(index).setOrgImg(orgImg);
		}
		orgImg.setKey(key);
		orgImg.setUrl(url);
		savedCount++;
		saveCardIfComplete();
	}

	private boolean isSaved = false;

	private void saveCardIfComplete() {
		// Runs after every finished slot but proceeds only when the count equals the slot total,
		// which is 0 when the list is null. With 3 slots, for example, the first two calls return
		// and the third saves; isSaved then blocks any later call.
		if (isSaved || savedCount != (pageModel.getImgModels() == null ? 0
				: pageModel.getImgModels().size())) {
			return;
		}
		dismissProgress();
		renderView.recordImageTouchStateToCardImgModel();
		if (openMode != 1) {
			// Inline-edited texts are copied back by index, and only when the view and the model
			// hold the same number of texts.
			List<String> texts = renderView.getRenderTexts();
			if (texts != null && pageModel.getTxtModels() != null
					&& texts.size() == pageModel.getTxtModels().size()) {
				for (int i = 0; i < pageModel.getTxtModels().size(); i++) {
					pageModel.getTxtModels().get(i).setContent(texts.get(i));
				}
			}
		}
		// A new page goes in just before the current last page of the card.
		if (openMode == 2 && cardListModel != null
				&& cardListModel.getPageModels() != null) {
			cardListModel.getPageModels().add(
					cardListModel.getPageModels().size() - 1, pageModel);
		}
		new CardSaver().save(RenderPageEditActivity.this, cardListModel, true);
		isSaved = true;
	}

	private RenderView.OnRenderTextEditListener.TextEditTarget currentTextItem;

	private void loadPageFromIntent(Intent intent) {
		// Also runs on the result of EditInvitationInfoActivity, so both models are replaced by
		// what that screen returns. In mode 2 the page comes from its own extra; otherwise it is
		// the card's page at pageIndexKey, with a default of 0.
		cardListModel = (CardListModel) intent
				.getSerializableExtra("param_cardlist_model");
		if (cardListModel != null) {
			if (openMode == 2) {
				pageModel = (CardPageModel) intent
						.getSerializableExtra(pageModelKey);
			} else if (cardListModel.getPageModels() != null) {
				pageModel = cardListModel.getPageModels().get(
						intent.getIntExtra(pageIndexKey, 0));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including a cancel, is ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case RenderView.REQUEST_CODE_PICK:
			// Only the first picked path is used.
			List<String> imgList = data.getStringArrayListExtra("data");
			if (imgList != null && imgList.size() > 0) {
				String imagePath = imgList.get(0);
				renderView.setFileToWaitSelectPhotoImageView(imagePath);
			}
			break;

		case 101:
			loadPageFromIntent(data);
			// Reloads the models from the returned data and redraws the texts from the new page.
			renderView.refreshTextRender(pageModel.getTxtModels());
			break;
		}
	}
}
