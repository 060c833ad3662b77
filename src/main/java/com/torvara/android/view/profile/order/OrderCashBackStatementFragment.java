/*
 * Shows the cash-back statement page. Its phone row displays the service number from NumberParser,
 * and a debounced tap opens a one-item menu holding that number. Choosing the number opens the
 * dialer, if something can handle ACTION_DIAL. Cancelling the menu logs a cancel event instead.
 */
package com.torvara.android.view.profile.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;

import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.NumberParser;

public class OrderCashBackStatementFragment extends BaseFragment {
    @Override
    public Object getAnalyticsScreenName() {
        return "OrderCashBackStatementFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_order_cash_back_statement,null);
        TextView phoneView = (TextView) view.findViewById(R.id.tel_phone);
        phoneView.setText("电话咨询   " + NumberParser.getServicePhone());
        phoneView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(activity,"返利说明","AboutUs_Phone","电话");
                // The menu has a single entry, so index 0 is the phone number and any other index
                // comes from the menu's cancel button.
                DialogUtils.showMenuDialogWithCancel(activity, "", new String[]{NumberParser.getServicePhone()}, null, new DialogUtils.OnMenuItemClickListener() {
                    @Override
                    public void onSelected(int index) {
                        switch (index) {
                            case 0:
                                Analytics.onEvent(activity,"返利说明","AboutUs_Phone_MakePhone","电话号码");
                                // If no activity handles ACTION_DIAL, the dial intent is not
                                // started, so choosing the number only logs the event.
                                if (DensityUtil.isIntentAvailable(activity, Intent.ACTION_DIAL)) {
                                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + NumberParser.getServicePhone()));
                                    jumpActivity(i);
                                }
                                break;
                            default:
                                Analytics.onEvent(activity,"返利说明","AboutUs_Phone_Cancel","取消");
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog without choosing an item logs the same cancel event as
                    // the cancel button.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Analytics.onEvent(activity,"返利说明","AboutUs_Phone_Cancel","取消");
                    }
                },true);
            }
        });
        return view;
    }
}
