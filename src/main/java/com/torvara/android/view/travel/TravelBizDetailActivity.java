/*
 * Shows one travel-photo business, identified by the "biz_id" intent extra, as a two-layer page: a
 * background list of header images (contentListView) sits under a foreground drop-down list
 * (mainListView) inside a drag layout that can pull the foreground away. initView inflates three
 * header views into the foreground list, binds listeners, then calls loadBizDetail, which fires
 * four independent requests (detail, one recommended comment, a combo page, header images), and
 * starts the works loader. The foreground list swaps between three adapters by currentTab (0
 * combos, 1 works, 2 brand images). Each paged tab keeps its own accumulated list and page
 * counter, so switching back reuses loaded data. Favorite state is shared with other screens
 * through the "wedding_favorite_status" hub channel, and the hub observers are removed again in
 * onDestroy.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.torvara.android.model.travel.TravelBizDetailModel;
import com.torvara.android.model.travel.TravelModel;
import com.torvara.android.model.travel.TravelWorksModel;
import com.torvara.android.model.travel.WorksParamModel;
import com.torvara.android.model.wedding.HunshaBanner;
import com.torvara.android.model.wedding.WeddingSeriesModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.view.hotel.RouteNewActvity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.card.GiftHandler;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DataCache;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtils;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberUtils;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RegSceneType;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SharedPrefsHolder;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.TravelSeriesListAdapter;
import unnamed.UserSessionState;
import unnamed.WeddingApi;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

/**
 * Serves as its own click and item-click listener: onClick dispatches on view id for the bottom
 * bar, the info bars, the comment card and the pay button, while onItemClick reacts only to rows
 * of the combo tab.
 */
public class TravelBizDetailActivity extends BaseActivity implements OnClickListener,OnItemClickListener {

	private DxlDropDownDragLayout dropDownLayout;
	private View bottomLayout;
	private TextView pinpaiText;
	private TextView taoxiText;
	private TextView zuopinText;
	private View taoxiLine;
	private View zuopinLine;
	private View pinpaiLine;
	private ImageView layerImage;
	private DxlImageLayout coverImage;
	private View coverImageLayout;
	private DxlInfoBar phoneInfoBar;
	private View commentHeaderView;
	private View tabHeaderView;
	private DxlDropDownListView mainListView;
	private ListView contentListView;
	private View headerView;
	private FrameLayout commentContainer;
	private RatingBar ratingBar;
	private TextView lijianView;
	private TextView payButton;
	private RoundedImageView shopIcon;
	private TextView priceView;
	private TextView bizNameView;
	private WorksAdapter worksAdapter;
	private TravelSeriesListAdapter hotComboAdapter;
	private BizImageAdapter commentAdapter;
	/**
	 * Total combo count from the first value of the combo response pair; refreshComboList compares
	 * it with comboList.size() to decide when the load-more footer is marked complete.
	 */
	private int totalComboCount;
	private DxlInfoBar mapInfoBar;
	
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions shopIconOptions;
	
	private DisplayImageOptions headerImageOptions;
	
	private LinearLayout bottomOrderLayout;  

	private DxlLoadingLayout loadingLayout;

    private ImageButton backButton;

    private DxlTopControllerViewNew titleController;
	
	private DxlAutoExpandView liveChatView;
	private RelativeLayout guideLayout;

	private String defaultType = "6";

	/**
	 * Session counters read from DataCache key "51" in initView; toggleFavorite moves its all and
	 * wedding counts by one after each successful favorite change.
	 */
	private UserSessionState statConfig;

	/**
	 * Accumulates every works page delivered to the loader's listener; WorksAdapter is constructed
	 * on this same list object, so appended pages show after notifyDataSetChanged. It is appended
	 * to, never reassigned, in this class.
	 */
	private ArrayList<TravelWorksModel> worksList = new ArrayList<TravelWorksModel>();
	
	/**
	 * Accumulates combo pages across requests; it is handed to TravelSeriesListAdapter once, and
	 * later pages are shown by notifying that adapter.
	 */
	private ArrayList<TravelModel> comboList = new ArrayList<TravelModel>();
	private ArrayList<String> sellingPointList = new ArrayList<String>();
	
	private String bizId;
	
	/**
	 * Starts as an empty model in initView so listeners and refreshFavoriteIcon can read it before
	 * the first response; each detail response replaces it wholesale.
	 */
	private TravelBizDetailModel bizDetail;

    private CouponNewLayout couponLayout;

    private DxlBackTopView backTopView;

    /**
     * Installed on the title bar only in fillDetail, so the back, favorite and share buttons have
     * no listener until the first detail response has been drawn.
     */
    private DxlTopControllerViewNew.TitleListener titleControllerListener = new  DxlTopControllerViewNew.TitleListener() {

        @Override
        public void onBackClick() {
            finishActivity();
        }

        @Override
        public void onRight01Click() {
        	Map<String, String> map = new HashMap<String, String>();
			map.put("itemId", bizId);
        	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_Lvpai_DetailSJ_ShouCang", "旅拍商家底板页_右上角收藏", map);
            // When login succeeds the favorite is toggled at once; otherwise the detail is fetched
            // again only to refresh bizDetail's favorite flag and the icon, leaving the rest of
            // the page as it is.
            LoginManager.login(TravelBizDetailActivity.this, new LoginStatusListener() {
				
				@Override
				public void onResult(boolean isLoggedIn) {
					if(isLoggedIn) {
						toggleFavorite();
					}else {
						// reload the detail to refresh the favorite state
				        new WeddingPhotoApi(new RequestOptions.Builder()
			            .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
			            .build()).getHunshaDetailTravel(
			                new BusinessHandler(TravelBizDetailActivity.this) {

			                    @Override
			                    public void onDataReceived(Object data) {
			                    	if(data instanceof TravelBizDetailModel) {
			                    		// Drops a response that arrives after the activity has
			                    		// started finishing, so no views of a closing screen are
			                    		// touched.
			                    		if (isFinishing()) return;
			                    		bizDetail = (TravelBizDetailModel) data;
			                    		refreshFavoriteIcon();
			                    	}
			                    }

			                    // Errors are ignored here; the icon keeps whatever state it had.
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
        	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_Share", "分享");
            showShareSheet();
        }

    };
    private RelativeLayout pinpaiTabLayout;
    private RelativeLayout zuopinTabLayout;
    private LinearLayout topInteractionLayout;
    private TextView topPinpaiText;
    private TextView topTaoxiText;
    private TextView topZuopinText;
    private View topPinpaiLine;
    private View topTaoxiLine;
    private View topZuopinLine;
    private LinearLayout tabInteractionLayout;
    private RelativeLayout pinpaiTopLayout;
    private RelativeLayout zuopinTopLayout;

    /**
     * Per-tab gates read by loadMoreListener before asking for the next page; both start true.
     */
    private boolean comboLoadable = true;
    private boolean worksLoadable = true;
    /**
     * Combo pages received so far; loadCombos requests offset comboPage * 10, matching the limit
     * of 10 in buildPhoneParams. Example: after two pages comboPage is 2, so the next request asks
     * from offset 20.
     */
    private int comboPage = 0;
    private int worksPage = 0;
    /**
     * Header bitmap loaded for sharing; set in shareTo right before it is handed to the share
     * helpers.
     */
    private Bitmap shareBitmap = null;

    /**
     * Selected foreground tab: 0 combos, 1 works, 2 brand images. Load-more, row taps and the
     * refresh methods read it, so a response for a tab that is not shown only grows that tab's
     * list and leaves the adapter alone.
     */
    private int currentTab = 0;
    /**
     * Shared by the in-list tab row and the pinned top tab row; each pair of ids maps to one tab
     * so both rows behave the same.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            
        	Map<String, String> map = new HashMap<String, String>();
			map.put("itemId", bizId);
            switch (view.getId()) {
                case R.id.taoxi:	// 套系
                case R.id.top_taoxi:
                	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_TabReMen", "热门套系TAB", map);
                    showComboTab();
                    break;
                case R.id.zuopin:	// 作品
                case R.id.top_zuopin:
                	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_TabZhuoPin", "商家作品TAB", map);
                    showWorksTab();
                    break;
                case R.id.pinpai:	// 品牌
                case R.id.top_pinpai:
                	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_TabJieShao", "品牌介绍TAB", map);
                    showBrandTab();
                    break;
                
                default :
                    break;
            }
        }

		// Both tab rows are restyled together, because either of them may be the one on screen
		// depending on scroll position.
		private void showBrandTab() {
            currentTab = 2;
            pinpaiText.setTextColor(Color.parseColor("#ddaa66"));
            taoxiText.setTextColor(Color.BLACK);
            zuopinText.setTextColor(Color.BLACK);
            pinpaiLine.setVisibility(View.VISIBLE);
            taoxiLine.setVisibility(View.GONE);
            zuopinLine.setVisibility(View.GONE);

            topPinpaiText.setTextColor(Color.parseColor("#ddaa66"));
            topTaoxiText.setTextColor(Color.BLACK);
            topZuopinText.setTextColor(Color.BLACK);
            topPinpaiLine.setVisibility(View.VISIBLE);
            topTaoxiLine.setVisibility(View.GONE);
            topZuopinLine.setVisibility(View.GONE);
            
        	// The foreground list normally holds three headers (detail, comment card, tab row); a
        	// fourth, the banner header, is added only on this tab and only when the detail
        	// carried banner images. The count check keeps it from being added twice when the tab
        	// is tapped again.
        	if(mainListView.getHeaderViewsCount() < 4 && bannerImages != null && bannerImages.size() > 0) {
        		mainListView.addHeaderView(bannerHeaderView);
        	}
            
            // Clears the all-loaded footer state left by another tab before it is decided again
            // for this one.
            mainListView.setIsAllLoaded(false);
            
            if(bizDetail != null && currentTab == 2) {
            	ArrayList<String> comment = bizDetail.getComment();
                
                // The brand adapter is built once from the detail's comment image list and keeps
                // that list, even if a later detail response replaces bizDetail.
                if (commentAdapter == null) {
                	commentAdapter = new BizImageAdapter(comment);
                }
			    mainListView.setAdapter(commentAdapter);
			    // Brand images arrive in one piece with the detail, so there is no paging and the
			    // footer is marked complete at once.
			    mainListView.onAllLoaded();
			    // Position 2 is the tab row header; placing it 48dp from the top keeps the tab row
			    // in view and the tab content right under it after a switch.
			    mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
            }
		    
		    mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
            
		}

		private void showWorksTab() {
			
			// Removes the banner header that only the brand tab uses; a header count of four or
			// more means it is present.
			if(mainListView.getHeaderViewsCount() >= 4) {
        		mainListView.removeHeaderView(bannerHeaderView);
        	}
			
            currentTab = 1;
            zuopinText.setTextColor(Color.parseColor("#ddaa66"));
            taoxiText.setTextColor(Color.BLACK);
            pinpaiText.setTextColor(Color.BLACK);
            zuopinLine.setVisibility(View.VISIBLE);
            taoxiLine.setVisibility(View.GONE);
            pinpaiLine.setVisibility(View.GONE);

            topZuopinText.setTextColor(Color.parseColor("#ddaa66"));
            topTaoxiText.setTextColor(Color.BLACK);
            topPinpaiText.setTextColor(Color.BLACK);
            topZuopinLine.setVisibility(View.VISIBLE);
            topTaoxiLine.setVisibility(View.GONE);
            topPinpaiLine.setVisibility(View.GONE);

            mainListView.setIsAllLoaded(false);

            // When the list already holds at least the loader's total, the footer is marked
            // complete so no further page is requested.
            if(worksList != null 
            		&& !worksList.isEmpty()
            		&& currentTab == 1
            		&& worksController.getTotalCount() <= worksList.size()) {
		    	//已加载完成所有页面
		    	mainListView.onAllLoaded();
		    }
            
            // load only if nothing has been fetched yet
            if (worksList == null || worksList.size() == 0) {
                // Nothing loaded yet: the loader is reset to its first page and asked to load; its
                // listener appends to worksList and refreshWorks installs the adapter.
                worksController.reset();
                worksController.loadWorks();
            } else {
                // Data from an earlier visit is reused without a new request.
                showWorksAdapter();
            }
            mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
		}

		private void showComboTab() {
		    if(mainListView.getHeaderViewsCount() >= 4) {
        		mainListView.removeHeaderView(bannerHeaderView);
        	}
		    
            currentTab = 0;
            taoxiText.setTextColor(Color.parseColor("#ddaa66"));
            zuopinText.setTextColor(Color.BLACK);
            pinpaiText.setTextColor(Color.BLACK);
            taoxiLine.setVisibility(View.VISIBLE);
            zuopinLine.setVisibility(View.GONE);
            pinpaiLine.setVisibility(View.GONE);

            topTaoxiText.setTextColor(Color.parseColor("#ddaa66"));
            topZuopinText.setTextColor(Color.BLACK);
            topPinpaiText.setTextColor(Color.BLACK);

            topTaoxiLine.setVisibility(View.VISIBLE);
            topZuopinLine.setVisibility(View.GONE);
            topPinpaiLine.setVisibility(View.GONE);
            
            mainListView.setIsAllLoaded(false);
            
            // load only if nothing has been fetched yet
            if (comboList == null || comboList.size() == 0) {
                // First visit with an empty list; loadCombos(false) lets refreshComboList scroll
                // to the tab row once the first page is shown.
                loadCombos(false);
            } else {
                showComboAdapter();
            }
            mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
        }
    };
    
    /**
     * Registered on the "update_wedding_biz_detail_view" channel; any notification re-runs every
     * request in loadBizDetail, including a combo request whose results are appended to comboList.
     */
    private DataObserver updateViewListener = new DataObserver() {
		
		@Override
		public void onDataChanged(Object data) {
			loadBizDetail();
		}
	};
    
    private DataObserver finishListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            TravelBizDetailActivity.this.finish();
        }
    };
    
    /**
     * Takes the maps broadcast by toggleFavorite, from this screen or others, with "fav_state" "0"
     * or "1". When its "biz_id" matches this business, it writes that state into bizDetail before
     * redrawing the icon. Other data only triggers a redraw.
     */
    DataObserver favoriteStateListener = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            if(data != null) {
                if ((data instanceof HashMap)) {
                    @SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) data;
                    if(map.containsKey("fav_state") && bizId != null && bizId.equals(map.get("biz_id"))) {
                    	String state = (String) map.get("fav_state");
                    	// The broadcast state is written before the redraw below; the cast expects
                    	// the String that toggleFavorite puts under "fav_state".
                    	bizDetail.setIs_favorite(state);
                    }
                }
                refreshFavoriteIcon();
            }
        }
    };
	private DxlImageRollView bannerRollView;
	/**
	 * Rebuilt in fillDetail from the detail's banners together with bannerUrls, index for index:
	 * bannerUrls at index i is the link opened when image i of the roll view is tapped.
	 */
	private ArrayList<String> bannerImages;
	private ArrayList<String> bannerUrls;
	
    private DxlTopControllerViewNew topTitleController;
    /**
     * First header image from the header-image response; shareTo loads it for the shared bitmap
     * and also passes the URL itself to one share channel.
     */
    private String headerImageUrl;
    private LinearLayout sellingPointsLayout;
    private BannerAdapter bannerListAdapter;
    /**
     * Start and latest move coordinates of a touch on the first-open guide; only the vertical
     * difference between them is used to dismiss it.
     */
    private float touchDownX;
    private float touchDownY;
    private float touchMoveX;
    private float touchMoveY;
    private View bannerHeaderView;
    
	/**
	 * Called by the foreground list when it reaches the end and requests the next page for the
	 * current tab. The brand tab (2) falls into default and requests combos, whose responses
	 * refresh the list only while currentTab is 0.
	 */
	private DxlDropDownListView.OnLoadMoreListener loadMoreListener = new DxlDropDownListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			switch (currentTab) {
				case 0:
				    if (comboLoadable) {
				        loadCombos(false);
				    }
				    break;
				case 1:
				    if (worksLoadable) {
				        worksController.loadWorks();
				    }
					break;
				default:;
					if (comboLoadable) {
				        loadCombos(false);
				    }
					break;
			}
		}
	};

    /**
     * Created in loadWorks and given to the loader; refreshWorks stores the page index and list in
     * it, and WorksAdapter sends it along to the works detail screen.
     */
    private WorksParamModel worksParam;
    private DxlImageLayout topImageLayout;
    /**
     * True only while a finger drags the list; onScroll then updates the back-to-top button on
     * every callback, while fling and idle leave that to onScrollStateChanged.
     */
    private boolean isScrolling;
    private TravelWorksListLoader worksController;
    /**
     * Goods ids parallel to the header images, index for index; BannerAdapter passes them with the
     * image URLs to the image screen.
     */
    private ArrayList<String> cidList;
    
    @Override
    public Object initAnalyticsScreenName() {
    	return new StatModel(PageId.P_LvPai_DetailSJ);
    }
    
    @Override
    public void initView(Bundle savedInstanceState) {
        // Builds the page in a fixed order: views are found, bizId is read from the intent,
        // listeners are bound, and only then are requests started, since the requests and
        // analytics maps read bizId and the views.
        setContentView(R.layout.wedding_biz_detail_layout);

        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        // The banner header is inflated here but added to the foreground list only by the brand
        // tab.
        bannerHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_hunsha_pinpai_banner, null);
        
        bannerRollView = (DxlImageRollView) bannerHeaderView.findViewById(R.id.image_roll_view);
        bannerRollView.setInfinite(false);
        bannerRollView.setBackgroundColor(Color.parseColor("#ffffff"));

        // An empty model keeps bizDetail non-null for listeners and refreshFavoriteIcon until the
        // detail response replaces it.
        bizDetail = new TravelBizDetailModel();
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        contentListView = (ListView) findViewById(R.id.listView);
        liveChatView = (DxlAutoExpandView) findViewById(R.id.dav_chat_view);
        mainListView = (DxlDropDownListView) findViewById(R.id.foreground);
        bottomOrderLayout = (LinearLayout) findViewById(R.id.ll_bottom_order);
        topImageLayout = (DxlImageLayout) findViewById(R.id.v_top);
        backButton = (ImageButton) findViewById(R.id.ib);
        topTitleController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        guideLayout = (RelativeLayout) findViewById(R.id.wedding_detail_guide);
        backTopView = (DxlBackTopView) findViewById(R.id.ib_wedding_detail_icon_top);
        topInteractionLayout = (LinearLayout) findViewById(R.id.top_wedding_biz_interaction_layout);
        topPinpaiText = (TextView) findViewById(R.id.top_tv_pinpai);
        topTaoxiText = (TextView) findViewById(R.id.top_tv_taoxi);
        topZuopinText = (TextView) findViewById(R.id.top_tv_zuopin);
        topPinpaiLine = findViewById(R.id.top_v_pinpai);
        topTaoxiLine = findViewById(R.id.top_v_taoxi);
        topZuopinLine = findViewById(R.id.top_v_zuopin);
        pinpaiTopLayout = (RelativeLayout) findViewById(R.id.top_pinpai);
        zuopinTopLayout = (RelativeLayout) findViewById(R.id.top_zuopin);
        dropDownLayout = (DxlDropDownDragLayout) findViewById(R.id.dl);
		worksController = new TravelWorksListLoader(this);
        worksController.reset();
        
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_wedding_biz_detail_header, null);
        commentHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_wedding_biz_comment_header, null);
        
        tabHeaderView = LayoutInflater.from(this).inflate(R.layout.wedding_biz_detail_tab_header, null);
        
        layerImage = (ImageView) headerView.findViewById(R.id.iv_layer);
        arrowDownImage = (ImageView) headerView.findViewById(R.id.iv_hs_arrow_down);
         
        tabInteractionLayout = (LinearLayout) tabHeaderView.findViewById(R.id.wedding_biz_interaction_layout);
        taoxiText = (TextView) tabHeaderView.findViewById(R.id.tv_taoxi);
        zuopinText = (TextView) tabHeaderView.findViewById(R.id.tv_zuopin);
        pinpaiText = (TextView) tabHeaderView.findViewById(R.id.tv_pinpai);
        pinpaiTabLayout = (RelativeLayout) tabHeaderView.findViewById(R.id.pinpai);
        zuopinTabLayout = (RelativeLayout) tabHeaderView.findViewById(R.id.zuopin);
        taoxiLine = tabHeaderView.findViewById(R.id.v_taoxi);
        zuopinLine = tabHeaderView.findViewById(R.id.v_zuopin);
        pinpaiLine = tabHeaderView.findViewById(R.id.v_pinpai);

        // The combo tab is the starting tab (currentTab starts at 0), so its text and underline
        // are highlighted in both tab rows before any click.
        taoxiText.setTextColor(Color.parseColor("#ddaa66"));
        taoxiLine.setVisibility(View.VISIBLE);
        topTaoxiText.setTextColor(Color.parseColor("#ddaa66"));
        topTaoxiLine.setVisibility(View.VISIBLE);
        
        // Header order fixes the positions the rest of the class relies on: 0 detail, 1 comment
        // card, 2 tab row. setSelectionFromTop(2, ...) and the four-header checks in the tab
        // switches depend on it.
        mainListView.addHeaderView(headerView);
        mainListView.addHeaderView(commentHeaderView);
        mainListView.addHeaderView(tabHeaderView);
        commentContainer = (FrameLayout) commentHeaderView.findViewById(R.id.frameLayout_comment);
        coverImage = (DxlImageLayout) findViewById(R.id.coverImage);
        coverImageLayout = findViewById(R.id.coverImageLayout);
        bizNameView = (TextView) findViewById(R.id.biz_name);
        payButton = (TextView) findViewById(R.id.pay_money);
        lijianView = (TextView) findViewById(R.id.lijian);
        priceView = (TextView) findViewById(R.id.wedding_price);
        mapInfoBar = (DxlInfoBar) findViewById(R.id.infobar_map);
        // bizId is read here, before loadBizDetail and loadWorks below, which pass it to every
        // request.
        bizId = getIntent().getStringExtra("biz_id");
        bottomLayout = findViewById(R.id.weddingBizDetailBottomLayout);
        ratingBar = (RatingBar) findViewById(R.id.rb_wedding_grade);
        sellingPointsLayout = (LinearLayout) findViewById(R.id.ll_sellingpoints);
        shopIcon = (RoundedImageView) findViewById(R.id.riv_shop_icon);
        phoneInfoBar = (DxlInfoBar) findViewById(R.id.infobar_telephone);
        statConfig = (UserSessionState) DataCache.get("51");
        couponLayout = (CouponNewLayout) findViewById(R.id.coupon_list_layout);

        initFirstOpenGuide();
        bindListeners();

	// Avatar options for the comment card: the default head picture is shown while loading, for an
	// empty URI and on failure.
	headerImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head_pic)
            .showImageForEmptyUri(R.drawable.default_head_pic)
            .showImageOnFail(R.drawable.default_head_pic)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	
	// Shop logo options with the launcher icon as placeholder, empty-URI and failure image.
	shopIconOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_launcher)
        .showImageForEmptyUri(R.drawable.ic_launcher)
        .showImageOnFail(R.drawable.ic_launcher)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	
        liveChatView.setOnClickEvent("婚摄", "SheYingDetailSJ_live800", "live 800客服");
        initLiveChat();
        refreshFavoriteIcon();
        loadBizDetail();
        
        // works loading
        loadWorks();
        // loadWorks above only sets the loader's query and listener; this line starts the request,
        // so the two calls must stay in this order.
        worksController.loadWorks();
    }
    
    /**
     * Sets the loader's query (works type from RegSceneType.GUANZHAO plus this bizId) and its
     * result listener. Each page is appended to worksList, the works tab in both rows is shown or
     * hidden by whether any works exist, and refreshWorks updates the list.
     */
    private void loadWorks() {
    	worksParam = new WorksParamModel();
		worksParam.setWorksType(RegSceneType.GUANZHAO.getLabel());
		worksParam.setBizId(bizId);
    	worksController.setParamModel(worksParam);
		worksController.setListener(new TravelWorksListLoader.WorksListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onWorksLoaded(Object data) {
				
				// Stops the load-more footer spinner before the page is added.
				mainListView.onLoadMoreComplete();
				
				// The cast expects the loader to deliver an ArrayList of works; pages are
				// appended, so worksList grows with each call.
				worksList.addAll((ArrayList<TravelWorksModel>)data);
				
				if(worksList != null && worksList.size() > 0) {
					zuopinTabLayout.setVisibility(View.VISIBLE);
	                zuopinTopLayout.setVisibility(View.VISIBLE);
				} else {
					zuopinTabLayout.setVisibility(View.GONE);
	                zuopinTopLayout.setVisibility(View.GONE);
				}
				
				refreshWorks();
			}
		});
	}

	/**
	 * Shows the swipe-down guide overlay only on the first open, tracked by a shared-preference
	 * flag that is cleared at once, so the guide appears at most once even if it is never
	 * dismissed.
	 */
	private void initFirstOpenGuide() {
        boolean isFirstOpen = SharedPrefsHolder.getInstance().getBoolean("is_first_open_wedding_detail", true);
        if (isFirstOpen) {
            guideLayout.setVisibility(View.VISIBLE);

            guideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchDownX = motionEvent.getX();
                            touchDownY = motionEvent.getY();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            touchMoveX = motionEvent.getX();
                            touchMoveY = motionEvent.getY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Hides the guide only on a downward drag of more than 25 pixels
                            // between the down event and the last move; e.g. down at y 100 and
                            // last move at y 140 gives 40 and hides it, while an upward or shorter
                            // drag keeps it.
                            if (touchMoveY - touchDownY > 0 && Math.abs(touchMoveY - touchDownY) > 25) {
                                guideLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    // Consuming every event keeps touches from reaching the page under the overlay
                    // while it is shown.
                    return true;
                }
            });
            SharedPrefsHolder.getInstance().putBoolean("is_first_open_wedding_detail", false);
        }
    }
	
	/**
	 * Points the floating chat view at the same chat page the consult button opens.
	 */
	private void initLiveChat() {
		liveChatView.setTargetUrl("http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=LIVE800_COMPANY_ID&configID=LIVE800_CONFIG_ID&jid=LIVE800_JID&skillId=LIVE800_SKILL_ID");
	}

	/**
	 * Wires both tab rows, scroll tracking, drag callbacks, back-to-top, load-more, the click
	 * targets and the two hub observers. It runs once from initView; adding the observers a second
	 * time would deliver each notification twice.
	 */
	private void bindListeners() {
	    tabHeaderView.findViewById(R.id.zuopin).setOnClickListener(tabClickListener);
	    tabHeaderView.findViewById(R.id.taoxi).setOnClickListener(tabClickListener);
	    tabHeaderView.findViewById(R.id.pinpai).setOnClickListener(tabClickListener);

        findViewById(R.id.top_zuopin).setOnClickListener(tabClickListener);
        findViewById(R.id.top_taoxi).setOnClickListener(tabClickListener);
        findViewById(R.id.top_pinpai).setOnClickListener(tabClickListener);

        // On each scroll of the drag layout the title bar uses its normal resources once the
        // detail header has moved at least 172dp above the top, and the other style otherwise; the
        // favorite icon is redrawn after each switch.
        dropDownLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
	
            @Override
            public void onScrollChanged() {
                if (headerView.getTop() <= -DensityUtils.dpToPx(TravelBizDetailActivity.this, 172)) {
                    topTitleController.setNormalRes(true);
                    topTitleController.notifyViewBackground();
                } else {
                    topTitleController.setNormalRes(false);
                    topTitleController.notifyViewBackground();
                }
                refreshFavoriteIcon();
            }
        });


        mainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        
                    	isScrolling = false;
                    	
                    	// The button shows once the last visible position reaches 3, the first
                    	// position after the three fixed headers, and hides below that.
                    	if(mainListView.getLastVisiblePosition() >= 3) {
                    		backTopView.show();
                    	}
                    	
                    	if(mainListView.getLastVisiblePosition() < 3) {	
                    		backTopView.hide();
                    	}
                	
                        break;
                    // 开始滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        
                    	isScrolling = true;
                        
                        break;
                    // 正在滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        
                    	isScrolling = false;
                    	
                    	break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                
                if (mainListView.getChildAt(0) != null) {
                	// Scrolls the background image list by the foreground's first child offset, so
                	// the header image follows the foreground list. Example: a first child top of
                	// -120 scrolls the background to y 120.
                	contentListView.scrollTo(0, -mainListView.getChildAt(0).getTop());
                }
                
                // The title bar's bottom edge on screen is its y position plus its measured
                // height; e.g. y 50 and height 48 give 98.
                int[] navLoc = new int[2];
                topTitleController.getLocationOnScreen(navLoc);
                int navBottom = navLoc[1] + topTitleController.getMeasuredHeight();
                
                int[] tabLoc = new int[2];
                tabInteractionLayout.getLocationOnScreen(tabLoc);
                
                // The pinned top tab row replaces the in-list row once the in-list row's top
                // reaches that bottom edge; e.g. the in-list row at y 90 against 98 swaps them.
                // firstVisibleItem > 0 keeps the in-list row while the detail header is first, and
                // navBottom > 0 skips a bar with no position or height.
                if(tabLoc[1] <= navBottom && navBottom > 0 && firstVisibleItem > 0) {
                    tabInteractionLayout.setVisibility(View.INVISIBLE);
                    topInteractionLayout.setVisibility(View.VISIBLE);
                } else {
                    topInteractionLayout.setVisibility(View.INVISIBLE);
                    tabInteractionLayout.setVisibility(View.VISIBLE);
                }
                
                // During a finger drag the button follows the same position-3 threshold on every
                // scroll callback.
                if(isScrolling) {
                	if(mainListView.getLastVisiblePosition() >= 3) {
                		backTopView.show();
                	}
                	
                	if(mainListView.getLastVisiblePosition() < 3) {	
                		backTopView.hide();
                	}
                }
            }
        });


        // Drag callbacks tie the bottom order bar and the foreground list's visibility to how far
        // the foreground is pulled away.
        if (dropDownLayout != null)
            dropDownLayout.setOnDragChangeListener(new DxlDropDownDragLayout.DragChangeListener() {

                @Override
                public void onOpened() {
                    bottomOrderLayout.setVisibility(View.GONE);
                }

                @Override
                public void onClosed() {
                    // Returning to the closed state resets the background list to its first image.
                    contentListView.setSelection(0);
                    bottomOrderLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDragChanged(float percent) {
                    // The order bar shows while the foreground is pulled less than 40% away; e.g.
                    // 0.3 shows it and 0.5 hides it.
                    if (percent < 0.4) {
                        bottomOrderLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomOrderLayout.setVisibility(View.GONE);
                    }

                    // At exactly 100% the foreground list is hidden so only the background images
                    // remain; any smaller value shows it again.
                    if (percent == 1) {
                        mainListView.setVisibility(View.GONE);
                    } else {
                        mainListView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDownStart(){
                	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_XiaHua", "下滑");
                }
                @Override
                public boolean isLocked() {
                    // The drag is locked when the background list holds exactly one header image.
                    // The count is read from this screen's own background list.
                    return contentListView.getCount() == 1;
                }
            });
        
        backTopView.setOnClickListener(new View.OnClickListener() {

        	@Override
            public void onClick(View v) {
        		
        		Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_Back", "返回顶部");
                
                // execute with a little delay
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Runs 200 ms after the click, through a Handler created on the main
                        // thread.
                        topInteractionLayout.setVisibility(View.INVISIBLE);
                    }
                }, 200);
                
                // The button hides and the list jumps to the top at once; only the pinned tab row
                // waits for the delayed runnable above.
                backTopView.setVisibility(View.INVISIBLE);
                mainListView.setSelection(0);
            }
        });

        mainListView.setOnLoadMoreListener(loadMoreListener);
        mainListView.setOnItemClickListener(this);
        mapInfoBar.setOnClickListener(this);
        findViewById(R.id.order_consultant).setOnClickListener(this);
        findViewById(R.id.order_yuyue).setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
        titleController = (DxlTopControllerViewNew) findViewById(R.id.tc_title_controller);
        // Both observers are removed in onDestroy; without that the hubs would keep calling into a
        // destroyed activity.
        ObserverHub.getInstance("update_wedding_biz_detail_view").addObserver(updateViewListener);
        ObserverHub.getInstance("wedding_favorite_status").addObserver(favoriteStateListener);
	}
	
	/**
	 * Requests one combo page at offset comboPage * 10 with the filter from buildPhoneParams. On
	 * success the page counter is updated, the page appended and totalComboCount stored before
	 * refreshComboList. force only suppresses the scroll to the tab row, which lets the detail
	 * load leave the page at its top.
	 */
	private void loadCombos(final boolean force) {
        phoneParams = buildPhoneParams();
        new WeddingApi(new RequestOptions.Builder().build()).getPhotoGoods(
            new BusinessHandler(TravelBizDetailActivity.this) {

                @SuppressWarnings("unchecked")
				@Override
                public void onDataReceived(Object data) {
                    if (data instanceof KeyValuePair) {
                        KeyValuePair keyValuePair = (KeyValuePair) data;
                        // Example: the first response on tab 0 with an empty list sets comboPage
                        // to 1, so the next request starts at offset 10; the next response moves
                        // it to 2 and offset 20.
                        if (comboList != null && comboList.size() == 0 && currentTab == 0) {
                            comboPage = 1;
                        } else {
                            comboPage++;
                        }
                        mainListView.onLoadMoreComplete();
                        
                        comboList.addAll((Collection<TravelModel>) keyValuePair.second);
                        // The cast expects the pair's first value to be an Integer total and the
                        // second a collection of combos.
                        totalComboCount = (Integer) keyValuePair.first;

                        refreshComboList(force);
                    }
                }

                @Override
                public void onErrorReceived(ResultCode serverError) {
                    // Errors only stop the footer spinner; comboPage is unchanged, so the next
                    // load-more asks for the same offset.
                    mainListView.onLoadMoreComplete();
                }
            }, comboPage * 10, phoneParams);
    }
	/**
	 * Last filter built for a combo request; loadCombos rebuilds it on every call.
	 */
	private ArrayList<NameValuePair> phoneParams = new ArrayList<NameValuePair>();
    /**
     * Fixed filter: this business, hotel and ticket flags off, ten items per page; the limit of 10
     * must match the multiplier in loadCombos.
     */
    private ArrayList<NameValuePair> buildPhoneParams() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("bizId", bizId));
        params.add(new BasicNameValuePair("travelHotelFlag", "false"));
        params.add(new BasicNameValuePair("travelTicketFlag", "false"));
        params.add(new BasicNameValuePair("limit", "10"));
        return params;
    }
	/**
	 * Acts only while the combo tab is shown. The footer is marked complete once the list holds at
	 * least totalComboCount items. A first page installs the adapter and scrolls to the tab row
	 * unless force is set; later pages, with comboPage above 1, only notify the adapter.
	 */
	private void refreshComboList(boolean force) {
		
		if(currentTab == 0) {
            // With nothing loaded the adapter is still installed so the tab shows an empty list,
            // and the footer is marked complete when the server total is zero or less.
            if(comboList.size() == 0) {
            	if(totalComboCount <= comboList.size()) {
    		    	//已加载完成所有页面
    		    	mainListView.onAllLoaded();
    		    }
	    		showComboAdapter();
            	if (!force) mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
	    	}
        	
			if(comboList != null 
				&& !comboList.isEmpty()
				) {
			    if(totalComboCount <= comboList.size()) {
			    	//已加载完成所有页面
			    	mainListView.onAllLoaded();
			    }
			    // comboPage above 1 means an earlier page already installed the adapter; e.g. the
			    // second response sets comboPage to 2 and only notifies it.
			    if (comboPage > 1) {
			        hotComboAdapter.notifyDataSetChanged();
			    } else {
			        showComboAdapter();
			        if (!force) mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
			    }
			}
		}
	}
	/**
	 * Builds the combo adapter once, from comboList and the cooperating flag of the bizDetail
	 * present at that moment, in hot display mode; later calls only reattach it to the list.
	 */
	private void showComboAdapter() {
            if (hotComboAdapter == null) {
            	hotComboAdapter = new TravelSeriesListAdapter(comboList, bizDetail.getCooperating_flag(), this);
            	hotComboAdapter.setDisplayMode(TravelSeriesListAdapter.DisplayMode.HOT);
            }
            mainListView.setAdapter(hotComboAdapter);
	}
	/**
	 * Builds the works adapter once over worksList itself, so appended pages show after
	 * notifyDataSetChanged.
	 */
	private void showWorksAdapter() {	
            if (worksAdapter == null) {
            	worksAdapter = new WorksAdapter(worksList);
            }
            mainListView.setAdapter(worksAdapter);
	}
	
	/**
	 * Stores the loader's page index and the list in worksParam whenever works exist. Then, only
	 * while the works tab is shown, it marks the footer complete when the list is empty or the
	 * loader's total is reached, and either notifies the adapter or installs it and scrolls to the
	 * tab row.
	 */
	private void refreshWorks() {
		
		if(worksList != null 
				&& !worksList.isEmpty()) {
			// worksParam goes to the works detail screen, so it carries the current page index and
			// the list.
			worksParam.setCurrentPage(worksController.getPageIndex());
			worksParam.setDatas(worksList);
		}
		
		if(currentTab == 1) {
	    	if(worksList.size() == 0) {
		    	//已加载完成所有页面
		    	mainListView.onAllLoaded();
		    }
			
			if(worksList != null 
				&& !worksList.isEmpty()
					&& worksController.getTotalCount() <= worksList.size()) {
		    	//已加载完成所有页面
		    	mainListView.onAllLoaded();
		    }
		    
			// A page index of 0 gets the adapter installed and the list scrolled to the tab row;
			// any higher index only notifies an existing adapter.
			if (worksController.getPageIndex() > 0) {
				if(worksAdapter != null) {
					worksAdapter.notifyDataSetChanged();
				}
		    } else {
		        showWorksAdapter();
		        mainListView.setSelectionFromTop(2, DensityUtils.dpToPx(TravelBizDetailActivity.this, 48));
		    }
		}
	}

	/**
	 * Fires four requests that complete in any order: the detail (tied to the loading layout), one
	 * recommended comment for review type "2", a combo page with force set so the view is not
	 * scrolled, and the header images for the background list. Each handler updates only its own
	 * part of the page, though comment and banner taps read bizDetail when they happen.
	 */
	private void loadBizDetail() {

        new WeddingPhotoApi(new RequestOptions.Builder()
            .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
            .build()).getHunshaDetailTravel(
                new BusinessHandler(TravelBizDetailActivity.this) {

                    @Override
                    public void onDataReceived(Object data) {
                    	if(data instanceof TravelBizDetailModel) {
                    		// Skips filling views once the activity is finishing.
                    		if (isFinishing()) return;
                    		bizDetail = (TravelBizDetailModel) data;
                            fillDetail();
                    	}
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                    }

                }, bizId);
        
        // 获取评论列表
        new WeddingPhotoApi(new RequestOptions.Builder().build()).getRecommendList(new BusinessHandler(this) {

                    @Override
                    public void onDataReceived(Object data) {
                        if (data instanceof BizComments) {
                            showComments((BizComments) data);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode serverError) {

                    }
                }
            , "2", bizId);
        
        
        // load combos
        loadCombos(true);
        
        // header images
        new WeddingPhotoApi(new RequestOptions.Builder().build()).getHeadImage(new BusinessHandler(this) {
            
            @SuppressWarnings("unchecked")
			@Override
            public void onDataReceived(Object data) {
            	if (data instanceof KeyValuePair) {
            		KeyValuePair bannerModels = (KeyValuePair) data;
            		ArrayList<WeddingSeriesModel> models = (ArrayList<WeddingSeriesModel>) bannerModels.second;
            		ArrayList<String> datas = new ArrayList<String>();
            		// cidList is replaced on every response, even one without images, so it
            		// matches the latest response.
            		cidList = new ArrayList<String>();
            		if(models != null && models.size() > 0) {
            			// The first header image is also shown in the top image view and kept as
            			// the image for sharing.
            			topImageLayout.displayImage(models.get(0).getHeaderImage());
            			headerImageUrl = models.get(0).getHeaderImage();
            			
                        datas.clear();
            			for(int index = 0; index < models.size(); index++) {
                        	WeddingSeriesModel model = models.get(index);
                            String url = model.getHeaderImage();
                            String goodsId = model.getCid();
                            datas.add(url);
                            cidList.add(goodsId);
                        }
            			// A new adapter is built only when images came back; with none, the
            			// current bannerListAdapter, or null before any images, is set again.
            			bannerListAdapter = new BannerAdapter(datas);
            		}
            		contentListView.setAdapter(bannerListAdapter);
            		 bannerCount = contentListView.getCount();

            		// A single image hides the down arrow, matching isLocked, which blocks the
            		// drag when the background list has exactly one item.
            		if(bannerCount == 1) {
            			arrowDownImage.setVisibility(View.GONE);
            		} else {	// more than one
            			arrowDownImage.setVisibility(View.VISIBLE);
            		}
            	}
            }
            
            @Override
            public void onErrorReceived(ResultCode errors) {
                
            }
        } ,bizId);
    }
	private ImageView arrowDownImage;
	/**
	 * Rebuilds the comment card from scratch on each call. A missing total or one below 1 shows a
	 * prompt whose click goes through login and opens the comment form. Otherwise the card shows
	 * the one comment's author, text, score and thumbnails, and taps open the full list or the
	 * image viewer.
	 */
	private void showComments(final BizComments bizComments) {
        commentContainer.removeAllViews();
        // The total arrives as a string; an empty one or a parsed value below 1, such as "0",
        // takes the prompt branch.
        if (TextUtils.isEmpty(bizComments.getTotal())
            || NumberUtils.parseInt(bizComments.getTotal()) < 1) {
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginManager.login(TravelBizDetailActivity.this, new LoginStatusListener() {
						
						@Override
						public void onResult(boolean isLoggedIn) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("itemId", bizId);
							Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_DianPing", "旅拍商家底板页_点评", map);
							Intent intent = new Intent(TravelBizDetailActivity.this, WeddingCommentActivity.class);
			                intent.putExtra("entity_id", bizId);
			                intent.putExtra("service_type", "555");
			                intent.putExtra("bizname", bizDetail.getName());
			                jumpActivity(intent);
						}
						
						@Override
						public void onFailure() {
							
						}
					});
                }
            };
            View layout = LayoutInflater.from(this).inflate(R.layout.wedding_recommend_no_comment, null);
            layout.findViewById(R.id.tv_take).setOnClickListener(listener);
            commentContainer.addView(layout);
            // The whole container also opens the form, not only the button inside it.
            commentContainer.setOnClickListener(listener);
        } else {
            View commentLayout = LayoutInflater.from(this).inflate(R.layout.wedding_recommend_comment_new, null);
            commentContainer.addView(commentLayout);
            // Tapping the card body goes through this activity's onClick case
            // recommend_comment_layout, which opens the full comment list.
            commentLayout.findViewById(R.id.recommend_comment_layout).setOnClickListener(this);

           
            TextView nameText = (TextView) commentLayout.findViewById(R.id.user_name);
            TextView contentText = (TextView) commentLayout.findViewById(R.id.content);
            ImageView userAvatarImage = (ImageView) commentLayout.findViewById(R.id.user_avatar);
            RatingBar commentBar = (RatingBar) commentLayout.findViewById(R.id.rating_bar);
            TextView moreCommentText = (TextView) commentLayout.findViewById(R.id.tv_all_comments);
            // An empty total shows 0 in the label.
            moreCommentText.setText("查看全部"  + 
                    (TextUtils.isEmpty(bizComments.getTotal()) ? "0" : bizComments.getTotal()) + "条评价");
            moreCommentText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("itemId", bizId);
		        	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_DianPing", "旅拍商家底板页_点评", map);
		        	Intent intent = new Intent(TravelBizDetailActivity.this, WeddingBizCommentListActivity.class);
	                intent.putExtra("entity_id", bizId);
	                intent.putExtra("biz_name", bizDetail.getName());
	                intent.putExtra("service_type", "555");
	                intent.putExtra("review_type", "2");
	                jumpActivity(intent);
				}
			});
            nameText.setText(bizComments.getUser_name());
            contentText.setText(bizComments.getContent());
            ImageLoader.getInstance().displayImage(bizComments.getUser_avatar(), userAvatarImage, headerImageOptions);
            commentBar.setRating(NumberUtils.parseFloat(bizComments.getMain_score()));
            LinearLayout imageLayout = (LinearLayout) commentLayout.findViewById(R.id.image_layout);
            // No image row when the image holder is absent or its count parses to zero or less.
            if (bizComments.getBizCommentImages() == null || bizComments.getBizCommentImages() == null
             || NumberUtils.parseInt(bizComments.getBizCommentImages().getCount()) <= 0) {
                 // no image
                 imageLayout.setVisibility(View.GONE);
            } else {
            	imageLayout.setVisibility(View.VISIBLE);
                int imageTotal = NumberUtils.parseInt(bizComments.getBizCommentImages().getCount());
                // With more than three images the row shows two plain thumbnails and a third under
                // a dimmed overlay with the total and a plus sign; e.g. a count of 7 draws images
                // 0 and 1, then image 2 under "7+". The URL list must hold at least three entries
                // here, since index 2 is read.
                if (imageTotal > 3) {	// total images > 3
                	for (int i = 0; i < 2; i++) {
                		 // firstly, 2 images of first line
                        ImageView imageView = new ImageView(this);
                        // Each thumbnail is 60dp square with a 14dp right gap, converted to pixels
                        // with the display metrics.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 60),
                        		DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 60));
                        params.rightMargin = DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 14);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageLayout.addView(imageView);
                        ImageLoader.getInstance().displayImage(bizComments.getBizCommentImages().getImageUrl().get(i), imageView, imageOptions);
                        // DebouncedClickListener is given the index, and the click reads the
                        // viewer's start index back from the view's tag.
                        imageView.setOnClickListener(new DebouncedClickListener(Integer.valueOf(i)) {
                        	@Override
                            public void onViewClick(View view) {
                                Intent intent = new Intent(TravelBizDetailActivity.this, SimpleImageActivity.class);
                                intent.putStringArrayListExtra("urls", bizComments.getBizCommentImages().getImageUrl());
                                intent.putExtra("startIndex", NumberUtils.parseInt(String.valueOf(view.getTag())));
                                jumpActivity(intent);
                            }
                        });
                	}
                	// second, one image + "+" sign
                    FrameLayout anotherImage = new FrameLayout(this);
                    LinearLayout.LayoutParams newparams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 60),
                    		DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 60));

                    newparams.rightMargin = DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 14);
                    anotherImage.setLayoutParams(newparams);
                    ImageView otherImage = new ImageView(this);
                    otherImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    anotherImage.addView(otherImage);
                    ImageLoader.getInstance().displayImage(bizComments.getBizCommentImages().getImageUrl().get(2), otherImage, imageOptions);
                    otherImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TravelBizDetailActivity.this, SimpleImageActivity.class);
                            intent.putStringArrayListExtra("urls", bizComments.getBizCommentImages().getImageUrl());
                            intent.putExtra("startIndex", 2);
                            jumpActivity(intent);
                        }
                    });

                    TextView sign = new TextView(this);
                    sign.setTextSize(14);
                    sign.setTextColor(Color.WHITE);
                    sign.setText(imageTotal + "+");
                    sign.setGravity(Gravity.CENTER);
                    sign.setBackgroundColor(Color.parseColor("#66111111"));
                    sign.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    anotherImage.addView(sign);
                    imageLayout.addView(anotherImage);
                } else {	// total images <= 3
	                // One thumbnail per reported image, at most three; the reported count must not
	                // exceed the URL list's size.
	                for (int i = 0; i < Math.min(imageTotal, 3); i++) {
	                    ImageView imageView = new ImageView(this);
	                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 60),
	                    		DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 60));
	                    params.rightMargin = DensityUtils.dpToPx(this.getResources().getDisplayMetrics(), 14);
	                    imageView.setLayoutParams(params);
	                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                    imageLayout.addView(imageView);
	                    ImageLoader.getInstance().displayImage(bizComments.getBizCommentImages().getImageUrl().get(i), imageView, imageOptions);
	                    imageView.setOnClickListener(new DebouncedClickListener(Integer.valueOf(i)) {
	                    	@Override
	                        public void onViewClick(View view) {
	                            Intent intent = new Intent(TravelBizDetailActivity.this, SimpleImageActivity.class);
	                            intent.putStringArrayListExtra("urls", bizComments.getBizCommentImages().getImageUrl());
	                            intent.putExtra("startIndex", NumberUtils.parseInt(String.valueOf(view.getTag())));
	                            jumpActivity(intent);
	                        }
	                    });
	                }
                }
            }
        }
    }
	
	/**
	 * Copies the detail into the header, bottom bar and title bar: chat text, pay button, name,
	 * price, address, layer badge, coupons, favorite icon, banners, selling points, logo, phone
	 * and the brand tab's visibility. It also installs the title bar listener, so title actions
	 * become active only from here.
	 */
	private void fillDetail() {
		
		if (!TextUtils.isEmpty(bizDetail.getLiveChat())) {
			liveChatView.setContentTxt(bizDetail.getLiveChat());
		}
		
		// paid order entry
		if(!TextUtils.isEmpty(bizDetail.getFuFlag()) && bizDetail.getFuFlag().equals("1")) {
			// The pay button is shown and wired only when the flag equals "1".
			payButton.setOnClickListener(this);
			payButton.setVisibility(View.VISIBLE);
		} else {
			payButton.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(bizDetail.getLijian())) {
			lijianView.setVisibility(View.GONE);
		} else {
			lijianView.setVisibility(View.GONE);
			lijianView.setText(bizDetail.getLijian());
		}
		
		bottomLayout.setClickable(true);
		titleController.setOnTitleControllerListener(titleControllerListener);
		
		bizNameView.setText(bizDetail.getName());
		
		String priceText = "¥" + bizDetail.getPrice_mix();
		priceView.setText(priceText);
		
		if(!TextUtils.isEmpty(bizDetail.getReviewMain())) {
			ratingBar.setRating(NumberUtils.parseFloat(bizDetail.getReviewMain()));
			ratingBar.setVisibility(View.GONE);
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		
		mapInfoBar.setTitleName(bizDetail.getAddress());
		
		// Layer "1" and "2" each pick a badge drawable and any other non-empty value hides the
		// badge; an empty layer leaves the badge's visibility as it was.
		if(!TextUtils.isEmpty(bizDetail.getLayer())) {
			layerImage.setVisibility(View.VISIBLE);
			if(bizDetail.getLayer().equals("1")) {
				layerImage.setVisibility(View.VISIBLE);
				layerImage.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
			} else if (bizDetail.getLayer().equals("2")) {
				layerImage.setVisibility(View.VISIBLE);
				layerImage.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
			} else {
				layerImage.setVisibility(View.GONE);
			}
		}
		
		// Coupons are configured from the same bizDetail after the fields above.
		loadCoupons();
		
		refreshFavoriteIcon();
		
		// banner
		ArrayList<HunshaBanner> banners = bizDetail.getHunshaBanners();
		// Without banners the two lists keep their earlier values, null before any banners, so the
		// brand tab does not add the banner header on a first detail without banners.
		if(banners != null) {
			bannerImages = new ArrayList<String>();
			bannerUrls = new ArrayList<String>();
			for(int index = 0; index < banners.size(); index++) {
				HunshaBanner bannerModel = banners.get(index);
				String url = bannerModel.getImg();
				String bannerUrl = bannerModel.getUrl();
				bannerImages.add(url);
				bannerUrls.add(bannerUrl);
			}

			bannerRollView.initImageRollView(bannerImages, true);
			bannerRollView.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {
				@Override
				public void onImageClick(View view, int index) {
					Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_LvPai_DetailSJ_AD", "旅拍商家广告");
					String url = bannerUrls.get(index);
					// The tapped image's link, from bannerUrls at the same index, is opened
					// through the deep-link router.
					DeepLinkRouter.openUri(TravelBizDetailActivity.this, TravelBizDetailActivity.this, Uri.parse(url), (String[]) null);
				}
			});
		}
		
		// selling points
		sellingPointsLayout.removeAllViews();
		
		ArrayList<String> sellingPoints = bizDetail.getSellingPoints();
		// Selling points are joined by grey slash separators with 11dp on each side; e.g. three
		// points give point, slash, point, slash, point. getSellingPoints must not return null
		// here.
		if(!sellingPoints.isEmpty()) {
			for(int index = 0; index < sellingPoints.size(); index++) {
				
				if(index > 0) {
					TextView sep = new TextView(this);
					sep.setText("/");
					sep.setTextSize(14);
					sep.setTextColor(Color.parseColor("#cccccc"));
					
					LinearLayout.LayoutParams sellingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					sellingParams.leftMargin = DensityUtils.dpToPx(this, 11);
					sellingParams.rightMargin = DensityUtils.dpToPx(this, 11);
			    	sellingPointsLayout.addView(sep, sellingParams);
				}
				
				TextView sellingText = new TextView(this); 
				sellingText.setText(sellingPoints.get(index));
				sellingText.setTextSize(14);
				sellingText.setSingleLine(true);
				sellingText.setEllipsize(TextUtils.TruncateAt.END);
				sellingText.setTextColor(Color.parseColor("#999999"));
				sellingPointsLayout.addView(sellingText);
			}
	    }
		
		ImageLoader.getInstance().displayImage(bizDetail.getBizLogo(), shopIcon, shopIconOptions);
		
		// Phone label: a fixed fallback number when none is set, a generic contact label when the
		// number contains '#', otherwise the number itself.
		String phone = TextUtils.isEmpty(bizDetail.getThird_call()) ? "400-000-0000" : bizDetail.getThird_call().contains("#")? "联系商家" : bizDetail.getThird_call();
		phoneInfoBar.setTitleName(phone); 
		phoneInfoBar.setOnClickListener(this);
		
		ArrayList<String> brandIntro = bizDetail.getComment();
	    // The brand tab in both rows is shown only when the detail carries brand images.
	    if(brandIntro != null && brandIntro.size() > 0) {
	    	pinpaiTabLayout.setVisibility(View.VISIBLE);
	        pinpaiTopLayout.setVisibility(View.VISIBLE);
	    } else {
	    	pinpaiTabLayout.setVisibility(View.GONE);
	        pinpaiTopLayout.setVisibility(View.GONE);
	    }
	}
    /**
     * load coupons and gifts
     */
	private void loadCoupons() {
        CommCardModel hunshaCardModel = new CommCardModel();
        hunshaCardModel.setCategoryHui("旅拍商家底板页");
        hunshaCardModel.setEventIdHui("B_LvPai_DetailSJ_YouHui");
        hunshaCardModel.setEventIdQuan("B_LvPai_DetailSJ_LinQuan");
        hunshaCardModel.setLableHui("优惠条目");
        hunshaCardModel.setCouponText(bizDetail.getGetCouponText());
        hunshaCardModel.setServiceType(DiscountLayout.ProductType.WEDDING.getValue());
        hunshaCardModel.setBizCall(bizDetail.getThird_call());
        hunshaCardModel.setBizId(bizDetail.getId());
        hunshaCardModel.setCoupons(bizDetail.getCouponList());
        hunshaCardModel.setGifts(bizDetail.getActivityses());
        hunshaCardModel.setOrderType(GiftHandler.GiftCategory.LVPAI);
        couponLayout.loadCoupon(this, hunshaCardModel);
        
        // Two lead models that differ only in remark text and order source, 61 for the gift and 59
        // for the coupon, both with service type "5".
        LeadsModel leadsModel = new LeadsModel();
        leadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(bizDetail.getId(), bizDetail.getName(), "App旅拍商家礼包领取"));
        leadsModel.setOrder_from(61);
        leadsModel.setService_type("5");
        couponLayout.setGiftLeadsModel(leadsModel);
        
        LeadsModel couponModel = new LeadsModel();
        couponModel.setDetail(BizJsonBuilder.buildBizJsonWithId(bizDetail.getId(), bizDetail.getName(), "App旅拍商家领取优惠券"));
        couponModel.setOrder_from(59);
        couponModel.setService_type("5");
        couponLayout.setCouponLeadsModel(couponModel);
        
        
	}
	/**
	 * Each case logs an analytics event carrying the business id before it acts.
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("itemId", bizId);
		switch (v.getId()) {
		case R.id.pay_money:
			Analytics.onEvent(this, "旅拍商家底板页", "B_LvPai_DetailSJ_ZhiFu", "旅拍商家底板页_支付", map);
			showProgress("");
			// The callback routes the helper's toasts and navigation back to this screen and
			// dismisses the progress shown above on failure or completion.
			PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {
				
				@Override
				public void showToast(String msg) {
					TravelBizDetailActivity.this.showToast(msg);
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
			AppointmentModel appointmentModel = new AppointmentModel();
			appointmentModel.setBizID(bizDetail.getId());
			appointmentModel.setBizName(bizDetail.getName());
			appointmentModel.setEntityType("lvpai");
            PayOrderHelper.getInstance().checkOrderStatus(this, appointmentModel, "", "lvpai");
            break;
		case R.id.order_consultant:
			Analytics.onEvent(this, "旅拍商家底板页", "B_LvPai_DetailSJ_ZiXunBottom", "在线咨询", map);
			LoginManager.login(this, new LoginStatusListener() {

                @Override
                public void onResult(boolean isLoggedIn) {
            		// Opens the chat page in a web view with an empty title, the consult page id
            		// for analytics and no right title icon.
            		Intent intent = new Intent(TravelBizDetailActivity.this, BaseWebViewActivity.class);
	                intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=LIVE800_COMPANY_ID&configID=LIVE800_CONFIG_ID&jid=LIVE800_JID&skillId=LIVE800_SKILL_ID");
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
		case R.id.hotel_phonenumber:
			Analytics.onEvent(this, "旅拍商家底板页", "B_LvPai_DetailSJ_PhoneBottom", "联系商家", map);
			callBiz();
			break;
		case R.id.recommend_comment_layout:
			Analytics.onEvent(this, "旅拍商家底板页", "B_LvPai_DetailSJ_DianPing", "旅拍商家底板页_点评", map);
			Intent intent = new Intent(this, WeddingBizCommentListActivity.class);
            intent.putExtra("entity_id", bizId);
            intent.putExtra("biz_name", bizDetail.getName());
            intent.putExtra("service_type", "555");
            intent.putExtra("review_type", "2");
            jumpActivity(intent);
			break;
		case R.id.order_yuyue:
			submitAppointment(map);
			break;
		case R.id.infobar_map:
			Analytics.onEvent(this, "旅拍商家底板页", "B_Lvpai_DetailSJ_Map", "旅拍商家底板页_查看地址_导航", map);
			Intent notIntent = new Intent(this, RouteNewActvity.class);
			notIntent.putExtra("longitudeStr", bizDetail.getLongitude());
			notIntent.putExtra("latitudeStr", bizDetail.getLatitude());
			notIntent.putExtra("name", bizDetail.getName());
			notIntent.putExtra("address", bizDetail.getAddress());
			notIntent.putExtra("fromIn", "4");
			notIntent.putExtra("branches", bizDetail.getBizBranchs());
			jumpActivity(notIntent);
			break;
		case R.id.infobar_telephone:
			Analytics.onEvent(this, "旅拍商家底板页", "B_LvPai_DetailSJ_Phone", "旅拍商家底板页_Phone", map);
			callBiz();
			break;
		case R.id.infoBar_see_all_series:
			// The fragment reaches the container through its static contentFragment field, which
			// is set before the jump.
			WeddingSeriesListFragment fragment = new WeddingSeriesListFragment();
			fragment.setCategory(bizId);
			fragment.setKeyword(bizDetail.getCooperating_flag());
			FragmentContainerActivity.contentFragment = fragment;
			jumpActivity(FragmentContainerActivity.class);
			break;
        default :
            break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header taps are ignored, and only the combo tab reacts to row taps; works rows carry
		// their own click listeners.
		if (position < mainListView.getHeaderViewsCount()){
			return;
		}
		if(currentTab == 0) {	// 热门套系
			
			// Position minus the header count is the index into comboList; e.g. position 5 with
			// three headers opens combo 2.
			int pos = position - mainListView.getHeaderViewsCount();
			Intent intent = new Intent(this, TravelDetailActivity.class);
			intent.putExtra("biz_id", bizId);
			intent.putExtra("series_id", comboList.get(pos).getTid());
			jumpActivity(intent);
		}
	}

	/**
	 * Removes the favorite when bizDetail says "1", otherwise adds it. A server code of "1"
	 * updates bizDetail and the icon, moves the session counters by one and broadcasts the
	 * business id and new state on the favorite hub, which this screen also receives; the server
	 * message is toasted either way.
	 */
	private void toggleFavorite() {
		// Filled only on success and sent as the broadcast payload that favoriteStateListener
		// reads.
		final Map<String, Object> dropmap = new HashMap<String, Object>();
		WeddingPhotoApi favoriteApi = new WeddingPhotoApi(new RequestOptions.Builder()
			.withCacheOverride(true)
            .withStartListener(new LoadingDialogController(TravelBizDetailActivity.this))
            .build());

        if ("1".equals(bizDetail.getIs_favorite())) {
            favoriteApi.removeFavorite(new BusinessHandler(TravelBizDetailActivity.this) {

                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel codeModel = (CodeMsgModel) data;
                        if ("1".equals(codeModel.getCode())) {
                        	bizDetail.setIs_favorite("0");
                            refreshFavoriteIcon();
                            dropmap.put("biz_id", bizId);
                            dropmap.put("fav_state", "0");
                            String finvoriteCount = statConfig.getAllCount();
                            // The allCount and weddingCount values of statConfig are each moved
                            // down by one on removal, and up by one on add below.
                            statConfig.setAllCount(String.valueOf(NumberUtils.parseInt(finvoriteCount) - 1));
                            String orderCount = statConfig.getWeddingCount();
                            statConfig.setWeddingCount(String.valueOf(NumberUtils.parseInt(orderCount) - 1));
                            ObserverHub.getInstance("wedding_favorite_status").notifyObservers(dropmap);
                        }
                        showToast(codeModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {

                }

            }, bizId);
        } else {
            favoriteApi.addFavorite(new BusinessHandler(TravelBizDetailActivity.this) {

                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel codeModel = (CodeMsgModel) data;
                        if ("1".equals(codeModel.getCode())) {
                        	bizDetail.setIs_favorite("1");
                            refreshFavoriteIcon();
                            dropmap.put("biz_id", bizId);
                            dropmap.put("fav_state", "1");
                            String finvoriteCount = statConfig.getAllCount();
                            statConfig.setAllCount(String.valueOf(NumberUtils.parseInt(finvoriteCount) + 1));
                            ObserverHub.getInstance("wedding_favorite_status").notifyObservers(dropmap);
                            statConfig.setWeddingCount(String.valueOf(NumberUtils.parseInt(statConfig.getWeddingCount()) + 1));
                        }
                        showToast(codeModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }

            }, bizId);
        }
    }

    /**
     * Uses the filled icon only when logged in and the flag is "1", the outline icon when the flag
     * is "0", and keeps the current icon for any other flag, such as an unset one. Both title
     * styles get the same drawable.
     */
    private void refreshFavoriteIcon() {
        if (LoginManager.isLoggedIn() && "1".equals(bizDetail.getIs_favorite())) {
            titleController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
            titleController.setTransRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
        } else if ("0".equals(bizDetail.getIs_favorite())) {
            titleController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_collect);
            titleController.setTransRight01ViewResId(R.drawable.hs_detail_icon_collect);
        }
        titleController.notifyViewBackground();
    }

    /**
     * Shows a one-item dialog with the display form of the number; choosing it opens the dialer.
     */
    private void callBiz() {
        String showPhone = TextUtils.isEmpty(bizDetail.getThird_call()) ? "4000000000" : bizDetail.getThird_call().contains("#")? "联系商家" : bizDetail.getThird_call();
        // '#' is percent-encoded because in a tel: URI a raw '#' starts the fragment and would
        // drop the rest of the number; e.g. "123#45" is dialed as "123%2345".
        final String dialPhone = TextUtils.isEmpty(bizDetail.getThird_call()) ? "4000000000" : bizDetail.getThird_call().replaceAll("#", Uri.encode("#"));
        String[] items = new String[]{
            showPhone
        };
        DialogUtils.showMenuDialogWithStyles(this, "", items, "", new DialogUtils.OnMenuItemClickListener() {

            @Override
            public void onSelected(int which) {
                switch (which) {
                case 0:
                	Analytics.onEvent(TravelBizDetailActivity.this, "旅拍商家底板页", "B_Lvpai_DetailSJ_CallSJ_Phone", "旅拍商家底板页_联系商家_号码");
                    // The dialer opens only when some activity handles ACTION_DIAL.
                    if(DensityUtils.isIntentAvailable(TravelBizDetailActivity.this, Intent.ACTION_DIAL)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialPhone));
                        jumpActivity(intent);
                    }
                    break;
                default:break;
                }
            }
        }, new int[]{
            R.style.text_18_ff6e6e,
            R.style.text_18_666666,
            R.style.text_18_666666,
            R.style.text_18_666666
        });
    }
	
	/**
	 * Each share item's view tag names the channel; shareTo loads the header image before sharing.
	 */
	private void showShareSheet() {
        ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = String.valueOf(view.getTag());
                shareTo(item);
            }
        });
    }
	/**
	 * Loads the first header image, then shares the business page link, with tracking parameters
	 * added, to the channel named by item.
	 */
	protected void shareTo(final String item) {
        ImageLoader.getInstance().loadImage(headerImageUrl, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareBitmap = loadedImage;

                // DataCache key "61" must hold the page data with the share tip, or this cast or
                // lookup fails.
                WeddingPageData pageData = (WeddingPageData) DataCache.get("61");
                String shareContent = pageData.getTip(TipKey.ShareSheYingDetail).getContent();
                String bizUrl = bizDetail.getWap_url();
                String shareUrl = ShareHelper.getInstance().appendShareTrackingParams(bizUrl);
                String bigShareTitle = String.format(getString(R.string.share_common_title), bizDetail.getName());
                if (!shareContent.isEmpty()) {
                }
                // Nothing is shared when the detail has no page URL. "weixin_friend" and
                // "weixin_timeline" differ in their description and last flag, "qq_client" passes
                // headerImageUrl instead of the bitmap, and "weibo" appends the link to its text.
                if (!TextUtils.isEmpty(bizUrl)) {
                    if (item.equals("weixin_friend")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(TravelBizDetailActivity.this,
                                                                          shareBitmap,
                                                                          bizDetail.getName() + " 旅拍",
                                                                          "这么美的年华我们为您留存，世界各地的美景您都可以选！",
                                                                          shareUrl, false);
                    } else if (item.equals("weixin_timeline")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(TravelBizDetailActivity.this,
                                                                          shareBitmap,
                            							bizDetail.getName() + " 旅拍",
                                                        bizDetail.getName() + " 旅拍", shareUrl, true);
                    } else if (item.equals("qq_client")) {
                        ShareHelper.getInstance().shareToQzone(TravelBizDetailActivity.this, bizDetail.getName() + " 旅拍", "这么美的年华我们为您留存，世界各地的美景您都可以选！",
                        		shareUrl, headerImageUrl);
                    } else if (item.equals("weibo")) {
                    	String wbTitle = bizDetail.getName() + " 旅拍,这么美的年华我们为您留存，@示例婚旅 人气精选全球旅拍，世界各地的美景您都可以选！";
                        wbTitle += shareUrl;
                        ShareHelper.getInstance().shareBitmapToWeiboDirect(TravelBizDetailActivity.this, shareBitmap, wbTitle);
                    }
                }
            }
        });
    }

	/**
	 * Logs the tap, then after the login flow posts a booking with the business id, name and a
	 * fixed remark as JSON, with source 44 and service type "5". A returned order opens the
	 * success page through FragmentContainerActivity.
	 */
	private void submitAppointment(Map<String, String> map) {
		Analytics
				.onEvent(this, "旅拍商家底板页", "B_LvPai_DetailSJ_YuYueBottom", "旅拍商家底板页_预约到店",
						map);
		LoginManager.login(this, new LoginStatusListener() {

			@Override
			public void onResult(boolean isLoggedIn) {
				JSONObject detail = new JSONObject();
				try {
					detail.put("biz_id", bizDetail.getId());
					detail.put("biz_name", bizDetail.getName());
					detail.put("remark", "App旅拍商家预约下单");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new HomeApi(new RequestOptions.Builder().withStartListener(
						new LoadingDialogController(TravelBizDetailActivity.this))
						.build()).submitBooking(
						new BusinessHandler(TravelBizDetailActivity.this) {

							@Override
							public void onDataReceived(Object data) {
								if (data instanceof OrderModel) {
									// The success fragment gets its image, title, description
									// (with the business phone or the default phone) and the
									// detail model through arguments, then is handed over through
									// the static contentFragment field.
									BaseSubmitSuccessFragment fragment = new TravelBizDetailFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
									bundle.putString("successTitle",
											"提交成功，正在为您安排");
									String bizCall = bizDetail.getBiz_call();
									bundle.putString("successDes", "商家会在24小时内与您取得联系"
											+ "\n" + "请留意来电："
											+ (TextUtils.isEmpty(bizCall) ? NumberUtils
													.defaultPhone() : bizCall));
									bundle.putSerializable("travelBizModel",
											bizDetail);
									fragment.setArguments(bundle);
									FragmentContainerActivity.contentFragment = fragment;
									jumpActivity(FragmentContainerActivity.class);
								}
							}

							@Override
							public void onErrorReceived(ResultCode error) {

							}
						}, 44, "5", detail.toString());
			}

			@Override
			public void onFailure() {
			}
		});

	}
	
	/**
	 * Redraws the favorite icon on return, since login or the favorite may have changed on another
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshFavoriteIcon();
	}
	
	/**
	 * Unregisters from all three hub channels and resets the loader before the base teardown.
	 */
	@Override
    protected void onDestroy() {
		ObserverHub.getInstance("update_wedding_biz_detail_view").removeObserver(updateViewListener);
		ObserverHub.getInstance("wedding_favorite_status").removeObserver(favoriteStateListener);
		ObserverHub.getInstance("activity_exorder").removeObserver(finishListener);
		if(worksController != null) {
			worksController.reset();
		}
		super.onDestroy();
	}
	
	/**
	 * Works rows over the same list object as worksList; each row hides its visit count when empty
	 * or "0" and its destination when empty, and opens the works detail with the album, business,
	 * position and worksParam.
	 */
	private class WorksAdapter extends BaseAdapter {
    	
    	private ArrayList<TravelWorksModel> works;
    	
    	public WorksAdapter(ArrayList<TravelWorksModel> data) {
    		// A null list becomes an empty one, so getCount works without data.
    		works =  data == null ? new ArrayList<TravelWorksModel>() : data; 
    	}

		@Override
		public int getCount() {
			return works.size();
		}

		@Override
		public Object getItem(int position) {
			return works.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			
			WorkHolder workHolder = null;
			// Holder pattern: a row is inflated only when no recycled view is given, and its
			// holder travels in the view tag.
			if(view == null) {
				workHolder = new WorkHolder();
				view = LayoutInflater.from(TravelBizDetailActivity.this).inflate(R.layout.travel_works_list_item_layout, null);
				workHolder.image = (DxlImageLayout) view.findViewById(R.id.coverImage);
				workHolder.viewLayout = view.findViewById(R.id.view_layout);
				workHolder.destLayout = view.findViewById(R.id.dest_layout);
				workHolder.viewCount = (TextView) view.findViewById(R.id.view_num);
				workHolder.destText = (TextView) view.findViewById(R.id.tv_dest);
				workHolder.cover = view.findViewById(R.id.cover);
				view.setTag(workHolder);
			} else {
				workHolder = (WorkHolder) view.getTag();
			}
			
			final TravelWorksModel work = works.get(position);
			
			if (work != null) {
				workHolder.image.displayImage(work.getImage());
				// getVisitCount must not return null here, since isEmpty is called on it.
				if(work.getVisitCount().isEmpty() || work.getVisitCount().equals("0")) {
					workHolder.viewLayout.setVisibility(View.GONE);
				} else {
					workHolder.viewLayout.setVisibility(View.VISIBLE);
				}
				
				if(TextUtils.isEmpty(work.getTravelDest())) {
					workHolder.destLayout.setVisibility(View.GONE);
				} else {
					workHolder.destLayout.setVisibility(View.VISIBLE);
				}
				
				workHolder.viewCount.setText(work.getVisitCount());
				workHolder.destText.setText(work.getTravelDest());
				
				// The listener is set on every bind, so a recycled row opens the work now at its
				// position.
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(TravelBizDetailActivity.this, TravelWorksDetailActivity.class);
						intent.putExtra("album_id", work.getAlbumId());
						intent.putExtra("biz_id", work.getBizId());
						intent.putExtra("album_name", work.getName());
						intent.putExtra("biz_name", work.getBizName());
						intent.putExtra("position", position);
						intent.putExtra("param", worksParam);
						intent.putExtra("cover", work.getImage());
						jumpActivity(intent);
                    }
				});
			}
			return view;
		}
		
		class WorkHolder {
			DxlImageLayout image;
			View cover;
			View viewLayout;
			View destLayout;
			TextView viewCount;
			TextView destText;
		}
    }
	
	/**
	 * One brand image per row, from the detail's comment list; rows have no click action.
	 */
	private class BizImageAdapter extends BaseAdapter {
        private ArrayList<String> items;

        public BizImageAdapter(ArrayList<String> _items) {
            this.items = _items == null ? new ArrayList<String>() : _items;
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
        public View getView(int position, View view, ViewGroup parent) {
            final String imgUrl = items.get(position);
            ImageHolder holder;
            if (view == null) {
                view = LayoutInflater.from(TravelBizDetailActivity.this).inflate(R.layout.wedding_biz_detail_goodsimage_pinpai_item, null);
                holder = new ImageHolder();
                holder.image = (DxlImageLayout) view.findViewById(R.id.goods_image);
                view.setTag(holder);
            } else {
                holder = (ImageHolder) view.getTag();
            }
            holder.image.displayImage(imgUrl, null, null, imageOptions);
            return view;
        }

        private class ImageHolder {
            DxlImageLayout image;
        }
    }
	
	/**
	 * Background list of header images; row 0 is fixed at 220dp high, other rows follow their
	 * image's proportions, and a tap opens the image screen at that index with the URLs, goods
	 * ids, bizDetail and bizId.
	 */
	private class BannerAdapter extends BaseAdapter {
        private ArrayList<String> banners = new ArrayList<String>();

        public BannerAdapter(ArrayList<String> _items) {
            this.banners = _items == null ? new ArrayList<String>() : _items;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public Object getItem(int position) {
            return banners.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final String imgUrl = banners.get(position);
            BannerHolder holder;
            if (view == null) {
                view = LayoutInflater.from(TravelBizDetailActivity.this).inflate(R.layout.wedding_biz_detail_goodsimage_item, null);
                holder = new BannerHolder();
                holder.image = (DxlImageLayout) view.findViewById(R.id.goods_image);
                holder.imageContainer = (LinearLayout) view.findViewById(R.id.ll_goods_image);
                view.setTag(holder);
            } else {
                holder = (BannerHolder) view.getTag();
            }
            
        	// The adjust flag is set on every bind because row views are recycled between
        	// positions.
        	if(position == 0) {
        		
 				holder.image.setAdjustToImage(false);
 				int heigth = DensityUtils.dpToPx(TravelBizDetailActivity.this, 220);
 				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heigth);
 				holder.image.setLayoutParams(params);
 				holder.image.displayImage(imgUrl);
 			} else {
 				holder.image.setAdjustToImage(true);
 				holder.image.displayImage(imgUrl);
 			}
            
            holder.imageContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TravelBizDetailActivity.this, TravelBizImageActivity.class);
                    intent.putExtra("startIndex", position);
                    // banners is the list given to the constructor, while cidList is read at click
                    // time, so it comes from the latest header-image response.
                    intent.putStringArrayListExtra("urls", banners);
                    intent.putStringArrayListExtra("goodsId", cidList);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailModel", bizDetail);
                    intent.putExtras(bundle);
                    intent.putExtra("biz_id", bizId);
                    jumpActivity(intent);
                }
            });
            return view;
        }

        private class BannerHolder {
            DxlImageLayout image;
            LinearLayout imageContainer;
        }
    }

	/**
	 * Set after each header-image response.
	 */
	public static int bannerCount = 0;
    
}
