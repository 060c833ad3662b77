/*
 * Shows one invitation card's groom and bride names, taken from the "card_list_model" extra. The
 * right title button saves the card through InvitationIndexActivity.instance.cardSaver. Tapping
 * the names opens EditInvitationInfoActivity for a result, and a RESULT_OK reply replaces the card
 * and rebinds the screen. editState comes from the card's base data id, where an empty id means a
 * new card. When a save is reported on "invitation_save_success", a new card opens
 * EditInvitationActivity with the saved card, and in every such case this screen then finishes.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardBaseDataModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardTxtModel;
import com.torvara.android.widget.DxlTitleView;

import java.util.List;

import unnamed.DataObserver;
import unnamed.ObserverHub;

public class InvitationMyActivity extends BaseActivity {
    private DxlTitleView titleView;
    private ImageView imageView;
    private TextView brideNameView;
    private TextView groomNameView;
    private LinearLayout tvLayout;//包括姓名部分，用来编辑信息的按钮
    private CardListModel cardListModel;
    private int editState = 0;//编辑状态 0:创建喜帖，1：编辑喜帖
    /** Set by TemplatesActivity after a cover upload: the card is shown again on return. */
    public static boolean needRefresh = false;

    @Override
    public Object initAnalyticsScreenName() {
        return "InvitationMyActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.invitation_card_my_layout);

        titleView = (DxlTitleView) findViewById(R.id.createWeddingCardTitleView);
        imageView = (ImageView) findViewById(R.id.imageView);

        groomNameView = (TextView) findViewById(R.id.tv_1);
        brideNameView = (TextView) findViewById(R.id.tv_2);
        tvLayout = (LinearLayout) findViewById(R.id.tv_layout);

        // bindCardData reads this card right away, so the extra has to be present.
        cardListModel = (CardListModel) getIntent().getSerializableExtra("card_list_model");
        bindListeners();

        ObserverHub.getInstance("invitation_save_success").addObserver(saveListener);

        bindCardData();
    }

    private void bindListeners() {
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                finishActivity();
                return false;
            }

            @Override
            public void onRightClick1() {
                // Needs InvitationIndexActivity to have run initView, because instance stays null
                // before that.
                InvitationIndexActivity.instance.cardSaver.save(InvitationMyActivity.this, cardListModel, true);
            }

            @Override
            public void onRightClick2() {

            }
        });

        tvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvitationMyActivity.this, EditInvitationInfoActivity.class);
                intent.putExtra("card_list_model", cardListModel);
                // The reply is handled in onActivityResult.
                jumpActivityForResult(intent, 1);
            }
        });
    }

    private void bindCardData() {
        // An empty id gives create mode (0), and any other id gives edit mode (1). That mode
        // decides where saveListener goes after a save.
        CardBaseDataModel cardBaseDataModel = cardListModel.getBaseDataModel();
        if (cardBaseDataModel.getId().equals("")) {
            editState = 0;
        } else {
            editState = 1;
        }

        groomNameView.setText(cardBaseDataModel.getGroomName());
        brideNameView.setText(cardBaseDataModel.getBrideName());

        // Needs at least one page, and that page needs at least four text models, because indices
        // 2 and 3 are read.
        List<CardTxtModel> txtModelList = cardListModel.getPageModels().get(0).getTxtModels();

        Log.e("datetime", txtModelList.get(2).getContent() + " : " + txtModelList.get(3).getContent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before rebinding, so each set causes exactly one refresh. The
            // refresh redraws the card object this screen already holds.
            needRefresh = false;
            bindCardData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries an updated param_cardlist_model (EditInvitationInfoActivity's
        // result); any other result, including a cancel, keeps the current card.
        if (resultCode == RESULT_OK) {
            cardListModel = (CardListModel) data.getSerializableExtra("param_cardlist_model");
            bindCardData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveListener != null) {
            // Unregisters the observer that initView added on the same channel.
            ObserverHub.getInstance("invitation_save_success").removeObserver(saveListener);
        }
    }

    DataObserver saveListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            // Reacts to any save on the channel, including saves started from other screens; data
            // that is not a CardListModel is ignored.
            if (data instanceof CardListModel) {
                // In create mode the saved card, not the local copy, goes on to
                // EditInvitationActivity; in edit mode the screen just closes.
                if (editState == 0) {
                    Intent intent = new Intent(InvitationMyActivity.this, EditInvitationActivity.class);
                    intent.putExtra("card_list_model", (CardListModel) data);
                    jumpActivity(intent);
                }
                finishActivity();
            }
        }
    };
}
