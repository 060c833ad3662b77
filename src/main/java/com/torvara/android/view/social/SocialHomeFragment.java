/*
 * Builds the social home screen: a pull-to-refresh, load-more list whose rows are pinned topics,
 * topped by three header views (an image banner carousel, a header holding a vertically scrolling
 * hot-topic ticker, and a header filled with forum rows). Every call to loadData fires four
 * requests (forums, banner ads, hot topics and one page of topics), and most callbacks read their
 * data back from the shared ForumState fetched from the model registry rather than from the
 * callback result. Paging state lives in page, which swipe refresh, the "thread_refresh" observer
 * and onResume reset to 1 and load-more advances. The observer is registered in createContentView
 * and removed in onDestroy.
 */
package com.torvara.android.view.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.social.ForumPlate;
import com.torvara.android.model.social.NineGridImageModel;
import com.torvara.android.model.social.TopicPlate;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.AutoScrollUpTextView.BaseAdAutoScrollView;
import com.torvara.android.widget.AutoScrollUpTextView.ScrollUpAdvertisementView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlRoundImageView;
import com.torvara.android.widget.ninegrid.DxlNineGridLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AdBannerController;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.ForumState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.TextFormatUtils;

public class SocialHomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Replaced wholesale by updateForumList; ForumAdapter and the header click handlers read this
	 * field at call time, so they see the newest list.
	 */
	private List<ForumPlate> forumList = new ArrayList<ForumPlate>();

	private ForumState model;
	private TopicAdapter topicAdapter;
	private ForumAdapter forumAdapter;
	private View rootView;

	private View topicHeaderView;
	private View forumHeaderView;
	private ScrollUpAdvertisementView advertisementView;

	private DxlLoadingLayout loadingLayout;
	private DxlLoadMoreListView listView;
	private SwipeRefreshLayout refreshLayout;

	private List<TopicPlate> advertList;
	private List<TopicPlate> topicList;
	private String adPosition = "8";
	private LinearLayout topicHeaderLayout;
	private int selectedIndex = -1;
	private DxlImageRollView imageRollView;
	private boolean firstLoad = true;
	private boolean pendingLoad = false;

	/**
	 * One-based page number sent with requestTopics; load-more increments it, and swipe refresh,
	 * auto refresh and the refresh observer reset it to 1.
	 */
	private int page = 1;

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;

	/**
	 * TopicAdapter keeps this exact list, so updateTopicList must clear and refill it in place for
	 * notifyDataSetChanged to show new rows; list and nine-grid clicks index into it too.
	 */
	private List<TopicPlate> threadList = new ArrayList<TopicPlate>();

	/**
	 * Fires when the "thread_refresh" hub publishes, restarting from the first page without the
	 * loading overlay.
	 */
	private DataObserver resultListener = new DataObserver() {
		@Override
		public void onUpdate(Object result) {
			page = 1;
			loadData(false);
		}
	};

	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.P_Home_XinRen);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sns_home_index_layout, null);

		// Shared forum state under registry key "71"; the request callbacks read forums, pinned
		// topics and hot topics from it, and it may be null here, which updateAdvertList
		// re-checks.
		model = (ForumState) ModelRegistry.getByKey("71");

		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_m)
				.showImageForEmptyUri(R.drawable.image_load_m).showImageOnFail(R.drawable.image_load_m)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Avatar options used by TopicAdapter: the default avatar shows while loading, for an
		// empty URI and on failure, and RGB_565 stores two bytes per pixel instead of four.
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sns_def_avatar)
				.showImageForEmptyUri(R.drawable.sns_def_avatar).showImageOnFail(R.drawable.sns_def_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imageRollView = new DxlImageRollView(getActivity());
		imageRollView.setInfinite(false);

		loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.loadingLayout);
		listView = (DxlLoadMoreListView) rootView.findViewById(R.id.forumListView);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		model = (ForumState) ModelRegistry.getByKey("71");

		forumAdapter = new ForumAdapter();

		topicHeaderView = inflater.inflate(R.layout.sns_homindex_header, null);
		forumHeaderView = inflater.inflate(R.layout.sns_forum_header, null);

		advertisementView = (ScrollUpAdvertisementView) topicHeaderView.findViewById(R.id.advertisement_view);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);

		// Keeps the banner at a 640:200 ratio of screen width; a 1080-pixel-wide screen gives 1080
		// / 640 * 200 = 337.5, truncated to 337.
		params.height = (int) (DensityUtil.getScreenWidth() / 640f * 200);

		imageRollView.setLayoutParams(params);

		// 轮播图横向滑动时禁用下拉刷新
		imageRollView.addOnPageChangListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				refreshLayout.setEnabled(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// An offset strictly between 0 and 1 means a swipe is in progress, so
				// pull-to-refresh is disabled until a page is selected or the pager goes idle.
				if (positionOffset != 0 && positionOffset != 1) {
					refreshLayout.setEnabled(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					refreshLayout.setEnabled(true);
					break;
				}
			}
		});
		// Header order below sets display order and the header count that itemClickListener
		// subtracts from list positions.
		loadData(true);
		listView.addHeaderView(imageRollView, null, false);
		listView.addHeaderView(topicHeaderView, null, false);
		listView.addHeaderView(forumHeaderView, null, false);

		advertisementView.setTextSize(16);
		advertisementView.setTimer(3000);
		advertisementView.start();

		bindListeners();
		// Paired with removeObserver in onDestroy so the hub does not keep calling back into a
		// destroyed fragment.
		ObserverHub.getInstance("thread_refresh").addObserver(resultListener);

		return rootView;
	}

	/**
	 * Rebuilds the forum rows by hand inside the header's LinearLayout instead of through a list
	 * adapter: removeAllViews first, so repeated calls do not stack duplicates, then each
	 * ForumAdapter row is built fresh (null convertView) and followed by a one-pixel divider,
	 * including after the last row.
	 */
	private View initTopicHeader(View headerView) {
		topicHeaderLayout = (LinearLayout) headerView.findViewById(R.id.ll_topic_header);
		topicHeaderLayout.removeAllViews();
		for (int i = 0; i < forumAdapter.getCount(); ++i) {
			final int position = i;
			final View convertView = forumAdapter.getView(i, null, null);

			topicHeaderLayout.addView(convertView);

			topicHeaderLayout.addView(createDividerView(activity));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.onEvent(getActivity(), "新人说", "XinRenShuo_item1", "新人说_分类(结婚干货区)");
					SocialTopicPlateFragment topicPlateFragment = new SocialTopicPlateFragment();
					// Index into forumList as it is when tapped, not when the row was built.
					ForumPlate forumPlate = forumList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("fid", forumPlate.getFid());// 版块id
					bundle.putString("forum_name", forumPlate.getName());// 版块名字
					bundle.putInt("index", position);// 版块顺序
					topicPlateFragment.setArguments(bundle);
					topicPlateFragment.setForumName(forumPlate.getName());
					// The target fragment is handed over through a static field, so it must be set
					// before the activity starts.
					FragmentContainerActivity.contentFragment = topicPlateFragment;
					Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					jumpActivity(intent);
				}
			});

		}
		return headerView;
	}

	/**
	 * Full-width divider exactly one pixel tall, taking its colour from the divider colour
	 * resource.
	 */
	private View createDividerView(Context context) {
		View dividerView = new View(context);
		dividerView.setBackgroundColor(context.getResources().getColor(R.color.ui_bg_divider));
		dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		return dividerView;
	}

	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
		refreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the all-loaded flag lets load-more fire again after a refresh that
				// follows a fully loaded list.
				listView.setIsAllLoaded(false);
				page = 1;
				refresh(true, false);
			}
		});
		listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Advances the page before loading; this also repeats the forum, banner and
				// hot-topic requests each time.
				page++;
				loadData(false);
			}
		});

		advertisementView.setOnItemClickListener(new BaseAdAutoScrollView.ItemClickListener() {

			@Override
			public void onItemClick(int index) {
				// The ticker index points into advertList, which updateAdvertList set when it
				// supplied the ticker data.
				openThreadDetail(index, advertList);
			}
		});
	}

	/**
	 * Opens the thread screen with the topic's tid as the "tid" extra; position must be a valid
	 * index into the given list.
	 */
	private void openThreadDetail(int position, List<TopicPlate> topiclist) {
		Intent intent = new Intent(getActivity(), ThreadDetailActivity.class);
		intent.putExtra("tid", topiclist.get(position).getTid());
		jumpActivity(intent);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions count header rows too; with three headers, tapping position 3 opens
			// threadList index 0.
			position = position - listView.getHeaderViewsCount();
			openThreadDetail(position, threadList);

		}
	};

	/**
	 * isAutoRefresh resets to page 1 and scrolls to the top over 100 ms; update only chooses
	 * whether the loading overlay shows.
	 */
	public void refresh(boolean isAutoRefresh, boolean update) {
		if (isAutoRefresh) {
			page = 1;
			listView.smoothScrollToPositionFromTop(0, 0, 100);
		}
		loadData(update);
	}

	/**
	 * The four requests are independent; only the topics request can show the loading layout, and
	 * the forum and hot-topic error callbacks do nothing.
	 */
	public void loadData(boolean showLoadingLayout) {
		// 版块请求
		new ApiRequest().requestForums(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object result) {
				// The result is ignored; updateForumList reads the forums from model.
				updateForumList();
			}

			@Override
			public void onErrorReceived(ResultCode result) {
			}
		});

		// 顶部广告轮播广告
		new AdBannerController.Builder().setEmptyBackground(R.drawable.image_load_default).build()
				.bindAdsByPosition(this, imageRollView, adPosition);

		// 头部滚动广告
		new ApiRequest().requestHotTopics(new BusinessHandler(activity) {

			@Override
			public void onDataReceived(Object result) {
				updateAdvertList();
			}

			@Override
			public void onErrorReceived(ResultCode result) {
			}
		});

		try {
			ApiRequest request;
			// Only the topics request drives the loading layout, so the overlay tracks topic
			// loading alone.
			if (showLoadingLayout) {
				request = new ApiRequest(new RequestOptions.Builder()
						.withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build());
			} else {
				request = new ApiRequest();
			}
			request.requestTopics(new BusinessHandler(this) {
				@Override
				public void onDataReceived(Object result) {
					// Stops both the refresh spinner and the load-more footer before the list is
					// rebuilt.
					topicList = (List<TopicPlate>) result;
					refreshLayout.setRefreshing(false);
					listView.onLoadMoreComplete();
					updateTopicList();
				}

				@Override
				public void onErrorReceived(ResultCode result) {
					// Footer shows a failure state and the spinner stops; page keeps the value it
					// was advanced to.
					listView.onLoadFail();
					refreshLayout.setRefreshing(false);
				}
			}, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows come from model.getPinnedTopics(), while topicList is only used for the all-loaded
	 * check. The adapter is created on the first result and notified after that.
	 */
	private void updateTopicList() {

		threadList.clear();

		threadList.addAll(model.getPinnedTopics());

		if (topicAdapter == null) {
			topicAdapter = new TopicAdapter(threadList);
			listView.setAdapter(topicAdapter);
		} else {
			topicAdapter.notifyDataSetChanged();
		}
		// With no topics, the load-more completion and all-loaded check are skipped, but
		// threadList has already been refilled.
		if (topicList == null || topicList.isEmpty()) {
			return;
		}
		listView.onLoadMoreComplete();
		// threadcount of the first topic is the reference total, and Integer.parseInt throws
		// NumberFormatException on a non-numeric value. With threadcount "20", 25 topics marks all
		// loaded, while exactly 20 keeps load-more open because the test is strictly greater.
		int threadCount = Integer.parseInt(topicList.get(0).getThreadcount());

		if (topicList.size() > threadCount) {
			listView.onAllLoaded();
		} else {
			listView.setIsAllLoaded(false);
		}
	}

	private void updateForumList() {
		// Rebuilds the header rows after swapping the list, since ForumAdapter is not attached to
		// any list view and notifyDataSetChanged alone would not redraw them.
		forumList = model.getForums();

		forumHeaderView = initTopicHeader(forumHeaderView);
		forumAdapter.notifyDataSetChanged();// 更新适配器
	}

	private void updateAdvertList() {
		// Retries the registry lookup when the model is still missing, and gives up quietly if it
		// is absent.
		if (model == null) {
			model = (ForumState) ModelRegistry.getByKey("71");
			if (model == null) {
				return;
			}
		}

		advertList = model.getHotTopics();

		// Nothing is cleared on an empty result, so the ticker keeps whatever data it had.
		if (advertList == null || advertList.size() == 0) {
			return;
		}
		// setData takes an ArrayList, so the cast throws ClassCastException if getHotTopics
		// returns another List type.
		advertisementView.setData((ArrayList<TopicPlate>) advertList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the overlay only while still on the first page, so returning after paging
		// further does not reset the list.
		if (page == 1) {
			listView.setIsAllLoaded(false);
			loadData(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Serves as a row factory for initTopicHeader only; it reads the fragment's forumList field
	 * directly.
	 */
	class ForumAdapter extends BaseAdapter {

		private ImageLoader imageLoader = ImageLoader.getInstance();

		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load_h).showImageForEmptyUri(R.drawable.image_load_h)
				.showImageOnFail(R.drawable.image_load_h).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10))
				.build();

		@Override
		public int getCount() {
			return forumList.size();
		}

		@Override
		public Object getItem(int position) {
			return forumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ForumViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ForumViewHolder();

				convertView = LayoutInflater.from(activity).inflate(R.layout.sns_home__item_layout, null);

				viewHolder.nameText = (TextView) convertView.findViewById(R.id.forum_name);
				viewHolder.descText = (TextView) convertView.findViewById(R.id.forum_des);
				viewHolder.todayText = (TextView) convertView.findViewById(R.id.today_threads_num);
				viewHolder.postsText = (TextView) convertView.findViewById(R.id.forum_posts);
				viewHolder.iconLayout = (DxlImageLayout) convertView.findViewById(R.id.icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ForumViewHolder) convertView.getTag();
			}

			ForumPlate forum = forumList.get(position);
			viewHolder.nameText.setText(forum.getName());
			viewHolder.descText.setText(forum.getDescription());
			viewHolder.todayText.setText("今日" + forum.getPosts());
			viewHolder.postsText.setText("话题" + forum.getThreads());

			// Clears the old bitmap before loading so a reused row never shows the previous
			// forum's icon, and tags the layout with its position.
			viewHolder.iconLayout.getImageView().setImageBitmap(null);
			viewHolder.iconLayout.setTag(position);
			viewHolder.iconLayout.displayImage(forum.getIcon());

			return convertView;
		}

		private class ForumViewHolder {
			TextView nameText;
			TextView descText;
			TextView todayText;
			TextView postsText;
			DxlImageLayout iconLayout;
		}
	}

	/**
	 * Attaches a fresh grid adapter on every bind, so a reused row always shows the current
	 * topic's images.
	 */
	private void bindNineGrid(TopicAdapter.TopicViewHolder viewHolder, List<NineGridImageModel> list) {

		NineGridAdapter gridAdapter = new NineGridAdapter(activity, list);
		viewHolder.nineGridLayout.setAdapter(gridAdapter);
	}

	/**
	 * The constructor keeps the list it is given, which is threadList; a null list is replaced by
	 * a new empty one that later refills would not reach.
	 */
	private class TopicAdapter extends BaseAdapter {
		private List<TopicPlate> topics;

		public TopicAdapter(List<TopicPlate> topics) {
			this.topics = topics == null ? new ArrayList<TopicPlate>() : topics;
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TopicViewHolder viewHolder = null;

			TopicPlate topic = topics.get(position);
			final List<NineGridImageModel> images = topic.getNineGridImageModels();

			if (convertView == null) {
				viewHolder = new TopicViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.sns_home_ninegrid_item_layout, null);

				viewHolder.subjectText = (TextView) convertView.findViewById(R.id.topic_subject);
				viewHolder.authorText = (TextView) convertView.findViewById(R.id.topic_author);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.topic_dateline);
				viewHolder.viewsText = (TextView) convertView.findViewById(R.id.topic_views);
				viewHolder.repliesText = (TextView) convertView.findViewById(R.id.topic_replies);
				viewHolder.avatarImage = (DxlRoundImageView) convertView.findViewById(R.id.topic_avatar);
				viewHolder.nineGridLayout = (DxlNineGridLayout) convertView.findViewById(R.id.nineGrid);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (TopicViewHolder) convertView.getTag();
			}

			viewHolder.subjectText.setText(topic.getSubject());
			viewHolder.authorText.setText(topic.getAuthor());
			viewHolder.viewsText.setText(topic.getViews());
			viewHolder.repliesText.setText(topic.getReplies());

			// An all-digits lastpost goes through formatRelativeTime, while anything else is
			// rendered as HTML.
			if (TextFormatUtils.isDigitsOnly(topic.getLastpost())) {
				viewHolder.dateText.setText(TextFormatUtils.formatRelativeTime(topic.getLastpost()));
			} else {
				viewHolder.dateText.setText(Html.fromHtml(topic.getLastpost()));
			}

			// 当没有图片时，就不显示
			if (images == null || images.isEmpty()) {
				viewHolder.nineGridLayout.setVisibility(View.GONE);
			} else {
				viewHolder.nineGridLayout.setVisibility(View.VISIBLE);
			}

			// Set on every bind so the captured position matches this row; tapping any image opens
			// the thread, and the image index is ignored.
			viewHolder.nineGridLayout.setOnItemClickListerner(new DxlNineGridLayout.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int index) {
					openThreadDetail(position, threadList);
				}
			});
			// Resets to the default avatar before the asynchronous load so a reused row does not
			// show the previous author.
			viewHolder.avatarImage.setImageResource(R.drawable.sns_def_avatar);

			ImageLoader.getInstance().displayImage(topic.getAvatar(), viewHolder.avatarImage, avatarOptions);

			bindNineGrid(viewHolder, images);

			return convertView;
		}

		private class TopicViewHolder {
			public TextView subjectText;
			public TextView authorText;
			public TextView dateText;
			public TextView viewsText;
			public TextView repliesText;
			public DxlRoundImageView avatarImage;
			public DxlNineGridLayout nineGridLayout;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverHub.getInstance("thread_refresh").removeObserver(resultListener);
	}

	/**
	 * Grid adapter over the inherited list field, with a null list counted as zero images.
	 */
	class NineGridAdapter extends com.w4lle.library.NineGridAdapter {

		public NineGridAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		/**
		 * A null item gives a null URL rather than throwing.
		 */
		public String getImageUrl(int position) {
			return getItem(position) == null ? null : ((NineGridImageModel) getItem(position)).getUrl();
		}

		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public View getView(final int position, View convertView) {
			DxlImageLayout layout = null;
			// Reuses convertView only when it is already a DxlImageLayout; otherwise it builds a
			// new one.
			if (convertView == null || !(convertView instanceof DxlImageLayout)) {
				layout = new DxlImageLayout(activity);
			} else {
				layout = (DxlImageLayout) convertView;
			}
			layout.displayImage(getImageUrl(position));
			return layout;
		}

	}

}
