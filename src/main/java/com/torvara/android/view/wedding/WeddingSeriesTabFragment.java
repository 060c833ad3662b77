/*
 * Hosts the lower half of a series detail screen: a tab strip over a pager that cannot be swiped,
 * whose pages are built only after the detail data arrives. createContentView wires the views and
 * registers detailLoadedListener on an ObserverHub channel. When a WeddingSeriesDetailModel is
 * posted there, the listener builds an image page, a text page and a related-series page, drops
 * the image page if there are no images, sets the tab titles and installs a new PageAdapter. Tab
 * taps move the pager and log an analytics event, and page selection updates the indicator in
 * turn. The related page's scroll callbacks show and hide the back-to-top button.
 */
package com.torvara.android.view.wedding;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingSeriesDetailModel;
import com.torvara.android.widget.DxlBackTopView;
import com.torvara.android.widget.draglayout.DxlNoScrollViewPager;
import com.torvara.android.widget.viewflow.TitleIndicatorNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.ObserverHub;

public class WeddingSeriesTabFragment extends BaseFragment implements TitleIndicatorNew.TabListener {
    public View rootView;
    private DxlNoScrollViewPager viewPager;
    private PageAdapter pageAdapter;
    /**
     * Page the pager opens on once pages exist. Set through setCurrentPage and applied in
     * showPages.
     */
    private int currentPosition = 0;
    /**
     * PageAdapter keeps this same list object. Its order, with the optional image page first,
     * decides both the page indexes and the mapping in onTabSelected.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private String bizId;
    protected WeddingSeriesDetailActivity seriesDetailActivity;
    protected TitleIndicatorNew tabIndicator;
    private Fragment currentFragment;

    public View dragHintLayout;
    private TextView footerTitle;
    
    

    /**
     * Handed to the related page so its scrolling can show or hide the back-to-top button.
     * backTopView is read only when a callback fires, so it only needs to be set by
     * createContentView before the page scrolls.
     */
    WeddingSeriesRelatedFragment.ScrollListener scrollListener = new WeddingSeriesRelatedFragment.ScrollListener() {
        @Override
        public void onShow() {
            backTopView.show();

        }

        @Override
        public void onHide() {
            backTopView.hide();

        }
    };

    protected DxlBackTopView backTopView;
    DataObserver detailLoadedListener = new DataObserver() {

        @Override
        public void onDataChanged(Object data) {
            // Takes bizId and seriesId from the activity's detailFragment, so seriesDetailActivity
            // must have been set in createContentView before any notification arrives.
            if (data instanceof WeddingSeriesDetailModel) {
                WeddingSeriesDetailModel detail = (WeddingSeriesDetailModel) data;
                WeddingSeriesImageFragment imageFragment = new WeddingSeriesImageFragment();
                imageFragment.setBizId(seriesDetailActivity.detailFragment.bizId);
                imageFragment.setItemId(seriesDetailActivity.detailFragment.seriesId);
                imageFragment.setImageUrls(detail.getImageComments());
                fragments.add(imageFragment);
                WeddingSeriesTxtFragment txtFragment = new WeddingSeriesTxtFragment();
                txtFragment.setProperties(detail.getSeriesPropertysModel());
                fragments.add(txtFragment);

                WeddingSeriesRelatedFragment fragment = new WeddingSeriesRelatedFragment();
                fragment.setBizId(seriesDetailActivity.detailFragment.bizId);
                fragment.setSeriesId(seriesDetailActivity.detailFragment.seriesId);
                fragment.setScrollListener(scrollListener);
                fragments.add(fragment);
                CharSequence[] titles = {"图文详情", "套系详情", "相关套系"};
                // With no images, the first title and the image page are removed together so
                // titles and pages stay aligned by index: the two tabs then map to the text page
                // and the related page.
                if (detail.getImageComments().isEmpty()) {
                    titles = new CharSequence[]{"套系详情", "相关套系"};
                    fragments.remove(0);
                }
                setTabTitles(titles);
                // A new adapter is built for each notification, and showPages installs it on the
                // pager.
                pageAdapter = new PageAdapter(getFragmentManager(), fragments);
                showPages();
            }
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return "WeddingSeriesContentFragment";
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.viewpager_tab_layout, null);
        // The host must be WeddingSeriesDetailActivity. Otherwise seriesDetailActivity stays null and the
        // getIntent call below throws.
        if(getActivity() instanceof WeddingSeriesDetailActivity) {
        	seriesDetailActivity = (WeddingSeriesDetailActivity) getActivity();
        }
        bizId = seriesDetailActivity.getIntent().getStringExtra("biz_id");
        backTopView = (DxlBackTopView) root.findViewById(R.id.dxl_backtop);
        dragHintLayout = root.findViewById(R.id.drag_hint_layout);
        footerTitle =(TextView) root.findViewById(R.id.footer_title);
        footerTitle.setText("下拉，返回套系信息");
        dragHintLayout.setVisibility(View.GONE);
        rootView = root;
        
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the related page has a list to scroll back to the top. In every case the
                // activity is then asked to show its first panel.
                if (currentFragment instanceof WeddingSeriesRelatedFragment) {
                    ((WeddingSeriesRelatedFragment) currentFragment).listView.smoothScrollToPosition(0);
                }
                seriesDetailActivity.showFirstPanel();
            }
        });
        initViews(root);

        // Paired with the removeObserver call for the same channel in onDestroy.
        ObserverHub.getInstance("wedding_detail_loaded_nofity_fragment").addObserver(detailLoadedListener);
        return root;
    }
    
    

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}



	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View root) {
        viewPager = (DxlNoScrollViewPager) root.findViewById(R.id.view_pager);
        // Swiping is turned off, so pages change only through setCurrentItem calls made from tab
        // taps or setCurrentPage.
        viewPager.setNoScroll(true);
        tabIndicator = (TitleIndicatorNew) root.findViewById(R.id.top_indicator);
        tabIndicator.setOnTopIndicatorListener(this);
    }

    /**
     * Applies the titles, the underline colour and a two-entry list of text colours. It then
     * resets the indicator to tab 0 from a posted Runnable, which runs only after the current call
     * has returned.
     */
    private void setTabTitles(CharSequence[] titles) {
        tabIndicator.setItemTitleValue(activity, titles);
        ArrayList<Integer> selectColors = new ArrayList<Integer>();
        tabIndicator.setmLineColor(Color.parseColor("#ddaa66"));
        selectColors.add(Color.parseColor("#ddaa66"));
        selectColors.add(Color.parseColor("#333333"));
        tabIndicator.setmSelectTvColor(selectColors);
        tabIndicator.post(new Runnable() {

            @Override
            public void run() {
                tabIndicator.setTabsDisplay(activity, 0);
            }
        });

    }

    /**
     * The adapter is set before the item is chosen so that currentPosition refers to the new
     * pages. The final notify makes the pager ask for page positions again, and because
     * getItemPosition returns POSITION_NONE it recreates every page.
     */
    private void showPages() {
        viewPager.setAdapter(pageAdapter);
        viewPager.invalidate();
        viewPager.setCurrentItem(currentPosition);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverHub.getInstance("wedding_favorite_num").removeObserver(null);
        ObserverHub.getInstance("wedding_detail_loaded_nofity_fragment").removeObserver(detailLoadedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onTabSelected(int index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", bizId);
        // Maps the tab index to which page it is. With two pages the image tab is absent, so index
        // 0 logs the text-details event (case 1) and index 1 logs the related event (case 2).
        // Indexes outside 0 to 2 log nothing but still move the pager.
        switch (fragments.size() == 2 ? index + 1 : index) {
            case 0:
                Analytics.onEventWithParams(activity, "婚纱套系底板页", "B_HunSha_DetailTX_TabTuWen", "婚纱套系底板页_图文详情Tab", params);
                break;
            case 1:
                Analytics.onEventWithParams(activity, "婚纱套系底板页", "B_HunSha_DetailTX_TabTaoXi", "婚纱套系底板页_套系详情Tab", params);
                break;
            case 2:
                Analytics.onEventWithParams(activity, "婚纱套系底板页", "B_HunSha_DetailTX_TabXiangGuan", "婚纱套系底板页_相关套系Tab", params);
                break;
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class PageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        ArrayList<Fragment> fragments;

        public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            // The adapter also listens for page changes so the tab indicator follows the pager.
            viewPager.setOnPageChangeListener(this);
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE marks every existing page as stale, so each notifyDataSetChanged
            // recreates all pages from the current list.
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            tabIndicator.setTabsDisplay(activity, position);

        }

        /**
         * Records the page just handed to the pager as currentFragment. setPrimaryItem then
         * replaces it with the visible page, which the back-to-top click relies on.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            currentFragment = fragment;
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * With two pages, any requested position becomes 0, the text page; with three pages it is used
     * as given. The value is also stored so that a later showPages opens on it.
     */
    public void setCurrentPage(int position) {
        if (fragments.size() == 2) {
            position = 0;
        }
    	currentPosition = position;
        viewPager.setCurrentItem(position);
    }

}
