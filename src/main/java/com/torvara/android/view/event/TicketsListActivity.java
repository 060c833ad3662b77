/*
 * Shows the signed-in user's tickets in a pull-to-refresh list and opens a ticket's detail screen
 * on tap. initView wires the views and shows the loading spinner. Every onResume and every
 * pull-down calls loadTickets, and its success callback runs showTickets. showTickets takes the
 * list from the shared EventTicketState model and either shows the empty view or binds
 * TicketAdapter. The adapter reads the activity's tickets field on each call, so replacing that
 * field and notifying is enough to redraw.
 */
package com.torvara.android.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.profile.TicketDetail;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.DatabaseUpgrader;
import unnamed.DateUtils;
import unnamed.EventTicketState;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.PromoApi;
import unnamed.ResultCode;

/**
 * 我的活动券
 */
public class TicketsListActivity extends BaseActivity {

    private DxlLoadingLayout loadingLayout;

    /**
     * Shared model fetched from ModelRegistry; after each successful request, showTickets reads
     * the ticket list from it.
     */
    private EventTicketState ticketListModel;
    private View noTicketView;

    /**
     * Used by both the adapter and the item click listener, which index into it by list position;
     * showTickets replaces it as a whole.
     */
    private ArrayList<TicketDetail> tickets;
    private ListView ticketsListView;
    private TicketAdapter adapter;

    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeContainer;

    public String getScreenName() {
        return "TicketsListActivity";
    }

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_tickets_layout);
        ticketsListView = (ListView) findViewById(R.id.my_tickets_listview);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        noTicketView = findViewById(R.id.error_no_ticket);
        ticketListModel = (EventTicketState) ModelRegistry.getByKey("32");
        // Both listeners are instance fields initialised during construction, so they are already
        // non-null when initView attaches them.
        ticketsListView.setOnItemClickListener(itemClickListener);

        swipeContainer = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(refreshListener);

        // The spinner shows until the first request settles; the same loadingLayout is also handed
        // to the request options in loadTickets.
        loadingLayout.showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which covers the first start and each return from
        // TicketDetailActivity or EventListActivity.
        loadTickets();
    }

    private void loadTickets() {
        // Keeps tickets non-null while the request is in flight; showTickets later points it at
        // the model's list.
        if (tickets == null) {
            tickets = new ArrayList<TicketDetail>();
        }
        // Caching is enabled, and the device id and user id are sent with the request. The success
        // handler ignores its data argument and reads ticketListModel instead.
        new PromoApi(new ApiClient.RequestOptions()//
                .withLoadingLayouts(loadingLayout)//
                .enableCache()//
                .build()).getMyPromos(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // The pull-to-refresh indicator is cleared on success and on error.
                swipeContainer.setRefreshing(false);
                showTickets();
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                // On error, the current rows and the empty view stay as they were; only the
                // refresh indicator stops.
                swipeContainer.setRefreshing(false);
            }
        }, DatabaseUpgrader.getDeviceId(), LoginManager.getUserId());
    }

    private void showTickets() {
        // From here on, the field refers to the list returned by getTickets, so the adapter and
        // click listener use that list.
        tickets = ticketListModel.getTickets();
        // With no tickets, the empty view's button opens EventListActivity and finishes this one,
        // so back does not return to the empty screen.
        if (tickets.isEmpty()) {

            // The listener is set again on each empty result; setOnClickListener replaces the
            // previous one, so a tap still runs once.
            noTicketView.findViewById(R.id.error_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpActivity(EventListActivity.class);
                    finishActivity();
                }
            });

            noTicketView.setVisibility(View.VISIBLE);
            // An adapter left over from an earlier non-empty load is notified, so its old rows
            // disappear behind the empty view.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {

            noTicketView.setVisibility(View.GONE);

            // The adapter is created only once, on the first non-empty result; later results just
            // notify it.
            if (adapter == null) {
                adapter = new TicketAdapter();
                ticketsListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class TicketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled. A fresh row is inflated and its four TextViews are cached in
            // a ViewHolder stored as the tag; a recycled row gets them back from the tag. Every
            // field is set again below, so nothing carries over from the ticket the row showed
            // before.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TicketsListActivity.this).inflate(
                        R.layout.my_tickets_item, null);

                holder.nameText = (TextView) convertView.findViewById(R.id.ticket_name);
                holder.remarkText = (TextView) convertView.findViewById(R.id.ticket_remark);
                holder.endTimeText = (TextView) convertView.findViewById(R.id.ticket_end_time);
                holder.stateText = (TextView) convertView.findViewById(R.id.ticket_state);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TicketDetail ticket = tickets.get(position);
            holder.nameText.setText(ticket.getTitle());
            holder.remarkText.setText(ticket.getRemark());
            // Parses the end-date string, reformats it with DateUtils format 7, and shows it after
            // the 到期时间 prefix.
            String formatDate = DateUtils.format(DateUtils.parse(ticket.getTicketEndDate()), 7);
            holder.endTimeText.setText("到期时间：" + formatDate);
            // Reset to VISIBLE first because a recycled row may have had the label hidden. For
            // example, code type "3" with status "2" hides it, while code type "3" with status "1"
            // shows it.
            holder.stateText.setVisibility(View.VISIBLE);
            if ("3".equals(ticket.getCodeType()) && "2".equals(ticket.getStatus())) {
                holder.stateText.setVisibility(View.GONE);
            }
            // Only status "3" gets the used text and icon; any other status, including null, gets
            // the unused ones.
            if ("3".equals(ticket.getStatus())) {
                // 已使用
                holder.stateText.setText("已使用");
                holder.stateText.setBackgroundResource(R.drawable.icon_used);
            } else {
                // 未使用
                holder.stateText.setText("未使用");
                holder.stateText.setBackgroundResource(R.drawable.icon_unuse);
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView remarkText;
            TextView endTimeText;
            TextView stateText;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {

            // Passes the tapped ticket's id as the ticket_id extra; position indexes straight into
            // tickets.
            Intent intent = new Intent(TicketsListActivity.this, TicketDetailActivity.class);
            intent.putExtra("ticket_id", tickets.get(position).getId());
            startActivity(intent);
        }
    };

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadTickets();
        }
    };
}
