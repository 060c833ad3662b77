/*
 * Shows the user's coupon tab. It loads AlbumsBean coupons through UserCommentApi, keeps them in
 * coupons, and renders them with CouponAdapter. The first load drives the loading layout;
 * pull-to-refresh reloads without it, and both callbacks stop the refresh spinner. Each row maps
 * the coupon's service-limit code to a label, sizes the value text by coupon type, and either
 * colors the row as usable or greys it, with a used or expired icon chosen by status. A
 * description bar, made visible after each load result, opens a page explaining coupon use.
 */
package com.torvara.android.view.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.pay.CouponModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ResultCode;
import unnamed.UserCommentApi;

/**
 * 优惠券tab
 */
public class CouponListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private DxlLoadingLayout loadingLayout;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    /**
     * Usage-description bar: showCoupons makes it visible, and clicking it opens the usage page.
     */
    private View useDescLayout;
    private ListView listView;
    private ArrayList<CouponModel.DetailBean.AlbumsBean> coupons = new ArrayList<>();
    /**
     * Maps a coupon's service-limit code to its display label. It is filled in createContentView
     * before the first load starts; codes missing from the map show a blank label.
     */
    private Map<String, String> serviceLimitNames = new HashMap<>();

    @Override
    public Object getAnalyticsScreenName() {
        return "CouponListFragment";
    }

    /**
     * Inflates the list layout and wires the refresh and the description-bar click to this
     * fragment. It then fills the label map and starts the first load.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_my_coupon_list, null);
        loadingLayout = (DxlLoadingLayout) root.findViewById(R.id.loading_layout);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        useDescLayout = root.findViewById(R.id.use_desc_layout);
        listView = (ListView) root.findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(this);
        useDescLayout.setOnClickListener(this);

        // 优惠限制类型
        serviceLimitNames.put("wedding", "婚纱摄影");
        serviceLimitNames.put("hotel", "婚宴酒店");
        serviceLimitNames.put("ceremony", "婚礼策划");
        serviceLimitNames.put("hunche", "婚车");
        serviceLimitNames.put("", "全场通用");
        serviceLimitNames.put("honeymoon", "蜜月旅行");

        loadCoupons(true);
        return root;
    }

    /**
     * needLoading set to true passes loadingLayout, so the request shows that layout's spinner.
     * false, used by pull-to-refresh, passes only null.
     */
    private void loadCoupons(boolean needLoading) {
        new UserCommentApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{needLoading ? loadingLayout : null})
                .build()).getCouponList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object result) {
                refreshLayout.setRefreshing(false);

                // A List result replaces coupons. Any other result shows the failure view and
                // keeps the old list, which showCoupons then renders again.
                if (result instanceof List) {
                    coupons = (ArrayList<CouponModel.DetailBean.AlbumsBean>) result;
                } else {
                    loadingLayout.showErrorLoadFail();
                }

                showCoupons();
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                refreshLayout.setRefreshing(false);
                // showCoupons is not called on error, so this path does not make the description
                // bar visible.
                loadingLayout.showErrorLoadFail();
            }
        });
    }

    /**
     * A non-empty list gets a new CouponAdapter; a null or empty list clears the adapter and shows
     * the empty-state view. The description bar is made visible in both cases.
     */
    private void showCoupons() {
        if (coupons != null && !coupons.isEmpty()) {
            listView.setAdapter(new CouponAdapter());
        } else {
            listView.setAdapter(null);
            loadingLayout.showNoDataView(R.drawable.hs_gift_pic_none, "卡券包暂无卡券", "");
        }

        useDescLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads on pull-to-refresh; the refresh spinner stands in for the loading layout.
     */
    @Override
    public void onRefresh() {
        loadCoupons(false);
    }

    /**
     * Handles only the description bar, which opens BaseWebViewActivity with an empty title and a
     * fixed usage-page address.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_desc_layout:
                Intent intent = new Intent(activity, BaseWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", "http://event.shop.example/app/file/v280/CouponInfo");
                jumpActivity(intent);
                break;
        }

    }

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip the lookups.
     */
    private static class CouponViewHolder {
        private TextView couponValue;
        private TextView couponName;
        private TextView serviceLimit;
        private TextView cityLimit;
        private TextView usableEnd;
        private ImageView bottomLine;
        private ImageView chooseIcon;
        private ImageView unableIcon;
    }

    /**
     * Reads the fragment's current coupons list on every call.
     */
    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row: first the labels, then the value-text sizing by coupon type, then the
         * colors and icon by status.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CouponViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.select_coupon_item, null);
                holder = new CouponViewHolder();
                holder.couponValue = (TextView) view.findViewById(R.id.coupon_value);
                holder.couponName = (TextView) view.findViewById(R.id.coupon_name);
                holder.serviceLimit = (TextView) view.findViewById(R.id.service_limit);
                holder.cityLimit = (TextView) view.findViewById(R.id.city_limit);
                holder.usableEnd = (TextView) view.findViewById(R.id.usable_end);
                holder.bottomLine = (ImageView) view.findViewById(R.id.bottom_line);
                holder.chooseIcon = (ImageView) view.findViewById(R.id.coupon_choose);
                // Hides the choose icon once, when the row is inflated. Nothing in this adapter
                // shows it again, so recycled rows keep it hidden.
                holder.chooseIcon.setVisibility(View.GONE);
                holder.unableIcon = (ImageView) view.findViewById(R.id.unable_coupon_img);
                view.setTag(holder);
            } else {
                holder = (CouponViewHolder) view.getTag();
            }

            CouponModel.DetailBean.AlbumsBean coupon = coupons.get(position);

            // Looks up the service-limit code; a code not in the map, including null, shows an
            // empty label.
            if (serviceLimitNames.containsKey(coupon.getServiceLimit())) {
                holder.serviceLimit.setText(serviceLimitNames.get(coupon.getServiceLimit()) + "");
            } else {
                holder.serviceLimit.setText("");
            }
            holder.couponName.setText(coupon.getCouponName());
            holder.cityLimit.setText(coupon.getCityLimit() + "");
            // Keeps the first ten characters of the end date. The string must be at least that
            // long or substring throws.
            holder.usableEnd.setText(coupon.getUsableEnd().substring(0, 10) + "");

            // Clears any used or expired icon left by a recycled row before the status check sets
            // a new one.
            holder.unableIcon.setBackgroundResource(0);

            SpannableString spanString = new SpannableString(coupon.getCouponValue() + "");
            // Values of coupon type "1" get 40sp on the first character, 22sp on the rest, and an
            // extra 16sp span on the last character. Other types get 16sp on the first character
            // and 40sp on the rest. Values of one character or fewer stay unstyled.
            if ("1".equalsIgnoreCase(coupon.getCouponType())) {
                if (spanString.length() > 1) {
                    spanString.setSpan(new AbsoluteSizeSpan(40, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new AbsoluteSizeSpan(22, true), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new AbsoluteSizeSpan(16, true), spanString.length() - 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (spanString.length() > 1) {
                    spanString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new AbsoluteSizeSpan(40, true), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            holder.couponValue.setText(spanString);

            // Status "0" means usable: dark text, a red value and a red bottom line. Any other
            // status greys all the text and uses the grey bottom line.
            if ("0".equals(coupon.getStatus())) {
                holder.couponValue.setTextColor(Color.parseColor("#e83123"));
                holder.serviceLimit.setTextColor(Color.parseColor("#333333"));
                holder.couponName.setTextColor(Color.parseColor("#333333"));
                holder.cityLimit.setTextColor(Color.parseColor("#999999"));
                holder.usableEnd.setTextColor(Color.parseColor("#999999"));
                holder.bottomLine.setBackgroundResource(R.drawable.ticket_element_available_red);
            } else {
                int color = Color.parseColor("#999999");
                holder.couponValue.setTextColor(color);
                holder.couponName.setTextColor(color);
                holder.serviceLimit.setTextColor(color);
                holder.cityLimit.setTextColor(color);
                holder.usableEnd.setTextColor(color);
                holder.bottomLine.setBackgroundResource(R.drawable.ticket_element_unavailable_grey);
                // Status "1" shows the used icon and "2" shows the expired icon. Any other status
                // that is not "0" stays grey with no icon.
                if ("1".equals(coupon.getStatus())) {
                    holder.unableIcon.setBackgroundResource(R.drawable.personal_mytickets_icon_used);
                } else if ("2".equals(coupon.getStatus())) {
                    holder.unableIcon.setBackgroundResource(R.drawable.personal_mytickets_icon_expired);
                }
            }

            return view;
        }
    }
}
