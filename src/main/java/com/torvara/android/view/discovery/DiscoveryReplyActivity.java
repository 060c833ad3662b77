/*
 * Lists the comments on either a magazine or a product and lets a logged-in user post a new one.
 * An empty "magzine_id" extra selects the product-id request calls, and a non-empty one selects
 * the magazine-id calls, for both loading and saving. showReplies and the adapter read the replies
 * from a shared model fetched from ModelRegistry, not from the handler's data argument, and
 * onDestroy resets that model. Paging combines a page counter with the number of replies already
 * loaded. Posting goes through login, then a minimum-length check, then the save request.
 */
package com.torvara.android.view.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.torvara.android.model.discovery.DiscoveryReply;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.Analytics;
import unnamed.DiscoveryReplies;
import unnamed.HunPinRequest;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ReloadListener;
import unnamed.RequestConfig;
import unnamed.ResultCode;
import unnamed.TextFormatUtils;

public class DiscoveryReplyActivity extends BaseActivity implements View.OnClickListener,
		DxlLoadMoreListView.OnLoadMoreListener, ReloadListener {

	// 美婚评论页面
	private DxlTitleView titleView;
	private DxlLoadingLayout loadingLayout;
	private DxlLoadMoreListView listView;
	private ReplyAdapter adapter;
	private View replyLayout;
	private EditText editText;
	private Button sendButton;
	private TextView wordCount;
	private DiscoveryReplies replyModel;
	private String magazineId;
	private String productId;
	/**
	 * A 1-based page counter: onLoadMore increments it before requesting, and a failed load-more
	 * decrements it so the same page is requested again.
	 */
	private int page = 1;
	/**
	 * The bar's previous screen Y. It stays 0 until the first layout pass, so the first callback
	 * only records a position.
	 */
	private int lastLayoutY;
	@Override
	public Object initAnalyticsScreenName() {
		// An empty magazine id means the page shows product comments.
		return new StatModel(TextUtils.isEmpty(magazineId) 
				? PageId.P_Faxian_Hunpin_Detail_Comment 
				: PageId.P_Faxian_Magazine_Comment );
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		magazineId = getIntent().getStringExtra("magzine_id");
		productId = getIntent().getStringExtra("product_id");
		setContentView(R.layout.activity_product_reply);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
		listView = (DxlLoadMoreListView) findViewById(R.id.product_reply_listview);
		replyLayout = findViewById(R.id.reply_layout);
		editText = (EditText) replyLayout.findViewById(R.id.reply_edit);
		sendButton = (Button) replyLayout.findViewById(R.id.reply_send);
		wordCount = (TextView) replyLayout.findViewById(R.id.word_count);
		setListeners();
		
		// Replies are read from this model rather than from the data passed to replyListHandler.
		replyModel = (DiscoveryReplies) ModelRegistry.getByKey("dpl2");
		adapter = new ReplyAdapter();
		listView.setAdapter(adapter);
		// Passing 0 marks a first load, which is the only kind that drives the loading layout.
		loadReplies(0);
	}
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			// 键盘弹出、收回之后调整wordCount布局
			int[] locations = new int[2];
			replyLayout.getLocationOnScreen(locations);
			int y = locations[1];
			// For example, if the bar rises from y=1200 to 700 as the keyboard opens, lastLayoutY
			// - y is 500, so the counter is shown. Dropping back to 1200 gives delta 500, which
			// hides it. Moves of 100 px or less are ignored.
			if(lastLayoutY > 0 && y > 0){
				int delta = y - lastLayoutY;
				if(delta > 100){
					wordCount.setVisibility(View.GONE);
				}else if(lastLayoutY - y > 100){
					wordCount.setText(editText.getText().length() + "/" + 200);					
					wordCount.setVisibility(View.VISIBLE);	
				}
			}
			
			lastLayoutY = y;
		}
	};
	
	private void setListeners(){
		sendButton.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Truncating calls setText, which re-enters this method with exactly 200
				// characters and updates the counter in the else branch. Pasting to 205 characters
				// keeps the first 200 and puts the cursor at the end.
				if(s.length() > 200){
					editText.setText(s.subSequence(0, 200));
					editText.setSelection(200);
					showToast("内容最多200个字！");
				}else{
					wordCount.setText(s.length() + "/" + 200);				
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		editText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// This listener is removed again in onDestroy.
		replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		loadingLayout.setOnReLoadClickListener(this);
		listView.setOnLoadMoreListener(this);
	}
	
	private void loadReplies(int current){
		HunPinRequest request;
		// Only the first load and reloads pass the loading layout; load-more requests use default
		// options.
		if(current == 0){
			request = new HunPinRequest(new RequestConfig.RequestOptions()
				.withLoadingLayouts(new DxlBaseLoadingLayout[]{ loadingLayout 	})
				.build());		
		}else{
			request = new HunPinRequest();
		}
		
		if(TextUtils.isEmpty(magazineId)){
			request.loadCommentsById(replyListHandler, productId, current, 10, page);
		}else{
			request.loadComments(replyListHandler, magazineId, current, 10, page);
		}
	}

	private BusinessHandler replyListHandler = new BusinessHandler(this) {

		@Override
		public void onDataReceived(Object data) {
			showReplies();
		}

		@Override
		public void onErrorReceived(ResultCode resultCode) {
			// Only load-more failures undo the page increment. A failed first load keeps page at
			// 1.
			if(page > 1){
				page--;
				listView.onLoadMoreComplete();
			}
		}
	}; 
	
	private void showReplies(){
		List<DiscoveryReply> replies = replyModel.getReplies();
		if(replies != null && replies.size() > 0){
			titleView.setTitle("全部评论(" + replyModel.getCount() + ")");
			listView.onLoadMoreComplete();
			// With 20 of 20 loaded, load-more is switched off; with 10 of 25 loaded, it stays
			// enabled.
			if(replies.size() >= replyModel.getCount()){
				listView.onAllLoaded();
			}else{
				listView.setIsAllLoaded(false);
			}
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			
		}else{
			titleView.setTitle("全部评论");
			// 数据为0条
			loadingLayout.showNoDataView5("暂无评论");
		}

		// The reply bar appears after any successful load, including one with no replies.
		replyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if(v == sendButton){
			Analytics.onEvent(this, "婚品详情", 
					"Faxian_Hunpin_Detail_Comment", "婚品详情_评论");
			// sendReply runs only when login reports success.
			LoginManager.login(this, new LoginStatusListener() {
				@Override
				public void onResult(boolean success) {
					if(success){
						sendReply();
					}
				}
				
				@Override
				public void onFailure() {}
			});
		}
	}

	private void sendReply(){
		String content = editText.getText().toString();
		// Four characters or fewer are rejected before any request is sent.
		if(content.length() < 5){
			showToast("内容过短");
			return;
		}
		HunPinRequest request = new HunPinRequest(new RequestConfig.RequestOptions()
				.withCacheOverride(true)
				.withStartListener(new LoadingDialogController(this))
				.build());
		if(TextUtils.isEmpty(magazineId)){
			request.saveCommentById(sendHandler, productId, content);
		}else{
			request.saveComment(sendHandler, magazineId, content);
		}
		
	}
	
	private BusinessHandler sendHandler = new BusinessHandler(this) {

		@Override
		public void onDataReceived(Object data) {
			if(data instanceof CodeMsgModel){
				CodeMsgModel codeMsg = (CodeMsgModel) data;
				showToast(codeMsg.getMsg());
				// A code of "1" clears the input. Any other code keeps the text for editing, and
				// the message is shown in both cases.
				if("1".equals(codeMsg.getCode())){
					editText.setText("");
				}
			}
		}
		
		@Override
		public void onErrorReceived(ResultCode resultCode) {
			showToast("请求失败，请重试");
		}

	};

	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	class ReplyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return replyModel.getReplies().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled, and the ViewHolder stored in the tag avoids repeating the
			// findViewById lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DiscoveryReplyActivity.this)
						.inflate(R.layout.layout_discovery_reply_item, null);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.reply_avatar);
				holder.userView = (TextView) convertView.findViewById(R.id.reply_user);
				holder.contentView = (TextView) convertView.findViewById(R.id.reply_content);
				holder.timeView = (TextView) convertView.findViewById(R.id.reply_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			DiscoveryReply reply = replyModel.getReplies().get(position);
			
			ImageLoader.getInstance().displayImage(reply.getAvatar(), holder.avatarView, avatarOptions);
			holder.userView.setText(reply.getUserName());
			holder.contentView.setText(reply.getContent());
			holder.timeView.setText(TextFormatUtils.formatRelativeTime(reply.getPostDate()));
			return convertView;
		}
		
		class ViewHolder{
			ImageView avatarView;
			TextView userView;
			TextView contentView;
			TextView timeView;
		}
	}
	
	
	@Override
	public void onReload() {
		// A reload restarts at page 1 in first-load mode, so the loading layout is used again.
		page = 1;
		loadReplies(0);
	}

	@Override
	public void onLoadMore() {
		page++;
		// The count already loaded is passed as the current value; after 10 replies, page becomes
		// 2 and current is 10.
		loadReplies(replyModel.getReplies().size());
	}

	@Override
	protected void onDestroy() {
		// Resets the shared model and detaches the layout listener before the base teardown.
		replyModel.reset(null);
		replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		super.onDestroy();
	}
}
