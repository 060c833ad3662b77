/*
 * Shows the coupon-gift tab. It fetches a list of CouponDiscount entries with a DataRequest, keeps
 * them in coupons, and binds them to a ListView through GiftAdapter. createContentView starts the
 * first load with the loading layout, and pull-to-refresh reloads without it; both the success and
 * error callbacks stop the refresh spinner. Each row takes one state from the coupon's fields:
 * expired, sold out, received or grabbable. Tapping a grabbable row's button sends a second
 * request; on success it notifies observers, shows a toast, may open a survey screen once, and
 * switches the row to its received state.
 */
package com.torvara.android.view.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.pay.CouponMsgModel;
import com.torvara.android.model.pay.UsableDiscount;
import com.torvara.android.view.card.SurveyDialogActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.AppDialogs;
import unnamed.DataRequest;
import unnamed.ObserverHub;
import unnamed.PreferenceStore;
import unnamed.ResultCode;

/**
 * 卡券包优惠券tab Fragment
 */
public class CouponGiftFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Shows the first-load spinner, the load-failure view and the empty-list view.
     */
    private DxlLoadingLayout loadingLayout;
    /**
     * This is the app's own SwipeRefreshLayout widget; the imported support class appears only as
     * the listener interface this fragment implements.
     */
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Holds the rows that GiftAdapter shows. Each successful load replaces the whole list rather
     * than editing it, and the adapter reads this field live through the outer instance.
     */
    private ArrayList<UsableDiscount.CouponDiscount> coupons = new ArrayList<>();

    @Override
    public Object getAnalyticsScreenName() {
        return "CouponGiftFragment";
    }

    /**
     * Hides the layout's title view and wires pull-to-refresh. It then starts the first load
     * before returning the root, so the request can still be running when the view is attached.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_my_gift_coupon_list_tab, null);
        loadingLayout = (DxlLoadingLayout) root.findViewById(R.id.loading_layout);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) root.findViewById(R.id.list_view);
        root.findViewById(R.id.title_view).setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        loadCoupons(true);
        return root;
    }

    /**
     * needLoading decides whether the request drives loadingLayout. The first load passes true, so
     * that layout shows its spinner; pull-to-refresh passes false, which sends an array holding
     * only null, so only the refresh spinner shows.
     */
    private void loadCoupons(boolean needLoading) {
        new DataRequest(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{needLoading ? loadingLayout : null})
                .build()).execute(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object result) {
                // Stops the pull-to-refresh spinner on every outcome of the request.
                refreshLayout.setRefreshing(false);

                // A List result replaces coupons. Any other result shows the failure view and
                // leaves coupons with its previous contents, which showCoupons below still
                // renders.
                if (result instanceof List) {
                    coupons = (ArrayList<UsableDiscount.CouponDiscount>) result;
                } else {
                    loadingLayout.showErrorLoadFail();
                }

                showCoupons();
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                refreshLayout.setRefreshing(false);
                // An error only shows the failure view; coupons and the list adapter stay as they
                // were.
                loadingLayout.showErrorLoadFail();
            }
        });
    }

    /**
     * A non-empty list gets a new GiftAdapter on each load. A null or empty list clears the
     * adapter and shows the empty-state image and message.
     */
    private void showCoupons() {
        if (coupons != null && !coupons.isEmpty()) {
            listView.setAdapter(new GiftAdapter());
        } else {
            listView.setAdapter(null);
            loadingLayout.showNoDataView(R.drawable.hs_gift_pic_none, "卡券包暂无卡券", "");
        }

    }

    /**
     * Reloads without the loading layout and relies on the refresh spinner, which the callbacks
     * turn off.
     */
    @Override
    public void onRefresh() {
        loadCoupons(false);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class GiftViewHolder {
        private TextView couponValue;
        private TextView couponName;
        private TextView serviceLimit;
        private TextView usableEnd;
        private TextView counts;
        private TextView grabButton;
        private RelativeLayout contentLayout;

    }

    /**
     * Reads the outer coupons field on every call, so it always reflects the list most recently
     * assigned to the fragment.
     */
    private class GiftAdapter extends BaseAdapter {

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
         * Binds one row: it reuses the holder, fills the text, picks the row state by checking
         * expired, sold out, received and grabbable in that order, then sizes the price text by
         * its length. Only the first matching state is applied.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final GiftViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.select_coupon_gift_item3, null);
                holder = new GiftViewHolder();
                holder.couponValue = (TextView) view.findViewById(R.id.coupon_value);
                holder.couponName = (TextView) view.findViewById(R.id.coupon_name);
                holder.serviceLimit = (TextView) view.findViewById(R.id.service_limit);
                holder.usableEnd = (TextView) view.findViewById(R.id.usable_end);
                holder.counts = (TextView) view.findViewById(R.id.tv_counts);
                holder.grabButton = (TextView) view.findViewById(R.id.tv_grab_coupon);
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                view.setTag(holder);
            } else {
                holder = (GiftViewHolder) view.getTag();
            }


            // Declared final so the click listeners below can capture this coupon.
            final UsableDiscount.CouponDiscount coupon = coupons.get(position);

            holder.serviceLimit.setText(coupon.getName());
            holder.couponName.setText(coupon.getCoupon_biz_name());
            // Shows the end date exactly as returned; the empty-string concatenation turns it into
            // text.
            holder.usableEnd.setText(coupon.getDate_to() + "");
            // When counts is non-empty and not "0", the row shows sum minus counts; for example,
            // sum "100" and counts "30" display 70. Both strings must parse as integers or
            // parseInt throws. In every other case the count is blank.
            if(!TextUtils.isEmpty(coupon.getCounts())&&!coupon.getCounts().equals("0")){
                int abc = Integer.parseInt(coupon.getSum())-Integer.parseInt(coupon.getCounts());
                holder.counts.setText(abc +"");
            }else{
                holder.counts.setText("");
            }
            // Tapping anywhere in the content area opens a dialog with the coupon's name, comment
            // and end date, whatever the row state.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppDialogs.getInstance().showGiftInfoDialog(activity,coupon.getName()
                            ,coupon.getComment(),coupon.getDate_to());
                }
            });

            // The expired state is checked first and beats all the others. Any isOuttime other
            // than "0" greys every text, clears the count and disables the button. isOuttime must
            // be non-null here.
            if (!coupon.getIsOuttime().equals("0")) {
                int color = Color.parseColor("#999999");
                holder.counts.setText("");
                holder.grabButton.setText("已过期");
                holder.grabButton.setTextColor(color);
                holder.grabButton.setBackgroundResource(R.drawable.sns_thread_show_author_dash_ccc);
                holder.serviceLimit.setTextColor(color);
                holder.couponName.setTextColor(color);
                holder.usableEnd.setTextColor(color);
                holder.couponValue.setTextColor(color);
                holder.grabButton.setClickable(false);
            }
            //可领取数量空
            else if (!TextUtils.isEmpty(coupon.getCounts()) && coupon.getCounts().equals("0")){
                // Sold-out state: counts is exactly "0". It uses the same greying as expired, and
                // the count text was already blanked by the branch above.
                int color = Color.parseColor("#999999");
                holder.grabButton.setText("已抢光");
                holder.grabButton.setTextColor(color);
                holder.grabButton.setBackgroundResource(R.drawable.sns_thread_show_author_dash_ccc);
                holder.serviceLimit.setTextColor(color);
                holder.couponName.setTextColor(color);
                holder.usableEnd.setTextColor(color);
                holder.couponValue.setTextColor(color);
                holder.grabButton.setClickable(false);
            }else if (!TextUtils.isEmpty(coupon.getStatus()) && coupon.getHasget().equals("1")) {
                applyUnavailableColor(holder);
                holder.grabButton.setText("已领取");
                holder.grabButton.setTextColor(Color.parseColor("#999999"));
                holder.grabButton.setBackgroundResource(R.drawable.sns_thread_show_author_dash_ccc);
                holder.grabButton.setClickable(false);
            } else if (!TextUtils.isEmpty(coupon.getStatus()) && coupon.getHasget().equals("0")) {
                applyUnavailableColor(holder);
                holder.grabButton.setText("立即领取");
                holder.grabButton.setTextColor(Color.parseColor("#e83123"));
                holder.grabButton.setBackgroundResource(R.drawable.sns_thread_show_author_dash);
                // The listener updates the row through this reference after the grab response
                // arrives.
                final GiftViewHolder finalHolder = holder;
                holder.grabButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Sends the grab request for coupon.getId() and shows a loading dialog.
                        // The handler is tied to the activity rather than to the fragment.
                        new DataRequest(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity)).build()).grab(new BusinessHandler(activity) {
                            @Override
                            public void onDataReceived(Object result) {
                                // The result is treated as a CouponMsgModel. A code of "1" means
                                // the coupon was granted; any other code, or an empty one, shows
                                // the failure toast.
                                final String status = ((CouponMsgModel) result).getCode();
                                if (!TextUtils.isEmpty(status) && status.equals("1")) {
                                    // Tells the observers of this key that a coupon was grabbed.
                                    ObserverHub.getInstance("coupon_center_grab_success").notifyObservers((Object) "coupon_success");
                                    activity.showGetGiftToast(true);

                                    // local_gift_first defaults to true, so the survey opens on a
                                    // successful grab while the flag is unset or true. The flag is
                                    // cleared before the survey is scheduled, so later grabs skip
                                    // it.
                                    boolean isFirstGetGift = PreferenceStore.getInstance().getBoolean("local_gift_first", true);
                                    if (isFirstGetGift) {
                                        PreferenceStore.getInstance().putBoolean("local_gift_first", false);
                                        // Opens SurveyDialogActivity 1500 ms after the toast, with
                                        // the mask in and out animations. The delay is posted on
                                        // the looper of the thread running this callback.
                                        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(activity, SurveyDialogActivity.class);
                                                jumpActivity(intent);
                                                activity.overridePendingTransition(R.anim.dialog_mask_in, R.anim.dialog_mask_out);

                                            }
                                        }, 1500);
                                    }
                                    // Switches this row to the received state in place, without
                                    // reloading the list.
                                    applyUnavailableColor(finalHolder);
                                    finalHolder.grabButton.setText("已领取");
                                    finalHolder.grabButton.setTextColor(Color.parseColor("#999999"));
                                    finalHolder.grabButton.setBackgroundResource(R.drawable.sns_thread_show_author_dash_ccc);
                                    finalHolder.grabButton.setClickable(false);
                                } else {
                                    //获取失败
                                    activity.showGetGiftToast(false);
                                }
                            }

                            @Override
                            public void onErrorReceived(ResultCode resultCode) {
                                // A network or server error shows the failure toast and leaves the
                                // button grabbable.
                                activity.showGetGiftToast(false);
                            }
                        }, coupon.getId());
                    }
                });
            }

            // Sizes the price text by its length. The first character always gets 16sp and the
            // rest shrink as the string grows: a three-character price gets 52sp on its last two
            // characters, and a six-character one gets 24sp. Strings of length 0 or 1 get no span.
            SpannableString spanString = new SpannableString(coupon.getPrice());
            if (spanString.length() > 1 && spanString.length() <= 3) {
                spanString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(52, true), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (spanString.length() > 3 && spanString.length() <= 4) {
                // Four characters: the remaining three get 36sp.
                spanString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(36, true), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (spanString.length() > 4 && spanString.length() <= 5) {
                // Five characters: the remaining four get 26sp.
                spanString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(26, true), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (spanString.length() > 5) {
                // Six or more characters: everything after the first gets 24sp.
                spanString.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(24, true), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.couponValue.setText(spanString);

            return view;
        }

        /**
         * Sets dark text, a red price and a grey date. It is used for the received and grabbable
         * states and after a successful grab, and it overrides grey left behind when a recycled
         * row was expired or sold out.
         */
        private void applyUnavailableColor(GiftViewHolder holder) {
            holder.serviceLimit.setTextColor(Color.parseColor("#333333"));
            holder.couponName.setTextColor(Color.parseColor("#333333"));
            holder.couponValue.setTextColor(Color.parseColor("#e83123"));
            holder.usableEnd.setTextColor(Color.parseColor("#999999"));
        }



    }
}
