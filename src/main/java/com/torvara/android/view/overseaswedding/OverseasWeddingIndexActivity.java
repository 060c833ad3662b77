/*
 * Shows a two-column grid of overseas wedding items below two header views: an ad banner carousel
 * and a fixed image that opens a deep link. It pages more items in as the list scrolls and reloads
 * page 1 on pull-to-refresh. initView builds both headers before initRecycler, then starts the ad
 * and list requests. Each loadData response appends to items, and updateList then creates or
 * refreshes the adapter and tells the recycler whether everything is loaded. Two shared flags
 * coordinate this: isRefreshing marks a pending pull-to-refresh so stale paging responses are
 * dropped, and hasMore stops a second load-more from starting while one is in flight.
 */
package com.torvara.android.view.overseaswedding;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.ListDataModel;
import com.torvara.android.model.more.AdMasModel;
import com.torvara.android.model.overseaswedding.OverseasWeddingIndexModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.loadmorerecycleview.DxlLoadMoreRecycleView;
import com.torvara.android.widget.loadmorerecycleview.GridSpacingItemDecoration;
import com.torvara.android.widget.loadmorerecycleview.HeaderFooterAdapter;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.Map;

import unnamed.AdMasBannerController;
import unnamed.Analytics;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.HoneymoonRequest;
import unnamed.ApiClient;
import unnamed.ImageSuffixUtil;
import unnamed.ResultCode;

public class OverseasWeddingIndexActivity extends BaseActivity {

    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreRecycleView loadMoreRecycleView;
    private ItemAdapter adapter;
    private DxlImageRollView bannerRollView;
    private LinearLayout bannerContainer;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout;
    private ImageView threeStepImage;
    /**
     * Set by refreshListener and cleared when the refresh response (or its error) arrives; while
     * it is true, loadData requests page 1 and responses from non-refresh requests are ignored.
     */
    private boolean isRefreshing;
    
    /**
     * Total count reported by the server; updateList compares it with items.size() to decide
     * whether all items are loaded, and shows the empty view when it is zero or less.
     */
    private int total = 0;
    /**
     * Next page to request on load-more; it only advances when a response contains at least one
     * item, so an empty page leaves it unchanged.
     */
    private int pageNo = 1;
    private ArrayList<OverseasWeddingIndexModel> items = new ArrayList<OverseasWeddingIndexModel>();
    /**
     * Load-more gate: onLoadMore clears it before requesting, and updateList sets it back only
     * when an existing adapter is notified of new data.
     */
    private boolean hasMore = true;
    /**
     * Keeps the banner at a 370:180 aspect ratio of the screen width; for example, a 1080 px wide
     * screen gives 1080 / 370 * 180 ≈ 525.4, truncated to 525 px.
     */
    private int bannerHeight = (int) ((((float) DensityUtil.getScreenWidth() / 370f * 180f)));

    @Override
    public Object initAnalyticsScreenName() {
        return "OverseasWeddingIndexActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        setSwipeBackEnable(false);
        setContentView(R.layout.overseas_wedding_index_layout);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        loadMoreRecycleView = (DxlLoadMoreRecycleView) findViewById(R.id.water_wall_listView);
        swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) findViewById(R.id.swipe_container);
        addBannerHeader();
        addThreeStepHeader();
        
        initRecycler();
        loadAds();
        loadData(true);
    }

    private void initRecycler(){
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Example: with 2 headers and 5 items, positions 0–1 and 7 span both columns and
            // positions 2–6 span one.
            @Override
            public int getSpanSize(int index) {
                // list items take one column, headers and footers the full width
                return index >= loadMoreRecycleView.getHeaderCount() && index < loadMoreRecycleView.getHeaderCount() + items.size() ? 1 : 2;
            }
        });
        loadMoreRecycleView.setLayoutManager(manager);
        loadMoreRecycleView.addItemDecoration(new GridSpacingItemDecoration(30, 2, 2, 1));
        loadMoreRecycleView.setOnLoadMoreListener(new DxlLoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clearing hasMore before the request keeps repeated scroll callbacks from issuing
                // duplicate page requests until updateList re-arms it.
                if(hasMore){
                    hasMore = !hasMore;
                    loadData(false);
                }

            }
        });
        
        // threeStepImage is assigned in addThreeStepHeader, which initView calls before
        // initRecycler, so this listener can attach here.
        threeStepImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(OverseasWeddingIndexActivity.this,"海外婚礼列表","B_HaiYaiHunLi_List_3Steps","3步下单");
                DeepLinkRouter.openUri(OverseasWeddingIndexActivity.this,OverseasWeddingIndexActivity.this, Uri.parse("exampleapp://hwhl/3Steps"));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }
    
    /**
     * Adds the banner as the first recycler header, sized to bannerHeight; it stays empty until
     * showAds binds ads to it.
     */
    private void addBannerHeader(){
        View v = LayoutInflater.from(this).inflate(R.layout.overseas_wedding_index_banner_layout, null);
        bannerContainer = (LinearLayout) v.findViewById(R.id.banner_container);
        bannerRollView = (DxlImageRollView) v.findViewById(R.id.rollview_banner);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerRollView.setLayoutParams(linearParams);
        bannerRollView.addOnPageChangListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                swipeRefreshLayout.setEnabled(true);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pull-to-refresh is turned off while a banner page is partly swiped, so a
                // horizontal drag is not taken as a refresh gesture; it is turned back on when a
                // page is selected or the pager goes idle.
                if (positionOffset != 0 && positionOffset != 1) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    swipeRefreshLayout.setEnabled(true);
                    break;
                }
            }
        });

        loadMoreRecycleView.addHeaderView(v);
    }
    
    private void addThreeStepHeader(){
        View v = LayoutInflater.from(this).inflate(R.layout.overseas_wedding_index_threestep_layout, null);
        threeStepImage = (ImageView) v.findViewById(R.id.image_view);
        threeStepImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,76f)));
        threeStepImage.setImageResource(R.drawable.img_haiwaihunli);
        threeStepImage.setScaleType(ImageView.ScaleType.FIT_XY);
        loadMoreRecycleView.addHeaderView(v);
    }

    /**
     * viewLoading is true only for the first load from initView: that request enables the cache
     * and drives loadingLayout. Later paging and refresh requests use a plain request.
     */
    private void loadData(boolean viewLoading){
        
        HoneymoonRequest honeymoonRequest;
        if(viewLoading){
            honeymoonRequest = new HoneymoonRequest(new ApiClient.RequestOptions().enableCache().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        }else {
            honeymoonRequest = new HoneymoonRequest();
        }
        loadingLayout.cancleProgress();
        // Captures whether this particular request was issued as a refresh, so its callbacks can
        // tell their response apart from older in-flight page requests.
        final boolean refreshRequest = isRefreshing;
        honeymoonRequest.loadPage(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                // Drops a paging response that arrives while a refresh is pending; otherwise it
                // would be appended and then wiped when the refresh result clears the list.
                if (isRefreshing && !refreshRequest) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.cancleProgress();
                if(obj instanceof ListDataModel){
                    ListDataModel listDataModel = (ListDataModel) obj;
                    ArrayList<OverseasWeddingIndexModel> subItems = (ArrayList<OverseasWeddingIndexModel>) listDataModel.getData();
                    total = listDataModel.getTotal();
                    if (subItems != null && subItems.size() > 0) {
                        pageNo = listDataModel.getCurPageNo() + 1;
                    }
                    // The list is cleared only when the refresh data arrives, so the old items
                    // stay visible during the reload.
                    if (isRefreshing) {
                        isRefreshing = false;
                        items.clear();
                    }

                    items.addAll(subItems);
                    updateList();
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                swipeRefreshLayout.setRefreshing(false);
                loadingLayout.loadFail();
                // Only the refresh request's own error ends the refresh state; an error from an
                // older paging request leaves the refresh pending.
                if(isRefreshing && refreshRequest){
                    isRefreshing = false;
                }
            }
        }, isRefreshing? 1 : pageNo);
    }
    
    /**
     * Requests the ad slot "85" and passes the result map to showAds; both callbacks stop the
     * refresh spinner, because a refresh triggers this call alongside loadData.
     */
    private void loadAds() {
        HomeApi mHomeApi = new HomeApi(new ApiClient.RequestOptions().build());
        mHomeApi.getAdById(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                swipeRefreshLayout.setRefreshing(false);
                Map<String, AdMasModel> map = (Map<String, AdMasModel>) obj;
                showAds(map);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, "85");
    }

    /**
     * Looks up the same slot key that loadAds requested; with no entry, the banner and its
     * container become invisible and the banner's current layout params get a height of 1.
     */
    private void showAds(final Map<String, AdMasModel> data) {
        AdMasModel banner = data.get("85");
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bannerRollView.getLayoutParams();
        if (banner != null) {
            bannerRollView.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
            AdMasBannerController.Builder controllerBuilder = new AdMasBannerController.Builder();
            controllerBuilder.setClickCallback(new AdMasBannerController.ClickCallback() {
                @Override
                public boolean onAdClick(View view, AdMasModel model) {
                    Analytics.onEvent(OverseasWeddingIndexActivity.this,"首页","B_Home_Banner","大图");
                    if (model != null) {
                        String target = model.getTarget();
                        if (!TextUtils.isEmpty(target)) {
                            DeepLinkRouter.openUri(OverseasWeddingIndexActivity.this, getApplicationContext(),Uri.parse(target), model.getTitle());
                            return false;
                        }

                    }
                    return false;
                }
            });

            AdMasBannerController controller = controllerBuilder.build();
            controller.bindAds(this,bannerRollView, "0", banner.getAdMasModels());
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
            bannerRollView.setLayoutParams(bannerParams);
        } else {
            bannerRollView.setVisibility(View.INVISIBLE);
            bannerContainer.setVisibility(View.INVISIBLE);
            linearParams.height = 1;
        }
    }
    
    private void updateList(){

        if(items!=null && items.size()>0){

            // Example: with total 25, reaching 25 items marks the list fully loaded; with 20
            // items, load-more stays enabled.
            if (total <= items.size()) {
                loadMoreRecycleView.onAllLoaded();
            }else {
                loadMoreRecycleView.onLoadMoreComplete();
                loadMoreRecycleView.setIsAllLoaded(false);
            }

            // The adapter is created on the first non-empty result; after that, new data only
            // triggers a notify and re-arms hasMore.
            if(adapter == null){
                adapter = new ItemAdapter(this);
                loadMoreRecycleView.setAdapter(adapter);
            }else {
                hasMore = true;
                adapter.notifyDataSetChanged();
            }
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        
        // The empty view depends only on the server total, not on how many items are held locally.
        if(total<=0){
            loadingLayout.showNoDataView(R.drawable.hs_search_pic_none2, "宝宝已经尽力了，\n没有搜到贵人想要的内容哎", "");
        }
    }
    
    /**
     * HeaderFooterAdapter places headers and footer around the content; content positions passed
     * here index directly into items.
     */
    class ItemAdapter extends HeaderFooterAdapter{


        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getContentCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(OverseasWeddingIndexActivity.this).inflate(R.layout.item_overseaswedding_biz_view, null);
            return new ItemHolder(itemView);
        }

        @Override
        public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final OverseasWeddingIndexModel item = items.get(position);
            if(item!=null){
                
                itemHolder.nameView.setText(item.getName());
                itemHolder.priceView.setText("¥ "+item.getPrice()+"起");
                itemHolder.imageView.displayImage(ImageSuffixUtil.appendSuffix(item.getBackground(), ImageSuffixUtil.ImageSuffix.APP_600_371));
                
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only items with a non-empty id open the detail screen; the fragment is
                        // handed over through the static
                        // FragmentContainerActivity.contentFragment, so it is set before
                        // jumpActivity starts that activity.
                        if (!TextUtils.isEmpty(item.getId())) {
                            Analytics.onEvent(OverseasWeddingIndexActivity.this, "MiYue", "MiYueHome_XianLu", "蜜月首页_线路");
                            OverseasWeddingDetailFragment contentFragment = new OverseasWeddingDetailFragment();
                            contentFragment.setUrl(item.getId());
                            FragmentContainerActivity.contentFragment = contentFragment;
                            jumpActivity(FragmentContainerActivity.class);
                        }
                    }
                });
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder{
            public TextView nameView;
            public TextView priceView;
            public DxlImageLayout imageView;
            
            public ItemHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_item_price);
                imageView = (DxlImageLayout) itemView.findViewById(R.id.dl_item_img);
            }
        }
    }

    /**
     * Sets isRefreshing before loadData so the request asks for page 1 and its handler records
     * itself as the refresh request.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            loadAds();
            loadData(false);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
