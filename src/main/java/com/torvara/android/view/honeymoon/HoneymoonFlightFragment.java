/*
 * Shows a honeymoon item's flights, grouped into routes. A tab strip picks a route, and a
 * ViewPager pages through that route's flights with one FlightItemFragment per flight. Two dots
 * mark the first page versus any later page. The data comes from the HoneymoonItem registered
 * under "b1". createContentView finds the views and calls setupViews, which sets up the tabs and
 * then calls setupPager to show group 0. showFlightGroup swaps in the new route's list, which the
 * adapter reads for its page count and for each new page. It also pushes the new flights into
 * fragments already built, which are tracked in a map the adapter creates.
 */
package com.torvara.android.view.honeymoon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.FlightModel;
import com.torvara.android.widget.viewflow.TitleIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.HoneymoonItem;
import unnamed.ModelRegistry;

public class HoneymoonFlightFragment extends BaseFragment {
    private View rootView;
    private ViewPager flightPager;
    private TitleIndicator titleIndicator;
    private LinearLayout flagLayout;
    private View[] pageFlags;
    private HoneymoonItem honeymoonInfo;
    /**
     * Each inner list holds one route's flights; tab i selects flightGroups.get(i).
     */
    private List<List<FlightModel>> flightGroups;
    /**
     * The route shown now; the adapter reads it both for getCount and for the flight handed to
     * each new page.
     */
    private List<FlightModel> currentFlights;

    /**
     * Item fragments created so far, keyed by page position. The map is created in the adapter
     * constructor, so it stays null until the first showFlightGroup call builds the adapter.
     */
    private SparseArray<FlightItemFragment> fragments;
    private FlightPagerAdapter adapter;


    @Override
    public Object getAnalyticsScreenName() {
        return "HoneyMoonFlightFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_honey_moon_flight, null);
        honeymoonInfo = (HoneymoonItem) ModelRegistry.getByKey("b1");
        flightGroups = honeymoonInfo.getFlights();
        flightPager = (ViewPager) rootView.findViewById(R.id.vp_flight);
        titleIndicator = (TitleIndicator) rootView.findViewById(R.id.ti_title);
        flagLayout = (LinearLayout) rootView.findViewById(R.id.ll_page_flag);
        // Only the first two children of the flag layout are used, since the dots only distinguish
        // page 0 from any later page.
        pageFlags = new View[2];
        pageFlags[0] = flagLayout.getChildAt(0);
        pageFlags[1] = flagLayout.getChildAt(1);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // Keeps up to three pages on each side of the current one attached.
        flightPager.setOffscreenPageLimit(3);
        titleIndicator.setmLineColor(Color.rgb(153, 153, 153));
        ArrayList<Integer> tabTextColors = new ArrayList<Integer>();
        tabTextColors.add(Color.rgb(102, 102, 102));
        tabTextColors.add(Color.rgb(153, 153, 153));
        titleIndicator.setmSelectTvColor(tabTextColors);
        // When the first route name is empty, generated titles replace the names, one per group;
        // with three groups they read 线路1, 线路2, 线路3. In every other case, including a null or
        // empty array, the names are passed on as given.
        if (honeymoonInfo.getFlightNames() != null && honeymoonInfo.getFlightNames().length > 0 && TextUtils.isEmpty(honeymoonInfo.getFlightNames()[0])) {
            titleIndicator.setItemTitleValue(activity, buildLineTitles(flightGroups.size()));
        } else {
            titleIndicator.setItemTitleValue(activity, honeymoonInfo.getFlightNames());
        }
        // A tab tap both moves the tab highlight and swaps the pager to that route's flights.
        titleIndicator.setOnTopIndicatorListener(new TitleIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                titleIndicator.setTabsDisplay(activity, position);
                showFlightGroup(position);
            }
        });
        // With fewer than two groups there is nothing to choose, so the strip is hidden.
        // Otherwise, marking the first tab is deferred with post to a later turn of the UI thread.
        if (flightGroups.size() < 2) {
            titleIndicator.setVisibility(View.GONE);
        } else {
            titleIndicator.setVisibility(View.VISIBLE);
            titleIndicator.post(new Runnable() {
                @Override
                public void run() {
                    titleIndicator.setTabsDisplay(activity, 0);
                }
            });
        }
        selectFirstDot();
        setupPager();
    }

    private void selectFirstDot() {
        pageFlags[0].setBackgroundResource(R.drawable.shape_full_blue_circle);
        pageFlags[1].setBackgroundResource(R.drawable.shape_hollow_blue_circle);
    }

    private void selectSecondDot() {
        pageFlags[0].setBackgroundResource(R.drawable.shape_hollow_blue_circle);
        pageFlags[1].setBackgroundResource(R.drawable.shape_full_blue_circle);
    }

    private CharSequence[] buildLineTitles(int lens) {
        CharSequence[] result = new CharSequence[lens];
        for (int i = 0; i < lens; i++) {
            result[i] = "线路" + (i + 1);
        }
        return result;
    }

    //显示所选线路的航班
    public void showFlightGroup(int index) {
        // currentFlights is replaced before the adapter is touched, because getCount and getItem
        // read it. The index must name an existing group.
        currentFlights = flightGroups.get(index);
        // The adapter is built lazily on the first call, and its constructor also creates the
        // fragments map that the loop below reads.
        if (adapter == null) {
            adapter = new FlightPagerAdapter(getChildFragmentManager());
            flightPager.setAdapter(adapter);
        }
        
        // Pages the pager already has are not rebuilt through getItem, so each stored fragment is
        // given the new route's flight at its position. Entries are read by key 0 to size-1, and
        // the new route needs at least that many flights.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).updateFlight(currentFlights.get(i));
        }
        // The page count may differ between routes, so the adapter is told to recount, and the
        // pager returns to the first flight.
        adapter.notifyDataSetChanged();
        flightPager.setCurrentItem(0);
    }

    public void setupPager() {
        // Position 0 fills the first dot; any other position fills the second.
        flightPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        selectFirstDot();
                        break;
                    default:
                        selectSecondDot();
                        break;
                }
            }
        });
        // Group 0 is shown only when at least one group exists. Otherwise no adapter is set and
        // the fragments map stays null.
        if (flightGroups != null && flightGroups.size() > 0) {
            showFlightGroup(0);
        }

    }

    /**
     * Each new page gets its flight as the "model" argument and is recorded in fragments, so later
     * route switches can update it in place.
     */
    class FlightPagerAdapter extends FragmentPagerAdapter {


        public FlightPagerAdapter(FragmentManager fm) {
            super(fm);
            // The shared map is created here, so its lifetime matches the single adapter that
            // showFlightGroup builds.
            fragments = new SparseArray<FlightItemFragment>();
        }

        @Override
        public int getCount() {
            return currentFlights.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Stored as Serializable because FlightItemFragment reads it back with
            // getSerializable.
            args.putSerializable("model", (Serializable) currentFlights.get(position));
            FlightItemFragment itemFragment = (FlightItemFragment) Fragment.instantiate(activity, FlightItemFragment.class.getName(), args);
            fragments.put(position, itemFragment);
            return itemFragment;
        }
    }
}
