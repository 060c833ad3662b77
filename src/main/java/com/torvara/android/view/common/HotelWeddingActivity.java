/*
 * Hosts one list or index fragment in content_layout. The first fragment is chosen by the intent's
 * fromIn value, and it is swapped later whenever the change_sort_fragment observer receives a new
 * key. The same five string keys select the same five fragment classes in both places, but only
 * the first choice passes current_index as a fragment argument. initView reads the intent extras,
 * registers the observer and then places the first fragment; onDestroy undoes the shared state.
 */
package com.torvara.android.view.common;

import android.os.Bundle;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.hotel.HotelListFragment;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.view.wedding.WeddingBizContainerFragment;
import com.torvara.android.view.wedding.WeddingBizSearchContainerFragment;
import com.torvara.android.view.wedding.WeddingBizWorksFragment;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationIndexFragment;

import unnamed.DataObserver;
import unnamed.FragmentNavigator;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.SearchFilterState;

public class HotelWeddingActivity extends BaseOrderActivity {
    private String fromIn;
    /**
     * Page index handed to the first fragment; it is 0 when the intent has none.
     */
    int currentIndex = 0;

    @Override
    public Object initAnalyticsScreenName() {
        return "HotelWeddingActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragments built here get no arguments, unlike the ones built in initView.
     */
    DataObserver changeSortListener = new DataObserver() {
        @Override
        public void onChanged(Object data) {
            if (data != null) {
                BaseFragment fragment = null;

                // The payload is cast to String, so senders must pass one of the string keys; a
                // key matching none of the five leaves fragment null when it is passed on.
                String s = (String) data;

                if (s.equals("hotel")) {
                    fragment = new HotelListFragment();
                } else if (s.equals("wedding")) {
                    fragment = new WeddingBizWorksFragment();
                } else if (s.equals("hunqing")) {
                    fragment = new WeddingCelebrationIndexFragment();
                } else if (s.equals("wedding_container")) {
                    fragment = new WeddingBizSearchContainerFragment();
                } else if (s.equals("wedding_celebration_container")) {
                    fragment = new WeddingBizContainerFragment();
                }

                FragmentNavigator.replaceFragment(HotelWeddingActivity.this, fragment, R.id.content_layout);
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.hotel_wedding_layout);

        // Registered here and removed in onDestroy, so the hub holds this activity only for its
        // lifetime.
        ObserverHub.getInstance("change_sort_fragment").addObserver(changeSortListener);

        // This call fills fromIn and currentIndex from the intent, so it has to come before the
        // fromIn checks below.
        showSubmitFailure();

        // A fromIn value other than these five leaves content_layout without a fragment.
        if (fromIn.equals("hotel")) {
            FragmentNavigator.replaceFragment(this, new HotelListFragment(), R.id.content_layout);
        } else if (fromIn.equals("wedding")) {
            WeddingBizWorksFragment fragment = new WeddingBizWorksFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("current_index", currentIndex);
            fragment.setArguments(bundle);
            FragmentNavigator.replaceFragment(this, fragment, R.id.content_layout);
        } else if (fromIn.equals("hunqing")) {
            WeddingCelebrationIndexFragment fragment = new WeddingCelebrationIndexFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("current_index", currentIndex);
            fragment.setArguments(bundle);
            FragmentNavigator.replaceFragment(this, fragment, R.id.content_layout);
        } else if (fromIn.equals("wedding_container")) {
            WeddingBizSearchContainerFragment fragment = new WeddingBizSearchContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("current_index", currentIndex);
            fragment.setArguments(bundle);
            FragmentNavigator.replaceFragment(this, fragment, R.id.content_layout);
        } else if (fromIn.equals("wedding_celebration_container")) {
            WeddingBizContainerFragment fragment = new WeddingBizContainerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("current_index", currentIndex);
            fragment.setArguments(bundle);
            FragmentNavigator.replaceFragment(this, fragment, R.id.content_layout);
        }

    }

    private void showSubmitFailure() {
        if (getIntent() != null) {
            fromIn = getIntent().getStringExtra("fromIn");
            // Falls back to 0 when the extra is absent.
            currentIndex = getIntent().getIntExtra("current_index", 0);
        }
    }

    /**
     * Cleanup order: the shared search filter under registry key "12" is reset with clean_hashMap,
     * sort-bar filter observers are told to close, and then this screen stops listening for
     * fragment changes before the base teardown.
     */
    @Override
    protected void onDestroy() {
        ((SearchFilterState) ModelRegistry.getByKey("12")).reset(
                "clean_hashMap");
        ObserverHub.getInstance("close_sort_bar_filter").notifyObservers(null);
        ObserverHub.getInstance("change_sort_fragment").removeObserver(changeSortListener);
        super.onDestroy();
    }

}
