/*
 * Shows a swipeable pager of wedding-photo albums for one merchant and the bottom-bar actions for
 * that merchant: consult, call, book a visit, share and favourite. Pages come from the shared
 * WorksDataManager singleton. initData turns its list of WeddingBizWorksModel into BasePage
 * entries for PageViewAdapter and registers a listener that rebuilds them whenever the manager's
 * data changes. Unless the screen was opened from search, the pull-to-next callback feeds paging
 * and the current index back into the manager. Most actions first pass through LoginManager.login,
 * and the favourite state is kept locally in favorState as "0" or "1" and broadcast to observers
 * after each change.
 */
package com.torvara.android.view.wedding;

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
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.pulltonextlayout.PullToNextLayout;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlbumState;
import unnamed.ApiClient;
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
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

/**
 * 婚纱摄影 作品详情 相册
 */
public class WeddingWorksDetailAlbumActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up from ModelRegistry by key when the view is built; not otherwise read in this
     * class.
     */
    private AlbumState bizConfig;
    private DxlLoadMoreListView listView;
    private ImageView backButton;
    protected TextView albumNameView;
    private ImageView favorButton;
    private ImageView shareButton;
    private PullToNextLayout pullLayout;

    protected String albumId = "";// 相册id
    protected String bizId = "";// 商家id
    protected String pageType = "";// 相册列表类型
    /**
     * Stays empty unless set elsewhere; callMerchant and the booking success text each fall back
     * to another number when it is empty.
     */
    protected String phoneNumber = "";
    protected String bizName = "";
    protected String coverUrl = "";
    /**
     * shareTo does nothing unless this is non-empty, since TextUtils.isEmpty treats null and ""
     * alike.
     */
    protected String shareUrl;
    private String albumName;
    private boolean fromSearch = false;
    /**
     * Holds "1" when the merchant is favourited and "0" when not; requestFavor reads it to choose
     * between remove and add, and updateFavorIcon reads it to pick the drawable.
     */
    protected String favorState = "0";
    /**
     * Index of the page to show first, passed to pullLayout.setAdapter; it defaults to 0 when the
     * extra is missing.
     */
    private int position;
    /**
     * Holds the screen width from DensityUtil.
     */
    private int sessionType;
    /**
     * Keeps the last cover bitmap loaded in shareTo so the share calls can attach it.
     */
    private Bitmap shareBitmap = null;
    protected String title = "";
    /**
     * Kept in a field so onDestroy can unregister exactly this listener from the singleton.
     */
    private WorksDataManager.DataListener dataListener;
    private WorksDataManager worksManager;

    private PageViewAdapter adapter;
    private ArrayList<BasePage> items;
    private com.torvara.android.widget.pulltonextlayout.PullToNextCallback pullCallback;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    public String getScreenName() {
        return "WeddingBizDetailAlbumActivity";
    }

    /**
     * The views must be looked up before initListener and initData run, because both dereference
     * them.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.wedding_works_detail_album_layout);
        bizConfig = (AlbumState) ModelRegistry.getByKey("85");
        listView = (DxlLoadMoreListView) findViewById(R.id.image_listView);
        backButton = (ImageView) findViewById(R.id.back);
        albumNameView = (TextView) findViewById(R.id.tv_album_name);
        favorButton = (ImageView) findViewById(R.id.favor);
        shareButton = (ImageView) findViewById(R.id.share_thread);
        pullLayout = (PullToNextLayout) findViewById(R.id.pulltonextlayout);
        initListener();
        initData();
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        favorButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The booking button gets its label in code here, not from the layout.
        TextView orderBtn = (TextView) findViewById(R.id.order_yuyue);
        orderBtn.setText("预约看店");
        findViewById(R.id.order_consultant).setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);
    }

    private void initData() {

        // Shared singleton, so the album list and current index survive across screens that use
        // the same manager.
        worksManager = WorksDataManager.getInstance();
        // The screen width is stored under this name.
        sessionType = DensityUtil.getScreenWidth();

        // Missing string extras leave these fields null rather than "", which overwrites the ""
        // defaults.
        if (getIntent() != null) {
            albumId = getIntent().getStringExtra("album_id");
            bizId = getIntent().getStringExtra("biz_id");
            position = getIntent().getIntExtra("position", 0);
            pageType = getIntent().getStringExtra("page_type");
            coverUrl = getIntent().getStringExtra("cover");
            albumName = getIntent().getStringExtra("album_name");
            bizName = getIntent().getStringExtra("biz_name");
            fromSearch = getIntent().getBooleanExtra("is_from_search", false);
        }

        items = new ArrayList<>();

        // From search, the manager's list is cleared and replaced by one album built from the
        // intent extras, so the pager shows just that album.
        if (fromSearch) {
            worksManager.clear();
            final WeddingBizWorksModel w = new WeddingBizWorksModel();
            w.setBiz_id(bizId);
            w.setId(albumId);
            w.setCover(coverUrl);
            w.setName(albumName);
            ArrayList<WeddingBizWorksModel> worksModels = new ArrayList<>();
            worksModels.add(w);
            worksManager.setWorks(worksModels);
        }

        // Without search, this uses whatever list the singleton already holds; an empty list gives
        // an empty pager.
        items = toAlbumItems(worksManager.getWorks());

        adapter = new PageViewAdapter(this, items);
        // The adapter must hold its pages before setAdapter so the starting position can be
        // applied.
        pullLayout.setAdapter(adapter, position);

        com.torvara.android.widget.pulltonextlayout.PromptEntity entity = new com.torvara.android.widget.pulltonextlayout.PromptEntity();
        entity.setPullDownText("下拉，看上一个作品");
        entity.setReleasePreviousText("释放，看上一个作品");
        entity.setPullUpText("继续拖动，看下一个作品");
        entity.setReleaseNextText("释放，看下一个作品");
        pullLayout.setPrompEntity(entity);

        // Rebuilds every page on each change rather than appending, so a loadMore result replaces
        // the adapter's data with the manager's full list; payloads that are not an ArrayList are
        // ignored.
        dataListener = new WorksDataManager.DataListener() {
            @Override
            public void onDataChanged(Object data) {
                if (data instanceof ArrayList) {
                    ArrayList datas = (ArrayList) data;
                    adapter.setData(toAlbumItems(datas));
                }
            }
        };
        worksManager.addDataListener(dataListener);

        // The search case installs no callback, so its single album never triggers loadMore or
        // index updates in the manager.
        if (!fromSearch) {
            pullCallback = new com.torvara.android.widget.pulltonextlayout.PullToNextCallback() {
                @Override
                public void onReachStart() {
                }

                @Override
                public void onLoadMore() {
                    if (worksManager != null) {
                        worksManager.loadMore();
                    }
                }

                @Override
                public void onPositionChanged(int curItemIndex) {
                    // Records the visible page so the manager's current index tracks the user's
                    // swiping.
                    worksManager.setCurrentIndex(curItemIndex);
                }
            };
            pullLayout.setPullToNextCallback(pullCallback);
        }
    }


    /**
     * Each model becomes one WorkEntryImpl carrying its album id and merchant id; all entries
     * share this activity's pageType. The list must not be null, since the for-each dereferences
     * it; an empty list yields an empty page list.
     */
    private ArrayList<BasePage> toAlbumItems(ArrayList<WeddingBizWorksModel> worksModels) {
        ArrayList<BasePage> pageList = new ArrayList<>();
        for (WeddingBizWorksModel m : worksModels) {
            WorkEntryImpl e = new WorkEntryImpl();
            e.setAlbumId(m.getId());
            e.setBizId(m.getBiz_id());
            e.setPageType(pageType);
            pageList.add(e);
        }
        return pageList;
    }


    @Override
    public void onClick(View v) {
        // Built on every click and shared by the analytics calls below; it carries the merchant id
        // as "itemId".
        Map<String, String> map = new HashMap<>();
        map.put("itemId", bizId); // 商家id
        switch (v.getId()) {
            case R.id.order_consultant:
                Analytics.onEventWithParams(this, "婚纱作品底板页", "B_HunSha_DetailZP_ZiXunBottom", "在线咨询", map);
                // The web page opens once login reports a result; the isLogin flag is not checked
                // in this callback.
                LoginManager.login(this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean isLogin) {
                        // Opens the consult page in BaseWebViewActivity with an empty title and
                        // the right title icon hidden.
                        Intent intent = new Intent(WeddingWorksDetailAlbumActivityNew.this, BaseWebViewActivity.class);
                        intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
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
                Analytics.onEventWithParams(this, "婚纱作品底板页", "B_HunSha_DetailZP_PhoneBottom", "联系商家", map);
                callMerchant();
                break;
            case R.id.order_yuyue:
                openOrderPage(map);
                break;
            case R.id.back:
                finishActivity();
                break;
            case R.id.share_thread:
                share(v);
                break;
            case R.id.favor:
                toggleFavor();
                break;
            default:
                break;
        }
    }

    /**
     * Logs the booking tap, then submits the booking after login returns a result.
     */
    private void openOrderPage(Map<String, String> map) {
        Analytics.onEventWithParams(this, "婚纱作品底板页", "B_HunSha_DetailZP_YuYueBottom", "婚纱作品底板页_预约到店", map);
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean isLogin) {
                // The request body is the merchant id, merchant name and a fixed remark,
                // serialised to JSON by BizJsonBuilder.
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("biz_id", bizId);
                requestMap.put("biz_name", bizName);
                requestMap.put("remark", "App" + "婚纱作品下单");
                String jsonStr = BizJsonBuilder.mapToJson(requestMap);
                // LoadingDialogController is attached as the start listener, so a loading dialog
                // accompanies the request.
                new HomeApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(WeddingWorksDetailAlbumActivityNew.this)).build())
                        .submitBooking(new BusinessHandler(WeddingWorksDetailAlbumActivityNew.this) {
                            @Override
                            public void onDataReceived(Object data) {
                                if (data instanceof OrderModel) {
                                    // Only an OrderModel reply leads to the success screen; any
                                    // other payload or an error is ignored.
                                    com.torvara.android.view.order.BaseSubmitSuccessFragment contentFragment = new com.torvara.android.view.order.WeddingFavoriteFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
                                    bundle.putString("successTitle", "提交成功，正在为您安排");
                                    bundle.putBoolean("is_show_fav_btn", false);
                                    // The success text uses phoneNumber, or
                                    // NumberParser.getPhoneNumber() when phoneNumber is empty.
                                    String s = phoneNumber;
                                    if (TextUtils.isEmpty(s)) {
                                        s = NumberParser.getPhoneNumber();
                                    }
                                    bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电：" + s);
                                    contentFragment.setArguments(bundle);
                                    // The fragment is handed over through a static field, so it
                                    // must be assigned before FragmentContainerActivity is
                                    // launched.
                                    FragmentContainerActivity.contentFragment = contentFragment;
                                    jumpActivity(FragmentContainerActivity.class);
                                }
                            }

                            @Override
                            public void onErrorReceived(ResultCode result) {
                            }
                        }, 56, "5", jsonStr);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * The share dialog only opens once login reports a result. A failed login shows a toast
     * instead.
     */
    public void share(View v) {
        // The analytics event is sent only after login returns a result, not at tap time.
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean isLogin) {
                Map<String, String> map = new HashMap<>();
                map.put("itemId", bizId); // 商家id
                Analytics.onEventWithParams(WeddingWorksDetailAlbumActivityNew.this, "婚纱作品底板页", "B_HunSha_DetailZP_FenXiang", "婚纱作品底板页_分享", map);
                if (favorState.equals("1")) {

                }
                ShareHelper.getInstance().showShareDialogNoSms(WeddingWorksDetailAlbumActivityNew.this, new ShareHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked item's tag, turned into a string, is the share type that
                        // shareTo matches against.
                        String shareType = String.valueOf(view.getTag());// 获取点击方式
                        shareTo(shareType);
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
     * 分享到指定平台
     *
     * @param shareType 分享平台
     */
    protected void shareTo(final String shareType) {
        // Sharing waits for the cover image to load; the branch for the chosen type then runs in
        // onLoadingComplete.
        ImageLoader.getInstance().loadImage(coverUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareBitmap = loadedImage;

                WeddingPageData pageData = (WeddingPageData) ModelRegistry.getByKey("61");

                String.format(getString(R.string.share_common_title), bizName);

                // An empty shareUrl, or a share type other than the four matched here, makes the
                // tap do nothing.
                if (!TextUtils.isEmpty(WeddingWorksDetailAlbumActivityNew.this.shareUrl)) {
                    // Both WeChat-style branches send the bitmap; the last argument is false for
                    // "weixin_friend" and true for "weixin_timeline", and the titles differ
                    // between them.
                    if (shareType.equals("weixin_friend")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(WeddingWorksDetailAlbumActivityNew.this, shareBitmap,
                                bizName + " " + "2017年全新婚照场景抢先发布!", albumNameView.getText().toString().trim() + " 作品精选欣赏", WeddingWorksDetailAlbumActivityNew.this.shareUrl, false);
                    } else if (shareType.equals("weixin_timeline")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(WeddingWorksDetailAlbumActivityNew.this, shareBitmap,
                                bizName + " " + albumNameView.getText().toString().trim() + " 作品精选欣赏",
                                bizName + " " + albumNameView.getText().toString().trim() + " 作品精选欣赏", WeddingWorksDetailAlbumActivityNew.this.shareUrl, true);
                    } else if (shareType.equals("qq_client")) {
                        // This branch passes coverUrl itself instead of the loaded bitmap.
                        ShareHelper.getInstance().shareToQzone(WeddingWorksDetailAlbumActivityNew.this,
                                bizName,
                                albumNameView.getText().toString().trim() + " 作品精选欣赏! ",
                                WeddingWorksDetailAlbumActivityNew.this.shareUrl,
                                WeddingWorksDetailAlbumActivityNew.this.coverUrl);
                    } else if (shareType.equals("weibo")) {
                        // Everything goes into one text, with shareUrl appended at the end,
                        // alongside the bitmap.
                        ShareHelper.getInstance().shareBitmapToWeiboDirect(WeddingWorksDetailAlbumActivityNew.this,
                                shareBitmap,
                                bizName + " " + albumNameView.getText().toString().trim() + " 作品精选欣赏"
                                        + " 通过@示例婚庆 预定享受全网低价折扣，您想要的婚纱摄影照风格这里全都有 "
                                        + WeddingWorksDetailAlbumActivityNew.this.shareUrl
                        );
                    }
                }
            }
        });
    }

    /**
     * Logs the tap, then either toggles the favourite on the server or, if not logged in, reloads
     * merchant detail and refreshes the icon.
     */
    public void toggleFavor() {
        Map<String, String> map = new HashMap<>();
        map.put("itemId", bizId); // 商家id
        Analytics.onEventWithParams(this, "婚纱作品底板页", "B_HunSha_DetailZP_ShouCang", "婚纱作品底板页_收藏", map);
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean isLogin) {
                if (isLogin) {
                    requestFavor();
                } else {
                    WeddingPhotoApi hunshaApi = new WeddingPhotoApi();
                    hunshaApi.getHunshaDetail(new BusinessHandler(WeddingWorksDetailAlbumActivityNew.this) {
                        @Override
                        public void onDataReceived(Object data) {
                            // The container is made visible for any reply; the icon refresh also
                            // needs a WeddingBizDetailModel and an activity that is not finishing.
                            findViewById(R.id.containerLayout).setVisibility(View.VISIBLE);
                            if (data instanceof WeddingBizDetailModel && !isFinishing()) {
                                updateFavorIcon();
                            }
                        }

                        @Override
                        public void onErrorReceived(ResultCode result) {
                        }
                    }, bizId);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 联系商家
     */
    private void callMerchant() {
        // Shows a one-item menu whose label and dial number both come from phoneNumber, and dials
        // on selection.
        final Map<String, String> telMap = new HashMap<>();
        telMap.put("itemId", bizId); // 商家id

        String tel = phoneNumber;
        // Label rule: an empty phoneNumber gives the fallback literal; one containing "#" shows
        // "联系商家" instead of the raw number; otherwise the number itself. For example,
        // "4001234567#123" is labelled "联系商家".
        final String telString = !TextUtils.isEmpty(phoneNumber) ? phoneNumber.contains("#") ? "联系商家" : phoneNumber : "4001234567";
        // "#" is URI-encoded as "%23" so it survives in the tel: URI; "4001234567#123" dials
        // "tel:4001234567%23123". An empty number uses the same fallback literal as the label.
        final String number = !TextUtils.isEmpty(tel) ? tel.replaceAll("#", Uri.encode("#")) : "4001234567";

        final String[] titleArray = new String[]{telString};
        int[] styles = new int[]{R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666};
        DialogUtils.OnMenuItemClickListener clickListener = new DialogUtils.OnMenuItemClickListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    case 0:
                        Analytics.onEventWithParams(WeddingWorksDetailAlbumActivityNew.this, "婚纱作品底板页", "B_HunSha_DetailZP_PhoneBottom", "点击" + NumberParser.getPhoneNumber(), telMap);
                        // The dialer opens only if some activity can handle ACTION_DIAL; otherwise
                        // the selection does nothing.
                        if (DensityUtil.isIntentAvailable(WeddingWorksDetailAlbumActivityNew.this, Intent.ACTION_DIAL)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                            jumpActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        DialogUtils.showMenuDialogWithStyles(WeddingWorksDetailAlbumActivityNew.this, "", titleArray, "", clickListener, styles);
    }

    /**
     * "1" shows the collected icon only while logged in, and "0" shows the plain icon. Any other
     * combination, such as "1" while logged out, leaves the current background unchanged.
     */
    private void updateFavorIcon() {
        if (LoginManager.isLoggedIn() && "1".equals(favorState)) {
            favorButton.setBackgroundResource(R.drawable.hs_detail_icon_havecollect);
        } else if ("0".equals(favorState)) {
            favorButton.setBackgroundResource(R.drawable.hs_detail_icon_collect);
        }
    }

    /**
     * Toggles the favourite on the server according to favorState and updates the local state only
     * when the reply's code is "1".
     */
    private void requestFavor() {
        final Map<String, String> map = new HashMap<>();
        // Requests run with cache override enabled and a loading dialog attached.
        WeddingPhotoApi api2 = new WeddingPhotoApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(this)).build());
        if ("1".equals(favorState)) {
            api2.removeFavorite(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel codeMsgModel = (CodeMsgModel) data;
                        if ("1".equals(codeMsgModel.getCode())) {
                            // The state flips only after a successful reply, so a failed call
                            // leaves favorState and the icon as they were.
                            favorState = "0";
                            updateFavorIcon();
                            map.put("biz_id", bizId);
                            map.put("fav_state", "0");
                            // Observers on the "wedding_favorite_status" channel receive the
                            // merchant id and its new state in the captured map.
                            ObserverHub.getInstance("wedding_favorite_status").notifyObservers(map);
                        }
                        // The server's message is shown whether or not the code was "1".
                        showToast(codeMsgModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                }
            }, bizId);
        } else {
            api2.addFavorite(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel codeMsgModel = (CodeMsgModel) data;
                        if ("1".equals(codeMsgModel.getCode())) {
                            favorState = "1";
                            updateFavorIcon();
                            map.put("biz_id", bizId);
                            map.put("fav_state", "1");
                            ObserverHub.getInstance("wedding_favorite_status").notifyObservers(map);
                        }
                        showToast(codeMsgModel.getMsg());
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
        // Unregistering is required because the singleton would otherwise keep the listener, and
        // through it this activity, after destruction.
        if (this.dataListener != null && dataListener != null) {
            worksManager.removeDataListener(dataListener);
        }
        super.onDestroy();
    }
}
