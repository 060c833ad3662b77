/*
 * Shows the wedding car shopping cart kept in local settings, lets the user tick items, change
 * their counts or swipe to delete them, and sends the ticked items on to order creation. The cart
 * is stored as one JSON string under "car_shopcart_data", stamped with
 * DensityUtil.getAppVersion(). A stored cart whose stamp differs from the current value is wiped
 * when it is next loaded. The static load, save, add and count methods are synchronized on the
 * class, so other screens can change the cart through them. Every save broadcasts the new total
 * item count on "wedding_car_refresh_shopcart_count". selectedItems, keyed by unique id, is the
 * ticked subset that drives both the total and settlement.
 */
package com.torvara.android.view.weddingCar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCar.ShopcartItem;
import com.torvara.android.widget.AddSubNumView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.AppDialogs;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;

/**
 * Each refreshShopcart replaces items with a freshly loaded list, so the adapter and selectedItems
 * hold objects of the current list only until the next refresh.
 */
public class WeddingCarShopcartActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView listView;

    private DxlLoadingLayout loadingLayout;

    private Button settlementButton;
    private LinearLayout settlementLayout;
    private TextView moneyText;

    // 购物车数据
    private List<ShopcartItem> items;

    // 适配器
    private ShopcartAdapter adapter;

    //需要结算的商品
    private Map<String, ShopcartItem> selectedItems = new HashMap<>();

    /**
     * Reacts to "wedding_car_shopcart_enter" and ignores its data argument; whatever is ticked at
     * that moment is treated as sent to settlement and is removed from the stored cart.
     */
    private DataObserver shopcartEnterListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // 如果选择了某个预约的商品进去结算了，需要把这个储存在本地的商品在购物车中清除掉
            if (items == null) {
                return;
            }

            // 如果选中的商品，和购物车存储中符合，证明是同一个商品，此时需要在购物车中清除
            List<ShopcartItem> remainderItems = new ArrayList<>();
            for (ShopcartItem item : items) {
                // Items are matched by unique id, not by reference. For example, with cart A, B, C
                // and A and C ticked, only B is kept and saved.
                ShopcartItem selectedItem = selectedItems.get(item.getUniqueId());
                if (selectedItem == null) {
                    remainderItems.add(item);
                }
            }
            // 存储
            saveShopcartItems(remainderItems);
            // Reloads from storage, which rebuilds the adapter and ticks all remaining items
            // again.
            refreshShopcart();
        }
    };

    private DataObserver orderSuccessListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Registered on "wedding_car_order_success_finish_activity", so a completed order
            // closes this screen.
            finishActivity();
        }
    };

    // 绘制删除按钮
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // Exactly one menu item is added, so it always arrives as index 0 in
            // menuItemClickListener.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // 设置按钮背景
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3366")));
            // 设置按钮宽度
            deleteItem.setWidth(DensityUtil.toPx(WeddingCarShopcartActivity.this, 60.0F));
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(15);
            deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));

            // 把按钮添加到菜单中
            menu.addMenuItem(deleteItem);
        }
    };

    // 左滑删除商品事件
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, final int index) {
            // Index 0 is the delete item built by menuCreator; any other index does nothing.
            switch (index) {
                case 0:
                    AppDialogs.getInstance().showTwoButtonDialog(WeddingCarShopcartActivity.this,
                            "",
                            "您确认要删除这辆婚车吗?",
                            "取消",
                            "确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position is checked again when the user confirms,
                                    // because items may have been reloaded or shortened while the
                                    // dialog was open.
                                    if (position < 0 || position >= items.size()) {
                                        return;
                                    }

                                    // 从选中列表和列表中删除掉
                                    ShopcartItem item = items.get(position);
                                    // The item leaves the selection before the list, so
                                    // updateTotal below no longer counts it.
                                    selectedItems.remove(item.getUniqueId());
                                    items.remove(position);
                                    // 储存
                                    saveShopcartItems(items);

                                    adapter.notifyDataSetChanged();
                                    updateTotal();

                                    if (items.isEmpty()) {
                                        // When the last item is deleted, the list is replaced by
                                        // the empty view and the settlement bar is hidden.
                                        showEmptyView();
                                    }
                                }
                            }, false);
                    break;
                default:
                    break;
            }
            // Returning false lets the swipe list close the open menu after the click.
            return false;
        }
    };

    private View shopcartLine;

    @Override
    public Object initAnalyticsScreenName() {
        return "WeddingCarShopcartActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The views must be bound before refreshShopcart runs, because it uses loadingLayout,
        // listView and the settlement views.
        setContentView(R.layout.activity_wedding_car_shopcart);

        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(menuItemClickListener);

        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);

        shopcartLine = findViewById(R.id.shopcart_line);
        settlementLayout = (LinearLayout) findViewById(R.id.settlement_layout);
        moneyText = (TextView) findViewById(R.id.money_text);

        settlementButton = (Button) findViewById(R.id.settlement_btn);
        settlementButton.setOnClickListener(this);

        // 注册通知
        ObserverHub.getInstance("wedding_car_shopcart_enter").addObserver(shopcartEnterListener);
        // 订单购物成功，需要关闭掉当前页面
        ObserverHub.getInstance("wedding_car_order_success_finish_activity").addObserver(orderSuccessListener);

        // Loads the cart and shows either the list or the empty view.
        refreshShopcart();
    }

    @Override
    protected void onDestroy() {
        // 取消通知
        ObserverHub.getInstance("wedding_car_shopcart_enter").removeObserver(shopcartEnterListener);
        // Removes exactly the two observers registered in initView, on the same keys.
        ObserverHub.getInstance("wedding_car_order_success_finish_activity").removeObserver(orderSuccessListener);

        super.onDestroy();
    }

    private void refreshShopcart() {
        // The list is null when nothing is stored, when the version stamp differs, or when the
        // stored JSON fails to parse; all three cases lead to the empty view.
        items = loadShopcartItems();
        if (items == null || items.isEmpty()) {
            showEmptyView();
        } else {
            loadingLayout.loadSuccess();
            showItems();

            // The delete guide is shown only while the setting "car_first_open_shopcart" is empty.
            // Writing any non-empty value, here "false", keeps it hidden on later visits. Tapping
            // the guide hides it again through onClick.
            if (TextUtils.isEmpty(DatabaseManager.getInstance().getSetting("car_first_open_shopcart"))) {
                View guide = findViewById(R.id.shopcart_del_guide);
                guide.setOnClickListener(this);
                guide.setVisibility(View.VISIBLE);
                DatabaseManager.getInstance().putSetting("car_first_open_shopcart", "false");
            }
        }
    }

    private void showEmptyView() {
        // INVISIBLE rather than GONE keeps the space of the divider and the settlement bar in the
        // layout.
        shopcartLine.setVisibility(View.INVISIBLE);
        settlementLayout.setVisibility(View.INVISIBLE);

        // A new 150dp-wide text button leading to the car list is built on every call and handed
        // to the loading layout's no-data view.
        TextView text = new TextView(this);
        text.setText("去逛逛");
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.toPx(this, 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextColor(Color.WHITE);
        text.setBackgroundResource(R.drawable.shape_car_goto_list);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(WeddingCarListActivity.class);
            }
        });

        loadingLayout.showNoDataView(R.drawable.hc_cart_empty,
                "您的购物车空空哒",
                "",
                text);
    }

    private void showItems() {
        // Every loaded item starts out ticked. Items that share a unique id collapse into one map
        // entry, with the last one kept.
        selectedItems.clear();
        for (ShopcartItem item : items) {
            String uniqueId = item.getUniqueId();
            selectedItems.put(uniqueId, item);
        }

        // A new adapter is created on each refresh because items now points to a different list.
        adapter = new ShopcartAdapter();
        listView.setAdapter(adapter);
        updateTotal();

        shopcartLine.setVisibility(View.VISIBLE);
        settlementLayout.setVisibility(View.VISIBLE);
    }

    // 更新合计信息
    private void updateTotal() {
        // Adds price times count over the ticked items only, then rounds up to a whole number. For
        // example, "299.5" × 2 gives 599, and "100.2" × 1 gives 101. Each price string must parse
        // as a double.
        double total = 0;
        for (Map.Entry<String, ShopcartItem> item : selectedItems.entrySet()) {
            int count = item.getValue().getCount();
            total += Double.parseDouble(item.getValue().getPrice()) * count;
        }

        // The label and the amount are styled in two colours through Html.fromHtml.
        moneyText.setText(Html.fromHtml("<font color='#333333'>合计:</font><font color='#ff3366'>¥" + (int) Math.ceil(total) + "</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement_btn:
                // 点击了结算
                if (!selectedItems.isEmpty()) {
                    // The ticked items are copied into a new list and passed to
                    // WeddingCarCreateOrderActivity.start before that screen is opened.
                    WeddingCarCreateOrderActivity.start(new ArrayList<>(selectedItems.values()), false);
                    jumpActivity(WeddingCarCreateOrderActivity.class);
                }
                break;
            case R.id.shopcart_del_guide:
                // Hides the first-open delete guide; the setting that suppresses it was already
                // written in refreshShopcart.
                View guide = findViewById(R.id.shopcart_del_guide);
                guide.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns null rather than an empty list when there is no usable data, and callers test for
     * null. On a JSONException the stored string is left as it is, so the same failure repeats on
     * every load.
     */
    private static synchronized List<ShopcartItem> loadShopcartItems() {
        List<ShopcartItem> shopcartItems = null;

        String shopcartData = DatabaseManager.getInstance().getSetting("car_shopcart_data");
        if (!TextUtils.isEmpty(shopcartData)) {
            try {
                JSONObject shopcartObject = new JSONObject(shopcartData);

                // 检测数据的版本是否符合
                String version = shopcartObject.optString("version");
                // Data stamped with a different value from DensityUtil.getAppVersion() is not
                // parsed at all.
                if (DensityUtil.getAppVersion().equals(version)) {
                    List<ShopcartItem> loadedItems = new ArrayList<>();
                    JSONArray shopcartArray = shopcartObject.getJSONArray("shopcarts");
                    JSONObject itemObject;
                    for (int i = 0; i < shopcartArray.length(); i++) {
                        itemObject = shopcartArray.getJSONObject(i);
                        ShopcartItem item = new ShopcartItem();
                        item.setId(itemObject.optString("id"));
                        item.setTitle(itemObject.optString("title"));
                        item.setCover(itemObject.optString("cover"));
                        item.setTypeName(itemObject.optString("typeName"));
                        item.setColorId(itemObject.optString("colorId"));
                        item.setColorValue(itemObject.optString("colorValue"));
                        item.setPrice(itemObject.optString("price"));
                        item.setOutRingPrice(itemObject.optString("outRingPrice"));
                        item.setOutMilesPrice(itemObject.optString("outMilesPrice"));
                        item.setOutTimePrice(itemObject.optString("outTimePrice"));
                        // optInt gives 0 for a missing count, so such an item adds nothing to
                        // counts or totals.
                        item.setCount(itemObject.optInt("count"));
                        item.setPriceUnit(itemObject.optString("priceUnit"));
                        String serviceTime = itemObject.optString("serviceTime");
                        if (!TextUtils.isEmpty(serviceTime)) {
                            // The value stored under "serviceTime" becomes the service time type.
                            // saveShopcartItems writes this key only when the type is the string
                            // "serviceTime", so that value survives a save and load.
                            item.setServiceTimeType(serviceTime);
                        }
                        String serviceTime2 = itemObject.optString("serviceTime2");
                        if (!TextUtils.isEmpty(serviceTime2)) {
                            // This check runs after "serviceTime", so when both keys are present,
                            // "serviceTime2" wins.
                            item.setServiceTimeType(serviceTime2);
                        }

                        loadedItems.add(item);
                    }
                    shopcartItems = loadedItems;
                } else {
                    // 不符合版本标准，直接把数据全部销毁
                    DatabaseManager.getInstance().putSetting("car_shopcart_data", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return shopcartItems;
    }

    /**
     * Sums the counts of every stored item whether ticked or not, and returns 0 when the cart is
     * empty or unreadable. For example, counts 2 and 3 give 5.
     */
    public static synchronized int getTotalCount() {
        int totalCount = 0;

        List<ShopcartItem> shopcartItems = loadShopcartItems();
        if (shopcartItems != null) {
            for (ShopcartItem item : shopcartItems) {
                totalCount += item.getCount();
            }
        }

        return totalCount;
    }

    /**
     * @param items 购物车商品列表
     * @return 是否存储成功
     */
    private static synchronized boolean saveShopcartItems(List<ShopcartItem> items) {
        if (items == null) {
            return false;
        }

        boolean result = true;
        try {
            int totalCount = 0;

            JSONObject shopcartObject = new JSONObject();
            // The version stamp written here is the value loadShopcartItems compares against.
            shopcartObject.put("version", DensityUtil.getAppVersion());

            JSONArray shopcartArray = new JSONArray();
            JSONObject itemObject;

            // 遍历购物项  存入到本地
            for (ShopcartItem item : items) {
                itemObject = new JSONObject();
                itemObject.put("id", item.getId());
                itemObject.put("title", item.getTitle());
                itemObject.put("cover", item.getCover());
                itemObject.put("typeName", item.getTypeName());
                itemObject.put("colorId", item.getColorId());
                itemObject.put("colorValue", item.getColorValue());
                itemObject.put("price", item.getPrice());
                itemObject.put("outRingPrice", item.getOutRingPrice());
                itemObject.put("outMilesPrice", item.getOutMilesPrice());
                itemObject.put("outTimePrice", item.getOutTimePrice());
                itemObject.put("count", item.getCount());
                itemObject.put("priceUnit", item.getPriceUnit());
                String serviceTimeType = item.getServiceTimeType();
                // Only the two type values "serviceTime" and "serviceTime2" are written, each
                // under the key of the same name. Any other type, or null, is left out of the
                // stored item.
                if (serviceTimeType != null && serviceTimeType.equals("serviceTime")) {
                    itemObject.put("serviceTime", item.getServiceTimeType());
                } else if (serviceTimeType != null && serviceTimeType.equals("serviceTime2")) {
                    itemObject.put("serviceTime2", item.getServiceTimeType());
                }

                // The broadcast count covers all stored items. For example, counts 1 and 4 send 5.
                totalCount += item.getCount();
                shopcartArray.put(itemObject);
            }

            shopcartObject.put("shopcarts", shopcartArray);
            DatabaseManager.getInstance().putSetting("car_shopcart_data", shopcartObject.toString());

            // 存储完毕后，通知购物车数量变化
            ObserverHub.getInstance("wedding_car_refresh_shopcart_count").notifyObservers(Integer.valueOf(totalCount));
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 添加一件商品到购物车，如果存在这件商品（通过uniqueId判断）将会合并数量
     *
     * @param item 购物项
     * @return 添加结果
     */
    public static synchronized boolean addToShopcart(ShopcartItem item) {
        // 获取商品列表
        List<ShopcartItem> items = loadShopcartItems();
        if (items == null) {
            items = new ArrayList<>();
        }

        boolean hasItem = false;
        if (item != null) {
            for (ShopcartItem i : items) {
                // 如果已存在购物车中，更新数量
                if (i.getUniqueId().equals(item.getUniqueId())) {
                    i.setCount(i.getCount() + item.getCount());
                    hasItem = true;
                    break;
                }
            }

            // 如果没有商品，添加到列表中
            if (!hasItem) {
                // The given object itself is added, not a copy.
                items.add(item);
            }
        } else {
            return false;
        }

        return saveShopcartItems(items);
    }

    /**
     * 购物车适配器
     */
    private class ShopcartAdapter extends BaseAdapter {
        /**
         * Reads the activity's items field directly. The adapter is only created after items has
         * been checked as non-empty, and the field changes only on refresh, which also creates a
         * new adapter.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions; there is no stable id per item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Listeners are attached once, when a row is inflated. Each listener finds its item
            // through the view tag set on every bind, so recycled rows act on the item they
            // currently show.
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingCarShopcartActivity.this)
                        .inflate(R.layout.wedding_car_shopcart_item, null);
                holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.checkbox_btn);
                holder.checkBox.setOnClickListener(checkClickListener);
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.car_image);
                holder.titleText = (TextView) convertView.findViewById(R.id.car_title);
                holder.typeText = (TextView) convertView.findViewById(R.id.car_type);
                holder.priceText = (TextView) convertView.findViewById(R.id.car_price_text);
                holder.colorImage = (ImageView) convertView.findViewById(R.id.car_color_img);
                holder.countView = (AddSubNumView) convertView.findViewById(R.id.car_count_view);
                // Size settings for the count widget are applied only at inflate time, because
                // recycled rows keep them.
                holder.countView.setViewsLayoutParm(110, 40);
                holder.countView.setEditTextLayoutHeight(40);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 渲染页面
            ShopcartItem item = items.get(position);
            holder.image.displayImage(item.getCover());
            holder.titleText.setText(item.getTitle());
            holder.typeText.setText("型号:" + item.getTypeName());

            int color;
            try {
                // A missing or unparseable colour value falls back to black instead of failing the
                // row.
                color = Color.parseColor(item.getColorValue());
            } catch (Exception e) {
                color = Color.parseColor("#000000");
                e.printStackTrace();
            }

            // A new oval drawable in the item's colour is built on each bind and shown as the
            // colour swatch.
            GradientDrawable bgdrawable = new GradientDrawable();
            bgdrawable.setShape(GradientDrawable.OVAL);
            bgdrawable.setColor(color);
            holder.colorImage.setImageDrawable(bgdrawable);

            holder.priceText.setText("¥" + item.getPrice() + "/" + item.getPriceUnit());

            // The tag is set before the listener and number, so any count callback reads this
            // row's item.
            holder.countView.setTag(item);
            holder.countView.setOnNumChangeListener(countChangeListener);
            holder.countView.setNum(item.getCount());

            holder.checkBox.setTag(item);
            // Tick state comes from selectedItems by unique id. Because rows are recycled, both
            // branches must set a background explicitly.
            if (selectedItems.containsKey(item.getUniqueId())) {
                setCheckedBackground(holder.checkBox, true);
            } else {
                setCheckedBackground(holder.checkBox, false);
            }

            return convertView;
        }

        private class ViewHolder {
            View checkBox;
            DxlImageLayout image;
            TextView titleText;
            TextView typeText;
            TextView priceText;
            ImageView colorImage;
            AddSubNumView countView;
        }

        /**
         * The two background drawables are the only tick indicator; there is no checked state on
         * the view itself.
         */
        private void setCheckedBackground(View view, boolean isChecked) {
            if (isChecked) {
                view.setBackgroundResource(R.drawable.hc_checkbox_press);
            } else {
                view.setBackgroundResource(R.drawable.hc_checkbox_normal);
            }
        }

        // 选中或取消
        private View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the item in selectedItems by unique id and repaints only this tick box;
                // the list is not redrawn.
                ShopcartItem item = (ShopcartItem) v.getTag();
                if (item != null) {
                    if (selectedItems.containsKey(item.getUniqueId())) {
                        selectedItems.remove(item.getUniqueId());
                        setCheckedBackground(v, false);
                    } else {
                        selectedItems.put(item.getUniqueId(), item);
                        setCheckedBackground(v, true);
                    }

                    // Only the total changes; the stored cart does not change when an item is
                    // ticked or unticked.
                    updateTotal();
                }
            }
        };

        private AddSubNumView.OnNumChangeListener countChangeListener = new AddSubNumView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // The tagged item is the same object held in items and, when ticked, in
                // selectedItems. Setting its count therefore updates the saved list and the total
                // together.
                ShopcartItem item = (ShopcartItem) view.getTag();
                if (item != null) {
                    item.setCount(num);

                    // Each count change rewrites the whole stored cart and broadcasts the new
                    // total count.
                    saveShopcartItems(items);

                    updateTotal();
                }
            }
        };
    }
}
