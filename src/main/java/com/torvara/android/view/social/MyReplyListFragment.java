/*
 * Shows the current user's replies in a paged list with pull-to-refresh and load-more, fetching
 * either post replies or quote replies depending on replyType. createContentView inflates the
 * layout, wires the refresh, item-click and load-more listeners, builds the adapter over the
 * shared replies list and starts the first load. loadReplies sends a request for the current page.
 * Its handler reads the parsed page from the model registry rather than from the callback
 * argument, refills replies, zeroes the matching unread counter and advances page. setReplyType
 * and setReplyCallback must be called before the view is created, because the first load reads
 * replyType and the adapter takes the callback at construction.
 */
package com.torvara.android.view.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.social.Reply;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.ModelRegistry;
import unnamed.MyReplyAdapter;
import unnamed.PreferenceStore;
import unnamed.ReplyPageState;
import unnamed.ReplyState;
import unnamed.RequestOptions;
import unnamed.ResultCode;

public class MyReplyListFragment extends BaseFragment {

	private DxlLoadMoreListView replyListView;
	private SwipeRefreshLayout swipeRefresh;
	private List<Reply> replies = new ArrayList<Reply>();
	/**
	 * 1-based page index sent with the next request. It is reset to 1 on pull-to-refresh and
	 * incremented only after a successful response, so a failed load retries the same page.
	 */
	private int page = 1;
	private DxlLoadingLayout loadingLayout;
	private MyReplyAdapter adapter;
	/**
	 * 1 selects post replies and the postNum counter; any other value selects quote replies and
	 * the quoteNum counter.
	 */
	private int replyType = 0;
	private int pageSize = 10;

	/**
	 * Read at click time, so it can be set at any point; when it is set and intercept() returns
	 * true, the tapped row opens nothing.
	 */
	public void setClickInterceptor(MyReplyTabActivity.ClickInterceptor clickInterceptor) {
		this.clickInterceptor = clickInterceptor;
	}

	private MyReplyTabActivity.ClickInterceptor clickInterceptor;

	private MyReplyTabActivity.ReplyActionListener replyCallback;

	/**
	 * The callback is passed to the adapter when the content view is built, so a value set after
	 * that never reaches the existing adapter.
	 */
	public void setReplyCallback(
			MyReplyTabActivity.ReplyActionListener replyCallback) {
		this.replyCallback = replyCallback;
	}

	/**
	 * Must be set before the content view is created, because createContentView starts the first
	 * load with the current value.
	 */
	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	@Override
	public Object getAnalyticsScreenName() {
		return "MyReplyListFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View vParent = inflater.inflate(
				R.layout.sns_my_reply_list_fragment, null);
		loadingLayout = (DxlLoadingLayout) vParent
				.findViewById(R.id.loadingLayout);
		swipeRefresh = (SwipeRefreshLayout) vParent.findViewById(R.id.swipe);
		replyListView = (DxlLoadMoreListView) vParent
				.findViewById(R.id.lv_my_replies);
		// Restarts from page 1 and clears the all-loaded flag so load-more works again; the list
		// contents are replaced only when the response arrives.
		swipeRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				replyListView.setIsAllLoaded(false);
				loadReplies();
			}
		});

		replyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (clickInterceptor != null
								&& clickInterceptor.intercept()) {
							return;
						}
						// The click position is used directly as an index into replies, and that
						// reply's tid and fid are passed to the thread detail screen.
						Intent mIntent = new Intent(getActivity(),
								ThreadDetailActivity.class);
						mIntent.putExtra("tid",
								replies.get(position).getTid());
						mIntent.putExtra("fid",
								replies.get(position).getFid());
						jumpActivity(mIntent);
					}
				});

		replyListView
				.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						loadReplies();

					}
				});

		// The adapter holds replies by reference, so the handler's clear and addAll followed by
		// notifyDataSetChanged is what updates the rows.
		adapter = new MyReplyAdapter(getActivity(), replies,
				ImageLoader.getInstance(), replyCallback);
		replyListView.setAdapter(adapter);

		// 查询服务器数据
		loadReplies();
		return vParent;

	}

	public void loadReplies() {
		ApiRequest request;
		// Only a load into an empty list attaches the loading layout to the request, so the
		// full-screen progress view shows; loads into a non-empty list, including pull-to-refresh,
		// run without it.
		if (replies.size() == 0) {
			request = new ApiRequest(
					new RequestOptions.Builder().withLoadingLayouts(
							new DxlBaseLoadingLayout[] { loadingLayout }).build());
		} else {
			request = new ApiRequest();
		}
		BusinessHandler mHandler = new BusinessHandler(activity) {

			@Override
			public void onErrorReceived(ResultCode resultCode) {
				// On failure the progress, the load-more footer and the refresh spinner are all
				// stopped and the loading layout shows its failure view; page is left as it was,
				// so the next attempt requests the same page.
				loadingLayout.cancleProgress();
				replyListView.onLoadFail();
				swipeRefresh.setRefreshing(false);
				loadingLayout.loadFail();
			}

			@Override
			public void onDataReceived(Object data) {
				loadingLayout.cancleProgress();
				replyListView.onLoadMoreComplete();
				List<Reply> retList = new ArrayList<Reply>();
				if (replyType == 1) {
					// The result is read from the model registry entry, not from the data argument.
					ReplyState state = (ReplyState) ModelRegistry
							.getByKey("77");

					retList.addAll(state.getReplies());

					if (state.getHasMore()) {
						replyListView.onAllLoaded();
					}

					// After a successful load the stored post-reply count is set to 0 and a clear
					// request is sent with a null handler, so no response to it is handled here.
					PreferenceStore.getDefault().putInt("postNum", 0);
					ApiRequest apiRequest = new ApiRequest();
					apiRequest.clearPostNumber(null);
				} else {
					ReplyPageState state = (ReplyPageState) ModelRegistry
							.getByKey("74");
					retList.addAll(state.getReplies());

					if (state.getHasMore()) {
						replyListView.onAllLoaded();
					}

					PreferenceStore.getDefault().putInt("quoteNum", 0);// 跟新完数据置为0
					final ApiRequest apiRequest = new ApiRequest();
					apiRequest.clearQuoteNumber(null);
				}
				// The parser appends each page to the replies it holds, so the list is refilled
				// with every page loaded so far.
				replies.clear();
				replies.addAll(retList);
				refreshView();
				// Example: the first successful load moves page from 1 to 2, so the next load-more
				// requests page 2.
				page++;
			}
		};
		if (replyType == 1) {
			request.fetchPostReplies(mHandler, page, pageSize);
		} else {
			request.fetchQuoteReplies(mHandler, page, pageSize);
		}
	}

	/**
	 * Shows the empty placeholder when no replies are held, and in every case stops the refresh
	 * spinner and tells the adapter to redraw.
	 */
	public void refreshView() {
		if (replies.size() == 0) {
			loadingLayout.showNoDataView5("暂无内容");
		}
		swipeRefresh.setRefreshing(false);
		adapter.notifyDataSetChanged();
	}

}
