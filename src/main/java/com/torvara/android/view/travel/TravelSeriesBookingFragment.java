/*
 * Shows the lower panel of a travel series detail as tab pages that are built once, when a
 * TravelDetailModel arrives on the "travel_detail_loaded_nofity_fragment" hub. The model always
 * yields a series-properties page, preceded by an image page only when the series has images. The
 * tabs and the pager each drive the other: a tab selection moves the pager, and a page change
 * updates the tab display. onPanelShown records the wanted page and reveals the content, and the
 * page index is clamped to the pages that exist. Swiping is turned off, so pages change only
 * through the tabs. The observer is added when the view is created and removed in onDestroy.
 */
package com.torvara.android.view.travel;

import android.graphics.Color;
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
import com.torvara.android.model.travel.TravelDetailModel;
import com.torvara.android.widget.draglayout.DxlNoScrollViewPager;
import com.torvara.android.widget.viewflow.TitleIndicatorNew;

import java.util.ArrayList;

import unnamed.DataObserver;
import unnamed.ObserverHub;

/**
 * Lower panel of the travel series detail: image details and series properties as tabs. The
 * pages are built when TravelSeriesDetailFragment posts the loaded series on
 * "travel_detail_loaded_nofity_fragment"; bookingContent shows only while the panel is open.
 */
public class TravelSeriesBookingFragment extends BaseFragment implements TitleIndicatorNew.TabListener {

    /**
     * Hidden when created; within this class only onPanelShown makes it visible.
     */
    public View bookingContent;
    private DxlNoScrollViewPager viewPager;
    private TitleIndicatorNew tabIndicator;
    /**
     * Filled once by the first detail received; later posts are ignored while it is non-empty.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Remembers the page asked for by onPanelShown, so a panel opened before the data arrives
     * lands on that page once the pages exist.
     */
    private int currentPosition = 0;

    private DataObserver detailLoadedListener = new DataObserver() {

        @Override
        public void onDataChanged(Object data) {
            // Only the first detail builds pages, which keeps a repeated post from adding
            // duplicates.
            if (data instanceof TravelDetailModel && fragments.isEmpty()) {
                TravelDetailModel detail = (TravelDetailModel) data;
                CharSequence[] titles = {"图文详情", "套系详情"};
                ArrayList<String> images = detail.getImageComments();
                if (images != null && !images.isEmpty()) {
                    WeddingImageListFragment imageFragment = new WeddingImageListFragment();
                    imageFragment.setImageUrls(images);
                    fragments.add(imageFragment);
                } else {
                    // Without images only one tab exists, so page 0 is the properties page.
                    titles = new CharSequence[]{"套系详情"};
                }
                TravelSeriesDetailTxtFragment txtFragment = new TravelSeriesDetailTxtFragment();
                txtFragment.setModel(detail.getPropertysModel());
                fragments.add(txtFragment);
                setTabTitles(titles);
                viewPager.setAdapter(new PageAdapter(getChildFragmentManager()));
                // Clamped to the pages built: a request for page 1 with no image page gives min(1,
                // 0) = 0.
                viewPager.setCurrentItem(Math.min(currentPosition, fragments.size() - 1));
            }
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return "TravelSeriesBookingFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.travel_series_booking_layout, null);
        bookingContent = root.findViewById(R.id.booking_content);
        bookingContent.setVisibility(View.GONE);
        viewPager = (DxlNoScrollViewPager) root.findViewById(R.id.view_pager);
        // Swiping is off, so only the tabs change the page.
        viewPager.setNoScroll(true);
        tabIndicator = (TitleIndicatorNew) root.findViewById(R.id.top_indicator);
        tabIndicator.setOnTopIndicatorListener(this);
        // Paired with the removal in onDestroy.
        ObserverHub.getInstance("travel_detail_loaded_nofity_fragment").addObserver(detailLoadedListener);
        return root;
    }

    private void setTabTitles(CharSequence[] titles) {
        tabIndicator.setItemTitleValue(activity, titles);
        ArrayList<Integer> selectColors = new ArrayList<Integer>();
        tabIndicator.setmLineColor(Color.parseColor("#ddaa66"));
        // Two colours passed to the indicator in this order.
        selectColors.add(Color.parseColor("#ddaa66"));
        selectColors.add(Color.parseColor("#333333"));
        tabIndicator.setmSelectTvColor(selectColors);
        // Deferred with post so the tab display is set after the titles just assigned have been
        // applied to the view.
        tabIndicator.post(new Runnable() {

            @Override
            public void run() {
                tabIndicator.setTabsDisplay(activity, viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Opens the panel on the given page (1 = series properties when the image page exists).
     */
    public void onPanelShown(int position) {
        currentPosition = position;
        bookingContent.setVisibility(View.VISIBLE);
        if (!fragments.isEmpty()) {
            // Before the pages exist only the position is stored; the observer applies it later.
            viewPager.setCurrentItem(Math.min(position, fragments.size() - 1));
        }
    }

    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer keeps the hub from calling into this fragment after it is
        // destroyed.
        ObserverHub.getInstance("travel_detail_loaded_nofity_fragment").removeObserver(detailLoadedListener);
    }

    private class PageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        PageAdapter(FragmentManager fm) {
            super(fm);
            // The adapter registers itself as the pager's page listener, replacing any earlier
            // one.
            viewPager.setOnPageChangeListener(this);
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
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step with the page shown.
            tabIndicator.setTabsDisplay(activity, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
