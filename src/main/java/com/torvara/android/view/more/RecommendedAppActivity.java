/*
 * Lists recommended apps page by page in a load-more list. initView attaches the load-more
 * listener and loads page 1 with full-screen progress; later pages are requested whenever the list
 * asks for more. Both paths end in showApps, which reads the total count and the app list from the
 * shared WeddingPageData model and decides from them whether more pages remain. Tapping a row or
 * its install button sends a request with the app id and opens the app's download link.
 */
package com.torvara.android.view.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.MoreApps;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.HomeApi;
import unnamed.Logger;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ResultCode;
import unnamed.WeddingPageData;

/**
 * 推荐应用
 */
public class RecommendedAppActivity extends BaseActivity {
    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreListView listView;

    private WeddingPageData registryLibrary;
    private ArrayList<MoreApps> apps;
    private AppAdapter adapter;

    /**
     * Total number of apps reported by the model; loading stops once the shown list reaches this
     * count.
     */
    private int totalCount;
    /**
     * Number of the last page requested. loadFirstPage covers page 1, and loadNextPage raises this
     * value before each request.
     */
    private int pageIndex;

    public RecommendedAppActivity() {
        apps = new ArrayList<MoreApps>();
        totalCount = 0;
        pageIndex = 1;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        setContentView(R.layout.recommended_app_layout);
        this.loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        this.listView = (DxlLoadMoreListView) findViewById(R.id.app_list_listview);
        this.registryLibrary = (WeddingPageData) ModelRegistry.getByKey("61");

        this.listView.setOnLoadMoreListener(this.loadMoreListener);

        loadFirstPage();
    }

    /**
     * Always asks for page "1" and passes the loading layout to the request, so a failure here
     * replaces the screen with the load-failed view rather than the list footer.
     */
    private void loadFirstPage() {
        try {
            this.loadingLayout.showProgress();
            new HomeApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{this.loadingLayout}).build()).getApps(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object responseData) {
                    showApps();
                }

                @Override
                public void onErrorReceived(ResultCode pErrorCode) {
                    loadingLayout.showErrorLoadFail();
                }
            }, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-increments pageIndex to choose the next page; after page 1, for example, it requests
     * "2". On error the index goes back down, so the next load-more asks for the same page again,
     * and the list shows its load-failed state.
     */
    private void loadNextPage() {
        try {
            new HomeApi().getApps(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object responseData) {
                    showApps();
                }

                @Override
                public void onErrorReceived(ResultCode pErrorCode) {
                    pageIndex--;
                    listView.onLoadFail();
                }
            }, String.valueOf(++pageIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }


    public String getScreenName() {
        return "RecommendedAppActivity";
    }

    private void showApps() {
        // Both values come from the model, not from responseData. With totalCount 25 and 10 apps
        // shown, the counts differ, so the list re-enables load-more. Once the model holds all 25,
        // onAllLoaded stops further requests. An empty list shows the no-data message instead.
        totalCount = NumberParser.parseInt(registryLibrary.getMoreAppsCount());
        apps = this.registryLibrary.getMoreApps();
        if (apps.size() > 0) {
            if (adapter == null) {
                adapter = new AppAdapter(this);
                adapter.setApps(apps);
                listView.setAdapter(adapter);
            } else {
                adapter.setApps(apps);
                adapter.notifyDataSetChanged();
            }
            if (apps.size() == totalCount) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
                listView.onLoadMoreComplete();
            }
            listView.setVisibility(View.VISIBLE);
        } else {
            this.loadingLayout.showNoDataView2("暂无推荐应用");
            this.listView.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the count check before requesting, so a load-more trigger after everything is shown
     * marks the list complete instead of sending a request.
     */
    private DxlLoadMoreListView.OnLoadMoreListener loadMoreListener = new DxlLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (apps.size() == totalCount) {
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
                loadNextPage();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears this page's part of the shared model before the activity goes away.
        registryLibrary.reset("moreApps");
        super.onDestroy();
    }

    class AppAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<MoreApps> apps;

        public AppAdapter(Context context) {
            this.context = context;
        }

        public void setApps(ArrayList<MoreApps> apps) {
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return this.apps.size();
        }

        @Override
        public Object getItem(int position) {
            return this.apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new AppViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.recommended_app_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.app_info);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.app_image);
                viewHolder.installButton = (Button) convertView.findViewById(R.id.btn_install);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AppViewHolder) convertView.getTag();
            }

            MoreApps moreApp = this.apps.get(position);
            viewHolder.nameView.setText(moreApp.getTitle());
            viewHolder.infoView.setText(moreApp.getComment());
            // The URL and id are copied from the current item into the holder and then into a new
            // listener, so a recycled row opens the link of the item it now shows.
            viewHolder.downloadUrl = moreApp.getDownload();
            viewHolder.appId = moreApp.getId();
            ImageLoader.getInstance().displayImage(moreApp.getLogo(), viewHolder.imageView, options);

            InstallClickListener installClickListener = new InstallClickListener(viewHolder.downloadUrl, viewHolder.appId);
            // The whole row and the install button share one listener, so a tap on either behaves
            // the same.
            convertView.setOnClickListener(installClickListener);
            viewHolder.installButton.setOnClickListener(installClickListener);

            return convertView;
        }

        private class AppViewHolder {
            TextView nameView;
            TextView infoView;
            ImageView imageView;
            Button installButton;
            String appId;
            String downloadUrl;
        }

        class InstallClickListener implements View.OnClickListener {
            private String appId;
            private String downloadUrl;

            public InstallClickListener(String downloadUrl, String appId) {
                this.appId = appId;
                this.downloadUrl = downloadUrl;
            }

            @Override
            public void onClick(View v) {
                Logger.logDebug("test", this.downloadUrl);

                // Sends the app id with getAppsCount and ignores the outcome. Both callbacks are
                // empty, and the link opens whether or not this request succeeds.
                new HomeApi().getAppsCount(new BusinessHandler(RecommendedAppActivity.this) {
                    @Override
                    public void onDataReceived(Object pResponseData) {

                    }

                    @Override
                    public void onErrorReceived(ResultCode pErrorCode) {

                    }
                }, appId);

                // Opens downloadUrl with ACTION_VIEW. Any exception from parsing the link or
                // starting the activity, such as having no app that can handle the link, is
                // printed and swallowed.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(this.downloadUrl));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
