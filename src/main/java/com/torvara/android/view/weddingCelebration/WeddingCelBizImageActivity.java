/*
 * Shows a swipeable full-screen gallery of a wedding business's images, with a title bar and a
 * bottom bar holding close, share, favorite and related-cases actions. initView reads the image
 * URLs, per-image case ids, start index, detail model and business id from the launching Intent,
 * wires the listeners, then loads the images and draws the favorite icon. startIndex is shared:
 * the page-change listener updates it and the related-cases click reads it. Favorite toggling runs
 * only after a successful login. It adds or removes the favorite on the server depending on
 * detailModel's flag, and on code "1" it flips the flag, redraws the icon and notifies observers
 * of "celebration_favorite_status".
 */
package com.torvara.android.view.weddingCelebration;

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
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.widget.DxlImageGalleryView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.GalleryHelper;
import unnamed.GalleryUtils;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.WeddingPageData;
import unnamed.WeddingPlanApi;

public class WeddingCelBizImageActivity extends BaseActivity {
    protected DxlImageGalleryView imageGallery;
    protected LinearLayout titleBarLayout;
    protected LinearLayout infoAreaLayout;
    protected LinearLayout bottomBarLayout;

    protected ArrayList<String> imageUrls;
    private ImageButton closeButton;

    private GalleryHelper helper = new GalleryHelper();

    private boolean flag = true;
    public int currentIndex = 0;
    private Bitmap shareIcon = null;

    private TextView relatedCasesView;
    private ImageView shareButton;
    private ImageView collectButton;

    private WeddingCelebrationModel detailModel;
    private UserSessionState pageData;
    private String bizId;
    private int startIndex;
    private ArrayList<String> goodsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_HunQing_DetailSJ_Banner);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.base_image_activity);

        pageData = (UserSessionState) ModelRegistry.getByKey("51");

        // The three bars are inflated with no parent because they are handed to the gallery below
        // instead of being attached to the content view.
        titleBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.titlebar_new, null);
        infoAreaLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.info_area, null);
        bottomBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottombar, null);

        shareButton = (ImageView) bottomBarLayout.findViewById(R.id.iv_share);
        collectButton = (ImageView) bottomBarLayout.findViewById(R.id.iv_collect);
        relatedCasesView = (TextView) bottomBarLayout.findViewById(R.id.tv_look_taoxi);
        relatedCasesView.setText("\u76f8\u5173\u6848\u4f8b");

        // A missing list becomes an empty one, so loadImages' size() check works and the gallery
        // still gets a list.
        imageUrls = getIntent().getStringArrayListExtra("urls");
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }

        // Holds one case id per image, in the same order as imageUrls. Callers must pass it, at
        // least as long as imageUrls, because onPageSelected and the related-cases click index it
        // by page position.
        goodsIds = getIntent().getStringArrayListExtra("goodsId");

        // Defaults to 0. After this it also tracks the page last selected.
        startIndex = getIntent().getIntExtra("startIndex", 0);
        // Must be present: sharing reads its name and wap url, and favorites read and write its
        // favorite flag.
        detailModel = (WeddingCelebrationModel) getIntent().getSerializableExtra("detailModel");
        bizId = getIntent().getStringExtra("biz_id");

       relatedCasesView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v)
           {
               Analytics.onEvent(WeddingCelBizImageActivity.this, "\u5a5a\u5e86\u5546\u5bb6\u5e95\u677f\u9875", "B_HunQing_DetailSJ_DaTuXiangGuanZP", "\u5927\u56fe\u9875_\u76f8\u5173\u4f5c\u54c1");
               Intent intent =new Intent(WeddingCelBizImageActivity.this,WeddingCelebrationSimpleWorksDetailActivity.class);
               intent.putExtra("biz_id", bizId);
               // startIndex is kept equal to the shown page by onPageSelected, so this opens the
               // case of the image currently on screen.
               intent.putExtra("cases_id", goodsIds.get(startIndex));
               jumpActivity(intent);
           }
       });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(WeddingCelBizImageActivity.this, "\u5a5a\u5e86\u5546\u5bb6\u5e95\u677f\u9875", "B_HunQing_DetailSJ_DaTuFenXiang", "\u5927\u56fe\u9875_\u5206\u4eab");
                showShareDialog();
            }
        });

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Analytics.onEvent(WeddingCelBizImageActivity.this, "\u5a5a\u5e86\u5546\u5bb6\u5e95\u677f\u9875", "B_HunQing_DetailSJ_DaTuShouCang", "\u5927\u56fe\u9875_\u6536\u85cf");
                // The toggle runs only when login reports success. A failed login leaves the
                // favorite untouched.
                LoginManager.login(WeddingCelBizImageActivity.this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean isSuccess)
                    {
                        if (isSuccess)
                        {
                            toggleFavorite();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        closeButton = (ImageButton) titleBarLayout.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        imageGallery = (DxlImageGalleryView) findViewById(R.id.imageGallery);

         // The gallery hosts both bars, so their buttons sit over the images.
         imageGallery.addCustomTitleBar(titleBarLayout);
         imageGallery.addCustomBottomBar(bottomBarLayout);

        // Paging is finite and manual: no wrap from the last image back to the first, and no
        // auto-advance.
        imageGallery.setReSizable(true);
        imageGallery.setInfinite(false);
        imageGallery.setAutoPlay(false);

        imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Stored so the related-cases click uses the page now on screen.
                startIndex = position;
                // Only images that belong to a case show the related-cases link
                String goodsId = goodsIds.get(position);
                // For example, "0" or "" hides the link, while "123" shows it.
                if(goodsId != null && !goodsId.equals("0") && !goodsId.isEmpty()){
                    relatedCasesView.setVisibility(View.VISIBLE);

                }else{
                    relatedCasesView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imageGallery.setOnPageSelectedListener(new DxlImageGalleryView.PageSelectedListener() {
            @Override
            public void onPageSelected(int position, int size) {
            }
        });

        // Runs after every view and listener above exists, because the gallery and the collect
        // button must already be bound.
        loadImages();
        refreshFavoriteIcon();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape passes false and portrait passes true. Any other orientation value leaves the
        // gallery unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            imageGallery.onScreenOrientationChange(false);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            imageGallery.onScreenOrientationChange(true);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the screen follow the device sensor into either orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onDestroy() {
        GalleryUtils.release();
        super.onDestroy();
    }

    public void loadImages() {
        imageGallery.setImageUrls(imageUrls);
        // setCurrentItem is skipped when there are no images, since there is then no page to
        // select.
        if (imageUrls.size() > 0)
        {
            imageGallery.setCurrentItem(startIndex);
        }

    }

    private void showShareDialog()
    {
        ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag of the tapped item, as a String, names the target platform. shareTo
                // matches it against four fixed tags.
                String tag = String.valueOf(view.getTag());
                shareTo(tag);
            }
        });
    }

    protected void shareTo(final String platform)
    {
        final String iconPath = AppConfig.getRootDir() + File.separator + "icon.png";
        // The default icon is decoded once and cached in the field for later shares.
        if (shareIcon == null)
        {
            shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_default);
        }

        // Write the default share icon to disk once, in the background
        File iconFile = new File(iconPath);
        // The write runs on a new thread so the share does not wait on disk I/O. The share calls
        // below use the in-memory bitmap, not this file.
        if (!iconFile.exists())
        {
            new Thread()
            {

                @Override
                public void run() {
                    try
                    {
                        File file = new File(iconPath);
                        FileOutputStream out = new FileOutputStream(file);
                        try
                        {
                            shareIcon.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally
                        {
                            // Closed in finally so the stream is released even when compress
                            // throws.
                            out.close();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

            }.start();
        }

        // If registry entry "61" is absent, shareUrl stays empty and the emptiness check below
        // returns, so nothing is shared.
        WeddingPageData weddingPageData = (WeddingPageData) ModelRegistry.getByKey("61");
        // The business name from detailModel is formatted into the shared title string resource.
        String title = String.format(getString(R.string.share_common_title), detailModel.getName());
        String text = "\u6211\u5728\u9e3e\u51e4\u9601\u627e\u5230\u4e86\u7406\u60f3\u4e2d\u7684\u5a5a\u5e86\u56e2\u961f\uff0c\u82b1\u6700\u5c11\u7684\u94b1\uff0c\u529e\u6700\u68a6\u5e7b\u7684\u5a5a\u793c\uff01\u73b0\u5728\u901a\u8fc7\u9e3e\u51e4\u9601\u9884\u5b9a\u5a5a\u793c\u7b56\u5212\u4eab\u53d7\u591a\u91cd\u4f18\u60e0\uff0c\u518d\u9001\u8c6a\u534e\u5927\u793c\u5305\uff0c\u4f60\u4e5f\u6765\u770b\u770b\u5427\uff01";
        String shareUrl = "";
        if (weddingPageData != null)
        {
            text = weddingPageData.getTip(TipKey.ShareSheYingDetail).getContent();
            // For example, a wap url W becomes "W?utm_source=SNS&utm_medium=share".
            shareUrl = detailModel.getWap_url() + "?utm_source=SNS&utm_medium=share";
        }

        // Sharing needs both a text and a link. Missing either one ends the method silently.
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(shareUrl))
        {
            return;
        }

        // The friend share gets the title and text. The timeline share passes the text as both
        // title and text, with the flag true. The QQ tag goes to a Qzone share with an empty last
        // argument. Weibo gets one string of text, a space and the link. Any other tag shares
        // nothing.
        if (platform.equals("weixin_friend")) {
            ShareHelper.getInstance().shareToWeChatWithImage(WeddingCelBizImageActivity.this, shareIcon, title, text, shareUrl, false);

        } else if (platform.equals("weixin_timeline")) {
            ShareHelper.getInstance().shareToWeChatWithImage(WeddingCelBizImageActivity.this, shareIcon, text, text, shareUrl, true);

        } else if (platform.equals("qq_client"))
        {
            ShareHelper.getInstance().shareToQzone(WeddingCelBizImageActivity.this, title, text, shareUrl, "");

        } else if (platform.equals("weibo"))
        {
            ShareHelper.getInstance().shareBitmapToWeiboDirect(WeddingCelBizImageActivity.this, shareIcon, text + " " + shareUrl);
        }
    }

    private void toggleFavorite()
    {
        // Final so the response handlers below can fill it. A new map is built on each toggle.
        final Map<String, String> params = new HashMap<String, String>();
        // The request overrides the cache so the favorite state comes from the server, and it
        // shows a loading dialog while it runs.
        WeddingPlanApi api = new WeddingPlanApi(new ApiClient.RequestOptions().withCacheOverride(true).withStartListener(new LoadingDialogController(this)).build());
        // A flag of "1" means already favorited, so the favorite is removed. Any other value, null
        // included, adds it.
        if ("1".equals(detailModel.getIs_favorite()))
        {
            api.removePlanFavorite(new BusinessHandler(this)
            {
                @Override
                public void onDataReceived(Object data)
                {
                    if (data instanceof CodeMsgModel)
                    {
                        CodeMsgModel model = (CodeMsgModel) data;
                        // Only code "1" changes local state, but the server message is shown as a
                        // toast whatever the code. Errors are ignored and leave the icon as it
                        // was.
                        if ("1".equals(model.getCode()))
                        {
                            detailModel.setIs_favorite("0");
                            refreshFavoriteIcon();

                            params.put("biz_id", bizId);
                            params.put("fav_state", "0");
                            // Observers receive the business id and the new state "0", so other
                            // screens can sync their own favorite display.
                            ObserverHub.getInstance("celebration_favorite_status").notifyObservers(params);
                        }
                        showToast(model.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error)
                {
                }

            }, bizId);

        } else
        {
            api.addPlanFavorite(new BusinessHandler(this)
            {
                @Override
                public void onDataReceived(Object data)
                {
                    if (data instanceof CodeMsgModel)
                    {
                        CodeMsgModel model = (CodeMsgModel) data;
                        if ("1".equals(model.getCode()))
                        {
                            // Mirrors the removal branch, with the flag and the broadcast state
                            // set to "1".
                            detailModel.setIs_favorite("1");
                            refreshFavoriteIcon();

                            params.put("biz_id", bizId);
                            params.put("fav_state", "1");
                            ObserverHub.getInstance("celebration_favorite_status").notifyObservers(params);
                        }
                        showToast(model.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error)
                {
                }

            }, bizId);
        }
    }

    private void refreshFavoriteIcon()
    {
        // The favorited icon needs both a login and a flag of "1". Any other case, including "1"
        // while logged out, shows the plain icon.
        if (LoginManager.isLoggedIn() && "1".equals(detailModel.getIs_favorite()))
        {
            collectButton.setBackgroundResource(R.drawable.hs_taoxipic_icon_havecollect);

        } else
        {
            collectButton.setBackgroundResource(R.drawable.hs_taoxipic_icon_collect);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state can change while this screen is hidden, for example through the login flow
        // started by the collect button, so the icon is redrawn on every resume.
        refreshFavoriteIcon();
    }

}
