/*
 * Shows every case of a wedding business in a grid and opens a case detail screen when a cell is
 * tapped. initView binds the views, reads relatedCount and the business name from the Intent,
 * attaches the adapter, then requests the simple case list with those two values. The adapter
 * keeps no list of its own: every call reads caseListData.getAllCases() from shared registry entry
 * "87". The request handler ignores its argument and only tells the adapter to refresh. When the
 * screen is destroyed, that shared state is reset with this page's tag.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.CelebrationCaseState;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationAllCaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DxlTitleView titleView;
    private DxlLoadingLayout loadingLayout;
    private GridView caseGrid;
    private ArrayList<String> caseIds = null;
    private CaseAdapter caseAdapter;
    private String relatedCount = "";
    private String bizName = "";

    private CelebrationCaseState caseListData;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_HunQing_SJAnLi_List);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_celebration_all_case_layout);

        caseListData = (CelebrationCaseState) ModelRegistry.getByKey("87");

        bindViews();
        // Must run after bindViews, because it sets the adapter on caseGrid, which bindViews looks
        // up.
        loadIntentData();
        requestCases();
    }

    private void loadIntentData() {
        relatedCount = getIntent()
                .getStringExtra("relatedCount");
        bizName = getIntent().getStringExtra("biz");

        caseAdapter = new CaseAdapter();
        caseGrid.setAdapter(caseAdapter);
    }

    private void bindViews() {
        titleView = (DxlTitleView) findViewById(R.id.wedding_celebration_all_case_titleView);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.wedding_celebration_all_case_loadingLayout);
        caseGrid = (GridView) findViewById(R.id.wedding_celebration_all_case_wedding_series_gridView);

        caseGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = new Intent(WeddingCelebrationAllCaseActivity.this, WeddingCelebrationCaseDetailActivity.class);
        // Position indexes the same shared list that getCount sizes, so each cell opens its own
        // case id.
        i.putExtra("case_id_key", caseListData.getAllCases().get(position).getId());
        jumpActivity(i);
    }

    private void requestCases() {
        WeddingPlanApi api = new WeddingPlanApi(new ApiClient.RequestOptions().withLoadingLayouts(
                new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build());
        api.getPlanAnliSimpleList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                // The grid refreshes only when the shared list is non-empty. An empty result or an
                // error leaves it as it was.
                if (!caseListData.getAllCases().isEmpty()) {
                    caseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {

            }
        }, relatedCount, bizName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared case state for this page's tag after the base teardown.
        caseListData.reset("all_case_page_tag");
    }

    private class CaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return caseListData.getAllCases().isEmpty() ? 0 : caseListData.getAllCases().size();
        }

        @Override
        public Object getItem(int position) {
            // Clicks go by position into the shared list, so item and id lookups are not used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row inflates its layout and caches its three views in a
            // holder stored as the tag. Reused rows take the holder back from that tag.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.wedding_celebration_series_detail_related_item_layout, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.wedding_celebration_series_related_item_case_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.wedding_celebration_series_related_item_case_money);
                holder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.wedding_celebration_series_related_item_image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WeddingCelebrationCaseListModel data = caseListData.getAllCases().get(position);
            holder.imageLayout.displayImage(data.getCover());
            // The price is shown after a fixed leading symbol.
            holder.priceView.setText("\uffe5" + data.getPrice());
            holder.nameView.setText(data.getName());

            return convertView;
        }

        class ViewHolder {
            DxlImageLayout imageLayout;
            TextView priceView;
            TextView nameView;
        }

    }

}
