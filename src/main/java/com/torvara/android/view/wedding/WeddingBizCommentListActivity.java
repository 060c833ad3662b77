/*
 * Shows a paged list of reviews for one business, each row with avatar, name, rating, text that
 * collapses past four lines, up to four thumbnails and an optional hall line, plus a write-review
 * icon in the title bar. Intent extras supply the entity id, name and review type. loadComments
 * fetches one page; on success it bumps pageIndex and calls updateList, which reads that page from
 * the shared CommentState and either builds the adapter or appends to the list. The load-more
 * listener and the refresh observer both call loadComments, the observer after resetting to page
 * 1. Review type "1" changes the request, the analytics page, the hall line and the thumbnail
 * sizing.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingCommentBean;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlRoundImageView;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.CommentListRequest;
import unnamed.CommentState;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * Both adapter rows and the title icon lead to the same editor through openCommentEditor, so
 * extras sent to the editor are set in one place.
 */
public class WeddingBizCommentListActivity extends BaseActivity {
	
	private DxlTitleView titleView;
	private DxlLoadingLayout loadingLayout;
	private DisplayImageOptions imageOptions;
	private ArrayList<WeddingCommentBean> comments;
	private CommentAdapter commentAdapter;
	private DxlLoadMoreListView commentListView;
	/**
	 * Shared state filled by the requests in loadComments; updateList reads the latest page and
	 * the total from it after each successful request.
	 */
	private CommentState commentModel;
	/**
	 * One-based number of the next page to request, raised only after a successful response.
	 */
	private int pageIndex = 1;
	private String bizName, entityId, reviewType, serviceType;
	/**
	 * Total taken from the first page only; later pages and refreshes do not change it.
	 */
	private int totalCount;
	private ArrayList<String> hallNames;
	
	@Override
	public Object initAnalyticsScreenName() {
		// reviewType is null until initView reads the extras, so an earlier call falls through to
		// the last branch.
		if(!TextUtils.isEmpty(reviewType)&&"3".equals(reviewType)){
			return new StatModel(PageId.P_HunQing_Comment);
		}else if(!TextUtils.isEmpty(reviewType)&&"1".equals(reviewType)){
			return new StatModel(PageId.P_Hotel_Comment);
		}else{
			return new StatModel(PageId.P_SheYing_Comment);
		}
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.wedding_biz_comment_list_layout);
		titleView = (DxlTitleView) findViewById(R.id.titleView);
		titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
		titleView.addRight1Image(R.drawable.hs_comment_icon_edit, 20, 20);
		commentListView = (DxlLoadMoreListView) findViewById(R.id.comment_listview);
		loadingLayout  = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head_pic)
				.showImageForEmptyUri(R.drawable.default_head_pic)
				.showImageOnFail(R.drawable.default_head_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		entityId = getIntent().getStringExtra("entity_id");
		bizName = getIntent().getStringExtra("biz_name");
		reviewType = getIntent().getStringExtra("review_type");
		serviceType = getIntent().getStringExtra("service_type");
		hallNames = getIntent().getStringArrayListExtra("hall_name");
		titleView.setTitle(bizName);
		// The key is passed as it stands to the registry; the cast means it must hold a
		// CommentState.
		commentModel = (CommentState)ModelRegistry.getByKey("83");
		
		// The footer text is hidden, so the list shows no load-more label.
		commentListView.setOnLoadMoreListener(loadMoreListener);
		commentListView.setLoadMoreTextVisible(false);
		
		// Registered under the same key that onDestroy removes it from, so the two calls must stay
		// paired.
		ObserverHub.getInstance("update_wedding_comment_view").addObserver(refreshListener);
		loadComments();
	}
	
	DataObserver refreshListener = new DataObserver() {
		
		@Override
		public void onChanged(Object data) {
			// Going back to page 1 makes loadComments show the loading layout again. The adapter
			// stays, so updateList takes its append branch and fills the new list it reads through
			// the comments field.
			pageIndex = 1;
			if(comments!=null &&comments.size()>0){
				comments.clear();
				comments = new ArrayList<WeddingCommentBean>();
			}
			loadComments();
		}
	};
	
	DxlTitleView.OnTitleClickListener titleClickListener = new DxlTitleView.OnTitleClickListener() {
		
		@Override
		public void onRightClick2() {
			
		}
		
		@Override
		public void onRightClick1() {
			LoginManager.login(WeddingBizCommentListActivity.this, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isSuc) {
					// getHasMore is read as the gate: when true only a toast is shown and the
					// editor is not opened. The same flag decides in getCount whether the button
					// row is added.
					if(commentModel.getHasMore()){
						showToast("您已评论过该商家喔");
					}else{
						// ignore repeated clicks within one second
						if(titleView.getTag(titleView.getId())==null
								||System.currentTimeMillis()-(Long)titleView.getTag(titleView.getId())>1000){
							openCommentEditor();
							titleView.setTag(titleView.getId(), System.currentTimeMillis());
						}
					}
				}
				
				@Override
				public void onFailure() {
					
				}
			});
		}
		
		@Override
		public boolean onLeftClick() {
			return false;
		}
	};
	
	DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			// Compares loaded rows with the first page's total; for example with totalCount 40 and
			// 30 rows loaded, page 3 is requested, and at 40 rows the list is marked fully loaded.
			if(comments.size() < totalCount) {
				commentListView.setIsAllLoaded(false);
				loadComments();
			} else {
				commentListView.onAllLoaded();
			}
		}
	};

	/**
	 * Each call makes a fresh handler whose callbacks are the only place pageIndex advances, so a
	 * failed page is asked for again on the next load-more.
	 */
	private void loadComments() {
		BusinessHandler handler = new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				// Incremented before updateList so that a load-more fired during the update
				// already targets the following page.
				pageIndex++;
				updateList();
			}

			@Override
			public void onErrorReceived(ResultCode error) {
				Logger.log(error.toString());
				// Only ends the load-more spinner; pageIndex and the list stay as they were.
				commentListView.onLoadMoreComplete();
			}
		};
		// Type "1" uses CommentListRequest with a page size of 15. Other types pass reviewType to
		// WeddingPhotoApi. Only page 1 shows the loading layout, and only the WeddingPhotoApi page 1
		// enables the cache.
		if ("1".equals(reviewType)) {
			CommentListRequest request = 
					(1 == pageIndex)?
					new CommentListRequest(
							new ApiClient.RequestOptions().withLoadingLayouts(
									new DxlBaseLoadingLayout[] { loadingLayout })
									.build())
							:
					new CommentListRequest();
			request.loadComments(handler, entityId, String.valueOf(pageIndex), "15");
		} else {
			WeddingPhotoApi api2 = (pageIndex == 1) ? new WeddingPhotoApi(
					new ApiClient.RequestOptions().withLoadingLayouts(
							new DxlBaseLoadingLayout[] { loadingLayout })
							.enableCache().build())
					: new WeddingPhotoApi();
			// The page number goes as text and reviewType is passed as the last argument in place
			// of a page size.
			api2.getCommentList(handler, entityId, String.valueOf(pageIndex),
					reviewType);
		}
	}
	
	protected void updateList() {
		// The title listener is attached here, so the edit icon does nothing until the first page
		// has arrived.
		titleView.setOnTitleClickListener(titleClickListener);
		loadingLayout.cancleProgress();
		if(commentAdapter!=null){
			// Pages are appended only while the list is short of the total, so a late extra
			// response cannot push rows past it.
			if(comments.size()<totalCount){
				comments.addAll(commentModel.getComments());
			}
			commentAdapter.notifyDataSetChanged();
		}else{
			// On the first page the list is taken from the model and the adapter is created once;
			// later pages reuse it.
			comments = commentModel.getComments();
			totalCount = commentModel.getTotal();
			commentAdapter = new CommentAdapter();
			commentListView.setAdapter(commentAdapter);
		}
		// With totalCount 0 and no rows, the list is marked as fully loaded at once.
		if(comments.size() >= totalCount) {
			commentListView.onAllLoaded();
		} else {
			commentListView.setIsAllLoaded(false);
			commentListView.onLoadMoreComplete();
		}
	}
	
	protected void openCommentEditor() {
		Analytics.onEvent(WeddingBizCommentListActivity.this, "婚纱摄影商家底板页", "SheYingDetailSJ_Comment", "婚宴点评按钮");
		Intent intent = new Intent(this, WeddingCommentActivity.class);
		intent.putExtra("bizname", bizName);
		intent.putExtra("entity_id", entityId);
		intent.putExtra("service_type", serviceType);
		// An empty or missing review type is sent to the editor as "2".
		intent.putExtra("review_type", TextUtils.isEmpty(reviewType)?"2":reviewType);
		// Sends an empty list rather than null when no hall names came in.
		intent.putExtra("hall_name", hallNames!=null&&hallNames.size()>0?hallNames:new ArrayList<String>());
		jumpActivity(intent);
	}



	/**
	 * Rows are the comments list, plus one trailing write-button row whose position equals
	 * comments.size().
	 */
	class CommentAdapter extends BaseAdapter {
		
		CommentViewHolder commentHolder,buttonHolder;

		@Override
		public int getCount() {
			// With getHasMore true the count is just the rows; otherwise a non-empty list gets one
			// extra button row, so 10 comments give 11, and an empty list gives 0.
			return commentModel.getHasMore()?comments.size():comments.size()>0?comments.size()+1:comments.size();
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
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 1 only occurs at the extra position that getCount adds; every other position is
			// a comment row.
			return position==comments.size()?1:0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(WeddingBizCommentListActivity.this).inflate(R.layout.item_wedding_biz_comment_view, null);
					commentHolder = new CommentViewHolder();
					commentHolder.userName = (TextView) convertView.findViewById(R.id.comment_user);
					commentHolder.headIcon = (DxlRoundImageView) convertView.findViewById(R.id.head_icon);
					commentHolder.createdTime = (TextView) convertView.findViewById(R.id.comment_create);
					// The date text is still set on each bind but this view is never made visible.
					commentHolder.createdTime.setVisibility(View.INVISIBLE);
					commentHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
					commentHolder.imageContainer = (LinearLayout)convertView.findViewById(R.id.comment_img_layout);
					commentHolder.image1 = (DxlImageLayout)convertView.findViewById(R.id.comment_img1);
					commentHolder.image2 = (DxlImageLayout)convertView.findViewById(R.id.comment_img2);
					commentHolder.image3 = (DxlImageLayout)convertView.findViewById(R.id.comment_img3);
					commentHolder.image4 = (DxlImageLayout)convertView.findViewById(R.id.comment_img4);
					commentHolder.moreView = (TextView)convertView.findViewById(R.id.more_view);
					commentHolder.content = (TextView)convertView.findViewById(R.id.comment_content);
					commentHolder.hallPrice = (TextView)convertView.findViewById(R.id.hall_desk_price);
					if("1".equals(reviewType)){
						// Four square thumbnails share the screen width minus 45 dp; for example a
						// 1080 px screen where dip2px returns 135 gives (1080 - 135) / 4 = 236 px,
						// integer division.
						int width = (DensityUtil.getScreenWidth()-DensityUtil.dip2px(WeddingBizCommentListActivity.this, 45.0F))/4;
						commentHolder.image1.getLayoutParams().height = width;
						commentHolder.image2.getLayoutParams().height = width;
						commentHolder.image3.getLayoutParams().height = width;
						commentHolder.image4.getLayoutParams().height = width;
						commentHolder.moreView.getLayoutParams().height = width;
					}
					convertView.setTag(commentHolder);
					break;
				case 1:
					convertView = LayoutInflater.from(WeddingBizCommentListActivity.this).inflate(R.layout.item_wedding_biz_comment_btn, null);
					buttonHolder = new CommentViewHolder();
					buttonHolder.writeButton = (Button)convertView.findViewById(R.id.wr_comment);
					convertView.setTag(buttonHolder);
					break;
				}
			} else {
				switch (type) {
				case 0:
					// A recycled row hides all four image slots and the more label first, so a row
					// with fewer images does not keep the previous row's thumbnails.
					commentHolder  = (CommentViewHolder) convertView.getTag();
					commentHolder.image1.setVisibility(View.INVISIBLE);
					commentHolder.image2.setVisibility(View.INVISIBLE);
					commentHolder.image3.setVisibility(View.INVISIBLE);
					commentHolder.image4.setVisibility(View.INVISIBLE);
					commentHolder.moreView.setVisibility(View.INVISIBLE);
					break;
				case 1:
					buttonHolder = (CommentViewHolder) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 0:
				
				// bean is final because the click listeners below read its image list later.
				final WeddingCommentBean bean = comments.get(position);
				if(!TextUtils.isEmpty(bean.getUser_avatar())){
					ImageLoader.getInstance().displayImage(bean.getUser_avatar(), commentHolder.headIcon, imageOptions);
				}
				final TextView content = commentHolder.content;
				content.setText(bean.getContent());
				// The down arrow is set before the text is measured; the posted runnable runs
				// after layout, when getLineCount gives the real line count.
				content.setCompoundDrawablesWithIntrinsicBounds(null, null, 
				        null, getResources().getDrawable(R.drawable.wedding_comment_down));
				// collapse long comments to four lines, toggled by tapping
				content.post(new Runnable() {
					
					@Override
					public void run() {
						if(content.getLineCount()>4){
							content.setMaxLines(4);
							content.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The tag marks the expanded state: empty means collapsed, so
									// a tap expands to 100 lines and sets "1", and the next tap
									// clears it and collapses.
									if(TextUtils.isEmpty((String)content.getTag())){
										content.setMaxLines(100);
										content.setCompoundDrawablesWithIntrinsicBounds(null, null, 
										        null, getResources().getDrawable(R.drawable.wedding_comment_up));
										content.setTag("1");
									
									}else{
										content.setTag(null);
										content.setMaxLines(4);
										content.setCompoundDrawablesWithIntrinsicBounds(null, null, 
										        null, getResources().getDrawable(R.drawable.wedding_comment_down));
									}
								}
							});
						}else{
							content.setOnClickListener(null);
							content.setCompoundDrawablesWithIntrinsicBounds(null, null, 
							        null, null);
						}
					}
				});
				// Falls back to a fixed display name when the user name is empty.
				commentHolder.userName.setText(TextUtils.isEmpty(bean.getUser_name())
						?"良缘用户"
						:bean.getUser_name());
				commentHolder.createdTime.setText(bean.getCreated());
				// The score string goes through NumberParser before it reaches the rating bar.
				commentHolder.ratingBar.setRating(NumberParser.parseFloat(bean.getMain_score()));
				
				if("1".equals(reviewType)){
					// The hall line shows only for type "1" and only when the hall text is not
					// blank after trimming.
					if(!TextUtils.isEmpty(bean.getHall().trim())){
						commentHolder.hallPrice.setVisibility(View.VISIBLE);
						commentHolder.hallPrice.setText(bean.getHall());
					}else{
						commentHolder.hallPrice.setVisibility(View.GONE);
					}
				}else{
					commentHolder.hallPrice.setVisibility(View.GONE);
				}
				// Thumbnails follow the parsed image count rather than the list size; slot i shows
				// getImageArr().get(i), so the list needs at least min(count, 4) entries.
				int count = NumberParser.parseInt(bean.getImageCount());
				if(count>0){
					commentHolder.imageContainer.setVisibility(View.VISIBLE);
					// Only indexes 0 to 3 have a case, so counts above 4 fill the four slots and
					// the rest show only in the count label.
					for (int i = 0; i < count; i++) {
						switch (i) {
						case 0:
							if(commentHolder.image1!=null){
								commentHolder.image1.displayImage(bean.getImageArr().get(i));
								commentHolder.image1.setVisibility(View.VISIBLE);
								commentHolder.image1.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(WeddingBizCommentListActivity.this, SimpleImageActivity.class);
										intent.putStringArrayListExtra("urls", bean.getImageArr());
										intent.putExtra("startIndex", 0);
										jumpActivity(intent);
									}
								});
							}
							break;
						case 1:
							if(commentHolder.image2!=null){
								commentHolder.image2.displayImage(bean.getImageArr().get(i));
								commentHolder.image2.setVisibility(View.VISIBLE);
								commentHolder.image2.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(WeddingBizCommentListActivity.this, SimpleImageActivity.class);
										intent.putStringArrayListExtra("urls", bean.getImageArr());
										intent.putExtra("startIndex", 1);
										jumpActivity(intent);
									}
								});
							}
							break;
						case 2:
							if(commentHolder.image3!=null){
								commentHolder.image3.displayImage(bean.getImageArr().get(i));
								commentHolder.image3.setVisibility(View.VISIBLE);
								commentHolder.image3.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(WeddingBizCommentListActivity.this, SimpleImageActivity.class);
										intent.putStringArrayListExtra("urls", bean.getImageArr());
										intent.putExtra("startIndex", 2);
										jumpActivity(intent);
									}
								});
							}
							break;
						case 3:
							if(commentHolder.image4!=null){
								commentHolder.image4.displayImage(bean.getImageArr().get(i));
								commentHolder.image4.setVisibility(View.VISIBLE);
							}
							// For example, with count 6 all four slots fill and the label over the
							// fourth shows 6; tapping it opens the image list screen with every
							// URL and the business name.
							if(count>4){
								if(commentHolder.moreView!=null){
									commentHolder.moreView.setVisibility(View.VISIBLE);
									commentHolder.moreView.setText("共"+count+"张");
									// The black background is made translucent below: alpha 102 of
									// 255 is 40 percent opacity.
									commentHolder.moreView.setBackgroundColor(Color.rgb(0, 0, 0));
									Drawable drawable = commentHolder.moreView.getBackground();
									drawable.setAlpha(102);
									commentHolder.moreView.setBackgroundDrawable(drawable);
									commentHolder.moreView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//JUMP TO IMAGE LIST ACTIVITY
											Intent intent = new Intent(WeddingBizCommentListActivity.this, WeddingBizCommentImgActivity.class);
											intent.putStringArrayListExtra("imgUrls", bean.getImageArr());
											intent.putExtra("biz_name", 
													bizName);
											jumpActivity(intent);
										}
									});
								}
							}else{
								// With exactly four images the fourth slot opens the viewer at
								// index 3 and the more label is removed from layout.
								commentHolder.image4.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(WeddingBizCommentListActivity.this, SimpleImageActivity.class);
										intent.putStringArrayListExtra("urls", bean.getImageArr());
										intent.putExtra("startIndex", 3);
										jumpActivity(intent);
									}
								});
								if(commentHolder.moreView!=null){
									commentHolder.moreView.setVisibility(View.GONE);
								}
							}
							break;
						}
					}
				}else{
					commentHolder.imageContainer.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Text, background and listener are set again on each bind because recycled button
				// rows share the same holder.
				buttonHolder.writeButton.setText("写评论");
				buttonHolder.writeButton.setBackgroundResource(R.drawable.btn_common_red_selector);
				buttonHolder.writeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LoginManager.login(WeddingBizCommentListActivity.this, new LoginStatusListener() {
							
							@Override
							public void onResult(boolean isSuc) {
								openCommentEditor();
							}
							
							@Override
							public void onFailure() {
								
							}
						});
					}
				});
				break;
			}
			return convertView;
		}
		
		
	}
	
	/**
	 * One holder type serves both row kinds: comment rows fill every view but writeButton, and the
	 * button row fills only writeButton.
	 */
	class CommentViewHolder{
		TextView userName;
		TextView createdTime;
		TextView content;
		RatingBar ratingBar;
		LinearLayout imageContainer;
		DxlImageLayout image1;
		DxlImageLayout image2;
		DxlImageLayout image3;
		DxlImageLayout image4;
		TextView moreView;
		DxlRoundImageView headIcon;
		TextView hallPrice;
		Button writeButton;
	}
	
	@Override
	protected void onDestroy() {
		// Removes the same listener instance added in initView, so refreshes stop reaching this
		// activity once it is destroyed.
		ObserverHub.getInstance("update_wedding_comment_view").removeObserver(refreshListener);
		super.onDestroy();
	}
}
