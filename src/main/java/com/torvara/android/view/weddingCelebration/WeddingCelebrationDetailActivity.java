/*
 * Shows the detail page of one wedding-celebration business, identified by the "biz_id" intent
 * extra, as a drag layout with a background list of head images under a foreground drop-down list.
 * The foreground list always carries a business header, a comment header and a tab header, plus an
 * optional banner header, above one of three adapters chosen by tabIndex: works (0), packages (1)
 * or brand images (2). initView wires the views, starts the first works page and calls loadDetail,
 * whose three independent requests fill the header through bindDetail, showComments and the
 * head-image adapter in whatever order they return. Favorite state is the "1"/"0" string in
 * detailModel, kept in step with other screens through the "celebration_favorite_status"
 * ObserverHub broadcast. Observers added in bindListeners are removed again in onDestroy.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationRelatedModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.card.GiftHandler;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.view.hotel.RouteNewActvity;
import com.torvara.android.view.profile.order.PayOrderHelper;
import com.torvara.android.view.wedding.WeddingBizCommentListActivity;
import com.torvara.android.view.wedding.WeddingCommentActivity;
import com.torvara.android.view.wedding.WeddingSeriesListFragment;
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

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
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
import unnamed.RelatedSeriesAdapter;
import unnamed.ResultCode;
import unnamed.RequestOptions;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;
import unnamed.WeddingPlanApi;
import unnamed.WorksAdapter;

/**
 * Serves as the click listener for the bottom bar, the map and phone info bars and the comment
 * card, and as the item click listener of the foreground list. Tab clicks go through
 * tabClickListener instead.
 */
public class WeddingCelebrationDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    /**
     * Positions reported by this list count its header views first, so an adapter index is the
     * list position minus getHeaderViewsCount().
     */
    private DxlDropDownListView dropDownListView; //下拉列表
    /**
     * Background list of head images. It is filled from the getPlanHeadImage response and scrolled
     * by onScroll so that it moves together with the foreground list.
     */
    private ListView listView;
    /**
     * Starts as an empty model in initView so that early reads, such as refreshFavoriteIcon, find
     * no favorite flag. loadDetail replaces it with the server model, and the favorite observer
     * and toggleFavorite change its is_favorite.
     */
    private WeddingCelebrationModel detailModel;//商家详情数据
    private ImageButton topImageButton;
    private DxlImageLayout topImageLayout;
    private DxlBackTopView backTopView;
    private LinearLayout bottomOrderLayout;
    private DxlDropDownDragLayout dragLayout;//可下拉布局
    private DxlTopControllerViewNew titleController;
    private FrameLayout commentContainer;//评论容器，
    private DxlInfoBar telephoneInfoBar;
    private DxlInfoBar mapInfoBar;
    private UserSessionState contactConfig;
    private View headerView, commentHeaderView;
    private View tabHeaderView;
    private LinearLayout floatingTabBar;
    private LinearLayout tabBarLayout;
    private RoundedImageView shopIcon;
    private ImageView layerIcon;
    private RelativeLayout guideLayout;
    /**
     * Coordinates of the last DOWN and MOVE events on the first-open guide overlay, compared on UP
     * to detect a downward swipe.
     */
    private float touchDownX, touchDownY, touchMoveX, touchMoveY;
    /**
     * True only while the finger is dragging the list (SCROLL_STATE_TOUCH_SCROLL). onScroll
     * updates the back-to-top button only in that state, and idle handles the rest.
     */
    private boolean isScrolling;
    private ImageView arrowDownIcon;

    /**
     * Pages the works list. It must get its param and callback from loadWorks before requestPage
     * is called.
     */
    private WeddingCelebrationCaseListLoader worksLoader;
    /**
     * Accumulates every works page the loader returns. The shown code only appends to it, and the
     * works adapter and worksParam hold this same list.
     */
    private ArrayList<WeddingCelebrationCaseListModel> caseList = new ArrayList<>();

    /**
     * Accumulates package pages; the works and package adapters are both built once around their
     * live lists, so appends appear after notifyDataSetChanged.
     */
    private ArrayList<WeddingCelebrationRelatedModel> packageList = new ArrayList<>();
    private ArrayList<String> tagList = new ArrayList<>();
    private RelativeLayout topBrandTab, topWorksTab, brandTabLayout, worksTabLayout;

    private WorksAdapter worksAdapter;
    private RelatedSeriesAdapter packageAdapter;
    private BrandImageAdapter brandAdapter;

    private View coverImageLayout;//店铺封面图
    private DxlImageLayout coverImage;

    private TextView packageTabText, worksTabText, brandTabText;
    private View packageTabLine, worksTabLine, brandTabLine;

    private TextView floatingBrandText, floatingPackageText, floatingWorksText;
    private View floatingBrandLine, floatingPackageLine, floatingWorksLine;

    private RatingBar gradeBar;//评分

    private LinearLayout sellingPointsLayout;//卖点

    private CouponNewLayout couponLayout;//优惠条目

    private DxlTopControllerViewNew titleBar;
    private DxlLoadingLayout loadingLayout;

    private TextView payMoneyText;
    private TextView discountText;

    private String pageSize = "6";
    /**
     * Total package count reported by the server in the key of the response pair; compared with
     * packageList.size() to decide when paging stops.
     */
    private int packageTotal;
    private boolean canLoadMorePackages = true;
    private boolean canLoadMoreWorks = true;
    /**
     * Page counter for packages; each request sends packagePage * 10 as its offset, e.g. 0 gives
     * "0", after the first page 1 gives "10", then "20".
     */
    private int packagePage = 0;
    private int pageOffset = 0;
    private View bottomLayout;
    private ArrayList<NameValuePair> az = new ArrayList<>();
    private String styleFilter = "";
    private String bizId;
    private WeddingCelebrationWorksParamModel worksParam;
    private DxlImageRollView bannerRollView;
    private ArrayList<String> bannerImages;
    private ArrayList<String> bannerUrls;
    private View bannerHeaderView;
    private DisplayImageOptions goodsImageOptions;
    /**
     * Static, so every instance of this screen shares the value. It holds the head-image count
     * after the last head-image response.
     */
    public static int bannerCount;
    /**
     * URL of the first head image. share() loads it as the bitmap to attach, and it stays null
     * until a non-empty head-image response arrives.
     */
    private String firstImageUrl;

    /**
     * Selects the active tab: 0 works, 1 packages, 2 brand images. onLoadMore, onItemClick,
     * refreshPackages and onWorksLoaded all branch on it.
     */
    private int tabIndex = 0;

    private DisplayImageOptions shopLogoOptions;//商家logo
    private GoodsImageAdapter goodsImageAdapter;
    private DxlAutoExpandView chatView;
    private TextView bizNameText;
    private TextView priceText;

    /**
     * Attached to the title bar only in bindDetail, so the back, favorite and share buttons
     * respond only after the first detail response.
     */
    private DxlTopControllerViewNew.TitleListener titleListener = new DxlTopControllerViewNew.TitleListener() {
        @Override
        public void onBackClick() {
            finishActivity();
        }

        // Logs the favorite tap, then runs the login flow. A successful result toggles the
        // favorite; a false result refetches the plan detail and copies only its is_favorite into
        // detailModel.
        @Override
        public void onRight01Click() {
            HashMap<String, String> params = new HashMap<>();
            params.put("itemId", bizId);
            Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_ShouCang", "婚庆商家底板页_收藏", params);
            LoginManager.login(WeddingCelebrationDetailActivity.this, new LoginStatusListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        toggleFavorite();
                    } else {
                        new WeddingPlanApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()).getPlanDetail(new BusinessHandler(WeddingCelebrationDetailActivity.this) {

                            @Override
                            public void onDataReceived(Object info) {
                                // isFinishing() keeps a late response from writing into a screen
                                // that is already closing.
                                if (info instanceof WeddingCelebrationModel && !isFinishing()) {
                                    detailModel.setIs_favorite(((WeddingCelebrationModel) info)
                                            .getIs_favorite());
                                }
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

        @Override
        public void onRight02Click() {
            Analytics.onEvent(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_FenXiang", "分享");
            showShareSheet();
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        // Pairs the page id with bizId, which holds the intent's "biz_id" once initView has read
        // it.
        return new StatModel(PageId.P_HunQing_DetailSJ, bizId);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_cel_biz_detail_layout);
        // Shared by head images, comment thumbnails, brand images and the share bitmap. Images are
        // cached on disk, scaled exactly to the target size, and decoded as RGB_565 at two bytes
        // per pixel.
        goodsImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Config.RGB_565)
                .build();
        //品牌轮播图
        bannerHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_hunsha_pinpai_banner, null);
        // The banner header is inflated here but is attached to the list only by showBrandTab, and
        // only when bindDetail has found banners.
        bannerRollView = (DxlImageRollView) bannerHeaderView.findViewById(R.id.image_roll_view);
        bannerRollView.setInfinite(false);
        bannerRollView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Placeholder so fields can be read before loadDetail returns. Its is_favorite is not "1",
        // so the favorite icon starts plain.
        detailModel = new WeddingCelebrationModel();
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        listView = (ListView) findViewById(R.id.listView);
        chatView = (DxlAutoExpandView) findViewById(R.id.dav_chat_view);
        dropDownListView = (DxlDropDownListView) findViewById(R.id.foreground);
        bottomOrderLayout = (LinearLayout) findViewById(R.id.ll_bottom_order);
        topImageLayout = (DxlImageLayout) findViewById(R.id.v_top);
        topImageButton = (ImageButton) findViewById(R.id.ib);
        titleController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        guideLayout = (RelativeLayout) findViewById(R.id.wedding_detail_guide);
        backTopView = (DxlBackTopView) findViewById(R.id.ib_wedding_detail_icon_top);
        floatingTabBar = (LinearLayout) findViewById(R.id.top_wedding_biz_interaction_layout);
        floatingBrandText = (TextView) findViewById(R.id.top_tv_pinpai);
        floatingPackageText = (TextView) findViewById(R.id.top_tv_taoxi);
        floatingWorksText = (TextView) findViewById(R.id.top_tv_zuopin);

        floatingBrandLine = findViewById(R.id.top_v_pinpai);
        floatingPackageLine = findViewById(R.id.top_v_taoxi);
        floatingWorksLine = findViewById(R.id.top_v_zuopin);

        topBrandTab = (RelativeLayout) findViewById(R.id.top_pinpai);
        topWorksTab = (RelativeLayout) findViewById(R.id.top_zuopin);

        dragLayout = (DxlDropDownDragLayout) findViewById(R.id.dl);
        worksLoader = new WeddingCelebrationCaseListLoader(this);
        // Clears any loader state before the first page is configured and requested at the end of
        // initView.
        worksLoader.releaseState();

        headerView = LayoutInflater.from(this).inflate(R.layout.layout_wedding_biz_detail_header, null);
        commentHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_wedding_biz_comment_header, null);
        tabHeaderView = LayoutInflater.from(this).inflate(R.layout.wedding_cel_biz_detail_tab_header, null);
        layerIcon = (ImageView) headerView.findViewById(R.id.iv_layer);
        arrowDownIcon = (ImageView) headerView.findViewById(R.id.iv_hs_arrow_down);
        tabBarLayout = (LinearLayout) tabHeaderView.findViewById(R.id.wedding_biz_interaction_layout);
        packageTabText = (TextView) tabHeaderView.findViewById(R.id.tv_taoxi);
        worksTabText = (TextView) tabHeaderView.findViewById(R.id.tv_zuopin);
        brandTabText = (TextView) tabHeaderView.findViewById(R.id.tv_pinpai);

        brandTabLayout = (RelativeLayout) tabHeaderView.findViewById(R.id.pinpai);
        worksTabLayout = (RelativeLayout) tabHeaderView.findViewById(R.id.zuopin);

        packageTabLine = tabHeaderView.findViewById(R.id.v_taoxi);
        worksTabLine = tabHeaderView.findViewById(R.id.v_zuopin);
        brandTabLine = tabHeaderView.findViewById(R.id.v_pinpai);

        // The works tab is highlighted in both the in-list and the floating bar because tabIndex
        // starts at 0.
        worksTabText.setTextColor(Color.parseColor("#ddaa66"));
        worksTabLine.setVisibility(View.VISIBLE);

        floatingWorksText.setTextColor(Color.parseColor("#ddaa66"));
        floatingWorksLine.setVisibility(View.VISIBLE);

        // Header order is fixed: business header (position 0), comment header (1), tab header (2).
        // The tab code depends on this: 3 headers normally, 4 once the banner is added, and
        // setSelectionFromTop(2, ...) scrolls to the tab header.
        dropDownListView.addHeaderView(headerView);
        dropDownListView.addHeaderView(commentHeaderView);
        dropDownListView.addHeaderView(tabHeaderView);
        commentContainer = (FrameLayout) commentHeaderView.findViewById(R.id.frameLayout_comment);
        coverImage = (DxlImageLayout) findViewById(R.id.coverImage);
        coverImageLayout = findViewById(R.id.coverImageLayout);
        bizNameText = (TextView) findViewById(R.id.biz_name);
        payMoneyText = (TextView) findViewById(R.id.pay_money);
        discountText = (TextView) findViewById(R.id.lijian);
        priceText = (TextView) findViewById(R.id.wedding_price);
        mapInfoBar = (DxlInfoBar) findViewById(R.id.infobar_map);

        Intent intent = getIntent();
        // Every request and analytics event on this screen uses this id. It is null when the extra
        // is missing.
        bizId = intent.getStringExtra("biz_id");
        bottomLayout = findViewById(R.id.weddingBizDetailBottomLayout);
        gradeBar = (RatingBar) findViewById(R.id.rb_wedding_grade);
        sellingPointsLayout = (LinearLayout) findViewById(R.id.ll_sellingpoints);
        shopIcon = (RoundedImageView) findViewById(R.id.riv_shop_icon);
        telephoneInfoBar = (DxlInfoBar) findViewById(R.id.infobar_telephone);
        contactConfig = (UserSessionState) ModelRegistry.getModel("51");

        couponLayout = (CouponNewLayout) findViewById(R.id.coupon_list_layout);

        // Runs before bindListeners, so the overlay's touch handler is set before the rest of the
        // screen is wired.
        showGuideIfFirstOpen();

        bindListeners();
        commentAvatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head_pic)
                .showImageForEmptyUri(R.drawable.default_head_pic)
                .showImageOnFail(R.drawable.default_head_pic)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Config.RGB_565)
                .build();

        shopLogoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Config.RGB_565)
                .build();
        chatView.setOnClickEvent("婚庆", "HunQingDetailSJ_live800", "live 800客服");
        setChatUrl();
        // Runs before any detail data has arrived, so it paints the plain icon from the
        // placeholder model.
        refreshFavoriteIcon();
        // Sets the works param and callback on the loader; the next line then requests the first
        // page with them.
        loadWorks();
        worksLoader.requestPage();

        // Starts the detail, comment and head-image requests. Their handlers fill the header
        // independently of the works request above.
        loadDetail();
    }

    /**
     * Builds a works query from styleFilter and bizId and registers the callback that merges each
     * returned page into caseList. Each call replaces worksParam, which onWorksLoaded later fills
     * with the current page and list for the works detail screen.
     */
    private void loadWorks() {

        worksParam = new WeddingCelebrationWorksParamModel();
        worksParam.setStyle(styleFilter);
        worksParam.setBizId(bizId);
        worksLoader.setWorksParam(worksParam);
        worksLoader.setListener(new WeddingCelebrationCaseListLoader.Callback() {

            @Override
            public void onResult(Object result) {
                // Clears the list's load-more state before anything else, on success here and on
                // failure below, so the footer does not stay busy.
                dropDownListView.onLoadMoreComplete();
                caseList.addAll((ArrayList<WeddingCelebrationCaseListModel>) result);
                // Both the in-list and the floating works tabs are shown once at least one case
                // exists, and hidden while none do.
                if (caseList != null && caseList.size() > 0) {
                    worksTabLayout.setVisibility(View.VISIBLE);
                    topWorksTab.setVisibility(View.VISIBLE);
                } else {
                    worksTabLayout.setVisibility(View.GONE);
                    topWorksTab.setVisibility(View.GONE);
                }
                onWorksLoaded();
            }

            @Override
            public void onFailure(ResultCode error) {
                // Only the footer is reset. caseList and the loader keep their state, so a later
                // load-more simply asks again.
                dropDownListView.onLoadMoreComplete();
            }

        });

    }

    //启动指南
    private void showGuideIfFirstOpen() {
        // The preference defaults to true, so the overlay shows on the first open. The flag is
        // written false as soon as the overlay is shown, so it does not return on later opens even
        // if it was never swiped away.
        if (PreferenceStore.getInstance().getBoolean("is_first_open_wedding_detail", true)) {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returns true for every event, so the overlay consumes all touches and
                    // nothing beneath it reacts while it is visible.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Needs a downward drag of more than 25 px between DOWN and the last
                            // MOVE. For example, down at 100 and move to 140 gives 40 and hides
                            // the overlay, while 120 gives 20 and does not. touchMoveY keeps its
                            // value from an earlier gesture when no MOVE arrives.
                            if (touchMoveY - touchDownY > 0 && Math.abs(touchMoveY - touchDownY) > 25) {
                                guideLayout.setVisibility(View.GONE);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchMoveX = event.getX();
                            touchMoveY = event.getY();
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

    private void setChatUrl() {
        chatView.setTargetUrl("http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
    }


    //tab切换
    private View.OnClickListener tabClickListener = new OnClickListener() {
        // The in-list tab ids and the floating "top_" ids lead to the same three handlers, and
        // each handler repaints both bars, so the two bars always show the same selection.
        @Override
        public void onClick(View v) {
            HashMap<String, String> params = new HashMap<>();
            params.put("itemId", bizId);
            switch (v.getId()) {
                case R.id.zuopin:
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_TabZP", "婚庆商家底板页_商家作品Tab", params);
                    showWorksTab();
                    break;
                case R.id.taoxi:
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_TabRMTX", "婚庆商家底板页_热门套系Tab", params);
                    showPackageTab();
                    break;
                case R.id.pinpai:
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_TabPPJS", "婚庆商家底板页_品牌介绍Tab", params);
                    showBrandTab();
                    break;

                case R.id.top_zuopin:
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_TabZP", "婚庆商家底板页_商家作品Tab", params);
                    showWorksTab();
                    break;
                case R.id.top_taoxi:
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_TabRMTX", "婚庆商家底板页_热门套系Tab", params);
                    showPackageTab();
                    break;
                case R.id.top_pinpai:
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_TabPPJS", "婚庆商家底板页_品牌介绍Tab", params);
                    showBrandTab();
                    break;
                default:
                    break;
            }

        }


        // Switches to the brand tab. It adds the banner header when banners exist and it is not
        // yet attached, then shows detailModel.getComment() as a non-paged image list.
        private void showBrandTab() {
            tabIndex = 2;
            brandTabText.setTextColor(Color.parseColor("#ddaa66"));
            packageTabText.setTextColor(Color.BLACK);
            worksTabText.setTextColor(Color.BLACK);

            brandTabLine.setVisibility(View.VISIBLE);
            packageTabLine.setVisibility(View.GONE);
            worksTabLine.setVisibility(View.GONE);

            floatingBrandText.setTextColor(Color.parseColor("#ddaa66"));
            floatingPackageText.setTextColor(Color.BLACK);
            floatingWorksText.setTextColor(Color.BLACK);

            floatingBrandLine.setVisibility(View.VISIBLE);
            floatingPackageLine.setVisibility(View.GONE);
            floatingWorksLine.setVisibility(View.GONE);
            // With only the three fixed headers the count is 3, so the banner is added once and
            // the count becomes 4. The works and package tabs remove it again by checking for 4 or
            // more.
            if ((dropDownListView.getHeaderViewsCount() < 4) && (bannerImages != null && bannerImages.size() > 0)) {
                dropDownListView.addHeaderView(bannerHeaderView);
            }
            // The all-loaded flag is cleared on every tab switch, and each tab then decides again
            // whether its content is complete.
            dropDownListView.setIsAllLoaded(false);
            if (detailModel != null) {
                if (tabIndex == 2) {
                    //品牌介绍图片
                    ArrayList<String> imageUrls = detailModel.getComment();
                    // The adapter is created once from the list held at that moment. A later
                    // detail reload that returns a new comment list does not reach it.
                    if (brandAdapter == null) {
                        brandAdapter = new BrandImageAdapter(imageUrls);
                    }
                    dropDownListView.setAdapter(brandAdapter);
                    // Brand images arrive in one piece with the detail, so the footer is set to
                    // all-loaded at once.
                    dropDownListView.onAllLoaded();
                    dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
                }
            }
            // List position 2 is the tab header. Placing it 48 dp below the list's top edge brings
            // the tabs to the top whenever a tab is chosen.
            dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
        }

        // Switches to works. It drops the banner header, highlights the works tab, and either
        // reuses the cached cases or restarts the loader from its first page when none are cached.
        private void showWorksTab() {
            if (dropDownListView.getHeaderViewsCount() >= 4) {
                dropDownListView.removeHeaderView(bannerHeaderView);
            }
            tabIndex = 0;
            worksTabText.setTextColor(Color.parseColor("#ddaa66"));
            packageTabText.setTextColor(Color.BLACK);
            brandTabText.setTextColor(Color.BLACK);

            worksTabLine.setVisibility(View.VISIBLE);
            packageTabLine.setVisibility(View.GONE);
            brandTabLine.setVisibility(View.GONE);

            floatingWorksText.setTextColor(Color.parseColor("#ddaa66"));
            floatingPackageText.setTextColor(Color.BLACK);
            floatingBrandText.setTextColor(Color.BLACK);

            floatingWorksLine.setVisibility(View.VISIBLE);
            floatingPackageLine.setVisibility(View.GONE);
            floatingBrandLine.setVisibility(View.GONE);
            dropDownListView.setIsAllLoaded(false);
            // Load-more ends when the cached cases cover the loader's total. For example, a total
            // of 12 with 12 cached marks all loaded, while 6 of 12 leaves paging on.
            if ((caseList != null && !caseList.isEmpty()) && tabIndex == 0 && worksLoader.getTotalCount() <= caseList.size()) {
                dropDownListView.onAllLoaded();
            }
            if (caseList == null || caseList.size() == 0) {
                // An empty cache resets the loader before requesting, so the request starts from
                // the first page again.
                worksLoader.releaseState();
                worksLoader.requestPage();
            } else {
                showWorks();
            }
            dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
        }

        // Switches to packages. It drops the banner header and fetches the first page if none is
        // cached; otherwise it reattaches the existing adapter.
        private void showPackageTab() {
            if (dropDownListView.getHeaderViewsCount() >= 4) {
                dropDownListView.removeHeaderView(bannerHeaderView);
            }
            tabIndex = 1;
            packageTabText.setTextColor(Color.parseColor("#ddaa66"));
            worksTabText.setTextColor(Color.BLACK);
            brandTabText.setTextColor(Color.BLACK);

            packageTabLine.setVisibility(View.VISIBLE);
            worksTabLine.setVisibility(View.GONE);
            brandTabLine.setVisibility(View.GONE);

            floatingPackageText.setTextColor(Color.parseColor("#ddaa66"));
            floatingWorksText.setTextColor(Color.BLACK);
            floatingBrandText.setTextColor(Color.BLACK);

            floatingPackageLine.setVisibility(View.VISIBLE);
            floatingWorksLine.setVisibility(View.GONE);
            floatingBrandLine.setVisibility(View.GONE);
            dropDownListView.setIsAllLoaded(false);
            if (packageList == null || packageList.size() == 0) {
                loadPackages(false);
            } else {
                showPackages();
            }
            dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
        }
    };

    /**
     * Requests the next package page at offset packagePage * 10, then hands the merged list to
     * refreshPackages. isRefresh only controls whether the first page scrolls the tab header into
     * place.
     */
    private void loadPackages(final boolean isRefresh) {

        RequestOptions requestOptions;
        // A blocking loading dialog is shown only for the first page, when the list is still
        // empty. Later pages load without the dialog, behind the list footer.
        if (packageList.isEmpty()) {
            requestOptions = new RequestOptions.Builder().withStartListener(new LoadingDialogController(this)).build();
        } else {
            requestOptions = new RequestOptions.Builder().build();
        }
        new WeddingPlanApi(requestOptions).getPlanTaoxiGoodsList(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object info) {
                // The response pair carries the total count as an Integer in first and the page's
                // list in second.
                if (info instanceof KeyValuePair) {
                    KeyValuePair valuePair = (KeyValuePair) info;
                    // Checked before the new items are appended. An empty list on the package tab
                    // sets the counter to 1, and anything else adds one, e.g. 1 becomes 2 so the
                    // next offset is "20".
                    if (packageList != null && packageList.size() == 0 && tabIndex == 1) {
                        packagePage = 1;
                    } else {
                        packagePage++;
                    }
                    dropDownListView.onLoadMoreComplete();
                    packageList.addAll((ArrayList<WeddingCelebrationRelatedModel>) valuePair.second);
                    packageTotal = ((Integer) valuePair.first).intValue();
                    refreshPackages(isRefresh);
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                // Failure leaves packagePage unchanged, so the next load-more asks for the same
                // offset again.
                dropDownListView.onLoadMoreComplete();
            }
        }, bizId, "", NumberParser.intToString(packagePage * 10));
    }

    /**
     * Has no effect unless the package tab is showing, so a page that arrives after a tab switch
     * is only stored. Page 1 attaches the adapter and may scroll to the tabs; later pages only
     * notify the adapter.
     */
    private void refreshPackages(boolean isRefresh) {
        if (tabIndex == 1) {
            // Reached when a response left the list empty. A total of 0 or less ends paging, and
            // the empty adapter is still attached.
            if (packageList.size() == 0) {
                if (packageTotal <= packageList.size()) {
                    dropDownListView.onAllLoaded();
                }
                showPackages();
                if (!isRefresh) {
                    dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
                }
            } else if (packageList != null && !packageList.isEmpty()) {
                // Paging stops once the loaded count reaches the total. For example, a total of 25
                // with 20 loaded keeps it on, and 30 loaded turns it off.
                if (packageTotal <= packageList.size()) {
                    dropDownListView.onAllLoaded();
                }
                // A page number above 1 means an earlier page already set this adapter on the
                // list, so a notify is enough.
                if (packagePage > 1) {
                    packageAdapter.notifyDataSetChanged();
                } else {
                    showPackages();
                    if (!isRefresh) {
                        dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
                    }
                }
            }
        }
    }

    /**
     * The adapter is created once around the live packageList in the HOT view type, and is set on
     * the list each time the tab shows.
     */
    private void showPackages() {
        if (packageAdapter == null) {
            packageAdapter = new RelatedSeriesAdapter(packageList, this);
            packageAdapter.setViewType(RelatedSeriesAdapter.ViewType.HOT);
        }
        dropDownListView.setAdapter(packageAdapter);

    }

    /**
     * Creates the works adapter once around caseList. loadDetail also calls this, so each detail
     * reload puts the works adapter back on the list whatever tabIndex holds.
     */
    private void showWorks() {
        if (worksAdapter == null) {
            worksAdapter = new WorksAdapter(this, caseList);
        }
        dropDownListView.setAdapter(worksAdapter);
    }

    /**
     * Registered on the "update_wedding_biz_detail_view" hub in bindListeners. Any notification
     * reruns all three loadDetail requests.
     */
    private DataObserver worksUpdateListener = new DataObserver() {
        @Override
        public void onChanged(Object data) {
            loadDetail();
        }
    };

    /**
     * Closes this screen when notified. onDestroy detaches it from the "activity_exorder" hub.
     */
    private DataObserver exitListener = new DataObserver() {
        @Override
        public void onChanged(Object data) {
            finish();
        }
    };

    /**
     * Copies the loader's current page and the accumulated cases into worksParam, which
     * onItemClick passes to the works detail screen. While the works tab shows, it then updates
     * the paging state and either attaches the adapter or just notifies it.
     */
    private void onWorksLoaded() {

        if ((caseList != null && !caseList.isEmpty())) {
            worksParam.setCurrentPage(worksLoader.getCurrentPage());
            worksParam.setDatas(caseList);
        }
        if (tabIndex == 0) {
            // An empty result gives nothing to page, so load-more is switched off.
            if (caseList.size() == 0) {
                dropDownListView.onAllLoaded();
            }
            if ((caseList != null && !caseList.isEmpty()) && worksLoader.getTotalCount() <= caseList.size()) {
                dropDownListView.onAllLoaded();
            }
            // Current page 0 is treated as the first load: the adapter is attached and the tab
            // header scrolled into place. Higher pages only notify the adapter that is already
            // set.
            if (worksLoader.getCurrentPage() > 0) {
                if (worksAdapter != null) {
                    worksAdapter.notifyDataSetChanged();
                }
            } else {
                showWorks();
                dropDownListView.setSelectionFromTop(2, DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 48));
            }
        }
    }

    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrolleState) {
            // The back-to-top button is recomputed when scrolling settles, which covers flings,
            // because onScroll updates it only during finger drags.
            switch (scrolleState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    //只有向下滚动后，才显示回顶部按钮
                    if (dropDownListView.getLastVisiblePosition() >= 3) {
                        backTopView.show();
                    }
                    // Positions 0 to 2 are the three fixed headers. A last visible position of 2
                    // means no list item is on screen yet, so the button hides; 3 or more shows
                    // it.
                    if (dropDownListView.getLastVisiblePosition() < 3) {
                        backTopView.hide();
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    isScrolling = false;

                    break;
                default:
                    break;
            }
        }

        //滚动时一直回调，直到停止滚动时才停止回调。
        //单击时回调一次。
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scrolls the background list by the foreground's first visible child offset. For
            // example, a child top of -120 px gives scrollTo(0, 120), so the head images move
            // together with the header.
            if (dropDownListView.getChildAt(0) != null) {
                listView.scrollTo(0, -dropDownListView.getChildAt(0).getTop());
            }

            //计算titleController底部坐标
            int[] titileControllerPos = new int[2];
            // The bottom edge of the title bar on screen is the line the tab bar must reach before
            // the floating copy takes over.
            titleController.getLocationOnScreen(titileControllerPos);
            int floatingInteractionY = titileControllerPos[1] + titleController.getMeasuredHeight();
            //计算tab栏坐标
            int[] tabBarLayoutPos = new int[2];
            tabBarLayout.getLocationOnScreen(tabBarLayoutPos);

            // The floating bar appears once the in-list tab bar's top reaches the title bar's
            // bottom, e.g. a title bottom of 150 px and a tab bar at 140 px. It also needs a first
            // visible item past 0, and a positive threshold, which excludes an unmeasured title
            // bar at 0.
            if (tabBarLayoutPos[1] <= floatingInteractionY && floatingInteractionY > 0 && firstVisibleItem > 0) {
                //切换浮动条和普通条的显示
                tabBarLayout.setVisibility(View.INVISIBLE);
                // The in-list bar is made INVISIBLE rather than GONE, so its row keeps its height
                // and the list content does not jump when the bars swap.
                floatingTabBar.setVisibility(View.VISIBLE);
            } else {
                floatingTabBar.setVisibility(View.INVISIBLE);
                tabBarLayout.setVisibility(View.VISIBLE);
            }

            //滚动时显示或隐藏回顶部按钮
            if (isScrolling) {
                // Same threshold of 3 as in onScrollStateChanged, applied live only while the
                // finger drags the list.
                if (dropDownListView.getLastVisiblePosition() >= 3) {
                    backTopView.show();
                }
                if (dropDownListView.getLastVisiblePosition() < 3) {
                    backTopView.hide();
                }
            }

        }
    };

    /**
     * Wires the tab clicks, title-bar fading, drag callbacks, back-to-top, load-more and bottom
     * buttons. It also assigns titleBar, so it must run before the first refreshFavoriteIcon call.
     */
    private void bindListeners() {
        tabHeaderView.findViewById(R.id.zuopin).setOnClickListener(tabClickListener);
        tabHeaderView.findViewById(R.id.taoxi).setOnClickListener(tabClickListener);
        tabHeaderView.findViewById(R.id.pinpai).setOnClickListener(tabClickListener);

        findViewById(R.id.top_zuopin).setOnClickListener(tabClickListener);
        findViewById(R.id.top_taoxi).setOnClickListener(tabClickListener);
        findViewById(R.id.top_pinpai).setOnClickListener(tabClickListener);

        //监听布局变化
        dragLayout.getViewTreeObserver().addOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The header moving up by 172 dp or more switches the title bar to its normal
                // resources, and less switches back. At 3 px per dp that threshold is 516 px.
                // refreshFavoriteIcon runs after each switch so the favorite icon matches the
                // current mode.
                if ((headerView.getTop() <= -DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 172))) {
                    titleController.setNormalRes(true);
                    titleController.notifyViewBackground();
                } else {
                    titleController.setNormalRes(false);
                    titleController.notifyViewBackground();
                }
                refreshFavoriteIcon();
            }

        });

        dropDownListView.setOnScrollListener(scrollListener);
        if (dragLayout != null) {
            dragLayout.setOnDragChangeListener(new DxlDropDownDragLayout.DragChangeListener() {
                @Override
                public void onClosed() {
                    // When the drag layout closes, the background image list is reset to its first
                    // image and the bottom order bar returns.
                    listView.setSelection(0);
                    bottomOrderLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onOpened() {
                    bottomOrderLayout.setVisibility(View.GONE);
                }

                //下滑进度
                @Override
                public void onDragChanged(float factor) {
                    // The bottom bar stays below a drag factor of 0.4 and hides from there on, so
                    // 0.3 keeps it and 0.5 hides it. Only a factor of exactly 1 removes the
                    // foreground list.
                    if (factor < 0.4) {
                        bottomOrderLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomOrderLayout.setVisibility(View.GONE);
                    }

                    if (factor == 1) {
                        dropDownListView.setVisibility(View.GONE);
                    } else {
                        dropDownListView.setVisibility(View.VISIBLE);
                    }
                }

                // Before the head-image adapter is set the background list counts 0 items, so the
                // drag is not locked until exactly one image is known.
                @Override
                public boolean isLocked() {
                    // The count is read from this screen's own image list. A single image locks
                    // the drag-down gesture.
                    return listView.getCount() == 1;
                }

                @Override
                public void onDownStart() {
                    Analytics.onEvent(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_XiaHua", "下滑");
                }
            });
        }
        // Hides the button and jumps the list to position 0. The floating tab bar is hidden 200 ms
        // later through a Handler created on this thread.
        backTopView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.onEvent(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_Back", "返回顶部");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        floatingTabBar.setVisibility(View.INVISIBLE);
                    }
                }, 200);
                backTopView.setVisibility(View.INVISIBLE);
                dropDownListView.setSelection(0);
            }
        });
        dropDownListView.setOnLoadMoreListener(loadMoreListener);
        dropDownListView.setOnItemClickListener(this);
        mapInfoBar.setOnClickListener(this);
        findViewById(R.id.order_consultant).setOnClickListener(this);
        findViewById(R.id.order_yuyue).setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
        // Looks up the same view id as titleController, so both fields refer to one title bar. The
        // favorite and title-listener code uses this reference.
        titleBar = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        // Both registrations are matched by removeObserver calls in onDestroy.
        ObserverHub.getInstance("update_wedding_biz_detail_view").addObserver(worksUpdateListener);
        ObserverHub.getInstance("celebration_favorite_status").addObserver(favoriteListener);
    }

    /**
     * Routes the list's load-more to the active tab: the next works page for 0 and the next
     * package page for 1. The brand tab requests nothing, since showBrandTab marks its list as
     * complete.
     */
    private DxlDropDownListView.OnLoadMoreListener loadMoreListener = new DxlDropDownListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            switch (tabIndex) {
                case 0:
                    if (canLoadMoreWorks) {
                        worksLoader.requestPage();
                    }
                    break;
                case 1:
                    if (canLoadMorePackages) {
                        loadPackages(false);
                    }
                    break;
                case 2:
                    if (canLoadMorePackages) {

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts three independent requests, for the detail, one recommended comment and the head
     * images. Their handlers may finish in any order and each fills only its own views. Only the
     * detail request drives loadingLayout.
     */
    private void loadDetail() {
        new WeddingPlanApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()).getPlanDetail(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object obj) {
                // A response is applied only when it is a WeddingCelebrationModel and the screen
                // is not finishing; failures leave the previous model in place.
                if (obj instanceof WeddingCelebrationModel && !isFinishing()) {
                    detailModel = (WeddingCelebrationModel) obj;
                    bindDetail();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, bizId);

        new WeddingPhotoApi(new RequestOptions.Builder().build()).getRecommendList(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object obj) {
                if (obj instanceof BizComments) {
                    BizComments comments = (BizComments) obj;
                    showComments(comments);
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, "3", bizId);

        showWorks();

        // Head images fill the background list. They also set firstImageUrl for sharing and
        // goodsIds, in the same order as the URLs, for the image viewer.
        new WeddingPlanApi(new RequestOptions.Builder().build()).getPlanHeadImage(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object obj) {
                if (obj instanceof KeyValuePair) {
                    KeyValuePair data = (KeyValuePair) obj;
                    ArrayList<WeddingSeriesModel> seriesModel = (ArrayList<WeddingSeriesModel>) data.second;
                    ArrayList<String> urls = new ArrayList<>();
                    goodsIds = new ArrayList<String>();
                    // For an empty or null list goodsImageAdapter keeps its earlier value, which
                    // is null on the first load, and that value is set on the list below.
                    if (seriesModel != null && seriesModel.size() > 0) {
                        topImageLayout.displayImage(seriesModel.get(0)
                                .getImg());
                        firstImageUrl = seriesModel.get(0).getImg();
                        urls.clear();
                        for (int i = 0; i < seriesModel.size(); i++) {
                            WeddingSeriesModel weddingSeriesModel = seriesModel.get(i);
                            String url = weddingSeriesModel.getImg();
                            String id = weddingSeriesModel.getId();
                            urls.add(url);
                            goodsIds.add(id);
                        }
                        goodsImageAdapter = new GoodsImageAdapter(urls);
                    }
                    listView.setAdapter(goodsImageAdapter);

                    // Exactly one image hides the down-arrow hint, and isLocked also blocks the
                    // drag then. Counts of 0 or 2 and more show the arrow.
                    bannerCount = listView.getCount();
                    if (bannerCount == 1) {
                        arrowDownIcon.setVisibility(View.GONE);
                    } else {
                        arrowDownIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        }, bizId);
    }

    /**
     * Rebuilds the comment header from scratch. A total of at least 1 shows one comment card with
     * up to three thumbnails; a missing or non-numeric total, or one below 1, shows a prompt to
     * write the first comment. The image URL list must hold at least as many entries as the
     * thumbnails drawn.
     */
    private void showComments(BizComments comments) {
        commentContainer.removeAllViews();

        if (!TextUtils.isEmpty(comments.getTotal()) && NumberParser.parseInt(comments.getTotal()) >= 1) {//有评论
            View itemView = LayoutInflater.from(this).inflate(R.layout.wedding_recommend_comment_new, null);
            commentContainer.addView(itemView);
            itemView.findViewById(R.id.recommend_comment_layout).setOnClickListener(this);

            TextView userName = (TextView) itemView.findViewById(R.id.user_name);
            TextView content = (TextView) itemView.findViewById(R.id.content);
            ImageView avatarImage = (ImageView) itemView.findViewById(R.id.user_avatar);
            RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            TextView allCommentsText = (TextView) itemView.findViewById(R.id.tv_all_comments);
            allCommentsText.setText("查看全部" + (TextUtils.isEmpty(comments.getTotal()) ? "0" : comments.getTotal()) + "条评价");

            allCommentsText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("itemId", bizId);
                    Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_DianPing", "婚庆商家底板页_点评", params);
                    Intent intent = new Intent(WeddingCelebrationDetailActivity.this, WeddingBizCommentListActivity.class);
                    intent.putExtra("entity_id", bizId);
                    intent.putExtra("biz_name", detailModel.getName());
                    intent.putExtra("review_type", "3");
                    intent.putExtra("service_type", "7");
                    jumpActivity(intent);
                }
            });

            userName.setText(comments.getUser_name());
            content.setText(comments.getContent());
            ImageLoader.getInstance().displayImage(comments.getUser_avatar(), avatarImage, commentAvatarOptions);
            ratingBar.setRating(NumberParser.parseFloat(comments.getMain_score()));

            LinearLayout imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            // The thumbnail row is hidden when the comment has no image model or its count parses
            // to 0 or less.
            if (comments.getBizCommentImages() == null || (comments.getBizCommentImages() != null && NumberParser.parseInt(comments.getBizCommentImages().getCount()) <= 0)) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                int count = NumberParser.parseInt(comments.getBizCommentImages().getCount());
                // Above three images, two plain thumbnails are drawn and the third cell shows
                // image 2 under a "count+" label. For example, a count of 7 draws images 0 and 1,
                // then image 2 labelled "7+".
                if (count > 3) {
                    for (int i = 0; i < 2; i++) {
                        ImageView image = new ImageView(this);
                        // Each cell is a 60 dp square with a 14 dp right margin, converted with
                        // the current display metrics.
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 60)
                                , DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 60));
                        itemParams.rightMargin = DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 14);
                        image.setLayoutParams(itemParams);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        imageLayout.addView(image);
                        ImageLoader.getInstance().displayImage(comments.getBizCommentImages().getImageUrl().get(i), image, goodsImageOptions);
                        // The index i is given to the listener, and the viewer's start index is
                        // read back from the clicked view's tag.
                        image.setOnClickListener(new DebouncedClickListener(Integer.valueOf(i)) {
                            @Override
                            public void onViewClick(View view) {
                                Intent intent = new Intent(WeddingCelebrationDetailActivity.this, SimpleImageActivity.class);
                                intent.putStringArrayListExtra("urls", comments.getBizCommentImages().getImageUrl());
                                intent.putExtra("startIndex", NumberParser.parseInt(String.valueOf(view.getTag())));
                                jumpActivity(intent);
                            }
                        });

                    }

                    FrameLayout moreLayout = new FrameLayout(this);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 60)
                            , DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 60));
                    itemParams.rightMargin = DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 14);
                    moreLayout.setLayoutParams(itemParams);

                    ImageView image = new ImageView(this);
                    image.setScaleType(ScaleType.CENTER_CROP);
                    moreLayout.addView(image);
                    ImageLoader.getInstance().displayImage(comments.getBizCommentImages().getImageUrl().get(2), image, goodsImageOptions);
                    // Opens the viewer at index 2, the image under the overlay, with the full URL
                    // list.
                    image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WeddingCelebrationDetailActivity.this, SimpleImageActivity.class);
                            intent.putStringArrayListExtra("urls", comments.getBizCommentImages().getImageUrl());
                            intent.putExtra("startIndex", 2);
                            jumpActivity(intent);
                        }
                    });

                    TextView moreText = new TextView(this);
                    moreText.setTextSize(14);
                    moreText.setTextColor(Color.WHITE);
                    moreText.setText(count + "+");
                    moreText.setGravity(Gravity.CENTER);
                    // The 0x66 alpha byte gives about 40% opacity, so the thumbnail stays visible
                    // under the count label.
                    moreText.setBackgroundColor(Color.parseColor("#66111111"));
                    FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                            , FrameLayout.LayoutParams.MATCH_PARENT);
                    moreText.setLayoutParams(moreParams);
                    moreLayout.addView(moreText);

                    imageLayout.addView(moreLayout);
                } else {
                    // In this branch the count is at most 3, so the loop draws count cells, e.g. 2
                    // images give two thumbnails.
                    for (int i = 0; i < Math.min(count, 3); i++) {
                        ImageView image = new ImageView(this);
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 60)
                                , DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 60));
                        itemParams.rightMargin = DensityUtil.dpToPxByMetrics(getResources().getDisplayMetrics(), 14);
                        image.setLayoutParams(itemParams);
                        image.setScaleType(ScaleType.CENTER_CROP);
                        imageLayout.addView(image);
                        ImageLoader.getInstance().displayImage(comments.getBizCommentImages().getImageUrl().get(i), image, goodsImageOptions);

                        image.setOnClickListener(new DebouncedClickListener(Integer.valueOf(i)) {
                            @Override
                            public void onViewClick(View view) {
                                Intent intent = new Intent(WeddingCelebrationDetailActivity.this, SimpleImageActivity.class);
                                intent.putStringArrayListExtra("urls", comments.getBizCommentImages().getImageUrl());
                                intent.putExtra("startIndex", NumberParser.parseInt(String.valueOf(view.getTag())));
                                jumpActivity(intent);
                            }
                        });
                    }
                }
            }
        } else {//无评论
            //评论点评提示模块
            android.view.View.OnClickListener commentClickListener = new android.view.View.OnClickListener() {
                // Runs the login flow, then opens the comment-writing screen for this business.
                // The same listener is set on the prompt button and on the whole container.
                @Override
                public void onClick(View v) {
                    LoginManager.login(WeddingCelebrationDetailActivity.this, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean success) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("itemId", bizId);
                            Analytics.onEventWithParams(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_DianPing", "婚庆商家底板页_点评", params);
                            Intent intent = new Intent(WeddingCelebrationDetailActivity.this, WeddingCommentActivity.class);
                            intent.putExtra("entity_id", bizId);
                            intent.putExtra("bizname", detailModel.getName());
                            intent.putExtra("review_type", "3");
                            intent.putExtra("service_type", "7");
                            jumpActivity(intent);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                }
            };
            View itemView = LayoutInflater.from(this).inflate(R.layout.wedding_recommend_no_comment, null);
            itemView.findViewById(R.id.tv_take).setOnClickListener(commentClickListener);
            commentContainer.addView(itemView);
            commentContainer.setOnClickListener(commentClickListener);
        }


    }

    /**
     * Placeholder avatar options for comment authors, built in initView before any comment
     * response can arrive.
     */
    private DisplayImageOptions commentAvatarOptions;

    /**
     * Copies the detail model into the header, the bottom bar and the tab visibility. It also
     * attaches the title listener, so favorite and share become active only after the first detail
     * response.
     */
    private void bindDetail() {
        if (!TextUtils.isEmpty(detailModel.getLiveChat())) {
            chatView.setContentTxt(detailModel.getLiveChat());
        }

        // A fu_flag of "1" shows the pay button and routes its click to onClick; any other value
        // hides it.
        if (!TextUtils.isEmpty(detailModel.getFu_flag()) && detailModel.getFu_flag().equals("1")) {
            payMoneyText.setOnClickListener(this);
            payMoneyText.setVisibility(View.VISIBLE);
        } else {
            payMoneyText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(detailModel.getLijian())) {
            discountText.setVisibility(View.GONE);
        } else {
            discountText.setVisibility(View.GONE);
            discountText.setText(detailModel.getLijian());
        }
        bottomLayout.setClickable(true);
        titleBar.setOnTitleControllerListener(titleListener);
        this.bizNameText.setText(detailModel.getName());
        // String concatenation turns a null price_min into the text "null" after the currency
        // sign.
        String priceString = "¥" + detailModel.getPrice_min();
        priceText.setText(priceString);

        if (!TextUtils.isEmpty(detailModel.getReviewMain())) {
            gradeBar.setRating(NumberParser.parseFloat(detailModel.getReviewMain()));
            gradeBar.setVisibility(View.GONE);
        } else {
            gradeBar.setVisibility(View.GONE);
        }

        mapInfoBar.setTitleName(detailModel.getAddress());
        //添加层级标识
        if (!TextUtils.isEmpty(detailModel.getLayer())) {
            layerIcon.setVisibility(View.VISIBLE);
            // Layer "1" and "2" select two different badge drawables, and any other non-empty
            // value hides the badge. An empty layer leaves the badge's visibility as it was.
            if (detailModel.getLayer().equals("1")) {
                layerIcon.setVisibility(View.VISIBLE);
                layerIcon.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
            } else if (detailModel.getLayer().equals("2")) {
                layerIcon.setVisibility(View.VISIBLE);
                layerIcon.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
            } else {
                layerIcon.setVisibility(View.GONE);
            }
        }

        bindCoupons();
        refreshFavoriteIcon();

        //轮番图
        ArrayList<HunshaBanner> banners = detailModel.getHunshaBanners();
        // A null banner list leaves the previous banner fields unchanged. Otherwise images and
        // links are rebuilt as parallel lists, so a roll-view position indexes bannerUrls directly
        // in the click handler.
        if (banners != null) {
            bannerImages = new ArrayList<>();
            bannerUrls = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                HunshaBanner banner = banners.get(i);
                String imgUrl = banner.getImg();
                String url = banner.getUrl();
                bannerImages.add(imgUrl);
                bannerUrls.add(url);
            }
            bannerRollView.initImageRollView(bannerImages, true);
            bannerRollView.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {

                @Override
                public void onImageClick(View view, int position) {
                    String link = bannerUrls.get(position);
                    DeepLinkRouter.openUri(WeddingCelebrationDetailActivity.this, WeddingCelebrationDetailActivity.this, Uri.parse(link), (String[]) null);
                }
            });
        }

        // Cleared first so a detail reload does not append a second copy of the selling points.
        sellingPointsLayout.removeAllViews();
        ArrayList<String> sellingPoints = detailModel.getSellingPoints();
        // Expects a non-null list; an empty one hides the row.
        if (!sellingPoints.isEmpty()) {
            sellingPointsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < sellingPoints.size(); i++) {
                // A grey "/" with 11 dp margins goes before every item except the first, so three
                // points give five views: A / B / C.
                if (i > 0) {
                    TextView separatorText = new TextView(this);
                    separatorText.setText("/");
                    separatorText.setTextSize(14);
                    separatorText.setTextColor(Color.parseColor("#cccccc"));
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    separatorParams.leftMargin = DensityUtil.dpToPx(this, 11);
                    separatorParams.rightMargin = DensityUtil.dpToPx(this, 11);
                    sellingPointsLayout.addView(separatorText, separatorParams);
                }

                TextView itemText = new TextView(this);
                itemText.setText(sellingPoints.get(i));
                itemText.setTextSize(14);
                itemText.setSingleLine(true);
                itemText.setEllipsize(TextUtils.TruncateAt.END);
                itemText.setTextColor(Color.parseColor("#999999"));
                sellingPointsLayout.addView(itemText);
            }
        } else {
            sellingPointsLayout.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(detailModel.getBizLogo(), shopIcon, shopLogoOptions);

        // Picks the phone label: a fixed fallback number when third_call is empty, a generic label
        // when it contains "#", and the raw value otherwise.
        String phoneNumber = TextUtils.isEmpty(detailModel.getThird_call()) ? "400-555-0100" : (detailModel.getThird_call().contains("#") ? "联系商家" : detailModel.getThird_call());
        telephoneInfoBar.setTitleName(phoneNumber);
        telephoneInfoBar.setOnClickListener(this);

        // The brand tab in both bars is shown only when the detail carries at least one brand
        // image URL.
        ArrayList<String> imageUrls = detailModel.getComment();
        if (imageUrls == null || imageUrls.size() <= 0) {
            brandTabLayout.setVisibility(View.GONE);
            topBrandTab.setVisibility(View.GONE);
        } else {
            brandTabLayout.setVisibility(View.VISIBLE);
            topBrandTab.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Feeds coupons, gifts, the business phone and analytics labels into the coupon layout. It
     * then attaches two lead models that differ only in remark and order_from (20 for gifts, 18
     * for coupons), both with service type "7".
     */
    private void bindCoupons() {
        CommCardModel commCardModel = new CommCardModel();
        commCardModel.setCategoryHui("婚庆商家底板页");
        commCardModel.setEventIdHui("B_HunQing_DetailSJ_YouHui");
        commCardModel.setEventIdQuan("B_HunQing_DetailSJ_LinQuan");
        commCardModel.setLableHui("优惠条目");

        commCardModel.setCouponText(detailModel.getGetCouponText());
        commCardModel.setServiceType(DiscountLayout.ProductType.CEREMONY.getValue());
        commCardModel.setBizCall(detailModel.getThird_call());
        commCardModel.setBizId(detailModel.getBiz_id());
        commCardModel.setCoupons(detailModel.getCouponList());
        commCardModel.setGifts(detailModel.getActivityses());
        commCardModel.setOrderType(GiftHandler.GiftCategory.CELEBRATION);

        couponLayout.loadCoupon(this, commCardModel);
        LeadsModel giftLeadsModel = new LeadsModel();
        giftLeadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(detailModel.getBiz_id(), detailModel.getName(), "App婚庆商家领取礼包"));
        giftLeadsModel.setOrder_from(20);
        giftLeadsModel.setService_type("7");
        couponLayout.setGiftLeadsModel(giftLeadsModel);

        LeadsModel couponLeadsModel = new LeadsModel();
        couponLeadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(detailModel.getBiz_id(), detailModel.getName(), "App婚庆商家领取优惠券"));
        couponLeadsModel.setOrder_from(18);
        couponLeadsModel.setService_type("7");
        couponLayout.setCouponLeadsModel(couponLeadsModel);
    }


    /**
     * This receives the map broadcast under "celebration_favorite_status". Its "fav_state" is
     * applied unless its "biz_id" names another planner; a null payload is ignored entirely.
     */
    DataObserver favoriteListener = new DataObserver() {
        // This screen's own toggleFavorite broadcast also arrives here, and it sets the same value
        // again. A map missing "fav_state" changes nothing in the model.
        @Override
        public void onChanged(Object data) {
            if (data != null) {
                if (data instanceof HashMap<?, ?>) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> params = (HashMap<String, String>) data;
                    if (params.containsKey("fav_state")
                            && (!params.containsKey("biz_id") || TextUtils.equals(bizId, params.get("biz_id")))) {
                        String favoriteState = params.get("fav_state");
                        detailModel.setIs_favorite(favoriteState);
                    }
                }
                // The icon is repainted for any non-null payload, including one that is not a map,
                // which also picks up login changes.
                refreshFavoriteIcon();
            }
        }
    };

    /**
     * Every branch here gets the same "itemId" analytics map built from bizId.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", bizId);
        switch (v.getId()) {
            // Shows a progress dialog that the callback dismisses on failure or completion, then
            // has PayOrderHelper check the order state for this business as a "ceremony" entity.
            case R.id.pay_money:
                Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_ZhiFu", "婚庆商家底板页_支付", params);
                showProgress("");
                PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {
                    @Override
                    public void jumpTo(Class clss) {
                        jumpActivity(clss);
                    }

                    @Override
                    public void onFailure() {
                        WeddingCelebrationDetailActivity.this.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        WeddingCelebrationDetailActivity.this.dismissProgress();
                    }

                    @Override
                    public void showToast(String msg) {
                        WeddingCelebrationDetailActivity.this.showToast(msg);
                    }
                });
                AppointmentModel appointmentModel = new AppointmentModel();
                appointmentModel.setBizID(detailModel.getBiz_id());
                appointmentModel.setBizName(detailModel.getName());
                appointmentModel.setEntityType("ceremony");
                PayOrderHelper.getInstance().checkOrderStatus(this, appointmentModel, "", "ceremony");
                break;

            case R.id.order_consultant://在线咨询
                Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_ZiXunBottom", "婚庆商家底板页_在线咨询", params);
                LoginManager.login(this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean success) {
                        Intent intent = new Intent(WeddingCelebrationDetailActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
                        intent.putExtra("title", "");
                        intent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
                        intent.putExtra("titleRightIconShow", false);
                        jumpActivity(intent);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;

            // The bottom contact button and the phone info bar both end in callBusiness and differ
            // only in their analytics event.
            case R.id.hotel_phonenumber://联系商家
                Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_PhoneBottom", "联系商家", params);
                callBusiness();
                break;
            case R.id.order_yuyue://预约
                submitAppointment(params);
                break;
            case R.id.infobar_map://查看地址
                Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_Map", "婚庆商家底板页_查看地址_导航", params);

                // Coordinates are passed on as the model's raw strings, together with the branch
                // list, to the route screen.
                String longitude = detailModel.getLongitude();
                String latitude = detailModel.getLatitude();
                Intent routeIntent = new Intent(this, RouteNewActvity.class);
                routeIntent.putExtra("longitudeStr", longitude);
                routeIntent.putExtra("latitudeStr", latitude);
                routeIntent.putExtra("name", detailModel.getName());
                routeIntent.putExtra("address", detailModel.getAddress());
                routeIntent.putExtra("fromIn", "3");
                routeIntent.putExtra("branches", detailModel.getBizBranchs());
                jumpActivity(routeIntent);
                break;
            case R.id.infobar_telephone://电话
                Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_Phone", "Phone", params);
                callBusiness();
                break;
            case R.id.infoBar_see_all_series:
                // The fragment reaches the container through the static
                // FragmentContainerActivity.contentFragment field, which must be set before the
                // container starts.
                WeddingSeriesListFragment fragment = new WeddingSeriesListFragment();
                fragment.setCategory(bizId);
                fragment.setKeyword(detailModel.getCooperating_flag());
                FragmentContainerActivity.contentFragment = fragment;
                jumpActivity(FragmentContainerActivity.class);
                break;
            case R.id.recommend_comment_layout:
                Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_DianPing", "婚庆商家底板页_点评", params);
                Intent intent = new Intent(this, WeddingBizCommentListActivity.class);
                intent.putExtra("entity_id", bizId);
                intent.putExtra("biz_name", detailModel.getName());
                intent.putExtra("review_type", "3");
                intent.putExtra("service_type", "7");
                jumpActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows are ignored. Otherwise the header count is removed, e.g. position 5
        // with 3 headers opens item 2. The brand tab has no item action.
        if (position >= dropDownListView.getHeaderViewsCount()) {
            position = position - dropDownListView.getHeaderViewsCount();
            if (tabIndex == 1 && packageList.size() > 0) {
                Analytics.onEvent(this, "婚庆商家底板页", "B_HunQing_DetailSJ_ItemTX", "婚庆商家底板页_item_套系");
                Intent intent = new Intent(WeddingCelebrationDetailActivity.this, WeddingCelebrationSeriesDetailActivity.class);
                intent.putExtra("biz_id", bizId);
                intent.putExtra("cases_id", packageList.get(position).getCase_id());
                jumpActivity(intent);
            } else if (tabIndex == 0 && caseList.size() > 0) {
                Analytics.onEvent(this, "婚庆商家底板页", "B_HunQing_DetailSJ_ItemAL", "婚庆商家底板页_item_商家案例");
                WeddingCelebrationCaseListModel weddingCelebrationCaseListModel = caseList.get(position);
                Intent intent = new Intent(WeddingCelebrationDetailActivity.this, WeddingCelebrationWorksDetailActivity.class);
                intent.putExtra("album_id", weddingCelebrationCaseListModel.getId());
                intent.putExtra("biz_id", weddingCelebrationCaseListModel.getBiz_id());
                intent.putExtra("album_name", weddingCelebrationCaseListModel.getName());
                intent.putExtra("biz_name", weddingCelebrationCaseListModel.getBiz());
                intent.putExtra("position", position);
                // worksParam carries the cases loaded so far and the loader's page, so the works
                // detail screen gets the same list and page.
                intent.putExtra("param", worksParam);
                jumpActivity(intent);
            }
        }
    }

    /**
     * Removes the favorite when is_favorite is "1" and adds it otherwise. A reply code of "1"
     * flips the local flag, repaints the icon and broadcasts biz_id and fav_state to every
     * favorite observer. The reply message is toasted whatever its code.
     */
    private void toggleFavorite() {
        // Final so both anonymous handlers can fill the same broadcast map.
        final HashMap<String, String> params = new HashMap<>();
        WeddingPlanApi planApi = new WeddingPlanApi(new RequestOptions.Builder().withCacheOverride(true).withStartListener(new LoadingDialogController(this)).build());
        if ("1".equals(detailModel.getIs_favorite())) {
            planApi.removePlanFavorite(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object obj) {
                    if (obj instanceof CodeMsgModel) {
                        CodeMsgModel model = (CodeMsgModel) obj;
                        if ("1".equals(model.getCode())) {
                            detailModel.setIs_favorite("0");
                            refreshFavoriteIcon();
                            params.put("biz_id", bizId);
                            params.put("fav_state", "0");
                            ObserverHub.getInstance("celebration_favorite_status").notifyObservers(params);
                        }
                        showToast(model.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }
            }, bizId);
        } else {
            planApi.addPlanFavorite(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object obj) {
                    if (obj instanceof CodeMsgModel) {
                        CodeMsgModel model = (CodeMsgModel) obj;
                        if ("1".equals(model.getCode())) {
                            detailModel.setIs_favorite("1");
                            refreshFavoriteIcon();
                            params.put("biz_id", bizId);
                            params.put("fav_state", "1");
                            ObserverHub.getInstance("celebration_favorite_status").notifyObservers(params);
                        }
                        showToast(model.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }
            }, bizId);
        }
    }

    /**
     * The collected icon needs both a login and a "1". Any other case, including "1" while logged
     * out, shows the plain icon.
     */
    private void refreshFavoriteIcon() {
        // Both the normal and the transparent title resources are set, so the icon stays correct
        // whichever mode the scroll listener picks.
        if (LoginManager.isLoggedIn() && "1".equals(detailModel.getIs_favorite())) {
            titleBar.setNormalRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
            titleBar.setTransRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
        } else {
            titleBar.setNormalRight01ViewResId(R.drawable.hs_detail_icon_collect);
            titleBar.setTransRight01ViewResId(R.drawable.hs_detail_icon_collect);
        }
        titleBar.notifyViewBackground();
    }

    /**
     * Builds a display label and a dial string from third_call, shows a one-item menu, and dials
     * when that item is picked. With an empty third_call both fall back to the same fixed number.
     */
    private void callBusiness() {
        final String callTelephoneNumber = TextUtils.isEmpty(detailModel.getThird_call()) ? "4005550100" : (detailModel.getThird_call().contains("#") ? "联系商家" : detailModel.getThird_call());
        // "#" is percent-encoded with Uri.encode because it would otherwise begin the fragment of
        // the tel: URI. For example, "123#45" becomes "123%2345".
        final String phoneNumber = TextUtils.isEmpty(detailModel.getThird_call()) ? "4005550100" : detailModel.getThird_call().replaceAll("#", Uri.encode("#"));

        DialogUtils.showMenuDialogWithStyles(
                this,
                "",
                new String[]{NumberParser.formatPhone(callTelephoneNumber)},
                "",
                new DialogUtils.OnMenuItemClickListener() {

                    @Override
                    public void onSelected(int index) {
                        switch (index) {
                            case 0:
                                Analytics.onEvent(WeddingCelebrationDetailActivity.this, "婚庆商家底板页", "B_HunQing_DetailSJ_CallSJ_Phone", "婚庆商家底板页_联系商家_号码");
                                // The dialer is launched only when DensityUtil.canHandleAction
                                // approves ACTION_DIAL on this device.
                                if (DensityUtil.canHandleAction(WeddingCelebrationDetailActivity.this, Intent.ACTION_DIAL)) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                                    jumpActivity(intent);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                },
                new int[]{R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666}
                );
    }

    /**
     * Each sheet item's tag holds its share type string, which is passed on to share().
     */
    private void showShareSheet() {
        ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String type = String.valueOf(view.getTag());
                share(type);


            }
        });

    }


    /**
     * Loads firstImageUrl asynchronously and shares only from onLoadingComplete, so a failed image
     * load shares nothing. Inside, an empty wap_url or an unknown type also does nothing. The four
     * type strings each call a different ShareHelper method with their own text.
     */
    protected void share(final String type) {
        ImageLoader.getInstance().loadImage(firstImageUrl, goodsImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareBitmap = loadedImage;
                String content = ((WeddingPageData) ModelRegistry.getModel("61")).getTip(TipKey.ShareSheYingDetail).getContent();
                String url = detailModel.getWap_url();
                String urlWithQQ = ShareHelper.getInstance().appendShareTrackingParams(url);
                String.format(getString(R.string.share_common_title), detailModel.getName());
                if (!content.isEmpty()) {
                }

                if (!TextUtils.isEmpty(url)) {
                    if (type.equals("weixin_friend")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(
                                WeddingCelebrationDetailActivity.this,
                                shareBitmap, detailModel.getName(), "良缘汇优选商家，为您打造一场匠心婚礼。", urlWithQQ,
                                false);
                    } else if (type.equals("weixin_timeline")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(
                                WeddingCelebrationDetailActivity.this,
                                shareBitmap, detailModel.getName() + " 良缘汇优选商家 一对一定制婚礼方案", detailModel.getName() + " 良缘汇优选商家 一对一定制婚礼方案", urlWithQQ,
                                true);
                    } else if (type.equals("qq_client")) {
                        ShareHelper.getInstance().shareToQzone(WeddingCelebrationDetailActivity.this,
                                detailModel.getName(), "良缘汇优选商家，为您打造一场匠心婚礼。", urlWithQQ,
                                firstImageUrl);
                    } else if (type.equals("weibo")) {
                        ShareHelper.getInstance().shareBitmapToWeiboDirect(WeddingCelebrationDetailActivity.this,
                                shareBitmap,
                                detailModel.getName() + " 个性策划每一场婚礼，暖冬初秋枫叶飘，春夏森系小清新，通过@良缘汇 预定，一对一定制婚礼方案，为您打造一场匠心婚礼。 " + urlWithQQ);//不带标题
                    }
                }
            }
        });

    }


    /**
     * Holds the bitmap from the last completed share load, passed to the image-based share calls.
     */
    private Bitmap shareBitmap = null;

    /**
     * Logs the event, runs the login flow, and submits a booking whose detail JSON names this
     * business. An OrderModel reply opens a success fragment through FragmentContainerActivity.
     */
    private void submitAppointment(HashMap<String, String> params) {
        Analytics.onEventWithParams(this, "婚庆商家底板页", "B_HunQing_DetailSJ_LingQuFangAnBottom", "婚庆商家底板页_免费领取设计方案", params);
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean success) {
                // JSONObject.put with String values throws only for a null key, so the catch is
                // reached only in that case, and then the JSON is sent incomplete.
                JSONObject jb = new JSONObject();
                try {
                    jb.put("biz_id", detailModel.getBiz_id());
                    jb.put("biz_name", detailModel.getName());
                    jb.put("remark", "App婚庆商家预约下单");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new HomeApi(new RequestOptions.Builder().withStartListener(new LoadingDialogController(WeddingCelebrationDetailActivity.this)).build()
                ).submitBooking(new BusinessHandler(WeddingCelebrationDetailActivity.this) {
                    @Override
                    public void onDataReceived(Object info) {
                        if (info instanceof OrderModel) {
                            WeddingCelebrationFavoriteFragment fragment = new WeddingCelebrationFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_1);
                            bundle.putString("successTitle", "提交成功，正在为您安排");
                            String bizCall = detailModel.getBiz_call();
                            // Uses NumberParser.defaultPhone() when the business has no biz_call.
                            bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + (TextUtils.isEmpty(bizCall) ? NumberParser.defaultPhone() : bizCall));
                            bundle.putString("biz_id", detailModel.getBiz_id());
                            // Passes the current favorite flag to the success fragment along with
                            // the business id.
                            bundle.putString("is_fav", detailModel.getIs_favorite());

                            fragment.setArguments(bundle);
                            FragmentContainerActivity.contentFragment = fragment;
                            jumpActivity(FragmentContainerActivity.class);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                    }
                }, 17, "7", jb.toString());
            }

            @Override
            public void onFailure() {

            }
        });

    }

    @Override
    protected void onResume() {
        // Repaints the icon on every return to this screen, since login or favorite state may have
        // changed elsewhere.
        super.onResume();
        refreshFavoriteIcon();
    }

    @Override
    protected void onDestroy() {
        // Observers are removed before super.onDestroy so the hubs no longer call into this
        // screen. The loader's state is released as well.
        ObserverHub.getInstance("update_wedding_biz_detail_view").removeObserver(worksUpdateListener);
        ObserverHub.getInstance("celebration_favorite_status").removeObserver(favoriteListener);
        ObserverHub.getInstance("activity_exorder").removeObserver(exitListener);
        if (worksLoader != null) {
            worksLoader.releaseState();
        }
        super.onDestroy();
    }

    /**
     * View-holder adapter for brand images. A null list becomes an empty one; otherwise it keeps
     * the reference it was given.
     */
    private class BrandImageAdapter extends BaseAdapter {

        private ArrayList<String> items;

        public BrandImageAdapter(ArrayList<String> list) {
            this.items = list == null ? new ArrayList<String>() : list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String url = items.get(position);
            BrandImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingCelebrationDetailActivity.this).inflate(R.layout.wedding_biz_detail_goodsimage_pinpai_item, null);
                holder = new BrandImageHolder();
                holder.imageView = (DxlImageLayout) convertView.findViewById(R.id.goods_image);
                convertView.setTag(holder);
            } else {
                holder = (BrandImageHolder) convertView.getTag();
            }
            // Every row uses the shared goodsImageOptions; the two nulls are passed as they stand
            // to DxlImageLayout.displayImage.
            holder.imageView.displayImage(url, null, null, goodsImageOptions);
            return convertView;
        }

        private class BrandImageHolder {
            DxlImageLayout imageView;
        }
    }


    /**
     * View-holder adapter for the background head images. The first row has a fixed height, and a
     * tap on any row opens the business image viewer at that row.
     */
    private class GoodsImageAdapter extends BaseAdapter {

        private ArrayList<String> items = new ArrayList<>();

        public GoodsImageAdapter(ArrayList<String> list) {
            items = list == null ? new ArrayList<String>() : list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String url = items.get(position);
            GoodsImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingCelebrationDetailActivity.this).inflate(R.layout.wedding_biz_detail_goodsimage_item, null);
                holder = new GoodsImageHolder();
                holder.imageView = (DxlImageLayout) convertView.findViewById(R.id.goods_image);
                holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_goods_image);
                convertView.setTag(holder);
            } else {
                holder = (GoodsImageHolder) convertView.getTag();
            }
            // Row 0 gets a fixed 220 dp height and no fitting to the image; other rows fit their
            // height to the loaded image.
            if (position == 0) {
                holder.imageView.setAdjustToImage(false);
                int height = DensityUtil.dpToPx(WeddingCelebrationDetailActivity.this, 220);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                holder.imageView.setLayoutParams(lp);
                holder.imageView.displayImage(url);
            } else {
                holder.imageView.setAdjustToImage(true);
                holder.imageView.displayImage(url);
            }

            // A new listener is set on each bind and captures the final position, so a recycled
            // row opens the viewer at its current index.
            holder.imageLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeddingCelebrationDetailActivity.this, WeddingCelBizImageActivity.class);
                    intent.putExtra("startIndex", position);
                    intent.putStringArrayListExtra("urls", items);
                    intent.putStringArrayListExtra("goodsId", goodsIds);
                    Bundle bundle = new Bundle();
                    // The whole detail model goes to the viewer as a Serializable extra, together
                    // with the URL list, goodsIds and bizId.
                    bundle.putSerializable("detailModel", detailModel);
                    intent.putExtras(bundle);
                    intent.putExtra("biz_id", bizId);
                    jumpActivity(intent);
                }
            });

            return convertView;
        }

        private class GoodsImageHolder {
            DxlImageLayout imageView;
            LinearLayout imageLayout;
        }
    }

    /**
     * Goods ids in the same order as the head-image URLs, replaced on each head-image response and
     * null before the first one.
     */
    private ArrayList<String> goodsIds;
}
