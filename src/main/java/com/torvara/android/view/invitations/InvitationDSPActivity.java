/*
 * Lets the user reorder and delete the pages of a wedding card in a three-column grid before
 * saving. The card model arrives as an Intent extra, and its pages are copied into workingPages,
 * which the adapter reads and edits. Only on save does the model take that list and hand it to
 * CardSaver. The first page (cover) and the last page (guest feedback) stay pinned: they cannot be
 * dragged or deleted, and drags are confined to the positions between them. A drag starts after a
 * 700 ms long press. The screen closes on the save success or fail notification, or at once when
 * nothing changed.
 */
package com.torvara.android.view.invitations;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.DragItemAnimator;
import unnamed.DraggableAdapter;
import unnamed.DraggableRange;
import unnamed.DragDropManager;
import unnamed.DraggableViewHolder;
import unnamed.AdapterUtils;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.Analytics;
import unnamed.DensityUtil;
import unnamed.Logger;

/**
 * 喜帖页面调序删除页     .
 */
public class InvitationDSPActivity extends BaseActivity {

    //数据层
    private CardSaver cardSaver;                //保存喜帖
    /**
     * Read from the "param_cardlist_model" extra. Its page list is left as it is until save, so
     * comparing it with workingPages shows whether anything changed.
     */
    private CardListModel cardListModel;        //喜帖数据
    /**
     * Working copy that drags and deletes edit in place. The adapter's count, ids and bindings all
     * read from it.
     */
    private List<CardPageModel> workingPages;  //图片数据源 recyclerview里图片数据源

    //View层
    private DragDropManager sortHelper;           //拖拽排序管理
    private RecyclerView pagesRecyclerView;     //图片区
    private GridLayoutManager layoutManager;    //图片区的网格布局层

    /**
     * Holds the drag-enabled wrapper returned by the DragDropManager, not the inner PagesAdapter.
     * The RecyclerView is given this wrapper.
     */
    private RecyclerView.Adapter pagesAdapter;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_BianJiXiTie_DiaoXuShanChu);
    }



    @Override
    public void initView(Bundle savedInstanceBundle) {
        setContentView(R.layout.activity_get_pictures);
        cardSaver = new CardSaver();
        Intent intent = getIntent();
        cardListModel = (CardListModel) intent.getSerializableExtra("param_cardlist_model");  //获取喜帖数据
        // A new list, so moves and removals never alter the list object the model still holds.
        workingPages = new ArrayList<>(cardListModel.getPageModels());                                    //recyclerview -图片数据源

        pagesRecyclerView = (RecyclerView) findViewById(R.id.rv_pictures);


        DxlTitleView titleView = (DxlTitleView) findViewById(R.id.selectTitleView);
        titleView.setTitle("调序删除");
        // The left button always asks before discarding, even with no changes. The back key goes
        // through checkChangesAndExit instead.
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                showDiscardDialog();
                return true;
            }

            @Override
            public void onRightClick1() {
                Analytics.onEvent(InvitationDSPActivity.this,"编辑喜贴_调序删除", "B_BianJiXiTie_DiaoXuShanChu_Save", "保存");
                // Saves only when the order or the set of pages differs. The model then takes the
                // working list. The screen then closes through the save success or fail notifications
                // registered below, or closes at once when nothing changed.
                if (!cardListModel.getPageModels().equals(workingPages)) {
                    cardListModel.setPageModels(workingPages);
                    cardSaver.save(InvitationDSPActivity.this, cardListModel, true);
                } else {
                    finishActivity();
                }
            }

            @Override
            public void onRightClick2() {
            }
        });
        // 将界面直接设置已加载完成
        DxlLoadingLayout loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.loadSuccess();
        findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);

        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        sortHelper = new DragDropManager();
        // Plain touches do not start a drag. Only a press held for 700 ms does.
        sortHelper.setInitiateOnTouch(false);
        sortHelper.setInitiateOnLongPress(true);
        sortHelper.setLongPressTimeout(700); //设置长按时间

        PagesAdapter pagesAdapter = new PagesAdapter(); //绑定页面和数据
        // The RecyclerView gets the wrapper returned here, not PagesAdapter. attachRecyclerView
        // follows once the layout manager, adapter and animator are in place.
        this.pagesAdapter = sortHelper.createWrappedAdapter(pagesAdapter);
        DragItemAnimator defaultItemAnimator = new DragItemAnimator();


        pagesRecyclerView.setLayoutManager(layoutManager);
        pagesRecyclerView.setAdapter(this.pagesAdapter);
        pagesRecyclerView.setItemAnimator(defaultItemAnimator);
        sortHelper.attachRecyclerView(pagesRecyclerView);


        // Both outcomes close the screen. onDestroy removes both registrations.
        ObserverHub.getInstance("invitation_save_success").addObserver(closeListener);
        ObserverHub.getInstance("invitation_save_fail").addObserver(closeListener);





    }



    DataObserver closeListener = new DataObserver() {
        @Override
        public void onUpdate(Object object) {
            finishActivity();
        }
    };

    /**
     * Closes at once when workingPages equals the model's list element by element and in the same
     * order. Otherwise it asks first.
     */
    private void checkChangesAndExit() {
        if (!cardListModel.getPageModels().equals(workingPages)) {
            showDiscardDialog();
        } else {
            finishActivity();
        }
    }

    /**
     * The positive choice finishes without saving. The negative button only dismisses the dialog.
     */
    private void showDiscardDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("确定放弃编辑吗？\n")
                .setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishActivity();
                    }
                })
                .setNegativeButton("继续编辑", null)
                .create();
        dialog.show();

        // Called after show() because the dialog's buttons exist only once it is shown.
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }




    @Override
    protected void onPause() {
        // Stops any drag in progress before the screen leaves the foreground.
        sortHelper.cancelDrag();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister the observers, release the drag manager, detach the animator
        // and adapter from the RecyclerView, then release the wrapped adapter, and only then call
        // super.onDestroy.
        if (closeListener != null) {
            ObserverHub.getInstance("invitation_save_success").removeObserver(closeListener);
            ObserverHub.getInstance("invitation_save_fail").removeObserver(closeListener);
        }

        if (sortHelper != null) {
            sortHelper.release();
            sortHelper = null;
        }

        if (pagesRecyclerView != null) {
            pagesRecyclerView.setItemAnimator(null);
            pagesRecyclerView.setAdapter(null);
            pagesRecyclerView = null;
        }
        if (pagesAdapter != null) {
            AdapterUtils.release(pagesAdapter);
            pagesAdapter = null;
        }
        layoutManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            checkChangesAndExit();
            return true;
        }
        // Other keys keep their default handling. Back goes through
        // checkChangesAndExit.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds workingPages to grid cells and implements the callbacks the DragDropManager calls to
     * decide which pages may move and to apply a move.
     */
    class PagesAdapter extends RecyclerView.Adapter<PageViewHolder> implements DraggableAdapter<PageViewHolder> {

        PagesAdapter() {
            // Stable ids let the drag manager and animator follow a page across moves. The ids
            // come from getItemId.
            this.setHasStableIds(true);
        }

        public PageViewHolder createPageHolder(ViewGroup parent, int viewType) {
            return new PageViewHolder(this, View.inflate(InvitationDSPActivity.this, R.layout.invitation_pages_item,
                    null));
        }

        public void bindPage(final PageViewHolder holder, final int position) {
            final CardPageModel cardPageModel = this.getPage(position);
            Logger.d("cardPageModel: " + cardPageModel.toString()+" position: "+position);
            // Holders are kept out of the recycled pool, and each bind adds one more RenderView to
            // renderContainer.
            holder.setIsRecyclable(false);
            holder.renderContainer.addView(new RenderView(InvitationDSPActivity.this, cardPageModel,
                    RenderView.ViewMode.PREVIEW),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            Logger.d("cardPageModel: " + cardPageModel.toString());

            // Page count as of this bind. The delete handler below also uses this captured value.
            final int pageCount = workingPages.size();
            //在尾部或头部不可删除或拖动
            int itemFlags = holder.getDragStateFlags();
            // Three states keyed on getDragStateFlags bits. When STATE_FLAG_IS_UPDATED is clear, or when
            // neither branch below applies, the page gets its normal look. When STATE_FLAG_IS_ACTIVE is set, it
            // is drawn at 110% scale and 70% opacity with the delete button and label hidden.
            if ((itemFlags & DraggableViewHolder.STATE_FLAG_IS_UPDATED) == 0) {
                // Example with five pages: positions 0 and 4 hide the delete button and show their
                // label. Positions 1 to 3 show the delete button and keep the label INVISIBLE, so
                // it still holds its space.
                int visibility = (position == 0 || position == pageCount - 1) ? View.GONE : View.VISIBLE;
                int hintVisibility = (position == 0 || position == pageCount - 1) ? View.VISIBLE : View.INVISIBLE;
                holder.deleteButton.setVisibility(visibility);
                holder.bottomHint.setVisibility(hintVisibility);
                if(position == 0){
                    holder.bottomHint.setText("封面");
                }else if(position == pageCount - 1){
                    holder.bottomHint.setText("宾客反馈页");
                }
            } else if ((itemFlags & DraggableViewHolder.STATE_FLAG_IS_ACTIVE) != 0) {
                holder.pageContainer.setAlpha(0.7F);
                holder.pageContainer.setScaleX(1.1F);
                holder.pageContainer.setScaleY(1.1F);
                holder.deleteButton.setVisibility(View.GONE);
                holder.bottomHint.setVisibility(View.GONE);
            } else {
                holder.pageContainer.setAlpha(1.0F);
                holder.pageContainer.setScaleX(1.0F);
                holder.pageContainer.setScaleY(1.0F);
                int visibility = (position == 0 || position == pageCount - 1) ? View.GONE : View.VISIBLE;
                int hintVisibility = (position == 0 || position == pageCount - 1) ? View.VISIBLE : View.INVISIBLE;
                holder.deleteButton.setVisibility(visibility);
                holder.bottomHint.setVisibility(hintVisibility);
                if(position == 0){
                    holder.bottomHint.setText("封面");
                }else if(position == pageCount - 1){
                    holder.bottomHint.setText("宾客反馈页");
                }
            }

            // Deleting asks for confirmation first.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(InvitationDSPActivity.this)
                            .setMessage("确定要删除此页面吗？\n")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    holder.pageContainer.setVisibility(View.GONE);
                                    // Removes by the holder's current adapter position rather than
                                    // the bound one, so moves made since the last bind are
                                    // accounted for. notifyDataSetChanged then rebinds every cell,
                                    // so pageCount, labels and delete buttons are recomputed for
                                    // the shorter list.
                                    workingPages.remove(holder.getAdapterPosition());
                                    notifyItemRemoved(holder.getAdapterPosition());
                                    notifyDataSetChanged();
                                    notifyItemRangeChanged(holder.getAdapterPosition(), pageCount);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create();
                    dialog.show();

                    Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            });
        }

        @Override
        public int getItemCount() {
            return workingPages.size();
        }

        @Override
        public boolean canDrag(PageViewHolder holder, int position, int x, int y) {
            // Rejects drags on the first and last positions. With three pages, only position 1 can
            // be dragged.
            return position != 0 && position != workingPages.size() - 1;
        }

        @Override
        public boolean canDrop(int start, int end) {
            // Always true. The range from getDraggableRange bounds where a page can move.
            return true;
        }

        @Override
        public void moveItem(int start, int end) {
            // Example: moving 1 to 3 in [A,B,C,D,E] first removes B, giving [A,C,D,E], then
            // inserts it at 3, giving [A,C,D,B,E].
            if (start != end) {
                CardPageModel page = workingPages.remove(start);
                workingPages.add(end, page);
                notifyItemMoved(start, end);
            }
        }

        public CardPageModel getPage(int position){
            return workingPages.get(position);
        }


        @Override
        public DraggableRange getDraggableRange(PageViewHolder holder, int position) {
            // Runs from 1 to size − 2. With six pages that is 1 to 4, which keeps the cover and
            // the feedback page at the ends.
            return new DraggableRange(1, workingPages.size() - 2);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the page object itself, so it stays with the page when the page
            // changes position.
            return getPage(position).hashCode();
        }



        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            bindPage(holder, position);
        }
    }

    private class PageViewHolder extends DraggableViewHolder {

        RelativeLayout pageContainer;
        LinearLayout renderContainer;
        TextView bottomHint;
        ImageView deleteButton;

        private PageViewHolder(PagesAdapter adapter, View itemView) {
            super(itemView);
            pageContainer = (RelativeLayout) itemView.findViewById(R.id.rv_page);
            renderContainer = (LinearLayout) itemView.findViewById(R.id.render_container);
            bottomHint = (TextView) itemView.findViewById(R.id.tv_bottom_hint);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageContainer.getLayoutParams();
            // Cell width is the screen width minus 12 dp, split into three. Height is derived from
            // that width through CardSaver.toDisplaySize, the same conversion the template pager
            // uses.
            params.width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(InvitationDSPActivity.this, 12))/3;
            params.height = CardSaver.toDisplaySize(params.width);
        }
    }


}
