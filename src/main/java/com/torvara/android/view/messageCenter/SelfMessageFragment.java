package com.torvara.android.view.messageCenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.message.MsgListModel;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlRoundImageView;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.MessageState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.TextFormatUtils;
import unnamed.ResultCode;
import unnamed.MessageApi;

/**
 * 私信界面
 */
public class SelfMessageFragment extends BaseFragment {
    public static String cancelSelfMessageKey = "TIP_CANCEL_SELF_MESSAGE_FRAGMENT";
    public static String jpushSelfMessageKey = "TIP_JPUSH_SELF_MESSAGE_FRAGMENT";

    private View rootView;

    private DxlLoadingLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;
    private DxlLoadMoreListView listView;

    private SelfMessageAdapter adapter;
    private MessageState dataSource;
    private List<MsgListModel> messages = new ArrayList<MsgListModel>();

    /**
     * 私信的分页数据是以page为单位的
     */
    private int pageIndex = 1;

    @Override
    public Object getAnalyticsScreenName() {
        return "SelfMessageFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.self_message_list_layout, null);

        loadingLayout = (DxlLoadingLayout) rootView.findViewById(R.id.self_loading_layout);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.self_swipe_container);
        listView = (DxlLoadMoreListView) rootView.findViewById(R.id.self_list_iew);

        // 获取datasource并渲染listview
        dataSource = (MessageState) ModelRegistry.getByKey("55");
        messages = dataSource.getMessageList();
        adapter = new SelfMessageAdapter();
        listView.setAdapter(adapter);

        bindListeners();

        loadMessages(true);
        return rootView;
    }

    /**
     * 绑定各种页面的事件监听器
     */
    private void bindListeners() {
        //下拉刷新
        swipeRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMessages(true, false);
            }
        });
        //加载更多
        listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages(false);
            }
        });
        // item点击的事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail((MsgListModel) adapter.getItem(position), position);
            }
        });
    }

    private void openDetail(MsgListModel message, int position) {
        message.setToNewCount(0);
        message.setFromNewCount(0);
        Intent intent = new Intent(getActivity(), SelfMessageDetailActivity.class);
        intent.putExtra("MsgListModel", message);
        intent.putExtra("id", message.getId());
        intent.putExtra("toUid", message.getToUser().getId());
        intent.putExtra("position", position);
        jumpActivity(intent);
    }

    /**
     * 重新加载私信，this is used for refresh, can't be used for load more
     */
    private void reloadMessages(boolean isRefresh, boolean showLoading) {
        if (isRefresh) {
            pageIndex = 1;
            listView.setIsAllLoaded(false);
            listView.smoothScrollToPositionFromTop(0, 0, 100);
        }
        loadMessages(showLoading);
    }

    private void loadMessages(boolean showLoading) {
        MessageApi api;
        if (showLoading) {
            api = new MessageApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        } else {
            api = new MessageApi();
        }
        api.getMessageList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                if (dataSource.getMessageList() != null && dataSource.getMessageList().size() > 0) {
                    loadingLayout.cancleProgress();
                    swipeRefresh.setRefreshing(false);
                    listView.onLoadMoreComplete();
                    //判断是否加载完成
                    if (dataSource.getTotal() <= dataSource.getMessageList().size()) {
                        listView.onAllLoaded();
                    } else {
                        pageIndex++;
                    }
                    messages = dataSource.getMessageList();
                    adapter.notifyDataSetChanged();
                    ObserverHub.getInstance("refresh_notification_point").notifyObservers(MessageCenterFragment.noticeMsgUpdate);
                } else {
                    loadingLayout.showNoDataView8("暂无私信内容");
                }

            }

            @Override
            public void onErrorReceived(ResultCode error) {
                listView.onLoadFail();
                swipeRefresh.setRefreshing(false);
                loadingLayout.loadFail();
            }
        }, pageIndex != 1 ? messages.size() : 0, 10, pageIndex);
    }

    @Override
    public void onResume() {

        ObserverHub.getInstance("refresh_notification_point").addObserver(eventListener);
        super.onResume();
    }
    @Override
    public void onDestroy() {
        ObserverHub.getInstance("refresh_notification_point").removeObserver(eventListener);
        super.onDestroy();
    }

    DataObserver eventListener = new DataObserver() {

        @Override
        public void onNotify(Object action) {
            if (action.equals(cancelSelfMessageKey)) {
                adapter.notifyDataSetChanged();
                ObserverHub.getInstance("refresh_notification_point").notifyObservers(MessageCenterFragment.noticeMsgUpdate);
            } else if (action.equals(jpushSelfMessageKey)) {
                pageIndex = 1;
                loadMessages(false);
            }
        }
    };

    private class SelfMessageAdapter extends BaseAdapter {

        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sns_def_avatar).showImageForEmptyUri(R.drawable.sns_def_avatar).showImageOnFail(R.drawable.sns_def_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public SelfMessageAdapter() {

        }


        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            final MsgListModel message = messages.get(position);
            if (convertView == null) {
                LayoutInflater inflater = activity
                        .getLayoutInflater();
                convertView = inflater.inflate(R.layout.msg_center_self_item_layout, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip_no);

                holder.avatarView = (DxlRoundImageView) convertView.findViewById(R.id.iv_header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 标题
            holder.titleView.setText(message.getFromUser().getName());


            // 设置未读消息数目
            if (message.getFromNewCount() != 0) {
                holder.tipView.setVisibility(View.VISIBLE);
                holder.tipView.setText(message.getFromNewCount() + "");
            } else {
                holder.tipView.setVisibility(View.GONE);
            }

            // 设置日期
            holder.timeView.setText(TextFormatUtils.formatRelativeTime(message.getUpdateTime()));

            // 设置内容
            if ("".equals(message.getLatestContent()) || message.getLatestContent() == null) {
                holder.contentView.setText(Html.fromHtml(message.getFirstContent()));
            } else {
                holder.contentView.setText(Html.fromHtml(message.getLatestContent()));
            }

            // 设置头像
            imageLoader.displayImage(message.getFromUser().getAvatar(), holder.avatarView, imageOptions);
            // 返回视图
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView tipView;
            DxlRoundImageView avatarView;
        }
    }


}
