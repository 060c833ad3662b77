/*
 * Shows a hotel's wedding menus as a vertical list of tappable rows, each with a menu name and a
 * price, and opens at most one row at a time into a horizontally scrolling set of series columns
 * plus an optional remark line. Startup runs initView, then showSubmitFailure, which pulls the
 * hotel and favorite-status models from ModelRegistry and sets itemId and the favorite flag, then
 * applyPosition, which renders with the index passed in the launching intent. Every row tap calls
 * renderMenus again, which rebuilds the whole list from hotelData and uses expandedPosition to
 * decide whether the tapped row opens or closes. Favorite taps log in first and then send a
 * favorite or unfavorite request for itemId. On a confirmed result they update the collected flag,
 * the title icon, the hotel's region flag and the session's favorite count. The two footer buttons
 * open the schedule calendar or, after login, the appointment screen.
 */
package com.torvara.android.view.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Menu;
import com.torvara.android.model.hotel.DishListMenuItem;
import com.torvara.android.model.hotel.DishGroupMenuItem;
import com.torvara.android.model.hotel.ChineseDishGroupMenuItem;
import com.torvara.android.model.hotel.ChineseDishGroup;
import com.torvara.android.model.hotel.Model;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.more.CalendarMonthActivity;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.FavoriteResult;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.HotelSearchResult;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.ViewUtils;

/**
 * Implements View.OnTouchListener, but onTouch never consumes an event because it returns false,
 * so any view it is set on keeps its normal touch handling.
 */
public class WeddingMenuActivity extends BaseOrderActivity implements View.OnTouchListener {

    /**
     * Vertical container filled by renderMenus; it is cleared and fully rebuilt on every render,
     * so views added to it elsewhere do not survive a row tap.
     */
    private LinearLayout menuContainer;
    private ScrollView scrollView;
    private DxlTitleView titleView;
    /**
     * Reloaded from hotelData.getMenus() at the start of each render; the row indices used as tags
     * and held in expandedPosition refer to positions in this list.
     */
    private ArrayList<Menu> menus;

    /**
     * Hotel model read from ModelRegistry; its region field serves here as the favorite flag, read
     * as "1" or "0" by loadFavoriteState and written back by the favorite callbacks.
     */
    private HotelDetail hotelData;
    /**
     * Model from ModelRegistry whose getStatus() is read after each favorite or unfavorite
     * response; the response object passed to the handlers is not inspected.
     */
    private HotelSearchResult favoriteManager;

    private String itemId;
    /**
     * True when the hotel is shown as a favorite; it chooses between addToFavorites and
     * removeFromFavorites on a tap, and it changes only inside the request callbacks, after the
     * status has been read.
     */
    private boolean collected = false;
    /**
     * Index of the row whose content is currently shown, or -1 when every row is collapsed;
     * renderMenus compares the tapped index against it, so a second tap on the same row closes it.
     */
    private int expandedPosition = -1;
    /**
     * Row to open on the first render, taken from the intent extra "position"; the default -1
     * matches no row, so the list starts fully collapsed.
     */
    private int position = -1;

    /**
     * Debounced handler attached in showSubmitFailure to the schedule and reserve footer buttons;
     * its favorite branch repeats the logic of the title bar's onRightClick1.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
            Map<String, String> params;

            switch (v.getId()) {
                // The schedule button needs no login and goes straight to the month calendar.
                case R.id.order_dangqi:
                    openCalendar();
                    break;

                case R.id.order_yuyue:
                    // onResult opens AppointmentActivity without checking its success argument, so
                    // the jump depends only on LoginManager calling onResult; onFailure does
                    // nothing and leaves the user on this screen.
                    LoginManager.login(WeddingMenuActivity.this, new LoginStatusListener() {

                        @Override
                        public void onResult(boolean success) {
                            Analytics.onEvent(WeddingMenuActivity.this, "酒店详情", "HotelDetail_Menu_Reserve", "预约场地");
                            jumpActivity(AppointmentActivity.class);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;

                // The itemId event is logged before login, so it is recorded even when login fails
                // and no request is sent.
                case R.id.iv_right01_view:
                    params = new HashMap<String, String>();
                    params.put("itemId", itemId);
                    Analytics.onEventWithParams(WeddingMenuActivity.this, "酒店详情", "HotelDetail_Menu_Favorite", "详情页_菜单_收藏", params);
                    LoginManager.login(WeddingMenuActivity.this, new LoginStatusListener() {

                        @Override
                        public void onResult(boolean success) {
                            // collected still holds the state from before this tap, so a favorited
                            // hotel sends an unfavorite request and a non-favorited one sends a
                            // favorite request.
                            if (!collected) {
                                Analytics.onEvent(WeddingMenuActivity.this, "酒店详情", "HotelDetail_Collect", "收藏");
                                addToFavorites();
                            } else {
                                Analytics.onEvent(WeddingMenuActivity.this, "酒店详情", "HotelDetail_CanCollect", "取消收藏");
                                removeFromFavorites();
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls, which would otherwise return null
        // and fail on first use.
        setContentView(R.layout.view_wedding_menu);

        titleView = ((DxlTitleView) findViewById(R.id.titleView));
        scrollView = (ScrollView) findViewById(R.id.sv_wedding_menu);
        menuContainer = (LinearLayout) findViewById(R.id.lv_wedding_menu);

        Intent intent = getIntent();

        if(intent != null) {
            position = intent.getIntExtra("position", -1);
        }

        // showSubmitFailure has to run first because it assigns hotelData, which renderMenus
        // dereferences on its first line.
        showSubmitFailure();
        applyPosition();
    }

    /**
     * Wires the footer buttons and the title bar, loads the two shared models, and sets the
     * initial favorite state and itemId.
     */
    private void showSubmitFailure() {
        findViewById(R.id.order_dangqi).setOnClickListener(clickListener);
        findViewById(R.id.order_yuyue).setOnClickListener(clickListener);

        // Both casts expect the registry to hold these types under the keys "23" and "22"; if
        // getByKey returns null for the hotel key, hotelData.getRegion() in loadFavoriteState
        // throws a NullPointerException.
        favoriteManager = (HotelSearchResult) ModelRegistry.getByKey("23");
        hotelData = (HotelDetail) ModelRegistry.getByKey("22");
        // Does not use itemId, so it can run before the assignment below; it reads only hotelData
        // and the login state.
        loadFavoriteState();

        // itemId comes from hotelData.getHotelId() and is the id sent with favorite requests and
        // analytics events.
        itemId = hotelData.getHotelId();
        // The title bar's first right button toggles the favorite; onRightClick2 is empty, and
        // onLeftClick returns false, with the effect of that value decided by DxlTitleView.
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                // 收藏
                Map<String, String> params = new HashMap<String, String>();
                params.put("itemId", itemId);
                Analytics.onEventWithParams(WeddingMenuActivity.this, "酒店详情", "HotelDetail_Menu_Favorite", "详情页_菜单_收藏", params);
                // Same flow as the favorite branch of clickListener: log the tap, require login,
                // then choose add or remove from the current collected flag.
                LoginManager.login(WeddingMenuActivity.this, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean success) {
                        if (!collected) {
                            Analytics.onEvent(WeddingMenuActivity.this, "酒店详情", "HotelDetail_Collect", "收藏");
                            addToFavorites();
                        } else {
                            Analytics.onEvent(WeddingMenuActivity.this, "酒店详情", "HotelDetail_CanCollect", "取消收藏");
                            removeFromFavorites();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }

            @Override
            public void onRightClick2() {

            }
        });
    }

    /**
     * Renders with the index from the intent; after that, row taps call renderMenus directly with
     * the tapped index.
     */
    private void applyPosition() {

        renderMenus(position);
    }

    /**
     * Rebuilds the whole menu list and, when selectedIndex matches a row, opens or closes that
     * row. A row that is not the open one gets an up arrow, its series content and any remark, and
     * becomes expandedPosition; a row that is already open is drawn collapsed and expandedPosition
     * becomes -1. Example: with nothing open, tapping row 2 opens it, and tapping row 2 again
     * closes it. Tapping row 0 while row 2 is open opens row 0 and rebuilds row 2 closed.
     */
    protected void renderMenus(final int selectedIndex) {

        // Reading the list again on each render keeps the rows in step with hotelData; an empty
        // list leaves an empty container, and only the scroll call below runs.
        menus = hotelData.getMenus();
        menuContainer.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            LinearLayout menu = new LinearLayout(WeddingMenuActivity.this);
            menu.setOrientation(LinearLayout.HORIZONTAL);

            // Each row is a fixed 50 dp tall, which the scroll offset at the end of this method
            // relies on.
            LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(WeddingMenuActivity.this, 50));
            menu.setLayoutParams(layoutparams);
            menu.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtil.dip2px(WeddingMenuActivity.this, 16);
            menu.setPadding(padding, 0, padding, 0);

            TextView textView = new TextView(WeddingMenuActivity.this);
            textView.setTextSize(18F);
            textView.setText(menus.get(i).getName());
            textView.setTextColor(Color.rgb(51, 51, 51));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            menu.addView(textView);

            TextView priceView = new TextView(WeddingMenuActivity.this);
            priceView.setTextSize(18F);
            // A type of "2" gets the per-person suffix and every other type the per-table suffix;
            // getType() must be non-null or equals throws. The same type string later picks the
            // column layout in addMenuContent.
            if (menus.get(i).getType().equals("2")) {
                priceView.setText("¥" + menus.get(i).getPrice() + "/位");
            } else {
                priceView.setText("¥" + menus.get(i).getPrice() + "/桌");
            }

            priceView.setTextColor(Color.rgb(255, 96, 142));
            priceView.setGravity(Gravity.CENTER_VERTICAL);

            // Every row starts with the down arrow; only the row being opened swaps it for the up
            // arrow below.
            priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_down_arraw_small), null);

            LayoutParams linearlayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearlayoutparams.leftMargin = padding;
            menu.addView(priceView, linearlayoutparams);

            menuContainer.addView(menu);
            // The divider is added right after the row, so any opened content and remark for this
            // row appear below the divider rather than between the row and the divider.
            menuContainer.addView(ViewUtils.createDivider(this));

            // The index is stored under the row's own view id and read back with v.getId() in the
            // listener, so the same key is used both ways; a click rebuilds the list through
            // renderMenus with that index.
            menu.setTag(menu.getId(), Integer.valueOf(i));
            menu.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onViewClick(View v) {
                    Object object = v.getTag(v.getId());
                    if(object instanceof Integer) {
                        renderMenus(((Integer)object).intValue());
                    }
                }
            });

            if (selectedIndex == i) {
                // selectedIndex equal to expandedPosition means this row is already open, so the
                // else branch closes it.
                if(selectedIndex != expandedPosition) {
                    priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_up_arraw_small), null);
                    Menu menudata = menus.get(i);
                    // The content goes into a HorizontalScrollView because addMenuContent can
                    // build columns wider than the screen.
                    HorizontalScrollView layout = new HorizontalScrollView(WeddingMenuActivity.this);
                    addMenuContent(layout, menudata);
                    menuContainer.addView(layout);

                    // The remark line is added only for a non-empty remark, with a 20 dp left
                    // margin and a 25 dp bottom margin computed from the application's display
                    // metrics.
                    if (!TextUtils.isEmpty(menus.get(i).getRemark())) {
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtil.dip2px(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 20), 0, 0,
                                DensityUtil.dip2px(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 25));
                        TextView text = new TextView(WeddingMenuActivity.this);
                        text.setTextSize(15F);
                        text.setText("附加信息：" + menus.get(i).getRemark());
                        text.setTextColor(Color.rgb(102, 102, 102));
                        menuContainer.addView(text, layoutParams);
                    }

                    expandedPosition = selectedIndex;
                } else {
                    // Leaves the row collapsed, since no content was added for it on this pass,
                    // and -1 lets the next tap on any row, this one included, open it.
                    expandedPosition = -1;
                }
            }
        }

        // Posting defers the scroll until after the rebuilt views are laid out, so the scroll
        // range includes any newly added content.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                // The target counts 51 dp for each row above the selected one and expects none of
                // those rows to be open, which holds because only the selected row can be open.
                // For example, selectedIndex 3 scrolls to 153 dp; -1 gives a negative target,
                // which ScrollView clamps to the top.
                scrollView.smoothScrollTo(0, selectedIndex * DensityUtil.dip2px(WeddingMenuActivity.this, 51));
            }
        });
    }

    /**
     * Shows a progress indicator and sends a favorite request for itemId. The outcome is read from
     * favoriteManager's status rather than from the response argument, and a code equal to
     * add_success updates collected, the icon, the hotel's region flag and the session favorite
     * count.
     */
    private void addToFavorites() {
        try {
            this.showProgress("正在收藏...");
            new HotelRequest().favoriteHotel(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object response) {
                    WeddingMenuActivity.this.dismissProgress();
                    HotelSearchResult.SearchStatus result = favoriteManager.getStatus();
                    if (result.getCode().equals(FavoriteResult.add_success.getStatus())) {
                        WeddingMenuActivity.this.showToast("收藏成功");
                        collected = true;
                        updateFavoriteIcon(collected);
                        // Clears the unfavorited-hotel id; removeFromFavorites does the reverse
                        // and stores itemId there.
                        favoriteManager.setUnfavoritedHotelId("");
                        hotelData.setRegion("1");

                        UserSessionState userData = (UserSessionState) ModelRegistry.getByKey("51");

                        // The count is kept as a decimal string in getFavoriteCount. For example, "4"
                        // becomes "5".
                        int favoriteCount = NumberParser.parseInt(userData.getFavoriteCount());
                        userData.setFavoriteCount("" + (favoriteCount + 1));

                    } else {
                        Logger.log("----" + result.getMessage());
                        WeddingMenuActivity.this.showToast(result.getMessage());
                        // Code "-2" is handled as already favorited: the flag, region and icon
                        // change as they do on success, but the server message is shown instead of
                        // the success toast and the favorite count is left unchanged.
                        if ("-2".equals(result.getCode())) {
                            collected = true;
                            hotelData.setRegion("1");
                            updateFavoriteIcon(collected);
                        }
                    }
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    WeddingMenuActivity.this.dismissProgress();
                    WeddingMenuActivity.this.showToast("收藏失败");
                }
            }, itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addToFavorites for the unfavorite request. Success is the delete_success status,
     * after which collected becomes false, region becomes "0" and itemId is stored as the
     * unfavorited hotel id.
     */
    private void removeFromFavorites() {
        try {
            this.showProgress("正在取消收藏...");
            new HotelRequest().unfavoriteHotel(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object response) {
                    WeddingMenuActivity.this.dismissProgress();
                    HotelSearchResult.SearchStatus result = favoriteManager.getStatus();
                    if (result.getCode().equals(FavoriteResult.delete_success.getStatus())) {
                        WeddingMenuActivity.this.showToast("取消收藏成功");
                        collected = false;
                        updateFavoriteIcon(collected);
                        favoriteManager.setUnfavoritedHotelId(itemId);
                        hotelData.setRegion("0");

                        UserSessionState userData = (UserSessionState) ModelRegistry.getByKey("51");

                        int favoriteCount = NumberParser.parseInt(userData.getFavoriteCount());
                        // The count drops by one, so "5" becomes "4"; any other status code only
                        // shows the server message and changes no state.
                        userData.setFavoriteCount("" + (favoriteCount - 1));

                    } else {
                        WeddingMenuActivity.this.showToast(result.getMessage());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    WeddingMenuActivity.this.dismissProgress();
                    WeddingMenuActivity.this.showToast("取消收藏失败");
                }
            }, itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载收藏状态
     */
    private void loadFavoriteState() {
        // Region "1" marks a favorite and "0" a non-favorite; any other value leaves collected as
        // it was, which is false on the first load.
        if("1".equals(hotelData.getRegion())) {
            collected = true;
        } else if("0".equals(hotelData.getRegion())) {
            collected = false;
        }
        // Login overrides the hotel flag, so a logged-out user always sees the not-favorited icon.
        if(!LoginManager.isLoggedIn()) {
            collected = false;
        }

        updateFavoriteIcon(collected);
    }

    /**
     * The parameter shadows the field, so the icon follows the value passed in; every caller in
     * this class passes the field.
     */
    private void updateFavoriteIcon(boolean collected) {
        titleView.setRightBtnIcon(collected ? R.drawable.icon_wedding_fav_down
                : R.drawable.icon_wedding_fav_up);
    }

    /**
     * Starts CalendarMonthActivity through jumpActivity with two extras, one setting its title and
     * one turning off is_jump_Luckyday.
     */
    private void openCalendar() {
        Intent intent = new Intent(WeddingMenuActivity.this, CalendarMonthActivity.class);
        intent.putExtra("is_jump_Luckyday", false);
        intent.putExtra("CalendarMonthActivity_title", "档期");
        jumpActivity(intent);
    }

    /**
     * Fills the horizontal scroller with one column per series. menu.getType() must parse as an
     * int, or this throws NumberFormatException. Types 0, 1 and 2 expect content elements of
     * DishListMenuItem, DishGroupMenuItem and ChineseDishGroupMenuItem respectively; a mismatch throws ClassCastException. Any
     * other type leaves the scroller with an empty row.
     */
    private void addMenuContent(HorizontalScrollView layout, Menu menu) {
        // divider is a 10 dp unit reused for spacing: half of it above and below each series
        // label, twice it at the label's sides and at each column's bottom, and one unit above
        // each label and each dish line.
        layout.setHorizontalScrollBarEnabled(false);
        int divider = DensityUtil.dip2px(getResources().getDisplayMetrics(), 10);
        int seriesNumber = menu.getContent().size();
        LinearLayout content = new LinearLayout(WeddingMenuActivity.this);
        content.setOrientation(LinearLayout.HORIZONTAL);

        // Integer.valueOf parses the type string and the switch unboxes it; the same type string
        // also chose the price suffix in renderMenus.
        switch (Integer.valueOf(menu.getType())) {
            case 0:

                LayoutParams layoutParams;
                // Fewer than two series take the full screen width; otherwise each column is half
                // the screen, so two fit side by side and the rest are reached by horizontal
                // scrolling. For example, with three series on a 1080 px wide screen each column
                // is 540 px and the row is 1620 px wide.
                if (seriesNumber < 2) {
                    layoutParams = new LayoutParams(DensityUtil.getScreenWidth(), LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new LayoutParams(DensityUtil.getScreenWidth() / 2, LayoutParams.WRAP_CONTENT);
                }

                // One LayoutParams object is shared by every column of this menu, since all
                // columns have the same size.
                for (int i = 0; i < seriesNumber; i++) {
                    LinearLayout seriesLayout = new LinearLayout(WeddingMenuActivity.this);
                    seriesLayout.setLayoutParams(layoutParams);
                    seriesLayout.setOrientation(LinearLayout.VERTICAL);
                    seriesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    seriesLayout.setPadding(0, 0, 0, divider * 2);

                    TextView series = new TextView(WeddingMenuActivity.this);
                    series.setPadding(divider * 2, divider / 2, divider * 2, divider / 2);
                    LayoutParams seriesParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    seriesParams.setMargins(0, divider, 0, 0);
                    series.setTextSize(18F);
                    series.setTextColor(Color.rgb(255, 96, 142));
                    series.setBackgroundResource(R.drawable.shape_wedding_menu_series);
                    series.setGravity(Gravity.CENTER_HORIZONTAL);

                    // Dish lines have a fixed width of 160 dp and are capped at 10 ems, so long
                    // names wrap inside the column instead of widening it.
                    LayoutParams itemParams = new LayoutParams(DensityUtil.dip2px(BaseApplication
                            .getInstance2().getResources().getDisplayMetrics(), 160),
                            LayoutParams.WRAP_CONTENT);

                    // Type 0 items are plain strings, one TextView per string under the series
                    // label.
                    DishListMenuItem dishListItem = (DishListMenuItem) menu.getContent().get(i);
                    ArrayList<String> menuItem = dishListItem.getItem();

                    series.setText(dishListItem.getSeries());

                    seriesLayout.addView(series, seriesParams);


                    for (int j = 0; j < menuItem.size(); j++) {
                        TextView item = new TextView(WeddingMenuActivity.this);
                        item.setMaxEms(10);
                        item.setText(menuItem.get(j));
                        item.setPadding(0, divider, 0, 0);
                        item.setTextSize(16F);
                        item.setTextColor(Color.rgb(32, 32, 32));
                        item.setGravity(Gravity.CENTER_HORIZONTAL);
                        seriesLayout.addView(item, itemParams);
                    }

                    content.addView(seriesLayout);
                }

                break;

            case 1:
                LayoutParams layoutParams2;
                if (seriesNumber < 2) {
                    layoutParams2 = new LayoutParams(DensityUtil.getScreenWidth(), LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams2 = new LayoutParams(DensityUtil.getScreenWidth() / 2, LayoutParams.WRAP_CONTENT);
                }

                for (int i = 0; i < seriesNumber; i++) {
                    LinearLayout seriesLayout = new LinearLayout(WeddingMenuActivity.this);
                    seriesLayout.setLayoutParams(layoutParams2);
                    seriesLayout.setOrientation(LinearLayout.VERTICAL);
                    seriesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    seriesLayout.setPadding(0, 0, 0, divider * 2);

                    TextView series = new TextView(WeddingMenuActivity.this);
                    series.setPadding(divider * 2, divider / 2, divider * 2, divider / 2);
                    LayoutParams seriesParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    seriesParams.setMargins(0, divider, 0, 0);
                    series.setTextSize(18F);
                    series.setTextColor(Color.rgb(255, 96, 142));
                    series.setBackgroundResource(R.drawable.shape_wedding_menu_series);
                    series.setGravity(Gravity.CENTER_HORIZONTAL);

                    LayoutParams itemParams = new LayoutParams(DensityUtil.dip2px(BaseApplication
                            .getInstance2().getResources().getDisplayMetrics(), 160),
                            LayoutParams.WRAP_CONTENT);

                    DishGroupMenuItem dishGroupItem = (DishGroupMenuItem) menu.getContent().get(i);
                    ArrayList<Model> menuItem = dishGroupItem.getItem();
                    series.setText(dishGroupItem.getSeries());

                    seriesLayout.addView(series, seriesParams);
                    for (int j = 0; j < menuItem.size(); j++) {
                        // Type 1 is two levels deep: each Model in the series holds a list whose
                        // elements are cast to CharSequence, so a non-text element throws
                        // ClassCastException. All entries of all groups are stacked in one column.
                        for (int k = 0; k < menuItem.get(j).getItem().size(); k++) {
                            TextView item = new TextView(WeddingMenuActivity.this);
                            item.setMaxEms(10);
                            item.setText((CharSequence) menuItem.get(j).getItem().get(k));
                            // Nested dish lines use 14 sp, against 16 sp for type 0 lines.
                            item.setTextSize(14F);
                            item.setTextColor(Color.rgb(32, 32, 32));
                            item.setPadding(0, divider, 0, 0);
                            item.setGravity(Gravity.CENTER_HORIZONTAL);
                            seriesLayout.addView(item, itemParams);
                        }

                    }

                    content.addView(seriesLayout);
                }

                break;

            case 2:
                LayoutParams layoutParams3;
                if (seriesNumber < 2) {
                    layoutParams3 = new LayoutParams(DensityUtil.getScreenWidth(),
                            LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams3 = new LayoutParams(DensityUtil.getScreenWidth() / 2,
                            LayoutParams.WRAP_CONTENT);
                }
                for (int i = 0; i < seriesNumber; i++) {
                    LinearLayout seriesLayout = new LinearLayout(WeddingMenuActivity.this);
                    seriesLayout.setLayoutParams(layoutParams3);
                    seriesLayout.setOrientation(LinearLayout.VERTICAL);
                    seriesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    seriesLayout.setPadding(0, 0, 0, divider * 2);

                    TextView series = new TextView(WeddingMenuActivity.this);
                    series.setPadding(divider * 2, divider / 2, divider * 2, divider / 2);
                    LayoutParams seriesParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    seriesParams.setMargins(0, divider, 0, 0);
                    series.setTextSize(18F);
                    series.setTextColor(Color.rgb(255, 96, 142));
                    series.setBackgroundResource(R.drawable.shape_wedding_menu_series);
                    series.setGravity(Gravity.CENTER_HORIZONTAL);

                    LayoutParams itemParams = new LayoutParams(DensityUtil.dip2px(BaseApplication
                            .getInstance2().getResources().getDisplayMetrics(), 160),
                            LayoutParams.WRAP_CONTENT);
                    ChineseDishGroupMenuItem chineseDishGroupItem = (ChineseDishGroupMenuItem) menu.getContent().get(i);

                    // Type 2 columns list the getContent_zh strings of every group in order,
                    // flattened into one column as in type 1.
                    ArrayList<ChineseDishGroup> chineseDishGroups = chineseDishGroupItem.getItems();
                    series.setText(chineseDishGroupItem.getSeries());
                    seriesLayout.addView(series, seriesParams);

                    for (int j = 0; j < chineseDishGroups.size(); j++) {
                        ArrayList<String> menuItem = chineseDishGroups.get(j).getContent_zh();
                        for (int k = 0; k < menuItem.size(); k++) {
                            TextView item = new TextView(WeddingMenuActivity.this);
                            item.setMaxEms(10);
                            item.setText(menuItem.get(k));
                            item.setTextSize(14F);
                            item.setPadding(0, divider, 0, 0);
                            item.setTextColor(Color.rgb(32, 32, 32));
                            item.setGravity(Gravity.CENTER_HORIZONTAL);
                            seriesLayout.addView(item, itemParams);
                        }
                    }

                    content.addView(seriesLayout);
                }
                break;

            default:
                break;
        }

        // The horizontal row is attached last; for an unknown type it is added empty.
        layout.addView(content);

    }

    /**
     * Builds, for one menu, a vertical block that holds one row of series columns. There is a
     * single full-width column when one series remains, or one pair of columns chosen by position
     * when more remain.
     */
    class MyLayout extends LinearLayout {

        public MyLayout(Context context, Menu menu, int position) {
            super(context);
            init(menu, position);
        }

        /**
         * Reads only menu.getContent() and the type string; zero series leaves the content row
         * empty, and the block is added to this view at the end either way.
         */
        public void init(Menu menu, int position) {
            int divide = DensityUtil.dip2px(getResources().getDisplayMetrics(), 10);
            LinearLayout layout = new LinearLayout(WeddingMenuActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout content = new LinearLayout(WeddingMenuActivity.this);
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            content.setOrientation(LinearLayout.HORIZONTAL);

            int seriesNumber = menu.getContent().size();
            if (seriesNumber > 0) {

                // A trailing series named 附加信息 is not counted, so it never becomes a column. Every
                // content element must be a MenuItem, or this throws.
                if ("附加信息".equals(menu.getContent().get(seriesNumber - 1).getSeries())) {
                    seriesNumber = seriesNumber - 1;
                }

                // With one remaining series the column spans the screen and always reads element
                // 0, whatever position is.
                if (seriesNumber == 1) {
                    LinearLayout seriesBackground = new LinearLayout(WeddingMenuActivity.this);
                    LinearLayout seriesLayout = new LinearLayout(WeddingMenuActivity.this);
                    seriesLayout.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(),
                            LayoutParams.WRAP_CONTENT));
                    seriesLayout.setOrientation(LinearLayout.VERTICAL);
                    seriesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    seriesLayout.setPadding(0, 0, 0, divide * 2);

                    TextView series = new TextView(WeddingMenuActivity.this);
                    series.setPadding(divide * 2, divide / 2, divide * 2, divide / 2);
                    LayoutParams seriesParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    seriesParams.setMargins(0, divide, 0, 0);
                    series.setTextSize(18F);
                    series.setTextColor(Color.rgb(255, 96, 142));
                    series.setBackgroundResource(R.drawable.shape_wedding_menu_series);
                    series.setGravity(Gravity.CENTER_HORIZONTAL);
                    LayoutParams itemParams = new LayoutParams(
                            DensityUtil.dip2px(BaseApplication.getInstance2().getResources()
                                    .getDisplayMetrics(), 160),
                            LayoutParams.WRAP_CONTENT);
                    // Matches the three content types of addMenuContent; an unknown type leaves
                    // only the empty column.
                    switch (Integer.valueOf(menu.getType())) {
                        case 0:
                            DishListMenuItem dishListItem = (DishListMenuItem) menu.getContent().get(0);
                            ArrayList<String> menuItem = dishListItem.getItem();

                            series.setText(dishListItem.getSeries());
                            seriesLayout.addView(series, seriesParams);
                            for (int j = 0; j < menuItem.size(); j++) {

                                TextView item = new TextView(WeddingMenuActivity.this);
                                item.setMaxEms(10);
                                item.setText(menuItem.get(j));
                                item.setPadding(0, divide, 0, 0);
                                item.setTextSize(16F);
                                item.setTextColor(Color.rgb(102, 102, 102));
                                item.setGravity(Gravity.CENTER_HORIZONTAL);
                                seriesLayout.addView(item, itemParams);

                            }

                            break;

                        case 1:
                            DishGroupMenuItem dishGroupItem = (DishGroupMenuItem) menu.getContent().get(0);
                            ArrayList<Model> dishGroups = dishGroupItem.getItem();
                            series.setText(dishGroupItem.getSeries());
                            seriesLayout.addView(series, seriesParams);

                            for (int i = 0; i < dishGroups.size(); i++) {
                                for (int j = 0; j < dishGroups.get(i).getItem().size(); j++) {
                                    TextView item = new TextView(WeddingMenuActivity.this);
                                    item.setMaxEms(10);
                                    item.setText((CharSequence) dishGroups.get(i).getItem().get(j));
                                    item.setTextSize(14F);
                                    item.setTextColor(Color.rgb(102, 102, 102));
                                    item.setPadding(0, divide, 0, 0);
                                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                                    seriesLayout.addView(item, itemParams);
                                }
                            }
                            break;

                        case 2:
                            ChineseDishGroupMenuItem chineseDishGroupItem = (ChineseDishGroupMenuItem) menu.getContent().get(0);
                            series.setText(chineseDishGroupItem.getSeries());
                            seriesLayout.addView(series, seriesParams);

                            ArrayList<ChineseDishGroup> chineseDishGroups = chineseDishGroupItem.getItems();
                            for (int j = 0; j < chineseDishGroups.size(); j++) {
                                ArrayList<String> chineseDishes = chineseDishGroups.get(j).getContent_zh();
                                for (int k = 0; k < chineseDishes.size(); k++) {
                                    TextView item = new TextView(WeddingMenuActivity.this);
                                    item.setMaxEms(10);
                                    item.setText(chineseDishes.get(k));
                                    item.setTextSize(14F);
                                    item.setPadding(0, divide, 0, 0);
                                    item.setTextColor(Color.rgb(102, 102, 102));
                                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                                    seriesLayout.addView(item, itemParams);

                                }
                            }

                            break;

                        default:

                            break;

                    }
                    seriesBackground.addView(seriesLayout);
                    content.addView(seriesBackground);

                } else if (seriesNumber > 1) {
                    // With two or more series, only the pair starting at index position * 2 is
                    // drawn, so position counts pairs: 0 shows series 0 and 1, and 1 shows series
                    // 2 and 3. position * 2 must not exceed seriesNumber, or get(i) can read past
                    // the list.
                    LayoutParams itemParams = new LayoutParams(
                            DensityUtil.dip2px(BaseApplication.getInstance2().getResources()
                                    .getDisplayMetrics(), 160),
                            LayoutParams.WRAP_CONTENT);

                    LinearLayout order = null;

                    // Even i opens a new horizontal row; odd i adds the second column and then
                    // attaches the row to content.
                    for (int i = position * 2; i <= position * 2 + 1; i++) {
                        if (i % 2 == 0) {
                            order = new LinearLayout(WeddingMenuActivity.this);
                            order.setOrientation(LinearLayout.HORIZONTAL);
                        }

                        int orderWidth;

                        // 横向比较
                        if (menu.getContent().size() > 2) {
                            orderWidth = DensityUtil.getScreenWidth() / 2;
                        } else {
                            orderWidth = DensityUtil.getScreenWidth();
                        }

                        // 在 i 为奇数的情况下绘制分割线
                        if (i % 2 == 1) {
                            LayoutParams linearLayout = new LayoutParams(1, -1);
                            linearLayout.setMargins(0, 80, 0, 40);
                            LinearLayout line = new LinearLayout(WeddingMenuActivity.this);
                            line.setGravity(Gravity.CENTER);
                            line.setBackgroundResource(R.drawable.shape_color);
                            order.addView(line, linearLayout);
                            orderWidth -= 1;
                        }

                        LinearLayout seriesLayout = new LinearLayout(WeddingMenuActivity.this);
                        seriesLayout.setLayoutParams(new LayoutParams(orderWidth,
                                LayoutParams.WRAP_CONTENT));
                        seriesLayout.setOrientation(LinearLayout.VERTICAL);

                        seriesLayout.setPadding(0, 0, 0, divide * 2);
                        seriesLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                        TextView series = new TextView(WeddingMenuActivity.this);
                        series.setPadding(divide * 2, divide / 2, divide * 2, divide / 2);
                        LayoutParams seriesParams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        seriesParams.setMargins(0, divide, 0, 0);
                        series.setTextSize(18F);
                        series.setTextColor(Color.rgb(255, 96, 142));
                        series.setBackgroundResource(R.drawable.shape_wedding_menu_series);
                        series.setGravity(Gravity.CENTER_HORIZONTAL);
                        // Reaching seriesNumber means the pair has no second series. For example,
                        // with position 1 and three series, i = 3 gets the divider line and this
                        // empty column, the row is attached and the loop ends, so a dropped 附加信息
                        // element is never read.
                        if (i == seriesNumber) {
                            order.addView(seriesLayout);
                            content.addView(order);
                            break;
                        }

                        // Same three content types as addMenuContent, reading element i of the
                        // content list.
                        switch (Integer.valueOf(menu.getType())) {
                            case 0:
                                DishListMenuItem dishListItem = (DishListMenuItem) menu.getContent().get(i);
                                ArrayList<String> menuItem = dishListItem.getItem();

                                series.setText(dishListItem.getSeries());
                                seriesLayout.addView(series, seriesParams);
                                for (int j = 0; j < menuItem.size(); j++) {
                                    TextView item = new TextView(WeddingMenuActivity.this);
                                    item.setMaxEms(10);
                                    item.setText(menuItem.get(j));
                                    item.setTextSize(16F);
                                    item.setPadding(0, divide, 0, 0);
                                    item.setTextColor(Color.rgb(102, 102, 102));
                                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                                    seriesLayout.addView(item, itemParams);
                                }
                                break;

                            case 1:
                                DishGroupMenuItem dishGroupItem = (DishGroupMenuItem) menu.getContent().get(i);
                                ArrayList<Model> dishGroups = dishGroupItem.getItem();
                                series.setText(dishGroupItem.getSeries());
                                seriesLayout.addView(series, seriesParams);
                                for (int a = 0; a < dishGroups.size(); a++) {
                                    for (int b = 0; b < dishGroups.get(a).getItem().size(); b++) {
                                        TextView item = new TextView(WeddingMenuActivity.this);
                                        item.setMaxEms(10);
                                        item.setText((CharSequence) dishGroups.get(a).getItem().get(b));
                                        item.setTextSize(14F);
                                        item.setPadding(0, divide, 0, 0);
                                        item.setTextColor(Color.rgb(102, 102, 102));
                                        item.setGravity(Gravity.CENTER_HORIZONTAL);
                                        seriesLayout.addView(item, itemParams);
                                    }
                                }
                                break;
                            case 2:
                                ChineseDishGroupMenuItem chineseDishGroupItem = (ChineseDishGroupMenuItem) menu.getContent().get(i);
                                ArrayList<ChineseDishGroup> chineseDishGroups = chineseDishGroupItem.getItems();
                                series.setText(chineseDishGroupItem.getSeries());
                                seriesLayout.addView(series, seriesParams);
                                for (int j = 0; j < chineseDishGroups.size(); j++) {
                                    ArrayList<String> chineseDishes = chineseDishGroups.get(j).getContent_zh();
                                    for (int k = 0; k < chineseDishes.size(); k++) {
                                        TextView item = new TextView(WeddingMenuActivity.this);
                                        item.setMaxEms(10);
                                        item.setText(chineseDishes.get(k));
                                        item.setTextSize(14F);
                                        item.setPadding(0, divide, 0, 0);
                                        item.setTextColor(Color.rgb(102, 102, 102));
                                        item.setGravity(Gravity.CENTER_HORIZONTAL);
                                        seriesLayout.addView(item, itemParams);
                                    }
                                }
                                break;
                            default:
                                break;

                        }
                        order.addView(seriesLayout);

                        // After the second column, an empty spacer of the same width is appended
                        // before the row joins content. With half-width columns the row is
                        // therefore about one and a half screens wide.
                        if (i % 2 == 1) {
                            LinearLayout emptyLinearLayout = new LinearLayout(WeddingMenuActivity.this);
                            emptyLinearLayout.setLayoutParams(new LayoutParams(orderWidth,
                                    LayoutParams.WRAP_CONTENT));
                            order.addView(emptyLinearLayout);
                            content.addView(order);
                        }
                    }

                }
            }
            layout.addView(content);
            addView(layout);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Screen name for analytics: a StatModel wrapping the hotel menu page id.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Hotel_Menu);
    }
}
