/*
 * Lets the user pick a traveller count and a departure city, then forwards both with the incoming
 * arguments to the honeymoon order screen. createContentView reads the name and the
 * comma-separated city list, fills the title, counter and city bar, and builds an option picker
 * whose selection rewrites the bar's value. Tapping the bar (when there is a choice) opens the
 * picker; the next button reads the counter and the bar and hands a HoneymoonCreateOrderFragment
 * to FragmentContainerActivity. A finish observer is added to an ObserverHub channel here and
 * removed in onDestroy.
 */
package com.torvara.android.view.honeymoon;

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

/*************************************************
 * 描述：蜜月游选择出场地
 *
 *************************************************
 */
public class HoneymoonSelectCityFragment extends BaseFragment implements View.OnClickListener{

	private AddSubNumView addSubNumView;
	private DxlInfoBar cityBar;
	private String name;
	private String[] cityArray;
	private OptionPicker<String> cityPicker;
	private TextView nextButton;
	private TextView titleText;

	private ArrayList<String> cityList;


	@Override
	public Object getAnalyticsScreenName() {
		return "HoneymoonSelectCityFragment";
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments fall back to empty strings, so the title may be blank but is never
		// null.
		name = getArguments().getString("key_name", "");
		// String.split always returns at least one element, so cityArray[0] exists even for an
		// empty argument; "A,B" gives ["A","B"], and trailing empty entries such as in "A,B," are
		// dropped.
		cityArray = getArguments().getString("key_city_array", "").split(",");


		View view = inflater.inflate(R.layout.honeymoon_select_city_fragment, null);
		titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText(name);
		addSubNumView = (AddSubNumView) view.findViewById(R.id.add_sub_num_view);
		addSubNumView.setEditabelByKeyboard(false);
		cityBar = (DxlInfoBar) view.findViewById(R.id.select_city_bar);
		// The first city is the default value until the picker reports a choice.
		cityBar.setValueName(cityArray[0]);
		nextButton = (TextView) view.findViewById(R.id.next_btn);

		// The picker works on a list, and its callback indexes into this same list, so its order
		// must match cityArray.
		cityList = new ArrayList<String>();
		for (String city : cityArray) {
			cityList.add(city);
		}
		cityPicker = new OptionPicker<String>(new OptionPicker.Builder(activity, new OptionPicker.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int index, int center, int end, View view) {
				// index is the position in cityList of the chosen option; center, end and view are
				// not used.
				cityBar.setValueName(cityList.get(index));
			}
		}));
		cityPicker.setOptions(cityList);

		// Must stay paired with the removal in onDestroy on the same channel name.
		ObserverHub.getInstance("honeymoon_order_success_finish_activity").addObserver(finishListener);

		initViews();
		return view;
	}

	@Override
	public void onDestroy() {
		ObserverHub.getInstance("honeymoon_order_success_finish_activity").removeObserver(finishListener);
		super.onDestroy();
	}

	private void initViews() {
		// The counter cannot go below two.
		addSubNumView.setMinNum(2);
		nextButton.setOnClickListener(this);
		// With one city there is nothing to choose: the bar gets no click listener, so the picker
		// is never shown, and its arrow is hidden.
		if (cityArray.length > 1) {
			cityBar.setBackgroundResource(R.drawable.bg_comm_item_selector);
			cityBar.setOnClickListener(this);
		} else {
			cityBar.setRightArrowVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_city_bar:
			cityPicker.show();
			break;

		case R.id.next_btn:
			HoneymoonCreateOrderFragment fragment = new HoneymoonCreateOrderFragment();
			Bundle args = new Bundle();
			args.putString("key_name", name);
			args.putInt("key_num", addSubNumView.getNum());
			// The bar holds either the first city or the last one picked, so this is always one of
			// cityArray's entries.
			args.putString("key_city", cityBar.getValueName().toString());
			// Image, business name and package model are not used on this screen and are only
			// passed through unchanged.
			args.putString("key_image", getArguments().getString("key_image"));
			args.putString("key_bizname", getArguments().getString("key_bizname"));
			args.putSerializable("key_package_model", getArguments().getSerializable("key_package_model"));

			fragment.setArguments(args);
			// The target fragment is handed over through this static field, so it must be set
			// before the activity is launched.
			FragmentContainerActivity.contentFragment = fragment;
			jumpActivity(FragmentContainerActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Any post to the channel closes the hosting activity, whichever screen is showing.
	 */
	private DataObserver finishListener = new DataObserver() {
		@Override
		public void update(Object arg) {
			finishActivity();
		}
	};

}
