/*
 * Shows a destination screen with two tabs, series and works, each filtered by the title passed in
 * the "key_title_name" extra. A tab indicator and a pager that cannot be swiped are kept in step
 * both ways: tapping a tab sets the pager item through onTabSelected, and a page change tells the
 * indicator which tab to highlight. The adapter holds the two fragments that setupPagers builds.
 */
package com.torvara.android.view.travel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.draglayout.DxlNoScrollViewPager;
import com.torvara.android.widget.viewflow.TitleIndicatorNew;

import java.util.ArrayList;

public class TravelDestActivity extends BaseActivity implements  TitleIndicatorNew.TabListener{

    
    
    private DxlTitleView titleView;
    private TitleIndicatorNew indicator;
    private DxlNoScrollViewPager viewPager;
    private String title = "";

    @Override
    public Object initAnalyticsScreenName() {
	return "TravelDestActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
	setContentView(R.layout.travel_dest_index_layout);
	titleView = (DxlTitleView) findViewById(R.id.titleView);
	indicator = (TitleIndicatorNew) findViewById(R.id.top_indicator);
	viewPager = (DxlNoScrollViewPager) findViewById(R.id.view_pager);
	// With swiping off, pages change only through setCurrentItem from a tab tap.
	viewPager.setNoScroll(true);
	title = getIntent().getStringExtra("key_title_name");
	titleView.setTitle(title);
	titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
	indicator.setOnTopIndicatorListener(this);
	// Tab order must match the fragment order in setupPagers: index 0 is series and index 1 is
	// works.
	setupIndicator(new CharSequence[]{"套系","作品"});
	setupPagers();
    }
    
    private class TravelDestPagerAdapter extends FragmentStatePagerAdapter implements
    ViewPager.OnPageChangeListener{
    	
	    	ArrayList<Fragment> fragments;
		public TravelDestPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		    super(fm);
		    // The constructor registers the adapter as the page listener, so viewPager must
		    // already be set, as it is by initView.
		    viewPager.setOnPageChangeListener(this);
		    this.fragments = fragments;
		    notifyDataSetChanged(); 
		   
		}

		@Override
		public Fragment getItem(int position) {
		    return fragments.get(position);
		}

		@Override
		public int getCount() {
		    return fragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
		    // so it builds the fragments again.
		    return POSITION_NONE;
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int postion) {
		    indicator.setTabsDisplay(TravelDestActivity.this, postion);
		}
    }
    
    private void setupPagers(){
	
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	TravelSeriesListFragment travelSeriesListFragment = new TravelSeriesListFragment();
	// The same title filters both fragments, the series list by destination and the works list by
	// feature.
	travelSeriesListFragment.setDestAll(title);
	fragments.add(travelSeriesListFragment);
	TravelWorksFragment worksFragment = new TravelWorksFragment();
	worksFragment.setWorksFeature(title);
	worksFragment.setShowDest(false);
	fragments.add(worksFragment);
	TravelDestPagerAdapter adapter = new TravelDestPagerAdapter(getSupportFragmentManager(),fragments);
	viewPager.setAdapter(adapter);
	viewPager.invalidate();
	adapter.notifyDataSetChanged();
	
	
    }
    
    private void setupIndicator(CharSequence[] chars) {
	indicator.setItemTitleValue(this, chars);
	ArrayList<Integer> selectedColors = new ArrayList<Integer>();
	
	// The line colour is also the first entry of the text colour list, and the second entry is a
	// dark grey.
	indicator.setmLineColor(Color.parseColor("#ddaa66"));
	selectedColors.add(Color.parseColor("#ddaa66"));
	selectedColors.add(Color.parseColor("#333333"));
	
	indicator.setmSelectTvColor(selectedColors);
	// Posted to the UI thread's queue, so tab 0 is highlighted after initView has returned and not
	// while the indicator is still being set up.
	indicator.post(new Runnable() {

	    @Override
	    public void run() {
		indicator.setTabsDisplay(TravelDestActivity.this, 0);
	    }
	});

    }
    
    @Override
    public void onTabSelected(int position) {
	viewPager.setCurrentItem(position);
	
    }
}
