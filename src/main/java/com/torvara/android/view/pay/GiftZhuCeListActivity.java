/*
 * Two-tab screen listing gifts waiting to be claimed and gifts already claimed, with each tab a
 * fragment in a ViewPager. initView reads the starting tab from the "position" extra and registers
 * the tab listener; setupTabs then styles the indicator, attaches the adapter and selects that
 * tab. Tab taps move the pager. The adapter registers itself as the pager's listener, so page
 * changes update the indicator and the swipe-back setting and keep the two in step.
 */
package com.torvara.android.view.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.torvara.android.BaseActivity;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.viewflow.GiftTitleIndicator;

import java.util.ArrayList;

import unnamed.DensityUtil;

public class GiftZhuCeListActivity extends BaseActivity {

    private GiftTitleIndicator titleIndicator;
    private ViewPager viewPager;

    /**
     * Tab titles in page order: index 0 is the first fragment and index 1 the second.
     */
    CharSequence[] tabTitles = new CharSequence[] {"待领取", "已领取"};

    boolean[] tabPointFlags = new boolean[2];
    private ArrayList<Integer> tabColors = new ArrayList<Integer>();

    /**
     * Starting tab; defaults to 0 when the extra is absent.
     */
    private int position = 0;

    @Override
    public Object initAnalyticsScreenName() {
        return "P_Gift_LiQuanCenter";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.gift_center_list_layout);

        titleIndicator = (GiftTitleIndicator) findViewById(R.id.top_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        DxlTitleView titleView = (DxlTitleView) findViewById(R.id.titleview);
        titleView.hideDividerView();

        position = getIntent().getIntExtra("position", 0);

        // The listener is set before setupTabs, so it is already in place when the initial tab is
        // chosen.
        setupTabListener();
        setupTabs();
    }

    private void setupTabs() {
        tabColors.add(Color.parseColor("#ff3366"));
        tabColors.add(Color.parseColor("#999999"));
        titleIndicator.setmItemTxtSize(14);
        titleIndicator.setmSelectTvColor(tabColors);
        titleIndicator.setmLineColor(Color.parseColor("#ff3366"));
        // The indicator line is 3dp high, converted to pixels for the current screen density.
        titleIndicator.setmLineHeight(DensityUtil.dpToPx(this, 3.0F));
        // Both tabs start with their point markers off.
        titleIndicator.setItemValueWithPoint(this, tabTitles, new boolean[]{false, false}, Color.parseColor("#fffdff"));
        titleIndicator.setPointVisible(new boolean[] {false, false});
        viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager()));
        titleIndicator.setCurrentTabIndex(position);
    }

    private void setupTabListener() {
        titleIndicator.setOnTopIndicatorListener(tabListener);
    }

    private GiftTitleIndicator.OnTabSelectedListener tabListener = new GiftTitleIndicator.OnTabSelectedListener() {

        @Override
        public void onTabSelected(int index) {
            // Every index goes straight to the pager page with the same number.
            switch (index) {
                default:
                    viewPager.setCurrentItem(index);
                    break;
            }
        }
    };

    private class GiftPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Holds one fragment per index, so getItem returns the same instance if the pager asks for
         * a page again.
         */
        private SparseArray<BaseFragment> fragmentCache = new SparseArray<BaseFragment>();

        public GiftPagerAdapter(FragmentManager fm) {
            super(fm);
            // Registering here makes the adapter the pager's page listener as soon as it is built,
            // so onPageSelected drives the indicator.
            viewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int index) {
            BaseFragment fragment = fragmentCache.get(index);
            Bundle bundle = new Bundle();

            if(fragment == null){
                // Only indexes 0 and 1 are built, and getCount of 2 keeps the pager from asking
                // for any others.
                switch (index) {
                    case 0:
                        fragment = new CouponGiftFragment();
                        fragmentCache.put(index,fragment);
                        break;
                    case 1:
                        fragment = new CouponGiftListFragment();
                        fragmentCache.put(index, fragment);
                        break;
                }
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int index, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Swipe-back only on the first page, so it does not fight the pager's swipe
            switch (index) {
                case 0:
                    setSwipeBackEnable(true);
                    break;
                case 1:
                    setSwipeBackEnable(false);
                    break;
            }
            // Marks the indicator tab for the page now showing, which also covers pages reached by
            // swiping.
            titleIndicator.setTabsDisplay(GiftZhuCeListActivity.this ,index);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
