package com.torvara.android.view.messageCenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.message.NoticeModel;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.MessageApi;
import unnamed.ModelRegistry;
import unnamed.NoticeState;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.TextSpacingUtil;
import unnamed.UserSessionState;
import unnamed.Logger;

/**
 * 通知列表
 */
public class NotificationListFragment extends BaseFragment {
    public static String pushTipKey = "TIP_JPUSH_NOTIFICATION_LIST_FRAGMENT";
    public static String refreshKey = "NOTIFICATION_LIST_REFRESH";

    private View rootView;

    private DxlLoadingLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;
    private DxlLoadMoreListView listView;

    private NotificationAdapter adapter;
    private NoticeState dataSource;
    private List<NoticeModel> notices = new ArrayList<NoticeModel>();

    @Override
    public Object getAnalyticsScreenName() {
        return "NotificationListFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_list_layout, null);

        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.notification_loading_layout);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.notification_swipe_container);
        listView = (DxlLoadMoreListView) rootView.findViewById(R.id.notification_list_iew);

        // 获取datasource并渲染listview
        dataSource = (NoticeState) ModelRegistry.getByKey("54");
        notices = dataSource.getNotices();
        adapter = new NotificationAdapter(notices);
        listView.setAdapter(adapter);

        bindListeners();

        // 初始加载
        loadNotices(true, true);
        return rootView;
    }

    /**
     * 绑定页面事件监听器
     */
    private void bindListeners() {
        //下拉刷新
        swipeRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotices(true, false);
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNotices(false, false);
            }
        });
        //item点击的事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);
                intent.putExtra("position", position);
                jumpActivity(intent);
            }
        });
    }

    /**
     * 加载通知列表
     */
    private void loadNotices(boolean isRefresh, boolean showLoading){
        if (isRefresh) {
            listView.setIsAllLoaded(false);
            listView.smoothScrollToPositionFromTop(0, 0, 100);
        }

        MessageApi api;
        if (showLoading) {
            api = new MessageApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        } else {
            api = new MessageApi();
        }

        api.getAnnounceList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                if (dataSource.getNotices() != null && dataSource.getNotices().size() > 0) {
                    Logger.log("--msg---" + obj);
                    loadingLayout.cancleProgress();
                    swipeRefresh.setRefreshing(false);
                    listView.onLoadMoreComplete();
                    //判断是否加载完成
                    if (dataSource.getTotal() <= dataSource.getNotices().size()) {
                        listView.onAllLoaded();
                    }
                    notices = dataSource.getNotices();
                    adapter.notifyDataSetChanged();
                    ObserverHub.getInstance("refresh_notification_point").notifyObservers(MessageCenterFragment.noticeMsgUpdate);
                } else {
                    loadingLayout.showNoDataView8("暂无通知内容");
                }

            }

            @Override
            public void onErrorReceived(ResultCode error) {
                Logger.log("success--msg--error" + ((UserSessionState) ModelRegistry.getByKey("51")).getUser().getId());
                listView.onLoadFail();
                swipeRefresh.setRefreshing(false);
                loadingLayout.loadFail();
            }
        }, isRefresh ? 0 : notices.size(), 10, 1, isRefresh);
    }

    @Override
    public void onResume() {

        ObserverHub.getInstance("refresh_notification_point").addObserver(eventListener);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ObserverHub.getInstance("refresh_notification_point").removeObserver(
                eventListener);
        super.onDestroy();
    }

    DataObserver eventListener = new DataObserver() {

        @Override
        public void onNotify(Object action) {
            if (action.equals(pushTipKey)) {
                Logger.log("notice", "接收到通知推送");
                loadNotices(true, false);
            } else if (action.equals(refreshKey)) {
                adapter.notifyDataSetChanged();
                ObserverHub.getInstance("refresh_notification_point").notifyObservers(MessageCenterFragment.noticeMsgUpdate);
            }

        }
    };

    private class NotificationAdapter extends BaseAdapter {

        List<NoticeModel> notices;

        public NotificationAdapter(List<NoticeModel> notices) {
            this.notices = notices;
        }

        @Override
        public int getCount() {
            return NotificationListFragment.this.notices.size();
        }

        @Override
        public Object getItem(int position) {
            return NotificationListFragment.this.notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            final NoticeModel notice = NotificationListFragment.this.notices.get(position);
            if (convertView == null) {
                LayoutInflater inflater = activity
                        .getLayoutInflater();
                convertView = inflater.inflate(R.layout.msg_center_notice_item_layout, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置标题
            if (1 == notice.getIsRead()) {//已读的不显示图标
                holder.titleView.setText(TextSpacingUtil.insertSpaces(Html.fromHtml(notice.getTitle()).toString()));
            } else {//未读的时候显示小图标
                SpannableString spannableString = new SpannableString(" "
                        + TextSpacingUtil.insertSpaces(Html.fromHtml(notice.getTitle()).toString()));

                // 创建一个 Drawable 对象
                Drawable drawable = activity.getResources().getDrawable(R.drawable.tip_new);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // 创建 ImageSpan 对象
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置标题
                holder.titleView.setText(spannableString);
            }

            // 设置日期
            holder.timeView.setText(Html.fromHtml(notice.getAgoTime()));

            // 设置内容
            String contentString = Html.fromHtml(notice.getContent()).toString();
            holder.contentView.setText(TextSpacingUtil.insertSpaces(contentString));

            // 返回视图
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView contentView;
            TextView timeView;
        }
    }

}
