/*
 * Shows the top panel of a wedding photo package detail screen and drives the host activity's
 * title bar. bindIntentAndDrag reads the business and series ids from the host intent, and
 * loadDetail then requests the package with them. On success bindData fills the views, sizes the
 * cover image and broadcasts the loaded model. The title bar's favorite icon follows the model's
 * is_favorite value. toggleFavorite changes that value on the server and publishes each confirmed
 * change on the "wedding_favorite_status" ObserverHub channel, which favoriteObserver also listens
 * to. Clicks start payment, chat, shop, detail and share flows, all built from the current model.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.model.wedding.WeddingSeriesDetailModel;
import com.torvara.android.model.wedding.WeddingSeriesPropertysModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.card.GiftHandler;
import com.torvara.android.view.profile.order.PayOrderHelper;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTopControllerViewNew;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.draglayout.DxlDragScrollView;
import com.torvara.android.widget.gift.CouponNewLayout;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DataCache;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.WeddingPageData;
import unnamed.RequestConfig;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.WeddingPhotoApi;

/**
 * Most members depend on the host being WeddingSeriesDetailActivity, because its titleController
 * carries the collect and share buttons.
 */
public class WeddingSeriesDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read from the host intent in bindIntentAndDrag and used as request arguments and as the
	 * analytics itemId. Both stay null if the intent lacks the extras.
	 */
	protected String bizId;
	protected String seriesId;
	protected TextView seriesName;
	protected DxlLoadingLayout loadingLayout;
	private DxlImageLayout coverImage;
	private RoundedImageView bizLogo;
	private View coverImageLayout;
	protected TextView weddingPrice;
	protected TextView marketPrice;
	protected TextView payMoney;
	protected TextView saleNum;

	protected TextView buyPoint1;
	protected TextView buyPoint2;
	protected TextView buyPoint3;
	private ImageView buyPoint2Line;
	private ImageView buyPoint3Line;

	private CouponNewLayout couponLayout;
	
	protected TextView brideNum;
	protected TextView groomNum;
	protected TextView baseNum;
	protected TextView designNum;
	protected TextView diskNum;
	private View bizEntranceLayout;
	protected TextView bizName;
	protected TextView bizAddr;
	private ImageView bizTag;
	
	private RatingBar ratingBar;
	
	protected TextView appointmentOrder;
	
	private TextView footerTitle;
	
	public View dragHintLayout;
	
	protected DxlDragScrollView dragScrollView;
	
	private String seriesTitleId = "";

	/**
	 * Starts as an empty instance and is replaced by each successful load, so readers such as
	 * refreshFavoriteIcon and favoriteObserver never see null.
	 */
	protected WeddingSeriesDetailModel model;
	/**
	 * Set only when the cover image finishes loading. While it is null, applyCoverSize resizes the
	 * layouts but skips the image matrix.
	 */
	private Drawable coverDrawable;
	private WeddingSeriesDetailActivity seriesDetailActivity;
	
	/**
	 * Stays null until the cover loads, so a share made before then passes a null bitmap to
	 * ShareHelper.
	 */
	private Bitmap coverBitmap = null;

	@Override
	public Object getAnalyticsScreenName() {
		return "WeddingSeriesDetailFragment";
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.wedding_new_series_detail_top_layout, null);

		// 初始化
		model = new WeddingSeriesDetailModel();

		seriesName = (TextView) view.findViewById(R.id.series_name);
		loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
		coverImage = (DxlImageLayout) view.findViewById(R.id.coverImage); // 封面图
		bizLogo = (RoundedImageView) view.findViewById(R.id.biz_logo);
		coverImageLayout = view.findViewById(R.id.coverImageLayout);

		weddingPrice = (TextView) view.findViewById(R.id.wedding_price);
		marketPrice = (TextView) view.findViewById(R.id.market_price);
		saleNum = (TextView) view.findViewById(R.id.sale_num);
		payMoney = (TextView) view.findViewById(R.id.pay_money);

		buyPoint1 = (TextView) view.findViewById(R.id.buy_point1);
		buyPoint2 = (TextView) view.findViewById(R.id.buy_point2);
		buyPoint3 = (TextView) view.findViewById(R.id.buy_point3);
		buyPoint2Line = (ImageView) view.findViewById(R.id.buy_point2_line);
		buyPoint3Line = (ImageView) view.findViewById(R.id.buy_point3_line);
		
		couponLayout = (CouponNewLayout) view.findViewById(R.id.coupon_list_layout);

		brideNum = (TextView) view.findViewById(R.id.text_bride_num);
		groomNum = (TextView) view.findViewById(R.id.text_groom_num);
		baseNum = (TextView) view.findViewById(R.id.text_base_num);
		designNum = (TextView) view.findViewById(R.id.text_design_num);
		diskNum = (TextView) view.findViewById(R.id.text_disk_num);

		bizEntranceLayout = view
				.findViewById(R.id.biz_entrance_layout);
		bizName = (TextView) view.findViewById(R.id.biz_name);
		bizAddr = (TextView) view.findViewById(R.id.biz_addr);
		bizTag = (ImageView) view.findViewById(R.id.biz_tag);
		
		ratingBar = (RatingBar) view.findViewById(R.id.rb_wedding_grade);
		
		appointmentOrder = (TextView) view.findViewById(R.id.appointment_order);
		
		appointmentOrder.setOnClickListener(this);
		
		dragHintLayout = view.findViewById(R.id.drag_hint_layout);
		dragHintLayout.setVisibility(View.VISIBLE);
		
		footerTitle = (TextView) view.findViewById(R.id.footer_title);
		footerTitle.setText("继续拖动，查看图文详情");
		
		// The strike-through bit is OR'd into the existing paint flags, so the market price keeps
		// its other text attributes.
		marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Only this cast assigns seriesDetailActivity. Under any other host it stays null.
		if (getActivity() instanceof WeddingSeriesDetailActivity) {
			seriesDetailActivity = (WeddingSeriesDetailActivity) getActivity();
		}

		bizEntranceLayout.setOnClickListener(this);
		view.findViewById(R.id.look_detail).setOnClickListener(this);
		// From here on seriesDetailActivity is used directly, so this fragment must be hosted by
		// WeddingSeriesDetailActivity.
		seriesDetailActivity.titleController.setNormalRight01ViewResId(-1);
		// The resource id -1 is set before any favorite state is known. refreshFavoriteIcon
		// replaces it once is_favorite becomes "0" or "1".
		seriesDetailActivity.titleController.setTransRight01ViewResId(-1);
		seriesDetailActivity.titleController.notifyViewBackground();
		seriesDetailActivity.titleController.setOnTitleControllerListener(titleListener);

		// This must run before loadDetail, because it fills bizId and seriesId, which the request
		// sends.
		bindIntentAndDrag(view);
		
		dragScrollView = (DxlDragScrollView) view.findViewById(R.id.dampview);
		dragScrollView.setDampView(view.findViewById(R.id.maskView));
		// This registers a second layout listener on the same dampview that bindIntentAndDrag
		// already set up; this one goes through applyCoverSize, which also resizes the inner image
		// view.
		dragScrollView.setOnLayoutChangedListener(new DxlDragScrollView.OnLayoutChangedListener() {
			
			@Override
			public void onLayoutChanged(int width, int height) {
				applyCoverSize(width, height);
			}
		});
		
		dragScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// The title bar takes the normal style when scrolled at least 172dp or when the
				// drag hint is not shown, and the other style otherwise. At density 2, 172dp is
				// 344px, so scrollY 300 with the hint visible picks setNormalRes(false).
				if (!((dragScrollView.getScrollY() < DensityUtil.dpToPx(activity, 172)) && dragHintLayout.isShown())) {
					seriesDetailActivity.titleController.setNormalRes(true);
					seriesDetailActivity.titleController.notifyViewBackground();
				} else {
					seriesDetailActivity.titleController.setNormalRes(false);
					seriesDetailActivity.titleController.notifyViewBackground();
				}
				// The favorite icon resources are applied again on every scroll event, after the
				// style switch.
				refreshFavoriteIcon();
			}
		});
		// With the freshly created model, neither icon branch matches unless its is_favorite is
		// already "0" or "1", so only the background refresh runs here.
		refreshFavoriteIcon();

		// 请求这个页面
		loadDetail();
		
		// This subscription is paired with removeObserver in onDestroy.
		ObserverHub.getInstance("wedding_favorite_status").addObserver(favoriteObserver);

		return view;
	}
	
	private void loadDetail() {
		// loadingLayout is attached to the request, and enabling the cache means a cached response
		// may reach onDataReceived.
		WeddingPhotoApi api = new WeddingPhotoApi(new RequestConfig.RequestOptions().withLoadingLayouts(
				new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build());
		api.getCommodity(new BusinessHandler(activity) {
			
			@Override
			public void onDataReceived(Object data) {
				if ((data instanceof WeddingSeriesDetailModel)) {
					// Results that arrive after the activity has started finishing are dropped, so
					// views of a closing screen are never bound.
					if (!activity.isFinishing()) {
						model = (WeddingSeriesDetailModel) data;
						// The model id is overwritten with the intent's bizId. initCoupons and the
						// pay flow read getId, so they get that id, not the one from the response.
						model.setId(bizId);
						bindData();
					}
				}
			}
			
			// Errors are ignored, which leaves the blank model and unbound views in place.
			@Override
			public void onErrorReceived(ResultCode error) {
			}
		}, bizId, seriesId);
	}

	/**
	 * This is called only after a successful load, and it ends with notifyDetailLoaded so
	 * listeners receive the model after the views are filled.
	 */
	private void bindData() {

		seriesName.setText(model.getName());
		
		// 显示套系售价
		weddingPrice.setText("¥" + model.getPrice());
		// 市场价
		marketPrice.setText("¥" + model.getMarketPrice());
		saleNum.setText("已售:" + model.getSalesNum() + "");// 销售量

		// 卖点信息
		bindSellingPoints();

		// 显示到付
		if (!TextUtils.isEmpty(model.getFuFlag())
				&& model.getFuFlag().equals("1")) {
			payMoney.setVisibility(View.VISIBLE);
			payMoney.setOnClickListener(this);
		} else {
			payMoney.setVisibility(View.GONE);
		}

		// 封面图
		coverImage.displayImage(model.getGoods_cover(), new DxlImageLayout.ImageLoadingCallbackAdapter(){
			@Override
			public void onLoadingComplete(String imageUri,
					DxlImageLayout view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				
				if (loadedImage != null) {
					coverBitmap = loadedImage;
					coverDrawable = new BitmapDrawable(loadedImage);
					float xZoom = loadedImage.getWidth();
					int maxHeight = activity.getResources().getDimensionPixelSize(R.dimen.header_cover_image_height_default);
					
					RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) coverImage.getLayoutParams();
					// Example: a 750x500 bitmap in a 1080px-wide view gives 1080/750*500 = 720. If
					// the dimension is smaller, say 600, the height becomes 600.
					lp.height = Math.min((int) ((coverImage.getWidth() / xZoom) * loadedImage.getHeight()), maxHeight);
					lp.width = coverImage.getWidth();
					// coverDrawable was assigned just above, so applyCoverSize takes its matrix
					// branch with these dimensions.
					applyCoverSize(lp.width, lp.height);
				}
			}
		});
		
		//优惠及礼券
		initCoupons();

		// 照片数量
		WeddingSeriesPropertysModel seriesPropertysModel = model
				.getSeriesPropertysModel();
		brideNum.setText(seriesPropertysModel.getBride_dress_num() + "套");
		groomNum.setText(seriesPropertysModel.getGroom_dress_num() + "套");
		baseNum.setText(seriesPropertysModel.getPhoto_base_num() + "张");
		designNum.setText(seriesPropertysModel.getPhoto_design_num() + "张");
		diskNum.setText(seriesPropertysModel.getPhoto_disk_num() + "张");
		
		// An empty review score shows zero stars; otherwise the text is parsed as a float rating.
		if (TextUtils.isEmpty(model.getRevieMain())) {
			ratingBar.setRating(0f);
		} else {
			ratingBar.setRating(Float.parseFloat(model.getRevieMain()));
		}

		// The launcher icon serves as the placeholder for loading, empty URIs and failures.
		// RGB_565 stores two bytes per pixel instead of ARGB_8888's four, and results are cached
		// on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(model.getBizLogo(), bizLogo, options);
		bizName.setText(model.getBizName());
		bizAddr.setText(model.getAddress());
		
		// "1" and "2" each choose a badge, and any other non-empty layer hides the tag. An empty
		// layer leaves the visibility the layout gave it.
		if (!TextUtils.isEmpty(model.getLayer())) {
			bizTag.setVisibility(View.VISIBLE);
			if (model.getLayer().equals("1")) {
				bizTag.setVisibility(View.VISIBLE);
				bizTag.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
			} else if (model.getLayer().equals("2")) {
				bizTag.setVisibility(View.VISIBLE);
				bizTag.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
			} else {
				bizTag.setVisibility(View.GONE);
			}
		}
		
		notifyDetailLoaded();
	}

	private void notifyDetailLoaded() {
		// Every observer on this channel name receives the fully bound model.
		ObserverHub.getInstance("wedding_detail_loaded_nofity_fragment").notifyObservers(model);
	}

	// 显示卖点
	private void bindSellingPoints() {
		ArrayList<String> sellingPoints = model.getSellingPoints();
		for (int i = 0; i < sellingPoints.size(); i++) {
			if (i == 0) {
				buyPoint1.setText(sellingPoints.get(i));
			}
			else if (i == 1) {
				buyPoint2.setText(sellingPoints.get(i));
				buyPoint2.setVisibility(View.VISIBLE);
				buyPoint2Line.setVisibility(View.VISIBLE);
			}
			else if (i == 2) {
				buyPoint3.setText(sellingPoints.get(i));
				buyPoint3.setVisibility(View.VISIBLE);
				buyPoint3Line.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 按封面区域缩放封面图，并同步封面布局尺寸
	private void applyCoverSize(int width, int height) {
		if (coverDrawable != null) {
			int dwidth = coverDrawable.getIntrinsicWidth();
			int dheight = coverDrawable.getIntrinsicHeight();

			int vwidth = coverImage.getWidth() - coverImage.getPaddingLeft()
					- coverImage.getPaddingRight();
			int vheight = coverImage.getHeight() - coverImage.getPaddingTop()
					- coverImage.getPaddingBottom();
			float dx;
			float scale;
			float dy = 0;
			if (dwidth * vheight > vwidth * dheight) {
				scale = (float) vheight / (float) dheight;
				dx = (vwidth - dwidth * scale) * 0.5f;
			} else {
				scale = (float) vwidth / (float) dwidth;
				dx = 0;
				dy = (vheight - dheight * scale) * 0.5f;
			}
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale, 0, 0);
			// Scaling is about the origin, then the horizontal offset is truncated to whole pixels
			// before translating.
			matrix.postTranslate((int) (dx + 0), 0);
			coverImage.getImageView().setImageMatrix(matrix);
			coverImage.getImageView().setImageDrawable(coverDrawable);
		}
		
		// The same size goes first to the inner image view and then to the outer cover layout.
		android.widget.FrameLayout.LayoutParams coverLp = (android.widget.FrameLayout.LayoutParams) coverImage.getImageView().getLayoutParams();
		coverLp.height = height;
		coverLp.width = width;
		coverImage.getImageView().setLayoutParams(coverLp);
		
		// The params object read from coverImage is the one applied to coverImageLayout.
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) coverImage.getLayoutParams();
		lp.height = height;
		lp.width = width;
		coverImageLayout.setLayoutParams(lp);
	}
	
	/**
	 * Registers the damp views, reads the intent ids and installs a layout listener that repeats
	 * the cover matrix logic. Unlike applyCoverSize, it also switches the image view to MATRIX
	 * scale type.
	 */
	private void bindIntentAndDrag(View topView) {
		DxlDragScrollView dragView = (DxlDragScrollView) topView
				.findViewById(R.id.dampview);
		// Both the cover image and maskView are passed to setDampView. Whether the second call
		// adds to or replaces the first depends on DxlDragScrollView.
		dragView.setDampView(coverImage);
		dragView.setDampView(topView.findViewById(R.id.maskView));

		//解析外面传递过来的ID
		bizId = activity.getIntent().getStringExtra("biz_id");
		seriesId = activity.getIntent().getStringExtra("series_id");
		seriesTitleId = activity.getIntent().getStringExtra("series_title_id");
		
		dragView.setOnLayoutChangedListener(new DxlDragScrollView.OnLayoutChangedListener() {

			@Override
			public void onLayoutChanged(int width, int height) {
				if (coverDrawable != null) {
					// Android's ImageView applies setImageMatrix only while the scale type is
					// MATRIX.
					coverImage.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
					int dwidth = coverDrawable.getIntrinsicWidth();
					int dheight = coverDrawable.getIntrinsicHeight();

					int vwidth = coverImage.getWidth() - coverImage.getPaddingLeft()
							- coverImage.getPaddingRight();
					int vheight = coverImage.getHeight() - coverImage.getPaddingTop()
							- coverImage.getPaddingBottom();
					float dx;
					float scale;
					float dy = 0;
					if (dwidth * vheight > vwidth * dheight) {
						scale = (float) vheight / (float) dheight;
						dx = (vwidth - dwidth * scale) * 0.5f;
					} else {
						scale = (float) vwidth / (float) dwidth;
						dx = 0;
						dy = (vheight - dheight * scale) * 0.5f;
					}
					Matrix matrix = new Matrix();
					matrix.setScale(scale, scale, 0, 0);
					matrix.postTranslate((int) (dx + 0), 0);
					coverImage.getImageView().setImageMatrix(matrix);
					coverImage.getImageView().setImageDrawable(coverDrawable);
				}
				
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) coverImage.getLayoutParams();
				lp.height = height;
				lp.width = width;
				coverImageLayout.setLayoutParams(lp);
			}

		});

	}
	
	/**
	 * Builds the card that CouponNewLayout uses to show discounts and coupons, including analytics
	 * labels for each part. It then attaches two leads models, for gifts and for coupons, which
	 * differ only in order_from and description text.
	 */
	private void initCoupons() {
		CommCardModel card = new CommCardModel();
		card.setCategoryHui("婚纱套系底板页");
		card.setEventIdHui("B_HunSha_DetailTX_YouHui");
		card.setLableHui("优惠");
		card.setCategoryQuan("婚纱套系底板页");
		card.setEventIdQuan("B_HunSha_DetailTX_LinQuan");
		card.setLableQuan("领券");
		card.setCouponText(model.getGetCouponText());
		card.setServiceType(DiscountLayout.ProductType.WEDDING.getValue());
		card.setBizCall(model.getThird_call());
		// getId holds the intent's bizId set in loadDetail, while the leads below use getBizId
		// from the response.
		card.setBizId(model.getId());
		card.setCoupons(model.getCouponList());
		card.setGifts(model.getActivityses());
		card.setOrderType(GiftHandler.GiftCategory.WEDDING);
		couponLayout.loadCoupon(activity, card);

		LeadsModel giftLeadsModel = new LeadsModel();
		giftLeadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(model.getBizId(), model.getBizName(), "App婚纱套系领取礼包"));
		giftLeadsModel.setOrder_from(16);
		giftLeadsModel.setService_type("5");
		couponLayout.setGiftLeadsModel(giftLeadsModel);
		
		LeadsModel couponLeadsModel = new LeadsModel();
		couponLeadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(model.getBizId(), model.getBizName(), "App婚纱套系领取优惠券"));
		couponLeadsModel.setOrder_from(60);
		couponLeadsModel.setService_type("5");
		couponLayout.setCouponLeadsModel(couponLeadsModel);
	}

	/**
	 * The analytics params are built once per click with the intent's bizId and shared by every
	 * branch.
	 */
	@Override
	public void onClick(View v) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("itemId", bizId);

		switch (v.getId()) {
			
			//更多信息
		case R.id.appointment_order:
			Analytics.onEvent(activity,
					"婚纱套系底板页",
					"B_HunSha_DetailTX_GenDuo",
					"更多详情");
			// The title bar is forced to its normal style before the host shows its second panel.
			seriesDetailActivity.titleController.setNormalRes(true);
			seriesDetailActivity.titleController.notifyViewBackground();
			seriesDetailActivity.showSecondPanel();
			break;

		case R.id.pay_money:
			Analytics.onEventWithParams(activity,
					"婚纱套系底板页",
					"B_HunSha_DetailTX_ZhiFu",
					"婚纱套系底板页_支付", params);
			// The progress indicator is dismissed by the callback's onFailure or onComplete.
			activity.showProgress("");
			// The callback is set on the shared helper before checkOrderStatus, so the check's
			// outcome reaches this screen.
			PayOrderHelper.getInstance().setCallback(
					new PayOrderHelper.PayCallback() {
						
						@Override
						public void showToast(String msg) {
							activity.showToast(msg);
						}
						
						@Override
						public void onFailure() {
							activity.dismissProgress();
						}
						
						@Override
						public void onComplete() {
							activity.dismissProgress();
						}
						
						@Override
						public void jumpTo(Class c) {
							activity.jumpActivity(c);
						}
					});
			// The payment order is built from the loaded model's id, name and price.
			AppointmentModel worder = new AppointmentModel();
			worder.setBizID(model.getId());
			worder.setBizName(model.getBizName());
			worder.setAppointmentPrice(model.getPrice());
			worder.setEntityType("wedding");
			PayOrderHelper.getInstance().checkOrderStatus(activity, worder, "", "wedding");
			break;
			
			//在线咨询
		case R.id.order_consultant:
			Analytics.onEventWithParams(activity,
					"婚纱套系底板页",
					"B_HunSha_DetailTX_ZiXunBottom", "在线咨询", params);
			LoginManager.login(activity, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isLoggedIn) {
					Intent intent = new Intent(activity, BaseWebViewActivity.class);
					intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
					intent.putExtra("title", "");
					intent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
					intent.putExtra("titleRightIconShow", false);
					activity.jumpActivity(intent);
				}
				
				@Override
				public void onFailure() {
				}
			});
			break;
			
		case R.id.biz_entrance_layout:
			Analytics.onEventWithParams(activity,
					"婚纱套系底板页",
					"B_HunSha_DetailTX_DianPu", "婚纱套系底板页_去店铺", params);
			// The shop screen receives the business id from the response, not the intent's bizId.
			Intent it = new Intent(activity, WeddingBizDetailActivity.class);
			it.putExtra("biz_id", model.getBizId());
			jumpActivity(it);
			break;

		case R.id.look_detail:
			Analytics.onEventWithParams(activity,
					"婚纱套系底板页",
					"B_HunSha_DetailTX_GenDuo", "婚纱套系底板页_更多详情", params);
			Intent intent = new Intent(activity, WeddingSeriesIntroActivity.class);
			intent.putExtra("propertys", model.getSeriesPropertysModel());
			activity.jumpActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * The clicked item's view tag carries the platform key that shareTo matches on.
	 */
	private void showShareSheet() {
		ShareHelper.getInstance().showShareDialogNoSms(seriesDetailActivity, new ShareHelper.ItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				String platform = String.valueOf(v.getTag());
				shareTo(platform);
			}
		});
	}

	/**
	 * The description falls back to built-in text when the cached tip is empty, so it is never
	 * empty. The early return therefore fires only when the package has no wap URL. Tags other
	 * than the four listed below do nothing.
	 */
	protected void shareTo(String platform) {
		//分享文案,从缓存中取
		WeddingPageData shareCache = (WeddingPageData) DataCache.getByKey("61");
		String cachedShareDesc = shareCache.getTip(TipKey.ShareSheYingDetail).getContent();
		
		String shareDesc = "";
		
		String wapUrl = model.getWap_url();
		String shareUrl = ShareHelper.getInstance().appendShareTrackingParams(wapUrl);
		
		String shareTitle = String.format(getString(R.string.share_common_title),  model.getBizName());

		if (cachedShareDesc.isEmpty()) {
			shareDesc = "这种婚纱摄影风格我比较喜欢，要不你看看帮我参考一下";
		} else {
			shareDesc = cachedShareDesc;
		}

		if (TextUtils.isEmpty(shareDesc) || TextUtils.isEmpty(wapUrl)) {
			return;
		}

		if (platform.equals("weixin_friend")) { // 分享到微信好友
			// The friend share uses the series name as its description, while the timeline share
			// uses one combined string for both title and description.
			String wechatFriendTitle = model.getBizName() + " 2017年全新婚照场景抢先发布！";
			ShareHelper.getInstance().shareToWeChatWithImage(seriesDetailActivity, coverBitmap, wechatFriendTitle,
					model.getName(), shareUrl, false);

		} else if (platform.equals("weixin_timeline")) { // 分享到朋友圈
			String wechatTimeLineTitle = model.getBizName() + " " + model.getName();
			ShareHelper.getInstance().shareToWeChatWithImage(seriesDetailActivity, coverBitmap, wechatTimeLineTitle,
					wechatTimeLineTitle, shareUrl, true);

		} else if (platform.equals("qq_client")) { // 分享到qq空间
			ShareHelper.getInstance().shareToQzone(seriesDetailActivity, model.getBizName(), model.getName() + " 佳礼坊预定享优惠！", shareUrl, model.getGoods_cover());
			
		} else if (platform.equals("weibo")) { // 微博
			// This share sends only text and bitmap, so the tracked URL is appended to the text
			// itself.
			String weiBoTitle = model.getBizName() + " " + model.getName() + " 2017年全新婚照场景抢先发布！通过@佳礼坊 预定享受全网低价折扣，当季热卖套系全都在这儿啦！ " + shareUrl;
			ShareHelper.getInstance().shareBitmapToWeiboDirect(seriesDetailActivity, coverBitmap, weiBoTitle);
		}
	}

	/**
	 * 标题栏操作
	 */
	private DxlTopControllerViewNew.TitleListener titleListener = new DxlTopControllerViewNew.TitleListener() {

		@Override
		public void onBackClick() {
			 finishActivity();
		}

		@Override
		public void onRight01Click() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("itemId", bizId);
			Analytics.onEventWithParams(seriesDetailActivity,
					"婚纱套系底板页",
					"B_HunSha_DetailTX_ShouCang",
					"婚纱作品底板页_收藏", params);
			LoginManager.login(seriesDetailActivity, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isLoggedIn) {
					// A logged-in user toggles the favorite. Otherwise the business detail is
					// fetched again, only to copy its is_favorite into this model and redraw the
					// icon.
					if (isLoggedIn) {
						toggleFavorite();
					} else {
						WeddingPhotoApi weddingApi = new WeddingPhotoApi(new RequestConfig.RequestOptions().enableCache().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build());
						weddingApi.getHunshaDetail(new BusinessHandler(seriesDetailActivity) {
							@Override
							public void onDataReceived(Object data) {
								if (data instanceof WeddingBizDetailModel) {
									WeddingBizDetailModel bizModel = (WeddingBizDetailModel) data;
									model.setIs_favorite(bizModel.getIs_favorite());
									refreshFavoriteIcon();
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
			Map<String, String> params = new HashMap<String, String>();
			params.put("itemId", bizId);
			Analytics.onEventWithParams(seriesDetailActivity,
					"婚纱套系底板页",
					"B_HunSha_DetailZP_FenXiang",
					"婚纱作品底板页_分享", params);
			showShareSheet();
		}
	};

	@Override
	public void onDestroy() {
		// Unsubscribing before super.onDestroy ends the registration made in createContentView.
		ObserverHub.getInstance("wedding_favorite_status").removeObserver(favoriteObserver);
		super.onDestroy();
	}

	/**
	 * Also receives this fragment's own broadcasts from toggleFavorite. A change whose biz_id
	 * names another business is not applied to this model.
	 */
	DataObserver favoriteObserver = new DataObserver() {
		
		@Override
		public void onDataChanged(Object data) {
			// Non-map payloads are ignored, but any map triggers an icon refresh, even one without
			// fav_state.
			if ((data != null) && (data instanceof HashMap)) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> status = (HashMap<String, String>) data;
				if (status.containsKey("fav_state")
						&& (!status.containsKey("biz_id") || TextUtils.equals(bizId, status.get("biz_id")))) {
					String fav_state = status.get("fav_state");
					model.setIs_favorite(fav_state);
				}
				refreshFavoriteIcon();
			}
				
		}
	};

	/**
	 * "1" means currently collected, so the favorite is removed; any other value, including null,
	 * adds it. Only a reply code of "1" updates the model, redraws the icon and broadcasts
	 * {biz_id, fav_state}. The reply message is shown as a toast either way.
	 */
	private void toggleFavorite() {
		// A new map is made for each toggle and filled inside the handlers, which is why it is
		// final.
		final Map<String, String> favoriteParams = new HashMap<String, String>();
		WeddingPhotoApi weddingApi = new WeddingPhotoApi(new RequestConfig.RequestOptions()
		.withCacheOverride(true).withStartListener(new LoadingDialogController(seriesDetailActivity)).build());
		
		if ("1".equals(model.getIs_favorite())) {
			// 以前是收藏状态，所以现在应该取消收藏
			weddingApi.removeFavorite(new BusinessHandler(this) {
				@Override
				public void onDataReceived(Object data) {
					if (data instanceof CodeMsgModel) {
						CodeMsgModel codeMsg = (CodeMsgModel) data;
						if ("1".equals(codeMsg.getCode())) {
							model.setIs_favorite("0");
							refreshFavoriteIcon();
							favoriteParams.put("biz_id", bizId);
							favoriteParams.put("fav_state", "0");
							// This fragment's own favoriteObserver also receives the broadcast,
							// sets the same state again and refreshes once more.
							ObserverHub.getInstance("wedding_favorite_status").notifyObservers(favoriteParams);
						}
						showToast(codeMsg.getMsg());
					}
				}
				@Override
				public void onErrorReceived(ResultCode error) {
				}
			}, bizId);
		} else {
			// 以前的是非收藏状态，所以现在应该是收藏状态
			weddingApi.addFavorite(new BusinessHandler(this) {
				@Override
				public void onDataReceived(Object data) {
					if (data instanceof CodeMsgModel) {
						CodeMsgModel codeMsg = (CodeMsgModel) data;
						if ("1".equals(codeMsg.getCode())) {
							model.setIs_favorite("1");
							refreshFavoriteIcon();
							
							favoriteParams.put("biz_id", bizId);
							favoriteParams.put("fav_state", "1");
							ObserverHub.getInstance("wedding_favorite_status").notifyObservers(favoriteParams);
						}
						showToast(codeMsg.getMsg());
					}
				}
				@Override
				public void onErrorReceived(ResultCode error) {
				}
			}, bizId);
		}
	}
	
	/**
	 * The collected icon appears only when logged in and is_favorite is "1", and "0" shows the
	 * plain icon. A "1" while logged out, or any other value, keeps whatever icon was set before.
	 * The background is refreshed in every case.
	 */
	public void refreshFavoriteIcon() {
		if (LoginManager.isLoggedIn() && "1".equals(model.getIs_favorite())) {
			seriesDetailActivity.titleController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
			seriesDetailActivity.titleController.setTransRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
		} else if ("0".equals(model.getIs_favorite())) {
			seriesDetailActivity.titleController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_collect);
			seriesDetailActivity.titleController.setTransRight01ViewResId(R.drawable.hs_detail_icon_collect);
		}
		seriesDetailActivity.titleController.notifyViewBackground();
	}
}
