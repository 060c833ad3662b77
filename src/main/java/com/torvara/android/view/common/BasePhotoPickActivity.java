/*
 * Lets a subclass get image file paths from either the camera or an in-app album picker and
 * receive them through onPhotosSelected. showPickDialog offers both choices. The camera choice
 * writes into a timestamped file, and that File is kept in the saved instance state so it survives
 * recreation; the album choice asks for up to maxSize images. onActivityResult turns either result
 * into a list of paths, which holds one item for the camera.
 */
package com.torvara.android.view.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.torvara.android.BaseActivity;
import com.torvara.android.widget.album.SelectPicsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DialogUtils;

public abstract class BasePhotoPickActivity extends BaseActivity {

    /**
     * 拍摄照片的临时文件
     */
    private File tempPhotoFile;

    /**
     * 选择图片
     */
    public void pickPhoto() {
        // Nine is the album limit this shortcut uses.
        showPickDialog(9);
    }

    public void showPickDialog(final int maxSize) {
        DialogUtils.showMenuDialogWithCancel(this, "", new String[]{"拍照", "从手机相册选择"}, null,
                new DialogUtils.OnMenuItemClickListener() {

                    @Override
                    public void onSelected(int position) {
                        switch (position) {
                        case 0:
                            // 拍照
                            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The timestamp gives each capture its own PNG name in the image
                            // directory; the empty file is created up front, and a creation
                            // failure is only printed.
                            tempPhotoFile = new File(AppConfig.getImageDir(), System.currentTimeMillis() + ".png");
                            if (!tempPhotoFile.exists()) {
                                try {
                                    tempPhotoFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
                            // Request code 0 marks camera results and 1 marks album results in
                            // onActivityResult.
                            jumpActivityForResult(imageCaptureIntent, 0);
                            break;
                        case 1:
                            // 从相册中选择
                            Intent it = new Intent(BasePhotoPickActivity.this, SelectPicsActivity.class);
                            // The picker starts with an empty selection.
                            it.putStringArrayListExtra("selectedImages", new ArrayList<String>());
                            it.putExtra("maxSize", maxSize);
                            jumpActivityForResult(it, 1);
                            break;
                        default:
                            break;
                        }
                    }
                }, null, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so onPhotosSelected runs only after RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0:
                List<String> paths = new ArrayList<String>();
                // The camera writes to the file given in EXTRA_OUTPUT, so that file's path is
                // reported instead of anything from data.
                paths.add(tempPhotoFile.getPath());
                onPhotosSelected(paths);
                break;
            case 1:
                onPhotosSelected(data.getStringArrayListExtra("data"));
                break;
            }
        }
    }

    public abstract void onPhotosSelected(List<String> paths);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The File has to be saved because the activity may be recreated while the camera is open;
        // onRestoreInstanceState reads it back under the same key.
        outState.putSerializable("snapTempFile", this.tempPhotoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.tempPhotoFile = (File) savedInstanceState.getSerializable("snapTempFile");
    }
}
