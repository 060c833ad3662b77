/*
 * Lets the user pick a city and a count before opening the honeymoon order form. The package name,
 * a comma-separated city list and other details arrive as fragment arguments. The chosen city is
 * held as the info bar's value and the count in the number view. Pressing next copies all of this
 * into a new HoneymoonCreateOrderFragment and opens it in FragmentContainerActivity. A finish
 * observer, registered when the view is created and removed in onDestroy, closes the screen when
 * an order succeeds.
 */
package com.torvara.android.view.overseaswedding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.AddSubNumView;
import com.torvara.android.widget.DxlInfoBar;

import java.util.ArrayList;

import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.OptionPicker;

public class OverseasWeddingSelectCityFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleText;
    private AddSubNumView numView;
    private TextView nextButton;
    private DxlInfoBar cityBar;
    private OptionPicker<String> cityPicker;

    private String title;
    private String cities[];
    private ArrayList<String> cityList;

    @Override
    public Object getAnalyticsScreenName() {
        return "OverseasWeddingSelectCityFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getArguments().getString("key_name", "");
        // A value such as "A,B,C" becomes three cities, shown in the picker in list order.
        cities = getArguments().getString("key_city_array", "").split(",");
        View rootView = inflater.inflate(R.layout.honeymoon_select_city_fragment, null);

        titleText = (TextView) rootView.findViewById(R.id.title_text);
        titleText.setText(title);

        numView = (AddSubNumView) rootView.findViewById(R.id.add_sub_num_view);
        numView.setEditabelByKeyboard(false);

        cityBar = (DxlInfoBar) rootView.findViewById(R.id.select_city_bar);
        // The first city is preselected, so next can be pressed without opening the picker.
        cityBar.setValueName(cities[0]);
        nextButton = (TextView) rootView.findViewById(R.id.next_btn);

        cityList = new ArrayList<String>();
        for (String string : cities) {
            cityList.add(string);
        }

        cityPicker = new OptionPicker<String>(new OptionPicker.Builder(activity, new OptionPicker.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int pos, int index, int id, View v) {
                // pos is the picked row, and rows follow cityList's order, so it maps straight
                // back to a city name.
                cityBar.setValueName(cityList.get(pos));
            }
        }));

        cityPicker.setOptions(cityList);

        // Close this screen once a honeymoon order has been placed
        ObserverHub.getInstance("honeymoon_order_success_finish_activity").addObserver(finishListener);

        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the same listener that createContentView added, under the same key.
        ObserverHub.getInstance("honeymoon_order_success_finish_activity").removeObserver(finishListener);
        super.onDestroy();
    }

    private void setupListeners() {
        // The count cannot go below 2, and with keyboard entry off it changes only through the add
        // and subtract controls.
        numView.setMinNum(2);
        nextButton.setOnClickListener(this);
        // The picker is wired up only when there is a real choice; with a single city the bar gets
        // no click handling and its arrow is hidden.
        if (cities.length > 1) {
            cityBar.setBackgroundResource(R.drawable.bg_comm_item_selector);
            cityBar.setOnClickListener(this);
        } else {
            cityBar.setRightArrowVisibility(View.INVISIBLE);
        }

    }

    private DataObserver finishListener = new DataObserver() {

        @Override
        public void onNotify(Object key) {
            finishActivity();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.select_city_bar:
                cityPicker.show();
                break;

            case R.id.next_btn:
                HoneymoonCreateOrderFragment fragment = new HoneymoonCreateOrderFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_name", title);
                bundle.putInt("key_num", numView.getNum());
                // The city passed on is whatever the bar shows: the preselected city or the last
                // picker choice.
                bundle.putString("key_city", cityBar.getValueName().toString());
                // Image, business name and package model are copied through from this fragment's
                // own arguments.
                bundle.putString("key_image", getArguments().getString("key_image"));
                bundle.putString("key_bizname", getArguments().getString("key_bizname"));
                bundle.putSerializable("key_package_model", getArguments().getSerializable("key_package_model"));
                fragment.setArguments(bundle);
                // The target fragment is handed over through a static field rather than the
                // intent, so it must be set before jumpActivity starts the container.
                FragmentContainerActivity.contentFragment = fragment;
                jumpActivity(FragmentContainerActivity.class);
                break;
        }
    }
}
