/*
 * Shows three HTML texts from the intent's "model" extra (visa, SKU content and booking notes) as
 * pages of a ViewPager, with a matching tab indicator in the title bar. The screen opens on the
 * page given by the "position" extra. Tab taps and page swipes are kept in step: a tab selection
 * moves the pager, and each page selection updates the tab display and logs one analytics event
 * for that page.
 */
package com.torvara.android.view.overseaswedding;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.overseaswedding.OverseasWeddingModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.viewflow.TitleIndicator;
import com.torvara.android.widget.webview.BaseWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;

public class OverseasWeddingSignFeeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private List<View> pages = new ArrayList<View>();
    private FeePagerAdapter pagerAdapter;
    private DxlTitleView titleView;
    private Button orderButton;
    private TitleIndicator tabIndicator;
    private OverseasWeddingModel model;
    private LinearLayout signLinear;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_fee_book);
        // setupPages dereferences model, so the intent must carry a non-null "model" extra.
        model = (OverseasWeddingModel) getIntent().getSerializableExtra("model");
        setupPages();
    }

    private void setupPages() {
        final int position = getIntent().getIntExtra("position", 0);
        BaseWebView webview;
        // The page order here matches the order of tabValues below; index 0 is visa, 1 is SKU
        // content, 2 is booking.
        for (int i = 0; i < 3; i++) {
            webview = new BaseWebView(this);
            if (i == 0) {
                // The HTML is loaded with a null base URL, so relative links in the content have
                // no base to resolve against.
                webview.loadDataWithBaseURL(null, model.getVisa(), "text/html", "UTF-8", null);
            } else if (1 == i) {
                webview.loadDataWithBaseURL(null, model.getSkuContent(), "text/html", "UTF-8", null);
            } else if (2 == i) {
                webview.loadDataWithBaseURL(null, model.getBook(), "text/html", "UTF-8", null);
            }
            pages.add(webview);
        }

        signLinear = (LinearLayout) findViewById(R.id.sign_Linear);
        signLinear.setVisibility(View.GONE);
        orderButton  = (Button) findViewById(R.id.order_button);
        pagerAdapter = new FeePagerAdapter();
        titleView = (DxlTitleView) findViewById(R.id.titleview);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        orderButton.setOnClickListener(this);
        tabIndicator = new TitleIndicator(this);
        CharSequence[] tabValues = new CharSequence[] { "签证须知", "费用说明", "预定须知"};
        titleView.addTabTitleLayout(tabIndicator);

        tabIndicator.setItemValueAndHeight(this, tabValues, null, -1, 0);
        tabIndicator.setOnTopIndicatorListener(tabListener);
        // The tab display for the initial position is deferred with post, so it runs after this
        // setup has returned on the UI thread.
        tabIndicator.post(new Runnable() {

            @Override
            public void run() {
                tabIndicator.setTabsDisplay(OverseasWeddingSignFeeActivity.this, position);

            }
        });
        // ViewPager clamps an out-of-range position to its three pages, while the tab indicator
        // receives the raw value.
        viewPager.setCurrentItem(position);
    }

    private TitleIndicator.OnTabSelectedListener tabListener = new TitleIndicator.OnTabSelectedListener() {

        @Override
        public void onTabSelected(int position) {
            // ViewPager does not report onPageSelected when asked for the page it is already on,
            // so in that case the tab's analytics event is logged here instead; either way it is
            // logged once.
            int current = viewPager.getCurrentItem();
            viewPager.setCurrentItem(position);
            if (current == position) {
                trackTab(position);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabIndicator.setTabsDisplay(OverseasWeddingSignFeeActivity.this, position);
        trackTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the three pre-built web views from pages; each view is used as its own key, which
     * isViewFromObject checks by identity.
     */
    private class FeePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must match the number of views built in setupPages and the tab titles.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

        /**
         * Indices 0–2 each log one analytics event for their tab; any other index logs nothing.
         */
        public void trackTab(int index) {
            switch (index) {
                case 0:
                    Analytics.onEvent(this, "蜜月签证须知页", "VisaIntro_VisaIntro", "签证须知");
                    break;
                case 1:
                    Analytics.onEvent(this, "蜜月签证须知页", "VisaIntro_CostIntro", "费用说明");
                    break;
                case 2:
                    Analytics.onEvent(this, "蜜月签证须知页", "VisaIntro_BookIntro", "预定须知");
                    break;

                default:
                    break;
            }

    }

    @Override
    public Object initAnalyticsScreenName() {
        return OverseasWeddingSignFeeActivity.class.getSimpleName();
    }
}
