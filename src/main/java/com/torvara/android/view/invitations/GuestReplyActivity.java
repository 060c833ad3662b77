/*
 * Shows guests' replies to an invitation in three tabs (attending, pending, absent) that share one
 * swipe list. loadAttendData fetches a single AttendModel whose three sub-lists feed the tabs; the
 * tab click listener swaps in the matching adapter and swipe-delete listener and updates counts
 * and the empty view. A swipe delete asks for confirmation, sends the delete request, then removes
 * the row from the shared model and refreshes labels and the adapter. The model field is shared by
 * every adapter and listener, so local removals show up in the list as soon as the adapter is
 * notified. Tab clicks do nothing until the first response has set the model.
 */
package com.torvara.android.view.invitations;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.AttendModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.AppDialogs;
import unnamed.DensityUtil;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.WeddingCardApi;

/**
 * 客人回复
 */
public class GuestReplyActivity extends BaseActivity {

    /**
     * Holds the total-attendees line; made visible only while the attending tab is selected.
     */
    private LinearLayout totalAttendLayout;

    private TextView totalAttendText;

    private LinearLayout settlementLayout;
    private SwipeMenuListView listView;
    private DxlLoadingLayout loadingLayout;
    private AttendAdapter attendAdapter;
    private PendingAdapter pendingAdapter;
    private AbsentAdapter absentAdapter;

    private TextView attendTab;
    private TextView pendingTab;
    private TextView absentTab;

    private View attendIndicator;
    private View pendingIndicator;
    private View absentIndicator;
    /**
     * Last AttendModel from the server, null until the first response; adapters hold this same
     * instance, so removals made through it are seen by them.
     */
    private AttendModel model;

    /**
     * Given to the loading layout as its no-data view; every list-size check toggles it between
     * VISIBLE and INVISIBLE.
     */
    private View emptyView;

    @Override
    public Object initAnalyticsScreenName() {
        return "GuestReplyActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guest_reply);

        // The attending delete listener is installed first because the attending tab is the one
        // shown at start.
        listView = (SwipeMenuListView) findViewById(R.id.list_view);
        // 设置按钮栏
        listView.setMenuCreator(menuCreator);
        // 设置菜单监听
        listView.setOnMenuItemClickListener(attendMenuListener);

        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);

        // Inflated with a null parent; the loading layout decides how it is placed.
        emptyView = LayoutInflater.from(this).inflate(R.layout.guest_reply_list_error_no_message_result, null);

        // Starts invisible so the empty message does not flash before the first response decides
        // it.
        emptyView.setVisibility(View.INVISIBLE);
        loadingLayout.showNoDataCustomView(emptyView);

        settlementLayout = (LinearLayout) findViewById(R.id.settlement_layout);

        totalAttendLayout = (LinearLayout) findViewById(R.id.ll_total_attendance);
        totalAttendText = (TextView) findViewById(R.id.tv_total_attendance);

        attendTab = (TextView) findViewById(R.id.tv_fuyan);
        attendIndicator = findViewById(R.id.v_fuyan);

        pendingTab = (TextView) findViewById(R.id.tv_daiding);
        pendingIndicator = findViewById(R.id.v_daiding);

        absentTab = (TextView) findViewById(R.id.tv_youshi);
        absentIndicator = findViewById(R.id.v_youshi);

        // Sets the same look highlightTab gives a selected tab, done by hand because the click
        // listener is not run at start.
        attendTab.setTextColor(Color.parseColor("#ff3366"));
        attendIndicator.setVisibility(View.VISIBLE);

        // Loading starts before tabs are bound; a tab tapped before the data arrives is dropped by
        // the null-model check.
        loadData();

        bindTabs();

        // 通知更新宾客回复提醒
        ObserverHub.getInstance("guest_notice_count_update").notifyObservers(null);
    }

    /**
     * 绑定切换TAB事件
     */
    private void bindTabs() {
        findViewById(R.id.fuyan).setOnClickListener(tabClickListener);
        findViewById(R.id.daiding).setOnClickListener(tabClickListener);
        findViewById(R.id.youshi).setOnClickListener(tabClickListener);
    }

    // 计算总人数
    private String countAttendees(List<AttendModel> list) {
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += Integer.parseInt(list.get(i).getAttend_number());
        }
        return sum + "";
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadAttendData();
    }

    // 加载宾客回复列表
    private void loadAttendData() {
        // The loading layout is passed so this request drives its loading, error and no-data
        // states.
        WeddingCardApi cardApi = new WeddingCardApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build());

        // 获取宾客回复列表
        cardApi.getAttend(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                // 设置宾客回复列表
                if (data instanceof AttendModel) {
                    // Replaces the shared model; only the attending adapter is rebuilt here, while
                    // the other two tabs build theirs from this model when clicked.
                    model = (AttendModel) data;

                    if (model.getAttendModels().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    // Tab labels carry the list sizes, e.g. three attendees show as "赴宴(3)".
                    attendTab.setText("赴宴(" + model.getAttendModels().size() + ")");
                    pendingTab.setText("待定(" + model.getTbdModels().size() + ")");
                    absentTab.setText("有事(" + model.getAbsentModels().size() + ")");
                    totalAttendText.setText("总赴宴人数: " + countAttendees(model.getAttendModels()));

                    attendAdapter = new AttendAdapter(model);
                    // Always shows the attending list, matching the tab the error path in
                    // deleteAttend selects before reloading.
                    listView.setAdapter(attendAdapter);
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        });
    }

    private void deleteAttend(String id) {
        // No loading layout is passed, so the delete runs without visible progress.
        WeddingCardApi api = new WeddingCardApi(new ApiClient.RequestOptions().build());
        // The row is removed locally right after the request is sent. On failure the user is
        // told and the list is reloaded from the server.
        api.deleteAttend(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {

            }

            @Override
            public void onErrorReceived(ResultCode error) {
                showToast("删除失败");
                // Switching to the attending tab first uses the model still in memory to restore
                // the attending adapter, listener and highlight; the reload then replaces the
                // model and that adapter.
                tabClickListener.onClick(findViewById(R.id.fuyan));
                loadAttendData();
            }
        }, id);
    }

    /**
     * 赴宴列表适配器
     */
    private class AttendAdapter extends BaseAdapter {

        private AttendModel data;

        public AttendAdapter(AttendModel data) {
            this.data = (null == data) ? new AttendModel() : data;
        }

        @Override
        public int getCount() {
            return data.getAttendModels().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getAttendModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The standard holder pattern: a new row inflates and caches its views in a tag, and a
            // recycled row reuses them.
            final AttendModel model = data.getAttendModels().get(position);
            AttendItemHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(GuestReplyActivity.this, R.layout.activity_guest_reply_item, null);
                holder = new AttendItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.attendText = (TextView) convertView.findViewById(R.id.tv_attend);
                convertView.setTag(holder);
            } else {
                holder = (AttendItemHolder) convertView.getTag();
            }

            holder.nameText.setText(model.getName());
            holder.contentText.setText(model.getMessage());
            holder.timeText.setText(model.getDate());
            // The suffix "人赴宴" is three characters, so the red span covers only the number, e.g.
            // "12人赴宴" has length 5 and characters 0 to 2 are red.
            SpannableString attendText = new SpannableString(model.getAttend_number() + "人赴宴");
            attendText.setSpan(new ForegroundColorSpan(Color.RED), 0, attendText.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.attendText.setText(attendText);
            return convertView;
        }

        private class AttendItemHolder {
            TextView nameText;
            TextView contentText;
            TextView timeText;
            TextView attendText;
        }

    }

    /**
     * 待定列表适配器
     */
    private class PendingAdapter extends BaseAdapter {

        private AttendModel data;

        public PendingAdapter(AttendModel data) {
            this.data = (null == data) ? new AttendModel() : data;
        }

        @Override
        public int getCount() {
            return data.getTbdModels().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getTbdModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AttendModel model = data.getTbdModels().get(position);
            PendingItemHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(GuestReplyActivity.this, R.layout.activity_guest_reply_item, null);
                holder = new PendingItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.attendText = (TextView) convertView.findViewById(R.id.tv_attend);
                convertView.setTag(holder);
            } else {
                holder = (PendingItemHolder) convertView.getTag();
            }

            holder.nameText.setText(model.getName());
            holder.contentText.setText(model.getMessage());
            holder.timeText.setText(model.getDate());
            holder.attendText.setText("待定");
            return convertView;
        }

        private class PendingItemHolder {
            TextView nameText;
            TextView contentText;
            TextView timeText;
            TextView attendText;
        }

    }

    /**
     * 有事列表适配器
     */
    private class AbsentAdapter extends BaseAdapter {

        private AttendModel data;

        public AbsentAdapter(AttendModel data) {
            this.data = (null == data) ? new AttendModel() : data;
        }

        @Override
        public int getCount() {
            return data.getAbsentModels().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getAbsentModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AttendModel model = data.getAbsentModels().get(position);
            AbsentItemHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(GuestReplyActivity.this, R.layout.activity_guest_reply_item, null);
                holder = new AbsentItemHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.attendText = (TextView) convertView.findViewById(R.id.tv_attend);
                convertView.setTag(holder);
            } else {
                holder = (AbsentItemHolder) convertView.getTag();
            }

            holder.nameText.setText(model.getName());
            holder.contentText.setText(model.getMessage());
            holder.timeText.setText(model.getDate());
            holder.attendText.setText("缺席");
            return convertView;
        }

        private class AbsentItemHolder {
            TextView nameText;
            TextView contentText;
            TextView timeText;
            TextView attendText;
        }

    }

    /**
     * Each tab click logs an event, refreshes the tab's count label, sets the total line's
     * visibility, highlights the tab, and installs that tab's adapter and delete listener. The
     * attending tab reuses the adapter built on load, while the pending and absent tabs build a
     * new adapter on every click. Those two delete listeners are installed in the same branch that
     * assigns their adapter, so their notify calls always have one.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // 1=赴宴2=待定3=有事
        int[] ids = new int[] { R.id.fuyan, R.id.daiding, R.id.youshi };

        @Override
        public void onClick(View v) {
            if (null == model) {
                return;
            }
            switch (v.getId()) {
            case R.id.fuyan:
                Analytics.onEvent(GuestReplyActivity.this, "喜帖首页_宾客回复", "B_XiTie_BinKeHuiFu_FuYan", "赴宴");
                attendTab.setText("赴宴(" + model.getAttendModels().size() + ")");
                totalAttendLayout.setVisibility(View.VISIBLE);
                totalAttendText.setText("总赴宴人数: " + countAttendees(model.getAttendModels()));
                highlightTab(R.id.fuyan);
                listView.setOnMenuItemClickListener(attendMenuListener);
                listView.setAdapter(attendAdapter);
                if (model.getAttendModels().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.daiding:
                Analytics.onEvent(GuestReplyActivity.this, "喜帖首页_宾客回复", "B_XiTie_BinKeHuiFu_DaiDing", "待定");
                pendingTab.setText("待定(" + model.getTbdModels().size() + ")");
                totalAttendLayout.setVisibility(View.INVISIBLE);
                highlightTab(R.id.daiding);
                listView.setOnMenuItemClickListener(pendingMenuListener);
                pendingAdapter = new PendingAdapter(model);
                listView.setAdapter(pendingAdapter);
                if (model.getTbdModels().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.youshi:
                Analytics.onEvent(GuestReplyActivity.this, "喜帖首页_宾客回复", "B_XiTie_BinKeHuiFu_YouShi", "有事");
                absentTab.setText("有事(" + model.getAbsentModels().size() + ")");
                totalAttendLayout.setVisibility(View.INVISIBLE);
                highlightTab(R.id.youshi);
                listView.setOnMenuItemClickListener(absentMenuListener);
                absentAdapter = new AbsentAdapter(model);
                listView.setAdapter(absentAdapter);
                if (model.getAbsentModels().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }

        // Walks the three ids in order; each must be a RelativeLayout whose child 0 is the label
        // and child 1 the indicator bar. The match turns pink with its bar shown, and the others
        // turn black with their bars hidden.
        private void highlightTab(int id) {
            for (int i = 0; i < ids.length; i++) {
                if (id == ids[i]) {
                    RelativeLayout layout = (RelativeLayout) findViewById(id);
                    TextView textView = (TextView) layout.getChildAt(0);
                    View indicator = layout.getChildAt(1);

                    textView.setTextColor(Color.parseColor("#ff3366"));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout layout = (RelativeLayout) findViewById(ids[i]);
                    TextView textView = (TextView) layout.getChildAt(0);
                    View indicator = layout.getChildAt(1);

                    textView.setTextColor(Color.BLACK);
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * SwipeMenuCreator协议
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF3366")));
            deleteItem.setWidth(DensityUtil.dip2px(GuestReplyActivity.this, 60.0F));
            // set item title
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(15);
            deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * 赴宴SwipeMenuListener监听
     */
    private SwipeMenuListView.OnMenuItemClickListener attendMenuListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final int position, final SwipeMenu menu, int index) {
            switch (index) {
            case 0:
                AppDialogs.getInstance().showTwoButtonDialog(GuestReplyActivity.this, "", "您确认要删除这条数据吗?", "取消", "确认",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // When the list is already empty the removal is skipped, but the
                                // labels and empty view below are still refreshed.
                                if (model.getAttendModels().size() > 0 && model.getAttendModels() != null) {
                                    AttendModel guest = model.getAttendModels().get(position);
                                    deleteAttend(guest.getId());
                                    // The id is read before the row is removed, because removal
                                    // shifts later rows down one position.
                                    model.getAttendModels().remove(position);
                                }
                                if (model.getAttendModels().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                                attendTab.setText("赴宴(" + model.getAttendModels().size() + ")");
                                // Recomputed after removal, so deleting a guest with "2" from a
                                // total of 5 shows 3.
                                totalAttendText.setText("总赴宴人数: " + countAttendees(model.getAttendModels()));
                                attendAdapter.notifyDataSetChanged();
                            }
                        }, false);
                break;
            }
            return false;
        }
    };

    /**
     * 有事的SwipeMenuListener监听
     */
    private SwipeMenuListView.OnMenuItemClickListener absentMenuListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            switch (index) {
            case 0:
                AppDialogs.getInstance().showTwoButtonDialog(GuestReplyActivity.this, "", "您确认要删除这条数据吗?", "取消", "确认",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (model.getAbsentModels().size() > 0 && model.getAbsentModels() != null) {
                                    AttendModel guest = model.getAbsentModels().get(position);
                                    deleteAttend(guest.getId());
                                    model.getAbsentModels().remove(position);
                                }
                                if (model.getAbsentModels().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                                absentTab.setText("有事(" + model.getAbsentModels().size() + ")");
                                // absentAdapter is the one built on the last absent tab click,
                                // which is also where this listener was installed.
                                absentAdapter.notifyDataSetChanged();
                            }
                        }, false);
                break;
            }
            return false;
        }
    };

    /**
     * 待定的SwipeMenuListener监听
     */
    private SwipeMenuListView.OnMenuItemClickListener pendingMenuListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            switch (index) {
            case 0:
                AppDialogs.getInstance().showTwoButtonDialog(GuestReplyActivity.this, "", "您确认要删除这条数据吗?", "取消", "确认",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (model.getTbdModels().size() > 0 && model.getTbdModels() != null) {
                                    AttendModel guest = model.getTbdModels().get(position);
                                    deleteAttend(guest.getId());
                                    model.getTbdModels().remove(position);
                                }
                                if (model.getTbdModels().size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.INVISIBLE);
                                }
                                pendingTab.setText("待定(" + model.getTbdModels().size() + ")");
                                // pendingAdapter was assigned in the same tab branch that
                                // installed this listener, so it refers to the list now shown.
                                pendingAdapter.notifyDataSetChanged();
                            }
                        }, false);
                break;
            }
            return false;
        }
    };

}
