/*
 * Home screen that shows the user's invitation cards in a grid. Cards are fetched from
 * WeddingCardApi on start and on pull-to-refresh. An empty CardListModel is put in front of the
 * cards as the "create" tile. CardAdapter draws saved cards as a preview of their first page that
 * opens the editor, and draws the placeholder as an icon that opens the template list. The
 * activity publishes itself through the static instance, together with a CardSaver and a
 * CardBaseDataModel copied from the first card, so other screens can save, delete and prefill
 * through it. Observers on three ObserverHub channels reload after saves, remove deleted cards and
 * hide the unread badge; they are unregistered in onDestroy.
 */
package com.torvara.android.view.invitations;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardBaseDataModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingCardApi;

/**
 * Receives clicks for the back button and the guest-reply entry through onClick.
 */
public class InvitationIndexActivity extends BaseActivity implements View.OnClickListener {

    private GridView gridView;
    private SwipeRefreshLayout swipeRefresh;
    private DxlLoadingLayout loadingLayout;
    private CardAdapter adapter;
    private TextView tipText;
    private ImageButton backButton;
    private TextView guestReplyView;
    /**
     * Holds the last successful response; it stays null until the first load succeeds.
     */
    private CardModel cardModel;
    /**
     * Backs the grid. After each successful load, position 0 holds the placeholder and the
     * server's cards follow it.
     */
    private List<CardListModel> cardList;

    /**
     * Other screens reach cardSaver and baseData through this static field, so it is null until
     * initView has run.
     */
    public static InvitationIndexActivity instance = null;
    /**
     * Other screens use this CardSaver for save and delete, and the delete dialog here goes
     * through it too.
     */
    public CardSaver cardSaver;
    /**
     * Holds a copy of the first card's couple, time and venue fields with an empty id, refilled on
     * every successful refresh.
     */
    public CardBaseDataModel baseData;

    private int gridItemHeight = 0;
    private ArrayList<String> pendingTags = new ArrayList<>();

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_XiTie_HOME);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.invitation_index_layout);

        gridView = findViewById(R.id.invitation_cards_gridView);
        swipeRefresh = findViewById(R.id.swipe_container);
        loadingLayout = findViewById(R.id.invitation_loadingLayout);
        tipText = findViewById(R.id.tip_tv);
        backButton = findViewById(R.id.back_layout);
        guestReplyView = findViewById(R.id.guest_reply);
        gridItemHeight = DensityUtil.getScreenHeight() / 3 + 70;
        cardList = new ArrayList<>();
        bindListeners();
        // Starts the first fetch; the grid is filled when the response arrives.
        reload();

        // Each addObserver has a matching removeObserver in onDestroy, so the channel names in
        // both places must stay identical.
        ObserverHub.getInstance("invitation_save_success").addObserver(saveSuccessListener);
        ObserverHub.getInstance("invitation_delete_success").addObserver(deleteSuccessListener);
        ObserverHub.getInstance("guest_notice_count_update").addObserver(noticeCountListener);

        instance = this;
        // refreshView writes into baseData through copyBaseData, so baseData must exist before a
        // response is handled.
        cardSaver = new CardSaver();
        baseData = new CardBaseDataModel();
    }

    private void bindListeners() {
        guestReplyView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same path as the first load; both callbacks stop the
                // spinner.
                reload();
            }
        });
    }

    /**
     * Public so the observers and other callers can trigger a full refetch.
     */
    public void reload() {
        loadCards();
    }

    private void loadCards() {
        // loadingLayout is passed in the request options, so the request is tied to this screen's
        // loading view.
        WeddingCardApi cardApi = new WeddingCardApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());

        cardApi.getCard(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                // The refresh spinner is stopped whether the payload has the expected type or not.
                swipeRefresh.setRefreshing(false);
                if (obj instanceof CardModel) {
                    cardModel = (CardModel) obj;
                    // The list is rebuilt rather than merged. For example, a response with 2 cards
                    // gives a list of 3, with the placeholder at 0.
                    cardList.clear();
                    cardList.add(new CardListModel());
                    cardList.addAll(cardModel.getCardListModels());
                    refreshView();
                } else {
                    showToast("加载数据出错");
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                swipeRefresh.setRefreshing(false);
                showToast(getString(R.string.network_no_connect_text));
            }
        });
    }

    private void refreshView() {
        // The adapter is created and attached on the first successful load. After that, notifying
        // it is enough because it reads cardList directly.
        if (cardModel != null) {
            if (adapter == null) {
                adapter = new CardAdapter();
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Shows the server's unread count on the badge.
            setTipText(cardModel.getUnReadCount());

            if (cardModel.getCardListModels() != null && cardModel.getCardListModels().size() > 0) {
                // The first card in the model is position 1 of cardList, because position 0 is the
                // placeholder.
                copyBaseData(cardModel.getCardListModels().get(0).getBaseDataModel());
            }
        }
    }

    /**
     * The text is always set, but the badge is hidden for null, empty or "0", which is how
     * noticeCountListener hides it.
     */
    private void setTipText(String data) {
        tipText.setText(data);
        if (TextUtils.isEmpty(data) || data.equals("0")) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finishActivity();
                break;
            case R.id.guest_reply:
                // Logs the analytics event before leaving for GuestReplyActivity.
                Analytics.onEvent(this, "喜帖首页", "B_XiTie_BinKeHuiFu", "宾客回复");
                jumpActivity(new Intent(this, GuestReplyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Only the delete confirmation calls this, and it passes the card straight to
     * cardSaver.delete.
     */
    private void openCardOptions(CardListModel cardListModel) {
        cardSaver.delete(this, cardListModel, true);
    }

    class CardAdapter extends BaseAdapter {

        /**
         * Reads cardList directly, so any change to the list needs notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int i) {
            return cardList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            if (view == null) {
                // Card size is set only when a view is inflated; recycled views keep it. Width is
                // half of the screen width less 55dp. For example, a 1080px screen at 3x density
                // gives (1080 - 165) / 2 = 457px, and the height is derived from that width by
                // CardSaver.toDisplaySize.
                view = LayoutInflater.from(InvitationIndexActivity.this).inflate(R.layout.invitation_index_item_layout, null);
                holder = new ViewHolder();

                CardView cardView = view.findViewById(R.id.cardview);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                layoutParams.width = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(InvitationIndexActivity.this, 55f)) / 2;
                layoutParams.height = CardSaver.toDisplaySize(layoutParams.width);

                holder.imageView = view.findViewById(R.id.imageView);
                holder.delView = view.findViewById(R.id.del_view);
                holder.renderContainer = view.findViewById(R.id.render_container);
                // The holder is kept in the tag so recycled views skip the findViewById lookups.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final CardListModel cardListModel = cardList.get(i);
            // A card with base data is a saved card. Without it, the item is the placeholder tile.
            if (cardListModel.getBaseDataModel() != null) { //已有个性化喜帖
                //准备预览图片
                holder.delView.setVisibility(View.VISIBLE);
                // Clears the placeholder icon a recycled view may still carry.
                holder.imageView.setBackgroundResource(0);
                if (cardListModel.getPageModels() != null && cardListModel.getPageModels().size() > 0) {
                    // The container holds at most one child, always a RenderView. A recycled
                    // preview is refreshed with this card's first page instead of being rebuilt.
                    View render = holder.renderContainer.getChildAt(0);
                    if (render == null) {
                        render = new RenderView(InvitationIndexActivity.this, cardListModel.getPageModels().get(0), RenderView.ViewMode.PREVIEW);
                        holder.renderContainer.addView(render, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        ((RenderView)render).refreshAllRender(cardListModel.getPageModels().get(0)); //更新数据
                    }
                } else {
                    // A card with no pages must not keep the previous item's preview.
                    holder.renderContainer.removeAllViews();
                }

                // Listeners are set on every bind because a recycled view may have belonged to a
                // different card or to the placeholder.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(InvitationIndexActivity.this, EditInvitationActivity.class);
                        intent.putExtra("card_list_model", cardListModel);
                        jumpActivity(intent);
                    }
                });
            } else { //创建或选择一个喜帖
                // The placeholder drops any preview, shows the icon and hides the delete button.
                holder.renderContainer.removeAllViews();
                holder.imageView.setBackgroundResource(R.drawable.xitie_icon);
                holder.delView.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.onEvent(InvitationIndexActivity.this,
                                "喜帖首页",
                                "B_XiTie_ChuangJianXiTie",
                                "创建喜帖",
                                null);
                        jumpActivity(new Intent(InvitationIndexActivity.this, InvitationCardListActivityV2.class));
                    }
                });
            }

            // Set on every item, but only reachable on saved cards because the placeholder hides
            // delView. Only the positive button deletes.
            holder.delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog alertDialog = new AlertDialog.Builder(InvitationIndexActivity.this)
                            .setMessage("确定删除？\n删除后已分享的喜帖将无法查看\n")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openCardOptions(cardListModel);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create();

                    alertDialog.show();
                    // getButton is called after show(), once the dialog has created its buttons,
                    // and the positive label is then made bold.
                    Button dialogButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    dialogButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            View delView;
            LinearLayout renderContainer;
        }
    }

    /**
     * Any save reported on the channel leads to a full refetch rather than a local update.
     */
    DataObserver saveSuccessListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            //保存数据成功需要重新加载
            reload();
        }
    };

    DataObserver deleteSuccessListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Only CardListModel data is handled. The matching object is removed from cardList and
            // the grid is redrawn.
            if (data instanceof CardListModel) {
                cardList.remove(data);
                adapter.notifyDataSetChanged();
            }
        }
    };

    DataObserver noticeCountListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Hides the badge whatever the notification carries.
            setTipText("");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this screen, so a newer instance
        // stays published.
        if (instance == this) {
            instance = null;
        }
        if (saveSuccessListener != null) {
            ObserverHub.getInstance("invitation_save_success").removeObserver(saveSuccessListener);
        }

        if (deleteSuccessListener != null) {
            ObserverHub.getInstance("invitation_delete_success").removeObserver(deleteSuccessListener);
        }

        if (noticeCountListener != null) {
            ObserverHub.getInstance("guest_notice_count_update").removeObserver(noticeCountListener);
        }
    }

    /**
     * The id is cleared so the copy reads as a new card; InvitationMyActivity treats an empty id
     * as create mode. Coordinates are stored as strings via String.valueOf.
     */
    private void copyBaseData(CardBaseDataModel sourceInfo) {
        baseData.setId("");
        baseData.setBrideName(sourceInfo.getBrideName());
        baseData.setGroomName(sourceInfo.getGroomName());
        baseData.setWeddingTime(sourceInfo.getWeddingTime());
        baseData.setHotelName(sourceInfo.getHotelName());
        baseData.setPoiID(sourceInfo.getPoiID());
        baseData.setLatitude(String.valueOf(sourceInfo.getLatitude()));
        baseData.setLongitude(String.valueOf(sourceInfo.getLongitude()));
    }

    /**
     * Returns null until the first successful load.
     */
    public CardModel getCardModel() {
        return cardModel;
    }
}
