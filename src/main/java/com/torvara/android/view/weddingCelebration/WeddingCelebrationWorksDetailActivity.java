/*
 * Shows a swipeable series of wedding-celebration work albums, plus bottom-bar actions for
 * consulting, booking, calling, sharing and saving the merchant as a favorite. `initView` finds
 * the views and reads the "param" extra, then `initData` reads the other extras. `initData` seeds
 * a `WeddingCelebrationCaseListLoader` and a `PageViewAdapter` from the param's data list. Outside
 * search mode, pulling to the end asks the loader for more, and its results come back through
 * `loadCallback` to extend the adapter. Most click actions first pass through
 * `LoginManager.login`. The string `isFav` ("1" or "0") is shared by the favorite toggle, the icon
 * refresh and the booking-success screen.
 */
package com.torvara.android.view.weddingCelebration;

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
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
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

import unnamed.Analytics;
import unnamed.BasePage;
import unnamed.BizJsonBuilder;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PageViewAdapter;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPageData;
import unnamed.WeddingPlanApi;

/**
 * Holds the album page list and the merchant fields that every bottom-bar action reads. Its work
 * is split between the startup path (`initView`, then `initData`) and the click handler `onClick`.
 */
public class WeddingCelebrationWorksDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton, favorButton, shareButton;
	protected TextView albumNameView;

	/**
	 * These start as "" but `initData` overwrites most of them with `getStringExtra`, which yields
	 * null for an absent extra. `phone` and `bizName` are not assigned anywhere in this class.
	 */
	protected String albumId = "", bizId = "", phone = "", bizName = "", albumName = "", coverUrl = "";
	/**
	 * Taken from the "param" extra; in search mode `initData` replaces it with a one-item model.
	 * Outside search mode the extra must be present, because `initData` reads `getDatas()` from it
	 * unconditionally.
	 */
	private WeddingCelebrationWorksParamModel paramModel;
	private DxlLoadMoreListView listView;
	private PullToNextLayout pullToNextLayout;
	private PageViewAdapter worksAdapter;
	private WeddingCelebrationCaseListLoader caseLoader;
	private WeddingCelebrationCaseListLoader.Callback loadCallback;
	private PullToNextCallback pullToNextCallback;
	/**
	 * Index the pull layout opens on, from the "position" extra (default 0). It is set to -1 once
	 * the load callback has built a fresh adapter with it.
	 */
	private int initialPosition;
	private boolean fromSearch = false;

	@Override
	public Object initAnalyticsScreenName() {
		// Uses whatever `bizId` and `albumId` hold when the base class calls this.
		return new StatModel(PageId.P_HunQing_DetailZP, bizId, albumId);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.wedding_works_detail_album_layout);
		listView = (DxlLoadMoreListView) findViewById(R.id.image_listView);
		backButton = (ImageView) findViewById(R.id.back);
		albumNameView = (TextView) findViewById(R.id.tv_album_name);
		favorButton = (ImageView) findViewById(R.id.favor);
		shareButton = (ImageView) findViewById(R.id.share_thread);
		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pulltonextlayout);

		// The cast works on a null result, so a missing extra leaves `paramModel` null rather than
		// throwing here.
		paramModel = (WeddingCelebrationWorksParamModel) getIntent().getSerializableExtra("param");

		favorButton.setVisibility(View.VISIBLE);
		bindClickListeners();
		// Must run after the `findViewById` calls above, since `initData` immediately configures
		// `pullToNextLayout`.
		initData();
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		favorButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		TextView orderYuyue = (TextView) findViewById(R.id.order_yuyue);
		orderYuyue.setText(R.string.weddingcelebration_case_detail_yuyue);
		findViewById(R.id.order_consultant).setOnClickListener(this);
		orderYuyue.setOnClickListener(this);
		findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
	}

	private void initData() {
		if (getIntent() != null) {
			albumId = getIntent().getStringExtra("album_id");
			bizId = getIntent().getStringExtra("biz_id");
			initialPosition = getIntent().getIntExtra("position", 0);
			albumName = getIntent().getStringExtra("album_name");
			coverUrl = getIntent().getStringExtra("cover");
			fromSearch = getIntent().getBooleanExtra("is_from_search", false);
		}

		// The loader is created before the search branch because that branch calls `releaseState`
		// on it.
		caseLoader = new WeddingCelebrationCaseListLoader(this, false);
		// Search mode shows exactly one album, built from the album and merchant ids. No pull
		// callback is registered below, so no further pages are ever requested.
		if (fromSearch) {
			caseLoader.releaseState();
			paramModel = new WeddingCelebrationWorksParamModel();
			WeddingCelebrationCaseListModel model = new WeddingCelebrationCaseListModel();
			model.setId(albumId);
			model.setBiz_id(bizId);
			ArrayList<WeddingCelebrationCaseListModel> itemList = new ArrayList<WeddingCelebrationCaseListModel>();
			itemList.add(model);
			paramModel.setDatas(itemList);
		}
		// The loader gets the param model and the current list before any `requestPage` call can
		// happen.
		caseLoader.setWorksParam(paramModel);

		ArrayList<WeddingCelebrationCaseListModel> datas = paramModel.getDatas();
		caseLoader.setCaseList(datas);
		ArrayList<BasePage> itemsList = toWorksItems(datas);
		worksAdapter = new PageViewAdapter(this, itemsList);
		// 设置adapter，以及初始位置
		pullToNextLayout.setAdapter(worksAdapter, initialPosition);
		PromptEntity prompEntity = new PromptEntity();
		prompEntity.setPullDownText("下拉，看上一个作品");
		prompEntity.setReleasePreviousText("释放，看上一个作品");
		prompEntity.setPullUpText("继续拖动，看下一个作品");
		prompEntity.setReleaseNextText("释放，看下一个作品");
		pullToNextLayout.setPrompEntity(prompEntity);
		// 初始化和请求事件监听器
		loadCallback = new WeddingCelebrationCaseListLoader.Callback() {

			@Override
			public void onResult(Object result) {
				if (result instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<WeddingCelebrationCaseListModel> casePages = (ArrayList<WeddingCelebrationCaseListModel>) result;
					// `worksAdapter` is already assigned earlier in this method, so loaded pages
					// are normally appended with `addPages`. The null branch builds a new adapter
					// at `initialPosition` and then clears that index.
					if (worksAdapter == null) {
						worksAdapter = new PageViewAdapter(WeddingCelebrationWorksDetailActivity.this, toWorksItems(casePages));
						pullToNextLayout.setAdapter(worksAdapter, initialPosition);
						initialPosition = -1;
					} else {
						worksAdapter.addPages(toWorksItems(casePages));
					}
				}
			}
		};

		caseLoader.setListener(loadCallback);
		// 上下拉的回调事件
		if (!fromSearch) {
			pullToNextCallback = new PullToNextCallback() {

				@Override
				public void onReachStart() {
				}

				@Override
				public void onLoadMore() {
					// Fires when the user pulls past the last loaded album, asking the loader for
					// the next batch.
					if (caseLoader != null) {
						caseLoader.requestPage();
					}
				}

				@Override
				public void onPositionChanged(int currentPosition) {
					// Forwards the newly shown index to the loader through `setPageSize`.
					caseLoader.setPageSize(currentPosition);
				}
			};
			pullToNextLayout.setPullToNextCallback(pullToNextCallback);
		}
	}

	/**
	 * Maps each case model to a `WeddingCelebrationWorksAlbumPage`, copying only the case id and
	 * merchant id. Order is kept, and an empty input gives an empty page list.
	 */
	private ArrayList<BasePage> toWorksItems(ArrayList<WeddingCelebrationCaseListModel> casePages) {
		ArrayList<BasePage> pages = new ArrayList<BasePage>();
		for (WeddingCelebrationCaseListModel item : casePages) {
			WeddingCelebrationWorksAlbumPage worksAlbum = new WeddingCelebrationWorksAlbumPage();

			worksAlbum.setCaseId(item.getId());
			worksAlbum.setBizId(item.getBiz_id());
			pages.add(worksAlbum);
		}
		return pages;
	}

	@Override
	public void onClick(View v) {
		// Built on every click and passed to each analytics event and helper, so all of them
		// report the same `itemId` (the merchant id).
		Map<String, String> map = new HashMap<String, String>();
		map.put("itemId", bizId);
		switch (v.getId()) {
		case R.id.order_consultant:
			Analytics.onEventWithParams(this, "婚庆作品底板页",
					"B_HunQing_DetailZP_ZiXunBottom", "婚庆作品底板页_在线咨询", map);
			// The `onResult` flag is not checked, so the chat page opens whenever login reports a
			// result. A login failure does nothing.
			LoginManager.login(WeddingCelebrationWorksDetailActivity.this, new LoginStatusListener() {
				@Override
				public void onResult(boolean result) {
					Intent intent = new Intent(WeddingCelebrationWorksDetailActivity.this, BaseWebViewActivity.class);
					// The web view receives this chat URL with an empty title and its right title
					// icon hidden.
					String url = "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID";
					intent.putExtra("url", url);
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
		case R.id.order_yuyue:
			requestFreePlan(map);
			break;
		case R.id.hotel_phonenumber:
			Analytics.onEventWithParams(this, "婚庆作品底板页",
					"B_HunQing_DetailZP_PhoneBottom", "联系商家", map);
			callPhone(map);
			break;
		case R.id.back:
			finishActivity();
			break;
		case R.id.share_thread:
			share(v);
			break;
		case R.id.favor:
			toggleFavorite(map);
			break;
		default:
			break;
		}
	}

	/**
	 * Logs the event, requires login, then submits a booking for this merchant as JSON. The
	 * request shows a loading dialog while it runs. A reply that is not an `OrderModel`, or an
	 * error, leaves the user on this screen silently.
	 */
	private void requestFreePlan(final Map<String, String> map) {
		Analytics.onEventWithParams(this, "婚庆作品底板页",
				"B_HunQing_DetailZP_LingQuFangAnBottom", "婚庆作品底板页_免费领取设计方案", map);
		
		LoginManager.login(this, new LoginStatusListener() {
			@Override
			public void onResult(boolean result) {
				Map<String,String> params = new HashMap<String, String>();
				params.put("biz_id", bizId);
				params.put("biz_name", bizName);
				params.put("remark", "App婚庆作品预约下单");

				String paramsJson = BizJsonBuilder.mapToJson(params);
				HomeApi homeApi = new HomeApi(new RequestOptions.Builder().withStartListener(new LoadingDialogController(WeddingCelebrationWorksDetailActivity.this)).build());
				homeApi.submitBooking(new BusinessHandler(WeddingCelebrationWorksDetailActivity.this) {
					@Override
					public void onDataReceived(Object data) {
						if (data instanceof OrderModel) {
							// The success screen is the favorite fragment, with its favorite
							// button hidden and the current `bizId`/`isFav` passed along in the
							// arguments.
							BaseSubmitSuccessFragment contentFragment = new WeddingCelebrationFavoriteFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
							bundle.putString("successTitle", "提交成功，正在为您安排");
							bundle.putBoolean("is_show_fav_btn", false);
							bundle.putString("biz_id", bizId);
							bundle.putString("is_fav", isFav);
							// The phone shown is the merchant's own if it is set; otherwise it
							// falls back to `NumberParser.getPhoneNumber()`.
							bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + (TextUtils.isEmpty(phone) ? NumberParser.getPhoneNumber() : phone));
							contentFragment.setArguments(bundle);
							// The container activity is handed its fragment through this static
							// field, so the field is set before the activity is started.
							FragmentContainerActivity.contentFragment = contentFragment;
							jumpActivity(FragmentContainerActivity.class);
						}
					}

					@Override
					public void onErrorReceived(ResultCode result) {
					}
				}, 28, "7", paramsJson);
				
			}

			@Override
			public void onFailure() {
			}
			
		});
	}

	/**
	 * Keeps the most recently loaded cover bitmap, which the WeChat and Weibo shares send as the
	 * image.
	 */
	private Bitmap shareBitmap = null;
	protected String shareUrl;
	protected String pendingTitle = "";
	/**
	 * Requires login (the extra `true` argument is passed through to the login call), logs the
	 * share event and shows the share menu without SMS. A failed login only shows a toast.
	 */
	public void share(View v) {
		LoginManager.login(this, new LoginStatusListener() {

			@Override
			public void onResult(boolean isLoggedIn) {
				Analytics.onEvent(WeddingCelebrationWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_FenXiang", "分享");
				if (isFav.equals("1")) {
				}
				ShareHelper.getInstance().showShareDialogNoSms(WeddingCelebrationWorksDetailActivity.this, new ShareHelper.ItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Each menu item's view tag names the target platform. A null tag becomes
						// the string "null", which matches no platform, so nothing is shared.
						String tag = String.valueOf(view.getTag());
						shareToPlatform(tag);
					}

				});

			}

			@Override
			public void onFailure() {
				showToast("登陆失败");
			}
		}, true);
	}

	/**
	 * All sharing happens inside the image-load callback, so the cover must finish loading first.
	 * Because `SimpleImageLoadingListener` leaves its failure callback empty, a failed load shares
	 * nothing.
	 */
	protected void shareToPlatform(final String platform) {
		ImageLoader.getInstance().loadImage(coverUrl, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				shareBitmap = loadedImage;
				WeddingPageData pageData = (WeddingPageData) ModelRegistry.getByKey("61");
				String shareCommonTitle = String.format(getString(R.string.share_common_title), bizName);
				String shareHunshaZuopin = pageData.getTipContent("Share_HunSha_ZuoPin");
				// An empty tip text from the page data is replaced by the built-in default
				// promotional text.
				shareHunshaZuopin = shareHunshaZuopin.isEmpty() ? "我在婚礼帮找到了理想中的婚庆团队，花最少的钱，办最梦幻的婚礼！现在通过婚礼帮预定婚礼策划享受多重优惠，再送豪华大礼包，你也来看看吧！" : shareHunshaZuopin;
				if (TextUtils.isEmpty(shareHunshaZuopin)) {
					return;
				}
				
				// Without a share URL every platform is skipped, since each share below links to
				// `shareUrl`.
				if (TextUtils.isEmpty(shareUrl)) {
					return;
				}
				// WeChat chat and WeChat moments differ only in their title text and the final
				// flag. The QQ branch sends `coverUrl` instead of the bitmap, and Weibo packs the
				// whole message, including the URL, into a single text. Any other tag does
				// nothing.
				if (platform.equals("weixin_friend")) {
					ShareHelper.getInstance().shareToWeChatWithImage(WeddingCelebrationWorksDetailActivity.this, shareBitmap, bizName, "婚庆案例欣赏:"+albumName, shareUrl, false);
				} else if (platform.equals("weixin_timeline")) {
					ShareHelper.getInstance().shareToWeChatWithImage(WeddingCelebrationWorksDetailActivity.this, shareBitmap, bizName + " 婚庆案例欣赏: "+albumName, bizName + " 婚庆案例欣赏: "+albumName, shareUrl, true);
				} else if (platform.equals("qq_client")) {
					
					ShareHelper.getInstance().shareToQzone(WeddingCelebrationWorksDetailActivity.this, bizName, "婚庆案例欣赏:"+albumName, shareUrl, coverUrl);
				} else if (platform.equals("weibo")) {
					ShareHelper.getInstance().shareBitmapToWeiboDirect(WeddingCelebrationWorksDetailActivity.this, shareBitmap, bizName + " 婚庆案例欣赏: "+albumName + " 每一个婚礼细节都用心策划，通过@婚礼帮 预定，一对一定制婚礼方案，为您打造一场匠心婚礼。" + shareUrl);
				} 
			}
			
		});
		
	}
	
	/**
	 * "1" means favorited and "0" means not. `refreshFavorIcon` leaves the icon untouched for any
	 * other value.
	 */
	protected String isFav = "0";
	/**
	 * After login, a true result toggles the favorite through `updateFavorite`. A false result
	 * instead fetches the album detail, reveals the container layout and takes `isFav` from the
	 * server before refreshing the icon.
	 */
	public void toggleFavorite(final Map<String, String> map) {
		Analytics.onEventWithParams(this, "婚庆作品底板页",
				"B_HunQing_DetailZP_ShouCang", "婚庆作品底板页_收藏", map);
		LoginManager.login(this, new LoginStatusListener() {

			@Override
			public void onResult(boolean result) {
				if (result) {
					updateFavorite();
				} else {
					new WeddingPlanApi().getPlanTaoxiDetail(new BusinessHandler(WeddingCelebrationWorksDetailActivity.this) {
						@Override
						public void onDataReceived(Object data) {
							findViewById(R.id.containerLayout).setVisibility(View.VISIBLE);
							// The `isFinishing()` check skips the state update when the reply
							// arrives while the activity is closing.
							if (data instanceof WeddingCelebrationSeriesDetailModel && !isFinishing()) {
								WeddingCelebrationSeriesDetailModel detailModel = (WeddingCelebrationSeriesDetailModel) data;
								isFav = detailModel.getIsFav();
								refreshFavorIcon();
							}
						}

						@Override
						public void onErrorReceived(ResultCode result) {
						}
					}, albumId, bizId);
				}
			}

			@Override
			public void onFailure() {
			}

		});

	}

	/**
	 * Offers a one-item menu that dials the merchant; an empty phone falls back to a fixed number.
	 * For example, phone "12345#678" is shown as the label "联系商家", and choosing it dials
	 * "tel:12345%23678".
	 */
	private void callPhone(final Map<String, String> params) {
		String phoneNumDisplay;
		if (TextUtils.isEmpty(phone)) {
			phoneNumDisplay = "4000000000";
		} else {
			if (phone.contains("#")) {
				phoneNumDisplay = "联系商家";
			} else {
				phoneNumDisplay = phone;
			}
		}
		String[] items = new String[] { phoneNumDisplay };
		// tel: 链接中的 # 需要编码
		final String phoneCall = TextUtils.isEmpty(phone) ? "4000000000" : phone.replaceAll("#", Uri.encode("#"));
		DialogUtils.showMenuDialogWithStyles(WeddingCelebrationWorksDetailActivity.this, "", items, "", new DialogUtils.OnMenuItemClickListener() {
			@Override
			public void onSelected(int position) {
				switch (position) {
				case 0:
					Analytics.onEventWithParams(WeddingCelebrationWorksDetailActivity.this,
							"婚庆作品底板页", "B_HunQing_DetailZP_PhoneBottom", "点击" + NumberParser.getPhoneNumber(), params);
					// Dialing is skipped silently when no app can handle `ACTION_DIAL`.
					if (DensityUtil.isIntentAvailable(WeddingCelebrationWorksDetailActivity.this, Intent.ACTION_DIAL)) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCall));
						jumpActivity(intent);
					}
					break;
				default:
					break;
				}
			}

		}, new int[] { R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666 });
	}

	/**
	 * The filled icon requires both login and "1". A logged-out user whose value is "1" matches
	 * neither branch, so the icon stays as it was.
	 */
	protected void refreshFavorIcon() {
		if (LoginManager.isLoggedIn() && "1".equals(isFav)) {
			favorButton.setBackgroundResource(R.drawable.hs_detail_icon_havecollect);
		} else if ("0".equals(isFav)){
			favorButton.setBackgroundResource(R.drawable.hs_detail_icon_collect);
		}
	}

	/**
	 * Removes the favorite when `isFav` is "1" and adds it otherwise, including for null. The
	 * request bypasses the cache and shows a loading dialog.
	 */
	private void updateFavorite() {
		final Map<String, String> params = new HashMap<String, String>();
		WeddingPlanApi planApi = new WeddingPlanApi(new RequestOptions.Builder().withCacheOverride(true).withStartListener(new LoadingDialogController(this)).build());
		if ("1".equals(isFav)) {
			planApi.removePlanFavorite(new BusinessHandler(this) {

				@Override
				public void onDataReceived(Object data) {
					if (data instanceof CodeMsgModel) {
						CodeMsgModel model = (CodeMsgModel) data;
						// Only a reply code of "1" flips `isFav`, updates the icon and broadcasts
						// the new state with `biz_id` and `fav_state` to the
						// "celebration_favorite_status" observers. The server message is toasted
						// either way.
						if ("1".equals(model.getCode())) {
							isFav = "0";
							refreshFavorIcon();
							params.put("biz_id", bizId);
							params.put("fav_state", "0");
							ObserverHub.getInstance("celebration_favorite_status").notifyObservers(params);
						}
						showToast(model.getMsg());
					}
				}

				@Override
				public void onErrorReceived(ResultCode result) {
				}
			}, bizId);
		} else {
			planApi.addPlanFavorite(new BusinessHandler(this) {
				
				@Override
				public void onDataReceived(Object data) {
					if (data instanceof CodeMsgModel) {
						CodeMsgModel model = (CodeMsgModel) data;
						if ("1".equals(model.getCode())) {
							isFav = "1";
							refreshFavorIcon();
							params.put("biz_id", bizId);
							params.put("fav_state", "1");
							ObserverHub.getInstance("celebration_favorite_status").notifyObservers(params);
						}
						showToast(model.getMsg());
					}
				}
				
				@Override
				public void onErrorReceived(ResultCode result) {
				}
			}, bizId);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches `loadCallback` from the loader before teardown, so later loader results no
		// longer reach this activity's adapter.
		if (loadCallback != null && loadCallback != null) {
			caseLoader.removeListener(loadCallback);
		}
		super.onDestroy();
	}

}
