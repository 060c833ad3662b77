/*
 * Shows a series detail screen made of two fragments stacked in a drag layout, an info page on top
 * and a booking page below. Dragging between them toggles the info page's drag hint and the
 * booking content; going back to the first page also scrolls the info page to the top. All three
 * bottom buttons (consult, call and book) read the business from infoFragment.travelDetail, so
 * that fragment must have loaded its detail first. Consult and book run inside the login
 * callback's onResult without checking its status. A booking that returns an OrderModel opens a
 * container activity with a confirmation fragment.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTopControllerViewNew;
import com.torvara.android.widget.draglayout.DxlDragLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ResultCode;

public class TravelDetailActivity extends BaseActivity implements View.OnClickListener {

    protected TravelSeriesDetailFragment infoFragment;
    protected TravelSeriesBookingFragment bookingFragment;
    protected DxlTopControllerViewNew topController;
    protected DxlLoadingLayout loadingLayout;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_LvPai_DetailTX);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.travel_series_detail_layout);
        topController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        findViewById(R.id.order_consultant).setOnClickListener(this);
        findViewById(R.id.order_yuyue).setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);

        infoFragment = new TravelSeriesDetailFragment();
        bookingFragment = new TravelSeriesBookingFragment();
        dragLayout = (DxlDragLayout) findViewById(R.id.draglayout);
        // Both fragments are added in one commit. Their views (dragHintView, bookingContent,
        // dragScrollView) are used only later, from the drag callbacks and the panel methods.
        getSupportFragmentManager().beginTransaction().add(R.id.first, infoFragment)
                .add(R.id.second, bookingFragment).commit();
        DxlDragLayout.NextPageListener listener = new DxlDragLayout.NextPageListener() {

            @Override
            public void onSecondPage() {
                infoFragment.dragHintView.setVisibility(View.GONE);
                bookingFragment.bookingContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFirstPage() {
                infoFragment.dragHintView.setVisibility(View.VISIBLE);
                bookingFragment.bookingContent.setVisibility(View.GONE);
                infoFragment.dragScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        };
        dragLayout.setNextPageListener(listener);
    }

    private DxlDragLayout dragLayout;

    @Override
    public void onClick(View v) {
        // The map is built before the switch, so every click reads travelDetail, even a click on
        // an id that is not handled.
        Map<String, String> map = new HashMap<String, String>();
        map.put("itemId", infoFragment.travelDetail.getBizId());
        switch (v.getId()) {
            case R.id.order_consultant:
                Analytics.onEventWithParams(this, "旅拍套系底板页", "B_LvPai_DetailTX_ZiXunBottom", "在线咨询", map);
                LoginManager.login(this, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean status) {
                        Intent intent = new Intent(TravelDetailActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
                        intent.putExtra("title", "");
                        intent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
                        intent.putExtra("titleRightIconShow", false);
                        jumpActivity(intent);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                break;

            case R.id.hotel_phonenumber:
                Analytics.onEventWithParams(this, "旅拍套系底板页", "B_LvPai_DetailTX_PhoneBottom", "联系商家", map);
                callMerchant();
                break;
            case R.id.order_yuyue:
                bookOnline();
                break;
            default:
                break;
        }
    }

    private void callMerchant() {

        // An empty third_call falls back to the fixed hotline. A display value that contains "#"
        // is replaced by a text label instead of a number.
        String callNumber = TextUtils.isEmpty(infoFragment.travelDetail.getThird_call()) ? "4001234567" : infoFragment.travelDetail
                .getThird_call();
        if (callNumber.contains("#"))
            callNumber = "联系商家";
        // The dial value keeps its digits but encodes each "#" for the tel: URI, so "123#45"
        // becomes "123%2345".
        String number = TextUtils.isEmpty(infoFragment.travelDetail.getThird_call()) ? "4001234567" : infoFragment.travelDetail
                .getThird_call().replaceAll("#", Uri.encode("#"));
        // The menu has one entry, so index 0 in the listener below is the only selection that
        // dials.
        String[] actions = new String[]{NumberParser.formatPhone(callNumber)};
        DialogUtils.OnMenuItemClickListener listener = new DialogUtils.OnMenuItemClickListener() {

            @Override
            public void onSelected(int which) {
                switch (which) {
                    case 0:
                        Analytics.onEvent(TravelDetailActivity.this, "旅拍套系底板页", "B_SheYing_Call", "点击" + NumberParser.getDefaultPhone());
                        // The call starts only when some activity can handle a dial intent;
                        // otherwise the tap does nothing.
                        if (DensityUtil.isIntentAvailable(TravelDetailActivity.this, Intent.ACTION_DIAL)) {
                            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
                            jumpActivity(phoneIntent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        int[] colorResIds = new int[]{
                R.style.text_18_ff6e6e,
                R.style.text_18_666666,
                R.style.text_18_666666,
                R.style.text_18_666666
        };
        DialogUtils.showMenuDialogWithStyles(this, "", actions, "", listener, colorResIds);

    }

    private void bookOnline() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("itemId", infoFragment.travelDetail.getBizId());
        Analytics.onEventWithParams(this, "旅拍套系底板页", "B_LvPai_DetailTX_YuYueBottom", "预约到店", map);
        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean status) {
                Map<String, String> bizParam = new HashMap<String, String>();
                bizParam.put("biz_id", infoFragment.travelDetail.getBizId());
                bizParam.put("biz_name", infoFragment.travelDetail.getBizName());
                bizParam.put("remark", "App旅拍套系预约下单");
                // The business id, the name and a fixed remark are turned into one JSON string,
                // which is passed to submitBooking as its last argument.
                String param = BizJsonBuilder.mapToJson(bizParam);
                HomeApi api = new HomeApi();
                api.submitBooking(new BusinessHandler(TravelDetailActivity.this) {

                    @Override
                    public void onDataReceived(Object data) {
                        // Only an OrderModel response opens the confirmation; other responses and
                        // errors do nothing.
                        if (data instanceof OrderModel) {
                            // The fragment is passed through a static field on
                            // FragmentContainerActivity, so it must be set, with its arguments,
                            // before jumpActivity starts that activity.
                            FragmentContainerActivity.contentFragment = new TravelFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
                            bundle.putString("successTitle", "提交成功，正在为您安排");
                            String phone = infoFragment.travelDetail
                                    .getThird_call();
                            // The text shows the merchant's third_call, or the default phone from
                            // NumberParser when that is empty.
                            bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + (TextUtils.isEmpty(phone) ? NumberParser.getDefaultPhone() : phone));

                            bundle.putString("bizId", infoFragment.travelDetail.getBizId());
                            bundle.putSerializable("travelModel", infoFragment.travelDetail);
                            FragmentContainerActivity.contentFragment.setArguments(bundle);
                            jumpActivity(FragmentContainerActivity.class);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {

                    }
                }, 45, "5", param);
            }

            @Override
            public void onFailure() {

            }
        });

    }

    protected void showBookingPanel() {
        // showBookingPanel and showInfoPanel mirror each other: one animates the first view with
        // -110 and the other the second view with 110.
        dragLayout.animTopOrBottom(findViewById(R.id.first), -110.0F);
        bookingFragment.onPanelShown(1);
    }

    protected void showInfoPanel() {
        // The info page is scrolled back to the top before the animation returns to it.
        infoFragment.dragScrollView.scrollTo(0, 0);
        dragLayout.animTopOrBottom(findViewById(R.id.second), 110.0F);
    }

}
