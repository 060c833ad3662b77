/*
 * Lets the user pick one of two banks, then forwards the card received under "coupon_id" together
 * with the chosen bank name string to ApplyUseCouponActivity. The screen finishes itself when any
 * event arrives on the "activity_exorder" hub; the observer is registered in initView and removed
 * in onDestroy.
 */
package com.torvara.android.view.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CardDetail;

import unnamed.DataObserver;
import unnamed.ObserverHub;

public class ChoseBankActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    public String getScreenName() {
        return "ChoseBankActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.view_chose_bank);
        findViewById(R.id.onClickChoseICBC).setOnClickListener(this);
        findViewById(R.id.onClickChoseABC).setOnClickListener(this);
        // Paired with removeObserver in onDestroy; the event object is ignored and simply closes
        // this screen.
        ObserverHub.getInstance("activity_exorder").addObserver(finishObserver);
    }

    private DataObserver finishObserver = new DataObserver() {
        @Override
        public void onEvent(Object o) {
            finish();
        }
    };

    @Override
    public void onClick(View view) {
        // Clicks from any other view id do nothing.
        switch (view.getId()){
            case R.id.onClickChoseICBC:
                goApplyUseCoupon("工商银行");
                break;
            case R.id.onClickChoseABC:
                goApplyUseCoupon("农业银行");
                break;
        }
    }

    private void goApplyUseCoupon(String bank_name) {
        Intent intent = new Intent(this, ApplyUseCouponActivity.class);
        // The card is passed on unchanged under the same key; the cast to CardDetail throws
        // ClassCastException if another Serializable type is stored there.
        intent.putExtra("coupon_id", (CardDetail) getIntent().getSerializableExtra("coupon_id"));
        intent.putExtra("bank_name",bank_name);
        jumpActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in initView, so later hub events no longer reach this
        // finished screen.
        ObserverHub.getInstance("activity_exorder").removeObserver(finishObserver);
    }
}
