/*
 * Combined-type search screen on top of the shared search base. It adds a type picker, a
 * clear-history button and a flow of past keywords, all stored under the "alltype" module key.
 * Each search is saved after the base shows results. Tapping a history chip fills the bar and
 * searches again. Emptying the bar removes the result fragment and redraws the history. Picking a
 * type opens a type-specific search fragment in a container activity for a result.
 */
package com.torvara.android.view;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlSearchTypeView;
import com.torvara.android.widget.FlowLayout;

import java.util.List;

import unnamed.DatabaseManager;
import unnamed.DensityUtil;

// 综合类型搜索
public class SearchFragment extends BaseSearchFragment {

	private DxlSearchTypeView searchTypeView;

	/**
	 * The same module key is used to save, load and delete, so all three work on one history list.
	 */
	private final String searchTypeKey="alltype";
	private View clearHistoryButton;
	private FlowLayout historyLayout;
	private View historyContainer;



	/**
	 * The type is stored under "search_type", the key the base onCreate reads.
	 */
	public static SearchFragment newInstance(int queryType) {
		SearchFragment f = new SearchFragment();
		Bundle b = new Bundle();
		b.putInt("search_type", queryType);
		f.setArguments(b);
		return f;
	}

	@Override
	public Object getAnalyticsScreenName() {
		// Returns a fixed name and so bypasses the base class's switch on searchType.
		return "SearchFragment";
	}


	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base inflates the layout, binds its own views and schedules the keyboard; the local
		// views are then looked up on the same root.
		View root = super.createContentView(inflater, container, savedInstanceState);
		searchTypeView=(DxlSearchTypeView)root. findViewById(R.id.dxl_search_type);
		historyContainer =  root.findViewById(R.id.rl_history_tag);
		clearHistoryButton = root.findViewById(R.id.tv_clear_history);
		historyLayout = (FlowLayout) root.findViewById(R.id.fl_history_view);
		searchBar.setHintText(R.string.search_all_type_hint);
		// Must run after the lookups above, because the override sets listeners on
		// clearHistoryButton and searchTypeView.
		bindSearchAction();

		// Draws the saved history on creation, before any search has run.
		refreshHistory();

		return root;
	}



	@Override
	protected View inflateContentView() {
		return View.inflate(getContext(), R.layout.fragment_search, null);
	}

	@Override
	protected void bindSearchAction() {
		super.bindSearchAction();
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, and the activity finishes 300 ms later with the
				// slide-out-bottom animation.
				hideInputMethodWindows(searchBar);
				cancelView.postDelayed(new Runnable() {
					@Override
					public void run() {
						finishActivity();
						activity. overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
					}
				}, 300);
			}
		});

		clearHistoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearHistoryDialog();
			}
		});
		searchBar.setOnEditTxtChangeListener(new DxlEditTextBar.OnEditTextChangedListener() {
			@Override
			public void onEditTextChanged(Editable s) {
				// Only an empty bar acts: if a result fragment exists, the history is redrawn and
				// the fragment is hidden and removed, which shows the history again.
				if(TextUtils.isEmpty(s.toString())){
					if(resultFragment!=null){
						refreshHistory();
						getFragmentManager()
								.beginTransaction()
								.hide(resultFragment)
								.remove(resultFragment)
								.commit();
					}
				}
			}
		});

		searchTypeView.setOnItemTypeClickListener(new DxlSearchTypeView.OnItemTypeClickListener() {
			@Override
			public void onItemTypeClick(int type) {
				// 跳转到对应的页面

				SpecialTypeSearchFragment searchFragment=SpecialTypeSearchFragment.newInstance(type);
				// The fragment goes through the static pendingFragment field, which is set before
				// the activity is started.
				SearchFragmentContainerActivity.pendingFragment = searchFragment;
				searchFragment.getArguments().putString("open_flag", "SearchFragment");
				// Request code 100 identifies this launch when the result comes back.
				jumpActivityForResult(SearchFragmentContainerActivity.class, 100);

			}
		});

	}

	private void showClearHistoryDialog(){
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setMessage("清空历史搜索吗?").setNegativeButton("放弃", null)
				.setPositiveButton("清空", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						{// 清空历史纪录
							// Deletes every key saved under "alltype", then redraws so the empty
							// list makes the container invisible.
							DatabaseManager.getInstance().deleteSearchByModule(searchTypeKey);
							refreshHistory();
						}
					}
				}).create();
		dialog.show();
		// Button -1 is the positive button and style 1 is bold, so "清空" is shown in bold. The
		// button is looked up only after show().
		dialog.getButton(-1).setTypeface(Typeface.defaultFromStyle(1));
	}

	@Override
	protected void performSearch(String key){
		// Saving happens after the base search, so each search saves its key again, including
		// searches started from history chips.
		super.performSearch(key);
		DatabaseManager.getInstance().saveSearchKey(key,searchTypeKey);
	}


	private  void refreshHistory(){
		// One params object is shared by all chips: 5 dp margins on the left, top and right and 10
		// dp at the bottom.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置边距
		int margin=DensityUtil.dip2px(activity, 5);
		int padding=DensityUtil.dip2px(activity, 10);
		params.setMargins(margin, margin, margin, padding);

		// Old chips are removed first so a redraw does not add them twice.
		historyLayout.removeAllViews();

		List<String>   historys=loadHistory();
		// A null or empty list makes the container INVISIBLE, so it still takes its space in the
		// layout.
		if (null != historys && historys.size() > 0) {
			historyContainer.setVisibility(View.VISIBLE);
			for (final String name : historys) {
				final TextView historyTv = new TextView(getContext());
				historyTv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_medium));
				historyTv.setTextSize(12f);
				// Labels are cut to 20 characters, and a tap searches the full stored key.
				historyTv.setText(name.length()>20?name.substring(0, 20):name);
				historyTv.setPadding(padding, padding,padding, padding);
				historyTv.setBackgroundResource(R.drawable.bg_search_history_item);
				historyTv.setLayoutParams(params);
				historyTv.setSingleLine();
				historyTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bar gets the full stored name before the search runs, so it shows
						// the key that is searched.
						searchBar.setValueText(name);
						performSearch(name);
					}
				});
				historyLayout.addView(historyTv);
			}
		} else {
			historyContainer.setVisibility(View.INVISIBLE);
		}
	}

	private List<String> loadHistory(){
		// Reads the history list for "alltype"; refreshHistory handles a null result.
		return DatabaseManager.getInstance().getSearchHistory(searchTypeKey);
	}
}
