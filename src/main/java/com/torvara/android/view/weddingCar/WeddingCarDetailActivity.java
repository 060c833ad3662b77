/*
 * Shows one wedding car's details, loaded by the id in the launching intent, and lets the user
 * pick a package, style, color and service time before adding the car to the cart or booking it.
 * initView binds the views and listeners, subscribes to cart-count broadcasts and starts
 * loadCarDetail, whose callback stores the car and calls bindCarDetail to fill the page and build
 * the package tabs. The select-style dialog is built once and reused; its style, color and
 * time-price adapters cascade and each preselects an item while laying out. The inSelectStyle flag
 * decides whether picks land in the main-page fields (styleText, colorView, timeBtn) or the dialog
 * fields (dialogStyleText, dialogColorView, dialogTimeBtn). addToShopcart and submitOrder read
 * these fields, plus packageNumMap for follow cars, to build cart items or send a booking.
 */
package com.torvara.android.view.weddingCar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.more.City;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCar.ShopcartItem;
import com.torvara.android.model.weddingCar.WeddingCar;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.card.CouponDialogActivity;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.HunCheSubmitSuccessFragment;
import com.torvara.android.widget.AddSubNumView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTopControllerView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.flowtag.FlowTagAdapter;
import com.torvara.android.widget.flowtag.FlowTagClickListener;
import com.torvara.android.widget.flowtag.FlowTagLayout;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingCarApi;

/**
 * 婚车详情
 */
public class WeddingCarDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Read from the "car_id" intent extra in initView; used for the detail request, the analytics
	 * page model and the itemId extra of call events.
	 */
	private String carId;
	/**
	 * Created on the first showSelectStyleDialog call and reused after that, so it stays null
	 * until the user first opens the dialog; every dismiss in the click handlers checks for null
	 * first.
	 */
	private Dialog styleDialog;
	
	//顶部标题栏
	private DxlTopControllerView titleView;
	
	//loading视图
	private DxlLoadingLayout loadingLayout;
	
	//车源详情
	private WeddingCar car;
	
	//图片滚动栏
	private DxlImageRollView imageRollView;
	
	//婚车名称
	private TextView titleText;
	//价格
	private TextView priceText;
	/**
	 * Struck through in bindClickListeners; shows the car's minimum original price per unit, set
	 * both in bindCarDetail and again on each package tab selection.
	 */
	private TextView originalPriceText;
	//说明类费用
	private DxlInfoBar couponBar;
	/**
	 * Holds the fee description; bindCarDetail limits it to two lines when it runs longer, and
	 * priceDescArrow toggles between two lines and unlimited.
	 */
	private TextView feeDescText;
	/**
	 * Shown only when the fee text is collapsed to two lines; its icon flips between the up and
	 * down arrows as the text expands and collapses.
	 */
	private ImageView priceDescArrow;
	private TextView priceUnitText;
	
	//套餐价格
	private TextView packagePriceText;
	/**
	 * Package total before the discount, drawn with a strike-through flag.
	 */
	private TextView packageOriginalPriceText;
	/**
	 * Saving text, computed as the rounded-up original total minus the discounted package price.
	 */
	private TextView packageCutPriceText;
	private TextView packagePriceUnitText;
	
	//品牌介绍
	private TextView brandDescText;
	
	//电话
	private DxlInfoBar phoneBar;
	
	//选择型号
	private DxlInfoBar styleSelectBar;
	
	/**
	 * Style chosen while the dialog runs without a package (inSelectStyle false); its tag is the
	 * WeddingCar.CarStyle read by addToShopcart and refreshSelectedSummary.
	 */
	private TextView styleText;
	/**
	 * Style chosen while the dialog runs for a package (inSelectStyle true); reset to null when
	 * the dialog opens for a different package, so the first style is preselected again.
	 */
	private TextView dialogStyleText;
	/**
	 * Color view picked in no-package mode, tagged with a CarColor; a non-null value is what the
	 * order and add-to-cart handlers treat as "a color is already chosen".
	 */
	private View colorView;
	/**
	 * Color view picked in package mode; its CarColor tag feeds the head-car cart item built in
	 * submitOrder.
	 */
	private View dialogColorView;
	/**
	 * Service-time button picked in no-package mode; its CarTimePrice tag overrides price and
	 * price unit when the cart item is built.
	 */
	private Button timeBtn;
	/**
	 * Service-time button picked in package mode; read in the same way as timeBtn when submitOrder
	 * builds the head-car item.
	 */
	private Button dialogTimeBtn;
	
	//套餐
	private LinearLayout packageTabContainer;
	/**
	 * Hidden until buildPackageTabs finds at least one package.
	 */
	private LinearLayout packageLayout;
	/**
	 * Rebuilt on every tab selection with one row for the head car followed by one row per follow
	 * car of the selected package.
	 */
	private LinearLayout packageContainer;
	
	/**
	 * Made visible only when the car has at least two style images.
	 */
	private LinearLayout moreMienLayout;
	private DxlImageLayout mienImage1;
	private DxlImageLayout mienImage2;
	private DxlImageLayout mienImage3;
	
	//品牌介绍图片容器
	private LinearLayout brandImageContainer;
	
	//在线咨询
	private LinearLayout onlineConsultLayout;
	
	//预约
	private LinearLayout orderLayout;
	/**
	 * Arrow that expands or collapses the extra tab rows; its tag is non-null while the rows are
	 * expanded, and onClick reads that tag to decide which way to toggle.
	 */
	private ImageView packageArrow;
	private Button packageOrderBtn;
	private Button carOrderBtn;
	private RelativeLayout goShopcartLayout;
	private Button addShopcartBtn;
	/**
	 * Cart count badge inside goShopcartLayout, capped at 99 and hidden when the count is zero or
	 * less.
	 */
	private TextView shopcartCountText;
	
	//以下为对话框内容
	private DxlImageLayout headCarImage;
	private TextView headCarTitle;
	private TextView headCarPrice;
	private TextView headCarServiceTime;
	
	/**
	 * Holds the head-car quantity control; visible only when the dialog runs without a package.
	 */
	private View headCarCountLayout;
	/**
	 * Head-car quantity, read by addToShopcart, refreshSelectedSummary and the no-package booking
	 * in submitOrder; it exists only after the dialog has been built once.
	 */
	private AddSubNumView headCarNumView;
	/**
	 * Lists the selected package's follow cars with a quantity control each; visible only in
	 * package mode.
	 */
	private ListView packageCountList;
	
	/**
	 * Style tags in the dialog, filled by a new StyleAdapter each time the dialog is shown.
	 */
	private FlowTagLayout modelFlowLayout;
	/**
	 * Color choices for the current style, rebuilt by showColorOptions whenever a style is
	 * selected.
	 */
	private GridView colorGrid;
	/**
	 * Service-time choices for the current color, rebuilt by showTimeOptions whenever a color is
	 * selected.
	 */
	private GridView timeGrid;
	/**
	 * Head-car label, hidden together with the order button when the dialog is opened with
	 * hideOrderButton set.
	 */
	private TextView headCarLabel;
	
	/**
	 * Add-to-cart button in the dialog; hidden in package mode, where only booking is offered.
	 */
	private Button selectStyleAddBtn;
	/**
	 * Order button in the dialog; its tag is non-null in package mode, and onClick uses that tag
	 * to choose between a package order and a plain booking.
	 */
	private Button selectStyleOrderBtn;
	private ImageView closeBtn;
	
	//以下为分享内容
	private Bitmap shareBitmap;
	
	/**
	 * Set true only after a non-null detail arrives; the share button in the title bar does
	 * nothing until then, because sharing needs the car's images and id.
	 */
	private boolean loaded;
	
	/**
	 * True while the dialog serves a package order; every adapter, click listener and select
	 * method checks it to choose between the dialog selection fields and the main-page ones.
	 */
	private boolean inSelectStyle;
	/**
	 * Currently highlighted package tab; its tag is the WeddingCar.CarPackage that is priced and
	 * later ordered.
	 */
	private Button selectedPackageBtn;
	/**
	 * Package shown the last time the dialog opened in package mode; compared with the next
	 * package to tell whether earlier dialog selections and counts still apply.
	 */
	private WeddingCar.CarPackage selectedPackage;
	/**
	 * Chosen count for each follow car of the selected package, kept in insertion order so the
	 * order summary and the cart items follow the list order. PackageCountAdapter seeds it with
	 * the package defaults, the quantity controls update it, and it is cleared when the dialog
	 * switches to another package.
	 */
	private LinkedHashMap<WeddingCar.CarPackage.CarPackageInfo, Integer> packageNumMap = new LinkedHashMap<>();
	
	/**
	 * Receives the new cart total over the "wedding_car_refresh_shopcart_count" channel and shows
	 * it on the badge; a null argument is ignored, and any other value must be an Integer for the
	 * cast to succeed.
	 */
	private DataObserver shopcartRefreshListener = new DataObserver() {
		
		@Override
		public void onDataChanged(Object arg) {
			if (arg != null) {
				updateShopcartBadge((Integer) arg);
			}
		}
	};
	
	/**
	 * Title bar callbacks: back finishes the screen, the first right slot does nothing, and the
	 * second opens sharing once the detail has loaded.
	 */
	private DxlTopControllerView.TitleListener titleControllerListener = new DxlTopControllerView.TitleListener() {
		
		@Override
		public void onBackClick() {
			finishActivity();
		}
		
		@Override
		public void onRight01Click() {
		}
		
		@Override
		public void onRight02Click() {
			//加载完成后才可分享
			if (loaded) {
				showSharePanel();
			}
		}
	};
	
	@Override
	public Object initAnalyticsScreenName() {
		// Tags the page view with the detail page id and the current carId.
		return new StatModel(PageId.P_HunChe_Detail, carId);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		// Read before anything else because loadCarDetail and the analytics extras depend on it.
		carId = getIntent().getStringExtra("car_id");
		setContentView(R.layout.activity_wedding_car_detail);
		titleView = (DxlTopControllerView) findViewById(R.id.title_view);
		titleView.setNormalRight01ViewResId(-1);
		titleView.setOnTitleControllerListener(titleControllerListener);
		// Applies the title bar's initial look; the scroll listener calls this again after each
		// change.
		titleView.notifyViewBackground();
		
		//绑定页面控件
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
		imageRollView = (DxlImageRollView) findViewById(R.id.image_roll_view);
		titleText = (TextView) findViewById(R.id.car_title_text);
		priceText = (TextView) findViewById(R.id.car_price_text);
		feeDescText = (TextView) findViewById(R.id.price_desc_text);
		priceDescArrow = (ImageView) findViewById(R.id.price_desc_arrow);
		priceUnitText = (TextView) findViewById(R.id.car_price_unit);
		packagePriceText = (TextView) findViewById(R.id.package_price_text);
		packageOriginalPriceText = (TextView) findViewById(R.id.package_original_price_text);
		packageCutPriceText = (TextView) findViewById(R.id.package_cut_price_text);
		packagePriceUnitText = (TextView) findViewById(R.id.package_price_unit);
		brandDescText = (TextView) findViewById(R.id.brand_desc);
		phoneBar = (DxlInfoBar) findViewById(R.id.phone_num_bar);
		styleSelectBar = (DxlInfoBar) findViewById(R.id.style_select_bar);
		
		packageTabContainer = (LinearLayout) findViewById(R.id.package_tab_container);
		packageArrow = (ImageView) findViewById(R.id.package_arrow);
		moreMienLayout = (LinearLayout) findViewById(R.id.more_mien_layout);
		mienImage1 = (DxlImageLayout) findViewById(R.id.mien_image_1);
		mienImage2 = (DxlImageLayout) findViewById(R.id.mien_image_2);
		mienImage3 = (DxlImageLayout) findViewById(R.id.mien_image_3);
		brandImageContainer = (LinearLayout) findViewById(R.id.brand_image_container);
		packageLayout = (LinearLayout) findViewById(R.id.package_layout);
		packageContainer = (LinearLayout) findViewById(R.id.package_container);
		packageOrderBtn = (Button) findViewById(R.id.package_order_btn);
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		onlineConsultLayout = (LinearLayout) findViewById(R.id.online_consultant);
		carOrderBtn = (Button) findViewById(R.id.car_order_btn);
		goShopcartLayout = (RelativeLayout) findViewById(R.id.go_shopcart);
		// The badge is looked up inside the cart layout rather than in the whole window.
		shopcartCountText = (TextView) goShopcartLayout.findViewById(R.id.shopcart_count);
		addShopcartBtn = (Button) findViewById(R.id.add_shopcart_btn);
		couponBar = (DxlInfoBar) findViewById(R.id.coupon);
		originalPriceText = (TextView) findViewById(R.id.tv_original_price);
		bindClickListeners();
		
		// Subscribes before the load so that cart-count broadcasts are received during the page's
		// lifetime; onDestroy removes the same listener from the same channel name, so the two
		// names must stay identical.
		ObserverHub.getInstance("wedding_car_refresh_shopcart_count").addObserver(shopcartRefreshListener);
		loadCarDetail();
	}
	
	@Override
	protected void onDestroy() {
		// Unsubscribes before the base teardown so the hub no longer calls into a destroyed
		// activity.
		ObserverHub.getInstance("wedding_car_refresh_shopcart_count").removeObserver(shopcartRefreshListener);
		super.onDestroy();
	}
	
	//绑定点击事件
	private void bindClickListeners() {
		//当滑动时改变标题栏颜色
		imageRollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				// Runs on every scroll in the window and compares screen bottoms: for example, a
				// title bottom of 150 px and an image bottom of 140 px means the image has
				// scrolled under the title, so the title switches to its normal resources; a
				// bottom of 400 px switches them back.
				int[] titleLocation = new int[2];
				titleView.getLocationOnScreen(titleLocation);
				int titleBottom = titleLocation[1] + titleView.getMeasuredHeight();
				
				int[] imageLocation = new int[2];
				imageRollView.getLocationOnScreen(imageLocation);
				int imageBottom = imageLocation[1] + imageRollView.getMeasuredHeight();
				
				if (imageBottom <= titleBottom) {
					titleView.setNormalRes(true);
				} else {
					titleView.setNormalRes(false);
				}
				
				titleView.notifyViewBackground();
			}
		});
		
		//图片点击时浏览大图
		imageRollView.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {
			
			@Override
			public void onImageClick(View v, int index) {
				// Opens the full-screen preview of the car's roll images, starting at the tapped
				// index; the roll view gets its images only in bindCarDetail.
				previewImages(car.getImgs(), index);
			}
		});
		
		// All these views share this activity's onClick, which dispatches on the view id.
		priceDescArrow.setOnClickListener(this);
		phoneBar.setOnClickListener(this);
		styleSelectBar.setOnClickListener(this);
		packageArrow.setOnClickListener(this);
		onlineConsultLayout.setOnClickListener(this);
		packageOrderBtn.setOnClickListener(this);
		carOrderBtn.setOnClickListener(this);
		goShopcartLayout.setOnClickListener(this);
		addShopcartBtn.setOnClickListener(this);

		//过去的价格添加删除线
		packageOriginalPriceText.getPaint().setFlags(packageOriginalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// OR-ing in the strike-through flag keeps the paint's existing flags and adds the line
		// through the old prices.
		originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		couponBar.setOnClickListener(this);
	}
	
	//显示分享面板
	private void showSharePanel() {
		// The tapped item's view tag carries the share type string; a missing tag becomes the text
		// "null" through String.valueOf, which matches none of the branches in shareToPlatform, so
		// nothing is shared.
		ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String shareType = String.valueOf(view.getTag());
				shareToPlatform(shareType);
			}
		});
	}
	
	//分享到平台
	private void shareToPlatform(final String shareType) {
		// Sharing needs the current city's short name for the link; without a city, nothing
		// happens.
		City city = AppConfig.getCurrentCity();
		if (city != null) {

			//分享链接
			final String shareUrlBaseWeixin = "http://m.weddingshop.example/" + city.getShortName() + "/HunChe/info-" + car.getId() + "?utm_source=SNS&utm_medium=share&utm_campaign=WeChat";
			// The four links differ only in the utm_campaign value, one for each share target.
			final String shareUrlBaseWeixinTl = "http://m.weddingshop.example/" + city.getShortName() + "/HunChe/info-" + car.getId() + "?utm_source=SNS&utm_medium=share&utm_campaign=PengYouQuan";
			final String shareUrlBaseQQ = "http://m.weddingshop.example/" + city.getShortName() + "/HunChe/info-" + car.getId() + "?utm_source=SNS&utm_medium=share&utm_campaign=QQ";
			final String shareUrlBaseWeibo = "http://m.weddingshop.example/" + city.getShortName() + "/HunChe/info-" + car.getId() + "?utm_source=SNS&utm_medium=share&utm_campaign=XinLang";
			
			// The first car image serves both as the share thumbnail and as the image URL for
			// "qq_client", so a car without images cannot be shared.
			if (car != null && !car.getImgs().isEmpty()) {
				final String filename = car.getImgs().get(0);
				final String title = car.getTitle() + " 婚车租赁 婚车报价";
				final String content = "中国结婚网站知名品牌，轻松享受优质商家婚车服务";
				// Sharing starts only in the load-complete callback; because just
				// onLoadingComplete is overridden, a failed or cancelled image load shares
				// nothing.
				ImageLoader.getInstance().loadImage(filename, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The loaded bitmap is stored in shareBitmap and handed to the image-based
						// share calls below.
						shareBitmap = loadedImage;
						if (shareType.equals("weixin_friend")) {
							ShareHelper.getInstance().shareToWeChatWithImage(WeddingCarDetailActivity.this, shareBitmap, title, content, shareUrlBaseWeixin, false);
						} else if (shareType.equals("weixin_timeline")) {
							// The "weixin_timeline" share passes the title as both title and
							// content, with the true flag in place of false.
							ShareHelper.getInstance().shareToWeChatWithImage(WeddingCarDetailActivity.this, shareBitmap, title, title, shareUrlBaseWeixinTl, true);
						} else if (shareType.equals("qq_client")) {
							// The "qq_client" share passes the image URL instead of the loaded
							// bitmap.
							ShareHelper.getInstance().shareToQzone(WeddingCarDetailActivity.this, title, content, shareUrlBaseQQ, filename);
						} else if (shareType.equals("weibo")) {
							// The "weibo" share sends one text that joins the title, content and
							// link.
							String weiboShareText = title + " @婚嫁网 " + content + "，更多婚车优惠不容错过：" + shareUrlBaseWeibo;
							ShareHelper.getInstance().shareBitmapToWeiboDirect(WeddingCarDetailActivity.this, shareBitmap, weiboShareText);
						}
					}
				});
			}
		}
	}
	
	//加载车辆信息
	private void loadCarDetail() {
		// Enables caching for the request and attaches loadingLayout to it, so the layout reflects
		// the request's loading state.
		WeddingCarApi weddingCarApi = new WeddingCarApi(new ApiClient.RequestOptions().enableCache().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
		weddingCarApi.getCarDetail(new BusinessHandler(this) {
			
			@Override
			public void onDataReceived(Object data) {
				// A null result leaves loaded false and the page unbound; the empty error handler
				// also leaves the page as the loading layout left it.
				if (data != null) {
					loaded = true;
					car = (WeddingCar) data;
					bindCarDetail();
				}
			}
			
			@Override
			public void onErrorReceived(ResultCode error) {
				
			}
		}, carId);
	}
	
	//绑定车辆信息到界面
	private void bindCarDetail() {
		// Tabs are built first; building them selects the first package, which fills the package
		// price block.
		buildPackageTabs();
		
		imageRollView.initImageRollView(car.getImgs(), true);
		
		titleText.setText(car.getTitle());
		
		//价格
		priceText.setText("¥" + car.getPriceMin());
		priceUnitText.setText("/" + car.getPriceUnit());
		feeDescText.setText(car.getFee_description());

		originalPriceText.setText("¥" + car.getOriginalPriceMin() + "/" + car.getPriceUnit());
		
		//费用说明
		if (feeDescText.getLineCount() > 2) {
			feeDescText.setMaxLines(2);
			priceDescArrow.setVisibility(View.VISIBLE);
		} else {
			feeDescText.setMaxLines(Integer.MAX_VALUE);
			priceDescArrow.setVisibility(View.GONE);
		}
		
		//电话
		phoneBar.setTitleName(car.getCall());
		
		//风采图片
		List<String> miens = car.getMiens();
		// Fills up to three style-image slots in order: slot one when at least one image exists,
		// and the extra layout with slot two when at least two exist. With two images, for
		// example, slots one and two are filled and slot three keeps its layout visibility.
		if (miens.size() > 0) {
			mienImage1.displayImage(miens.get(0));
			mienImage1.setOnClickListener(this);
		} 
		if (miens.size() > 1) {
			moreMienLayout.setVisibility(View.VISIBLE);
			mienImage2.displayImage(miens.get(1));
			mienImage2.setOnClickListener(this);
			mienImage2.setVisibility(View.VISIBLE);
		} 
		if (miens.size() > 2){
			mienImage3.displayImage(miens.get(2));
			mienImage3.setOnClickListener(this);
			mienImage3.setVisibility(View.VISIBLE);
		}
		
		//品牌介绍图片
		for (int i = 0; i < car.getBrandImgs().size(); i++) {
			// Appends one full-width image per brand image, with a 5 dp top margin for every image
			// after the first; each call adds to the views already in the container.
			DxlImageLayout imageLayout = new DxlImageLayout(this);
			imageLayout.setAdjustToImage(true);
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				params.topMargin = DensityUtil.dip2px(WeddingCarDetailActivity.this, 5);
			}
			brandImageContainer.addView(imageLayout, params);
			imageLayout.displayImage(car.getBrandImgs().get(i));
		}
		
		//品牌介绍
		brandDescText.setText(car.getBrandDesc());
		
		// Seeds the badge from the cart's current total; later changes arrive through
		// shopcartRefreshListener.
		updateShopcartBadge(WeddingCarShopcartActivity.getTotalCount());
		
		// The order bar is shown only once the detail has been bound.
		orderLayout.setVisibility(View.VISIBLE);

		// The coupon bar appears only when coupons exist, and it shows the first coupon's name.
		if(!car.getCouponList().isEmpty()) {
			couponBar.setVisibility(View.VISIBLE);
			couponBar.setTitleName(car.getCouponList().get(0).getCouponName());
		}
	}

	/**
	 * 更新购物车数量
	 * @param count
	 */
	private void updateShopcartBadge(int count) {
		// Caps the displayed count: 150 shows as "99", while 0 or a negative count hides the badge
		// with empty text.
		if (count > 99) {
			count = 99;
		}
		shopcartCountText.setText(count > 0 ? "" + count : "");
		shopcartCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
	
	//创建套餐选择项
	private void buildPackageTabs() {
		// Lays tabs out four to a row, using the four fixed button ids of each row layout. With
		// six packages, for example, row one fills buttons 1–4 and row two fills buttons 1–2 with
		// a 10 dp top margin; only filled buttons are made visible.
		if (!car.getCarPackages().isEmpty()) {
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.wedding_car_package_tab_row, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 38));
			packageTabContainer.addView(rowLayout, params);
			int[] btnIds = new int[]{
				R.id.package_tab_1,
				R.id.package_tab_2,
				R.id.package_tab_3,
				R.id.package_tab_4
			};
			// i walks the packages while j is the slot in the current row; once j passes 3, a new
			// row is inflated and j restarts at 0.
			for (int i = 0, j = 0; i < car.getCarPackages().size(); i++, j++) {
				if (j > 3) {
					rowLayout = (LinearLayout) inflater.inflate(R.layout.wedding_car_package_tab_row, null);
					params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 38));
					params.topMargin = DensityUtil.dip2px(this, 10);
					packageTabContainer.addView(rowLayout, params);
					j = 0;
				}
				// Each tab's tag holds its CarPackage, which selectPackageTab and the order button
				// read later.
				Button packageTabBt = (Button) rowLayout.findViewById(btnIds[j]);
				WeddingCar.CarPackage carPackage = car.getCarPackages().get(i);
				packageTabBt.setText(carPackage.getName());
				packageTabBt.setTag(carPackage);
				packageTabBt.setOnClickListener(packageTabClickListener);
				packageTabBt.setVisibility(View.VISIBLE);
			}
			
			// Starts collapsed, with only the first row visible.
			togglePackageTabs(false);
			
			// The expand arrow appears only when there is more than one row, that is, more than
			// four packages.
			if (packageTabContainer.getChildCount() > 1) {
				packageArrow.setVisibility(View.VISIBLE);
			}
			// Preselects the first package: the first button of the first row.
			selectPackageTab((Button) ((LinearLayout)packageTabContainer.getChildAt(0)).getChildAt(0));
			
			packageLayout.setVisibility(View.VISIBLE);
		}
	}
	

	
	//展开或收起其余套餐tab行
	private void togglePackageTabs(boolean show) {
		// Row 0 always stays visible; only the rows after it are shown or hidden.
		for (int i = 0; i < packageTabContainer.getChildCount(); i++) {
			if (i != 0) {
				packageTabContainer.getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
		packageArrow.setImageResource(show ? R.drawable.new_jiantou_up : R.drawable.new_jiantou_down);
		// The tag acts as the expanded flag that onClick reads: a fresh Object means expanded,
		// null means collapsed.
		packageArrow.setTag(show ? new Object() : null);
	}
	
	private OnClickListener packageTabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tapping the tab that is already selected does nothing, so no duplicate analytics
			// event is sent.
			if (v != selectedPackageBtn) {
				Analytics.onEvent(WeddingCarDetailActivity.this, "婚车车系底板页", "B_HunChuDetail_TaocanTab", "婚车车系底板页_套餐tab", null);
				selectPackageTab((Button) v);
			}
		}
	};
	
	//选择套餐类型tab
	private void selectPackageTab(Button packageTabBt) {
		// Restores the default look of the previously selected tab before the new one is
		// highlighted.
		if (selectedPackageBtn != null && packageTabBt != selectedPackageBtn) {
			 selectedPackageBtn.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
			 selectedPackageBtn.setTextAppearance(this, R.style.text_14_333333);
		}
		
		selectedPackageBtn = packageTabBt;

		selectedPackageBtn.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
		selectedPackageBtn.setTextAppearance(this, R.style.text_14_ff3366);
		
		// The item rows are rebuilt from scratch for every selection.
		packageContainer.removeAllViews();
		
		//添加套餐首车信息
		WeddingCar.CarPackage.CarPackageInfo headCarInfo = new WeddingCar.CarPackage.CarPackageInfo();

		// The head car is built from the car's own data with a count of 1, and is added first with
		// the head-car styling.
		headCarInfo.setCover(car.getImgs().isEmpty() ? "" : car.getImgs().get(0));
		headCarInfo.setTitle(car.getTitle());
		headCarInfo.setPrice(car.getPriceMin());
		headCarInfo.setOriginalPrice(car.getOriginalPriceMin());
		headCarInfo.setPriceUnit(car.getPriceUnit());
		headCarInfo.setNum(1);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		packageContainer.addView(createPackageItemView(headCarInfo, true), params);
		
		// The totals start with one head car and then add each follow car's price times its
		// package count; Double.parseDouble throws NumberFormatException on price strings that are
		// not numeric.
		double packageTotalOriginalPrice = Double.parseDouble(car.getOriginalPriceMin());
		double packageTotalPrice = Double.parseDouble(car.getPriceMin());
		
		WeddingCar.CarPackage carPackage = (WeddingCar.CarPackage) selectedPackageBtn.getTag();
		for (int j = 0; j < carPackage.getPackageInfos().size(); j++) {
			WeddingCar.CarPackage.CarPackageInfo carPackageInfo = carPackage.getPackageInfos().get(j);
			packageContainer.addView(createPackageItemView(carPackageInfo, false), params);
			packageTotalOriginalPrice += Double.parseDouble(carPackageInfo.getOriginalPrice()) * carPackageInfo.getNum(); 
			packageTotalPrice += Double.parseDouble(carPackageInfo.getPrice()) * carPackageInfo.getNum();
		}
		//按折扣计算并取整到十位
		int packagePrice = (int) (Math.round(Double.parseDouble(carPackage.getDiscount()) * packageTotalPrice / 1000.0) * 10L);
		// The original total is rounded up, so 2999.5 shows as 3000, and the saving shown is 3000
		// − 2200 = 800 in the example above.
		int packageOriginalPrice = (int) Math.ceil(packageTotalOriginalPrice);
		
		packagePriceText.setText("¥" + packagePrice);
		packagePriceUnitText.setText("/" +carPackage.getPriceUnit());
		packageOriginalPriceText.setText("¥" + packageOriginalPrice + "/" + carPackage.getPriceUnit());
		originalPriceText.setText("¥" + car.getOriginalPriceMin() + "/" + car.getPriceUnit());
		packageCutPriceText.setText("立省:¥"+ (packageOriginalPrice - packagePrice));
	}
	
	//创建套餐中的单个车型
	private View createPackageItemView(WeddingCar.CarPackage.CarPackageInfo carPackageInfo, boolean headCar) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View rowView = inflater.inflate(R.layout.wedding_car_package_item, null);
		
		View connectIcon = rowView.findViewById(R.id.connect_icon);
		connectIcon.setVisibility(headCar ? View.GONE: View.VISIBLE);
		
		//套餐标签
		View packageLabel = rowView.findViewById(R.id.package_label);
		packageLabel.setBackgroundResource(headCar ? R.drawable.hc_detail_taocan_corner_tag_touche : R.drawable.hc_detail_taocan_corner_tag_genche);
		
		DxlImageLayout packageItemImage = (DxlImageLayout) rowView.findViewById(R.id.car_package_item_image);
		TextView packageItemTitle = (TextView) rowView.findViewById(R.id.car_package_item_title);
		TextView packageItemPrice = (TextView) rowView.findViewById(R.id.car_package_item_price);
		TextView packageItemNum = (TextView) rowView.findViewById(R.id.car_package_item_num);
		
		packageItemImage.displayImage(carPackageInfo.getCover());
		packageItemTitle.setText(carPackageInfo.getTitle());
		packageItemPrice.setText("¥"+ carPackageInfo.getPrice() + "/" + carPackageInfo.getPriceUnit());
		packageItemNum.setText("x" + carPackageInfo.getNum());//数量
		
		return rowView;
	}
	
	@Override
	public void onClick(View v) {
		// Shared by the main page views and the dialog's close, add and order buttons, which
		// showSelectStyleDialog registers with this listener.
		switch (v.getId()) {
		case R.id.phone_num_bar:
			Map<String,String> extraData = new HashMap<String,String>();
			extraData.put("itemId",carId);
			Analytics.onEvent(this, "婚车底板页", "B_HunChe_Call", "婚车底板页_拨打电话", extraData);
			// Passes the bar's value name as the dialog title and its title name, which
			// bindCarDetail set to the car's phone, as the number to dial.
			showCallDialog(phoneBar.getValueName().toString(),phoneBar.getTitleName().toString());
			break;
		case R.id.style_select_bar:
			Analytics.onEvent(this, "婚车车系底板页", "B_HunChuDetail_Xuanzexinghao", "婚车车系底板页_选择型号", null);
			// Opens the dialog without a package and with the order button hidden, so only adding
			// to the cart is offered.
			showSelectStyleDialog(car,null, true);
			break;
		case R.id.price_desc_arrow:
			Analytics.onEvent(this, "婚车车系底板页", "B_HunChuDetail_Xailabeizhu", "婚车车系底板页_下拉备注说明", null);
			// Toggles between two lines and unlimited, flipping the arrow icon to match.
			if (feeDescText.getMaxLines() == 2) {
				feeDescText.setMaxLines(Integer.MAX_VALUE);
				priceDescArrow.setImageResource(R.drawable.new_jiantou_up);
			} else {
				feeDescText.setMaxLines(2);
				priceDescArrow.setImageResource(R.drawable.new_jiantou_down);
			}
			break;
		case R.id.coupon: {
            // Hands the coupons and the wedding-car service type to the coupon screen, together
            // with a leads model that has fixed order_from 52 and service_type "11" and a detail
            // built from the brand description and a fixed requirement text.
            CommCardModel commCardModel = new CommCardModel();
            commCardModel.setCoupons(car.getCouponList());
            commCardModel.setServiceType(DiscountLayout.ProductType.HUNCHE.getValue());

            Intent intent = new Intent(this, CouponDialogActivity.class);
            intent.putExtra("data", commCardModel);

            LeadsModel leadsModel = new LeadsModel();
            String requirement = "App婚车优惠券领取";
            String bizInfo = BizJsonBuilder.buildBizJson(car.getBrandDesc(), requirement);
            leadsModel.setDetail(bizInfo);
            leadsModel.setOrder_from(52);
            leadsModel.setService_type("11");
            Bundle bundle = new Bundle();
            bundle.putSerializable("couponLeads", leadsModel);
            intent.putExtras(bundle);
            jumpActivity(intent);
            break;
        }
		case R.id.package_arrow:
			// A null tag means the rows are collapsed, so this click expands them.
			if (v.getTag() == null) {
				togglePackageTabs(true);
			} else {
				togglePackageTabs(false);
			}
			break;
		case R.id.package_order_btn:
			LoginManager.login(this, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isSuccess) {
					// A non-null colorView means a color has already been picked on the main page;
					// the package comes from the selected tab's tag.
					onOrderClick(colorView != null, (WeddingCar.CarPackage) selectedPackageBtn.getTag());
				}
				
				@Override
				public void onFailure() {
				}
			});
			break;
		case R.id.car_order_btn:
			LoginManager.login(this, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isSuccess) {
					// Orders the car alone, without a package.
					onOrderClick(colorView != null,null);
				}
				
				@Override
				public void onFailure() {
					
				}
			});
			break;
		case R.id.mien_image_1:
			// Each style image opens the preview at its own position in the style image list.
			previewImages(car.getMiens(), 0);
			break;
		case R.id.mien_image_2:
			previewImages(car.getMiens(), 1);
			break;
		case R.id.mien_image_3:
			previewImages(car.getMiens(), 2);
			break;
		case R.id.go_shopcart:
			Analytics.onEvent(this, "婚车车系底板页", "B_HunChuDetail_Shoppingcart", "婚车车系底页_购物车", null);
			LoginManager.login(this, new LoginStatusListener() {
				@Override
				public void onResult(boolean isSuccess) {
					// Opens the cart once the login callback returns.
					jumpActivity(WeddingCarShopcartActivity.class);
				}
				
				@Override
				public void onFailure() {
					
				}
			});
			break;
		case R.id.add_shopcart_btn:
			Analytics.onEvent(this, "婚车车系底板页", "B_HunChuDetail_Jiarucart", "婚车车系底页_加入购物车", null);
			// Passing false always opens the dialog so the user picks a style first.
			addToShopcart(false);
			break;
		case R.id.select_style_add_shopcart_btn:
			LoginManager.login(this, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isSuccess) {
					Analytics.onEvent(WeddingCarDetailActivity.this, "婚车车系底板页", "B_HunChuDetail_Jiarucart", "婚车车系底页_加入购物车", null);
					// Adds directly only when a main-page color has been picked; otherwise
					// addToShopcart reopens the dialog.
					addToShopcart(colorView != null);
				}
				
				@Override
				public void onFailure() {
					
				}
			});
			break;
		case R.id.select_style_order_btn:
			// showSelectStyleDialog sets this tag only in package mode, so a null tag books the
			// car alone and a non-null tag orders the remembered package.
			if (v.getTag() == null) {
				submitOrder(car, null);
			} else {
				submitOrder(car, selectedPackage);
			} 
			break;
		case R.id.close_layout_btn:
			if (styleDialog != null) {
				styleDialog.dismiss();
			}
			break;
		case R.id.online_consultant:
			Analytics.onEvent(this, "婚车车系底板页", "B_HunChuDetail_ZiXun", "婚车车系底页_在线咨询", null);
			LoginManager.login(this, new LoginStatusListener() {
				@Override
				public void onResult(boolean isSuccess) {
					Intent intent = new Intent(WeddingCarDetailActivity.this, BaseWebViewActivity.class);
					// Opens a fixed online chat address in the web view, with an empty title, the
					// online service page id and the right title icon hidden.
					String url = "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID";
					intent.putExtra("url", url);
					intent.putExtra("title", "");
					intent.putExtra("statModel", new StatModel(PageId.P_HunChe_CS_Online));
					intent.putExtra("titleRightIconShow", false);
					jumpActivity(intent);
				}
				
				@Override
				public void onFailure() {
					
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a confirm dialog for calling; both buttons dismiss it first, and confirm opens the
	 * dialer only when some app handles ACTION_DIAL.
	 */
	private void showCallDialog(String title, final String valueName) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.hc_call_phone_dialog_layout, null);
		dialog.setContentView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		Button commitBtn = (Button) view.findViewById(R.id.leftBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.rightBtn);
		TextView message = (TextView) view.findViewById(R.id.message);

		titleTv.setText(title);
		commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialer is opened and the call logged only when some app handles ACTION_DIAL.
				if (DensityUtil.isIntentAvailable(WeddingCarDetailActivity.this, Intent.ACTION_DIAL)) {
					// An empty number falls back to the fixed number used in the message text
					// below, so the text shown and the number dialed stay the same.
					Uri uri = Uri.parse("tel:"+(TextUtils.isEmpty(valueName)?"4000000000":valueName));
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
					jumpActivity(dialIntent);
					
					Map<String,String> extraData = new HashMap<String,String>();
					extraData.put("itemId",carId);
					Analytics.onEvent(WeddingCarDetailActivity.this, "婚车底板页", "B_HunChuDetail_Call_Phone", "婚车车系底页_联系顾问_号码", extraData);
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		message.setText(TextUtils.isEmpty(valueName)?"4000000000":valueName);

		dialog.setCancelable(true);
		dialog.show();
	}
	
	//预览图片
	private void previewImages(ArrayList<String> images, int startIndex) {
		// Opens the image viewer with the whole list so the user can swipe from startIndex.
		Intent intent = new Intent(this, SimpleImageActivity.class);
		intent.putStringArrayListExtra("urls", images);
		intent.putExtra("startIndex", startIndex);
		jumpActivity(intent);
	}
	
	//添加到购物车
	private void addToShopcart(boolean selected) {
		// With a selection, the cart item starts from the head car's base fields; the color then
		// overrides price, extra prices and unit, and the time price overrides unit and price
		// again. For example, a color price of 800 followed by a time price of 900 leaves 900.
		if (selected) {
			ShopcartItem shopcartItem = new ShopcartItem();
			shopcartItem.setId(car.getId());
			shopcartItem.setTitle(car.getTitle());
			shopcartItem.setCover(car.getImgs().isEmpty() ? "" : car.getImgs().get(0));
			shopcartItem.setPriceUnit(car.getPriceUnit());

			if (styleText != null) {
				shopcartItem.setTypeName(((WeddingCar.CarStyle) styleText.getTag()).getName());
			}
			
			if (colorView != null) {
				WeddingCar.CarStyle.CarColor color = (WeddingCar.CarStyle.CarColor) colorView.getTag();
				if (color != null) {
					shopcartItem.setColorId(color.getId());
					shopcartItem.setColorValue(color.getColor());
					shopcartItem.setPrice(color.getPrice());
					shopcartItem.setOutRingPrice(color.getOutRingPrice());
					shopcartItem.setOutMilesPrice(color.getOutMilesPrice());
					shopcartItem.setOutTimePrice(color.getOutTimePrice());
					shopcartItem.setPriceUnit(color.getPriceUnit());
				}
			}
			
			// A time price without a service time keeps the unit set so far, and one without a
			// price keeps the color price.
			if (timeBtn != null) {
				WeddingCar.CarStyle.CarColor.CarTimePrice timePrice = (WeddingCar.CarStyle.CarColor.CarTimePrice) timeBtn.getTag();
				String priceUnit = timePrice.getCarServiceTime();
				if (priceUnit != null) {
					shopcartItem.setPriceUnit(priceUnit);
					shopcartItem.setServiceTimeType(timePrice.getServiceTimeType());
				}
				
				String price = timePrice.getCarPrice();
				if (price != null) {
					shopcartItem.setPrice(price);
				}
			}

			// The quantity comes from the head-car counter, and the dialog closes only when the
			// cart accepts the item.
			shopcartItem.setCount(headCarNumView.getNum());
			if (WeddingCarShopcartActivity.addToShopcart(shopcartItem)) {
				if (styleDialog != null) {
					styleDialog.dismiss();
				}
			}
		} else {
			// With no selection, the dialog opens so the user can pick a style, color and time
			// first.
			showSelectStyleDialog(car,null, true);
		}
	}
	
	//预约
	private void onOrderClick(boolean hasColor, WeddingCar.CarPackage carPackage) {
		// Only "color chosen and no package" books at once; every other case opens the dialog with
		// the order button shown, passing the package when there is one.
		if (hasColor) {
			if (carPackage == null) {
				submitOrder(car, null);
			} else {
				showSelectStyleDialog(car, carPackage, false);
			}
		} else {
			if (carPackage == null) {
				showSelectStyleDialog(car, null, false);
			} else {
				showSelectStyleDialog(car, carPackage, false);
			}
		}
	}
	
	//立即预约
	private void submitOrder(final WeddingCar car, final WeddingCar.CarPackage carPackage) {
		// The consult event is logged before the login check, so it is sent even if the login does
		// not complete.
		Analytics.onEvent(WeddingCarDetailActivity.this, "婚车车系底板页", "B_HunChuDetai_MianFeiZiXun", "婚车车系底页_免费咨询", null);
		LoginManager.login(this, new LoginStatusListener() {
			
			@Override
			public void onResult(boolean isSuccess) {
				if(car != null){
					
					
					// Without a package the summary is the head-car count and the cost is count ×
					// minimum price, for example 2 × 800 = 1600.0. With a package it starts from
					// one head car and adds each follow car's count and price × count from
					// packageNumMap.
					String total = "";
					double cost = 0d;
					
					if (carPackage == null) {
						total = headCarNumView.getNum() + "辆" + car.getTitle();
						double count = headCarNumView.getNum();
						double priceMin = Double.parseDouble(car.getPriceMin());
						cost = priceMin * count;
					} else {
						total = 1 + "辆" + car.getTitle();
						cost =  Double.parseDouble(car.getPriceMin());
						for (Map.Entry<WeddingCar.CarPackage.CarPackageInfo, Integer> entry : packageNumMap.entrySet()) {
							WeddingCar.CarPackage.CarPackageInfo packageInfo = entry.getKey();
							int count  =  entry.getValue();
							total += "+" + count + "辆" + packageInfo.getTitle();
							cost += Double.parseDouble(packageInfo.getPrice()) * count;
						}
					}
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("Total", total);
						// The cost is a double joined to the currency text, so 1600 appears as
						// "1600.0元".
						jsonObject.put("Cost", cost + "元");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (carPackage == null) {
						// http request
						HomeApi mainApi = new HomeApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(WeddingCarDetailActivity.this)).build());
						// Books the car alone with type 37, showing a loading dialog; only a
						// result code of "1" counts as success, and any other code or an error
						// shows the retry toast.
						mainApi.submitBooking(new BusinessHandler(WeddingCarDetailActivity.this) {
							
							@Override
							public void onDataReceived(Object data) {
								if (data instanceof OrderModel) {
									if ("1".equals(((OrderModel) data).getCode())) {
										BaseSubmitSuccessFragment fragment = new HunCheSubmitSuccessFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("resourceId", R.drawable.ic_submit_success_4);
										bundle.putString("successTitle", "我们正在为您预约");
										// Shows the car's formatted phone in the success text, or
										// the general service number when formatting gives an
										// empty string.
										String formateTel = NumberParser.formatTel(WeddingCarDetailActivity.this.car.getCall());
										bundle.putString("successDes", "请您留意专业婚礼顾问的来电回复：" + "\n"+ (TextUtils.isEmpty(formateTel) ? NumberParser.getServiceTel(): formateTel));
										fragment.setArguments(bundle);
										// The success fragment is passed to the container through
										// its static contentFragment field, which must be set
										// before the jump.
										FragmentContainerActivity.contentFragment = fragment;
										jumpActivity(FragmentContainerActivity.class);
										styleDialog.dismiss();
									} else {
										showToast("预约失败，请重试！");
									}
								}
							}
							
							@Override
							public void onErrorReceived(ResultCode error) {
								showToast("预约失败，请重试！");
							}
						}, 37,"11",jsonObject.toString());
					} else {
						// A package order sends a type 38 booking whose handlers ignore the
						// result, then builds the order list and opens the order page without
						// waiting for that request.
						HomeApi mainApi = new HomeApi();
						mainApi.submitBooking(new BusinessHandler(WeddingCarDetailActivity.this) {

							@Override
							public void onDataReceived(Object data) {
								
							}

							@Override
							public void onErrorReceived(ResultCode error) {
								
							}
							
						}, 38,"11",jsonObject.toString());
						//订单车辆列表
						List<ShopcartItem> shopcartItems = new ArrayList<ShopcartItem>();
						
						//创建首车信息
						ShopcartItem shopcartItem = new ShopcartItem();
						// The head-car item follows the same override order as addToShopcart but
						// reads the dialog-side selections, and it is always a count of 1 marked
						// as the head car.
						shopcartItem.setId(car.getId());
						shopcartItem.setTitle(car.getTitle());
						shopcartItem.setCover(WeddingCarDetailActivity.this.car.getImgs().isEmpty() ? "" : WeddingCarDetailActivity.this.car.getImgs().get(0));
						shopcartItem.setPriceUnit(car.getPriceUnit());
						if (dialogStyleText != null) {
							 WeddingCar.CarStyle carStyle = (WeddingCar.CarStyle) dialogStyleText.getTag();
							 if(carStyle != null){
								 shopcartItem.setTypeName(carStyle.getName());
							 }
						}
						 if (dialogColorView != null) {
							 WeddingCar.CarStyle.CarColor color = (WeddingCar.CarStyle.CarColor) dialogColorView.getTag();
							 if (color != null) {
								 shopcartItem.setColorId(color.getId());
								 shopcartItem.setColorValue(color.getColor());
								 shopcartItem.setPrice(color.getPrice());
								 shopcartItem.setOutRingPrice(color.getOutRingPrice());
								 shopcartItem.setOutMilesPrice(color.getOutMilesPrice());
								 shopcartItem.setOutTimePrice(color.getOutTimePrice());
							 }
						 }
						 if (dialogTimeBtn != null) {
							 WeddingCar.CarStyle.CarColor.CarTimePrice timePrice = (WeddingCar.CarStyle.CarColor.CarTimePrice) dialogTimeBtn.getTag();
							 String priceUnit = timePrice.getCarServiceTime();
							 if (priceUnit != null) {
								 shopcartItem.setPriceUnit(priceUnit);
								 shopcartItem.setServiceTimeType(timePrice.getServiceTimeType());
							 }
							 String price = timePrice.getCarPrice();
							 if (price != null) {
								 shopcartItem.setPrice(price);
							 }
						 }
						// Every item, head car or follow car, carries the package id and discount.
						shopcartItem.setPackageId(carPackage.getId());
						shopcartItem.setPackageDiscount(carPackage.getDiscount());
						shopcartItem.setHeadCar(true);
						shopcartItem.setCount(1);
						shopcartItems.add(shopcartItem);
						
						//添加套餐跟车
						for (Map.Entry<WeddingCar.CarPackage.CarPackageInfo, Integer> entry : packageNumMap.entrySet()) {
							// Follow cars come from packageNumMap in insertion order with the
							// counts chosen in the dialog; each follow-car item uses the package
							// id as its own id.
							WeddingCar.CarPackage.CarPackageInfo packageInfo = entry.getKey();
							int count  =  entry.getValue();
							
							ShopcartItem packageShopcartItem = new ShopcartItem();
							packageShopcartItem.setId(carPackage.getId());
							packageShopcartItem.setTitle(packageInfo.getTitle());
							packageShopcartItem.setCover(packageInfo.getCover());
							packageShopcartItem.setTypeName(packageInfo.getStyleName());
							packageShopcartItem.setColorId(packageInfo.getColorId());
							packageShopcartItem.setColorValue(packageInfo.getColor());
							packageShopcartItem.setPrice(packageInfo.getPrice());
							packageShopcartItem.setOutRingPrice(packageInfo.getOutRingPrice());
							packageShopcartItem.setOutMilesPrice(packageInfo.getOutMilesPrice());
							packageShopcartItem.setOutTimePrice(packageInfo.getOutTimePrice());
							packageShopcartItem.setPackageId(carPackage.getId());
							packageShopcartItem.setPackageDiscount(carPackage.getDiscount());
							packageShopcartItem.setHeadCar(false);
							packageShopcartItem.setCount(count);
							packageShopcartItem.setPriceUnit(packageInfo.getPriceUnit());
							packageShopcartItem.setServiceTimeType(packageInfo.getServiceTimeType());
							
							shopcartItems.add(packageShopcartItem);
						}
						
						// The items are handed over statically before the order activity starts.
						WeddingCarCreateOrderActivity.start(shopcartItems, true);
						jumpActivity(WeddingCarCreateOrderActivity.class);
					}
				}
			}
			
			@Override
			public void onFailure() {
					
			}
		  });		
	}

	//显示选择型号对话框
	private void showSelectStyleDialog(WeddingCar car, WeddingCar.CarPackage carPackage, boolean hideOrderButton) {
		// The view lookups, listener wiring, Dialog creation and head-car header happen only on
		// the first call; later calls reuse all of them and only reconfigure the dialog for the
		// mode.
		if (styleDialog == null) {
			View dialogView = View.inflate(this, R.layout.wedding_car_select_style_layout, null);
			
			headCarImage = (DxlImageLayout) dialogView.findViewById(R.id.head_car_image);
			headCarTitle = (TextView) dialogView.findViewById(R.id.head_car_title);
			headCarPrice = (TextView) dialogView.findViewById(R.id.head_car_price);
			headCarServiceTime = (TextView) dialogView.findViewById(R.id.head_car_service_time);
			headCarLabel = (TextView) dialogView.findViewById(R.id.label_head_car);
			
			headCarCountLayout = dialogView.findViewById(R.id.head_car_count_layout);
			headCarNumView = (AddSubNumView) headCarCountLayout.findViewById(R.id.add_sub_num_view);
			headCarNumView.setViewsLayoutParm(135, 40);
			headCarNumView.setEditTextLayoutWidth(65);
			headCarNumView.setEditTextLayoutHeight(40);
			headCarNumView.setButtonLayoutParm(35, 40);
			headCarNumView.setOnNumChangeListener(new AddSubNumView.OnNumChangeListener() {
				
				@Override
				public void onNumChange(View v, int index) {
					// Each head-car quantity change updates the "已选" summary on the main style
					// bar.
					refreshSelectedSummary();
				}
			});
			
			closeBtn = (ImageView) dialogView.findViewById(R.id.close_layout_btn);
			closeBtn.setOnClickListener(this);
			selectStyleAddBtn = (Button) dialogView.findViewById(R.id.select_style_add_shopcart_btn);
			selectStyleAddBtn.setOnClickListener(this);
			selectStyleOrderBtn = (Button) dialogView.findViewById(R.id.select_style_order_btn);
			selectStyleOrderBtn.setOnClickListener(this);
			
			modelFlowLayout = (FlowTagLayout) dialogView.findViewById(R.id.select_model_grid);
			colorGrid = (GridView) dialogView.findViewById(R.id.select_color_grid);
			timeGrid = (GridView) dialogView.findViewById(R.id.select_time_grid);
			packageCountList = (ListView) dialogView.findViewById(R.id.package_count_listview);
			
			styleDialog = new Dialog(this, R.style.TorvaraDialog_Alert);
			styleDialog.setContentView(dialogView);
			
			if (car != null) {
				headCarImage.displayImage(car.getImgs().isEmpty() ? "" : car.getImgs().get(0));
				headCarTitle.setText(car.getTitle());
				headCarPrice.setText("¥" + car.getPriceMin() + " / ");
				headCarServiceTime.setText(car.getPriceUnit());
			}
		}
		 
		// Hiding the order button also hides the head-car label and gives the add button the
		// common button color; otherwise the add button uses the gold color.
		if( hideOrderButton) {
			selectStyleOrderBtn.setVisibility(View.GONE);
			headCarLabel.setVisibility(View.GONE);
			selectStyleAddBtn.setBackgroundResource(R.color.common_button_v2);
		} else {
			selectStyleOrderBtn.setVisibility(View.VISIBLE);
			headCarLabel.setVisibility(View.VISIBLE);
			selectStyleAddBtn.setBackgroundResource(R.color.main_gold);
		}
		
		// Package mode: a different package than last time drops the dialog style and the
		// follow-car counts, so the adapters preselect the first style and the counts restart from
		// the package defaults.
		if (carPackage != null) {
			inSelectStyle = true;
			
			if (dialogStyleText != null && !carPackage.equals(selectedPackage)) {
				dialogStyleText = null;
				packageNumMap.clear();
			}
			
			selectedPackage = carPackage;
			
			headCarCountLayout.setVisibility(View.GONE);
			// A fresh adapter over the package's follow cars, which seeds packageNumMap as its
			// rows are laid out.
			PackageCountAdapter packageCountAdapter = new PackageCountAdapter(carPackage.getPackageInfos());
			packageCountList.setAdapter(packageCountAdapter);
			packageCountList.setVisibility(View.VISIBLE);
			selectStyleAddBtn.setVisibility(View.GONE);
			selectStyleOrderBtn.setText("立即预订");
			// The non-null tag marks package mode for the order button handler in onClick.
			selectStyleOrderBtn.setTag(new Object());
			
		} else {
			inSelectStyle = false;
			
			headCarCountLayout.setVisibility(View.VISIBLE);
			packageCountList.setVisibility(View.GONE);
			selectStyleAddBtn.setVisibility(View.VISIBLE);
			selectStyleOrderBtn.setText(getString(R.string.free_consult));
			selectStyleOrderBtn.setTag(null);
		}
		
		// A new adapter is set on every show, so the style list is rebuilt and preselection runs
		// again; the tag-click callback is empty because each tag's own click listener handles
		// selection.
		StyleAdapter<WeddingCar.CarStyle> adapter = new StyleAdapter<>();
		modelFlowLayout.setTagCheckedMode(1);
		modelFlowLayout.setAdapter(adapter);
		modelFlowLayout.setOnTagClickListener(new FlowTagClickListener() {
			
			@Override
			public void onTagClick(FlowTagLayout parent, View view, int position) {
				
			}
		});
		adapter.addStyles(car.getStyles());
		
		// The dialog is shown before its window width is set to the full screen width.
		styleDialog.show();
		
		WindowManager.LayoutParams params = styleDialog.getWindow().getAttributes();
		params.width = DensityUtil.getScreenWidth();
		styleDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Feeds the style tags; getView casts each element to WeddingCar.CarStyle, so T must be that
	 * type in use.
	 */
	private class StyleAdapter<T> extends BaseAdapter implements FlowTagAdapter {
		private final List<T> styles = new ArrayList<T>();

		@Override
		public int getCount() {
			return styles.size();
		}

		@Override
		public Object getItem(int position) {
			return styles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflatedView = View.inflate(WeddingCarDetailActivity.this, R.layout.wedding_car_select_model_flow_item, null);
			TextView btStyle = (TextView) inflatedView.findViewById(R.id.select_car_model_btn);
			WeddingCar.CarStyle style = (WeddingCar.CarStyle) styles.get(position);
			btStyle.setText(style.getName());
			btStyle.setTag(style);
			btStyle.setOnClickListener(clickListener);
			
			// Preselection runs only when the parent already holds exactly position children, so
			// each style is checked while the views are appended in order.
			if (parent.getChildCount() == position) {
				TextView selectedStyle = null;
				if (inSelectStyle) {
					selectedStyle = dialogStyleText;
				} else {
					selectedStyle = styleText;
				}
				
				// With no style chosen yet, the first style is selected and the color and time of
				// the active set are cleared so they preselect again; otherwise the style whose
				// CarStyle tag equals the previous choice is selected again.
				if (selectedStyle == null && position == 0) {
					if (inSelectStyle) {
						dialogColorView = null;
						dialogTimeBtn = null;
					} else {
						colorView = null;
						timeBtn = null;
					}
					selectStyleItem(btStyle);
				} else if (selectedStyle.getTag().equals(btStyle.getTag())) {
					selectStyleItem(btStyle);
				}
			}
			
			return inflatedView;
		}
		
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView selectedStyle = null;
				if (inSelectStyle) {
					selectedStyle = dialogStyleText;
				} else {
					selectedStyle = styleText;
				}
				// Selecting a different style clears the active color and time before the new
				// style's colors are shown; tapping the current style does nothing.
				if (selectedStyle == null || (selectedStyle != null && !selectedStyle.getTag().equals(v.getTag()))) {
					if (inSelectStyle) {
						dialogColorView = null;
						dialogTimeBtn = null;
					} else {
						colorView = null;
						timeBtn = null;
					}
					selectStyleItem((TextView) v);
				}
			}
		};
		
		@Override
		public boolean isSelectable(int position) {
			return true;
		}
		
		/**
		 * Appends to the list and refreshes; because a new adapter is made on each show, the list
		 * holds only the current car's styles.
		 */
		public void addStyles(List<T> styles) {
			this.styles.addAll(styles);
			notifyDataSetChanged();
		}
	}
	
	//选择型号
	private void selectStyleItem(TextView styleItem) {
		
		// The old selection is taken from the set that inSelectStyle points to, and its default
		// look is restored.
		TextView selectedStyle = null;
		if (inSelectStyle) {
			selectedStyle = dialogStyleText;
		} else {
			selectedStyle = styleText;
		}
		if (selectedStyle != null) {
			selectedStyle.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
			selectedStyle.setTextAppearance(this, R.style.text_14_000000);
			selectedStyle.setTypeface(Typeface.DEFAULT);
		}
		
		if (inSelectStyle) {
			dialogStyleText = styleItem;
			dialogStyleText.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
			dialogStyleText.setTextAppearance(this, R.style.text_14_e83123);
			dialogStyleText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			styleText = styleItem;
			styleText.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
			styleText.setTextAppearance(this, R.style.text_14_e83123);
			styleText.setTypeface(Typeface.DEFAULT_BOLD);
		}
		// Selecting a style rebuilds the color grid, whose layout preselects a color, which in
		// turn rebuilds and preselects the time grid.
		showColorOptions((WeddingCar.CarStyle) styleItem.getTag());
	}
	
	//显示时间价格选项
	private void showTimeOptions(WeddingCar.CarStyle.CarColor color) {
		// The time grid is rebuilt for each selected color.
		TimePriceAdapter timePriceAdapter = new TimePriceAdapter(color.getCarTimePrices());
		timeGrid.setAdapter(timePriceAdapter);
	}
	
	private class TimePriceAdapter extends BaseAdapter {
		private List<WeddingCar.CarStyle.CarColor.CarTimePrice> timePrices;
		
		public TimePriceAdapter(List<WeddingCar.CarStyle.CarColor.CarTimePrice> timePrices) {
			this.timePrices = timePrices;
		}

		@Override
		public int getCount() {
			return timePrices.size();
		}

		@Override
		public Object getItem(int position) {
			return timePrices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflatedView = View.inflate(WeddingCarDetailActivity.this, R.layout.wedding_car_select_model_item, null);
			Button btColor = (Button) inflatedView.findViewById(R.id.select_car_model_btn);
			WeddingCar.CarStyle.CarColor.CarTimePrice timePrice = timePrices.get(position);
			btColor.setText(timePrice.getCarServiceTime());
			btColor.setTag(timePrice);
			btColor.setOnClickListener(clickListener);
			
			// Same in-order preselection as the style list: the first item when nothing is chosen,
			// otherwise the button whose CarTimePrice tag equals the previous choice.
			if (parent.getChildCount() == position) {
				Button selectedColor = null;
				if (inSelectStyle) {
					selectedColor = dialogTimeBtn;
				} else {
					selectedColor = timeBtn;
				}
				if (selectedColor == null && position == 0) {
					selectTimeItem(btColor);
				} else if (selectedColor.getTag().equals(btColor.getTag())) {
					selectTimeItem(btColor);
				}
			}
			
			return inflatedView;
		}
		
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button selectedTime = null;
				if (inSelectStyle) {
					selectedTime = dialogTimeBtn;
				} else {
					selectedTime = timeBtn;
				}
				// Only a different time price changes the selection; tapping the current one does
				// nothing.
				if (selectedTime == null || (selectedTime != null && !selectedTime.getTag().equals(v.getTag()))) {
					selectTimeItem((Button) v);
				}
			}
		};
	}
	
	//显示颜色选项
	private void showColorOptions(WeddingCar.CarStyle style) {
		ColorAdapter colorAdapter = new ColorAdapter(style.getColors());
		colorGrid.setAdapter(colorAdapter);
	}
	
	private class ColorAdapter extends BaseAdapter {
		private List<WeddingCar.CarStyle.CarColor> colors;
		
		public ColorAdapter(List<WeddingCar.CarStyle.CarColor> colors) {
			this.colors = colors;
		}

		@Override
		public int getCount() {
			return colors.size();
		}

		@Override
		public Object getItem(int position) {
			return colors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View inflatedView = View.inflate(WeddingCarDetailActivity.this, R.layout.wedding_car_select_color_item, null);
			ImageButton btColor = (ImageButton) inflatedView.findViewById(R.id.select_car_color_btn);
			WeddingCar.CarStyle.CarColor color = colors.get(position);
			
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setSize(DensityUtil.dip2px(WeddingCarDetailActivity.this, 18), DensityUtil.dip2px(WeddingCarDetailActivity.this, 18));
			// The color string is parsed for an 18 dp oval with a 1 dp grey ring; a string that
			// fails to parse falls back to black.
			int pixel = 0;
			try {
				pixel = Color.parseColor(color.getColor());
			} catch (Exception e) {
				pixel = Color.parseColor("#000000");
				e.printStackTrace();
			}
			drawable.setColor(pixel);
			drawable.setStroke(DensityUtil.dip2px(WeddingCarDetailActivity.this, 1), Color.parseColor("#d8d8d8"));
			btColor.setImageDrawable(drawable);
			btColor.setTag(color);
			btColor.setOnClickListener(clickListener);
			
			// Same preselection rule as the style and time lists, matched on the CarColor tag.
			if (parent.getChildCount() == position) {
				View selectedColor = null;
				if (inSelectStyle) {
					selectedColor = dialogColorView;
				} else {
					selectedColor = colorView;
				}
				if (selectedColor == null && position == 0) {
					selectColorItem(btColor);
				} else if (selectedColor.getTag().equals(btColor.getTag())) {
					selectColorItem(btColor);
				}
			}
			
			return inflatedView;
		}
		
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View selectedButton = null;
				if (inSelectStyle) {
					selectedButton = dialogColorView;
				} else {
					selectedButton = colorView;
				}
				// A new color clears the active time button so the new color's time grid
				// preselects its first entry.
				if (selectedButton == null || (selectedButton != null && !selectedButton.getTag().equals(v.getTag()))) {
					if (inSelectStyle) {
						dialogTimeBtn = null;
					} else {
						timeBtn = null;
					}
					selectColorItem(v);
				}
			}
		};
	}
	
	//选择颜色
	private void selectColorItem(View colorItem) {
		// Restores the default background of the previously chosen color from the active set.
		View selectedButton = null;
		if (inSelectStyle) {
			selectedButton = dialogColorView;
		} else {
			selectedButton = colorView;
		}
		if (selectedButton != null) {
			selectedButton.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
		}
		
		if (inSelectStyle) {
			dialogColorView = colorItem;
		} else {
			colorView = colorItem;
		}
		colorItem.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
		// The header shows the color's price and unit; the time selection that follows overwrites
		// them.
		headCarPrice.setText("¥" + ((WeddingCar.CarStyle.CarColor) colorItem.getTag()).getPrice() + " / ");
		headCarServiceTime.setText(((WeddingCar.CarStyle.CarColor) colorItem.getTag()).getPriceUnit());
		// Only the main-page selection updates the style bar summary.
		if (!inSelectStyle) {
			refreshSelectedSummary();
		}
		
		showTimeOptions((WeddingCar.CarStyle.CarColor) colorItem.getTag());
	}
	
	//更新已选汇总
	private void refreshSelectedSummary() {
		if (styleText != null) {
			// Builds the summary from the style name and head-car count: style "A" with 2 cars
			// gives 已选:  “A” “2辆”; nothing changes before a main-page style is chosen.
			styleSelectBar.setTitleName("已选:  " + "“" + ((WeddingCar.CarStyle) styleText.getTag()).getName() + "”" + " " + "“" + headCarNumView.getNum() + "辆”");
		}
	}
	
	//选择价格项
	private void selectTimeItem(Button button) {
		// Restores the default look of the previous time button in the active set.
		Button selectedButton = null;
		if (inSelectStyle) {
			selectedButton = dialogTimeBtn;
		} else {
			selectedButton = timeBtn;
		}
		if (selectedButton != null) {
			selectedButton.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_up);
			selectedButton.setTextAppearance(this, R.style.text_14_000000);
			selectedButton.setTypeface(Typeface.DEFAULT);
		}
		
		if (inSelectStyle) {
			dialogTimeBtn = button;
			dialogTimeBtn.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
			dialogTimeBtn.setTextAppearance(this, R.style.text_14_e83123);
			dialogTimeBtn.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			timeBtn = button;
			timeBtn.setBackgroundResource(R.drawable.wedding_car_shape_item_bg_press);
			timeBtn.setTextAppearance(this, R.style.text_14_e83123);
			timeBtn.setTypeface(Typeface.DEFAULT_BOLD);
		}
		// The chosen time price's price and service time replace what the color showed in the
		// header.
		headCarPrice.setText("¥" + ((WeddingCar.CarStyle.CarColor.CarTimePrice) button.getTag()).getCarPrice() + " / ");
		headCarServiceTime.setText(((WeddingCar.CarStyle.CarColor.CarTimePrice) button.getTag()).getCarServiceTime());
	}
	
	/**
	 * Lists the follow cars of a package with a quantity control each, reusing row views through a
	 * holder stored in the view tag.
	 */
	private class PackageCountAdapter extends BaseAdapter {
		
		private List<WeddingCar.CarPackage.CarPackageInfo> packageInfos;
		
		public PackageCountAdapter(List<WeddingCar.CarPackage.CarPackageInfo> packageInfos) {
			this.packageInfos = packageInfos;
		}

		@Override
		public int getCount() {
			return packageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return packageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PackageCountHolder holder;
			if (convertView == null) {
				convertView  = View.inflate(WeddingCarDetailActivity.this, R.layout.wedding_car_package_count_item, null);
				holder = new PackageCountHolder();
				holder.itemImage = (DxlImageLayout) convertView.findViewById(R.id.follow_car_image);
				holder.itemTitle = (TextView) convertView.findViewById(R.id.follow_car_title);
				holder.itemPriceText = (TextView) convertView.findViewById(R.id.follow_car_price);
				holder.itemNumView  = (AddSubNumView) convertView.findViewById(R.id.add_sub_num_view);
				holder.itemNumView.setViewsLayoutParm(135, 40);
				holder.itemNumView.setEditTextLayoutWidth(65);
				holder.itemNumView.setEditTextLayoutHeight(40);
				holder.itemNumView.setButtonLayoutParm(35, 40);
				
				convertView.setTag(holder);
			} else {
				holder = (PackageCountHolder) convertView.getTag();
			}
			WeddingCar.CarPackage.CarPackageInfo packageInfo = packageInfos.get(position);
			holder.itemImage.displayImage(packageInfo.getCover());
			holder.itemTitle.setText(packageInfo.getTitle());
			holder.itemPriceText.setText("¥" + packageInfo.getPrice() + "/" + packageInfo.getPriceUnit());
			// Seeds each follow car's count with its package default the first time it is laid
			// out, so earlier choices survive scrolling and reopening the dialog for the same
			// package.
			if (!packageNumMap.containsKey(packageInfo)) {
				packageNumMap.put(packageInfo, packageInfo.getNum());
			}
			// The tag tells the shared listener which follow car a change belongs to, since
			// recycled rows move between items.
			holder.itemNumView.setTag(packageInfo);
			holder.itemNumView.setOnNumChangeListener(numChangeListener);
			// The minimum is the package default; the value shown is the count kept in
			// packageNumMap.
			holder.itemNumView.setMinNum(packageInfo.getNum());
			holder.itemNumView.setNum(packageNumMap.get(packageInfo));
			return convertView;
		}
		
		private AddSubNumView.OnNumChangeListener numChangeListener = new AddSubNumView.OnNumChangeListener() {
			
			@Override
			public void onNumChange(View v, int index) {
				WeddingCar.CarPackage.CarPackageInfo packageInfo = (WeddingCar.CarPackage.CarPackageInfo) v.getTag();
				if (packageInfo != null) {
					// The new count replaces the stored one; submitOrder reads it for the summary
					// and the cart items.
					packageNumMap.put(packageInfo, index);
				}
			}
		};

		/**
		 * Caches the row's views so recycled rows skip the lookups.
		 */
		private class PackageCountHolder {
			DxlImageLayout itemImage;
			TextView itemTitle;
			TextView itemPriceText;
			AddSubNumView itemNumView;
		}
	}
}
