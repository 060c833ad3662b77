/*
 * Shows a merchant's offers as bulleted group titles, each followed by indented description lines,
 * and lets the user claim a coupon. The offer map comes from the serialized "data" extra. The
 * claim button reads a tip flag from ModelRegistry and then either asks for confirmation first or
 * submits straight away. Submitting logs an analytics event, goes through LoginManager.login and
 * then calls createOrder. A CodeMsgModel reply opens FragmentContainerActivity with a success
 * fragment handed over through a static field. activityFinisher is registered with the
 * "activity_exorder" ObserverHub in initView and removed in onDestroy, so a notification there
 * closes this screen.
 */
package com.torvara.android.view.wedding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.WeddingFavoriteFragment;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.CampaignHelper;
import unnamed.DataObserver;
import unnamed.DensityUtils;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberUtils;
import unnamed.ObserverHub;
import unnamed.OrderItemFormatter;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.TipKey;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

@Deprecated
public class WeddingGetCouponActivity extends BaseActivity implements OnClickListener {

    private TextView seeAllText;
    private LinearLayout youhuiContainer;
    /**
     * Read from the "data" extra; refreshYouhuiList and submitCoupon dereference it without a null
     * check.
     */
    private WeddingBizDetailModel bizDetail;

    /**
     * Flipped on each see-all click and passed to refreshYouhuiList.
     */
    private boolean expanded = false;
    /**
     * A value of 15 or 16 selects which analytics event id is logged. The value is also fed to
     * OrderItemFormatter to build the order's sourceId.
     */
    private int orderFrom;

    /**
     * 8dp converted to pixels; it serves as the row padding, the bullet's size and the gap between
     * the bullet and the text.
     */
    private int paddingPx;
    /**
     * Finishes this activity on any notification from the "activity_exorder" hub; the payload is
     * ignored.
     */
    private DataObserver activityFinisher = new DataObserver() {
        @Override
        public void onChanged(Object object) {
            WeddingGetCouponActivity.this.finish();
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_Gift);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_get_coupon_layout);
        bizDetail = (WeddingBizDetailModel) getIntent().getSerializableExtra("data");
        // Falls back to 13 when the extra is absent, which matches neither analytics branch.
        orderFrom = getIntent().getIntExtra("order_from", 13);
        seeAllText = (TextView) findViewById(R.id.see_all_text);

        youhuiContainer = (LinearLayout) findViewById(R.id.youhui_container_layout);

        findViewById(R.id.get_now_btn).setOnClickListener(this);
        // Must be computed before refreshYouhuiList below, because every row it builds uses this
        // padding.
        paddingPx = DensityUtils.dpToPx(getResources().getDisplayMetrics(), 8.0F);

        refreshYouhuiList(false);
        // Paired with removeObserver in onDestroy so the hub does not keep this activity reachable
        // after it is destroyed.
        ObserverHub.getInstance("activity_exorder").addObserver(activityFinisher);
    }

    /**
     * Rebuilds the list from scratch; removeAllViews runs first so repeated calls do not append
     * duplicates. Each map entry adds one title row plus one row per description, so an entry with
     * two descriptions adds three views.
     */
    private void refreshYouhuiList(boolean all) {
        youhuiContainer.removeAllViews();
        // instanceof is false for null, so a null events map simply leaves the container empty.
        if (bizDetail.getEvents() instanceof Map<?, ?>) {
            for (Entry<String, ArrayList<String>> entry : bizDetail.getEvents().entrySet()) {
                TextView tTextView = new TextView(this);
                tTextView.setPadding(0, paddingPx, 0, 0);
                tTextView.setTextAppearance(this, R.style.text_16_666666);
                tTextView.setText(entry.getKey());

                styleBullet(tTextView);

                youhuiContainer.addView(tTextView);
                for (String desc : entry.getValue()) {
                    TextView tEvent = new TextView(this);
                    tEvent.setTextAppearance(this, R.style.text_14_999999);
                    // A left inset of twice paddingPx equals the bullet width plus the
                    // bullet-to-text gap, so each description lines up under its title's text.
                    tEvent.setPadding(2 * paddingPx, paddingPx, 0, 0);
                    tEvent.setText(desc);
                    youhuiContainer.addView(tEvent);
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws the drawable at its current bounds, so the bounds must be set
     * first; here they make a paddingPx-sided square.
     */
    private void styleBullet(TextView tTextView) {
        Drawable bullet = getResources().getDrawable(R.drawable.bg_cicle_shape);
        bullet.setBounds(0, 0, paddingPx, paddingPx);
        tTextView.setCompoundDrawables(bullet, null, null, null);
        tTextView.setCompoundDrawablePadding(paddingPx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_all_button:
                if (15 == orderFrom) {
                    Analytics.onEvent(this, "婚纱摄影商家底板页", "SheYingDetailSJ_YouHui_More", "领取优惠券_更多");

                } else if (16 == orderFrom) {
                    Analytics.onEvent(this, "婚纱摄影商家底板页", "SheYingDetailTX_YouHui_More", "领取优惠券_更多");

                }
                expanded = (! expanded); 

                refreshYouhuiList(expanded);
                break;
            case R.id.get_now_btn: {
                String showTip;
                // The tip content decides the flow. Null or "2" submits directly. "1" shows a
                // confirmation dialog that submits on confirm. Any other value does nothing.
                WeddingPageData data = (WeddingPageData) ModelRegistry.getByKey("61");
                showTip = data.getTip(TipKey.SheYing_Order_Confirm).getContent();

                if (showTip != null) {
                    if (showTip.equals("1")) {
                        String title = "";
                        String des = "立刻领取优惠券，领取成功后，商家会联系您告知具体优惠使用。";
                        showExcutePopbox(title, des, Gravity.CENTER, null, "确认", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitCoupon();
                            }
                        }, true, true);
                        // Returns without submitting; submission happens later, only from the
                        // dialog's confirm listener.
                        return;
                    } else if (showTip.equals("2")) {
                        submitCoupon();
                    }
                } else {
                    submitCoupon();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Logs the claim event, for orderFrom 15 or 16 only, and then requests login before creating
     * the order.
     */
    private void submitCoupon() {
        if (15 == orderFrom) {
            Analytics.onEvent(this, "婚纱摄影商家底板页", "SheYingDetailSJ_YouHui_Order", "领取优惠券_确定");

        } else if (16 == orderFrom) {
            Analytics.onEvent(this, "婚纱摄影商家底板页", "SheYingDetailTX_YouHui_Order", "领取优惠券_确定");

        }
        // onResult sends the request whatever isSuccess is; onFailure does nothing.
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean isSuccess) {
                WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder().withStartListener(new LoadingDialogController(WeddingGetCouponActivity.this)).build());
                BusinessHandler handler = new BusinessHandler(WeddingGetCouponActivity.this) {
                    @Override
                    public void onDataReceived(Object modelObject) {
                        // Only a CodeMsgModel reply opens the success screen; other reply types
                        // are ignored.
                        if (modelObject instanceof CodeMsgModel) {
                            BaseSubmitSuccessFragment contentFragment = new WeddingFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_3);

                            bundle.putString("successTitle", "优惠券领好啦");
                            String bizCall = bizDetail.getBiz_call();
                            // Shows the merchant's own phone number, or the service phone when
                            // biz_call is empty.
                            bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + (TextUtils.isEmpty(bizCall) ? NumberUtils.getServicePhone() : bizCall));
                            contentFragment.setArguments(bundle);
                            // The fragment is passed through a static field, so it must be
                            // assigned before jumpActivity starts the container.
                            FragmentContainerActivity.contentFragment = contentFragment;
                            jumpActivity(FragmentContainerActivity.class);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        Toast.makeText(WeddingGetCouponActivity.this, "领取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        
                    }
                };

                String biz_id = bizDetail.getId();
                String cityId = AppConfig.getCurrentCity().getShortName();
                // sourceId combines the current city's short name with orderFrom.
                String sourceId = OrderItemFormatter.formatOrderItem(cityId, orderFrom);
                api.createOrder(handler, biz_id, "", sourceId, CampaignHelper.getSource(),CampaignHelper.getChannel(),"");
            }
            @Override
            public void onFailure() {
            }
        });
    }
    
    @Override
    protected void onDestroy() {
    	// Unregisters activityFinisher before the base class tears the activity down.
    	ObserverHub.getInstance("activity_exorder").removeObserver(activityFinisher);
    	super.onDestroy();
    }
}
