/*
 * Shows a story's replies in a paged list and lets a logged-in user post a new one. Requests go
 * through StoryApi with the story id from the intent. The handlers do not receive the list
 * themselves; onRepliesLoaded and the adapter both read the shared StoryReplyState fetched from
 * ModelRegistry under "a3". Pages are requested 10 at a time, with the current list size as the
 * offset. A global-layout listener infers the soft keyboard from how far the reply bar moves and
 * toggles the 200-character counter, while an ObserverHub channel closes the screen when the story
 * is reported deleted.
 */
package com.torvara.android.view.story;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.story.StoryReply;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ReloadListener;
import unnamed.ResultCode;
import unnamed.StoryApi;
import unnamed.StoryReplyState;
import unnamed.TextFormatUtils;

public class StoryReplyActivity extends BaseActivity implements View.OnClickListener,
		DxlLoadMoreListView.OnLoadMoreListener, ReloadListener {
	private DxlLoadingLayout loadingLayout;
	private DxlLoadMoreListView replyListView;
	private EditText replyEdit;
	private Button sendButton;
	private View replyLayout;

	private ReplyAdapter replyAdapter;
	private StoryReplyState replyData;
	private String storyId;
	/**
	 * Screen Y of the reply bar at the previous layout pass; it stays 0 until the first pass,
	 * which only records a value.
	 */
	private int lastScreenY;
	private TextView wordCountText;

	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int[] location = new int[2];
			replyLayout.getLocationOnScreen(location);
			int currentScreenY = location[1];
			if (lastScreenY > 0 && currentScreenY > 0) {
				// A move of more than 100 px down means the keyboard closed, and more than 100 px
				// up means it opened. For example, going from 1700 to 900 is an 800 px rise, so
				// the counter appears.
				if (currentScreenY - lastScreenY > 100) {
					// hide keyboard
					wordCountText.setVisibility(View.GONE);
				} else if (lastScreenY - currentScreenY > 100) {
					// show keyboard
					wordCountText.setText(replyEdit.getText().length() + "/200");
					wordCountText.setVisibility(View.VISIBLE);
				}
			}
			lastScreenY = currentScreenY;
		}
	};

	/**
	 * Registered on the "activity_should_finished_by_story_del" channel; any notification there
	 * finishes this screen.
	 */
	private DataObserver storyDeletedListener = new DataObserver() {

		@Override
		public void onDataChanged(Object data) {
			StoryReplyActivity.this.finish();
		}
	};

	/**
	 * Avatars are cached on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_Story_Comment);
	}

	@Override
	public void initView(Bundle savedInstanceState) {

		setContentView(R.layout.story_reply_layout);

		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		replyListView = (DxlLoadMoreListView) findViewById(R.id.storyReplyListView);
		replyLayout = findViewById(R.id.reply_layout);
		replyEdit = (EditText) replyLayout.findViewById(R.id.reply_edit);
		sendButton = (Button) replyLayout.findViewById(R.id.reply_send);
		wordCountText = (TextView) replyLayout.findViewById(R.id.word_count);
		setListeners();

		ObserverHub.getInstance("activity_should_finished_by_story_del")
				.addObserver(storyDeletedListener);
		// Reply data lives in this registry entry rather than in the handler's data argument.
		replyData = (StoryReplyState) ModelRegistry
				.getByKey("a3");
		storyId = getIntent().getStringExtra("story_id");
		replyAdapter = new ReplyAdapter();
		replyListView.setAdapter(replyAdapter);

		// Loads the first page at offset 0 with the loading layout shown.
		loadReplies(true, 0);
	}

	private void setListeners() {
		sendButton.setOnClickListener(this);
		replyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text over 200 characters is cut back to 200 and the cursor moved to the end. The
				// setText call fires this watcher again with length 200, which takes the else
				// branch and updates the counter.
				if (s.length() > 200) {
					replyEdit.setText(s.subSequence(0, 200));
					replyEdit.setSelection(200);
					showToast("内容最多200个字！");
				} else {
					wordCountText.setText(s.length() + "/200");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}


			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		replyEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.onEvent(StoryReplyActivity.this, "结婚故事评论页",
						"StoryComment_Comment", "快速评论");
			}
		});
		// Removed again in onDestroy.
		replyLayout.getViewTreeObserver()
				.addOnGlobalLayoutListener(keyboardListener);
		loadingLayout.setOnReLoadClickListener(this);
		replyListView.setOnLoadMoreListener(this);
	}

	private void loadReplies(boolean loadingAnimate, int offset) {
		try {
			StoryApi api;
			// Only the first load and reloads pass the loading layout to the request; load-more
			// requests go without it.
			if (loadingAnimate) {
				api = new StoryApi(new ApiClient.RequestOptions()
						.withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
			} else {
				api = new StoryApi();
			}
			// Requests 10 replies starting at offset. Results arrive through replyData, so the
			// success path reads them in onRepliesLoaded.
			api.getCommentList(new BusinessHandler(this) {
				@Override
				public void onDataReceived(Object data) {
					onRepliesLoaded();
				}

				@Override
				public void onErrorReceived(ResultCode statusCode) {
					replyListView.onLoadMoreComplete();
				}
			}, storyId, offset, 10);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void onRepliesLoaded() {
		List<StoryReply> replies = replyData.getStoryReplies();
		// An empty or null list shows the no-data view. A request error only ends a pending load-more.
		if (replies != null && replies.size() > 0) {
			replyListView.onLoadMoreComplete();
			// Once the list holds at least the server's total, load-more is switched off. With a
			// total of 23, pages of 10, 10 and 3 reach 23 and stop.
			if (replies.size() >= replyData.getTotal()) {
				replyListView.onAllLoaded();
			} else {
				replyListView.setIsAllLoaded(false);
			}
			replyAdapter.notifyDataSetChanged();
			replyListView.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.showNoDataView5("暂无内容");
		}
		replyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			// Sending goes through LoginManager first; only a successful login posts the reply,
			// and a login failure does nothing.
			LoginManager.login(this, new LoginStatusListener() {
				@Override
				public void onResult(boolean success) {
					if (success) {
						sendReply();
					}
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}

	private void sendReply() {
		String replyText = replyEdit.getText().toString();
		// Whitespace-only text is rejected before any request is made.
		if (replyText == null || replyText.trim().length() < 1) {
			showToast("内容过短");
			return;
		}
		// The start listener shows a LoadingDialogController while the comment is posted.
		new StoryApi(new ApiClient.RequestOptions()
				.withCacheOverride(true)
				.withStartListener(new LoadingDialogController(this)).build()).saveComment(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				if (data instanceof CodeMsgModel) {
					CodeMsgModel codeMsg = (CodeMsgModel) data;
					// Code "1" means the reply was accepted pending review, and the box is
					// cleared. Any other code toasts the server message, and "-2" also schedules
					// the story-deleted notification.
					if ("1".equals(codeMsg.getCode())) {
						showToast("发布成功，请等待审核通过");
						replyEdit.setText("");
					} else {
						showToast(codeMsg.getMsg());

						if ("-2".equals(codeMsg.getCode())) {
							scheduleStoryDeletedEvent();
						}
					}
				}
			}

			@Override
			public void onErrorReceived(ResultCode statusCode) {
				showToast("请求失败，请重试");
			}
		}, storyId, replyText);
	}

	@Override
	public void onReload() {
		loadReplies(true, 0);
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of replies already held, for example 20 after two full pages.
		loadReplies(false, replyData.getStoryReplies().size());
	}

	@Override
	protected void onDestroy() {
		// Both listeners are unregistered before destroy so that neither outlives the activity.
		replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
				keyboardListener);
		ObserverHub.getInstance("activity_should_finished_by_story_del")
				.removeObserver(storyDeletedListener);
		super.onDestroy();
	}

	private void scheduleStoryDeletedEvent() {
		// 结婚故事被删除了，稍等片刻退出
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ObserverHub.getInstance(
						"activity_should_finished_by_story_del")
						.notifyObservers((Object) null);
			}
		}, 1500);
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both the count and the rows read replyData directly, so notifyDataSetChanged after a
			// load is enough to show new replies.
			return replyData.getStoryReplies().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the reply.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder;
			// Rows are inflated once and then reused through the holder stored in the view's tag.
			if (convertView == null) {
				holder = new ReplyViewHolder();
				convertView = LayoutInflater.from(StoryReplyActivity.this)
						.inflate(R.layout.story_reply_item_layout, null);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.reply_avatar);
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.reply_user);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.reply_content);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.reply_time);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}
			StoryReply reply = replyData.getStoryReplies().get(position);
			ImageLoader.getInstance().displayImage(reply.getAvatar() ,holder.avatarView,
					imageOptions);
			holder.userNameView.setText(reply.getUserName());
			holder.contentView.setText(reply.getContent());
			// The post date is shown as a relative time through TextFormatUtils.
			holder.timeView.setText(TextFormatUtils.formatRelativeTime(reply
					.getPostDate()));
			return convertView;
		}

		private class ReplyViewHolder {
			ImageView avatarView;
			TextView userNameView;
			TextView contentView;
			TextView timeView;
		}
	}
}
