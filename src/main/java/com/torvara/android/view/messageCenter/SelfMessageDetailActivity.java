/*
 * Shows one private-message conversation taken from a MsgListModel passed in the intent, listing
 * its messages in a ListView and letting the user reply. Message data lives in a shared
 * MessageState looked up under key "55". The activity re-reads that state after each paged load
 * and appends to it when a message is sent or arrives. A sent message is shown at once with status
 * 16, then set to 1 or 17 by the server answer, and status 17 rows offer a retry. Incoming
 * messages for this conversation arrive through the "refresh_notification_point" ObserverHub,
 * which is registered in onResume and removed in onDestroy, and are then marked read.
 */
package com.torvara.android.view.messageCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.message.MsgDetailModel;
import com.torvara.android.model.message.MsgListModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlRoundImageView;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.Logger;
import unnamed.MessageApi;
import unnamed.MessageState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.TextFormatUtils;
import unnamed.ClipboardUtils;

/**
 * 私信详情
 */
@SuppressWarnings("deprecation")
public class SelfMessageDetailActivity extends BaseActivity {

    private DxlLoadingLayout loadingLayout; // 加载布局
    private SwipeRefreshLayout swipeLayout; // 下拉刷新
    private ListView listView;
    private RelativeLayout replyLayout;
    private TextView wordCountView;
    private EditText replyEdit;
    private Button sendButton;
    private MessageAdapter adapter;

    private String msgListId; // 来源：消息中心列表主键
    private String fromUserId;  // 来源：消息中心列表，私信用户ID
    private MsgListModel msgList; // 来源：消息中心列表信息，私信用户头像、昵称
    /**
     * Reassigned from messageManager.getMessageDetails() in initView and after every successful
     * load, so the adapter always reads whatever list the manager currently returns.
     */
    private List<MsgDetailModel> messages = new ArrayList<MsgDetailModel>(); // 私信内容
    /**
     * Gains a message when a first send gets code 1 back, and loses it when a resend's response
     * cannot be parsed as JSON.
     */
    private List<MsgDetailModel> pendingMessages = new ArrayList<MsgDetailModel>(); // 本页新发送的私信内容
    /**
     * page is sent with every load and only incremented on success, so a failed pull-to-refresh
     * asks for the same page again. position indexes messageManager.getMessageList() and must be a
     * valid index there, because sending and receiving update that entry.
     */
    private int page = 1, position; // 分页：页码,位置
    private ImageLoader imageLoader; // 异步加载头像
    /**
     * Null until the matching load completes, and reset to null on failure or cancel; while null
     * the adapter falls back to loading the avatar by URL, and onDestroy recycles whatever is
     * held.
     */
    private Bitmap toAvatarBitmap = null,fromAvatarBitmap = null;
    private MessageState messageManager;



    @Override
    public Object initAnalyticsScreenName() {
        return "SelfMessageDetailActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.self_message_detail_layout);

        // Defaults to -1 when the extra is missing.
        position = getIntent().getIntExtra("position", -1);
        // The MsgListModel extra is required: its ids, users and avatars are dereferenced here and
        // throughout the adapter.
        msgList = (MsgListModel) getIntent().getSerializableExtra("MsgListModel");
        msgListId = msgList.getId();
        fromUserId = msgList.getFromUser().getId();

        imageLoader = ImageLoader.getInstance();
        // Loading starts before the list exists; rows drawn before a bitmap arrives use the URL
        // fallback in getView.
        loadAvatars();

        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        wordCountView = (TextView) findViewById(R.id.word_count);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        sendButton = (Button) findViewById(R.id.reply_send);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Shared message state; the messages list and the conversation-list entries at position
        // both come from it.
        messageManager = (MessageState) ModelRegistry.getByKey("55");
        messages = messageManager.getMessageDetails();
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        // Jumps to the newest (last) message; with an empty list this selects -1.
        listView.setSelection(messages.size() - 1);

        // Must run before any row can be long-pressed, since showPopup and the long-click handler
        // use popupWindow and copyTextView.
        initPopup();
        bindListeners();
        // The first load uses the loading animation, and only its success makes the reply bar
        // visible.
        loadMessages(true);

        //通知消息中心刷新私信消息数
        ObserverHub.getInstance("refresh_notification_point").notifyObservers(SelfMessageFragment.cancelSelfMessageKey);
    }



    /**
     * Fetches both avatars once into bitmaps, so list rows can reuse them instead of starting a
     * load per row.
     */
    private void loadAvatars(){
        //异步加载对象头像
        imageLoader.loadImage(msgList.getToUser().getAvatar(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                toAvatarBitmap = null;
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                toAvatarBitmap = loadedImage;
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                toAvatarBitmap = null;
            }
        });
        //异步加载我的头像
        imageLoader.loadImage(msgList.getFromUser().getAvatar(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                fromAvatarBitmap = null;
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                fromAvatarBitmap = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                fromAvatarBitmap = null;
            }
        });

    }


    /**
     * 加载私信内容
     *
     * @param showLoading 加载层动画标志，true:显示加载动画；false:不显示加载动画
     */
    private void loadMessages(final boolean showLoading) {
        adapter.getCount();

        MessageApi api;
        // Only the first load is tied to loadingLayout; refreshes rely on the swipe spinner
        // instead.
        if (showLoading) {
            api = new MessageApi(new ApiClient.RequestOptions()
                    .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        } else {
            api = new MessageApi();
        }

        api.getMessageInfo(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object result) {
                // Handler ignores result and takes the data from messageManager, so the request is
                // expected to fill the shared state.
                loadingLayout.cancleProgress();
                if (showLoading) {
                    replyLayout.setVisibility(View.VISIBLE);
                }
                swipeLayout.setRefreshing(false);

                // Advances to the next page only after a success; the next refresh requests
                // page+1.
                page++;
                messages = messageManager.getMessageDetails();
                adapter.notifyDataSetChanged();
                // Scrolls to the newest message after each load, including after a refresh that
                // loaded older pages.
                listView.setSelection(messages.size() - 1);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                // Stops the swipe spinner on both paths; a first-load failure shows the fail state
                // in loadingLayout, a refresh failure only a toast.
                swipeLayout.setRefreshing(false);
                if (showLoading) {
                    loadingLayout.loadFail();
                } else {
                    showToast("网络请求失败！");
                }
            }
        }, msgListId, msgList.getToUser().getId(), page);
    }

    /**
     * 发送新私信
     *
     * @param messageDetail 私信数据
     */
    private void sendNewMessage(MsgDetailModel messageDetail) {
        sendMessage(messageDetail, false);
    }

    /**
     * 发送私信
     *
     * @param messageDetail 私信数据
     * @param resend 是否为重新发送
     */
    private void sendMessage(final MsgDetailModel messageDetail,final boolean resend) {
        // No loading layout here; progress is shown per row by status 16.
        MessageApi api = new MessageApi();
        api.sendMessage(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object result) {
                Logger.log("---send-msg---" + result);

                try {
                    // The response is read as JSON text; a parse failure is handled like a failed
                    // send.
                    JSONObject object = new JSONObject(String.valueOf(result));
                    int code = object.getInt("code");
                    // A code of 1 sets status 1, which hides the row's send area; any other code,
                    // for example 0, sets 17 and shows the retry button.
                    if (1 == code) {
                        messageDetail.setStatus(1);
                    } else {
                        messageDetail.setStatus(17);
                    }
                    adapter.notifyDataSetChanged();
                    // Only a first send scrolls, bumps the conversation count and records the
                    // message in pendingMessages; a retry changes just the status.
                    if (!resend){
                        listView.setSelection(messages.size() - 1);
                        msgList.setCount(msgList.getCount()+1);
                        pendingMessages.add(messageDetail);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Status 17 makes the row offer a retry.
                    messageDetail.setStatus(17);

                    adapter.notifyDataSetChanged();
                    if (!resend){
                        listView.setSelection(messages.size() - 1);
                    }else{
                        pendingMessages.remove(messageDetail);
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                // Network or server errors leave the message in the list with status 17 so it can
                // be retried.
                messageDetail.setStatus(17);
                adapter.notifyDataSetChanged();
            }
        }, msgListId, msgList.getToUser().getId(), messageDetail.getContent());
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        // 下拉刷新
        swipeLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the next page without the full-screen loading
                // animation.
                loadMessages(false);
            }
        });

        // 监听软件盘打开和关闭节点
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // 发送
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The message is built and shown locally before the server answers.
                final MsgDetailModel messageDetail = new MsgDetailModel();
                // Uses the toUser id as sender, so getItemViewType returns 0 for it and it is
                // drawn with the right-side layout and the toUser's name and avatar.
                messageDetail.setFromUid(msgList.getToUser().getId());
                messageDetail.setContent(replyEdit.getText().toString());
                // Time in whole seconds as a digit string, so getView formats it as relative time.
                messageDetail.setTime(System.currentTimeMillis() / 1000 + "");
                // Status 16 shows the progress bar until sendMessage's callback changes it.
                messageDetail.setStatus(16);

                messages.add(messageDetail);
                // Updates the conversation entry so the message center shows this text as latest
                // and clears its new-message count.
                messageManager.getMessageList().get(position).setLatestContent(messageDetail.getContent());
                messageManager.getMessageList().get(position).setFromNewCount(0);
                //通知消息中心更新私信内容
                ObserverHub.getInstance("refresh_notification_point").notifyObservers(SelfMessageFragment.cancelSelfMessageKey);

                adapter.notifyDataSetChanged();
                // Clearing focus keeps the list from holding a focused row while the selection
                // moves to the end.
                listView.clearFocus();

                // Posted so the selection runs after the list has laid out the newly added row;
                // selecting immediately could target a row that is not yet there.
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        listView.setSelection(messages.size() - 1);
                    }
                });

                // The input is cleared only after the content was copied into the model; clearing
                // fires the TextWatcher, which hides the send button and counter.
                sendNewMessage(messageDetail);
                // 清空输入框
                replyEdit.getText().clear();
            }
        });

        // 监听文本框字数
        replyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps input at 200 characters: pasting 250 truncates to the first 200 and puts
                // the cursor at the end. setText calls this method again with length 200, which
                // then shows "200/200".
                if (s.length() > 200) {
                    replyEdit.setText(s.subSequence(0, 200));
                    replyEdit.setSelection(200);
                    showToast("内容最多200个字！");
                } else {
                    wordCountView.setText(s.length() + "/200");
                    // The send button and counter are visible only while there is text, so an
                    // empty message cannot be sent from this button.
                    if (s.length() > 0) {
                        sendButton.setVisibility(View.VISIBLE);
                        wordCountView.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                        wordCountView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard; returning false lets the list still scroll
                // and handle the touch.
                hideInputMethodWindows();
                return false;
            }
        });
    }

    /**
     * Screen y of the reply bar at the previous layout pass; 0 until the first pass.
     */
    private int lastLayoutY; // 记录软件盘打开/关闭高度

    /**
     * Detects the keyboard opening by the reply bar moving up the screen between layout passes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int[] location = new int[2];
            replyLayout.getLocationOnScreen(location);
            // 回复布局在屏幕上的纵坐标
            int layoutY = location[1];

            // 软件盘打开后，将内容ListView移到最后一行
            if (lastLayoutY > 0 && layoutY > 0 && (layoutY - lastLayoutY <= 100) && (lastLayoutY - layoutY > 100)) {
                listView.setSelection(messages.size() - 1);
            }

            // Stored on every pass so the next comparison is against the latest position.
            lastLayoutY = layoutY;
        }
    };

	/**
	 * Asks the server to mark the given id as read, and on code "1" notifies the message center
	 * with jpushSelfMessageKey; errors are ignored.
	 */
	public void markMessageRead(String id){
		MessageApi api = new MessageApi();
		api.setReaded(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object result) {
				CodeMsgModel codeMsg = (CodeMsgModel) result;
				if ("1".equals(codeMsg.getCode())){
					ObserverHub.getInstance("refresh_notification_point").notifyObservers(SelfMessageFragment.jpushSelfMessageKey);
				}
			}

			@Override
			public void onErrorReceived(ResultCode resultCode) {

			}
		}, id);
	}

    @Override
    protected void onResume() {
        super.onResume();
        //注册私信消息通知观察者
        ObserverHub.getInstance("refresh_notification_point").addObserver(messageObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener and the observer before the bitmaps are recycled, so
        // neither callback runs against a destroyed screen.
        replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        //注销观察者
        ObserverHub.getInstance("refresh_notification_point").removeObserver(messageObserver);
        // Each bitmap is recycled at most once and then nulled, so a later getView would fall back
        // to URL loading.
        if (toAvatarBitmap != null && !toAvatarBitmap.isRecycled()) {
            toAvatarBitmap.recycle();
            toAvatarBitmap = null;
        }
        if (fromAvatarBitmap != null && !fromAvatarBitmap.isRecycled()) {
            fromAvatarBitmap.recycle();
            fromAvatarBitmap = null;
        }
        System.gc();
    }

    //私信消息通知观察者
    DataObserver messageObserver = new DataObserver() {
        @Override
        public void update(Object data) {
            // Only MsgDetailModel payloads are handled; other notifications on this hub are
            // ignored.
            if (data instanceof MsgDetailModel) {
                Logger.debug("MessageCenter", "MyObserver:" + Thread.currentThread().getName()+"SelfMessageDetailActivity");

                MsgDetailModel msgNew = (MsgDetailModel) data;
                //相同的私信列表
                if (msgList.getId().equals(msgNew.getmId()) &&
                        msgList.getFromUser().getId().equals(msgNew.getFromUid()) &&
                        msgList.getToUser().getId().equals(msgNew.getToUid())) {
                    // Stamped with the local time in seconds and status 1, so it shows as
                    // delivered with a relative time.
                    msgNew.setTime(System.currentTimeMillis() / 1000 + "");
                    msgNew.setStatus(1);
                    messages.add(msgNew);
                    messageManager.getMessageList().get(position).setLatestContent(msgNew.getContent());
                    messageManager.getMessageList().get(position).setFromNewCount(0);
                    ObserverHub.getInstance("refresh_notification_point").notifyObservers(SelfMessageFragment.cancelSelfMessageKey);

                    adapter.notifyDataSetChanged();
                    listView.setSelection(messages.size() - 1);
                    // Passes the message's mId, which was just checked to equal this
                    // conversation's id.
                    markMessageRead(msgNew.getmId());

                }
            }

        }
    };

    /**
     * 重写URLSpan打开网页
     *
     * @param url
     */
    public void openWebPage(String url) {
        // Opens a link inside the app's web view screen instead of an external browser;
        // UrlClickSpan calls this.
        Intent it = new Intent(SelfMessageDetailActivity.this,
                BaseWebViewActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", "悦合私信");
        jumpActivity(it);
    }

    private PopupWindow popupWindow;
    private TextView copyTextView;

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewMenu = inflater.inflate(R.layout.pop_item_layout, null);
        // Fixed size of 200 x 100 pixels; showPopup uses these values to position it.
        popupWindow = new PopupWindow(viewMenu, 200, 100);
        copyTextView = (TextView) viewMenu.findViewById(R.id.pop_copy_tv);
    }

    private void showPopup(View anchorView) {
        // Not focusable so the keyboard and list keep focus; a background drawable is set so
        // outside touches can dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Centers the popup over the anchor and raises it by three quarters of its height. For an
        // anchor at x=40, width 600, top 500: x = 40 + 300 - 100 = 240, y = 500 - 75 = 425.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                location[0] + anchorView.getWidth() / 2 - popupWindow.getWidth() / 2,
                location[1] - popupWindow.getHeight() * 3 / 4);
    }

    /**
     * Touch handler for the popup's copy label: highlights it while pressed and, on release,
     * copies the stored text and closes the popup.
     */
    class CopyTouchListener implements View.OnTouchListener {

        private Context context;
        private String text;

        public CopyTouchListener(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.pop_copy_tv) {
                TextView tv = (TextView) v;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tv.setTextColor(0xff00cd66);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    tv.setTextColor(0xffffffff);

                    ClipboardUtils.copy(context, text);

                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            }
            // Consumes every touch on the view, so the label gets no separate click handling.
            return true;
        }
    }

    /**
     * Replaces URLSpan so tapping a link inside a message goes through openWebPage.
     */
    private class UrlClickSpan extends ClickableSpan {
          private String url;
          public UrlClickSpan(String url){
              this.url=url;
          }
          @Override
          public void onClick(View widget) {
              openWebPage(url);
          }
    }


    private class MessageAdapter extends BaseAdapter {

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
            // Row position doubles as the id, so ids move when messages are inserted before a row.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows whose sender equals msgList's fromUser id are type 1 and use the left layout;
            // all others are type 0 and use the right layout.
            if (messages.get(position).getFromUid().equals(msgList.getFromUser().getId())) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, so ListView only recycles a
            // convertView into a row of the same layout.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MsgDetailModel model = messages.get(position);

            class ViewHolder {
                TextView nameView, contentView, timeView;
                DxlRoundImageView avatarView;
                RelativeLayout sendLayout;
                LinearLayout retryLayout;
                ProgressBar loadingBar;
            }

            ViewHolder holder = null;
            // Both layouts expose the same view ids, so the holder fields mean the same thing for
            // either type.
            if (convertView == null) {
                holder = new ViewHolder();
                if (getItemViewType(position) == 1) {
                    convertView = getLayoutInflater().inflate(R.layout.msg_center_self_detail_left_item_layout, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.avatarView = (DxlRoundImageView) convertView.findViewById(R.id.iv_header);
                    holder.sendLayout = (RelativeLayout) convertView.findViewById(R.id.send_layout);
                    holder.retryLayout = (LinearLayout) convertView.findViewById(R.id.retry_layout);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.bar_loading);

                } else {
                    convertView = getLayoutInflater().inflate(R.layout.msg_center_self_detail_right_item_layout, parent, false);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.avatarView = (DxlRoundImageView) convertView.findViewById(R.id.iv_header);
                    holder.sendLayout = (RelativeLayout) convertView.findViewById(R.id.send_layout);
                    holder.retryLayout = (LinearLayout) convertView.findViewById(R.id.retry_layout);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.bar_loading);

                }
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A digit-only time such as "1500000000" is formatted as relative time; any other
            // string is rendered as HTML text.
            if (TextFormatUtils.isDigitsOnly(model.getTime())) {
                holder.timeView.setText(TextFormatUtils.formatRelativeTime(model.getTime()));
            } else {
                holder.timeView.setText(Html.fromHtml(model.getTime()));
            }


            // Autolinking turns web URLs in the text into URLSpans during setText, which the block
            // below then swaps out.
            holder.contentView.setAutoLinkMask(Linkify.WEB_URLS);
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentView.setText(model.getContent());
            holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(v);
                    // The copy listener is rebound on each long press, so the popup copies the row
                    // that was pressed last.
                    copyTextView.setOnTouchListener(new CopyTouchListener(SelfMessageDetailActivity.this, model.getContent()));
                    // Returning false lets the default long-press handling, such as text
                    // selection, still run.
                    return false;
                }
            });
            // setTextIsSelectable only exists from API 11.
            if (Build.VERSION.SDK_INT >= 11) {
                holder.contentView.setTextIsSelectable(true);
            }
            //将URLSpan替换为在应用内打开网页的点击span
            CharSequence text = holder.contentView.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) holder.contentView.getText();
                URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

                SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                // clearSpans drops every span, including the URLSpans; their ranges were read from
                // sp, so each link gets a UrlClickSpan over the same range.
                ssb.clearSpans();
                for (URLSpan urlSpan : urlSpans) {
                    UrlClickSpan clickSpan = new UrlClickSpan(urlSpan.getURL());
                    ssb.setSpan(clickSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.contentView.setText(ssb);
            }

            //设置发送状态
            if (model.getStatus() == 16) {
                // Status 16 shows the send area with a progress bar.
                holder.sendLayout.setVisibility(View.VISIBLE);
                holder.retryLayout.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.VISIBLE);

            } else if (model.getStatus() == 17) {
                // Status 17 shows the send area with the retry button instead of the progress bar.
                holder.sendLayout.setVisibility(View.VISIBLE);
                holder.retryLayout.setVisibility(View.VISIBLE);
                holder.loadingBar.setVisibility(View.GONE);

            } else {
                // Any other status, such as 1 or loaded history, hides the whole send area.
                holder.sendLayout.setVisibility(View.GONE);
                holder.retryLayout.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
            }

            holder.retryLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Retry marks the row as sending again and resends the same model with
                    // resend=true, so count and pendingMessages are not changed a second time.
                    model.setStatus(16);
                    notifyDataSetChanged();

                    sendMessage(model, true);
                }
            });

            // Type 1 rows take the fromUser name and avatar, type 0 rows the toUser ones; the
            // preloaded bitmap is used when present, otherwise the image is loaded by URL.
            if (1 == getItemViewType(position)) {

                holder.nameView.setText(msgList.getFromUser().getName());

                if (fromAvatarBitmap != null) {
                    holder.avatarView.setImageBitmap(fromAvatarBitmap);
                } else {
                    imageLoader.displayImage(msgList.getFromUser().getAvatar(), holder.avatarView, options);
                }

            } else {

                holder.nameView.setText(msgList.getToUser().getName());
                if (toAvatarBitmap != null) {
                    holder.avatarView.setImageBitmap(toAvatarBitmap);
                } else {
                    imageLoader.displayImage(msgList.getToUser().getAvatar(), holder.avatarView, options);
                }

            }
            return convertView;
        }
    }

}
