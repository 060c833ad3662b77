/*
 * Search start screen with a search box, a grid of suggested keywords and a list of hot topics,
 * both fetched once when the view is created. Pressing the keyboard search action or tapping a
 * keyword calls openSearch, which accepts at most one launch per second and opens
 * SearchResultFragment inside FragmentContainerActivity with the text in the searchText argument.
 * Tapping a hot topic opens the thread detail screen with its tid. loadHotTopics' handler reads
 * the parsed data from the model registry and appends it to the keywords and hotTopics lists,
 * which the two inner adapters read directly.
 */
package com.torvara.android.view.social;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.social.TopicPlate;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.ResultCode;
import unnamed.TopicFilterState;

public class SearchIndexFragment extends BaseFragment {

	private ListView hotListView;
	private GridView keywordGrid;
	private TextView keyTitle;
	private TextView hotTitle;
	/**
	 * searchBar and searchInput are both bound to the same edit_search view: the listener is set
	 * on searchInput while the text is read from searchBar.
	 */
	private DxlEditTextBar searchBar;
	private List<TopicPlate> hotTopics = new ArrayList<TopicPlate>();
	private List<String> keywords = new ArrayList<String>();
	private KeywordAdapter keywordAdapter;
	private HotTopicAdapter hotAdapter;
	private DxlEditTextBar searchInput;
	/**
	 * Time in milliseconds of the last accepted openSearch; it starts at 0, so the first search
	 * always passes the one-second check.
	 */
	private long lastSearchTime;

	@Override
	public Object getAnalyticsScreenName() {
		return "SearchIndexFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.sns_search_index_layout, null);
		hotListView = (ListView) rootView.findViewById(R.id.lv_hot);
		keywordGrid = (GridView) rootView.findViewById(R.id.gv_key);
		keyTitle = (TextView) rootView.findViewById(R.id.title_key);
		hotTitle = (TextView) rootView.findViewById(R.id.title_hot);
		searchBar = (DxlEditTextBar) rootView.findViewById(R.id.edit_search);
		searchInput = (DxlEditTextBar) rootView.findViewById(R.id.edit_search);
		rootView.findViewById(R.id.back_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity();
					}
				});
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v,
							int actionId, KeyEvent event) {
						// IME_ACTION_SEARCH is the keyboard's search action. Returning false lets the default
						// editor handling run as well.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String keyword = searchBar.getText();
							// An empty box does nothing, so an empty keyword is never sent to the
							// results screen.
							if (!TextUtils.isEmpty(keyword)) {
								openSearch(keyword);
							}
						}
						return false;
					}
				});

		// Grid items are not clickable themselves; each keyword's TextView carries its own click
		// listener set in KeywordAdapter.
		keywordGrid.setClickable(false);
		keywordAdapter = new KeywordAdapter();
		hotAdapter = new HotTopicAdapter();

		keywordGrid.setAdapter(keywordAdapter);
		hotListView.setAdapter(hotAdapter);

		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(getActivity(),
						ThreadDetailActivity.class);
				// Only tid is passed here, unlike the list screens, which also pass fid.
				mIntent.putExtra("tid", hotTopics.get(position).getTid());
				jumpActivity(mIntent);

			}
		});

		loadHotTopics();
		return rootView;
	}

	/**
	 * Errors are ignored, so on failure both lists stay empty and their titles keep the visibility
	 * set in the layout.
	 */
	public void loadHotTopics() {
		ApiRequest request = new ApiRequest();
		BusinessHandler mHandler = new BusinessHandler(activity) {

			@Override
			public void onErrorReceived(ResultCode resultCode) {

			}

			@Override
			public void onDataReceived(Object data) {
				// The result is taken from the model registry entry rather than the data argument,
				// and both lists are appended to, so each further call adds the entries again.
				TopicFilterState state = (TopicFilterState) ModelRegistry
						.getByKey("76");
				keywords.addAll(state.getKeywords());
				hotTopics.addAll(state.getTopicPlates());
				// Each title is shown only when its section has entries; nothing here hides them
				// again.
				if (keywords.size() > 0) {
					keyTitle.setVisibility(View.VISIBLE);
				}
				if (hotTopics.size() > 0) {
					hotTitle.setVisibility(View.VISIBLE);
				}
				hotAdapter.notifyDataSetChanged();
				keywordAdapter.notifyDataSetChanged();

			}
		};
		request.fetchSearchIndex(mHandler);
	}

	public void openSearch(String key) {
		// Throttle: with an accepted search at 5000 ms, a tap at 5600 ms (600 < 1000) is dropped
		// and one at 6100 ms is accepted and becomes the new lastSearchTime.
		if (System.currentTimeMillis() - lastSearchTime < 1000) {
			return;
		}
		lastSearchTime = System.currentTimeMillis();
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("searchText", key);
		fragment.setArguments(mBundle);
		// The fragment is handed to the container through the static contentFragment field, not
		// through the intent.
		FragmentContainerActivity.contentFragment = fragment;
		jumpActivity(FragmentContainerActivity.class);
	}

	/**
	 * Builds a fresh view for every row without reusing convertView; position is final so each
	 * row's click handler searches for its own keyword.
	 */
	private class KeywordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return keywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.sns_search_key_item, null);
			TextView key = (TextView) view.findViewById(R.id.tv_key);
			key.setText(keywords.get(position));
			key.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSearch(keywords.get(position));
				}
			});
			return view;
		}
	}

	/**
	 * Rows are plain TextViews built in code: 45 dp tall, 15 dp left padding, 16 sp dark grey
	 * text, vertically centred, showing the topic subject.
	 */
	private class HotTopicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotTopics.size();
		}

		@Override
		public Object getItem(int position) {
			return hotTopics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(getActivity());
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DensityUtil
							.dipToPx(getResources().getDisplayMetrics(), 45f)));
			view.setPadding(
					DensityUtil.dipToPx(getResources().getDisplayMetrics(),
							15.0f), 0, 0, 0);
			view.setTextSize(16f);
			view.setTextColor(Color.rgb(33, 33, 33));
			view.setBackgroundResource(R.drawable.sns_search_hots_item);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setText(hotTopics.get(position).getSubject());
			return view;
		}
	}
}
