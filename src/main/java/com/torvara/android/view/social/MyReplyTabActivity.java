package com.torvara.android.view.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.social.Reply;
import com.torvara.android.widget.DxlTitleView;

import unnamed.FragmentNavigator;

/**
 * 我的回复: two tabs over MyReplyListFragment, the posts quoting the user's (type 0) and the replies to
 * the user's threads (type 1). The reply icon of a row opens SendReplyActivity to answer that reply.
 */
public class MyReplyTabActivity extends BaseActivity implements View.OnClickListener {

    /** Asked before a row click is handled; true swallows the click. */
    public interface ClickInterceptor {
        boolean intercept();
    }

    /** The reply icon of a row was tapped. */
    public interface ReplyActionListener {
        void onReplyClick(Reply reply);
    }

    private TextView quoteTab;
    private TextView postTab;

    @Override
    public Object initAnalyticsScreenName() {
        return "MyReplyTabActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_reply_tab_layout);
        ((DxlTitleView) findViewById(R.id.titleView)).setTitle("我的回复");
        quoteTab = (TextView) findViewById(R.id.tab_quote_reply);
        postTab = (TextView) findViewById(R.id.tab_post_reply);
        quoteTab.setOnClickListener(this);
        postTab.setOnClickListener(this);
        showReplies(0);
    }

    @Override
    public void onClick(View v) {
        showReplies(v.getId() == R.id.tab_post_reply ? 1 : 0);
    }

    private void showReplies(int replyType) {
        quoteTab.setSelected(replyType == 0);
        postTab.setSelected(replyType == 1);
        MyReplyListFragment fragment = new MyReplyListFragment();
        fragment.setReplyType(replyType);
        fragment.setReplyCallback(new ReplyActionListener() {
            @Override
            public void onReplyClick(Reply reply) {
                Intent intent = new Intent(MyReplyTabActivity.this, SendReplyActivity.class);
                intent.putExtra("isReply", true);
                intent.putExtra("fid", reply.getFid());
                intent.putExtra("tid", reply.getTid());
                intent.putExtra("key_reply_pid", reply.getPid());
                intent.putExtra("key_reply_username", reply.getAuthor());
                intent.putExtra("key_reply_quote_message", reply.getMessage());
                intent.putExtra("key_reply_dateline", reply.getDateline());
                jumpActivity(intent);
            }
        });
        FragmentNavigator.replaceFragment(this, fragment, R.id.reply_container);
    }
}
