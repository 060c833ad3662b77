/*
 * Shows two order lists as tabs, wedding-car orders and honeymoon-trip orders, in a ViewPager tied
 * to a TabPageIndicator. The orderTitles list drives the tab labels, the page count, and which
 * fragment each position creates. An optional "key_target_order" extra is matched against those
 * titles to choose the tab shown first.
 */
package com.torvara.android.view.profile.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity {

    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private List<String> orderTitles;
    private String targetOrder;

    @Override
    public Object initAnalyticsScreenName() {
        return "MyOrderListActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The extra may be absent; a null or unmatched value leaves the first tab selected.
        targetOrder = getIntent().getStringExtra("key_target_order");
        setContentView(R.layout.activity_my_order_list);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        orderTitles = new ArrayList<String>();
        orderTitles.add("婚车订单");
        orderTitles.add("蜜月游订单");
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
        selectTargetTab();
    }

    private void selectTargetTab() {
        // The match is an exact comparison with a title string, so the extra must carry one of the
        // two titles added above.
        int index = orderTitles.indexOf(targetOrder);
        if (index>=0) {
            // Selecting through the indicator moves the pager and the tab highlight together.
            tabIndicator.setCurrentItem(index);
        }
    }

    /**
     * A state pager adapter, so pages out of view can be destroyed and recreated through getItem.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment is chosen by the title at the position rather than by the index, so
         * reordering orderTitles reorders the pages.
         */
        @Override
        public Fragment getItem(int i) {
            String title = orderTitles.get(i);
            if ("婚车订单".equals(title)) {
                return new WeddingCarOrderListFragment();
            } else if ("蜜月游订单".equals(title)) {
                return new HoneymoonOrderListFragment();
            }

            // Any title without a matching branch falls back to whatever fragment position 0
            // creates.
            return getItem(0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return orderTitles.get(position);
        }

        @Override
        public int getCount() {
            return orderTitles.size();
        }
    }

}
