/*
 * Shows a paged, pull-to-refresh list of wedding photo coupons, with a poster header and a
 * countdown on each row. Pages of 10 are requested through WeddingPhotoApi. The success handler
 * ignores its data argument and reads the list back from the CouponState taken from the registry,
 * which onLoadMore and onItemClick also read. The adapter and a CountDownTimer hold the same list
 * object, so each minute the timer recomputes the remaining time, removes expired coupons from
 * that shared list and refreshes the rows while the fragment is visible. The loaded poster's
 * scaled size sets the spacer height of row 0. onDestroy resets the shared state and cancels the
 * timer.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingCouponListInfoModel;
import com.torvara.android.model.wedding.WeddingCouponListModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CountdownUtils;
import unnamed.CouponState;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ReloadListener;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

public class WeddingCouponListFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        DxlLoadMoreListView.OnLoadMoreListener, ReloadListener {

    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreListView listView;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;

    private CouponListAdapter adapter;

    private CouponState couponDataSource;

    /**
     * Mirrors setUserVisibleHint; onTick only refreshes the adapter while this is true.
     */
    private boolean userVisible;

    private CouponCountdownTimer countdownTimer;

    private DxlImageLayout headerImage;

    /**
     * Half the scaled poster height, used as the height of the spacer in row 0; it is 0 until the
     * poster has loaded.
     */
    private int headerImageHeight;

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_THTaoXi_List);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shared coupon state from the registry under a fixed key; every read of the loaded list
        // goes through it.
        couponDataSource = (CouponState) ModelRegistry.getByKey("89");

        View view = inflater.inflate(R.layout.wedding_coupon_list_layout, null, false);

        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.couponListLoadingLayout);
        headerImage = (DxlImageLayout) view.findViewById(R.id.wedding_coupon_list_poster_iv);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (DxlLoadMoreListView) view.findViewById(R.id.wedding_coupon_ListView);
        // Ticks every 60000 ms (once a minute) for the given total duration.
        countdownTimer = new CouponCountdownTimer(1039228928, 60000L);

        // The adapter is a field of the fragment, so it is reused when the content view is created
        // again.
        if (adapter == null) {
            adapter = new CouponListAdapter();
        }

        // First page, starting at offset 0, with the loading layout shown and caching enabled.
        loadCoupons(true, 0);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        loadingLayout.setOnReLoadClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    /**
     * With refresh true, the request drives loadingLayout and enables caching; with false it uses
     * a plain WeddingPhotoApi. startCount is the offset and 10 is the page size. Any exception
     * while building or sending the request is caught and printed, so the loading state is left as
     * it was.
     */
    private void loadCoupons(boolean refresh, int startCount) {
        try {
            WeddingPhotoApi api = null;
            if (refresh) {
                api = new WeddingPhotoApi(new ApiClient.RequestOptions()
                    .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                    .enableCache()
                    .build());
            } else {
                api = new WeddingPhotoApi();
            }
            api.getWeddingListByPage(new BusinessHandler(activity) {

                @Override
                public void onDataReceived(Object data) {
                    // Both progress indicators stop before the result is examined, whether or not
                    // data arrived.
                    loadingLayout.cancleProgress();
                    refreshLayout.setRefreshing(false);
                    WeddingCouponListModel couponListModel = couponDataSource.getCouponList();
                    if (couponListModel != null) {
                        String headImageUrl = couponListModel.getHeadImageUrl();
                        if(!TextUtils.isEmpty(headImageUrl)) {
                            headerImage.displayImage(headImageUrl, new PosterLoadListener());
                        } else {
                            // Without a poster URL the header is hidden, and headerImageHeight
                            // stays 0, so row 0 gets a zero-height spacer.
                            headerImage.setVisibility(View.GONE);
                        }

                        ArrayList<WeddingCouponListInfoModel> couponListInfoModels = couponListModel.getCouponListInfoModelList();
                        if (couponListInfoModels != null) {
                            // Updates the load-more footer state before the rows are bound to the
                            // new list.
                            updateCouponList(couponListInfoModels);
                            adapter.setCoupons(couponListInfoModels);
                            adapter.notifyDataSetChanged();
                            // The adapter is attached only on the first successful load; later
                            // loads only swap its list and notify.
                            if (listView.getAdapter() == null) {
                                listView.setAdapter(adapter);
                            }
                            // The timer gets the same list object as the adapter, so removals in
                            // onTick also shrink what the list shows.
                            countdownTimer.setCoupons(couponListInfoModels);
                            countdownTimer.start();
                        } else {
                            // The no-data message appears both when the list is missing and when
                            // the whole model is missing.
                            loadingLayout.showNoDataView5("无特惠信息");
                        }
                    } else {
                        loadingLayout.showNoDataView5("无特惠信息");
                    }
                }

                @Override
                public void onErrorReceived(ResultCode resultModel) {
                    // On error the swipe spinner and the load-more footer stop, and loadingLayout
                    // is left unchanged.
                    refreshLayout.setRefreshing(false);
                    listView.onLoadMoreComplete();
                }
            }, startCount, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class CouponListAdapter extends BaseAdapter {

        /**
         * Same list object that the countdown timer iterates and prunes.
         */
        private List<WeddingCouponListInfoModel> coupons;

        public void setCoupons(List<WeddingCouponListInfoModel> weddingCouponListInfoModels) {
            coupons = weddingCouponListInfoModels;
        }

        @Override
        public Object getItem(int position) {
            return getCouponAt(position);
        }

        @Override
        public int getCount() {
            // Reports 0 rows until the first list is set.
            return coupons != null ? coupons.size() : 0;
        }

        public WeddingCouponListInfoModel getCouponAt(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            // Standard view-holder reuse: views are looked up once per inflated row and stored in
            // the tag.
            if (convertView == null) {
                holder = new CouponViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.wedding_coupon_list_item, null);
                holder.posterLayout = (LinearLayout) convertView.findViewById(R.id.wdding_coupon_poster_image_layout);
                holder.posterImage = (DxlImageLayout) convertView.findViewById(R.id.coupon_list_item_image);
                holder.leftTagView = (TextView) convertView.findViewById(R.id.wedding_coupon_list_item_leftTagContent);
                holder.couponTextView = (TextView) convertView.findViewById(R.id.coupon_list_item_couponText);
                holder.endTimeView = (TextView) convertView.findViewById(R.id.coupon_list_item_endTime);
                holder.seriesNameView = (TextView) convertView.findViewById(R.id.coupon_list_item_seriesName);
                holder.iconContainer = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_icon);
                holder.realPriceView = (TextView) convertView.findViewById(R.id.coupon_list_item_realPrice);
                holder.originPriceView = (TextView) convertView.findViewById(R.id.coupon_list_item_originPrice);
                holder.saleCountView = (TextView) convertView.findViewById(R.id.coupon_list_item_saleCount);
                holder.bizNameView = (TextView) convertView.findViewById(R.id.coupon_list_item_bizName);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }
            // Only row 0 shows the poster spacer; other rows must hide it explicitly because a
            // recycled view may come from row 0.
            if (position == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerImageHeight);
                holder.posterLayout.setLayoutParams(layoutParams);
                holder.posterLayout.setVisibility(View.VISIBLE);
            } else {
                holder.posterLayout.setVisibility(View.GONE);
            }

            WeddingCouponListInfoModel couponListInfoModel = getCouponAt(position);
            if (couponListInfoModel != null) {
                String seriesImageUrl = couponListInfoModel.getSeriesImageUrl();
                if (!TextUtils.isEmpty(seriesImageUrl)) {
                    holder.posterImage.displayImage(seriesImageUrl.trim());
                }

                if (!TextUtils.isEmpty(couponListInfoModel.getLeftTag())) {
                    // A tag value of "0" hides the left tag. INVISIBLE keeps its space, so rows
                    // stay aligned.
                    if (couponListInfoModel.getLeftTag().equals("0")) {
                        holder.leftTagView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.leftTagView.setVisibility(View.VISIBLE);
                        holder.leftTagView.setText(couponListInfoModel.getLeftTagContent());
                    }
                } else {
                    holder.leftTagView.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(couponListInfoModel.getListDiscountContent())) {
                    holder.couponTextView.setVisibility(View.VISIBLE);
                    holder.couponTextView.setText(couponListInfoModel.getListDiscountContent());
                } else {
                    holder.couponTextView.setVisibility(View.INVISIBLE);
                }

                String endTime = couponListInfoModel.getEndTime();
                // Times are epoch seconds. An empty endTime counts as now, so the countdown is
                // zero. A non-numeric endTime makes Long.parseLong throw NumberFormatException.
                long startTime = new Date().getTime() / 1000;
                long end = TextUtils.isEmpty(endTime) ? startTime : Long.parseLong(endTime);
                CountdownUtils.Countdown countdown = CountdownUtils.countdownOf(end);
                if (countdown != null) {
                    // Shows days, hours and minutes; seconds are left out of the row text.
                    String endTimeStr = String.format("%s天%s时%s分",
                            countdown.getDays(), countdown.getHours(), countdown.getMinutes());
                    holder.endTimeView.setText(endTimeStr);
                } else {
                    holder.endTimeView.setText("00天00时00分");
                }
                holder.seriesNameView.setText(couponListInfoModel.getSeriesName());
                holder.realPriceView.setText("￥" + couponListInfoModel.getRealPrice());
                // The original price comes from getOriginName and is struck through.
                holder.originPriceView.setText("￥" + couponListInfoModel.getOriginName());
                // ORing the flag in is idempotent, so rebinding a recycled row keeps a single
                // strike-through.
                holder.originPriceView.getPaint().setFlags(holder.originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // A missing sale count shows as 0.
                if (TextUtils.isEmpty(couponListInfoModel.getFalseNum())) {
                    holder.saleCountView.setText("已售 0");
                } else {
                    holder.saleCountView.setText("已售 " + couponListInfoModel.getFalseNum());
                }
                holder.bizNameView.setText(couponListInfoModel.getBizName());
                // Rebuilt on every bind because the icon container may hold icons from a recycled
                // row.
                renderCouponIcons(holder.iconContainer, couponListInfoModel);
            }
            Logger.debug("+++getView getFirstVisiblePosition=" + listView.getFirstVisiblePosition());
            return convertView;
        }

        class CouponViewHolder {
            DxlImageLayout posterImage;
            TextView leftTagView;
            TextView seriesNameView;
            TextView couponTextView;
            TextView endTimeView;
            TextView realPriceView;
            TextView originPriceView;
            TextView saleCountView;
            TextView bizNameView;
            LinearLayout posterLayout;
            LinearLayout iconContainer;
        }
    }

    /**
     * Retry from the loading layout: reloads the first page with the loading layout and cache.
     */
    @Override
    public void onReload() {
        loadCoupons(true, 0);
    }

    /**
     * Swipe refresh reloads from offset 0 without the loading layout, since the swipe spinner
     * already shows progress.
     */
    @Override
    public void onRefresh() {
        loadCoupons(false, 0);
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of coupons already held; for example, with 20 held the
        // request asks for 10 starting at 20.
        WeddingCouponListModel couponListModel = couponDataSource.getCouponList();
        if (couponListModel != null) {
            ArrayList<WeddingCouponListInfoModel> couponListInfoModels = couponListModel.getCouponListInfoModelList();
            if (couponListInfoModels != null) {
                loadCoupons(false, couponListInfoModels.size());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pull-to-refresh is turned off while on page 0 or mid-swipe (offset strictly between 0
        // and 1); onPageSelected or the idle state turns it back on.
        if (position == 0) {
            refreshLayout.setEnabled(false);
        }
        if (positionOffset != 0.0 && positionOffset != 1.0) {
            refreshLayout.setEnabled(false);
        }

    }

    @Override
    public void onPageSelected(int position) {
        refreshLayout.setEnabled(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE.
            case 0:
                refreshLayout.setEnabled(true);
                break;
        }
    }

    /**
     * Marks the footer done, then compares the held count with the server total. For example, 10
     * of 25 keeps load-more enabled, and 25 of 25 marks everything loaded. An empty or missing
     * list shows the no-content message.
     */
    private void updateCouponList(ArrayList<WeddingCouponListInfoModel> couponListInfoModels) {
        if (couponListInfoModels != null && couponListInfoModels.size() > 0) {
            listView.onLoadMoreComplete();
            WeddingCouponListModel couponListModel = couponDataSource.getCouponList();
            if (couponListModel != null) {
                if (couponListInfoModels.size() >= couponListModel.getTotal()) {
                    listView.onAllLoaded();
                } else {
                    listView.setIsAllLoaded(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                loadingLayout.showNoDataView5("暂无内容");
            }
        } else {
            loadingLayout.showNoDataView5("暂无内容");
        }
    }

    private void renderCouponIcons(LinearLayout iconContainer, WeddingCouponListInfoModel couponListInfoModel) {
        // Clears icons left from a recycled row before adding new ones.
        iconContainer.removeAllViews();

        // Each icon is a 16 dp square converted to pixels; the right margin of 10 is raw pixels.
        int imageWidth = DensityUtil.toPixels(getResources().getDisplayMetrics(), 16.0F);
        LinearLayout.LayoutParams imgParams = null;
        if (couponListInfoModel.getCouponIcon() != null && !couponListInfoModel.getCouponIcon().isEmpty()) {
            TextView icon = null;
            iconContainer.setVisibility(View.VISIBLE);
            // Each icon code is a decimal string used as an index into this array. For example,
            // "2" picks the third drawable. A code outside 0–4 throws
            // ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
            int imgs[] = {R.drawable.hy_detail_icon_li, R.drawable.icon_wedding_fan, R.drawable.hy_detail_icon_hui,
                    R.drawable.hy_detail_icon_cu, R.drawable.hy_detail_icon_fu};
            for (int i = 0; i < couponListInfoModel.getCouponIcon().size(); ++i) {
                imgParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                imgParams.rightMargin = 10;
                icon = new TextView(activity);
                icon.setBackgroundResource(imgs[Integer.parseInt(couponListInfoModel.getCouponIcon().get(i))]);
                icon.setLayoutParams(imgParams);
                iconContainer.addView(icon);
            }
        } else {
            iconContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Countdown over the list shared with the adapter; each tick rewrites each remaining coupon's
     * endDate and prunes expired ones.
     */
    class CouponCountdownTimer extends CountDownTimer {

        private List<WeddingCouponListInfoModel> couponList;

        public void setCoupons(List<WeddingCouponListInfoModel> coupons) {
            couponList = coupons;
        }

        public CouponCountdownTimer(long InmillisInFuture, long countDownInterval) {
            super(InmillisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Removing through the iterator changes the list the adapter displays, because both
            // hold the same object.
            Iterator<WeddingCouponListInfoModel> iterator = couponList.iterator();
            while(iterator.hasNext()) {
                WeddingCouponListInfoModel couponListInfoModel = iterator.next();
                String endTime = couponListInfoModel.getEndTime();
                long startTime = new Date().getTime() / 1000;
                long end = TextUtils.isEmpty(endTime) ? startTime : Long.parseLong(endTime);
                CountdownUtils.Countdown countdown = CountdownUtils.countdownOf(end);
                // A coupon is dropped once every field of its countdown is zero.
                if (countdown.getDays() == 0L && countdown.getHours() == 0L &&
                        countdown.getMinutes() == 0L && countdown.getSeconds() == 0L) {
                    iterator.remove();
                    continue;
                }
                String endDate = formatCountdown(countdown.getDays(),
                        countdown.getHours(), countdown.getMinutes(), countdown.getSeconds());

                Logger.info("***********" + endDate);
                // formatCountdown returns empty when less than a minute remains, so such coupons
                // are dropped here as well.
                if (TextUtils.isEmpty(endDate)) {
                    iterator.remove();
                    continue;
                }

                couponListInfoModel.setEndDate(endDate);
            }
            // When pruning empties the list, the no-data message is shown and the timer stops
            // itself through the outer field.
            if (couponList != null && couponList.isEmpty()) {
                loadingLayout.showNoDataView5("无特惠信息");
                countdownTimer.cancel();
            }
            // Skips redrawing while the fragment is not visible; the pruning still happens.
            if (userVisible) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Returns an empty string once days, hours and minutes are all zero.
    private String formatCountdown(long days, long hours, long minutes, long seconds) {
        if(days == 0L && hours == 0L && minutes == 0L) {
            return "";
        }

        // Borrow steps run in order from minutes up to days. For example, 0d 2h 0m 30s skips the
        // minute step, then the hour step gives 59 minutes and 1 hour, so the result is "0天1时59分".
        // Another example: 1d 0h 5m 0s gives 4 minutes from the first step, skips the hour step,
        // then the day step gives "0天23时4分".
        if (minutes > 0 && seconds <= 0) {
            minutes -= 1L;
        }
        if (hours > 0 && minutes <= 0) {
            minutes = 59L;
            hours -= 1L;
        }
        if (days > 0 && hours <= 0) {
            days -= 1L;
            hours = 23L;
        }
        return String.format("%s天%s时%s分", days, hours, minutes);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position indexes the shared list directly, since no header views are added to
        // the list.
        Intent intent = new Intent(activity, WeddingCouponDetailActivity.class);
        Logger.debug("onItemClick--to--WeddingCouponDetailActivity----" + position);
        WeddingCouponListModel couponListModel = couponDataSource.getCouponList();
        if (couponListModel != null) {
            ArrayList<WeddingCouponListInfoModel> couponListInfoModels = couponListModel.getCouponListInfoModelList();
            if (couponListInfoModels != null) {
                intent.putExtra("series_id_key", couponListInfoModels.get(position).getSeriesId());
                intent.putExtra("biz_id_key", couponListInfoModels.get(position).getBizId());
                jumpActivity(intent);
            }
        }
    }

    class PosterLoadListener extends DxlImageLayout.ImageLoadingCallbackAdapter {

        @Override
        public void onLoadingComplete(String imageUri, DxlImageLayout view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            int imageWidth = DensityUtil.getScreenWidth();
            Logger.debug("onLoadingComplete-----------imageWidth----" + imageWidth);
            // Scales the poster to screen width while keeping its aspect ratio. For example, a
            // 540×300 bitmap on a 1080-wide screen gives ratio 0.5, height 600, and a row spacer
            // of 300. When widths already match, the ratio is 1 and the bitmap height is kept.
            if (loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                double ratio = (double) loadedImage.getWidth() / (double) imageWidth;
                int imageHeight = (int) (loadedImage.getHeight() / ratio);
                setHeaderImageSize(imageWidth, imageHeight);

                // This height also takes effect for rows bound later, because getView reads it for
                // row 0.
                headerImageHeight = (int) (imageHeight / 2.0D);

                // getView only applies the height when row 0 is rebound, so a row 0 already on
                // screen is resized here directly.
                if (listView.getFirstVisiblePosition() == 0) {
                    if (listView.getChildAt(0) != null) {
                        View posterConainter = listView.getChildAt(0).findViewById(R.id.wdding_coupon_poster_image_layout);

                        LinearLayout.LayoutParams posterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerImageHeight);
                        posterConainter.setLayoutParams(posterParams);
                    	posterConainter.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Changes the header's existing layout params in place; a non-positive size falls back to
     * match-parent width with wrap-content height.
     */
    public void setHeaderImageSize(int width, int height) {
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        if(width > 0 && height > 0) {
            params.width = width;
            params.height = height;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("WeddingCouponListFragment has destroy");
        // Resets the registry-held coupon state so the next instance does not start from this
        // list, then stops the timer so it stops calling back into this fragment.
        couponDataSource.reset("clean_all");
        if(countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

}
