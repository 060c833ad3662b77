/*
 * Shows a business detail screen. imageListView holds the header images, while mainListView,
 * inside a drag layout, holds three header views and then one of three tab lists: taoxi series,
 * zuopin works or pinpai images. initView wires views and listeners, then loadData sends four
 * independent requests whose callbacks each bind one part of the screen. tabIndex decides which
 * adapter the main list holds and how load-more, item clicks and load callbacks behave; series and
 * works only grow by appending. Favorite state sits in bizDetail and travels over the
 * "wedding_favorite_status" ObserverHub channel, whose observers onDestroy removes.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.hotel.BizComments;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.wedding.HunshaBanner;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.card.GiftHandler;
import com.torvara.android.view.common.BaseImageActivityNew;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.view.hotel.RouteNewActvity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.WeddingFavoriteFragment;
import com.torvara.android.view.profile.order.PayOrderHelper;
import com.torvara.android.widget.DxlAutoExpandView;
import com.torvara.android.widget.DxlBackTopView;
import com.torvara.android.widget.DxlDropDownDragLayout;
import com.torvara.android.widget.DxlDropDownListView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTopControllerViewNew;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.gift.CouponNewLayout;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.BizWorksState;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SeriesListAdapter;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

/**
 * Serves as the click listener for the bottom buttons, the map and phone bars, the pay text and
 * the comment block, dispatching on view id in onClick. It is also the item listener for
 * mainListView rows.
 */
public class WeddingBizDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    /**
     * Being static, this one value is shared by every instance of this activity and outlives each
     * of them. It is set to the row count of imageListView when the header images arrive. A value
     * of exactly 1 locks the drag layout and hides the down arrow; until this page's images arrive
     * it holds whatever an earlier instance left.
     */
    public static int imageCount;
    /**
     * Created empty in initView so that refreshFavoriteIcon, the tab code and click handlers have
     * a model to read before the detail request answers. loadData's callback and the logged-out
     * favorite path later replace it with the server model.
     */
    private WeddingBizDetailModel bizDetail;


    private DxlImageRollView rollView;
    /**
     * Filled in bindBizDetail together with linkUrls at the same index, so a banner click at
     * position p opens linkUrls.get(p). It stays null until a detail with a banner list arrives,
     * and showPinpaiTab adds the banner header only when it holds at least one URL.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> linkUrls;
    /**
     * Header image list drawn behind mainListView. onScroll moves it along with the main list, the
     * drag listener resets it to the first image on close, and its row count feeds imageCount.
     */
    private ListView imageListView;

    /**
     * Foreground list whose adapter is swapped per tab: SeriesListAdapter for taoxi, WorksAdapter
     * for zuopin and PinpaiImageAdapter for pinpai. Its first three headers are added in a fixed
     * order in initView, and the banner header may join as a fourth.
     */
    private DxlDropDownListView mainListView;
    private DxlImageLayout coverImage;

    // 商家信息 ...
    private View coverLayout;
    private RatingBar gradeBar;
    private TextView bizNameText;
    private TextView priceText;
    private TextView payMoneyText;
    private TextView lijianText;
    private ImageView arrowIcon;
    private CouponNewLayout couponLayout;

    // Banner ...
    private View bannerHeader;
    // 在线客服 ...
    private DxlAutoExpandView liveChatView;

    // 分享 ...
    private Bitmap shareBitmap = null;
    private String defaultSeriesType = "6";
    private ArrayList<String> extraItems = new ArrayList<>();
    private RatingBar rb_wedding_grade;
    private RoundedImageView riv_shop_icon;
    private LinearLayout ll_sellingpoints;
    private DxlInfoBar infobar_telephone;
    private DxlInfoBar infobar_map;
    private UserSessionState userCountStore;
    /**
     * Also used for the pinpai image rows and to load the share picture in shareTo.
     */
    private DisplayImageOptions imageOptions;    // 评论图片等
    private DisplayImageOptions headImageOptions;
    private View bottomLayout;//底部
    private LinearLayout orderBar;
    private DxlImageLayout headerImageLayout;
    /**
     * Rebuilt only when a header image response carries at least one model; an empty response
     * leaves the previous adapter, or null, attached to imageListView.
     */
    private GoodsImageAdapter bannerAdapter;
    private DxlLoadingLayout loadingLayout;
    private DxlTopControllerViewNew topController;
    private TextView taoxiTabText;
    private TextView zuopinTabText;
    private TextView pinpaiTabText;
    private View taoxiTabLine;
    private View zuopinTabLine;
    private View pinpaiTabLine;
    private RelativeLayout pinpaiTab;
    private RelativeLayout zuopinTab;
    private View headerView;
    private View commentHeaderView;
    private View tabHeaderView;
    private ImageView layerIcon;
    /**
     * URL of the first header image. shareTo loads it as the share bitmap and passes it as the
     * image URL for the "qq_client" target; it is null until the header image request returns
     * rows.
     */
    private String headerImage;

    //分页加载数据
    private boolean canLoadSeries = true;
    /**
     * Checked, together with canLoadSeries, by loadMoreListener before it asks for another works
     * load or series page. Both start true.
     */
    private boolean canLoadWorks = true;
    /**
     * Number of series pages received. loadSeries sends seriesPage * 30 as the offset, so after
     * two pages the next request asks for offset 60.
     */
    private int seriesPage = 0;
    /**
     * Total series count taken from the first element of the response pair. Paging stops once
     * series.size() reaches it.
     */
    private int seriesTotal;
    private int worksPage = 0;
    //当前选项卡索引
    private int tabIndex = 0;
    /**
     * Works rows appended from worksListModel after each album load. WorksAdapter keeps this same
     * list object, so notifyDataSetChanged shows appended rows without building a new adapter.
     */
    private ArrayList<WeddingBizWorksModel> works = new ArrayList<WeddingBizWorksModel>();
    /**
     * Series rows appended by every loadSeries response, whatever tab is current.
     * SeriesListAdapter is built over this list, and onItemClick indexes into it after subtracting
     * the header count.
     */
    private ArrayList<WeddingSeriesModel> series = new ArrayList<WeddingSeriesModel>();
    private WorksAdapter worksAdapter;
    private SeriesListAdapter seriesAdapter;
    private String bizId;
    private DxlBackTopView backToTopView;
    /**
     * Built once, on the first visit to the pinpai tab, from the comment list bizDetail held at
     * that moment. Later detail reloads do not rebuild it.
     */
    private PinpaiImageAdapter commentAdapter;
    private FrameLayout commentContainer;
    private RelativeLayout guideLayout;

    /**
     * Category ids (cid) kept parallel to the header image URLs, index for index. It is recreated
     * on every header image response and passed with the URLs to the full-screen image page.
     */
    private ArrayList<String> goodsIds;
    /**
     * Shared registry model read by albumListener after each album load; its works list and works
     * total drive the zuopin tab.
     */
    private BizWorksState worksListModel;
    private RelativeLayout pinpaiTopTab;
    private RelativeLayout zuopinTopTab;
    private LinearLayout floatingTabLayout;
    private TextView tvPinpaiTop;
    private TextView tvTaoxiTop;
    private TextView tvZuopinTop;
    private View vPinpaiTop;
    private View vTaoxiTop;
    private View vZuopinTop;
    private LinearLayout tabLayout;
    private DxlTopControllerViewNew titleController;
    private DxlDropDownDragLayout dragLayout;
    /**
     * Singleton that lives beyond this page, so initView clears it before use and onDestroy clears
     * it again after removing this page's listener.
     */
    private AlbumController albumController;
    private AlbumController.AlbumListener albumListener;

    /**
     * Tags the analytics screen with the page id and bizId, which initView reads from the "biz_id"
     * intent extra.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_Detail, bizId);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Setup order matters here. bizId is read before albumController receives it,
        // bindListeners assigns topController before the first refreshFavoriteIcon call, and
        // bizDetail exists before that call reads it. The first album load starts before
        // albumListener is registered at the end of this method.
        setContentView(R.layout.wedding_biz_detail_layout);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The banner header is inflated here but not added to the list. showPinpaiTab adds it when
        // banner images exist, and the other two tabs remove it again.
        bannerHeader = LayoutInflater.from(this).inflate(R.layout.layout_hunsha_pinpai_banner, null);
        rollView = (DxlImageRollView) bannerHeader.findViewById(R.id.image_roll_view);
        // Without infinite mode the banner stops at its first and last images instead of wrapping
        // around.
        rollView.setInfinite(false);
        rollView.setBackgroundColor(Color.parseColor("#ffffff"));
        // 对象
        bizDetail = new WeddingBizDetailModel();
        //getviews
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        imageListView = (ListView) findViewById(R.id.listView);
        liveChatView = (DxlAutoExpandView) findViewById(R.id.dav_chat_view);
        mainListView = (DxlDropDownListView) findViewById(R.id.foreground);
        orderBar = (LinearLayout) findViewById(R.id.ll_bottom_order);
        headerImageLayout = (DxlImageLayout) findViewById(R.id.v_top);
        backButton = (ImageButton) findViewById(R.id.ib);
        titleController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        guideLayout = (RelativeLayout) findViewById(R.id.wedding_detail_guide);
        backToTopView = (DxlBackTopView) findViewById(R.id.ib_wedding_detail_icon_top);

        // 浮动Tab
        floatingTabLayout = (LinearLayout) findViewById(R.id.top_wedding_biz_interaction_layout);
        tvPinpaiTop = (TextView) findViewById(R.id.top_tv_pinpai);
        tvTaoxiTop = (TextView) findViewById(R.id.top_tv_taoxi);
        tvZuopinTop = (TextView) findViewById(R.id.top_tv_zuopin);
        vPinpaiTop = findViewById(R.id.top_v_pinpai);
        vTaoxiTop = findViewById(R.id.top_v_taoxi);
        vZuopinTop = findViewById(R.id.top_v_zuopin);
        pinpaiTopTab = (RelativeLayout) findViewById(R.id.top_pinpai);
        zuopinTopTab = (RelativeLayout) findViewById(R.id.top_zuopin);
        // 作品
        worksListModel = (BizWorksState) ModelRegistry.getByKey("84");

        // Inflate Header
        dragLayout = (DxlDropDownDragLayout) findViewById(R.id.dl);
        albumController = AlbumController.getInstance();
        // Resets the shared controller so that state left by an earlier page does not carry over
        // into this business.
        albumController.clear();
        // Passes no loading layout, so album loads show no page-level loading state here; progress
        // shows only through the list's load-more footer.
        albumController.setLoadingLayout(null);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_wedding_biz_detail_header, null);
        commentHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_wedding_biz_comment_header, null);
        tabHeaderView = LayoutInflater.from(this).inflate(R.layout.wedding_biz_detail_tab_header, null);
        layerIcon = (ImageView) headerView.findViewById(R.id.iv_layer);
        arrowIcon = (ImageView) headerView.findViewById(R.id.iv_hs_arrow_down);
        tabLayout = (LinearLayout) tabHeaderView.findViewById(R.id.wedding_biz_interaction_layout);
        taoxiTabText = (TextView) tabHeaderView.findViewById(R.id.tv_taoxi);
        zuopinTabText = (TextView) tabHeaderView.findViewById(R.id.tv_zuopin);
        pinpaiTabText = (TextView) tabHeaderView.findViewById(R.id.tv_pinpai);
        pinpaiTab = (RelativeLayout) tabHeaderView.findViewById(R.id.pinpai);
        zuopinTab = (RelativeLayout) tabHeaderView.findViewById(R.id.zuopin);
        taoxiTabLine = tabHeaderView.findViewById(R.id.v_taoxi);
        zuopinTabLine = tabHeaderView.findViewById(R.id.v_zuopin);
        pinpaiTabLine = tabHeaderView.findViewById(R.id.v_pinpai);

        // 默认第一个Tab
        taoxiTabText.setTextColor(Color.parseColor("#ddaa66"));
        // Starts with taoxi highlighted in both the in-list tab bar and its floating copy, which
        // matches the initial tabIndex of 0.
        taoxiTabLine.setVisibility(View.VISIBLE);
        tvTaoxiTop.setTextColor(Color.parseColor("#ddaa66"));
        vTaoxiTop.setVisibility(View.VISIBLE);

        // Header positions are 0 for the detail header, 1 for the comment header and 2 for the tab
        // bar. The repeated setSelectionFromTop(2, 48dp) calls therefore place the tab bar 48 dp
        // below the list top, and onItemClick subtracts the header count to reach a data row.
        mainListView.addHeaderView(headerView);
        mainListView.addHeaderView(commentHeaderView);
        mainListView.addHeaderView(tabHeaderView);

        commentContainer = (FrameLayout) commentHeaderView.findViewById(R.id.frameLayout_comment);
        coverImage = (DxlImageLayout) findViewById(R.id.coverImage);
        coverLayout = findViewById(R.id.coverImageLayout);
        bizNameText = (TextView) findViewById(R.id.biz_name);
        payMoneyText = (TextView) findViewById(R.id.pay_money);
        lijianText = (TextView) findViewById(R.id.lijian);
        priceText = (TextView) findViewById(R.id.wedding_price);
        infobar_map = (DxlInfoBar) findViewById(R.id.infobar_map);
        bizId = getIntent().getStringExtra("biz_id");
        bottomLayout = findViewById(R.id.weddingBizDetailBottomLayout);
        rb_wedding_grade = (RatingBar) findViewById(R.id.rb_wedding_grade);
        ll_sellingpoints = (LinearLayout) findViewById(R.id.ll_sellingpoints);
        riv_shop_icon = (RoundedImageView) findViewById(R.id.riv_shop_icon);
        infobar_telephone = (DxlInfoBar) findViewById(R.id.infobar_telephone);
        // Its allCount and weddingCount fields are used as counters, each moved by one in
        // toggleFavorite.
        userCountStore = (UserSessionState) ModelRegistry.getByKey("51");

        couponLayout = (CouponNewLayout) findViewById(R.id.coupon_list_layout);
        // 专辑
        albumController.setBizId(bizId);
        // Starts the first works load. Its result reaches albumListener, which fills the works
        // list and shows or hides the zuopin tab.
        albumController.load();
        // 导航
        showGuideIfFirstOpen();
        // Must run before refreshFavoriteIcon below, because it is what assigns topController.
        bindListeners();
        // Uses the same placeholder while loading, for an empty URL and on failure. It serves the
        // comment author's avatar.
        headImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head_pic)
                .showImageForEmptyUri(R.drawable.default_head_pic)
                .showImageOnFail(R.drawable.default_head_pic)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Shop logo options, read by bindBizDetail for riv_shop_icon. Like the others it is built
        // before loadData starts any request.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The three strings are the analytics category, event id and label that the chat view
        // reports on click.
        liveChatView.setOnClickEvent("婚摄", "SheYingDetailSJ_live800", "live 800客服");
        initChatUrl();
        // Runs against the empty model created above, before any detail arrives, so the icon
        // reflects only what that model reports. The detail, favorite and resume paths call it
        // again later.
        refreshFavoriteIcon();
        loadData();
        // Runs after every album load. It ends the load-more spinner and appends the controller's
        // current works list. It shows both zuopin tab copies only if works is non-empty, then
        // lets updateWorksList refresh the main list, which it does only while zuopin is current.
        albumListener = new AlbumController.AlbumListener() {
            @Override
            public void onLoaded(Object data) {
                mainListView.onLoadMoreComplete();
                works.addAll(worksListModel.getWorksList());
                if (works != null && works.size() > 0) {
                    zuopinTab.setVisibility(View.VISIBLE);
                    zuopinTopTab.setVisibility(View.VISIBLE);
                } else {
                    zuopinTab.setVisibility(View.GONE);
                    zuopinTopTab.setVisibility(View.GONE);
                }
                updateWorksList();
            }

            @Override
            public void onFailed() {
                // A failed load only ends the spinner; works is unchanged, so the next load-more
                // tries again.
                mainListView.onLoadMoreComplete();
            }
        };
        albumController.addListener(albumListener);
    }

    /**
     * Shows the swipe guide on the first open of this page. The preference is written false as
     * soon as the guide is shown, so it appears once even if it is never dismissed.
     */
    private void showGuideIfFirstOpen() {
        if (PreferenceStore.getInstance().getBoolean("is_first_open_wedding_detail", true)) {
            guideLayout.setVisibility(View.VISIBLE);
            // The listener returns true for every event, so the guide swallows all touches until
            // it is hidden.
            guideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchMoveX = event.getX();
                            touchMoveY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only a downward swipe longer than 25 px dismisses the guide. Down at
                            // y=100 and last move at y=140 gives 40, which hides it; an upward
                            // swipe from 140 to 100 gives -40 and fails the first test.
                            if ((touchMoveY - touchDownY > 0) && Math.abs(touchMoveY - touchDownY) > 25) {
                                guideLayout.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            PreferenceStore.getInstance().putBoolean("is_first_open_wedding_detail", false);
        }
    }

    /**
     * Touch coordinates used only by the guide listener. X values are recorded, but only Y values
     * decide dismissal.
     */
    private float touchDownX;
    private float touchDownY;
    private float touchMoveX;
    private float touchMoveY;
    private ImageButton backButton;
    /**
     * True only while the finger drags the list (SCROLL_STATE_TOUCH_SCROLL). onScroll updates the
     * back-to-top button only in that state; idle and fling are handled in onScrollStateChanged.
     */
    private boolean scrolling;

    private void bindListeners() {
        // 选项卡
        tabHeaderView.findViewById(R.id.zuopin).setOnClickListener(tabClickListener);
        // Each tab exists twice, once in the list's tab header and once in the floating bar, and
        // all six views share tabClickListener.
        tabHeaderView.findViewById(R.id.taoxi).setOnClickListener(tabClickListener);
        tabHeaderView.findViewById(R.id.pinpai).setOnClickListener(tabClickListener);

        findViewById(R.id.top_zuopin).setOnClickListener(tabClickListener);
        findViewById(R.id.top_taoxi).setOnClickListener(tabClickListener);
        findViewById(R.id.top_pinpai).setOnClickListener(tabClickListener);

        // 标题栏随滚动切换背景
        dragLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Switches the title bar's resource set once the detail header has scrolled 172 dp
                // or more above its parent. At a density of 3 px per dp the threshold is a top of
                // -516 px.
                if (headerView.getTop() <= -DensityUtil.dp2px(WeddingBizDetailActivity.this, 172)) {
                    titleController.setNormalRes(true);
                    titleController.notifyViewBackground();
                } else {
                    titleController.setNormalRes(false);
                    titleController.notifyViewBackground();
                }
                // Re-applies the favorite icon on every scroll change, so the icon follows the
                // resource set just chosen.
                refreshFavoriteIcon();
            }
        });

        // 主列表
        mainListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // Finished scrolling.

                        scrolling = false;
                        // With three headers, position 3 is the first data row. The button
                        // therefore shows once any row reaches the screen and hides while only
                        // headers are visible.
                        if (mainListView.getLastVisiblePosition() >= 3) {
                            backToTopView.show();
                        }

                        if (mainListView.getLastVisiblePosition() < 3) {
                            backToTopView.hide();
                        }

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // The user is in touch with
                        // the screen scroll.
                        scrolling = true;
                        break;
                    case SCROLL_STATE_FLING: // The user performed a fling.
                        scrolling = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalCount) {
                if (mainListView.getChildAt(0) != null) {
                    // Scrolls the header image list up by as far as the first visible child of the
                    // main list has moved off the top, so the images behind follow the foreground
                    // list.
                    imageListView.scrollTo(0, -mainListView.getChildAt(0).getTop());
                }
                // 列表中的选项卡滑到标题栏下方时改为显示浮动选项卡
                int[] titleLocation = new int[2];
                titleController.getLocationOnScreen(titleLocation);
                // Screen y of the title bar's bottom edge. When the in-list tab bar reaches it,
                // the floating copy takes over.
                int titleBottom = titleLocation[1] + titleController.getMeasuredHeight();
                int[] tabLocation = new int[2];
                tabLayout.getLocationOnScreen(tabLocation);
                // The floating tab appears only when the in-list tab bar is at or above the
                // title's bottom, the title has been laid out (titleBottom > 0), and the detail
                // header is no longer the first visible item. INVISIBLE rather than GONE keeps
                // each bar's layout space, so nothing shifts when they swap.
                if (tabLocation[1] <= titleBottom && titleBottom > 0 && firstVisibleItem > 0) {
                    tabLayout.setVisibility(View.INVISIBLE);
                    floatingTabLayout.setVisibility(View.VISIBLE);
                } else {
                    floatingTabLayout.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
                // Updates the back-to-top button during drags only; the same thresholds are
                // applied again when scrolling goes idle.
                if (scrolling) {
                    if (mainListView.getLastVisiblePosition() >= 3) {
                        backToTopView.show();
                    }

                    if (mainListView.getLastVisiblePosition() < 3) {
                        backToTopView.hide();
                    }
                }
            }
        });

        // 控制 drag layout 拖拽
        if (dragLayout != null) {
            // Ties the bottom order bar and the main list to the drag that pulls the foreground
            // down over the header images.
            dragLayout.setOnDragChangeListener(new DxlDropDownDragLayout.DragChangeListener() {
                @Override
                public void onClosed() {
                    // On closing, the image list returns to its first image and the order bar
                    // comes back.
                    imageListView.setSelection(0);
                    orderBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onOpened() {
                    orderBar.setVisibility(View.GONE);
                }

                @Override
                public void onDragChanged(float pro) {
                    // The order bar hides once the drag passes 40 percent: progress 0.3 shows it,
                    // 0.5 hides it. The main list goes GONE only at full progress 1 and is visible
                    // at any other value.
                    if (pro < 0.4) {
                        orderBar.setVisibility(View.VISIBLE);
                    } else {
                        orderBar.setVisibility(View.GONE);
                    }
                    if (pro == 1) {
                        mainListView.setVisibility(View.GONE);
                    } else {
                        mainListView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onDownStart() {
                    Analytics.onEvent(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_XiaHua", "下滑");
                }

                @Override
                public boolean isLocked() {
                    // Dragging is locked only when the header image list has exactly one row; 0 or
                    // 2 and more leave it unlocked.
                    return imageCount == 1 ? true : false;
                }
            });
        }

        // 返回顶部
        backToTopView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.onEvent(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_Back", "返回顶部");
                // Hides the floating tab 200 ms later, so the hide lands after the scroll
                // callbacks that setSelection(0) triggers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingTabLayout.setVisibility(View.INVISIBLE);

                    }
                }, 200);
                backToTopView.setVisibility(View.INVISIBLE);
                // Jumps straight to position 0, the detail header, without a smooth scroll.
                mainListView.setSelection(0);
            }
        });
        mainListView.setOnLoadMoreListener(loadMoreListener);
        mainListView.setOnItemClickListener(this);
        infobar_map.setOnClickListener(this);
        findViewById(R.id.order_consultant).setOnClickListener(this);
        findViewById(R.id.order_yuyue).setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
        // Uses the same view id as titleController, so both fields hold the same title bar.
        topController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        // Registers page observers on two ObserverHub channels; onDestroy removes both. A
        // broadcast on the first reloads the detail, one on the second syncs the favorite state.
        ObserverHub.getInstance("update_wedding_biz_detail_view").addObserver(updateListener);
        ObserverHub.getInstance("wedding_favorite_status").addObserver(favoriteListener);
    }

    /**
     * 切换选项卡
     */
    private OnClickListener tabClickListener = new OnClickListener() {

        // The in-list id and the floating id of each tab map to the same show method and the same
        // analytics event. Every event carries itemId set to bizId.
        @Override
        public void onClick(View v) {
            Map<String, String> hsmap = new HashMap<String, String>();
            hsmap.put("itemId", bizId);
            switch (v.getId()) {
                case R.id.top_taoxi:
                    Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_TabReMen", "婚纱商家底板页_热门套系Tab", hsmap);
                    showTaoxiTab();
                    break;
                case R.id.taoxi:
                    Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_TabReMen", "婚纱商家底板页_热门套系Tab", hsmap);
                    showTaoxiTab();
                    break;
                case R.id.top_zuopin:
                    Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_TabZhuoPin", "婚纱商家底板页_商家作品Tab", hsmap);
                    showZuopinTab();
                    break;
                case R.id.zuopin:
                    Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_TabZhuoPin", "婚纱商家底板页_商家作品Tab", hsmap);
                    showZuopinTab();
                    break;
                case R.id.top_pinpai:
                    Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_TabJieShao", "婚纱商家底板页_品牌介绍Tab", hsmap);
                    showPinpaiTab();
                    break;
                case R.id.pinpai:
                    Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_TabJieShao", "婚纱商家底板页_品牌介绍Tab", hsmap);
                    showPinpaiTab();
                    break;
                default:
                    break;
            }
        }

        // Switches to the pinpai image list, which has no paging. The banner header is added as a
        // fourth header only when fewer than four headers exist and banner URLs are present, so
        // repeated clicks do not add it twice.
        private void showPinpaiTab() {
            tabIndex = 2;
            pinpaiTabText.setTextColor(Color.parseColor("#ddaa66"));
            taoxiTabText.setTextColor(Color.BLACK);
            zuopinTabText.setTextColor(Color.BLACK);
            pinpaiTabLine.setVisibility(View.VISIBLE);
            taoxiTabLine.setVisibility(View.GONE);
            zuopinTabLine.setVisibility(View.GONE);

            tvPinpaiTop.setTextColor(Color.parseColor("#ddaa66"));
            tvTaoxiTop.setTextColor(Color.BLACK);
            tvZuopinTop.setTextColor(Color.BLACK);
            vPinpaiTop.setVisibility(View.VISIBLE);
            vTaoxiTop.setVisibility(View.GONE);
            vZuopinTop.setVisibility(View.GONE);
            if (mainListView.getHeaderViewsCount() < 4) {
                if(imageUrls != null && imageUrls.size() > 0) {
                    mainListView.addHeaderView(bannerHeader);
                }
            }
            // Resets the footer state first, because another tab may have left it all-loaded;
            // onAllLoaded below then marks this static list complete.
            mainListView.setIsAllLoaded(false);
            if (bizDetail != null) {
                if (tabIndex == 2) {
                    ArrayList<String> comments = bizDetail.getComment();
                    // The adapter is built from the comment list as it is at first use and then
                    // reused.
                    if (commentAdapter == null) {
                        commentAdapter = new PinpaiImageAdapter(comments);
                    }
                    mainListView.setAdapter(commentAdapter);
                    mainListView.onAllLoaded();
                    // Positions the tab bar 48 dp below the list top, keeping the tab header in
                    // view after the adapter swap.
                    mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
                }
            }
            mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
        }

        // Switches to the works list. The banner header belongs only to pinpai, so it is removed
        // whenever four or more headers exist.
        private void showZuopinTab() {
            if (mainListView.getHeaderViewsCount() >= 4) {
                mainListView.removeHeaderView(bannerHeader);
            }
            tabIndex = 1;
            zuopinTabText.setTextColor(Color.parseColor("#ddaa66"));
            taoxiTabText.setTextColor(Color.BLACK);
            pinpaiTabText.setTextColor(Color.BLACK);
            zuopinTabLine.setVisibility(View.VISIBLE);
            taoxiTabLine.setVisibility(View.GONE);
            pinpaiTabLine.setVisibility(View.GONE);

            tvZuopinTop.setTextColor(Color.parseColor("#ddaa66"));
            tvTaoxiTop.setTextColor(Color.BLACK);
            tvPinpaiTop.setTextColor(Color.BLACK);
            vZuopinTop.setVisibility(View.VISIBLE);
            vTaoxiTop.setVisibility(View.GONE);
            vPinpaiTop.setVisibility(View.GONE);
            // Resets the footer, then marks it all-loaded again only if the works total is already
            // reached.
            mainListView.setIsAllLoaded(false);
            if (works != null) {
                if (!works.isEmpty()) {
                    if (tabIndex == 1) {
                        // getWorksTotal is the works total and must be a decimal string,
                        // because Integer.parseInt throws on null or non-digits. For example, "12"
                        // with 12 works loaded stops paging.
                        if (Integer.parseInt(worksListModel.getWorksTotal()) <= works.size()) {
                            mainListView.onAllLoaded();
                        }
                    }
                }
            }
            // With no works yet, the controller is cleared and reloaded; albumListener then fills
            // works and, because tabIndex is now 1, updateWorksList attaches the adapter.
            if (works == null || works.size() == 0) {
                albumController.clear();
                albumController.load();
            } else {
                showWorksList();
            }
            mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
        }

        // Switches to the series list, the default tab, after removing the banner header in the
        // same way as zuopin.
        private void showTaoxiTab() {
            if (mainListView.getHeaderViewsCount() >= 4) {
                mainListView.removeHeaderView(bannerHeader);
            }
            tabIndex = 0;
            // tab
            taoxiTabText.setTextColor(Color.parseColor("#ddaa66"));
            zuopinTabText.setTextColor(Color.BLACK);
            pinpaiTabText.setTextColor(Color.BLACK);
            taoxiTabLine.setVisibility(View.VISIBLE);
            zuopinTabLine.setVisibility(View.GONE);
            pinpaiTabLine.setVisibility(View.GONE);

            // top tab
            tvTaoxiTop.setTextColor(Color.parseColor("#ddaa66"));
            tvZuopinTop.setTextColor(Color.BLACK);
            tvPinpaiTop.setTextColor(Color.BLACK);
            vTaoxiTop.setVisibility(View.VISIBLE);
            vZuopinTop.setVisibility(View.GONE);
            vPinpaiTop.setVisibility(View.GONE);

            mainListView.setIsAllLoaded(false);
            // An empty list triggers a fresh load whose callback attaches the adapter and scrolls;
            // otherwise the rows already appended are shown at once.
            if (series == null || series.size() == 0) {
                loadSeries(false);
            } else {
                showSeriesList();
            }
            mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
        }
    };

    /**
     * 重新加载商家详情
     */
    private DataObserver updateListener = new DataObserver() {

        // Any broadcast on "update_wedding_biz_detail_view" reruns loadData, which repeats all
        // four requests, including another series page.
        @Override
        public void onChanged(Object data) {
            loadData();
        }
    };

    /**
     * 响应列表的分页加载
     */
    private DxlDropDownListView.OnLoadMoreListener loadMoreListener = new DxlDropDownListView.OnLoadMoreListener() {
        // tabIndex is 0 for taoxi, 1 for zuopin and 2 for pinpai, and only the three show methods
        // set it. Pinpai falls into the default branch, so a load-more there requests another
        // series page.
        @Override
        public void onLoadMore() {
            switch (tabIndex) {
                case 0:
                    if (canLoadSeries) {
                        loadSeries(false);
                    }
                    break;
                case 1:
                    if (canLoadWorks) {
                        albumController.load();
                    }
                    break;
                default:
                    if (canLoadSeries) {
                        loadSeries(false);
                    }
            }
        }
    };

    /**
     * 设置在线客服链接
     */
    private void initChatUrl() {

        // Sets the chat view's target URL. The order_consultant button opens the same URL in a web
        // view.
        String liveUrl =
                "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID";
        liveChatView.setTargetUrl(liveUrl);
    }

    /**
     * 加载商家的商品套系
     */
    private void loadSeries(final boolean keptHunchao) {
        // Requests one page of series rows at offset seriesPage * 30: "0" for the first page, "30"
        // after one page has arrived. The response pair carries the total as first and the rows as
        // second. An error only ends the spinner and leaves seriesPage unchanged, so the next
        // attempt asks for the same offset.
        WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder().build());
        api.getGoodsListSimple(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object msg) {
                if (!(msg instanceof KeyValuePair)) {
                    return;
                }
                KeyValuePair pair = (KeyValuePair) msg;
                // The counter becomes 1 when the first rows arrive while taoxi is current and the
                // list is empty; otherwise it increments. The first load from loadData gives 0 to
                // 1, and the next response gives 2.
                if (series != null && series.size() == 0 && tabIndex == 0) {
                    seriesPage = 1;
                } else {
                    seriesPage++;
                }
                // Ends the load-more spinner before appending, so the footer is ready for the
                // state onSeriesLoaded sets.
                mainListView.onLoadMoreComplete();
                // pair.second must be the row list and pair.first an Integer total; these casts
                // throw otherwise.
                series.addAll((ArrayList<WeddingSeriesModel>) pair.second);
                seriesTotal = (Integer) pair.first;
                // keptHunchao is true for the load from loadData, which keeps the list position;
                // tab switches and load-more pass false.
                onSeriesLoaded(keptHunchao);
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                mainListView.onLoadMoreComplete();
            }
        }, bizId, "", NumberParser.intToString(seriesPage * 30));
    }

    /**
     * Rows are always appended by the caller, but the list is only updated while the series tab is
     * current. Another tab picks the rows up later through showSeriesList. The list is fully
     * loaded once the count reaches the total. For example, with a total of 63, pages of 30, 30
     * and 3 reach 63 <= 63.
     */
    private void onSeriesLoaded(boolean keptHunchao) {

        // Nothing happens unless taoxi is current. The rows were still appended, and
        // showSeriesList shows them when that tab is opened.
        if (tabIndex == 0) {
            // Handles an empty result. With seriesTotal 0 the footer is marked done and the
            // adapter is attached over the empty list; the check below then returns.
            if (series.size() == 0) {
                if (seriesTotal <= series.size()) {
                    mainListView.onAllLoaded();
                }
                showSeriesList();
                if (!keptHunchao) {
                    mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
                }
            }

            if (series == null || series.isEmpty()) {
                return;
            }
            if (seriesTotal <= series.size()) {
                mainListView.onAllLoaded();
            }
            // A page after the first only needs the existing adapter notified of the appended
            // rows. The first page attaches the adapter and, unless keptHunchao is set, scrolls
            // the tab bar under the title.
            if (seriesPage > 1) {
                seriesAdapter.notifyDataSetChanged();
            } else {

                showSeriesList();
                if (!keptHunchao) {
                    mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
                }
            }
        }
    }

    /**
     * 显示商家的套系
     */
    private void showSeriesList() {
        // The adapter is created once, with the cooperating flag bizDetail holds at that moment,
        // then reattached on later tab switches.
        if (seriesAdapter == null) {
            seriesAdapter = new SeriesListAdapter(series, bizDetail.getCooperating_flag(), this);
            seriesAdapter.setViewType(SeriesListAdapter.ListViewType.HOT);
        }
        mainListView.setAdapter(seriesAdapter);
    }

    /**
     * 显示商家的作品
     */
    private void showWorksList() {
        // Built once over the shared works list and reattached each time zuopin is shown.
        if (worksAdapter == null) {
            worksAdapter = new WorksAdapter(works);
        }
        mainListView.setAdapter(worksAdapter);
    }

    /**
     * 更新作品
     */
    private void updateWorksList() {
        // Acts only while zuopin is current. An empty works list marks the footer done, and the
        // total check stops paging once every work is loaded; getWorksTotal has the same
        // decimal-string requirement as in showZuopinTab.
        if (tabIndex == 1) {
            if (works.size() == 0) {
                mainListView.onAllLoaded();
            }
            if (works != null) {
                if (!works.isEmpty()) {
                    if (Integer.parseInt(worksListModel.getWorksTotal()) <= works.size()) {
                        mainListView.onAllLoaded();
                    }
                }
            }
            // When albumController.getCount() is above zero, only the existing adapter is
            // notified. Otherwise the adapter is attached and the list scrolls to the tab bar.
            if (albumController.getCount() > 0) {
                if (worksAdapter != null) {
                    worksAdapter.notifyDataSetChanged();
                }
            } else {
                showWorksList();
                mainListView.setSelectionFromTop(2, DensityUtil.dp2px(WeddingBizDetailActivity.this, 48));
            }
        }
    }

    /**
     * 加载婚摄的详情
     */
    private void loadData() {
        // Sends four independent requests for bizId; their callbacks can arrive in any order. Only
        // the detail request drives loadingLayout, and every request ignores errors, so a failed
        // part simply stays unbound.
        WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
        api.getHunshaDetail(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object msg) {
                if (!(msg instanceof WeddingBizDetailModel)) {
                    return;
                }
                // Drops a detail that arrives after the page began finishing, so bindBizDetail
                // never touches a closing screen.
                if (WeddingBizDetailActivity.this.isFinishing()) {
                    return;
                }

                // Replaces the placeholder model. Everything that later reads bizDetail, such as
                // clicks, sharing and favorites, sees this server copy.
                bizDetail = (WeddingBizDetailModel) msg;
                bindBizDetail();
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, bizId);

        // 获取最近评论
        WeddingPhotoApi commentApi = new WeddingPhotoApi(new RequestOptions.Builder().build());
        // Fetches the latest comment for the comment header; the "2" argument is passed as is.
        commentApi.getRecommendList(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object msg) {
                if (!(msg instanceof BizComments)) {
                    return;
                }

                BizComments bizComments = (BizComments) msg;
                bindComments(bizComments);
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, "2", bizId);
        // 首次加载套系
        loadSeries(true);

        // 头部图片
        WeddingPhotoApi weddingApi2 = new WeddingPhotoApi(new RequestOptions.Builder().build());
        // Header images come back as a pair whose second element is a list of series models, each
        // supplying one image URL and one cid.
        weddingApi2.getHeadImage(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object msg) {
                if (!(msg instanceof KeyValuePair)) {
                    return;
                }
                KeyValuePair pair = (KeyValuePair) msg;
                ArrayList<WeddingSeriesModel> models = (ArrayList<WeddingSeriesModel>) pair.second;
                ArrayList<String> goods = new ArrayList<String>();
                // goodsIds is replaced on every response, even an empty one, so the image page
                // never gets ids from an earlier response.
                goodsIds = new ArrayList<>();
                // The first model's image fills the fixed top image and becomes the share picture.
                if (models != null && models.size() > 0) {
                    headerImageLayout.displayImage(models.get(0).getHeaderImage());//默认
                    headerImage = models.get(0).getHeaderImage();//分享用此图

                    goods.clear();
                    for (int i = 0; i < models.size(); i++) {
                        WeddingSeriesModel goodsModel = models.get(i);
                        String url = goodsModel.getHeaderImage();
                        String cid = goodsModel.getCid();
                        goods.add(url);
                        goodsIds.add(cid);
                    }
                    bannerAdapter = new GoodsImageAdapter(goods);
                }


                // Sets either the new adapter or, after an empty response, whatever adapter was
                // there before.
                imageListView.setAdapter(bannerAdapter);
                // getCount is 0 when no adapter has been set. The arrow below is hidden only for
                // exactly one image.
                imageCount = imageListView.getCount();
                if (imageCount == 1) {
                    arrowIcon.setVisibility(View.GONE);
                } else {
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, bizId);
    }

    /**
     * 刷新商家的最近评论
     */
    private void bindComments(BizComments comments) {
        // Clears the container first, so calling this again replaces the previous comment view
        // instead of stacking a second one.
        commentContainer.removeAllViews();
        // An empty total or one below 1 (for example "" or "0") shows the placeholder that invites
        // a first comment; otherwise the latest comment is shown.
        if (TextUtils.isEmpty(comments.getTotal()) || NumberParser.toInt(comments.getTotal()) < 1) {
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment page opens in onResult whatever isLogin reports; onFailure does
                    // nothing.
                    LoginManager.login(WeddingBizDetailActivity.this, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean isLogin) {
                            Map<String, String> hsmap = new HashMap<String, String>();
                            hsmap.put("itemId", bizId);
                            Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_DianPing", "婚纱商家底板页_点评", hsmap);
                            Intent intent = new Intent(WeddingBizDetailActivity.this, WeddingCommentActivity.class);
                            intent.putExtra("entity_id", bizId);
                            intent.putExtra("bizname", bizDetail.getName());
                            intent.putExtra("service_type", "5");
                            jumpActivity(intent);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            };
            View noCommentView = LayoutInflater.from(this).inflate(R.layout.wedding_recommend_no_comment, null);
            noCommentView.findViewById(R.id.tv_take).setOnClickListener(clickListener);
            commentContainer.addView(noCommentView);
            // The whole container and the placeholder's button share one listener, so either tap
            // leads to the same login flow.
            commentContainer.setOnClickListener(clickListener);
            return;
        }
        // The comment block's click goes to this activity's onClick, which opens the full comment
        // list.
        View commentView = LayoutInflater.from(this).inflate(R.layout.wedding_recommend_comment_new, null);
        commentContainer.addView(commentView);
        commentView.findViewById(R.id.recommend_comment_layout).setOnClickListener(this);
        TextView userNameView = (TextView) commentView.findViewById(R.id.user_name);
        TextView contentView = (TextView) commentView.findViewById(R.id.content);
        ImageView avatarView = (ImageView) commentView.findViewById(R.id.user_avatar);
        RatingBar ratingBar = (RatingBar) commentView.findViewById(R.id.rating_bar);
        TextView allCommentView = (TextView) commentView.findViewById(R.id.tv_all_comments);
        // Shows the total, with "0" substituted when the total text is empty.
        allCommentView.setText("查看全部" + (TextUtils.isEmpty(comments.getTotal()) ? "0" : comments.getTotal()) + "条评价");
        allCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> hsmap = new HashMap<String, String>();
                hsmap.put("itemId", bizId);
                Analytics.onEventWithParams(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_DianPing", "婚纱商家底板页_点评", hsmap);
                Intent intent = new Intent(WeddingBizDetailActivity.this, WeddingBizCommentListActivity.class);
                intent.putExtra("entity_id", bizId);
                intent.putExtra("biz_name", bizDetail.getName());
                intent.putExtra("review_type", "2");
                intent.putExtra("service_type", "5");
                jumpActivity(intent);
            }
        });
        userNameView.setText(comments.getUser_name());
        contentView.setText(comments.getContent());
        ImageLoader.getInstance().displayImage(comments.getUser_avatar(), avatarView, headImageOptions);
        // The main score string is turned into the star rating through NumberParser.
        ratingBar.setRating(NumberParser.toFloat(comments.getMain_score()));
        final LinearLayout imgLayout = (LinearLayout) commentView.findViewById(R.id.image_layout);
        // Thumbnails appear only when the image count parses above zero; otherwise the image row
        // is hidden.
        if (null != comments.getBizCommentImages() && null != comments.getBizCommentImages() && NumberParser
                .toInt(comments.getBizCommentImages().getCount()) > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            // This local imageCount shadows the static field, which this method leaves unchanged.
            int imageCount = NumberParser.toInt(comments.getBizCommentImages().getCount());
            int showableCount = imageCount;
            if (imageCount > 3) {
                showableCount = 3;
            }
            // More than three images shows the first two as thumbnails and overlays the third with
            // the count. A count of 7 shows images 0 and 1, then image 2 with "7+"; a count of 2
            // takes the else branch and shows both. The URL list must hold at least min(count, 3)
            // entries.
            if (imageCount > 3) {
                for (int i = 0; i < 2; i++) {
                    ImageView image = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil
                            .dp2px(getResources().getDisplayMetrics(), 60), DensityUtil
                            .dp2px(getResources().getDisplayMetrics(), 60));
                    layoutParams.rightMargin = DensityUtil.dp2px(getResources().getDisplayMetrics(), 14);
                    image.setLayoutParams(layoutParams);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgLayout.addView(image);
                    ImageLoader.getInstance()
                            .displayImage(comments.getBizCommentImages().getImageUrl().get(i), image, imageOptions);
                    // Each thumbnail is 60 dp square with a 14 dp right margin. On click the
                    // viewer opens at the index parsed from the clicked view's tag.
                    image.setOnClickListener(new DebouncedClickListener(i) {
                        @Override
                        public void onViewClick(View v) {
                            final Intent showImageIntent = new Intent(WeddingBizDetailActivity.this, SimpleImageActivity.class);
                            showImageIntent.putStringArrayListExtra("urls", comments.getBizCommentImages().getImageUrl());
                            showImageIntent.putExtra("startIndex", NumberParser.toInt(String.valueOf(v.getTag())));
                            jumpActivity(showImageIntent);
                        }
                    });
                }
                // 第三张图上叠加图片总数
                FrameLayout layout = new FrameLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil
                        .dp2px(getResources().getDisplayMetrics(), 60), DensityUtil
                        .dp2px(getResources().getDisplayMetrics(), 60));
                layoutParams.rightMargin = DensityUtil.dp2px(getResources().getDisplayMetrics(), 14);
                layout.setLayoutParams(layoutParams);
                ImageView content = new ImageView(this);
                content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layout.addView(content);
                ImageLoader.getInstance()
                        .displayImage(comments.getBizCommentImages().getImageUrl().get(2), content, imageOptions);
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent showImageIntent = new Intent(WeddingBizDetailActivity.this, SimpleImageActivity.class);
                        showImageIntent.putStringArrayListExtra("urls", comments.getBizCommentImages().getImageUrl());
                        // The overlaid third image always opens the viewer at index 2.
                        showImageIntent.putExtra("startIndex", 2);
                        jumpActivity(showImageIntent);
                    }
                });
                TextView text = new TextView(this);
                text.setTextSize(14);
                text.setTextColor(Color.WHITE);
                // A semi-transparent dark overlay with the full count followed by "+".
                text.setText(imageCount + "+");
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(Color.parseColor("#66111111"));
                text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                        .LayoutParams.MATCH_PARENT));
                layout.addView(text);
                imgLayout.addView(layout);
            } else {
                // Three or fewer images are each shown as a plain thumbnail.
                for (int i = 0; i < showableCount; i++) {
                    ImageView image = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil
                            .dp2px(getResources().getDisplayMetrics(), 60), DensityUtil
                            .dp2px(getResources().getDisplayMetrics(), 60));
                    layoutParams.rightMargin = DensityUtil.dp2px(getResources().getDisplayMetrics(), 14);
                    image.setLayoutParams(layoutParams);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgLayout.addView(image);
                    ImageLoader.getInstance()
                            .displayImage(comments.getBizCommentImages().getImageUrl().get(i), image, imageOptions);
                    image.setOnClickListener(new DebouncedClickListener(i) {
                        @Override
                        public void onViewClick(View v) {
                            final Intent showImageIntent = new Intent(WeddingBizDetailActivity.this, SimpleImageActivity.class);
                            showImageIntent.putStringArrayListExtra("urls", comments.getBizCommentImages().getImageUrl());
                            showImageIntent.putExtra("startIndex", NumberParser.toInt(String.valueOf(v.getTag())));
                            jumpActivity(showImageIntent);
                        }
                    });

                }
            }
        } else {
            imgLayout.setVisibility(View.GONE);
        }

    }

    private DisplayImageOptions logoOptions;

    /**
     * 显示商家的详情
     */
    private void bindBizDetail() {
        // Binds a newly received detail to the header, coupons, banner, selling points, phone bar
        // and tabs. It runs after every successful detail response, so each part must tolerate
        // being bound again.
        if (!TextUtils.isEmpty(bizDetail.getLiveChat())) {
            liveChatView.setContentTxt(bizDetail.getLiveChat());
        }
        // The pay button is shown and clickable only when the fu flag equals "1".
        if (!TextUtils.isEmpty(bizDetail.getFuFlag()) && bizDetail.getFuFlag().equals("1")) {
            payMoneyText.setOnClickListener(this);
            payMoneyText.setVisibility(View.VISIBLE);
        } else {
            payMoneyText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bizDetail.getLijian())) {
            lijianText.setVisibility(View.GONE);
        } else {
            lijianText.setVisibility(View.GONE);
            lijianText.setText(bizDetail.getLijian());
        }
        bottomLayout.setClickable(true);
        // Title bar buttons are wired only here, so back, share and favorite react only after a
        // detail has arrived.
        topController.setOnTitleControllerListener(titleListener);
        bizNameText.setText(bizDetail.getName());
        // Prefixes the minimum price with the yen sign U+00A5, so "2999" is shown as "¥2999".
        String pricestr = "\u00a5" + bizDetail.getPrice_mix();
        priceText.setText(pricestr);
        if (!TextUtils.isEmpty(bizDetail.getReviewMain())) {
            rb_wedding_grade.setRating(NumberParser.toFloat(bizDetail.getReviewMain()));
            rb_wedding_grade.setVisibility(View.GONE);
        } else {
            rb_wedding_grade.setVisibility(View.GONE);
        }
        infobar_map.setTitleName(bizDetail.getAddress());
        // A layer of "1" or "2" picks one of two badges, and any other non-empty value hides the
        // badge. An empty layer leaves the icon as the layout set it.
        if (!TextUtils.isEmpty(bizDetail.getLayer())) {
            layerIcon.setVisibility(View.VISIBLE);
            if (bizDetail.getLayer().equals("1")) {
                layerIcon.setVisibility(View.VISIBLE);
                layerIcon.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
            } else if (bizDetail.getLayer().equals("2")) {
                layerIcon.setVisibility(View.VISIBLE);
                layerIcon.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
            } else {

                layerIcon.setVisibility(View.GONE);
            }
        }

        bindCoupons();
        refreshFavoriteIcon();

        // banner
        ArrayList<HunshaBanner> banner = bizDetail.getHunshaBanners();
        // Both URL lists are rebuilt from scratch on each detail. Their shared index ties the
        // clicked banner to its link, which DeepLinkRouter opens.
        if (banner != null) {
            this.imageUrls = new ArrayList<String>();
            this.linkUrls = new ArrayList<String>();
            for (int i = 0; i < banner.size(); i++) {
                HunshaBanner hsbanner = banner.get(i);
                String imgUrl = hsbanner.getImg();
                String linkUrl = hsbanner.getUrl();
                imageUrls.add(imgUrl);
                linkUrls.add(linkUrl);
            }
            rollView.initImageRollView(imageUrls, true);
            rollView.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {
                @Override
                public void onImageClick(View v, int position) {
                    final String event = "婚纱摄影商家底板页";
                    final String action = "B_HunSha_DetailSJ_AD";
                    final String action_name = "婚纱商家广告";
                    Analytics.onEvent(WeddingBizDetailActivity.this, event, action, action_name);

                    final String linkUrl = linkUrls.get(position);
                    DeepLinkRouter.openUri(
                            WeddingBizDetailActivity.this,
                            WeddingBizDetailActivity.this,
                            Uri.parse(linkUrl),
                            (String[]) null);
                }
            });
        }

        // 卖点
        ll_sellingpoints.removeAllViews();
        ArrayList<String> sellpoints = bizDetail.getSellingPoints();
        // getSellingPoints must not return null, since isEmpty is called on it.
        if (!sellpoints.isEmpty()) {
            for (int i = 0; i < sellpoints.size(); i++) {
                // A grey "/" with 11 dp on each side goes between neighbours, so three points give
                // point, slash, point, slash, point.
                if (i > 0) {
                    TextView c = new TextView(this);
                    c.setText("/");
                    c.setTextSize(14);
                    c.setTextColor(Color.parseColor("#cccccc"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DensityUtil.dp2px(this, 11);
                    params.rightMargin = DensityUtil.dp2px(this, 11);
                    ll_sellingpoints.addView(c, params);
                }
                TextView ts = new TextView(this);
                ts.setText(sellpoints.get(i));
                ts.setTextSize(14);
                ts.setSingleLine(true);
                ts.setEllipsize(TextUtils.TruncateAt.END);
                ts.setTextColor(Color.parseColor("#999999"));

                ll_sellingpoints.addView(ts);
            }
        }

        ImageLoader.getInstance().displayImage(bizDetail.getBizLogo(), riv_shop_icon, logoOptions);
        // The label shows a fixed fallback number when third_call is empty. A value containing "#"
        // shows a text label instead of the raw number; callBusiness applies the same rule.
        String third_call = TextUtils.isEmpty(bizDetail.getThird_call()) ? "400-000-0000"
                : (bizDetail.getThird_call().contains("#") ? "联系商家" : bizDetail.getThird_call());
        infobar_telephone.setTitleName(third_call);
        infobar_telephone.setOnClickListener(this);


        // 品牌介绍
        ArrayList<String> playerList = bizDetail.getComment();
        // Both pinpai tab copies are visible only when the detail's comment list has entries.
        if (playerList != null && playerList.size() > 0) {
            pinpaiTab.setVisibility(View.VISIBLE);
            pinpaiTopTab.setVisibility(View.VISIBLE);
        } else {
            pinpaiTab.setVisibility(View.GONE);
            pinpaiTopTab.setVisibility(View.GONE);
        }

    }

    /**
     * 获取优惠信息，即优惠劵和礼包
     */
    private void bindCoupons() {
        // Configures the coupon block with analytics ids, coupon and gift lists and the business
        // identity, then loads it.
        CommCardModel model = new CommCardModel();
        model.setCategoryHui("婚纱摄影商家底板页");
        model.setEventIdHui("B_HunSha_DetailSJ_YouHui");
        model.setEventIdQuan("B_HunSha_DetailSJ_LinQuan");
        model.setLableHui("优惠条目");
        model.setCouponText(bizDetail.getGetCouponText());
        model.setServiceType(DiscountLayout.ProductType.WEDDING.getValue());
        model.setBizCall(bizDetail.getThird_call());
        model.setBizId(bizDetail.getId());
        model.setCoupons(bizDetail.getCouponList());
        model.setGifts(bizDetail.getActivityses());
        model.setOrderType(GiftHandler.GiftCategory.WEDDING);
        couponLayout.loadCoupon(this, model);

        // 领取礼包
        LeadsModel leadsModel = new LeadsModel();
        // Gift and coupon leads differ only in the remark and the order_from value (62 and 48);
        // both use service type "5".
        leadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(bizDetail.getId(), bizDetail.getName(), "App婚纱商家礼包领取"));
        leadsModel.setOrder_from(62);
        leadsModel.setService_type("5");
        couponLayout.setGiftLeadsModel(leadsModel);

        // 领取优惠券
        LeadsModel leadsModelCoupon = new LeadsModel();
        leadsModelCoupon
                .setDetail(BizJsonBuilder.buildBizJsonWithId(bizDetail.getId(), bizDetail.getName(), "App婚纱商家领取优惠券"));
        leadsModelCoupon.setOrder_from(48);
        leadsModelCoupon.setService_type("5");
        couponLayout.setCouponLeadsModel(leadsModelCoupon);
    }

    @Override
    public void onClick(View v) {
        // Each analytics event carries itemId set to bizId.
        Map<String, String> hsmap = new HashMap<String, String>();
        hsmap.put("itemId", bizId);
        switch (v.getId()) {
            case R.id.pay_money:
                // 统计
                Analytics.onEventWithParams(this, "婚纱商家底板页", "B_HunSha_DetailSJ_ZhiFu", "婚纱商家底板页_支付", hsmap);
                showProgress("");
                // PayOrderHelper is a singleton, so the callback is set before checkOrderStatus
                // starts. The progress shown above is dismissed on both failure and completion.
                PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {
                    @Override
                    public void jumpTo(Class mClass) {
                        jumpActivity(mClass);
                    }

                    @Override
                    public void onFailure() {
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }

                    @Override
                    public void showToast(String msg) {
                        WeddingBizDetailActivity.this.showToast(msg);
                    }
                });
                AppointmentModel model = new AppointmentModel();
                model.setBizID(bizDetail.getId());
                model.setBizName(bizDetail.getName());
                model.setEntityType("wedding");
                // The empty string and "wedding" are passed to the status check as is; the model
                // carries the business id, name and entity type.
                PayOrderHelper.getInstance().checkOrderStatus(this, model, "", "wedding");
                break;
            case R.id.order_consultant:
                // 统计
                Analytics.onEventWithParams(this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_ZiXunBottom", "婚纱商家底板页_在线咨询", hsmap);
                // The web page opens in onResult whatever isLogin reports, using the same chat URL
                // as initChatUrl.
                LoginManager.login(this, new LoginStatusListener() {
                    @Override
                    public void onResult(final boolean isLogin) {
                        Intent intent = new Intent(WeddingBizDetailActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("url",
                                "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
                        intent.putExtra("title", "");
                        intent.putExtra("statModel",
                                new StatModel(PageId.P_Consult_Single));
                        intent.putExtra("titleRightIconShow", false);
                        jumpActivity(intent);

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            case R.id.order_yuyue:
                // 预约
                reserve();
                break;
            case R.id.hotel_phonenumber:
                Analytics.onEventWithParams(this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_PhoneBottom", "联系商家", hsmap);
                callBusiness();

                break;

            case R.id.infobar_map:
                Analytics.onEventWithParams(this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_Map", "婚纱商家底板页_地图", hsmap);
                Intent intent = new Intent(WeddingBizDetailActivity.this, RouteNewActvity.class);
                intent.putExtra("longitudeStr", bizDetail.getLongitude());
                intent.putExtra("latitudeStr", bizDetail.getLatitude());
                intent.putExtra("name", bizDetail.getName());
                intent.putExtra("address", bizDetail.getAddress());
                intent.putExtra("fromIn", "2");
                intent.putExtra("branches", bizDetail.getBizBranchs());
                jumpActivity(intent);
                break;
            case R.id.infobar_telephone:
                Analytics.onEventWithParams(this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_Phone", "Phone", hsmap);
                callBusiness();
                break;
            case R.id.infoBar_see_all_series:
                WeddingSeriesListFragment hotFragment = new WeddingSeriesListFragment();
                hotFragment.setCategory(bizId);
                hotFragment.setKeyword(bizDetail.getCooperating_flag());
                // The fragment travels through the static
                // FragmentContainerActivity.contentFragment, so it must be set before the
                // container is started.
                FragmentContainerActivity.contentFragment = hotFragment;
                jumpActivity(FragmentContainerActivity.class);
                break;
            // Opens the full comment list with the same extras as the "all comments" link in
            // bindComments.
            case R.id.recommend_comment_layout:
                // 统计
                Analytics.onEventWithParams(this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_DianPing", "婚纱商家底板页_点评", hsmap);
                Intent comment = new Intent(this, WeddingBizCommentListActivity.class);
                comment.putExtra("entity_id", bizId);
                comment.putExtra("biz_name", bizDetail.getName());
                comment.putExtra("review_type", "2");
                comment.putExtra("service_type", "5");
                jumpActivity(comment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // Taps on header views are ignored. Positions count the headers, so the header count is
        // subtracted to reach a data row.
        if (position < mainListView.getHeaderViewsCount()) {
            return;
        }
        switch (tabIndex) {
            case 0:
                Intent intent = new Intent(this, WeddingSeriesDetailActivity.class);
                intent.putExtra("biz_id", bizId);
                // With three headers, a tap at position 5 opens series.get(2). Only the taoxi tab
                // reacts; taps on zuopin rows are handled by WorksAdapter's own row listener.
                intent.putExtra("series_id", series.get(position - mainListView.getHeaderViewsCount()).getCid());
                jumpActivity(intent);
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * Adapter for the header image list. Row 0 is a fixed 220 dp banner, and the remaining rows
     * size to their images. Each row opens the full-screen viewer at its own position.
     */
    private class GoodsImageAdapter extends BaseAdapter {

        /**
         * Shadows the activity's imageUrls field; this list holds the header image URLs given to
         * the constructor, and null becomes an empty list.
         */
        private ArrayList<String> imageUrls = new ArrayList<String>();

        public GoodsImageAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String url = imageUrls.get(position);
            final GoodsImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingBizDetailActivity.this)
                        .inflate(R.layout.wedding_biz_detail_goodsimage_item, null);
                holder = new GoodsImageHolder();
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.goods_image);
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_goods_image);
                convertView.setTag(holder);
            } else {
                holder = (GoodsImageHolder) convertView.getTag();
            }
            // The first row has its height fixed and its automatic sizing turned off; every other
            // row sizes itself to its image.
            if (position == 0) {
                holder.image.setAdjustToImage(false);
                final int height = DensityUtil.dp2px(WeddingBizDetailActivity.this, 220);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                holder.image.setLayoutParams(layoutParams);
                holder.image.displayImage(url);
            } else {
                holder.image.setAdjustToImage(true);
                holder.image.displayImage(url);
            }
            // The viewer receives the start index, every URL, the parallel goodsIds, the
            // serialized detail and bizId.
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeddingBizDetailActivity.this, BaseImageActivityNew.class);
                    intent.putExtra("startIndex", position);
                    intent.putStringArrayListExtra("urls", imageUrls);
                    intent.putStringArrayListExtra("goodsId", goodsIds);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailModel", bizDetail);
                    intent.putExtras(bundle);
                    intent.putExtra("biz_id", bizId);
                    jumpActivity(intent);

                }
            });
            return convertView;
        }

        private class GoodsImageHolder {
            DxlImageLayout image;

            LinearLayout container;
        }
    }

    /**
     * Title bar callbacks: back finishes the page, right button 02 shares, and right button 01
     * toggles the favorite.
     */
    private DxlTopControllerViewNew.TitleListener titleListener = new DxlTopControllerViewNew.TitleListener() {

        @Override
        public void onBackClick() {
            finishActivity();
        }

        @Override
        public void onRight02Click() {
            Analytics.onEvent(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "SheYingDetailSJ_Share", "分享");
            share();
        }

        @Override
        public void onRight01Click() {
            Analytics.onEvent(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_ShouCang", "收藏");
            // A logged-in user toggles the favorite directly. Otherwise the detail is fetched
            // again and the icon refreshed, so the icon matches what the server reports.
            LoginManager.login(WeddingBizDetailActivity.this, new LoginStatusListener() {

                @Override
                public void onResult(boolean isLogin) {
                    if (isLogin) {
                        toggleFavorite();
                    } else {
                        // Unlike loadData, this fetch replaces only bizDetail and the icon; the
                        // rest of the screen is not rebound.
                        WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder()
                                .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                                .build());
                        api.getHunshaDetail(new BusinessHandler(WeddingBizDetailActivity.this) {
                            @Override
                            public void onDataReceived(Object msg) {
                                if (!(msg instanceof WeddingBizDetailModel)) {
                                    return;
                                }
                                if (WeddingBizDetailActivity.this.isFinishing()) {
                                    return;
                                }

                                bizDetail = (WeddingBizDetailModel) msg;
                                refreshFavoriteIcon();
                            }

                            @Override
                            public void onErrorReceived(ResultCode error) {
                            }
                        }, bizId);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    };

    /**
     * Finishes the page when its channel broadcasts; onDestroy removes it from "activity_exorder".
     */
    private DataObserver finishListener = new DataObserver() {

        @Override
        public void onChanged(Object data) {
            WeddingBizDetailActivity.this.finish();
        }
    };

    /**
     * 预约
     */
    private void reserve() {
        // 统计
        Map<String, String> hsmap = new HashMap<String, String>();
        // Logs the event, then submits a booking after the login step. onResult runs the
        // submission whatever isLogin reports.
        hsmap.put("itemId", bizId);
        Analytics.onEventWithParams(this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_YuYueBottom", "婚纱商家底板页_预约到店", hsmap);

        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isLogin) {
                // The booking detail is a JSON object built from the business id, the name and a
                // fixed remark.
                Map<String, String> detailMap = new HashMap<String, String>();
                detailMap.put("biz_id", bizDetail.getId());
                detailMap.put("biz_name", bizDetail.getName());
                detailMap.put("remark", "App婚纱商家预约下单");
                String detail = BizJsonBuilder.mapToJson(detailMap);
                HomeApi api = new HomeApi();
                // The 30 and "5" arguments are passed to submitBooking as is.
                api.submitBooking(new BusinessHandler(WeddingBizDetailActivity.this) {
                    @Override
                    public void onDataReceived(Object msg) {
                        // Only an OrderModel reply opens the success page; other replies and
                        // errors leave the user here.
                        if (msg instanceof OrderModel) {
                            BaseSubmitSuccessFragment fragment = new WeddingFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
                            bundle.putString("successTitle", "提交成功，正在为您安排");
                            // The success text shows biz_call, or NumberParser.defaultPhone() when
                            // it is empty. The favorite flag and id are passed on so the next page
                            // can show favorite state.
                            String phoneKefu = bizDetail.getBiz_call();
                            bundle.putString("successDes", "商家会在24小时内与您取得联系" + "\n"
                                    + "请留意来电：" + (TextUtils.isEmpty(phoneKefu) ?
                                    NumberParser.defaultPhone() : phoneKefu));
                            bundle.putString("fav", bizDetail.getIs_favorite());
                            bundle.putString("bizId", bizDetail.getId());
                            fragment.setArguments(bundle);
                            FragmentContainerActivity.contentFragment = fragment;
                            WeddingBizDetailActivity.this.jumpActivity(FragmentContainerActivity.class);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                    }
                }, 30, "5", detail);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Shares only after the header image has loaded as a bitmap; the client tag picks the target.
     * Nothing is shared when wapUrl is empty, and an unknown client tag does nothing.
     */
    protected void shareTo(final String client) {
        ImageLoader.getInstance().loadImage(headerImage, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareBitmap = loadedImage;
                // The tip's content must not be null, because isEmpty is called on it below.
                String defContent = ((WeddingPageData) ModelRegistry.getByKey("61"))
                        .getTip(TipKey.ShareSheYingDetail).getContent();
                String wapUrl = bizDetail.getWap_url();
                String url = ShareHelper.getInstance().appendShareTrackingParams(wapUrl);
                String defTitle = String.format(getString(R.string.share_common_title), bizDetail.getName());
                // An empty tip falls back to a fixed sentence, so content is never empty at the
                // check that follows.
                String content = defContent.isEmpty() ? "这种婚纱摄影风格我比较喜欢，要不你看看帮我参考一下" : defContent;
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (TextUtils.isEmpty(wapUrl)) {
                    return;
                }
                // "weixin_friend" and "weixin_timeline" send the bitmap with text and the tracked
                // URL and differ in the last flag. "qq_client" sends the image URL instead of the
                // bitmap, and "weibo" sends one combined text.
                if (client.equals("weixin_friend")) {
                    // 微信好友
                    ShareHelper.getInstance().shareToWeChatWithImage(WeddingBizDetailActivity.this, shareBitmap, bizDetail
                            .getName() + " " + "2017年全新婚照场景抢先发布!", "通过良缘汇预定，享受全网低价折扣，十大消费保障为您保驾护航。", url, false);
                } else if (client.equals("weixin_timeline")) {
                    // 微信朋友圈
                    ShareHelper.getInstance().shareToWeChatWithImage(WeddingBizDetailActivity.this, shareBitmap, bizDetail
                            .getName() + " 良缘汇人气婚照拍摄店" + " " + "全新场景抢先发布！", bizDetail.getName() + " 良缘汇人气婚照拍摄店" +
                            " " + "全新场景抢先发布！", url, true);
                } else if (client.equals("qq_client")) {
                    // QQ
                    ShareHelper.getInstance().shareToQzone(WeddingBizDetailActivity.this, bizDetail.getName(),
                            "通过良缘汇预定，享受全网低价折扣！", url, headerImage);
                } else if (client.equals("weibo")) {
                    // 微博
                    ShareHelper.getInstance().shareBitmapToWeiboDirect(WeddingBizDetailActivity.this, shareBitmap,
                            bizDetail.getName() + " 2017年全新婚照场景抢先发布！" + "通过@良缘汇 预定享受全网低价折扣，新郎帅新娘美，天造地设的一对，心动了没？ " + url);
                }
            }
        });

    }

    /**
     * Opens the share dialog; the tapped item's tag becomes the client string for shareTo.
     */
    private void share() {
        ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The share dialog items must carry their client name as the view tag.
                String client = String.valueOf(view.getTag());
                shareTo(client);
            }
        });
    }

    /**
     * Adapter for the zuopin list over the activity's works list object. Each row shows a cover
     * and a visit count, and a tap opens the album with its position.
     */
    private class WorksAdapter extends BaseAdapter {

        /**
         * 婚摄作品专辑的列表
         */
        private ArrayList<WeddingBizWorksModel> works;

        public WorksAdapter(ArrayList<WeddingBizWorksModel> works) {
            this.works = works == null ? new ArrayList<WeddingBizWorksModel>() : works;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WorksHolder holder;
            if (convertView == null) {
                holder = new WorksHolder();
                convertView = LayoutInflater.from(WeddingBizDetailActivity.this)
                        .inflate(R.layout.wedding_works_list_item_layout, null);
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
                holder.visitText = (TextView) convertView.findViewById(R.id.view_num);
                holder.visitLayout = convertView.findViewById(R.id.view_layout);
                holder.cover = convertView.findViewById(R.id.cover);
                convertView.setTag(holder);
            } else {
                holder = (WorksHolder) convertView.getTag();
            }
            final WeddingBizWorksModel work = works.get(position);
            if (work != null) {
                holder.image.displayImage(work.getCover());
                holder.visitText.setText(work.getVisitCount());
                // The visit count must not be null; an empty count or "0" hides the count block.
                if (work.getVisitCount().isEmpty() || work.getVisitCount().equals("0")) {
                    holder.visitLayout.setVisibility(View.GONE);
                } else {
                    holder.visitLayout.setVisibility(View.VISIBLE);
                }
                // A new listener is set on each bind, so a recycled row always opens the work it
                // currently shows.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WeddingBizDetailActivity.this, WeddingWorksDetailAlbumActivityNew.class);
                        intent.putExtra("album_id", work.getId());
                        intent.putExtra("biz_id", work.getBiz_id());
                        intent.putExtra("album_name", work.getName());
                        intent.putExtra("biz_name", work.getBiz());
                        intent.putExtra("position", position);
                        intent.putExtra("page_type", "ZhaoPianJi");
                        jumpActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class WorksHolder {
            DxlImageLayout image;

            TextView visitText;

            View cover;

            View visitLayout;
        }


    }

    /**
     * Refreshes the icon on each return to the page, since login state may have changed on another
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFavoriteIcon();
    }

    /**
     * 收藏或取消收藏婚摄
     */
    private void toggleFavorite() {
        // Removes the favorite when is_favorite is "1" and adds it otherwise, including when the
        // flag is null. A dialog shows while the request runs, and a cache override is requested.
        final Map<String, String> fav = new HashMap<String, String>();
        WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder().withCacheOverride(true)
                .withStartListener(new LoadingDialogController(
                        WeddingBizDetailActivity.this)).build());
        if ("1".equals(bizDetail.getIs_favorite())) {
            api.removeFavorite(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object msg) {
                    if (!(msg instanceof CodeMsgModel)) {
                        return;
                    }
                    CodeMsgModel cmm = (CodeMsgModel) msg;
                    // Only a reply code of "1" changes state. The flag flips, the icon updates,
                    // both counters drop by one and the change is broadcast.
                    if ("1".equals(cmm.getCode())) {
                        bizDetail.setIs_favorite("0");
                        refreshFavoriteIcon();
                        fav.put("biz_id", bizId);
                        fav.put("fav_state", "0");
                        // Counters are strings; "5" becomes "4" on removal and "6" on addition.
                        String mCount = userCountStore.getAllCount();
                        int newCount = NumberParser.toInt(mCount);
                        userCountStore.setAllCount(String.valueOf(newCount - 1));
                        String hCount = userCountStore.getWeddingCount();
                        int tagCount = NumberParser.toInt(hCount);
                        userCountStore.setWeddingCount(String.valueOf(tagCount - 1));
                        ObserverHub.getInstance("wedding_favorite_status").notifyObservers(fav);
                    }
                    // The server message is shown as a toast for any CodeMsgModel reply,
                    // successful or not.
                    WeddingBizDetailActivity.this.showToast(cmm.getMsg());
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }
            }, bizId);
        } else {
            api.addFavorite(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object msg) {
                    if (!(msg instanceof CodeMsgModel)) {
                        return;
                    }
                    CodeMsgModel cmm = (CodeMsgModel) msg;
                    if ("1".equals(cmm.getCode())) {
                        bizDetail.setIs_favorite("1");
                        refreshFavoriteIcon();
                        fav.put("biz_id", bizId);
                        fav.put("fav_state", "1");
                        String tagCount = userCountStore.getAllCount();
                        int newTagCount = NumberParser.toInt(tagCount);
                        userCountStore.setAllCount(String.valueOf(newTagCount + 1));
                        // In the add branch the broadcast goes out before the weddingCount counter is
                        // increased. Observers reading that field during the broadcast still see
                        // the old value.
                        ObserverHub.getInstance("wedding_favorite_status").notifyObservers(fav);
                        String myCollectCount = userCountStore.getWeddingCount();
                        int newmyCollectCount = NumberParser.toInt(myCollectCount);
                        userCountStore.setWeddingCount(String.valueOf(newmyCollectCount + 1));
                    }
                    WeddingBizDetailActivity.this.showToast(cmm.getMsg());
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }
            }, bizId);
        }
    }

    /**
     * A broadcast carrying fav_state is applied to this page's detail unless its biz_id names
     * another business. This page's own toggleFavorite also reaches here through the same channel.
     */
    DataObserver favoriteListener = new DataObserver() {

        @Override
        public void onChanged(Object data) {
            // A null payload is ignored. Any other payload refreshes the icon, even when it is not
            // a map.
            if (data != null) {
                if (data instanceof HashMap<?, ?>) {
                    Map<String, String> fav = (HashMap<String, String>) data;
                    // A map with fav_state and no biz_id, or with biz_id equal to bizId, updates
                    // this page. A map naming another business only refreshes the icon from the
                    // unchanged flag.
                    if (fav.containsKey("fav_state")
                            && (!fav.containsKey("biz_id") || TextUtils.equals(bizId, fav.get("biz_id")))) {
                        String favoriteState = fav.get("fav_state");
                        bizDetail.setIs_favorite(favoriteState);
                    }
                }
                refreshFavoriteIcon();
            }
        }
    };

    /**
     * 刷新收藏图标
     */
    private void refreshFavoriteIcon() {

        // Logged in with "1" shows the collected icon, and "0" shows the plain icon. Any other
        // case, such as "1" while logged out or a missing flag, leaves the icons as they were.
        if (LoginManager.isLoggedIn() && "1".equals(bizDetail.getIs_favorite())) {
            this.topController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
            this.topController.setTransRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
        } else if ("0".equals(bizDetail.getIs_favorite())) {
            this.topController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_collect);
            this.topController.setTransRight01ViewResId(R.drawable.hs_detail_icon_collect);
        }
        // The title bar redraws its background every time, whichever branch ran.
        topController.notifyViewBackground();
    }

    /**
     * Shows a one-item dialog with the business phone and dials it when that item is chosen.
     */
    private void callBusiness() {
        String phoneNumber = TextUtils.isEmpty(bizDetail.getThird_call()) ? "4000000000" : (bizDetail.getThird_call()
                .contains("#") ? "联系商家" : bizDetail.getThird_call());
        // The dialled string percent-encodes each "#" so it survives the tel: URI; "12345#6"
        // becomes "12345%236". An empty third_call falls back to a fixed number.
        String callNumber = TextUtils.isEmpty(bizDetail.getThird_call()) ? "4000000000" : bizDetail.getThird_call()
                .replaceAll("#", Uri.encode("#"));
        // The displayed text comes from the same rule as the phone bar, then passes through
        // formatPhone.
        String value = NumberParser.formatPhone(phoneNumber);
        String cancelText = "";
        // One menu item and an empty cancel text; the style array gives the first entry its own
        // style.
        DialogUtils.showMenuDialogWithStyles(this, "", new String[]{value}, cancelText, new DialogUtils.OnMenuItemClickListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    case 0:
                        Analytics.onEvent(WeddingBizDetailActivity.this, "婚纱摄影商家底板页", "B_HunSha_DetailSJ_CallSJ_Phone", "婚纱摄影商家底板页_联系商家_号码");
                        // Dials only if an activity can handle ACTION_DIAL; otherwise the tap does
                        // nothing.
                        if (DensityUtil.isIntentAvailable(WeddingBizDetailActivity.this, Intent.ACTION_DIAL)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
                            jumpActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, new int[]{R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666});
    }

    /**
     * Adapter for the pinpai tab. Each string in the detail's comment list is an image URL shown
     * in one row, and the rows have no click handling.
     */
    private class PinpaiImageAdapter extends BaseAdapter {
        private ArrayList<String> comments;

        public PinpaiImageAdapter(ArrayList<String> comments) {
            this.comments = comments == null ? new ArrayList<String>() : comments;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String comment = comments.get(position);
            PinpaiImageHolder commentHolder = null;
            if (convertView == null) {
                commentHolder = new PinpaiImageHolder();
                convertView = LayoutInflater.from(WeddingBizDetailActivity.this)
                        .inflate(R.layout.wedding_biz_detail_goodsimage_pinpai_item, null);
                commentHolder.image = (DxlImageLayout) convertView.findViewById(R.id.goods_image);
                convertView.setTag(commentHolder);
            } else {
                commentHolder = (PinpaiImageHolder) convertView.getTag();
            }
            // Loads the row's URL with imageOptions, the disk-cached RGB_565 options built in
            // initView.
            commentHolder.image.displayImage(comment, null, null, imageOptions);
            return convertView;
        }

        private class PinpaiImageHolder {
            DxlImageLayout image;
        }
    }

    /**
     * 注销监听
     */
    @Override
    protected void onDestroy() {
        // Unregisters this page from the three ObserverHub channels, so broadcasts no longer reach
        // a destroyed activity.
        ObserverHub.getInstance("update_wedding_biz_detail_view").removeObserver(updateListener);
        ObserverHub.getInstance("wedding_favorite_status").removeObserver(favoriteListener);
        ObserverHub.getInstance("activity_exorder").removeObserver(finishListener);

        // The listener is removed and the shared controller cleared only if initView got as far as
        // creating albumListener.
        if (albumListener != null) {
            albumController.removeListener(albumListener);
            albumController.clear();
        }
        super.onDestroy();
    }
}
