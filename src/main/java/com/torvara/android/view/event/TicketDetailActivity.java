/*
 * Shows one claimed coupon, fetched by the "ticket_id" intent extra, with its event and coupon
 * date ranges and either a QR code or a copyable text code. The fetch callback ignores its
 * argument, and showTicket reads the ticket from the EventTicketState registered under key "32".
 * Code type "1" selects the QR layout, where a status badge is drawn into a bitmap and appended to
 * the title and the QR image is decoded from Base64. Any other type shows the text code with a
 * copy button.
 */
package com.torvara.android.view.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.TicketDetail;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import unnamed.ApiClient;
import unnamed.Base64Util;
import unnamed.DateUtils;
import unnamed.EventTicketState;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.PromoApi;
import unnamed.ResultCode;

public class TicketDetailActivity extends BaseActivity {

    private DxlLoadingLayout loadingLayout;
    private TextView titleView;
    private TextView remarkView;
    private TextView activityRemarkView;
    private TextView activityTimeView;
    private TextView ticketTimeView;
    private ImageView statusImage;
    private ImageView qrCodeImage;
    private EventTicketState eventManager;
    private TicketDetail ticketDetail;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.ticket_detail_layout);
        // Looked up before loadTicket starts, because showTicket reads the ticket from this
        // object.
        eventManager = (EventTicketState) ModelRegistry.getByKey("32");
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        titleView = (TextView) findViewById(R.id.ticket_title);
        remarkView = (TextView) findViewById(R.id.ticket_remark);
        activityRemarkView = (TextView) findViewById(R.id.activity_remark);
        activityTimeView = (TextView) findViewById(R.id.activity_time);
        qrCodeImage = (ImageView) findViewById(R.id.QRcode_iamge);
        statusImage = (ImageView) findViewById(R.id.QRcode_status);
        ticketTimeView = (TextView) findViewById(R.id.ticket_time);
        loadTicket();
    }

    private void loadTicket() {
        // getStringExtra returns null when the extra is absent, and that value is passed on as is.
        String ticketId = getIntent().getStringExtra("ticket_id");
        loadingLayout.showProgress();
        PromoApi api = new PromoApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout })
                .build());
        api.getMyPromoDetail(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                showTicket();
            }

            // An error leaves the loading layout to the request options; nothing on the screen is
            // filled in.
            @Override
            public void onErrorReceived(ResultCode resultCode) {
            }
        }, ticketId);
    }

    private void showTicket() {
        ticketDetail = eventManager.getTicket();
        titleView.setText(ticketDetail.getTitle());
        activityRemarkView.setText(ticketDetail.getContent());
        String timestring = "活动时间："
                + "<font color=\"#f95d50\">"
                + formatDate(ticketDetail.getActivityStartDate()) + "</font>"
                + " 至 " + "<font color=\"#f95d50\">"
                + formatDate(ticketDetail.getActivityEndDate()) + "</font>";
        activityTimeView.setText(Html.fromHtml(timestring));
        String ticketTime = "礼券时间："
                + "<font color=\"#f95d50\">"
                + formatDate(ticketDetail.getTicketStartDate()) + "</font>"
                + " 至 " + "<font color=\"#f95d50\">"
                + formatDate(ticketDetail.getTicketEndDate()) + "</font>";
        ticketTimeView.setText(Html.fromHtml(ticketTime));
        View qrCodeLayout = findViewById(R.id.qrcode_layout);
        View cdkeyLayout = findViewById(R.id.cdkey_layout);
        // Only a code type of exactly "1" selects the QR layout. Every other value, including
        // null, falls to the text code branch.
        if ("1".equals(ticketDetail.getCodeType())) {
            qrCodeLayout.setVisibility(View.VISIBLE);
            cdkeyLayout.setVisibility(View.GONE);
            // status badge rendered into a bitmap and appended to the title
            TextView textview = new TextView(this);
            textview.setGravity(Gravity.CENTER);
            textview.setTextAppearance(this, R.style.text_12_ffffff);
            // Only status "3" gets the used label and icon; every other status, including "2",
            // shows the unused one.
            if ("3".equals(ticketDetail.getStatus())) {
                textview.setText("已使用");
                textview.setBackgroundResource(R.drawable.icon_used);
            } else {
                textview.setText("未使用");
                textview.setBackgroundResource(R.drawable.icon_unuse);
            }
            // The TextView is never attached to a window, so it is measured and laid out by hand.
            // With the drawing cache enabled, getDrawingCache can then render it into a bitmap.
            textview.setDrawingCacheEnabled(true);
            // makeMeasureSpec(0, 0) means size 0 in UNSPECIFIED mode, so the view takes the
            // natural size of its text and background. layout then gives it those bounds, since a
            // zero-size view has nothing to draw.
            textview.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                    View.MeasureSpec.makeMeasureSpec(0, 0));
            textview.layout(0, 0, textview.getMeasuredWidth(),
                    textview.getMeasuredHeight());
            // The two leading spaces keep the badge apart from the title. The span covers indexes
            // 2 to 8, the six characters of "isUsed", so the image replaces that text.
            SpannableString span = new SpannableString("  isUsed");
            ImageSpan imageSpan = new ImageSpan(this,
                    textview.getDrawingCache());
            span.setSpan(imageSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append keeps the title text already set above and adds the badge after it.
            titleView.append(span);
            // Inside the QR branch the code type is always "1": an unused (claimed, status "2")
            // ticket shows no stamp.
            if ("2".equals(ticketDetail.getStatus())) {
                // Only status "2" hides the stamp image. Other statuses leave it as the layout
                // defines it.
                statusImage.setVisibility(View.GONE);
            }
            // A decode failure is logged and the QR image stays empty, while the rest of the
            // screen remains filled.
            try {
                byte[] bytes = Base64Util.decode(ticketDetail.getQrCode());
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                qrCodeImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("TicketDetailActivity", e.toString());
            }
        } else {// cdkey
            qrCodeLayout.setVisibility(View.GONE);
            cdkeyLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.cdkey)).setText(ticketDetail.getCode());
            // The copy listener is attached only in this branch, where the code text view is
            // visible.
            findViewById(R.id.copy_btn).setOnClickListener(copyListener);
        }
    }

    private String formatDate(String target) {
        // Same parse and format as the other screens, but with DateUtils style 7.
        return DateUtils.format(DateUtils.parse(target), 7);
    }

    private View.OnClickListener copyListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The service object is the content ClipboardManager, which extends the text one, so
            // this cast holds.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is trimmed so the copied text carries no leading or trailing whitespace.
            cmb.setText(ticketDetail.getCode().trim());
            showToast("复制成功");
        }
    };

    public String getScreenName() {
        // Returned by initAnalyticsScreenName as this screen's analytics label.
        return "TicketDetailActivity";
    }
}
