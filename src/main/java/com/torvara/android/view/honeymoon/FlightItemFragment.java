/*
 * Shows one flight: departure city, departure time with airport, the flight text, arrival city,
 * and arrival time with airport. The five text views are looked up once in createContentView. They
 * are then filled from a FlightModel, either read from the "model" argument at creation or passed
 * in later through updateFlight.
 */
package com.torvara.android.view.honeymoon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.FlightModel;

public class FlightItemFragment extends BaseFragment{
    private TextView leaveCityText;
    private TextView leaveTimeText;
    private TextView flightText;
    private TextView targetCityText;
    private TextView targetTimeText;

    @Override
    public Object getAnalyticsScreenName() {
        return "ItemFlightFragments";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_honey_moon_flight, null);
        initViews(rootView);
        Bundle data = getArguments();
        if(data != null){
            // The flight stored under "model" fills the views at creation. With no arguments, the
            // views keep the text the layout gave them.
            bindFlight((FlightModel) data.getSerializable("model"));
        }
        return rootView;
    }

    private void bindFlight(FlightModel flight) {
        leaveCityText.setText(flight.getSourceCity());
        // Time and airport share one TextView, split onto two lines by the newline; the arrival
        // line below is built the same way.
        leaveTimeText.setText(flight.getSourceTime() + "\n" + flight.getSourceAirport());
        flightText.setText(flight.getFlight());
        targetCityText.setText(flight.getTargetCity());
        targetTimeText.setText(flight.getTargetTime() + "\n" + flight.getTargetAirport());
    }

    /**
     * Lets the parent show a different flight in a fragment it already holds. The text views must
     * already exist, so this only works after createContentView has run.
     */
    public void updateFlight(FlightModel model) {
        bindFlight(model);
    }

    private void initViews(View rootView) {
        leaveCityText = (TextView) rootView.findViewById(R.id.tv_leave_city);
        leaveTimeText = (TextView) rootView.findViewById(R.id.tv_leave_time);
        flightText = (TextView) rootView.findViewById(R.id.tv_flight);
        targetCityText = (TextView) rootView.findViewById(R.id.tv_target_city);
        targetTimeText = (TextView) rootView.findViewById(R.id.tv_target_time);
    }

}
