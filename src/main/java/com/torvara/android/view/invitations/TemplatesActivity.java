/*
 * Lets the user place a photo under a template frame and upload the framed result as an invitation
 * cover. Setup loads the template named in the draft state and shows its frame plus the current
 * cover image in a touch view. Choosing a camera or gallery photo resolves a file path, shows the
 * photo and posts a task that writes a compressed copy. Saving from the title bar posts a task
 * that crops the touch view into a cover file, then sends a message whose handler uploads the
 * cover and, if a photo was chosen, the compressed copy.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.InvitationInfo;
import com.torvara.android.model.invitations.SingleTempleInfo;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.DxlTouchImageView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.BankCard;
import unnamed.BitmapUtils;
import unnamed.DensityUtils;
import unnamed.DialogUtils;
import unnamed.InvitationDraftState;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ProgressListener;
import unnamed.ReplyHandler;
import unnamed.ResultCode;
import unnamed.SharedPrefsHolder;
import unnamed.StatusParser;
import unnamed.WeddingCardApi;

public class TemplatesActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Shared with other screens through ModelRegistry key "52". It supplies the template and keeps
     * the camera output file between the camera intent and its result.
     */
    private InvitationDraftState templateManager;

    private DxlTouchImageView touchImageView;
    private ImageView templateImageView;
    private Button chooseImageButton;
    private Handler handler;
    /**
     * Read from shared preferences. It is sent with the template request and set on each submitted
     * InvitationInfo.
     */
    private int invitationId;
    /**
     * Fixed file where the compressed user photo is written. It is uploaded as "img[1]".
     */
    private String compressedImagePath = "";
    /**
     * Empty means no usable user photo. submitInvitation then uploads only the cover. A failed
     * compression resets it to empty.
     */
    private String sourceImagePath = "";
    private InvitationInfo invitationInfo;
    /**
     * Set by cropCoverImage. The save task stops when it is false.
     */
    private boolean coverSaved;
    /**
     * Upload progress is received but not shown.
     */
    private ProgressListener uploadListener = new ProgressListener() {

        @Override
        public void onProgress(long process, long total, boolean done) {
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.tempplates_layout);
        setSwipeBackEnable(false);
        invitationId = SharedPrefsHolder.getInvitationId();
        compressedImagePath = AppConfig.getRootDir() + File.separator + "compress_orgin.jpg";
        templateManager = (InvitationDraftState) ModelRegistry.getByKey("52");
        chooseImageButton = (Button) findViewById(R.id.choseImage);
        chooseImageButton.setOnClickListener(this);
        // The views must be bound before loadTemplate, because its reply fills templateImageView
        // and touchImageView.
        initTemplateViews();
        loadTemplate();
        handler = new Handler(this);
    }


    /**
     * Cuts the template's image rectangle out of a drawing of the touch view and saves it as the
     * cover file.
     */
    private void cropCoverImage(SingleTempleInfo template) {
        int cropHeight = template.getImage_info().getHeight();
        int cropWidth = template.getImage_info().getWidth();
        int cropX = template.getImage_info().getX();

        // Example: with a view width of 600, x 100 and width 550, 650 exceeds 600, so width
        // becomes 600. Then 700 still exceeds 600, so x resets to 0 and the crop spans 0 to 600.
        if ((cropX + cropWidth) > templateImageView.getWidth())
            cropWidth = templateImageView.getWidth();

        if ((cropX + cropWidth) > templateImageView.getWidth())
            cropX = 0;

        int imgheight = templateImageView.getHeight();
        Bitmap screenShoot = captureView(touchImageView);
        // Height is capped at the capture's height, so the top below stays non-negative.
        if (cropHeight > screenShoot.getHeight())
            cropHeight = screenShoot.getHeight();
        // Centres the crop vertically against the template image height and keeps its bottom
        // inside the capture. Example: image 800, crop 500, capture 700 gives min(150, 200) = 150.
        int top = Math.min(Math.abs(imgheight - cropHeight) / 2, screenShoot.getHeight() - cropHeight);
        Bitmap result = Bitmap.createBitmap(screenShoot, cropX, top, cropWidth, cropHeight);
        try {
            result = BitmapUtils.compress(result, 300);
            String destPath = AppConfig.getRootDir() + File.separator + "invitation_cut_card.jpg";
            BitmapUtils.save(destPath, result);
            // Only a completed save marks the cover as ready. The catch clears the flag and shows
            // a toast.
            coverSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
            coverSaved = false;
            showToast("保存失败！");
        } finally {
            // Both bitmaps are recycled whether or not saving succeeded.
            result.recycle();
            screenShoot.recycle();
        }

    }


    /**
     * Returns null for a null view. Otherwise it draws the view into an RGB_565 bitmap of the
     * view's size, which has no alpha.
     */
    private Bitmap captureView(View view) {

        if (view == null)
            return null;

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The translate undoes the view's scroll, so the visible part lands at the bitmap's
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    private void submitInvitation(InvitationInfo invitations) {
        WeddingCardApi api = new WeddingCardApi(new ApiClient.RequestOptions()
                .withStartListener(new LoadingDialogController(this, "正在提交")));
        // StatusParser fills this status from the reply, and onDataReceived reads its code.
        ReplyHandler.ReplyStatus status = new ReplyHandler.ReplyStatus();
        ArrayList<BankCard> list = new ArrayList<BankCard>();
        // Without a user photo, the template's own image URL is set on the info, and only the
        // cover is sent as "img[0]". Otherwise, the compressed photo goes first as "img[1]".
        if (sourceImagePath.isEmpty()) {
            invitations.setImage_url(templateManager.getSingleTemplate().getImage_url());
            list.add(new BankCard("img[0]", new File(invitations.getCover_img()), uploadListener));
        } else {
            list.add(new BankCard("img[1]", new File(compressedImagePath), uploadListener));
            list.add(new BankCard("img[0]", new File(invitations.getCover_img()), uploadListener));
        }
        api.uploadPic(new BusinessHandler(this){
            @Override
            public void onDataReceived(Object data) {
                // A completed request still counts as failed unless the status code is "1".
                if ("1".equals(status.getCode())) {
                    showToast("保存成功");
                    finishActivity();
                    // Static flag read by InvitationMyActivity to reload after this screen
                    // closes.
                    InvitationMyActivity.needRefresh = true;
                } else {
                    showToast("保存失败！");
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                showToast(getString(R.string.network_no_connect_text));
            }

        }, new StatusParser(status),invitations,list);
    }

    private void initTemplateViews() {
        touchImageView = (DxlTouchImageView) findViewById(R.id.templateTouchImage);
        templateImageView = (ImageView) findViewById(R.id.templateImage);
        DxlTitleView titleView = (DxlTitleView) findViewById(R.id.templateTitleview);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick2() {
            }

            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                // Saving runs as a crop task on the handler, which later sends the message that
                // triggers the upload.
                Analytics.onEvent(TemplatesActivity.this, "喜帖_保存", "WeddingInvitation_Save_Photo", "图片");

                handler.post(new ImageProcessTask(true));
            }
        });
    }

    private void loadTemplate() {
        WeddingCardApi api = new WeddingCardApi(new ApiClient.RequestOptions()
                .withStartListener(new LoadingDialogController(this)).build());
        api.getTemplate(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {

                // The reply object isn't read. The frame and the cover URL come from
                // templateManager.
                ImageLoader.getInstance().displayImage(templateManager.getSingleTemplate().getTemp_url(),
                        templateImageView, options);
                loadCoverImage(templateManager.getSingleTemplate().getImage_url());
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                showToast(getString(R.string.network_no_connect_text));
            }
        }, invitationId + "");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.choseImage: {
			Analytics.onEvent(this, "喜帖", "WeddingInvitation_Photo_Choose", " 照片选择");

			// Menu index 0 takes a photo and index 1 picks one from the gallery. The request codes
			// 0 and 1 choose the branch in onActivityResult.
			DialogUtils.showMenuDialog(this, "", new String[]{"拍照", "从手机相册选择 "}, null,
					new DialogUtils.OnMenuItemClickListener() {

						@Override
						public void onSelected(int position) {

							if (position == 0) {
								if (DensityUtils.isExternalStorageMounted()) {
									// The millisecond timestamp gives each capture its own file in
									// the image directory.
									String filename = System.currentTimeMillis() + ".jpg";
									File file = new File(AppConfig.getImageDir(), filename);
									// The file is kept in templateManager because the camera
									// result doesn't return its path.
									templateManager.setFile(file);
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
									intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(intent, 0);
								} else {
									showToast("没有检测到SD卡！");
								}

							} else if (position == 1) {
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent, 1);

							}
						}
					});
				break;
				}
            default:
                break;
			}
	}

    private void loadCoverImage(String coverUrl) {

        // Shows a progress indicator while loading. Each end state dismisses it, and only a
        // completed load hands the bitmap to the touch view.
        ImageLoader.getInstance().displayImage(coverUrl, touchImageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress("", false, null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                dismissProgress();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                dismissProgress();
                touchImageView.setBitmap(false, TemplatesActivity.this, bmp);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled pick leaves the previous photo
        // in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Uri captureImageUri = Uri.fromFile(templateManager.getFile());
                    Logger.debug("===============TAKEPHOTO===============" + captureImageUri.getPath());
                    compressedImagePath = AppConfig.getRootDir() + File.separator + "compress_orgin.jpg";
                    sourceImagePath = captureImageUri.getPath();
                    // Paths without "file:" get a "file:/" prefix before they are passed to
                    // ImageLoader. The compression task then works from sourceImagePath.
                    loadCoverImage(sourceImagePath.contains("file:") ? sourceImagePath : "file:/" + sourceImagePath);
                    handler.post(new ImageProcessTask(false));
                    break;
                case 1:
                    Uri uri = data.getData();
                    // Encoded colons are decoded first, so the "file:" check and the id split
                    // below see plain colons.
                    if (uri.toString().contains("%3A")) {
                        String replacedString = uri.toString().replace("%3A", ":");
                        uri = Uri.parse(replacedString);
                    }
                    // File URIs are kept whole. ImageProcessTask strips the "file:" prefix later.
                    if (uri.toString().contains("file:")) {
                        sourceImagePath = uri.toString();
                    } else {
                        if (Build.VERSION.SDK_INT >= 19) {
                            // 4.4及以上系统使用这个方法处理图片
                            if (DocumentsContract.isDocumentUri(this, uri)
                                    && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                                // 如果是document类型的Uri，则通过document id处理
                                String id = DocumentsContract.getDocumentId(uri).split(":")[1];// 解析出数字格式的id
                                // The numeric id is looked up in the external image table to get
                                // the file path from the DATA column.
                                String cloumns[] = {MediaStore.Images.ImageColumns.DATA};
                                Cursor cursor = getContentResolver().query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        cloumns,
                                        MediaStore.Images.ImageColumns._ID + "=?",
                                        new String[]{id}, null);
                                int column_index = cursor.getColumnIndex(cloumns[0]);
                                // If no row matches, sourceImagePath keeps its previous value.
                                if (cursor.moveToFirst()) {
                                    sourceImagePath = cursor.getString(column_index);
                                }
                                cursor.close();
                            } else {
                                String cloumns[] = {MediaStore.Images.ImageColumns.DATA};
                                Cursor cursor = getContentResolver().query(uri, cloumns, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                                // Other providers may have no row or no file path; sourceImagePath
                                // then keeps its previous value.
                                if (cursor.moveToFirst() && cursor.getString(column_index) != null) {
                                    sourceImagePath = cursor.getString(column_index);
                                }
                                cursor.close();
                            }
                        } else {
                            // 4.4以下系统使用这个方法处理图片
                            String cloumns[] = {MediaStore.Images.ImageColumns.DATA};
                            // On older systems, the picked URI is queried directly for its DATA
                            // column.
                            Cursor cursor = getContentResolver().query(uri, cloumns, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            cursor.moveToFirst();
                            sourceImagePath = cursor.getString(column_index);
                            cursor.close();
                        }
                    }
                    loadCoverImage(sourceImagePath.contains("file:") ? sourceImagePath : "file:/" + sourceImagePath);
                    // Each pick posts a compression task with cutMode false.
                    handler.post(new ImageProcessTask(false));
                    break;
                default:
                    break;
            }
        }
    }

        @Override
        public boolean handleMessage(Message msg) {
            // Receives the InvitationInfo sent by the crop task and starts the upload.
            submitInvitation((InvitationInfo) msg.obj);
            return false;
        }

    /**
     * One task type serves both steps. cutMode true crops the cover and sends it on for upload.
     * false compresses the chosen photo.
     */
    private class ImageProcessTask implements Runnable {
        private boolean cutMode;

        public ImageProcessTask(boolean cutMode) {
            super();
            this.cutMode = cutMode;
        }

        @Override
        public void run() {
            if (cutMode) {
                // A fresh InvitationInfo is built for each save.
                invitationInfo = new InvitationInfo();
                cropCoverImage(templateManager.getSingleTemplate());
                // If the crop failed, a toast has already been shown and nothing is uploaded.
                if (!coverSaved)
                    return;
                String coverPath = AppConfig.getRootDir() + File.separator + "invitation_cut_card.jpg";
                // The touch view's position value is stored as the cover location.
                invitationInfo.setCover_location(touchImageView.getPosValue());
                invitationInfo.setCover_img(coverPath);
                invitationInfo.setId(invitationId);
                // The message goes back through this handler to handleMessage, which calls
                // submitInvitation.
                Message message = handler.obtainMessage();
                message.obj = invitationInfo;
                handler.sendMessage(message);
            } else {
                try {
                    if (sourceImagePath.contains("file:")) {
                        sourceImagePath = new File(sourceImagePath).getPath()
                                .substring(5, new File(sourceImagePath).getPath().length());
                    }
                    // The photo is decoded scaled to fit within 1280 by 720 and compressed with a
                    // limit of 1024. It is saved to compressedImagePath, and both bitmaps are then
                    // recycled.
                    Bitmap decodeSourceImage = BitmapUtils.decodeScaled(sourceImagePath, 1280, 720);
                    Bitmap cmp = BitmapUtils.compress(decodeSourceImage, 1024);
                    BitmapUtils.save(compressedImagePath, cmp);
                    if (decodeSourceImage != null && !decodeSourceImage.isRecycled())
                        decodeSourceImage.recycle();

                    if (cmp != null && !cmp.isRecycled()) {
                        cmp.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the path makes a later save upload the cover only.
                    sourceImagePath = "";
                }

            }
        }


    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		touchImageView = null;
	}

    @Override
    public Object initAnalyticsScreenName() {
        // The screen is reported to analytics under the photo page id.
        return new StatModel(PageId.WeddingInvitation_Photo);
    }

}
