/*
 * Shows one of three paged lists chosen by type, which must be set before the view is created: 0
 * the user's own topics, 1 the user's replies, 2 the followed topics. createContentView picks the
 * adapter and title from type, wires the back, item-click, load-more and refresh listeners and
 * starts loadData. loadData sends the request for the current page and increments page as it
 * sends. Its handler casts the parsed result to the page-state class for the current type and
 * refills topics or replies. For type 2 an observer on the "favorite_refresh" hub reloads from
 * page 1 whenever follows change, and onDestroy removes it.
 */
package com.torvara.android.view.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.social.Reply;
import com.torvara.android.model.social.TopicPlate;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ParseResult;
import unnamed.ReplyAdapter;
import unnamed.ReplyPageState;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.TopicPlateAdapter;
import unnamed.TopicPlatePageState;
import unnamed.TopicPlateState;

public class MyThreadFragment extends BaseFragment {

	private View rootView;
	private DxlLoadMoreListView threadListView;
	private SwipeRefreshLayout swipeRefresh;
	private DxlLoadingLayout loadingLayout;
	/**
	 * Any value other than 0, 1 or 2 keeps the field-initialised adapter, sets no title and sends
	 * no request.
	 */
	private int type;
	/**
	 * topics backs types 0 and 2, and replies backs type 1; the adapters hold these lists by
	 * reference, so refilling them and notifying is how rows change.
	 */
	private List<TopicPlate> topics = new ArrayList<TopicPlate>();
	private List<Reply> replies = new ArrayList<Reply>();
	private BaseAdapter adapter = new ReplyAdapter(getActivity(), replies,
			ImageLoader.getInstance(), null);
	private TextView titleView;
	private DataObserver favoriteListener;
	/**
	 * Next page to request; it is incremented when a request is sent and decremented on error, so
	 * a failed page is requested again on the next load.
	 */
	private int page = 1;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.my_reply_fragment,
				null);
		loadingLayout = (DxlLoadingLayout) rootView
				.findViewById(R.id.loadingLayout);
		threadListView = (DxlLoadMoreListView) rootView
				.findViewById(R.id.myThreadListView);
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		titleView = (TextView) rootView.findViewById(R.id.title);
		switch (type) {
		case 0:
			adapter = new TopicPlateAdapter((BaseActivity) getActivity(), topics);
			titleView.setText("我的话题");
			break;
		case 1:
			adapter = new ReplyAdapter(getActivity(), replies,
					ImageLoader.getInstance(), null);
			titleView.setText("我的回复");
			break;
		case 2:
			adapter = new TopicPlateAdapter((BaseActivity) getActivity(), topics);
			titleView.setText("关注的话题");
			favoriteListener = new DataObserver() {
				@Override
				public void onChanged(Object newData) {
					// A follow or unfollow anywhere triggers a reload from page 1 with the
					// all-loaded flag cleared, so the list reflects the new set of followed
					// topics.
					page = 1;
					threadListView.setIsAllLoaded(false);
					loadData();// 如果关注了或取消了需要刷新数据
				}
			};
			ObserverHub.getInstance("favorite_refresh")
					.addObserver(favoriteListener);
			break;
		}
		threadListView.setAdapter(adapter);
		rootView.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back pops this fragment off the activity's back stack immediately
						// instead of finishing the activity.
						getActivity().getSupportFragmentManager()
								.popBackStackImmediate();
					}
				});
		bindListeners();
		// 查询服务器数据
		loadData();

		return rootView;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mIntent = new Intent(getActivity(),
					ThreadDetailActivity.class);
			// Type 1 rows come from replies and every other type from topics; the click position
			// indexes the list directly and its tid and fid go to the detail screen.
			if (type == 1) {
				mIntent.putExtra("tid", replies.get(position).getTid());
				mIntent.putExtra("fid", replies.get(position).getFid());

			} else {
				mIntent.putExtra("tid", topics.get(position).getTid());
				mIntent.putExtra("fid", topics.get(position).getFid());

			}
			jumpActivity(mIntent);

		}
	};

	private void bindListeners() {
		threadListView.setOnItemClickListener(itemClickListener);
		threadListView
				.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						loadData();

					}
				});
		swipeRefresh
				.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh follows the same reset as the favorite observer: page 1,
						// all-loaded cleared, then a reload.
						page = 1;
						threadListView.setIsAllLoaded(false);
						loadData();

					}
				});

	}

	private void loadData() {
		try {
			ApiRequest request;
			// Only page 1 loads attach the loading layout, so first loads, refreshes and observer
			// reloads show full-screen progress while load-more pages do not.
			if (page == 1) {
				request = new ApiRequest(
						new RequestOptions.Builder().withLoadingLayouts(
								new DxlBaseLoadingLayout[] { loadingLayout }).build());
			} else {
				request = new ApiRequest();
			}
			BusinessHandler mHandler = new BusinessHandler(MyThreadFragment.this) {

				@Override
				public void onErrorReceived(ResultCode resultCode) {
					threadListView.onLoadFail();
					// Undoes the post-increment made when the request was sent, so the failed page
					// is the next one requested.
					page--;
				}

				@Override
				public void onDataReceived(Object data) {
					threadListView.onLoadMoreComplete();
					// Each type's fetch must deliver its own result class (TopicPlatePageState,
					// ReplyPageState, TopicPlateState); a different class makes the cast throw.
					ParseResult state = (ParseResult) data;
					switch (type) {
					case 0: {
						List<TopicPlate> items = ((TopicPlatePageState) state)
								.getTopicPlates();
						if (((TopicPlatePageState) state).getHasMore()) {
							threadListView.onAllLoaded();
						}
						// The parser appends each page to the rows it holds, so the list is
						// refilled with every page loaded so far.
						topics.clear();
						topics.addAll(items);
						break;
					}
					case 1:
						List<Reply> items = ((ReplyPageState) state)
								.getReplies();
						if (((ReplyPageState) state).getHasMore()) {
							threadListView.onAllLoaded();
						}
						replies.clear();
						replies.addAll(items);
						break;
					case 2:
						List<TopicPlate> favorites = ((TopicPlateState) state)
								.getTopicPlates();
						if (((TopicPlateState) state).getHasMore()) {
							threadListView.onAllLoaded();
						}
						topics.clear();
						topics.addAll(favorites);
						break;
					}
					refreshView();
				}
			};
			// The post-increment sends the current page and moves the field on, e.g. page 1 is
			// requested and page becomes 2 before any response arrives.
			switch (type) {
			case 0:
				request.fetchTopics(mHandler, page++, 10);
				break;
			case 1:
				request.fetchQuoteReplies(mHandler, page++, 10);
				break;
			case 2:
				request.fetchFavorites(mHandler, page++, 10);
				break;
			}
		} catch (Exception ex) {
			// Any exception while building or sending the request is printed and swallowed,
			// leaving the list as it was.
			ex.printStackTrace();
		}

	}

	/**
	 * The empty placeholder checks replies for type 1 and topics otherwise; the refresh spinner is
	 * always stopped and the adapter notified.
	 */
	private void refreshView() {
		if (type == 1) {
			if (replies.size() == 0) {
				loadingLayout.showNoDataView5("暂无内容");
			}
		} else {
			if (topics.size() == 0) {
				loadingLayout.showNoDataView5("暂无内容");
			}
		}

		swipeRefresh.setRefreshing(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public Object getAnalyticsScreenName() {
		// Type 0 reports the my-list page id; every other type, including 2, reports the my-reply
		// page id.
		switch (type) {
		case 0:
			return new StatModel(PageId.P_SheQu_Mylist);
		case 1:
			return new StatModel(PageId.P_SheQu_Myreply);
		}
		return new StatModel(PageId.P_SheQu_Myreply);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only type 2 registered an observer in createContentView, so only it unregisters here;
		// the two checks must stay matched.
		if (type == 2) {
			ObserverHub.getInstance("favorite_refresh")
					.removeObserver(favoriteListener);
		}
	}
}
