/*
 * Hosts three order tabs, each an AppointmentListFragment given its category through
 * "pay_type_key": hotel, wedding or ceremony. The pager adapter also listens for page changes.
 * Both a page swipe and a tab tap set the public static currentCategory, which is shared across
 * instances. A page change also syncs the indicator and enables swipe-back only on the first page,
 * and a tab tap moves the pager, which in turn fires that page-change handling.
 */
package com.torvara.android.view.profile.order;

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
import com.torvara.android.widget.viewflow.TitleIndicator;

import unnamed.Analytics;

public class OrderTabFragment extends BaseFragment {
    @Override
    public Object getAnalyticsScreenName() {
        return "MyAppointmentOrderFragment";
    }
    private ViewPager viewPager;

    private TitleIndicator tabIndicator;

	

    /**
     * Starts as "hotel", and setupTabs resets it to "hotel" to match the pager's first page. As a
     * static field it outlives the fragment and is shared by every instance.
     */
    public static String currentCategory = "hotel";

    public static String appointmentId = "";
    public static String filterOrderId = "";

    private static String sharedValue = "";


    /**
     * Both accessors are static synchronized, so they lock on the OrderTabFragment class and calls
     * from different threads are serialized.
     */
    public static synchronized String getSharedValue() {
        return sharedValue;
    }

    public static synchronized void setSharedValue(String sharedValue) {
        OrderTabFragment.sharedValue = sharedValue;
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {
        /**
         * Registers itself as the pager's page listener, so viewPager must already be assigned
         * when the adapter is built, as createContentView does before setupTabs.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            viewPager.setOnPageChangeListener(this);
        }

        /**
         * Builds a new list fragment on each call; FragmentStatePagerAdapter calls this when a
         * page is first needed or after its instance was destroyed. getCount keeps positions
         * within 0 to 2, so every page gets one of the three categories.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new AppointmentListFragment();
            Bundle bundle = new Bundle();
             
            switch (position) {
                case 0:
                    bundle.putSerializable("pay_type_key", "hotel");
                    break;
                case 1:
                    bundle.putSerializable("pay_type_key", "wedding");
                    break;
                case 2:
                    bundle.putSerializable("pay_type_key", "ceremony");
                    break;
            }
              fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Swipe-back is turned on for the first page and off for the other two, and then the
         * indicator is updated to highlight the new position.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    OrderTabFragment.this.activity.setSwipeBackEnable(true);
                    currentCategory = "hotel";
                    break;
                case 1:
                    OrderTabFragment.this.activity.setSwipeBackEnable(false);
                    currentCategory = "wedding";
                     break;
                case 2:
                    OrderTabFragment.this.activity.setSwipeBackEnable(false);
                    currentCategory = "ceremony";
                    break;
            }

            tabIndicator.setTabsDisplay(activity, position);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_appointment_order, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabIndicator = (TitleIndicator) rootView.findViewById(R.id.top_indicator);
        setupTabs();
        bindIndicatorListener();
        return rootView;
    }

    private void setupTabs() {
        currentCategory = "hotel";
        CharSequence[] titles = new CharSequence[]{"婚宴酒店", "婚纱摄影", "婚礼策划"};
        tabIndicator.setItemTitleValue(activity, titles);
        viewPager.setAdapter(new OrderTabFragment.TabPagerAdapter(getChildFragmentManager()));
    }

    private void bindIndicatorListener() {
        tabIndicator.setOnTopIndicatorListener(tabChangeListener);
    }

    private TitleIndicator.OnTabSelectedListener tabChangeListener = new TitleIndicator.OnTabSelectedListener() {
        // Logs one analytics event per tab and sets currentCategory, then moves the pager. When
        // the index differs from the current page, ViewPager calls onPageSelected, which sets the
        // category again and updates swipe-back and the indicator.
        @Override
        public void onTabSelected(int index) {
            // 下标为index的tab
            switch (index) {
                case 0:
                    Analytics.onEvent(activity, "我的", "My_Reservation_HotelTab", "我的预约单_酒店Tab");
                    currentCategory = "hotel";
                    break;
                case 1:
                    Analytics.onEvent(activity, "我的", "My_Reservation_SheYingTab", "我的预约单_婚纱摄影Tab");
                    currentCategory = "wedding";
                    break;
                case 2:
                    Analytics.onEvent(activity, "我的", "My_Reservation_HunQingTab", "我的预约单_婚礼策划Tab");
                    currentCategory = "ceremony";
                    break;

            }

            viewPager.setCurrentItem(index);

        }
    };
	 
	  public static boolean swipeEnabled =true;
}
