/*
 * Shows the details of one order gift. It reads an order id from the launching intent, fetches
 * that record for the logged-in user, and fills the screen when the response arrives. initView
 * binds the views first, then wires the two image rows to open a full-size image screen, then
 * starts the request. The order field set in the callback is read both by the fill step and by
 * those click listeners. Each optional row is hidden when its source text is null or whitespace,
 * and the status code decides which result panel shows and what color the status text is.
 */
package com.torvara.android.view.ordergift;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.ordergift.OrderGift;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import unnamed.ApiClient;
import unnamed.LoginManager;
import unnamed.OrderGiftRequest;
import unnamed.ProductStatus;
import unnamed.ResultCode;

public class OrderGiftDetailActivity extends BaseActivity {

    private TextView statusView;
    private TextView statusReasonView;
    private TextView statusReceiveInfoView;
    private TextView failureReasonView;
    private TextView hotelNameView;
    private TextView deskCountView;
    private TextView deskPriceView;
    private TextView totalAmountView;
    private TextView dateView;
    private TextView userNameView;
    private TextView phoneNumberView;
    private TextView userIdNumberView;
    private TextView consigneeNameView;
    private TextView consigneeAddressView;
    private TextView consigneeRemarkView;
    private DxlImageLayout orderImageLayout;
    private DxlImageLayout userIdImageLayout;
	private DxlLoadingLayout loadingLayout;

    /**
     * Result panels switched in fillOrderData by status code; a status outside the three handled
     * groups leaves them as the layout or an earlier fill set them.
     */
    private View applyFailContainer;
    private View applySuccessContainer;

    /**
     * Row wrappers hidden through setRowVisibility when their field is blank; the TextViews inside
     * are still written, so a hidden row keeps its value.
     */
    private View deskContainer;
    private View deskPriceContainer;
    private View amountContainer;
    private View dateContainer;

    private View orderImgContainer;
    private View phoneContainer;
    private View userIdNumberContainer;
    private View userIdImgContainer;

    private View nameContainer;
    private View addressContainer;
    private View remarkContainer;
    /**
     * Built once in bindViews; it uses the same drawable for an empty URI, a failed load and
     * loading, and is shared by both image layouts.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Taken from the "key_order_id" extra, the same key the order list screen puts; it stays null
     * without extras, and then loadOrder does nothing.
     */
    private String orderId;

    /**
     * Null until the detail response arrives; only the request callback assigns it.
     */
    private OrderGift order;

    @Override
    public Object initAnalyticsScreenName() {
        return "OrderGiftDetailActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.order_gift_detail_layout);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            orderId = bundle.getString("key_order_id");
        }

        // Views must be bound before listeners are set on the containers and before the request,
        // whose callback writes into them.
        bindViews();

        setClickListeners();

        loadOrder();
    }

    private void bindViews() {
        loadingLayout = (DxlLoadingLayout)findViewById(R.id.loadingLayout);

        statusView = (TextView)findViewById(R.id.status);
        statusReasonView = (TextView)findViewById(R.id.status_reason);
        statusReceiveInfoView = (TextView)findViewById(R.id.status_receive_info);
        failureReasonView = (TextView)findViewById(R.id.failure_reason);
        hotelNameView = (TextView)findViewById(R.id.hotel_name);
        deskCountView = (TextView)findViewById(R.id.desk_count);
        deskPriceView = (TextView)findViewById(R.id.desk_price);
        totalAmountView = (TextView)findViewById(R.id.total_amount);
        dateView = (TextView)findViewById(R.id.date);
        userNameView = (TextView)findViewById(R.id.user_name);
        phoneNumberView = (TextView)findViewById(R.id.phone_number);
        userIdNumberView = (TextView)findViewById(R.id.user_id_number);
        consigneeNameView = (TextView)findViewById(R.id.consignee_name);
        consigneeAddressView = (TextView)findViewById(R.id.consignee_address);
        consigneeRemarkView = (TextView)findViewById(R.id.consignee_remark);
        orderImageLayout = (DxlImageLayout)findViewById(R.id.order_image);
        userIdImageLayout = (DxlImageLayout)findViewById(R.id.user_id_image);

        applyFailContainer = findViewById(R.id.apply_fail_container);
        applySuccessContainer = findViewById(R.id.apply_success_container);

        deskContainer = findViewById(R.id.desk_container);
        deskPriceContainer = findViewById(R.id.deskprice_container);
        amountContainer = findViewById(R.id.amount_container);
        dateContainer = findViewById(R.id.date_container);

        orderImgContainer = findViewById(R.id.orderimg_container);
        phoneContainer = findViewById(R.id.phone_container);
        userIdNumberContainer = findViewById(R.id.useridnumber_container);
        userIdImgContainer = findViewById(R.id.useridimg_container);

        nameContainer = findViewById(R.id.name_container);
        addressContainer = findViewById(R.id.address_container);
        remarkContainer = findViewById(R.id.remark_container);

        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ordergift_detail_img_bg)
                .showImageOnFail(R.drawable.ordergift_detail_img_bg)
                .showImageOnLoading(R.drawable.ordergift_detail_img_bg).build();
    }

    private void loadOrder() {
        // With no id, no request is made and the screen keeps its layout defaults.
        if(TextUtils.isEmpty(orderId)){
            return;
        }

        // The request options carry the screen's loading layout, so it is tied to this request.
        OrderGiftRequest request = new OrderGiftRequest(
                new ApiClient.RequestOptions().
                        withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                        .build());
        
        // Arguments are the handler, the order id and the current user's id from LoginManager.
        request.getOrderGiftDetail(
                new BusinessHandler(this) {
                    @Override
                    public void onDataReceived(Object data) {
                        // A response that is not an OrderGift is ignored, leaving order and the
                        // views unchanged.
                        if (data instanceof OrderGift) {
                            order = (OrderGift) data;

                            fillOrderData();
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode reason) {
                    }
                }
                , orderId
                , LoginManager.getUserId());
    }

    private void setClickListeners() {
        // The listener reads order at click time and passes the chosen image URL as "key_url" to
        // the big-image screen; the user-id image row below does the same with the other URL.
        orderImgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderGiftDetailActivity.this, OrderGiftBigImgActivity.class);
                intent.putExtra("key_url", order.getOrderImage());
                jumpActivity(intent);
            }
        });
        userIdImgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderGiftDetailActivity.this, OrderGiftBigImgActivity.class);
                intent.putExtra("key_url", order.getUserIdImage());
                jumpActivity(intent);
            }
        });
    }

    private void fillOrderData() {
        if (order == null) {
            return;
        }

        // Each row follows its own field; for example, a desk count of "  " trims to empty, so
        // deskContainer becomes GONE.
        setRowVisibility(deskContainer, order.getDeskCount());
        setRowVisibility(deskPriceContainer, order.getDeskPrice());
        setRowVisibility(amountContainer, order.getTotalAmount());
        setRowVisibility(dateContainer, order.getDate());

        setRowVisibility(orderImgContainer, order.getOrderImage());
        setRowVisibility(phoneContainer, order.getPhoneNumber());
        setRowVisibility(userIdNumberContainer, order.getUserIdNumber());
        setRowVisibility(userIdImgContainer, order.getUserIdImage());

        setRowVisibility(nameContainer, order.getConsigneeName());
        setRowVisibility(addressContainer, order.getConsigneeAddress());
        setRowVisibility(remarkContainer, order.getConsigneeRemarks());

        statusView.setText(order.getStatusText());

        // shangjia_bohui and shenhe_shibai show the fail panel with #FF999999 text; shenhe_zhong
        // and yichuku hide both panels with #FFFF3366 text.
        if (order.getStatusCode() == ProductStatus.shangjia_bohui.getCode()
                || order.getStatusCode() == ProductStatus.shenhe_shibai.getCode()) {
            applyFailContainer.setVisibility(View.VISIBLE);
            applySuccessContainer.setVisibility(View.GONE);
            statusView.setTextColor(Color.parseColor("#FF999999"));
        } else if(order.getStatusCode() == ProductStatus.shenhe_zhong.getCode()
                || order.getStatusCode() == ProductStatus.yichuku.getCode()) {
            applyFailContainer.setVisibility(View.GONE);
            applySuccessContainer.setVisibility(View.GONE);
            statusView.setTextColor(Color.parseColor("#FFFF3366"));
        } else if (order.getStatusCode() == ProductStatus.shenhe_tongguo.getCode()) {

            statusView.setTextColor(Color.parseColor("#FFFF3366"));
            applyFailContainer.setVisibility(View.GONE);
            if(!isBlank(order.getMessage()) || !isBlank(order.getMessageDesc())) {
                applySuccessContainer.setVisibility(View.VISIBLE);
            } else {
                applySuccessContainer.setVisibility(View.GONE);
            }
        }

        // Texts are written whatever the visibility, so the panel and row contents match the order
        // even when hidden.
        failureReasonView.setText(order.getStatusReason());
        statusReasonView.setText(order.getMessage());
        statusReceiveInfoView.setText(order.getMessageDesc());
        hotelNameView.setText(order.getHotelName());
        deskCountView.setText(order.getDeskCount());
        deskPriceView.setText(order.getDeskPrice());
        totalAmountView.setText(order.getTotalAmount());
        dateView.setText(order.getDate());

        // Images load only for a non-empty URL; otherwise the image layout is left as it was.
        if(!TextUtils.isEmpty(order.getOrderImage())) {
            orderImageLayout.displayImage(order.getOrderImage(), null, null, imageOptions);
        }

        userNameView.setText(order.getUserName());
        phoneNumberView.setText(order.getPhoneNumber());
        userIdNumberView.setText(order.getUserIdNumber());

        if(!TextUtils.isEmpty(order.getUserIdImage())) {
            userIdImageLayout.displayImage(order.getUserIdImage(), null, null, imageOptions);
        }

        // Name and phone are joined with two spaces in one line.
        consigneeNameView.setText(order.getConsigneeName() + "  " + order.getConsigneePhone());
        consigneeAddressView.setText(order.getConsigneeAddress());
        consigneeRemarkView.setText(order.getConsigneeRemarks());
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space.
     */
    private void setRowVisibility(View view, String text) {
        view.setVisibility(isBlank(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Null or whitespace only counts as blank, unlike TextUtils.isEmpty; for example, " " is blank
     * here but not empty there.
     */
    private boolean isBlank(String str) {
        return null == str || str.trim().length() == 0;
    }
}
