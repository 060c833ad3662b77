/*
 * Shows a category's products as swipeable pages, one per tag, or a single page of the user's
 * favourites when the "fav" extra is set. initView reads the intent, installs the pager with a
 * locally added "All" tag, and, outside favourites mode, requests the category's tag list. When
 * that list arrives, updateTabs rebuilds the tags with "All" first, then refreshes the adapter and
 * shows the indicator. The inner adapter reads fav, catId and tags straight from the activity and
 * creates a product list fragment for each page.
 */
package com.torvara.android.view.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.discovery.Tag;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.HunPinRequest;
import unnamed.Analytics;
import unnamed.PageId;
import unnamed.RequestConfig;
import unnamed.ResultCode;

public class DiscoveryProductListActivity extends BaseActivity {
	// 发现美婚
	
	// 婚品的分类
	private boolean fav = false; // 是否是我的喜欢
	private String catId;
	private DxlTitleView titleView;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	/**
	 * Index order matches pager positions, and index 0 is the locally added "All" tag in both
	 * initView and updateTabs.
	 */
	private List<Tag> tags;
	private ProductPagerAdapter pagerAdapter;
	
	public DiscoveryProductListActivity(){
		tags = new ArrayList<Tag>();
	}
	
	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(fav ? PageId.P_Faxian_MyHunpin : PageId.P_Faxian_Hunpin_List);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		fav = getIntent().getBooleanExtra("fav", false);
		catId = getIntent().getStringExtra("cat_id");
		String catName = getIntent().getStringExtra("cat_name");
		setContentView(R.layout.activity_discovery_product_list);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		titleView.setTitle( fav ? "我的婚品" : catName );
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		// 默认请求所有tab时用
		tags.add(new Tag("tab_all_id_101", "全部"));
		// 创建页面后request
		pagerAdapter =  new ProductPagerAdapter(getSupportFragmentManager());
		// The adapter is attached before any tags load, so the pager shows the single "All" page
		// at once and updateTabs refreshes it later.
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		// The range check keeps a page index outside the current tag list from reaching tags.get.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position >= 0 && position < tags.size()){
					Analytics.onEvent(DiscoveryProductListActivity.this, "婚品列表", 
							"Faxian_Small_category", tags.get(position).getName());
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels){}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Favourites mode keeps the one-page pager and never requests tags, so the indicator is
		// never made visible.
		if(!fav){
			// 我的喜欢，不需要展示tab
			loadTags();
		}
	}

	private void loadTags(){
		// Without a category id no tags are requested, so the pager stays on the "All" page alone.
		if(TextUtils.isEmpty(catId)){
			return;
		}
		new HunPinRequest(new RequestConfig.RequestOptions()).loadTagList(new BusinessHandler(DiscoveryProductListActivity.this) {
			@Override
			public void onDataReceived(Object data) {
				// Only a list result rebuilds the tabs; errors and other data leave the "All"-only
				// pager in place.
				if(data != null && data instanceof List<?>){
					updateTabs((List<Tag>)data);
				}
			}
			
			@Override
			public void onErrorReceived(ResultCode resultCode) {
				
			}
		}, catId);
	}
	
	@SuppressWarnings("unchecked")
	private void updateTabs(List<Tag> newTags){
		// If the server returns [A, B], tags becomes [All, A, B] and getCount returns 3; an empty
		// or null result leaves just [All].
		tags = new ArrayList<Tag>();
		tags.add(new Tag("tab_all_id_101", "全部"));
		if(newTags != null && !newTags.isEmpty()){
			tags.addAll(newTags);
		}
		pagerAdapter.notifyDataSetChanged();
		if(!fav){	
			// Binding the indicator after notifyDataSetChanged lets it build its tabs from the
			// refreshed titles.
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class ProductPagerAdapter extends FragmentStatePagerAdapter {

		public ProductPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			String tagId = null;
			// In favourites mode, or for a position past the tag list, tagId stays null, which the
			// fragment receives just as it does for "All".
			if(!fav && tags.size() > position){
				tagId = tags.get(position).getId();
				// 对于“全部”，这里自己先转换好
				if("tab_all_id_101".equals(tagId)) tagId = null;
			}
			return DiscoveryProductListFragment.newInstance(catId, tagId, fav);
		}

		@Override
        public CharSequence getPageTitle(int position) {
			if( fav ){
				return "";
			}
			// The position is not range-checked here, so it relies on being below getCount.
			return tags.get(position).getName();
		}

		@Override
		public int getCount() {
			// 我的喜欢，只要一个页面
			return fav ? 1 : tags.size();
		}
	}
}
