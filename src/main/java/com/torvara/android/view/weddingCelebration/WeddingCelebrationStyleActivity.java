/*
 * Lists wedding-celebration cases by style, with one ViewPager page per style tab. The adapter
 * starts with no tabs; initView registers styleListener with the WeddingCelebrationFilterCache
 * singleton and asks it to load filters. On success, bindStyleTabs builds the tags, refreshes the
 * pager and indicator, and selects the tab named by the style_name extra. The listener removes
 * itself on success, on error and in onDestroy.
 */
package com.torvara.android.view.weddingCelebration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.discovery.Tag;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.travel.WeddingCelebrationFilterModel;
import com.torvara.android.widget.DxlTitleView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.PageId;
import unnamed.ResultCode;

public class WeddingCelebrationStyleActivity extends BaseActivity {

	private DxlTitleView titleView;
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private StylePagerAdapter pagerAdapter;
	/**
	 * The adapter reads this list for every page; bindStyleTabs replaces it and then notifies the
	 * adapter.
	 */
	private List<Tag> tagList = new ArrayList<Tag>();

	private String styleName = "";

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_HunQing_List_Style);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		styleName = getIntent().getStringExtra("style_name");
		setContentView(R.layout.activity_discovery_product_list);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		titleView.setTitle("风格");

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// tagList is still empty here, so the pager has no pages until bindStyleTabs runs.
		pagerAdapter = new StylePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (position >= 0 && position < tagList.size()) {
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		registerFilterListener();
	}

	private void registerFilterListener() {
		WeddingCelebrationFilterCache filterCache = WeddingCelebrationFilterCache
				.getInstance();
		// The listener is added before loadFilter so it is already registered if the cache answers
		// during that call.
		filterCache.addCallback(styleListener);
		filterCache.loadFilter(false, this);
	}

	private WeddingCelebrationFilterCache.FilterCallback styleListener = new WeddingCelebrationFilterCache.FilterCallback() {

		@Override
		public void onSuccess(Object data) {
			WeddingCelebrationFilterCache.getInstance().removeCallback(
					styleListener);
			// Any other data type adds no tabs.
			if (data instanceof WeddingCelebrationFilterModel) {
				WeddingCelebrationFilterModel filterModelData = (WeddingCelebrationFilterModel) data;
				bindStyleTabs(filterModelData.getZpStyleList());
			}
		}

		@Override
		public void onError(ResultCode error) {
			WeddingCelebrationFilterCache.getInstance().removeCallback(
					styleListener);
		}
	};

	private void bindStyleTabs(ArrayList<SearchTag> tagAllDatas) {
		tagList = new ArrayList<Tag>();
		// The all tab always comes first, and the adapter checks its id to request an unfiltered
		// list.
		tagList.add(new Tag("tab_all_id_101", "全部"));
		int selectPageIndex = 0;
		if (tagAllDatas != null && !tagAllDatas.isEmpty()) {
			for (int i = 0; i < tagAllDatas.size(); i++) {
				SearchTag searchTag = tagAllDatas.get(i);
				if (searchTag.getName().indexOf("不限") < 0) {
					Tag tag = new Tag();
					tag.setId(searchTag.getId());
					tag.setName(searchTag.getName());
					tagList.add(tag);
					if (tag.getName().equals(styleName)) {
						// The index counts the all tab, so if the second kept style matches, the
						// index is 2. A later duplicate name wins, and no match keeps the all tab.
						selectPageIndex = tagList.size() - 1;
					}
				}
			}
		}
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setVisibility(View.VISIBLE);
		// Each indicator child must be a ViewGroup whose children use LinearLayout params; every
		// tab gets 20dp side margins.
		for (int i = 0; i < tabIndicator.getChildCount(); i++) {
			ViewGroup vg = (ViewGroup) tabIndicator.getChildAt(i);

			for (int j = 0; j < vg.getChildCount(); j++) {
				LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) vg
						.getChildAt(j).getLayoutParams();
				lllp.leftMargin = DensityUtil.dipToPx(this, 20);
				lllp.rightMargin = DensityUtil.dipToPx(this, 20);
			}
		}
		tabIndicator.setCurrentItem(selectPageIndex);
	}

	private class StylePagerAdapter extends FragmentStatePagerAdapter {

		public StylePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return WeddingCelebrationCaseListFragment
					.newInstance(tagList.size() > position
							&& !"tab_all_id_101".equals(tagList.get(position).getId()) ? tagList
							.get(position).getName() : "");
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tagList.get(position).getName();
		}

		@Override
		public int getCount() {
			return tagList.size();
		}

	}

	@Override
	protected void onDestroy() {
		WeddingCelebrationFilterCache.getInstance().removeCallback(
				styleListener);
		super.onDestroy();
	}
}
