package com.torvara.android.widget.loadmorerecycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 管理Grid里item的分隔
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;
    private int spanCount = 1;//每行显示的列数
    private int headerCount = 0;
    private int footerCount = 0;

    public GridSpacingItemDecoration(int spacing, int spanCount, int headerCount, int footerCount){
        this.spacing = spacing;
        this.spanCount = spanCount;

        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header and footer rows get no spacing. Content cells get half spacing on each side, and
        // full spacing on the outer edges of the grid.
        int itemCount = parent.getAdapter().getItemCount();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (position < headerCount) {
            outRect.set(0, 0, 0, 0);
        } else if (position >= itemCount - footerCount) {
            outRect.set(0, 0, 0, 0);
        } else {
            int left = (spacing / 2);
            int top = (spacing / 2);
            int right = (spacing / 2);
            int bottom = (spacing / 2);

            // Example with spacing 10, 2 spans, 1 header, 1 footer and 12 rows. Position 1 gets
            // left 10, top 10, right 5, bottom 5. Position 2 gets right 10. Positions 9 and 10 get
            // bottom 10.
            if (position < headerCount + spanCount) {
                top = (spacing);
            }
            if (position >= (itemCount - footerCount) - spanCount) {
                bottom = (spacing);
            }
            if ((position - headerCount) % spanCount == 0) {
                left = (spacing);
            }
            if ((position - headerCount + 1) % spanCount == 0) {
                right = (spacing);
            }

            outRect.set(left, top, right, bottom);
        }

    }
}
