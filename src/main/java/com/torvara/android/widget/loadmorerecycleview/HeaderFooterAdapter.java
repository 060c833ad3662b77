/*
 * An adapter that lays out header views, then subclass content rows, then footer views, and maps
 * each position to view type 0 (header), 1 (content) or 2 (footer). Header and footer rows get an
 * empty FrameLayout holder, and on bind the stored view is moved into it with full-span layout
 * parameters for staggered grids. Content rows go to the subclass's create and bind methods, with
 * the header count subtracted from the position. The header and footer lists may be replaced by
 * lists owned by the hosting view.
 */
package com.torvara.android.widget.loadmorerecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承HeaderFooterAdapter请实现3个方法
 *    int getContentCount();
 *    RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);
 *    void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Defaults to empty until setHeaderViews supplies the hosting view's list.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private Context context;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
    }

    public abstract int getContentCount();

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public List<View> getHeaderViews() {
        return headerViews;
    }

    /**
     * A null argument is ignored and the current list kept; a non-null list is held by reference.
     */
    public void setHeaderViews(List<View> headerViews) {
        if (headerViews != null) {
            this.headerViews = headerViews;
        }
    }

    public List<View> getFooterViews() {
        return footerViews;
    }

    public void setFooterViews(List<View> footerViews) {
        if (footerViews != null) {
            this.footerViews = footerViews;
        }
    }

    /**
     * With 1 header, 10 content rows and 2 footers: position 0 gives 0, positions 1 to 10 give 1,
     * and positions 11 and 12 give 2.
     */
    @Override
    public int getItemViewType(int position) {
        return (position < getHeaderViews().size()) ? 0 :
                ((position < getHeaderViews().size() + getContentCount())) ? 1 : 2;
    }

    /**
     * The viewType argument is used as an adapter position; in the example above, position 12
     * gives index 12 - 11 = 1, the second footer. Content positions return null.
     */
    public View getItemView(int viewType) {
        View itemView = null;
        switch (getItemViewType(viewType)) {
            case 0:
                itemView = getHeaderViews().get(viewType);
                break;
            case 2:
                int index = viewType - (getHeaderViews().size() + getContentCount());
                itemView = getFooterViews().get(index);
                break;
        }
        return itemView;
    }

    /**
     * All headers share type 0 and all footers type 2, so holders are recycled across different
     * header or footer views; they are created empty and filled on bind.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
            case 2:
                RecyclerView.LayoutParams frameLayoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(frameLayoutParams);
                viewHolder = new FrameViewHolder(frameLayout);
                break;
            case 1:
                viewHolder = createContentViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case 0:
            case 2:
                View itemView = getItemView(i);
                StaggeredGridLayoutManager.LayoutParams frameViewLp = new
                        StaggeredGridLayoutManager.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full span makes header and footer rows cover every column under
                // StaggeredGridLayoutManager.
                frameViewLp.setFullSpan(true);
                ((FrameViewHolder)viewHolder).container.removeAllViews();
                // A view can have only one parent, so it is detached from its previous container
                // before addView.
                if (itemView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                }
                ((FrameViewHolder)viewHolder).container.addView(itemView);
                ((FrameViewHolder)viewHolder).container.setLayoutParams(frameViewLp);
                break;
            case 1:
                // With 1 header, position 3 becomes content index 2.
                bindContentViewHolder(viewHolder, i - headerViews.size());
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // Final so the count always includes headers and footers around the subclass's
        // getContentCount.
        return footerViews.size() + headerViews.size() + getContentCount();
    }

    /**
     * container is the item view itself, cast to FrameLayout.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;

        public FrameViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }
}
