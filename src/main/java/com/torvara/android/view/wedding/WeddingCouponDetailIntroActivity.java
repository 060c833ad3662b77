/*
 * Shows the detail page of one wedding-photo coupon series: its price, shooting locations with
 * thumbnails, and several text sections, plus an order button. initView takes a shared CouponState
 * from DataCache and the series id from the intent, binds the views, then asks WeddingPhotoApi for
 * the series explanation. When data arrives, the intro is read back from the shared state rather
 * than from the callback argument. showIntro then fills every section, hiding any whose source
 * fields are empty, and adds expand arrows for long texts. The order button starts payment, and
 * onDestroy resets the shared state.
 */
package com.torvara.android.view.wedding;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingCouponSeriesIntroModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.BaseModel;
import unnamed.CouponState;
import unnamed.DataCache;
import unnamed.DensityUtil;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * Implements OnClickListener only for the order button; every other click is handled by anonymous
 * listeners created in showIntro and setupExpandToggle.
 */
public class WeddingCouponDetailIntroActivity extends BaseActivity implements OnClickListener{
	// 数据
    private CouponState introDataManager;
    /**
     * Series id from the "series_id_key" intent extra; it is passed both to the explanation
     * request and to the payment call.
     */
    private String seriesId;

	// 视图
	private TextView shootingAddressTitle;
	private TextView shootingAddressContent;
	private ImageView shootingAddressArrow;
	private TextView shootingAddressInnerTitle;
	private TextView shootingAddressInnerContent;
	private ImageView shootingAddressInnerArrow;
	private View seriesServiceLayout;
	private TextView seriesServiceTitle;
	private TextView seriesServiceContent;
	private ImageView seriesServiceArrow;
	private View seriesShootingLayout;
	private TextView seriesShootingContent;
	private ImageView seriesShootingArrow;
	private View fashionStyleLayout;
	private TextView fashionStyleTitle;
	private TextView fashionStyleContent;
	private ImageView fashionStyleArrow;
	private View shootingWorksLayout;
	private TextView shootingWorksTitle;
	private TextView shootingWorksContent;
	private ImageView shootingWorksArrow;
	private View specialProgramLayout;
	private TextView specialProgramContent;
	private ImageView specialProgramArrow;
	private View additionalLayout;
	private TextView additionalContent;
	private ImageView additionalArrow;
	private TextView realPriceView;
	private TextView originPriceView;
	private DxlLoadingLayout loadingLayout;
	/**
	 * sceneLayout wraps both location parts. Each of the two image rows holds at most three
	 * thumbnails.
	 */
	private LinearLayout sceneLayout,shootingAddressImageLayout,shootingAddressInnerLayout;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.wedding_coupon_detail_intro_layout);
		// introDataManager must be assigned before loadIntroData, because the success callback
		// dereferences it.
		introDataManager = (CouponState) DataCache.get("89");
		seriesId = getIntent().getStringExtra("series_id_key");
		bindViews();
		// Runs after bindViews because the request options need the already bound loadingLayout.
		loadIntroData();

	}

	private void bindViews() {
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.couponDetailIntrLoadingLayout);
		sceneLayout = (LinearLayout) findViewById(R.id.wedding_coupon_detail_scene_layout);
		shootingAddressImageLayout = (LinearLayout) findViewById(R.id.couponIntroShootingAddressImageLayout);
		shootingAddressTitle = (TextView) findViewById(R.id.couponIntroShootingAddressTitle);
		shootingAddressContent = (TextView) findViewById(R.id.couponIntroShootingAddressContent);
		shootingAddressArrow = (ImageView) findViewById(R.id.couponIntroShootingAddressArrowImage);
		shootingAddressInnerLayout = (LinearLayout) findViewById(R.id.couponIntroShootingAddressInnerImageLayout);
		shootingAddressInnerTitle = (TextView) findViewById(R.id.couponIntroShootingAddressInnerTitle);
		shootingAddressInnerContent = (TextView) findViewById(R.id.couponIntroShootingAddressInnerContent);
		shootingAddressInnerArrow = (ImageView) findViewById(R.id.couponIntroShootingAddressInnerArrowImage);
		seriesServiceLayout = findViewById(R.id.couponIntroSeriesServiceLayout);
		seriesServiceTitle = (TextView) findViewById(R.id.couponIntroSeriesServiceTitle);
		seriesServiceContent = (TextView) findViewById(R.id.couponIntroSeriesServiceContent);
		seriesServiceArrow = (ImageView) findViewById(R.id.couponIntroSeriesServiceArrowImage);
		seriesShootingLayout = findViewById(R.id.couponIntroSeriesShootingLayout);
		seriesShootingContent = (TextView) findViewById(R.id.couponIntroSeriesShootingContent);
		seriesShootingArrow = (ImageView) findViewById(R.id.couponIntroSeriesShootingArrowImage);
		fashionStyleLayout = findViewById(R.id.couponIntroFashionStyleLayout);
		fashionStyleTitle = (TextView) findViewById(R.id.couponIntroFashionStyleTitle);
		fashionStyleContent = (TextView) findViewById(R.id.couponIntroFashionStyleContent);
		fashionStyleArrow = (ImageView) findViewById(R.id.couponIntroFashionStyleArrowImage);
		shootingWorksLayout = findViewById(R.id.couponIntroShootingWorksLayout);
		shootingWorksTitle = (TextView) findViewById(R.id.couponIntroShootingWorksTitle);
		shootingWorksContent = (TextView) findViewById(R.id.couponIntroShootingWorksContent);
		shootingWorksArrow = (ImageView) findViewById(R.id.couponIntroShootingWorksArrowImage);
		specialProgramLayout = findViewById(R.id.couponIntroSpecialProgramLayout);
		specialProgramContent = (TextView) findViewById(R.id.couponIntroSpecialProgramContent);
		specialProgramArrow = (ImageView) findViewById(R.id.couponIntroSpecialProgramArrowImage);
		additionalLayout = findViewById(R.id.couponIntroAdditionalLayout);
		additionalContent = (TextView) findViewById(R.id.couponIntroAdditionalContent);
		additionalArrow = (ImageView) findViewById(R.id.couponIntroAdditionalArrowImage);
		realPriceView  = (TextView) findViewById(R.id.include_coupon_order_realPrice);
		originPriceView = (TextView) findViewById(R.id.include_coupon_order_originPrice);
		((Button)findViewById(R.id.include_coupon_order_btn)).setOnClickListener(this);

	}

	private void loadIntroData(){
		// The loading layout is handed to the request options and caching is enabled for this
		// call.
		WeddingPhotoApi api = new WeddingPhotoApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build());
		api.getWeddingExplain(new BusinessHandler(WeddingCouponDetailIntroActivity.this) {

				@Override
				public void onDataReceived(Object obj) {
					// The received object is ignored; the intro is taken from the shared
					// CouponState.
					showIntro(introDataManager.getSeriesIntro());

				}

				@Override
				public void onErrorReceived(final ResultCode head) {

				}
			}, seriesId);
	}

	/**
	 * A null intro returns at once and leaves every view as the layout inflated it. Prices are
	 * read through introDataManager, which holds the same intro on the call path from
	 * loadIntroData.
	 */
	private void showIntro(final WeddingCouponSeriesIntroModel intro){
		if (null != intro) {
			realPriceView.setText(String.format("￥%s",introDataManager.getSeriesIntro().getPrice()));
			originPriceView.setText(String.format("原价:￥%s",introDataManager.getSeriesIntro().getMarketPrice()));
			// OR-ing keeps the paint's existing flags and adds strike-through, so the original
			// price appears crossed out.
			originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// These six parts are dereferenced below without null checks, so the intro must supply
			// all of them.
			final WeddingCouponSeriesIntroModel.ShootingLocation shootingLocation = intro.getShootingLocation();
			WeddingCouponSeriesIntroModel.CostumeModeling costumeModeling = intro.getCostumeModeling();
			WeddingCouponSeriesIntroModel.TakePhotos takePhotos = intro.getTakePhotos();
			WeddingCouponSeriesIntroModel.ServiceTeam serviceTeam = intro.getServiceTeam();
			WeddingCouponSeriesIntroModel.FreeProduct freeProduct = intro.getFreeProduct();
			final WeddingCouponSeriesIntroModel.GoodSImage goodSImage = intro.getGoodSImage();

			// The whole location block is hidden only when both the outdoor and the indoor text
			// are empty. Image lists alone do not keep it visible.
			if (TextUtils.isEmpty(shootingLocation.getPhotoOutdoor()) && TextUtils.isEmpty(shootingLocation.getPhotoIndoor())){
				sceneLayout.setVisibility(View.GONE);
			}else {
				if (TextUtils.isEmpty(shootingLocation.getPhotoOutdoor())){
					shootingAddressTitle.setVisibility(View.GONE);
					shootingAddressContent.setVisibility(View.GONE);
					shootingAddressArrow.setVisibility(View.GONE);
				}else {
					shootingAddressTitle.setVisibility(View.VISIBLE);
					shootingAddressContent.setVisibility(View.VISIBLE);
					shootingAddressContent.setText(shootingLocation.getPhotoOutdoor());
				}
				// The thumbnail row depends on the image list, not on the outdoor text, so images
				// can show while the outdoor title is hidden.
				if (goodSImage.getOutdoorScene() != null && !goodSImage.getOutdoorScene().isEmpty()){
					shootingAddressImageLayout.setVisibility(View.VISIBLE);
					// Clearing first means a repeated showIntro call replaces thumbnails instead
					// of appending duplicates.
					shootingAddressImageLayout.removeAllViews();
					int count =0;
					for (final String url : goodSImage.getOutdoorScene()) {
						count++;
						// Only the first three URLs get thumbnails. With five URLs, the fourth
						// pass breaks out of the loop.
						if (count > 3){
							break;
						}
						ImageView imageView = new ImageView(this);
						// A single image is 80dp wide. Otherwise the width is a third of the
						// screen after 60dp is removed. Example: on a 1080px screen where 60dp is
						// 180px, each thumbnail is (1080 − 180) / 3 = 300px. Two images also get
						// 300px each, so the row is not filled.
						int screenWidth = goodSImage.getOutdoorScene().size() == 1 ? DensityUtil.dpToPx(this, 80.0f) : (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(this, 60.0f)) / 3;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dpToPx(this, 80.0f));
						// The 10dp right margin is added only when the list has more than one
						// image.
						if (goodSImage.getOutdoorScene().size() != 1) {
							layoutParams.rightMargin = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 10.0f);
						}
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						shootingAddressImageLayout.addView(imageView);
						// Outdoor URLs are trimmed before loading; the indoor loop further down
						// passes URLs unchanged.
						ImageLoader.getInstance().displayImage(url.trim(), imageView,options);
						imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(WeddingCouponDetailIntroActivity.this, SimpleImageActivity.class);
									// The viewer gets the full list, not just the three shown
									// thumbnails, and starts at indexOf(url). If a URL appears
									// twice, both thumbnails open at its first occurrence.
									intent.putExtra("startIndex",  goodSImage.getOutdoorScene().indexOf(url));
									// The cast requires the model's list to actually be an
									// ArrayList; any other List type throws ClassCastException on
									// click.
									intent.putStringArrayListExtra("urls",(ArrayList<String>)goodSImage.getOutdoorScene());
									jumpActivity(intent);
								}
							});
					}
				}else {
					// The outdoor arrow is hidden together with the empty image row.
					// setupExpandToggle can still show it again if the outdoor text runs over
					// three lines.
					shootingAddressImageLayout.setVisibility(View.GONE);
					shootingAddressArrow.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(shootingLocation.getPhotoIndoor())){
					shootingAddressInnerTitle.setVisibility(View.GONE);
					shootingAddressInnerContent.setVisibility(View.GONE);
					shootingAddressInnerArrow.setVisibility(View.GONE);
				}else {
					shootingAddressInnerTitle.setVisibility(View.VISIBLE);
					shootingAddressInnerContent.setVisibility(View.VISIBLE);
					shootingAddressInnerContent.setText(shootingLocation.getPhotoIndoor());
				}
				if (goodSImage.getInterior() != null && !goodSImage.getInterior().isEmpty()){
					shootingAddressInnerLayout.setVisibility(View.VISIBLE);
					shootingAddressInnerLayout.removeAllViews();
					int count =0;
					// Same layout and click rules as the outdoor loop, applied to the interior
					// image list.
					for (final String url : goodSImage.getInterior()) {
						count++;
						if (count > 3){
							break;
						}
						ImageView imageView = new ImageView(this);
						int screenWidth = goodSImage.getInterior().size() == 1 ? DensityUtil.dpToPx(this, 80.0f) : (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(this, 60.0f)) / 3;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dpToPx(this, 80.0f));
						if (goodSImage.getInterior().size() != 1) {
							layoutParams.rightMargin = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 10.0f);
						}
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						shootingAddressInnerLayout.addView(imageView);
						ImageLoader.getInstance().displayImage(url,imageView, options);
						imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(WeddingCouponDetailIntroActivity.this, SimpleImageActivity.class);
									intent.putExtra("startIndex",  goodSImage.getInterior().indexOf(url));
									intent.putStringArrayListExtra("urls",(ArrayList<String>)goodSImage.getInterior());
									jumpActivity(intent);
								}
							});
					}
				}else {
					// Unlike the outdoor branch, the inner arrow is left alone here. Its
					// visibility is decided only by the earlier text check and by
					// setupExpandToggle.
					shootingAddressInnerLayout.setVisibility(View.GONE);
				}

			}

			// The flag is only tested for emptiness, so its field order can differ from the
			// display order. The section is hidden only when all four parts are null or empty.
			showOrHideViews(joinNonEmpty(serviceTeam.getServicePhotograph(), serviceTeam.getServiceMarkupAdditional(),
							serviceTeam.getServiceMarkup(), serviceTeam.getServicePhotographAdditional()),
							joinNonEmpty(new String[]{serviceTeam.getServicePhotograph(), serviceTeam.getServicePhotographAdditional(),serviceTeam.getServiceMarkup(),serviceTeam.getServiceMarkupAdditional()}), seriesServiceLayout, seriesServiceContent, seriesServiceArrow);
			// The displayed text comes from buildItemSummary, which adds a unit to each count.
			// Example: base "30" and design "20" with the other fields empty give "30张摄影\n20张精修".
			showOrHideViews(joinNonEmpty(takePhotos.getPhotoBaseNum(), takePhotos.getPhotoDesignNum(),
							takePhotos.getPhotoComment(), takePhotos.getPhotoDiskNum()),
							buildItemSummary(takePhotos), seriesShootingLayout, seriesShootingContent, seriesShootingArrow);

			// Comment and addition are joined with a newline, with empty parts skipped.
			String dressDetail = joinNonEmpty(costumeModeling.getDressComment(), costumeModeling.getDressAddition());
			// The title shows the dress count followed by a suffix, and is hidden when the count
			// is empty.
			if (TextUtils.isEmpty(costumeModeling.getBrideDressNum())){
				fashionStyleTitle.setVisibility(View.GONE);
			}else {
				fashionStyleTitle.setVisibility(View.VISIBLE);
				fashionStyleTitle.setText(costumeModeling.getBrideDressNum() + "组服装造型");
			}
			// The section stays visible if either the count or the detail exists. With only a
			// count, the title shows while the content and arrow are hidden.
			if (TextUtils.isEmpty(costumeModeling.getBrideDressNum()) && TextUtils.isEmpty(dressDetail)){
				fashionStyleLayout.setVisibility(View.GONE);
			}else {
				fashionStyleLayout.setVisibility(View.VISIBLE);
				showOrHideViews(dressDetail,joinNonEmpty(new String[]{costumeModeling.getDressComment(), costumeModeling.getDressAddition()}),fashionStyleContent, fashionStyleArrow);
			}

			// buildItemSummary lists album, frame, table, poster in that order. Example: album "1"
			// and poster "2" give "1本相册\n2张海报".
			showOrHideViews(joinNonEmpty(freeProduct.getAdditionAlbum(), freeProduct.getAdditionPhotoFrame(),
							freeProduct.getPoster(), freeProduct.getTable()),
							buildItemSummary(freeProduct), shootingWorksLayout, shootingWorksContent, shootingWorksArrow);
			// A one-element array makes joinNonEmpty return the comment unchanged, so the content
			// equals getMoreComment. Only additionalContent is a TextView here; the layout and
			// arrow just change visibility.
			showOrHideViews(intro.getMoreComment(), joinNonEmpty(new String[]{intro.getMoreComment()}), additionalLayout, additionalArrow,
							additionalContent);

			// Must run after all texts are set, because setupExpandToggle decides from each text's
			// content and line count.
			bindExpandToggles();
		}
	}

	/**
	 * flag decides visibility only; content is the text actually shown. Every view in the list is
	 * shown or hidden, but only TextView instances, including subclasses such as Button, receive
	 * content.
	 */
	private void showOrHideViews(String flag,String content, View... views) {
		if (TextUtils.isEmpty(flag)) {
			for (View view : views) {
				view.setVisibility(View.GONE);
			}
		} else {
			for (View view : views) {
				view.setVisibility(View.VISIBLE);
				if (view instanceof TextView) {
					((TextView) view).setText(content);
				}
			}
		}
	}

	/**
	 * With exactly one argument it is returned as is, even if null or empty. Otherwise null and
	 * empty items are skipped, the rest are joined by newlines, and the trailing newline is
	 * removed. Example: ("a", null, "b") gives "a\nb". All-empty input, or no arguments, gives "".
	 */
	private String joinNonEmpty(String... contents){
		if (contents.length == 1){
			return contents[0];
		}
		StringBuilder builder = new StringBuilder();
		for (String item: contents){
			if (!TextUtils.isEmpty(item)){
				builder.append(item).append("\n");
			}
		}
		String content = builder.toString();
		if (!TextUtils.isEmpty(content)){
			// Every append ends with a newline, so for non-empty content this check always holds
			// and only the last newline is cut.
			if (content.lastIndexOf("\n") + 1 == content.length()){
				content = content.substring(0, content.lastIndexOf("\n"));
			}
		}

		return  content;
	}

	/**
	 * Builds one line per non-empty field, each with its own unit suffix. TakePhotos lists base,
	 * design, disk, then the comment without a suffix; FreeProduct lists album, frame, table,
	 * poster. Any other BaseModel type yields "".
	 */
	private <T extends  BaseModel> String buildItemSummary(final T item){
		StringBuilder builder = new StringBuilder();
		if (item instanceof WeddingCouponSeriesIntroModel.TakePhotos){
			WeddingCouponSeriesIntroModel.TakePhotos baseObj = (WeddingCouponSeriesIntroModel.TakePhotos)item;
			if (!TextUtils.isEmpty(baseObj.getPhotoBaseNum())){
				builder.append(baseObj.getPhotoBaseNum() + "张摄影").append("\n");
			}
			if (!TextUtils.isEmpty(baseObj.getPhotoDesignNum())){
				builder.append(baseObj.getPhotoDesignNum() + "张精修").append("\n");
			}
			if (!TextUtils.isEmpty(baseObj.getPhotoDiskNum())){
				builder.append(baseObj.getPhotoDiskNum() + "张入盘").append("\n");
			}
			if (!TextUtils.isEmpty(baseObj.getPhotoComment())){
				builder.append(baseObj.getPhotoComment()).append("\n");
			}
		}
		if (item instanceof WeddingCouponSeriesIntroModel.FreeProduct) {
			WeddingCouponSeriesIntroModel.FreeProduct freeModel = (WeddingCouponSeriesIntroModel.FreeProduct) item;
			if (!TextUtils.isEmpty(freeModel.getAdditionAlbum())) {
				builder.append(freeModel.getAdditionAlbum() + "本相册").append("\n");
			}
			if (!TextUtils.isEmpty(freeModel.getAdditionPhotoFrame())) {
				builder.append(freeModel.getAdditionPhotoFrame() + "个相框").append("\n");
			}
			if (!TextUtils.isEmpty(freeModel.getTable())) {
				builder.append(freeModel.getTable() + "个摆台").append("\n");
			}
			if (!TextUtils.isEmpty(freeModel.getPoster())) {
				builder.append(freeModel.getPoster() + "张海报").append("\n");
			}
		}

		// Drops the final newline, the same way joinNonEmpty does.
		String content = builder.toString();
		if (!TextUtils.isEmpty(content)){
			if (content.lastIndexOf("\n") + 1 == content.length()){
				content = content.substring(0, content.lastIndexOf("\n"));
			}
		}
		return content;
	}


	/**
	 * Pairs each content view with its arrow; pairs whose content was never set end up with their
	 * arrow hidden.
	 */
	private void bindExpandToggles() {
		setupExpandToggle(shootingAddressContent, shootingAddressArrow);
		setupExpandToggle(shootingAddressInnerContent, shootingAddressInnerArrow);
		setupExpandToggle(seriesServiceContent, seriesServiceArrow);
		setupExpandToggle(seriesShootingContent, seriesShootingArrow);
		setupExpandToggle(fashionStyleContent, fashionStyleArrow);
		setupExpandToggle(shootingWorksContent, shootingWorksArrow);
		setupExpandToggle( specialProgramContent, specialProgramArrow);
		setupExpandToggle(additionalContent, additionalArrow);
	}

	/**
	 * Empty text hides the arrow and returns early. Otherwise the check is posted so that
	 * getLineCount is read after the text view has been laid out with its new text.
	 */
	private void setupExpandToggle(final TextView textView, final ImageView arrow) {
		if (textView != null && TextUtils.isEmpty(textView.getText())){
			arrow.setVisibility(View.GONE);
			return;
		}
		textView.post(new Runnable() {
				@Override
				public void run() {
					// Only text longer than three lines gets an arrow. Text and arrow share one
					// toggle state held in the text view's tag: an empty tag means collapsed, so a
					// click sets "1", allows 50 lines and shows the up arrow. The next click
					// clears the tag, limits the text to 3 lines and shows the down arrow.
					if (textView.getLineCount() > 3) {
						arrow.setVisibility(View.VISIBLE);
						textView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									if (TextUtils.isEmpty((CharSequence) textView.getTag())) {
										textView.setTag("1");
										textView.setMaxLines(50);
										arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_up_arraw_small));
									} else {
										textView.setTag(null);
										textView.setMaxLines(3);
										arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_arraw_small));
									}
								}
							});
						arrow.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									if (TextUtils.isEmpty((CharSequence) textView.getTag())) {
										textView.setTag("1");
										textView.setMaxLines(50);
										arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_up_arraw_small));
									} else {
										textView.setTag(null);
										textView.setMaxLines(3);
										arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_arraw_small));
									}
								}
							});
					} else {
						// Three lines or fewer: the arrow is hidden and the text's click listener
						// is removed, so a previously bound toggle stops working.
						arrow.setVisibility(View.GONE);
						textView.setOnClickListener(null);
					}
				}
			});
	}

	/**
	 * Fixed screen name reported to analytics for this page.
	 */
	@Override
	public Object initAnalyticsScreenName() {
		return "WeddingCouponDetailIntroActivity";
	}

	@Override
	public void onClick(View v) {
		// Logs the order event, then starts payment with the biz id and call taken from the same
		// shared intro that showIntro displayed.
		Analytics.onEvent(this, "婚纱摄影特惠套系底板页_套系详情", "SheYingDetailTHTX_TXXQ_Order", "抢订");
		String bizCall = introDataManager.getSeriesIntro().getBizCall();
		WeddingCarPayHandler.startPay(this, introDataManager.getSeriesIntro().getBizId(), seriesId, bizCall, 35);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared state lives in DataCache beyond this activity, so its series intro is reset
		// when this screen is destroyed.
		introDataManager.reset("clean_series_intro");
	}
}
