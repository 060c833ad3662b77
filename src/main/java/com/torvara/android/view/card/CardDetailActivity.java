/*
 * Shows one user card passed in the launching intent, fills the detail views from it and sets a
 * single action button according to the card's status string. initView binds the card first and
 * then registers two observers on named ObserverHub channels, and onDestroy removes them. A status
 * pushed on "apply_btn_status" rebuilds the button, and any update on "activity_exorder" closes
 * the screen. For status "1" the button checks the current city against the card's cities. It then
 * either opens the merchant list for the card's business type or asks the user to switch city or
 * pick one first.
 */
package com.torvara.android.view.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CardDetail;
import com.torvara.android.model.more.City;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.CityListCardActivity;
import com.torvara.android.view.common.HotelWeddingActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.PageId;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.LoginManager;
import unnamed.AppDialogs;
import unnamed.Analytics;
import unnamed.PreferenceStore;
import unnamed.NumberParser;

public class CardDetailActivity extends BaseActivity {
    private CardDetail cardDetail;
    private TextView titleView;
    private TextView validDateView;
    private TextView useCityView;
    private TextView priceView;
    private TextView statusView;
    private TextView descView;
    private TextView ruleView;
    private TextView applyButton;

    /**
     * Expects a String payload holding a new status. A null or empty value leaves the button as it
     * is; any other value reruns setupApplyButton, which replaces the click listener.
     */
    private DataObserver applyStatusListener = new DataObserver() {
        @Override
        public void onUpdate(Object data) {
           String value = (String) data;
            if (!TextUtils.isEmpty(value)) {
                setupApplyButton(value);
            }
        }
    };

    /**
     * The payload is ignored, so every update on this channel finishes the activity.
     */
    private DataObserver exorderListener = new DataObserver() {
        @Override
        public void onUpdate(Object data) {
            finish();
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.card_detail_layout);
        loadCardDetail();
        // Both observers are registered after binding and removed in onDestroy, so the hubs do not
        // keep calling a destroyed activity.
        ObserverHub.getInstance("apply_btn_status").addObserver(applyStatusListener);
        ObserverHub.getInstance("activity_exorder").addObserver(exorderListener);
    }


    // 从 Intent 里拿用户卡券的数据
    private void loadCardDetail() {
        Intent intent = getIntent();
        cardDetail = (CardDetail) intent.getSerializableExtra("cardDetail");
        // With no "cardDetail" extra nothing is bound and the views keep their layout defaults.
        if (cardDetail != null) {
            bindCardDetail(cardDetail);
        }
    }


    protected void bindCardDetail(CardDetail cardDetail) {

        titleView = (TextView) findViewById(R.id.card_title);
        validDateView = (TextView) findViewById(R.id.valid_date);
        useCityView = (TextView) findViewById(R.id.use_city);
        priceView = (TextView) findViewById(R.id.card_price);
        statusView = (TextView) findViewById(R.id.card_status);
        descView = (TextView) findViewById(R.id.card_des);
        ruleView = (TextView) findViewById(R.id.card_rule);
        applyButton = (TextView) findViewById(R.id.applay);
        String status = cardDetail.getStatus();
        // Statuses "4" and "6" only swap in the grey background; the rest of the binding still
        // runs.
        if ("4".equals(status) || "6".equals(status)) {
            findViewById(R.id.card_detail_bg).setBackgroundResource(R.drawable.card_detail_bg_gray);
        }

        titleView.setText(cardDetail.getName());
        // Both ends of the validity period go through NumberParser.replace with "-" and "." and
        // are then joined with " - ".
        String period = NumberParser.replace(cardDetail.getValid_from(), "-", ".") + " - " + NumberParser.replace(cardDetail.getValid_to(), "-", ".");
        validDateView.setText(period);
        SpannableString styleSpan = new SpannableString("￥" + cardDetail.getPrice());
        // The span covers index 0 to 1, which is only the currency sign. For a price of "200" the
        // text is "￥200" and only "￥" gets the 14-size white style.
        styleSpan.setSpan(new TextAppearanceSpan(this, R.style.text_14_ffffff), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(styleSpan);

        descView.setText(cardDetail.getDesc());
        ruleView.setText(cardDetail.getRule());

        statusView.setText(cardDetail.getStatus_name());

        setupApplyButton(cardDetail.getStatus());
        // Unlike the click handler, this code has no null check, so getCityInfos must return a
        // list here.
        ArrayList<City> cityInfos = cardDetail.getCityInfos();
        StringBuffer cityBuffer = new StringBuffer();
        for (int i = 0; i < cityInfos.size(); i++) {
            cityBuffer.append(cityInfos.get(i).getNameCn() + "、");
        }
        // Each city name is followed by "、", so the last one is cut off. Cities A and B give
        // "A、B、", which is shown as "A、B"; an empty list leaves the text empty.
        if (cityBuffer.toString().endsWith("、")) {
            useCityView.setText(cityBuffer.substring(0, cityBuffer.length() - 1));
        } else {
            useCityView.setText(cityBuffer);
        }

    }

    /**
     * status must be non-null. "1", "2", "5" and "3" each set up the button, and any other value
     * hides the applay_pv container.
     */
    private void  setupApplyButton(String status){
        if (status.equals("1")) {// 查看适用商户
            applyButton.setText("查看适用商户");
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardDetail == null || cardDetail.getCityInfos() == null) {
                        return;
                    }
                    // On a match this also replaces the current city with the card's City object.
                    boolean result = matchLocationCity();
                    if (result) {
                        // 定位城市和使用城市相符合，直接进入商户列表
                        jumpToApplicableMerchants();
                        return;
                    }

                    String msg = "此卡券适用城市和您的定位不一致，\n是否去选择卡券适用城市?";
                    // With exactly one city the prompt names it; otherwise it asks the user to
                    // choose a city.
                    if (cardDetail.getCityInfos().size() == 1) {
                        msg = "此卡券只能在" + cardDetail.getCityInfos().get(0).getNameCn() + "使用，是否前去切换到该城市?";
                    }
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // With one city, it switches to that city and goes straight to the
                            // merchants. With several, it opens the city list carrying the card,
                            // and an empty list does nothing.
                            if(cardDetail.getCityInfos().size() == 1){
                                // 如果只有一个城市，切换到该城市并进入商户列表
                                City city = cardDetail.getCityInfos().get(0);
                                AppConfig.setCurrentCity(city);
                                jumpToApplicableMerchants();
                            }else if(cardDetail.getCityInfos().size() > 1){
                                //如果有多个，进入适用城市页面
                                Intent intent = new Intent(CardDetailActivity.this, CityListCardActivity.class);
                                intent.putExtra("cardDetail", cardDetail);
                                jumpActivity(intent);
                            }
                        }
                    };
                    // Only the second button gets a listener; the first is passed null.
                    AppDialogs.getInstance().showTwoButtonDialog(CardDetailActivity.this, "提示", msg, "取消", "好", null, listener, true);

                }
            });
        } else if (status.equals("2")) {// 申请返现
            applyButton.setText("申请返现");
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statuses "2" and "5" take the same path: the whole CardDetail is sent under
                    // the key "coupon_id".
                    Intent intent = new Intent(CardDetailActivity.this,ChoseBankActivity.class);
                    intent.putExtra("coupon_id",cardDetail);
                    jumpActivity(intent);
                }
            });
        } else if (status.equals("5")) {// 重新申请
            applyButton.setText("重新申请");
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CardDetailActivity.this,ChoseBankActivity.class);
                    intent.putExtra("coupon_id",cardDetail);
                    jumpActivity(intent);
                }
            });
        } else if (status.equals("3")) {// 返现审核中
            applyButton.setText("返现审核中");
            // Status "3" also overwrites the status label and disables the button, which stays
            // disabled if a later status update arrives.
            statusView.setText("返现审核中");
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.btn_common_disable_card);
        } else {
            findViewById(R.id.applay_pv).setVisibility(View.GONE);
        }
    }

    /**
     * 进入卡券适用商户列表页面
     */
    private void jumpToApplicableMerchants() {
        // The analytics event is logged before the switch, so it is recorded even when biz_type
        // matches no case and nothing opens.
        Analytics.onEvent(this, "我的", "My_KaQuan_GoHotel", "卡券包_查看可用商户");
        Intent intent = new Intent(CardDetailActivity.this, HotelWeddingActivity.class);
        // biz_type 1, 2 and 3 open HotelWeddingActivity with fromIn set to "hotel", "wedding" and
        // "hunqing". Any other parsed value opens nothing.
        switch (NumberParser.parseInt(cardDetail.getBiz_type())) {
            case 1:
                intent.putExtra("fromIn", "hotel");
                // Only the hotel case clears a per-user flag, keyed by user id plus "show", in the
                // "user_order_flag" store before leaving.
                PreferenceStore.getInstance("user_order_flag").putBoolean(LoginManager.getUserId() + "show", false);
                jumpActivity(intent);
                break;
            case 2:
                intent.putExtra("fromIn", "wedding");
                jumpActivity(intent);
                break;
            case 3:
                intent.putExtra("fromIn", "hunqing");
                jumpActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否定位城市和使用城市相匹配   一样的话，就顺便修改下当前城市
     */
    private boolean matchLocationCity(){
        boolean result = false;
        // Cities are compared only by getNameCn. The first matching card city wins and stops the
        // loop.
        String thisCityName = AppConfig.getCurrentCity().getNameCn();
        for (int i = 0; i < cardDetail.getCityInfos().size(); i++) {
            if(thisCityName.equals(cardDetail.getCityInfos().get(i).getNameCn())){
                result = true;
                AppConfig.setCurrentCity(cardDetail.getCityInfos().get(i));
                break;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverHub.getInstance("apply_btn_status").removeObserver(applyStatusListener);
        ObserverHub.getInstance("activity_exorder").removeObserver(exorderListener);
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_My_Card_Detail);
    }
}
