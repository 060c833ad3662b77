/*
 * Shows one folder's pictures in a grid with a "picked / limit" counter and a send button that
 * fades in and out as picks come and go. The folder comes from intent extra "data" and the limit
 * from "maxSize" (default 9). The picked count always comes from the static
 * SelectPicsActivity.selectedImages list. The adapter calls onPickedChanged after each pick so the
 * counter and button stay in step. Send is accepted only when exactly the limit is picked. The
 * result codes are 0 for cancel, 1 for back and 2 for send.
 */
package com.torvara.android.widget.album;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.PageId;

public class ImageAlbumListActivity extends BaseActivity
		implements PickedImageAdapter.OnPickedChangedListener {
	private FileTraversal album;
	private PickedImageAdapter adapter;
	private GridView gridView;
	private Button sendButton;
	private TextView selectedNum;
	private TextView totalNum;
	private TextView dirName;
	public List<String> selectedPaths;
	private int maxSize;

	private AlphaAnimation fadeInAnimation;

	private AlphaAnimation fadeOutAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_album_all);
		album = getIntent().getParcelableExtra("data");
		maxSize = getIntent().getIntExtra("maxSize", 9);
		gridView = (GridView) findViewById(R.id.gv_activity_image_album);
		sendButton = (Button) findViewById(R.id.btn_send_album_activity);
		dirName = (TextView) findViewById(R.id.tv_dir_image_album_activity);
		selectedNum = (TextView) findViewById(R.id.selected_num);
		totalNum = (TextView) findViewById(R.id.total_num);
		// The total label shows the limit, and the selected label shows the current count.
		totalNum.setText(maxSize + "");
		adapter = new PickedImageAdapter(this, album.filePaths, selectedPaths, this, maxSize);
		gridView.setAdapter(adapter);
		// A ColorDrawable of colour 0 is fully transparent, so pressed cells show no default
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		// Must run before the visibility check below, which starts fadeInAnimation.
		initAnimations();
		// Reveals the button on entry when pictures were already picked elsewhere, for example
		// when the screen opens with 2 already picked.
		if (!sendButton.isShown() && SelectPicsActivity.selectedImages.size() > 0) {
			sendButton.startAnimation(fadeInAnimation);
			sendButton.setVisibility(View.VISIBLE);
		}
		dirName.setText(album.folderName);
		selectedNum.setText(SelectPicsActivity.selectedImages.size() + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onPickedChanged() {
		// Only two transitions happen: hidden with picks fades in, and shown with none fades out
		// to GONE. Any other state leaves the button as it is.
		if (!sendButton.isShown() && SelectPicsActivity.selectedImages.size() > 0) {
			sendButton.startAnimation(fadeInAnimation);
			sendButton.setVisibility(View.VISIBLE);
		} else if (sendButton.isShown() && SelectPicsActivity.selectedImages.size() == 0) {
			sendButton.startAnimation(fadeOutAnimation);
			sendButton.setVisibility(View.GONE);
		}
		selectedNum.setText(SelectPicsActivity.selectedImages.size() + "");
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
		// Requires an exact match: with a limit of 9, picking 8 only shows the warning toast and
		// the screen stays open.
		if (SelectPicsActivity.selectedImages.size() == maxSize) {
			setResult(2, new Intent());
			finish();
		} else {
			showToast("请选择合适数量的照片！");
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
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

	@Override
	public void initView(Bundle savedInstanceState) {
	}

	@Override
	public Object initAnalyticsScreenName() {
		// Reports the screen through a StatModel built from its PageId, not through a plain name
		// string.
		return new StatModel(PageId.P_XiTie_XuanZeZhaoPin);
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		// Both fades last 200 ms. fillAfter keeps the final alpha after the animation ends.
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeInAnimation.setDuration(200);
		fadeInAnimation.setFillAfter(true);
		fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeOutAnimation.setDuration(200);
		fadeOutAnimation.setFillAfter(true);
	}
}
