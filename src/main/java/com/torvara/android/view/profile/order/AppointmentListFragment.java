/*
 * Shows a paged list of the user's appointments for one business type, taken from the
 * "pay_type_key" argument and defaulting to "hotel". createContentView finds the views, binds
 * load-more and pull-to-refresh, and starts the first request; each response goes to populateList,
 * which replaces or extends the shared appointments list that AppointmentAdapter reads. pageIndex
 * is the shared cursor: load-more raises it, refresh resets it, a failed load-more rolls it back,
 * and each response is checked against it so stale replies are dropped. Row taps and row buttons
 * open the payment-list screen, start a payment through PayOrderHelper, or open the comment
 * screen.
 */
package com.torvara.android.view.profile.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.profile.order.AppointmentOrderModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.wedding.WeddingCommentActivity;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.DebouncedClickListener;
import unnamed.HomeApi;
import unnamed.NumberParser;
import unnamed.ResultCode;

public class AppointmentListFragment extends BaseFragment {

    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefresh;
    private DxlLoadMoreListView listView;
    private DxlLoadingLayout loadingLayout;
    private ArrayList<AppointmentModel> appointments;
    private AppointmentAdapter adapter;
    private AppointmentOrderModel appointmentOrder;
    /**
     * Zero-based page cursor; the request offset is pageIndex * 15, so page 2 asks from offset
     * "30".
     */
    private int pageIndex;
    /**
     * Holds the total parsed from the response; populateList compares it with the number of items
     * covered so far, so it works as an item count rather than a page count.
     */
    private int totalPages;
    /**
     * Sent with every request and used as the analytics screen name; it also chooses the analytics
     * event and the review extras on taps.
     */
    private String bizType = "hotel";


    @Override
    public Object getAnalyticsScreenName() {
        return bizType;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.listview_appointment_layout, null);
        listView = (DxlLoadMoreListView) contentView.findViewById(R.id.container_list);
        loadingLayout = (DxlLoadingLayout) contentView.findViewById(R.id.loadingLayout);
        swipeRefresh = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);

        listView.setDividerHeight(0);
        listView.setSelector(R.color.main_bg);

        // getArguments() is dereferenced without a null check, so this fragment must be created
        // with an arguments bundle; an empty or absent key keeps "hotel".
        if (!TextUtils.isEmpty(getArguments().getString("pay_type_key"))) {
            bizType = getArguments().getString("pay_type_key");
        }
        // Listeners are bound before the first request so that refresh and load-more are active
        // once data arrives.
        bindListeners();
        loadAppointments(bizType, true);

        return contentView;
    }

    /**
     * Only the initial load passes true, which attaches loadingLayout so it shows the full-screen
     * progress; refresh and load-more pass false and rely on the swipe indicator and list footer
     * instead.
     */
    private void loadAppointments(String bizType, boolean hasLoadingDialog) {
        HomeApi homeApi = hasLoadingDialog ?
                new HomeApi(new ApiClient.RequestOptions().enableCache()
                        .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build())
                : new HomeApi(new ApiClient.RequestOptions().enableCache().build());

        // Captures the page this request is for, so the callbacks can tell whether the user has
        // since refreshed or loaded another page.
        final int requestPage = pageIndex;
        homeApi.getAppointments(new BusinessHandler(activity) {
            @Override
            public void onDataReceived(Object responseObject) {
                // A reply for a page that is no longer current is ignored: if page 1 is in flight
                // and the user pulls to refresh, pageIndex becomes 0 and the page-1 reply is
                // dropped.
                if (requestPage != pageIndex) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                loadingLayout.cancleProgress();
                if (responseObject instanceof AppointmentOrderModel) {
                    appointmentOrder = (AppointmentOrderModel) responseObject;
                    totalPages = NumberParser.parseInt(appointmentOrder.getTotal());
                    // pageIndex equals requestPage here because of the check above, so the page
                    // just received is the one being merged.
                    populateList(pageIndex);
                } else {
                    loadingLayout.showErrorLoadFail();
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                if (requestPage != pageIndex) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                // A failed load-more steps pageIndex back so the next load-more asks for the same
                // offset again; only a failed first page replaces the screen with the error view.
                if (requestPage > 0) {
                    pageIndex--;
                    listView.onLoadMoreComplete();
                } else {
                    loadingLayout.showErrorLoadFail();
                }
            }
        }, bizType, pageIndex * 15 + "");

    }

    /**
     * The page number is raised before the request; onErrorReceived undoes it if the request
     * fails.
     */
    private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            pageIndex++;
            loadAppointments(bizType, false);
        }
    };

    /**
     * Resetting to page 0 makes populateList replace the list instead of appending to it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 0;
            loadAppointments(bizType, false);
        }
    };

    private void bindListeners() {
        listView.setOnLoadMoreListener(loadMoreListener);
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    /**
     * page is the number of items covered through page pn: for pn = 1 it is 30, so a total of 27
     * marks the list as fully loaded and stops further load-more calls.
     */
    private void populateList(int pn) {
        int page = 15 * (pn + 1);
        if (appointmentOrder == null || appointmentOrder.getAppointmentModels() == null) {
            loadingLayout.showErrorLoadFail();
        } else if (appointmentOrder.getAppointmentModels().size() <= 0 && (appointments == null || appointments.size() <= 0)) {
            loadingLayout.showNoDataView6("目前还没有预约过商家");

        } else {
            if (page >= totalPages) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
                listView.onLoadMoreComplete();
            }

            // Page 0, or any page arriving before an adapter exists, takes the response's list as
            // the new backing list and builds a fresh adapter, which also resets the scroll
            // position.
            if (pn <= 0 || adapter == null) {
                appointments = appointmentOrder.getAppointmentModels();
                adapter = new AppointmentAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
            } else {
                // Later pages are appended to the list taken from the first response, which the
                // adapter reads through the appointments field, so notifying it is enough.
                appointments.addAll(appointmentOrder.getAppointmentModels());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The position is checked against the list size, and null entries are skipped, before
            // any model is read.
            if (appointments != null && position < appointments.size()
                    && appointments.get(position) != null) {
                if ("hotel".equals(bizType)) {
                    Analytics.onEventWithParams(activity, "我的", "My_Reservation_HotelListItem", "我的_我的预约单_酒店ListItem", null);
                } else if ("wedding".equals(bizType)) {
                    Analytics.onEventWithParams(activity, "我的", "My_Reservation_SheYingListItem", "我的_我的预约单_婚纱ListItem", null);
                } else if ("ceremony".equals(bizType)) {

                }
                // The appointment id and the target fragment are passed through static fields that
                // FragmentContainerActivity and OrderTabFragment read, so both must be set before
                // jumpActivity starts the container.
                OrderTabFragment.appointmentId = appointments.get(position).getAppointmentID();
                PayListFragment fragment = new PayListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("appointment_model", appointments.get(position));
                fragment.setArguments(bundle);

                FragmentContainerActivity.contentFragment = fragment;
                jumpActivity(FragmentContainerActivity.class);
            }

        }
    };

    /**
     * One listener serves the three buttons of every row; getView stores each row's
     * AppointmentModel as a tag keyed by the button's own id, which is why getTag is called with
     * v.getId().
     */
    private DebouncedClickListener actionClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.reading_order:
                    if ("hotel".equals(bizType)) {
                        Analytics.onEventWithParams(activity, "我的", "My_Reservation_HotelListItem", "我的_我的预约单_酒店ListItem", null);
                    } else if ("wedding".equals(bizType)) {
                        Analytics.onEventWithParams(activity, "我的", "My_Reservation_SheYingListItem", "我的_我的预约单_婚纱ListItem", null);
                    } else if ("ceremony".equals(bizType)) {

                    }
                    OrderTabFragment.appointmentId = ((AppointmentModel) v.getTag(v.getId())).getAppointmentID();
                    PayListFragment fragment = new PayListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appointment_model", (AppointmentModel) v.getTag(v.getId()));
                    fragment.setArguments(bundle);

                    FragmentContainerActivity.contentFragment = fragment;
                    jumpActivity(FragmentContainerActivity.class);
                    break;
                case R.id.pay_money:
                    // The loading message shown here is dismissed by the onFailure or onComplete
                    // callback that payAppointment registers.
                    showLoadingMessage("");
                    AppointmentModel tag = (AppointmentModel) v.getTag(v.getId());
                    payAppointment(tag);
                    break;
                case R.id.comment:
                    AppointmentModel commentAppointment = (AppointmentModel) v.getTag(v.getId());
                    Intent intent = new Intent(activity, WeddingCommentActivity.class);
                    intent.putExtra("entity_id", commentAppointment.getBizID());
                    intent.putExtra("bizname", commentAppointment.getBizName());
                    // Each business type maps to its own review_type and service_type pair; for
                    // any other type neither extra is added.
                    if ("hotel".equals(bizType)) {
                        intent.putExtra("review_type", "1");
                        intent.putExtra("service_type", "1");
                    } else if ("wedding".equals(bizType)) {
                        intent.putExtra("review_type", "2");
                        intent.putExtra("service_type", "5");
                    } else if ("ceremony".equals(bizType)) {
                        intent.putExtra("review_type", "3");
                        intent.putExtra("service_type", "7");
                    }

                    jumpActivity(intent);
                    break;
            }
        }
    };

    /**
     * The callback is set on the shared PayOrderHelper instance, replacing any earlier one, and
     * the model is changed before the status check; that model is the same object held in
     * appointments, so the list entry changes too.
     */
    private void payAppointment(AppointmentModel appointmentModel) {
        PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {
            @Override
            public void jumpTo(Class clz) {
                activity.jumpActivity(clz);
            }

            @Override
            public void onFailure() {
                activity.dismissProgress();
            }

            @Override
            public void onComplete() {
                activity.dismissProgress();
            }

            @Override
            public void showToast(String msg) {
                activity.showToast(msg);
            }
        });
        appointmentModel.setEntityType(bizType);
        appointmentModel.setAppointmentPrice("");
        PayOrderHelper.getInstance().checkOrderStatus(activity, appointmentModel, appointmentModel.getOrderID(), OrderTabFragment.currentCategory);


    }

    /**
     * Reads the fragment's appointments field directly, so getCount follows whichever list
     * populateList last installed.
     */
    class AppointmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appointments == null ? 0 : appointments.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the model; the row models are reached
            // through appointments and the button tags.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            final AppointmentModel appointmentModel = appointments.get(i);
            AppointmentViewHolder holder;
            // A new row inflates its views once and keeps them in a holder stored as the view's
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_appointment_order, null);
                holder = new AppointmentViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.appointment_date);
                holder.bizImage = (ImageView) convertView.findViewById(R.id.appointment_img);
                holder.stateText = (TextView) convertView.findViewById(R.id.appointment_state);
                holder.bizNameText = (TextView) convertView.findViewById(R.id.appointment_biz_name);
                holder.priceText = (TextView) convertView.findViewById(R.id.appointment_price);
                holder.viewOrderButton = (TextView) convertView.findViewById(R.id.reading_order);
                holder.payButton = (TextView) convertView.findViewById(R.id.pay_money);
                holder.itemLayout = convertView.findViewById(R.id.rl_appointment_order);
                holder.commentButton = (TextView) convertView.findViewById(R.id.comment);
                convertView.setTag(holder);
            } else {
                holder = (AppointmentViewHolder) convertView.getTag();
            }
            holder.dateText.setText(appointmentModel.getAppointmentDate() + "    " + appointmentModel.getCity());
            ImageLoader.getInstance().displayImage(appointmentModel.getBizImg(), holder.bizImage);
            holder.stateText.setText(appointmentModel.getAppointmentState());
            holder.bizNameText.setText(appointmentModel.getBizName());
            holder.viewOrderButton.setText("查看支付单");
            holder.viewOrderButton.setVisibility(View.VISIBLE);
            // Tags and listeners are set again on every bind because a recycled row still carries
            // the model of the row it showed before.
            holder.viewOrderButton.setTag(holder.viewOrderButton.getId(), appointmentModel);
            holder.viewOrderButton.setOnClickListener(actionClickListener);
            holder.payButton.setText("发起付款");
            holder.payButton.setVisibility(View.VISIBLE);
            holder.payButton.setTag(holder.payButton.getId(), appointmentModel);
            holder.payButton.setOnClickListener(actionClickListener);

            holder.commentButton.setText("评价获积分");
            holder.commentButton.setTag(holder.commentButton.getId(), appointmentModel);
            holder.commentButton.setOnClickListener(actionClickListener);

            return convertView;
        }

        class AppointmentViewHolder {
            TextView dateText;
            TextView stateText;
            TextView bizNameText;
            TextView priceText;
            TextView payButton;
            TextView viewOrderButton;
            TextView commentButton;
            ImageView bizImage;
            View itemLayout;
        }
    }


}
