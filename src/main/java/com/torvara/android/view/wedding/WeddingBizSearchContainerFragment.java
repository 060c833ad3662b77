/*
 * Hosts a ViewPager with a single page, a WeddingBizListFragment, under a title bar with a back
 * icon. Setup runs across three lifecycle calls in a fixed order. createContentView inflates the
 * layout and title, and onViewCreated finds the pager and builds its adapter. onActivityCreated
 * then attaches the adapter and moves to the page named by the "current_index" argument.
 */
package com.torvara.android.view.wedding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlTitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BizSearchState;
import unnamed.ModelRegistry;

public class WeddingBizSearchContainerFragment extends BaseFragment {

    public static String tabType = "0";

    private ViewPager viewPager;
    private SearchContainerPagerAdapter pagerAdapter;
    private DxlTitleView titleView;

    private BizSearchState dataModel;

    private List<CheckedTextView> tabViews = new ArrayList<CheckedTextView>();
    private int currentIndex;

    public WeddingBizSearchContainerFragment() {
        currentIndex = 0;
    }

    @Override
    public Object getAnalyticsScreenName() {
        return getPageName();
    }

    public String getPageName() {
        return "WeddingBizWorksFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Analytics is disabled before super.onCreate, so the flag is already set when the base
        // class's onCreate runs.
        disableAnalytics();
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建contentWrapper内容布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataModel = (BizSearchState) ModelRegistry.getByKey("81");

        View view = inflater.inflate(R.layout.wedding_biz_search_container_layout, null);
        titleView = (DxlTitleView) view.findViewById(R.id.titleView);
        titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
            }

            @Override
            public void onRightClick2() {
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewPager(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindPager();
    }


    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // The adapter's constructor registers itself as the pager's page-change listener, so
        // viewPager must be assigned on the line above first.
        pagerAdapter = new SearchContainerPagerAdapter(getChildFragmentManager());
    }

    /**
     * An absent argument bundle leaves currentIndex at 0, and a bundle without "current_index"
     * also gives 0, the Bundle default for a missing int.
     */
    private void applyCurrentIndex() {
        if (null != getArguments())
            currentIndex = getArguments().getInt("current_index");

        viewPager.setCurrentItem(currentIndex);
    }

    private class SearchContainerPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Builds the adapter from the child fragment manager, so its page fragments belong to this
         * fragment rather than to the activity.
         */
        public SearchContainerPagerAdapter(FragmentManager fm) {
            super(fm);
            viewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Only index 0 has a page; getCount returns 1, so the pager never asks for any other
            // index.
            switch (i) {
                case 0:
                    fragment = new WeddingBizListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Runs from onActivityCreated, after onViewCreated has made viewPager and pagerAdapter; the
     * page index is applied only once the adapter is attached.
     */
    private void bindPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.invalidate();
        pagerAdapter.notifyDataSetChanged();

        applyCurrentIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
