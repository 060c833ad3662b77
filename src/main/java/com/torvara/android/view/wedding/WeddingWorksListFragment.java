/*
 * Shows a paged list of works held by the WorksDataManager singleton. Creating the view resets the
 * manager, clears the local list, sets an empty category, the GUANZHAO page type, the context and
 * this fragment's listener, then requests the first page. Later pages are requested from the
 * list's load-more callback, and every page the listener receives is appended to works, which the
 * adapter reads directly. The list is told to stop offering more once the local count reaches the
 * manager's total.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;

import java.util.ArrayList;

import unnamed.RegSceneType;
import unnamed.ResultCode;

/**
 * The works tab of the merchant/works pager: all works of the city, 10 a page, through the shared
 * WorksDataManager. A row opens the works album at its position.
 */
public class WeddingWorksListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private DxlLoadMoreListView listView;
    private ArrayList<WeddingBizWorksModel> works = new ArrayList<>();
    private WorksListAdapter adapter;
    private WorksDataManager worksManager;

    /**
     * Appends rather than replaces, so works grows page by page. With a total of 23, pages of 10,
     * 10 and 3 give sizes 10 and 20 (onLoadMoreComplete, more allowed) and then 23 (onAllLoaded).
     */
    private WorksDataManager.DataListener dataListener = new WorksDataManager.DataListener() {
        @Override
        public void onDataReceived(Object data) {
            works.addAll((ArrayList<WeddingBizWorksModel>) data);
            adapter.notifyDataSetChanged();
            // Uses adapter, listView and worksManager, all of which are assigned in
            // createContentView before the first load is requested.
            if (works.size() >= worksManager.getTotalCount()) {
                listView.onAllLoaded();
            } else {
                listView.onLoadMoreComplete();
            }
        }

        @Override
        public void onErrorReceived(ResultCode resultCode) {
            listView.onLoadMoreComplete();
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return "WeddingWorksListFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wedding_works_list_layout, null);
        listView = (DxlLoadMoreListView) root.findViewById(R.id.list_view);
        adapter = new WorksListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                worksManager.load();
            }
        });
        // Order matters: the manager is reset and the local list cleared before configuring, so a
        // recreated view starts from the first page without keeping old rows, and the listener is
        // set before load so the first page reaches this fragment.
        worksManager = WorksDataManager.getInstance();
        worksManager.reset();
        works.clear();
        worksManager.setCategory("");
        worksManager.setPageType(RegSceneType.GUANZHAO);
        worksManager.setContext(activity);
        worksManager.setDataListener(dataListener);
        worksManager.load();
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks whose position has no entry in works, such as a negative index or one
        // past its end.
        if (position < 0 || position >= works.size()) {
            return;
        }
        WeddingBizWorksModel model = works.get(position);
        Intent intent = new Intent(activity, WeddingWorksDetailAlbumActivityNew.class);
        intent.putExtra("album_id", model.getId());
        intent.putExtra("biz_id", model.getBiz_id());
        intent.putExtra("album_name", model.getName());
        intent.putExtra("biz_name", model.getBiz());
        intent.putExtra("position", position);
        intent.putExtra("page_type", RegSceneType.GUANZHAO.getLabel());
        intent.putExtra("cover", model.getCover());
        jumpActivity(intent);
    }

    private class WorksListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return works.size();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when given and inflates a new row only when none exists.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.wedding_works_list_item_layout, null);
            }
            WeddingBizWorksModel model = works.get(position);
            ((DxlImageLayout) convertView.findViewById(R.id.coverImage)).displayImage(model.getCover());
            // getVisitCount must not return null, since isEmpty is called on it. An empty value or
            // "0" hides the visit row, while "15" shows it with the text 15.
            boolean noVisits = model.getVisitCount().isEmpty() || "0".equals(model.getVisitCount());
            convertView.findViewById(R.id.view_layout).setVisibility(noVisits ? View.GONE : View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.view_num)).setText(model.getVisitCount());
            return convertView;
        }
    }
}
