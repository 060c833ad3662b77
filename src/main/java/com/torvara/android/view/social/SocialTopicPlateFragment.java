package com.torvara.android.view.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.social.TopicPlate;
import com.torvara.android.model.social.TopicPlateModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.Analytics;
import unnamed.DatabaseManager;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.FragmentNavigator;
import unnamed.ForumState;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SharedPrefsHolder;

/**
 * 论坛板块话题列表页
 */

public class SocialTopicPlateFragment extends BaseFragment implements View.OnClickListener{

	/*UI控件*/
	private View rootView;
	private TopicPlateAdapter topicAdapter;
	private TextView forumNameView;
	private ImageView avatarView;
	private FrameLayout snsUserLayout;
	private RelativeLayout titleLayout;

	private ImageView snsNoticeView;
	private ImageView publishButton;
	private LinearLayout tabInteractionLayout;
	private LinearLayout topInteractionLayout;
	private TextView topAllText;
	private TextView topDigestText;
	private TextView topLatestText;
	private View topAllIndicator;
	private View topDigestIndicator;
	private View topLatestIndicator;

	private TextView tabAllText;
	private TextView tabDigestText;
	private TextView tabLatestText;
	private View tabAllIndicator;
	private View tabDigestIndicator;
	private View tabLatestIndicator;

	private DxlLoadingLayout loadingLayout;
	private DxlLoadMoreListView topicListView;
	private ImageButton backToTopButton;
	private SwipeRefreshLayout swipeContainer;
	/*业务数据*/
	private PopupWindow userPopup;
	private View popupView;
	private int popupWidth;
	private List<TopicPlate> pagedPlates;
	/**
	 * Shared with plateAdapter. Replacing this reference would leave the adapter showing the old
	 * list.
	 */
	private List<TopicPlate> topicPlates = new ArrayList<TopicPlate>();
	private int totalCount;
	private int page =1;
	private String forumId = "";
	private String forumName;
	private String pendingText = "";

	private boolean isScrolling = false;
	private int headerCount;
	private ForumState plateModel;//request model

	private unnamed.TopicPlateAdapter plateAdapter;
	private ImageView replyNoticeView;
	private View popupBackground;
	private View tabHeader;
	private DxlLoadMoreListView headerListView;
	private TextView headerForumNameText;
	private TextView headerTopicText;
	private TextView headerRepliesText;
	private DxlImageLayout forumIconLayout;

	public void setLatestOnly(boolean latestOnly) {
		this.latestOnly = latestOnly;
	}

	private boolean latestOnly;
	public void setDigestOnly(boolean digestOnly) {
		this.digestOnly = digestOnly;
	}

	private boolean digestOnly;

	public void setForumName(String forumName){
		this.forumName = forumName;
	}
	@Override
	public Object getAnalyticsScreenName() {
		// Exact name match. Any other name, including null, falls through to the last page id.
		if("情感故事汇".equals(forumName)){
			return new StatModel(PageId.P_SheQu_List_Gushi);
		}
		if("结婚日记本".equals(forumName)){
			return new StatModel(PageId.P_SheQu_List_Riji);
		}
		if("新人晒幸福".equals(forumName)){
			return new StatModel(PageId.P_SheQu_List_Xingfu);
		}
		if("备婚全攻略".equals(forumName)){
			return new StatModel(PageId.P_SheQu_List_Gonglue);
		}
		return new StatModel(PageId.P_SheQu_List_Zhuanrang);
	}

    @Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments holding "fid" and "forum_name". This overwrites any name set through
		// setForumName.
		forumId = getArguments().getString("fid");
		forumName = getArguments().getString("forum_name");

		rootView = inflater.inflate(R.layout.sns_topic_plate_layout, null);
		snsUserLayout = (FrameLayout)rootView.findViewById(R.id.sns_user);
		snsUserLayout.setOnClickListener(this);
		publishButton = (ImageView)rootView.findViewById(R.id.publish);//发布
		publishButton.setOnClickListener(this);
		avatarView = (ImageView)rootView.findViewById(R.id.sns_avatar);
		snsNoticeView = (ImageView) rootView.findViewById(R.id.sns_notice);
		loadingLayout = (DxlLoadingLayout)rootView.findViewById(R.id.loadingLayout);
		topicListView = (DxlLoadMoreListView) rootView.findViewById(R.id.topicListView);
		swipeContainer = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		backToTopButton =  (ImageButton)rootView.findViewById(R.id.ib_community_home_icon_top);
		titleLayout = (RelativeLayout)rootView.findViewById(R.id.titleView);
		popupBackground = rootView.findViewById(R.id.popupwindow_background);

		String avatarUrl = DatabaseManager.getInstance().getSetting("avatar");
		// The default avatar is used as stub, for an empty URL and on failure. RGB_565 uses 2
		// bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder() //
				.showStubImage(R.drawable.sns_def_avatar) //
				.showImageForEmptyUri(R.drawable.sns_def_avatar) //
				.showImageOnFail(R.drawable.sns_def_avatar).cacheOnDisc() //
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.build();

		ImageLoader.getInstance().displayImage(avatarUrl, avatarView, imageOptions);//图片
		rootView.findViewById(R.id.back_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		forumNameView = (TextView)rootView.findViewById(R.id.forum_name);
		forumNameView.setText(forumName);

		popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_sns_user, null);
		popupView.findViewById(R.id.myThread).setOnClickListener(this);
		popupView.findViewById(R.id.myReply).setOnClickListener(this);
		popupView.findViewById(R.id.myFavorite).setOnClickListener(this);
		replyNoticeView = (ImageView)popupView.findViewById(R.id.reply_notice);
		// measure(0, 0) passes an UNSPECIFIED spec, giving the popup's natural width before it is
		// shown.
		popupView.measure(0, 0);
		popupWidth = popupView.getMeasuredWidth();
		userPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setBackgroundDrawable(new BitmapDrawable())使得PopupWindow点背面或者点边缘可关闭
		userPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击PopupWindow外部可关闭
		userPopup.setOutsideTouchable(true);
		// 设置这个Popup能得到焦点
		userPopup.setFocusable(true);
		userPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Hides the dim background however the popup closes, including outside taps and
				// Back.
				popupBackground.setVisibility(View.GONE);
			}
		});
		// updateForumHeader, bindTopicList and refreshPlateList all read from this registry model,
		// not from the response object.
		plateModel = (ForumState) ModelRegistry.getByKey("71");
		plateAdapter = new unnamed.TopicPlateAdapter((BaseActivity) getActivity(),topicPlates);
		topicListView.setAdapter(plateAdapter);
		topInteractionLayout = (LinearLayout)rootView.findViewById(R.id.sns_top_interaction_layout);
		topAllText = (TextView)rootView.findViewById(R.id.top_tv_topic_all);
		topDigestText = (TextView)rootView.findViewById(R.id.top_tv_topic_digest);
		topLatestText = (TextView)rootView.findViewById(R.id.top_tv_topic_latest);
		topAllIndicator = rootView.findViewById(R.id.top_v_topic_all);//指示三角
		topDigestIndicator = rootView.findViewById(R.id.top_v_topic_digest);
		topLatestIndicator = rootView.findViewById(R.id.top_v_topic_latest);
		tabHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sns_topic_plate_tab_header, null);
		tabInteractionLayout = (LinearLayout)tabHeader.findViewById(R.id.sns_interaction_layout);
		tabAllText = (TextView)tabHeader.findViewById(R.id.tv_topic_all);
		tabDigestText = (TextView)tabHeader.findViewById(R.id.tv_topic_digest);
		tabLatestText = (TextView)tabHeader.findViewById(R.id.tv_topic_latest);
		tabAllIndicator = tabHeader.findViewById(R.id.v_topic_all);
		tabDigestIndicator = tabHeader.findViewById(R.id.v_topic_digest);
		tabLatestIndicator = tabHeader.findViewById(R.id.v_topic_latest);
		// "All" starts selected in both bars. The two bars must always be changed together.
		tabAllText.setTextColor(Color.parseColor("#ff3366"));
		tabAllIndicator.setVisibility(View.VISIBLE);
		topAllText.setTextColor(Color.parseColor("#ff3366"));
		topAllIndicator.setVisibility(View.VISIBLE);
		bindTabClicks();
		bindListeners();
		ObserverHub.getInstance("thread_refresh").addObserver(threadRefreshListener);

		View header = LayoutInflater.from(getActivity()).inflate(R.layout.sns_topic_plate_list_header, null);
		headerForumNameText = (TextView) header.findViewById(R.id.forum_name);
		headerTopicText = (TextView) header.findViewById(R.id.forum_topic);
		headerRepliesText = (TextView) header.findViewById(R.id.forum_replies);
		forumIconLayout = (DxlImageLayout) header.findViewById(R.id.icon);
		headerListView = (DxlLoadMoreListView) header.findViewById(R.id.lv_sns_topic_header);
		topicListView.addHeaderView(header);
		topicListView.addHeaderView(tabHeader);
		// Read after both headers are added, so this is 2. List positions include these header
		// rows.
		headerCount = topicListView.getHeaderViewsCount();
		return rootView;
	}

	private void bindTabClicks() {
		tabHeader.findViewById(R.id.topic_all).setOnClickListener(tabClickListener);
		tabHeader.findViewById(R.id.topic_digest).setOnClickListener(tabClickListener);
		tabHeader.findViewById(R.id.topic_latest).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.top_topic_all).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.top_topic_digest).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.top_topic_latest).setOnClickListener(tabClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.myThread:{
				Analytics.onEvent(getActivity(), "新人说", "XinRenShuo_MyTheme", "我的话题");
				userPopup.dismiss();
				popupBackground.setVisibility(View.GONE);
				//我的话题
				MyThreadFragment threadFragment = new MyThreadFragment();
				threadFragment.setType(0);
				FragmentNavigator.showFragment(getActivity(), this, threadFragment, R.id.framelayout_container);
				break;
			}
			case R.id.myReply:{
				userPopup.dismiss();
				popupBackground.setVisibility(View.GONE);
				Analytics.onEvent(getActivity(), "新人说", "XinRenShuo_MyReply", "我的回复");
				jumpActivity(MyReplyTabActivity.class);
				break;
			}
			case R.id.myFavorite:{
				//我的收藏
				userPopup.dismiss();
				popupBackground.setVisibility(View.GONE);
				MyThreadFragment myFavoriteFragment = new MyThreadFragment();
				myFavoriteFragment.setType(2);
				FragmentNavigator.showFragment(getActivity(), this, myFavoriteFragment, R.id.framelayout_container);
				break;
			}
			case R.id.publish:{
				//发布
				LoginManager.login((BaseActivity) getActivity(), new LoginStatusListener() {
					@Override
					public void onResult(boolean isLogined) {
						// Opens the reply page whenever onResult fires, whatever the isLogined
						// value.
						Intent intent = new Intent(getActivity(), SendReplyActivity.class);//进入成功再跳转回复页面
						intent.putExtra("fid", forumId);
						jumpActivity(intent);//跳转
					}
					@Override
					public void onFailure() {
						showToast("社区登陆失败");
					}
				},true);
				break;
			}
			case R.id.sns_user:{
				// Red dots show at once from the cached counts. requestMessageCount refreshes them
				// after login.
				int postNum = SharedPrefsHolder.getInstance().getInt("postNum",0);
				int quoteNum = SharedPrefsHolder.getInstance().getInt("quoteNum",0);
				replyNoticeView.setVisibility((postNum+quoteNum)>0?View.VISIBLE:View.GONE);
				snsNoticeView.setVisibility(((postNum + quoteNum) > 0)?View.VISIBLE:View.GONE);
				LoginManager.login((BaseActivity) getActivity(), new LoginStatusListener() {
					@Override
					public void onResult(boolean isLogined) {
						// When the result is not logged in, only the avatar is reloaded. The popup
						// opens only for a logged-in result.
						if (!isLogined) {
							//重新加载头像
							String avatarUrl = DatabaseManager.getInstance().getSetting("avatar");
							ImageLoader.getInstance().loadImage(avatarUrl, imageOptions, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (loadedImage != null) {
										avatarView.setImageBitmap(loadedImage);
									}

								}
							});
						} else {

							requestMessageCount();
							// Anchored directly below the tapped view with no offset.
							userPopup.showAsDropDown(v, 0, 0);
						}
					}
					@Override
					public void onFailure() {
						showToast("社区登陆失败");
					}
				},true);
				break;
			}
		}
	}

	/**
	 * 红点数量请求
	 */
	public void requestMessageCount() {
		new ApiRequest().fetchNoticeCount(new BusinessHandler(activity){
			@Override
			public void onDataReceived(Object data) {
				int postNum;
				int quoteNum;
				try {
					// Parsed from the data's string form. If "Variables" is absent, variables is null and
					// the exception is caught below, leaving the dots unchanged.
					JSONObject json = new JSONObject(String.valueOf(data));
					JSONObject variables = json.optJSONObject("Variables");
					// optInt yields 0 for a missing key, so a missing count hides nothing on its
					// own.
					postNum = variables.optInt("post");
					quoteNum = variables.optInt("quote");
					SharedPrefsHolder.getInstance().putInt("postNum", postNum);
					SharedPrefsHolder.getInstance().putInt("quoteNum", quoteNum);
					replyNoticeView.setVisibility((postNum + quoteNum) > 0 ? View.VISIBLE : View.GONE);
					snsNoticeView.setVisibility(((postNum + quoteNum) > 0) ? View.VISIBLE : View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {

			}
		});
	}

	/**
	 * 事件绑定
	 */
	private void bindListeners() {
		topicListView.setOnItemClickListener(itemClickListener);//item的点击事件处理
		topicListView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadPlates(false);
			}
		});
		topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState){
					case SCROLL_STATE_FLING://2
						isScrolling = false;
						break;
					case SCROLL_STATE_IDLE://0
						isScrolling = false;
						// 15 counts list positions, including the two header rows.
						if(topicListView.getLastVisiblePosition() >= 15){
							backToTopButton.setVisibility(View.VISIBLE);
						}
						if(topicListView.getLastVisiblePosition() < 15){
							backToTopButton.setVisibility(View.GONE);
						}
						break;
					case SCROLL_STATE_TOUCH_SCROLL://1
						isScrolling = true;
						break;

				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {
				// Only during a touch scroll. Fling and idle are handled in onScrollStateChanged.
				if(isScrolling){
					if(topicListView.getLastVisiblePosition() >= 15){
						backToTopButton.setVisibility(View.VISIBLE);
					}
					if(topicListView.getLastVisiblePosition() < 15){
						backToTopButton.setVisibility(View.GONE);
					}
				}
				int y[] = new int[2];
				titleLayout.getLocationOnScreen(y);
				int titleViewY = y[1] + titleLayout.getMeasuredHeight();
				int[] ys = new int[2];
				tabInteractionLayout.getLocationOnScreen(ys);
				// 分类栏滑到标题栏下方时显示顶部悬浮的分类栏
				if((ys[1]<= titleViewY&&titleViewY >0) || i>0){
					tabInteractionLayout.setVisibility(View.INVISIBLE);
					topInteractionLayout.setVisibility(View.VISIBLE);
				}else{
					topInteractionLayout.setVisibility(View.GONE);
					tabInteractionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		backToTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				topicListView.smoothScrollToPosition(0);
			}
		});
		swipeContainer.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the end-of-list state so load-more works again after the reload.
				topicListView.setIsAllLoaded(false);
				page = 1;
				// refreshTopics(true, ...) also sets page to 1 and scrolls to the top.
				refreshTopics(true, false);
			}
		});

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Positions 0 and 1 are the header rows and are ignored. pos - headerCount indexes
			// topicPlates, the list plateAdapter shows; for example pos 2 opens topicPlates[0].
			if(pos>=headerCount){
			Intent intent = new Intent(getActivity(),ThreadDetailActivity.class);
			intent.putExtra("tid", topicPlates.get(pos-headerCount).getTid());
			jumpActivity(intent);
			}
		}
	};

	/**
	 * Each case updates the in-list tab header and the floating top bar identically. It sets
	 * digest, latest or neither, re-enables load-more and reloads from page 1.
	 */
	private DebouncedClickListener tabClickListener = new DebouncedClickListener() {
		@Override
		public void onViewClick(View v) {
			switch (v.getId()) {
				case R.id.topic_digest:{
					Analytics.onEventWithParams(getActivity(), "新人说", "XinRenShuo_item1_JinHua", "新人说_分类名称_精华", null);
					tabAllText.setTextColor(Color.BLACK);
					tabDigestText.setTextColor(Color.parseColor("#ff3366"));
					tabLatestText.setTextColor(Color.BLACK);
					tabAllIndicator.setVisibility(View.GONE);
					tabDigestIndicator.setVisibility(View.VISIBLE);
					tabLatestIndicator.setVisibility(View.GONE);
					topAllText.setTextColor(Color.BLACK);
					topDigestText.setTextColor(Color.parseColor("#ff3366"));
					topLatestText.setTextColor(Color.BLACK);
					topAllIndicator.setVisibility(View.GONE);
					topDigestIndicator.setVisibility(View.VISIBLE);
					topLatestIndicator.setVisibility(View.GONE);
					setDigestOnly(true);
					setLatestOnly(false);
					topicListView.setIsAllLoaded(false);
					refreshTopics(true, false);
					break;
				}
				case R.id.topic_all:{
					tabAllText.setTextColor(Color.parseColor("#ff3366"));
					tabDigestText.setTextColor(Color.BLACK);
					tabLatestText.setTextColor(Color.BLACK);
					tabAllIndicator.setVisibility(View.VISIBLE);
					tabDigestIndicator.setVisibility(View.GONE);
					tabLatestIndicator.setVisibility(View.GONE);
					topAllText.setTextColor(Color.parseColor("#ff3366"));
					topDigestText.setTextColor(Color.BLACK);
					topLatestText.setTextColor(Color.BLACK);
					topAllIndicator.setVisibility(View.VISIBLE);
					topDigestIndicator.setVisibility(View.GONE);
					topLatestIndicator.setVisibility(View.GONE);
					setDigestOnly(false);
					setLatestOnly(false);
					topicListView.setIsAllLoaded(false);
					refreshTopics(true, false);
					break;
				}
				case R.id.topic_latest:{
					Analytics.onEventWithParams(getActivity(), "新人说", "XinRenShuo_item1_New", "新人说_分类名称_最新", null);
					tabAllText.setTextColor(Color.BLACK);
					tabDigestText.setTextColor(Color.BLACK);
					tabLatestText.setTextColor(Color.parseColor("#ff3366"));
					tabAllIndicator.setVisibility(View.GONE);
					tabDigestIndicator.setVisibility(View.GONE);
					tabLatestIndicator.setVisibility(View.VISIBLE);
					topAllText.setTextColor(Color.BLACK);
					topDigestText.setTextColor(Color.BLACK);
					topLatestText.setTextColor(Color.parseColor("#ff3366"));
					topAllIndicator.setVisibility(View.GONE);
					topDigestIndicator.setVisibility(View.GONE);
					topLatestIndicator.setVisibility(View.VISIBLE);
					setLatestOnly(true);
					setDigestOnly(false);
					topicListView.setIsAllLoaded(false);
					refreshTopics(true, false);
					break;
				}
				case R.id.top_topic_all:{
					topAllText.setTextColor(Color.parseColor("#ff3366"));
					topDigestText.setTextColor(Color.BLACK);
					topLatestText.setTextColor(Color.BLACK);
					topAllIndicator.setVisibility(View.VISIBLE);
					topDigestIndicator.setVisibility(View.GONE);
					topLatestIndicator.setVisibility(View.GONE);
					tabAllText.setTextColor(Color.parseColor("#ff3366"));
					tabDigestText.setTextColor(Color.BLACK);
					tabLatestText.setTextColor(Color.BLACK);
					tabAllIndicator.setVisibility(View.VISIBLE);
					tabDigestIndicator.setVisibility(View.GONE);
					tabLatestIndicator.setVisibility(View.GONE);
					setDigestOnly(false);
					setLatestOnly(false);
					topicListView.setIsAllLoaded(false);
					refreshTopics(true, false);
					break;
				}
				case R.id.top_topic_digest:{
					Analytics.onEventWithParams(getActivity(), "新人说", "XinRenShuo_item1_JinHua", "新人说_分类名称_精华", null);
					topAllText.setTextColor(Color.BLACK);
					topDigestText.setTextColor(Color.parseColor("#ff3366"));
					topLatestText.setTextColor(Color.BLACK);
					topAllIndicator.setVisibility(View.GONE);
					topDigestIndicator.setVisibility(View.VISIBLE);
					topLatestIndicator.setVisibility(View.GONE);
					tabAllText.setTextColor(Color.BLACK);
					tabDigestText.setTextColor(Color.parseColor("#ff3366"));
					tabLatestText.setTextColor(Color.BLACK);
					tabAllIndicator.setVisibility(View.GONE);
					tabDigestIndicator.setVisibility(View.VISIBLE);
					tabLatestIndicator.setVisibility(View.GONE);
					setDigestOnly(true);
					setLatestOnly(false);
					topicListView.setIsAllLoaded(false);
					refreshTopics(true, false);
					break;
				}
				case R.id.top_topic_latest:{
					Analytics.onEventWithParams(getActivity(), "新人说", "XinRenShuo_item1_New", "新人说_分类名称_最新", null);
					topAllText.setTextColor(Color.BLACK);
					topDigestText.setTextColor(Color.BLACK);
					topLatestText.setTextColor(Color.parseColor("#ff3366"));
					topAllIndicator.setVisibility(View.GONE);
					topDigestIndicator.setVisibility(View.GONE);
					topLatestIndicator.setVisibility(View.VISIBLE);
					tabAllText.setTextColor(Color.BLACK);
					tabDigestText.setTextColor(Color.BLACK);
					tabLatestText.setTextColor(Color.parseColor("#ff3366"));
					tabAllIndicator.setVisibility(View.GONE);
					tabDigestIndicator.setVisibility(View.GONE);
					tabLatestIndicator.setVisibility(View.VISIBLE);
					setLatestOnly(true);
					setDigestOnly(false);
					topicListView.setIsAllLoaded(false);
					refreshTopics(true, false);
				}
			}
		}
	};

	/**
	 * 刷新Topics列表
	 * @param isLoad 是否从第一页重新加载
	 * @param isRefreshComments 是否显示loadingLayout
	 */
	public void refreshTopics(boolean isLoad, boolean isRefreshComments) {
		if(isLoad){
			page = 1;
			// Scrolls back to the first row over 100 ms.
			topicListView.smoothScrollToPositionFromTop(0, 0, 100);
		}

		loadPlates(isRefreshComments);
	}
	public void loadPlates(boolean isRefreshAllComments) {
		ApiRequest apiRequest;
		// Only this variant drives the loading layout and enables the request cache.
		if (isRefreshAllComments) {
			RequestOptions requestOptions= new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build();
			apiRequest = new ApiRequest(requestOptions);
		} else {
			apiRequest = new ApiRequest();
		}
		final int askedPage = page;
		BusinessHandler businessHandler = new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object data) {
				TopicPlateModel topicPlateModel = (TopicPlateModel) data;
				totalCount = topicPlateModel.getTotal();
				// A first page (page 1: the first load, a tab, a refresh), or any response while
				// pagedPlates is empty, takes a copy of the page's list, which ForumState also holds.
				// Later pages append to the copy.
				if (pagedPlates == null || pagedPlates.isEmpty() || askedPage == 1) {
					pagedPlates = new ArrayList<TopicPlate>(topicPlateModel.getTopicPlateList());
				} else {
					pagedPlates.addAll(topicPlateModel.getTopicPlateList());
				}
				swipeContainer.setRefreshing(false);
				// page advances only on success, to the one after the page asked, so a failed
				// load-more asks for the same page again.
				page = askedPage + 1;
				topicListView.onLoadMoreComplete();
				updateForumHeader();

				bindTopicList();
				refreshPlateList(totalCount);
			}
			@Override
			public void onErrorReceived(ResultCode resultCode) {
				topicListView.onLoadFail();
				swipeContainer.setRefreshing(false);

			}
		};
		// Page size is sent as the string "15". digestOnly and latestOnly pick the server filter.
		apiRequest.fetchTopicPlates(businessHandler, forumId, "15", page, digestOnly,latestOnly);//默认15条
	}

	private void bindTopicList() {

		// A new adapter is built on every successful load.
		List<TopicPlate> newTopics = plateModel.getNewTopics();
		topicAdapter = new TopicPlateAdapter(newTopics);
		headerListView.setAdapter(topicAdapter);
		// In the list header this list is measured one row tall, so it is given all its rows' height.
		headerListView.measure(View.MeasureSpec.makeMeasureSpec(topicListView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
		headerListView.getLayoutParams().height = headerListView.getMeasuredHeight();
	}

	/**
	 * 填充论坛板块信息
	 */
	private void updateForumHeader() {
		headerForumNameText.setText(plateModel.getDescription());
		// Shows plateModel values with suffixes; for example 12 gives "12个话题".
		headerTopicText.setText(plateModel.getThreadCount()+"个话题");
		headerRepliesText.setText(plateModel.getPosts()+"万回复");
		//图标
		forumIconLayout.displayImage(plateModel.getIcon());
	}

	/**
	 * 刷新列表
	 * @param totalCount 话题总数
	 */
	private void refreshPlateList(int totalCount) {
		// topicPlates is the same list instance handed to plateAdapter, so it is cleared and
		// refilled in place, never reassigned.
		topicPlates.clear();

		// digestOnly is checked first. The tab handlers always clear the other flag, so at most
		// one of the two is true.
		if(digestOnly){
			topicPlates.addAll(plateModel.getFeaturedTopics());
		}else if(latestOnly){
			topicPlates.addAll(plateModel.getTopics());
		}else{
			topicPlates.addAll(plateModel.getRecommendedTopics());
		}
		if (topicPlates.size() == 0) {
		}
		if (pagedPlates != null && !pagedPlates.isEmpty()) {
			topicListView.onLoadMoreComplete();
			// The list is marked fully loaded once the accumulated count reaches totalCount.
			// A smaller count leaves load-more enabled.
			if (pagedPlates.size() >= totalCount) {
				topicListView.onAllLoaded();
			} else {
				topicListView.setIsAllLoaded(false);
			}
		}
		plateAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//刷新列表重新编辑的帖子
		if(page == 1){
			topicListView.setIsAllLoaded(false);
			loadPlates(true);
		}
		boolean snsLoginStatus = LoginManager.isSnsLoggedIn();
		if(snsLoginStatus){
			requestMessageCount();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the "thread_refresh" hub so it no longer calls into this destroyed
		// fragment.
		ObserverHub.getInstance("thread_refresh").removeObserver(threadRefreshListener);
	}
	private DataObserver threadRefreshListener = new DataObserver() {
		@Override
		public void onDataChanged(Object obj) {
			// Restarts from the first page without showing the loading layout.
			page = 1;
			loadPlates(false);//重新刷新列表，不需要显示loadingview
		}
	};

	/**
	 * Adapter for the list inside the list header. A null list is replaced by an empty one so
	 * getCount returns 0.
	 */
	private class TopicPlateAdapter extends BaseAdapter {
		private List<TopicPlate> items;

		public TopicPlateAdapter(List<TopicPlate> plateList) {
			items = plateList == null ? new ArrayList<TopicPlate>()
					: plateList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class PlateViewHolder {
			public TextView titleView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlateViewHolder plateViewHolder;
			if (convertView == null) {
				// Inflated without a parent. The ViewHolder is stored as the tag so recycled rows
				// skip findViewById.
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_topic_header_layout,null);
				plateViewHolder = new PlateViewHolder();
				plateViewHolder.titleView = (TextView) convertView.findViewById(R.id.forum_stick_list);

				convertView.setTag(plateViewHolder);
			} else {
				plateViewHolder = (PlateViewHolder) convertView.getTag();
			}

			TopicPlate plate = items.get(position);

			plateViewHolder.titleView.setText(plate.getSubject());

			// A new listener is set on each bind. It reads items at tap time, so it uses whatever
			// list this adapter holds then.
			plateViewHolder.titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ThreadDetailActivity.class);
					intent.putExtra("tid", items.get(position).getTid());
					jumpActivity(intent);
				}

			});

			return convertView;
		}
	}
}
