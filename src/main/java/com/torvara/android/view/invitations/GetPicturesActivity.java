/*
 * Shows a three-column grid of picture-puzzle page templates for the invitation card passed in by
 * intent, and forwards the tapped page to the picture picker. initView reads the card model first,
 * because loadPages needs its template id to request the pages; the response replaces the pages
 * list and installs a new adapter. Each cell renders a preview of its page and, on tap, logs an
 * analytics event and opens SelectPicsActivity with the page and card models. The activity
 * registers on the "invitation_close_bussiness_page" observer hub key, finishes itself on any
 * notification there, and unregisters in onDestroy.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.album.SelectPicsActivity;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingCardApi;

/**
 * 编辑喜帖拼图Activity
 */
public class GetPicturesActivity extends BaseActivity {

    /**
     * Grid of page previews; it gets an adapter only after the page request returns a List.
     */
    private RecyclerView picturesView;
    private DxlLoadingLayout loadingLayout;
    /**
     * Read from the "card_list_model" intent extra; loadPages dereferences it, so the extra must
     * be present before initView reaches loadPages.
     */
    private CardListModel cardListModel;
    private GridLayoutManager layoutManager;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_BianJiXiTie_PinTuMoBan);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_pictures);

        DxlTitleView titleView = (DxlTitleView) findViewById(R.id.selectTitleView);
        titleView.showRightButton(false);

        // Must run before loadPages below, which calls getTplId on this model.
        cardListModel = (CardListModel) getIntent().getSerializableExtra("card_list_model");

        picturesView = (RecyclerView) findViewById(R.id.rv_pictures);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);

        // Three columns in vertical scroll, so pages fill rows of three (seven pages give rows of
        // 3, 3 and 1).
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        picturesView.setLayoutManager(layoutManager);

        loadPages();

        // Registered after the request is started; it is removed again in onDestroy so the hub
        // does not keep this activity alive.
        ObserverHub.getInstance("invitation_close_bussiness_page").addObserver(closeListener);
    }

    /**
     * 加载拼图数据
     */
    private void loadPages() {
        // Passing the loading layout lets the request drive its loading and error states; no other
        // UI feedback is given here.
        WeddingCardApi cardApi = new WeddingCardApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build());

        cardApi.getPictures(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                // Any non-List payload is ignored, leaving the grid without an adapter; the cast
                // to CardPageModel elements is unchecked.
                if (data instanceof List<?>) {
                    // Replaces the field rather than filling it, so each response builds a fresh
                    // adapter over the new list.
                    pages = (List<CardPageModel>) data;
                    PagesAdapter adapter = new PagesAdapter(pages);
                    picturesView.setAdapter(adapter);
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, cardListModel.getTplId());
    }

    // 关闭拼图编辑页面
    DataObserver closeListener = new DataObserver() {

        @Override
        public void onUpdate(Object data) {
            // Any update on the hub key closes this screen, whatever data it carries.
            finishActivity();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != closeListener) {
            ObserverHub.getInstance("invitation_close_bussiness_page").removeObserver(closeListener);
        }
    }

    /**
     * Reads the list it was given directly, so the count and items follow that list instance.
     */
    class PagesAdapter extends RecyclerView.Adapter<PageViewHolder> {

        private List<CardPageModel> pages;

        public PagesAdapter(List<CardPageModel> pages) {
            this.pages = pages;
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params come from the container when the
            // RecyclerView attaches it.
            PageViewHolder holder = new PageViewHolder(this, View.inflate(GetPicturesActivity.this,
                    R.layout.invitation_pages_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            final CardPageModel pageModel = pages.get(position);
            final List<?> imgModels = pageModel.getImgModels();
            holder.hintText.setText(pageModel.getImgLoophole());
            // 复用的条目需先移除上一页的预览
            holder.renderContainer.removeAllViews();
            // A new preview RenderView fills the container on every bind, in PREVIEW mode.
            holder.renderContainer.addView(new RenderView(GetPicturesActivity.this, pageModel,
                    RenderView.ViewMode.PREVIEW), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Cells here are only for choosing a page, so the delete icon from the shared item
            // layout stays hidden.
            holder.deleteButton.setVisibility(View.GONE);
            holder.pageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Event label embeds the page's image count, e.g. 4 images give
                    // "B_BianJiXiTie_PinTu_4ZhangPinTu"; a null list counts as 0.
                    Analytics.onEvent(GetPicturesActivity.this, "编辑喜贴_添加拼图", "B_BianJiXiTie_PinTu_"
                            + (null == imgModels ? 0 : imgModels.size()) + "ZhangPinTu", pageModel.getImgLoophole());
                    Intent intent = new Intent(GetPicturesActivity.this, SelectPicsActivity.class);
                    // maxSize is sent only when the page has at least one image model; otherwise
                    // the extra is left out.
                    if (null != imgModels && imgModels.size() > 0) {
                        intent.putExtra("maxSize", imgModels.size());
                    }
                    intent.putExtra("list", true);
                    intent.putExtra("isJumpToClazz", true);
                    intent.putExtra("param_cardlist_model", cardListModel);
                    intent.putExtra(RenderPageEditActivity.pageModelKey, pageModel);
                    jumpActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout pageLayout;
        TextView hintText;
        ImageView deleteButton;
        LinearLayout renderContainer;

        public PageViewHolder(PagesAdapter pagesAdapterAdapter, View view) {
            super(view);
            pageLayout = (RelativeLayout) view.findViewById(R.id.rv_page);
            hintText = (TextView) view.findViewById(R.id.tv_bottom_hint);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            renderContainer = (LinearLayout) view.findViewById(R.id.render_container);
        }
    }

    /**
     * Starts empty and is replaced by the page response in loadPages.
     */
    List<CardPageModel> pages = new ArrayList<CardPageModel>();
}
