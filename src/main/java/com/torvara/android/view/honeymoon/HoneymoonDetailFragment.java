/*
 * Shows the detail page for one honeymoon package. createContentView looks up the shared
 * HoneymoonItem from ModelRegistry, finds the views and starts requestDetail. When the response
 * code is "1", bindDetailData fills the image carousel, the price and package bars, the optional
 * flight fragment, the info sections and the coupon bar, and only then attaches the click
 * listeners. selectedPackage is what the price text shows, and both payment and booking send it.
 * The package dialog keeps the user's tapped choice in pendingPackage until its OK button copies
 * that into selectedPackage.
 */
package com.torvara.android.view.honeymoon;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.honeymoon.ItemContentModel;
import com.torvara.android.model.honeymoon.ItemImageModel;
import com.torvara.android.model.honeymoon.ItemPriceModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.card.CouponDialogActivity;
import com.torvara.android.view.common.InformativeImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTopControllerView;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.HoneymoonItem;
import unnamed.HoneymoonRequest;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.ViewUtils;

/**
 * 蜜月套系详情
 */
public class HoneymoonDetailFragment extends BaseFragment {

	/**
	 * Shared model taken from ModelRegistry under key "b1"; every binding, click handler and share
	 * call reads from this object.
	 */
	private HoneymoonItem detailModel;
	private DxlTopControllerView titleView;
	/**
	 * Info bars that are all routed through buttonClickListener; couponBar and selectPackageBar
	 * are only made visible when the detail has coupons or more than one price.
	 */
	private DxlInfoBar visaBar, priceBar, appointmentBar, phoneNumBar, couponBar, selectPackageBar;
	private LinearLayout infoContainer, packageContainer;

	private DxlLoadingLayout loadingLayout;
	private DxlImageRollView imageRollView;
	private TextView titleText, priceText, packageNameText;
	/**
	 * Of these views, only orderLayout is made visible here, after a successful load; the rest get
	 * click listeners in bindListeners.
	 */
	private View onlineConsultantView, payButton, orderButton, orderLayout;
	private FrameLayout flightLayout;
	/**
	 * Created on the first flight bind and reused on later binds, so the same instance is swapped
	 * into fl_flight_layout.
	 */
	private HoneymoonFlightFragment flightFragment;

	private Button selectPackageOkButton;
	/**
	 * Built lazily on the first showPackageDialog call and reused afterwards, so the package rows
	 * are only inflated once.
	 */
	private Dialog packageDialog;

	/**
	 * Stays "" unless setDetailId runs before createContentView, because requestDetail and the
	 * analytics screen name both read it.
	 */
	private String detailId = "";

	// 套系在ShareDialog不可用状态下不予分享
	private boolean detailAvailable;

	private List<ItemPriceModel> priceList;
	/**
	 * Package tapped in the dialog but not yet confirmed; the OK button promotes it to
	 * selectedPackage.
	 */
	private ItemPriceModel pendingPackage;

	/**
	 * Package whose price is shown and which payment and booking send; set only through
	 * showSelectedPackage, which ignores null.
	 */
	private ItemPriceModel selectedPackage;

	/**
	 * Updates the visible price text, the package name and the selector bar title together, so
	 * they always describe the same package, e.g. "¥" + price + "/人".
	 */
	private void showSelectedPackage(ItemPriceModel model) {
		if (model != null) {
			selectedPackage = model;
			priceText.setText("¥" + model.getDisplayPrice() + "/人");
			packageNameText.setText(model.getName());
			selectPackageBar.setTitleName("已选: " + model.getName());
		}
	}

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.P_MiYue_Detail, detailId);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The detail object is looked up from the registry before the request is made; the request
		// callback later reads its code, message and fields from this same object.
		detailModel = (HoneymoonItem) ModelRegistry.getByKey("b1");
		View view = inflater.inflate(R.layout.view_honey_moon_detail, null);
		titleView = (DxlTopControllerView) view.findViewById(R.id.title_view);
		// -1 is passed for the first right icon, and onRight01Click does nothing, so only the
		// second right slot (share) has a handler.
		titleView.setNormalRight01ViewResId(-1);
		titleView.notifyViewBackground();
		titleView.setOnTitleControllerListener(titleControllerListener);
		visaBar = (DxlInfoBar) view.findViewById(R.id.ib_visa);
		priceBar = (DxlInfoBar) view.findViewById(R.id.ib_price);
		appointmentBar = (DxlInfoBar) view.findViewById(R.id.ib_appointment);
		infoContainer = (LinearLayout) view.findViewById(R.id.lv_honey_moon_info);
		loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
		imageRollView = (DxlImageRollView) view.findViewById(R.id.image_roll_view);
		titleText = (TextView) view.findViewById(R.id.title_text);
		priceText = (TextView) view.findViewById(R.id.display_package_price);
		packageNameText = (TextView) view.findViewById(R.id.display_package_name);
		flightLayout = (FrameLayout) view.findViewById(R.id.fl_flight_layout);
		selectPackageBar = (DxlInfoBar) view.findViewById(R.id.select_package_bar);
		phoneNumBar = (DxlInfoBar) view.findViewById(R.id.phone_num_bar);
		orderButton = view.findViewById(R.id.order_btn);
		orderLayout = view.findViewById(R.id.order_layout);
		onlineConsultantView = view.findViewById(R.id.online_consultant);
		payButton = view.findViewById(R.id.pay_btn);
		couponBar = (DxlInfoBar) view.findViewById(R.id.coupon);
		// Loading starts as soon as the view is built, so detailId has to be set before this
		// point.
		requestDetail();
		return view;
	}

	private void bindListeners() {
		// Switches the title bar style as the page scrolls. Example: the title bar sits at y=0
		// with height 100, so its bottom is at 100; the carousel top is at -250 with height 300,
		// so its bottom is at 50. Since 50 <= 100, setNormalRes(true) is called.
		imageRollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// 获取titleView底部的y坐标
				int[] titleViewlocation = new int[2];
				titleView.getLocationOnScreen(titleViewlocation);
				int y = titleViewlocation[1] + titleView.getMeasuredHeight();

				// 获取imageRollView的y坐标
				int[] location = new int[2];
				imageRollView.getLocationOnScreen(location);

				int imageRollViewY = location[1];
				int imageRollViewHeight = imageRollView.getMeasuredHeight();

				if (imageRollViewY + imageRollViewHeight <= y) {
					titleView.setNormalRes(true);
				} else {
					titleView.setNormalRes(false);
				}

				// The background is refreshed after every scroll event so that the style chosen
				// above takes effect.
				titleView.notifyViewBackground();
			}
		});
		imageRollView.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {
			@Override
			public void onImageClick(View view, int position) {
				Analytics.onEvent(activity, "蜜月详情页", "MiYueDetail_BigPictures", "查看大图");
				// Opens the gallery at the tapped position, passing both the URL list and the
				// image models.
				openImageGallery((ArrayList<String>) detailModel.getImagePaths(), detailModel.getImages(), position);
			}
		});
		
		payButton.setOnClickListener(buttonClickListener);
		selectPackageBar.setOnClickListener(buttonClickListener);
		onlineConsultantView.setOnClickListener(buttonClickListener);
		phoneNumBar.setOnClickListener(buttonClickListener);
		orderButton.setOnClickListener(buttonClickListener);
		visaBar.setOnClickListener(buttonClickListener);
		priceBar.setOnClickListener(buttonClickListener);
		appointmentBar.setOnClickListener(buttonClickListener);
		couponBar.setOnClickListener(buttonClickListener);
	}

	/**
	 * Sends the URL list, the start index and the image models (as a Serializable extra) to the
	 * honeymoon image gallery activity.
	 */
	private void openImageGallery(ArrayList<String> urls, List<ItemImageModel> imgModels, int startIndex) {
		Intent i = new Intent(activity, HoneyMoonImageActivity.class);
		i.putStringArrayListExtra("urls", urls);
		i.putExtra("startIndex", startIndex);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgModel", (Serializable) imgModels);
		i.putExtras(bundle);
		jumpActivity(i);
	}

	private void requestDetail() {
		// The loading layout is handed to the request options; both callbacks below still call
		// cancleProgress themselves.
		HoneymoonRequest request = new HoneymoonRequest(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build());
		request.loadDetail(new BusinessHandler(activity) {

			@Override
			public void onDataReceived(Object data) {
				// The data argument is not used; the result is read from detailModel, the object
				// obtained from ModelRegistry in createContentView.
				loadingLayout.cancleProgress();
				// Any code other than "1", null included, counts as unavailable;
				// detailAvailable then stays false, so sharing stays disabled while the message is
				// shown and the activity closes 200 ms later.
				if ("1".equals(detailModel.getCode())) {
					detailAvailable = true;
					bindDetailData();
				} else {
					showToast(detailModel.getMessage());

					postDelayed(new Runnable() {
						@Override
						public void run() {
							finishActivity();
						}
					}, 200);
				}
			}

			@Override
			public void onErrorReceived(ResultCode result) {
				loadingLayout.cancleProgress();
				// On a network or parse error the fragment stays open and shows the load-failure
				// state, unlike a non-"1" code, which closes it.
				loadingLayout.showErrorLoadFail();
			}
		}, detailId);
	}

	private void bindDetailData() {

		// Listeners are attached only after a successful load, so buttons and bars do nothing
		// while loading or after a failure.
		bindListeners();

		imageRollView.initImageRollView((ArrayList<String>) detailModel.getImagePaths(), true);

		// A "departure city" label is overlaid at the bottom of the carousel frame, using
		// match-parent width and bottom gravity.
		View flighCity = View.inflate(activity, R.layout.honeymoon_flight_city_layout, null);
		TextView flightCityText = (TextView) flighCity.findViewById(R.id.flight_city_text);
		// The same getDepartureCity() value is passed as "key_city_array" when paying.
		flightCityText.setText(detailModel.getDepartureCity() + "出发");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;

		imageRollView.addViewForFrameLayout(flighCity, params);
		titleText.setText(detailModel.getName());

		// A phone containing '#' leaves the bar title empty.
		phoneNumBar.setTitleName(detailModel.getPhone().contains("#") ? "" : detailModel.getPhone());

		// setupPriceBar runs before any user selection, so selectedPackage starts as the first
		// price entry.
		setupPriceBar();

		setupFlightLayout();

		fillInfoSections();

		// The bottom order bar becomes visible only here, once the data is bound.
		orderLayout.setVisibility(View.VISIBLE);

		if (!detailModel.getCoupons().isEmpty()) {
			couponBar.setVisibility(View.VISIBLE);
			// The bar shows only the first coupon's name, but tapping it passes the full coupon
			// list.
			couponBar.setTitleName(detailModel.getCoupons().get(0).getCouponName());
		}
	}

	private void fillInfoSections() {
		// The adapter serves only as a row factory; its rows are added directly to infoContainer
		// rather than shown in a list view.
		HoneymoonInfoAdapter adapter = new HoneymoonInfoAdapter(detailModel.getContents());
		if (detailModel.getContents().size() > 0) {
			infoContainer.setVisibility(View.VISIBLE);
			// The old rows are cleared first so that binding again does not duplicate sections,
			// and then a divider is placed above the first row.
			removeAllChildView();
			infoContainer.addView(ViewUtils.createDivider(activity));
			for (int i = 0; i < adapter.getCount(); i++) {
				// null is passed as convertView, so getView inflates a fresh row for each section.
				View view = adapter.getView(i, null, null);
				infoContainer.addView(view);
			}
		} else {
			infoContainer.setVisibility(View.GONE);
		}
	}

	private void setupFlightLayout() {
		if (detailModel.getFlights().size() > 0) {
			flightLayout.setVisibility(View.VISIBLE);
			if (flightFragment == null)
				flightFragment = new HoneymoonFlightFragment();
			// The fragment is (re)placed into the flight frame only when at least one flight
			// exists; otherwise the frame is hidden.
			FragmentNavigator.replaceFragment(activity, flightFragment, R.id.fl_flight_layout);
		} else {
			flightLayout.setVisibility(View.GONE);
		}
	}

	private void setupPriceBar() {
		priceList = detailModel.getPrices();
		// The first price entry is the default selection; the selector bar appears only when there
		// are two or more packages to choose from.
		showSelectedPackage(priceList.get(0));
		if (priceList.size() > 1) {
			selectPackageBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The checked argument is not read; the check mark for the first row is set in
	 * showPackageDialog.
	 */
	private View createPackageItemView(ItemPriceModel model, boolean checked) {
		View view = View.inflate(activity, R.layout.item_honey_moon_price, null);
		TextView nameText = (TextView) view.findViewById(R.id.name);
		nameText.setText(model.getName());

		TextView priceText = (TextView) view.findViewById(R.id.price);
		priceText.setText("¥" + model.getDisplayPrice() + "/人");

		// The model is stored under the view's own id as the tag key, and packageClickListener
		// reads it back with the same key.
		view.setTag(view.getId(), model);
		// A row is clickable only when it has a display price and the detail offers more than one
		// package.
		if (model != null && model.getDisplayPrice() != null && detailModel.getPrices().size() > 1) {
			view.setOnClickListener(packageClickListener);
		}
		return view;
	}

	/**
	 * Builds one info row per content section; a section's icon number picks both its title dot
	 * drawable and its image-count label colour.
	 */
	class HoneymoonInfoAdapter extends BaseAdapter {

		private List<ItemContentModel> contents;
		/**
		 * Background colours for the image-count label, indexed by the section icon number, with
		 * any value above 2 mapped to index 2.
		 */
		private int[] colors = new int[3];

		public HoneymoonInfoAdapter(List<ItemContentModel> contents) {
			this.contents = contents;

			colors[0] = Color.argb(230, 254, 194, 57);
			colors[1] = Color.argb(230, 77, 201, 247);
			colors[2] = Color.argb(230, 71, 207, 175);
		}

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemContentModel contentModel = contents.get(position);
			// When convertView is recycled, the new holder is replaced by the holder stored in the
			// view's tag.
			HoneymoonItemHolder holder = new HoneymoonItemHolder();
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_honey_moon_info, null);
				holder.titleLabel = (TextView) convertView.findViewById(R.id.tv_title);
				holder.contentLabel = (TextView) convertView.findViewById(R.id.tv_content);
				holder.imgCountLabel = (TextView) convertView.findViewById(R.id.tv_img_count);
				holder.imagesLayout = convertView.findViewById(R.id.rl_images);
				holder.imagesTextLayout = convertView.findViewById(R.id.rl_images_txt);
				holder.imagesMoreLayout = convertView.findViewById(R.id.rl_images_more);
				holder.image1View = (DxlImageLayout) convertView.findViewById(R.id.iv_image1);
				holder.image2View = (DxlImageLayout) convertView.findViewById(R.id.iv_image2);
				holder.image3View = (DxlImageLayout) convertView.findViewById(R.id.iv_image3);
				convertView.setTag(holder);
			} else {
				holder = (HoneymoonItemHolder) convertView.getTag();
			}

			holder.titleLabel.setText(contentModel.getName());
			Drawable drawable = getIconDrawable(contentModel.getIcon());
			holder.titleLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			holder.contentLabel.setText(contentModel.getContent());

			// Sections without image URLs hide the whole image area; otherwise the visibility of
			// the second and third image slots, the text layout and the count label depends on how
			// many URLs there are.
			if (contentModel.getImgUrls() != null && contentModel.getImgUrls().size() > 0) {
				holder.imgCountLabel.setVisibility(View.GONE);
				switch (contentModel.getImgUrls().size()) {
				case 1:
					holder.imgCountLabel.setVisibility(View.GONE);
					holder.image2View.setVisibility(View.GONE);
					holder.image3View.setVisibility(View.GONE);
					holder.imagesTextLayout.setVisibility(View.GONE);
					holder.imagesMoreLayout.setVisibility(View.GONE);
					break;
				case 2:
					holder.imgCountLabel.setVisibility(View.GONE);
					holder.image3View.setVisibility(View.GONE);
					holder.imagesTextLayout.setVisibility(View.GONE);
					holder.image2View.setVisibility(View.VISIBLE);
					holder.imagesMoreLayout.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.imgCountLabel.setVisibility(View.GONE);
					holder.image2View.setVisibility(View.VISIBLE);
					holder.image3View.setVisibility(View.VISIBLE);
					holder.imagesTextLayout.setVisibility(View.VISIBLE);
					holder.imagesMoreLayout.setVisibility(View.VISIBLE);
					break;
				default:
					// The count label appears only when there are four or more images. Example: 7
					// URLs give "共7张", and icon "1" picks colors[1].
					holder.imgCountLabel.setVisibility(View.VISIBLE);
					holder.image2View.setVisibility(View.VISIBLE);
					holder.image3View.setVisibility(View.VISIBLE);
					holder.imagesTextLayout.setVisibility(View.VISIBLE);
					holder.imagesMoreLayout.setVisibility(View.VISIBLE);
					holder.imgCountLabel.setText("共" + contentModel.getImgUrls().size() + "张");
					// The icon is clamped from above so that it stays inside the three-entry
					// colour array, e.g. icon "4" uses colors[2].
					holder.imgCountLabel.setBackgroundColor(colors[NumberParser.toInt(contentModel.getIcon()) > 2 ? 2 : NumberParser.toInt(contentModel.getIcon())]);
					break;
				}

				holder.imagesLayout.setVisibility(View.VISIBLE);

				DisplayImageOptions options;
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_default).showImageForEmptyUri(R.drawable.image_load_default)
						.showImageOnFail(R.drawable.image_load_default).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

				// The loop runs 3 times when there are more than 5 URLs and otherwise once per
				// URL; indexes past 2 hit the empty default case, so at most three thumbnails are
				// filled.
				for (int i = 0; i < (contentModel.getImgUrls().size() > 5 ? 3 : contentModel.getImgUrls().size()); i++) {
					switch (i) {
					case 0:
						holder.image1View.setOnClickListener(imageClickListener);
						// Each thumbnail carries its whole section model as a tag, so a tap opens
						// every image of that section, not only the tapped one.
						holder.image1View.setTag(holder.image1View.getId(), contentModel);
						holder.image1View.displayImage(contentModel.getImgUrls().get(i));
						break;
					case 1:
						holder.image2View.setOnClickListener(imageClickListener);
						holder.image2View.setTag(holder.image2View.getId(), contentModel);
						holder.image2View.displayImage(contentModel.getImgUrls().get(i));
						break;
					case 2:
						holder.image3View.setOnClickListener(imageClickListener);
						holder.image3View.setTag(holder.image3View.getId(), contentModel);
						holder.image3View.displayImage(contentModel.getImgUrls().get(i));
						break;
					default:
						break;
					}
				}
			} else {
				holder.imagesLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds the row's views so that a recycled row can be rebound without calling findViewById
	 * again.
	 */
	class HoneymoonItemHolder {
		private TextView titleLabel, contentLabel, imgCountLabel;
		private View imagesLayout, imagesTextLayout, imagesMoreLayout;
		private DxlImageLayout image1View, image2View, image3View;
	}

	/**
	 * Maps the section icon number to a hollow circle drawable: 0 gives yellow, 1 gives blue, and
	 * any other value gives green.
	 */
	private Drawable getIconDrawable(String icon) {
		Drawable drawable = null;

		switch (NumberParser.toInt(icon)) {
		case 0:
			drawable = getResources().getDrawable(R.drawable.shape_hollow_yellow_circle);
			break;
		case 1:
			drawable = getResources().getDrawable(R.drawable.shape_hollow_blue_circle);
			break;
		default:
			drawable = getResources().getDrawable(R.drawable.shape_hollow_green_circle);
			break;
		}

		return drawable;
	}

	/**
	 * Handles taps on a package row in the dialog: it marks only the tapped row and records its
	 * model as pending, without changing the page yet.
	 */
	private DebouncedClickListener packageClickListener = new DebouncedClickListener() {

		@Override
		public void onViewClick(View v) {
			ItemPriceModel model = (ItemPriceModel) v.getTag(v.getId());

			if (model != null) {
				// First every row is reset to the unselected icon, then the tapped row is marked,
				// so only one row ever shows as selected.
				for (int i = 0; i < packageContainer.getChildCount(); i++) {
					View itemView = packageContainer.getChildAt(i);
					ImageView priceCheckBox = (ImageView) itemView.findViewById(R.id.checkbox_img);
					priceCheckBox.setBackgroundResource(R.drawable.icon_select);
				}

				// 单独设置当前Item
				ImageView priceCheckBox = (ImageView) v.findViewById(R.id.checkbox_img);
				priceCheckBox.setBackgroundResource(R.drawable.icon_selected);

				pendingPackage = model;
			}

		}
	};

	/**
	 * Routes every bar and button click by view id; the default branch only logs a travel-notes
	 * event.
	 */
	private DebouncedClickListener buttonClickListener = new DebouncedClickListener() {

		@Override
		public void onViewClick(View v) {
			switch (v.getId()) {
			case R.id.pay_btn:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_ZhiFu", "蜜月套系底页_付款", null);
				HoneymoonSelectCityFragment cityFragment = new HoneymoonSelectCityFragment();
				Bundle bundle = new Bundle();
				// The departure-city value is passed under the city-array key, and the currently
				// selected package is passed as a Serializable.
				bundle.putString("key_city_array", detailModel.getDepartureCity());
				bundle.putString("key_name", detailModel.getName());
				bundle.putString("key_bizname", detailModel.getBizName());
				if (detailModel.getImagePaths() == null || detailModel.getImagePaths().isEmpty()) {
					bundle.putString("key_image", "");
				} else {
					// The first carousel image goes along as the package image; an empty string is
					// sent when there are no images.
					bundle.putString("key_image", detailModel.getImagePaths().get(0));
				}
				bundle.putSerializable("key_package_model", selectedPackage);
				cityFragment.setArguments(bundle);
				// The target fragment is handed over through a static field before the container
				// activity starts, so it has to be set before jumpActivity.
				FragmentContainerActivity.contentFragment = cityFragment;
				jumpActivity(FragmentContainerActivity.class);
				break;
			case R.id.select_package_bar:
				showPackageDialog();
				break;
			case R.id.phone_num_bar:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_Call", "蜜月套系底页_联系顾问", null);
				callCustomerService();
				break;
			case R.id.ib_visa:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_Qianzheng", "签证须知", null);
				Intent visaIntent = new Intent(activity, SignFeeBookActivity.class);
				// The same info activity serves three sections, chosen by position: 0 for visa, 1
				// for fees and 2 for booking notes.
				visaIntent.putExtra("position", 0);
				jumpActivity(visaIntent);
				break;
			case R.id.ib_price:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_Feiyong", "费用说明", null);
				Intent feeIntent = new Intent(activity, SignFeeBookActivity.class);
				feeIntent.putExtra("position", 1);
				jumpActivity(feeIntent);
				break;
			case R.id.ib_appointment:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_Yuding", "预订须知", null);
				Intent bookingIntent = new Intent(activity, SignFeeBookActivity.class);
				bookingIntent.putExtra("position", 2);
				jumpActivity(bookingIntent);
				break;
			case R.id.online_consultant:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_ZiXun", "蜜月套系底页_在线咨询", null);
				LoginManager.login(activity, new LoginStatusListener() {

					@Override
					public void onResult(boolean success) {
						// The chat page opens whatever value success has, with an empty title and
						// the right title icon hidden.
						Intent i = new Intent(activity, BaseWebViewActivity.class);
						Uri uri = Uri.parse("http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
						i.putExtra("url", uri.toString());
						String title = "";
						i.putExtra("title", title);
						i.putExtra("statModel", new StatModel(PageId.P_HunChe_CS_Online));
						i.putExtra("titleRightIconShow", false);
						jumpActivity(i);
					}

					@Override
					public void onFailure() {

					}
				});
				break;
			case R.id.coupon:
				CommCardModel cmModel = new CommCardModel();
				cmModel.setCoupons(detailModel.getCoupons());
				cmModel.setServiceType(DiscountLayout.ProductType.HONEYMOON.getValue());
				Intent couponIntent = new Intent(activity, CouponDialogActivity.class);
				couponIntent.putExtra("data", cmModel);
				LeadsModel leadsModel = new LeadsModel();
				// Leads data for claiming a coupon goes along with the coupon list, built from the
				// merchant name and a fixed source label.
				leadsModel.setDetail(BizJsonBuilder.buildBizJson(detailModel.getBizName(), "App蜜月游优惠券领取"));
				leadsModel.setOrder_from(51);
				leadsModel.setService_type("9");
				Bundle bd = new Bundle();
				bd.putSerializable("couponLeads", leadsModel);
				couponIntent.putExtras(bd);
				jumpActivity(couponIntent);
				break;
			case R.id.order_btn:
				Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_Schedule", "蜜月套系底页_查询行程档期", null);
				LoginManager.login(activity, new LoginStatusListener() {

					@Override
					public void onResult(boolean success) {
						// Booking requires a login that succeeds; otherwise only a "please log in"
						// message is shown.
						if (success) {
							submitOrder();
						} else {
							showToast("请先登录");
						}
					}

					@Override
					public void onFailure() {

					}
				});

				break;
			default:
				Analytics.onEvent(activity, "蜜月详情页", "MiYueDetail_Travels", "蜜月游记");
				break;
			}
		}
	};

	private DebouncedClickListener imageClickListener = new DebouncedClickListener() {

		@Override
		public void onViewClick(View v) {
			// The section model comes from the thumbnail's own-id tag set in getView, and the
			// gallery always opens at the first image.
			ItemContentModel contentModel = (ItemContentModel) v.getTag(v.getId());
			Intent intent = new Intent(activity, InformativeImageActivity.class);
			intent.putExtra("urls", (ArrayList) contentModel.getImgUrls());
			intent.putExtra("descriptions", (ArrayList) contentModel.getImgNames());
			intent.putExtra("startIndex", 0);
			jumpActivity(intent);
		}
	};

	private void callCustomerService() {

		// When the phone holds a '#', the menu shows a fixed label instead of the raw text;
		// the phone bar title is blanked by the same test in bindDetailData.
		final String menuTitle = detailModel.getPhone().contains("#") ? "联系客服" : detailModel.getPhone();
		// '#' is percent-encoded so that it stays part of the dialed number in the tel: URI.
		// Example: "8001#2" becomes "8001%232".
		final String phoneNum = detailModel.getPhone().replaceAll("#", Uri.encode("#"));
		DialogUtils.showMenuDialogWithStyles(activity, "", new String[] { menuTitle }, "", new DialogUtils.OnMenuItemClickListener() {

			@Override
			public void onSelected(int position) {
				switch (position) {
				case 0:
					Analytics.onEventWithParams(activity, "蜜月详情页", "B_MiYueDetail_CallSJ_Phone", "蜜月套系底页_联系顾问_号码", null);
					// The dialer opens only if an app can handle ACTION_DIAL; otherwise the tap
					// does nothing after the event is logged.
					if (DensityUtil.isActionAllowed(activity, Intent.ACTION_DIAL)) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
						jumpActivity(intent);
					}
					break;
				}
			}
		}, new int[] { R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666 });
	}

	private DxlTopControllerView.TitleListener titleControllerListener = new DxlTopControllerView.TitleListener() {

		@Override
		public void onBackClick() {
			finishActivity();
		}

		@Override
		public void onRight02Click() {
			// Sharing is ignored until the detail has loaded with code "1".
			if (detailAvailable) {
				Analytics.onEvent(activity, "蜜月详情页", "MiYueDetail_Share", "分享");
				showShareDialog();
			}
		}

		@Override
		public void onRight01Click() {

		}
	};

	private void showShareDialog() {
		ShareHelper.getInstance().showShareDialogNoSms(activity, new ShareHelper.ItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped share item's tag string names the platform that shareToPlatform
				// branches on.
				String platform = String.valueOf(view.getTag());
				shareToPlatform(platform);
			}
		});
	}

	/**
	 * Holds the most recently loaded share image; it is overwritten on each share.
	 */
	private Bitmap bitmapForShare;

	private void shareToPlatform(final String platform) {
		// Without a carousel image nothing is shared, because every branch needs the first image.
		if (detailModel.getImagePaths() == null || detailModel.getImagePaths().isEmpty()) {
			return;
		}
		final String imgUrl = detailModel.getImagePaths().get(0);
		// Sharing waits for the first image to finish loading; a platform tag that matches none of
		// the branches does nothing.
		ImageLoader.getInstance().loadImage(imgUrl, imageOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				bitmapForShare = loadedImage;
				if (platform.equals("weixin_friend")) {
					ShareHelper.getInstance().shareToWeChatWithImage(activity, bitmapForShare, detailModel.getName(), "绝佳蜜月圣地，量身定制，为您打造一次难忘的亲密旅行！", detailModel.getWapUrl()
							+ "?utm_source=SNS&utm_medium=share", false);
				} else if (platform.equals("weixin_timeline")) {
					ShareHelper.getInstance().shareToWeChatWithImage(activity, bitmapForShare, detailModel.getName(), detailModel.getName(), detailModel.getWapUrl()
							+ "?utm_source=SNS&utm_medium=share", true);
				} else if (platform.equals("qq_client")) {
					// This branch passes the image URL instead of the loaded bitmap.
					ShareHelper.getInstance().shareToQzone(activity, detailModel.getName(), "绝佳蜜月圣地，量身定制，为您打造一次难忘的亲密旅行！", detailModel.getWapUrl() + "?utm_source=SNS&utm_medium=share", imgUrl);
				} else if (platform.equals("weibo")) {
					ShareHelper.getInstance().shareBitmapToWeiboDirect(activity, bitmapForShare, " 绝佳蜜月圣地，量身定制，@示例品牌 为您打造一次难忘的亲密旅行！ " + detailModel.getName() 
							+ " ，在蓝天下尽情放松，来这儿寻找梦想中的度假天堂。" + detailModel.getWapUrl() + "?utm_source=SNS&utm_medium=share");
				}
			}
		});
	}

	/**
	 * Books a schedule inquiry for the selected package, then opens the success page when the
	 * response code is "1" and otherwise shows the server's message.
	 */
	private void submitOrder() {
		HomeApi homeApi = new HomeApi(new RequestOptions.Builder().enableCache().build());
		// A progress message is shown before the request starts, and both callbacks dismiss it.
		showLoadingMessage("");

		JSONObject object = new JSONObject();
		String data = "";
		try {
			object.put("_name", detailModel.getName());
			object.put("_skuname", selectedPackage.getName());
			object.put("_skudisplayprice", selectedPackage.getDisplayPrice());
			// The travel date is always sent empty.
			object.put("_traveldate", "");
			data = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The request runs in finally, so it is sent even if building the JSON fails, in which
			// case data stays "".
			homeApi.submitBooking(new BusinessHandler(activity) {

				@Override
				public void onDataReceived(Object data) {
					dismissProgress();
					OrderModel order = (OrderModel) data;
					if ("1".equals(order.getCode())) {
						Intent intent = new Intent(activity, HoneyMoonOrderSuccessActivity.class);
						// The success page gets the selected package, an empty mobile number and
						// order_from 22, the same 22 passed to submitBooking.
						intent.putExtra("model", selectedPackage);
						intent.putExtra("mobile", "");
						intent.putExtra("order_from", 22);
						jumpActivity(intent);
					} else {
						showToast(order.getMsg());
					}
				}

				@Override
				public void onErrorReceived(ResultCode result) {
					dismissProgress();
					showToast("提交失败，请稍后重试");
				}
			}, 22, "9", data);
		}
	}

	/**
	 * Opens the package chooser; the rows and the OK button are built only on the first call, and
	 * later calls show the same dialog.
	 */
	private void showPackageDialog() {
		if (packageDialog == null) {
			View contentView = View.inflate(activity, R.layout.honeymoon_select_package_layout, null);
			packageContainer = (LinearLayout) contentView.findViewById(R.id.package_container);
			for (int i = 0; i < priceList.size(); i++) {
				packageContainer.addView(createPackageItemView(priceList.get(i), i == 0));
			}
			// On the first build, the first row is marked as selected to match the default
			// selectedPackage.
			ImageView priceCheckBox = (ImageView) packageContainer.getChildAt(0).findViewById(R.id.checkbox_img);
			priceCheckBox.setBackgroundResource(R.drawable.icon_selected);
			selectPackageOkButton = (Button) contentView.findViewById(R.id.select_package_ok_btn);
			selectPackageOkButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming without tapping a row leaves the current package in place,
					// because showSelectedPackage ignores a null pendingPackage.
					showSelectedPackage(pendingPackage);
					packageDialog.dismiss();
				}
			});
			packageDialog = new Dialog(activity, R.style.TorvaraDialog_Alert);
			packageDialog.setContentView(contentView);
		}
		packageDialog.show();

		// The width is applied after show() on each opening so that the dialog fills the screen
		// width.
		WindowManager.LayoutParams lp = packageDialog.getWindow().getAttributes();
		lp.width = (DensityUtil.getScreenWidth());
		packageDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Must be called before the view is created, because createContentView starts the request with
	 * this id.
	 */
	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
}
