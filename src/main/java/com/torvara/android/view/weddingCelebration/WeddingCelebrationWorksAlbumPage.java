/*
 * Shows one wedding celebration case as a page in a pull-to-next sequence. A header shows style
 * tags, address, subject and price, a list shows the album images, and a footer shows the related
 * series and share buttons. onPageInflated finds the views and adds the headers and footers when
 * they are not yet present, then loadDetail fetches the case by caseId and bindDetail fills the
 * views. updateShareInfo copies case data into public fields of the host activity (title, ids,
 * phone, share link, favorite state); it runs when the page is entered and, if the page is active,
 * after the detail loads. setCaseId and setBizId must be called before the page is inflated.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseDetailModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.pulltonextlayout.PullToNextView;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.BasePage;
import unnamed.DensityUtil;
import unnamed.ResultCode;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationWorksAlbumPage extends BasePage implements
		View.OnClickListener {
	/**
	 * Set only when the context is the works detail activity; otherwise it stays null and
	 * updateShareInfo does nothing.
	 */
	private WeddingCelebrationWorksDetailActivity activity;
	private DxlLoadingLayout loadingLayout;
	private DxlLoadMoreListView listView;
	private RoundedImageView logo;
	private TextView bizNameView;
	private TextView entranceView;
	private ImageView tagView;
	
	private int screenWidth;
	
	private String bizName;
	private String caseName;
	private String thirdCallPhone;

	/**
	 * Data source for the image adapter; bindDetail appends to it, onPageRemoved clears it, and it
	 * is passed to the full-screen viewer as an ArrayList.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	private String caseId;
	private String bizId;
	private WeddingCelebrationCaseDetailModel detailModel;

	private View styleLayout;
	private View addrLayout;
	private View subjectLayout;
	private View priceLayout;
	private TextView style1;
	private TextView style2;
	private TextView style3;
	private TextView addrView;
	private TextView subjectView;
	private TextView priceView;
	private TextView seriesNameView;
	private TextView weddingPriceView;
	private TextView marketPriceView;
	private TextView saleNumView;
	private TextView seriesButton;
	private AlbumImageAdapter adapter;

	private ImageView styleLine1;
	private ImageView styleLine2;

	private boolean firstLoad = true;

	private ImageView wechatButton;
	private ImageView friendsButton;

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		if (context instanceof WeddingCelebrationWorksDetailActivity) {
			this.activity = (WeddingCelebrationWorksDetailActivity) context;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.wedding_works_detail_album_sub_layout;
	}

	@Override
	public void onPageInflated(int position, View page, PullToNextView pullToNextView) {
		screenWidth = DensityUtil.getScreenWidth();

		listView = (DxlLoadMoreListView) page
				.findViewById(R.id.listView_layout);
		loadingLayout = (DxlLoadingLayout) page
				.findViewById(R.id.loadingLayout);
		logo = (RoundedImageView) page.findViewById(R.id.biz_logo);
		bizNameView = (TextView) page.findViewById(R.id.biz_name);
		entranceView = (TextView) page.findViewById(R.id.biz_entrance);
		tagView = (ImageView) page.findViewById(R.id.biz_tag);

		entranceView.setOnClickListener(this);

		// If the list already holds the share header and footer, only the field references are
		// rebound to them. Otherwise two headers and two footers are added and the list height is
		// fixed.
		if (listView.findViewById(R.id.wedding_works_album_share_footer) != null
				&& listView
						.findViewById(R.id.wedding_works_album_share_header) != null) {

			bindStyleHeader(listView
					.findViewById(R.id.wedding_works_album_share_header));
			bindSeriesFooter(listView
					.findViewById(R.id.wedding_works_album_share_footer));
		} else {

			listView.addHeaderView(createAlbumHeader());
			listView.addHeaderView(createStyleHeader());
			listView.addFooterView(createShareFooter());
			listView.addFooterView(createAlbumFooter());
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			// The height is the screen height minus 48 + 64 + 50 = 162 dp, converted to pixels for
			// the surrounding bars.
			layoutParams.height = DensityUtil.getScreenHeight() - DensityUtil.dip2px(activity, 48.0F)
					- DensityUtil.dip2px(activity, 64.0F) - DensityUtil.dip2px(activity, 50.0F);
			listView.setLayoutParams(layoutParams);
		}

		// The detail is loaded only after the header and footer fields are bound, because
		// bindDetail writes into them.
		loadDetail();

	}

	@Override
	public void onPageEnter(int position, View view, PullToNextView pullToNextView) {
		
		// Does nothing until detailModel has loaded; the refresh after loading covers that case.
		updateShareInfo();
	}

	@Override
	public void onPageRemoved(int position, View page, PullToNextView pullToNextView) {
		// Clearing here matters because bindDetail appends with addAll, and a reload would
		// otherwise repeat the images.
		imageUrls.clear();
		listView.setAdapter(null);
	}

	private void loadDetail() {
		// Cached request that shows the loading layout; errors are ignored and the views stay
		// unfilled.
		new WeddingPlanApi(new ApiClient.RequestOptions()
				.withLoadingLayouts(loadingLayout)
				.enableCache()
				.build()).getPlanAnliDetail(new BusinessHandler(activity) {

			@Override
			public void onDataReceived(Object data) {
				if (data instanceof WeddingCelebrationCaseDetailModel) {
					detailModel = (WeddingCelebrationCaseDetailModel) data;
					firstLoad = false;
					bindDetail();
				}
			}

			@Override
			public void onErrorReceived(ResultCode error) {

			}
		}, caseId);
	}

	private void bindDetail() {

		if (detailModel != null) {
			List<String> styles = detailModel.getStyleTags();
			// Shows up to three tags, with a separator only before the second and third; tags past
			// the third are ignored. Two tags show style1, styleLine1 and style2.
			if (styles.size() > 0) {

				styleLayout.setVisibility(View.VISIBLE);

				// Hides slots two and three first so that a shorter tag list does not leave older
				// tags visible.
				styleLine1.setVisibility(View.GONE);
				style2.setVisibility(View.GONE);
				styleLine2.setVisibility(View.GONE);
				style3.setVisibility(View.GONE);
				for (int i = 0; i < styles.size(); i++) {
					if (i == 0) {
						style1.setText(styles.get(i));
						style1.setVisibility(View.VISIBLE);
					} else if (i == 1) {
						styleLine1.setVisibility(View.VISIBLE);
						style2.setVisibility(View.VISIBLE);
						style2.setText(styles.get(i));
					} else if (i == 2) {
						styleLine2.setVisibility(View.VISIBLE);
						style3.setVisibility(View.VISIBLE);
						style3.setText(styles.get(i));
					}
				}

			} else {
				styleLayout.setVisibility(View.GONE);
			}

			addrView.setText(detailModel.getAddress());
			// Each optional row (address, subject, price) is hidden when its text is empty.
			if(TextUtils.isEmpty(detailModel.getAddress())){
				addrLayout.setVisibility(View.GONE);
			}else{
				addrLayout.setVisibility(View.VISIBLE);
			}
			subjectView.setText(detailModel.getSubject());
			if(TextUtils.isEmpty(detailModel.getSubject())){
				subjectLayout.setVisibility(View.GONE);
			}else{
				subjectLayout.setVisibility(View.VISIBLE);
			}
			// The "¥" prefix is set even when the price is empty, but the row is then hidden.
			priceView.setText("¥" + detailModel.getPriceMin());
			if(TextUtils.isEmpty(detailModel.getPriceMin())){
				priceLayout.setVisibility(View.GONE);
			}else{
				priceLayout.setVisibility(View.VISIBLE);
			}
			// Appends to the list, so correct output depends on onPageRemoved having cleared it.
			imageUrls.addAll(detailModel.getImages());
			if (imageUrls != null && imageUrls.size() > 0) {
				// One adapter is reused; it reads imageUrls live, so it only needs to be set
				// again.
				if (adapter == null) {
					adapter = new AlbumImageAdapter();
				}
				listView.setAdapter(adapter);
			}

			seriesNameView.setText(detailModel.getSeriesName());
			weddingPriceView.setText("¥" + detailModel.getSeriesPriceDxl());
			saleNumView.setText("已售：" + detailModel.getSeriesSalesNum());
			if(!TextUtils.isEmpty(detailModel.getSeriesSalesNum())){
				saleNumView.setVisibility(View.VISIBLE);
			}else{
				saleNumView.setVisibility(View.GONE);
			}

			bizName = detailModel.getBizName();
			caseName = detailModel.getName();
			thirdCallPhone = detailModel.getThirdCall();

			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(detailModel.getBizLogo(),
					logo, imageOptions);
			bizNameView.setText(bizName);
			// Layer "1" and "2" pick different badges and any other non-empty value hides the tag;
			// an empty layer leaves the tag as it was.
			if (!TextUtils.isEmpty(detailModel.getLayer())) {
				tagView.setVisibility(View.VISIBLE);
				if (detailModel.getLayer().equals("1")) {
					tagView.setVisibility(View.VISIBLE);
					tagView.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
				} else if (detailModel.getLayer().equals("2")) {
					tagView.setVisibility(View.VISIBLE);
					tagView.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
				}else{
					tagView.setVisibility(View.GONE);
				}
			}

			// Share info goes to the activity only if this page is the one being shown.
			if(isActive()){
				updateShareInfo();
			}
		}
	}

	class AlbumImageAdapter extends BaseAdapter {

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
			ImageHolder iholder = null;
			// View-holder reuse: a recycled row keeps its DxlImageLayout in the tag.
			if (convertView == null) {
				iholder = new ImageHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.wedding_works_detail_album_sub_item_layout,
						null);
				iholder.image = (DxlImageLayout) convertView
						.findViewById(R.id.coverImage);
				convertView.setTag(iholder);
			} else {
				iholder = (ImageHolder) convertView.getTag();
			}

			// With a null URL a recycled row keeps its previous image and click listener.
			if (imageUrls.get(position) != null) {
				iholder.image.displayImage(imageUrls.get(position));
				iholder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.onEvent(activity,
								"婚庆作品底板页",
								"B_HunQing_DetailZP_PhotoClick","点击大图");
						Intent intent = new Intent(activity,
								SimpleImageActivity.class);
						// The viewer opens at the tapped position in imageUrls.
						intent.putExtra("startIndex", position);
						intent.putStringArrayListExtra("urls",
								(ArrayList<String>) imageUrls);
						activity.jumpActivity(intent);
					}
				});
			}
			return convertView;
		}

		class ImageHolder {
			DxlImageLayout image;
		}

	}

	private View createAlbumHeader() {
		return LayoutInflater.from(activity).inflate(
				R.layout.wedding_works_detail_album_sub_header_layout, null);
	}

	private View createAlbumFooter() {
		// The album footer inflates the same layout as the album header.
		return LayoutInflater.from(activity).inflate(
				R.layout.wedding_works_detail_album_sub_header_layout,
						null);
	}

	private View createStyleHeader() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.celebration_works_detail_album_sub_header_layout, null);
		bindStyleHeader(view);
		return view;
	}

	/**
	 * Used both for a newly inflated header and for one already in the list, so the fields always
	 * point at the current views.
	 */
	private void bindStyleHeader(View view) {
		styleLayout = view.findViewById(R.id.style_layout);
		style1 = (TextView) view.findViewById(R.id.style_1);
		style2 = (TextView) view.findViewById(R.id.style_2);
		style3 = (TextView) view.findViewById(R.id.style_3);
		styleLine1 = (ImageView) view.findViewById(R.id.style_line_1);
		styleLine2 = (ImageView) view.findViewById(R.id.style_line_2);
		addrLayout = view.findViewById(R.id.addr_layout);
		addrView = (TextView) view.findViewById(R.id.addr_view);
		subjectLayout = view.findViewById(R.id.subject_layout);
		subjectView = (TextView) view.findViewById(R.id.subject_view);
		priceLayout = view.findViewById(R.id.price_layout);
		priceView = (TextView) view.findViewById(R.id.price_view);
	}

	private View createShareFooter() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.celebration_works_detail_album_sub_footer_layout, null);
		wechatButton = (ImageView) view.findViewById(R.id.share_wechat);
		friendsButton = (ImageView) view.findViewById(R.id.share_friends);
		friendsButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		// The share footer also holds the series views.
		bindSeriesFooter(view);
		return view;
	}
	
	

	private void bindSeriesFooter(View view) {

		seriesNameView = (TextView) view.findViewById(R.id.series_name);
		weddingPriceView = (TextView) view.findViewById(R.id.wedding_price);
		marketPriceView = (TextView) view.findViewById(R.id.market_price);
		saleNumView = (TextView) view.findViewById(R.id.sale_num);
		seriesButton = (TextView) view.findViewById(R.id.btn_series);
		seriesButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reads detailModel, so this branch depends on the detail having loaded.
		case R.id.btn_series:
			Map<String, String> params = new HashMap<String, String>();
			params.put("itemId", bizId);
			Analytics.onEventWithParams(activity,
					"婚庆作品底板页",
					"B_HunQing_DetailZP_XiangGuanTaoXi", "相关套系", params);
			Intent intent = new Intent(activity,
					WeddingCelebrationSeriesDetailActivity.class);
			intent.putExtra("cases_id",
					detailModel.getSeriesId());
			intent.putExtra("biz_id", detailModel.getBizId());
			activity.jumpActivity(intent);
			break;
		case R.id.share_wechat:
			// The WeChat button passes code 1 and the friends button passes 0; shareTo turns these
			// codes into platform keys.
			shareTo(1);
			break;
		case R.id.share_friends:
			shareTo(0);
			break;
		case R.id.biz_entrance:
			Analytics.onEvent(activity, "婚庆作品底板页",
					"B_HunQing_DetailZP_QuDianPu", "去店铺");
			Intent bizIntent = new Intent(activity,
					WeddingCelebrationDetailActivity.class);
			bizIntent.putExtra("biz_id", bizId);
			activity.jumpActivity(bizIntent);
			break;
		default:
			break;
		}
	}

	private void shareTo(int to) {
		switch (to) { // 0 微信好友 1 微信朋友圈
		case 0:
			activity.shareToPlatform("weixin_friend");
			break;
		case 1:
			activity.shareToPlatform("weixin_timeline");
			break;
		default:
			break;
		}
	}

	private void updateShareInfo() {
		if (activity != null && detailModel != null) {
			activity.albumNameView.setText(detailModel.getName());
			activity.albumId = caseId;
			activity.bizId = bizId;
			activity.bizName = detailModel.getBizName();
			activity.phone = thirdCallPhone;

			// The share link is the case WAP URL with fixed utm_source=SNS and utm_medium=share
			// parameters added after "?".
			activity.shareUrl = detailModel.getWapUrl() + "?" + "utm_source="
					+ "SNS" + "&" + "utm_medium=" + "share";
			// A null or empty favorite flag falls back to "0".
			if(detailModel.getIsFavorite() != null && !detailModel.getIsFavorite().isEmpty()){
				activity.isFav = detailModel.getIsFavorite();
			}else{
				activity.isFav = "0";
			}

			// The icon is refreshed only after isFav has been written, so it shows the new state.
			activity.refreshFavorIcon();
		}
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	/**
	 * caseId is the key for loadDetail, so it must be set before onPageInflated.
	 */
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
}
