/*
 * Shows a pageable series of travel photo works, with one AlbumSubFragment page per
 * TravelWorksModel, and handles the bottom-bar actions. initView binds the views and then calls
 * initData. initData builds the loader and adapter from the "param" extra or, when the screen is
 * opened from search, from a single work made of the album and business ids. Pulling past the last
 * page asks TravelWorksListLoader for more works, and its listener appends them as pages.
 * Consulting, booking, sharing and favoriting each go through LoginManager.login first, and
 * favorite changes are broadcast on the "wedding_favorite_status" hub.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.travel.TravelWorksModel;
import com.torvara.android.model.travel.WorksParamModel;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.WeddingFavoriteFragment;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.pulltonextlayout.PromptEntity;
import com.torvara.android.widget.pulltonextlayout.PullToNextCallback;
import com.torvara.android.widget.pulltonextlayout.PullToNextLayout;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PageViewAdapter;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;
import unnamed.BasePage;
import unnamed.DensityUtils;
import unnamed.NumberUtils;

public class TravelWorksDetailActivity extends BaseActivity implements View.OnClickListener{
	private PageViewAdapter worksAdapter;
	private DxlLoadMoreListView imageListView;
	private PullToNextLayout pullToNextLayout;
	private PullToNextCallback pullToNextCallback;
	private TravelWorksListLoader worksLoader;
	/**
	 * This is the page shown first, taken from the "position" extra with a default of 0. The
	 * loader listener resets it to -1 after it uses it for a new adapter.
	 */
	private int initialPosition;
	private ImageView backButton, favorButton, shareButton;
	protected TextView albumNameView;
	/**
	 * When consultPhone is empty, the call and booking flows use fallback numbers. shareUrl starts
	 * as null, and shareToPlatform shares nothing while it is empty.
	 */
	protected String albumId = "", bizId = "",consultPhone = "", bizName = "", coverUrl = "", shareUrl;
	private TravelWorksListLoader.WorksListener loadCallback;
	private WorksParamModel worksParam;
	private boolean fromSearch = false;	
	/**
	 * "1" means favorited and "0" means not. changeFavorState uses this value to choose between
	 * remove and add, and refreshFavorIcon uses it to pick the icon.
	 */
	protected String favState = "0";
	/**
	 * Holds the most recently loaded cover bitmap, which is handed to the bitmap-based share
	 * calls.
	 */
	private Bitmap shareBitmap = null;
	
	protected String shareDesc = "";
	
	@Override
	public Object initAnalyticsScreenName() {
		return getScreenName();
	}

	public String getScreenName() {
		return "TravelWorksDetailActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.wedding_works_detail_album_layout);
		imageListView = (DxlLoadMoreListView) findViewById(R.id.image_listView);
		backButton = (ImageView) findViewById(R.id.back);
		albumNameView = (TextView)findViewById(R.id.tv_album_name);
		favorButton = (ImageView) findViewById(R.id.favor);
		shareButton = (ImageView) findViewById(R.id.share_thread);
		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pulltonextlayout);
		// Outside the search path this extra is required, because initData reads its data list
		// directly.
		worksParam = (WorksParamModel) getIntent().getSerializableExtra("param");
		backButton.setOnClickListener(this);
		favorButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		findViewById(R.id.order_consultant).setOnClickListener(this);
		findViewById(R.id.order_yuyue).setOnClickListener(this);
		findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
		// Runs last because it needs pullToNextLayout and worksParam to be bound already.
		initData();
	}
	
	private void initData() {
		// Missing string extras set these fields to null, and a missing "position" leaves the
		// first page selected.
		if(getIntent() != null){
			albumId = getIntent().getStringExtra("album_id");
			bizId = getIntent().getStringExtra("biz_id");
			initialPosition = getIntent().getIntExtra("position", 0);
			coverUrl = getIntent().getStringExtra("cover");
			fromSearch = getIntent().getBooleanExtra("is_from_search", false);
		}
		worksLoader = new TravelWorksListLoader(this, false);
		// From search, the loader is reset and given a one-element list built from album_id and
		// biz_id. No pull callback is installed later, so no further works are loaded.
		if(fromSearch){
			worksLoader.reset();
			worksParam = new WorksParamModel();
			TravelWorksModel worksModel = new TravelWorksModel();
			worksModel.setAlbumId(albumId);
			worksModel.setBizId(bizId);
			ArrayList<TravelWorksModel> worksModels = new ArrayList<TravelWorksModel>();
			worksModels.add(worksModel);
			worksParam.setDatas(worksModels);
		}
		worksLoader.setParamModel(worksParam);
		ArrayList<TravelWorksModel> works = worksParam.getDatas();
		worksLoader.setWorks(works);
		// The adapter is created here, so lists delivered to the listener normally go through
		// addPages rather than a new adapter.
		worksAdapter = new PageViewAdapter(this, convertToItems(works));
		// initialPosition chooses which page of the new adapter is shown first.
		pullToNextLayout.setAdapter(worksAdapter, initialPosition);
		// These are the hint texts shown while pulling down toward the previous work and up toward
		// the next one.
		PromptEntity pullToNextPromEntity = new PromptEntity();
		pullToNextPromEntity.setPullDownText("下拉，看上一个作品");
		pullToNextPromEntity.setReleasePreviousText("释放，看上一个作品");
		pullToNextPromEntity.setPullUpText("继续拖动，看下一个作品");
		pullToNextPromEntity.setReleaseNextText("释放，看下一个作品");
		pullToNextLayout.setPrompEntity(pullToNextPromEntity);
		loadCallback = new TravelWorksListLoader.WorksListener() {			
			@Override
			public void onWorksLoaded(Object object) {
				// The loader delivers an untyped Object, and only ArrayList results become pages.
				// The unchecked cast assumes the elements are TravelWorksModel.
				if(object instanceof ArrayList<?>){
					ArrayList<TravelWorksModel> works = ((ArrayList<TravelWorksModel>) object);
					if(worksAdapter == null){
						worksAdapter = new PageViewAdapter(TravelWorksDetailActivity.this, convertToItems(works));
						pullToNextLayout.setAdapter(worksAdapter, initialPosition);
						initialPosition = -1;
					}else{
						worksAdapter.addPages(convertToItems(works));
					}
				}
			}
		};
		worksLoader.setListener(loadCallback);
		if(!fromSearch){
			pullToNextCallback = new PullToNextCallback() {
				
				@Override
				public void onLoadMore() {
					if(worksLoader != null){
						worksLoader.loadWorks();
					}
				}
				
				@Override
				public void onPositionChanged(int position) {
					// The current page index is handed to the loader's setPageSize.
					worksLoader.setPageSize(position);
				}

				@Override
				public void onReachStart() {
				}
			};
			pullToNextLayout.setPullToNextCallback(pullToNextCallback);
		}
	}
	
	/**
	 * Builds one AlbumSubFragment per work, in list order, each carrying its album id, business id
	 * and the shared works type. worksParam must already be set. An empty list yields no pages.
	 */
	private ArrayList<BasePage> convertToItems(ArrayList<TravelWorksModel> works) {
		ArrayList<BasePage> items = new ArrayList<BasePage>();
		for (TravelWorksModel worksModel : works) {
			AlbumSubFragment item = new AlbumSubFragment();
			item.setAlbumId(worksModel.getAlbumId());
			item.setBizId(worksModel.getBizId());
			item.setSourceId(worksParam.getWorksType());
			items.add(item);
		}
		return items;
	}
	@Override
	public void onClick(View v) {
		// A new map is built on every click, holding bizId under "itemId". It is used for the
		// analytics events and passed on to the booking and favorite flows.
		Map<String,String> itemIdMap = new HashMap<String,String>();
		itemIdMap.put("itemId", bizId);
		switch (v.getId()) {
		case R.id.order_consultant:
			Analytics.onEventWithParams(TravelWorksDetailActivity.this, "旅拍作品底板页", "B_LvPai_DetailZP_ZiXunBottom", "旅拍作品底板页_在线咨询", itemIdMap);
			// The chat page opens on any onResult callback, whatever its status. It opens with an
			// empty title and the right title icon hidden.
			LoginManager.login(TravelWorksDetailActivity.this, new LoginStatusListener() {
				@Override
				public void onResult(boolean status) {
					Intent intent = new Intent(TravelWorksDetailActivity.this,BaseWebViewActivity.class);
					intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=COMPANY_ID&configID=CONFIG_ID&jid=JID&skillId=SKILL_ID");
					intent.putExtra("title", "");
					intent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
					intent.putExtra("titleRightIconShow", false);
					TravelWorksDetailActivity.this.jumpActivity(intent);
					
				}
				@Override
				public void onFailure() {
					
				}
			});
			break;
		case R.id.hotel_phonenumber:
			Analytics.onEventWithParams(TravelWorksDetailActivity.this, "旅拍作品底板页", "B_LvPai_DetailZP_PhoneBottom", "旅拍作品底板页_联系商家", itemIdMap);
			callMerchant();
			break;
		case R.id.order_yuyue:
			reserveOnline(itemIdMap);
			break;
		case R.id.back:
			finishActivity();
			break;
		case R.id.share_thread:
			share(v);
			break;
		case R.id.favor:
			toggleFavorite(itemIdMap);
			break;
		default:
			break;
		}
	}
	
	
	
	
	private void reserveOnline(final Map<String, String> stats) {
		// After login, this submits a booking whose biz_id, biz_name and fixed remark are
		// serialized by BizJsonBuilder. On success it opens a confirmation screen.
		Analytics.onEventWithParams(TravelWorksDetailActivity.this, "旅拍作品底板页", "B_LvPai_DetailZP_YuYueBottom", "旅拍作品底板页_预约到店", stats);
		LoginManager.login(this, new LoginStatusListener() {
			@Override
			public void onResult(boolean status) {
				Map<String, String> params = new HashMap<String,String>();
				params.put("biz_id", bizId);
				params.put("biz_name", bizName);
				params.put("remark", "App旅拍作品预约下单");
				String bizs = BizJsonBuilder.mapToJson(params);
				HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(TravelWorksDetailActivity.this)).build());
				// The arguments 57 and "5" are passed unchanged to submitBooking along with the
				// JSON.
				homeApi.submitBooking(new BusinessHandler(TravelWorksDetailActivity.this){
					@Override
					public void onDataReceived(Object object) {
						if(object instanceof OrderModel){
							// The success fragment is handed over through the static
							// FragmentContainerActivity.contentFragment field before that activity
							// is launched, so it must be set first. The favorite button is hidden
							// on it.
							BaseSubmitSuccessFragment fragment = new WeddingFavoriteFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
							bundle.putString("successTitle", "提交成功，正在为您安排");
							bundle.putBoolean("is_show_fav_btn", false);
							String nurse_tel = consultPhone;
							// If no consult phone is set, the contact line shows the number from
							// NumberUtils.getServicePhone().
							if(TextUtils.isEmpty(nurse_tel)) nurse_tel = NumberUtils.getServicePhone();
							String desc = "商家会在24小时内与您取得联系\n请留意来电：" + nurse_tel;
							bundle.putString("successDes", desc);
							fragment.setArguments(bundle);
							FragmentContainerActivity.contentFragment = fragment;
							TravelWorksDetailActivity.this.jumpActivity(FragmentContainerActivity.class);
						}
					}
					@Override
					public void onErrorReceived(ResultCode object) {
					}
				},57, "5", bizs);
			}
			@Override
			public void onFailure() {
			}
		});
	}
	
	public void share(final View v){
		// After login, this logs the share event and shows the share dialog without an SMS option.
		// The tapped item's view tag, read as a string, names the platform passed to
		// shareToPlatform. The trailing true flag is passed to login unchanged.
		LoginManager.login(
				TravelWorksDetailActivity.this,
				new LoginStatusListener(){
					@Override
					public void onResult(boolean status) {
						//增加分享交互点击统计
						Analytics.onEvent(TravelWorksDetailActivity.this, "旅拍作品底板页", 
								"B_LvPai_DetailZP_FenXiang", "分享");
						if (favState.equals("1")) {
						}
						ShareHelper.getInstance().showShareDialogNoSms(TravelWorksDetailActivity.this, new ShareHelper.ItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String platform = String.valueOf(view.getTag());
								shareToPlatform(platform);
							}
						});
					}
					 
					@Override
					public void onFailure() {
						showToast("登陆失败");
					}					
				}, true);
	}
	
	protected void shareToPlatform(final String platform) {
		// All sharing happens in onLoadingComplete. If the cover image never finishes loading,
		// nothing is shared.
		ImageLoader.getInstance().loadImage(coverUrl, options, new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				shareBitmap = loadedImage;
				WeddingPageData content = (WeddingPageData) ModelRegistry.getByKey("61");
				String.format(getString(R.string.share_common_title), bizName);
				if (!content.getTipContent("Share_HunSha_ZuoPin").isEmpty()) {
				}
				// The album name is read from the title view at share time and trimmed.
				String albumName = albumNameView.getText().toString().trim();
				// Each recognised platform tag leads to one ShareHelper call, and an unrecognised
				// tag shares nothing.
				if (!TextUtils.isEmpty(shareUrl)) {
					if (platform.equals("weixin_friend")) { //微信好友
						ShareHelper.getInstance().shareToWeChatWithImage(TravelWorksDetailActivity.this, shareBitmap, 
								bizName, 
								"旅拍精选: "+albumName, 
								shareUrl, false); 
					}
					else if (platform.equals("weixin_timeline")) { //微信朋友圈
						// This call passes true and uses the combined business and album text as
						// both the title and the description. The other bitmap call passes false
						// and splits the text.
						ShareHelper.getInstance().shareToWeChatWithImage(TravelWorksDetailActivity.this, shareBitmap, 
								bizName+" 旅拍精选: "+albumName, 
								bizName+" 旅拍精选: "+albumName, 
								shareUrl, true); 
					}
					else if (platform.equals("qq_client")) { //qq
						// This branch passes coverUrl rather than the loaded bitmap.
						ShareHelper.getInstance().shareToQzone(TravelWorksDetailActivity.this, 
								bizName, 
								"旅拍精选: "+albumName, 
								shareUrl, coverUrl);
					}
					else if (platform.equals("weibo")) { //新浪微博
						// Sends a single text that combines the business name, album name and
						// promotional text, and ends with shareUrl.
						ShareHelper.getInstance().shareBitmapToWeiboDirect(TravelWorksDetailActivity.this, shareBitmap, bizName+" 旅拍精选: "+albumName+" "+"这么美的年华我们为您留存，@示例旅拍馆 人气精选全球旅拍，世界各地的美景您都可以选！" + shareUrl);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener so the loader stops delivering works to this activity once it is
		// destroyed.
		if(loadCallback != null && loadCallback != null){
			worksLoader.removeListener(loadCallback);
		}
		super.onDestroy();
	}
	//收藏
		public void toggleFavorite(final Map<String,String> itemIdMap) {
			// Logs the favorite event and then logs in. On a true status it toggles the favorite.
			// On a false status it fetches the business detail and refreshes the icon instead.
			Analytics.onEventWithParams(TravelWorksDetailActivity.this, "旅拍作品底板页", "B_LvPai_DetailZP_ShouCang", "旅拍作品底板页_收藏", itemIdMap);
			LoginManager.login(this, new LoginStatusListener() {
				@Override
				public void onResult(boolean status) {
					if(status){
						changeFavorState();
					}else{
						WeddingPhotoApi api = new WeddingPhotoApi();
						api.getHunshaDetail(new BusinessHandler(TravelWorksDetailActivity.this){
							@Override
							public void onDataReceived(Object object) {
								// The container is made visible for any data response, before the
								// type check.
								findViewById(R.id.containerLayout).setVisibility(View.VISIBLE);
								if(object instanceof WeddingBizDetailModel){
									// The isFinishing check stops the icon from being changed
									// after the activity has started closing.
									if(!isFinishing()){
										refreshFavorIcon();
									}
								}
							}
							@Override
							public void onErrorReceived(ResultCode object) {
							}
						}, bizId);
					}
				}
				@Override
				public void onFailure() {
					
				}
			});
		}

		//拨打商家电话
		private void callMerchant(){
			// The menu label falls back to a fixed number when consultPhone is empty. If
			// consultPhone contains '#', a generic "contact merchant" label replaces the raw
			// number.
			String callName = TextUtils.isEmpty(consultPhone) ? "4001234567" : consultPhone.contains("#") ? "联系商家" : consultPhone;
			// '#' is percent-encoded to "%23" because in a tel: URI an unescaped '#' would start a
			// fragment and cut the number short. For example, "123#45" becomes "tel:123%2345".
			final String dialNumber = TextUtils.isEmpty(consultPhone) ? "4001234567" : consultPhone.replaceAll("#", Uri.encode("#"));
			DialogUtils.showMenuDialogWithStyles(TravelWorksDetailActivity.this, "",
					new String[]{callName}, "", new DialogUtils.OnMenuItemClickListener() {
						@Override
						public void onSelected(int index) {
							// The menu has a single item, so only index 0 acts.
							switch (index) {
								case 0 :
									//打电话
									if (DensityUtils.isIntentAvailable(TravelWorksDetailActivity.this, Intent.ACTION_DIAL)) {
										Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
										jumpActivity(phoneIntent);
									}
									break;
								}
						}
					}, new int[]{R.style.text_18_ff6e6e,R.style.text_18_666666, R.style.text_18_666666,R.style.text_18_666666});
		}
		
		//刷新收藏icon
		private void refreshFavorIcon() {
			// The collected icon is shown only when the user is logged in and favState is "1", and
			// "0" shows the uncollected icon. A "1" state while logged out matches neither branch
			// and leaves the icon as it is.
			if (LoginManager.isLoggedIn() && "1".equals(favState)) {
				favorButton.setBackgroundResource(R.drawable.hs_detail_icon_havecollect);
			}else if("0".equals(favState)){
				favorButton.setBackgroundResource(R.drawable.hs_detail_icon_collect);
			}
		}
		
		//改变收藏状态
		private void changeFavorState() {
			// This single map is captured by whichever callback runs and carries biz_id and the
			// new state to the observers.
			final Map<String,String> favMap = new HashMap<String,String>();
			WeddingPhotoApi weddingApi = new WeddingPhotoApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(TravelWorksDetailActivity.this)).build());
				// The current favState decides the request: "1" removes the favorite and anything
				// else adds it. Error callbacks leave the state unchanged.
				if ("1".equals(favState)) {
					// 取消收藏
					weddingApi.removeFavorite(new BusinessHandler(TravelWorksDetailActivity.this) {
						@Override
						public void onDataReceived(Object object) {
							if(object instanceof CodeMsgModel){
								CodeMsgModel state = (CodeMsgModel) object;
								// On code "1", the state flips to "0", the icon is redrawn and the
								// change is broadcast.
								if("1".equals(state.getCode())){
									favState = "0";
									refreshFavorIcon();
									favMap.put("biz_id",bizId);
									favMap.put("fav_state","0");
									ObserverHub.getInstance("wedding_favorite_status").notifyObservers(favMap);
								}
								// The server message is shown for every CodeMsgModel response,
								// whether or not it succeeded.
								showToast(state.getMsg());
							}
						}
						@Override
						public void onErrorReceived(ResultCode object) {
							
						}
					}, bizId);
				} else  {
					// 添加收藏
					weddingApi.addFavorite(new BusinessHandler(TravelWorksDetailActivity.this) {
						@Override
						public void onDataReceived(Object object) {
							if(object instanceof CodeMsgModel){
								CodeMsgModel state = (CodeMsgModel) object;
								// On code "1", the state flips to "1", the icon is redrawn and
								// listeners on the status hub are notified.
								if("1".equals(state.getCode())){
									favState = "1";
									refreshFavorIcon();
									favMap.put("biz_id",bizId);
									favMap.put("fav_state","1");
									ObserverHub.getInstance("wedding_favorite_status").notifyObservers(favMap);
								}
								showToast(state.getMsg());
							}
						}
						@Override
						public void onErrorReceived(ResultCode object) {
							
						}
					}, bizId);
				}
		}
}
