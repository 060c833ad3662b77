/*
 * Shows one travel-photo album as a page of a pull-to-next container. Once the page is inflated,
 * it requests the album detail for the album, merchant and source ids given through the setters,
 * then lists the album's images and fills the merchant logo, name and tag views. The parsed album
 * is also copied into the host TravelWorksDetailActivity (title, ids, share link, consult phone,
 * favourite state). This happens right after loading if the page is active, and again on every
 * page entry, so the host's share and favourite actions follow the visible album. Removing the
 * page clears the image list and detaches the adapter. The setters must run before inflation
 * because the request reads their values.
 */
package com.torvara.android.view.travel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingBizDetailAlbumModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.pulltonextlayout.PullToNextView;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.BasePage;
import unnamed.DensityUtil;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

public class AlbumSubFragment extends BasePage implements View.OnClickListener {

	private DxlLoadMoreListView listView;
	private AlbumImageAdapter adapter;
	/**
	 * Backing list of the adapter, filled by bindAlbum and emptied by onPageRemoved. It must stay
	 * an ArrayList because image clicks cast it to ArrayList for the intent extra.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private String bizId;
	private String sourceId;
	private String albumId;
	/**
	 * Host activity; it stays null unless setContext receives a TravelWorksDetailActivity, and
	 * shareToActivity checks it before writing.
	 */
	private TravelWorksDetailActivity activity;
	private RoundedImageView bizLogo;
	private TextView bizName;
	private TextView entrance;
	private WeddingBizDetailAlbumModel album;
	private ImageView shareWechat;
	private ImageView shareFriends;
	private boolean firstLoad = true;
	private String bizNameText;
	private String albumName;
	private String thirdCall;
	private int screenWidth;
	private DxlLoadingLayout loadingLayout;
	private ImageView bizTag;
	
	@Override
	public void setContext(Context context) {
		super.setContext(context);
		if(context instanceof TravelWorksDetailActivity){
			this.activity = (TravelWorksDetailActivity)context;
		}
	}
	
	/**
	 * Row adapter over imagePaths. Each row is one image, and tapping it opens SimpleImageActivity
	 * on the full list, starting at that row's index.
	 */
	class AlbumImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			ImageHolder holder;
			if (contentView == null) {
				holder = new ImageHolder();
				contentView = LayoutInflater.from(activity).inflate(
						R.layout.wedding_works_detail_album_sub_item_layout, null);
				holder.image = (DxlImageLayout) contentView.findViewById(R.id.coverImage);
				contentView.setTag(holder);
			}else{
				holder = (ImageHolder) contentView.getTag();
			}
			
			if(imagePaths.get(position) != null){
				holder.image.displayImage(imagePaths.get(position));
				// The listener is replaced on every bind, so the captured position is the row's
				// current one: tapping row 2 starts the viewer at the third url.
				holder.image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Analytics.onEvent(activity, "旅拍作品底板页", "B_LvPai_DetailZP_PhotoClick", "点击大图");
						Intent intent = new Intent(activity, SimpleImageActivity.class);
						intent.putExtra("startIndex", position);
						intent.putStringArrayListExtra("urls", (ArrayList<String>)imagePaths);
						activity.jumpActivity(intent);
					}
				});
			}
			
			return contentView;
		}
		
		class ImageHolder{
			
			DxlImageLayout image;
		}
	}

	@Override
	public int getLayoutId() {
		
		return R.layout.wedding_works_detail_album_sub_layout;
	}

	@Override
	public void onPageInflated(int height, View contentView,
			PullToNextView pullToNextView) {
		
		screenWidth = DensityUtil.getScreenWidth();
		listView = (DxlLoadMoreListView) contentView.findViewById(R.id.listView_layout);
		loadingLayout = (DxlLoadingLayout) contentView.findViewById(R.id.loadingLayout);
		
		bizLogo = (RoundedImageView) contentView.findViewById(R.id.biz_logo);
		bizName = (TextView) contentView.findViewById(R.id.biz_name);
		entrance = (TextView) contentView.findViewById(R.id.biz_entrance);
		bizTag = (ImageView) contentView.findViewById(R.id.biz_tag);
		entrance.setOnClickListener(this);
		
		// Header and footers are only added the first time the page is inflated.
		if(listView.findViewById(R.id.wedding_works_album_share_footer) == null){
			listView.addHeaderView(createHeaderView());
			listView.addFooterView(createFooterView());
			listView.addFooterView(createSecondHeaderView());
			// The list is sized to the screen height minus 48, 64 and 50 dp converted with dip2px.
			// For example, if those convert to 144, 192 and 150 px, a 1920 px screen gives 1434
			// px.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			
			params.height = DensityUtil.getScreenHeight() - DensityUtil.dip2px(activity, 48.0F) - DensityUtil.dip2px(activity, 64.0F) - DensityUtil.dip2px(activity, 50.0F);
			listView.setLayoutParams(params);
		}
		
		// Each inflation issues a fresh request; its result is appended to imagePaths, which
		// onPageRemoved empties.
		loadAlbum();
	}
	
	@Override
	public void onPageEnter(int height, View contentView,
			PullToNextView pullToNextView) {
		
		// Entering the page republishes this album's data to the host, overriding whatever another
		// page wrote last.
		shareToActivity();
	}
	
	@Override
	public void onPageRemoved(int height, View contentView,
			PullToNextView pullToNextView) {
		// Clearing the list lets bindAlbum refill it from empty; without the clear, a later load
		// would append to the old paths.
		imagePaths.clear();
		listView.setAdapter(null);
	}
	
	private void loadAlbum() {
		
		// Only a WeddingBizDetailAlbumModel result is bound. Other results and errors leave album
		// unchanged, so nothing is published to the host.
		new WeddingPhotoApi(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build()).getAlbumDetail(new BusinessHandler(activity){

			@Override
			public void onDataReceived(Object quest) {
				if(quest instanceof WeddingBizDetailAlbumModel){
					firstLoad = false;
					album = (WeddingBizDetailAlbumModel) quest;
					bindAlbum();
				}
			}

			@Override
			public void onErrorReceived(ResultCode code) {
			}
		}, albumId, bizId, sourceId);
	}
	
	private void bindAlbum() {
		
		if(album != null){
			// Paths are appended, not replaced, which relies on onPageRemoved having emptied the
			// list.
			imagePaths.addAll(album.getImg_paths());
			
			if(imagePaths != null && imagePaths.size() > 0){
				// The adapter is created once and reused. setAdapter is called only when there is
				// at least one image, so an empty album leaves the list without rows.
				if(adapter == null){
					adapter = new AlbumImageAdapter();
				}
				listView.setAdapter(adapter);
			}
			
			bizNameText = album.getBiz();
			albumName = album.getAlbum_name();
			thirdCall = album.getThirdCall();
			
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(album.getBizLogo(), bizLogo, options);
			bizName.setText(bizNameText);
			// Layer "1" shows the tag icon; any other value hides it.
			if(album.getLayer().equals("1")){
				bizTag.setVisibility(View.VISIBLE);
			}else{
				bizTag.setVisibility(View.GONE);
			}
			// When the page is not active, onPageEnter publishes the data later instead.
			if(isActive()){
				shareToActivity();
			}
		}
	}
	
	private void shareToActivity() {
		
		if(activity != null && album != null){
			activity.albumNameView.setText(album.getAlbum_name());
			activity.albumId = this.albumId;
			activity.bizId = this.bizId;
			activity.bizName = album.getBiz();
			activity.consultPhone = thirdCall;
			// The share link is the album's wap_url with the fixed query appended; for example, a
			// url ending "/a/7" becomes "/a/7?utm_source=SNS&utm_medium=share".
			activity.shareUrl = album.getWap_url() + "?utm_source=SNS&utm_medium=share";
			// A null or empty favourite flag is published as "0".
			if(album.getIsFavorite() != null && !album.getIsFavorite().isEmpty()){
				activity.favState = album.getIsFavorite();
			}else{
				activity.favState = "0";
			}
		}
	}
	
	private View createHeaderView() {
		return LayoutInflater.from(activity).inflate(R.layout.wedding_works_detail_album_sub_header_layout, null);
	}
	
	/**
	 * Inflates a second instance of the header layout, which onPageInflated adds as the last
	 * footer.
	 */
	private View createSecondHeaderView() {
		return LayoutInflater.from(activity).inflate(R.layout.wedding_works_detail_album_sub_header_layout, null);
	}

	/**
	 * Builds the share footer; both of its buttons route to this fragment's onClick.
	 */
	private View createFooterView() {
		
		View contentView = LayoutInflater.from(activity).inflate(R.layout.wedding_works_detail_album_sub_footer_layout, null);
		
		shareWechat = (ImageView) contentView.findViewById(R.id.share_wechat);
		shareFriends = (ImageView) contentView.findViewById(R.id.share_friends);
		
		shareFriends.setOnClickListener(this);
		shareWechat.setOnClickListener(this);
		
		return contentView;
	}

	@Override
	public void onClick(View v) {
		
		// share_wechat maps to 1, which shareTo sends as "weixin_timeline"; share_friends maps to
		// 0, sent as "weixin_friend". The store entry opens TravelBizDetailActivity for bizId.
		switch (v.getId()) {
		case R.id.share_wechat:
			
			shareTo(1);
			break;
		case R.id.share_friends:
			
			shareTo(0);
			break;
		case R.id.biz_entrance:
			Analytics.onEvent(activity, "旅拍作品底板页", "B_LvPai_DetailZP_DianPu", "去店铺");
			Intent intent = new Intent(activity, TravelBizDetailActivity.class);
			intent.putExtra("biz_id", bizId);
			activity.jumpActivity(intent);
			break;

		default:
			break;
		}
	}

	private void shareTo(int shareTo) {
		// Unknown codes do nothing; the platform names are passed to the host's shareToPlatform.
		switch (shareTo) {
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
	
	public void setBizId(String bizId) {
		this.bizId = bizId;
	}
	
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
