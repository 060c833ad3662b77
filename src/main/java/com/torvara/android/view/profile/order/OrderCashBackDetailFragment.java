/*
 * Shows a paged list of cash-back records, with a total, for the category picked in
 * OrderTabFragment. createContentView wires the title bar, pull-to-refresh and load-more
 * listeners, then calls loadData. loadData asks HomeApi.getRewards for one page, and its handler
 * replaces or extends cashBackItems before refreshView updates the total, the load-more state and
 * the adapter. pageIndex is the shared cursor: refresh resets it to 0, load-more raises it, and a
 * failed load-more lowers it again. Tapping a row that has a trade number puts that row's details
 * in OrderTabFragment's static fields and opens PayDetailFragment.
 */
package com.torvara.android.view.profile.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.OrderCashBackItemModel;
import com.torvara.android.model.profile.order.OrderCashBackModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.CollectionUtil;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.ResultCode;

public class OrderCashBackDetailFragment extends BaseFragment {
    private TextView cashBackTotalView;
    private DxlLoadMoreListView listView;
    private DxlTitleView titleView;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeContainer;
    private DxlLoadingLayout loadingLayout;

    /**
     * Holds the latest response, whose total and count drive refreshView. cashBackItems holds the
     * rows of all pages loaded so far and stays null until the first successful load.
     */
    private OrderCashBackModel cashBackModel;
    private ArrayList<OrderCashBackItemModel> cashBackItems;
    /**
     * pageIndex is the page last requested, starting at 0. totalCount is the server's record
     * count, which is compared with the list size to decide whether more pages exist.
     */
    private int pageIndex, totalCount;
    /**
     * Read once when the view is built and sent with every request, including later pages and
     * refreshes.
     */
    private String category;

    private CashBackAdapter adapter;
    /**
     * Holders for the row being bound in the current getView call, reassigned on each call rather
     * than kept per row.
     */
    private CashBackViewHolder leftHolder, rightHolder;

    @Override
    public Object getAnalyticsScreenName() {
        return "OrderCashBackDetailFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_order_cash_back_detail, null);
        cashBackTotalView = (TextView)view.findViewById(R.id.cash_back);
        listView = (DxlLoadMoreListView)view.findViewById(R.id.list_view);
        titleView = (DxlTitleView)view.findViewById(R.id.title_view);
        swipeContainer = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        loadingLayout = (DxlLoadingLayout)view.findViewById(R.id.loadingLayout);

        listView.setOnLoadMoreListener(loadMoreListener);
        swipeContainer.setOnRefreshListener(refreshListener);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                finishActivity();
                return false;
            }

            @Override
            public void onRightClick1() {
                Analytics.onEvent(activity,"我的","My_ReturnCash_MyReturnCash_Explain","我的返利_返利说明");
                // The container activity receives the fragment to show through its static
                // contentFragment field, so that field must be set before the jump.
                FragmentContainerActivity.contentFragment = new OrderCashBackStatementFragment();
                jumpActivity(FragmentContainerActivity.class);
            }

            @Override
            public void onRightClick2() {

            }
        });

        // Must be set before loadData, because the request sends this category.
        category = OrderTabFragment.currentCategory;
        loadData();
        return view;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Snapshot of the page this request is for. Each callback drops its result if pageIndex
        // has moved since. For example, if a refresh resets pageIndex to 0 while page 2 is in
        // flight, then requestPage 2 != 0 and the stale page is ignored.
        final int requestPage = pageIndex;
        // Only the first page (pageIndex 0) drives the full-screen loading layout; later pages
        // pass null so the list stays visible. The offset sent is pageIndex * 15, so page 2 asks
        // from record "30".
        new HomeApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{pageIndex >= 1 ? null : loadingLayout}).build())
                .getRewards(new BusinessHandler(activity) {
                    @Override
                    public void onDataReceived(Object result) {
                        if(requestPage != pageIndex) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        if(result instanceof OrderCashBackModel) {
                            cashBackModel = (OrderCashBackModel)result;
                            // Later pages append to the list. Page 0 replaces it with a copy, so a
                            // refresh discards all earlier pages.
                            if(pageIndex >= 1) {
                                cashBackItems.addAll(cashBackModel.getCashBackModels());
                            } else {
                                cashBackItems = CollectionUtil.deepCopy(cashBackModel.getCashBackModels());
                            }

                            refreshView();
                        } else {
                            // Any result that is not an OrderCashBackModel is shown as a load
                            // failure.
                            loadingLayout.showErrorLoadFail();
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                        if(requestPage != pageIndex) {
                            return;
                        }
                        swipeContainer.setRefreshing(false);
                        // A failed load-more lowers pageIndex so the next load-more retries the
                        // same page. For example, page 2 fails, pageIndex goes back to 1, and the
                        // next onLoadMore again asks for page 2 (offset 30).
                        if(requestPage >= 1) {
                            pageIndex -= 1;
                            listView.onLoadMoreComplete();
                        } else {
                            loadingLayout.showErrorLoadFail();
                        }
                    }
                }, category, "" + pageIndex * 15);
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // The list is null only if no page has loaded, which shows the error view.
        if(cashBackItems != null) {
            // Only the "喜金总额：" label is coloured dark grey; the amount after it keeps the
            // TextView's own colour. The text is applied only when the total is non-empty,
            // otherwise the old text stays.
            SpannableString str = new SpannableString("喜金总额：" + cashBackModel.getCashBackTotal());
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0, "喜金总额：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(!TextUtils.isEmpty(cashBackModel.getCashBackTotal())) {
                cashBackTotalView.setText(str);
            }
            totalCount = NumberParser.parseInt(cashBackModel.getTotal());

            if(cashBackItems.size() > 0) {
                listView.onLoadMoreComplete();

                // For example, with a total of 32 and 30 rows after two pages, loading stays open;
                // after the third page brings 32 rows, onAllLoaded stops further load-more calls.
                if(cashBackItems.size() >= totalCount){
                    listView.onAllLoaded();
                } else {
                    listView.setIsAllLoaded(false);
                }

                // The adapter is created once, on the first non-empty result. It reads the
                // cashBackItems field directly, so a list swapped in by a refresh only needs
                // notifyDataSetChanged.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CashBackAdapter();
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(itemClickListener);
                }
            } else {
                // An empty result still notifies an existing adapter so that old rows disappear
                // before the no-data view is shown.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadingLayout.showNoDataView7("目前还没有获得喜金");
            }
        } else {
            loadingLayout.showErrorLoadFail();
        }
    }



    /**
     * 适配器
     */
    private class CashBackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return  cashBackItems == null?0 :cashBackItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers index cashBackItems themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts exist, so ListView only hands getView recycled views of the same
            // type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Direction "1" uses the left layout (type 0). Any other value, including null, uses
            // the right layout (type 1).
            return "1".equals(cashBackItems.get(position).getDirection())?0:1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);

            // A fresh view is inflated and tagged with a new holder. A recycled view already
            // carries the holder of its own type, so it is reused as is.
            if(convertView == null) {
                switch (itemViewType) {
                    case 0:
                        leftHolder = new CashBackViewHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_cash_back_left,null);
                        leftHolder.amountView = (TextView) convertView.findViewById(R.id.cash_back_amount);
                        leftHolder.remarkView = (TextView) convertView.findViewById(R.id.cash_back_des);
                        leftHolder.orderView = (TextView) convertView.findViewById(R.id.cash_back_order);
                        leftHolder.dateView = (TextView) convertView.findViewById(R.id.cash_back_date);
                        convertView.setTag(leftHolder);
                        break;
                    case 1:
                        rightHolder = new CashBackViewHolder();
                        convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_cash_back_right,null);
                        rightHolder.amountView = (TextView) convertView.findViewById(R.id.cash_back_amount);
                        rightHolder.remarkView = (TextView) convertView.findViewById(R.id.cash_back_des);
                        rightHolder.orderView = (TextView) convertView.findViewById(R.id.cash_back_order);
                        rightHolder.dateView = (TextView) convertView.findViewById(R.id.cash_back_date);
                        convertView.setTag(rightHolder);
                        break;
                    default:
                }
            } else {
                switch (itemViewType) {
                    case 0:
                        leftHolder = (CashBackViewHolder) convertView.getTag();
                        break;
                    case 1:
                        rightHolder = (CashBackViewHolder) convertView.getTag();
                        break;
                    default:
                }
            }

            OrderCashBackItemModel model = cashBackItems.get(position);
            switch (itemViewType) {
                case 0:
                    if(leftHolder != null) {
                        leftHolder.amountView.setText(model.getAmount());
                        leftHolder.remarkView.setText(model.getRemark());
                        // The trade number is shown with the "支付单：" prefix. The two layouts use
                        // the same view ids, so both branches fill the same fields.
                        leftHolder.orderView.setText("支付单：" + model.getTrade_no());
                        leftHolder.dateView.setText(model.getTime());
                    }
                    break;
                case 1:
                    if(rightHolder != null) {
                        rightHolder.amountView.setText(model.getAmount());
                        rightHolder.remarkView.setText(model.getRemark());
                        rightHolder.orderView.setText("支付单：" + model.getTrade_no());
                        rightHolder.dateView.setText(model.getTime());
                    }
                    break;
                default:
            }

            return convertView;
        }
    }

    static class CashBackViewHolder {
        TextView amountView;
        TextView remarkView;
        TextView orderView;
        TextView dateView;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Back to page 0, so loadData replaces the list and shows the full-screen loading
            // layout.
            pageIndex = 0;
            loadData();
        }
    };

    private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Raises the page before loading; onErrorReceived lowers it again if this page fails.
            pageIndex += 1;
            loadData();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Analytics.onEvent(activity,"我的","My_ReturnCash_TimeLine_Detail","我的返利_时间轴明细项");

            // Rows without a trade number only log the analytics event and open nothing.
            if(!TextUtils.isEmpty(cashBackItems.get(position).getTrade_no())) {
                // The row's service type, appointment id and trade number are passed on through
                // OrderTabFragment's static state. This also overwrites currentCategory, which
                // this fragment read when it was built.
                OrderTabFragment.currentCategory = cashBackItems.get(position).getServiceType();
                OrderTabFragment.appointmentId = cashBackItems.get(position).getAppointmentID();
                OrderTabFragment.setSharedValue(cashBackItems.get(position).getTrade_no());
                FragmentContainerActivity.contentFragment = new PayDetailFragment();
                jumpActivity(FragmentContainerActivity.class);
            }
        }
    };
}
