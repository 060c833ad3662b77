/*
 * Shows the user's favourite hotels in a pull-to-refresh list and lets them open, share or
 * unfavourite each hotel. Data lives in the shared model registered under key "23", cast to
 * HotelSearchResult: a request fills that model, and onDataReceived points the hotels field at its
 * list, which HotelListAdapter renders. Loading starts in onResume, not in createContentView, so
 * every return to the screen reloads. Unfavouriting goes through a confirmation box, then
 * cancelFavorite, which reads the outcome from the same shared model's status and then updates
 * both the local list and a count held in session state.
 */
package com.torvara.android.view.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.DensityUtils;
import unnamed.FavoriteResult;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.HotelSearchResult;
import unnamed.ModelRegistry;
import unnamed.NumberUtils;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.UserSessionState;

/**
 * 我的收藏中收藏酒店列表的 Fragment
 */
public class FavoriteHotelFragment extends BaseFragment {

    /**
     * Shows progress until the first load finishes, and the no-data view whenever the list ends up
     * empty.
     */
    private DxlLoadingLayout loadingLayout;

    private ListView listView;
    private HotelListAdapter hotelAdapter;
    /**
     * Looked up once in createContentView; loadHotels, both long-press paths and cancelFavorite
     * all read from it, so a successful load must refill it before they can index into it.
     */
    private HotelSearchResult favoriteManager;

    /**
     * Starts true and is cleared in onPause, so only the first onResume hands the loading layout
     * to the request; every later resume reloads quietly in the background.
     */
    private boolean shouldRefresh = true;

    /**
     * Backs the adapter; each successful load replaces it with the shared model's list, and
     * cancelFavorite removes from it.
     */
    private ArrayList<Hotel> hotels;

    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list begins empty with the progress view showing; the first result arrives from the
        // load that onResume starts.
        View view = inflater.inflate(R.layout.hotel_collect_layout, null);
        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        listView = (ListView) view.findViewById(R.id.hotel_list_listview);
        swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        favoriteManager = (HotelSearchResult) ModelRegistry.getByKey("23");
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        hotels = new ArrayList<Hotel>();
        loadingLayout.showProgress();
        return view;
    }

    /**
     * 加载收藏酒店
     * @param fromFailNet 是否从loadingLayout加载
     */
    private void loadHotels(boolean fromFailNet) {
        HotelRequest request;
        // The only difference between the two branches is whether loadingLayout goes to the
        // request options, which lets that layout follow the request; both branches enable the
        // cache.
        if(fromFailNet) {
            request = new HotelRequest(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build());
        } else {
            request = new HotelRequest(new ApiClient.RequestOptions().enableCache().build());
        }
        try {
            request.loadFavorites(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object reqeustResult) {
                    // Runs on success and on error so that a pull-to-refresh spinner is always
                    // stopped.
                    swipeRefreshLayout.setRefreshing(false);
                    hotels = favoriteManager.getHotels();
                    // A new adapter is built and attached on every non-empty result, so the list
                    // always shows the current contents of hotels.
                    if (hotels.size() > 0) {
                        hotelAdapter = new HotelListAdapter();
                        listView.setAdapter(hotelAdapter);
                        listView.setVisibility(View.VISIBLE);

                    } else {
                        // With no favourites left, an existing adapter is notified so stale rows
                        // disappear behind the no-data view; if no adapter exists yet, only the
                        // no-data view is shown.
                        if (hotelAdapter != null) {
                            hotelAdapter.notifyDataSetChanged();
                        }
                        loadingLayout.showNoDataView3();
                    }

                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    swipeRefreshLayout.setRefreshing(false);
                    showToast("加载失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新监听器
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadHotels(false);
        }
    };


    /**
     * listview item点击侦听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The shared model under key "22" is filled with the tapped hotel's city, id and url
            // before the detail screen starts, and the id is also sent as the "hotel_id" extra.
            final Hotel hotel = hotels.get(position);
            HotelDetail hotelDetail = (HotelDetail) ModelRegistry.getByKey("22");
            hotelDetail.setCity(hotel.getmCity());
            hotelDetail.setHotelId(hotel.getHotelId());
            hotelDetail.setHotelUrl(hotel.getHotelUrl());

            Intent intent = new Intent(activity,HotelDetailActivity.class);
            intent.putExtra("hotel_id",hotel.getHotelId());
            jumpActivity(intent);
        }
    };


    /**
     * listview item 长按侦听器
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// The hotel is captured now, so the confirmation acts on this entry even if the list
			// changes while the box is open; the contains check then skips a hotel that was
			// removed in the meantime.
			final Hotel hotel = favoriteManager.getHotels().get(position);
            // Only the second click listener is set, and it is the one that unfavourites the
            // hotel.
            showExcutePopbox("", "是否取消收藏酒店",
                    "不，谢谢", "是的", null,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(hotels.contains(hotel)) {
                                cancelFavorite(hotel);
                            }
                        }
                    });
            // Returning true consumes the long press, so it is not handled any further as a click.
            return true;
        }
    };

    /**
     * 长按菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 1 deletes and item id 2 shares; onContextItemSelected switches on these ids.
        menu.setHeaderTitle("选择");
        menu.add(0, 1, 0, "删除");
        menu.add(0, 2, 0, "分享");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position indexes the shared model's list, which is the list the adapter rows come
        // from after a load.
        final Hotel h = favoriteManager.getHotels().get(info.position);
        switch (item.getItemId()) {
            case 1:
                showExcutePopbox("提醒", "确定要删除吗？",
                        "删除", "取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only the first click listener is set here, and it is the one
                                // that starts the unfavourite.
                                if (hotels.get(info.position) != null) {
                                    cancelFavorite(h);
                                }
                            }
                        }, null);
                break;
            case 2:
                // Shares the hotel's remark text through the share helper.
                ShareHelper.getInstance().shareToWeibo(activity,
                        h.getRemark());
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sends the unfavourite request for the hotel's id behind a loading message; the progress is
     * dismissed in both callbacks.
     */
    private void cancelFavorite(final Hotel hotel) {
        try {
            showLoadingMessage("正在取消收藏...");
            new HotelRequest().unfavoriteHotel(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object o) {
                    dismissProgress();
                    // The outcome is read from the shared model's status code and not from the
                    // callback argument; a code matching neither delete_success nor delete_fail
                    // leaves the list unchanged and shows no toast.
                    HotelSearchResult.SearchStatus status = favoriteManager.getStatus();
                    if (status.getCode().equals(FavoriteResult.delete_success.getStatus())) {
                        showToast("取消收藏成功");
                        // Removing the hotel and notifying the adapter keeps the visible rows in
                        // step with the list; once the last hotel is removed, the no-data view
                        // replaces them.
                        hotels.remove(hotel);
                        hotelAdapter.notifyDataSetChanged();
                        if (hotels.size() == 0) {
                            loadingLayout.showNoDataView3();
                        }
                        UserSessionState sessionState = (UserSessionState) ModelRegistry.getByKey("51");
                        // The session count is stored as a string, so it is parsed, decremented
                        // and written back, for example "5" becomes "4".
                        sessionState.setAllCount(String.valueOf(NumberUtils.toInt(sessionState.getAllCount()) - 1));
                    } else if (status.getCode().equals(FavoriteResult.delete_fail.getStatus())) {
                        showToast("取消收藏失败");
                    }
                }

                @Override
                public void onErrorReceived(ResultCode resultCode) {
                    dismissProgress();
                    showToast("取消收藏失败");
                }
            }, hotel.getHotelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hotels field on every call, so after replacing or changing that list, the adapter
     * only needs a notify.
     */
    private class HotelListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotels.size();
        }

        @Override
        public Object getItem(int position) {
            return hotels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotelViewHolder holder = null;
            // A new row is a vertical LinearLayout that holds the inflated item and a 2 px divider
            // with a 10 dp left margin; the holder is stored in the row's tag so recycled rows
            // skip the inflation and lookups.
            if (convertView == null) {
                holder = new HotelViewHolder();
                convertView = new LinearLayout(activity);
                View cView = LayoutInflater.from(activity)
                        .inflate(R.layout.hotel_list_item, null);
                ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                holder.dividerView = new View(activity);
                holder.dividerView.setBackgroundColor(getResources()
                        .getColor(R.color.ui_bg_divider));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                layoutParams.leftMargin = DensityUtils.dipToPx(getResources()
                        .getDisplayMetrics(), 10.0F);
                holder.dividerView.setPadding(DensityUtils.dipToPx(getResources()
                        .getDisplayMetrics(), 10.0F), 0, 0, 0);
                holder.dividerView.setLayoutParams(layoutParams);
                ((LinearLayout) convertView).addView(cView);
                ((LinearLayout) convertView).addView(holder.dividerView);
                holder.hotelNameView = (TextView) convertView
                        .findViewById(R.id.hotel_name);
                holder.priceView = (TextView) convertView
                        .findViewById(R.id.price);
                holder.deskView = (TextView) convertView
                        .findViewById(R.id.desk);
                holder.limitView = (TextView) convertView
                        .findViewById(R.id.limit);
                holder.hotelImageView = (DxlImageLayout) convertView
                        .findViewById(R.id.hotel_image);
                holder.youhuiIcon=convertView.findViewById(R.id.youhui_icon);
                holder.giftIcon=convertView.findViewById(R.id.gift_icon);
                holder.fanIcon=convertView.findViewById(R.id.fan_icon);
                holder.fuIcon=convertView.findViewById(R.id.fu_icon);
                holder.cuIcon=convertView.findViewById(R.id.cu_icon);
                convertView.setTag(holder);
            } else {
                holder = (HotelViewHolder) convertView.getTag();
            }

            Hotel h = hotels.get(position);
            // Recycled rows keep their earlier icon visibility, so all five icons are hidden
            // before this hotel's codes are applied.
            holder.giftIcon.setVisibility(View.GONE);
            holder.youhuiIcon.setVisibility(View.GONE);
            holder.fanIcon.setVisibility(View.GONE);
            holder.fuIcon.setVisibility(View.GONE);
            holder.cuIcon.setVisibility(View.GONE);
            // Each code from 1 to 5 shows one icon and any other code is ignored; for example
            // codes "2" and "5" show only youhuiIcon and cuIcon.
            for (int i = 0; i < h.getBizActivityIcons().size(); i++) {
                switch (NumberUtils.toInt(h.getBizActivityIcons().get(i))) {
                    case 1:
                        holder.giftIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.youhuiIcon.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.fanIcon.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.fuIcon.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.cuIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // 设置酒店名称
            holder.hotelNameView.setText(h.getHotelName());
            // 设置价格
            holder.priceView.setText("¥" + h.getMinPrice() + "-"
                    + h.getMaxPrice() + "元/桌");
            // 设置容纳
            holder.deskView.setText("容纳:" + h.getMaxDeskCount() + "桌");
            // 设置类型和区域
            holder.limitView.setText(h.getType() + "     " + h.getRegion());
            // 设置图片
            holder.hotelImageView.displayImage(h.getImageUrl());

            return convertView;
        }
    }

    private static class HotelViewHolder {
        TextView hotelNameView, priceView, deskView, limitView;
        DxlImageLayout hotelImageView;
        View fuIcon,cuIcon,fanIcon,youhuiIcon,giftIcon;
        View dividerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(){
        super.onPause();
        // The next onResume will then reload without the loading layout.
        shouldRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load is asynchronous, so the empty check below sees the list as it was before this
        // load returns.
        loadHotels(shouldRefresh);
        HotelSearchResult hotelManager = (HotelSearchResult) ModelRegistry.getByKey("23");
        // A non-empty unfavourited hotel id names a hotel by url or id, and matching entries are removed from
        // this model's list. Iterating over a copy lets the original list shrink without breaking
        // the loop.
        if (!"".equals(hotelManager.getUnfavoritedHotelId())) {
            ArrayList<Hotel> tempHotels = new ArrayList<Hotel>();
            if (hotelManager.getHotels().size() > 0) {
                tempHotels.addAll(hotelManager.getHotels());
                for (Hotel hm : tempHotels) {
                    if (hm.getHotelUrl().equals(hotelManager.getUnfavoritedHotelId()) || hm.getHotelId().equals(hotelManager.getUnfavoritedHotelId())) {
                        hotelManager.getHotels().remove(hm);
                    }
                }
            }
        }
        // Before the first successful load there is no adapter, so the progress view stays up;
        // after that, an empty list hides the ListView behind the no-data view.
        if (hotelAdapter != null) {
            if(hotels.size()== 0){
                loadingLayout.showNoDataView3();
                listView.setVisibility(View.GONE);
            }else{
                hotelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Also used as the analytics screen name.
     */
    public String getFragmentName() {
        return "FavHotelFragment";
    }
}
