/*
 * Shows wedding card templates in a three-column grid, where each cell renders a preview of the
 * template's first page and the first five cells carry a new badge. Templates are fetched once in
 * initView. On success they are appended to cardList, and the adapter is created and attached the
 * first time. Tapping a cell records an analytics event and, when the network is reachable, opens
 * PreviewWebViewActivity with the template and its preview URL. An update on the
 * "invitation_close_bussiness_page" hub finishes the screen, and onDestroy unregisters that
 * observer.
 */
package com.torvara.android.view.invitations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardTemplateModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.loadmorerecycleview.GridSpacingItemDecoration;
import com.torvara.android.widget.loadmorerecycleview.HeaderFooterAdapter;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.DatabaseUpgrader;
import unnamed.DensityUtil;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingCardApi;

/**
 * 喜帖模板列表-二次改版
 */

public class InvitationCardListActivityV2 extends BaseActivity {

    private TemplateAdapter adapter;

    private DxlLoadingLayout loadingLayout;
    private RecyclerView recyclerView;

    /**
     * Shared with the adapter for its count and binding. loadTemplates only appends to this list,
     * so each successful response adds its templates after any already present.
     */
    private List<CardTemplateModel> cardList = new ArrayList<>();

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_XiTie_MoBan);
    }


    @Override
    public void initView(Bundle savedInstanceBundle) {
        setContentView(R.layout.invitation_card_list_layout_v2);

        bindViews();
        setupRecyclerView();
        loadTemplates();

        ObserverHub.getInstance("invitation_close_bussiness_page").addObserver(closeListener);
    }

    /**
     * 结束喜帖流程
     */
    DataObserver closeListener = new DataObserver() {

        @Override
        public void onUpdate(Object object) {
            finishActivity();
        }
    };

    /**
     * Re-runs loadTemplates, whose results are appended to cardList rather than replacing it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadTemplates();
        }
    };

    private void bindViews() {
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_invitation_list);
    }


    private void setupRecyclerView() {
        setSwipeBackEnable(false);


        // Three columns. The cell width computed in bindContentViewHolder divides the screen by
        // the same three.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(30,3,0,0));
    }


    private void loadTemplates() {
        new WeddingCardApi(new ApiClient.RequestOptions().withStartListener(
                new LoadingDialogController(this)).build()).getPartTemplate(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // The progress indicator is dismissed on both the success path and the error path.
                loadingLayout.cancleProgress();
                // A payload that is not a List leaves the grid unchanged.
                if (data instanceof List<?>) {
                    cardList.addAll((List<CardTemplateModel>) data);
                    showAdapter();
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultError) {
                loadingLayout.cancleProgress();
                showToast(getString(R.string.network_no_connect_text));
            }
        });
    }

    private void showAdapter() {
        // Only the first call builds and attaches the adapter. Later calls leave it untouched and
        // send the RecyclerView no change notice.
        if (adapter == null) {
            adapter = new TemplateAdapter(this);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeListener != null)
            ObserverHub.getInstance("invitation_close_bussiness_page").removeObserver(closeListener);
    }

    class TemplateAdapter extends HeaderFooterAdapter {
        /**
         * Image loading options: a loading placeholder, caching in memory and on disk, and RGB_565
         * bitmaps, which take two bytes per pixel instead of four.
         */
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_invitation_loading)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public TemplateAdapter(Context context) {
            super(context);
        }

        @Override
        public int getContentCount() {
            return cardList.size();
        }

        @Override
        public RecyclerView.ViewHolder createContentViewHolder(final ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the XML root's layout params are not applied. The
            // card view is given explicit params at bind time instead.
            View view = LayoutInflater.from(InvitationCardListActivityV2.this).inflate(R.layout.invitation_card_list_item_layout, null);
            return new TemplateViewHolder(view);
        }

        @Override
        public void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            TemplateViewHolder vh = (TemplateViewHolder) viewHolder;

            final CardTemplateModel template = cardList.get(position);

            // Screen width minus four 5 dp gutters, split across three columns, with height kept
            // at a 56:90 ratio. Example: a 1080 px screen at density 3 gives 5 dp = 15 px, so the
            // width is (1080 − 60) / 3 = 340 px and the height is 340 × 90 / 56 = 546 px.
            int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(InvitationCardListActivityV2.this, 5) * 4) / 3;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                    width * 90 / 56);
            vh.cardView.setLayoutParams(lp);
            // A null template leaves the cell sized but empty, with no click handler.
            if(template != null){
                // Only the template's first page model is previewed, so each template needs at
                // least one page. Every bind adds a new RenderView to the container.
                vh.contentContainer.addView(new RenderView(InvitationCardListActivityV2.this, template.getPageModels().get(0),
                        RenderView.ViewMode.PREVIEW),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                //前5张图显示new
                if(position <= 4){
                    vh.newBadge.setVisibility(View.VISIBLE);
                }else{
                    vh.newBadge.setVisibility(View.GONE);
                }

                vh.contentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Event and label numbers are 1-based, so position 0 is reported as 1.
                        Analytics.onEvent(InvitationCardListActivityV2.this,"喜帖模版", "B_XiTie_MoBan" + (position + 1), "模版" + (position + 1));
                        // The preview opens only when DatabaseUpgrader.isNetworkAvailable()
                        // returns true. Otherwise the no-network toast is shown and nothing else
                        // happens.
                        if (!DatabaseUpgrader.isNetworkAvailable()) {
                            showToast("无网络，请打开你的网络连接！");
                            return;
                        } else {
                            Intent it = new Intent(InvitationCardListActivityV2.this, PreviewWebViewActivity.class);
                            // Extras for the preview screen: the source flag, the template itself,
                            // the stat model for the preview page, the preview URL, a visible
                            // title bar, and the title and right-button texts.
                            it.putExtra("param_from", "0");
                            it.putExtra("param_template_model", template);
                            it.putExtra("statModel", new StatModel(PageId.P_XiTie_MoBan_Preview));
                            it.putExtra("url", template.getPreviewUrl());
                            it.putExtra("hiddenTitleView", false);
                            it.putExtra("title", "喜帖预览");
                            it.putExtra("right", "开始创建");

                            jumpActivity(it);
                        }
                    }
                });
            }

        }

        class TemplateViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;

            public ImageView newBadge;

            public LinearLayout contentContainer;

            public TemplateViewHolder(View itemView) {
                super(itemView);
                // Marked non-recyclable, so this holder is not reused for another template and
                // keeps the RenderView added to its container.
                setIsRecyclable(false);
                cardView = (CardView) itemView.findViewById(R.id.rl_content);
                newBadge = (ImageView) itemView.findViewById(R.id.iv_new);
                contentContainer = (LinearLayout) itemView.findViewById(R.id.ll_invitation_content);
            }
        }


    }
}
