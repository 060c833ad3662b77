package com.torvara.android.view.overseaswedding;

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
import com.torvara.android.model.overseaswedding.OverseasWeddingModel;
import com.torvara.android.view.honeymoon.FlightItemFragment;
import com.torvara.android.widget.viewflow.TitleIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OverseasWeddingFlightFragment extends BaseFragment {

    private OverseasWeddingModel model;

    private View rootView;
    private ViewPager flightPager;
    private TitleIndicator titleIndicator;
    private LinearLayout flagLayout;
    private View[] pageFlags;

    private FlightPagerAdapter adapter;

    /**
     * One list of flights per line; the tab index passed to selectLine indexes this list.
     */
    private List<List<FlightModel>> flightModelGroups;

    /**
     * Flights of the selected line; the adapter reads its page count and page contents from here.
     */
    private List<FlightModel> currentFlights;

    /**
     * Pages built by the adapter, keyed by page position; it is created in the adapter's
     * constructor, so it stays null until selectLine first builds the adapter.
     */
    private SparseArray<FlightItemFragment> flightFragments;

    @Override
    public Object getAnalyticsScreenName() {
        return "OverseasWeddingFlightFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.view_honey_moon_flight, null);

        flightPager = (ViewPager) rootView.findViewById(R.id.vp_flight);
        titleIndicator = (TitleIndicator) rootView.findViewById(R.id.ti_title);
        flagLayout = (LinearLayout) rootView.findViewById(R.id.ll_page_flag);
        // Only the first two children of the flag layout are read, and the page listener only
        // switches between these two.
        pageFlags = new View[2];
        pageFlags[0] = flagLayout.getChildAt(0);
        pageFlags[1] = flagLayout.getChildAt(1);

        updateFlightView();

        return rootView;
    }

    public void updateFlightView() {

        if (model == null) return;

        flightModelGroups = model.getFlightModels();
        // Keeps up to three pages on either side of the current one alive, so nearby flight pages
        // are not rebuilt while swiping.
        flightPager.setOffscreenPageLimit(3);
        titleIndicator.setmLineColor(Color.rgb(0x99, 0x99, 0x99));
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(0x66, 0x66, 0x66));
        colors.add(Color.rgb(0x99, 0x99, 0x99));
        titleIndicator.setmSelectTvColor(colors);
        // Without usable line names, number the lines instead
        if (model.getFlightNames() != null && model.getFlightNames().length > 0
                && TextUtils.isEmpty(model.getFlightNames()[0])) {
            // For example, three groups give the titles 线路1, 线路2 and 线路3.
            titleIndicator.setItemTitleValue(activity, createLineNames(flightModelGroups.size()));
        } else {
            titleIndicator.setItemTitleValue(activity, model.getFlightNames());
        }

        titleIndicator.setOnTopIndicatorListener(new TitleIndicator.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
                titleIndicator.setTabsDisplay(activity, index);
                selectLine(index);
            }
        });

        // With one line or none there is nothing to choose, so the tabs are hidden.
        if (flightModelGroups.size() < 2) {
            titleIndicator.setVisibility(View.GONE);
        } else {
            titleIndicator.setVisibility(View.VISIBLE);
            // Posted so that the first tab is marked only after the indicator has been laid out.
            titleIndicator.post(new Runnable() {

                @Override
                public void run() {
                    titleIndicator.setTabsDisplay(activity, 0);
                }
            });
        }

        highlightFirstPageFlag();

        setupPageListener();
    }

    private void highlightFirstPageFlag() {
        pageFlags[0].setBackgroundResource(R.drawable.shape_full_blue_circle);
        pageFlags[1].setBackgroundResource(R.drawable.shape_hollow_blue_circle);
    }

    private void highlightSecondPageFlag() {
        pageFlags[0].setBackgroundResource(R.drawable.shape_hollow_blue_circle);
        pageFlags[1].setBackgroundResource(R.drawable.shape_full_blue_circle);
    }

    private CharSequence[] createLineNames(int num) {
        CharSequence[] names = new CharSequence[num];
        for (int i = 0; i < num; i++) {
            names[i] = "线路" + (i + 1);
        }
        return names;
    }

    public void selectLine(int lineIndex) {
        // lineIndex must be a valid index into flightModelGroups.
        currentFlights = flightModelGroups.get(lineIndex);
        // The adapter is created only on the first call, and its constructor also creates
        // flightFragments, so this must run before the loop below.
        if (adapter == null) {
            adapter = new FlightPagerAdapter(getChildFragmentManager());
            flightPager.setAdapter(adapter);
        }

        // Refresh pages that were already created with the selected line's flights
        for (int i = 0; i < flightFragments.size(); i++) {
            // Page i gets flight i of the new line, so the new line needs at least as many flights
            // as there are cached pages.
            flightFragments.get(i).updateFlight(currentFlights.get(i));
        }

        // Tells the pager the page count may have changed now that currentFlights points to
        // another list, and the next step returns it to the first flight.
        adapter.notifyDataSetChanged();
        flightPager.setCurrentItem(0);
    }

    public void setupPageListener() {

        flightPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 fills the first dot and every later page fills the second, so with
                // three flights pages 1 and 2 both show the second dot.
                switch (position) {
                    case 0:
                        highlightFirstPageFlag();
                        break;
                    default:
                        highlightSecondPageFlag();
                        break;
                }
            }
        });

        if (flightModelGroups != null && flightModelGroups.size() > 0) {
            selectLine(0);
        }
    }

    public void setModel(OverseasWeddingModel model) {
        this.model = model;
    }

    /**
     * Reads currentFlights on each call, so selectLine only has to swap that list for the pager to
     * show another line.
     */
    class FlightPagerAdapter extends FragmentPagerAdapter {

        public FlightPagerAdapter(FragmentManager fm) {
            super(fm);
            // Replacing the shared cache here means selectLine refreshes only the pages built by
            // this adapter.
            flightFragments = new SparseArray<FlightItemFragment>();
        }

        @Override
        public int getCount() {
            return currentFlights.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Each page receives its flight in its arguments under "model"; the cast needs the
            // FlightModel to be Serializable at runtime.
            args.putSerializable("model", (Serializable) currentFlights.get(position));
            FlightItemFragment fragment = (FlightItemFragment) Fragment.instantiate(activity,
                    FlightItemFragment.class.getName(), args);
            // Recorded so that selectLine can update this page in place later.
            flightFragments.put(position, fragment);

            return fragment;
        }

    }
}
