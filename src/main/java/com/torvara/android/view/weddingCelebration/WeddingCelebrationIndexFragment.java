/*
 * Hosts a two-tab pager: tab 0 shows the business list, which receives this fragment's arguments,
 * and tab 1 shows the case list. createContentView sets up the title bar and its search button,
 * and onViewCreated finds the pager and creates the adapter. onActivityCreated then attaches the
 * adapter and builds the tab row inside the title, so the pager and adapter must exist before
 * initTabs runs. Tab clicks move the pager, and the pager's onPageSelected calls selectTab to
 * restyle the tabs, notify close_sort_bar_filter, log an event and show or hide the search button.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.torvara.android.BaseApplication;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlTitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.CelebrationSearchState;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;

public class WeddingCelebrationIndexFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Filled by addTabs in tab order. Each view's tag holds its index, which selectTab compares
     * with the selected position.
     */
    private List<CheckedTextView> tabViews = new ArrayList<CheckedTextView>();
    private DxlTitleView titleView;
    /**
     * Search state taken from the model registry; selectTab reads its keyword.
     */
    private CelebrationSearchState controller;
    /**
     * Starting tab. initTabs overwrites it from the current_index argument whenever arguments
     * exist, and a missing key yields 0.
     */
    private int currentIndex = 0;

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    public String getFragmentName() {
        return "WeddingCelebrationIndexFragment";
    }

    private void setupTitleBar() {
        titleView.addRight1Image(R.drawable.hs_home_icon_search, 20, 20);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                Analytics.onEvent(activity, "婚庆_列表", "HunQingList_Search_But", "搜索按钮");
                Intent intent = new Intent(activity, WeddingCelebrationMainActivity.class);
                jumpActivity(intent);
            }

            @Override
            public void onRightClick2() {

            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        controller = (CelebrationSearchState) ModelRegistry.getByKey("88");

        View view = inflater.inflate(R.layout.wedding_celebration_index_layout, null);
        titleView = (DxlTitleView)view.findViewById(R.id.titleView);
        setupTitleBar();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The adapter's constructor registers itself as the pager's page listener, so viewPager
        // has to be found first.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    private void initTabs() {
        CharSequence texts[] = {"商家", "案例"};
        addTabs(texts);
        if (getArguments() != null) {
            currentIndex = getArguments().getInt("current_index");
        }
        // Styles the tabs directly, because setCurrentItem selects no new page when the pager is
        // already on page 0.
        selectTab(activity, currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }

    private void addTabs(CharSequence texts[]) {
        LinearLayout tabRow = new LinearLayout(activity);
        // Both paddings are converted from dp, 8 dp vertically and 70 dp on each side; at a
        // density of 2 these give 16 px and 140 px.
        int padding = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 8);
        int tabHorizontalPadding = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 70);
        tabRow.setPadding(tabHorizontalPadding, padding, tabHorizontalPadding, padding);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A weight of 1 on each tab shares the row's leftover width evenly between the two tabs.
        param.weight = 1;
        param.gravity = Gravity.CENTER;

        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            CheckedTextView ctv = new CheckedTextView(activity);
            ctv.setGravity(Gravity.CENTER);
            ctv.setText(texts[i]);
            ctv.setTag(i);
            tabViews.add(ctv);
            tabRow.addView(ctv, param);
            ctv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Every case falls through to the same action: the click only moves the pager,
                    // and onPageSelected then restyles the tabs.
                    switch (position) {
                        case 0:
                        case 1:
                        default:
                            viewPager.setCurrentItem(position);
                            break;
                    }

                }
            });
        }

        titleView.addTabTitleLayout(tabRow);
    }

    public void selectTab(Context context, int position) {
        // Each tab change notifies close_sort_bar_filter with null before the tabs are restyled.
        ObserverHub.getInstance("close_sort_bar_filter").notifyObservers(null);
        int size = tabViews.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView ctv = tabViews.get(i);
            int showPosition = ((Integer) ctv.getTag());
            if (showPosition == position) {

                ctv.setChecked(true);
                // The selected tab gets the selected background for its own side. The other tab
                // gets the plain background of the opposite side, so with position 0 the
                // unselected tab 1 gets the plain right-side background.
                if (position == 0) {
                    ctv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_left_bg_selected));
                } else {
                    ctv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_right_bg_selected));
                }
                ctv.setTextColor(Color.rgb(255, 255, 255));
            } else {
                ctv.setChecked(false);
                if (position == 0) {
                    ctv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_right_bg));
                } else {
                    ctv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_left_bg));
                }
                ctv.setTextColor(Color.rgb(255, 96, 142));
            }
        }

        if (position == 0) {
            // On tab 0 the search button shows only when the search state has no keyword. With a
            // keyword it is hidden and the case-tab event is logged instead.
            if(TextUtils.isEmpty(controller.keyword)) {
                Analytics.onEvent(getActivity(), "婚庆列表页", "HunQingList_ShangJiaTab", "商家tab");
                titleView.showRightButton(true);
            }else{
                Analytics.onEvent(getActivity(), "婚庆列表页", "HunQingList_AnLiTab", "案例tab");
                titleView.showRightButton(false);
            }

        } else {
            Analytics.onEvent(getActivity(), "婚庆列表页", "HunQingList_AnLiTab", "案例tab");
            titleView.showRightButton(false);
        }

    }

    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.invalidate();
        pagerAdapter.notifyDataSetChanged();
        initTabs();
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Registering here routes every page change, by swipe or by tab click, through
            // onPageSelected.
            viewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new WeddingCelebrationListFragment();
                    // Only the business list receives this fragment's arguments; the case list is
                    // created with its default empty style.
                    fragment.setArguments(getArguments());
                    break;
                case 1:
                    fragment = new WeddingCelebrationCaseListFragment();
                    break;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tab labels built in initTabs.
            return 2;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(activity, position);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
