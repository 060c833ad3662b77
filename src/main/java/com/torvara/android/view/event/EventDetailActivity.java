/*
 * Shows one coupon event, fetched by the "id" intent extra, and lets the user claim a coupon from
 * it or share it. initView binds the views and starts loadDetail. The fetch callback does not read
 * its data argument; it calls showDetail, which reads the event from the EventTicketState
 * registered under key "32". Tapping the claim button goes through LoginManager and then calls
 * withdrawPromo with the shared handler, which reads the outcome from that same EventTicketState.
 * The claim path uses eventManager, and only showDetail sets it, so a claim assumes the detail has
 * already loaded.
 */
package com.torvara.android.view.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.event.EventDetail;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DateUtils;
import unnamed.EventTicketState;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PromoApi;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.UserSessionState;

/**
 * The activity is its own click listener for both the claim and share buttons, and onClick
 * dispatches on the view id.
 */
public class EventDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private DxlLoadingLayout loadingLayout;
    private TextView titleView;
    private TextView remarkView;
    private TextView timeView;
    private TextView limitTypeView;
    private TextView ticketLeftView;
    private ImageView coverImage;
    private TextView getNowButton;

    /**
     * Replaced in initView by the "id" extra, which getStringExtra returns as null when the
     * launcher did not put one; that value is what both getEventDetail and withdrawPromo receive.
     */
    private String eventId = "";
    private String className = EventDetailActivity.class.getCanonicalName();
    /**
     * Set in showDetail and later passed to withdrawPromo; the claim handler reads its code and
     * event after the reply arrives.
     */
    private EventTicketState eventManager;
    private EventDetail eventDetail;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity1_detail_layout);
        titleView = (TextView) findViewById(R.id.actvity_title);
        remarkView = (TextView) findViewById(R.id.activity_remark);
        timeView = (TextView) findViewById(R.id.activity_time);
        limitTypeView = (TextView) findViewById(R.id.activity_limittype);
        ticketLeftView = (TextView) findViewById(R.id.activity_ticket_left);
        coverImage = (ImageView) findViewById(R.id.activity_coverimage);
        getNowButton = (TextView) findViewById(R.id.get_now_btn);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        bindListeners();
        // The detail is requested only when an intent is present; otherwise the views keep their
        // layout defaults.
        if (getIntent() != null) {
            eventId = getIntent().getStringExtra("id");
            loadDetail();
        }
    }

    private void loadDetail() {
        // Progress is shown explicitly, and the same layout is also handed to the request options
        // through withLoadingLayouts.
        loadingLayout.showProgress();
        PromoApi api = new PromoApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout })
                .build());
        api.getEventDetail(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                // The payload is ignored: showDetail reads the result from the registry object, so
                // this relies on getEventDetail having stored it there first.
                showDetail();
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
            }
        }, eventId);
    }

    private void showDetail() {
        // The shared state is looked up by key each time a detail arrives; the claim handler reads
        // this same field later.
        eventManager = (EventTicketState) ModelRegistry.getByKey("32");
        eventDetail = eventManager.getEvent();
        // One placeholder drawable is used for the stub, an empty URI and a failure, and the image
        // is cached on disc. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which
        // halves the cover bitmap's memory.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_load_l)
                .showImageForEmptyUri(R.drawable.image_load_l)
                .showImageOnFail(R.drawable.image_load_l).cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(eventDetail.getImageUrl(),
                coverImage, options);
        titleView.setText(eventDetail.getTitle());
        remarkView.setText(eventDetail.getContent());
        // Only the two dates sit inside font tags, so Html.fromHtml colours them and leaves the
        // label and the " 到 " ("to") separator in the default colour.
        String timestring = "活动时间："
                + "<font color=\"#f95d50\">"
                + formatDate(eventDetail.getStartDate()) + "</font>"
                + " 到 " + "<font color=\"#f95d50\">"
                + formatDate(eventDetail.getEndDate()) + "</font>";
        timeView.setText(Html.fromHtml(timestring));
        // The coupon validity range is plain text and is not passed through Html.fromHtml.
        limitTypeView.setText("礼券有效期：" + formatDate(eventDetail.getTicketStartDate())
                + " 到 " + formatDate(eventDetail.getTicketEndDate()));
        ticketLeftView.setText("剩余：" + eventDetail.getRemainedCount());
        // The remaining count is compared as a string, so only the exact value "0" switches the
        // button to sold out and disables it.
        if ("0".equals(eventDetail.getRemainedCount())) {
            getNowButton.setText("已发完");
            getNowButton.setEnabled(false);
        }
        // The status checks run after the count check, so a claimed ("2") or used ("3") status
        // overrides the sold-out label. For example, remaining "0" with status "2" ends up showing
        // 已领取. Nothing here re-enables the button once it is disabled.
        if ("2".equals(eventDetail.getStatus())) {
            getNowButton.setText("已领取");
            getNowButton.setEnabled(false);
        } else if ("3".equals(eventDetail.getStatus())) {
            getNowButton.setText("已使用");
            getNowButton.setEnabled(false);
        }
    }

    private String formatDate(String target) {
        // Parses the server date string and reformats it with DateUtils style 9. The list and
        // ticket screens pass 8 and 7.
        return DateUtils.format(DateUtils.parse(target), 9);
    }

    private void bindListeners() {
        getNowButton.setOnClickListener(this);
        // The share button is found by id only to attach the listener and is not kept in a field.
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The claim request is sent only from LoginManager's onResult callback. onFailure is
        // empty, so a failed login sends no request and shows nothing.
        case R.id.get_now_btn:
            LoginManager.login(this, new LoginStatusListener() {

                @Override
                public void onResult(boolean resulte) {
                    Analytics.onEvent(EventDetailActivity.this, "礼券详情",
                            "GiftCertInfo_Receive", "领取");
                    // This PromoApi is built without request options, so no loading layout is
                    // attached. The modal progress from showProgress covers the wait, and the
                    // handler dismisses it on both data and error.
                    PromoApi api = new PromoApi();
                    showProgress("正在领取礼券...");
                    // eventManager must already be set by showDetail. The handler reads the result
                    // code from this same object once the reply arrives.
                    api.withdrawPromo(handler, eventManager, eventId);
                }

                @Override
                public void onFailure() {
                }
            });
            break;
        case R.id.share_btn:
            Analytics.onEvent(this, "礼券详情", "GiftCertInfo_Share", "分享给朋友");
            ShareHelper.getInstance().showShareDialog(this,
                    new ShareHelper.ItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            String title;
                            // Positions follow the share dialog's item order: 0 is a WeChat
                            // friend, 1 is WeChat moments, 2 is Weibo, and any other position is
                            // logged as cancel.
                            switch (position) {
                            case 0://wechat
                                Analytics.onEvent(EventDetailActivity.this, "礼券详情",
                                        "GiftCertInfo_Share_weixinfriend", "微信好友");
                                title = "我刚刚在示例婚庆 APP中，免费领取了"
                                        + eventDetail.getTitle()
                                        + "。海量免费好礼，等你来拿，还不赶快下载领取？";
                                // The two WeChat cases pass the same title and link and differ
                                // only in the final boolean: false here and true for moments.
                                ShareHelper.getInstance().shareToWeChat(
                                        EventDetailActivity.this, null, title,
                                        "http://m.wedding.example/app/?utm_source=SNS&utm_medium=share", false);
                                break;
                            case 1://pyq
                                Analytics.onEvent(EventDetailActivity.this, "礼券详情",
                                        "GiftCertInfo_Share_weixinfriends", "微信朋友圈");
                                title = "我刚刚在示例婚庆 APP中，免费领取了"
                                        + eventDetail.getTitle()
                                        + "。海量免费好礼，等你来拿，还不赶快下载领取？";
                                ShareHelper.getInstance().shareToWeChat(
                                        EventDetailActivity.this, null, title,
                                        "http://m.wedding.example/app/?utm_source=SNS&utm_medium=share", true);
                                break;
                            case 2://sinaweibo
                                Analytics.onEvent(EventDetailActivity.this, "礼券详情",
                                        "GiftCertInfo_Share_SinaWeibo", "新浪微博");
                                title = "我刚刚在@示例婚庆 APP中，免费领取了"
                                        + eventDetail.getTitle()
                                        + "。海量免费好礼，等你来拿，还不赶快下载领取？ http://app.wedding.example/";
                                // Weibo receives a single text. Its title already ends with the
                                // app link, so the tracking query appended to the whole text lands
                                // directly after that link.
                                ShareHelper.getInstance().shareToWeibo(
                                        EventDetailActivity.this,
                                        title + "?utm_source=SNS&utm_medium=share");
                                break;
                            default:
                                Analytics.onEvent(EventDetailActivity.this, "礼券详情",
                                        "GiftCertInfo_Share_Cancel", "取消");
                                break;
                            }
                        }
                    });
            break;
        }
    }

    /**
     * Handles the claim response. The outcome is a code string taken from eventManager's code,
     * not from the callback argument.
     */
    private BusinessHandler handler = new BusinessHandler(this) {

        // Progress is dismissed first on every branch. The toasts show that "1" is success, "-4"
        // sold out, "-2" expired and "-3" already claimed. "-10" and any other code show the same
        // retry toast and leave the button enabled.
        @Override
        public void onDataReceived(Object data) {
            dismissProgress();
            String responseString = eventManager.getCode();
            if ("1".equals(responseString)) {
                EventDetail detail = eventManager.getEvent();
                // The displayed remainder is the event's parsed count minus one, so "12" shows as
                // 11. The event object itself is not changed here.
                ticketLeftView.setText("剩余："
                        + (NumberParser.parseInt(detail.getRemainedCount()) - 1));
                getNowButton.setText("已领取");
                getNowButton.setEnabled(false);
                // The session keeps its count as a string, so the value is parsed, incremented and
                // written back: "4" becomes "5".
                UserSessionState userSession = (UserSessionState) ModelRegistry
                        .getByKey("51");
                userSession.setEventCodeCount(String.valueOf(NumberParser
                        .parseInt(userSession.getEventCodeCount()) + 1));
                showToast("领取成功");
            }else if("-4".equals(responseString)){
                getNowButton.setText("已发完");
                getNowButton.setEnabled(false);
                showToast("领取失败，已发完");
            }else if("-2".equals(responseString)){
                getNowButton.setEnabled(false);
                showToast("活动已过期");
            }else if("-3".equals(responseString)){
                getNowButton.setText("已领取");
                getNowButton.setEnabled(false);
                showToast("您已领取过");
            }else if("-10".equals(responseString)){
                showToast("领取失败，请重试");
            }else{
                showToast("领取失败，请重试");
            }
        }

        @Override
        public void onErrorReceived(ResultCode resultCode) {
            // On a transport error only the progress dialog is closed; the button state and the
            // labels stay as they were.
            dismissProgress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returned by initAnalyticsScreenName as this screen's analytics label.
     */
    public String getScreenName() {
        return "ActivityDetailActivity";
    }

}
