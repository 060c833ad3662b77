/*
 * Lists the coupon events for the current city and marks the ones the user has not opened yet with
 * a "new" badge. loadEvents resets the shared EventTicketState and fetches events by the city's
 * short name. It then saves every returned id to the local database with "1", rereads the unopened
 * ids and notifies the "new_activity_message" observers before binding the list. Tapping an item
 * cancels its id in the database, hides its badge and opens EventDetailActivity with the id as the
 * "id" extra. Pull-to-refresh reruns the same load.
 */
package com.torvara.android.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.event.EventDetail;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.DateUtils;
import unnamed.EventTicketState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PromoApi;
import unnamed.ResultCode;

public class EventListActivity extends BaseActivity {

    /**
     * Replaced wholesale by each successful load. The adapter and the click listener read this
     * field rather than a copy, so they always see the newest list.
     */
    private ArrayList<EventDetail> events = new ArrayList<EventDetail>();
    private ListView listView;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh calls loadEvents without showProgress, so the swipe spinner alone shows
            // activity. Both callbacks turn it off with setRefreshing(false).
            loadEvents();
        }
    };

    private DxlLoadingLayout loadingLayout;

    /**
     * The ids not opened yet: read in initView, again after each load has saved its ids, and
     * shrunk as items are tapped.
     */
    private ArrayList<String> newEventIds;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activities_list_layout);
        listView = (ListView) findViewById(R.id.listview);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        listView.setOnItemClickListener(itemClickListener);
        refreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Must be assigned before loadEvents runs, because loadEvents calls reset on it.
        eventManager = (EventTicketState) ModelRegistry.getByKey("32");

        loadingLayout.showProgress();
        loadEvents();
        // getView calls contains on this list, so it is given a value from the database up front;
        // the load callback replaces it later.
        newEventIds = DatabaseManager.getInstance().getActivityIds(AppConfig.getCurrentCity().getShortName());
    }

    private EventTicketState eventManager;

    private void loadEvents() {
        // The shared object is reset before every fetch. The detail and ticket screens read the
        // same registry entry, key "32".
        eventManager.reset("");
        PromoApi api = new PromoApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout })
                .build());
        // Captured once, so the callback saves and rereads ids under the city the request was made
        // for.
        final String cityName = AppConfig.getCurrentCity().getShortName();
        api.getEvents(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                refreshLayout.setRefreshing(false);
                events = eventManager.getEvents();
                // Each returned id is saved for the city with "1". Rereading afterwards returns
                // the ids still unopened, including any new ones.
                for (EventDetail detail:events) {
                    DatabaseManager.getInstance().saveCityActivity(cityName, detail.getId(), "1");
                }
                newEventIds = DatabaseManager.getInstance().getActivityIds(cityName);
                // Observers are notified with a null argument, so they get no payload and must
                // query the state themselves.
                ObserverHub.getInstance("new_activity_message").notifyObservers(null);
                showEvents(events);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                refreshLayout.setRefreshing(false);
            }
        }, cityName);
    }

    private void showEvents(ArrayList<EventDetail> events) {
        // An empty result shows the no-data view and hides the list. Otherwise the adapter is
        // created on the first non-empty load, and later loads only call notifyDataSetChanged,
        // since the adapter reads the events field directly.
        if (events.size() > 0) {
            if (listView.getAdapter() == null) {
                adapter = new EventListAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.showNoDataView2("又一大波礼券正在来袭！\n"
                    + " 敬请期待！");
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the outer events and newEventIds fields at call time, so replacing either field and
     * notifying is enough to redraw the rows.
     */
    class EventListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position; rows are looked up by position everywhere else as
            // well.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The holder is cached in the
            // view's tag, so each row view runs findViewById only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EventListActivity.this)
                        .inflate(R.layout.activities_item, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.title);
                holder.remarkView = (TextView) convertView
                        .findViewById(R.id.remark);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.time);
                holder.newIconView = (TextView) convertView.findViewById(R.id.new_icon);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView_activities);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EventDetail detail = events.get(position);
            holder.titleView.setText(detail.getTitle());
            holder.remarkView.setText(detail.getRemark());
            // The label is grey and the date range orange. Both dates use style 8, joined by "至".
            Spanned timeText = Html.fromHtml("<font color=\"#666666\">"
                    + "有效期：" + "</font>" + "<font color=\"#ff7700\">"
                    + formatDate(detail.getStartDate()) + "至"
                    + formatDate(detail.getEndDate()) + "</font>");
            holder.timeView.setText(timeText);
            ImageLoader.getInstance().displayImage(detail.getImageUrl(),
                    holder.imageView, options);
            // The badge visibility is set in both branches because rows are recycled. Without the
            // else branch, a reused row would keep the previous item's badge.
            if(newEventIds.contains(detail.getId())){
                holder.newIconView.setVisibility(View.VISIBLE);
            }else{
                holder.newIconView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView remarkView;
            TextView timeView;
            TextView newIconView;
            ImageView imageView;
        }
    }

    private String formatDate(String target) {
        // Same parse and format as the other screens, but with DateUtils style 8.
        return DateUtils.format(DateUtils.parse(target), 8);
    }

    private EventListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Hides the tapped row's badge at once, without waiting for a redraw. The tag is the
            // holder set in getView.
            Object object = view.getTag();
            if(object instanceof EventListAdapter.ViewHolder){
                ((EventListAdapter.ViewHolder)object).newIconView.setVisibility(View.GONE);
            }
            // After the tapped id is cancelled, observers are notified only if the current city
            // then has no unopened ids left, for example after tapping the last badged item.
            DatabaseManager.getInstance().cancelActivity(events.get(position).getId());
            if (DatabaseManager.getInstance().getActivityIds(AppConfig.getCurrentCity().getShortName()).size() == 0) {
                ObserverHub.getInstance("new_activity_message").notifyObservers(null);
            }
            // Also drops the id from the in-memory list, so later getView calls keep the badge
            // hidden without a reload.
            newEventIds.remove(events.get(position).getId());
            Intent intent = new Intent(EventListActivity.this,
                    EventDetailActivity.class);
            // EventDetailActivity reads this "id" extra in initView to fetch the event.
            intent.putExtra("id", events.get(position).getId());
            startActivity(intent);
        }
    };

    public String getScreenName() {
        return "ActivitiesListActivity";
    }
}
