/*
 * Shows a title bar whose tabs are built at runtime, over a ViewPager with a business list, a
 * works list and, when tabType is "1", a coupon list. The pager's page count comes from the number
 * of tab views. For that reason setupTabs, run from bindPager after the adapter is attached, fills
 * the tabs and then notifies the adapter. Tapping a tab sets the pager's page, and a page change
 * calls selectTab to restyle the tabs. The title's search button opens the search fragment, and it
 * is shown only on the business tab while the shared keyword is empty.
 */
package com.torvara.android.view.wedding;

import android.content.Context;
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
import android.widget.RelativeLayout;

import com.torvara.android.BaseApplication;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlTitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.BizSearchState;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;

public class WeddingBizWorksFragment extends BaseFragment {

    /**
     * Static, so a value set here applies to every instance; "1" gives three tabs and any other
     * value gives two.
     */
    public static String tabType = "1";

    private ViewPager viewPager;
    private WorksPagerAdapter pagerAdapter;
    private DxlTitleView titleView;

    private BizSearchState dataModel;

    /**
     * Filled once by addTabs, and each view's tag is its page index; the adapter's getCount is the
     * size of this list.
     */
    private List<CheckedTextView> tabViews = new ArrayList<CheckedTextView>();
    private int currentIndex;

    public WeddingBizWorksFragment() {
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

        View view = inflater.inflate(R.layout.wedding_biz_works_layout, null);
        titleView = (DxlTitleView) view.findViewById(R.id.titleView);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public void onRightClick1() {
                Analytics.onEvent(activity, "婚纱摄影_列表", "SheYingList_Search_But", "搜索按钮");
                // The target fragment is handed over through the static contentFragment field
                // before the container activity starts. Its empty bundle gives the search fragment
                // isTravel false.
                FragmentContainerActivity.contentFragment = new WeddingBizSearchResultFragment();
                FragmentContainerActivity.contentFragment.setArguments(new Bundle());
                jumpActivity(FragmentContainerActivity.class);
            }

            @Override
            public void onRightClick2() {
            }

            @Override
            public boolean onLeftClick() {
                return false;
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

        pagerAdapter = new WorksPagerAdapter(getChildFragmentManager());
    }

    /**
     * 创建选项卡
     */
    private void setupTabs() {
        CharSequence[] titles;
        // With tabType "1" the third title adds the coupon page, which is index 2 in the adapter's
        // getItem.
        if ("1".equals(tabType)) {
            titles = new CharSequence[]{"商家", "作品", "特惠"};
        } else {
            titles = new CharSequence[]{"商家", "作品"};
        }
        addTabs(titles);

        // A missing "current_index" gives 0, so the business tab is shown by default.
        if (null != getArguments()) {
            currentIndex = getArguments().getInt("current_index");
        }
        // selectTab is called directly so the tab styling and the search button state are applied
        // on the first show.
        selectTab(activity, currentIndex);

        viewPager.setCurrentItem(currentIndex);
    }

    private void addTabs(CharSequence[] titles) {
        LinearLayout linearLayout = new LinearLayout(activity);

        // 加入布局中
        int paddingY = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 8);
        int paddingX = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 70);
        linearLayout.setPadding(paddingX, paddingY, paddingX, paddingY);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each tab gets weight 1, so the spare width is split equally between the tabs.
        linearLayoutParams.weight = 1;
        linearLayoutParams.gravity = Gravity.CENTER;

        for (int i = 0; i < titles.length; i++) {
            final CheckedTextView checkedTextView = new CheckedTextView(activity);
            checkedTextView.setGravity(Gravity.CENTER);
            checkedTextView.setText(titles[i]);
            // The tag carries the page index; both the click handler and selectTab map a view to
            // its page through it.
            checkedTextView.setTag(i);

            tabViews.add(checkedTextView);
            linearLayout.addView(checkedTextView, linearLayoutParams);

            // A tap only moves the pager, and the resulting onPageSelected call does the restyling
            // through selectTab.
            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    viewPager.setCurrentItem(tag);
                }
            });
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 20);
        layoutParams.rightMargin = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 20);
        titleView.addTabTitleLayout(linearLayout, layoutParams);

        // Before this call tabViews was empty and the adapter reported 0 pages. With three tabs,
        // the pager now sees 3 pages.
        pagerAdapter.notifyDataSetChanged();

        // Only the three-tab layout gets left, middle and right selector backgrounds; the two-tab
        // backgrounds are set explicitly in selectTab.
        if (tabViews.size() > 2) {
            for (int i = 0; i < tabViews.size(); i++) {
                CheckedTextView checkedTextView = tabViews.get(i);

                checkedTextView.setTextColor(getResources().getColor(R.color.default_circle_indicator_fill_color));
                switch (i) {
                    case 0:
                        checkedTextView.setBackgroundResource(R.drawable.selector_tab_left_bg);
                        break;
                    case 1:
                        checkedTextView.setBackgroundResource(R.drawable.selector_tab_middle_bg);
                        break;
                    case 2:
                        checkedTextView.setBackgroundResource(R.drawable.selector_tab_right_bg);
                        break;
                }
            }
        }
    }

    /**
     * 选中tab
     *
     * @param tabIndex
     */
    public void selectTab(Context context, int tabIndex) {
        // 通知关闭筛选框
        ObserverHub.getInstance("close_sort_bar_filter").notifyObservers(null);

        // Observers of the sort-bar filter are told to close it first, so an open filter does not
        // stay over the new tab.
        int tabCount = tabViews.size();

        // With two tabs, the backgrounds are swapped by hand. Selecting index 1 gives tab 0 the
        // plain left background and tab 1 the selected right one; selecting index 0 does the
        // opposite.
        if (tabCount == 2) {
            for (int i = 0; i < tabCount; i++) {
                CheckedTextView tabView = tabViews.get(i);
                if ((Integer) tabViews.get(i).getTag() == tabIndex) {
                    tabView.setChecked(true);
                    if (tabIndex == 0) {
                        tabView.setBackgroundResource(R.drawable.tab_left_bg_selected);
                    } else
                        tabView.setBackgroundResource(R.drawable.tab_right_bg_selected);
                    tabView.setTextColor(Color.WHITE);
                } else {
                    tabView.setChecked(false);
                    if (tabIndex == 0)
                        tabView.setBackgroundResource(R.drawable.tab_right_bg);
                    else
                        tabView.setBackgroundResource(R.drawable.tab_left_bg);
                    tabView.setTextColor(getResources().getColor(R.color.default_circle_indicator_fill_color));
                }
            }
        } else {
            // With three tabs, only the checked state and text colour change; the selector
            // backgrounds set in addTabs follow the checked state.
            for (int i = 0; i < tabCount; i++) {
                if ((Integer) tabViews.get(i).getTag() == tabIndex) {
                    tabViews.get(i).setChecked(true);
                    tabViews.get(i).setTextColor(Color.WHITE);
                } else {
                    tabViews.get(i).setChecked(false);
                    tabViews.get(i).setTextColor(Color.parseColor("#ff608e"));
                }
            }
        }

        // 分类
        if (tabIndex == 0) {
            // The search button appears only on the business tab, and only while no keyword is
            // active; in search mode it is hidden.
            if (TextUtils.isEmpty(dataModel.keyword)) {
                titleView.showRightButton(true);
            } else {
                titleView.showRightButton(false);
            }
        } else {
            titleView.showRightButton(false);
        }
    }


    private class WorksPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public WorksPagerAdapter(FragmentManager fm) {
            super(fm);
            viewPager.setOnPageChangeListener(this);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = new WeddingBizListFragment();
                    break;
                case 1:
                    fragment = new WeddingWorksListFragment();
                    break;
                case 2:
                    // The coupon-tab event is logged whenever the pager creates this page, not on
                    // each visit to the tab.
                    Analytics.onEvent(activity, "婚纱列表页", "SheYingList_TeHui", "特惠tab");
                    fragment = Fragment.instantiate(activity, WeddingCouponListFragment.class.getName());
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the tab views, so the adapter has no pages until addTabs
            // runs.
            return null != tabViews ? tabViews.size() : 0;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(activity, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Runs from onActivityCreated, after onViewCreated has made the pager and adapter. The tabs
     * are added last, and addTabs notifies the adapter again once the page count is known.
     */
    private void bindPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.invalidate();
        pagerAdapter.notifyDataSetChanged();

        setupTabs();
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
