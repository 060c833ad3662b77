/*
 * Shows a paged list of stories under a banner carousel header, with pull-to-refresh, load-more
 * paging and a retry hook on the loading layout. Every load goes through loadStories, which asks
 * StoryApi for one page starting at a given index. The success callback ignores its argument and
 * calls showStories, which reads the list from the shared StoryListState taken from ModelRegistry,
 * so results reach the adapter through that shared state. Horizontal scrolling of the carousel
 * turns the swipe refresh off and back on, so dragging the banner is not taken as a pull.
 */
package com.torvara.android.view.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.story.Story;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlRoundImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdBannerController;
import unnamed.ApiClient;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ReloadListener;
import unnamed.ResultCode;
import unnamed.StoryApi;
import unnamed.StoryListState;
import unnamed.UserSessionState;

public class StoryHomeFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        DxlLoadMoreListView.OnLoadMoreListener, ReloadListener {

    private StoryAdapter adapter;
    private DxlLoadMoreListView listView;
    private DxlImageRollView imageRoll;
    private DxlLoadingLayout loadingLayout;
    /**
     * The app's own swipe-refresh widget, not the imported support-library class; onRefresh and
     * the carousel page callbacks act on this one.
     */
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefresh;

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves avatar bitmap
     * memory; images are also cached on disk.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Shared story list taken from ModelRegistry under "a1"; showStories and onLoadMore read its
     * stories, and its total decides when paging ends.
     */
    private StoryListState storyBusiness;

    /**
     * Taken from ModelRegistry under "51"; it is read only for its ads-by-position map in the
     * banner filter.
     */
    private UserSessionState adManager;

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Story_Home);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.story_home_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageRoll = new DxlImageRollView(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        // Keeps the banner at a 640:200 ratio of the screen width, e.g. a 1080 px wide screen
        // gives 1080 / 640 * 200 = 337.5, cast down to 337 px.
        params.height = (int) (DensityUtil.getScreenWidth() / 640f * 200);
        imageRoll.setLayoutParams(params);
        imageRoll.setInfinite(false);
        imageRoll.addOnPageChangListener(this);

        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        swipeRefresh = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (DxlLoadMoreListView) view.findViewById(R.id.storyListView);
        // The header is added before setAdapter, as ListView requires before API 19; it is the
        // only header, so loadAds can test the header count against 1.
        listView.addHeaderView(imageRoll);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        // A null list becomes an empty list in setStories, so the list shows no rows until the
        // first load finishes.
        adapter = new StoryAdapter(null);
        listView.setAdapter(adapter);
        loadingLayout.setOnReLoadClickListener(this);
        swipeRefresh.setOnRefreshListener(this);

        // Both casts are unchecked, so the registry must hold these types under these keys before
        // this view is created.
        adManager = (UserSessionState) ModelRegistry.getByKey("51");
        storyBusiness = (StoryListState) ModelRegistry.getByKey("a1");

        // First load: progress goes through the loading layout, banner ads are fetched, and paging
        // starts at index 0.
        loadStories(true, true, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from getItemId, the story id parsed as a long, so the position shift caused
        // by the header row doesn't matter; the id is turned back into a string for the extra.
        Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
        intent.putExtra("story_id", "" + id);
        jumpActivity(intent);
    }

    @Override
    public void onReload() {
        loadStories(true, true, 0);
    }

    /**
     * isLockScreen passes loadingLayout into the request options; needRefresh also reloads the
     * banner ads; startIndex is the offset of the first story to fetch.
     */
    private void loadStories(boolean isLockScreen, boolean needRefresh, int startIndex) {

        try {
            // E.g. once 20 stories are shown, a load-more asks for stories from index 20, 10 at a
            // time.
            int pageSize = 10;
            (isLockScreen ?
                    new StoryApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()) :
                    new StoryApi())
                    .getArticleList(new BusinessHandler(StoryHomeFragment.this) {
                        @Override
                        public void onDataReceived(Object data) {
                            // On success the progress is hidden, the list is redrawn and the
                            // refresh spinner stops. On error the spinner stops and a pending
                            // load-more is ended.
                            loadingLayout.cancleProgress();
                            showStories();
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onErrorReceived(ResultCode code) {
                            // Ends a pending load-more so the footer can be retried; the no-data
                            // view is not shown on error.
                            listView.onLoadFail();
                            swipeRefresh.setRefreshing(false);
                        }
                    }, startIndex, pageSize);
        } catch (Exception e) {
            // An exception while building or sending the request is only printed, and the
            // needRefresh check below still runs.
            e.printStackTrace();
        }
        if (needRefresh) {
            loadAds();
        }
    }

    private void loadAds() {
        new AdBannerController.Builder()
                .setShowWhenEmpty(false)
                .setDataFilter(new AdBannerController.DataFilter() {
                    @Override
                    public boolean accept(Object data) {
                        // Reads the ads for position "11": an empty list removes the carousel
                        // header, a non-empty list adds it back if it is missing, and null leaves
                        // the header as it is.
                        ArrayList<AdModel> ads = adManager.getAdsByPosition().get("11");
                        if (ads != null) {
                            if (ads.isEmpty()) {
                                listView.removeHeaderView(imageRoll);
                            } else if (listView.getHeaderViewsCount() < 1) {
                                listView.addHeaderView(imageRoll);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean accept(ResultCode code) {
                        return false;
                    }
                })
                .build()
                .bindAdsByPosition(this, imageRoll, "11");
    }

    /**
     * A non-empty list ends the pending load-more, sets the all-loaded state and redraws the rows;
     * a null or empty list shows the no-content view instead.
     */
    private void showStories() {
        List<Story> dataSource = storyBusiness.getStories();

        if (dataSource != null && dataSource.size() > 0) {

            listView.onLoadMoreComplete();

            // The list counts as fully loaded once the stored story count reaches
            // storyBusiness.getTotal().
            if (dataSource.size() >= storyBusiness.getTotal()) {
                // E.g. with a total of 25, after two pages 20 < 25 keeps paging on; the third page
                // brings the count to 25 and ends it.
                listView.onAllLoaded();
            } else {
                listView.setIsAllLoaded(false);
            }

            // 显示数据
            adapter.setStories(dataSource);
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.showNoDataView5("暂无内容");
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at index 0 and reloads ads, with no loading-layout progress, since the swipe
        // spinner is already showing.
        loadStories(false, true, 0);
    }

    @Override
    public void onLoadMore() {
        // The offset is the current story count, e.g. 10 stories loaded means the next page starts
        // at 10; ads are not reloaded.
        loadStories(false, false, storyBusiness.getStories().size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the carousel sits between two pages (offset strictly between 0 and 1), refresh is
        // off; onPageSelected and the idle state turn it back on.
        if (positionOffset != 0.0 && positionOffset != 1.0) {
            swipeRefresh.setEnabled(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                swipeRefresh.setEnabled(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        imageRoll.shutDown();
        super.onDestroy();
    }

    /**
     * An inner class, so rows can use the fragment's avatarOptions.
     */
    class StoryAdapter extends BaseAdapter {

        private List<Story> stories;

        public StoryAdapter(List<Story> stories) {
            setStories(stories);
        }

        /**
         * The list reference is kept as given, not copied, so the adapter and storyBusiness hold
         * the same list object.
         */
        public void setStories(List<Story> stories) {
            if (stories == null) {
                this.stories = new ArrayList<>();
            } else {
                this.stories = stories;
            }
        }

        @Override
        public int getCount() {
            return stories.size();
        }

        @Override
        public Object getItem(int position) {
            return stories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The story's string id is parsed with NumberParser; onItemClick turns this value back
            // into a string.
            return NumberParser.parseLong(stories.get(position).getStoryId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated and their child views looked up only when no recycled view is
            // passed in; recycled rows get their holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.story_home_item_layout, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.story_title);
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.story_date);
                viewHolder.imageCountView = (TextView) convertView.findViewById(R.id.story_img_count);
                viewHolder.coverLayout = (DxlImageLayout) convertView.findViewById(R.id.story_cover);
                viewHolder.avatarView = (DxlRoundImageView) convertView.findViewById(R.id.story_avatar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Story story = stories.get(position);
            viewHolder.coverLayout.displayImage(story.getCoverUrl());
            ImageLoader.getInstance().displayImage(story.getAvatar(), viewHolder.avatarView, avatarOptions);
            viewHolder.titleView.setText(story.getSubject());
            // Formats the post date as a four-digit year, then month, then day, separated by dots.
            viewHolder.dateView.setText(DateFormat.format("yyyy.MM.dd", story.getPostDate()));
            // Concatenating with "" makes a string; setText(int) would treat the number as a
            // string resource id.
            viewHolder.imageCountView.setText(story.getImageCount() + "");
            return convertView;
        }

        private class ViewHolder {
            TextView titleView;
            TextView dateView;
            TextView imageCountView;
            DxlImageLayout coverLayout;
            DxlRoundImageView avatarView;
        }
    }
}
