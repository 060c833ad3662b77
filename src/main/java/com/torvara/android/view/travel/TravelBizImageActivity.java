/*
 * Shows a business's photos in a full-screen gallery that does not loop, with a title bar holding
 * a close button and a bottom bar with share, favourite and series buttons. The intent supplies
 * the image URLs, a matching list of goods ids, a start index, a detail model and a business id.
 * Paging rewrites startIndex, and the series button reads goodsIds at that index, so the two lists
 * must line up page for page. Favourite toggling waits for a successful login callback, then calls
 * add or remove, updates the model, the icon and the shared counters, and notifies observers.
 * Sharing first makes sure a thumbnail file exists on disk, then sends to the chosen target.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.travel.TravelBizDetailModel;
import com.torvara.android.widget.DxlImageGalleryView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.GalleryHelper;
import unnamed.GalleryUtils;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

public class TravelBizImageActivity extends BaseActivity {
    
    protected ArrayList<String> imageUrls;
    protected DxlImageGalleryView galleryView;
    protected LinearLayout infoArea;
    // 导航栏
    protected LinearLayout titleBar;
    protected LinearLayout bottomBar;
    private ImageButton closeButton;
    private GalleryHelper galleryHelper = new GalleryHelper();
    private  boolean initialized = true;
    public  int currentIndex = 0;
    /**
     * Decoded on the first share and kept for later shares and for writing the on-disk thumbnail.
     */
    private Bitmap shareIcon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setSwipeBackEnable(false);
    }
    
    @Override
    public Object initAnalyticsScreenName() {
	return new StatModel(PageId.P_SheYing_Photo);
    }
    
    
    private TravelBizDetailModel detailModel;
    private ImageView shareButton;
    private ImageView collectButton;
    private UserSessionState bizStats;
    private String bizId;
    @Override
    public void initView(Bundle savedInstanceState) {
	setContentView(R.layout.base_image_activity);
	// The object registered under "51" is changed in place by toggleFavorite, so other readers of
	// that registry key see the new counts.
	bizStats = ((UserSessionState) ModelRegistry.getByKey("51"));
	// These are inflated with a null parent; the title and bottom bars become visible only once
	// they are handed to the gallery view below.
	titleBar = (LinearLayout) getLayoutInflater().inflate(R.layout.titlebar_new, null);
	infoArea = (LinearLayout) getLayoutInflater().inflate(R.layout.info_area, null);
	bottomBar = (LinearLayout) getLayoutInflater().inflate(R.layout.bottombar, null);
	
	shareButton = (ImageView) bottomBar.findViewById(R.id.iv_share);
	collectButton = (ImageView)bottomBar.findViewById(R.id.iv_collect);
	tabTaoxiView = (TextView) bottomBar.findViewById(R.id.tv_look_taoxi);
	
	imageUrls = getIntent().getStringArrayListExtra("urls");
	// A missing "urls" extra becomes an empty list, so loadImages can call size() without a null
	// check.
	if(imageUrls== null)imageUrls = new ArrayList<String>();
	// The list is indexed by page position, matching imageUrls one to one; an id of "0" marks a
	// page that has no series.
	goodsIds = getIntent().getStringArrayListExtra("goodsId");
	// Defaults to the first image when the extra is absent. Paging moves it, so the series button
	// opens the series of the page shown.
	startIndex = getIntent().getIntExtra("startIndex", 0);
	detailModel = (TravelBizDetailModel) getIntent().getSerializableExtra("detailModel");
	bizId = getIntent().getStringExtra("biz_id");
	tabTaoxiView.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(TravelBizImageActivity.this, TravelDetailActivity.class);
		intent.putExtra("biz_id", bizId);
		// With the third page shown, startIndex is 2, so goodsIds.get(2) is sent as the series id.
		intent.putExtra("series_id",goodsIds.get(startIndex));
		jumpActivity(intent);
	    }
	});
	
	
	shareButton.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		showSharePanel();
	    }
	});
	
	collectButton.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// toggleFavorite runs only when the login callback reports true; a false result or
		// onFailure leaves the favourite state unchanged.
		LoginManager.login(TravelBizImageActivity.this, new LoginStatusListener() {
		    
		    @Override
		    public void onResult(boolean status) {
			if(status){
			    toggleFavorite();
			}
			
		    }
		    
		    @Override
		    public void onFailure() {
			
		    }
		});
		
	    }
	});

	closeButton = (ImageButton) titleBar.findViewById(R.id.close);
	closeButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		finishActivity();
	    }
	});
	
	galleryView = (DxlImageGalleryView) findViewById(R.id.imageGallery);
	galleryView.addCustomTitleBar(titleBar);
	galleryView.addCustomBottomBar(bottomBar);
	galleryView.setReSizable(true);
	// Not infinite and not auto-playing, so paging stops at the first and last image and moves
	// only when the user swipes.
	galleryView.setInfinite(false);
	galleryView.setAutoPlay(false);
	galleryView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	    }
	    
	    @Override
	    public void onPageSelected(int position) {
		startIndex = position;
		// Runs on every page change, so the series button's visibility always matches the goods id
		// of the page shown.
		if(goodsIds.get(position).equals("0")){
		    tabTaoxiView.setVisibility(View.GONE);
		}else{
		    tabTaoxiView.setVisibility(View.VISIBLE);
		}
	    }
	    
	    @Override
	    public void onPageScrollStateChanged(int state) {
		
	    }
	});

	galleryView.setOnPageSelectedListener(new DxlImageGalleryView.PageSelectedListener() {

	    @Override
	    public void onPageSelected(int index, int count) {}
	});
	
	// Images load after every listener is set, and the favourite icon then reflects the detail
	// model passed in.
	loadImages();
	refreshCollectIcon();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	// Landscape passes false and portrait passes true; any other orientation value leaves the
	// gallery untouched.
	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    galleryView.onScreenOrientationChange(false);
	} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    galleryView.onScreenOrientationChange(true);
	}
    }

    @Override
    public void onAttachedToWindow() {
	super.onAttachedToWindow();
	// From here on the sensor decides the orientation, so the device can rotate the gallery
	// between portrait and landscape.
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    
    @Override
    protected void onDestroy() {
	GalleryUtils.release();
	super.onDestroy();
    }

    public void loadImages() {
	galleryView.setImageUrls(imageUrls);
	// With an empty list no current item is set, so startIndex is not applied.
	if(imageUrls.size() > 0){
	    galleryView.setCurrentItem(startIndex);
	}
    }
    
    private TextView tabTaoxiView;
    private ArrayList<String> goodsIds;
    private int startIndex;
    /**
     * 
     * 功能描述：弹出分享面板
     * 
     */
    private void showSharePanel() {
	ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {
	    
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag of the tapped item, turned into a string, is the flag that shareTo uses to pick
		// the target.
		String tag = String.valueOf(view.getTag());
		shareTo(tag);
	    }
	});
    }
    
    protected void shareTo(final String flag) {
	// The path is fixed under the app root, so the thumbnail is written once and reused by every
	// later share.
	final String iconPath = AppConfig.getRootDir() + File.separator + "icon.png";
	if (shareIcon == null) {
	    shareIcon  =   BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_default);
	}
	// The PNG is written on a background thread and the share below does not wait for it; every
	// target is given the in-memory bitmap, not the file.
	if(!new File(iconPath).exists()){//本地分享缩略图不存在，则新建
	    new Thread(){
		public void run() {
		    try {
			FileOutputStream shareFileOS = new FileOutputStream(new File(iconPath));
			shareIcon.compress(Bitmap.CompressFormat.PNG, 100, shareFileOS);
			shareFileOS.close();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		};
	    }.start();
	}
	// Without page data under "61" the url stays empty, and the check below then skips every share
	// target.
	WeddingPageData weddingPageData = (WeddingPageData) ModelRegistry.getByKey("61");
	String shareTitle = String.format(getString(R.string.share_common_title), detailModel.getName());
	String aboutString = "在到喜啦预定婚纱摄影低价再享满1000返100优惠！";
	String url = "";
	if (weddingPageData != null){
	    aboutString = weddingPageData.getTip(TipKey.ShareSheYingDetail).getContent();
	    url = detailModel.getWap_url() + "?utm_source=SNS&utm_medium=share";
	}
	
	// Both the text and the url must be non-empty, and a flag that matches no branch sends
	// nothing. The timeline target uses the about text as its title, and the last target joins
	// text and url with a space.
	if(!TextUtils.isEmpty(aboutString) && !TextUtils.isEmpty(url)){
	    if(flag.equals("weixin_friend")){
		ShareHelper.getInstance().shareToWeChatWithImage(this, shareIcon, shareTitle, aboutString, url, false); 
	    }else if (flag.equals("weixin_timeline")) {
		ShareHelper.getInstance().shareToWeChatWithImage(this, shareIcon, aboutString, aboutString, url, true);
	    } else if (flag.equals("qq_client")) {
		ShareHelper.getInstance().shareToQzone(this, shareTitle, aboutString, url, "");
	    } else if (flag.equals("weibo")) {
		ShareHelper.getInstance().shareBitmapToWeiboDirect(this, shareIcon, aboutString + " "+url);
	    } 
	}
    }
    
    private void toggleFavorite() {
	// 收藏或者取消收藏
	final Map<String, String> params = new HashMap<String, String>();
	WeddingPhotoApi api = new WeddingPhotoApi(
		new RequestOptions.Builder()
		.withCacheOverride(true)
		.withStartListener(
			new LoadingDialogController(this))
			.build());
	// A value of "1" removes the favourite; anything else, including null, adds it.
	if ("1".equals(detailModel.getIs_favorite())) {
	    // 取消收藏
	    api.removeFavorite(new BusinessHandler(TravelBizImageActivity.this) {

		@Override
		public void onDataReceived(Object response) {
		    if (response instanceof CodeMsgModel) {
			CodeMsgModel data = (CodeMsgModel) response;

			// Any code other than "1" only shows the message, leaving the model, the icon and the
			// counters as they were.
			if ("1".equals(data.getCode())) {
			    detailModel.setIs_favorite("0");
			    refreshCollectIcon();
			    params.put("biz_id", bizId);
			    params.put("fav_state", "0");
			    
			    // The favourite count is held as a decimal string in the allCount field, so
			    // "12" becomes "11". Removal decrements both fields before notifying observers.
			    String favText = bizStats.getAllCount();
			    bizStats.setAllCount(String.valueOf(NumberParser.parseInt(favText) - 1));
			    
			    String commentText = bizStats.getWeddingCount();
			    bizStats.setWeddingCount(String.valueOf(NumberParser.parseInt(commentText) - 1));
			    
			    ObserverHub.getInstance("wedding_favorite_status")
			    .notifyObservers(params);
			}

			// The server message is shown whether or not the call succeeded.
			showToast(data.getMsg());
		    }
		}

		@Override
		public void onErrorReceived(ResultCode error) {

		}
	    }, bizId);
	} else {
	    // 添加收藏
	    api.addFavorite(new BusinessHandler(TravelBizImageActivity.this) {

		@Override
		public void onDataReceived(Object response) {
		    if (response instanceof CodeMsgModel) {
			CodeMsgModel data = (CodeMsgModel) response;

			if ("1".equals(data.getCode())) {
			    detailModel.setIs_favorite("1");
			    refreshCollectIcon();
			    params.put("biz_id", bizId);
			    params.put("fav_state", "1");
			    
			    String favText = bizStats.getAllCount();
			    bizStats.setAllCount(String.valueOf(NumberParser.parseInt(favText) + 1));
			    
			    // In the add path observers are notified before the weddingCount field is
			    // incremented. Observers reading bizStats during the notification therefore see
			    // the old value there.
			    ObserverHub.getInstance("wedding_favorite_status")
				    .notifyObservers(params);
			    String commentText = bizStats.getWeddingCount();
			    bizStats.setWeddingCount(String.valueOf(NumberParser.parseInt(commentText) + 1));
			}

			showToast(data.getMsg());
		    }
		}

		@Override
		public void onErrorReceived(ResultCode error) {

		}
	    }, bizId);
	}
    }
    
    private void refreshCollectIcon() {
	// A value of "0" shows the plain icon. Any other case, such as a logged-out user with "1",
	// leaves the current background in place.
	if (LoginManager.isLoggedIn() && "1".equals(detailModel.getIs_favorite())) {// 加载历史收藏状态
	    collectButton.setBackgroundResource(R.drawable.hs_taoxipic_icon_havecollect);
	} else if ("0".equals(detailModel.getIs_favorite())) {
	    collectButton.setBackgroundResource(R.drawable.hs_taoxipic_icon_collect);
	}
    }
    
    
    @Override
    protected void onResume() {
	super.onResume();
	// isLoggedIn is checked again here, so a login made on another screen updates the icon when
	// the user returns.
	refreshCollectIcon();
    }
}
