/*
 * Shows a title bar with a back icon and a one-page ViewPager whose only page is a
 * WeddingCelebrationListFragment that receives this fragment's own arguments. Setup is spread over
 * the lifecycle. createContentView inflates the layout and title bar. onViewCreated finds the
 * pager and builds the adapter, whose constructor registers itself on that pager as page-change
 * listener. onActivityCreated attaches the adapter and moves to the page named by the
 * "current_index" argument. The adapter constructor reads viewPager, so viewPager must be assigned
 * before the adapter is built.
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
import com.torvara.android.view.weddingCelebration.WeddingCelebrationListFragment;
import com.torvara.android.widget.DxlTitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BizSearchState;
import unnamed.ModelRegistry;

public class WeddingBizContainerFragment extends BaseFragment {

    private BizSearchState bizService;
    
    private ViewPager viewPager;
    private ContainerPagerAdapter pagerAdapter;

    public static String defaultIndex = "0";

    private DxlTitleView titleView;
    private List<CheckedTextView> tabViews = new ArrayList<CheckedTextView>();

    /**
     * Page to show; stays 0 unless the arguments carry current_index.
     */
    private int currentIndex = 0;

    @Override
    public Object getAnalyticsScreenName() {
        // Reports the fixed fragment name as the screen name instead of a StatModel.
        return getFragmentName();
    }

    public String getFragmentName() {
        return "WeddingBizWorksFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableAnalytics();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetches the shared search state from the registry under a fixed key; the cast throws
        // ClassCastException if another type is registered under that key.
        bizService = (BizSearchState) ModelRegistry.getByKey("81");
        // Inflated with a null parent, so the root's layout params are not taken from the
        // container.
        View view = inflater.inflate(R.layout.wedding_biz_search_container_layout, null);
        titleView = (DxlTitleView) view.findViewById(R.id.titleView);
        titleView.addLeftImage(R.drawable.hs_home_icon_back, 20, 20);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick1() {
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
        setupPager();

    }

    private void initViewPager(View parentView) {
        viewPager = (ViewPager) parentView.findViewById(R.id.view_pager);

        // Uses the child fragment manager, so page fragments are owned by this fragment rather
        // than by the activity.
        pagerAdapter = new ContainerPagerAdapter(getChildFragmentManager());
    }

    private void applyCurrentIndex() {
        if (null != getArguments()) {
            // Bundle.getInt returns 0 for a missing key, so arguments without current_index also
            // select page 0.
            currentIndex = getArguments().getInt("current_index");
        }
        // ViewPager clamps the index to the adapter's range, so with one page any larger index
        // lands on page 0.
        viewPager.setCurrentItem(currentIndex);
    }

    private void setupPager() {
        // The adapter must be attached before applyCurrentIndex, or setCurrentItem has no pages to
        // move to.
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

    private class ContainerPagerAdapter extends FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener {
        /**
         * Registers itself on the outer viewPager, so it must only be constructed after
         * initViewPager has assigned that field.
         */
        public ContainerPagerAdapter(FragmentManager fm) {
            super(fm);

            viewPager.setOnPageChangeListener(this);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new WeddingCelebrationListFragment();
                    // Hands the container's arguments to the list page, so keys such as
                    // current_index reach it unchanged.
                    fragment.setArguments(getArguments());
                    break;
                // While getCount returns 1, only position 0 is requested.
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The pager always has exactly one page.
            return 1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
