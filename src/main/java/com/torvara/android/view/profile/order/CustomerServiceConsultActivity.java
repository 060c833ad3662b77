/*
 * Shows a consultation screen for one service type passed in the intent, and submits a booking
 * request when its button is tapped. The click builds a BookingSuccessFragment configured entirely
 * through arguments and passes it to submitOrder from BaseOrderActivity together with the service
 * type's place. An observer is registered on the "activity_exorder" hub in initView and removed in
 * onDestroy, so a posted event closes this screen while it is alive.
 */
package com.torvara.android.view.profile.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentServiceTypeModel;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.widget.DxlTitleView;

import unnamed.DataObserver;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;

public class CustomerServiceConsultActivity extends BaseOrderActivity {
    /**
     * Intent extra key under which callers must put an AppointmentServiceTypeModel; it is a public
     * static field that is not final.
     */
    public static String serviceTypeKey = "service_type";
    protected DxlTitleView titleView;
    private TextView consultButton;
    private TextView hotelConsultText;
    private ImageView consultImage;
    private AppointmentServiceTypeModel serviceType;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_service_consult);
        // This registration is paired with the removal in onDestroy; without that removal the hub
        // would keep a reference to a finished activity.
        ObserverHub.getInstance("activity_exorder").addObserver(exitListener);
        // The extra is required: serviceType is dereferenced a few lines below and again on every
        // click, with no null check.
        serviceType = (AppointmentServiceTypeModel) getIntent().getSerializableExtra(serviceTypeKey);

        titleView = (DxlTitleView) findViewById(R.id.titleView);
        consultButton = (TextView) findViewById(R.id.btn_consult);
        consultButton.setOnClickListener(consultClickListener);
        hotelConsultText = (TextView) findViewById(R.id.tv_hotelconsult);
        hotelConsultText.setText(serviceType.getServiceTypeTitle());
        consultImage = (ImageView) findViewById(R.id.imageview);
        consultImage.setImageResource(R.drawable.guwen);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public boolean onLeftClick() {
                finishActivity();
                return false;
            }

            @Override
            public void onRightClick2() {

            }

            @Override
            public void onRightClick1() {

            }

        });
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Consult_Single);
    }

    private View.OnClickListener consultClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_consult:
                    // The canonical class name identifies this screen to submitOrder.
                    String tag = CustomerServiceConsultActivity.class.getCanonicalName();
                    BaseSubmitSuccessFragment successFragment = new BookingSuccessFragment();

                    Bundle args = new Bundle();
                    args.putString("title", "预约成功");
                    args.putInt("resourceId", R.drawable.ic_submit_success_1);
                    args.putString("successTitle", "我们已收到您的预约请求");
                    args.putString("successDes", "请您留意专业婚礼顾问的来电回复：\n" + NumberParser.getServiceHotline());
                    // The same place value goes both to the success screen and to submitOrder, so
                    // the two stay consistent.
                    args.putInt("enter_place", serviceType.getServiceTypePlace());
                    successFragment.setArguments(args);


                    // to submit order
                    submitOrder(tag, "", "", "",
                            "", serviceType.getServiceTypePlace(), null,
                            successFragment);

                    break;
                default:
                    break;
            }
        }
    };

    // closes this screen when an "activity_exorder" event is posted
    private DataObserver exitListener = new DataObserver() {

        @Override
        public void onNotify(Object data) {
            finishActivity();
        }
    };

    @Override
    protected void onDestroy() {
        // The observer is removed before the base class is torn down, so no notification reaches
        // this activity after destruction.
        ObserverHub.getInstance("activity_exorder").removeObserver(exitListener);
        super.onDestroy();
    }
}
