/*
 * Shows a horizontally scrolling row of photo thumbnails with an add tile at its end; tapping the
 * tile opens a bottom dialog to take a photo or pick from the album. The host activity must
 * forward its onActivityResult here so camera and album results reach the selection.
 * selectedImageUrls is the source of truth, and onDataSetChanged reconciles photoMap (path to
 * thumbnail view) against it, adding or removing views and telling UploadListener which paths to
 * start or drop. Upload outcomes come back through updateProgress and addUploadImageId, are kept
 * in failureTasks and idMap, and are summed up by checkUploadState and getUploadedImageIds.
 */
package com.torvara.android.widget.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class PhotoHorizontalView extends HorizontalScrollView
{
	public static final int UPLOAD_STATE_COMPLETED = 0;
	public static final int UPLOAD_STATE_UPLOADING = 1;
	public static final int UPLOAD_STATE_FAILED = 2;
	
	public static interface UploadListener
	{
		public void onImageAdded(String filePath);
		public void onImageRemoved(String filePath);
	}
	
	public static interface ImageSizeListener
	{
		public void onSizeChanged(int size);
	}
	
	private BaseActivity context;
	private UploadListener onUploadListener;
	private ImageSizeListener onImageSizeChangeListener;
	private OnClickListener onPickListener;
	/**
	 * Ordered list of selected file paths. getSelectedImageUrls hands out this live list, and
	 * setSelectedImageUrls swaps it without touching the views, so onDataSetChanged must follow a
	 * swap.
	 */
	private ArrayList<String> selectedImageUrls = new ArrayList<String>();
	/**
	 * Keys are exactly the paths that currently have a thumbnail in container.
	 */
	private Map<String, ImageUploadView> photoMap = new HashMap<String, ImageUploadView>();
	/**
	 * Server id for each path, filled by addUploadImageId and dropped when the path is removed.
	 */
	private Map<String, String> idMap = new HashMap<String, String>();
	/**
	 * Paths whose last reported progress was -1, each held at most once.
	 */
	private List<String> failureTasks = new ArrayList<String>();
	private LinearLayout container;
	private SquareLayout pick;
	/**
	 * The container holds the thumbnails plus the pick tile, so the tile hides once there are 9
	 * thumbnails (10 children > 9).
	 */
	private int maxSize = 9;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.image_load_default)
	.showImageForEmptyUri(R.drawable.image_load_default)
	.showImageOnFail(R.drawable.image_load_default)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	public UploadListener getOnUploadListener()
	{
		return onUploadListener;
	}

	public void setOnUploadListener(UploadListener onUploadListener)
	{
		this.onUploadListener = onUploadListener;
	}

	public ImageSizeListener getOnImageSizeChangeListener()
	{
		return onImageSizeChangeListener;
	}

	public void setOnImageSizeChangeListener(ImageSizeListener onImageSizeChangeListener)
	{
		this.onImageSizeChangeListener = onImageSizeChangeListener;
	}

	public OnClickListener getOnPickListener()
	{
		return onPickListener;
	}

	public void setOnPickListener(OnClickListener onPickListener)
	{
		this.onPickListener = onPickListener;
	}

	public List<String> getSelectedImageUrls()
	{
		return selectedImageUrls;
	}

	/**
	 * Replaces the list reference only; no views change until onDataSetChanged runs.
	 */
	public void setSelectedImageUrls(ArrayList<String> selectedImages)
	{
		this.selectedImageUrls = selectedImages;
	}

	public LinearLayout getContainer()
	{
		return container;
	}

	public void setContainer(LinearLayout container)
	{
		this.container = container;
	}

	public SquareLayout getPick()
	{
		return pick;
	}

	public void setPick(SquareLayout pick)
	{
		this.pick = pick;
	}

	public PhotoHorizontalView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// The cast requires the view to be inflated inside a BaseActivity, since the dialog and
		// startActivityForResult go through it; any other context throws ClassCastException here.
		this.context = (BaseActivity) context;
		container = new LinearLayout(context);
		AbsListView.LayoutParams paramsContainer = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(paramsContainer);
		container.setPadding(10, 6, 0, 11);
		
		selectedImageUrls = new ArrayList<String>();
		pick = new SquareLayout(context);
		
		ImageView addImg = new ImageView(context);
		addImg.setImageResource(R.drawable.add_photo);
		pick.addView(addImg);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		pick.setLayoutParams(params);
		
		// The pick tile is the container's first child, and every thumbnail is inserted before it,
		// so it always stays last.
		container.addView(pick);
		pick.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The external listener runs first, but the dialog is shown in every case.
				if (onPickListener != null)
					onPickListener.onClick(v);
				
				showDialog();
			}
		});
		
		addView(container);
	}
	
	public PhotoHorizontalView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public PhotoHorizontalView(Context context)
	{
		this(context, null);
	}
	
	/**
	 * Makes the thumbnails match selectedImageUrls: paths without a view get one, views whose path
	 * left the list are removed, and the size listener is then told the thumbnail count.
	 */
	public void onDataSetChanged()
	{
		/*
		 * 1. 添加新的图片
		 * 2. 删除老的图片
		 */
		for(String path : selectedImageUrls)
		{
			if(!photoMap.containsKey(path))
				addNewSelectedImage(path);
		}
		
		// The key set is copied because removeSelectedImage removes from photoMap while this loop
		// runs, which would break iteration over the live key set.
		List<String> oldPathList = new ArrayList<String>(photoMap.keySet());
		for(String path : oldPathList)
		{
			if(!selectedImageUrls.contains(path))
				removeSelectedImage(path);
		}
		
		if(onImageSizeChangeListener != null)
			onImageSizeChangeListener.onSizeChanged(photoMap.size());
	}
	
	/**
	 * Expects a path not yet in photoMap; onDataSetChanged only calls it for such paths. The
	 * thumbnail is loaded asynchronously and set on the view once the bitmap arrives.
	 */
	public void addNewSelectedImage(String path)
	{
		final ImageUploadView upload = new ImageUploadView(getContext(), R.layout.item_photobar);
		
		// Uri.decode turns the percent escapes produced by fromFile back into plain characters
		// before the string goes to the loader.
		String uriString = Uri.decode("" + Uri.fromFile(new File(path)));
		// The target size is a square of this view's measured height, which is 0 if the view has
		// not been measured yet.
		imageLoader.loadImage(uriString, new ImageSize(this.getMeasuredHeight(), this.getMeasuredHeight()), new SimpleImageLoadingListener()
		{

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);
				upload.getPhoto().setImageBitmap(loadedImage);
			}
		});
		
		// Deleting only edits the selection; onDataSetChanged then removes the view and notifies
		// the upload listener.
		upload.setOnDeleteListener(new ImageUploadView.OnDeleteListener()
		{
			@Override
			public void onDelete(ImageUploadView view)
			{
				selectedImageUrls.remove(view.getFilePath());
				onDataSetChanged();
			}
		});
		upload.setOnReuploadListener(onReuploadListener);
		
		// Inserting at childCount - 1 places the thumbnail just before the pick tile.
		container.addView(upload, container.getChildCount() - 1);
		photoMap.put(path, upload);
		// The path stored on the view is what the delete and reupload callbacks use to find the
		// entry.
		upload.setFilePath(path);
		
		//注册上传服务
		if(onUploadListener != null)
			onUploadListener.onImageAdded(path);
		
		if(container.getChildCount() > maxSize)
			pick.setVisibility(View.GONE);
		
		// The 10 ms delay lets the new child be laid out so widths are known. rightX is the
		// thumbnails' total width plus the tile's: with 4 thumbnails of 100 px, a 100 px tile and
		// a 300 px wide view, rightX = 4*100 + 100 = 500, so it scrolls to 200. All thumbnails are
		// taken to be as wide as the new one.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				int pwidth = PhotoHorizontalView.this.getWidth();
				int rightX = (container.getChildCount() - 1) * upload.getWidth() + pick.getWidth();
				if(rightX > pwidth)
					PhotoHorizontalView.this.smoothScrollTo(rightX - pwidth, 0);
			}
		}, 10);
	}
	
	/**
	 * Expects a path that is in photoMap. Removing any thumbnail frees a slot, so the pick tile is
	 * shown again.
	 */
	public void removeSelectedImage(String path)
	{
		View upload = photoMap.get(path);
		
		container.removeView(upload);
		photoMap.remove(path);
		// Dropping the id keeps idMap's size in step with the selection for checkUploadState.
		idMap.remove(path);
		pick.setVisibility(View.VISIBLE);
		
		//取消上传服务
		if(failureTasks.contains(path))
			failureTasks.remove(path);
		if(onUploadListener != null)
			onUploadListener.onImageRemoved(path);
	}
	
	/**
	 * A progress of -1 marks a failed upload; it is only recorded for a path that still has a
	 * thumbnail, and only once.
	 */
	public void updateProgress(String path, float progress)
	{
		if(photoMap.containsKey(path))
			photoMap.get(path).setProgress(progress);
		
		if(progress == -1.0f)
		{
			if(photoMap.containsKey(path) && !failureTasks.contains(path))
				failureTasks.add(path);
		}
	}
	
	/**
	 * Ids that arrive for a path already removed are ignored.
	 */
	public void addUploadImageId(String path, String imageid)
	{
		if(photoMap.containsKey(path))
			idMap.put(path, imageid);
	}
	
	/**
	 * Ids come back in selection order; a path with no id yet gives a null entry.
	 */
	public List<String> getUploadedImageIds()
	{
		List<String> rlist = new ArrayList<String>();
		for(String path : selectedImageUrls)
			rlist.add(idMap.get(path));
		
		return rlist;
	}
	
	/**
	 * Any failure wins. Otherwise it is complete only when the id count equals the selection size,
	 * e.g. 3 selected with 2 ids gives UPLOADING. An empty selection gives COMPLETED.
	 */
	public int checkUploadState()
	{
		if(failureTasks.size() != 0)
			return UPLOAD_STATE_FAILED;
		if(idMap.size() == selectedImageUrls.size())
			return UPLOAD_STATE_COMPLETED;
		return UPLOAD_STATE_UPLOADING;
	}
	
	private Dialog dialog;
	/**
	 * Hides the soft keyboard if a view has focus, then builds the dialog 100 ms later and keeps
	 * it in the dialog field that onClickListener dismisses.
	 */
	public void showDialog(){
		if(this.context.getCurrentFocus() != null){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(this.context.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		
		new Handler().postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_chatroom_set_avatar, null);
				view.findViewById(R.id.snap).setOnClickListener(onClickListener);
				view.findViewById(R.id.album).setOnClickListener(onClickListener);
				view.findViewById(R.id.dialog_cancle).setOnClickListener(onClickListener);
				dialog = new Dialog(context, R.style.pickPhotoDialog);
				dialog.setContentView(view);
				Window window = dialog.getWindow();
				dialog.show();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);
				// The dialog spans the full width and sits at the bottom of the screen.
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.TorvaraAlertDialogAnimation);
				dialog.setCanceledOnTouchOutside(true);
			}
		}, 100);
		
		
	}
	/**
	 * File the camera writes into; onActivityResult reads its path back.
	 */
	private File snapTempFile;
	public static final int REQUEST_CODE_SNAP = 1;
	public static final int REQUEST_CODE_ALBUM = 2;
	
	/**
	 * Every button, cancel included, dismisses the dialog first; cancel has no further case. The
	 * camera and album screens return through the host activity with REQUEST_CODE_SNAP or
	 * REQUEST_CODE_ALBUM.
	 */
	private OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
			Intent data;
			switch (v.getId())
			{
				case R.id.snap:
					data = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A new empty file named by the current time in milliseconds is created on
					// external storage, and its URI is given to the camera as EXTRA_OUTPUT.
					snapTempFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".png");
					if (!snapTempFile.exists())
					{
						try
						{
							snapTempFile.createNewFile();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					data.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(snapTempFile));
					context.startActivityForResult(data, REQUEST_CODE_SNAP);
					break;
				case R.id.album:
					data = new Intent(context, SelectPicsActivity.class);
					// The current selection is sent so the album screen opens with these paths
					// already chosen.
					data.putStringArrayListExtra("selectedImages", selectedImageUrls);
					context.startActivityForResult(data, REQUEST_CODE_ALBUM);
					break;
			}
		}
	};
	
	/**
	 * Clears the failure mark and announces the path again through onImageAdded so the listener
	 * can restart its upload.
	 */
	private ImageUploadView.OnReuploadListener onReuploadListener = new ImageUploadView.OnReuploadListener()
	{
		
		@Override
		public void onReupload(String path)
		{
			failureTasks.remove(path);
			if (onUploadListener != null)
				onUploadListener.onImageAdded(path);
		}
	};
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	/**
	 * Only RESULT_OK is handled; a cancelled camera or album leaves the selection unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_SNAP:
					// A photo from the camera is appended to the current selection. A view made anew
					// while the camera was open (its activity recreated) has no file, so it adds none.
					if (snapTempFile != null)
						selectedImageUrls.add(snapTempFile.getAbsolutePath());
					onDataSetChanged();
					break;
				case REQUEST_CODE_ALBUM:
					// Clearing and refilling keeps the same list object, so a reference obtained
					// from getSelectedImageUrls stays current. The album result replaces the whole
					// selection.
					selectedImageUrls.clear();
					selectedImageUrls.addAll(data.getStringArrayListExtra("data"));
					onDataSetChanged();
					break;
			}
		}
	}
}
