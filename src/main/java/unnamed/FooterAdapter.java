/*
 * Base RecyclerView adapter that adds an optional footer row after the data rows, showing a
 * progress bar and a text. Subclasses supply layouts, view holders and item binding. This class
 * reserves view type 1000 for the footer, maps that type to the footer layout and binds the footer
 * itself. showFooter and hideFooter change the footer state and notify the list, and
 * LoadMoreListener watches scrolling and calls onLoadMore when the last row is in view.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;

import java.util.List;

public abstract class FooterAdapter<T> extends RecyclerView.Adapter {

    /**
     * 绑定数据
     */
    protected List<T> items;

    /**
     * 是否显示加载进度
     */
    private boolean loading = false;

    /**
     * footer是否显示
     *
     */

    private boolean footerEnabled = false;

    /**
     * 提示
     *
     */

    private String footerText;
    /**
     * footer的view点击事件
     *
     */

    private View.OnClickListener footerClickListener;

    public FooterAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For view type 1000 the inflated view is the footer layout, so createViewHolder should
        // return a FooterViewHolder for it; any other holder sends the footer row to bindItem
        // instead.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder only produces BaseViewHolder instances, so this cast holds for holders made
        // here.
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent 父容器
     * @param viewType 类型
     * @return view
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutFor(viewType), parent, false),
                viewType
        );
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param position 下标
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            ((FooterViewHolder) holder).footerLabel.setText(footerText);
            ((FooterViewHolder) holder).itemView.setOnClickListener(footerClickListener);
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param itemView item View
     * @param viewType 类型
     * @return ViewHolder
     */
    public abstract BaseViewHolder createViewHolder(View itemView, int viewType);

    /**
     * 绑定数据
     *
     * @param holder view holder
     * @param position 下标
     */
    public abstract void bindItem(BaseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        int count = dataCount();
        // Example: 5 items with the footer on give 6 rows, with the footer at position 5. A null
        // list gives 0 data rows.
        return (footerEnabled ? 1 : 0) + count;
    }

    /**
     * 获取item数量
     *
     * @return item数量
     */
    private int dataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last row, so type 1000 is returned there. A subclass returning
        // 1000 from getItemType would get the footer layout for that row.
        return footerEnabled && position == getItemCount() - 1 ? 1000 : getItemType(position);
    }

    /**
     * 获取类型
     *
     * @param position 下标
     * @return 类型
     */
    public int getItemType(int position) {
        return 0;
    }

    /**
     * 获取布局
     *
     * @param viewType 类型
     * @return 布局id
     */
    public abstract int getItemLayout(int viewType);

    /**
     * 获取view的布局
     *
     * @param viewType 类型
     * @return 布局
     */
    public int layoutFor(int viewType) {
        return viewType == 1000 ? R.layout.recycleview_footer : getItemLayout(viewType);
    }

    /**
     * 显示底部进度条
     *
     * @param progress 是否显示加载进度
     * @param text 提示文本
     */
    public void showFooter(boolean progress, String text) {
        // The footer row sits after the data rows: a first call reports it inserted there, a call
        // while it shows reports it changed.
        this.loading = progress;
        this.footerText = text;
        if (footerEnabled) {
            notifyItemChanged(dataCount());
        } else {
            footerEnabled = true;
            notifyItemInserted(dataCount());
        }
    }

    /**
     * 隐藏底部进度条
     */
    public void hideFooter() {
        footerEnabled = false;
        loading = false;
        footerText = "";
        // Removing the footer is reported as a full data change, not as a removal at one position.
        notifyDataSetChanged();
    }

    /**
     * ViewHolder基类
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 底部ViewHolder
     */
    public static class FooterViewHolder extends BaseViewHolder {

        ProgressBar progressBar;
        TextView footerLabel;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_load_more);
            footerLabel = (TextView) itemView.findViewById(R.id.tv_recycle_footer);
        }
    }

    /**
     * 加载更多监听
     */
    public static abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

        /**
         * Starts true and is only ever cleared in this class. After the first scroll that does not
         * end on the last row, loads are triggered from onScrollStateChanged instead.
         */
        private boolean armed = true;
        private LinearLayoutManager layoutManager;

        public LoadMoreListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            if (dy != 0) {
                // While armed, every scroll step that shows the last row calls onLoadMore, so it
                // can fire several times in one gesture. The item count comes from the layout
                // manager and includes the footer row when it is shown.
                if (armed && findLastVisible(layoutManager) + 1 == layoutManager.getItemCount()) {
                    onLoadMore();
                } else if (armed) {
                    armed = false;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);

            // Once disarmed, a load starts when scrolling settles to idle with the last row
            // visible, once per settle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !armed
                    && findLastVisible(layoutManager) + 1 == layoutManager.getItemCount()) {
                onLoadMore();
            }
        }

        private int findLastVisible(RecyclerView.LayoutManager manager) {
            if (manager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            } else if (manager instanceof StaggeredGridLayoutManager) {
                final StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) manager;
                // A staggered grid reports one last visible position per span, and the largest is
                // taken.
                return maxOf(staggeredManager.findLastVisibleItemPositions((int[]) null));
            } else {
                return -1;
            }
        }

        public static int maxOf(int[] seq) {
            // The array needs at least one element, since seq[0] is read first. For example, [3,
            // 7, 5] yields 7.
            int result = seq[0];
            for (int other : seq) {
                result = other > result ? other : result;
            }
            return result;
        }

        /**
         * 加载更多回调
         */
        public abstract void onLoadMore();
    }
}
