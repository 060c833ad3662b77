/*
 * Shows a wedding-celebration package detail page as one list view that keeps three header views
 * (cover and prices, merchant entrance, inline tab row) while its adapter is swapped between three
 * tabs: the package detail, the merchant's works paged through a loader, and other packages from
 * the merchant fetched ten at a time. initView reads the package and merchant ids from the intent,
 * binds the headers, wires listeners, configures the works loader, starts the detail request and
 * registers a favorite-state observer that onDestroy removes. The fetched detail model is shared
 * by the header fill, coupons, sharing, booking, payment and the favorite icon. currentTab decides
 * which list a load-more, refresh or item click acts on. A floating copy of the tab row replaces
 * the inline one once it scrolls under the title bar.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationRelatedModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.card.GiftHandler;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.profile.order.PayOrderHelper;
import com.torvara.android.widget.DxlBackTopView;
import com.torvara.android.widget.DxlDropDownListView;
import com.torvara.android.widget.DxlImageLayout;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DataObserver;
import unnamed.DialogUtils;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RelatedSeriesAdapter;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SeriesDetailAdapter;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.WeddingPageData;
import unnamed.WeddingPlanApi;
import unnamed.WorksAdapter;

/**
 * 套系详情
 */
public class WeddingCelebrationSeriesDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Read from the "cases_id" extra; sent with both detail requests and embedded as "(-id)" in
	 * the related-package query.
	 */
	protected String casesId;// 套系id
	/**
	 * Read from the "biz_id" extra; used for the list queries, favorite calls, booking and as the
	 * analytics "itemId", while the merchant jump and coupons use the id inside the fetched model
	 * instead.
	 */
	protected String bizId; // 商家id

	private View coverImageLayout; // 头部图片布局
	private DxlImageLayout coverImageView;// 头部图片
	/**
	 * Wraps the loaded cover bitmap; layoutCover only draws it with a matrix when it is non-null,
	 * so it stays null until the image callback fires.
	 */
	private Drawable coverDrawable;
	protected TextView seriesNameView; // 标题
	protected TextView weddingPriceView; // 婚庆价格
	protected TextView marketPriceView; // 市场价格

	/**
	 * Pages the merchant's works; its callback is installed by loadCaseList, and its current page
	 * and total count drive refreshCaseList.
	 */
	private WeddingCelebrationCaseListLoader caseListPresenter;
	protected TextView saleNumView; // 已售数量
	protected TextView payMoneyView; // 支付定金

	/**
	 * Backing list of the detail adapter; each successful detail response is appended to it.
	 */
	private List<WeddingCelebrationSeriesDetailModel> seriesDetails=new ArrayList<WeddingCelebrationSeriesDetailModel>();
	protected TextView bizNameView; // 商家名称
	protected TextView bizAddrView; // 商家地址
	private RoundedImageView bizLogoView; // 商家图标
	private ImageView bizTagImage; // 商家标签

	protected TextView buyPoint1View; // 三个卖点布局
	protected TextView buyPoint2View;
	protected TextView buyPoint3View;

	private RatingBar bizRatingBar; // 商家评分
	private CouponNewLayout couponLayout; // 优惠券布局

	// 套系详情
	protected WeddingCelebrationSeriesDetailModel seriesDetail;
	protected DxlLoadingLayout loadingLayout;
	// 条目列表
	protected ArrayList<WeddingCelebrationRelatedModel> relatedList = new ArrayList<WeddingCelebrationRelatedModel>();
	/**
	 * Works gathered across all pages; the same instance backs WorksAdapter and is copied into
	 * worksParamModel for the works detail screen.
	 */
	private ArrayList<WeddingCelebrationCaseListModel> caseList = new ArrayList<WeddingCelebrationCaseListModel>();
	/**
	 * Request parameters built in loadCaseList with only the merchant id; refreshCaseList keeps
	 * its page and data in step so it can be passed as the "param" extra.
	 */
	private WeddingCelebrationWorksParamModel worksParamModel;
	/**
	 * One list serves all tabs: three header rows at positions 0 to 2, then the current tab's
	 * adapter rows, which is why onItemClick subtracts the header count.
	 */
	private DxlDropDownListView listView;
	protected DxlTopControllerViewNew topController;
	private DxlBackTopView backTopView;

	private View topHeaderView; // 套系顶部view
	private View bizEntranceHeaderView; // 商家入口布局view
	private View tabHeaderView; // tab菜单Headerview
	private ImageView buyPoint2Line;
	private ImageView buyPoint3Line;
	private View bizEntranceLayout; // 商家入口布局
	/**
	 * 0 is package detail, 1 is works, 2 is related packages; only switchTab changes it.
	 */
	private int currentTab = 0;// 当前所在tab

	/**
	 * The zuopin views belong to tab 0, taoxi to tab 1 and pinpai to tab 2, as the labels set in
	 * bindTabViews show.
	 */
	private View zuopinIndicator;
	private View taoxiIndicator;
	private View pinpaiIndicator;
	private RelativeLayout zuopinTab;
	private RelativeLayout taoxiTab;
	private RelativeLayout pinpaiTab;
	private TextView zuopinTabText;
	private TextView taoxiTabText;
	private TextView pinpaiTabText;

	/**
	 * Floating tab row from the activity layout, not a list header; it mirrors the inline row and
	 * is toggled by the scroll listener.
	 */
	private LinearLayout topTabLayout;
	private RelativeLayout topTab1Layout;
	private RelativeLayout topTab2Layout;
	private RelativeLayout topTab3Layout;
	private TextView topTab1Text;
	private TextView topTab2Text;
	private TextView topTab3Text;
	private View topLine1;
	private View topLine2;
	private View topLine3;
	/**
	 * Inline tab row inside the tab header; set INVISIBLE rather than GONE while the floating row
	 * shows, so the header keeps its height and the list does not jump.
	 */
	private LinearLayout interactionLayout;
	private LinearLayout sellingPointLayout;

	/**
	 * All three adapters are created on first show and then reused, so switching tabs keeps the
	 * data already loaded.
	 */
	private SeriesDetailAdapter caseAdapter;
	private WorksAdapter caseListAdapter;
	private RelatedSeriesAdapter relatedAdapter;

	/**
	 * True only during a touch drag; onScroll updates the back-to-top button only while it is
	 * true, and a fling clears it.
	 */
	private boolean isScrolling;
	/**
	 * Total related packages reported by the server, compared with relatedList.size() to decide
	 * when paging is finished.
	 */
	private int relatedTotal;
	/**
	 * Count of related pages received; the next request asks for relatedPage * 10, so 0, 10, 20 on
	 * successive loads.
	 */
	private int relatedPage = 0;
	/**
	 * Both flags start true and gate the load-more handler for tabs 2 and 1.
	 */
	private boolean canLoadRelated = true;
	private boolean canLoadCases = true;

	/**
	 * Cover bitmap handed to the image share calls; it is null until the cover has loaded.
	 */
	private Bitmap coverBitmap = null;

	/**
	 * Builds the page statistic from the page id and both ids read in initView.
	 */
	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_HunQing_TaoXi, bizId, casesId);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Layout must be set first because every findViewById below, including the floating tab
		// row in bindTabViews, reads from it.
		setContentView(R.layout.wedding_celebration_series_detail_layout);

		casesId = getIntent().getStringExtra("cases_id");
		bizId = getIntent().getStringExtra("biz_id");
		listView = (DxlDropDownListView) findViewById(R.id.listview);
		topController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);

		findViewById(R.id.order_consultant).setOnClickListener(this);
		findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
		TextView bottomRightText = (TextView) findViewById(R.id.order_yuyue);
		bottomRightText.setOnClickListener(this);
		bottomRightText.setText(R.string.weddingcelebration_case_detail_yuyue);

		backTopView = (DxlBackTopView) findViewById(R.id.ib_wedding_detail_icon_top);

		// Loader is created here but only configured by loadCaseList; the first works request
		// waits until tab 1 is opened or a load-more fires.
		caseListPresenter = new WeddingCelebrationCaseListLoader(this);
		caseListPresenter.releaseState();

		// Order matters: headers must be inflated and bound before bindListeners attaches to the
		// merchant entrance and tab views, and the tab views must exist before the works callback
		// can toggle them.
		initHeaderViews();
		bindListeners();
		loadCaseList();
		// Returns at once here because seriesDetail is still null; the icon is set again once the
		// detail arrives.
		refreshFavorite();
		loadSeriesDetail();
		initTabs();

		// Subscribes to the favorite channel that toggleFavorite also posts to, so a favorite
		// change from this or another page updates the icon.
		ObserverHub.getInstance("celebration_favorite_status")
				.addObserver(favStateListener);
	}

	/**
	 * Installs the callback the loader reports to; the first request shows a dialog, while
	 * load-more requests turn it off.
	 */
	private void loadCaseList() {
		worksParamModel = new WeddingCelebrationWorksParamModel();

		worksParamModel.setBizId(bizId);

		caseListPresenter.setShowDialog(true);
		caseListPresenter.setWorksParam(worksParamModel);
		caseListPresenter
				.setListener(new WeddingCelebrationCaseListLoader.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object result) {
						// Ends the list's load-more state on success and failure alike so the next
						// scroll to the bottom can fire again.
						listView.onLoadMoreComplete();
						// Each page is appended. While the list stays empty, the cases tab and the
						// floating tab bar are hidden.
						caseList.addAll((ArrayList<WeddingCelebrationCaseListModel>) result);
						if (caseList == null || caseList.size() <= 0) {
							taoxiTab.setVisibility(View.GONE);
							topTabLayout.setVisibility(View.GONE);
						} else {
							taoxiTab.setVisibility(View.VISIBLE);
							topTabLayout.setVisibility(View.VISIBLE);
						}

						// Always syncs the parameter model; the list itself is redrawn only when
						// tab 1 is current.
						refreshCaseList();
					}

					@Override
					public void onFailure(ResultCode error) {
						listView.onLoadMoreComplete();
					}
				});

	}

	/**
	 * Tab 0 is the start tab because currentTab starts at 0, so both tab rows are highlighted for
	 * it and the load-more text is hidden as the detail tab does not page.
	 */
	private void initTabs() {
		zuopinTabText.setTextColor(Color.parseColor("#ddaa66"));
		zuopinIndicator.setVisibility(View.VISIBLE);
		topTab1Text.setTextColor(Color.parseColor("#ddaa66"));
		topLine1.setVisibility(View.VISIBLE);
		listView.setLoadMoreTextVisible(false);
	}

	/**
	 * Headers are added in this order, putting the tab header at list position 2, which every
	 * setSelectionFromTop(2, ...) call scrolls to; they are added before any setAdapter call.
	 */
	private void initHeaderViews() {
		topHeaderView = LayoutInflater.from(this).inflate(
				R.layout.wedding_celebration_series_detail_top_layout, null);

		bizEntranceHeaderView = LayoutInflater.from(this).inflate(
				R.layout.wedding_cel_detail_biz_entance, null);

		tabHeaderView = LayoutInflater.from(this).inflate(
				R.layout.wedding_cel_biz_detail_tab_header, null);

		listView.addHeaderView(topHeaderView);
		listView.addHeaderView(bizEntranceHeaderView);
		listView.addHeaderView(tabHeaderView);

		bindSeriesHeader();
		bindBizEntrance();
		bindTabViews();
	}

	/**
	 * Only looks up the merchant entrance views; fillSeriesDetail fills them once the detail
	 * arrives.
	 */
	private void bindBizEntrance() {
		bizEntranceLayout = bizEntranceHeaderView
				.findViewById(R.id.biz_entrance_layout);
		bizLogoView = (RoundedImageView) bizEntranceHeaderView
				.findViewById(R.id.biz_logo);
		bizNameView = (TextView) bizEntranceHeaderView
				.findViewById(R.id.biz_name);
		bizAddrView = (TextView) bizEntranceHeaderView
				.findViewById(R.id.biz_addr);
		bizTagImage = (ImageView) bizEntranceHeaderView
				.findViewById(R.id.biz_tag);
		bizRatingBar = (RatingBar) bizEntranceHeaderView
				.findViewById(R.id.rb_wedding_grade);
	}

	private void bindSeriesHeader() {
		// 填充表头
		seriesNameView = (TextView) topHeaderView
				.findViewById(R.id.series_name);
		coverImageView = (DxlImageLayout) topHeaderView
				.findViewById(R.id.coverImage);
		coverImageLayout = topHeaderView.findViewById(R.id.coverImageLayout);
		weddingPriceView = (TextView) topHeaderView
				.findViewById(R.id.wedding_price);
		marketPriceView = (TextView) topHeaderView
				.findViewById(R.id.market_price);
		saleNumView = (TextView) topHeaderView.findViewById(R.id.sale_num);
		payMoneyView = (TextView) topHeaderView.findViewById(R.id.pay_money);

		sellingPointLayout = (LinearLayout) topHeaderView
				.findViewById(R.id.layout_selling_point);
		buyPoint1View = (TextView) topHeaderView
				.findViewById(R.id.buy_point1);
		buyPoint2View = (TextView) topHeaderView
				.findViewById(R.id.buy_point2);
		buyPoint3View = (TextView) topHeaderView
				.findViewById(R.id.buy_point3);
		buyPoint2Line = (ImageView) topHeaderView.findViewById(R.id.buy_point2_line);
		buyPoint3Line = (ImageView) topHeaderView.findViewById(R.id.buy_point3_line);

		couponLayout = (CouponNewLayout) topHeaderView
				.findViewById(R.id.coupon_list_layout);

		// ORs the strike-through bit into the existing paint flags so anti-aliasing and other set
		// flags are kept.
		marketPriceView.getPaint().setFlags(
				marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
	}

	/**
	 * Inline tab views come from the tab header, the floating ones from the activity layout; both
	 * get the same three labels so they look alike.
	 */
	@SuppressWarnings("deprecation")
	private void bindTabViews() {
		interactionLayout = (LinearLayout) tabHeaderView
				.findViewById(R.id.wedding_biz_interaction_layout);
		zuopinTab = (RelativeLayout) tabHeaderView.findViewById(R.id.zuopin);
		taoxiTab = (RelativeLayout) tabHeaderView.findViewById(R.id.taoxi);
		pinpaiTab = (RelativeLayout) tabHeaderView.findViewById(R.id.pinpai);
		zuopinTabText = (TextView) tabHeaderView.findViewById(R.id.tv_zuopin);
		taoxiTabText = (TextView) tabHeaderView.findViewById(R.id.tv_taoxi);
		pinpaiTabText = (TextView) tabHeaderView.findViewById(R.id.tv_pinpai);

		zuopinIndicator = tabHeaderView.findViewById(R.id.v_zuopin);
		taoxiIndicator = tabHeaderView.findViewById(R.id.v_taoxi);
		pinpaiIndicator = tabHeaderView.findViewById(R.id.v_pinpai);

		topTabLayout = (LinearLayout) findViewById(R.id.top_tab_layout);
		topTab1Layout = (RelativeLayout) findViewById(R.id.top_1_layout);
		topTab2Layout = (RelativeLayout) findViewById(R.id.top_2_layout);
		topTab3Layout = (RelativeLayout) findViewById(R.id.top_3_layout);
		topTab1Text = (TextView) findViewById(R.id.top_tv_1);
		topTab2Text = (TextView) findViewById(R.id.top_tv_2);
		topTab3Text = (TextView) findViewById(R.id.top_tv_3);
		topLine1 = findViewById(R.id.top_line_1);
		topLine2 = findViewById(R.id.top_line_2);
		topLine3 = findViewById(R.id.top_line_3);

		zuopinTabText.setText("套系详情");
		taoxiTabText.setText("参考案例");
		pinpaiTabText.setText("其它热卖");
		topTab1Text.setText("套系详情");
		topTab2Text.setText("参考案例");
		topTab3Text.setText("其它热卖");
	}

	/**
	 * Shared by both tab rows; each inline id and its floating counterpart map to the same index,
	 * so either row switches the same tab.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Load-more text is shown for the paging tabs and hidden again only in the tab 0
			// branch.
			listView.setLoadMoreTextVisible(true);
			Map<String, String> itemNameMap = new HashMap<String, String>();
			itemNameMap.put("itemId", bizId);

			switch (view.getId()) {
			case R.id.zuopin:
			case R.id.top_1_layout:
				Analytics.onEventWithParams(WeddingCelebrationSeriesDetailActivity.this,
						"婚庆套系底板页", "B_HunQing_DetailTX_TabTXXQ", "婚庆套系底板页_套系详情Tab",
						itemNameMap);
				switchTab(0);
				listView.setLoadMoreTextVisible(false);
				break;
			case R.id.taoxi:
			case R.id.top_2_layout:
				Analytics.onEventWithParams(WeddingCelebrationSeriesDetailActivity.this,
						"婚庆套系底板页", "B_HunQing_DetailTX_TabCKZP", "婚庆套系底板页_参考作品Tab",
						itemNameMap);
				switchTab(1);
				break;
			case R.id.pinpai:
			case R.id.top_3_layout:
				Analytics.onEventWithParams(WeddingCelebrationSeriesDetailActivity.this,
						"婚庆套系底板页", "B_HunQing_DetailTX_TabQTRM", "婚庆套系底板页_其它热卖Tab",
						itemNameMap);
				switchTab(2);
				break;
			}
		}
	};

	/**
	 * Wires the title bar, merchant entrance, six tab buttons, scroll, load-more, item click and
	 * back-to-top handlers.
	 */
	private void bindListeners() {
		topController.setOnTitleControllerListener(titleControllerListener);
		bizEntranceLayout.setOnClickListener(this);
		pinpaiTab.setOnClickListener(tabClickListener);
		zuopinTab.setOnClickListener(tabClickListener);
		taoxiTab.setOnClickListener(tabClickListener);
		topTab3Layout.setOnClickListener(tabClickListener);
		topTab1Layout.setOnClickListener(tabClickListener);
		topTab2Layout.setOnClickListener(tabClickListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Back-to-top is shown once list position 4 is visible; with three headers at 0 to
				// 2 that means at least the second content row is on screen.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScrolling = false;
					if (listView.getLastVisiblePosition() >= 4) {
						backTopView.show();
					}
					if (listView.getLastVisiblePosition() < 4) {
						backTopView.hide();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					isScrolling = false;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Computes the title bar's bottom edge on screen; for example a bar at y 50 and 96
				// px tall gives 146, and an inline tab row whose top is at 140 counts as hidden
				// under it.
				int[] location = new int[2];
				int listLocation = 0;
				topController.getLocationOnScreen(location);
				listLocation = location[1] + topController.getMeasuredHeight();

				int[] interactionLocation = new int[2];
				interactionLayout.getLocationOnScreen(interactionLocation);
				// Swaps to the floating row only when the inline row has reached the bar, the bar
				// position is positive and the list has scrolled past its first header.
				if (interactionLocation[1] <= listLocation && listLocation > 0
						&& firstVisibleItem > 0) {
					interactionLayout.setVisibility(View.INVISIBLE);
					topTabLayout.setVisibility(View.VISIBLE);
				} else {
					topTabLayout.setVisibility(View.GONE);
					interactionLayout.setVisibility(View.VISIBLE);
				}
				// Runs on every scroll event, which also re-applies the favorite icon through
				// refreshFavorite.
				updateTopBar(firstVisibleItem);
				if (isScrolling) {
					if (listView.getLastVisiblePosition() >= 4) {
						backTopView.show();
					}
					if (listView.getLastVisiblePosition() < 4) {
						backTopView.hide();
					}
				}
			}

		});

		listView.setOnLoadMoreListener(loadMoreListener);
		listView.setOnItemClickListener(this);

		// Hides the floating row and the button at once rather than waiting for the scroll
		// listener, then jumps to the top.
		backTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.onEvent(WeddingCelebrationSeriesDetailActivity.this,
						"婚庆套系底板页", "B_HunQing_DetailTX_Back", "返回顶部");
				topTabLayout.setVisibility(View.GONE);
				backTopView.setVisibility(View.INVISIBLE);
				listView.setSelection(0);
			}
		});
	}

	/** 更新标题栏状态 */
	private void updateTopBar(int firstVisibleItem) {
		// && binds tighter than ||, so the bar turns opaque when the cover's bottom has passed the
		// bar's bottom (with a positive bar position) or whenever the first visible item is past
		// the top header.
		int[] coverLocation = new int[2];
		int[] location = new int[2];
		coverImageLayout.getLocationOnScreen(coverLocation);
		topController.getLocationOnScreen(location);
		int listLocation = location[1] + topController.getMeasuredHeight();
		if (coverLocation[1] + coverImageLayout.getMeasuredHeight() <= listLocation
				&& listLocation > 0 || firstVisibleItem > 0) {
			topController.setNormalRes(true);
			topController.notifyViewBackground();
		} else {
			topController.setNormalRes(false);
			topController.notifyViewBackground();
		}
		refreshFavorite();// 刷新收藏
	}

	/** 加载数据 */
	private void loadSeriesDetail() {
		// Cached request that drives the loading layout; the result is used only if it is a detail
		// model and the activity is not finishing, and errors are ignored.
		new WeddingPlanApi(new RequestOptions.Builder()
				.withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout })
				.enableCache().build()).getPlanTaoxiDetail(
				new BusinessHandler(this) {

					@Override
					public void onDataReceived(Object receivedData) {
						if (receivedData instanceof WeddingCelebrationSeriesDetailModel
								&& !WeddingCelebrationSeriesDetailActivity.this.isFinishing()) {
							seriesDetail = (WeddingCelebrationSeriesDetailModel) receivedData;
							// Appending to the detail adapter's list is what the tab 0 rows show.
							seriesDetails.add(seriesDetail);
							fillSeriesDetail();
						}
					}

					@Override
					public void onErrorReceived(ResultCode errorCode) {
					}

				}, casesId, bizId);
		// Attaches the detail adapter right away, before the asynchronous response, so tab 0 is
		// the list's adapter from the start.
		showCaseAdapter();
	}

	/** 填充套系数据 */
	private void fillSeriesDetail() {

		// Needs seriesDetail set, which loadSeriesDetail guarantees before calling this.
		seriesNameView.setText(seriesDetail.getSeries_name()); // 填充头部套系信息
		weddingPriceView.setText("\u00a5" + seriesDetail.getSeries_price());
		marketPriceView.setText("\u00a5" + seriesDetail.getMarketPrice());
		saleNumView.setText("已售:" + seriesDetail.getSalesNum());

		bindSellingPoints(); // 显示三个购买点

		// The deposit button and its click listener exist only when the flag is exactly "1";
		// otherwise the button is removed from layout.
		if (!TextUtils.isEmpty(seriesDetail.getFu_flag())
				&& seriesDetail.getFu_flag().equals("1")) {
			payMoneyView.setVisibility(View.VISIBLE);
			payMoneyView.setOnClickListener(this);
		} else {
			payMoneyView.setVisibility(View.GONE);
		}
		// 设置图片
		coverImageView.displayImage(seriesDetail.getGoodsCoverImageUrl(),
				new DxlImageLayout.ImageLoadingCallbackAdapter() {

					@Override
					public void onLoadingComplete(String imageUri,
							DxlImageLayout view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// A null bitmap leaves the cover layout unchanged.
						if (loadedImage != null) {
							// 设置背景框
							coverDrawable = new BitmapDrawable(loadedImage);
							coverBitmap = loadedImage;
							// Width is a float so the ratio below is not integer-divided.
							float w = loadedImage.getWidth();
							int maxLayoutImageHeight = getResources()
									.getDimensionPixelSize(
											R.dimen.header_cover_image_height_default);

							// 计算大小
							RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) coverImageView
									.getLayoutParams();
							float h = loadedImage.getHeight();
							// Scales to the view's width keeping aspect ratio, capped at the
							// default header height; for example a 1080 px wide view and an
							// 800x600 image give 1080 / 800 * 600 = 810, used unless the cap is
							// smaller.
							layoutParams.height = Math.min(
									(int) (coverImageView.getWidth() / w * h),
									maxLayoutImageHeight);
							layoutParams.width = coverImageView.getWidth();

							layoutCover(layoutParams.width, layoutParams.height);
						}
					}
				});

		loadCoupons(); // 优惠券
		refreshFavorite();

		if (TextUtils.isEmpty(seriesDetail.getRevieMain())) {
			bizRatingBar.setRating(0);
		} else {
			bizRatingBar.setRating(Float.parseFloat(seriesDetail.getRevieMain()));
		}

		// Layer "1" and "2" pick the two badges and any other non-empty value hides the badge; an
		// empty value leaves the layout's visibility unchanged.
		if (!TextUtils.isEmpty(seriesDetail.getLayer())) { // 商家标签
			bizTagImage.setVisibility(View.VISIBLE);
			if (seriesDetail.getLayer().equals("1")) {

				bizTagImage.setVisibility(View.VISIBLE);
				bizTagImage
						.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
			} else if (seriesDetail.getLayer().equals("2")) {
				bizTagImage.setVisibility(View.VISIBLE);
				bizTagImage
						.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
			} else {
				bizTagImage.setVisibility(View.GONE);
			}
		}

		// Launcher icon covers loading, empty URI and failure; sampled scaling, RGB_565 (2 bytes
		// per pixel against 4 for ARGB_8888) and disk caching keep the logo light.
		DisplayImageOptions options = new DisplayImageOptions.Builder()// 加载设置
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(seriesDetail.getBizLogo(),
				bizLogoView, options);
		bizNameView.setText(seriesDetail.getBiz_name()); // 商家名称
		bizAddrView.setText(seriesDetail.getBizAddr()); // 商家地址
	}

	/**
	 * Acts only while tab 2 is current, so a response that arrives after the user leaves the tab
	 * only fills the list.
	 */
	private void refreshRelatedList(boolean backTop) {
		if (currentTab != 2) {
			return;
		}

		// With no results the adapter is still attached so the tab shows an empty list; since
		// relatedTotal is then 0 or less, paging is marked finished.
		if (relatedList.size() == 0) { // 没有套系
			if (relatedTotal <= relatedList.size()) {
				listView.onAllLoaded();
			}
			showRelatedAdapter();

			if (!backTop) {
				listView.setSelectionFromTop(2,
						DensityUtil.dp2px(this, 48));
			}

		}

		if (relatedList == null || relatedList.isEmpty()) {
			return;
		}

		// Marks the end once the gathered count reaches the server total, for example 10 items
		// against a total of 10.
		if (relatedTotal <= relatedList.size()) {
			listView.onAllLoaded();
		}

		// First page swaps in the adapter and scrolls the tab header 48 dp from the top unless
		// backTop is set; later pages only notify the existing adapter.
		if (relatedPage > 1) {
			relatedAdapter.notifyDataSetChanged();
		} else {
			showRelatedAdapter();
			if (!backTop) {
				listView.setSelectionFromTop(2,
						DensityUtil.dp2px(this, 48));
			}
		}
	}

	/**
	 * Copies the loader's current page and the gathered list into the parameter model even when
	 * tab 1 is not showing.
	 */
	private void refreshCaseList() {
		if (caseList == null || caseList.isEmpty()) {
		} else {
			worksParamModel.setCurrentPage(caseListPresenter.getCurrentPage());
			worksParamModel.setDatas(caseList);
		}

		// Everything below touches the list, so it runs only for the works tab.
		if (currentTab != 1) {
			return;
		}

		// An empty result ends paging at once.
		if (caseList.size() == 0) { // 没有作品
			listView.onAllLoaded();
		}

		if (caseList != null && !caseList.isEmpty()) {
			// Paging also ends once the gathered count reaches the loader's total.
			if (caseListPresenter.getTotalCount() <= caseList.size()) {
				listView.onAllLoaded();
			}
		}

		// Page 1 swaps in the adapter and scrolls the tab header to 48 dp below the top; later
		// pages only notify.
		if (caseListPresenter.getCurrentPage() > 1) {
			if (null != caseListAdapter) {
				caseListAdapter.notifyDataSetChanged();
			}
		} else {
			showCaseListAdapter();
			listView.setSelectionFromTop(2, DensityUtil.dp2px(this, 48));
		}
	}

	/**
	 * Each show method creates its adapter once and then calls setAdapter, which replaces the rows
	 * while the three headers stay.
	 */
	private void showCaseAdapter() {
		if (null == caseAdapter) {
			caseAdapter = new SeriesDetailAdapter(seriesDetails, this);
		}
		listView.setAdapter(caseAdapter);
	}

	private void showCaseListAdapter() {
		if (null == caseListAdapter) {
			caseListAdapter = new WorksAdapter(this, caseList);
		}
		listView.setAdapter(caseListAdapter);
	}

	private void showRelatedAdapter() {
		if (null == relatedAdapter) {
			// The related adapter is always set to the OTHER view type.
			relatedAdapter = new RelatedSeriesAdapter(relatedList, this);
			relatedAdapter.setViewType(RelatedSeriesAdapter.ViewType.OTHER);
		}
		listView.setAdapter(relatedAdapter);
	}

	/**
	 * Fills the coupon layout from the detail model with analytics labels for its two actions, the
	 * merchant's phone and id, coupons and gifts.
	 */
	private void loadCoupons() {
		CommCardModel ccm = new CommCardModel();
		ccm.setCategoryHui("婚庆套系底板页");
		ccm.setEventIdHui("B_HunQing_DetailTX_YouHui");
		ccm.setLableHui("优惠");
		ccm.setCategoryQuan("婚庆套系底板页");
		ccm.setEventIdQuan("B_HunQing_DetailTX_LinQuan");
		ccm.setLableQuan("领券");
		ccm.setCouponText(seriesDetail.getGetCouponText());
		ccm.setServiceType(DiscountLayout.ProductType.CEREMONY.getValue());
		ccm.setBizCall(seriesDetail.getThird_call());
		ccm.setBizId(seriesDetail.getBiz_id());
		ccm.setCoupons(seriesDetail.getCouponList());
		ccm.setGifts(seriesDetail.getActivityses());
		ccm.setOrderType(GiftHandler.GiftCategory.CELEBRATION);

		couponLayout.loadCoupon(this, ccm);

		// Gift and coupon leads differ only in remark text and order_from (21 for gifts, 19 for
		// coupons); both use service type "7", as the booking does.
		LeadsModel leadsModel = new LeadsModel();
		leadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(
				seriesDetail.getBiz_id(), seriesDetail.getBiz_name(),
				"App婚庆套系领取礼包"));
		leadsModel.setOrder_from(21);
		leadsModel.setService_type("7");
		couponLayout.setGiftLeadsModel(leadsModel);

		LeadsModel couponLeadsModel = new LeadsModel();
		couponLeadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(
				seriesDetail.getBiz_id(), seriesDetail.getBiz_name(),
				"App婚庆套系领取优惠券"));
		couponLeadsModel.setOrder_from(19);
		couponLeadsModel.setService_type("7");
		couponLayout.setCouponLeadsModel(couponLeadsModel);
	}

	/**
	 * A progress dialog is shown only for the first load, when relatedList is still empty; later
	 * pages load quietly under the list footer.
	 */
	private void loadRelatedWorks(final boolean backTop) {
		// 加载列表
		RequestOptions options = relatedList.isEmpty() ? new RequestOptions.Builder()
				.withStartListener(new LoadingDialogController(this)).build()
				: new RequestOptions.Builder().build();
		new WeddingPlanApi(options)
				.getPlanTaoxiList(new BusinessHandler(
						WeddingCelebrationSeriesDetailActivity.this) {
					@SuppressWarnings("unchecked")
					@Override
					public void onDataReceived(Object receivedData) {
						if (receivedData instanceof KeyValuePair) {
							KeyValuePair pair = (KeyValuePair) receivedData;
							// Sets the counter to 1 on the first page seen while tab 2 is current
							// and increments it otherwise; after the first response the next load
							// asks for 10, then 20.
							if (relatedList != null
									&& relatedList.size() == 0
									&& currentTab == 2) {
								relatedPage = 1;
							} else {
								relatedPage++;
							}
							listView.onLoadMoreComplete();
							// The pair carries the total in first and this page's items in second.
							relatedList.addAll((Collection) pair.second);
							relatedTotal = (Integer) pair.first;
							refreshRelatedList(backTop);
						}
					}

					@Override
					public void onErrorReceived(ResultCode errorCode) {
						listView.onLoadMoreComplete();
					}

				}, NumberParser.intToString(relatedPage * 10), bizId, "(-"
						+ casesId + ")");
	}

	// 设置套系三个购买点的内容
	private void bindSellingPoints() {
		// Up to three points are shown; any beyond the third are ignored, and with two points only
		// views 1 and 2 and the second divider are filled and shown.
		ArrayList<String> list = seriesDetail.getSellingPoints();
		if (null != list && !list.isEmpty()) {
			sellingPointLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					buyPoint1View.setText(list.get(i));
				} else if (i == 1) {
					buyPoint2View.setText(list.get(i));
					buyPoint2View.setVisibility(View.VISIBLE);
					buyPoint2Line.setVisibility(View.VISIBLE);
				} else if (i == 2) {
					buyPoint3View.setText(list.get(i));
					buyPoint3View.setVisibility(View.VISIBLE);
					buyPoint3Line.setVisibility(View.VISIBLE);
				}
			}

		} else {
			// With no points the whole row is removed from layout.
			sellingPointLayout.setVisibility(View.GONE);
		}

	}

	// 监听滑动到底部操作
	private DxlDropDownListView.OnLoadMoreListener loadMoreListener = new DxlDropDownListView.OnLoadMoreListener() {
		// Tab 0 has no paging, so only tabs 2 and 1 react; the works request here skips the loader
		// dialog.
		@Override
		public void onLoadMore() {
			switch (currentTab) {
			case 2:
				if (canLoadRelated) {
					loadRelatedWorks(false);
				}
				break;

			case 1:
				if (canLoadCases) {
					caseListPresenter.setShowDialog(false);
					caseListPresenter.requestPage();
				}
				break;
			}

		}
	};

	/**
	 * Handles the bottom bar buttons, the merchant entrance and the deposit button, all sharing an
	 * analytics map keyed by "itemId".
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> itemNameMap = new HashMap<String, String>();	
		itemNameMap.put("itemId", bizId);
		switch (v.getId()) {
		case R.id.order_consultant: // 咨询

			Analytics.onEventWithParams(WeddingCelebrationSeriesDetailActivity.this,
					"婚庆套系底板页", "B_HunQing_DetailTX_ZiXunBottom", "婚庆套系底板页_在线咨询",
					itemNameMap);

			// After the login flow the chat page opens in the web view with an empty title, a
			// consult page statistic and the right icon hidden.
			LoginManager.login(this, new LoginStatusListener() {

				@Override
				public void onResult(boolean isLoginSuccess) {
					Intent intent = new Intent(
							WeddingCelebrationSeriesDetailActivity.this,
							BaseWebViewActivity.class);
					intent.putExtra(
							"url",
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

		case R.id.hotel_phonenumber: // 商家电话

			Analytics.onEventWithParams(WeddingCelebrationSeriesDetailActivity.this,
					"婚庆套系底板页", "B_HunQing_DetailTX_PhoneBottom", "婚庆套系底板页_联系商家",
					itemNameMap);
			callBusiness();
			break;

		case R.id.order_yuyue: // 预约
			submitAppointment(itemNameMap);
			break;

		case R.id.biz_entrance_layout:// 商家布局

			Analytics.onEvent(WeddingCelebrationSeriesDetailActivity.this, "婚庆套系底板页",
					"B_HunQing_DetailTX_QuDianPu", "去店铺");
			// Opens the merchant page with the merchant id taken from the fetched detail.
			Intent i = new Intent(
					WeddingCelebrationSeriesDetailActivity.this,
					WeddingCelebrationDetailActivity.class);
			i.putExtra("biz_id",
					seriesDetail.getBiz_id());
			jumpActivity(i);

			break;
		case R.id.pay_money:
			Analytics.onEventWithParams(this, "婚庆套系底板页", "B_HunQing_DetailTX_ZhiFu",
					"婚庆套系底板页_支付", itemNameMap);
			// Progress is dismissed by the callback on failure or completion, so it must be
			// registered before the status check below.
			showProgress("");
			PayOrderHelper.getInstance().setCallback(
					new PayOrderHelper.PayCallback() {

						@Override
						public void showToast(String msg) {
							WeddingCelebrationSeriesDetailActivity.this.showToast(msg);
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
						public void jumpTo(Class clazz) {
							jumpActivity(clazz);
						}
					});
			// Builds the appointment from the detail's merchant and package price with entity type
			// "ceremony", the same type passed to the status check.
			AppointmentModel appointmentModel = new AppointmentModel();
			appointmentModel.setBizID(seriesDetail.getBiz_id());
			appointmentModel.setBizName(seriesDetail.getBiz_name());
			appointmentModel.setAppointmentPrice(seriesDetail.getSeries_price());
			appointmentModel.setEntityType("ceremony");
			PayOrderHelper.getInstance().checkOrderStatus(this,
					appointmentModel, "", "ceremony");
			break;
		}
	}

	/**
	 * Picks the menu label and the number to dial: an empty number falls back to a fixed one shown
	 * as its own label, and a number with "#" is shown as "联系商家".
	 */
	private void callBusiness() {
		String call = seriesDetail == null ? null : seriesDetail.getThird_call(); // 商家电话
		String callBusiness = "";
		String callNumBusiness = "";

		if (TextUtils.isEmpty(call)) {
			call = "4001234567";
			callBusiness = call;
			callNumBusiness = call;
		} else if (call.contains("#")) {
			// Each '#' is URI-encoded to "%23" because a raw '#' would start a fragment in the
			// tel: URI; for example "12345#678" dials "12345%23678".
			callNumBusiness = call.replaceAll("#", Uri.encode("#"));
			callBusiness = "联系商家";
		} else {
			callNumBusiness = call;
			callBusiness = call;
		}

		final String callNumBusinessTemp = callNumBusiness;
		// One-item menu; selecting position 0 logs the event and opens the dialer, not a direct
		// call.
		DialogUtils
				.showMenuDialogWithStyles(
						this,
						"",
						new String[] { callBusiness },
						"",
						new DialogUtils.OnMenuItemClickListener() {

							@Override
							public void onSelected(int position) {
								switch (position) {
								case 0:
									Analytics.onEvent(
											WeddingCelebrationSeriesDetailActivity.this,
											"婚庆套系底板页", "B_SheYing_Call", "点击"
													+ NumberParser
															.getDefaultPhone());
									// The dial intent is started only when some activity can
									// handle ACTION_DIAL.
									if (DensityUtil.isIntentAvailable(
											WeddingCelebrationSeriesDetailActivity.this,
											Intent.ACTION_DIAL)) {
										Intent intent = new Intent(
												Intent.ACTION_DIAL, Uri
														.parse("tel:"
																+ callNumBusinessTemp));

										jumpActivity(intent);
									}
									break;
								}
							}
						},
						new int[] { R.style.text_18_ff6e6e,
								R.style.text_18_666666, R.style.text_18_666666,
								R.style.text_18_666666 });
	}

	/**
	 * Logs the event, runs the login flow, then submits a booking with source 40, type "7" and a
	 * JSON of merchant id, name and remark.
	 */
	private void submitAppointment(Map<String, String> itemNameMap) {
		Analytics.onEventWithParams(this, "婚庆套系底板页",
				"B_HunQing_DetailTX_LingQuFangAnBottom", "婚庆套系底板页_免费领取设计方案",
				itemNameMap);

		LoginManager.login(this, new LoginStatusListener() {
			@Override
			public void onResult(boolean isLoginSuccess) {

				Map<String, String> jsonMap = new HashMap<String, String>();
				jsonMap.put("biz_id", bizId);
				jsonMap.put("biz_name", seriesDetail.getBiz_name());
				jsonMap.put("remark", "App婚庆套系预约下单");

				String bizDetailJson = BizJsonBuilder.mapToJson(jsonMap);

				new HomeApi().submitBooking(new BusinessHandler(
						WeddingCelebrationSeriesDetailActivity.this) {

					@Override
					public void onDataReceived(Object receivedData) {
						// Only an OrderModel result opens the success page; errors and other
						// results are ignored.
						if (receivedData instanceof OrderModel) {

							BaseSubmitSuccessFragment fragment = new WeddingCelebrationFavoriteFragment();
							Bundle bundle = new Bundle();
							// 参数对应表
							bundle.putInt("resourceId",
									R.drawable.ic_submit_success_3);
							bundle.putString("successTitle", "提交成功，正在为您安排");

							String phone = seriesDetail.getThird_call();

							// Uses the merchant's phone in the success text, or the default phone
							// when it is empty.
							phone = TextUtils.isEmpty(phone) ? NumberParser
									.getDefaultPhone() : phone;

							String successDes = "商家会在24小时内与您取得联系" + "\n" + "请留意来电："
									+ phone;
							bundle.putString("successDes", successDes);

							bundle.putString("biz_id", bizId);
							bundle.putString("is_fav", seriesDetail.getIsFav());

							fragment.setArguments(bundle);
							// The fragment is handed over through a static field, so it must be
							// set before the jump starts the container activity.
							FragmentContainerActivity.contentFragment = fragment;
							jumpActivity(FragmentContainerActivity.class);

						}
					}

					@Override
					public void onErrorReceived(ResultCode errorCode) {
					}
				}, 40, "7", bizDetailJson);

			}

			@Override
			public void onFailure() {
			}
		});

	}

	/**
	 * Back finishes the page, the first right icon toggles the favorite and the second opens the
	 * share sheet.
	 */
	private DxlTopControllerViewNew.TitleListener titleControllerListener = new DxlTopControllerViewNew.TitleListener() {
		@Override
		public void onBackClick() {
			finishActivity();
		}

		@Override
		public void onRight01Click() {
			Map<String, String> itemNameMap = new HashMap<String, String>();
			itemNameMap.put("itemId", bizId);
			Analytics.onEventWithParams(WeddingCelebrationSeriesDetailActivity.this,
					"婚庆套系底板页", "B_HunQing_DetailTX_ShouCang", "婚庆套系底板页_收藏",
					itemNameMap);

			LoginManager.login(WeddingCelebrationSeriesDetailActivity.this,
					new LoginStatusListener() {

						@Override
						public void onResult(boolean isLoginSuccess) {
							// When login did not succeed, the detail is fetched again and only its
							// favorite flag is copied into the current model before the icon is
							// refreshed.
							if (isLoginSuccess) {
								toggleFavorite();
							} else {
								new WeddingPlanApi(
										new RequestOptions.Builder()
												.enableCache()
												.withLoadingLayouts(
														new DxlBaseLoadingLayout[] { loadingLayout }).build())
										.getPlanTaoxiDetail(
												new BusinessHandler(
														WeddingCelebrationSeriesDetailActivity.this) {
													@Override
													public void onDataReceived(
															Object receivedData) {
														if (receivedData instanceof WeddingCelebrationSeriesDetailModel) {
															seriesDetail
																	.setIsFav(((WeddingCelebrationSeriesDetailModel) receivedData)
																			.getIsFav());
															refreshFavorite();
														}
													}

													@Override
													public void onErrorReceived(
															ResultCode errorCode) {
													}
												}, casesId, bizId);
							}
						}

						@Override
						public void onFailure() {
						}
					});

		}

		@Override
		public void onRight02Click() {
			Analytics.onEvent(WeddingCelebrationSeriesDetailActivity.this,
					"婚庆套系底板页", "B_HunQing_DetailTX_FenXiang", "分享");
			openShareSheet();
		}
	};

	/**
	 * A matching "fav_state" is written into the model; toggleFavorite's own broadcast also
	 * arrives here and sets the value it already stored.
	 */
	@SuppressWarnings("rawtypes")
	DataObserver favStateListener = new DataObserver() {
		@Override
		public void onDataChanged(Object notifiedData) {
			// A notification without "fav_state", or for another planner's "biz_id", still
			// refreshes the icon from the current state.
			if (notifiedData != null && notifiedData instanceof HashMap) {
				Map favoriteStateMap = (HashMap) notifiedData;
				if (favoriteStateMap.containsKey("fav_state")
						&& (!favoriteStateMap.containsKey("biz_id") || TextUtils.equals(bizId, (String) favoriteStateMap.get("biz_id")))) {
					String stateStr = (String) favoriteStateMap.get("fav_state");
					seriesDetail.setIsFav(stateStr);
				}
				refreshFavorite();
			}
		}
	};

	/** 打开分享弹窗 */
	private void openShareSheet() {
		// Share sheet without the SMS option; the tapped item's view tag carries the target key
		// passed on as a string.
		ShareHelper.getInstance().showShareDialogNoSms(this,
				new ShareHelper.ItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String shareTo = String.valueOf(view.getTag());
						shareToPlatform(shareTo);
					}
				});
	}

	protected void shareToPlatform(String shareTo) {
		String shareContent = ((WeddingPageData) ModelRegistry.getByKey("61"))
				.getTip(TipKey.ShareSheYingDetail).getContent();
		// Nothing is shared when the package has no wap URL; otherwise the URL gets tracking
		// parameters added before use.
		String casesUrl = seriesDetail.getWap_url();
		String shareUrl = ShareHelper.getInstance().appendShareTrackingParams(
				casesUrl);
		String title = String.format(
				getString(R.string.share_common_title),
				seriesDetail.getBiz_name());

		if (!shareContent.isEmpty()) {
		}

		if (!TextUtils.isEmpty(casesUrl)) {
			// Each target key gets its own text; the image targets send coverBitmap, while the
			// "qq_client" target sends the cover image URL instead.
			if (shareTo.equals("weixin_friend")) {
				ShareHelper.getInstance().shareToWeChatWithImage(this,
						coverBitmap,
						seriesDetail.getBiz_name(), seriesDetail.getSeries_name()
						+" 为您打造一场匠心婚礼。", shareUrl,
						false);
			} else if (shareTo.equals("weixin_timeline")) {
				ShareHelper.getInstance().shareToWeChatWithImage(this,
						coverBitmap,
						seriesDetail.getBiz_name() + " " + seriesDetail.getSeries_name(),
						seriesDetail.getBiz_name() + " " +seriesDetail.getSeries_name(),
						shareUrl, true);
			} else if (shareTo.equals("qq_client")) {
				ShareHelper.getInstance().shareToQzone(this,
						seriesDetail.getBiz_name(), seriesDetail.getSeries_name()
						+" 为您打造一场匠心婚礼。", shareUrl, seriesDetail.getGoodsCoverImageUrl());
			} else if (shareTo.equals("weibo")) {
				// The weibo text puts the package names, a fixed slogan and the tracked URL into
				// one string.
				String wb = seriesDetail.getBiz_name() + " " +seriesDetail.getSeries_name()+" 个性策划每一个婚礼细节，通过@示例婚嫁 预定，一对一定制婚礼方案，为您打造一场匠心婚礼。 "+shareUrl;
				ShareHelper.getInstance().shareBitmapToWeiboDirect(this,
						coverBitmap, wb);
			}
		}
	}// end shareToPlatform()

	// 收藏处理
	private void toggleFavorite() {
		// Does nothing before the detail has loaded; a favorite flag of "1" removes, any other
		// value adds.
		if (seriesDetail == null) {
			return;
		}
		// One map per toggle, filled only on success and posted to every observer of the favorite
		// channel so other pages can update.
		final Map favoriteParams = new HashMap<>();
		WeddingPlanApi weddingApi = new WeddingPlanApi(
				new RequestOptions.Builder().enableCache()
						.withStartListener(new LoadingDialogController(this))
						.build());
		if ("1".equals(seriesDetail.getIsFav())) {
			weddingApi.removePlanFavorite(new BusinessHandler(this) {
				@Override
				public void onDataReceived(Object receivedData) {
					if (receivedData instanceof CodeMsgModel) {
						CodeMsgModel resultModel = (CodeMsgModel) receivedData;
						String resultCode = resultModel.getCode();
						// Only code "1" flips the local flag and broadcasts; the server message is
						// shown as a toast for any CodeMsgModel result.
						if ("1".equals(resultCode)) {
							seriesDetail.setIsFav("0");
							refreshFavorite();

							favoriteParams.put("biz_id", bizId);
							favoriteParams.put("fav_state", "0");
							ObserverHub.getInstance(
									"celebration_favorite_status")
									.notifyObservers(favoriteParams);
						}
						showToast(resultModel.getMsg());
					}
				}

				@Override
				public void onErrorReceived(ResultCode errorCode) {
				}
			}, bizId);
		} else {
			weddingApi.addPlanFavorite(new BusinessHandler(this) {
				@Override
				public void onDataReceived(Object receivedData) {
					if (receivedData instanceof CodeMsgModel) {
						CodeMsgModel resultModel = (CodeMsgModel) receivedData;
						String resultCode = resultModel.getCode();
						if ("1".equals(resultCode)) {
							seriesDetail.setIsFav("1");
							refreshFavorite();

							favoriteParams.put("biz_id", bizId);
							favoriteParams.put("fav_state", "1");

							ObserverHub.getInstance(
									"celebration_favorite_status")
									.notifyObservers(favoriteParams);
						}
						showToast(resultModel.getMsg());
					}
				}

				@Override
				public void onErrorReceived(ResultCode errorCode) {
				}
			}, bizId);
		}
	}

	/** 刷新收藏图标 */
	public void refreshFavorite() {
		// Collected icon only when logged in and the flag is "1"; "0" gives the plain icon; any
		// other value, or "1" while logged out, leaves the last icon in place.
		if (seriesDetail == null) {
			return;
		}
		if (LoginManager.isLoggedIn() && "1".equals(seriesDetail.getIsFav())) {
			topController
					.setNormalRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
			topController
					.setTransRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
		} else if ("0".equals(seriesDetail.getIsFav())) {
			topController
					.setNormalRight01ViewResId(R.drawable.hs_detail_icon_collect);
			topController
					.setTransRight01ViewResId(R.drawable.hs_detail_icon_collect);
		}
		topController.notifyViewBackground();
	}

	/**
	 * Scales the cover to fill the view's content box; for a 1000x500 drawable in a 1000x800 box,
	 * 1000*800 > 1000*500, so scale is 800 / 500 = 1.6 and dx is (1000 - 1600) / 2 = -300,
	 * centering it horizontally.
	 */
	private void layoutCover(int width, int height) {
		// 设置背景图片
		if (coverDrawable == null) {
		} else {
			int intrinsicWidth = coverDrawable.getIntrinsicWidth();
			int intrinsicHeight = coverDrawable.getIntrinsicHeight();

			int contentWidth = coverImageView.getWidth()
					- coverImageView.getPaddingLeft()
					- coverImageView.getPaddingRight();
			int contentHeight = coverImageView.getHeight()
					- coverImageView.getPaddingTop()
					- coverImageView.getPaddingBottom();

			float scale;
			float dx = 0, dy = 0;

			// Cross-multiplying compares aspect ratios without division; the wider-than-box case
			// fits height, the other fits width.
			if (intrinsicWidth * contentHeight > contentWidth
					* intrinsicHeight) {
				scale = (float) contentHeight / intrinsicHeight;
				dx = (contentWidth - intrinsicWidth * scale) * 0.5f;
			} else {
				scale = (float) contentWidth / intrinsicWidth;
				dy = (contentHeight - intrinsicHeight * scale) * 0.5f;
			}

			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale, 0, 0);
			// Only the horizontal offset is applied, so a taller image is aligned to its top edge.
			matrix.postTranslate((int) dx, 0);
			coverImageView.getImageView().setImageMatrix(matrix);
			coverImageView.getImageView().setImageDrawable(coverDrawable);
		}

		// Sizes both the inner image view and the outer cover layout to the computed width and
		// height so the header grows with the image.
		FrameLayout.LayoutParams imageLayoutParams = (android.widget.FrameLayout.LayoutParams) coverImageView
				.getImageView().getLayoutParams();
		imageLayoutParams.height = height;
		imageLayoutParams.width = width;
		coverImageView.getImageView().setLayoutParams(imageLayoutParams);


		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) coverImageView
				.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		coverImageLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Removes the observer before super.onDestroy so the shared hub no longer holds a listener
	 * that refers to this activity.
	 */
	@Override
	public void onDestroy() {
		ObserverHub.getInstance("celebration_favorite_status")
				.removeObserver(favStateListener);
		super.onDestroy();
	}

	// 切换tab
	private void switchTab(int index) {
		// Re-selecting the current tab does nothing, so it neither reloads nor scrolls.
		if (currentTab != index) {
			currentTab = index;
			// Both tab rows are reset to black with no indicator before the chosen tab is
			// highlighted.
			zuopinTabText.setTextColor(Color.BLACK);
			taoxiTabText.setTextColor(Color.BLACK);
			pinpaiTabText.setTextColor(Color.BLACK);
			zuopinIndicator.setVisibility(View.GONE);
			taoxiIndicator.setVisibility(View.GONE);
			pinpaiIndicator.setVisibility(View.GONE);

			topTab1Text.setTextColor(Color.BLACK);
			topTab2Text.setTextColor(Color.BLACK);
			topTab3Text.setTextColor(Color.BLACK);

			topLine1.setVisibility(View.GONE);
			topLine2.setVisibility(View.GONE);
			topLine3.setVisibility(View.GONE);

			if (index == 0) {
				zuopinTabText.setTextColor(Color.parseColor("#ddaa66"));
				zuopinIndicator.setVisibility(View.VISIBLE);

				topTab1Text.setTextColor(Color.parseColor("#ddaa66"));
				topLine1.setVisibility(View.VISIBLE);

				showCaseAdapter();
			} else if (index == 1) {
				taoxiTabText.setTextColor(Color.parseColor("#ddaa66"));
				taoxiIndicator.setVisibility(View.VISIBLE);

				topTab2Text.setTextColor(Color.parseColor("#ddaa66"));
				topLine2.setVisibility(View.VISIBLE);
				// Clears the finished state left by another tab, then marks it again if the works
				// already gathered reach the total.
				listView.setIsAllLoaded(false);

				if (caseList != null && !caseList.isEmpty()) {
					if (caseListPresenter.getTotalCount() <= caseList.size()) {
						listView.onAllLoaded();
					}
				}
				// First visit resets the loader and requests page 1, whose callback fills the
				// list; later visits reuse the stored works.
				if (caseList == null || caseList.size() == 0) {
					caseListPresenter.reset();
					caseListPresenter.requestPage();
				} else {
					showCaseListAdapter();
				}
			} else if (index == 2) {
				pinpaiTabText.setTextColor(Color.parseColor("#ddaa66"));
				pinpaiIndicator.setVisibility(View.VISIBLE);

				topTab3Text.setTextColor(Color.parseColor("#ddaa66"));
				topLine3.setVisibility(View.VISIBLE);
				listView.setIsAllLoaded(false);
				// Fetches the first related page on the first visit, otherwise re-attaches the
				// stored list.
				if (relatedList == null || relatedList.size() == 0) {
					loadRelatedWorks(false);
				} else {
					showRelatedAdapter();
				}
			}
			// Scrolls the tab header to 48 dp below the top at once, before any asynchronous data
			// arrives.
			listView.setSelectionFromTop(2, DensityUtil.dp2px(this, 48));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int index = 0;
		// Header rows are ignored; with three headers, list position 5 maps to index 2.
		if (position < listView.getHeaderViewsCount()) { // 去除head
			return;
		}
		index = position - listView.getHeaderViewsCount();

		// Tab 0 rows open nothing; works open the works detail with the full parameter model and
		// the tapped index.
		if (currentTab == 1 && caseList.size() > 0) {
			Analytics.onEvent(
					WeddingCelebrationSeriesDetailActivity.this,
					"婚庆套系底板页", "B_HunQing_DetailTX_ItemZP",
					"item_作品");
			WeddingCelebrationCaseListModel work = caseList.get(index);

			Intent intent = new Intent(
					WeddingCelebrationSeriesDetailActivity.this,
					WeddingCelebrationWorksDetailActivity.class);
			intent.putExtra("album_id",
					work.getId());
			intent.putExtra("biz_id",
					work.getBiz_id());
			intent.putExtra("album_name", work.getName());
			intent.putExtra("biz_name", work.getBiz());
			intent.putExtra("position", index);
			intent.putExtra("param", worksParamModel);
			intent.putExtra("cover", work.getCover());
			jumpActivity(intent);

		} else if (currentTab == 2 && relatedList.size() > 0) {
			// A related package reopens this activity for its case id, keeping the same merchant
			// id.
			Intent intent = new Intent(
					WeddingCelebrationSeriesDetailActivity.this,
					WeddingCelebrationSeriesDetailActivity.class);
			intent.putExtra("biz_id", bizId);
			intent.putExtra("cases_id",
					relatedList.get(index).getCase_id());
			jumpActivity(intent);
		}
	}
}
