/*
 * Lets the user review a story's photos in a draggable grid, add more through the inherited
 * picker, and delete a selection. The story comes from the intent but is replaced by its saved
 * draft when one exists, and each add, delete or pause writes it back through StoryDraftUtils. A
 * title button flips an edit mode in which dragging is off, taps toggle selection, and a bottom
 * bar with the trash button appears.
 */
package com.torvara.android.view.story;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.Story;
import com.torvara.android.view.common.BasePhotoPickActivity;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.draggridview.StoryPhotoGridAdapter;
import com.torvara.android.widget.draggridview.DragGridView;

import java.util.List;

import unnamed.GalleryUtils;
import unnamed.StoryDraftUtils;

public class StoryPhotoManageActivity extends BasePhotoPickActivity {

	private DragGridView gridView;
	private DxlTitleView titleView;
	private View bottomLayout;
	private ImageView trashButton;

	private StoryPhotoGridAdapter adapter;
	private Story story;

	private boolean editing;

	/**
	 * Upper bound on how many photos a story may hold; onPhotosSelected trims new picks to fit
	 * under it.
	 */
	private int maxPhotoCount = 99;

	@Override
	public Object initAnalyticsScreenName() {
		
		return "StoryPhotoManageActivity";
	}


	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.story_photo_manage_activity);

		setSwipeBackEnable(false);

		gridView = (DragGridView) findViewById(R.id.dragGridView);
		titleView = (DxlTitleView) findViewById(R.id.titleview);
		bottomLayout = findViewById(R.id.bottom_layout);
		trashButton = (ImageView) findViewById(R.id.trash);

		story = (Story) getIntent().getSerializableExtra("story");
		// A saved draft for the same story id takes precedence over the intent copy, so edits
		// persisted earlier are restored.
		story = StoryDraftUtils.loadDraft(story.getStoryId()) == null ? story : StoryDraftUtils.loadDraft(
				story.getStoryId());

		adapter = new StoryPhotoGridAdapter(this, story);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// A null item marks the grid's add slot, which opens the picker. The listener's
				// own adapter parameter shadows the field, hence the qualified reference below.
				if (adapter.getItemAtPosition(position) == null) {
					pickPhoto();
				} else {
					if (editing) {
						StoryPhotoManageActivity.this.adapter.toggleSelection(position);
					}
				}
			}
		});

		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

			@Override
			public void onRightClick2() {
				
			}

			@Override
			public void onRightClick1() {
				toggleEditMode();
			}

			@Override
			public boolean onLeftClick() {
				return false;
			}
		});

		trashButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.getSelectedCount() == 0) {
					return;
				}
				// Cancelling the confirmation also leaves edit mode. Confirming deletes the
				// selection, leaves edit mode, persists the draft and closes the screen once no
				// photos remain.
				showExcutePopbox("确认删除照片么？照片的描述也会一起被删除哦。", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleEditMode();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.deleteSelected();
						toggleEditMode();
						StoryDraftUtils.saveDraft(story);
						if (story.getStoryPhotos().size() == 0) {
							finishActivity();
						}
					}
				});
			}
		});
	}

	public void toggleEditMode() {
		if (editing) {
			editing = false;
			titleView.setRightBtnText("选择");
			bottomLayout.setVisibility(View.GONE);
			// Leaving edit mode re-enables dragging and drops any selection, so the next edit
			// session starts with nothing selected.
			gridView.setDraggable(true);
			adapter.clearSelection();
		} else {
			editing = true;
			titleView.setRightBtnText("取消");
			gridView.setDraggable(false);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPhotosSelected(List<String> photos) {
		int leftPhotos = maxPhotoCount - story.getStoryPhotos().size();
		// Only the remaining room is added: with 97 photos and 5 picked, leftPhotos is 2 and
		// subList(0, 2) keeps the first two picks.
		story.addStoryPhoto(photos.subList(0, Math.min(photos.size(), leftPhotos)));
		StoryDraftUtils.saveDraft(story);
		// A fresh adapter is built over the updated story and set on the grid instead of notifying
		// the old one.
		adapter = new StoryPhotoGridAdapter(this, story);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists whatever state the story holds whenever the screen leaves the foreground.
		StoryDraftUtils.saveDraft(story);
	}
	
	@Override
	protected void onDestroy() 
	{
		GalleryUtils.release();
		super.onDestroy();
	}
}
