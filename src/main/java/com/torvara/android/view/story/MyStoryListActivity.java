/*
 * Shows the user's own stories in a pull-to-refresh, load-more list, and opens the story editor to
 * create a story, to start one from picked photos or to edit an existing one. Every reload path
 * sets or resets offset and then calls loadStories: first display, a pull, scrolling to the end,
 * the error layer's reload, and the "refresh_story_mylist" event. On success, loadStories refills
 * the stories list that the adapter shares and then calls refreshViews. clickedPosition records
 * which row was opened, so the "story_edit" observer can update that row when the editor reports a
 * change. Both observers are added in initView and removed in onDestroy.
 */
package com.torvara.android.view.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.story.Story;
import com.torvara.android.view.common.BasePhotoPickActivity;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseManager;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.ReloadListener;
import unnamed.ResultCode;
import unnamed.StoryAdapter;
import unnamed.StoryApi;
import unnamed.StoryDraftUtils;
import unnamed.StoryPageState;

public class MyStoryListActivity extends BasePhotoPickActivity {

    private DxlTitleView titleView;
    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreListView listView;
    private StoryAdapter adapter;
    private RelativeLayout storyCreateLayer;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout createStoryButton;
    private DataObserver storyEditObserver; //监听故事是否编辑或取消编辑，用于刷新界面
    private DataObserver refreshObserver;

    /**
     * The adapter is built on this same list object, so the list is only changed in place (clear,
     * addAll, set). Assigning a new list here would leave the adapter showing the old one.
     */
    private List<Story> stories = new ArrayList<Story>();
    /**
     * -1 means no existing row is being edited. The create button and the right title button reset
     * it, so returns from creating a story leave the rows untouched.
     */
    private int clickedPosition = -1;
    /**
     * This is the start index sent to the server. Pulls and refresh events set it to 0, and
     * load-more sets it to the adapter's count; for example, 5 rows shown gives offset 5 with
     * pageSize 5.
     */
    private int offset = 0;
    private int pageSize = 5;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.story_my_story_activity);

        titleView = (DxlTitleView) findViewById(R.id.titleview);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        listView = (DxlLoadMoreListView) findViewById(R.id.listview_mystory_list);
        storyCreateLayer = (RelativeLayout) findViewById(R.id.story_create_layer);
        createStoryButton = (RelativeLayout) findViewById(R.id.create_story);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        adapter = new StoryAdapter(this, stories);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyStoryListActivity.this, NewStoryActivity.class);
                // Editor type values used here are 2 to edit the given story, 0 for a blank new
                // story and 1 for picked photos.
                intent.putExtra("type", 2);
                intent.putExtra("story", (Story) adapter.getItem(i));
                jumpActivity(intent);
                // The row index is stored so storyEditObserver can find which story the editor
                // changed.
                clickedPosition = i;
            }
        });

        createStoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedPosition = -1;
                Intent intent = new Intent(MyStoryListActivity.this, NewStoryActivity.class);
                intent.putExtra("type", 0);
                jumpActivity(intent);
            }
        });

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                clickedPosition = -1;
                jumpActivity(NewStoryActivity.class);
            }

            @Override
            public void onRightClick2() {
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the all-loaded flag lets load-more fire again after a pull restarts
                // from the first page.
                offset = 0;
                listView.setIsAllLoaded(false);
                loadStories();
            }
        });

        listView.setOnLoadMoreListener(new DxlLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                offset = adapter.getCount();
                loadStories();
            }
        });

        loadingLayout.setOnReLoadClickListener(new ReloadListener() {
            @Override
            public void onReload() {
                loadStories();
            }
        });

        // The first load starts before the observers below are registered.
        loadStories();

        storyEditObserver = new DataObserver() {

            @Override
            public void onDataChanged(Object data) {

                // The change is applied only when a row was opened for editing.
                if (clickedPosition != -1) {
                    // The draft is looked up by the opened row's story id.
                    Story story = StoryDraftUtils.loadDraft(stories.get(clickedPosition).getStoryId());

                    // If no draft remains, the row's draft flag is cleared and the list is fetched
                    // again. Otherwise the draft replaces the row, and its image count is taken
                    // from its photo list size.
                    if (story == null) {
                        stories.get(clickedPosition).setDraft(false);
                        loadStories();
                    } else {
                        stories.set(clickedPosition, story);
                        story.setImageCount(story.getStoryPhotos().size());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        };

        ObserverHub.getInstance("story_edit").addObserver(storyEditObserver);

        refreshObserver = new DataObserver() {
            @Override
            public void onDataChanged(Object data) {
                // Starts again at the first page, as a pull does.
                offset = 0;
                listView.setIsAllLoaded(false);
                loadStories();
                // The spinner is turned on here because no pull started it. refreshViews or
                // onErrorReceived turns it off.
                swipeRefreshLayout.setRefreshing(true);
            }
        };

        ObserverHub.getInstance("refresh_story_mylist").addObserver(refreshObserver);
    }

    public void loadStories() {

        // The full-screen progress view appears only when no rows are shown yet. Later loads rely
        // on the pull and load-more indicators.
        if (adapter == null || adapter.getCount() == 0) {
            loadingLayout.showProgress();
        }

        new StoryApi().getMyStoryList(new BusinessHandler(MyStoryListActivity.this) {
            @Override
            public void onDataReceived(Object stateObject) {
                StoryPageState state = (StoryPageState) stateObject;

                List<Story> items = state.getStories();

                // When items is null, the current rows are kept, but refreshViews still runs to
                // stop every indicator.
                if (items != null) {

                    stories.clear();
                    stories.addAll(items);
                }

                refreshViews();

                if (state.getHasMore()) {
                    listView.onAllLoaded();
                }
            }

            @Override
            public void onErrorReceived(ResultCode result) {
                // On failure, both list indicators are stopped and the fail layer is shown. Its
                // reload calls loadStories again with the offset unchanged.
                listView.onLoadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.showErrorLoadFail();
            }
        }, DatabaseManager.getInstance().getSetting("user_id"), offset, pageSize);
    }

    public void refreshViews() {

        listView.onLoadMoreComplete();

        loadingLayout.cancleProgress();

        swipeRefreshLayout.setRefreshing(false);

        // With no stories, the create layer replaces the list container and the title's right
        // button is hidden. Otherwise the list is shown along with the button.
        if (stories.size() == 0) {
            storyCreateLayer.setVisibility(View.VISIBLE);
            titleView.showRightButton(false, DxlTitleView.ButtonStyle.icon);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            storyCreateLayer.setVisibility(View.GONE);
            titleView.showRightButton(true, DxlTitleView.ButtonStyle.icon);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Object initAnalyticsScreenName() {
        return "MyStoryListActivity";
    }

    @Override
    public void onPhotosSelected(List<String> photos) {
        Intent intent = new Intent(this, NewStoryActivity.class);
        // The cast requires the picked paths to arrive as an ArrayList; any other List type throws
        // ClassCastException.
        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) photos);
        intent.putExtra("type", 1);
        jumpActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observers are removed under the same keys used to add them, so hub events no longer
        // reach this activity's views after it is destroyed.
        ObserverHub.getInstance("story_edit").removeObserver(storyEditObserver);
        ObserverHub.getInstance("refresh_story_mylist").removeObserver(refreshObserver);
    }
}
