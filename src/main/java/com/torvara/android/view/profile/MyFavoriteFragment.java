/*
 * Hosts the "my favourites" screen: a ViewPager with four pages whose titles come from hotelTags,
 * plus a TitleIndicator tab strip kept in step with it in both directions. A tab tap moves the
 * pager through onTabSelected, and a swipe updates the strip through the adapter's onPageSelected.
 * Setup is split across the lifecycle: onViewCreated finds the views, builds the adapter and sets
 * the tab titles, and onActivityCreated attaches the adapter to the pager.
 */
package com.torvara.android.view.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.travel.TravelFragment;
import com.torvara.android.view.wedding.WeddingPhotoFragment;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationFavBizFragment;
import com.torvara.android.widget.viewflow.TitleIndicator;

import unnamed.Analytics;
import unnamed.ObserverHub;
import unnamed.PageId;

/**
 * 我的收藏界面 Fragment的实现类
 */
public class MyFavoriteFragment extends BaseFragment implements TitleIndicator.OnTabSelectedListener {

    private FavoritePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private TitleIndicator titleIndicator;

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_My_Favorite);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_fav_tab_layout, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setupTabs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindPager();
    }

    private void initViews(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        // Must come after viewPager is assigned, because the adapter's constructor registers
        // itself on viewPager as the page change listener.
        pagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());

        titleIndicator = (TitleIndicator) root.findViewById(R.id.top_indicator);
        titleIndicator.setOnTopIndicatorListener(this);
    }

    private void setupTabs() {
        titleIndicator.setItemTitleValue(activity,hotelTags());
        // Posted so that selecting the first tab runs on a later pass of the UI thread, after the
        // titles set just above.
        titleIndicator.post(new Runnable() {
            @Override
            public void run() {
                titleIndicator.setTabsDisplay(activity, 0);
            }
        });
    }

    private void bindPager(){
        // Runs in onActivityCreated, after onViewCreated has created the adapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.invalidate();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverHub.getInstance("wedding_favorite_num").removeObserver(null);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onTabSelected(int position) {
        // Only the first two tabs log an analytics event; the third and fourth only move the
        // pager.
        switch (position+1){
            case 1:
                Analytics.onEvent(activity,"我的_收藏","My_Favorite_Hotel","婚宴");
                break;
            case 2:
                Analytics.onEvent(activity,"我的_收藏","My_Favorite_SheYing","婚纱");
                break;
        }
        viewPager.setCurrentItem(position);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * viewpager的页面监听器
     */
    private class FavoritePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);

            viewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new FavoriteHotelFragment();
                    break;

                case 1:
                    fragment = new WeddingPhotoFragment();
                    break;
                case 2:
                    fragment = new TravelFragment();
                    break;
                case 3:
                    fragment = new WeddingCelebrationFavBizFragment();
                    break;
                default:
                    break;
            }


            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the four titles, so the tab strip and the pager always
            // have the same number of entries.
            return hotelTags().length;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step when the user swipes instead of tapping a tab.
            titleIndicator.setTabsDisplay(activity, position);
        }
    }

    private CharSequence[] hotelTags(){
        // The order matters: index 0 to 3 must match the getItem cases and the analytics cases in
        // onTabSelected.
        return new CharSequence[]{"婚宴酒店","婚纱摄影","旅拍","婚礼策划"};
    }
}
