/*
 * Shows the user's chosen local photos as a horizontally scrolling row of upload tiles, with an
 * add button as the container's first child. The list of file paths is the source of truth, and
 * onDataSetChanged adds or removes tiles until photoMap matches it. Upload progress, failures and
 * server ids are fed in from outside through updateProgress and addUploadImageId, and
 * checkUploadState sums them up. Picking goes through a camera/album dialog or a full image picker
 * activity, so the host activity must forward its onActivityResult calls here. The constructor
 * casts the context to BaseActivity, so the view only works inside one.
 */
package com.torvara.android.widget.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.SquareLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;

public class PhotoHorizontalNewView extends HorizontalScrollView {

    /**
     * Results of checkUploadState: any failure wins, then completed, then uploading.
     */
    public static final int UPLOAD_STATE_COMPLETED = 0;
    public static final int UPLOAD_STATE_UPLOADING = 1;
    public static final int UPLOAD_STATE_FAILED = 2;

    /**
     * Local file paths in display order. The same list object is sent to the picker activities as
     * an extra, and setSelectedImageUrls swaps it out whole.
     */
    private ArrayList<String> selectedImageUrls = new ArrayList<String>();
    /**
     * One tile per distinct path, keyed by the same strings as selectedImageUrls. A path listed
     * twice still gets one tile, because a tile is only made when its key is missing.
     */
    private Map<String, ImageUploadView> photoMap = new HashMap<String, ImageUploadView>();
    // photoPath -> photoId
    private Map<String, String> idMap = new HashMap<String, String>();

    /**
     * Held as BaseActivity because startActivityForResult is called on it. A context of any other
     * type throws ClassCastException in the constructor.
     */
    private BaseActivity context;
    private LinearLayout container;
    /**
     * The add button, added to the container before any photo tile, so it stays the leftmost
     * child.
     */
    private SquareLayout pick;

    /**
     * Replaced by a new Dialog on every showDialog call. onClickListener dismisses whichever one
     * was last made.
     */
    private Dialog dialog;
    /**
     * Paths whose last progress update was -1. Each is cleared on reupload or removal.
     */
    private List<String> failureTasks = new ArrayList<String>();
    /**
     * Compared with the container's child count, which includes the add button. So with 9, the add
     * button hides once the ninth photo is added (10 children).
     */
    private int maxSize = 9;
    private UploadListener onUploadListener;
    private ImageSizeChangeListener onImageSizeChangeListener;
    private View.OnClickListener onPickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Row height in dp, read from styleable index 0 with a default of 60. It stays 0 when the view
     * is built without attributes.
     */
    private int layoutHeight;
    /**
     * When true, the add button opens ImageAllActivity directly instead of the camera/album
     * dialog.
     */
    private boolean getAllImagePick;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.drawable.image_load_default)// 在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.drawable.image_load_default)// image连接地址为空时
            .showImageOnFail(R.drawable.image_load_default)// image加载失败
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
            .cacheOnDisk(true)// 加载本地缓存
            .bitmapConfig(Bitmap.Config.RGB_565)// 设置最低配置
            .build();// 构建完成

    public UploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public void setOnUploadListener(UploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public ImageSizeChangeListener getOnImageSizeChangeListener() {
        return onImageSizeChangeListener;
    }

    public void setOnImageSizeChangeListener(ImageSizeChangeListener onImageSizeChangeListener) {
        this.onImageSizeChangeListener = onImageSizeChangeListener;
    }

    public View.OnClickListener getOnPickListener() {
        return onPickListener;
    }

    public void setOnPickListener(View.OnClickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    /**
     * Returns the live list. Changes take effect on the tiles only at the next onDataSetChanged.
     */
    public List<String> getSelectedImageUrls() {
        return selectedImageUrls;
    }

    /**
     * Replaces the list without touching the tiles. Call onDataSetChanged afterwards to reconcile.
     */
    public void setSelectedImageUrls(ArrayList<String> selectedImageUrls) {
        this.selectedImageUrls = selectedImageUrls;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public SquareLayout getPick() {
        return pick;
    }

    public void setPick(SquareLayout pick) {
        this.pick = pick;
    }

    /**
     * initAttrs runs first so that layoutHeight is known before the container's height is computed
     * from it. Padding and margins here are raw pixels, not dp.
     */
    public PhotoHorizontalNewView(Context context, AttributeSet attrs,  int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        this.context = (BaseActivity) context;
        container = new LinearLayout(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.height = DensityUtil.dip2px(context, layoutHeight);
        container.setLayoutParams(params);
        container.setPadding(10, 30, 10, 30);
        selectedImageUrls = new ArrayList<String>();

        pick = new SquareLayout(context);

        ImageView photo = new ImageView(context);
        photo.setImageResource(R.drawable.community_enter_icon_uploadpic);

        pick.addView(photo);

        LinearLayout.LayoutParams pickParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pickParams.setMargins(10, 10, 10, 10);
        pick.setLayoutParams(pickParams);

        container.addView(pick);

        // Add-button clicks go through onPickClickListener, which also calls any external
        // onPickListener.
        pick.setOnClickListener(onPickClickListener);

        addView(container);
    }

    public PhotoHorizontalNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttrs(context, attrs);
    }

    public PhotoHorizontalNewView(Context context) {
        this(context, null);
    }
    
    /**
     * Reads attribute index 0 as an integer, falling back to 60 when it is unset. The array is
     * recycled right after, as TypedArray requires.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    com.torvara.android.hoteljingxuan.R.styleable.PhotoHorizontalNewView);
            layoutHeight = attributes.getInteger(0, 60);
            attributes.recycle();
        }
    }

    /**
     * Reconciles in two passes. First it appends tiles for new paths, in list order, after the
     * existing tiles. Then it removes tiles whose path is no longer listed. The listener gets the
     * distinct tile count, not the list size.
     */
    public void onDataSetChanged() {
        // 选中图片可能多选
        for (String url : selectedImageUrls) {
            if (!photoMap.containsKey(url)) {
                addNewSelectedImage(url);
            }
        }

        // Remove unselected photos.
        List<String> deletedUrl = new ArrayList<String>(photoMap.keySet());
        // Iterates a copy of the keys, because removeSelectedImage removes from photoMap and would
        // otherwise break the iteration.
        for (String url : deletedUrl) {
            if (!selectedImageUrls.contains(url)) {
                removeSelectedImage(url);
            }
        }

        if (onImageSizeChangeListener != null) {
            onImageSizeChangeListener.onSizeChanged(photoMap.size());
        }
    }

    /**
     * Builds one tile and loads its bitmap asynchronously, at a square size equal to the view's
     * measured height. That size is 0 if the view has not been measured yet. Uri.decode undoes the
     * percent-encoding that Uri.fromFile applies, so the loader gets the plain path.
     */
    public void addNewSelectedImage(String url) {

        final ImageUploadView uploadView = new ImageUploadView(getContext(), R.layout.item_photobar);
        String uri = "" + Uri.fromFile(new File(url));
        uri = Uri.decode(uri);
        imageLoader.loadImage(uri, new ImageSize(getMeasuredHeight(), getMeasuredHeight()),
                new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                uploadView.getPhoto().setImageBitmap(loadedImage);
            }
        });
        // Deleting a tile only removes the path's first occurrence from the list. The tile itself
        // goes away, and onImageRemoved fires, through the reconciliation.
        uploadView.setOnDeleteListener(new ImageUploadView.OnDeleteListener() {

            @Override
            public void onDelete(ImageUploadView view) {
                selectedImageUrls.remove(view.getFilePath());
                onDataSetChanged();
            }
        });
        uploadView.setOnReuploadListener(mOnReuploadListener);
        container.addView(uploadView);
        // The map entry exists before onImageAdded fires, so progress or id calls made from that
        // callback find the tile.
        photoMap.put(url, uploadView);
        uploadView.setFilePath(url);
        if (onUploadListener != null) {
            onUploadListener.onImageAdded(url);
        }

        // Example with maxSize 9: add button + 9 photos = 10 children > 9, so the button hides.
        // removeSelectedImage shows it again.
        if (container.getChildCount() > maxSize) {
            pick.setVisibility(View.GONE);
        }
        // Posted 10 ms later on the current thread's looper, so widths are read after layout.
        // Example: 3 photos and the add button, each 200 px wide, give itemX = 3*200+200 = 800. In
        // a 600 px view that scrolls to 200, showing the right end. Margins are not counted.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                int scrollX = getWidth();
                // The pick button is one of the container's children.
                int itemX = (container.getChildCount() - 1) * uploadView.getWidth() + pick.getWidth();
                if(itemX > scrollX){
                    smoothScrollTo(itemX-scrollX, 0);
                }
            }
        }, 10);
    }

    /**
     * Drops the tile together with its upload id and failure mark. It always shows the add button
     * again, since the count has just fallen.
     */
    public void removeSelectedImage(String url) {
        View uploadView = photoMap.get(url);
        container.removeView(uploadView);
        photoMap.remove(url);
        idMap.remove(url);
        pick.setVisibility(View.VISIBLE);
        if (failureTasks.contains(url)) {
            failureTasks.remove(url);
        }
        if (onUploadListener != null) {
            onUploadListener.onImageRemoved(url);
        }
    }

    /**
     * The value is passed to the tile as is. Only -1 has meaning here: it records a failure once
     * per path, and only while that path still has a tile.
     */
    public void updateProgress(String imagePath, float value) {
        if (photoMap.containsKey(imagePath)) {
            photoMap.get(imagePath).setProgress(value);
        }
        if (value == -1 && photoMap.containsKey(imagePath) && !failureTasks.contains(imagePath)) {
            failureTasks.add(imagePath);
        }
    }

    /**
     * Ids for paths without a tile are dropped, so an upload that finishes after its photo was
     * deleted does not count.
     */
    public void addUploadImageId(String photoPath, String photoId) {
        if (photoMap.containsKey(photoPath)) {
            idMap.put(photoPath, photoId);
        }
    }

    /**
     * One entry per listed path, in list order. A path with no id yet yields null from the
     * HashMap.
     */
    public List<String> getUploadedImageIds() {
        List<String> photoIdList = new ArrayList<String>();
        for (String path : selectedImageUrls) {
            photoIdList.add(idMap.get(path));
        }
        return photoIdList;
    }

    /**
     * Example: 3 paths, 2 ids and no failures gives UPLOADING, and a third id gives COMPLETED. An
     * empty list with no ids counts as completed.
     */
    public int checkUploadState() {
        if (failureTasks.size() != 0) {
            return UPLOAD_STATE_FAILED;
        }
        if (idMap.size() == selectedImageUrls.size()) {
            return UPLOAD_STATE_COMPLETED;
        } else {
            return UPLOAD_STATE_UPLOADING;
        }
    }

    /**
     * The external listener runs first, and the picker opens whether or not one is set.
     */
    private View.OnClickListener onPickClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(onPickListener != null){
                onPickListener.onClick(v);
            }
            if(getAllImagePick){
                Intent gallery = new Intent(context, ImageAllActivity.class);
                // Sends the current paths under "selectedImages". The result returns to
                // onActivityResult with REQUEST_CODE_ALLIMAGE.
                gallery.putStringArrayListExtra("selectedImages", selectedImageUrls);
                gallery.putExtra("all", true);
                context.startActivityForResult(gallery, REQUEST_CODE_ALLIMAGE);
            }else{
                showDialog();
            }
        }
    };

    /**
     * Every button dismisses the dialog first. The cancel button matches no case, so it only
     * closes the dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            dialog.dismiss();
            switch (v.getId()) {
                case R.id.snap:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The empty target file, named by the current milliseconds, goes at the
                    // external storage root. If creating it fails, the error is only printed and
                    // the camera still starts.
                    snapTempFile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".png");
                    if (!snapTempFile.exists()) {
                        try {
                            snapTempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(snapTempFile));
                    context.startActivityForResult(intent, REQUEST_CODE_SNAP);
                    break;
                case R.id.album:
                    Intent gallery = new Intent(context, SelectPicsActivity.class);
                    gallery.putStringArrayListExtra("selectedImages", selectedImageUrls);
                    context.startActivityForResult(gallery, REQUEST_CODE_ALBUM);
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard, then builds the dialog 100 ms later. Because a fresh dialog is made
     * each time, the dialog field is only valid after that delay.
     */
    public void showDialog() {
        if (context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_create_chatroom_set_avatar, null);
                dialogView.findViewById(R.id.snap).setOnClickListener(onClickListener);
                dialogView.findViewById(R.id.album).setOnClickListener(onClickListener);
                dialogView.findViewById(R.id.dialog_cancle).setOnClickListener(onClickListener);
                dialog = new Dialog(context, R.style.pickPhotoDialog);
                dialog.setContentView(dialogView);
                final Window window = dialog.getWindow();
                dialog.show();
                // The window's attributes are read after show() and written back with full width.
                // Along with bottom gravity, this makes the dialog span the screen's bottom edge.
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(layoutParams);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.TorvaraAlertDialogAnimation);

                dialog.setCanceledOnTouchOutside(true);
            }
        }, 100);

    }

    /**
     * Codes the host activity must pass unchanged to onActivityResult for results to be applied.
     */
    public static final int REQUEST_CODE_SNAP = 1;
    public static final int REQUEST_CODE_ALBUM = 2;
    public static final int REQUEST_CODE_ALLIMAGE = 3;
    /**
     * Set only when the camera option is chosen, and read back when the REQUEST_CODE_SNAP result
     * arrives.
     */
    private File snapTempFile;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    /**
     * Clears the failure mark and reports the path through onImageAdded again, so the listener
     * treats it as a fresh upload.
     */
    private ImageUploadView.OnReuploadListener mOnReuploadListener = new ImageUploadView.OnReuploadListener() {
        
        @Override
        public void onReupload(String path) {
            failureTasks.remove(path);
            if (onUploadListener != null) {
                onUploadListener.onImageAdded(path);
            }
        }
    };

    /**
     * Ignores anything but RESULT_OK. For the album codes, data must be non-null: a "files" extra
     * appends one file, otherwise the whole list is replaced by the "data" list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SNAP:
                    // A view made anew while the camera was open (its activity recreated) has no
                    // file, so it adds none.
                    if (snapTempFile != null) {
                        selectedImageUrls.add(snapTempFile.getAbsolutePath());
                    }
                    onDataSetChanged();
                    break;
                case REQUEST_CODE_ALBUM:
                case REQUEST_CODE_ALLIMAGE:
                    if (data.hasExtra("files")) {
                        File file = (File) data.getSerializableExtra("files");
                        selectedImageUrls.add(file.getAbsolutePath());
                    } else {
                        selectedImageUrls.clear();
                        selectedImageUrls.addAll(data.getStringArrayListExtra("data"));
                    }
                    onDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses between opening ImageAllActivity directly and showing the dialog on the next
     * add-button click.
     */
    public void setGetAllImagePick(boolean getAllImagePick) {
        this.getAllImagePick = getAllImagePick;
    }

    /**
     * The camera's target file, or null if the camera was never chosen on this instance.
     */
    public File getSnapTempFile() {
        return snapTempFile;
    }

    /**
     * onImageAdded fires when a tile is created and on reupload. onImageRemoved fires when a tile
     * is removed.
     */
    public interface UploadListener {

        void onImageRemoved(String imagePath);

        void onImageAdded(String imagePath);
    }

    /**
     * Receives the tile count after each reconciliation.
     */
    public interface ImageSizeChangeListener {

        void onSizeChanged(int currentSize);
    }

}
