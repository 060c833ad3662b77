/*
 * Shows paged topic search results for a keyword, starting from the searchText argument and
 * searching again when the keyboard search action is pressed. search(true) starts a new search
 * from page 1 with the bar's text, while search(false), called by load-more, requests the next
 * page for the stored keyword. The handler appends returned items to results, which the adapter
 * reads by reference. The adapter is attached to the list only when the first page of a new search
 * arrives, and error responses are routed into onDataReceived(null) so both paths share one
 * failure branch.
 */
package com.torvara.android.view.social;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.social.TopicPlate;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.ResultCode;
import unnamed.TopicPlateAdapter;

@SuppressLint("ValidFragment")
public class SearchResultFragment extends BaseFragment {

	private View rootView;
	private DxlLoadMoreListView resultListView;
	private TopicPlateAdapter adapter;
	private String keyword;
	private DxlEditTextBar searchBar;
	private DxlLoadingLayout loadingLayout;
	private InputMethodManager inputMethodManager;
	private List<TopicPlate> results = new ArrayList<TopicPlate>();
	/**
	 * Set to 1 on a new search, incremented before a load-more request, and decremented again if
	 * that request fails.
	 */
	private int page = 1;

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.P_SheQu_Search);
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sns_search_topic_layout, null);
		resultListView = (DxlLoadMoreListView)rootView.findViewById(R.id.searchListView);
		this.loadingLayout = (DxlLoadingLayout)rootView.findViewById(R.id.loadingLayout);
		// Progress is stopped at first and shown again by search(true) only when there is text to
		// search.
		this.loadingLayout.cancleProgress();
		searchBar = (DxlEditTextBar)rootView.findViewById(R.id.edit_search);
		bindListeners();
		// "input_method" is the name of the input method service; the manager is used to hide the
		// keyboard on each search.
		inputMethodManager = ((InputMethodManager)getActivity().getSystemService("input_method"));
		adapter = new TopicPlateAdapter((BaseActivity)getActivity(), results);
		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = searchBar.getText();
					search(true);
				}
				return false;
			}
		});
		// Falls back to an empty string when the argument is missing; search(true) then returns
		// early, leaving the list empty with no adapter attached.
		keyword = getArguments().getString("searchText", "");
		searchBar.setValueText(keyword);
		this.search(true);
		return rootView;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mIntent = new Intent(getActivity(),
					ThreadDetailActivity.class);
			// Opens the thread with its tid, subject and fid taken from the tapped result.
			mIntent.putExtra("tid", results.get(position).getTid());
			mIntent.putExtra("subject", results.get(position).getSubject());
			mIntent.putExtra("fid", results.get(position).getFid());
			jumpActivity(mIntent);

		}
	};

	private void bindListeners() {
		resultListView.setOnItemClickListener(itemClickListener);
		resultListView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
                search(false);

			}
		});
		this.rootView.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchResultFragment.this.finishActivity();
			}
		});
	}

	/**
	 * A new search with an empty bar returns at once; a load-more with an empty stored keyword
	 * sends nothing and leaves page unchanged.
	 */
	public void search(final boolean newSearch) {
		if (newSearch) {
			if (TextUtils.isEmpty(searchBar.getText())) {
				return;
			}
			keyword = searchBar.getText();
		}
		if (!TextUtils.isEmpty(keyword)) {
			inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
			if (newSearch) {
				loadingLayout.showProgress();
				resultListView.setIsAllLoaded(false);
				page = 1;
			} else {
				// Example: after page 1 a load-more moves page to 2 before sending; if that
				// request fails, the error branch puts it back to 1.
				page++;
			}
			ApiRequest request = new ApiRequest();
			BusinessHandler mHandler = new BusinessHandler(this) {

				public void onErrorReceived(ResultCode resultCode) {
					// Errors are treated as a null result, so they reach the failure branch below.
					onDataReceived(null);
				}

				public void onDataReceived(Object data) {
				    if (data != null) {
                        List<TopicPlate> items = (List<TopicPlate>) data;
                        resultListView.onLoadMoreComplete();
                        if (newSearch) {
							// Attaching the adapter only here means the list shows no rows until
							// the first page of a new search arrives.
							resultListView.setAdapter(adapter);
                            results.clear();
                            // An empty first page shows the no-data view and returns before
                            // notifying the adapter or stopping the progress view.
                            if (items.size() == 0) {
                                loadingLayout.showNoDataView4();
                                return;
                            }
                        }
                        results.addAll(items);
                        // Fewer than 10 items marks the end, e.g. 7 items; a full page of 10 keeps
                        // load-more enabled, so the next page may come back empty and then mark
                        // the end.
                        if (items.size() < 10) {
                            resultListView.onAllLoaded();
                        }
                        adapter.notifyDataSetChanged();
                        loadingLayout.cancleProgress();
                    } else {
                        // Only load-more failures roll page back; a failed new search keeps page
                        // at 1, and both show the load-fail view.
                        if (!newSearch) {
                            page--;
                        }
                        resultListView.onLoadMoreComplete();
                        loadingLayout.showErrorLoadFail();
                    }
				}
			};
			// The formhash from the user_info preferences (an empty string if absent) is sent with
			// the keyword and page.
			request.searchTopics(mHandler, PreferenceStore.getInstance("user_info").getString("sns_formhash", ""), keyword, page);
		}
	}
}
