/*
 * Shows one notice chosen by the "position" extra from the notice list held in ModelRegistry under
 * "54", and closes at once when the index does not fit. Title and content are rendered from HTML
 * to plain text. For an unread notice it calls getAnnounce with the notice id. Only a reply with
 * code "1" marks the model read and notifies "refresh_notification_point" observers with
 * NotificationListFragment.refreshKey.
 */
package com.torvara.android.view.messageCenter;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.message.NoticeModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import java.util.List;

import unnamed.MessageApi;
import unnamed.ModelRegistry;
import unnamed.NoticeState;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.TextFormatUtils;

/**
 * 通知详情: the notice at extra "position" of the loaded notice list (NoticeState "54"). Opening
 * it fetches the notice (MessageApi.getAnnounce), which marks it read; the list is then refreshed.
 */
public class NotificationDetailActivity extends BaseActivity {

    @Override
    public Object initAnalyticsScreenName() {
        return "NotificationDetailActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.notification_detail_layout);
        DxlTitleView titleView = (DxlTitleView) findViewById(R.id.titleView);
        titleView.setTitle("通知详情");

        // Defaults to -1, so a missing extra fails the range check below.
        int position = getIntent().getIntExtra("position", -1);
        List<NoticeModel> notices = ((NoticeState) ModelRegistry.getByKey("54")).getNotices();
        // With three notices, positions 0 to 2 are shown and position 3 closes the screen.
        if (position < 0 || notices == null || position >= notices.size()) {
            finish();
            return;
        }
        final NoticeModel notice = notices.get(position);
        ((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(notice.getTitle()).toString());
        ((TextView) findViewById(R.id.tv_time)).setText(TextFormatUtils.formatRelativeTime(notice.getTime()));
        ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(notice.getContent()).toString());

        // Notices already read send no request.
        if (1 != notice.getIsRead()) {
            new MessageApi().getAnnounce(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object result) {
                    // Any other reply or an error leaves the notice unread, so opening it again
                    // sends the request again.
                    if (result instanceof CodeMsgModel && "1".equals(((CodeMsgModel) result).getCode())) {
                        notice.setIsRead(1);
                        ObserverHub.getInstance("refresh_notification_point")
                                .notifyObservers(NotificationListFragment.refreshKey);
                    }
                }

                @Override
                public void onErrorReceived(ResultCode resultCode) {
                }
            }, notice.getId());
        }
    }
}
