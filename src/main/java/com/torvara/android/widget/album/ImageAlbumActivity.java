/*
 * Shows the pictures of one folder in a grid for picking, with a confirm button that reads
 * "确定(picked/max)". The folder arrives as a FileTraversal under the intent extra "data", and the
 * limit arrives under "maxSize", which defaults to 9. The picked count is read from the static
 * SelectPicsActivity.selectedImages list, so it reflects picks made on other screens too. The
 * adapter calls onSelectChanged to refresh the label. Leaving sets result 1 for back, 0 for cancel
 * and 2 for send.
 */
package com.torvara.android.widget.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAlbumActivity extends BaseActivity
		implements SelectPicsAdapter.OnSelectChangedListener {
	private FileTraversal album;
	private SelectPicsAdapter adapter;
	private GridView gridView;
	private Button sendButton;
	private TextView dirName;
	public List<String> selectedPaths;
	private int maxSize;

	@Override
	public Object initAnalyticsScreenName() {
		return getAnalyticsScreenName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_album);
		// Precondition: the launching intent must carry the folder, because the adapter and folder
		// label below dereference it.
		album = getIntent().getParcelableExtra("data");
		maxSize = getIntent().getIntExtra("maxSize", 9);
		gridView = (GridView) findViewById(R.id.gv_activity_image_album);
		sendButton = (Button) findViewById(R.id.btn_send_album_activity);
		dirName = (TextView) findViewById(R.id.tv_dir_image_album_activity);
		adapter = new SelectPicsAdapter(this, album.filePaths, selectedPaths, this, maxSize);
		gridView.setAdapter(adapter);
		// For example, 3 picked with a limit of 9 gives "确定(3/9)".
		sendButton.setText("确定(" + SelectPicsActivity.selectedImages.size() + "/" + maxSize + ")");
		dirName.setText(album.folderName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared ImageLoader memory cache, dropping thumbnails decoded for this grid.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onSelectChanged() {
		sendButton.setText("确定(" + SelectPicsActivity.selectedImages.size() + "/" + maxSize + ")");
	}

	public void back(View v) {
		setResult(1);
		finish();
	}

	public void cancel(View v) {
		setResult(0);
		finish();
	}

	public void send(View v) {
		// The Intent carries no extras; only the code 2 tells the caller that send was pressed.
		setResult(2, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here with the same code 1 as onBackPressed, returning true so the
		// superclass does not handle it again.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			setResult(1);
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
}
