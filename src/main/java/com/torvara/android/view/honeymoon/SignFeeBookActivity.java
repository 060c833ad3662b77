/*
 * Shows three HTML texts of the honeymoon item under "b1": visa notes, cost notes and booking
 * notes. They are shown as three web-view pages in a ViewPager under a tab strip placed in the
 * title bar. Tabs and pager stay in step: a tab tap moves the pager, and the pager's page change
 * updates the tab highlight and logs one analytics event for that page. The "position" extra picks
 * the starting page and tab.
 */
package com.torvara.android.view.honeymoon;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.viewflow.TitleIndicator;
import com.torvara.android.widget.webview.BaseWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.HoneymoonItem;
import unnamed.ModelRegistry;
import unnamed.PageId;

public class SignFeeBookActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private DxlTitleView titleView;
    private ViewPager viewPager;
    /**
     * Holds the three web views built in initViews; the adapter hands out these same instances
     * rather than making new ones.
     */
    private List<View> pages = new ArrayList<>();
    private SignFeePagerAdapter pagerAdapter;
    private TitleIndicator titleIndicator;
    private Button orderButton;
    private LinearLayout signLinear;
    private HoneymoonItem honeymoonInfo;
    /**
     * After a tab tap, setCurrentItem fires onPageSelected when the page changes, so pageSelected
     * is called directly only when the tapped page is already current.
     */
    private TitleIndicator.OnTabSelectedListener titleListener = new TitleIndicator.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            if (viewPager.getCurrentItem() == position) {
                pageSelected(position);
            } else {
                viewPager.setCurrentItem(position);
            }
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_fee_book);
        honeymoonInfo = (HoneymoonItem) ModelRegistry.getByKey("b1");
        initViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Updating the tab highlight here keeps it in step with swipes as well as with tab taps.
        titleIndicator.setTabsDisplay(this, position);
        pageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_button:
                break;
        }
    }

    private void initViews() {
        int position = getIntent().getIntExtra("position", 0);
        // Pages are built once, up front. Index i must match title i and getCount() of 3: 0 visa,
        // 1 skuContent, 2 book.
        for (int i = 0; i < 3; i++) {
            BaseWebView web = new BaseWebView(this);
            if (i == 0) {
                // Each page renders its HTML from a string with no base URL, in UTF-8.
                web.loadDataWithBaseURL(null, honeymoonInfo.getVisa(), "text/html",
                        "UTF-8", null);
            } else if (1 == i) {
                web.loadDataWithBaseURL(null, honeymoonInfo.getSkuContent(), "text/html",
                        "UTF-8", null);
            } else if (2 == i) {
                web.loadDataWithBaseURL(null, honeymoonInfo.getBook(), "text/html",
                        "UTF-8", null);
            }
            pages.add(web);
        }
        signLinear = (LinearLayout) findViewById(R.id.sign_Linear);
        // The sign layout is hidden on this screen.
        signLinear.setVisibility(View.GONE);
        orderButton = (Button) findViewById(R.id.order_button);

        //初始化pagerAdapter
        pagerAdapter = new SignFeePagerAdapter();
        titleView = (DxlTitleView) findViewById(R.id.titleview);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        //ViewPager监听滑动
        viewPager.setOnPageChangeListener(this);

        //设置按钮点击监听
        orderButton.setOnClickListener(this);
        //设置ViewPager的3个标题
        titleIndicator = new TitleIndicator(SignFeeBookActivity.this);
        CharSequence[] title = new CharSequence[]{"签证须知", "费用说明", "预定须知"};
        titleView.addTabTitleLayout(titleIndicator);
        titleIndicator.setItemValueAndHeight(this, title, null, -1, 0);
        titleIndicator.setOnTopIndicatorListener(titleListener);
        // Highlighting the start tab is deferred with post to a later turn of the UI thread, after
        // the indicator has been added to the title bar.
        titleIndicator.post(new Runnable() {
            @Override
            public void run() {
                titleIndicator.setTabsDisplay(SignFeeBookActivity.this, position);
            }
        });
        //切换到传入的页面
        viewPager.setCurrentItem(position);
    }

    /**
     * The fixed count of 3 matches the pages list. instantiateItem adds the prebuilt view at the
     * front of the container and returns that view as its key, which isViewFromObject compares by
     * identity. destroyItem removes the view, and the same instance can be added again later.
     */
    private class SignFeePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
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

    /**
     * Logs one analytics event for page 0, 1 or 2; any other index logs nothing. It is reached
     * from onPageSelected and from a tap on the tab already current.
     */
    public void pageSelected(int position) {
        switch (position) {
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
        return new StatModel(PageId.P_MiYue_Booking);
    }
}
