/*
 * Shows a wedding package as two stacked pages inside a DxlDragLayout. The detail fragment sits in
 * R.id.first and the tab fragment in R.id.second, and a page listener shows only the current
 * page's drag hint. The bottom bar offers three actions. Consult logs an event, requests login and
 * opens a chat page in BaseWebViewActivity. Call shows a one-item menu that opens the dialer.
 * Reserve requests login, submits a booking and opens a success screen. The call and reserve paths
 * read detailFragment.model directly, so they depend on that fragment having loaded its model
 * before the user taps.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.WeddingFavoriteFragment;
import com.torvara.android.widget.DxlTopControllerViewNew;
import com.torvara.android.widget.draglayout.DxlDragLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DensityUtils;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberUtils;
import unnamed.PageId;
import unnamed.ResultCode;

public class WeddingSeriesDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Its model, dragHintLayout and dragScrollView fields are read directly by this activity.
     */
    protected WeddingSeriesDetailFragment detailFragment;
    protected WeddingSeriesTabFragment introFragment;
    protected DxlTopControllerViewNew titleController;
    private DxlDragLayout dragLayout;
    private TextView orderButton;
    /**
     * Both come from intent extras. bizId is sent as the "itemId" analytics parameter, and both go
     * into the screen's StatModel.
     */
    private String bizId, seriesId;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_TaoXi_Deatil, bizId, seriesId);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_new_series_detail_layout);
        titleController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);

        orderButton = (TextView) findViewById(R.id.order_yuyue);
        orderButton.setText(R.string.travel_order_yuyue);

        findViewById(R.id.order_consultant).setOnClickListener(this);
        findViewById(R.id.order_yuyue).setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
        bizId = getIntent().getStringExtra("biz_id");
        seriesId = getIntent().getStringExtra("series_id");
        detailFragment = new WeddingSeriesDetailFragment();
        introFragment = new WeddingSeriesTabFragment();
        dragLayout = (DxlDragLayout) findViewById(R.id.draglayout);

        // Both fragments are added in one transaction. commit is asynchronous, so their views
        // exist only after it executes; the page listener only runs on a later drag.
        getSupportFragmentManager().beginTransaction().add(R.id.first, detailFragment).add(R.id.second, introFragment).commit();
        // Keeps exactly one drag hint visible: the hint of the page the user is currently on.
        DxlDragLayout.NextPageListener pageListener = new DxlDragLayout.NextPageListener() {
            @Override
            public void onSecondPage() {
                detailFragment.dragHintLayout.setVisibility(View.GONE);
                introFragment.dragHintLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFirstPage() {
                detailFragment.dragHintLayout.setVisibility(View.VISIBLE);
                introFragment.dragHintLayout.setVisibility(View.GONE);
            }
        };
        dragLayout.setNextPageListener(pageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Built on every click and used by the consult and phone events; reserveOrder builds its
        // own copy.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("itemId", bizId);
        switch (v.getId()) {
            case R.id.order_consultant://咨询
                Analytics.onEventWithParams(WeddingSeriesDetailActivity.this, "婚纱套系底板页", "B_HunSha_DetailTX_ZiXunBottom", "婚纱套系底板页_在线咨询", maps);
                // onResult opens the chat page whatever isSuccess is. The empty title, the
                // StatModel and the hidden right icon are passed as extras.
                LoginManager.login(this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        Intent intent = new Intent(WeddingSeriesDetailActivity.this, BaseWebViewActivity.class);
                        //设置webview打开连接
                        intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID&skillId=SKILL_ID");
                        intent.putExtra("title", "");
                        intent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
                        //隐藏titlebar右侧图标
                        intent.putExtra("titleRightIconShow", false);
                        jumpActivity(intent);

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;

            case R.id.hotel_phonenumber://联系商家

                Analytics.onEventWithParams(WeddingSeriesDetailActivity.this, "婚纱套系底板页", "B_HunSha_DetailTX_PhoneBottom", "婚纱套系底板页_联系商家", maps);

                callMerchant();
                break;

            case R.id.order_yuyue:
                reserveOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the menu label and the number to dial separately. An empty third_call uses the fixed
     * fallback number for both. A value containing "#", such as "123#45", shows the label "联系商家"
     * and dials "123%2345", because Uri.encode("#") gives "%23" and a raw "#" would end the tel:
     * URI.
     */
    private void callMerchant() {
        //菜单显示的文字与实际拨打的号码
        final String phonenumber = TextUtils.isEmpty(detailFragment.model.getThird_call()) ? "4001234567" : (detailFragment.model.getThird_call().contains("#") ? "联系商家" : detailFragment.model.getThird_call());
        final String number = TextUtils.isEmpty(detailFragment.model.getThird_call()) ? "4001234567" : detailFragment.model.getThird_call().replaceAll("#", Uri.encode("#"));
        // The menu has a single item, so only index 0 is handled.
        DialogUtils.showMenuDialogWithStyles(this, "", new String[]{phonenumber}, "",
                new DialogUtils.OnMenuItemClickListener() {
                    @Override
                    public void onSelected(int which) {
                        switch (which) {
                            case 0:
                                // The event label is built from NumberUtils.getServicePhone(), not
                                // from the number being dialled.
                                Analytics.onEvent(WeddingSeriesDetailActivity.this, "婚纱套系底板页", "B_SheYing_Call", "点击" + NumberUtils.getServicePhone());
                                // Launches only when some app handles ACTION_DIAL; otherwise the
                                // tap does nothing. ACTION_DIAL opens the dialer without placing
                                // the call.
                                if (DensityUtils.isIntentAvailable(WeddingSeriesDetailActivity.this, Intent.ACTION_DIAL)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                                    jumpActivity(intent);
                                }
                                break;
                        }
                    }
                }, new int[]{R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666});
    }

    /**
     * Logs the reserve event, then requests login; the booking is sent from onResult whatever
     * isSuccess is.
     */
    private void reserveOrder() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("itemId", bizId);
        Analytics.onEventWithParams(WeddingSeriesDetailActivity.this, "婚纱套系底板页", "B_HunSha_DetailTX_YuYueBottom", "婚纱套系底板页_预约到店", maps);
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean isSuccess) {
                // This map shadows the analytics map above. It holds the booking payload, which
                // BizJsonBuilder turns into JSON.
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("biz_id", detailFragment.model.getBizId());
                maps.put("biz_name", detailFragment.model.getBizName());
                maps.put("remark", "App婚纱商家预约下单");
                String bizJson = BizJsonBuilder.mapToJson(maps);
                HomeApi api = new HomeApi();
                api.submitBooking(new BusinessHandler(WeddingSeriesDetailActivity.this) {
                    @Override
                    public void onDataReceived(Object modelObject) {
                        // Only an OrderModel reply opens the success screen. Unlike the coupon
                        // flow, it also passes the favorite flag and bizId to the fragment.
                        if (modelObject instanceof OrderModel) {
                            BaseSubmitSuccessFragment contentFragment = new WeddingFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_3);

                            bundle.putString("successTitle", "提交成功，正在为您安排");
                            String bizCall = detailFragment.model.getBiz_call();
                            bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + (TextUtils.isEmpty(bizCall) ? NumberUtils.getServicePhone() : bizCall));

                            bundle.putString("fav", detailFragment.model.getIs_favorite());
                            bundle.putString("bizId", detailFragment.model.getBizId());
                            contentFragment.setArguments(bundle);
                            FragmentContainerActivity.contentFragment = contentFragment;

                            jumpActivity(FragmentContainerActivity.class);
                        }

                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {

                    }
                }, 39, "5", bizJson);
            }

            @Override
            public void onFailure() {

            }
        });


    }


    /**
     * Moves to the second page from code and selects tab 1 in the intro fragment.
     */
    protected void showSecondPanel() {
        dragLayout.animTopOrBottom(findViewById(R.id.first), -110.0F);
        introFragment.setCurrentPage(1);
    }

    /**
     * Scrolls the detail page back to the top before animating the second panel away.
     */
    protected void showFirstPanel() {
        detailFragment.dragScrollView.scrollTo(0, 0);
        dragLayout.animTopOrBottom(findViewById(R.id.second), 110.0F);
    }


}
