/*
 * Lets the user pick background music for a card from the list held in the shared draft state.
 * Tapping a row makes it the only checked row, writes its id, name and URL into the card's audio
 * model, and plays it. The title bar's save action passes the card to CardSaver, and the screen
 * finishes when the "invitation_save_success" hub notifies the observer that initView registers
 * and onDestroy removes. Back compares the current music id with the one seen on entry and asks
 * before discarding a change, and onPause stops playback.
 */
package com.torvara.android.view.invitations;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.MusicInfo;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.invitations.service.PlayMusicService;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.List;

import unnamed.Analytics;
import unnamed.AppDialogs;
import unnamed.DataObserver;
import unnamed.InvitationDraftState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingCardApi;

public class SelectMusicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MusicAdapter musicAdapter;
    private InvitationDraftState dataManager;
    private CardListModel cardModel;
    private CardSaver cardSaver;
    /**
     * Captured once in initView; confirmExit compares the current id with it to decide whether to
     * ask before leaving.
     */
    private String originalMusicId; // 进入页面时的音乐ID，用于判断是否有更改
    // 记录选择状态
    private SparseBooleanArray checkedStates = null;
    private String sourceType = "1";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.create_inviation_select_music_layout);
        setSwipeBackEnable(false);
        // The intent must carry a card model with an audio model and a non-null music id, since
        // the id is read here and compared with equals later.
        cardModel = (CardListModel) getIntent().getSerializableExtra("param_cardlist_model");
        originalMusicId = cardModel.getAudiosModel().getMusicId();
        // Registered before any save can run and removed in onDestroy, so it outlives pauses but
        // not the activity.
        ObserverHub.getInstance("invitation_save_success").addObserver(saveSuccessListener);
        cardSaver = new CardSaver();
        dataManager = (InvitationDraftState) ModelRegistry.getByKey("52");
        checkedStates = new SparseBooleanArray();
        initViews();
        loadMusicList();
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.selectMusicListview);
        DxlTitleView titleView = (DxlTitleView) findViewById(R.id.selectMusicTitleView);
        musicAdapter = new MusicAdapter();

        listView.setAdapter(musicAdapter);
        listView.setOnItemClickListener(this);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick2() {
            }

            @Override
            public void onRightClick1() {
                Analytics.onEvent(SelectMusicActivity.this, "编辑喜贴_音乐", "B_BianJiXiTie_Music_Save", "保存");
                saveCard();
            }

        });
    }

    private void saveCard() {
        cardSaver.save(this, cardModel, true);
    }

    /**
     * Any notification from the save-success hub finishes this screen; the data passed is ignored.
     */
    DataObserver saveSuccessListener = new DataObserver() {

        @Override
        public void onNotify(Object data) {
            finishActivity();
        }
    };

    /**
     * 加载音乐列表
     */
    private void loadMusicList() {
        // A LoadingDialogController is the request's start listener. On data, the received object
        // is not read: the list comes from the draft state, and a position is checked only if its
        // id equals the card's current music id. Errors show a no-connection toast.
        WeddingCardApi cardApi = new WeddingCardApi(new RequestOptions.Builder().withStartListener(
                new LoadingDialogController(this, "")).build());

        cardApi.getMusicList(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object obj) {
                if (dataManager.getMusics() != null) {
                    for (int i = 0; i < dataManager.getMusics().size(); i++) {
                        if (cardModel.getAudiosModel().getMusicId().equals(dataManager.getMusics().get(i).getMusicId())) {
                            checkedStates.put(i, true);
                        } else {
                            checkedStates.put(i, false);
                        }
                    }
                    musicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                SelectMusicActivity.this.showToast(SelectMusicActivity.this.getString(R.string.network_no_connect_text));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks only the tapped position, so tapping row 2 of 4 puts true at 2 and false at 0, 1
        // and 3. It then copies that track's id, name and URL into the card, so saving or backing
        // out sees the change. setPlayWhenReady(true) is called before playUrl.
        List<MusicInfo> data = dataManager.getMusics();
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }

        cardModel.getAudiosModel().setMusicId(data.get(position).getMusicId());
        cardModel.getAudiosModel().setMusicName(data.get(position).getMusicName());
        cardModel.getAudiosModel().setMusicUrl(data.get(position).getMusicUrl());
        PlayMusicService.getInstance(SelectMusicActivity.this).setPlayWhenReady(true);
        PlayMusicService.getInstance(SelectMusicActivity.this).playUrl(data.get(position).getMusicUrl());
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground and turns off play-when-ready,
        // which onItemClick turns back on before the next track.
        PlayMusicService.getInstance(SelectMusicActivity.this).pause();
        PlayMusicService.getInstance(SelectMusicActivity.this).setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveSuccessListener != null) {
            ObserverHub.getInstance("invitation_save_success").removeObserver(saveSuccessListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through confirmExit and is consumed. Other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // Only a changed music id prompts. The confirm button finishes the screen, and the cancel
        // button does nothing and leaves the user here.
        if (!cardModel.getAudiosModel().getMusicId().equals(originalMusicId)) {
            AppDialogs.getInstance().showInvitationDialog(SelectMusicActivity.this, "您确定要放弃更改吗？", "确定",
                    "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
        } else {
            finishActivity();
        }
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_BianJiXiTie_Music);
    }

    class MusicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null music list counts as zero rows; getItem and getItemId return null and 0, so
            // rows are known only by position.
            return dataManager.getMusics() == null ? 0 : dataManager.getMusics().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MusicInfo data = dataManager.getMusics().get(position);
            MusicViewHolder holder;
            if (convertView == null) {
                holder = new MusicViewHolder();
                convertView = LayoutInflater.from(SelectMusicActivity.this).inflate(R.layout.music_item, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.musicName);
                holder.timeText = (TextView) convertView.findViewById(R.id.musicTime);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
                convertView.setTag(holder);
            } else {
                holder = (MusicViewHolder) convertView.getTag();
            }
            holder.timeText.setText(data.getMusicTime());
            holder.nameText.setText(data.getMusicName());

            // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows
            // keep the same layout.
            if (checkedStates.get(position)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class MusicViewHolder {
            TextView nameText;
            TextView timeText;
            ImageView checkIcon;
        }
    }

}
