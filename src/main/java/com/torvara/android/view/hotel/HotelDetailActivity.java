/*
 * Shows one hotel's detail page. It takes the hotel id from the intent extras or from a link's
 * query, loads the detail into a HotelDetail model shared through ModelRegistry, and then binds
 * the header, coupons, cover, address, menus, halls, comments and nearby hotels from that model.
 * The detail, favorite, comment and recommendation requests meet only through shared state. The
 * model's region field carries the favorite flag ("" unknown, "1" saved, "0" not saved), and
 * networkOk gates booking, sharing and favoriting. Pulling the damped scroll view down stretches
 * the cover through a scale matrix, and scrolling swaps the title bar's resources. Refreshes
 * arrive on ObserverHub channels that are registered in initView and removed in onDestroy.
 */
package com.torvara.android.view.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.hotel.Hall;
import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.model.hotel.Image;
import com.torvara.android.model.hotel.Menu;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.profile.order.AppointmentServiceTypeModel;
import com.torvara.android.model.wedding.WeddingCommentBean;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.card.GiftHandler;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.view.profile.order.CustomerServiceConsultActivity;
import com.torvara.android.view.profile.order.PayOrderHelper;
import com.torvara.android.view.wedding.WeddingBizCommentListActivity;
import com.torvara.android.view.wedding.WeddingCommentActivity;
import com.torvara.android.widget.DxlAutoExpandView;
import com.torvara.android.widget.DxlDampScrollView;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlTopControllerView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.gift.CouponNewLayout;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdBannerController;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.CollectionUtil;
import unnamed.CommentListRequest;
import unnamed.CommentState;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.FavoriteResult;
import unnamed.HotelDetail;
import unnamed.RecommendedHotelListParser;
import unnamed.HotelRequest;
import unnamed.HotelSearchResult;
import unnamed.ImageSuffixUtil;
import unnamed.ImageUrlBuilder;
import unnamed.Logger;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.StringUtil;
import unnamed.TipKey;
import unnamed.UserCommentApi;
import unnamed.UserSessionState;
import unnamed.ViewUtils;
import unnamed.WeddingPageData;

/**
 * Builds on BaseOrderActivity, which supplies initView, jumpActivity, showToast, showProgress,
 * dismissProgress, finishActivity and submitOrder as used below; this class only overrides setup,
 * resume, destroy, activity results and the analytics page name.
 */
public class HotelDetailActivity extends BaseOrderActivity {
	private DxlTopControllerView titleController;
	private DxlBaseLoadingLayout hallLoadingLayout;
	private DxlBaseLoadingLayout recommendLoadingLayout;
	private DxlBaseLoadingLayout largeLoadingLayout;
	private DxlImageLayout imageRollLayout;

	private View imageLayoutView;
	private View imageFlagView;
	private LinearLayout commentLayout;
	private LinearLayout menuLayout;
	private DxlAutoExpandView chatView;
	private TextView reductionView;
	private TextView commentCountView;
	private RatingBar gradeBar;
	private TextView moreCommentView;
	private CouponNewLayout couponView;
	private DxlInfoBar phoneInfoBar;
	private DxlImageRollView adRollView;
	/**
	 * Mirrors the favorite state last applied by updateFavoriteIcon or by a favorite request;
	 * onRight01Click reads it to choose between adding and removing, so it must stay in step with
	 * the model's region field.
	 */
	private boolean favorited = false;

	/**
	 * Registry entry under key 23. Both favorite requests read their outcome from its status
	 * instead of from the callback data, and removeFavorite records the removed hotel id on it.
	 */
	private HotelSearchResult favoriteModel;
	/**
	 * Registry entry under key 22, which other screens share as well. Nearby-hotel clicks
	 * overwrite its fields before opening a new instance, onDestroy resets it, and its region
	 * field doubles as the favorite flag that updateFavoriteIcon reads.
	 */
	private HotelDetail hotelModel;
	private DisplayImageOptions imageOptions;
	/**
	 * Starts empty, and initData replaces it from the extras or from a link's id parameter; the
	 * requests, analytics maps and date and comment intents send this value.
	 */
	private String hotelId = "";
	private String hotelUrl = "";
	/**
	 * From the open_cal extra; when true, the date picker opens as soon as a detail load succeeds,
	 * after the views have been bound.
	 */
	private boolean openCalendar = false;
	/**
	 * Read only when an extras bundle exists, with true as the default for a missing key; without
	 * any bundle it keeps false. When true, initData binds the header at once from whatever the
	 * shared model already holds.
	 */
	private boolean isHotelList = false;
	private String shareContent;
	/**
	 * Set by the cover load callback and handed to the share helpers, which therefore receive null
	 * if sharing happens before the cover finishes.
	 */
	private Bitmap coverBitmap;
	/**
	 * Null until the cover has loaded. While it is null, updateCoverSize only resizes the views
	 * and leaves the image matrix alone.
	 */
	private Drawable coverDrawable;

	/**
	 * Offsets from the damp view's touch reports: both take the reported value when a touch
	 * begins, and later reports move only currentOffset.
	 */
	private int initialOffset;
	private int currentOffset;
	/**
	 * Set true by a successful detail load and never reset here. Until then, the date, booking,
	 * share and favorite actions show a toast instead of proceeding.
	 */
	private boolean networkOk = false;
	/**
	 * Deep copy of the model's halls, taken in bindDetailViews. The expand and collapse buttons
	 * and showBigPictures read this copy, so it is null until the detail has been bound once.
	 */
	private ArrayList<Hall> halls;
	/**
	 * Static, so after the banner is closed it stays hidden for every later instance in the same
	 * process; initAd checks it before binding any ads.
	 */
	public static boolean adClosed = false;
	/**
	 * Position key handed to bindAdsByPosition in initAd.
	 */
	private String adType = "4";
	/**
	 * Passed as the tag to submitOrder when the user picks the call option.
	 */
	private String logTag = HotelDetailActivity.class.getSimpleName();

	/**
	 * Registered on the "activity" channel; any notification there closes this screen, whatever
	 * data it carries.
	 */
	private DataObserver finishListener = new DataObserver() {
		@Override
		public void onDataChanged(Object data) {
			finish();
		}
	};
	/**
	 * Registered on "update_wedding_biz_detail_view"; it reloads the detail in cache-only mode
	 * and, unlike activeRefreshListener, does not check isFinishing.
	 */
	private DataObserver detailRefreshListener = new DataObserver() {

		@Override
		public void onDataChanged(Object data) {
			loadHotelDetail(true);
		}
		
	};
/**
 * Reloads from cache only while the screen is not finishing. onDestroy removes this instance's
 * listener before notifying the same channel, so only other registered detail screens reload.
 */
private DataObserver activeRefreshListener = new DataObserver() {
		
		@Override
		public void onDataChanged(Object data) {
			if(!isFinishing()){
				loadHotelDetail(true);
			}
		}
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		// The view lookups must come before initData, because initData binds click listeners and
		// may bind the header straight away.
		setContentView(R.layout.hotel_detail_layout);
		titleController = (DxlTopControllerView) findViewById(R.id.tc_title_controller);
		hallLoadingLayout = (DxlBaseLoadingLayout) findViewById(R.id.hall_loading);
		recommendLoadingLayout = (DxlBaseLoadingLayout) findViewById(R.id.recommend_loading);
		largeLoadingLayout = (DxlBaseLoadingLayout)findViewById(R.id.largeLoadingLayout);
		imageRollLayout = (DxlImageLayout) findViewById(R.id.hotel_detail_image_roll);
		imageLayoutView = findViewById(R.id.hotel_detail_image_layout);
		imageFlagView = findViewById(R.id.image_flag);
		adRollView = (DxlImageRollView) findViewById(R.id.hotel_detail_ads);
		couponView = (CouponNewLayout) findViewById(R.id.coupon_list_layout);
		phoneInfoBar = (DxlInfoBar) findViewById(R.id.hotel_phone_number);
		menuLayout = (LinearLayout) findViewById(R.id.ll_wedding_menu);
		commentCountView = (TextView) findViewById(R.id.tv_hotel_comment_num);
		gradeBar = (RatingBar) findViewById(R.id.rb_hotel_grade);
		reductionView = (TextView) findViewById(R.id.lijian);
		commentLayout = (LinearLayout) findViewById(R.id.ll_hotel_comment);
		chatView = (DxlAutoExpandView) findViewById(R.id.dav_chat_view);
		// Each of these three registrations is paired with a removeObserver call in onDestroy on
		// the same channel name.
		ObserverHub.getInstance("update_wedding_biz_detail_view").addObserver(detailRefreshListener);
		ObserverHub.getInstance("HOTELDETAIL_refresh").addObserver(activeRefreshListener);
		ObserverHub.getInstance("activity").addObserver(
				finishListener);
		final DxlDampScrollView dampScrollView = (DxlDampScrollView) findViewById(R.id.dampview);
		// The mask view passed here is what the damp scroll view stretches on pull-down; its
		// reported size then drives the cover resize below.
		dampScrollView.setDampView(findViewById(R.id.maskView));
		dampScrollView
				.setOnLayoutChangedListener(new DxlDampScrollView.TouchLayoutChangedListener() {

					@Override
					public void onLayoutChanged(int startY, int endY) {
						// Turns the stretched height into a width factor. Example: a default
						// header of 600 px and endY of 750 give y = 1.25, so on a 1080 px screen
						// the width becomes 1350 while the height becomes 750.
						float y = (float) endY
								/ (float) getResources()
										.getDimensionPixelOffset(
												R.dimen.header_cover_image_height_default);

						// Clamping the factor keeps the cover at least screen-wide when endY is
						// below the default header height; the height still follows endY.
						if (y < 1) {
							y = 1;
						}
						int width = (int) (y * DensityUtil.getScreenWidth());
						updateCoverSize(width, endY);
					}

					@Override
					public void onTouchLayoutChanged(boolean isTouch, float diff) {
						// At touch start both offsets take the same value, so the comparison below
						// can only pass on a later report whose offset has dropped below the
						// starting one.
						if (isTouch) {
							initialOffset = (int) diff;
							currentOffset = (int) diff;
						} else {
							currentOffset = (int) diff;
						}

						// 往下
						if (initialOffset > currentOffset) {
							// Closes the chat bubble's text once the reported offset falls below
							// its value at touch start.
							chatView.closeTxtView();
						}

					}
				});

		// Uses the tree observer, so this runs on every scroll change of the page, not only on
		// user touches.
		dampScrollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {

					@Override
					public void onScrollChanged() {
						// The title bar switches to its normal resource set once the page has
						// scrolled 150 dp or more and back to the other set above that point;
						// notifyViewBackground applies each change.
						if (dampScrollView.getScrollY() >= DensityUtil.dipToPx(
								HotelDetailActivity.this, 150)) {
							titleController.setNormalRes(true);
							titleController.notifyViewBackground();
						} else {
							titleController.setNormalRes(false);
							titleController.notifyViewBackground();
						}

						// Re-applies the favorite icons on each scroll, because updateFavoriteIcon
						// sets the icon for both title styles and then refreshes the background.
						updateFavoriteIcon();
					}
				});

		initData();
		titleController.setOnTitleControllerListener(titleListener);

		// One placeholder drawable serves the empty-URI, loading and failure cases for the cover,
		// hall, nearby-hotel and comment photo images that use these options.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_load_h)
				.showImageOnLoading(R.drawable.image_load_h)
				.showImageOnFail(R.drawable.image_load_h).build();

	}

	/**
	 * Sizes the cover so it fills the roll layout without distortion, then resizes the image view
	 * and the overlay to width by height. The scale uses the drawable's intrinsic size against the
	 * roll layout's inner size, which is its width and height minus padding.
	 */
	private void updateCoverSize(int width, int height) {
		if (coverDrawable != null) {

			final int dWidth = coverDrawable.getIntrinsicWidth();
			final int dHeight = coverDrawable.getIntrinsicHeight();

			final int vWidth = imageRollLayout.getWidth()
					- imageRollLayout.getPaddingLeft()
					- imageRollLayout.getPaddingRight();
			final int vHeight = imageRollLayout.getHeight()
					- imageRollLayout.getPaddingTop()
					- imageRollLayout.getPaddingBottom();

			float scale;
			float dx = 0, dy = 0;

			// Compares aspect ratios by cross-multiplying, which avoids division. Example: a
			// 1200x600 drawable in a 1080x668 view gives 720000 against 648000, so the height
			// decides: scale is about 1.113 and dx is about (1080 - 1336) / 2 = -128, which
			// centres the overflow horizontally.
			if (dWidth * vHeight > vWidth * dHeight) {
				scale = (float) vHeight / (float) dHeight;
				dx = (vWidth - dWidth * scale) * 0.5f;
			} else {
				// A drawable that is relatively taller is scaled to the view width instead.
				// Example: 1200x742 in 1080x600 gives 720000 against 801360, so the scale is 0.9.
				scale = (float) vWidth / (float) dWidth;
				dy = (vHeight - dHeight * scale) * 0.5f;
			}

			Matrix mMatrix = new Matrix();
			mMatrix.setScale(scale, scale, 0, 0);
			// The horizontal offset is truncated to whole pixels; the vertical translation stays
			// at zero.
			mMatrix.postTranslate((int) (dx + 0.0f), 0);
			imageRollLayout.getImageView().setImageMatrix(mMatrix);
			imageRollLayout.getImageView().setImageDrawable(coverDrawable);
		}

		// These params are cast to FrameLayout.LayoutParams, so the image view must sit in a
		// FrameLayout inside DxlImageLayout; the centre-horizontal gravity keeps a widened cover
		// symmetric.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageRollLayout
				.getImageView().getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageRollLayout.getImageView().setLayoutParams(layoutParams);

		// The roll layout's own RelativeLayout params take the new size, and that same object is
		// then set on imageLayoutView, so the overlay tracks the cover's size.
		RelativeLayout.LayoutParams transparentLayoutParams = (RelativeLayout.LayoutParams) imageRollLayout
				.getLayoutParams();
		transparentLayoutParams.height = height;
		transparentLayoutParams.width = width;
		imageLayoutView.setLayoutParams(transparentLayoutParams);
	}

	/**
	 * Resolves the shared models and the hotel id, then starts everything in order: click
	 * bindings, the ad banner and the detail load, plus an early header bind for list entries.
	 */
	private void initData() {
		favoriteModel = (HotelSearchResult) ModelRegistry
				.getByKey("23");
		hotelModel = (HotelDetail) ModelRegistry
				.getByKey("22");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getString returns null when the key is missing, so hotelId can become null here if
			// the bundle lacks hotel_id and no link follows.
			hotelId = bundle.getString("hotel_id");
			hotelUrl = bundle.getString("hotel_url");
			openCalendar = bundle.getBoolean("open_cal");
			isHotelList = bundle.getBoolean("is_hotel_list", true);
		}

		// 根据URL加载详情
		Uri uri = getIntent().getData();
		// A link's "id" parameter takes priority over the extras. Its "-Info" suffix is stripped,
		// and the bare id is stored with setHotelUrl, because the share URL appends "-Info" to getHotelUrl
		// again.
		if (uri != null) {
			hotelId = uri.getQueryParameter("id");
			if (hotelId.contains("-Info")) {
				hotelId = hotelId.replace("-Info", "");
			}
			// The link's id overwrites any id from the extras before the detail request is built,
			// so a link always wins.
			hotelModel.setHotelUrl(hotelId);
		}

		// The click listeners are bound before any data arrives; handlers that need the detail
		// check networkOk themselves.
		bindClickListeners();
		initAd();
		// Loads from the network as well as the cache on the first pass; the observer-driven
		// reloads pass true to read only the cache.
		loadHotelDetail(false);
		if (isHotelList) {

			// Runs before the detail request returns, so it shows whatever the shared model held
			// on arrival. For example, a nearby-hotel click fills the name and price range before
			// opening this screen.
			bindHeaderInfo();
		}
	}

	private void initAd() {
		// Returns early when the banner was closed on an earlier detail screen, so no close
		// listener is attached in that case.
		if (adClosed) {
			adRollView.setVisibility(View.GONE);
			return;
		}
		// Shows a single random ad without auto-scrolling, in the slot chosen by adType.
		new AdBannerController.Builder().setRandomSingle(true).setAutoScroll(false)
				.build()
				.bindAdsByPosition(HotelDetailActivity.this, adRollView, adType);
		adRollView.setOnCloseListener(new DxlImageRollView.OnCloseListener() {

			@Override
			public void onClose() {
				// Sets only the static flag; hiding the banner on this screen is left to the roll
				// view itself.
				adClosed = true;
			}
		});
	}

	/**
	 * Requests the hotel detail, and on success binds every detail view and then starts the
	 * favorite check and, when enabled, the nearby-hotel load. It also starts the comment load
	 * straight after issuing the request. Any exception thrown while building or sending the
	 * requests is printed and swallowed.
	 */
	private void loadHotelDetail(final boolean cacheOnly) {
		try {
			// Clearing the favorite flag first makes updateFavoriteIcon leave the icons as they
			// are until loadFavoriteState gets a definite answer.
			hotelModel.setRegion("");

			// 隐藏推荐酒店部分
			recommendLoadingLayout.cancleProgress();

			// 加载详细信息
			RequestOptions options = new RequestOptions.Builder()					
					.withLoadingLayouts(largeLoadingLayout).enableCache()
					.setCacheOnly(cacheOnly).build();
			// The large loading layout is tied to this request, so it reflects the detail load's
			// progress.
			HotelRequest request = new HotelRequest(options);
			request.loadHotelDetail(new BusinessHandler(this) {

				@Override
				public void onDataReceived(Object data) {
					// 如果酒店详情能加载，将loadinglayout恢复正常布局参数
					hallLoadingLayout.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

					// 网络请求状态正常
					networkOk = true;

					// 当前是否已收藏
					loadFavoriteState();

					bindDetailViews();

					// 显示日期选择
					if (openCalendar) {
						openDateSelect();
					}

					// Reveals the hall area's container only after the halls have been bound by
					// bindDetailViews.
					findViewById(R.id.hall_loading_linearlayout).setVisibility(
							View.VISIBLE);

					// getRecommend equal to "true", ignoring case, is what enables the nearby-hotel
					// section. Any other value hides its title and loading area.
					if ("true".equals(hotelModel.getRecommend().toLowerCase())) {

						// 显示周边酒店
						loadRecommend(cacheOnly);

					} else {
						findViewById(R.id.recommend_tv).setVisibility(
								View.GONE);
						recommendLoadingLayout.setVisibility(View.GONE);

					}

				}

				@Override
				public void onErrorReceived(ResultCode code) {

				}

			}, hotelId, AppConfig.getCurrentCity().getId());

			// Starts the comment request right after the detail request is issued, without waiting
			// for the detail to succeed.
			showSubmitFailure();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks whether the current user has saved this hotel and writes the answer into the model's
	 * region field as "1" or "0".
	 */
	private void loadFavoriteState() {
		final UserCommentApi request = new UserCommentApi();
		request.checkFavorite(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				if (data instanceof String) {
					try {
						JSONObject json = new JSONObject((String) data);
						String msg = json.optString("msg");
						// Only a "success" message changes the flag: a non-empty data field means
						// saved and an empty one means not saved. Any other message, or a parse
						// error, leaves the region empty, and the icon is then not touched.
						if ("success".equals(msg)) {
							if (!TextUtils.isEmpty(json.optString("data"))) {
								hotelModel.setRegion("1");
							} else {
								hotelModel.setRegion("0");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 当前是否已收藏状态不确定就显示默认
					if (!TextUtils.isEmpty(hotelModel.getRegion()))
						updateFavoriteIcon();
				}
			}

			@Override
			public void onErrorReceived(ResultCode code) {

			}
		}, hotelId, LoginManager.getUserId());
	}

	/**
	 * Despite its name, it requests the first page of this hotel's comments, with the arguments
	 * "1" and "2", and rebuilds the comment block on success. Failures are only logged.
	 */
	protected void showSubmitFailure() {
		CommentListRequest request = new CommentListRequest();
		request.loadComments(new BusinessHandler(HotelDetailActivity.this) {

			@Override
			public void onDataReceived(Object data) {
				// showComments reads the comments from the registry's comment state, not from the
				// data passed to this callback.
				showComments();
			}

			@Override
			public void onErrorReceived(ResultCode code) {
				Logger.logError(code.toString());

			}
		}, hotelId, "1", "2");

	}

	/**
	 * Loads the nearby hotels for this hotel id, with the recommend loading layout tied to the
	 * request and the same cache mode as the detail load.
	 */
	protected void loadRecommend(boolean cacheOnly) {
		RequestOptions options = new RequestOptions.Builder()
				.withLoadingLayouts(recommendLoadingLayout).enableCache()
				.setCacheOnly(cacheOnly).build();
		HotelRequest request = new HotelRequest(options);
		request.loadRecommend(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				try {
					if (data instanceof String) {
						// Only string payloads are parsed. The parsed list is stored on the shared
						// model and rendered from there, and parse failures are printed and
						// swallowed.
						RecommendedHotelListParser listParser = new RecommendedHotelListParser();
						ArrayList<Hotel> hotels = listParser
								.parseHotelList((String) data);
						hotelModel.setNearbyHotels(hotels);
						showRecommendHotels();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorReceived(ResultCode code) {
				Logger.logError(code.toString());

			}
		}, hotelId);
	}

	/**
	 * Fills the name, image count, price range, rating, phone bar and the VR or video badge from
	 * the shared model. It also runs before the detail arrives, so it reads fields that a list
	 * screen may have set.
	 */
	private void bindHeaderInfo() {
		// 设置基本信息
		((TextView) findViewById(R.id.hotel_name)).setText(hotelModel
				.getName());

		// 设置图片数量
		((TextView) findViewById(R.id.hotel_detail_image_count))
				.setText(hotelModel.getImages().size() + "张");
	

		// Price range built from the model's min and max, for example "¥3000-5000/桌"; empty fields
		// still produce the symbols and the dash.
		String priceRange = "¥"
				+ hotelModel.getPriceMin() + "-"
				+ hotelModel.getPriceMax() + "/桌";

		((TextView) findViewById(R.id.hotel_price)).setText(priceRange);

		// The pay button shows only when getMinPrice is non-empty, a separate field from the
		// getPriceMin used in the range above.
		findViewById(R.id.pay_money).setVisibility(
				TextUtils.isEmpty(hotelModel.getMinPrice()) ? View.GONE
						: View.VISIBLE);

		// The rating shown is the parsed getScore value plus 0.2. Example: "4.5" shows 4.7.
		gradeBar.setRating(0.2f + NumberParser.parseFloat(hotelModel
				.getScore()));

		// With a non-empty getExtension, it is appended to getTel as an extension. Otherwise
		// getTel is shown alone.
		String phoneStr = TextUtils.isEmpty(hotelModel.getExtension()) ? hotelModel
				.getTel() : hotelModel.getTel() + " 分机号 "
				+ hotelModel.getExtension();
		// The phone text is the bar's title; the styled span below becomes its right-hand label,
		// with a transparent background.
		phoneInfoBar.setTitleName(phoneStr);
		SpannableString spStr = new SpannableString("联系商家");
		spStr.setSpan(new TextAppearanceSpan(this, R.style.text_13_999999), 0,
				spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		phoneInfoBar.setNewLabel(spStr);
		phoneInfoBar.setNewLabelBgColor(Color.TRANSPARENT);

		// The badge starts hidden and each check can show it. When both VR and video are flagged,
		// the video check runs last, so the video icon is shown.
		imageFlagView.setVisibility(View.GONE);
		// Compared with getHasVR as the receiver, so this line needs a non-null value, while the
		// video check below uses the null-tolerant form.
		if (hotelModel.getHasVR().equals("true")) {

			imageFlagView.setVisibility(View.VISIBLE);

			imageFlagView
					.setBackgroundResource(R.drawable.icon_hotel_vr_detail);

		}
		if ("true".equals(hotelModel.getHasVideo())) {
			imageFlagView.setVisibility(View.VISIBLE);
			imageFlagView
					.setBackgroundResource(R.drawable.icon_hotel_video_detail);
		}


	}

	/**
	 * Hands the coupon layout a card built from the model's coupon text, phone, id, coupons and
	 * activities. It then sets two lead models, for gift and for coupon claims, which differ in
	 * their detail suffix and order_from value (5 and 47).
	 */
	private void bindCouponInfo() {
		// 绑定礼包
		CommCardModel cCard = new CommCardModel();
		cCard.setCategoryHui("酒店详情");
		cCard.setEventIdHui("HotelDetail_Ticket_But");
		cCard.setLableHui("礼包");
		cCard.setCouponText(hotelModel
				.getCouponText());
		// Service type and order type both mark the card as belonging to the hotel product, so the
		// layout handles it as a hotel claim.
		cCard.setServiceType(DiscountLayout.ProductType.HOTEL.getValue());
		cCard.setBizCall(hotelModel.getTel());
		cCard.setBizId(hotelModel.getHotelId());
		cCard.setCoupons(hotelModel.getCoupons());
		cCard.setGifts(hotelModel.getWeddingActivities());

		cCard.setOrderType(GiftHandler.GiftCategory.HOTEL);
		couponView.loadCoupon(this, cCard);

		// 设置交易接口参数
		LeadsModel leadsModel = new LeadsModel();
		leadsModel.setDetail(StringUtil.concat(hotelModel.getName(),
				"App婚宴礼包领取"));
		leadsModel.setOrder_from(5);
		leadsModel.setService_type("1");
		couponView.setGiftLeadsModel(leadsModel);

		LeadsModel couponLeadsModel = new LeadsModel();
		couponLeadsModel.setDetail(StringUtil.concat(hotelModel.getName(),
				"App婚宴优惠券领取"));
		couponLeadsModel.setOrder_from(47);
		couponLeadsModel.setService_type("1");
		couponView.setCouponLeadsModel(couponLeadsModel);

	}

	/**
	 * Routes these views' clicks through detailClickListener, which switches on the view id. Any
	 * id added here needs a case there; an unmatched id falls to the empty default case.
	 */
	private void bindClickListeners() {
		phoneInfoBar.setOnClickListener(detailClickListener);
		findViewById(R.id.hotel_phonenumber).setOnClickListener(
				detailClickListener);
		findViewById(R.id.hotel_address).setOnClickListener(detailClickListener);
		findViewById(R.id.hotel_remark_title).setOnClickListener(detailClickListener);
		findViewById(R.id.order_dangqi).setOnClickListener(detailClickListener);
		findViewById(R.id.order_yuyue).setOnClickListener(detailClickListener);
		findViewById(R.id.pay_money).setOnClickListener(detailClickListener);
		findViewById(R.id.order_consultant).setOnClickListener(
				detailClickListener);
		findViewById(R.id.hall_remark_layout).setOnClickListener(detailClickListener);
		findViewById(R.id.hotel_coupon).setOnClickListener(detailClickListener);
	}
	/**
	 * Applies the favorite flag to both title styles. A saved flag counts only while the user is
	 * logged in, "0" means not saved, and any other case, such as "" or a saved flag while logged
	 * out, keeps the current icons and favorited value. notifyViewBackground runs in every case.
	 */
	private void updateFavoriteIcon() {
		if (LoginManager.isLoggedIn() && "1".equals(hotelModel.getRegion())) {
			favorited = true;

			titleController
					.setNormalRight01ViewResId(R.drawable.icon_detail_fav_down);
			titleController
					.setTransRight01ViewResId(R.drawable.icon_hotel_detail_fav_down);

		} else if ("0".equals(hotelModel.getRegion())) {
			favorited = false;

			titleController
					.setNormalRight01ViewResId(R.drawable.icon_detail_fav_up);
			titleController
					.setTransRight01ViewResId(R.drawable.icon_hotel_detail_fav_up);
		}
		titleController.notifyViewBackground();
	}

	/**
	 * Collects hall names in the model's order for the comment screens; an empty or null hall list
	 * yields an empty list, never null.
	 */
	private ArrayList<String> getHallNames() {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Hall> halls = hotelModel.getHalls();
		if (halls != null && halls.size() > 0) {
			for (Hall hall : halls) {
				list.add(hall.getName());
			}
		}
		return list;
	}

	/**
	 * Rebuilds the comment block from scratch each time: a header, then either up to two comments
	 * and a "view all" row or, when there are none, a prompt that opens the comment writer. The
	 * count label under the rating is updated in both cases.
	 */
	private void showComments() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int padding = DensityUtil.dipToPx(HotelDetailActivity.this, 17);

		TextView headerView = new TextView(this);
		headerView.setPadding(padding, padding, padding, padding);
		headerView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		headerView.setTextSize(17);

		SpannableString mString = new SpannableString("评价");
		mString.setSpan(
				new TextAppearanceSpan(this, R.style.text_17_333333), 0,
				mString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		headerView.setText(mString);

		// Reads the registry entry under key 83; its comment list and total feed both branches
		// below.
		CommentState commentState = (CommentState) ModelRegistry
				.getByKey("83");

		ArrayList<WeddingCommentBean> weddingCommentList = commentState
				.getComments();
		// A null or empty list takes the empty-state branch; removeAllViews in each branch stops
		// repeated loads from stacking views.
		if (weddingCommentList != null && weddingCommentList.size() != 0) {
			commentLayout.removeAllViews();
			commentLayout.addView(headerView, params);
			commentLayout.addView(ViewUtils
					.createIndentedDivider(getApplicationContext()));

			// Shows at most two comments. Example: five comments give a loop bound of 2, and one
			// comment gives 1.
			for (int i = 0; i < (weddingCommentList.size() > 2 ? 2
					: weddingCommentList.size()); i++) {
				WeddingCommentBean comment = weddingCommentList.get(i);
				View item = LayoutInflater.from(this).inflate(
						R.layout.hotel_comment_item, null);
				LinearLayout photoWapper = (LinearLayout) item
						.findViewById(R.id.image_layout);
				if (comment.getImageArr() != null
						&& comment.getImageArr() != null
						&& comment.getImageArr().size() > 0) {
					photoWapper.setVisibility(View.VISIBLE);
					int length = comment.getImageArr().size();
					// At most three photos per comment, each 70 dp square with a 12.5 dp right
					// margin; tapping a photo opens the full comment list like the rest of the
					// row.
					for (int j = 0; j < Math.min(length, 3); j++) {

						DxlImageLayout imageView = new DxlImageLayout(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								DensityUtil.dipToPx(
										getResources().getDisplayMetrics(), 70),
								DensityUtil.dipToPx(
										getResources().getDisplayMetrics(), 70));
						lp.rightMargin = DensityUtil
								.dipToPx(getResources().getDisplayMetrics(),
										12.5f);
						imageView.setLayoutParams(lp);
						photoWapper.addView(imageView);
						imageView.displayImage(comment.getImageArr().get(j),
								null, null, imageOptions);
						imageView.setOnClickListener(itemClickListener);

					}

				} else {
					photoWapper.setVisibility(View.GONE);
				}

				// Avatar options are built per row: rounded corners with radius 50, RGB_565
				// bitmaps and disk caching, with the default head picture for the empty, loading
				// and failure cases.
				ImageLoader.getInstance().displayImage(
						comment.getUser_avatar(),
						(ImageView) item.findViewById(R.id.head_icon),
						new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.default_head_pic)
								.showImageForEmptyUri(R.drawable.default_head_pic)
								.showImageOnFail(R.drawable.default_head_pic)
								.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
								.cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new RoundedBitmapDisplayer(50)).build());
				((TextView) item.findViewById(R.id.comment_user))
						.setText(TextUtils.isEmpty(comment.getUser_name()) ? "良缘汇用户"
								: comment.getUser_name());
				RatingBar rb = (RatingBar) item.findViewById(R.id.rating_bar);
				// The row's rating is the parsed main score as it stands, with no offset of the
				// kind the header rating adds.
				rb.setRating(NumberParser.parseFloat(comment.getMain_score()));

				TextView commentContent = (TextView) item
						.findViewById(R.id.comment_content);
				// Each comment is cut to two lines with an ellipsis at the end; the full text is
				// on the list screen.
				commentContent.setMaxLines(2);
				commentContent.setEllipsize(TextUtils.TruncateAt.END);
				commentContent.setText(comment.getContent());

				item.setOnClickListener(itemClickListener);
				commentLayout.addView(item);
				commentLayout.addView(ViewUtils
						.createIndentedDivider(getApplicationContext()));
			}

			// The "view all" row shows the state's total, which can exceed the two rows above.
			// Example: a total of 12 reads as viewing all 12 comments.
			moreCommentView = new TextView(this);
			// The total count in both labels comes from getTotal.
			moreCommentView.setText("查看全部" + commentState.getTotal()
					+ "条评论");
			moreCommentView
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources()
									.getDrawable(
											R.drawable.icon_arrow_small),
							null);
			moreCommentView.setPadding(padding, padding, padding, padding);
			moreCommentView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			moreCommentView.setTextSize(17);
			// The header and the "view all" row share itemClickListener with the comment rows, so
			// each opens the full comment list.
			headerView.setOnClickListener(itemClickListener);
			moreCommentView.setOnClickListener(itemClickListener);
			commentLayout.addView(moreCommentView, params);

		} else {
			// A 140x40 dp prompt box with 20 dp of space above and below, centred gray text, shown
			// when there are no comments.
			TextView textView = new TextView(this);
			textView.setBackgroundResource(R.drawable.shape_button_gray_border);
			textView.setTextSize(14);
			textView.setText("快去写第一条评论吧");
			textView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtil.dipToPx(this, 140),
					DensityUtil.dipToPx(this, 40));
			lp.topMargin = DensityUtil.dipToPx(this, 20);
			lp.bottomMargin = DensityUtil.dipToPx(this, 20);

			commentLayout.removeAllViews();

			commentLayout.addView(headerView, params);
			commentLayout.addView(ViewUtils
					.createIndentedDivider(getApplicationContext()));
			commentLayout.addView(textView, lp);
			// Tapping anywhere in the empty block goes through LoginManager.login; onResult opens
			// the comment writer with the hotel id, name, hall names and type fields, whatever
			// value isLogin has.
			commentLayout.setOnClickListener(new DebouncedClickListener() {

				@Override
				public void onViewClick(View v) {
					LoginManager.login(HotelDetailActivity.this,
							new LoginStatusListener() {

								@Override
								public void onResult(boolean isLogin) {
									Map<String, String> map = new HashMap<String, String>();
									map.put("itemId", hotelId);
									Analytics.onEventWithParams(
											HotelDetailActivity.this, "酒店点评",
											"HotelDetail_Comment",
											"酒店详情_婚宴点评_按钮", map);

									Intent intent = new Intent(
											HotelDetailActivity.this,
											WeddingCommentActivity.class);
									intent.putExtra("entity_id",
											hotelModel.getHotelId());
									intent.putExtra("bizname",
											hotelModel.getName());
									intent.putExtra("review_type", "1");
									intent.putExtra("service_type", "1");
									intent.putStringArrayListExtra("hall_name",
											getHallNames());
									jumpActivity(intent);

								}

								@Override
								public void onFailure() {

								}
							});

				}
			});

		}

		commentLayout.requestLayout();
		// The total is also shown next to the rating as a plain count.
		commentCountView.setText(commentState.getTotal() + "条评论");

	}

	/**
	 * Renders the nearby hotels into a new vertical layout and swaps it into the recommend loading
	 * layout under the tag "nearby_hotels". Each row opens another instance of this screen for
	 * that hotel.
	 */
	private void showRecommendHotels() {

		final ArrayList<Hotel> list = hotelModel.getNearbyHotels();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < list.size(); i++) {
			final Hotel hotel = list.get(i);

			View view = LayoutInflater.from(this).inflate(
					R.layout.hotel_list_item1, null);
			TextView hotelName = (TextView) view
					.findViewById(R.id.hotel_name);
			TextView hotelPrice = (TextView) view.findViewById(R.id.price);
			TextView hotelDesk = (TextView) view.findViewById(R.id.desk);
			TextView hotelLimit = (TextView) view.findViewById(R.id.limit);
			DxlImageLayout hotelImage = (DxlImageLayout) view
					.findViewById(R.id.hotel_image);
			View youhuiIcon = view.findViewById(R.id.youhui_icon);
			View giftIcon = view.findViewById(R.id.gift_icon);
			View fanIcon = view.findViewById(R.id.fan_icon);
			View fuIcon = view.findViewById(R.id.fu_icon);
			View cuIcon = view.findViewById(R.id.cu_icon);

			hotelName.setText(hotel.getHotelName());

			// The row's price range has the same form as the header's, from the row's min and max
			// prices.
			hotelPrice.setText("¥"
					+ hotel.getMinPrice() + "-"
					+ hotel.getMaxPrice() + "/桌");
			hotelDesk.setText("容纳:"
					+ hotel.getMaxDeskCount() + "桌");
			// Type and region are joined with five spaces as the row's secondary line.
			hotelLimit.setText(hotel.getType() + "     "
					+ hotel.getRegion());

			// Each activity icon code turns on one badge: 1 gift, 2 youhui, 3 fan, 4 fu, 5 cu. Any
			// other code is ignored, and codes already shown stay visible.
			for (int k = 0; k < hotel.getBizActivityIcons().size(); k++) {

				switch (NumberParser.parseInt(hotel.getBizActivityIcons().get(
						k))) {
				case 1:
					giftIcon.setVisibility(View.VISIBLE);
					break;
				case 2:
					youhuiIcon.setVisibility(View.VISIBLE);
					break;
				case 3:
					fanIcon.setVisibility(View.VISIBLE);
					break;
				case 4:
					fuIcon.setVisibility(View.VISIBLE);
					break;
				case 5:
					cuIcon.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			hotelImage.displayImage(hotel.getImageUrl(), null, null,
					imageOptions);

			layout.addView(view);

			// Copies the row's values into the shared model before starting the new instance,
			// because that instance binds its header from the shared model before its own detail
			// load returns.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hotelModel.setCity(AppConfig
							.getCurrentCity());
					hotelModel.setHotelId(hotel.getHotelId());
					// setHotelUrl is given the list row's URL value. The share link later builds its
					// path from getHotelUrl plus "-Info".
					hotelModel.setHotelUrl(hotel.getHotelUrl());
					hotelModel.setCategory((hotel.isHasYouhui() ? "1" : "-1"));
					hotelModel.setTag((hotel.isHasGift() ? "1" : "-1"));
					hotelModel.setName(hotel.getHotelName());
					hotelModel.setPriceMin(hotel.getMinPrice());
					hotelModel.setPriceMax(hotel.getMaxPrice());
					// Stores the row's image count, as text, in the hotelLevel field.
					hotelModel.setHotelLevel(hotel.getImages().size() + "");
					// The coupon text goes into maxPrice and the gift text into ratingText, and
					// each only when non-empty, so empty values leave the earlier content.
					if (!TextUtils.isEmpty(hotel.getCouponText())) {
						hotelModel.setMaxPrice(hotel
								.getCouponText());
					}
					if (!TextUtils.isEmpty(hotel.getGift_text())) {
						hotelModel.setRatingText(hotel
								.getGift_text());
					}

					Intent intent = new Intent(HotelDetailActivity.this,
							HotelDetailActivity.class);
					// Only hotel_id is passed, so in the new instance isHotelList defaults to true
					// and the early header bind runs.
					intent.putExtra("hotel_id", hotel.getHotelId());
					jumpActivity(intent);
				}
			});

			// The last row gets a full-width divider to close the list; the other rows get
			// indented ones.
			if (i == list.size() - 1) {

				layout.addView(ViewUtils.createDivider(this));
			} else {
				layout.addView(ViewUtils.createIndentedDivider(this));
			}
		}

		// Removes the list from an earlier load, found by its tag, before adding the new one;
		// without this, each cached or network reload would stack another copy.
		recommendLoadingLayout.removeView(recommendLoadingLayout.findViewWithTag("nearby_hotels"));
		layout.setTag("nearby_hotels");
		recommendLoadingLayout.addView(layout);
		// Brought to the front so the list draws above the loading layout's own progress or error
		// views.
		layout.bringToFront();

	}

	/**
	 * Binds everything that depends on a loaded detail: header, coupons, reduction label, chat
	 * text, cover, address, menus and halls, in that order. The hall copy is taken at the end, so
	 * the expand buttons work only after this has run.
	 */
	private void bindDetailViews() {
		bindHeaderInfo();
		bindCouponInfo();
		// The reduction label is shown only when the model has reduction text; an empty value
		// hides it.
		if (TextUtils.isEmpty(hotelModel.getReduction())) {
			reductionView.setVisibility(View.GONE);
		} else {
			reductionView.setVisibility(View.VISIBLE);
			reductionView.setText(hotelModel.getReduction());
		}

		// An empty chat text leaves the chat view's previous content in place.
		if (!TextUtils.isEmpty(hotelModel.getChatText())) {
			chatView.setContentTxt(hotelModel.getChatText());
		}

		// 绑定信息

		findViewById(R.id.hotel_coupon).setVisibility(View.GONE);
		// The order bar is shown only once the detail has been bound, after the coupon entry has
		// been hidden on the line above.
		findViewById(R.id.hotel_detail_orderplace_layout).setVisibility(
				View.VISIBLE);

		// 绑定轮播信息

		List<Image> hallImages = hotelModel.getImages();
		// Builds medium2-size URLs for every model image; the list is not used further in this
		// method.
		List<String> urls = new ArrayList<String>();
		for (Image image : hallImages) {
			urls.add(ImageUrlBuilder.buildImageUrl(ImageUrlBuilder.ImageSize.medium2,
					image.getPath()));
		}

		// The cover URL gets the 1200x742 suffix before loading; the callback then fixes the cover
		// height and applies the fill matrix through updateCoverSize.
		imageRollLayout.displayImage(
				ImageSuffixUtil.appendSuffix(hotelModel.getCover(),
						ImageSuffixUtil.ImageSuffix.APP_1200_742),
				new DxlImageLayout.ImageLoadingCallbackAdapter() {

					@Override
					public void onLoadingComplete(String imageUri,
							DxlImageLayout view, Bitmap loadedImage) {

						// Kept for updateCoverSize, which pull-down resizes reuse later;
						// coverBitmap keeps the raw bitmap for sharing.
						coverDrawable = new BitmapDrawable(loadedImage);

						float bmWidth = DensityUtil.getScreenWidth();
						if (loadedImage != null) {
							bmWidth = loadedImage.getWidth();
						}

						coverBitmap = loadedImage;

						int maxCoverHeight = getResources()
								.getDimensionPixelSize(
										R.dimen.header_cover_image_height_default);
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						// Height follows the bitmap's aspect ratio at the view's width, capped at
						// the default header height. Example: a view 1080 wide and a 1200x742
						// bitmap give 667; with a 600 cap the height becomes 600. With no bitmap,
						// the cap is used.
						if (loadedImage != null) {
							float bitHeight = loadedImage.getHeight();
							lp.height = Math.min(
									(int) (view.getWidth() / bmWidth * bitHeight),
									maxCoverHeight);
						} else {
							lp.height = maxCoverHeight;
						}

						// The width comes from the inner image view, not from the outer layout
						// whose params are adjusted.
						lp.width = view.getImageView().getWidth();

						updateCoverSize(lp.width, lp.height);

					}
				}, null, imageOptions);

		// 设置信息

		DxlInfoBar addressLayout = (DxlInfoBar) findViewById(R.id.hotel_address);
		// Region and address are joined and then cut; the appointment notice always goes on a
		// second line, which is why the bar allows two lines.
		String region = "";
		// The combined text of getRegionName and getHotelAddress is cut to 17 characters, counted in
		// UTF-16 units, with an ellipsis when longer. Example: 20 characters keeps the first 17,
		// then "...". Either branch appends the appointment notice on a second line.
		if (hotelModel.getRegionName().length() + hotelModel.getHotelAddress().length() > 17) {
			region = (hotelModel.getRegionName() + hotelModel.getHotelAddress()).substring(0, 17)
					+ "...\n【商家繁忙，看店请提前预约】";
		} else {
			region = hotelModel.getRegionName() + hotelModel.getHotelAddress()
					+ "\n【商家繁忙，请提前预约看店】";
		}
		SpannableString spannableString = new SpannableString(region);
		spannableString.setSpan(new TextAppearanceSpan(this,
				R.style.text_17_333333), 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		addressLayout.setShowMaxLines(2);
		addressLayout.setTitleName(spannableString);


		// 设置菜单信息
		showMenus();

		// The cover's touch listener opens the large pictures; it is attached only after a detail
		// load, so a tap before then does nothing.
		imageRollLayout.setOnTouchListener(touchListener);

		// The copy keeps the expand and collapse state independent of later changes to the shared
		// model's hall list.
		halls = CollectionUtil.deepCopy(hotelModel
				.getHalls());
		// Starts collapsed, showing at most two halls.
		showHalls(halls, true);

	}

	/**
	 * Rebuilds the menu block: a caption, at most three menu rows, then a "view all" row showing
	 * the total count. Every row opens the menu screen, and numbered rows also pass their index.
	 */
	private void showMenus() {
		menuLayout.removeAllViews();
		TextView menuCaption = new TextView(getApplicationContext());
		int padding = DensityUtil.dipToPx(HotelDetailActivity.this, 17);
		menuCaption.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		menuCaption.setPadding(padding, padding, 0, padding);
		menuCaption.setBackgroundResource(R.color.white);
		menuCaption.setText("婚宴菜单");
		menuCaption.setTextSize(17);
		menuLayout.addView(menuCaption);
		ArrayList<Menu> menuList = hotelModel.getMenus();

		menuLayout.setTag(menuLayout.getId(), true);
		menuLayout.addView(ViewUtils.createIndentedDivider(this));

		// Shows at most three menus. Example: seven menus give a bound of 3, and zero menus give
		// no rows, only the caption and the "view all N" row.
		for (int i = 0; i < (menuList.size() > 3 ? 3 : menuList.size()); i++) {
			View menuRow = createMenuView(menuList.get(i));
			// The index is stored under the row's own id as the key; menuClickListener reads it
			// back with the same key and sends it as the position extra.
			menuRow.setTag(menuRow.getId(), i);
			menuRow.setOnClickListener(menuClickListener);
			menuLayout.addView(menuRow);
			menuLayout.addView(ViewUtils.createIndentedDivider(this));
		}

		// The "view all" row has no tag, so tapping it opens the menu screen without a position.
		View moreView = createMenuRow("查看全部" + menuList.size() + "个菜单", "", 15);
		moreView.setOnClickListener(menuClickListener);
		menuLayout.addView(moreView);
		menuLayout.addView(ViewUtils.createDivider(this));

	}


	/**
	 * Type "2" is priced per person ("/位"); any other type is priced per table ("/桌"). The equals
	 * call needs a non-null type.
	 */
	private View createMenuView(Menu menu) {
		if (menu.getType().equals("2")) {
			return createMenuRow(menu.getName(), "¥"
					+ menu.getPrice() + "/位", 16);
		} else {
			return createMenuRow(menu.getName(), "¥"
					+ menu.getPrice() + "/桌", 16);
		}
	}

	/**
	 * Builds one white row: the name on the left, then the value, which takes the remaining width
	 * through weight 1 and is right-aligned, then an arrow. The given size applies to both texts.
	 */
	private View createMenuRow(String name, String value, int size) {
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.color.white);
		layout.setPadding(
				DensityUtil.dipToPx(getApplicationContext(), 17),
				DensityUtil.dipToPx(getApplicationContext(), 16),
				DensityUtil.dipToPx(getApplicationContext(), 17),
				DensityUtil.dipToPx(getApplicationContext(), 16));
		layout.setGravity(Gravity.CENTER_VERTICAL);

		TextView nameView = new TextView(getApplicationContext());
		nameView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		nameView.setText(name);
		nameView.setTextSize(size);

		TextView valueView = new TextView(getApplicationContext());
		valueView.setTextSize(size);
		valueView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		valueView.setGravity(Gravity.RIGHT);
		valueView.setText(value);

		ImageView moreView = new ImageView(getApplicationContext());
		moreView.setImageResource(R.drawable.icon_arrow_small);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.rightMargin = DensityUtil
				.dipToPx(getApplicationContext(), 12);

		layout.addView(nameView);
		layout.addView(valueView, lp);
		layout.addView(moreView);
		return layout;
	}

	/**
	 * Rebuilds the hall area: a count header with a divider, then the halls, then either an expand
	 * button or a collapse button. Items come from the list passed in, while the header count and
	 * the button decision use the model's current hall count.
	 */
	private void showHalls(List<Hall> halls, boolean collapsed) {
		LinearLayout hallLayout = (LinearLayout) findViewById(R.id.hall_remark_layout);
		hallLayout.removeAllViews();

		TextView hallCountView = new TextView(HotelDetailActivity.this);
		hallCountView.setBackgroundResource(R.color.white);
		// The header count reads the model's list, not the argument, so it shows the live total
		// even while the list is collapsed.
		hallCountView.setText(Html
				.fromHtml("<html><body><font color='0x333333'>"
						+ "宴会厅(" + hotelModel.getHalls().size() + ")"
						+ "</font></body></html> "));

		hallCountView.setPadding(DensityUtil.dipToPx(getResources()
				.getDisplayMetrics(), 16), DensityUtil.dipToPx(getResources()
				.getDisplayMetrics(), 8), 0, DensityUtil.dipToPx(getResources()
				.getDisplayMetrics(), 8));
		hallCountView.setTextSize(15);
		hallCountView.setGravity(Gravity.CENTER_VERTICAL);
		hallCountView.setMaxLines(1);
		hallLayout.addView(hallCountView);
		hallLayout.addView(ViewUtils.createDivider(HotelDetailActivity.this));

		// Collapsed shows two rows and expanded shows every hall in the list passed in.
		int loops = 0;
		if (collapsed) {
			loops = 2;
		} else {
			loops = halls.size();
		}

		for (int i = 0; i < loops; i++) {

			// Skips indexes beyond a short list: one hall gives a single row, and zero halls give
			// none.
			if (halls.size() < 2 && i >= halls.size()) {
				continue;
			}

			// With two or more halls this line assumes the list holds at least as many entries as
			// the loop bound.
			addHallItem(hallLayout, halls.get(i));

			// A single hall gets no divider; every other count adds an indented divider after each
			// row.
			if (halls.size() != 1) {
				hallLayout
						.addView(ViewUtils.createIndentedDivider(HotelDetailActivity.this));
			}

			// Adds a button only after the last row, and only when the model has more than two
			// halls. Collapsed mode always ends at index 1 and gets the expand button; expanded
			// mode then ends above index 1 and gets the collapse button.
			if (loops - 1 == i && hotelModel.getHalls().size() > 2) {
				// 展开按钮
				if (i == 1) {

					LinearLayout moreHallLayout = new LinearLayout(
							HotelDetailActivity.this);
					moreHallLayout.setOrientation(LinearLayout.HORIZONTAL);
					moreHallLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					moreHallLayout.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
					moreHallLayout.setBackgroundResource(R.color.white);

					TextView moreHallView = new TextView(
							HotelDetailActivity.this);

					Drawable drawable = getResources().getDrawable(
							R.drawable.icon_down_arraw_small);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					moreHallView.setCompoundDrawablePadding(8);
					moreHallView.setCompoundDrawables(null, null, drawable,
							null);
					moreHallView.setGravity(Gravity.CENTER_VERTICAL);
					moreHallView.setText("查看全部" + hotelModel.getHalls().size()
							+ "个宴会厅");
					moreHallView.setTextSize(17);
					moreHallView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
					moreHallView.setPadding(DensityUtil.dipToPx(
							getResources().getDisplayMetrics(), 16), 0,
							DensityUtil.dipToPx(getResources()
									.getDisplayMetrics(), 16), 0);

					moreHallView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Re-renders the whole area from the stored copy in expanded mode.
							showHalls(HotelDetailActivity.this.halls, false);

						}
					});

					moreHallLayout
							.addView(
									moreHallView,
									new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											DensityUtil
													.dipToPx(getResources()
															.getDisplayMetrics(),
															45)));
					hallLayout.addView(moreHallLayout);
				} else {
					// 收起按钮

					LinearLayout moreHallLayout = new LinearLayout(
							HotelDetailActivity.this);
					moreHallLayout.setOrientation(LinearLayout.HORIZONTAL);
					moreHallLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					moreHallLayout.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT));
					moreHallLayout.setBackgroundResource(R.color.white);

					TextView moreHallView = new TextView(
							HotelDetailActivity.this);

					Drawable drawable = getResources().getDrawable(
							R.drawable.icon_up_arraw_small);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					moreHallView.setCompoundDrawablePadding(8);
					moreHallView.setCompoundDrawables(null, null, drawable,
							null);
					moreHallView.setGravity(Gravity.CENTER_VERTICAL);
					moreHallView.setTextSize(17);
					moreHallView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
					moreHallView.setPadding(DensityUtil.dipToPx(
							getResources().getDisplayMetrics(), 16), 0,
							DensityUtil.dipToPx(getResources()
									.getDisplayMetrics(), 16), 0);
					moreHallView.setText("收起");
					moreHallView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Re-renders from the stored copy in collapsed mode, which puts the
							// expand button back.
							showHalls(HotelDetailActivity.this.halls, true);

						}
					});

					moreHallLayout
							.addView(
									moreHallView,
									new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											DensityUtil
													.dipToPx(getResources()
															.getDisplayMetrics(),
															45)));
					hallLayout.addView(moreHallLayout);
				}

			}

		}

	}

	/**
	 * Inflates one hall row, fills it from the hall, and adds it to the parent. Tapping the row
	 * opens the hall's detail images, and the date label inside it opens the date picker through
	 * detailClickListener.
	 */
	private void addHallItem(LinearLayout parent, final Hall hall) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.hall_list_item1, null);
		DxlImageLayout hallImage = (DxlImageLayout) view
				.findViewById(R.id.hall_image);
		TextView hallDate = (TextView) view.findViewById(R.id.tv_look_date);
		TextView deskCount = (TextView) view.findViewById(R.id.deskCount);
		TextView hallName = (TextView) view.findViewById(R.id.hallName);
		TextView hallHeight = (TextView) view.findViewById(R.id.height);
		TextView cloumnCount = (TextView) view.findViewById(R.id.zhunum);
		View imageFlag = view.findViewById(R.id.image_flag);

		if (hall != null) {
			// An empty hall name is shown as "NU".
			hallName.setText(TextUtils.isEmpty(hall.getName()) ? "NU" : hall
					.getName());

			// Height and desk count fall back to a no-data text when empty; otherwise they get
			// their "m" and "桌" units.
			hallHeight.setText("层高:"
					+ (TextUtils.isEmpty(hall.getHeight()) ? "暂无数据" : hall
							.getHeight() + "m"));

			deskCount.setText("桌数:"
					+ (TextUtils.isEmpty(hall.getMaxDeskCount()) ? "暂无数据"
							: hall.getMaxDeskCount() + "桌"));
			// A column count of "0" shows a no-columns label; any other value, including empty, is
			// shown after the column prefix.
			if ("0".equals(hall.getnCloumn())) {
				cloumnCount.setText("无立柱");
			} else {
				cloumnCount.setText("立柱:" + hall.getnCloumn());
			}

			// Hall images load with the 600x600 suffix and the shared placeholder options.
			hallImage.displayImage(ImageSuffixUtil.appendSuffix(
					hall.getImageUrl(), ImageSuffixUtil.ImageSuffix.APP_600_600), null, null,
					imageOptions);
			
			imageFlag.setVisibility(View.GONE);
			// Only a VR flag is shown on hall rows, and the equals call needs a non-null value.
			if (hall.getHasVR().equals("true")) {

				imageFlag.setVisibility(View.VISIBLE);

				imageFlag
						.setBackgroundResource(R.drawable.icon_hotel_vr_list);

			}

		}

		hallDate.setOnClickListener(detailClickListener);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
						"HotelDetail_Hall", "酒店详情_宴会厅介绍");

				// Checks the model's live hall list, so a hotel whose list has emptied shows the
				// call-support toast instead.
				if (hotelModel.getHalls().size() <= 0) {
					showToast("该酒店的宴会厅详情请致电客服人员");
				} else {
					Intent intent = new Intent(HotelDetailActivity.this,
							HotelDetailImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("hall", hall);
					putDetailArgs(bundle);
					bundle.putString("fromIn", "1");
					bundle.putInt("click_position", 3);
					// The first hall image is the starting picture, with the hall's main image URL
					// as a fallback; click_position 3 marks a start from a hall row.
					if (hall.getImages() != null && hall.getImages().size() > 0) {
						bundle.putString("click_image", hall.getImages().get(0));
					} else {
						bundle.putString("click_image", hall.getImageUrl());
					}

					intent.putExtras(bundle);
					jumpActivity(intent);
				}
			}
		});
		parent.addView(view);

	}

	/**
	 * Shared by comment rows, photos, the header and the "view all" row; it logs the comment event
	 * and opens the full comment list with the hotel id, name, type fields and hall names.
	 */
	private DebouncedClickListener itemClickListener = new DebouncedClickListener() {

		@Override
		public void onViewClick(View v) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("itemId", hotelId);
			Analytics.onEventWithParams(HotelDetailActivity.this, "酒店点评",
					"HotelDetail_Comment", "酒店详情_婚宴点评_按钮", map);

			Intent intent = new Intent(getApplicationContext(),
					WeddingBizCommentListActivity.class);
			intent.putExtra("entity_id", hotelModel.getHotelId());
			intent.putExtra("biz_name", hotelModel.getName());
			intent.putExtra("review_type", "1");
			intent.putExtra("service_type", "1");
			intent.putStringArrayListExtra("hall_name", getHallNames());

			jumpActivity(intent);
		}
	};
	/**
	 * Opens the menu screen after logging the menu event; only rows tagged with an Integer under
	 * their own id add a position.
	 */
	private DebouncedClickListener menuClickListener = new DebouncedClickListener() {

		@Override
		public void onViewClick(View v) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("itemId", hotelId);
			Analytics.onEventWithParams(HotelDetailActivity.this, "酒店详情",
					"HotelDetail_Menu", "婚宴菜单", map);

			Intent intent = new Intent(getApplicationContext(),
					WeddingMenuActivity.class);
			if (v.getTag(v.getId()) instanceof Integer) {
				intent.putExtra("position", (Integer) v.getTag(v.getId()));
			}

			jumpActivity(intent);
		}
	};
	/**
	 * Handles the title bar: right02 shares, right01 toggles the favorite, and back closes. Share
	 * and favorite both need a successful detail load first.
	 */
	private DxlTopControllerView.TitleListener titleListener = new DxlTopControllerView.TitleListener() {

		@Override
		public void onRight02Click() {
			if (!networkOk) {
				showToast("数据加载失败啦\n您的手机网络不太给力喔,用户不能下单");
			} else {
				Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
						"HotelDetail_Share", "分享");
				share();
			}

		}

		@Override
		public void onRight01Click() {
			if (!networkOk) {
				showToast("数据加载失败啦\n您的手机网络不太给力喔,用户不能下单");
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("itemId", hotelId);
				Analytics.onEventWithParams(HotelDetailActivity.this, "酒店详情",
						"HotelDetail_Favorite", "酒店详情_收藏", map);
				LoginManager.login(HotelDetailActivity.this,
						new LoginStatusListener() {

							@Override
							public void onResult(boolean isLogin) {

								// A logged-in result toggles the favorite according to the
								// favorited flag. Otherwise the detail is fetched again and the
								// icon refreshed, so a flag from an earlier session is not shown
								// as saved.
								if (isLogin) {
									if (!favorited) {
										Analytics.onEvent(
												HotelDetailActivity.this,
												"酒店详情",
												"HotelDetail_Collect", "收藏");
										addFavorite();
									} else {
										Analytics
												.onEvent(HotelDetailActivity.this,
														"酒店详情",
														"HotelDetail_CanCollect",
														"取消收藏");
										removeFavorite();
									}
								} else {
									HotelRequest request = new HotelRequest();
									request.loadHotelDetail(
											new BusinessHandler(
													HotelDetailActivity.this) {

												@Override
												public void onDataReceived(
														Object data) {
													updateFavoriteIcon();
												}

												@Override
												public void onErrorReceived(
														ResultCode code) {

												}
											}, hotelId,
											AppConfig.getCurrentCity()
													.getId());
								}

							}

							@Override
							public void onFailure() {

							}
						});

			}

		}

		@Override
		public void onBackClick() {
			finishActivity();

		}
	};
	/**
	 * Makes the cover tappable. It decides on release: a vertical move over 50 px counts as
	 * scrolling and is ignored. Otherwise a tap of at most 3 px in each direction, or a leftward
	 * swipe over 50 px, opens the large pictures. It returns true, so it consumes every touch on
	 * the cover.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		float downX, upX;
		float downY, upY;
		boolean bClick = true;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				bClick = true;

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				upX = event.getX();
				upY = event.getY();

				// Example: down at y 200 and up at y 270 gives 70, which is over 50, so nothing
				// opens.
				if (Math.abs(downY - upY) > 50) {
					Logger.logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!",
							"preY - curY : " + (downY - upY));
				} else {
					Logger.logDebug("################", "preY - curY : "
							+ (downY - upY));

					// Example: down at (100, 200) and up at (40, 210) clears the tap flag, but
					// downX - upX is 60, so the leftward swipe still opens the pictures.
					if (Math.abs(downX - upX) > 3 || Math.abs(downY - upY) > 3) {
						bClick = false;
					}
					if (downX - upX > 50 || bClick) {

						Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
								"HotelDetail_Big_Pictures", "酒店详情_大图点击");

						// The picture screen starts from the first hall, so hotels without halls
						// get the call-support toast instead.
						if (hotelModel.getHalls().size() <= 0) {
							showToast("该酒店的宴会厅详情请致电客服人员");
						} else {
							showBigPictures();
						}
					}

				}

				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * One handler for the detail page's fixed views and the hall rows' date labels, chosen by view
	 * id; every branch shares an analytics map holding the hotel id.
	 */
	private DebouncedClickListener detailClickListener = new DebouncedClickListener() {

		@Override
		public void onViewClick(View v) {
			final Map<String, String> map = new HashMap<String, String>();
			map.put("itemId", hotelId);

			switch (v.getId()) {
			// The hall row date label and the schedule button both open the date picker, and only
			// after a successful detail load.
			case R.id.tv_look_date:
			case R.id.order_dangqi:
				if (!networkOk) {
					showToast("数据加载失败啦\n您的手机网络不太给力喔,用户不能下单");
				} else {
					Analytics.onEventWithParams(HotelDetailActivity.this,
							"酒店详情", "HotelDetail_Schedule", "酒店详情_档期查询", map);
					openDateSelect();
				}
				break;
			case R.id.order_consultant:
				Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
						"HotelDetail_live800", "婚宴底板_live800客服");
				LoginManager.login(HotelDetailActivity.this,
						new LoginStatusListener() {

							@Override
							public void onResult(boolean isLogin) {
								// Uses the device's local clock: from 9:00 up to but not including
								// 18:00 the web chat opens in a web view; at other hours the
								// consultant screen opens with a hotel service type instead.
								int hour = Calendar.getInstance().get(
										Calendar.HOUR_OF_DAY);
								if (hour >= 9 && hour < 18) {
									Intent intent = new Intent(
											HotelDetailActivity.this,
											BaseWebViewActivity.class);
									intent.putExtra(
											"url",
											"http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
									intent.putExtra("title", "");
									intent.putExtra("statModel",
											new StatModel(
													PageId.P_Consult_Single));
									intent.putExtra(
											"titleRightIconShow", false);
									jumpActivity(intent);
								} else {
									Intent intent = new Intent(HotelDetailActivity.this, CustomerServiceConsultActivity.class);
									AppointmentServiceTypeModel typeModel = new AppointmentServiceTypeModel();
									typeModel.setServiceType("hotel");
									typeModel.setServiceTypePlace(24);
									typeModel.setServiceTypeTitle("婚宴酒店顾问");
									intent.putExtra(CustomerServiceConsultActivity.serviceTypeKey, typeModel);
									jumpActivity(intent);
								}
							
							}

							@Override
							public void onFailure() {

							}
						});
				break;
			// Booking needs a loaded detail and goes through LoginManager.login; onResult then
			// logs the event and opens AppointmentActivity.
			case R.id.order_yuyue:
				if (!networkOk) {
					showToast("数据加载失败啦\n您的手机网络不太给力喔,用户不能下单");
				} else {
					LoginManager.login(HotelDetailActivity.this,
							new LoginStatusListener() {

								@Override
								public void onResult(boolean isLogin) {
									Analytics.onEventWithParams(
											HotelDetailActivity.this, "酒店详情",
											"HotelDetail_Reserve", "酒店详情_预约场地",
											map);
									jumpActivity(AppointmentActivity.class);
								}

								@Override
								public void onFailure() {

								}
							});

				}
				break;
			case R.id.hotel_phonenumber:
			case R.id.hotel_phone_number:
				Analytics.onEventWithParams(HotelDetailActivity.this, "酒店详情",
						"B_Hotel_Call", "婚宴_商家底板页_联系商家", map);
				String phoneNumber = "4000000001,99"
						+ hotelModel.getHotelId() + "#";
				phoneNumber = phoneNumber.replaceAll("#", Uri.encode("#"));
				// The dialog and the dialed number both come from callHotel, which builds them
				// from the model's phone.
				callHotel();
				break;
			case R.id.hotel_address:
				Analytics.onEventWithParams(HotelDetailActivity.this, "酒店详情",
						"HotelDetail_Map", "婚宴商家底板页_地图", map);
				String lngStr = hotelModel.getLongitude();
				String latStr = hotelModel.getLatitude();
				// Both coordinates must be non-empty strings, otherwise a no-map toast appears and
				// the route screen does not open.
				if ("".equals(lngStr) || latStr.equals("")) {
					showToast("没有地图信息");
					break;
				}
				Intent intentRoute = new Intent(HotelDetailActivity.this,
						RouteActvity.class);
				intentRoute.putExtra("longitudeStr", hotelModel.getLongitude());
				intentRoute.putExtra("latitudeStr", hotelModel.getLatitude());
				intentRoute.putExtra("name", hotelModel.getName());
				intentRoute.putExtra("address", hotelModel.getHotelAddress());
				intentRoute.putExtra("fromIn", "1");
				jumpActivity(intentRoute);
				break;
			case R.id.left_btn:
				finishActivity();
				break;
			// Opens the appointment and payment check for this hotel after logging the pay event.
			case R.id.pay_money:// 支付
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("itemId", hotelId);
				Analytics.onEventWithParams(HotelDetailActivity.this, "婚宴商家底板页",
						"B_Hotel_DetailSJ_ZhiFu", "婚宴商家底板页_支付", map1);
				showAppointment();
				break;
			case R.id.hotel_remark_title:
				Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
						"HotelDetail_Intro", "酒店介绍");
				// The toast shows only when getCover is non-empty and there are no halls. In
				// every other case, including an empty getCover, the intro screen opens.
				if (!TextUtils.isEmpty(hotelModel.getCover())
						&& hotelModel.getHalls().size() <= 0) {
					showToast("该酒店的宴会厅详情请致电客服人员");
				} else {
					Intent intent = new Intent(HotelDetailActivity.this,
							HotelDetailImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("imageurl", hotelModel.getCover());
					bundle.putInt("click_position", 2);
					putDetailArgs(bundle);
					intent.putExtras(bundle);
					jumpActivity(intent);
				}
				break;
			case R.id.hall_remark_layout:

				hotelModel.setHotelId(hotelModel.getHotelId());

				// Opens the hall screen without extras; it relies on the shared model for the
				// hotel.
				jumpActivity(HallActivity.class);

				break;
			case R.id.hotel_coupon:
				Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
						"HotelHall_Ticket_Banner", "千元返利广告条");
				// The coupon entry is hidden by bindDetailViews, so this case runs only if the
				// entry is made visible elsewhere.
				showCouponList();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Opens the hotel coupon screen with the "mycard" extra from within LoginManager.login; the
	 * jump happens in onResult whatever value isLogin has.
	 */
	protected void showCouponList() {
		LoginManager.login(HotelDetailActivity.this,
				new LoginStatusListener() {

					@Override
					public void onResult(boolean isLogin) {
						Intent intent = new Intent(HotelDetailActivity.this,
								HotelCouponActivity.class);
						intent.putExtra("mycard", "mycard");
						jumpActivity(intent);
					}

					@Override
					public void onFailure() {

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the share tip from the registry entry under key 61, falling back to a fixed sentence
	 * when empty, and opens the share dialog without SMS. Every share target gets the same link,
	 * built from the current city's short name and the model's hotel URL plus "-Info".
	 */
	private void share() {
		shareContent = ((WeddingPageData) ModelRegistry
				.getByKey("61")).getTip(
				TipKey.ShareHotelDetail).getContent();
		shareContent = TextUtils.isEmpty(shareContent ) ? "在良缘汇订婚宴不但轻松还能享受各种优惠喔～" : shareContent;

		ShareHelper.getInstance().showShareDialogNoSms(HotelDetailActivity.this,
				new ShareHelper.ItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Built when an item is clicked, so it uses the city and hotel URL current
						// at that moment.
						String commonUrl = "http://m.hotelwedding.example/"
								+ AppConfig.getCurrentCity().getShortName()
								+ "/HunYan/"
								+ hotelModel.getHotelUrl()
								+ "-Info?utm_source=SNS&utm_medium=share";
						// Positions 0 and 1 go through the same image-share helper with
						// coverBitmap, differing in text and the final boolean. Position 2 posts
						// one text that ends with the link, position 3 passes the cover URL
						// instead of a bitmap, and any other position counts as cancel.
						switch (position) {
						case 0:
							Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
									"HotelDetail_Share_weixinfriend", "分享给微信好友");
							ShareHelper
									.getInstance()
									.shareToWeChatWithImage(
											HotelDetailActivity.this,
											coverBitmap,
											hotelModel.getName() + " 预订婚宴就赠超值大礼包！",
											"通过良缘汇预定，享受全网低价折扣，十大消费保障为您保驾护航。",
											commonUrl,
											false);

							break;
						case 1:

							Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
									"HotelDetail_Share_weixinfriends", "分享到微信朋友圈");
							ShareHelper
									.getInstance()
									.shareToWeChatWithImage(
											HotelDetailActivity.this,
											coverBitmap,
											hotelModel.getName()
													+ " 预订婚宴就赠超值大礼包！【良缘汇】",
											hotelModel.getName()
													+ " 预订婚宴就赠超值大礼包！【良缘汇】",
											commonUrl, true);

							break;
						case 2:

							Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
									"HotelDetail_Share_SinaWeibo", "分享到微博");
							ShareHelper
									.getInstance()
									.shareBitmapToWeiboDirect(
											HotelDetailActivity.this,
											coverBitmap,
											" 通过@良缘汇 预订"
													+ hotelModel.getName()
													+ "  还送免费超值大礼包，享受全网低价折扣，十大消费保障为您保驾护航。 "
													+ commonUrl);
							break;
						case 3:
							ShareHelper.getInstance().shareToQzone(
									HotelDetailActivity.this,
									hotelModel.getName(),
									"通过良缘汇预定，享受全网低价折扣！", commonUrl,
									hotelModel.getCover());
							break;
						default:
							Analytics.onEvent(HotelDetailActivity.this, "酒店详情",
									"HotelDetail_Share_Cancel", "取消");
							break;
						}

					}
				});
	}

	/**
	 * Opens the picture screen starting at the cover, with click_position 1 and the first hall of
	 * the stored copy. The caller checks the model's hall count first, since an empty copy would
	 * fail here.
	 */
	private void showBigPictures() {
		Intent intent = new Intent(HotelDetailActivity.this,
				HotelDetailImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hall", halls.get(0));
		bundle.putInt("click_position", 1);
		bundle.putString("click_image", hotelModel.getCover());
		putDetailArgs(bundle);
		intent.putExtras(bundle);
		jumpActivity(intent);

	}

	/**
	 * Opens the date screen for this hotel from within LoginManager.login, marked as coming from
	 * the detail page.
	 */
	private void openDateSelect() {
		LoginManager.login(HotelDetailActivity.this,
				new LoginStatusListener() {

					@Override
					public void onResult(boolean isLogin) {
						Intent intent = new Intent(HotelDetailActivity.this,
								HotelDateActivity.class);
						intent.putExtra("hotel_id", hotelId);
						intent.putExtra("isFromHotelDetail", true);
						jumpActivity(intent);
					}

					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * Refreshes the favorite icons in case login or the favorite state changed while away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String userId = LoginManager.getUserId();
		updateFavoriteIcon();
		// Writes false under the user id followed by "show" in the user_order_flag preferences; a
		// logged-out id gives whatever string concatenation produces.
		PreferenceStore.forName("user_order_flag").putBoolean(
				userId + "show", false);
	}

	/**
	 * Stops the ad roll, resets the shared model to "", and removes the three observers, all
	 * before the final notify.
	 */
	@Override
	protected void onDestroy() {
		adRollView.shutDown();
		hotelModel.reset("");
		ObserverHub.getInstance("update_wedding_biz_detail_view").removeObserver(detailRefreshListener);
		ObserverHub.getInstance("HOTELDETAIL_refresh").removeObserver(activeRefreshListener);
		ObserverHub.getInstance("activity").removeObserver(
				finishListener);
        // Fires after this instance's own listener is gone, so any other detail screens still
        // registered reload their detail from cache.
        ObserverHub.getInstance("HOTELDETAIL_refresh").notifyObservers(null);
		super.onDestroy();
	}

	/**
	 * Saves the hotel as a favorite from within LoginManager.login and shows a loading dialog
	 * while the request runs. On success it sets the flag and region to "1", clears the
	 * unfavorited id and raises both session counters by one. Thrown exceptions are printed and
	 * swallowed.
	 */
	private void addFavorite() {
		try {
			LoginManager.login(HotelDetailActivity.this,
					new LoginStatusListener() {

						@Override
						public void onResult(boolean isLogin) {
							// 收藏酒店
							HotelRequest request = new HotelRequest(
									new RequestOptions.Builder()
											.withStartListener(
													new LoadingDialogController(
															HotelDetailActivity.this,
															"正在收藏...", false))
											.build());
							request.favoriteHotel(new BusinessHandler(
									HotelDetailActivity.this) {

								@Override
								public void onDataReceived(Object data) {
									// The outcome is read from favoriteModel's status, not from
									// the data argument.
									HotelSearchResult.SearchStatus result = favoriteModel
											.getStatus();
									if (result.getCode().equals(
											FavoriteResult.add_success
													.getStatus())) {
										showToast("收藏成功");
										favorited = true;
										favoriteModel.setUnfavoritedHotelId("");
										hotelModel.setRegion("1");

										UserSessionState userSession = (UserSessionState) ModelRegistry
												.getByKey("51");

										// Both counters in the registry entry under key 51 are
										// stored as strings, so each is parsed, raised by one and
										// written back. Example: "4" becomes "5".
										userSession.setAllCount(String
												.valueOf(NumberParser.parseInt(userSession
														.getAllCount()) + 1));
										userSession
												.setFavoriteCount(String
														.valueOf(NumberParser.parseInt(userSession
																.getFavoriteCount()) + 1));

										updateFavoriteIcon();
									} else {
										showToast(result.getMessage());
										// Code "-2" shows the server's message but still marks the
										// hotel as saved; any other failure code changes only the
										// toast.
										if ("-2".equals(result.getCode())) {
											favorited = true;
											hotelModel.setRegion("1");
											updateFavoriteIcon();
										}
									}
								}

								@Override
								public void onErrorReceived(ResultCode code) {
									showToast("收藏失败");
								}
							}, hotelId);

						}

						@Override
						public void onFailure() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the favorite with a loading dialog but without a login step, since it is reached
	 * only from a logged-in result. On success it clears the flag, sets region "0", records the
	 * hotel id as unfavorited and lowers both session counters by one.
	 */
	private void removeFavorite() {
		try {
			HotelRequest request = new HotelRequest(
					new RequestOptions.Builder()
							.withStartListener(
									new LoadingDialogController(this, "正在取消收藏...",
											false)).build());
			request.unfavoriteHotel(new BusinessHandler(this) {

				@Override
				public void onDataReceived(Object data) {
					HotelSearchResult.SearchStatus result = favoriteModel.getStatus();
					if (result.getCode().equals(
							FavoriteResult.delete_success.getStatus())) {
						showToast("取消收藏成功");
						favorited = false;
						// The removed id is left on the shared search model, while addFavorite
						// clears it again.
						favoriteModel.setUnfavoritedHotelId(hotelId);
						hotelModel.setRegion("0");

						UserSessionState userSession = (UserSessionState) ModelRegistry
								.getByKey("51");

						userSession.setAllCount(String
								.valueOf(NumberParser.parseInt(userSession
										.getAllCount()) - 1));
						userSession.setFavoriteCount(String
								.valueOf(NumberParser.parseInt(userSession
										.getFavoriteCount()) - 1));

						updateFavoriteIcon();
					} else {
						showToast(result.getMessage());
					}
				}

				@Override
				public void onErrorReceived(ResultCode code) {
					showToast("取消收藏失败");
				}
			}, hotelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the hotel id, intro, halls and photos to a bundle for the picture and intro screens;
	 * the halls and photos are added as Serializable values.
	 */
	private void putDetailArgs(Bundle bundle) {
		// 将值传给更多详情页
		bundle.putString("hotel_id", hotelId);
		bundle.putString("hotel_remark", hotelModel.getIntro());
		bundle.putSerializable("key_halls", hotelModel.getHalls());
		bundle.putSerializable("key_images", hotelModel.getPhotos());
	}

	/**
	 * Shows a progress indicator and asks PayOrderHelper to check the order status for this hotel.
	 * The callback is set first so its jumpTo, onFailure, onComplete and showToast reach this
	 * activity, and the last two dismiss the progress.
	 */
	private void showAppointment() {
		showProgress("");
		PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {

			@Override
			public void jumpTo(@SuppressWarnings("rawtypes") Class c) {
				jumpActivity(c);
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
				HotelDetailActivity.this.showToast(msg);
			}

		});

		AppointmentModel appointmentModel = new AppointmentModel();
		appointmentModel.setBizName(hotelModel.getName());
		appointmentModel.setBizID(hotelModel.getHotelId());
		appointmentModel.setEntityType("hotel");
		PayOrderHelper.getInstance().checkOrderStatus(HotelDetailActivity.this,
				appointmentModel, "", "hotel");

	}

	/**
	 * Shows a one-item dialog with the hotel's number. Picking the item logs the call, submits a
	 * lead with type 55 and opens the dialer; any other index logs a cancel.
	 */
	private void callHotel() {

		// Empty getTel falls back to a fixed number. A value containing '#' is labelled with
		// a generic caption instead of the raw string.
		String text = TextUtils.isEmpty(hotelModel.getTel()) ? "4000000000"
				: hotelModel.getTel().contains("#") ? "联系商家" : hotelModel
						.getTel();
		// '#' is percent-encoded because a raw '#' in a tel: URI would start a fragment and cut
		// the number short.
		final String phoneNumber = TextUtils.isEmpty(hotelModel.getTel()) ? "4000000000"
				: hotelModel.getTel().replaceAll("#", Uri.encode("#"));
		DialogUtils
				.showMenuDialogWithStyles(this, "", new String[] { text }, "",
						new DialogUtils.OnMenuItemClickListener() {

							@Override
							public void onSelected(int index) {

								switch (index) {

								case 0:
									Map<String, String> map = new HashMap<String, String>();
									map.put("itemId", hotelId);
									Analytics.onEventWithParams(HotelDetailActivity.this,
											"酒店详情",
											"B_HotelDetail_CallSJ_Phone",
											"婚宴底板页_联系商家_号码", map);
									// The lead is submitted before the dialer check, so it is
									// recorded even when no app can dial.
									submitOrder(logTag, hotelModel.getName(),
											hotelModel.getHotelId(), "", "", "", 55, null,
											null);

									// The dialer is opened only if some app handles
									// ACTION_DIAL.
									if (DensityUtil.isIntentAvailable(
											HotelDetailActivity.this,
											Intent.ACTION_DIAL)) {
										Intent intent = new Intent(
												Intent.ACTION_DIAL, Uri
														.parse("tel:"
																+ phoneNumber));
										jumpActivity(intent);
									}
									break;

								default:
									Analytics.onEvent(HotelDetailActivity.this,
											"酒店详情",
											"HotelDetail_Phone_Cancel", "取消");
									break;
								}

							}
						}, new int[] { R.style.text_16_e83123,
								R.style.text_18_666666, R.style.text_18_666666,
								R.style.text_16_ffffff });

	}

	/**
	 * Reports the hotel detail page id together with the current hotel id; it reads hotelId when
	 * called, so an early call gets the starting empty value.
	 */
	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.P_Hotel_Detail, hotelId);
	}

}
