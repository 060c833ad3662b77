/*
 * Builds an "all photos" picker from the MediaStore. It queries every image path, groups the paths
 * by the name of their parent folder in sorted order, and joins the groups into one grid whose
 * first cell is an empty placeholder. Tapping that first cell takes a photo with the camera. Other
 * taps update the counter and the send button from the selection list, which is shared with the
 * adapter. Send returns RESULT_OK with the list under "data". A camera shot returns RESULT_OK with
 * the File under "files". Every way out through back or cancel returns RESULT_CANCELED.
 */
package com.torvara.android.widget.album;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImageAllActivity extends BaseActivity implements PhotoPickAdapter.OnPhotoClickListener {
	private FileTraversal album;
	private PhotoPickAdapter adapter;
	private GridView gridView;
	private Button sendButton;
	private TextView selectedNum;
	private TextView totalNum;
	private ImageView backLayout;
	private List<String> selectedPaths;
	private List<FileTraversal> albums;
	private int maxSize;

	private AlphaAnimation fadeInAnimation;

	private AlphaAnimation fadeOutAnimation;
	private File cameraFile;

	@Override
	public Object initAnalyticsScreenName() {
		return getAnalyticsScreenName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target in case the activity was recreated while the camera app was
		// open; otherwise onActivityResult would return a null file.
		if (savedInstanceState != null) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		setContentView(R.layout.activity_image_album_all);
		albums = loadAlbums(this);
		// The caller may pass no selection, in which case an empty list is used so the size checks
		// below never see null.
		selectedPaths = getIntent().getStringArrayListExtra("selectedImages");
		maxSize = getIntent().getIntExtra("maxSize", 9);
		if (selectedPaths == null)
		{
			selectedPaths = new ArrayList<>();
		}
		album = new FileTraversal();
		album.folderName = getString(R.string.grid_img_title);
		// The combined album lists each folder's pictures in turn, in the sorted folder-name order
		// from loadAlbums, after the camera's cell 0.
		album.filePaths.add("");
		for (FileTraversal file : albums)
		{
			album.filePaths.addAll(file.filePaths);
		}
		gridView = (GridView) findViewById(R.id.gv_activity_image_album);
		sendButton = (Button) findViewById(R.id.btn_send_album_activity);
		backLayout = (ImageView) findViewById(R.id.back_layout);
		selectedNum = (TextView) findViewById(R.id.selected_num);
		totalNum = (TextView) findViewById(R.id.total_num);
		// The adapter receives the same list instance that send and onPhotoClick read.
		adapter = new PhotoPickAdapter(this, album.filePaths, selectedPaths, this, maxSize);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		initAnimations();
		if (!sendButton.isShown() && selectedPaths.size() > 0) {
			sendButton.startAnimation(fadeInAnimation);
			sendButton.setVisibility(View.VISIBLE);
		}

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Shows the count of pictures that arrived already picked.
		selectedNum.setText(selectedPaths.size() + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	public void onPhotoClick(int position) {
		// the first grid cell opens the camera
		if (position < 1)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds, for example 12345.png, and
			// placed in the external storage root.
			cameraFile = new File(android.os.Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + ".png");
			if (!cameraFile.exists()) {
				try {
					// If creating the file fails, the error is only logged and the camera is still
					// launched with this target.
					cameraFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			// Request code 0 is the one handled in onActivityResult.
			startActivityForResult(intent, 0);
		}
		else
		{
			// Same two transitions as on entry: fade in when picks appear, and fade out to GONE
			// when the last pick is removed.
			if (!sendButton.isShown() && selectedPaths.size() > 0) {
				sendButton.startAnimation(fadeInAnimation);
				sendButton.setVisibility(View.VISIBLE);
			} else if (sendButton.isShown() && selectedPaths.size() == 0) {
				sendButton.startAnimation(fadeOutAnimation);
				sendButton.setVisibility(View.GONE);
			}
			selectedNum.setText(selectedPaths.size() + "");
		}
	}

	public void back(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void cancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void send(View v) {
		Intent intent = new Intent();
		// The cast holds because both sources of selectedPaths, the intent extra and the fallback,
		// are ArrayLists.
		intent.putStringArrayListExtra("data", (ArrayList<String>)selectedPaths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			setResult(RESULT_CANCELED);
			finish();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public String getAnalyticsScreenName() {
		return "ImageAlbumActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeInAnimation.setDuration(200);
		fadeInAnimation.setFillAfter(true);
		fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeOutAnimation.setDuration(200);
		fadeOutAnimation.setFillAfter(true);
	}

	//获取相册的方法
	public List<FileTraversal> loadAlbums(Context mContext)
	{
		//相册集合
		List<FileTraversal> groups = new ArrayList<FileTraversal>();
		//得到所有的照片出来
		List<String> allPhotos = queryImagePaths(mContext);

		List<String> absDir = new ArrayList<String>();
		//得到所有的文件夹名字

		if (allPhotos != null)
		{
			// A TreeSet drops duplicate folder names and keeps them in lexicographic order, and
			// that order decides the order of the groups.
			Set<String> mDirPaths = new TreeSet<String>();

			for (int i = 0; i < allPhotos.size(); i++)
			{
				//得到图片
				String path = allPhotos.get(i);
				String absPath = extractFolderName(path);
				absDir.add(absPath);

			}
			for (int i = 0; i < absDir.size(); i++)
			{
				mDirPaths.add(absDir.get(i));
			}
			String[] photodir = mDirPaths.toArray(new String[]{});

			for (int i = 0; i < photodir.length; i++)
			{
				//得到文件夹的名字,即相册名称
				String dirName = photodir[i];
				//声明一个相册对象
				FileTraversal mGroup = new FileTraversal();
				//设置相册名称
				mGroup.folderName = dirName;
				//把相册对象添加到集合里
				groups.add(mGroup);
			}
			// Each photo is scanned against each group, so the cost is folders times photos.
			// Photos in different directories whose folders share a name, such as /a/Camera/x.jpg
			// and /b/Camera/y.jpg, end up in one "Camera" group, in cursor order.
			for (int i = 0; i < groups.size(); i++)
			{
				for (int j = 0; j < allPhotos.size(); j++)
				{
					if (groups.get(i).folderName.equals(extractFolderName(allPhotos.get(j))))
					{
						groups.get(i).filePaths.add(allPhotos.get(j));
					}
				}
			}
		}
		return groups;
	}

	//获取所有图片的路径
	public ArrayList<String> queryImagePaths(Context context)
	{
		//首先建立一个uri
		Uri imageUri = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getData();
		ArrayList<String> paths = new ArrayList<String>();
		// Only the file-path column is projected, which is why the loop reads column 0.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(imageUri, proj, null, null, null);
		// A null cursor yields an empty list, which gives no albums and a grid holding only the
		// camera cell.
		if (cursor == null)
		{
			return paths;
		}
		while (cursor.moveToNext())
		{
			String path = cursor.getString(0);
			path = new File(path).getAbsolutePath();
			paths.add(path);
		}
		cursor.close();
		return paths;
	}

	//获取文件夹的名字
	public String extractFolderName(String path)
	{
		// Takes the second-to-last segment, so "/storage/emulated/0/DCIM/Camera/a.jpg" gives
		// "Camera". The path must have at least one "/" before the file name, or the index below
		// is out of range.
		String[] parts = path.split("/");
		String absPath = null;
		if (parts != null)
		{
			absPath = parts[parts.length - 2];
		}
		return absPath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera leaves this screen open with its
		// selection intact.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode) {
				case 0:
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The file goes under "files" rather than "data", which lets the caller tell a
					// camera shot from a grid selection.
					bundle.putSerializable("files", cameraFile);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}
		}

	}
}
