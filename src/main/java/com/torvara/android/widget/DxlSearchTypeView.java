/*
 * Grid of search category icons loaded by a remote call. One frame stacks a RecyclerView, an error
 * view and a loading view, and their visibility is switched as UserCommentApi.getSearchIcons
 * starts, fails or returns a list. A returned list becomes a four-column adapter of DxlHomeImgTxt
 * cells, and tapping a cell passes its typeId to the OnItemTypeClickListener. Tapping the error
 * view repeats the request.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.SearchIconBean;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.ResultCode;
import unnamed.UserCommentApi;

public class DxlSearchTypeView extends FrameLayout {
    private RecyclerView rcv_type_view;
    private View loading_view;
    private View load_error;

    public DxlSearchTypeView(Context context) {
        super(context);
        // init starts loading from the constructor, so the context must already be a
        // PageController when the view is created.
        init();
    }

    public DxlSearchTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private OnItemTypeClickListener onItemTypeClickListener;

    public void setOnItemTypeClickListener(OnItemTypeClickListener onItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener;
    }

    private void init() {
        load_error = View.inflate(getContext(), R.layout.view_search_type_error, null);
        loading_view = View.inflate(getContext(), R.layout.view_search_loading, null);

        rcv_type_view = new RecyclerView(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        rcv_type_view.setLayoutManager(gridLayoutManager);

        // The value -1 is MATCH_PARENT, so all three views fill the frame; the loading view is
        // added last and draws on top.
        addView(rcv_type_view, new RelativeLayout.LayoutParams(-1, -1));
        addView(load_error, new RelativeLayout.LayoutParams(-1, -1));
        addView(loading_view, new RelativeLayout.LayoutParams(-1, -1));

        // Retry reuses loadData, which shows the loading view again before sending a new request.
        load_error.findViewById(R.id.ll_load_error).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        // While the request runs only the loading view shows; any earlier adapter stays on the
        // RecyclerView but is hidden.
        rcv_type_view.setVisibility(INVISIBLE);
        load_error.setVisibility(INVISIBLE);
        loading_view.setVisibility(VISIBLE);
        UserCommentApi userCommentApi = new UserCommentApi();
        // The context is cast to PageController for BusinessHandler, so this view works only
        // inside such a host. A reply that is not a List is treated like an error.
        userCommentApi.getSearchIcons(new BusinessHandler((PageController) getContext()) {
            @Override
            public void onDataReceived(Object iBusinessData) {
                if (iBusinessData instanceof List) {
                    initTypeView((List) iBusinessData);
                } else {
                    load_error.setVisibility(VISIBLE);
                    loading_view.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onErrorReceived(ResultCode vdError) {
                load_error.setVisibility(VISIBLE);
                loading_view.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * A new adapter is set on every successful load, replacing any earlier one. The list is
     * captured as given, and later changes to it are not announced to the RecyclerView.
     */
    private void initTypeView(final List searchIconBeans) {
        loading_view.setVisibility(INVISIBLE);
        load_error.setVisibility(INVISIBLE);
        rcv_type_view.setVisibility(VISIBLE);
        rcv_type_view.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each cell is a new DxlHomeImgTxt, and its TypeViewHolder sets the layout once at
                // creation.
                return new TypeViewHolder(new DxlHomeImgTxt(getContext()));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TypeViewHolder) holder).bindData(searchIconBeans.get(position));
            }

            @Override
            public int getItemCount() {
                return searchIconBeans.size();
            }
        });
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {
        private final DxlHomeImgTxt contentView;
        /**
         * These dp sizes are converted to pixels for each holder: a 44dp square icon with margins
         * of 22, 14, 22 and 5 dp, and a 3dp text margin.
         */
        private final int iconSize = DensityUtils.dp2px(getContext(), 44);
        private final int iconMargin = DensityUtils.dp2px(getContext(), 22);

        public TypeViewHolder(View itemView) {
            super(itemView);
            this.contentView = (DxlHomeImgTxt) itemView;
            contentView.setTxtGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setImgMargin(iconMargin, DensityUtils.dp2px(getContext(), 14), iconMargin, DensityUtils.dp2px(getContext(), 5));
            contentView.setTxtMargin(0, DensityUtils.dp2px(getContext(), 3), 0, 0);
            contentView.initImgLayoutParams(iconSize, iconSize);
            // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the text spans the cell
            // width.
            contentView.initTxtLayoutParams(-1, -2);
            contentView.initLayoutOrientation(6);
        }

        public void bindData(Object item) {
            // Items that are not SearchIconBean are skipped, and the cell keeps whatever it showed
            // before.
            if (item instanceof SearchIconBean) {
                final SearchIconBean iconBean = (SearchIconBean) item;
                SpannableString txt = new SpannableString(iconBean.name);
                txt.setSpan(new TextAppearanceSpan(getContext(), R.style.text_12_000000), 0, iconBean.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setTxtValue(txt);
                contentView.displayImg(iconBean.ico, R.drawable.icon_search_placeholder);
                contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after
                        // binding still receives clicks.
                        if (onItemTypeClickListener != null) {
                            onItemTypeClickListener.onItemTypeClick(iconBean.typeId);
                        }
                    }
                });
            }
        }
    }

    public interface OnItemTypeClickListener {
        void onItemTypeClick(int typeId);
    }
}
