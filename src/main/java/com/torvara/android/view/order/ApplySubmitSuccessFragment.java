/*
 * Success page shown after an application is submitted. Both exits publish to the
 * "activity_exorder" hub. The title's left action then just finishes, while the confirm button
 * also publishes "card_list_refresh", opens CardsListActivity and finishes the host activity.
 */
package com.torvara.android.view.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.card.CardsListActivity;
import com.torvara.android.widget.DxlTitleView;

import unnamed.ObserverHub;

public class ApplySubmitSuccessFragment extends BaseFragment {

    public String getFragmentName() {
        // The same string serves as the analytics screen name through getAnalyticsScreenName.
        return "ApplaySubimtSuccessFragment";
    }

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_applay_submit_sucess, null);
        DxlTitleView titleView = (DxlTitleView) view.findViewById(R.id.titleView);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            // The right-hand title actions do nothing on this page.
            @Override
            public void onRightClick2() {

            }

            @Override
            public void onRightClick1() {

            }

            @Override
            public boolean onLeftClick() {
                ObserverHub.getInstance("activity_exorder").notifyObservers(null);
                finishActivity();
                return false;
            }
        });

        view.findViewById(R.id.king_understand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both topics are published before the page leaves, so their observers are told
                // first.
                ObserverHub.getInstance("activity_exorder").notifyObservers(null);
                ObserverHub.getInstance("card_list_refresh").notifyObservers(null);
                jumpActivity(CardsListActivity.class);
                activity.finish();
            }
        });
        return view;
    }
}
